package lannovo.core.pastry;

import lannovo.Registry;
import lannovo.core.Client;
import lannovo.exception.ConnectionException;
import lannovo.exception.RemoteException;
import lannovo.registry.pastry.Naming;
import lannovo.session.LannovoApplicationListener;
import lannovo.util.PriorityList;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import rice.environment.Environment;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;
import rice.pastry.socket.SocketPastryNodeFactory;
import rice.pastry.standard.RandomNodeIdFactory;

/**
 * LannovoConnection. Provides an abstraction over the Scribe/Pastry
 * Topic-based scheme
 */
public class LannovoConnection extends lannovo.core.LannovoConnection {

	/**
     * The Pastry environment.
     */
    public static Environment env= new Environment();
    
    /**
     * These statics are overwritten by every constructor call, so the most recently built
     * connection decides their values.
     */
    public static int PORT= 5009;
    public static int BOOTSTRAP_PORT= 5009;
    public static String BOOTSTRAP_HOST= "localhost";
    
    /**
     * Pastry node.
     */
    private PastryNode pn;
    
    public static String INSTANCE_NAME= "Lannovo";
    
    private LannovoKernel bus;

    /**
     * Constructor. Starts up the Node.
     *
     * @param args the bootstrap host address ("auto" keeps the default), the bootstrap port,
     * a Pastry node factory, the Pastry port and the configuration file name.
     */
	public LannovoConnection(final Object... args) throws ConnectionException {
		// args must be exactly (String host, Integer bootstrap port, PastryNodeFactory, Integer
		// Pastry port, String config file). A missing or mistyped entry fails here with a cast or
		// index exception.
		String bootHost= (String)args[0];
		int bootPort= ((Integer)args[1]).intValue();
		PastryNodeFactory fac= (PastryNodeFactory)args[2];
		int pastryPort= ((Integer)args[3]).intValue();
		this.configurationFile= (String)args[4];
		// System settings
		if (!bootHost.equalsIgnoreCase("auto"))
			BOOTSTRAP_HOST= bootHost;
		BOOTSTRAP_PORT= bootPort;
		PORT= pastryPort;
        
        // Random node id factory: gives a new random node id on every start.
        NodeIdFactory nidFactory= new RandomNodeIdFactory(env);
        
        // Loop to retry binding existing ports
        PastryNodeFactory factory= null;
        int newPort= PORT;
        // The port is probed by binding a UDP channel to it. Any failure, including failing to
        // create the factory, moves the probe up by 100: 5009, then 5109, then 5209. There is no
        // limit on the number of attempts.
        while(true) {
        	DatagramChannel channel= null;
        	try {
        		channel= DatagramChannel.open();
        		channel.configureBlocking(false);
        		channel.socket().bind(new InetSocketAddress(newPort));
        		channel.socket().close();
        		channel.close();
        		
        		// The factory is built only once the probe bind has succeeded. The loop leaves
        		// only through the break after this line.
        		factory= new SocketPastryNodeFactory(nidFactory, newPort, env);
        		
        		break;
        	} catch(Exception e) {
        		newPort+= 100;
        		System.out.println("Port "+(newPort-100)+" already bound. Trying "+newPort+"...");
        	} finally {
        		channel.socket().close();
        		try {
        			channel.close();
        		} catch(IOException ex) {
        			// do nothing
        		}
        	}
        }

        // Uses this class's BOOTSTRAP_HOST, which is "localhost" unless args[0] was something
        // other than "auto".
        InetSocketAddress address= new InetSocketAddress(BOOTSTRAP_HOST, BOOTSTRAP_PORT);
		// The cast holds because the loop assigns only a SocketPastryNodeFactory.
		lannovo.core.NodeHandle bootHandle= ((SocketPastryNodeFactory)factory).getNodeHandle(address);
		
		// Reads the configuration file
		Properties props= null;
		try {
			// The configuration is read before the node is launched, so a missing file aborts the
			// constructor without starting a node.
			props= Registry.getEnvironment(configurationFile);
		} catch (RemoteException ex) {
			ex.printStackTrace();
			throw new ConnectionException("Unable to load configuration file "+configurationFile);
		}
		
		// Launches the Pastry node, with an existing bootstrap node handle
		this.pn= factory.newNode((rice.pastry.NodeHandle)bootHandle);
		
        // Now, wait until Pastry initializes...
        while(!pn.isReady()) {
            try {
                // Polls every 100 ms with no timeout. Interrupts are swallowed and polling goes
                // on.
                Thread.sleep(100);
            } catch(InterruptedException e) {
            }
        }
		
        // Created only after the node reports ready.
        bus= new LannovoKernel(INSTANCE_NAME, this);
         
        // Only the first connection in the JVM loads the registry. Later connections reuse it.
        if (!Registry.isConnected()) {
        	try {
        		Naming n= Naming.getInstance();
        	    Registry.setInstance(n);
	        	// If loading or binding fails, Registry already holds n when the
	        	// ConnectionException is thrown.
	        	n.loadRegistry(this, props);
	        	
        	    Registry.bindRoot();
        	} catch (Exception re) {
        		re.printStackTrace();
        		pn.destroy();
        		throw new ConnectionException("Unable to connect to decentralized object location registry!");
        	}
        }
        
        logger.info("Lannovo layer initialized OK.");
	}
	
	/**
	 * Subscribe to a Topic.
	 * @param topic Topic to subscribe to
	 * @param subscriber subscriber
	 */
	public void subscribe(lannovo.core.Topic topic, Client subscriber) {
		bus.subscribe(topic, subscriber);
	}
	
	/**
	 * Unsubscribe from a Topic.
	 * @param topic Topic to unsubscribe from
	 * @param subscriber subscriber
	 */
	public void unsubscribe(lannovo.core.Topic topic, Client subscriber) {
		bus.unsubscribe(topic, subscriber);
	}
    
    /**
     * Publish an event to a topic.
     *
     * @param topic the topic
     * @param data the data content.
     */
	public void publish(lannovo.core.Topic topic, Serializable data) {
		bus.publish(topic, new LannovoContent(data));
	}

	/**
     * Publish an event directly to a topic.
     *
     * @param topic the topic
     * @param data the data content.
     */
    public void publishDirect(lannovo.core.Topic topic, Serializable data) {
		bus.publishDirect(topic, new LannovoContent(data));
    }

    /**
     * Send an anycast to a topic.
     *
     * @param topic the topic
     * @param data the data content.
     */
    public void anycall(lannovo.core.Topic topic, Serializable data) {
		bus.anycast(topic, new LannovoContent(data));
    }

    /**
     * Returns local node's handle.
     *
     * @return the local node's handle.
     */
    public lannovo.core.NodeHandle getLocalNodeHandle() {
    	return bus.getLocalNodeHandle();
    }
    
    /**
     * Returns local node instance.
     *
     * @return the local node instance.
     */
    public lannovo.core.Node getLocalNode() {
    	return pn;
    }
    
    /**
     * Returns local node's id.
     *
     * @return the local node 's id.
     */
    public lannovo.core.Id getLocalNodeId() {
    	// Builds a new Id from the handle's bytes on each call.
    	return new Id(bus.getLocalNodeHandle().getId().toByteArray());
    }
    
	/* (non-Javadoc)
	 * @see lannovo.core.LannovoConnection#getReplicaSet(lannovo.core.Id, int)
	 */
	public Collection getReplicaSet(lannovo.core.Id id, int maxRank) {
		return bus.getReplicaSet(id, maxRank);
	}
	
	public Collection getNeighbourSet(int maxRank) {
		return bus.getNeighbourSet(maxRank);
	}
	
	/* (non-Javadoc)
	 * @see lannovo.core.LannovoConnection#getChildren(lannovo.core.Topic)
	 */
	public Collection getChildren(lannovo.core.Topic topic) {
		// Each child must also be a lannovo.core.NodeHandle, or the cast in the loop throws.
		rice.p2p.commonapi.NodeHandle[] children= bus.getChildren((rice.p2p.scribe.Topic)topic);
		Collection result= new Vector();
		for(rice.p2p.commonapi.NodeHandle nh: children) {
			result.add((lannovo.core.NodeHandle)nh);
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see lannovo.core.LannovoConnection#getParent(lannovo.core.Topic)
	 */
	public lannovo.core.NodeHandle getParent(lannovo.core.Topic topic) {
		return (lannovo.core.NodeHandle)bus.getParent((rice.p2p.scribe.Topic)topic);
	}
	
	public boolean isRoot(lannovo.core.Topic topic) {
		return bus.isRoot((rice.p2p.scribe.Topic)topic);
	}
	
	public lannovo.core.Topic[] getAllTopics() {
		return bus.getAllTopics();
	}
	
    public void addInterceptor(LannovoApplicationListener listener, lannovo.core.Id subsKey, String interceptorId) {
    	// The stored key is interceptorId followed by the local node id. removeInterceptor
    	// rebuilds that same key, so both methods must keep this form.
    	bus.addInterceptor(listener, new Topic(subsKey), interceptorId+((rice.p2p.commonapi.NodeHandle)getLocalNodeHandle()).getId());
    }
    
    public void removeInterceptor(lannovo.core.Id subsKey, String interceptorId) {
    	bus.removeInterceptor(new rice.p2p.scribe.Topic((rice.p2p.commonapi.Id)subsKey), interceptorId+((rice.p2p.commonapi.NodeHandle)getLocalNodeHandle()).getId());
    }
    
    public void continueInterception(Hashtable evt, ArrayList interceptors) {
    	bus.continueInterception(evt, interceptors);
    }
    
    /**
     * Close the connection.
     */
    public void close() {
    	// Close remote object activator if any
    	try {
			// Both activator fields may be null if loadActivator never ran or failed. If
			// activatorImpl.close throws, activatorClient is not closed.
			if (activatorImpl != null)
				activatorImpl.close();
			if (activatorClient != null)
				activatorClient.close();
		} catch (RemoteException e) {
			logger.warning("Unable to close activator object.");
		}
    	
    	// Runs even when closing the activator failed, because that exception is caught above.
    	pn.destroy();
    }

	public PriorityList getComponentHops(String componentId) {
		return bus.getComponentHops(componentId);
	}
}
