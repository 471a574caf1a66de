/*
 * Persistence choices; CONTAINER, the only constant, is DCMFactory's default.
 */
package lannovo.annotation;

public enum PersistenceType {
	CONTAINER
}
