/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.global;

import java.util.List;

import org.gudy.azureus2.core3.download.DownloadManager;

public interface GlobalManager {

	/** The download of that torrent file (the one already there for the same hash), or null when the file is no torrent. */
	DownloadManager addDownloadManager(String torrentFile, String savePath);

	/** A copy of the downloads held. */
	List<DownloadManager> getDownloadManagers();

	void removeDownloadManager(DownloadManager dm) throws GlobalManagerDownloadRemovalVetoException;

	GlobalManagerStats getStats();

}
