package lannovo.session;

import lannovo.core.Client;
import lannovo.core.LannovoConnection;
import lannovo.core.Topic;
import lannovo.exception.UnmatchedAnycallMethodException;
import lannovo.listener.RemoteEventListener;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Subscribes a RemoteEventListener to a topic: events go to eventArrived, anycalls to
 * anycallEventArrived, whose reply is published on the topic the reply's OBJECT names.
 */
public class ListenerClient implements Client {

	private LannovoConnection conn;
	private RemoteEventListener listener;

	public ListenerClient(LannovoConnection conn, RemoteEventListener listener) {
		this.conn = conn;
		this.listener = listener;
	}

	public void deliver(Topic topic, Serializable content) {
		if (content instanceof Hashtable)
			listener.eventArrived((Hashtable) content);
	}

	public boolean anycast(Topic topic, Serializable content) {
		if (!(content instanceof Hashtable))
			return false;
		try {
			Hashtable reply = listener.anycallEventArrived((Hashtable) content);
			conn.publishDirect(lannovo.core.pastry.Topic.forName((String) reply.get("OBJECT")), reply);
			return true;
		} catch (UnmatchedAnycallMethodException e) {
			return false;
		}
	}

	/** Equal to any client of the same listener, so a session can unsubscribe it. */
	public boolean equals(Object o) {
		return o instanceof ListenerClient && ((ListenerClient) o).listener == listener;
	}

	public int hashCode() {
		return System.identityHashCode(listener);
	}
}
