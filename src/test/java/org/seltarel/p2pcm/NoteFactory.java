/*
 * Test factory for the note component, tied by its annotation to an id, a p2p URL and stateful
 * mode; it counts each event it receives, then hands it on to the base factory.
 */
package org.seltarel.p2pcm;

import lannovo.annotation.DCMFactory;
import lannovo.exception.RemoteException;

import java.util.Hashtable;

@DCMFactory(id = "note-0001", url = "p2p://note-component.test", stateful = true)
public class NoteFactory extends ComponentFactory {
    /** Replies this factory has received. */
    int arrived = 0;

    public NoteFactory(String componentURL) throws RemoteException {
        super(componentURL);
    }

    public void eventArrived(Hashtable evt) {
        arrived++;
        super.eventArrived(evt);
    }
}
