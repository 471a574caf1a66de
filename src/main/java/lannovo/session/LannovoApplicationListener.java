package lannovo.session;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * An interceptor of a topic: it receives the topic's events before the subscribers and passes
 * them on with LannovoConnection.continueInterception(evt, interceptors).
 */
public interface LannovoApplicationListener {

	/**
	 * @param interceptors the interceptors still to come, to be handed on
	 */
	public void intercept(Hashtable evt, ArrayList interceptors);
}
