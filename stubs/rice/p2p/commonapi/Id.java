// Stand-in (stubs/rice): an overlay key.
package rice.p2p.commonapi;

import java.io.Serializable;

public interface Id extends Serializable {
	byte[] toByteArray();
}
