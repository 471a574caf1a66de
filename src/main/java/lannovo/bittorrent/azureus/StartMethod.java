/*
 * Start command: only a torrent in state 70 or 75 is started. Every other state returns false
 * without touching the torrent.
 */
package lannovo.bittorrent.azureus;

import com.aelitis.azureus.core.AzureusCore;

import java.util.List;

import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.global.GlobalManager;

public class StartMethod implements TorrentMethod {

	public boolean performMethod(AzureusCore core, DownloadManager dm, GlobalManager gm, List args) {
		// only a stopped or queued torrent starts
		if (dm.getState() != 70 && dm.getState() != 75) {
			// Show maps 30, 50, 60 and 100 to Check, Down, Seed and Error; all of these states end
			// up here.
			return false;
		}
		dm.startDownload();
		return true;
	}

	public String getAction() {
		return "Starting";
	}

	public String getCommandName() {
		return "start";
	}

}
