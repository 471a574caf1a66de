package lannovo;

/**
 * An object that serves the events of its topic.
 */
public interface EventServer {

	public String getUID();
}
