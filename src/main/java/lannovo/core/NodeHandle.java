package lannovo.core;

import java.io.Serializable;

/**
 * A reference to a node; it travels in events (SOURCE_NHANDLE) and as call arguments.
 */
public interface NodeHandle extends Serializable {
}
