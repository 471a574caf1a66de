/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.download;

import org.gudy.azureus2.core3.disk.DiskManager;
import org.gudy.azureus2.core3.peer.PEPeerManager;
import org.gudy.azureus2.core3.torrent.TOTorrent;
import org.gudy.azureus2.core3.tracker.client.TRTrackerScraperResponse;

/**
 * One torrent in the global manager. States: 5, 20, 30, 50 downloading, 60 seeding,
 * 70 stopped, 75 queued, 100 error.
 */
public interface DownloadManager {

	TOTorrent getTorrent();

	String getDisplayName();

	long getSize();

	int getState();

	void setState(int state);

	String getErrorDetails();

	DownloadManagerStats getStats();

	/** Null while no peers are connected. */
	PEPeerManager getPeerManager();

	/** Null while no pieces are being read or written. */
	DiskManager getDiskManager();

	/** Null until a tracker has answered a scrape. */
	TRTrackerScraperResponse getTrackerScrapeResponse();

	int getNbSeeds();

	int getNbPeers();

	/** Goes to seeding (60) when all the data is in the save path, else downloading (50). */
	void startDownload();

	void stopIt(int stateAfterStopping, boolean unusedFlag1, boolean unusedFlag2);

	boolean canForceRecheck();

	void forceRecheck();

}
