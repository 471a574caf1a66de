/*
 * Thrown by a listener to decline an anycall, so ListenerClient returns false.
 */
package lannovo.exception;

public class UnmatchedAnycallMethodException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnmatchedAnycallMethodException(String msg) {
		super(msg);
	}
}
