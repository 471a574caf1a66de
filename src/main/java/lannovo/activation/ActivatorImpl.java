package lannovo.activation;

import lannovo.LannovoRemoteObject;
import lannovo.ERemote;
import lannovo.EventServer;
import lannovo.core.NodeHandle;
import lannovo.exception.RemoteException;

import java.io.Serializable;
import java.util.Properties;

import org.seltarel.p2pcm.Component;

/**
 * The class for remote activation management.
 * <p>
 * It registers a new active instance of {@link ERemote} in the connector.
 * 
 */
public class ActivatorImpl extends LannovoRemoteObject implements Activator {

	public ActivatorImpl() {
	}

	/**
	 * Creates the new implementation object <code>Activator</code>.
	 * 
	 * @param env Configuration for the new implementation.
	 * @throws RemoteException
	 */
	public ActivatorImpl(final Properties env) throws RemoteException {
		super(env);
		System.out.println("Lannovo Dynamic Activation algorithms online.");
	}

	public boolean isAlreadyActive(NodeHandle nh, final String objectId) throws RemoteException {
		if (conn.containsActiveObject(objectId)) {
			System.out.println("CONTE LA CLAU: " + objectId);
			return true;
		}
		System.out.println("NO CONTE LA CLAU: " + objectId);
		return false;
	}

	public void activate(NodeHandle nh, final Serializable objectData)
			throws RemoteException {
		if (objectData instanceof Component) {
			Component com = (Component) objectData;
			com.init();
			conn.addActiveObject(com.getUID(), com);
			System.out.println("Component instance " + com.getUID()
					+ " dynamically activated.");
		} else {
			ERemote obj = (ERemote) objectData;
			obj.init();
			conn.addActiveObject(((EventServer) obj).getUID(), obj);
			System.out.println("Object " + ((EventServer) obj).getUID()
					+ " dynamically activated.");
		}
	}

}
