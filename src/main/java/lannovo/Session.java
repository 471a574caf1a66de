package lannovo;

import lannovo.core.NodeHandle;
import lannovo.listener.RemoteEventListener;

import java.util.Hashtable;

/**
 * Events published and received on the topics that their OBJECT names.
 */
public interface Session {

	public void subscribe(RemoteEventListener listener, Hashtable evt);

	public void unsubscribe(RemoteEventListener listener, Hashtable evt);

	public void anycall(Hashtable evt);

	public NodeHandle getLocalNodeHandle();
}
