package org.belrorix.dresources;

/**
 * Resources Manager class Exception
 */
public class ManagerException extends Exception {
	/**
	 * Serial Version SUID
	 */
	private static final long serialVersionUID = 522553L;

	/**
	 * Constructor for the ManagerException Class
	 * @param msg Exception's string message
	 */
	public ManagerException(String msg){
		// Only the message is kept, and no cause is chained.
		super(msg);
	}
}
