package lannovo.registry;

import lannovo.ERemote;
import lannovo.exception.RemoteException;
import lannovo.util.BusClassLoader;

import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Client references to remote objects.
 */
public class FileRegistry {

	/**
	 * A stub for the object that the properties describe (lannovo.classID, lannovo.className): it
	 * offers the remote interfaces of the class, those that extend ERemote.
	 */
	public static ERemote loadERef(Properties props) throws RemoteException {
		try {
			Class<?> type = new BusClassLoader(props).loadClass(props.getProperty("lannovo.className"));
			Set<Class<?>> remote = new LinkedHashSet<Class<?>>();
			for (Class<?> c = type; c != null; c = c.getSuperclass()) {
				for (Class<?> i : c.getInterfaces()) {
					if (ERemote.class.isAssignableFrom(i))
						remote.add(i);
				}
			}
			return (ERemote) Proxy.newProxyInstance(type.getClassLoader(), remote.toArray(new Class<?>[0]), new ERefHandler(props));
		} catch (ClassNotFoundException e) {
			throw new RemoteException("Unable to load " + props.getProperty("lannovo.className"));
		}
	}
}
