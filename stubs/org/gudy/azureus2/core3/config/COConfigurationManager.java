/* Plain stand-in for the BitTorrent engine that lannovo.bittorrent calls (only the members
 * it calls); it moves no data over the network. */
package org.gudy.azureus2.core3.config;

import java.util.HashMap;
import java.util.Map;

/** Configuration defaults; nothing is read from or saved to disk. */
public class COConfigurationManager {

	private static final Map<String, String> PARAMETERS = new HashMap<>();

	static {
		PARAMETERS.put("Default save path", System.getProperty("user.dir"));
	}

	public static String getStringParameter(String name) {
		return PARAMETERS.get(name);
	}

	public static String getDirectoryParameter(String name) {
		return getStringParameter(name);
	}

}
