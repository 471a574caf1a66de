/*
 * Test remote object whose whole replicated state is one int: the constructor loads it from the
 * replicas, add changes it and returns the new total, and the state is handed over boxed.
 */
package lannovo;

import lannovo.exception.RemoteException;

import java.io.Serializable;
import java.util.Properties;

/** A small remote object with state, for the tests. */
public class CounterImpl extends LannovoRemoteObject implements Counter, StatefulReplica {
	int total;

	public CounterImpl(Properties env) throws RemoteException {
		super(env);
		loadReplicaState();
	}

	public int add(int n) {
		return total += n;
	}

	public void fail(String message) throws RemoteException {
		throw new RemoteException(message);
	}

	public void loadRemoteObjectState() throws RemoteException {
		// The stored state is the Integer that getRemoteObjectState returned.
		total = (Integer) loadState();
	}

	public Serializable getRemoteObjectState() {
		return total;
	}
}
