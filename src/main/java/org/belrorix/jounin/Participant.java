/*
 * Remote interface of a per-user component that holds a name, a password hash as an Id, a list of
 * portal names and one layout profile for each portlet and portal pair. Every method is a
 * synchronous multicall remote call. JouninImpl stores these components by name and PServlet reads
 * and writes their profiles.
 */
package org.belrorix.jounin;

import lannovo.annotation.LannovoRemoteInterface;
import lannovo.annotation.Granularity;
import lannovo.annotation.RemoteMethod;
import lannovo.annotation.SynchronyType;
import lannovo.core.Id;
import lannovo.exception.RemoteException;

import java.util.Collection;

import org.seltarel.p2pcm.ComponentInterface;

@LannovoRemoteInterface
public interface Participant extends ComponentInterface {
  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public String getName() throws RemoteException;

  /**
   * In ParticipantImpl this is the hash that HashGenerator made from the password, not the
   * password text.
   */
  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public Id getPassword() throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public Collection getPortals() throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void addPortal(String portal) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void delPortal(String portal) throws RemoteException;

  /**
   * In ParticipantImpl a missing profile is created and stored, so the result is never null.
   */
  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public ParticipantProfile getPortletProfile(String portlet, String portal) throws RemoteException;

  /**
   * Stores a profile that getPortletProfile gave and the caller changed: on another node the
   * caller holds a copy.
   */
  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void setPortletProfile(String portlet, String portal, ParticipantProfile profile) throws RemoteException;

  /**
   * In ParticipantImpl it passivates the component, then deletes its persistent state.
   */
  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void delete() throws RemoteException; 

}
