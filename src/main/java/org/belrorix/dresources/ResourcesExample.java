package org.belrorix.dresources;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;

import lannovo.Registry;
import lannovo.exception.RemoteException;
import lannovo.registry.RegistryDHTHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.seltarel.p2pcm.ComponentUtil;

/**
 * Starts a node, deploys the resources component (the jar named by the first argument, or the
 * one the build makes), adds a folder and a file through a Manager and prints the tree.
 */
public class ResourcesExample {

	public static void main(String[] args) throws Exception {
		Registry.loadRegistry("lannovo-config.xml");
		ComponentUtil.deployComponent(args.length > 0 ? args[0] : "target/lannovo-1.0-resources.jar");
		Manager manager = new Manager(new RegistryDHTHandler());
		manager.addFolder(null, "docs");
		Vector<String> docs = new Vector<String>();
		docs.add("docs");
		manager.addFile(docs, upload("hello.txt", "Hello, Lannovo!"));
		System.out.println("Resources tree:");
		for (Object name : manager.getResources(null))
			print((String) name, manager.getResource(null, (String) name), "  ");
		System.exit(0);
	}

	/**
	 * Prints an element and what it holds; a file with the URL the DHT holds for it.
	 */
	static void print(String name, ResourcesElem elem, String indent) throws RemoteException {
		if (elem.getType() == ResourcesElem.ElemType.FILE) {
			System.out.println(indent + name + " -> " + Registry.lookupSer(elem.getFileName()));
		} else {
			System.out.println(indent + name + "/");
			for (Object inner : elem.getElems().keySet())
				print((String) inner, (ResourcesElem) elem.getElems().get(inner), indent + "  ");
		}
	}

	/**
	 * The file part of a multipart request that uploads content under the file name given.
	 */
	static FilePart upload(String fileName, String content) throws IOException {
		byte[] body = ("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--b--\r\n").getBytes();
		ByteArrayInputStream bytes = new ByteArrayInputStream(body);
		ServletInputStream in = new ServletInputStream() {
			public int read() {
				return bytes.read();
			}

			public boolean isFinished() {
				return bytes.available() == 0;
			}

			public boolean isReady() {
				return true;
			}

			public void setReadListener(ReadListener listener) {
			}
		};
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, a) -> switch (method.getName()) {
				case "getContentType" -> "multipart/form-data; boundary=b";
				case "getContentLength" -> body.length;
				case "getInputStream" -> in;
				default -> null;
				});
		return (FilePart) new MultipartParser(request, body.length).readNextPart();
	}
}
