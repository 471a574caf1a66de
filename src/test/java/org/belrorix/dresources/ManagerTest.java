/*
 * Every test runs twice under JUnit's Parameterized runner: once with a Manager over a bare
 * RegistryDHTHandler, and once with a Manager over an Application that serves the CONTEXT web app.
 * Each run is paired with the folder its uploads land in and the URL prefix they are published
 * under. Class setup loads the registry and deploys the resources component before any Manager
 * call, and class teardown deletes both upload folders. Tests build paths with path() and upload
 * through add(). The returned key names both the stored file and the DHT entry, and gone() checks
 * that such a key no longer resolves.
 */
package org.belrorix.dresources;

import static org.junit.Assert.*;

import lannovo.Registry;
import lannovo.exception.RemoteException;
import lannovo.registry.RegistryDHTHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;
import org.seltarel.p2pcm.ComponentJars;
import org.seltarel.p2pcm.ComponentUtil;
import org.seltarel.snap.Application;

import rice.pastry.NodeId;

/** Every operation of Manager in both its forms: on a DHT handler, and in a web application. */
@RunWith(Parameterized.class)
public class ManagerTest {
	static final String CONTEXT = "dresources-test";
	/**
	 * WEB is the folder whose webapp/torrents subfolder receives the web form's uploads, as the
	 * second row of forms() states; clean() removes it after all tests.
	 */
	static final File WORK = new File("work"), WEB = new File(WORK, "Jetty__33333__" + CONTEXT);

	@Parameters
	public static List<Object[]> forms() throws Exception {
		// Both Managers sit over this one handler, since the Application wraps it, so the two
		// forms share the same registry contents.
		RegistryDHTHandler dht = new RegistryDHTHandler();
		// A row is {manager, upload folder, URL prefix}. A null prefix makes
		// anUploadIsStoredPublishedAndListed expect the stored file's file: URI in the DHT instead
		// of a web URL.
		return List.of(new Object[] { new Manager(dht), "./shared-data/", null },
				new Object[] { new Manager(new Application(dht, "localhost", 8080, CONTEXT)), WEB + "/webapp/torrents/",
						"http://localhost:8080/" + CONTEXT + "/torrents/" });
	}

	/**
	 * The runner injects each row's three values into these public fields, by index, before every
	 * test.
	 */
	@Parameter(0)
	public Manager manager;
	@Parameter(1)
	public String folder;
	@Parameter(2)
	public String web;

	@BeforeClass
	public static void deploy() throws Exception {
		// The registry must be loaded before deployComponent, which publishes the component
		// through it.
		Registry.loadRegistry("lannovo-config.xml");
		ComponentUtil.deployComponent(ComponentJars.of(ResourcesFactory.class, ResourcesImpl.class, Resources.class));
	}

	@AfterClass
	public static void clean() throws Exception {
		// Files.walk yields a directory before its contents, and reverse ordering puts each child
		// path after its parent is reversed, so every directory is already empty when delete()
		// reaches it.
		for (File dir : new File[] { new File("shared-data"), WEB })
			if (dir.exists())
				try (Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
					files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
		// File.delete only removes an empty directory, so WORK goes last, after its web subfolder.
		WORK.delete();
	}

	/**
	 * Manager takes Vector paths; the tests pass null instead for the top level.
	 */
	static Vector<String> path(String... names) {
		return new Vector<String>(List.of(names));
	}

	/** Uploads a file and returns the key it is stored and found under. */
	String add(Vector<String> path, String name) throws Exception {
		// The content is derived from the name so tests can read the stored file back and match
		// it.
		manager.addFile(path, ResourcesExample.upload(name, "content of " + name));
		// The key is read back from the stored element, so callers can find the file as folder +
		// key and the DHT entry under the same key.
		return manager.getResource(path, name).getFileName();
	}

	static void gone(String key) {
		try {
			// lookupSer throws RemoteException for an absent key, so returning normally means the
			// URL survived the delete.
			Registry.lookupSer(key);
			fail("URL left in the DHT");
		} catch (RemoteException expected) {
		}
	}

	@Test
	public void foldersNestByPath() throws Exception {
		manager.addFolder(null, "docs");
		manager.addFolder(path("docs"), "notes");
		manager.addFolder(path("docs", "notes"), "old");
		// The top level keeps entries from other tests and from both forms, so it is only checked
		// to contain docs, while the fresh subfolders must match exactly.
		assertTrue(manager.getResources(null).contains("docs"));
		assertEquals(Set.of("notes"), Set.copyOf(manager.getResources(path("docs"))));
		assertEquals(Set.of("old"), Set.copyOf(manager.getResources(path("docs", "notes"))));
	}

	@Test
	public void anUploadIsStoredPublishedAndListed() throws Exception {
		manager.addFolder(null, "files");
		String key = add(path("files"), "a.txt");
		ResourcesElem elem = manager.getResource(path("files"), "a.txt");
		// The element id is a NodeId, cast through Object, and its full string form is the very
		// key add() returned.
		assertEquals(key, ((NodeId) (Object) elem.getId()).toStringFull());
		assertEquals(ResourcesElem.ElemType.FILE, manager.getResourceType(path("files"), "a.txt"));
		assertEquals(Set.of("a.txt"), Set.copyOf(manager.getResources(path("files"))));
		File stored = new File(folder + key);
		assertEquals("content of a.txt", Files.readString(stored.toPath()));
		// The bare form publishes the stored file's URI; the web form publishes the prefix
		// followed by the key.
		String url = web == null ? stored.toURI().toString() : web + key;
		assertEquals(url, Registry.lookupSer(key).toString());
	}

	@Test
	public void aDashInANameKeepsTheUploadApart() throws Exception {
		manager.addFolder(null, "a");
		// A file b in folder a and a top-level file a-b would give the same string if path and
		// name were joined with a dash; the keys must differ, and b's content must survive the
		// second upload.
		String inFolder = add(path("a"), "b"), dashed = add(null, "a-b");
		assertNotEquals(inFolder, dashed);
		assertEquals("content of b", Files.readString(new File(folder + inFolder).toPath()));
	}

	@Test
	public void deleteRemovesTheUrlsBelow() throws Exception {
		manager.addFolder(null, "del");
		manager.addFolder(path("del"), "sub");
		String x = add(path("del"), "x.txt"), y = add(path("del", "sub"), "y.txt");
		// Deleting a file leaves only the subfolder listed and removes the file's URL from the
		// DHT.
		manager.delete(path("del"), "x.txt");
		assertEquals(Set.of("sub"), Set.copyOf(manager.getResources(path("del"))));
		gone(x);
		// Deleting the folder also removes the URL of y.txt, which lies one level further down.
		manager.delete(null, "del");
		assertFalse(manager.getResources(null).contains("del"));
		gone(y);
	}

	@Test
	public void badPathsAndFileChildrenAreRefused() throws Exception {
		add(null, "r.txt");
		// A file and a missing folder are both refused as parents through Manager with
		// RemoteException, while adding directly on the file's element throws ResourcesException.
		for (Vector<String> bad : List.of(path("r.txt"), path("nowhere"))) {
			try {
				manager.addFolder(bad, "x");
				fail("folder added below " + bad);
			} catch (RemoteException expected) {
			}
		}
		try {
			manager.getResource(null, "r.txt").addResource("x", ResourcesElem.ElemType.FOLDER, null);
			fail("resource added to a file");
		} catch (ResourcesException expected) {
		}
	}
}
