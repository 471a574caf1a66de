/*
 * Connects one connection's subscribers and interceptors to the node's Scribe layer. A topic gets
 * its Scribe subscription when its first local subscriber arrives and loses it when the last one
 * leaves. An incoming Hashtable event first records a DISPATCH sender in a per-object hop list,
 * then passes through the topic's interceptors in order through continueInterception, and only
 * then reaches the subscribers. A send that reaches nobody is answered locally with a
 * RemoteException on OBJECT:RESULT, which completes a caller waiting on that TIMESTAMP.
 */
package lannovo.core.pastry;

import lannovo.core.Client;
import lannovo.exception.RemoteException;
import lannovo.session.LannovoApplicationListener;
import lannovo.util.PriorityList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rice.p2p.scribe.Scribe;
import rice.p2p.scribe.ScribeClient;
import rice.pastry.NodeHandle;
import rice.pastry.PastryNode;

/**
 * The bus of one connection: its subscribers, interceptors and the origin of the calls served
 * here, over the node's Scribe topics.
 */
public class LannovoKernel implements ScribeClient {

	private String instance;
	private PastryNode node;
	private Scribe scribe;
	/**
	 * Topic to local subscribers. The copy-on-write lists let deliverLocal and anycast iterate
	 * while subscribe and unsubscribe change them. unsubscribe removes an emptied entry, so a key
	 * stays here only while it has a subscriber.
	 */
	private Map<Object, List<Client>> clients = new ConcurrentHashMap<Object, List<Client>>();
	/**
	 * Topic to interceptors keyed by id. The LinkedHashMap keeps insertion order, which is the
	 * order deliver hands events along. Re-adding an existing id replaces its listener but keeps
	 * its place.
	 */
	private Map<Object, Map<String, LannovoApplicationListener>> interceptors = new ConcurrentHashMap<Object, Map<String, LannovoApplicationListener>>();
	private Map<String, PriorityList> hops = new ConcurrentHashMap<String, PriorityList>();

	public LannovoKernel(String instance, LannovoConnection conn) {
		this.instance = instance;
		// The connection must already hold a ready node; LannovoConnection builds the kernel only
		// after isReady.
		this.node = (PastryNode) conn.getLocalNode();
		this.scribe = node.getScribe();
	}

	public synchronized void subscribe(lannovo.core.Topic topic, Client subscriber) {
		List<Client> list = clients.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<Client>());
		list.add(subscriber);
		// Only the first subscriber triggers a Scribe subscription; a second one for the same
		// topic is just added to the list. Both methods are synchronized, so the size check and
		// the Scribe call cannot interleave with each other.
		if (list.size() == 1)
			scribe.subscribe((rice.p2p.scribe.Topic) topic, this);
	}

	public synchronized void unsubscribe(lannovo.core.Topic topic, Client subscriber) {
		List<Client> list = clients.get(topic);
		// Removes one matching entry, as decided by the subscriber's equals. An unknown subscriber
		// changes nothing, and Scribe is left only when the list becomes empty.
		if (list != null && list.remove(subscriber) && list.isEmpty()) {
			clients.remove(topic);
			scribe.unsubscribe((rice.p2p.scribe.Topic) topic, this);
		}
	}

	public void publish(lannovo.core.Topic topic, LannovoContent content) {
		if (scribe.publish((rice.p2p.scribe.Topic) topic, content) == 0)
			unreached(content);
	}

	public void publishDirect(lannovo.core.Topic topic, LannovoContent content) {
		if (scribe.publishDirect((rice.p2p.scribe.Topic) topic, content) == 0)
			unreached(content);
	}

	public void anycast(lannovo.core.Topic topic, LannovoContent content) {
		if (!scribe.anycast((rice.p2p.scribe.Topic) topic, content))
			unreached(content);
	}

	/**
	 * A call that no instance received or took is answered at once with an exception.
	 */
	private void unreached(LannovoContent content) {
		// Only a Hashtable DISPATCH gets a reply; anything else is dropped. For OBJECT "calc", the
		// reply goes to the topic of "calc:RESULT" and carries the same TIMESTAMP, so the waiting
		// future matches it and invoke throws the exception.
		if (content.getContent() instanceof Hashtable) {
			Hashtable evt = (Hashtable) content.getContent();
			if ("DISPATCH".equals(evt.get("TYPE"))) {
				Hashtable reply = new Hashtable();
				reply.put("OBJECT", evt.get("OBJECT") + ":RESULT");
				reply.put("TIMESTAMP", evt.get("TIMESTAMP"));
				reply.put("object", new RemoteException("No live instance of " + evt.get("OBJECT") + " took the call."));
				scribe.publishDirect(Topic.forName((String) reply.get("OBJECT")), new LannovoContent(reply));
			}
		}
	}

	public NodeHandle getLocalNodeHandle() {
		return node.getLocalHandle();
	}

	public Collection getReplicaSet(lannovo.core.Id id, int maxRank) {
		return node.closest((rice.p2p.commonapi.Id) id, maxRank);
	}

	public Collection getNeighbourSet(int maxRank) {
		// Asks for one extra node because the local handle may be among the closest to its own id.
		// With maxRank 3, four are fetched and self is dropped, leaving three; if self is absent,
		// the four are cut to three.
		List<NodeHandle> near = node.closest(node.getLocalHandle().getId(), maxRank + 1);
		near.remove(node.getLocalHandle());
		return near.subList(0, Math.min(maxRank, near.size()));
	}

	public rice.p2p.commonapi.NodeHandle[] getChildren(rice.p2p.scribe.Topic topic) {
		return scribe.getChildren(topic);
	}

	public rice.p2p.commonapi.NodeHandle getParent(rice.p2p.scribe.Topic topic) {
		return scribe.getParent(topic);
	}

	public boolean isRoot(rice.p2p.scribe.Topic topic) {
		return scribe.isRoot(topic);
	}

	public lannovo.core.Topic[] getAllTopics() {
		// These are exactly the topics with at least one local subscriber.
		return clients.keySet().toArray(new lannovo.core.Topic[0]);
	}

	public void addInterceptor(LannovoApplicationListener listener, Topic topic, String interceptorId) {
		interceptors.computeIfAbsent(topic, t -> new LinkedHashMap<String, LannovoApplicationListener>()).put(interceptorId, listener);
	}

	public void removeInterceptor(rice.p2p.scribe.Topic topic, String interceptorId) {
		Map<String, LannovoApplicationListener> map = interceptors.get(topic);
		// An emptied map stays registered; deliver skips it through its isEmpty check.
		if (map != null)
			map.remove(interceptorId);
	}

	/**
	 * Hands the event to the next interceptor, or to the subscribers after the last one.
	 */
	public void continueInterception(Hashtable evt, ArrayList interceptors) {
		// The list is consumed: each step removes the head and hands on the rest. An interceptor
		// that never calls back stops the event. At the end, delivery goes to the topic named by
		// the event's OBJECT, not the topic it arrived on.
		if (!interceptors.isEmpty()) {
			LannovoApplicationListener next = (LannovoApplicationListener) interceptors.remove(0);
			next.intercept(evt, interceptors);
		} else {
			deliverLocal(Topic.forName((String) evt.get("OBJECT")), evt);
		}
	}

	public PriorityList getComponentHops(String componentId) {
		return hops.computeIfAbsent(componentId, id -> new PriorityList());
	}

	public void deliver(rice.p2p.scribe.Topic topic, Serializable content) {
		Serializable data = ((LannovoContent) content).getContent();
		if (data instanceof Hashtable) {
			Hashtable evt = (Hashtable) data;
			// The hop is recorded before interception, so an interceptor that stops the event does
			// not stop the recording.
			if ("DISPATCH".equals(evt.get("TYPE")) && evt.get("SOURCE_NHANDLE") != null)
				getComponentHops((String) evt.get("OBJECT")).add(evt.get("SOURCE_NHANDLE"));
			Map<String, LannovoApplicationListener> map = interceptors.get(topic);
			if (map != null && !map.isEmpty()) {
				// A fresh copy keeps the chain's removals away from the registered map.
				// Subscribers are then reached only through continueInterception.
				continueInterception(evt, new ArrayList(map.values()));
				return;
			}
		}
		deliverLocal(topic, data);
	}

	private void deliverLocal(rice.p2p.scribe.Topic topic, Serializable data) {
		// A topic with no subscribers yields an empty list, so nothing is delivered.
		for (Client c : clients.getOrDefault(topic, List.of()))
			c.deliver((lannovo.core.Topic) topic, data);
	}

	public boolean anycast(rice.p2p.scribe.Topic topic, Serializable content) {
		Serializable data = ((LannovoContent) content).getContent();
		// Clients are asked in subscription order, and the first that accepts ends the search. If
		// none accepts, false goes back to the sender's anycast, which answers through unreached.
		for (Client c : clients.getOrDefault(topic, List.of())) {
			if (c.anycast((lannovo.core.Topic) topic, data))
				return true;
		}
		return false;
	}

	public String toString() {
		return instance + " kernel on " + node;
	}
}
