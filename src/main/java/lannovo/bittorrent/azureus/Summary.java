/*
 * Captures a snapshot of one DownloadManager's state, progress, rates, rate limits and peer counts
 * in a plain value object. getTorrentSummary is the only place the fields are filled, reading them
 * straight from the manager, its stats and the tracker scrape. toString renders the snapshot as a
 * two-line console entry, which AzureusHandler prints per torrent.
 */
package lannovo.bittorrent.azureus;

import lannovo.bittorrent.ISummary;

import java.text.DecimalFormat;

import org.gudy.azureus2.core3.disk.DiskManagerFileInfo;
import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.download.DownloadManagerStats;
import org.gudy.azureus2.core3.tracker.client.TRTrackerScraperResponse;
import org.gudy.azureus2.core3.util.DisplayFormatters;

public class Summary implements ISummary{
	private int state;
	private int completed;
	private String displayName;
	private long size;
	private long eta; // ETA (Estimated Time of Arrival)
	private double tot; //tot= downloaded/total size
	private long dataReceivedRate;
	private long dataSendRate;
	private DownloadManagerStats stats;
	private long totalDataBytesSent;
	/**
	 * nbSeeds and nbPeers are the manager's own connection counts, while seeds and peers come from
	 * the tracker scrape and stay 0 when no valid scrape exists; toString prints them side by side
	 * as nbSeeds(seeds).
	 */
	private int nbSeeds;
	private int nbPeers;
	private int downloadSpeed;
	private int uploadSpeed;
	private int seeds;
	private int peers;

	public int getCompleted() {
		return completed;
	}
	public long getDataReceivedRate() {
		return dataReceivedRate;
	}
	public long getDataSendRate() {
		return dataSendRate;
	}
	public String getDisplayName() {
		return displayName;
	}
	public int getDownloadSpeed() {
		return downloadSpeed;
	}
	public long getEta() {
		return eta;
	}
	public int getNbPeers() {
		return nbPeers;
	}
	public int getNbSeeds() {
		return nbSeeds;
	}
	public int getPeers() {
		return peers;
	}
	public int getSeeds() {
		return seeds;
	}
	public long getSize() {
		return size;
	}
	public int getState() {
		return state;
	}
	public DownloadManagerStats getStats() {
		return stats;
	}
	public double getTot() {
		return tot;
	}

	public long getTotalDataBytesSent() {
		return totalDataBytesSent;
	}

	public int getUploadSpeed() {
		return uploadSpeed;
	}

	public String toString(){
		DecimalFormat df = new DecimalFormat("000.0%");
		// completed is read as per mille, so 455 prints as 045.5%; the percentage on the second
		// line is tot, the ratio over selected files.
		return "[" + Show.getShortStateString(state) + "] " + df.format(completed /1000.0) +"\t" + displayName
		+ " (" + DisplayFormatters.formatByteCountToKiBEtc(size) + ") ETA: "
		+ DisplayFormatters.formatETA(eta)
		+ "\r\n"
		+ df.format(tot) + "\tSpeed: "
		+ DisplayFormatters.formatByteCountToKiBEtcPerSec(dataReceivedRate) + downloadSpeed + " / "
		+ DisplayFormatters.formatByteCountToKiBEtcPerSec(dataSendRate) +  uploadSpeed
		+ "\tAmount: "
		+ DisplayFormatters.formatDownloaded(stats) + " / "
		+ DisplayFormatters.formatByteCountToKiBEtc(totalDataBytesSent)
		+ "\tConnections: " + nbSeeds + "(" + seeds + ")" + " / " + nbPeers + "(" + peers + ")";
	}

	
	public static ISummary getTorrentSummary(DownloadManager dm){
		Summary ts = new Summary();
		ts.state= dm.getState();
		ts.completed = dm.getStats().getCompleted();
		// In state 100 the display name is replaced by the manager's error details.
		if (dm.getState() == 100){
			ts.displayName = dm.getErrorDetails();
		}
		else {
			if (dm.getDisplayName() == null) {
				ts.displayName = "?";
			} else {
				ts.displayName = dm.getDisplayName();
			}
		}
		ts.size = dm.getSize();
		ts.eta = dm.getStats().getETA();

		long to = 0;
		long tot = 0;

		if (dm.getDiskManager() != null) {
			DiskManagerFileInfo[] files = dm.getDiskManager().getFiles();
			// A partial ratio is only computed for multi-file torrents; skipped or null files are
			// left out of both sums.
			if (files != null && files.length > 1) {
				int c = 0;
				for (int i = 0; i < files.length; i++) {
					if (files[i] != null && !files[i].isSkipped()) {
						c++;
						tot += files[i].getLength();
						to += files[i].getDownloaded();
					}
				}
				// Example: three files of 100, 200 and 300 bytes with the last skipped give tot
				// 300; with 50 and 200 bytes downloaded the ratio is 250/300, shown as 083.3%.
				// When no file is left out, tot is cleared, so the ratio falls to 0.
				if (c == files.length) {
					// all files are being downloaded so use overall % rather than skipped calculation
					tot = 0;
				}
			}
		}

		if (tot > 0) {
			ts.tot = to * 1.0 /tot;
		} else {
			ts.tot = 0;
		}

		ts.dataReceivedRate = dm.getStats().getDataReceiveRate();
		ts.dataSendRate = dm.getStats().getDataSendRate();
		ts.stats = dm.getStats();
		ts.totalDataBytesSent = dm.getStats().getTotalDataBytesSent();
		ts.nbSeeds = dm.getNbSeeds();
		ts.nbPeers = dm.getNbPeers();

		// These are the configured rate limits, not measured rates; toString appends each one
		// directly after the matching formatted rate.
		ts.downloadSpeed =  dm.getStats().getDownloadRateLimitBytesPerSecond();
		ts.uploadSpeed =  dm.getStats().getUploadRateLimitBytesPerSecond();
		TRTrackerScraperResponse hd = dm.getTrackerScrapeResponse();
		if (hd != null){
			if (hd.isValid()) {				
				ts.seeds = hd.getSeeds();
				ts.peers = hd.getPeers();
			}
		}
		
		return ts;
	}

}
