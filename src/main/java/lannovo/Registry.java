package lannovo;

import lannovo.core.LannovoConnection;
import lannovo.exception.RemoteException;
import lannovo.registry.pastry.Naming;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * The registry of this JVM: its connection to the overlay and the names bound in the overlay.
 */
public class Registry {

	private static Naming instance;

	/**
	 * The properties of an XML configuration file.
	 */
	public static Properties getEnvironment(String file) throws RemoteException {
		Properties env = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			env.loadFromXML(in);
		} catch (Exception e) {
			throw new RemoteException("Unable to read configuration file " + file + ": " + e);
		}
		return env;
	}

	/**
	 * Starts this JVM's connection as the configuration file says (lannovo.host and lannovo.port
	 * of the bootstrap node) and loads its activator.
	 */
	public static synchronized void loadRegistry(String file) throws RemoteException {
		if (isConnected())
			return;
		Properties env = getEnvironment(file);
		try {
			int port = Integer.parseInt(env.getProperty("lannovo.port"));
			LannovoConnection conn = new lannovo.core.pastry.LannovoConnection(env.getProperty("lannovo.host"), port, null, port, file);
			conn.loadActivator();
		} catch (Exception e) {
			throw new RemoteException("Unable to connect to Lannovo: " + e);
		}
	}

	public static boolean isConnected() {
		return instance != null && instance.isConnected();
	}

	public static void setInstance(Naming naming) {
		instance = naming;
	}

	/**
	 * The connection that serves this JVM's registry, or null.
	 */
	public static LannovoConnection getConnection() {
		return isConnected() ? instance.getConnection() : null;
	}

	/**
	 * Binds the root entry of the registry, unless another node did.
	 */
	public static void bindRoot() throws RemoteException {
		try {
			lookupSer("/");
		} catch (RemoteException e) {
			bindSer("/", instance.getProperties());
		}
	}

	/**
	 * A copy of the connection's configuration.
	 */
	public static Properties getConnectionProperties() {
		Properties copy = new Properties();
		copy.putAll(instance.getProperties());
		return copy;
	}

	public static void bind(String name, Serializable value) throws RemoteException {
		bindSer(name, value);
	}

	public static void unbind(String name) throws RemoteException {
		removeSer(name);
	}

	public static void bindSer(String name, Serializable value) throws RemoteException {
		naming().bind(name, value);
	}

	/**
	 * @throws RemoteException when nothing is bound under the name
	 */
	public static Serializable lookupSer(String name) throws RemoteException {
		return naming().lookup(name);
	}

	public static void removeSer(String name) throws RemoteException {
		naming().unbind(name);
	}

	private static Naming naming() throws RemoteException {
		if (!isConnected())
			throw new RemoteException("Not connected to Lannovo.");
		return instance;
	}
}
