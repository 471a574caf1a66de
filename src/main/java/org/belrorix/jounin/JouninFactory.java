/*
 * Factory for the registry component; its annotation declares it stateful, replicated and
 * persisted by the container, under the factory URL that PServlet.getJounin looks up.
 */
package org.belrorix.jounin;

import lannovo.annotation.DCMFactory;
import lannovo.annotation.PersistenceType;
import lannovo.exception.RemoteException;

import org.seltarel.p2pcm.ComponentFactory;
import org.seltarel.p2pcm.ComponentInterface;
import org.seltarel.p2pcm.InterfaceNotFoundException;

@DCMFactory(
		id = "t4565671-55hw-57er-3ty6-431238472565",
		stateful = true,
		persistent = PersistenceType.CONTAINER,
		replicated = true,
		url = "p2p://jounin-component.urv.net")
public class JouninFactory extends ComponentFactory {

	public JouninFactory(String componentURL) throws RemoteException {
		super(componentURL);
	}

	/**
	 * Every call passes the same fixed string as the second argument, whatever interface is asked
	 * for.
	 */
	public ComponentInterface createInstance(String interf) throws InterfaceNotFoundException, RemoteException {
		return super.createInstance(interf, "$$jounin_main_component$$");
	}
}
