package org.belrorix.dresources;

import lannovo.DHTHandler;
import lannovo.annotation.LannovoRemoteInterface;
import lannovo.annotation.Granularity;
import lannovo.annotation.RemoteMethod;
import lannovo.annotation.SynchronyType;
import lannovo.core.Id;
import lannovo.exception.RemoteException;

import java.util.Collection;
import java.util.Vector;

import org.seltarel.p2pcm.ComponentInterface;

/**
 * Interface definition for the resources component. 
 * With the annotation @LannovoRemoteInterface we identify this interface as one of the
 * remote interfaces exported by the component. 
 * 
 * All objects that implement this interface also gain the properties
 * defined in the ComponentInterface.
 */
@LannovoRemoteInterface
public interface Resources extends ComponentInterface{
	/**
	 * Each method is annotated as a LANNOVO remote method, with its granularity
	 * and how the call to the method is synchronized.
	 * Every operation has the same annotation, so each one is issued as a multicall and the caller
	 * waits for its result.
	 */
	
	/**
	 * This method adds a new folder to a specific path
	 * @param path	The path where insert the new folder
	 * @param name	The name of the new folder
	 * @throws RemoteException	If an error occurs
	 */
	@RemoteMethod(granularity=Granularity.MULTICALL, type=SynchronyType.SYNCHRONOUS)
	public void addFolder(Vector<String> path, String name) throws RemoteException;
	/**
	 * This method adds a new file element defined with its name, code and path
	 * Records a file entry under path, keeping its DHT hash and storage name as given.
	 * @param path	The path of the file
	 * @param name	The name of the file
	 * @param hash	The NODEID for the file in the DHT
	 * @param storage	The name the file is stored under
	 * @throws RemoteException	If an error occurs
	 */
	@RemoteMethod(granularity=Granularity.MULTICALL, type=SynchronyType.SYNCHRONOUS)
	public void addFile(Vector<String> path, String name, Id hash, String storage) throws RemoteException;
	/**
	 * Deletes a resource in the tree (and its files from the DHT) with its path and name
	 * The DHT handle goes to the remote side with the request, rather than being taken from the
	 * component's own state.
	 * @param path	The resource path
	 * @param name	The name of the resource
	 * @param dht	DHT handler of the peer
	 * @throws RemoteException	IF an error occurs
	 */
	@RemoteMethod(granularity=Granularity.MULTICALL, type=SynchronyType.SYNCHRONOUS)
	public void delete(Vector<String> path, String name, DHTHandler dht) throws RemoteException;
	
	/**
	 * Getts all the resources belonging to a path
	 * @param path	Directory path
	 * @return		All the resources that belong to a path
	 * @throws RemoteException	If an error occurs
	 */
	@RemoteMethod(granularity=Granularity.MULTICALL, type=SynchronyType.SYNCHRONOUS)
	public Collection getResources(Vector<String> path) throws RemoteException;
	
	/**
	 * Getts resource described by a path and name
	 * @param path	Directory path
	 * @param name	Resource name
	 * @return		A resource (file or folder)
	 * @throws RemoteException	If an error occurs
	 */
	@RemoteMethod(granularity=Granularity.MULTICALL, type=SynchronyType.SYNCHRONOUS)
	public ResourcesElem getResource(Vector<String> path, String name) throws RemoteException;
	
	/**
	 * Getts the type of a resource
	 * @param path	Directory path
	 * @param name	Resource name
	 * @return		Type of the resource (file or folder)
	 * @throws RemoteException	If an error occurs
	 */
	@RemoteMethod(granularity=Granularity.MULTICALL, type=SynchronyType.SYNCHRONOUS)
	public ResourcesElem.ElemType getResourceType(Vector<String> path, String name) throws RemoteException;
	
	/**
	 * Simple test method. Users of the interface can test the accessibility to the remote object
	 * @return	True if we can access to the object
	 * @throws RemoteException	If an error occurs
	 */
	@RemoteMethod(granularity=Granularity.MULTICALL, type=SynchronyType.SYNCHRONOUS)
	public boolean test() throws RemoteException;
}
