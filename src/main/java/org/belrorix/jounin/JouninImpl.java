/*
 * Keeps the registry in three hashtables: participant references by user name, portal references
 * by name, and last login time by name. getParticipant and getPortal probe a stored reference with
 * getName and, when that fails, rebuild it through the static create methods, which look up a
 * component factory and ask it for an instance. loadRemoteObjectState and getRemoteObjectState
 * pass the tables as a three-element list in the order participants, portals, visitors, so both
 * must change together.
 */
package org.belrorix.jounin;

import lannovo.StatefulReplica;
import lannovo.annotation.DCMImplementation;
import lannovo.exception.RemoteException;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.seltarel.p2pcm.Component;
import org.seltarel.p2pcm.ComponentInterface;
import org.seltarel.p2pcm.ComponentUtil;
import org.seltarel.p2pcm.InterfaceNotFoundException;

@DCMImplementation
public class JouninImpl extends Component implements Jounin, StatefulReplica {

  private static final long serialVersionUID = 872348753L;
  
  /**
   * Table of participants
   */
  private Hashtable<String, Participant> participants;
  /**
   * Table of portals
   */
  private Hashtable<String, Portal> portals;
  
  /**
   * Name to the epoch millisecond time of its latest loginParticipant call; a later login
   * overwrites the value.
   */
  private Hashtable<String, Long> lastVisitors;

  /**
   * Leaves all three tables null until loadRemoteObjectState assigns them.
   */
  public JouninImpl() {
	// nothing to do
  }

  public JouninImpl(Properties env) throws RemoteException {
	super(env);
	participants = new Hashtable<String, Participant>();
	portals = new Hashtable<String, Portal>();
	lastVisitors = new Hashtable<String, Long>();
	super.loadReplicaState();
  }

  /**
   * Returns null for an unknown user; nothing is created in that case.
   */
  public Participant getParticipant(String user) throws RemoteException {
	  Participant part = participants.get(user);
	  if (part != null) {
		  // The getName call only probes whether the stored remote reference still answers. If it
		  // fails, the participant is made again (its stored state, if any, replaces the empty
		  // password) and takes the old entry's place.
		  try {
			  part.getName();
		  } catch (Exception e) { 
			  part = JouninImpl.createParticipant(user, "");
			  participants.put(user, part);
		  }
	  }
	  return part;
  }

  /**
   * Asks the participant factory for an instance with the user name given twice and the password;
   * failing to find the factory or to create the instance is rethrown as a RemoteException with a
   * fixed message. The result is not stored here; the caller puts it in the table.
   */
  public static Participant createParticipant(String user, String pass)
		throws RemoteException {
	  System.out.println("Creating Participant component");

	  ParticipantFactory fac;
	  try {
		  fac = (ParticipantFactory) ComponentUtil.getComponentFactory("p2p://participant-component.urv.net");
	  } catch (Exception e) {
		  throw new RemoteException("Component factory p2p://participant-component.urv.net not found.");
	  }
	  System.out.println("I've the factory !");
	  Participant part;
	  try {
		  part = (Participant) fac.createInstance("org.belrorix.jounin.Participant", user, user, pass);
	  } catch (Exception e) {
		  throw new RemoteException("Can not create instance org.belrorix.jounin.Participant");
	  }
	  System.out.println("We get the participant");
	  return part;
  }

  /**
   * Keys by part.getName(), a remote call made twice; an entry already under that name is kept, so
   * a second component with the same name leaves the first in place.
   */
  public void addParticipant(Participant part) throws RemoteException {
	if (! participants.containsKey(part.getName())) {
		participants.put(part.getName(), part);
	}
  }
  
  /**
   * delete runs before the entry is removed, so if it throws the entry stays.
   */
  public void deleteParticipant(String user) throws RemoteException {
	Participant p = participants.get(user);
	p.delete();
	participants.remove(user);
  }

  
  public boolean existsParticipant(String user) throws RemoteException {
	  return participants.containsKey(user);
  }

  /**
   * Same steps as getParticipant; a rebuilt portal gets an empty description.
   */
  public Portal getPortal(String name) throws RemoteException {
	  Portal port = portals.get(name);
	  if (port != null) {
		  try {
			  port.getName();
		  } catch (Exception e) { 
			  port = JouninImpl.createPortal(name, "");
			  portals.put(name, port);
		  }
	  }
	  return port;
  }
  
  /**
   * Same steps as createParticipant with the portal factory, passing the name twice and the
   * description.
   */
  public static Portal createPortal(String name, String desc)
	throws RemoteException {
	System.out.println("Creating Portal component");

	PortalFactory fac;
	try {
	  fac = (PortalFactory) ComponentUtil.getComponentFactory("p2p://portal-component.urv.net");
	} catch (Exception e) {
	  throw new RemoteException("Component factory p2p://portal-component.urv.net not found.");
	}
	System.out.println("I've the factory !");

	try {
	  return (Portal) fac.createInstance("org.belrorix.jounin.Portal", name, name, desc);
	} catch (Exception e) {
	  throw new RemoteException("Can not create instance org.belrorix.jounin.Portal");
	}

  }

  /**
   * Keeps the first portal stored under a name, as addParticipant does.
   */
  public void addPortal(Portal port) throws RemoteException {
	System.out.println("We get the participant");
	if (! portals.containsKey(port.getName())) {
	  portals.put(port.getName(), port);
	}
  }

  public void deletePortal(String name) throws RemoteException {
	Portal p = portals.get(name);
	p.delete();
	portals.remove(name);
  }
  
  public boolean existsPortal(String name) throws RemoteException {
	  return portals.containsKey(name);
  }
  
  /**
   * The name is not checked against the participant table, so any string gets an entry.
   */
  public void loginParticipant(String name) throws RemoteException {
	  lastVisitors.put(name,
			  Calendar.getInstance().getTimeInMillis());
  }
  
  /**
   * Orders entries by ascending login time through Long.compareTo.
   */
  private class CompareLastVisits implements Comparator<Map.Entry<String, Long>> {
      public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
          return o1.getValue().compareTo(o2.getValue());
      }
  }
  
  /**
   * Sorting ascending and then reversing gives newest first: times 5, 9, 7 sort to 5, 7, 9 and
   * reverse to 9, 7, 5.
   */
  public ArrayList getLastVisitors() throws RemoteException {
	  Set<Map.Entry<String,Long>> set = lastVisitors.entrySet();
	  ArrayList<Map.Entry<String, Long>> visits = new ArrayList<Map.Entry<String, Long>>();
	  // Copies of the entries, which travel to the caller's node.
	  set.forEach(e -> visits.add(new AbstractMap.SimpleEntry<String, Long>(e)));
	  CompareLastVisits comp = new CompareLastVisits();
	  Collections.sort(visits, comp);
	  Collections.reverse(visits);
	  // Only the 10 newest remain: with 15 entries it removes indices 14 to 10 and keeps 0 to 9.
	  if (visits.size() > 10) {
		  for (int i = visits.size() - 1; i >= 10; i--) {
			  visits.remove(i);
		  }
	  }
	  return visits;
  }
  
  /**
   * Only the two listed names are accepted and answered with copy(); a RemoteException from copy
   * becomes an InterfaceNotFoundException that carries its message.
   */
  public ComponentInterface queryInterface(String interf) throws InterfaceNotFoundException {
	  try {
		  if (interf.equals("org.seltarel.p2pcm.ComponentInterface") ||
				  interf.equals("org.belrorix.jounin.Jounin")) {
			  return (ComponentInterface) copy();
		  } else {
			  throw new InterfaceNotFoundException("Interface " + interf + " not implemented.");
		  }
	  } catch (RemoteException re) {
		  throw new InterfaceNotFoundException("Unable to query for interface " + interf + ": " + re.getMessage());
	  }
  }

  /**
   * The unchecked casts rely on the list layout written by getRemoteObjectState.
   */
  public void loadRemoteObjectState() throws RemoteException {
	  ArrayList<Object> temp = (ArrayList<Object>) super.loadState();
	  this.participants = (Hashtable<String, Participant>) temp.get(0);
	  this.portals = (Hashtable<String, Portal>) temp.get(1);
	  this.lastVisitors = (Hashtable<String, Long>) temp.get(2);
  }

  /**
   * The list is new, but it holds the live tables themselves, not copies of them.
   */
  public Serializable getRemoteObjectState() {
	  ArrayList<Object> temp = new ArrayList<Object>();
	  temp.add(0, participants);
	  temp.add(1, portals);
	  temp.add(2, lastVisitors);
	  return temp;
  }

}
