/*
 * Starts the web app from its own web.xml in Jetty, after deploying the components through
 * JouninTest.deploy() and adding participant eve and portal home to the shared Jounin. Standard
 * output is captured while the server starts, so the context's start message can be checked. Tests
 * then post to login and PServlet with clients that keep cookies. They read the results from the
 * ParticipantProfile objects obtained before the server started and from the Jounin. webApp(),
 * post() and base are also used by RemoteResultsTest.
 */
package org.belrorix.jounin;

import static org.junit.Assert.*;

import lannovo.Registry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web app on its own web.xml in Jetty, with a participant and a portal made through the components. */
public class JouninWebTest {
	static Server server;
	static String base;
	static String log;
	/**
	 * The profile is taken before any request, so changes made by the servlets must reach this
	 * same object for the assertions to see them.
	 */
	static ParticipantProfile profile;

	@BeforeClass
	public static void start() throws Exception {
		JouninTest.deploy();
		Participant eve = JouninImpl.createParticipant("eve", "pw");
		JouninTest.jounin.addParticipant(eve);
		JouninTest.jounin.addPortal(JouninImpl.createPortal("home", "start page"));
		profile = eve.getPortletProfile("clock", "home");
		server = webApp();
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// System.out is replaced only for the start and restored in finally, so the capture holds
		// the start output alone, even if start throws.
		System.setOut(new PrintStream(seen, true));
		try {
			server.start();
		} finally {
			System.setOut(out);
		}
		log = seen.toString();
		base = server.getURI().toString();
		// PServlet starts while the Jounin component cannot be had; it is found later
		Serializable component = Registry.lookupSer("p2p://jounin-component.urv.net");
		// The component's value is saved and unbound so the first PServlet request runs without
		// it, then bound again under the same URL for the remaining tests.
		Registry.unbind("p2p://jounin-component.urv.net");
		post(HttpClient.newHttpClient(), "PServlet");
		Registry.bind("p2p://jounin-component.urv.net", component);
	}

	/** The web app on its own web.xml, in a Jetty not started yet. */
	static Server webApp() {
		// Port 0 lets the system pick a free port; the real address is read back from the started
		// server into base.
		Server server = new Server(0);
		WebAppContext app = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading makes the web app use the class path's classes, so the servlets
		// work on the same component classes and registry as the test.
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		return server;
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static HttpResponse<Void> post(HttpClient client, String path) throws Exception {
		// Parameters travel in the query string with an empty body; the response body is discarded
		// because only status and headers are checked.
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).POST(HttpRequest.BodyPublishers.noBody()).build(),
				HttpResponse.BodyHandlers.discarding());
	}

	@Test
	public void theContextStarts() {
		assertTrue(server.isStarted());
		assertTrue(log.contains("Jounin context initialized"));
	}

	@Test
	public void aLoginLetsPServletChangeTheProfile() throws Exception {
		// The cookie manager keeps the session cookie from login, so the PServlet posts that
		// follow act for eve.
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		assertEquals(200, post(client, "login?user=eve&password=pw&portal=home").statusCode());
		// The login records a visit, so eve heads the newest-first list.
		assertEquals("eve", ((Map.Entry) JouninTest.jounin.getLastVisitors().get(0)).getKey());
		post(client, "PServlet?action=position&portlet=clock&row=2&col=3");
		post(client, "PServlet?action=state&portlet=clock&state=edit");
		post(client, "PServlet?action=size&portlet=clock&height=300");
		assertEquals(2, profile.getRow());
		assertEquals(3, profile.getCol());
		assertEquals(ParticipantProfile.PortletState.EDIT, profile.getState());
		assertEquals(300, profile.getHeight());
	}

	@Test
	public void concurrentParticipantsChangeTheirOwnProfiles() throws Exception {
		Participant fred = JouninImpl.createParticipant("fred", "pw");
		JouninTest.jounin.addParticipant(fred);
		JouninTest.jounin.addPortal(JouninImpl.createPortal("work", "desk"));
		List<Thread> users = new ArrayList<>();
		// Each user posts its own login's length as the height: eve's string has 32 characters and
		// fred's 33, so a change made for the wrong user would show.
		for (String login : List.of("user=eve&password=pw&portal=home", "user=fred&password=pw&portal=work")) {
			HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
			post(client, "login?" + login);
			users.add(new Thread(() -> {
				for (int i = 0; i < 10; i++)
					try {
						post(client, "PServlet?action=size&portlet=desk&height=" + login.length());
					} catch (Exception e) {
						// Runnable cannot throw checked exceptions, so a failed post is wrapped.
						throw new RuntimeException(e);
					}
			}));
		}
		users.forEach(Thread::start);
		for (Thread user : users)
			user.join();
		Participant eve = JouninTest.jounin.getParticipant("eve");
		// Each post lands only on the poster's own portal, so eve's profile on work and fred's on
		// home keep height 0, while fred's on work holds 33.
		assertEquals(0, eve.getPortletProfile("desk", "work").getHeight());
		assertEquals(0, fred.getPortletProfile("desk", "home").getHeight());
		assertEquals("user=fred&password=pw&portal=work".length(), fred.getPortletProfile("desk", "work").getHeight());
	}

	@Test
	public void aRefusedLoginSetsNothing() throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		HttpResponse<Void> refused = post(client, "login?user=eve&password=wrong&portal=home");
		assertEquals(403, refused.statusCode());
		// A refused login sets no cookie, so the following PServlet post has no session and must
		// not change eve's profile.
		assertFalse(refused.headers().firstValue("Set-Cookie").isPresent());
		post(client, "PServlet?action=size&portlet=clock&height=99");
		assertNotEquals(99, profile.getHeight());
	}
}
