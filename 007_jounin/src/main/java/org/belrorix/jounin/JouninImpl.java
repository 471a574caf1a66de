package org.belrorix.jounin;

import lannovo.StatefulReplica;
import lannovo.annotation.DCMImplementation;
import lannovo.exception.RemoteException;

import java.io.Serializable;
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
    //variables
	private static final long serialVersionUID = 872348753L;

	private Hashtable<String, Participant> participants;
    private Hashtable<String, Portal> portals;
    private Hashtable<String, Long> lastVisitors;

    /**
     * Leaves all three tables null.
     */
    public JouninImpl() {
    }

    //constructors
    public JouninImpl(Properties env) throws RemoteException {
        super(env);
        // Tables are created before loadReplicaState so they exist even when no saved state
        // replaces them.
        participants = new Hashtable<String, Participant>();
        portals = new Hashtable<String, Portal>();
        lastVisitors = new Hashtable<String, Long>();
        super.loadReplicaState();
    }

    //methods
    public Participant getParticipant(String user) throws RemoteException {
        // Unknown users give null, and no check is made.
        Participant part = participants.get(user);
        //comprovem que respongui
        if (part != null) {
            // Calls getName to check the remote reference still answers; on any failure a fresh
            // Participant with an empty password is returned instead.
            try {
                part.getName();
            } catch (Exception e) {
                part = createParticipant(user, "");
            }
        }
        return part;
    }

    public static Participant createParticipant(String user, String pass) throws RemoteException {
        //cridem la factoria del component per que ens faci la instancia de Participant
        System.out.println("Creating Participant component");
        ParticipantFactory fac;
        try {
            // Casting through Object lets the compiler accept a cast between otherwise unrelated
            // types.
            fac = (ParticipantFactory) (Object) ComponentUtil.getComponentFactory("p2p://participant-component.urv.net");
        } catch (Exception e) {
            throw new RemoteException("Component factory p2p://participant-component.urv.net not found.");
        }
        System.out.println("I've the factory !");
        Participant part=null;
        try {
            // The user is both the instance name and the first constructor argument; any failure
            // becomes a RemoteException without the cause.
            part = (Participant) (Object) fac.createInstance("org.belrorix.jounin.Participant", user, new Object[]{user, pass});
        } catch (Exception e) {
            throw new RemoteException("Can not create instance org.belrorix.jounin.Participant");
        }
        System.out.println("We get the participant");
        return part;
    }
    
    public void addParticipant(Participant part) throws RemoteException {
    	// Keyed by getName(); an existing entry with the same name is kept, not replaced.
    	if(!participants.containsKey(part.getName())){
    		participants.put(part.getName(), part);
    	}
    }
    
    public void deleteParticipant(String user) throws RemoteException {
        Participant p = participants.get(user);
        // The user must be registered. The remote delete runs first, so if it throws, the entry
        // stays in the table.
        p.delete();
        participants.remove(user);
    }

    public boolean existsParticipant(String user) throws RemoteException {
        return participants.containsKey(user);
    }

    public Portal getPortal(String name) throws RemoteException {
        Portal port = portals.get(name);
        if (port != null){
            // Same liveness check as getParticipant; an unreachable portal is recreated with an
            // empty description.
            try{
                port.getName();
            }catch(Exception e){
                port = createPortal(name, "");
            }
        }
        return port;
    }

    public static Portal createPortal(String name, String desc) throws RemoteException {
        //cridem la factoria del component per que ens faci la instancia de Portal
        System.out.println("Creating Portal component");
        PortalFactory fac;
        try {
            fac = (PortalFactory) (Object) ComponentUtil.getComponentFactory("p2p://portal-component.urv.net");
        } catch (Exception e) {
            throw new RemoteException("Component factory p2p://portal-component.urv.net not found.");
        }
        System.out.println("I've the factory !");
        Portal port;
        try {
            port = (Portal) (Object) fac.createInstance("org.belrorix.jounin.Portal", name, new Object[]{name, desc});
        } catch (Exception e) {
            throw new RemoteException("Can not create instance org.belrorix.jounin.Portal");
        }
        return port;
    }
    
    public void addPortal(Portal port) throws RemoteException {
    	System.out.println("We get the participant");
    	if(!portals.containsKey(port.getName())) {
        	portals.put(port.getName(), port);
        }
    }

    public void deletePortal(String name) throws RemoteException {
    	// The portal must be registered. It is deleted remotely before its table entry is removed.
    	Portal p = portals.get(name);
    	p.delete();
        portals.remove(name);
    }

    public boolean existsPortal(String name) throws RemoteException {
        return portals.containsKey(name);
    }

    //aixo es per a la relacio last visitors
    public void loginParticipant(String name) throws RemoteException {
        // put overwrites, so each name keeps only its latest login time.
        lastVisitors.put(name, Calendar.getInstance().getTimeInMillis());
    } 
    private class CompareLastVisits implements Comparator<Map.Entry<String, Long>> {

        public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
            return o1.getValue().compareTo(o2.getValue());
        }

    }

    //retorna les ultimes visites, de la mes recent a la mes antiga
    public ArrayList getLastVisitors() throws RemoteException {
        Set<Map.Entry<String, Long>> set = lastVisitors.entrySet();
        ArrayList<Map.Entry<String, Long>> keys = new ArrayList<Map.Entry<String, Long>>();
        keys.addAll(set);
        CompareLastVisits comp = new CompareLastVisits();
        // Sorts oldest first; the reverse below turns it into newest first.
        Collections.sort(keys, comp);
        Collections.reverse(keys);
        if (keys.size() > 10){
            // Walks backward so each removal leaves the indices still to visit unshifted.
            for (int i = keys.size()-1; i>10; i--){
                keys.remove(i);
            }
        }
        return keys;
    }
    
    public ComponentInterface queryInterface(java.lang.String interf) throws InterfaceNotFoundException {

        try {
            if (interf.equals("org.seltarel.p2pcm.ComponentInterface") || interf.equals("org.belrorix.jounin.Jounin")) {
                // Both supported names return a copy; a failed copy is reported as
                // InterfaceNotFoundException.
                return (ComponentInterface) copy();
            }
            else {
                throw new InterfaceNotFoundException("Interface " + interf + " not implemented.");
            }
        }
        catch (RemoteException re) {
            throw new InterfaceNotFoundException("Unable to query for interface " + interf + ": " + re.getMessage());
        }
    }
    
    
	public void loadRemoteObjectState() throws RemoteException {
		// Slot order 0 participants, 1 portals, 2 lastVisitors must match getRemoteObjectState
		// exactly.
		ArrayList temp = (ArrayList)super.loadState();
		participants= (Hashtable<String, Participant>) temp.get(0);
		portals = (Hashtable<String, Portal>)temp.get(1);
		lastVisitors = (Hashtable<String, Long>)temp.get(2);
	}

	public Serializable getRemoteObjectState() {
		// Positional layout read back by loadRemoteObjectState; reorder both together.
		ArrayList temp= new ArrayList();
		temp.add(0, participants);
		temp.add(1, portals);
		temp.add(2, lastVisitors);
		return temp;
	}
}
