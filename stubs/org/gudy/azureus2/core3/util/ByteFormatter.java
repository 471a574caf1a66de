/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.util;

import org.gudy.azureus2.core3.torrent.TOTorrent;

public class ByteFormatter {

	/** The torrent hash in upper-case hex; not tight: a space after every 8 digits. */
	public static String nicePrintTorrentHash(TOTorrent torrent, boolean tight) {
		StringBuilder hex = new StringBuilder();
		for (byte b : torrent.getHash()) {
			hex.append(String.format("%02X", b));
		}
		return tight ? hex.toString() : hex.toString().replaceAll("(.{8})(?!$)", "$1 ");
	}

}
