package lannovo.util;

import lannovo.Registry;
import lannovo.exception.RemoteException;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Loads the classes of the component named by p2pcm.componentURL: from the class path, else from
 * the bytes deployed in the registry.
 */
public class BusClassLoader extends URLClassLoader {

	private Properties env;

	public BusClassLoader(Properties env) {
		super(new URL[0], Thread.currentThread().getContextClassLoader());
		this.env = env;
	}

	protected Class<?> findClass(String name) throws ClassNotFoundException {
		try {
			Hashtable meta = (Hashtable) Registry.lookupSer(env.getProperty("p2pcm.componentURL"));
			byte[] bytes = null;
			if (name.equals(meta.get("implementationName"))) {
				bytes = (byte[]) meta.get("implementationClass");
			} else if (name.equals(meta.get("factoryName"))) {
				bytes = (byte[]) meta.get("factoryClass");
			} else {
				int i = ((Vector) meta.get("interfaceName")).indexOf(name);
				if (i >= 0)
					bytes = (byte[]) ((Vector) meta.get("interfaceClass")).get(i);
			}
			if (bytes != null)
				return defineClass(name, bytes, 0, bytes.length);
		} catch (RemoteException e) {
			// the component is not deployed
		} catch (RuntimeException e) {
			// no component named
		}
		throw new ClassNotFoundException(name);
	}
}
