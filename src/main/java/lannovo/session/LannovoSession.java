/*
 * Maps every event to a topic by hashing its OBJECT entry with Topic.forName, so each event passed
 * in must carry OBJECT as a String. The session binds to the registry's connection when it is
 * built and fails if there is none.
 */
package lannovo.session;

import lannovo.Registry;
import lannovo.Session;
import lannovo.core.LannovoConnection;
import lannovo.core.NodeHandle;
import lannovo.core.pastry.Topic;
import lannovo.exception.SessionException;
import lannovo.listener.RemoteEventListener;

import java.util.Hashtable;

/**
 * A session over this JVM's connection; events are addressed by their OBJECT.
 */
public class LannovoSession implements Session {

	private LannovoConnection conn;

	public LannovoSession() throws SessionException {
		conn = Registry.getConnection();
		if (conn == null)
			throw new SessionException("Not connected to Lannovo.");
	}

	public void subscribe(RemoteEventListener listener, Hashtable evt) {
		conn.subscribe(Topic.forName((String) evt.get("OBJECT")), new ListenerClient(conn, listener));
	}

	public void unsubscribe(RemoteEventListener listener, Hashtable evt) {
		// A new wrapper still finds the subscribed one, because ListenerClient equality compares
		// only the listener's identity.
		conn.unsubscribe(Topic.forName((String) evt.get("OBJECT")), new ListenerClient(conn, listener));
	}

	public void anycall(Hashtable evt) {
		conn.anycall(Topic.forName((String) evt.get("OBJECT")), evt);
	}

	public NodeHandle getLocalNodeHandle() {
		return conn.getLocalNodeHandle();
	}
}
