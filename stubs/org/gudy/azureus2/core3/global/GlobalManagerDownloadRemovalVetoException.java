/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.global;

public class GlobalManagerDownloadRemovalVetoException extends Exception {

	private static final long serialVersionUID = 1L;

	public GlobalManagerDownloadRemovalVetoException(String message) {
		super(message);
	}

}
