package lannovo.core;

import java.io.Serializable;

/**
 * A topic subscriber.
 */
public interface Client {

	/**
	 * An event published on the topic.
	 */
	public void deliver(Topic topic, Serializable content);

	/**
	 * An anycall on the topic: true when this subscriber takes it.
	 */
	public boolean anycast(Topic topic, Serializable content);
}
