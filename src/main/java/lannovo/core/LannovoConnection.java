package lannovo.core;

import lannovo.ERemote;
import lannovo.Registry;
import lannovo.activation.ActivatorClient;
import lannovo.activation.ActivatorImpl;
import lannovo.exception.ConnectionException;
import lannovo.exception.RemoteException;
import lannovo.registry.ERefHandler;
import lannovo.session.LannovoApplicationListener;
import lannovo.util.PriorityList;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * LannovoConnection. Provides an abstraction over the Scribe/Pastry
 * Topic-based scheme
 */
public abstract class LannovoConnection {
	
	/**
	 * The Pastry subclass declares its own static INSTANCE_NAME, which hides this one, so code
	 * reading the field through that subclass never sees this value.
	 */
	public static String INSTANCE_NAME= "Lannovo";
	
	/**
	 * Named after the runtime class, so each concrete connection logs under its own class name.
	 */
	protected transient Logger logger= Logger.getLogger(this.getClass().getName());
	
	public static String BOOTSTRAP_HOST= "localhost";
	static {
		try {
			// Resolved once, at class load. If the lookup fails the value stays "localhost". The
			// Pastry subclass's own BOOTSTRAP_HOST hides this field and is never touched by this
			// lookup.
			BOOTSTRAP_HOST= InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
	    	Logger.getLogger(LannovoConnection.class.getName()).severe("Error determining local host: "+e);
		}
	}
	
	/**
     * The configuration file name.
     */
    protected String configurationFile= "";
    
    /**
	 * Shared activator client 
	 */
	protected ActivatorClient activatorClient;
	protected ActivatorImpl activatorImpl;
	
	/**
	 * Registered remote objects
	 */
	private static Hashtable<String, ERemote> activeObjects= new Hashtable<String, ERemote>();
    
	/**
     * Constructor. The arguments are interpreted by the concrete implementation.
     *
     * @param args implementation specific connection arguments.
     */
	protected LannovoConnection(Object... args) throws ConnectionException {
	}
	
	/**
	 * Reads configurationFile, so call it only after the concrete constructor has set it. On
	 * RemoteException only a log entry is written, and activatorImpl may be set while
	 * activatorClient stays null.
	 */
	public void loadActivator() {
		try {
			Properties env= Registry.getEnvironment(configurationFile);
			// The same uid that addActiveObject and removeActiveObject skip, so the activator
			// never lists itself.
			env.setProperty("lannovo.classID", "lannovo_activator_object");
			env.setProperty("lannovo.className", ActivatorImpl.class.getName());
			// The activator serves this connection's node, which need not be the registry's.
			env.put(ERefHandler.CONNECTION, this);
			activatorImpl= new ActivatorImpl(env);
			
			activatorClient= new ActivatorClient(env);
			
		} catch (RemoteException e) {
		    logger.severe("Unable to instantiate activator object.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Null until loadActivator has run and succeeded.
	 */
	public ActivatorClient getActivator() {
		return activatorClient;
	}
    
	/**
	 * Subscribe to a Topic.
	 * @param topic Topic to subscribe to
	 * @param subscriber subscriber
	 */
	public abstract void subscribe(Topic topic, Client subscriber);
	
	/**
	 * Unsubscribe from a Topic.
	 * @param topic Topic to unsubscribe from
	 * @param subscriber subscriber
	 */
	public abstract void unsubscribe(Topic topic, Client subscriber);
    
    /**
     * Publish an event to a topic.
     *
     * @param topic the topic
     * @param data the data content.
     */
	public abstract void publish(Topic topic, Serializable data);

	/**
     * Publish an event directly to a topic.
     *
     * @param topic the topic
     * @param data the data content.
     */
    public abstract void publishDirect(Topic topic, Serializable data);

    /**
     * Send an anycast to a topic.
     *
     * @param topic the topic
     * @param data the data content.
     */
    public abstract void anycall(Topic topic, Serializable data);
    
    /**
     * Returns local node's handle.
     *
     * @return the local node's handle.
     */
    public abstract NodeHandle getLocalNodeHandle();
    
    /**
     * Returns local node instance.
     *
     * @return the local node instance.
     */
    public abstract Node getLocalNode();
    
    /**
     * Returns local node's id.
     *
     * @return the local node 's id.
     */
    public abstract Id getLocalNodeId();
    
    /**
     * Add a new interceptor for a topic subscription.
     */
    public abstract void addInterceptor(LannovoApplicationListener listener, Id subsKey, String componentId);
    
    /**
     * Remove an interceptor for a topic subscription.
     */
    public abstract void removeInterceptor(Id subsKey, String componentId);
    
    /**
     * When the LannovoContent has reached the destination, this method is called to continue the 
     * delivery process to the subscribers.
     */
    public abstract void continueInterception(Hashtable evt, ArrayList interceptors);

	public abstract Collection getReplicaSet(Id id, int maxRank);

	public abstract Collection getNeighbourSet(int maxRank);

	public abstract Collection getChildren(Topic topic);

	public abstract NodeHandle getParent(Topic topic);

	public abstract boolean isRoot(Topic topic);

	public abstract Topic[] getAllTopics();
    
    /**
     * Close the connection.
     */
    public abstract void close();
    
    /**
	 * Add a new remote object exported in this node to the activator client 
	 * @param uid
	 * @param ref
	 */
	public void addActiveObject(String uid, ERemote ref) {
		// the activator object is not a client
		if (!uid.equals("lannovo_activator_object")) {
			// The map is static, so every connection in the JVM shares it. A repeated uid replaces
			// the earlier reference. A null uid throws before the put.
			activeObjects.put(uid, ref);
		}
	}
	
	/**
	 * Remove an active object from the activator client
	 * @param uid
	 */
	public void removeActiveObject(String uid) {
		// the activator object is not a client
		if (!uid.equals("lannovo_activator_object")) {
			// Removing an unknown uid does nothing.
			activeObjects.remove(uid);		
		}
	}
	
	/**
	 * List current active objects that are being rendezvoused in this node
	 */
	public Collection listActiveObjects() {
		// A snapshot copy; later additions or removals do not show up in it.
		return new ArrayList<ERemote>(activeObjects.values());
	}
	
	/**
	 * Check whether this node rendezvouses an active obejct or not
	 * @param uid
	 */
	public boolean containsActiveObject(String uid) {
		// Always false for "lannovo_activator_object", because that uid is never stored.
		return activeObjects.containsKey(uid);
	}
	
	public abstract PriorityList getComponentHops(String componentId);
}
