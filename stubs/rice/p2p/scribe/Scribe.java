// Stand-in (stubs/rice): topics on the loopback overlay. Every member knows which nodes subscribe
// to which topic; a publish goes to the member closest to the topic (its root), which hands it to
// every subscriber (when the root fails, the publisher does); a direct publish goes straight to
// the subscribers; an anycast tries the subscribers, this node first, until one takes it. A node
// delivers the messages of one topic in the order they arrive, each topic on a thread of its own.
package rice.p2p.scribe;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rice.pastry.NodeHandle;
import rice.pastry.PastryNode;

public class Scribe {
	private final PastryNode node;
	private final Map<Topic, Set<NodeHandle>> subscribers = new ConcurrentHashMap<Topic, Set<NodeHandle>>();
	private final Map<Topic, List<ScribeClient>> clients = new ConcurrentHashMap<Topic, List<ScribeClient>>();
	private final Map<Topic, ExecutorService> queues = new ConcurrentHashMap<Topic, ExecutorService>();

	public Scribe(PastryNode node) {
		this.node = node;
	}

	public void subscribe(Topic topic, ScribeClient client) {
		clients.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<ScribeClient>()).add(client);
		node.broadcast(new Object[] {"SUB", topic, node.getLocalHandle()});
	}

	public void unsubscribe(Topic topic, ScribeClient client) {
		List<ScribeClient> list = clients.get(topic);
		if (list != null && list.remove(client) && list.isEmpty()) {
			clients.remove(topic);
			node.broadcast(new Object[] {"UNSUB", topic, node.getLocalHandle()});
		}
	}

	/**
	 * Publishes through the topic's root, or straight to the subscribers when the root fails;
	 * returns the number of subscribing nodes (those reached when the root failed).
	 */
	public int publish(Topic topic, Serializable content) {
		int n = getSubscribers(topic).size();
		if (n > 0 && send(getRoot(topic), new Object[] {"PUBLISH", topic, content}) == null)
			return publishDirect(topic, content);
		return n;
	}

	/** Publishes straight to each subscribing node; returns the number it reached. */
	public int publishDirect(Topic topic, Serializable content) {
		int reached = 0;
		for (NodeHandle h : getSubscribers(topic)) {
			if (send(h, new Object[] {"DELIVER", topic, content}) != null)
				reached++;
		}
		return reached;
	}

	/** True when a subscriber took the message. */
	public boolean anycast(Topic topic, Serializable content) {
		List<NodeHandle> subs = getSubscribers(topic);
		subs.sort((a, b) -> a.equals(node.getLocalHandle()) ? -1 : b.equals(node.getLocalHandle()) ? 1 : 0);
		for (NodeHandle h : subs) {
			if (Boolean.TRUE.equals(send(h, new Object[] {"ANYCAST", topic, content})))
				return true;
		}
		return false;
	}

	public List<NodeHandle> getSubscribers(Topic topic) {
		return new ArrayList<NodeHandle>(subscribers.getOrDefault(topic, Set.of()));
	}

	public NodeHandle getRoot(Topic topic) {
		return node.closest(topic.getId(), 1).get(0);
	}

	public boolean isRoot(Topic topic) {
		return getRoot(topic).equals(node.getLocalHandle());
	}

	/** The root is every subscriber's parent. */
	public NodeHandle getParent(Topic topic) {
		return isRoot(topic) ? null : getRoot(topic);
	}

	public NodeHandle[] getChildren(Topic topic) {
		List<NodeHandle> subs = isRoot(topic) ? getSubscribers(topic) : new ArrayList<NodeHandle>();
		subs.remove(node.getLocalHandle());
		return subs.toArray(new NodeHandle[0]);
	}

	/** The topics this node subscribes to. */
	public List<Topic> getTopics() {
		return new ArrayList<Topic>(clients.keySet());
	}

	/** The answer of the node, or null when the message failed. */
	private Object send(NodeHandle to, Object[] msg) {
		try {
			return node.send(to, msg);
		} catch (IOException e) {
			return null;
		}
	}

	public Object receive(Object[] msg) {
		Topic topic = (Topic) msg[1];
		switch ((String) msg[0]) {
		case "SUB":
			subscribers.computeIfAbsent(topic, t -> ConcurrentHashMap.newKeySet()).add((NodeHandle) msg[2]);
			return null;
		case "UNSUB":
			subscribers.getOrDefault(topic, Set.of()).remove(msg[2]);
			return null;
		case "PUBLISH":
			queue(topic).execute(() -> publishDirect(topic, (Serializable) msg[2]));
			return Boolean.TRUE;
		case "DELIVER":
			queue(topic).execute(() -> {
				for (ScribeClient c : clients.getOrDefault(topic, List.of()))
					c.deliver(topic, (Serializable) msg[2]);
			});
			return Boolean.TRUE;
		case "ANYCAST":
			for (ScribeClient c : clients.getOrDefault(topic, List.of())) {
				if (c.anycast(topic, (Serializable) msg[2]))
					return Boolean.TRUE;
			}
			return Boolean.FALSE;
		default:
			throw new IllegalArgumentException("Unknown message " + msg[0]);
		}
	}

	private ExecutorService queue(Topic topic) {
		return queues.computeIfAbsent(topic, t -> new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), r -> {
					Thread th = new Thread(r, "scribe-" + t);
					th.setDaemon(true);
					return th;
				}));
	}

	public void memberLeft(NodeHandle h) {
		for (Set<NodeHandle> s : subscribers.values())
			s.remove(h);
	}

	public Map<Object, List<NodeHandle>> snapshot() {
		Map<Object, List<NodeHandle>> copy = new HashMap<Object, List<NodeHandle>>();
		for (Map.Entry<Topic, Set<NodeHandle>> e : subscribers.entrySet())
			copy.put(e.getKey(), new ArrayList<NodeHandle>(e.getValue()));
		return copy;
	}

	public void load(Map<Object, List<NodeHandle>> table) {
		for (Map.Entry<Object, List<NodeHandle>> e : table.entrySet())
			subscribers.computeIfAbsent((Topic) e.getKey(), t -> ConcurrentHashMap.newKeySet()).addAll(e.getValue());
	}
}
