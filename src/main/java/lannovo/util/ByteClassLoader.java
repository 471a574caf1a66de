package lannovo.util;

/**
 * Loads one class from its bytes, when the parent does not know it.
 */
public class ByteClassLoader extends ClassLoader {

	private byte[] bytes;

	public ByteClassLoader(byte[] bytes, ClassLoader parent) {
		super(parent);
		this.bytes = bytes;
	}

	public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		return super.loadClass(name, resolve);
	}

	protected Class<?> findClass(String name) throws ClassNotFoundException {
		try {
			return defineClass(name, bytes, 0, bytes.length);
		} catch (LinkageError e) {
			throw new ClassNotFoundException(name, e);
		}
	}
}
