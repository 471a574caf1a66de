/*
 * Implements a participant: its name, password hash, portal names and portlet profiles. Only the
 * three-argument constructor sets the name and hash and creates empty collections before
 * super.loadReplicaState(); the env-only one leaves every field null. getRemoteObjectState hands
 * the four fields to the framework as a list and loadRemoteObjectState reads them back by the same
 * indices 0 to 3, so both must change together.
 */
package org.belrorix.jounin;

import lannovo.StatefulReplica;
import lannovo.annotation.DCMImplementation;
import lannovo.core.Id;
import lannovo.exception.RemoteException;
import lannovo.util.pastry.HashGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;

import org.seltarel.p2pcm.Component;
import org.seltarel.p2pcm.ComponentInterface;
import org.seltarel.p2pcm.InterfaceNotFoundException;
import org.seltarel.p2pcm.PassivationException;

@DCMImplementation
public class ParticipantImpl extends Component implements Participant,
		StatefulReplica {

	private static final long serialVersionUID = 345702345L;

	private String _name;
	/**
	 * Set only from HashGenerator.generateHash or from loaded state; the password text itself is
	 * never kept.
	 */
	private Id _pass;
	private ArrayList<String> _portals;
	/**
	 * Profiles keyed by profileKey(portlet, portal).
	 */
	private Hashtable<String, ParticipantProfile> _profiles;

	public ParticipantImpl() {
		// nothing to do
	}

	public ParticipantImpl(Properties env) throws RemoteException {
		super(env);
		super.loadReplicaState();
	}

	public ParticipantImpl(Properties env, String username, String pass)
			throws RemoteException {
		super(env);
		_name = username;
		// JouninImpl passes an empty password here when it rebuilds a participant.
		_pass = HashGenerator.generateHash(pass);
		_portals = new ArrayList<String>();
		_profiles = new Hashtable<String, ParticipantProfile>();
		super.loadReplicaState();
	}

	public ParticipantProfile getPortletProfile(String portlet, String portal)
			throws RemoteException {
		// Storing the new profile means later calls on this node get the same object.
		String key = profileKey(portlet, portal);
		ParticipantProfile profile = _profiles.get(key);
		if (profile == null) {
			profile = new ParticipantProfile(key);
			_profiles.put(key, profile);
		}
		return profile;
	}

	public void setPortletProfile(String portlet, String portal, ParticipantProfile profile)
			throws RemoteException {
		// Replaces whatever profile is stored under the key.
		_profiles.put(profileKey(portlet, portal), profile);
	}

	/**
	 * The key leads with the portlet name's length, so ("ab", "c") and ("a", "bc") get the keys
	 * "2:abc" and "1:abc" and profiles of their own.
	 */
	private static String profileKey(String portlet, String portal) {
		return portlet.length() + ":" + portlet + portal;
	}

	/**
	 * If passivation fails, a RemoteException is thrown and the persistent state is not deleted.
	 */
	public void delete() throws RemoteException {
		try {
			passivate();
		} catch (PassivationException e) {
			throw new RemoteException(
					"Failed while passivating component portal");
		}
		deletePersistentState();
	}

	public String getName() throws RemoteException {
		return _name;
	}

	public Id getPassword() throws RemoteException {
		return _pass;
	}

	public Collection getPortals() throws RemoteException {
		return _portals;
	}

	public void addPortal(String portal) throws RemoteException {
		// The contains check keeps the list free of duplicates; delPortal removes one match and
		// does nothing when the name is absent.
		if (!_portals.contains(portal)) {
			_portals.add(portal);
		}
	}

	public void delPortal(String portal) throws RemoteException {
		_portals.remove(portal);
	}

  /**
   * Same rule as JouninImpl.queryInterface, with the Participant interface name.
   */
  public ComponentInterface queryInterface(String interf) throws InterfaceNotFoundException {
	  try {
		  if (interf.equals("org.seltarel.p2pcm.ComponentInterface") ||
				  interf.equals("org.belrorix.jounin.Participant")) {
			  return (ComponentInterface) copy();
		  } else {
			  throw new InterfaceNotFoundException("Interface " + interf + " not implemented.");
		  }
	  } catch (RemoteException re) {
		  throw new InterfaceNotFoundException("Unable to query for interface " + interf + ": " + re.getMessage());
	  }
  }

	public void loadRemoteObjectState() throws RemoteException {
		ArrayList<Object> temp = (ArrayList<Object>) super.loadState();
		this._name = (String) temp.get(0);
		this._pass = (Id) temp.get(1);
		this._portals = (ArrayList<String>) temp.get(2);
		this._profiles = (Hashtable<String, ParticipantProfile>) temp.get(3);
		System.out.println("[Participant] - state loaded from network.");
	}

	public Serializable getRemoteObjectState() {
		ArrayList<Object> temp = new ArrayList<Object>();
		temp.add(0, _name);
		temp.add(1, _pass);
		temp.add(2, _portals);
		temp.add(3, _profiles);
		return temp;
	}

}
