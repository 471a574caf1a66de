/*
 * Applies layout changes that a request asks for to one portlet of the session's participant on
 * the session's portal: position, state or height. init takes the shared Jounin reference through
 * getJounin. processRequest reads the participant and portal names from the session, fetches both
 * components through the registry, then, for the action parameter, reads the participant's profile
 * for that portlet and portal, changes it and stores it back with setPortletProfile. No response
 * body is written on any path.
 */
package org.belrorix.jounin;

import lannovo.exception.RemoteException;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.seltarel.p2pcm.ComponentInitializationException;
import org.seltarel.p2pcm.ComponentNotRegisteredException;
import org.seltarel.p2pcm.ComponentUtil;
import org.seltarel.p2pcm.InterfaceNotFoundException;

public class PServlet extends HttpServlet {
  
  private static final long serialVersionUID = 2345734L;
 
  /**
   * Kept from init so processRequest can call getJounin again when the reference is null.
   */
  private ServletContext ctx;
  
  private Jounin jounin;
  
  /**
   * Runs once per servlet instance; a failed lookup leaves jounin null here without failing init.
   */
  public void init(ServletConfig config) throws ServletException {
	  super.init(config);
	  ctx = config.getServletContext();
	  jounin = getJounin(ctx);
  }

  static Jounin getJounin(ServletContext ctx) {
	  // One Jounin reference is shared through the context attribute so every servlet reuses it.
	  // If the lookup fails, the trace is printed and null is stored, which under the Servlet API
	  // removes the attribute, so a later call tries again.
	  Jounin jounin = (Jounin) ctx.getAttribute("jounin_main_app");
	  if (jounin == null) {
		  try {
			  JouninFactory fac = (JouninFactory) ComponentUtil.getComponentFactory("p2p://jounin-component.urv.net");
			  jounin = (Jounin) fac.createInstance("org.belrorix.jounin.Jounin");
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		  ctx.setAttribute("jounin_main_app", jounin);
	  }
	  return jounin;
  }
  
  protected void processRequest(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException, RemoteException, ComponentNotRegisteredException,
		   ComponentInitializationException, InterfaceNotFoundException {
    
	// getSession(true) makes a session when none exists; a new session has neither attribute, so
	// such a request ends at the next check.
	HttpSession session = request.getSession(true);
	String username = (String) session.getAttribute("participant");
	String portal_id = (String) session.getAttribute("portal");

	// Without both names the request does nothing.
	if (username == null || portal_id == null) {
	  return;
	}
	if (jounin == null) {
	  jounin = getJounin(ctx);
	}
	// Each lookup goes through the registry, which rebuilds a stored reference that no longer
	// answers.
	Participant part = jounin.getParticipant(username);
	Portal port = jounin.getPortal(portal_id);

	String action = request.getParameter("action");
	if (action != null) {
	  // compareTo returning 0 means an exact, case-sensitive match; an unknown action changes
	  // nothing.
	  if (action.compareTo("position") == 0) {
		String portlet = request.getParameter("portlet");
		String row = request.getParameter("row");
		String col = request.getParameter("col");
		if (portlet != null && row != null && col != null) {
		  // The profile key uses the name the portal component reports, not the session's
		  // portal_id.
		  String portal = port.getName();
		  ParticipantProfile pp = part.getPortletProfile(portlet, portal);
		  // Integer.parseInt throws the unchecked NumberFormatException for text that is not a
		  // whole number, which none of the handlers in doGet or doPost catch.
		  pp.setCol(Integer.parseInt(col));
		  pp.setRow(Integer.parseInt(row));
		  part.setPortletProfile(portlet, portal, pp);
		  System.out.println("Changed portlet position !!");
		}
	  } else if (action.compareTo("state") == 0) {
		String portlet = request.getParameter("portlet");
		String state = request.getParameter("state");
		if (portlet != null && state != null) {
		  String portal = port.getName();
		  ParticipantProfile pp = part.getPortletProfile(portlet, portal);
		  // A state value other than the four listed leaves the state as it was, yet the profile
		  // is still stored and the message printed.
		  if (state.compareTo("close") == 0) {
			pp.setState(ParticipantProfile.PortletState.CLOSE);
		  } else if (state.compareTo("help") == 0) {
			pp.setState(ParticipantProfile.PortletState.HELP);
		  } else if (state.compareTo("view") == 0) {
			pp.setState(ParticipantProfile.PortletState.VIEW);
		  } else if (state.compareTo("edit") == 0) {
			pp.setState(ParticipantProfile.PortletState.EDIT);
		  }
		  part.setPortletProfile(portlet, portal, pp);
		  System.out.println("Changed portlet status !!");
		}
	  } else if (action.compareTo("size") == 0) {
		String portlet = request.getParameter("portlet");
		String height = request.getParameter("height");
		if (portlet != null && height != null) {
		  String portal = port.getName();
		  ParticipantProfile pp = part.getPortletProfile(portlet, portal);
		  // The height is parsed the same way as row and col above.
		  pp.setHeight(Integer.parseInt(height));
		  part.setPortletProfile(portlet, portal, pp);
		  System.out.println("Changed portlet size !!");
		}
	  }

	}
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
	// A remote failure reaches the client as an error; other checked failures are only printed
	// and the client gets an empty response. doPost does the same.
	try {
	  processRequest(request, response);
	} catch (ServletException e) {
	  e.printStackTrace();
	} catch (IOException e) {
	  e.printStackTrace();
	} catch (RemoteException e) {
	  throw new ServletException(e);
	} catch (ComponentNotRegisteredException e) {
	  e.printStackTrace();
	} catch (ComponentInitializationException e) {
	  e.printStackTrace();
	} catch (InterfaceNotFoundException e) {
	  e.printStackTrace();
	}
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
	try {
	  processRequest(request, response);
	} catch (ServletException e) {
	  e.printStackTrace();
	} catch (IOException e) {
	  e.printStackTrace();
	} catch (RemoteException e) {
	  throw new ServletException(e);
	} catch (ComponentNotRegisteredException e) {
	  e.printStackTrace();
	} catch (ComponentInitializationException e) {
	  e.printStackTrace();
	} catch (InterfaceNotFoundException e) {
	  e.printStackTrace();
	}
  }

}
