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
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.seltarel.snap.Application;

/**
 * Connects the web application to the shared "components/resources" component and keeps the local
 * paths that uploaded files pass through.
 */
public class Manager {

	private String component_name;
	/**
	 * Static, so one component reference is shared by every Manager; it stays null until something
	 * assigns it.
	 */
	private static Resources component = null;
	private DHTHandler dht;
	
	private String context;
	
	private String temp;
	
	private String archive;
	
	private String separator;

	private String server;
	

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
	
	public Collection getResources(Vector<String> path) throws RemoteException{
		throw new Error("Unresolved compilation problem: \n\tManagerException cannot be resolved to a type\n");
	}
	
	public void addFile(Vector<String> path, FilePart file) throws IOException, RemoteException, InterruptedException{
		throw new Error("Unresolved compilation problems: \n\tManagerException cannot be resolved to a type\n\tManagerException cannot be resolved to a type\n");
	}
	
	public void addFolder(Vector<String> path, String name) throws RemoteException{
		throw new Error("Unresolved compilation problem: \n\tManagerException cannot be resolved to a type\n");
	}
	
	public void delete(Vector<String> path, String name) throws RemoteException{
		throw new Error("Unresolved compilation problem: \n\tManagerException cannot be resolved to a type\n");
	}

	private byte[] readTorrent(String fileUrl) {
		throw new Error("Unresolved compilation problems: \n\tManagerException cannot be resolved to a type\n\tManagerException cannot be resolved to a type\n\tManagerException cannot be resolved to a type\n\tManagerException cannot be resolved to a type\n\tManagerException cannot be resolved to a type\n\tManagerException cannot be resolved to a type\n");
	}
	
	/**
	 * Joins the path parts with a leading "-" on each, so ["a", "b"] gives "-a-b", and hashes that
	 * string into a DHT Id. A null part appears as "-null". All empty paths map to one Id.
	 */
	private Id getFileCode(Vector path){
		String code = "";
		int i = 0;
		for(Iterator it = path.iterator(); it.hasNext();){
			code += "-"+(String)it.next();
			i++;
		}
		
		return HashGenerator.generateHash(code);
	}

	private void getComponent(){
		throw new Error("Unresolved compilation problems: \n\tManagerException cannot be resolved to a type\n\tResourcesFactory cannot be resolved to a type\n\tManagerException cannot be resolved to a type\n\tManagerException cannot be resolved to a type\n");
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
