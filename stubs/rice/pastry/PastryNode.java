// Plain stand-in for an overlay node: a small overlay that really runs on loopback. A node listens
// on a TCP port, knows every live member of its ring (learned from the node it joins through and
// from announcements), routes to the member whose id is closest to a key, and hands messages to
// itself by reference. Each incoming message is handled on its own thread.
package rice.pastry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rice.p2p.past.Past;
import rice.p2p.scribe.Scribe;

public class PastryNode implements lannovo.core.Node {
	private final NodeHandle local;
	private final ServerSocket server;
	private final Map<NodeId, NodeHandle> members = new ConcurrentHashMap<NodeId, NodeHandle>();
	private final Past past = new Past(this);
	private final Scribe scribe = new Scribe(this);
	private volatile boolean ready = false;

	public PastryNode(NodeId id, ServerSocket server) {
		this.server = server;
		this.local = new NodeHandle(id, "localhost", server.getLocalPort());
		members.put(id, local);
		Thread t = new Thread(this::accept, "pastry-node-" + server.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	/** Joins the ring of bootHandle (a new ring when it is null); the node is ready afterwards. */
	@SuppressWarnings("unchecked")
	public void boot(NodeHandle bootHandle) {
		if (bootHandle != null) {
			try {
				Object[] state = (Object[]) call(bootHandle.host, bootHandle.port, new Object[] {"JOIN", local});
				for (NodeHandle h : (List<NodeHandle>) state[0])
					members.put(h.getId(), h);
				scribe.load((Map<Object, List<NodeHandle>>) state[1]);
				past.entries().putAll((Map<String, byte[]>) state[2]);
			} catch (IOException e) {
				System.out.println("Unable to join through " + bootHandle + ": " + e + "; starting a new ring.");
			}
		}
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	/** Leaves the ring: the other members drop this node, and it stops listening. */
	public void destroy() {
		ready = false;
		members.remove(local.getId());
		broadcast(new Object[] {"LEAVE", local});
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public NodeHandle getLocalHandle() {
		return local;
	}

	public Scribe getScribe() {
		return scribe;
	}

	public Past getPast() {
		return past;
	}

	/** Up to max live members, closest to the key first. */
	public List<NodeHandle> closest(rice.p2p.commonapi.Id key, int max) {
		List<NodeHandle> all = new ArrayList<NodeHandle>(members.values());
		all.sort(Comparator.comparing((NodeHandle h) -> h.getId().distance(key)));
		return new ArrayList<NodeHandle>(all.subList(0, Math.min(max, all.size())));
	}

	/** Sends a message to a node and returns its answer; to this node it goes by reference. */
	public Object send(NodeHandle to, Object[] msg) throws IOException {
		if (to.equals(local))
			return handle(msg);
		try {
			return call(to.host, to.port, msg);
		} catch (ConnectException e) {
			drop(to);
			throw e;
		}
	}

	/** Sends a message to every member, this one first; a member that can't be reached is dropped. */
	public void broadcast(Object[] msg) {
		if (ready)
			handle(msg);
		for (NodeHandle h : members.values()) {
			if (!h.equals(local)) {
				try {
					send(h, msg);
				} catch (IOException e) {
					// dropped by send
				}
			}
		}
	}

	/** A node that takes a host:port replaces the handle that held it before. */
	private void add(NodeHandle h) {
		for (NodeHandle old : members.values()) {
			if (!old.equals(h) && old.host.equals(h.host) && old.port == h.port)
				drop(old);
		}
		members.put(h.getId(), h);
	}

	private void drop(NodeHandle h) {
		if (members.remove(h.getId()) != null)
			scribe.memberLeft(h);
	}

	/** @throws ConnectException when no node listens at the address */
	public static Object call(String host, int port, Object[] msg) throws IOException {
		try (Socket s = new Socket()) {
			try {
				s.connect(new InetSocketAddress(host, port), 5000);
			} catch (IOException e) {
				throw new ConnectException(host + ":" + port + " can't be reached: " + e.getMessage());
			}
			s.setSoTimeout(60000);
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.writeObject(msg);
			out.flush();
			Object reply = new ObjectInputStream(s.getInputStream()).readObject();
			if (reply instanceof IOException)
				throw (IOException) reply;
			return reply;
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "pastry-message");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			Object[] msg = (Object[]) new ObjectInputStream(socket.getInputStream()).readObject();
			Object reply;
			try {
				reply = handle(msg);
			} catch (RuntimeException e) {
				reply = new IOException(e.toString());
			}
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(reply);
			out.flush();
		} catch (Exception e) {
			System.out.println("Pastry message failed: " + e);
		}
	}

	private Object handle(Object[] msg) {
		String type = (String) msg[0];
		switch (type) {
		case "HANDLE":
			return ready ? local : null;
		case "JOIN":
			NodeHandle joining = (NodeHandle) msg[1];
			broadcast(new Object[] {"ADD", joining});
			return new Object[] {new ArrayList<NodeHandle>(members.values()), scribe.snapshot(),
					new HashMap<String, byte[]>(past.entries())};
		case "ADD":
			add((NodeHandle) msg[1]);
			return null;
		case "LEAVE":
			drop((NodeHandle) msg[1]);
			return null;
		case "PUT":
			past.entries().put((String) msg[1], (byte[]) msg[2]);
			return null;
		case "REMOVE":
			past.entries().remove((String) msg[1]);
			return null;
		default:
			return scribe.receive(msg);
		}
	}

	public String toString() {
		return "PastryNode" + local;
	}
}
