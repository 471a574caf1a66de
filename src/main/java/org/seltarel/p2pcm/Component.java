/*
 * Remote component base that keeps its persistent state in the registry under its class ID plus
 * "$Persistence", and is driven by a ComponentControl that calls activate and passivate. activate
 * starts a replica on the first node of the component's hop list. passivate saves any
 * StatefulReplica state, closes the object and stops its control, and loadState falls back to the
 * saved state. After deserialization readObject attaches a new control, and initComp asks the
 * component's factory for the instance named in its properties.
 */
package org.seltarel.p2pcm;

import lannovo.LannovoRemoteObject;
import lannovo.Registry;
import lannovo.StatefulReplica;
import lannovo.activation.ActivatorClient;
import lannovo.core.NodeHandle;
import lannovo.exception.RemoteException;
import lannovo.util.PriorityList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Properties;

public class Component extends LannovoRemoteObject {
    /**
     * Transient, so it is not serialized; readObject rebuilds it.
     */
    private transient ComponentControl lc = null;

    public Component() {
    }

    public Component(Properties env) throws RemoteException {
        super(env);
    }

    public void setLifeCycleManager(ComponentControl cc) {
        this.lc = cc;
    }

    public ComponentControl getLifeCycleManager() {
        return this.lc;
    }

    public void storePersistentState(Serializable obj) throws RemoteException {
        // The same label is built in all three persistence methods, so the state stored here is
        // the one loaded and deleted below; e.g. class ID "F$calc" gives "F$calc$Persistence".
        String persistenceLabel = getERef().getProperty("lannovo.classID") + "$Persistence";
        Registry.bindSer(persistenceLabel, obj);
    }

    public Serializable loadPersistentState() throws RemoteException {
        String persistenceLabel = getERef().getProperty("lannovo.classID") + "$Persistence";
        return Registry.lookupSer(persistenceLabel);
    }

    public void deletePersistentState() throws RemoteException {
        String persistenceLabel = getERef().getProperty("lannovo.classID") + "$Persistence";
        Registry.removeSer(persistenceLabel);
    }

    public void activate() throws ActivationException {
        System.out.println("Activating new instance for component " + this.uid);
        // A replica set of fewer than two nodes aborts activation with an exception.
        Collection c = this.conn.getReplicaSet(this.conn.getLocalNodeId(), 5);
        if (c.size() < 2) {
            throw new ActivationException("Unable to activate new object: unable to find enough nodes to replicate in!");
        } else {
            PriorityList pl = this.conn.getComponentHops(uid);
            // The head of the hop list is the replication target; when there is none, or it is
            // this node itself, activation ends silently.
            NodeHandle nh = (NodeHandle) pl.peak();
            if ((nh == null) || (nh.equals(this.conn.getLocalNodeHandle()))) {
                return;
            } else {
                ActivatorClient localActivator = this.conn.getActivator();
                // A replica already running on the target counts as a failure, so the caller gets
                // an exception instead of a duplicate activation.
                if (!localActivator.isAlreadyActive(nh, this.uid)) {
                    try {
                        System.out.println("Activating new object replica...");
                        localActivator.activate(nh, this);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                        throw new ActivationException("Unable to activate new object: activation exception!");
                    }
                } else {
                    throw new ActivationException("Unable to activate new object: all surrounding nodes have already an active object");
                }
            }
        }
    }

    public void passivate() throws PassivationException {
        System.out.println("Passivating component instance " + this.uid);
        try {
            // The state is stored first, so a later instance gets it back. A RemoteException from
            // storing or from close is reported as a PassivationException.
            if (this instanceof StatefulReplica) {
                storePersistentState(((StatefulReplica) this).getRemoteObjectState());
            }
            close();
            // A component built without a control (no setLifeCycleManager call) passivates without
            // cancelling any timers.
            if (this.lc != null) {
                this.lc.cancel();
            }
        } catch (RemoteException ex) {
            throw new PassivationException("Unable to passivate object: passivation exception!");
        }
    }

    // Falls back to the persisted state when the live state cannot be loaded
    @Override
    public Serializable loadState() {
        try{
            return super.loadState();
        }catch (RemoteException re) {
            try {
                return loadPersistentState();
            } catch (RemoteException e) {
                System.out.println("Unable to restore component's persistent state. Maybe it is the first time it is activated ?");
                // Null is returned when neither the live state nor the persisted state can be
                // read.
                return null;
            }
        }      
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Integer.MAX_VALUE for both limits makes the idle period about 24.8 days and the
        // invocation threshold unreachable, while the one-second memory check still runs; the cast
        // requires the subclass to implement ComponentInterface.
        this.lc = new ComponentControl((ComponentInterface) this, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void initComp() {
        try {
            super.init();
            ComponentFactory fac = null;

            try {
                // The URL, interface and instance properties read here are the ones
                // ComponentFactory writes into the object's properties before building or loading
                // it.
                fac = ComponentUtil.getComponentFactory(this.eref.getProperty("p2pcm.componentURL"));
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }

            try {
                fac.createInstance(this.eref.getProperty("p2pcm.interfaceName"), this.eref.getProperty("p2pcm.instanceName"));
            } catch (RemoteException ex) {
                // Failures are printed and swallowed, so initComp never reports an error to its
                // caller.
                ex.printStackTrace();
            } catch (InterfaceNotFoundException ex) {
                ex.printStackTrace();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
