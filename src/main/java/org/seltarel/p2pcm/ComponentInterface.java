/*
 * Contract of every component: queryInterface, a synchronous multicall remote method returning the
 * object for a named interface, plus the activate and passivate hooks that ComponentControl calls.
 */
package org.seltarel.p2pcm;

import lannovo.ERemote;
import lannovo.annotation.Granularity;
import lannovo.annotation.RemoteMethod;
import lannovo.annotation.SynchronyType;

public interface ComponentInterface extends ERemote {

    @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
    public ComponentInterface queryInterface(String itf) throws InterfaceNotFoundException;

    public void activate() throws ActivationException;

    public void passivate() throws PassivationException;

}
