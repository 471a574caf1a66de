package lannovo.listener;

import lannovo.exception.UnmatchedAnycallMethodException;

import java.util.Hashtable;

/**
 * Receives the events of a topic it subscribes to through a Session.
 */
public interface RemoteEventListener {

	public void eventArrived(Hashtable evt);

	/**
	 * @return the reply, published on the topic its OBJECT names
	 * @throws UnmatchedAnycallMethodException to decline the anycall
	 */
	public Hashtable anycallEventArrived(Hashtable evt) throws UnmatchedAnycallMethodException;
}
