/*
 * Declares the remote interface of the registry that maps user names to Participant components and
 * portal names to Portal components, and records when each name logged in. Every method is a
 * synchronous multicall remote call that can throw RemoteException. JouninImpl implements it, and
 * PServlet obtains it through JouninFactory and shares one reference in the servlet context.
 */
package org.belrorix.jounin;

import lannovo.annotation.LannovoRemoteInterface;
import lannovo.annotation.Granularity;
import lannovo.annotation.RemoteMethod;
import lannovo.annotation.SynchronyType;
import lannovo.exception.RemoteException;

import java.util.ArrayList;

import org.seltarel.p2pcm.ComponentInterface;

@LannovoRemoteInterface
public interface Jounin extends ComponentInterface {

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public Participant getParticipant(String user) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void addParticipant(Participant part) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public boolean existsParticipant(String user) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void deleteParticipant(String user) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public Portal getPortal(String name) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void addPortal(Portal port) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void deletePortal(String name) throws RemoteException;

  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public boolean existsPortal(String name) throws RemoteException;

  /**
   * In JouninImpl the current time in milliseconds is stored under the name, replacing any earlier
   * login of the same name.
   */
  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public void loginParticipant(String part) throws RemoteException;

  /**
   * In JouninImpl the raw list holds name-to-milliseconds entries, newest first, at most 10.
   */
  @RemoteMethod(granularity = Granularity.MULTICALL, type = SynchronyType.SYNCHRONOUS)
  public ArrayList getLastVisitors() throws RemoteException;

}
