/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.torrent;

public interface TOTorrent {

	/** SHA-1 of the bencoded info dictionary. */
	byte[] getHash();

}
