package org.seltarel.p2pcm;

import lannovo.annotation.DCMFactory;
import lannovo.exception.RemoteException;

@DCMFactory(id = "note-0001", url = "p2p://note-component.test", stateful = true)
public class NoteFactory extends ComponentFactory {
    public NoteFactory(String componentURL) throws RemoteException {
        super(componentURL);
    }
}
