/*
 * Remote interface of the test counter, whose two calls both have MULTICALL granularity.
 */
package lannovo;

import lannovo.annotation.Granularity;
import lannovo.annotation.RemoteMethod;
import lannovo.exception.RemoteException;

public interface Counter extends ERemote {
	@RemoteMethod(granularity = Granularity.MULTICALL)
	int add(int n) throws RemoteException;

	@RemoteMethod(granularity = Granularity.MULTICALL)
	void fail(String message) throws RemoteException;
}
