/*
 * Force-start command: startDownload runs for every state except 100, the only case that returns
 * false. Unlike StartMethod, a downloading or seeding torrent is accepted too.
 */
package lannovo.bittorrent.azureus;

import com.aelitis.azureus.core.AzureusCore;

import java.util.List;

import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.global.GlobalManager;

public class ForceStartMethod implements TorrentMethod {

	public boolean performMethod(AzureusCore core, DownloadManager dm, GlobalManager gm, List args) {
		// starts the torrent whatever its state, unless it is in error
		if (dm.getState() == 100) {
			return false;
		}
		dm.startDownload();
		return true;
	}

	public String getAction() {
		return "Force-starting";
	}

	public String getCommandName() {
		return "forcestart";
	}

}
