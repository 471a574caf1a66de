/*
 * Prints a console line when the web application context starts and another when it is destroyed;
 * it does nothing else.
 */
package org.belrorix.jounin;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class Listener implements ServletContextListener {
	
	public void contextInitialized(ServletContextEvent event) {
		System.out.println(" !! Jounin context initialized !!");
	}	
	public void contextDestroyed(ServletContextEvent event) {
		System.out.println(" !! Jounin context destroyed !!");
	}
	
}
