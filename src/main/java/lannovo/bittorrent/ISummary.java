/*
 * Getter-only view of one torrent's completion, rates, speeds, eta, peers, seeds, size and state.
 * getStats also exposes the Azureus DownloadManagerStats behind these values.
 */
package lannovo.bittorrent;

import org.gudy.azureus2.core3.download.DownloadManagerStats;

/** The state of one torrent as a BittorrentHandler reports it. */
public interface ISummary {

	int getCompleted();

	long getDataReceivedRate();

	long getDataSendRate();

	String getDisplayName();

	int getDownloadSpeed();

	long getEta();

	int getNbPeers();

	int getNbSeeds();

	int getPeers();

	int getSeeds();

	long getSize();

	int getState();

	DownloadManagerStats getStats();

	double getTot();

	long getTotalDataBytesSent();

	int getUploadSpeed();

}
