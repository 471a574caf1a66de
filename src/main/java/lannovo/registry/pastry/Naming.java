/*
 * Holds the connection and configuration set by loadRegistry, and keeps named values in the node's
 * Past store as Java-serialized bytes. getInstance returns a new object on each call, so the state
 * lives only in the instance the caller keeps, here the one given to Registry. The store methods
 * need loadRegistry to have run first, because they reach the node through the connection.
 */
package lannovo.registry.pastry;

import lannovo.core.LannovoConnection;
import lannovo.exception.RemoteException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

import rice.p2p.past.Past;
import rice.pastry.PastryNode;

/**
 * The registry of this JVM's connection, kept in the overlay's key/value store.
 */
public class Naming {

	private LannovoConnection conn;
	private Properties props;

	public static Naming getInstance() {
		return new Naming();
	}

	public void loadRegistry(LannovoConnection conn, Properties props) {
		this.conn = conn;
		this.props = props;
	}

	public boolean isConnected() {
		// False until loadRegistry has set a connection and its node reports ready.
		return conn != null && ((PastryNode) conn.getLocalNode()).isReady();
	}

	public LannovoConnection getConnection() {
		return conn;
	}

	public Properties getProperties() {
		return props;
	}

	private Past store() {
		return ((PastryNode) conn.getLocalNode()).getPast();
	}

	public void bind(String name, Serializable value) throws RemoteException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			throw new RemoteException("Unable to bind " + name + ": " + e);
		}
		// The value is fully serialized before the put, so a serialization failure stores nothing.
		store().put(name, bytes.toByteArray());
	}

	public Serializable lookup(String name) throws RemoteException {
		byte[] bytes = store().get(name);
		// An unbound name raises RemoteException instead of returning null.
		if (bytes == null)
			throw new RemoteException("Name not bound: " + name);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return (Serializable) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new RemoteException("Unable to read " + name + ": " + e);
		}
	}

	public void unbind(String name) {
		store().remove(name);
	}
}
