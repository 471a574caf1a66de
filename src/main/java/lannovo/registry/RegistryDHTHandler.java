package lannovo.registry;

import lannovo.DHTHandler;
import lannovo.Registry;
import lannovo.core.Id;
import lannovo.exception.RemoteException;

import java.io.Serializable;
import java.net.URL;

import rice.pastry.NodeId;

/**
 * Keeps the URLs in the registry of the node that runs it, under the id's full hex string.
 */
public class RegistryDHTHandler implements DHTHandler, Serializable {

	private static final long serialVersionUID = 1L;

	public void insertURL(Id id, URL url) throws RemoteException {
		Registry.bindSer(((NodeId) id).toStringFull(), url);
	}

	public void removeURL(Id id) throws RemoteException {
		Registry.removeSer(((NodeId) id).toStringFull());
	}
}
