/*
 * Remote interface of a portal component: a name, an editable description, participant names each
 * with a Rol, and named portlets with URLs. Every method is a synchronous multicall remote call.
 * JouninImpl creates portals through PortalFactory with a name and description, checks a stored
 * one with getName and calls delete before dropping its entry. PServlet passes getName into each
 * participant's profile key.
 */
package org.belrorix.jounin;

import lannovo.annotation.LannovoRemoteInterface;
import lannovo.annotation.Granularity;
import lannovo.annotation.RemoteMethod;
import lannovo.annotation.SynchronyType;
import lannovo.exception.RemoteException;

import java.util.Collection;

import org.seltarel.p2pcm.ComponentInterface;

@LannovoRemoteInterface
public interface Portal extends ComponentInterface {
    
  /**
   * Values given to addParticipant and setParticipantRol and returned by getParticipantRol.
   */
  public static enum Rol {
    ADMIN, USER, NONE
  };

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public String getName() throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public String getDescription() throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void setDescription(String desc) throws RemoteException;

  /**
   * The parameter named admin takes any of the three Rol values.
   */
  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void addParticipant(String participant, Portal.Rol admin) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void delParticipant(String participant) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public Collection getParticipants() throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public Portal.Rol getParticipantRol(String participant) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void setParticipantRol(String participant, Portal.Rol admin) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public String getPortletUrl(String portlet) throws RemoteException;

  /**
   * Takes a parameter named url, while getPortletUrl, addPortlet and delPortlet take a portlet
   * name.
   */
  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public boolean hasPortlet(String url) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void addPortlet(String portlet, String url) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void delPortlet(String portlet) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public Collection getPortlets() throws RemoteException;

  /**
   * JouninImpl.deletePortal calls this before removing the portal from its table.
   */
  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void delete() throws RemoteException; 

}
