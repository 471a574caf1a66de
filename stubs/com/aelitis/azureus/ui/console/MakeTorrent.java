/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package com.aelitis.azureus.ui.console;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.gudy.azureus2.core3.torrent.TorrentFile;

/** Writes <file>.torrent for a single file, announcing to url (the options map is not read). */
public class MakeTorrent {

	public MakeTorrent(String file, URL url, Map parameters) {
		try {
			File torrent = TorrentFile.write(new File(file), url);
			System.out.println("> Torrent written to " + torrent);
		} catch (IOException e) {
			System.out.println("> No torrent made for " + file + ": " + e.getMessage());
		}
	}

}
