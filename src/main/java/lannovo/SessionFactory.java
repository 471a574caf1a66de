package lannovo;

import lannovo.exception.SessionException;

/**
 * Opens a session of the class that lannovo.sessionClass names in the configuration file.
 */
public class SessionFactory {

	public static Session createSession(String configFile) throws SessionException {
		try {
			String name = Registry.getEnvironment(configFile).getProperty("lannovo.sessionClass");
			return (Session) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new SessionException("Unable to open a session: " + e);
		}
	}
}
