package lannovo.bittorrent.azureus;

import com.aelitis.azureus.core.AzureusCore;

import java.util.List;

import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.global.GlobalManager;

/**
 * Host command: the torrent goes to the core's tracker host, and true is returned on success. Any
 * Exception is printed and turned into false, so the caller sees a result rather than the
 * exception.
 */
public class HostMethod implements TorrentMethod {

	/** Puts the torrent on the core's own tracker. */
	public boolean performMethod(AzureusCore core, DownloadManager dm, GlobalManager gm, List args) {
		try {
			core.getTrackerHost().hostTorrent(dm.getTorrent());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getAction() {
		return "Hosting";
	}

	public String getCommandName() {
		return "host";
	}

}
