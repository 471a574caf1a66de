/*
 * Creates or locates component instances from a metadata table and the registry connection
 * properties. createInstance names the instance. Unless a replica is requested, getComponentStub
 * then asks the network through checkAlreadyActiveInstance whether that instance is running: it
 * sends an anycall on its own session and polls the results table, which eventArrived fills with
 * replies. A running instance is reached through a stub loaded from the metadata. Otherwise
 * instantiateComponent builds the implementation class reflectively and createInstance attaches a
 * ComponentControl. Both paths return queryInterface for the requested interface.
 */
package org.seltarel.p2pcm;

import lannovo.ERemote;
import lannovo.Registry;
import lannovo.Session;
import lannovo.SessionFactory;
import lannovo.exception.RemoteException;
import lannovo.exception.SessionException;
import lannovo.exception.UnmatchedAnycallMethodException;
import lannovo.listener.RemoteEventListener;
import lannovo.registry.FileRegistry;
import lannovo.util.BusClassLoader;

import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public abstract class ComponentFactory implements RemoteEventListener {

    private String componentURL = "";
    private Properties generalProps = new Properties();

    /**
     * Component metadata, read from the registry under componentURL or cloned from given
     * properties; it must hold "url" and "implementationName".
     */
    private Hashtable metadata = new Hashtable();
    /**
     * Replies keyed by OBJECT plus TIMESTAMP; checkAlreadyActiveInstance removes each entry it
     * reads.
     */
    private Hashtable<String, Object> results = new Hashtable();
    private String configFile = "lannovo-config.xml";

    public ComponentFactory() {
    }

    /**
     * When not yet connected, the connection is first opened from lannovo-config.xml in the
     * working directory; the metadata is then fetched from the registry.
     */
    public ComponentFactory(String componentURL) throws RemoteException {
        this.componentURL = componentURL;
        //general properties
        if (!Registry.isConnected()) {
            try (FileInputStream is = new FileInputStream("lannovo-config.xml")) {
                generalProps.loadFromXML(is);
            } catch (Exception e) {
                throw new RemoteException("Unable to establish connection. Properties file is missing.");
            }
            Registry.loadRegistry("lannovo-config.xml");
            metadata = (Hashtable) Registry.lookupSer(componentURL);
        } else {

            generalProps = Registry.getConnectionProperties();

            //componentURL and metadata
            metadata = (Hashtable) Registry.lookupSer(componentURL);
        }
    }

    public ComponentFactory(Properties props, String configFile) throws RemoteException {
        // The given properties become the metadata directly and componentURL stays empty, so no
        // registry lookup of metadata happens while metadata is non-null.
        this.metadata = (Properties) props.clone();
        this.configFile = configFile;

        //general properties
        if (!Registry.isConnected()) {
            try (FileInputStream is = new FileInputStream(configFile)) {
                generalProps.loadFromXML(is);
            } catch (Exception e) {
                throw new RemoteException("Unable to establish connection. Properties file is missing.");
            }
            Registry.loadRegistry(configFile);
        } else {
            generalProps = Registry.getConnectionProperties(); 
        }
    }

    public ComponentInterface createInstance(String interf, String instance) throws InterfaceNotFoundException, RemoteException {
        return createInstance(false, interf, instance, (Object[]) null);
    }

    public ComponentInterface createInstance(String interf, String instance, Object... args) throws InterfaceNotFoundException, RemoteException {
        return createInstance(false, interf, instance, args);
    }

    public ComponentInterface createInstance(boolean replicated, String interf, String inst, Object... args) throws InterfaceNotFoundException, RemoteException {
        String instance = inst;
        // Names without "$" are qualified with the factory's class name, e.g. factory class a.B
        // and "calc" give "a.B$calc"; names holding "$" are used as given.
        if (!inst.contains("$")) {
            instance = this.getClass().getName() + "$" + inst;
        }

        ComponentInterface stub = null;
        // A replicated request skips the lookup and always builds a new local instance.
        if (!replicated) {
            stub = (ComponentInterface) getComponentStub(interf, instance);
        }

        if (stub != null) {
            return  stub.queryInterface(interf);
        } else {
            try {
                Component comp = (Component) instantiateComponent(instance, interf, args);
                int activationThreshold = 10;   //maximum number of invocations before a new replica is activated
                // Ten calls within the one-second window trigger a replica; 600000 ms is ten
                // minutes without calls before passivation.
                int passivationThreshold = 600000; //maximum time the component will be allowed to be inactive,
                // after this period of time, the component will be passivated

                ComponentControl cc = new ComponentControl((ComponentInterface) comp, passivationThreshold, activationThreshold);
                comp.setLifeCycleManager(cc);
                return ((ComponentInterface) comp).queryInterface(interf);

            } catch (Exception e) {
                e.printStackTrace();
                throw new InterfaceNotFoundException("Unexpected exception!");
            }
        }
    }

    public String getComponentURL() {
        return this.componentURL;
    }

    public Hashtable getComponentMetadata() {
        return this.metadata;
    }

    private ERemote getComponentStub(String interf, String instance) throws InterfaceNotFoundException, RemoteException {
        Hashtable<String, String> p;
        if (this.metadata == null) {
            p = (Hashtable) Registry.lookupSer(this.componentURL);
            // Working on a clone keeps the per-instance keys below out of the shared metadata.
            this.metadata = (Hashtable) p.clone();
        } else {
            p = (Hashtable) this.metadata.clone();
        }

        // The class ID must be set before the probe, which addresses its anycall and its reply
        // subscription by it.
        p.put("lannovo.classID", instance);
        boolean instanceLoaded = this.checkAlreadyActiveInstance(p);

        if (instanceLoaded) {
            // Hashtable rejects null values, so each connection property and the metadata entries
            // "url" and "implementationName" must be present for the stub to be built.
            p.put("lannovo.sessionClass", (String) generalProps.get("lannovo.sessionClass"));
            p.put("lannovo.host", (String) generalProps.get("lannovo.host"));
            p.put("lannovo.port", (String) generalProps.get("lannovo.port"));
            p.put("lannovo.protocol", (String) generalProps.get("lannovo.protocol"));
            p.put("p2pcm.componentURL", p.get("url"));
            p.put("lannovo.className", p.get("implementationName"));
            p.put("p2pcm.interfaceName", interf);
            p.put("p2pcm.instanceName", instance);

            Properties prop = new Properties();
            prop.putAll(p);
            return FileRegistry.loadERef(prop);
        }
        // Null means no active instance, which makes createInstance build one locally.
        return null;
    }
    
    private ERemote instantiateComponent(String instance, String interf) throws ComponentInitializationException{
        // Passes no constructor arguments, so only a constructor taking Properties is looked up.
        return instantiateComponent(instance,interf,(Object[])null);
    }
    
    private ERemote instantiateComponent(String instance, String interf, Object... params) throws ComponentInitializationException {
        try {
            Hashtable p;
            if (this.metadata == null) {
                p = (Hashtable) Registry.lookupSer(this.componentURL);
                this.metadata = (Hashtable) p.clone();
            } else {
                p = (Hashtable) this.metadata.clone();
            }

            Class[] cl;
            Object[] objs;

            // The constructor is looked up by the exact runtime classes with Properties first,
            // e.g. args ("x", 3) need a constructor (Properties, String, Integer); a null argument
            // cannot be matched, since its class is read.
            if(params != null){
                cl = new Class[params.length + 1];
                objs = new Object[params.length + 1];
                objs[0] = generalProps;
                cl[0] = Properties.class;
                for(int i = 0; i < params.length; i++){
                    cl[i+1] = params[i].getClass();
                    objs[i+1] = params[i];
                }
            }else{
                cl = new Class[1];
                cl[0] = Properties.class;
                objs = new Object[1];
                objs[0] = generalProps;

            }

            // These keys are written into the shared generalProps before loading, so the loader
            // and the new instance see them and Component.initComp can read them back; each call
            // overwrites the previous call's values.
            generalProps.put("lannovo.className", p.get("implementationName"));
            generalProps.put("lannovo.classID", instance);
            generalProps.put("p2pcm.componentURL", p.get("url"));
            generalProps.put("p2pcm.interfaceName", interf);
            generalProps.put("p2pcm.instanceName", instance);

            BusClassLoader loader = new BusClassLoader(generalProps);
            Class theClass = loader.loadClass((String) p.get("implementationName"));
            // The loader is closed after the class is loaded and before the constructor runs.
            loader.close();
            return (ERemote) theClass.getConstructor(cl).newInstance(objs);

        } catch (Exception e) {
            // For a constructor that threw, its own exception is printed instead of the reflection
            // wrapper.
            if (e instanceof InvocationTargetException) {
                ((InvocationTargetException) e).getTargetException().printStackTrace();
            } else {
                e.printStackTrace();
            }

            throw new ComponentInitializationException(e.getMessage());
        }
    }

    public void eventArrived(Hashtable evt) {
        // The key joins the reply's OBJECT and TIMESTAMP, so with OBJECT "X:RESULT" and TIMESTAMP
        // "123" the probe for instance X finds it under "X:RESULT123".
        results.put((String) evt.get("OBJECT") + (String) evt.get("TIMESTAMP"), evt.get("object"));
    }

    /**
     * Returns true only when the table holds a non-null value under tstamp; an empty table gives
     * false.
     */
    private synchronized boolean contains(Hashtable results, String tstamp) {
        Iterator<String> i = results.keySet().iterator();
        while (i.hasNext()) {
            i.next();
            if (results.get(tstamp) != null) {
                return true;
            }
        }
        return false;
    }

    public Hashtable anycallEventArrived(Hashtable evt) throws UnmatchedAnycallMethodException {
        // The factory answers no anycall: every incoming method is reported as unmatched.
        throw new UnmatchedAnycallMethodException((String) evt.get("METHOD"));
    }

    private boolean checkAlreadyActiveInstance(Hashtable p) {
        int retries;
        // RETRIES, when present, must be an Integer; without it one attempt is made.
        if (this.metadata.get("RETRIES") != null) {
            retries = (Integer) this.metadata.get("RETRIES");
        } else {
            retries = 1;
        }

        String method = "getRemoteObjectState";

        try {
            // A one-second pause precedes every probe; an interruption is ignored.
            Thread.sleep(1000);
        } catch (Exception e) {
        }

        //Abro una sesion fuera del contexto del activador
        Session s = null;
        int timeout = 0;

        try {
            s = SessionFactory.createSession(configFile);
            Hashtable evt = new Hashtable();
            evt.put("OBJECT", p.get("lannovo.classID") + ":RESULT");

            // Subscribing before the anycall is sent means a fast reply cannot be missed.
            s.subscribe(this, evt);
            // One timestamp serves all retransmissions, so a late reply to an earlier attempt
            // still matches.
            String tstamp = "" + System.currentTimeMillis();

            evt.put("TYPE", "DISPATCH");
            evt.put("METHOD", method);
            evt.put("GET_COMPONENT_INSTANCE", new Boolean(true));
            evt.put("SOURCE_NHANDLE", s.getLocalNodeHandle());
            evt.put("object", new Vector());
            evt.put("TIMESTAMP", tstamp);
            evt.put("OBJECT", p.get("lannovo.classID"));
            // Example with RETRIES 3 and no replies: three anycalls, each waited on for up to 1800
            // steps of 30 ms (about 54 seconds), printing "retransmissions... 1 2" before
            // returning false.
            for (int retransmission = 0; retransmission < retries; retransmission++) {
                if (retransmission == 1) {
                    System.out.print("[ComponentFactory] - Component location retransmissions... ");
                }

                if (retransmission != 0) {
                    System.out.print(retransmission + " ");
                }                

                s.anycall(evt);

                timeout = 0;
                while (!contains(results, p.get("lannovo.classID") + ":RESULT" + tstamp) && timeout < 1800) {
                    try {
                        Thread.sleep(30);  //30 milliseconds per wait step
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    timeout++;
                }
                // Si obtuvo la respuesta, sale del loop
                if (timeout == 1800) {
                    // Retransmitir solo en caso de perdida de mensajes por falta de respuesta. 
                    // No retransmitir si se sabe que no se va a poder resolver la invocacion.
                } else {
                    break;
                }
            }
            // A timeout or an exception reply means not active. A reply is removed from the table,
            // and a Boolean one is returned.
            if (timeout == 1800) {
                return false; //Time out, instance not found 
            } else if (results.get(p.get("lannovo.classID") + ":RESULT" + tstamp) instanceof Exception) {
                results.remove(p.get("lannovo.classID") + ":RESULT" + tstamp);
                return false;
            } else {
                return (Boolean) results.remove(p.get("lannovo.classID") + ":RESULT" + tstamp);
            }

        } catch (SessionException ex) {
            // A session that cannot be created or used counts as no active instance.
            return false;
        } finally {
            // The factory stops listening for replies once the lookup is over.
            if (s != null) {
                Hashtable evt = new Hashtable();
                evt.put("OBJECT", p.get("lannovo.classID") + ":RESULT");
                s.unsubscribe(this, evt);
            }
        }
    }
}
