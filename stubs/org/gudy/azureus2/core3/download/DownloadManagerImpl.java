/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.download;

import java.io.File;

import org.gudy.azureus2.core3.disk.DiskManager;
import org.gudy.azureus2.core3.peer.PEPeerManager;
import org.gudy.azureus2.core3.torrent.TOTorrent;
import org.gudy.azureus2.core3.torrent.TorrentFile;
import org.gudy.azureus2.core3.tracker.client.TRTrackerScraperResponse;

/**
 * A download that connects to no peers: its data is complete when the save path holds a
 * file of the torrent's name and size. It starts stopped (70).
 */
public class DownloadManagerImpl implements DownloadManager, DownloadManagerStats {

	private final TorrentFile torrent;
	private final String savePath;
	private int state = 70;
	private int completed;
	private String error;

	public DownloadManagerImpl(TorrentFile torrent, String savePath) {
		this.torrent = torrent;
		this.savePath = savePath;
		forceRecheck();
	}

	public TOTorrent getTorrent() {
		return torrent;
	}

	public String getDisplayName() {
		return torrent.getName();
	}

	public long getSize() {
		return torrent.getSize();
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized void setState(int state) {
		this.state = state;
	}

	public synchronized String getErrorDetails() {
		return error;
	}

	public DownloadManagerStats getStats() {
		return this;
	}

	/**
	 * Always null in this stub, whereas the Azureus download manager returns the download's peer
	 * manager while it runs.
	 */
	public PEPeerManager getPeerManager() {
		return null;
	}

	public DiskManager getDiskManager() {
		return null;
	}

	public TRTrackerScraperResponse getTrackerScrapeResponse() {
		return null;
	}

	public int getNbSeeds() {
		return 0;
	}

	public int getNbPeers() {
		return 0;
	}

	public synchronized void startDownload() {
		if (!new File(savePath).isDirectory()) {
			error = "Save path not found: " + savePath;
			state = 100;
			return;
		}
		forceRecheck();
		error = null;
		state = completed == 1000 ? 60 : 50;
	}

	public synchronized void stopIt(int stateAfterStopping, boolean unusedFlag1, boolean unusedFlag2) {
		state = stateAfterStopping;
	}

	public synchronized boolean canForceRecheck() {
		return state == 70 || state == 75;
	}

	public synchronized void forceRecheck() {
		File data = new File(savePath, torrent.getName());
		// Completion here checks only the file name and length; an Azureus recheck hashes each
		// piece against the torrent.
		completed = data.isFile() && data.length() == torrent.getSize() ? 1000 : 0;
	}

	public synchronized int getCompleted() {
		return completed;
	}

	public int getDownloadCompleted(boolean live) {
		return getCompleted();
	}

	public long getETA() {
		return getCompleted() == 1000 ? 0 : -1;
	}

	public long getDataReceiveRate() {
		return 0;
	}

	public long getDataSendRate() {
		return 0;
	}

	public long getTotalDataBytesReceived() {
		return 0;
	}

	public long getTotalDataBytesSent() {
		return 0;
	}

	public int getDownloadRateLimitBytesPerSecond() {
		return 0;
	}

	public int getUploadRateLimitBytesPerSecond() {
		return 0;
	}

}
