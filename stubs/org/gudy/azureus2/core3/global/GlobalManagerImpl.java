/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.global;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.download.DownloadManagerImpl;
import org.gudy.azureus2.core3.torrent.TorrentFile;

/** Holds the downloads made from torrent files; no data moves, so every rate is 0. */
public class GlobalManagerImpl implements GlobalManager, GlobalManagerStats {

	private final List<DownloadManager> managers = new ArrayList<>();

	public synchronized DownloadManager addDownloadManager(String torrentFile, String savePath) {
		TorrentFile torrent;
		try {
			torrent = new TorrentFile(new File(torrentFile));
		} catch (IOException e) {
			return null;
		}
		for (DownloadManager dm : managers) {
			if (Arrays.equals(dm.getTorrent().getHash(), torrent.getHash())) {
				return dm;
			}
		}
		DownloadManager dm = new DownloadManagerImpl(torrent, savePath);
		managers.add(dm);
		return dm;
	}

	public synchronized List<DownloadManager> getDownloadManagers() {
		return new ArrayList<>(managers);
	}

	public synchronized void removeDownloadManager(DownloadManager dm) throws GlobalManagerDownloadRemovalVetoException {
		if (!managers.remove(dm)) {
			throw new GlobalManagerDownloadRemovalVetoException("not a download of this manager");
		}
	}

	public GlobalManagerStats getStats() {
		return this;
	}

	public long getDataReceiveRate() {
		return 0;
	}

	public long getProtocolReceiveRate() {
		return 0;
	}

	public long getDataSendRate() {
		return 0;
	}

	public long getProtocolSendRate() {
		return 0;
	}

}
