/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package com.aelitis.azureus.core;

import org.gudy.azureus2.core3.global.GlobalManager;
import org.gudy.azureus2.core3.tracker.host.TRHost;

public interface AzureusCore {

	void start();

	void stop();

	/** Null until the core is started. */
	GlobalManager getGlobalManager();

	TRHost getTrackerHost();

}
