/*
 * Declares the factory for portal components: stateful, replicated and persisted by the container,
 * found through its url when JouninImpl.createPortal creates a portal.
 */
package org.belrorix.jounin;

import lannovo.annotation.DCMFactory;
import lannovo.annotation.PersistenceType;
import lannovo.exception.RemoteException;

import org.seltarel.p2pcm.ComponentFactory;

/**
 * The url must match the string JouninImpl passes to ComponentUtil.getComponentFactory.
 */
@DCMFactory(
		id = "b9347823-56hw-57er-3ty6-431238472567",
		stateful = true,
		persistent = PersistenceType.CONTAINER,
		replicated = true,
		url = "p2p://portal-component.urv.net")
public class PortalFactory extends ComponentFactory {

	/**
	 * Hands the component url to ComponentFactory as is.
	 */
	public PortalFactory(String componentURL) throws RemoteException {
		super(componentURL);
	}
}
