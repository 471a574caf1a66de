/*
 * Remote interface of the test note component: one text value that callers read and replace, both
 * calls marked MULTICALL granularity and able to throw RemoteException.
 */
package org.seltarel.p2pcm;

import lannovo.annotation.Granularity;
import lannovo.annotation.LannovoRemoteInterface;
import lannovo.annotation.RemoteMethod;
import lannovo.exception.RemoteException;

@LannovoRemoteInterface
public interface Note extends ComponentInterface {
    @RemoteMethod(granularity = Granularity.MULTICALL)
    String read() throws RemoteException;

    @RemoteMethod(granularity = Granularity.MULTICALL)
    void write(String text) throws RemoteException;
}
