/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.download;

public interface DownloadManagerStats {

	/** Per thousand. */
	int getCompleted();

	int getDownloadCompleted(boolean live);

	/** Seconds, or -1 when unknown. */
	long getETA();

	long getDataReceiveRate();

	long getDataSendRate();

	long getTotalDataBytesReceived();

	long getTotalDataBytesSent();

	int getDownloadRateLimitBytesPerSecond();

	int getUploadRateLimitBytesPerSecond();

}
