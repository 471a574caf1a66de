/*
 * Deploys the Note test component once and keeps the registry connection and the component's
 * factory in static fields for every test. Tests deploy and undeploy from a stream, a file path, a
 * URL and a jar made by the jar tool. They also cover refusal of incomplete jars, reading
 * component properties, and loading component classes from the bytes held in the registry. Others
 * check that each instance name makes a single instance, that an idle instance is passivated and
 * restored, and that a second JVM started on SecondNode exchanges results with this node. live()
 * finds an active NoteImpl by its UID, which is the factory class name, a dollar sign and the
 * instance name, or null when none is active.
 */
package org.seltarel.p2pcm;

import static org.junit.Assert.*;

import lannovo.Registry;
import lannovo.core.LannovoConnection;
import lannovo.core.NodeHandle;
import lannovo.exception.ComponentMetadataIncompleteException;
import lannovo.exception.RemoteException;
import lannovo.util.BusClassLoader;
import lannovo.util.ByteClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.spi.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

public class ComponentTest {
    static final String COMPONENT = "p2p://note-component.test", NOTE = Note.class.getName();
    static LannovoConnection conn;
    static NoteFactory factory;

    @BeforeClass
    public static void deploy() throws Exception {
        Registry.loadRegistry("lannovo-config.xml");
        conn = Registry.getConnection();
        ComponentUtil.deployComponent(ComponentJars.of(NoteFactory.class, NoteImpl.class, Note.class));
        factory = (NoteFactory) ComponentUtil.getComponentFactory(COMPONENT);
    }

    static NoteImpl live(String instance) {
        for (Object o : conn.listActiveObjects()) {
            if (o instanceof NoteImpl && ((NoteImpl) o).getUID().equals(NoteFactory.class.getName() + "$" + instance))
                return (NoteImpl) o;
        }
        // Null means the instance is not active, which the passivation test polls for.
        return null;
    }

    /**
     * Deploying a jar built from the given classes must fail with
     * ComponentMetadataIncompleteException.
     */
    static void refused(Class<?>... classes) throws Exception {
        try {
            ComponentUtil.deployComponent(ComponentJars.of(classes));
            fail("incomplete component deployed");
        } catch (ComponentMetadataIncompleteException expected) {
        }
    }

    @Test
    public void deployAndUndeploy() throws Exception {
        // The registry holds a Hashtable of metadata under the component URL, with
        // implementationName naming NoteImpl.
        assertEquals(NoteImpl.class.getName(), ((Hashtable) Registry.lookupSer(COMPONENT)).get("implementationName"));
        File jar = File.createTempFile("note", ".jar");
        jar.deleteOnExit();
        // The jar file is written from the same classes before undeploying, so it can be deployed
        // again by path and then by URL.
        Files.write(jar.toPath(), ComponentJars.of(NoteFactory.class, NoteImpl.class, Note.class).readAllBytes());
        ComponentUtil.unDeployComponent(COMPONENT);
        try {
            Registry.lookupSer(COMPONENT);
            fail("undeployed component found");
        } catch (RemoteException expected) {
        }
        ComponentUtil.deployComponent(jar.getPath());
        ComponentUtil.unDeployComponent(COMPONENT);
        ComponentUtil.deployComponent(jar.toURI().toURL());
        assertNotNull(Registry.lookupSer(COMPONENT));
        // A jar without the factory, or without the implementation, is refused.
        refused(NoteImpl.class, Note.class);
        refused(NoteFactory.class, Note.class);
        assertEquals("note-0001", ComponentUtil.getComponentProperties(NoteFactory.class, Note.class, NoteImpl.class).get("id"));
        try {
            // Passing NoteImpl in the factory position is refused.
            ComponentUtil.getComponentProperties(NoteImpl.class, Note.class, NoteImpl.class);
            fail("a factory without @DCMFactory read");
        } catch (ComponentMetadataIncompleteException expected) {
        }
    }

    @Test
    public void aJarMadeWithTheJarToolDeploys() throws Exception {
        File jar = File.createTempFile("note", ".jar");
        jar.deleteOnExit();
        String dir = "org/seltarel/p2pcm/";
        // the jar tool records each entry's sizes after its data
        assertEquals(0, ToolProvider.findFirst("jar").get().run(System.out, System.err, "cf", jar.getPath(),
                "-C", "target/test-classes", dir + "NoteFactory.class", "-C", "target/test-classes", dir + "NoteImpl.class",
                "-C", "target/test-classes", dir + "Note.class"));
        // Deployment from the tool's jar must yield the same factory, implementation and
        // one-element interface list as the stream deployment.
        ComponentUtil.unDeployComponent(COMPONENT);
        ComponentUtil.deployComponent(jar.getPath());
        Hashtable props = (Hashtable) Registry.lookupSer(COMPONENT);
        assertEquals(NoteImpl.class.getName(), props.get("implementationName"));
        assertEquals(NoteFactory.class.getName(), props.get("factoryName"));
        assertEquals(java.util.List.of(NOTE), props.get("interfaceName"));
    }

    @Test
    public void classesMissingFromTheClassPathLoadFromTheRegistry() throws Exception {
        // the main classes without the tests', where the component lives
        ClassLoader main = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, ClassLoader.getPlatformClassLoader());
        // interfaceClass holds the interface's class bytes in a Vector. ByteClassLoader defines
        // Note from them over main, which cannot see the test classes.
        byte[] bytes = (byte[]) ((Vector) ((Hashtable) Registry.lookupSer(COMPONENT)).get("interfaceClass")).get(0);
        assertEquals(NOTE, new ByteClassLoader(bytes, main).loadClass(NOTE, true).getName());
        // The test's class loader is put back in finally, so later tests load classes as before.
        Thread.currentThread().setContextClassLoader(main);
        Properties env = new Properties();
        env.setProperty("p2pcm.componentURL", COMPONENT);
        try (BusClassLoader loader = new BusClassLoader(env)) {
            Class<?> impl = loader.loadClass(NoteImpl.class.getName());
            // The implementation must be defined by the bus loader itself, which shows its bytes
            // came from the registry rather than the class path.
            assertSame(loader, impl.getClassLoader());
            assertEquals(NOTE, impl.getInterfaces()[0].getName());
        } finally {
            Thread.currentThread().setContextClassLoader(ComponentTest.class.getClassLoader());
        }
    }

    @Test
    public void factoriesCreateAnInstanceOnceAndFindItLater() throws Exception {
        // NoteImpl.made counts constructions; creating first and then looking it up by name must
        // add exactly one.
        int made = NoteImpl.made;
        Note first = (Note) factory.createInstance(NOTE, "first", "hello");
        assertEquals("hello", first.read());
        // Creating with the name only returns the existing instance, so a write through it is read
        // back through first.
        Note again = (Note) ComponentUtil.getComponentFactory(COMPONENT).createInstance(NOTE, "first");
        again.write("changed");
        assertEquals("changed", first.read());
        assertEquals(made + 1, NoteImpl.made);
        try {
            ComponentUtil.getComponentFactory("p2p://missing.test");
            fail("a missing component found");
        } catch (ComponentNotRegisteredException expected) {
        }
        // createInnerObject constructs the named class directly with the given arguments.
        assertEquals("inner", ((Note) ComponentUtil.createInnerObject(NoteImpl.class.getName(), "inner", "inner")).read());
    }

    @Test
    public void aLookupStopsListeningAndAFailedOneIsOnlyPrinted() throws Exception {
        factory.createInstance(NOTE, "looked", "x");
        // Asking the factory for an existing instance raises arrived by exactly one.
        int arrived = factory.arrived;
        factory.createInstance(NOTE, "looked");
        assertEquals(arrived + 1, factory.arrived);
        // an instance named by no component finds no factory
        ((Component) ComponentUtil.createInnerObject(NoteImpl.class.getName(), "orphan", "x")).initComp();
    }

    @Test
    public void anIdleComponentIsPassivatedWithItsState() throws Exception {
        factory.createInstance(NOTE, "idle", "kept");
        // The live instance gets a ComponentControl of its own; the loop then polls for up to 50
        // times 100 ms, 5 s in all, until the instance is no longer active.
        NoteImpl idle = live("idle");
        idle.setLifeCycleManager(new ComponentControl(idle, 300, 10));
        for (int i = 0; i < 50 && live("idle") != null; i++)
            Thread.sleep(100);
        assertNull(live("idle"));
        // Asking for the passivated name again brings the instance back with its saved text.
        assertEquals("kept", ((Note) factory.createInstance(NOTE, "idle")).read());
        live("idle").deletePersistentState();
        try {
            // Once its persistent state is deleted, loading it throws RemoteException.
            live("idle").loadPersistentState();
            fail("deleted state found");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void callsFromAnotherNodeStartAReplicaThere() throws Exception {
        factory.createInstance(NOTE, "shared", "from node 1");
        // The child runs SecondNode with this class path, and each of its answers is a line
        // beginning with a keyword.
        Process second = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), SecondNode.class.getName())
                .redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(second.getInputStream()));
                PrintWriter in = new PrintWriter(second.getOutputStream(), true)) {
            assertEquals("found from node 1 false", next(out, "found"));
            NodeHandle there = null;
            // The node handle is taken from the replica set, skipping the local one; when several
            // remain, the last one wins.
            for (Object h : conn.getReplicaSet(conn.getLocalNodeId(), 5))
                there = h.equals(conn.getLocalNodeHandle()) ? there : (NodeHandle) h;
            Note local = (Note) factory.createInstance(NOTE, "local", "x");
            // Fifteen calls made on this node must not make the instance active on the other node.
            for (int i = 0; i < 15; i++)
                local.read();
            assertFalse(conn.getActivator().isAlreadyActive(there, NoteFactory.class.getName() + "$local"));
            in.println("calls");
            assertEquals("replica true", next(out, "replica"));
            // The shared instance is closed here before the second node reads, and the second node
            // must still read node 1's text.
            live("shared").close();
            in.println("read");
            assertEquals("read from node 1", next(out, "read"));
        } finally {
            second.destroy();
        }
    }

    /**
     * Returns the first line that begins with the prefix and a space, skipping other output merged
     * in by redirectErrorStream, or null when the stream ends first.
     */
    static String next(BufferedReader out, String prefix) throws Exception {
        for (String line; (line = out.readLine()) != null; ) {
            if (line.startsWith(prefix + " "))
                return line;
        }
        return null;
    }
}
