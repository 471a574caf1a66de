// Stand-in (stubs/rice): a 160-bit key on the overlay's ring.
package rice.pastry;

import java.math.BigInteger;
import java.util.Arrays;

public class Id implements rice.p2p.commonapi.Id {
	private static final long serialVersionUID = 1L;
	private static final BigInteger RING = BigInteger.ONE.shiftLeft(160);

	private final byte[] bytes;

	public Id(byte[] bytes) {
		this.bytes = Arrays.copyOf(bytes, 20);
	}

	public byte[] toByteArray() {
		return bytes.clone();
	}

	/** Distance on the ring, the shorter way round. */
	public BigInteger distance(rice.p2p.commonapi.Id other) {
		// FreePastry's Id.distance returns an Id.Distance, while this stub returns a BigInteger.
		BigInteger d = new BigInteger(1, bytes).subtract(new BigInteger(1, other.toByteArray())).abs();
		return d.min(RING.subtract(d));
	}

	public String toStringFull() {
		return String.format("%040X", new BigInteger(1, bytes));
	}

	public boolean equals(Object o) {
		return o instanceof Id && Arrays.equals(bytes, ((Id) o).bytes);
	}

	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	public String toString() {
		return "<0x" + toStringFull().substring(0, 6) + "..>";
	}
}
