package org.belrorix.dresources;

import lannovo.DHTHandler;
import lannovo.StatefulReplica;
import lannovo.core.Id;
import lannovo.exception.RemoteException;

import java.io.Serializable;
import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

import org.seltarel.p2pcm.Component;
import org.seltarel.p2pcm.ComponentInterface;
import org.seltarel.p2pcm.InterfaceNotFoundException;

/**
 * Replicated component holding the resource tree. Its state moves between replicas through
 * getRemoteObjectState and loadRemoteObjectState.
 */
public class ResourcesImpl extends Component implements Resources,
														StatefulReplica {
	/**
	 * Fixed so that serialized instances stay compatible across builds with the same fields.
	 */
	private static final long serialVersionUID = 56453L;
	
	public ResourcesImpl() {
		super();
		throw new Error("Unresolved compilation problems: \n\tResourcesElem cannot be resolved to a type\n\t_root cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved\n\tResourcesException cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved\n\tResourcesException cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\t_root cannot be resolved\n\t_root cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved\n\t_root cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\t_root cannot be resolved\n");
	}
	public ResourcesImpl(Properties env) throws RemoteException{
		super();
		throw new Error("Unresolved compilation problems: \n\tResourcesElem cannot be resolved to a type\n\t_root cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved\n\tResourcesException cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved\n\tResourcesException cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\t_root cannot be resolved\n\t_root cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved\n\t_root cannot be resolved\n\tResourcesElem cannot be resolved to a type\n\t_root cannot be resolved\n");
	}
	
	public void addFolder(Vector<String> path, String name) throws RemoteException{
		throw new Error("Unresolved compilation problems: \n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved\n\tResourcesException cannot be resolved to a type\n");
	}
	
	
	public void addFile(Vector<String> path, String name, Id hash, String storage) throws RemoteException{
		throw new Error("Unresolved compilation problems: \n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved\n\tResourcesException cannot be resolved to a type\n");
	}
	
	
	public void delete(Vector<String> path, String name, DHTHandler dht) throws RemoteException{
		throw new Error("Unresolved compilation problems: \n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved to a type\n\tResourcesElem cannot be resolved\n\tResourcesElem cannot be resolved\n");
	}
	
	
	public Collection getResources(Vector<String> path) throws RemoteException{
		throw new Error("Unresolved compilation problems: \n\tResourcesElem cannot be resolved to a type\n\tThe method getPathResources(Vector<String>) is undefined for the type ResourcesImpl\n");
	}
	
	
	public boolean test() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	public ComponentInterface queryInterface(String interf) throws InterfaceNotFoundException {
		throw new Error("Unresolved compilation problem: \n");
	}
	@Override
	public void loadRemoteObjectState() throws RemoteException {
		throw new Error("Unresolved compilation problems: \n\t_root cannot be resolved\n\tResourcesElem cannot be resolved to a type\n");
	}
	@Override
	public Serializable getRemoteObjectState() {
		throw new Error("Unresolved compilation problem: \n\t_root cannot be resolved\n");
	}

}
