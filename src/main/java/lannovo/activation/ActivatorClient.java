package lannovo.activation;

import lannovo.core.NodeHandle;
import lannovo.exception.RemoteException;
import lannovo.registry.FileRegistry;

import java.io.Serializable;
import java.util.Properties;

/**
 * Calls the activator of a given node.
 */
public class ActivatorClient {

	private Activator activator;

	/**
	 * @param env the activator's environment (lannovo.classID and lannovo.className)
	 */
	public ActivatorClient(Properties env) throws RemoteException {
		activator = (Activator) FileRegistry.loadERef(env);
	}

	/**
	 * False also when the node's activator does not answer.
	 */
	public boolean isAlreadyActive(NodeHandle nh, String objectId) {
		try {
			return activator.isAlreadyActive(nh, objectId);
		} catch (RemoteException e) {
			return false;
		}
	}

	public void activate(NodeHandle nh, Serializable objectData) throws RemoteException {
		activator.activate(nh, objectData);
	}

	public void close() {
		activator = null;
	}
}
