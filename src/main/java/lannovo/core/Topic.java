package lannovo.core;

import java.io.Serializable;

/**
 * A topic events are published on.
 */
public interface Topic extends Serializable {
}
