package lannovo.bittorrent.azureus;

import java.util.Comparator;

import org.gudy.azureus2.core3.download.DownloadManager;

/** Listing helpers (the summary of one torrent is Summary.getTorrentSummary). */
public class Show {

	/** Orders torrents by display name, ignoring case. */
	public static class TorrentComparator implements Comparator<DownloadManager> {
		public int compare(DownloadManager a, DownloadManager b) {
			return String.valueOf(a.getDisplayName()).compareToIgnoreCase(String.valueOf(b.getDisplayName()));
		}
	}

	public static String getShortStateString(int state) {
		switch (state) {
		case 5:
			return "Init";
		case 20:
			return "Alloc";
		case 30:
			return "Check";
		case 50:
			return "Down";
		case 60:
			return "Seed";
		case 70:
			return "Stop";
		case 75:
			return "Queue";
		case 100:
			return "Error";
		default:
			return "?";
		}
	}

}
