package lannovo.core.pastry;

/**
 * A Lannovo key that is also a Pastry node id.
 */
public class Id extends rice.pastry.NodeId implements lannovo.core.Id {
	private static final long serialVersionUID = 1L;

	public Id(byte[] bytes) {
		super(bytes);
	}
}
