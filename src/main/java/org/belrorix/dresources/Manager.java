package org.belrorix.dresources;

import com.oreilly.servlet.multipart.FilePart;

import lannovo.DHTHandler;
import lannovo.core.Id;
import lannovo.exception.RemoteException;
import lannovo.util.pastry.HashGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.seltarel.p2pcm.ComponentFactory;
import org.seltarel.p2pcm.ComponentUtil;
import org.seltarel.snap.Application;

import rice.pastry.NodeId;

/**
 * This component contains a tree structure with folders and files of the network user.
 * Connects the web application to the shared "components/resources" component and keeps the local
 * paths that uploaded files pass through.
 */
public class Manager {

	/**
	 * DHT client
	 */
	private DHTHandler dht;

	/**
	 * Component URL
	 */
	private String component_name;

	/**
	 * Proxy to the remote component
	 * Static, so one component reference is shared by every Manager; it stays null until something
	 * assigns it.
	 */
	private static Resources component = null;

	/**
	 * Where to store files in the local machine
	 */
	private String archive;

	/**
	 * The path file separator
	 */
	private String separator;

	/**
	 * The web application context (Application form only)
	 */
	private String context;

	/**
	 * The temporary folder (Application form only)
	 */
	private String temp;

	/**
	 * The web server address, "http://name:port" (Application form only)
	 */
	private String server;

	/**
	 * Constructor for the component
	 * @param dht	DHT handler of the peer
	 * @throws ManagerException	If error in the component creation
	 * @throws RemoteException If a distributed error happens
	 */
	public Manager(DHTHandler dht) throws ManagerException, RemoteException {
		// Every Manager uses the same instance name, so all of them read and change one shared
		// resources tree.
		this.dht = dht;
		component_name = "components/resources";
		separator = System.getProperty("file.separator");
		// Stored files go under a shared-data folder relative to the working directory, for
		// example "./shared-data/" when the separator is "/".
		archive = "." + separator + "shared-data" + separator;
	}

	/**
	 * Constructor for the component in a web application, whose web server serves the stored files
	 * @param app	The application: DHT handler, server name and port, and context
	 * @throws RemoteException If a distributed error happens
	 */
	public Manager(Application app) throws RemoteException{
		dht = app.getStorageContext();
		server = "http://"+app.getServerName()+":"+app.getServerPort();
		context = app.getContext();
		
		component_name = "components/resources";
		
		separator = System.getProperty("file.separator");
		// Ends with the platform separator, so a file name can be appended directly.
		temp = System.getProperty("java.io.tmpdir")+separator;
		
		// Relative to the process working directory and built with "/" rather than the platform
		// separator; the result always ends with "/".
		archive = "./work/Jetty__33333__"+context+"/"+"webapp"+"/"+"torrents"+"/";
	}
	/**
	 * Returns all the resources belonging to a directory
	 * @param path	Directory path
	 * @return		Collection of resources
	 * @throws RemoteException	If a remote error occur
	 * @throws ManagerException	If the component is not created
	 */
	public Collection getResources(Vector<String> path) throws RemoteException, ManagerException{
		// The proxy is static and starts as null, so each public method first checks it and
		// creates the component if needed.
		getComponent();
		// A null path is treated as the root folder.
		if(path == null) path = new Vector<String>();
		return (component.getResources(path));
	}

	/**
	 * Returns a resource defined by a path and name
	 * @param path	Directory path
	 * @param name	Resource name
	 * @return		Resource encapsulated in a class
	 * @throws RemoteException	If a remote error occur
	 * @throws ManagerException	If the component is not created
	 */
	public ResourcesElem getResource(Vector<String> path, String name) throws RemoteException, ManagerException{
		getComponent();
		if(path == null) path = new Vector<String>();
		return (component.getResource(path,name));
	}

	/**
	 * Returns the type of the resource defined by a path and name
	 * @param path	Directory path
	 * @param name	Resource name
	 * @return		The type of the resource (File or folder)
	 * @throws RemoteException	If a remote error occur
	 * @throws ManagerException	If the component is not created
	 */
	public ResourcesElem.ElemType getResourceType(Vector<String> path, String name) throws RemoteException, ManagerException{
		getComponent();
		if(path == null) path = new Vector<String>();
		return (component.getResourceType(path,name));
	}
	/**
	 * Adds a new file represented by a path to be managed to the component and stores it in the local machine and the DHT
	 * @param path	The path of the new file in the component resources tree
	 * @param file	The uploaded file part
	 * @throws ManagerException	If the component is not created
	 * @throws IOException	If error in the file upload
	 * @throws RemoteException	If a remote error occur
	 */
	public void addFile(Vector<String> path, FilePart file) throws IOException, RemoteException, ManagerException{
		getComponent();
		String fileName = file.getFileName();
		File f = null;
		if(path == null) path = new Vector<String>();
		//generate unique ID - NODEID for the file
		Vector<String> file_path = new Vector<String>(path);
		file_path.add(fileName);
		// The id depends only on the folder names and the file name, so uploading to the same path
		// again gives the same id and the same local file name.
		Id id = getFileCode(file_path);
		// This string is the local file name, and the tree keeps it as the storage name that
		// ResourcesElem.getFileName returns.
		String key = ((NodeId)id).toStringFull();
		System.out.println("!!! El code es: "+key);
		// ES: /resources/universidads/curs/assig/apunts/demo.txt
		if (fileName != null) {
			// Write the file
			f = new File(archive+key);
			// When the part has no file name, nothing is written and neither the DHT nor the tree
			// is touched.
			System.out.println("!!! Trying to save: "+archive+key);
			new File(archive).mkdirs();
			file.writeTo(f);
			System.out.println("!!! OK saved !");
		} else {
			System.out.println("!!! problems writing "+fileName+" !!!");
			return;
		}

		// Save the file in the network with the URL
		String urlString = f.toURL().toString();
		// A Manager of a web application gives the URL its web server serves the file at.
		if(server != null) urlString = server+"/"+context+"/torrents/"+key;
		// The DHT entry is inserted before the tree entry, so if the insert throws, the tree never
		// lists the file.
		URL url = new URL(urlString);
		//Insert the file in the DHT
		dht.insertURL(id, url);

		//Add the file to the resources component
		component.addFile(path,fileName,id,key);
		System.out.println("!!! INSERTED");
	}


	/**
	 * Adds a new folder (represented by a path) to be managed to the component
	 * @param path	The path of the new file in the component resources tree
	 * @param name	The name of the new folder
	 * @throws ManagerException	If the component is not created
	 * @throws RemoteException	If a remote error occur
	 */
	public void addFolder(Vector<String> path, String name) throws RemoteException, ManagerException{
		getComponent();
		if(path == null) path = new Vector<String>();
		component.addFolder(path,name);
	}

	/**
	 * Deletes a resource (file or folder) in the tree 
	 * @param path	The path of the resource
	 * @param name	The name of the resouce
	 * @throws RemoteException	If a remote error occur
	 * @throws ManagerException	If the component is not created
	 */
	public void delete(Vector<String> path, String name) throws RemoteException, ManagerException{
		getComponent();
		if(path == null) path = new Vector<String>();
		component.delete(path,name,dht);
	}




	/**
	 * Creates a filecode (unique ID) for a new file containing the path
	 * @param path	Component path string
	 * @return		Filecode based on the path
	 */
	private Id getFileCode(Vector path) {
		// Each element gets a leading "-", for example ["dir1","dir2","a.txt"] becomes
		// "-dir1-dir2-a.txt". A "-" or "\" inside a name is escaped with "\", so ["a-b"] gives
		// "-a\-b" and ["a","b"] gives "-a-b".
		String code ="";
		//The path vector contains:
		//Strings with the path: ES: "dir1","dir2","filename"
		//For the file code all the path will be concatenated
		Iterator it = path.iterator();
		while(it.hasNext()){
			code += "-"+((String)it.next()).replace("\\", "\\\\").replace("-", "\\-");
		}
		return HashGenerator.generateHash(code);
	}

	/**
	 * Checks if the component is created and if it is accessible. 
	 * if the component is not created, it creates a new one
	 * @throws ManagerException If the component is not accessible 
	 */
	private void getComponent() throws ManagerException{
		// On first use component is null and test() throws NullPointerException. That exception,
		// like a remote failure, is caught below and leads to a new instance.
		try{
			System.out.println("Calling test method");
			component.test();
			System.out.println("Test method succesfull");
		}
		catch (Exception e) {
			System.out.println("Test method fails");
			System.out.println("Creating Resources component");
			// Create the component factory
			ComponentFactory fac = null;
			try{
				// This url must match the url in ResourcesFactory's @DCMFactory. A failed cast is
				// reported the same way as a failed lookup.
				fac = (ResourcesFactory) ComponentUtil.getComponentFactory("p2p://resources-component.urv.net");
			}catch (Exception ee){
				throw new ManagerException("Impossible to get the component factory !");
			}

			System.out.println("I've the factory !");

			try{
				// "org.belrorix.Resources" must be one of the names that ResourcesImpl.queryInterface
				// accepts.
				System.out.println("!!!!!!-----> ");
				// Creates the component in the DHT
				component = (Resources) fac.createInstance("org.belrorix.Resources", component_name);
			}catch (Exception ee){ 
				throw new ManagerException("Impossible to create the component !");
			}
			System.out.println("We get the component");
		}
	}

	/**
	 * Writes the whole of source into dest, replacing anything dest already held.
	 */
	private void copy(File source, File dest) throws IOException {
		FileChannel in = null, out = null;
		try {
			in = new FileInputStream(source).getChannel();
			out = new FileOutputStream(dest).getChannel();

			long size = in.size();
			// A single read-only mapping covers the full file, so the source must fit within
			// Integer.MAX_VALUE bytes or map throws.
			MappedByteBuffer buf = in.map(FileChannel.MapMode.READ_ONLY, 0, size);

			out.write(buf);

		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}
}
