/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package com.aelitis.azureus.core;

import java.util.HashSet;
import java.util.Set;

import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.global.GlobalManager;
import org.gudy.azureus2.core3.global.GlobalManagerImpl;
import org.gudy.azureus2.core3.torrent.TOTorrent;
import org.gudy.azureus2.core3.tracker.host.TRHost;

public class AzureusCoreFactory {

	public static AzureusCore create() {
		return new Core();
	}

	private static class Core implements AzureusCore, TRHost {
		private GlobalManager gm;
		private final Set<TOTorrent> hosted = new HashSet<>();

		public synchronized void start() {
			if (gm == null) {
				gm = new GlobalManagerImpl();
			}
		}

		/** Stops every running download. */
		public synchronized void stop() {
			if (gm != null) {
				for (DownloadManager dm : gm.getDownloadManagers()) {
					if (dm.getState() != 70 && dm.getState() != 100) {
						dm.stopIt(70, false, false);
					}
				}
			}
		}

		public synchronized GlobalManager getGlobalManager() {
			return gm;
		}

		public TRHost getTrackerHost() {
			return this;
		}

		/** Records the torrent as hosted: no tracker listens. */
		public synchronized void hostTorrent(TOTorrent torrent) {
			hosted.add(torrent);
		}
	}

}
