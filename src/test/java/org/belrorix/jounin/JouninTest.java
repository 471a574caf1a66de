/*
 * Deploys the Jounin, Participant and Portal components once, then takes the Jounin instance from
 * its factory into a static field shared by every test and, through deploy(), by JouninWebTest.
 * Participants and portals are made either with JouninImpl.createParticipant and createPortal or
 * straight from their factories with an instance id, a name and a further value. Tests check that
 * the Jounin adds, finds and deletes entries by name, and that it makes again entries whose
 * instances were deleted. They also check its newest-first visitor list, the role, portlet and
 * profile bookkeeping of single instances, and that a deleted portal whose instance was passivated
 * starts fresh when created again.
 */
package org.belrorix.jounin;

import static org.junit.Assert.*;

import lannovo.Registry;
import lannovo.exception.RemoteException;
import lannovo.util.pastry.HashGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.seltarel.p2pcm.ComponentControl;
import org.seltarel.p2pcm.ComponentInterface;
import org.seltarel.p2pcm.ComponentJars;
import org.seltarel.p2pcm.ComponentUtil;

/** The Jounin, Participant and Portal components, made by their factories on one node. */
public class JouninTest {
	static Jounin jounin;

	@BeforeClass
	public static void deploy() throws Exception {
		Registry.loadRegistry("lannovo-config.xml");
		ComponentUtil.deployComponent(ComponentJars.of(JouninFactory.class, JouninImpl.class, Jounin.class));
		ComponentUtil.deployComponent(ComponentJars.of(ParticipantFactory.class, ParticipantImpl.class, Participant.class));
		ComponentUtil.deployComponent(ComponentJars.of(PortalFactory.class, PortalImpl.class, Portal.class));
		// The factory is found by component URL; createInstance with only the interface name gives
		// the Jounin instance.
		jounin = (Jounin) ((JouninFactory) ComponentUtil.getComponentFactory("p2p://jounin-component.urv.net"))
				.createInstance("org.belrorix.jounin.Jounin");
	}

	@Test
	public void participantsAreAddedFoundAndDeleted() throws Exception {
		jounin.addParticipant(JouninImpl.createParticipant("ann", "secret"));
		ParticipantFactory fac = (ParticipantFactory) ComponentUtil.getComponentFactory("p2p://participant-component.urv.net");
		// A second participant also named ann, with another password, is added. The hash check
		// below shows that the first ann is the one kept.
		jounin.addParticipant((Participant) fac.createInstance("org.belrorix.jounin.Participant", "ann2", "ann", "other"));
		assertTrue(jounin.existsParticipant("ann"));
		// The participant stores the hash of its password, never the plain text, so the hash of
		// secret is compared.
		assertEquals(HashGenerator.generateHash("secret"), jounin.getParticipant("ann").getPassword());
		jounin.deleteParticipant("ann");
		assertFalse(jounin.existsParticipant("ann"));
		// After deletion getParticipant answers null instead of throwing.
		assertNull(jounin.getParticipant("ann"));
	}

	@Test
	public void portalsAreAddedFoundAndDeleted() throws Exception {
		jounin.addPortal(JouninImpl.createPortal("sport", "scores"));
		assertTrue(jounin.existsPortal("sport"));
		assertEquals("scores", jounin.getPortal("sport").getDescription());
		jounin.deletePortal("sport");
		assertFalse(jounin.existsPortal("sport"));
		assertNull(jounin.getPortal("sport"));
	}

	@Test
	public void entriesThatNoLongerAnswerAreMadeAgainAndKept() throws Exception {
		Participant gone = (Participant) ((ParticipantFactory) ComponentUtil.getComponentFactory("p2p://participant-component.urv.net"))
				.createInstance("org.belrorix.jounin.Participant", "cid2", "cid", "pw");
		Portal closed = (Portal) ((PortalFactory) ComponentUtil.getComponentFactory("p2p://portal-component.urv.net"))
				.createInstance("org.belrorix.jounin.Portal", "cidp2", "cidp", "old");
		// Both proxies are stored in the Jounin first, and their instances are then deleted, so
		// the stored entries no longer answer.
		jounin.addParticipant(gone);
		jounin.addPortal(closed);
		gone.delete();
		closed.delete();
		// These gets are made only for their effect. Afterwards the Jounin's state must hold,
		// under each name, an instance that answers getName.
		jounin.getParticipant("cid");
		jounin.getPortal("cidp");
		JouninImpl impl = null;
		// The JouninImpl is found among the connection's active objects; when several match, the
		// last one wins.
		for (Object o : Registry.getConnection().listActiveObjects())
			impl = o instanceof JouninImpl ? (JouninImpl) o : impl;
		// The remote object state is a list whose first map holds participants and whose second
		// holds portals, both keyed by name.
		List<Map<String, ? extends ComponentInterface>> state = (List) impl.getRemoteObjectState();
		assertEquals("cid", ((Participant) state.get(0).get("cid")).getName());
		assertEquals("cidp", ((Portal) state.get(1).get("cidp")).getName());
	}

	@Test
	public void theLastVisitorsAreTheTenNewest() throws Exception {
		// The 2 ms pause keeps the recorded times of successive logins apart, so newest-first
		// order is fixed. Of v0 to v11, the ten newest, v11 down to v2, are kept, and v0 and v1
		// fall off.
		for (int i = 0; i < 12; i++) {
			jounin.loginParticipant("v" + i);
			Thread.sleep(2);
		}
		List<Map.Entry<String, Long>> last = jounin.getLastVisitors();
		assertEquals(10, last.size());
		assertEquals("v11", last.get(0).getKey());
		assertEquals("v2", last.get(9).getKey());
	}

	@Test
	public void portalsKeepRolesAndPortlets() throws Exception {
		Portal portal = JouninImpl.createPortal("news", "daily");
		assertEquals("news", portal.getName());
		assertEquals("daily", portal.getDescription());
		portal.addParticipant("ann", Portal.Rol.USER);
		assertEquals(Portal.Rol.USER, portal.getParticipantRol("ann"));
		// A participant never added has role NONE rather than null.
		assertEquals(Portal.Rol.NONE, portal.getParticipantRol("bob"));
		portal.setParticipantRol("ann", Portal.Rol.ADMIN);
		assertEquals(Portal.Rol.ADMIN, portal.getParticipantRol("ann"));
		assertEquals(List.of("ann"), new ArrayList<Object>(portal.getParticipants()));
		portal.delParticipant("ann");
		assertTrue(portal.getParticipants().isEmpty());
		portal.addPortlet("clock", "http://localhost/clock");
		assertEquals("http://localhost/clock", portal.getPortletUrl("clock"));
		// hasPortlet is asked with the portlet's URL, not its name.
		assertTrue(portal.hasPortlet("http://localhost/clock"));
		assertEquals(List.of("clock"), new ArrayList<Object>(portal.getPortlets()));
		portal.delPortlet("clock");
		assertFalse(portal.hasPortlet("http://localhost/clock"));
		// Once deleted, calls on the proxy throw RemoteException.
		portal.delete();
		try {
			portal.getName();
			fail("deleted portal answered");
		} catch (RemoteException expected) {
		}
	}

	@Test
	public void aDeletedPortalStaysDeletedAfterItsPassivationTime() throws Exception {
		Portal gone = JouninImpl.createPortal("gone", "old");
		gone.addParticipant("ann", Portal.Rol.USER);
		// An instance's UID is the factory class name, a dollar sign and the instance name, the
		// form ComponentTest's live() also matches.
		String uid = PortalFactory.class.getName() + "$gone";
		for (Object o : Registry.getConnection().listActiveObjects()) {
			// The live instance gets its own ComponentControl, as ComponentTest does to have an
			// idle instance passivated.
			if (o instanceof PortalImpl && ((PortalImpl) o).getUID().equals(uid))
				((PortalImpl) o).setLifeCycleManager(new ComponentControl((PortalImpl) o, 300, 10));
		}
		gone.delete();
		Thread.sleep(1000);
		// After the wait, creating the same name gives a fresh portal: the new description, no
		// participants, and an active instance under the same UID.
		Portal again = JouninImpl.createPortal("gone", "new");
		assertEquals("new", again.getDescription());
		assertTrue(again.getParticipants().isEmpty());
		assertTrue(Registry.getConnection().containsActiveObject(uid));
	}

	@Test
	public void participantsKeepPortalsAndProfiles() throws Exception {
		Participant bob = JouninImpl.createParticipant("bob", "pw");
		assertEquals("bob", bob.getName());
		assertEquals(HashGenerator.generateHash("pw"), bob.getPassword());
		bob.addPortal("news");
		// Adding a portal twice still lists it once.
		bob.addPortal("news");
		assertEquals(List.of("news"), new ArrayList<Object>(bob.getPortals()));
		ParticipantProfile profile = bob.getPortletProfile("clock", "news");
		// A profile belongs to a portlet and portal pair: asking again for the same pair returns
		// the same object, while another portal gives another one.
		assertSame(profile, bob.getPortletProfile("clock", "news"));
		assertNotSame(profile, bob.getPortletProfile("clock", "sport"));
		bob.delete();
		try {
			bob.getName();
			fail("deleted participant answered");
		} catch (RemoteException expected) {
		}
	}
}
