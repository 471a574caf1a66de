package lannovo;

import java.io.IOException;
import java.util.Collection;

/**
 * A BitTorrent client driven by hash: connect, make and add torrents, list them and
 * start, stop, queue, check, host, force-start or remove them (the public methods of
 * lannovo.bittorrent.azureus.AzureusHandler).
 */
public interface BittorrentHandler {

	void connect();

	void shutdown();

	boolean isConnected();

	String addFind(String torrentSource, String outputDir) throws IOException;

	void showTorrents();

	Collection getAllTorrentSummary();

	void remove(String hash);

	void removeAll();

	void start(String hash);

	void startAll();

	void stop(String hash);

	void stopAll();

	void check(String hash);

	void checkAll();

	void queue(String hash);

	void queueAll();

	void host(String hash);

	void hostAll();

	void forceStart(String hash);

	void forceStartAll();

	void makeTorrent(String urlParam, String fileParam);

}
