package org.belrorix.dresources;

/**
 * Resources component class Exception
 */
public class ResourcesException extends Exception {
	/**
	 * Serial Version SUID
	 */
	private static final long serialVersionUID = 563333L;
	
	/**
	 * Constructor for the Exception class
	 * @param msg Exception string message
	 */
	public ResourcesException(String msg){
		// Thrown by ResourcesElem.addResource when the target is a file.
		super(msg);
	}
}
