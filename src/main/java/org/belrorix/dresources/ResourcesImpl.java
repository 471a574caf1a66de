package org.belrorix.dresources;

import lannovo.DHTHandler;
import lannovo.StatefulReplica;
import lannovo.annotation.DCMImplementation;
import lannovo.core.Id;
import lannovo.exception.RemoteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.seltarel.p2pcm.Component;
import org.seltarel.p2pcm.ComponentInterface;
import org.seltarel.p2pcm.InterfaceNotFoundException;

/**
 * Implementation for the Resources component that holds
 * in the DHT the File system for the networks user of the DCMs.
 * Replicated component holding the resource tree. Its state moves between replicas through
 * getRemoteObjectState and loadRemoteObjectState.
 * 
 * This class extends the Component class and indicates to the derminc 
 * compiler that it is the implementation of the resources component.
 */
@DCMImplementation
public class ResourcesImpl extends Component implements Resources, StatefulReplica {
	
	/**
	 * Serial Version SUID of this class
	 * Fixed so that serialized instances stay compatible across builds with the same fields.
	 */
	private static final long serialVersionUID = 56453L;

	/**
	 * State of the class
	 */
	private ResourcesElem _root;

	/**
	 * Default constructor
	 */
	public ResourcesImpl() {

	}

	/**
	 * Creates the component with an empty root folder and loads the replica state.
	 * 
	 * @param env Loads the environment variables from the properties object
	 * @throws RemoteException	If a remote error occurs
	 */
	public ResourcesImpl(Properties env) throws RemoteException {
		// The empty root folder exists before the replica state is loaded, so paths always resolve
		// against some folder.
		super(env);
		this._root = new ResourcesElem(ResourcesElem.ElemType.FOLDER, null);
		super.loadReplicaState();
	}


	/**
	 * The path must already exist, because no intermediate folders are created. An entry with the
	 * same name is replaced.
	 */
	public void addFolder(Vector<String> path, String name) throws RemoteException {
		ResourcesElem folder = this.getPathResources(path);
		try{
			folder.addResource(name, ResourcesElem.ElemType.FOLDER, null);
		}catch(ResourcesException e){
			throw new RemoteException("Impossible to add the folder "+name);
		}
	}

	/**
	 * Records a file entry under path, keeping its DHT hash and storage name as given.
	 */
	public void addFile(Vector<String> path, String name, Id hash, String storage) throws RemoteException{
		ResourcesElem folder = this.getPathResources(path);
		try{
			folder.addResource(name, ResourcesElem.ElemType.FILE,hash,storage);
		}catch(ResourcesException e){
			throw new RemoteException("Impossible to add the folder "+name);
		}
	}

	/**
	 * Deletes a folder or file in the tree (file or folder deletion)
	 * @param path	The path of the resource
	 * @param name	The name of the resource
	 * @param dht	DHT handler used to remove the file URLs
	 * @throws RemoteException	If a remote error occurs
	 */
	public void delete(Vector<String> path, String name, DHTHandler dht) throws RemoteException{
		ResourcesElem folder = this.getPathResources(path);
		ResourcesElem old = (ResourcesElem)folder.getElems().get(name);
		if(old == null) throw new RemoteException("No resource "+name);
		// The entry leaves the tree before its DHT URLs are removed.
		folder.getElems().remove(name);
		if(old.getType() == ResourcesElem.ElemType.FILE){
			dht.removeURL(old.getId());
		}else if(old.getType() == ResourcesElem.ElemType.FOLDER){
			this.delTree(old, dht);
		}
	}

	/**
	 * Removes the DHT URL of every file below the folder, at any depth. Child tables are left as
	 * they are, since the whole subtree is already detached.
	 */
	private void delTree(ResourcesElem tree, DHTHandler dht) throws RemoteException{
		Iterator it = tree.getElems().keySet().iterator();
		while(it.hasNext()){
			String n = (String)it.next();
			ResourcesElem elem = (ResourcesElem) tree.getElems().get(n);
			if(elem.getType() == ResourcesElem.ElemType.FILE){
				dht.removeURL(elem.getId());
			}else if(elem.getType() == ResourcesElem.ElemType.FOLDER){
				this.delTree(elem, dht);
			}
		}
	}

	public Collection getResources(Vector<String> path) throws RemoteException{
		ResourcesElem folder = this.getPathResources(path);
		// A copy of the folder's names, which travels to the caller's node.
		return new Vector(folder.getElems().keySet());
	}

	public ResourcesElem getResource(Vector<String> path, String name) throws RemoteException{
		ResourcesElem folder = this.getPathResources(path);
		// Returns null when the name is absent.
		return (ResourcesElem) folder.getElems().get(name);
	}
	public ResourcesElem.ElemType getResourceType(Vector<String> path, String name) throws RemoteException{
		ResourcesElem folder = this.getPathResources(path);
		if(!folder.getElems().containsKey(name)) throw new RemoteException("No resource "+name);
		return ((ResourcesElem) folder.getElems().get(name)).getType();
	}
	/**
	 * A null or empty path gives the root. Otherwise each element must name an existing folder,
	 * for example ["a","b"] walks root, a, b. A file or unknown name along the way raises
	 * RemoteException.
	 */
	private ResourcesElem getPathResources(Vector<String> path) throws RemoteException{
		ResourcesElem current = this._root;
		if(path == null) return _root;
		Iterator it = path.iterator();
		while(it.hasNext()){
			String name = (String)it.next();
			if(current.getElems().containsKey(name)){
				ResourcesElem tmp = (ResourcesElem) current.getElems().get(name);
				ResourcesElem.ElemType type = tmp.getType();
				if(type == ResourcesElem.ElemType.FILE){
					throw new RemoteException("The path contains a file name");
				}
				else if(type == ResourcesElem.ElemType.FOLDER){
					current = tmp;
				}
			}else throw new RemoteException("Invalid path");
		}
		return current;
	}

	/**
	 * Implementation of test from the Resources interface.
	 * @return	True if we can access to the object.
	 */
	public boolean test(){
		return true;
	}


	/**
	 * Implementation of the ComponentInterface method that returns
	 * remote objects within a host so it can query them.
	 */
	@Override
	public ComponentInterface queryInterface(String interf) throws InterfaceNotFoundException {
		try {
			// These names must match the interface string that Manager passes to createInstance.
			if (interf.equals("org.seltarel.p2pcm.ComponentInterface") 
					|| interf.equals("org.belrorix.Resources")) {
				return (ComponentInterface)copy();
			}
			else {
				throw new InterfaceNotFoundException("Interface " + interf + " not implemented.");
			}
		}
		catch (RemoteException re) {
			throw new InterfaceNotFoundException("Unable to query for interface " + interf + ": " + re.getMessage());
		}
	}

	/**
	 * Loading state of the class
	 */
	public void loadRemoteObjectState() throws RemoteException {
		// Element 0 of the stored list is the root, matching the layout built in
		// getRemoteObjectState.
		ArrayList temp = (ArrayList)super.loadState();
		_root = (ResourcesElem)temp.get(0);
		System.out.println("[Resources] - state loaded from network.");
	}

	/**
	 * get state of the class
	 */
	public Serializable getRemoteObjectState() {
		ArrayList temp = new ArrayList(); 

		// Index 0 is the slot that loadRemoteObjectState reads back.
		temp.add(0,_root);

		return temp;
	}
}
