/*
 * A portal component whose state is its name, its description and three keyed tables: participant
 * names to roles, resources, and portlet names to URLs. Constructors create empty tables or rely
 * on the base component's replica loading to fill the fields. getRemoteObjectState packs the five
 * fields into a positional list, and loadRemoteObjectState unpacks them in the same order, so the
 * two must change together. delete passivates the component before removing its persisted state,
 * and queryInterface hands out copies for the two interface names it accepts.
 */
package org.belrorix.jounin;

import lannovo.StatefulReplica;
import lannovo.annotation.DCMImplementation;
import lannovo.exception.RemoteException;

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
public class PortalImpl extends Component implements Portal, StatefulReplica {

    private static final long serialVersionUID = 564785653L;

    private String _name;
    private String _description;
    private Hashtable<String, Rol> _participants;
    private Hashtable<String, String> _resources;
    private Hashtable<String, String> _portlets;


    public PortalImpl() {
	}

    /**
     * No tables are created here, so every field is filled only by the saved state the load
     * restores.
     */
    public PortalImpl(Properties env) throws RemoteException {
        super(env);
		// Load last saved state
		super.loadReplicaState();
    }    

    public PortalImpl(Properties env, String name, String description) throws RemoteException {
        super(env);
		
		_name = name;
		_description = description;
		_resources = new Hashtable<String, String>();
		_participants = new Hashtable<String, Rol>();
		_portlets = new Hashtable<String, String>();

		// This runs after the empty tables are set up, so any state the load restores replaces
		// these fresh values.
		super.loadReplicaState();

		System.out.println("[Portal] - New portal (" + _name + ") " + " created.");
    }    

	public String getName() throws RemoteException { return _name; }
	public String getDescription() throws RemoteException { return _description; }
	public void setDescription(String description) throws RemoteException {
		_description = description;
	}

	public void addParticipant(String name, Rol rol) throws RemoteException {
		_participants.put(name, rol);
	}

	public void delParticipant(String name) throws RemoteException {
		_participants.remove(name);
	}

	public Collection getParticipants() throws RemoteException {
		// A copy of the names, which travels to the caller's node.
		return new ArrayList<String>(_participants.keySet());
	}

	/**
	 * Unknown names map to Rol.NONE instead of null, so callers can compare roles without a null
	 * check.
	 */
	public Rol getParticipantRol(String part) throws RemoteException {
		if(_participants.containsKey(part)) {
			return _participants.get(part);
		} else {
			return Rol.NONE;
		}
	}

	/**
	 * Removing and then putting acts like a plain put: a new name is added, and an existing name
	 * has its role replaced.
	 */
	public void setParticipantRol(String part, Rol rol) throws RemoteException {
		_participants.remove(part);
		_participants.put(part, rol);
	}

    /**
     * This searches values, not keys, so it is true if any portlet name maps to this URL, found by
     * scanning the whole table.
     */
    public boolean hasPortlet(String url) throws RemoteException {
		return _portlets.containsValue(url);
    }

    public void addPortlet(String name, String url) throws RemoteException {
		_portlets.put(name, url);
    }

    public void delPortlet(String name) throws RemoteException {
		_portlets.remove(name);
    }

    public String getPortletUrl(String name) throws RemoteException {
		return _portlets.get(name);
    }

    /**
     * The result is a snapshot of the portlet names, so later adds or deletes do not change it.
     */
    public Collection getPortlets() throws RemoteException {
		return new ArrayList<String>(_portlets.keySet());
    }

    /**
     * If passivation fails, the RemoteException is thrown before deletePersistentState runs, so
     * the stored state stays in place.
     */
    public void delete() throws RemoteException {
		try {
			passivate();
		} catch(PassivationException e) {
			throw new RemoteException("Failed while passivating component portal");
		}

		// Clean persistent stored state
		deletePersistentState();
    }    

    /**
     * For example, "org.belrorix.jounin.Portal" yields a copy cast to ComponentInterface. Any
     * other name, or a RemoteException from copy, surfaces as an InterfaceNotFoundException.
     */
    public ComponentInterface queryInterface(String interf)
		throws InterfaceNotFoundException {
		try {
			// Return interface if implemented
			if(interf.equals("org.seltarel.p2pcm.ComponentInterface") ||
			   interf.equals("org.belrorix.jounin.Portal")) {
				return (ComponentInterface) copy();
			} else {
				throw new InterfaceNotFoundException("Interface " + interf +
													 " not implemented.");
			}
		} catch(RemoteException re) {
			throw new InterfaceNotFoundException("Unable to query for interface " +
												 interf + ": " + re.getMessage());
		}
    }

    //**********************************************
    // StatefulReplica interface
	
    public void loadRemoteObjectState() throws RemoteException {
		// Indices 0 to 4 must match the order used by getRemoteObjectState, or the casts below
		// receive the wrong objects.
		ArrayList<Object> temp = (ArrayList<Object>) super.loadState();
		_name = (String) temp.get(0);
		_description = (String) temp.get(1);
		_participants = (Hashtable<String, Rol>) temp.get(2);
		_resources = (Hashtable<String, String>) temp.get(3);
		_portlets = (Hashtable<String, String>) temp.get(4);
		
		System.out.println("[Portal] - state loaded from network.");
    }

    /**
     * The tables go into the list as they are, not as copies, so the returned state shares them
     * with this object.
     */
    public Serializable getRemoteObjectState() {
		ArrayList<Object> temp = new ArrayList<Object>();

		temp.add(0, _name);
		temp.add(1, _description);
		temp.add(2, _participants);
		temp.add(3, _resources);
		temp.add(4, _portlets);

		return temp;
    }
	
}
