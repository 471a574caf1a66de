// Stand-in (stubs/rice): the id of a node.
package rice.pastry;

public class NodeId extends Id {
	private static final long serialVersionUID = 1L;

	public NodeId(byte[] bytes) {
		super(bytes);
	}
}
