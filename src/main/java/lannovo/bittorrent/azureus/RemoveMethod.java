/*
 * Stops a download into state 70 and then removes it from the global manager; a removal veto is
 * printed as a message and returns false, while any other exception prints its stack trace and
 * also returns false.
 */
package lannovo.bittorrent.azureus;

import com.aelitis.azureus.core.AzureusCore;

import java.util.List;

import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.global.GlobalManager;
import org.gudy.azureus2.core3.global.GlobalManagerDownloadRemovalVetoException;

public class RemoveMethod implements TorrentMethod {

	public boolean performMethod(AzureusCore core, DownloadManager dm, GlobalManager gm, List args)  {
		try {
			dm.stopIt( 70, false,false );
			gm.removeDownloadManager(dm);
			return true;	
		} catch (GlobalManagerDownloadRemovalVetoException e) {
			System.out.println("> Veto when removing torrent (" + e.getMessage() + ")");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public String getAction() {
		return "Removing";
	}

	public String getCommandName() {
		return "remove";
	}

}
