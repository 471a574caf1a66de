package lannovo;

import lannovo.core.LannovoConnection;
import lannovo.core.NodeHandle;
import lannovo.core.pastry.Topic;
import lannovo.exception.RemoteException;
import lannovo.exception.UnmatchedAnycallMethodException;
import lannovo.listener.RemoteEventListener;
import lannovo.registry.ERefHandler;
import lannovo.registry.FileRegistry;
import lannovo.session.ListenerClient;

import java.io.Serializable;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;

import org.seltarel.p2pcm.Component;
import org.seltarel.p2pcm.ComponentControl;

/**
 * A remote object: it serves the events published on the topic of its lannovo.classID.
 */
public class LannovoRemoteObject implements ERemote, EventServer, RemoteEventListener, Serializable {

	private static final long serialVersionUID = 1L;

	protected transient LannovoConnection conn;

	protected String uid;

	/**
	 * A copy of the environment this object was made with.
	 */
	protected Properties eref;

	/**
	 * Tells this instance's own anycalls from the others'.
	 */
	private transient String instanceKey;

	private transient ListenerClient client;

	public LannovoRemoteObject() {
	}

	/**
	 * The environment names the object (lannovo.classID, lannovo.className); an entry
	 * ERefHandler.CONNECTION picks the connection, else this JVM's registry connection serves it.
	 */
	public LannovoRemoteObject(Properties env) throws RemoteException {
		conn = ERefHandler.connectionOf(env);
		eref = ERefHandler.copy(env);
		uid = eref.getProperty("lannovo.classID");
		init();
	}

	public void init() throws RemoteException {
		if (conn == null)
			conn = Registry.getConnection();
		if (conn == null)
			throw new RemoteException("Not connected to Lannovo.");
		instanceKey = UUID.randomUUID().toString();
		client = new ListenerClient(conn, this);
		conn.subscribe(Topic.forName(uid), client);
		conn.addActiveObject(uid, this);
	}

	public void close() throws RemoteException {
		if (client != null)
			conn.unsubscribe(Topic.forName(uid), client);
		client = null;
		conn.removeActiveObject(uid);
	}

	/**
	 * A stub of this object.
	 */
	public ERemote copy() throws RemoteException {
		return FileRegistry.loadERef(eref);
	}

	public Properties getERef() {
		return eref;
	}

	public String getUID() {
		return uid;
	}

	/**
	 * The state of another live instance.
	 *
	 * @throws RemoteException when there is none
	 */
	public Serializable loadState() throws RemoteException {
		Hashtable evt = ERefHandler.request(conn, uid, "getRemoteObjectState", new Vector());
		evt.put("INSTANCE", instanceKey);
		Object state = ERefHandler.call(conn, evt, ERefHandler.ANYCALL);
		if (state instanceof Exception)
			throw new RemoteException("Unable to load the state of " + uid + ": " + state);
		return (Serializable) state;
	}

	/**
	 * Takes over the state of a live instance, or the stored one, when there is any.
	 */
	public void loadReplicaState() throws RemoteException {
		Serializable state;
		try {
			state = loadState();
		} catch (RemoteException e) {
			state = null;
		}
		if (state != null && this instanceof StatefulReplica)
			((StatefulReplica) this).loadRemoteObjectState();
	}

	/**
	 * Serves a call: invokes the named method and publishes its result. A call whose first
	 * argument is a node handle is served only by the instance on that node.
	 */
	public void eventArrived(Hashtable evt) {
		if (!"DISPATCH".equals(evt.get("TYPE")))
			return;
		Vector args = (Vector) evt.get("object");
		Object result;
		if (Boolean.TRUE.equals(evt.get("GET_COMPONENT_INSTANCE"))) {
			result = Boolean.TRUE;
		} else {
			if (!args.isEmpty() && args.get(0) instanceof NodeHandle && !args.get(0).equals(conn.getLocalNodeHandle()))
				return;
			if (this instanceof Component) {
				ComponentControl lc = ((Component) this).getLifeCycleManager();
				if (lc != null)
					lc.incInvocationNum();
			}
			result = invoke((String) evt.get("METHOD"), args);
		}
		conn.publishDirect(Topic.forName(uid + ":RESULT"), reply(evt, result));
	}

	/**
	 * Takes another instance's anycall for the state, and the question whether an instance lives.
	 */
	public Hashtable anycallEventArrived(Hashtable evt) throws UnmatchedAnycallMethodException {
		if (Boolean.TRUE.equals(evt.get("GET_COMPONENT_INSTANCE")))
			return reply(evt, Boolean.TRUE);
		if ("getRemoteObjectState".equals(evt.get("METHOD")) && this instanceof StatefulReplica
				&& !instanceKey.equals(evt.get("INSTANCE")))
			return reply(evt, ((StatefulReplica) this).getRemoteObjectState());
		throw new UnmatchedAnycallMethodException((String) evt.get("METHOD"));
	}

	private Hashtable reply(Hashtable evt, Object result) {
		Hashtable reply = new Hashtable();
		reply.put("OBJECT", uid + ":RESULT");
		reply.put("TIMESTAMP", evt.get("TIMESTAMP"));
		reply.put("object", result != null ? result : ERefHandler.Reply.NONE);
		return reply;
	}

	private Object invoke(String name, Vector args) {
		for (Method m : getClass().getMethods()) {
			if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
				try {
					return m.invoke(this, args.toArray());
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					return cause instanceof Exception ? cause : new RemoteException(cause.toString());
				} catch (IllegalAccessException e) {
					return new RemoteException(e.toString());
				}
			}
		}
		return new RemoteException("No method " + name + " in " + uid);
	}

	private static boolean fits(Class<?>[] types, Vector args) {
		if (types.length != args.size())
			return false;
		for (int i = 0; i < types.length; i++) {
			Object a = args.get(i);
			if (a == null ? types[i].isPrimitive() : !MethodType.methodType(types[i]).wrap().returnType().isInstance(a))
				return false;
		}
		return true;
	}
}
