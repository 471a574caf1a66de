package org.belrorix.jounin;

import lannovo.exception.RemoteException;
import lannovo.util.pastry.HashGenerator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Logs a participant into a portal and sets the session attributes PServlet reads. Any other
 * login (a missing parameter, an unknown user or portal, a wrong password) is refused with 403
 * and sets nothing; so is every login while the Jounin component cannot be had.
 */
public class LoginServlet extends HttpServlet {

	private static final long serialVersionUID = 7348127L;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		String user = request.getParameter("user");
		String password = request.getParameter("password");
		String portal = request.getParameter("portal");
		Jounin jounin = PServlet.getJounin(getServletContext());
		try {
			if (jounin != null && user != null && password != null && portal != null
					&& jounin.existsParticipant(user) && jounin.existsPortal(portal)
					&& HashGenerator.generateHash(password).equals(jounin.getParticipant(user).getPassword())) {
				jounin.loginParticipant(user);
				HttpSession session = request.getSession(true);
				session.setAttribute("participant", user);
				session.setAttribute("portal", portal);
				return;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		response.sendError(HttpServletResponse.SC_FORBIDDEN);
	}
}
