/*
 * Stop command: false for a torrent already in state 70; any other torrent is stopped by stopIt.
 */
package lannovo.bittorrent.azureus;

import com.aelitis.azureus.core.AzureusCore;

import java.util.List;

import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.global.GlobalManager;

public class StopMethod implements TorrentMethod {

	public boolean performMethod(AzureusCore core, DownloadManager dm, GlobalManager gm, List args) {
		if (dm.getState() == 70) {
			return false;
		}
		// The target state 70 matches the check above, so a second stop on the same torrent
		// returns false.
		dm.stopIt(70, false, false);
		return true;
	}

	public String getAction() {
		return "Stopping";
	}

	public String getCommandName() {
		return "stop";
	}

}
