package org.belrorix.dresources;

import lannovo.annotation.DCMFactory;
import lannovo.annotation.PersistenceType;
import lannovo.exception.RemoteException;

import org.seltarel.p2pcm.ComponentFactory;
import org.seltarel.p2pcm.ComponentInterface;
import org.seltarel.p2pcm.InterfaceNotFoundException;

/**
 * Factory class for the resources component.
 * 
 * This class extends the ComponentFactory class
 * and indicates to the dermic compiler that it is the implementation of the factory for the
 * resources component.
 */

@DCMFactory(
		id = "c2345671-78hw-57q1-3412-4328484k2d85",
		stateful = true,
		persistent=PersistenceType.CONTAINER,
		replicated=true,
		url = "p2p://resources-component.urv.net"
)
public class ResourcesFactory extends ComponentFactory {
	/**
	 * Constructor to create the object with the URL to the DHT from where the object persists
	 * @param componentURL	The component URL
	 * @throws RemoteException	If a remote error occurs
	 */
	public ResourcesFactory(String componentURL) throws RemoteException{
		// Manager looks the factory up by the url given in @DCMFactory, so the two must be changed
		// together. The annotation marks the component as stateful, replicated and
		// container-persistent.
		super(componentURL);
	}

	/**
	 * Creates an instance of the requested interface.
	 */
	@Override
	public ComponentInterface createInstance(String interf, String instance)throws InterfaceNotFoundException, RemoteException {
		// Delegates unchanged. Manager calls this with "org.belrorix.Resources" and
		// "components/resources".
		return super.createInstance(interf, instance);
	}

	/**
	 * Same as the previous method, also passing arguments to the created instance.
	 */
	@Override
	public ComponentInterface createInstance(String interf, String instance, Object... args) throws InterfaceNotFoundException, RemoteException {
		// Delegates unchanged and passes the argument array as it is.
		return super.createInstance(interf,instance,args);
	}
}
