/*
 * A checked exception that carries only a message string.
 */
package lannovo.exception;

public class ComponentMetadataIncompleteException extends Exception {
	private static final long serialVersionUID = 1L;

	public ComponentMetadataIncompleteException(String msg) {
		super(msg);
	}
}
