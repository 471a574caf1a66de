/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.util;

import java.util.Locale;

import org.gudy.azureus2.core3.download.DownloadManagerStats;

public class DisplayFormatters {

	private static final String[] UNITS = {"B", "KiB", "MiB", "GiB", "TiB"};

	public static String formatByteCountToKiBEtc(long bytes) {
		double value = bytes;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return unit == 0 ? bytes + " B" : String.format(Locale.ROOT, "%.2f %s", value, UNITS[unit]);
	}

	public static String formatByteCountToKiBEtcPerSec(long bytesPerSecond) {
		return formatByteCountToKiBEtc(bytesPerSecond) + "/s";
	}

	/** Seconds as h:mm:ss; negative is unknown. */
	public static String formatETA(long seconds) {
		if (seconds < 0) {
			return "unknown";
		}
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static String formatDownloaded(DownloadManagerStats stats) {
		return formatByteCountToKiBEtc(stats.getTotalDataBytesReceived());
	}

}
