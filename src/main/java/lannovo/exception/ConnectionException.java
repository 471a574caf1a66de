/*
 * Thrown by the LannovoConnection constructor when configuration or registry setup fails.
 */
package lannovo.exception;

public class ConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectionException(String msg) {
		super(msg);
	}
}
