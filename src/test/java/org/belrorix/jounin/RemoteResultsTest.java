/*
 * Runs a second JVM from main() on the same class path. That node creates portal held with
 * participant ann and portlet clock and a docs folder, logs ann in, adds a participant and the
 * portal to the Jounin, prints ready and blocks on its input. The test deploys the four components
 * here, starts that process and waits for ready. It then reads the portal, the folder list and the
 * last visitors from this node, and checks that none of this activated a local object. Finally it
 * runs the web app here to change ann's profile on the second node. The process is destroyed in
 * finally.
 */
package org.belrorix.jounin;

import static org.junit.Assert.*;

import lannovo.Registry;
import lannovo.registry.RegistryDHTHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.http.HttpClient;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.belrorix.dresources.Manager;
import org.belrorix.dresources.Resources;
import org.belrorix.dresources.ResourcesFactory;
import org.belrorix.dresources.ResourcesImpl;
import org.eclipse.jetty.server.Server;
import org.junit.Test;
import org.seltarel.p2pcm.ComponentJars;
import org.seltarel.p2pcm.ComponentUtil;

/** Results read and changes made on this node, on the instances that a second node, in a JVM of its own, holds. */
public class RemoteResultsTest {

	/**
	 * Each call fetches the Jounin again from its factory by interface name.
	 */
	static Jounin jounin() throws Exception {
		return (Jounin) ((JouninFactory) ComponentUtil.getComponentFactory("p2p://jounin-component.urv.net"))
				.createInstance("org.belrorix.jounin.Jounin");
	}

	/** The second node: a portal, a resources tree and the Jounin with a login; then it waits. */
	public static void main(String[] args) throws Exception {
		Registry.loadRegistry("lannovo-config.xml");
		Portal portal = JouninImpl.createPortal("held", "on the second node");
		portal.addParticipant("ann", Portal.Rol.USER);
		portal.addPortlet("clock", "http://localhost/clock");
		new Manager(new RegistryDHTHandler()).addFolder(null, "docs");
		jounin().loginParticipant("ann");
		jounin().addParticipant(JouninImpl.createParticipant("ann", "pw"));
		jounin().addPortal(portal);
		System.out.println("ready");
		// The read blocks until input arrives or the stream closes; the test ends the process with
		// destroy().
		System.in.read();
		System.exit(0);
	}

	@Test
	public void resultsTravelFromTheNodeThatHoldsTheInstances() throws Exception {
		Registry.loadRegistry("lannovo-config.xml");
		ComponentUtil.deployComponent(ComponentJars.of(JouninFactory.class, JouninImpl.class, Jounin.class));
		ComponentUtil.deployComponent(ComponentJars.of(PortalFactory.class, PortalImpl.class, Portal.class));
		ComponentUtil.deployComponent(ComponentJars.of(ParticipantFactory.class, ParticipantImpl.class, Participant.class));
		ComponentUtil.deployComponent(ComponentJars.of(ResourcesFactory.class, ResourcesImpl.class, Resources.class));
		// The child runs this class's main() with the test's own class path, so it finds the same
		// classes and registry configuration.
		Process second = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), RemoteResultsTest.class.getName())
				.redirectErrorStream(true).start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(second.getInputStream()))) {
			// The loop starts from an empty line, so it reads until the child prints ready and
			// skips any output before it.
			for (String line = ""; !line.equals("ready"); line = out.readLine())
				;
			// Creating with the existing instance name only gives the portal the second node made.
			Portal portal = (Portal) ((PortalFactory) ComponentUtil.getComponentFactory("p2p://portal-component.urv.net"))
					.createInstance("org.belrorix.jounin.Portal", "held");
			assertEquals(List.of("ann"), new ArrayList<Object>(portal.getParticipants()));
			assertEquals(List.of("clock"), new ArrayList<Object>(portal.getPortlets()));
			assertEquals(List.of("docs"), new ArrayList<Object>(new Manager(new RegistryDHTHandler()).getResources(null)));
			assertEquals("ann", ((Map.Entry) jounin().getLastVisitors().get(0)).getKey());
			// No active object here shows that the results above came from instances the second
			// node holds.
			assertTrue(Registry.getConnection().listActiveObjects().isEmpty());
			// the web app on this node changes the profile of a participant the second node holds
			Server server = JouninWebTest.webApp();
			server.start();
			// post() builds its URLs from JouninWebTest.base, so base is pointed at this server.
			JouninWebTest.base = server.getURI().toString();
			HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
			assertEquals(200, JouninWebTest.post(client, "login?user=ann&password=pw&portal=held").statusCode());
			JouninWebTest.post(client, "PServlet?action=size&portlet=clock&height=300");
			server.stop();
			// The height read back from the participant on the second node shows the web app's
			// change reached it.
			assertEquals(300, jounin().getParticipant("ann").getPortletProfile("clock", "held").getHeight());
		} finally {
			second.destroy();
		}
	}
}
