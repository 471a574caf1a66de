package lannovo;

import lannovo.exception.RemoteException;

import java.io.Serializable;

/**
 * A remote object whose state a new instance takes over from a live one.
 */
public interface StatefulReplica {

	public void loadRemoteObjectState() throws RemoteException;

	public Serializable getRemoteObjectState();
}
