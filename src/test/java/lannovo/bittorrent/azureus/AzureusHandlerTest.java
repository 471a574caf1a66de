/*
 * Tests AzureusHandler: making .torrent files, adding torrents from a file, a directory listing or
 * a name pattern, and acting on them by hash or on all at once. Each test gets its own temporary
 * folder and a connected handler. setUp swaps System.out for a buffer that assertPrinted searches,
 * and tearDown restores it before shutting down. states() reads each summary's state number in the
 * order getAllTorrentSummary gives.
 */
package lannovo.bittorrent.azureus;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lannovo.bittorrent.ISummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AzureusHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AzureusHandler handler = new AzureusHandler();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private String dir;

	@Before
	public void setUp() {
		// dir is the download folder for every add.
		dir = tmp.getRoot().getPath();
		handler.connect();
		stdout = System.out;
		// Autoflush pushes each println into out before an assertion reads it.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		handler.shutdown();
	}

	/** Writes folder/name (size bytes) and its torrent; returns the torrent file. */
	private File torrent(String folder, String name, int size) throws IOException {
		File data = new File(tmp.getRoot(), folder + "/" + name);
		data.getParentFile().mkdirs();
		// The data is size zero bytes; makeTorrent writes name.torrent next to it.
		Files.write(data.toPath(), new byte[size]);
		handler.makeTorrent("http://localhost:6969/announce", data.getPath());
		return new File(data.getPath() + ".torrent");
	}

	private String add(String name) throws IOException {
		// Each add uses a 10-byte file in the root of the temporary folder.
		return handler.addFind(torrent(".", name, 10).getPath(), dir);
	}

	@SuppressWarnings("unchecked")
	private List<ISummary> summaries() {
		return new ArrayList<>(handler.getAllTorrentSummary());
	}

	private List<Integer> states() {
		List<Integer> states = new ArrayList<>();
		summaries().forEach(s -> states.add(s.getState()));
		return states;
	}

	private void assertPrinted(String... lines) {
		for (String line : lines) {
			assertTrue(line, out.toString().contains(line));
		}
	}

	// 1. connect, isConnected, shutdown

	@Test
	public void oneConnectLeavesTheHandlerConnected() {
		AzureusHandler h = new AzureusHandler();
		assertFalse(h.isConnected());
		h.connect();
		assertTrue(h.isConnected());
		assertTrue(h.getAllTorrentSummary().isEmpty());
		h.shutdown();
		assertFalse(h.isConnected());
	}

	// 2. makeTorrent

	@Test
	public void makeTorrentWritesTheTorrentOfAFile() throws IOException {
		// In bencoding, 30: is the length of the announce url and i300000e an integer; 300000
		// bytes at piece length 262144 make two pieces, so pieces is 40 bytes, two 20-byte SHA-1
		// hashes.
		byte[] t = Files.readAllBytes(torrent(".", "a.bin", 300000).toPath());
		assertTrue(new String(t, StandardCharsets.ISO_8859_1).startsWith("d8:announce30:http://localhost:6969/announce"
			+ "4:infod6:lengthi300000e4:name5:a.bin12:piece lengthi262144e6:pieces40:"));
	}

	@Test
	public void makeTorrentRefusesAMissingFileOrABadUrl() throws IOException {
		String data = torrent(".", "a.bin", 1).getPath().replace(".torrent", "");
		// A path with no file, and an announce string that is not a url, each throw
		// IllegalArgumentException.
		for (String[] bad : new String[][] {{"http://localhost:6969/announce", dir + "/none"}, {"no url", data}}) {
			try {
				handler.makeTorrent(bad[0], bad[1]);
				fail(bad[0] + " " + bad[1]);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	// 3. addFind

	@Test
	public void addFindAddsATorrentFileAndReturnsItsHash() throws Exception {
		File t = torrent(".", "a.bin", 10);
		String hash = handler.addFind(t.getPath(), dir);
		byte[] bytes = Files.readAllBytes(t.toPath());
		// The info hash is SHA-1 over the bencoded info dictionary: from just after "4:info" to
		// before the final "e" that closes the outer dictionary.
		int info = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("4:info") + 6;
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(bytes, info, bytes.length - 1));
		// %040X gives 40 uppercase hex digits, zero-padded, which addFind must return.
		assertEquals(String.format("%040X", new BigInteger(1, sha1)), hash);
		assertEquals("a.bin", summaries().get(0).getDisplayName());
	}

	@Test
	public void addFindListsADirectoryThenAddsOneById() throws IOException {
		torrent("d", "a.bin", 1);
		torrent("d/sub", "b.bin", 1);
		// A directory only lists its torrents, numbered from 0 and including d/sub, and adds
		// nothing; id 1 then adds b.bin.
		assertNull(handler.addFind(dir + "/d", dir));
		assertTrue(summaries().isEmpty());
		assertNotNull(handler.addFind("1", dir));
		assertEquals("b.bin", summaries().get(0).getDisplayName());
	}

	@Test
	public void addFindFindsFilesByNamePattern() throws IOException {
		torrent(".", "a.bin", 1);
		torrent(".", "b.bin", 1);
		// Only b.bin.torrent matches b*, so it is id 0 of this listing.
		assertNull(handler.addFind(dir + "/b*.torrent", dir));
		handler.addFind("0", dir);
		assertEquals("b.bin", summaries().get(0).getDisplayName());
		assertEquals(1, summaries().size());
	}

	@Test
	public void addFindAddsNothingForNoTorrentAnUnknownIdOrNoMatch() throws IOException {
		tmp.newFolder("empty");
		assertNull(handler.addFind(dir + "/empty", dir));
		// The empty folder listed nothing, so id 3 is unknown.
		assertNull(handler.addFind("3", dir));
		assertNull(handler.addFind(dir + "/x*.torrent", dir));
		assertTrue(summaries().isEmpty());
		assertPrinted("contain no torrent files", "No such file id '3'", "No files found");
	}

	// 4. showTorrents, getAllTorrentSummary

	@Test
	public void showTorrentsAndSummariesListStateNameAndSize() throws IOException {
		// a.bin's 2048 bytes are present, so it seeds and shows as 2048 / 1024 = 2.00 KiB.
		String seed = handler.addFind(torrent(".", "a.bin", 2048).getPath(), dir);
		File b = torrent(".", "b.bin", 10);
		new File(dir, "b.bin").delete(); // its data is missing: it downloads
		String down = handler.addFind(b.getPath(), dir);
		handler.start(seed);
		handler.start(down);
		handler.showTorrents();
		// showTorrents numbers from 1, unlike the ids addFind lists from 0.
		assertPrinted("1 [Seed]", "a.bin (2.00 KiB)", "2 [Down]", "b.bin (10 B)");
		List<ISummary> s = summaries();
		// 60 is the seeding state and 50 the downloading one, matching [Seed] and [Down].
		assertEquals(Arrays.asList(60, 50), states());
		assertEquals("b.bin", s.get(1).getDisplayName());
		assertEquals(2048, s.get(0).getSize());
	}

	// 5. torrent methods

	@Test
	public void methodsByHashChangeTheState() throws IOException {
		String hash = add("a.bin");
		handler.start(hash);
		// Traced states: start gives 60, queue 75, stop after a check 70, forceStart 60 again;
		// after remove no summary is left.
		assertEquals(Arrays.asList(60), states());
		handler.queue(hash);
		assertEquals(Arrays.asList(75), states());
		handler.check(hash);
		handler.stop(hash);
		assertEquals(Arrays.asList(70), states());
		handler.forceStart(hash);
		assertEquals(Arrays.asList(60), states());
		handler.host(hash);
		handler.remove(hash);
		assertTrue(summaries().isEmpty());
		assertPrinted("Initiating recheck of Torrent " + hash + " (a.bin) succeeded",
			"Hosting Torrent " + hash + " (a.bin) succeeded", "Removing Torrent " + hash + " (a.bin) succeeded");
	}

	@Test
	public void anUnknownHashIsReported() throws IOException {
		add("a.bin");
		handler.start("0BAD");
		// A torrent just added has state 70, the same as after stop, and the unknown hash changes
		// nothing.
		assertEquals(Arrays.asList(70), states());
		assertPrinted("Command 'start': Hash '0BAD' unknown.");
	}

	@Test
	public void allFormsActOnEveryTorrent() throws IOException {
		add("a.bin");
		add("b.bin");
		handler.startAll(); // nothing listed since the adds
		assertEquals(Arrays.asList(60, 60), states());
		handler.queueAll();
		assertEquals(Arrays.asList(75, 75), states());
		handler.checkAll();
		handler.stopAll();
		assertEquals(Arrays.asList(70, 70), states());
		handler.forceStartAll();
		assertEquals(Arrays.asList(60, 60), states());
		handler.hostAll();
		handler.removeAll();
		assertTrue(summaries().isEmpty());
		// The all forms print #all where the single forms print the hash.
		assertPrinted("Initiating recheck of Torrent #all (b.bin) succeeded", "Hosting Torrent #all (a.bin) succeeded");
	}

}
