package org.belrorix.jounin;

import lannovo.Registry;

import org.seltarel.p2pcm.ComponentUtil;

/**
 * Joins the ring, reaches the Jounin component through its factory and makes one portal and the
 * participants named on the command line: the portal's name, then user and password pairs. Each
 * participant joins the portal; then it prints what the Jounin holds and stays in the ring, as
 * the instances it made live in this JVM. It deploys nothing: the running node has deployed the
 * component jars.
 */
public class JouninExample {

	public static void main(String[] args) throws Exception {
		Registry.loadRegistry("lannovo-config.xml");
		JouninFactory fac = (JouninFactory) ComponentUtil.getComponentFactory("p2p://jounin-component.urv.net");
		Jounin jounin = (Jounin) fac.createInstance("org.belrorix.jounin.Jounin");
		Portal portal = JouninImpl.createPortal(args[0], "Portal " + args[0]);
		jounin.addPortal(portal);
		for (int i = 1; i + 1 < args.length; i += 2) {
			Participant part = JouninImpl.createParticipant(args[i], args[i + 1]);
			jounin.addParticipant(part);
			portal.addParticipant(args[i], Portal.Rol.USER);
			part.addPortal(args[0]);
		}
		System.out.println("Jounin holds:");
		for (int i = 1; i + 1 < args.length; i += 2)
			System.out.println("  participant " + args[i] + ": " + jounin.existsParticipant(args[i]));
		System.out.println("  portal " + args[0] + ": " + jounin.existsPortal(args[0]) + ", participants "
				+ jounin.getPortal(args[0]).getParticipants());
		System.out.println("Staying in the ring, so the web app can log them in (Ctrl-C ends).");
		Thread.currentThread().join();
	}
}
