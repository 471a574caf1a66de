/*
 * Forces a recheck of one download when its manager allows it and returns true; otherwise, or on
 * an exception, returns false, and args go unused; executeTorrentMethod uses the action and
 * command names to label output.
 */
package lannovo.bittorrent.azureus;

import com.aelitis.azureus.core.AzureusCore;

import java.util.List;

import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.global.GlobalManager;

public class CheckMethod implements TorrentMethod {

	public boolean performMethod(AzureusCore core, DownloadManager dm, GlobalManager gm, List args) {
		try
		{
			if (dm.canForceRecheck())
				dm.forceRecheck();
			else {
				return false;
			}
			return true;
		}  catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public String getAction() {
		return "Initiating recheck of";
	}

	public String getCommandName() {
		return "check";
	}

}
