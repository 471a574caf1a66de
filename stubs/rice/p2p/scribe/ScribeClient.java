// Stand-in (stubs/rice): what a node hands the messages of a topic to.
package rice.p2p.scribe;

import java.io.Serializable;

public interface ScribeClient {
	/** A message published on the topic. */
	void deliver(Topic topic, Serializable content);

	/** An anycast: true when this client takes it. */
	boolean anycast(Topic topic, Serializable content);
}
