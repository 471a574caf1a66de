/*
 * Declares the factory for participant components: stateful, replicated, persisted by the
 * container, and found through its url when JouninImpl.createParticipant creates a participant.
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
		id = "a8236712-45hw-57er-3ty6-431238472566",
		stateful = true,
		persistent = PersistenceType.CONTAINER,
		replicated = true,
		url = "p2p://participant-component.urv.net")
public class ParticipantFactory extends ComponentFactory {

	/**
	 * Takes the component url and passes it to ComponentFactory unchanged.
	 */
	public ParticipantFactory(String componentURL) throws RemoteException {
		super(componentURL);
	}
}
