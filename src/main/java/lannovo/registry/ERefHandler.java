package lannovo.registry;

import lannovo.Registry;
import lannovo.annotation.Granularity;
import lannovo.annotation.RemoteMethod;
import lannovo.core.Client;
import lannovo.core.LannovoConnection;
import lannovo.core.Topic;
import lannovo.exception.RemoteException;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The stub side of a remote object: each call is published on the object's topic, and the reply
 * is taken from the topic OBJECT:RESULT. A stub travels by value with the object's environment.
 */
public class ERefHandler implements InvocationHandler, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An environment entry holding the connection to use (never copied into an eref).
	 */
	public static final String CONNECTION = "lannovo.connection";

	public static final int DIRECTCALL = 0, MULTICALL = 1, ANYCALL = 2;

	/**
	 * How long a synchronous call waits for its reply, in seconds.
	 */
	private static final int TIMEOUT = 30;

	/**
	 * The result of a call that returns nothing (a reply always carries an object).
	 */
	public static enum Reply {
		NONE
	}

	private static final Map<String, CompletableFuture<Object>> pending = new ConcurrentHashMap<String, CompletableFuture<Object>>();

	private static final Map<List<Object>, Client> listening = new ConcurrentHashMap<List<Object>, Client>();

	private Properties eref;

	private transient LannovoConnection conn;

	public ERefHandler(Properties env) {
		this.eref = copy(env);
		this.conn = connectionOf(env);
	}

	public static LannovoConnection connectionOf(Properties env) {
		Object conn = env.get(CONNECTION);
		return conn instanceof LannovoConnection ? (LannovoConnection) conn : Registry.getConnection();
	}

	/**
	 * The String entries of an environment.
	 */
	public static Properties copy(Properties env) {
		Properties copy = new Properties();
		for (String name : env.stringPropertyNames())
			copy.setProperty(name, env.getProperty(name));
		return copy;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			switch (method.getName()) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return "ERef[" + eref.getProperty("lannovo.classID") + "]";
			}
		}
		if (conn == null)
			conn = Registry.getConnection();
		RemoteMethod rm = method.getAnnotation(RemoteMethod.class);
		Vector params = new Vector();
		if (args != null)
			params.addAll(Arrays.asList(args));
		Hashtable evt = request(conn, eref.getProperty("lannovo.classID"), method.getName(), params);
		Object result = call(conn, evt, rm != null && rm.granularity() == Granularity.MULTICALL ? MULTICALL : DIRECTCALL);
		if (result instanceof Throwable)
			throw (Throwable) result;
		return result;
	}

	/**
	 * A DISPATCH event for a method of the object.
	 */
	public static Hashtable request(LannovoConnection conn, String object, String method, Vector args) {
		Hashtable evt = new Hashtable();
		evt.put("TYPE", "DISPATCH");
		evt.put("OBJECT", object);
		evt.put("METHOD", method);
		evt.put("object", args);
		evt.put("TIMESTAMP", UUID.randomUUID().toString());
		evt.put("SOURCE_NHANDLE", conn.getLocalNodeHandle());
		return evt;
	}

	/**
	 * Sends the event and waits for the first reply: the result, or the exception it carries.
	 */
	public static Object call(LannovoConnection conn, Hashtable evt, int how) throws RemoteException {
		String object = (String) evt.get("OBJECT");
		listen(conn, object + ":RESULT");
		String timestamp = (String) evt.get("TIMESTAMP");
		CompletableFuture<Object> reply = new CompletableFuture<Object>();
		pending.put(timestamp, reply);
		try {
			Topic topic = lannovo.core.pastry.Topic.forName(object);
			if (how == ANYCALL)
				conn.anycall(topic, evt);
			else if (how == MULTICALL)
				conn.publish(topic, evt);
			else
				conn.publishDirect(topic, evt);
			return reply.get(TIMEOUT, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
			throw new RemoteException("No reply from " + object + " to " + evt.get("METHOD"));
		} catch (Exception e) {
			throw new RemoteException("Call to " + object + " failed: " + e);
		} finally {
			pending.remove(timestamp);
		}
	}

	/**
	 * Subscribes the connection, once, to a topic of replies.
	 */
	private static void listen(LannovoConnection conn, String name) {
		listening.computeIfAbsent(List.of(conn, name), key -> {
			Client client = new Client() {
				public void deliver(Topic topic, Serializable content) {
					Hashtable evt = (Hashtable) content;
					CompletableFuture<Object> reply = pending.get(evt.get("TIMESTAMP"));
					if (reply != null)
						reply.complete(evt.get("object") == Reply.NONE ? null : evt.get("object"));
				}

				public boolean anycast(Topic topic, Serializable content) {
					return false;
				}
			};
			conn.subscribe(lannovo.core.pastry.Topic.forName(name), client);
			return client;
		});
	}
}
