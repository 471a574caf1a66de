package lannovo.core;

import java.io.Serializable;

/**
 * A key of the overlay.
 */
public interface Id extends Serializable {
}
