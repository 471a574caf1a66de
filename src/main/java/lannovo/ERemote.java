package lannovo;

import lannovo.exception.RemoteException;

/**
 * A remote object: its interfaces that extend this one are the ones its stubs offer.
 */
public interface ERemote {

	/**
	 * Makes the object reachable on this node.
	 */
	public void init() throws RemoteException;
}
