/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.peer;

public interface PEPeerManagerStats {

	long getTotalDiscarded();

}
