package lannovo.activation;

import lannovo.ERemote;
import lannovo.core.NodeHandle;
import lannovo.exception.RemoteException;

import java.io.Serializable;

/**
 * The activator of each node; a call names the node that serves it.
 */
public interface Activator extends ERemote {

	public boolean isAlreadyActive(NodeHandle nh, String objectId) throws RemoteException;

	public void activate(NodeHandle nh, Serializable objectData) throws RemoteException;
}
