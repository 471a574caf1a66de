/*
 * Moves a download into state 75: from state 70 by setting it directly, and from states 50 or 60
 * by stopping it into that state; any other state, or an exception, returns false.
 */
package lannovo.bittorrent.azureus;

import com.aelitis.azureus.core.AzureusCore;

import java.util.List;

import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.global.GlobalManager;

public class QueueMethod implements TorrentMethod {

	public boolean performMethod(AzureusCore core, DownloadManager dm, GlobalManager gm, List args) {
		try
		{
			if (dm.getState() == 70){
				dm.setState(75);
				return true;
			}
			else if (dm.getState() == 50 || dm.getState() == 60){
				dm.stopIt( 75, false,false );
				return true;
			}
			else
			{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getAction() {
		return "Queueing";
	}

	public String getCommandName() {
		return "queue";
	}

}
