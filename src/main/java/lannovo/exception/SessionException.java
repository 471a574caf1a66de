/*
 * Thrown by LannovoSession when the registry holds no connection.
 */
package lannovo.exception;

public class SessionException extends Exception {
	private static final long serialVersionUID = 1L;

	public SessionException(String msg) {
		super(msg);
	}
}
