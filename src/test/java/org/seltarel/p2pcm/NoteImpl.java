/*
 * Stateful test component holding one text value that callers read and overwrite; each
 * construction adds one to the static counter made, and queryInterface returns a copy of the
 * component whatever interface name is asked for, turning a failed copy into
 * InterfaceNotFoundException.
 */
package org.seltarel.p2pcm;

import lannovo.StatefulReplica;
import lannovo.annotation.DCMImplementation;
import lannovo.exception.RemoteException;

import java.io.Serializable;
import java.util.Properties;

/** A small stateful component for the tests; it counts the instances made in this JVM. */
@DCMImplementation
public class NoteImpl extends Component implements Note, StatefulReplica {
    static int made = 0;
    private String text;

    public NoteImpl(Properties env) throws RemoteException {
        this(env, null);
    }

    public NoteImpl(Properties env, String text) throws RemoteException {
        super(env);
        this.text = text;
        made++;
        loadReplicaState();
    }

    public String read() {
        return text;
    }

    public void write(String text) {
        this.text = text;
    }

    public ComponentInterface queryInterface(String itf) throws InterfaceNotFoundException {
        try {
            return (ComponentInterface) copy();
        } catch (RemoteException e) {
            throw new InterfaceNotFoundException(e.getMessage());
        }
    }

    public void loadRemoteObjectState() throws RemoteException {
        // Overwrites text with the stored state, which must be a String or null, or else the cast
        // throws ClassCastException.
        text = (String) loadState();
    }

    public Serializable getRemoteObjectState() {
        return text;
    }
}
