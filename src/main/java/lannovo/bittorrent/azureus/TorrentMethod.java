package lannovo.bittorrent.azureus;

import com.aelitis.azureus.core.AzureusCore;

import java.util.List;

import org.gudy.azureus2.core3.download.DownloadManager;
import org.gudy.azureus2.core3.global.GlobalManager;

/** One command that AzureusHandler applies to a torrent. */
public interface TorrentMethod {

	/** Applies the command to dm; false when it does not apply in dm's state. */
	boolean performMethod(AzureusCore core, DownloadManager dm, GlobalManager gm, List args);

	/** The verb printed before "Torrent ... succeeded/failed". */
	String getAction();

	String getCommandName();

}
