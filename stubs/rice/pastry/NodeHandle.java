// Stand-in (stubs/rice): the id and loopback address of a node.
package rice.pastry;

/**
 * Concrete here, unlike FreePastry's abstract NodeHandle.
 */
public class NodeHandle implements rice.p2p.commonapi.NodeHandle, lannovo.core.NodeHandle {
	private static final long serialVersionUID = 1L;

	private final NodeId id;
	final String host;
	final int port;

	public NodeHandle(NodeId id, String host, int port) {
		this.id = id;
		this.host = host;
		this.port = port;
	}

	public NodeId getId() {
		return id;
	}

	public boolean equals(Object o) {
		return o instanceof NodeHandle && id.equals(((NodeHandle) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return "[" + id + " " + host + ":" + port + "]";
	}
}
