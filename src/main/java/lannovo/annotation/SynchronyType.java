/*
 * Synchrony modes; SYNCHRONOUS is the only constant defined.
 */
package lannovo.annotation;

public enum SynchronyType {
	SYNCHRONOUS
}
