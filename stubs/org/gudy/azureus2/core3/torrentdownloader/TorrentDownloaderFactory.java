/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.torrentdownloader;

import org.gudy.azureus2.core3.global.GlobalManager;

/** Would fetch torrents from URLs into the global manager: the stand-in fetches nothing and only records its settings. */
public class TorrentDownloaderFactory {

	private static GlobalManager manager;
	private static String savePath;

	public static synchronized void initManager(GlobalManager gm, boolean unusedFlag1, boolean unusedFlag2, String downloadDir) {
		manager = gm;
		savePath = downloadDir;
	}

}
