/*
 * A checked exception for failed calls; also travels as a reply's object.
 */
package lannovo.exception;

public class RemoteException extends Exception {
	private static final long serialVersionUID = 1L;

	public RemoteException(String msg) {
		super(msg);
	}
}
