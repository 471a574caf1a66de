package lannovo.bittorrent.azureus;

import java.io.File;
import java.nio.file.Files;

/**
 * Makes a torrent for a file (the first argument, or a new temporary file), adds it,
 * starts it and prints the summaries of the torrents.
 */
public class TorrentExample {

	public static void main(String[] args) throws Exception {
		File file;
		if (args.length > 0) {
			file = new File(args[0]).getAbsoluteFile();
		} else {
			file = new File(Files.createTempDirectory("torrent-example").toFile(), "hello.txt");
			Files.writeString(file.toPath(), "Hello, torrent.\n");
		}
		AzureusHandler handler = new AzureusHandler();
		handler.connect();
		handler.makeTorrent("http://localhost:6969/announce", file.getPath());
		// the data already sits in the save folder, so the started torrent seeds
		String hash = handler.addFind(file.getPath() + ".torrent", file.getParent());
		System.out.println("Hash: " + hash);
		handler.start(hash);
		for (Object summary : handler.getAllTorrentSummary()) {
			System.out.println(summary);
		}
		handler.shutdown();
	}

}
