/*
 * Integration tests of the lannovo overlay with two nodes in this JVM and, for some tests, a node
 * in a child JVM. They cover ring membership, delivery by publish, publishDirect and anycall,
 * interceptors, tree and active-object queries, the naming registry seen from both nodes,
 * replicated remote objects and activation. Recorder collects what a subscription delivers, and
 * await polls its list before checking an exact count. conn1 and conn2 serve the whole class, so
 * each test uses its own topic names.
 */
package lannovo;

import static org.junit.Assert.*;

import lannovo.core.Client;
import lannovo.core.LannovoConnection;
import lannovo.core.NodeHandle;
import lannovo.core.Topic;
import lannovo.exception.RemoteException;
import lannovo.registry.ERefHandler;
import lannovo.registry.FileRegistry;
import lannovo.registry.pastry.Naming;
import lannovo.util.pastry.HashGenerator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** Two nodes in this JVM: the registry's (conn1) and a second one that joins its ring (conn2). */
public class LannovoTest {
	static final String CONFIG = "lannovo-config.xml";
	static LannovoConnection conn1, conn2;

	@BeforeClass
	public static void start() throws Exception {
		Registry.loadRegistry(CONFIG);
		conn1 = Registry.getConnection();
		// conn2 joins through localhost:5009 and loads its activator, which
		// activationStartsACopyOnAnotherNode needs as the target of activate.
		conn2 = new lannovo.core.pastry.LannovoConnection("localhost", 5009, null, 5009, CONFIG);
		conn2.loadActivator();
	}

	static class Recorder implements Client {
		/**
		 * A copy-on-write list, because deliveries can come in on other threads while the test
		 * thread reads the size.
		 */
		final List<Object> got = new CopyOnWriteArrayList<Object>();

		public void deliver(Topic topic, Serializable content) {
			got.add(content);
		}

		/**
		 * Returning true means this recorder takes the anycall, so an anycall counts once.
		 */
		public boolean anycast(Topic topic, Serializable content) {
			got.add(content);
			return true;
		}
	}

	/**
	 * Polls up to 100 times at 20 ms, about two seconds, then waits 100 ms more so that extra late
	 * deliveries break the exact count.
	 */
	static void await(List<?> list, int size) throws InterruptedException {
		for (int i = 0; i < 100 && list.size() < size; i++)
			Thread.sleep(20);
		Thread.sleep(100);
		assertEquals(size, list.size());
	}

	@Test
	public void nodesJoinAndLeaveTheRing() throws Exception {
		NodeHandle h2 = conn2.getLocalNodeHandle();
		// The handle's id is the node id, and the handle is the same object the Pastry node uses
		// as its local handle.
		assertEquals(((rice.p2p.commonapi.NodeHandle) h2).getId(), conn2.getLocalNodeId());
		assertSame(h2, ((rice.pastry.PastryNode) conn2.getLocalNode()).getLocalHandle());
		// conn2 is in conn1's replica set, so the two share one ring.
		assertTrue(conn1.getReplicaSet(conn1.getLocalNodeId(), 5).contains(h2));
		// Bootstrapping at 5409 rather than 5009 leaves this node outside the ring: its replica
		// set holds only itself.
		LannovoConnection alone = new lannovo.core.pastry.LannovoConnection("localhost", 5409, null, 5409, CONFIG);
		assertEquals(1, alone.getReplicaSet(alone.getLocalNodeId(), 5).size());
		alone.close();
		LannovoConnection conn3 = new lannovo.core.pastry.LannovoConnection("localhost", 5009, null, 5009, CONFIG);
		NodeHandle h3 = conn3.getLocalNodeHandle();
		assertTrue(conn1.getReplicaSet(conn1.getLocalNodeId(), 5).contains(h3));
		conn3.close();
		// Right after close, conn1 no longer lists conn3.
		assertFalse(conn1.getReplicaSet(conn1.getLocalNodeId(), 5).contains(h3));
	}

	/** A node in a JVM of its own, started as the README starts one; port[0] is its port. */
	static Process startNode(int[] port) throws Exception {
		// Starts NodeStart in a new JVM with this class path, with stderr merged into stdout so
		// that one reader sees all output.
		Process node = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), NodeStart.class.getName())
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(node.getInputStream()));
		for (String line; (line = out.readLine()) != null; ) {
			// Takes the port from the last ":port]" of the ready line; if the output ends first,
			// the node did not start.
			Matcher ready = Pattern.compile("Lannovo node ready: .* localhost:(\\d+)\\]").matcher(line);
			if (ready.matches()) {
				port[0] = Integer.parseInt(ready.group(1));
				return node;
			}
		}
		throw new AssertionError("the node did not start");
	}

	/** How many members of the ring, as conn sees it, listen on the port. */
	static long membersAt(LannovoConnection conn, int port) {
		// Matches members by their printed form ending in ":port]", among up to 100 members of
		// conn's replica set.
		return conn.getReplicaSet(conn.getLocalNodeId(), 100).stream().filter(h -> h.toString().endsWith(":" + port + "]")).count();
	}

	@Test
	public void aNodeThatAnswersStaysAndANewNodeOnADeadNodesPortTakesItsPlace() throws Exception {
		int[] port = new int[1];
		Process dead = startNode(port);
		Topic activators = lannovo.core.pastry.Topic.forName("lannovo_activator_object");
		// A plain Object is not serializable, so this publish fails to send; the count after it
		// shows that the live node stays in conn1's view.
		Hashtable unsendable = new Hashtable();
		unsendable.put("object", new Object());
		try {
			conn1.publishDirect(activators, unsendable);
			assertEquals(1, membersAt(conn1, port[0]));
		} finally {
			// The child JVM is killed with no clean leave, and waitFor returns once it is gone,
			// before a new node takes its port.
			dead.destroyForcibly().waitFor();
		}
		// A new node on the dead node's port: after one delivery, each view counts exactly one
		// member at that port.
		LannovoConnection next = new lannovo.core.pastry.LannovoConnection("localhost", 5009, null, port[0], CONFIG);
		Recorder recorder = new Recorder();
		next.subscribe(activators, recorder);
		conn1.publish(activators, "once");
		await(recorder.got, 1);
		assertEquals(1, membersAt(conn1, port[0]));
		assertEquals(1, membersAt(next, port[0]));
		next.close();
	}

	@Test
	public void aPublishWhoseRootIsDeadReachesTheLiveSubscribers() throws Exception {
		int[] port = new int[1];
		Process dead = startNode(port);
		String name = null;
		// Tries rooted0, rooted1 and so on until the node closest to the name's hash is the child
		// node, so the topic's root is the node about to die.
		for (int i = 0; name == null; i++) {
			Object root = conn1.getReplicaSet(HashGenerator.generateHash("rooted" + i), 1).iterator().next();
			name = root.toString().endsWith(":" + port[0] + "]") ? "rooted" + i : null;
		}
		Recorder recorder = new Recorder();
		conn1.subscribe(lannovo.core.pastry.Topic.forName(name), recorder);
		dead.destroyForcibly().waitFor();
		// The subscriber was added while the root lived; the root is dead when this is routed, and
		// "x" must still arrive.
		conn1.publish(lannovo.core.pastry.Topic.forName(name), "x");
		await(recorder.got, 1);
		// a node on the dead node's port takes its place in every view, then leaves
		new lannovo.core.pastry.LannovoConnection("localhost", 5009, null, port[0], CONFIG).close();
	}

	@Test
	public void topicsReachTheSubscribersOfBothNodes() throws Exception {
		Topic topic = lannovo.core.pastry.Topic.forName("topics");
		Recorder r1 = new Recorder(), r2 = new Recorder();
		conn1.subscribe(topic, r1);
		conn2.subscribe(topic, r2);
		conn1.publish(topic, "a");
		conn2.publishDirect(topic, "b");
		// Both recorders get "a" and "b", whether sent by publish or by publishDirect.
		await(r1.got, 2);
		await(r2.got, 2);
		conn2.unsubscribe(topic, r2);
		// After the unsubscribe, "c" reaches only r1: r1 has 3 and r2 stays at 2.
		conn1.publish(topic, "c");
		await(r1.got, 3);
		assertEquals(2, r2.got.size());
		conn2.subscribe(topic, r2);
		conn2.anycall(topic, "d");
		// The anycall reaches one subscriber only: 3 + 2 + 1 = 6.
		assertEquals(6, r1.got.size() + r2.got.size());
	}

	@Test
	public void anAnycallNoSubscriberTakesIsAnsweredAtOnce() throws Exception {
		Recorder results = new Recorder();
		conn1.subscribe(lannovo.core.pastry.Topic.forName("nobody:RESULT"), results);
		// A call to method m on the object nobody with no arguments; as nothing takes it, the
		// reply on nobody:RESULT carries a RemoteException and the request's TIMESTAMP.
		Hashtable evt = ERefHandler.request(conn1, "nobody", "m", new Vector());
		conn1.anycall(lannovo.core.pastry.Topic.forName("nobody"), evt);
		await(results.got, 1);
		Hashtable reply = (Hashtable) results.got.get(0);
		assertEquals(evt.get("TIMESTAMP"), reply.get("TIMESTAMP"));
		assertTrue(reply.get("object") instanceof RemoteException);
	}

	@Test
	public void interceptorsSeeEventsFirstAndPassThemOn() throws Exception {
		Topic topic = lannovo.core.pastry.Topic.forName("intercepted");
		Recorder subscriber = new Recorder();
		List<Object> seen = new ArrayList<Object>();
		conn1.subscribe(topic, subscriber);
		// The interceptor runs before delivery, so the subscriber has nothing yet;
		// continueInterception passes the event on.
		conn1.addInterceptor((evt, rest) -> {
			seen.add(evt);
			assertTrue(subscriber.got.isEmpty());
			conn1.continueInterception(evt, rest);
		}, lannovo.util.pastry.HashGenerator.generateHash("intercepted"), "spy");
		Hashtable evt = new Hashtable();
		evt.put("OBJECT", "intercepted");
		conn2.publish(topic, evt);
		await(subscriber.got, 1);
		assertEquals(1, seen.size());
		// Removed by the same hash and name, the interceptor sees no more: seen stays at 1 while
		// the subscriber gets a second event.
		conn1.removeInterceptor(lannovo.util.pastry.HashGenerator.generateHash("intercepted"), "spy");
		conn2.publish(topic, evt);
		await(subscriber.got, 2);
		assertEquals(1, seen.size());
	}

	@Test
	public void overlayQueries() throws Exception {
		// With two nodes, a replica set of 2 holds both, and conn1's one neighbour is conn2.
		assertEquals(2, conn1.getReplicaSet(conn2.getLocalNodeId(), 2).size());
		assertEquals(List.of(conn2.getLocalNodeHandle()), new ArrayList<Object>(conn1.getNeighbourSet(1)));
		Topic topic = lannovo.core.pastry.Topic.forName("tree");
		conn1.subscribe(topic, new Recorder());
		conn2.subscribe(topic, new Recorder());
		// The root of "tree" has no parent; the other node has the root as its parent and is the
		// root's only child.
		LannovoConnection root = conn1.isRoot(topic) ? conn1 : conn2, leaf = root == conn1 ? conn2 : conn1;
		assertFalse(leaf.isRoot(topic));
		assertEquals(root.getLocalNodeHandle(), leaf.getParent(topic));
		assertNull(root.getParent(topic));
		assertEquals(List.of(leaf.getLocalNodeHandle()), new ArrayList<Object>(root.getChildren(topic)));
		assertTrue(List.of(conn1.getAllTopics()).contains(topic));

		ERemote ref = () -> {};
		conn1.addActiveObject("obj", ref);
		conn1.addActiveObject("lannovo_activator_object", ref);
		assertTrue(conn1.containsActiveObject("obj"));
		assertTrue(conn1.listActiveObjects().contains(ref));
		// Even after an add under it, the activator's name is not reported by
		// containsActiveObject.
		assertFalse(conn1.containsActiveObject("lannovo_activator_object"));
		conn1.removeActiveObject("obj");
		assertFalse(conn1.containsActiveObject("obj"));
	}

	@Test
	public void registryEntriesAreSeenFromTheOtherNode() throws Exception {
		// A second Naming on conn2 reads what the first binds; after an unbind there, lookupSer on
		// the first throws RemoteException, and so does reading a missing config file.
		Naming other = Naming.getInstance();
		other.loadRegistry(conn2, Registry.getConnectionProperties());
		Registry.bindSer("greeting", "hello");
		assertEquals("hello", other.lookup("greeting"));
		other.unbind("greeting");
		try {
			Registry.lookupSer("greeting");
			fail("removed name found");
		} catch (RemoteException expected) {
		}
		try {
			Registry.getEnvironment("missing.xml");
			fail("missing file read");
		} catch (RemoteException expected) {
		}
	}

	/**
	 * classID names the replicated object, so replicas made with the same id share state;
	 * CONNECTION sets the node that hosts it.
	 */
	static Properties env(String id, LannovoConnection conn) throws Exception {
		Properties env = Registry.getEnvironment(CONFIG);
		env.setProperty("lannovo.classID", id);
		env.setProperty("lannovo.className", CounterImpl.class.getName());
		env.put(ERefHandler.CONNECTION, conn);
		return env;
	}

	@Test
	public void remoteObjectsServeCallsAndShareState() throws Exception {
		CounterImpl first = new CounterImpl(env("counter", conn1));
		// A stub on conn2 for the counter on conn1; add(2) on a new counter gives 2.
		Counter stub = (Counter) FileRegistry.loadERef(env("counter", conn2));
		assertEquals(2, stub.add(2));
		try {
			stub.fail("boom");
			fail("no exception");
		} catch (RemoteException e) {
			// The exception thrown in the object reaches the caller with its message.
			assertEquals("boom", e.getMessage());
		}
		// A second replica with the same id loads the total 2 when it is built.
		CounterImpl second = new CounterImpl(env("counter", conn2));
		assertEquals(2, second.total);
		// add(3) through first makes 5, and 200 ms later the other replica holds 5 too.
		assertEquals(5, ((Counter) first.copy()).add(3));
		Thread.sleep(200);
		assertEquals(5, second.total);
		first.close();
		second.close();
		long start = System.currentTimeMillis();
		try {
			stub.add(1);
			fail("closed object answered");
		} catch (RemoteException expected) {
			// With both replicas closed, the call must fail within 5 seconds instead of hanging.
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
	}

	@Test
	public void activationStartsACopyOnAnotherNode() throws Exception {
		NodeHandle there = conn2.getLocalNodeHandle();
		// original holds 7 and is closed; activate starts a copy on conn2 from it, and that copy
		// answers add(1) with 8, so the state came along.
		CounterImpl original = new CounterImpl(env("activated", conn1));
		original.add(7);
		original.close();
		assertFalse(conn1.getActivator().isAlreadyActive(there, "activated"));
		conn1.getActivator().activate(there, original);
		assertTrue(conn1.getActivator().isAlreadyActive(there, "activated"));
		assertEquals(8, ((Counter) original.copy()).add(1));
	}
}
