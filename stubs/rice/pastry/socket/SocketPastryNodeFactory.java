// Stand-in (stubs/rice): makes nodes that listen on a loopback TCP port.
package rice.pastry.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import rice.environment.Environment;
import rice.pastry.NodeHandle;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;

public class SocketPastryNodeFactory extends PastryNodeFactory {
	private final NodeIdFactory ids;
	private final ServerSocket server;

	/** Takes the port now, so a port in use fails here. */
	public SocketPastryNodeFactory(NodeIdFactory ids, int port, Environment env) throws IOException {
		this.ids = ids;
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** The handle of the node that answers at the address, or null when none does. */
	public NodeHandle getNodeHandle(InetSocketAddress address) {
		// the node this factory makes listens on loopback: its own port there is not another node
		if (address.getPort() == server.getLocalPort() && !address.isUnresolved() && address.getAddress().isLoopbackAddress())
			return null;
		try {
			return (NodeHandle) PastryNode.call(address.getHostString(), address.getPort(), new Object[] {"HANDLE"});
		} catch (IOException e) {
			return null;
		}
	}

	public PastryNode newNode(NodeHandle bootHandle) {
		PastryNode node = new PastryNode(ids.generateNodeId(), server);
		node.boot(bootHandle);
		return node;
	}
}
