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
 * Interfície del component que gestiona i guarda els recursos
 */


@LannovoRemoteInterface
public interface Resources extends ComponentInterface{
	/**
	 * Every operation has the same annotation, so each one is issued as a multicall and the caller
	 * waits for its result.
	 */
	@RemoteMethod(granularity= Granularity.MULTICALL,
				   type=SynchronyType.SYNCHRONOUS)
    public void addFolder(Vector<String> path, String name) throws RemoteException;
	
	/**
	 * Records a file entry under path, keeping its DHT hash and storage name as given.
	 */
	@RemoteMethod(granularity= Granularity.MULTICALL,
				   type=SynchronyType.SYNCHRONOUS)
    public void addFile(Vector<String> path, String name, Id hash, String storage) throws RemoteException;
	
	/**
	 * The DHT handle goes to the remote side with the request, rather than being taken from the
	 * component's own state.
	 */
	@RemoteMethod(granularity= Granularity.MULTICALL,
			  	  type=SynchronyType.SYNCHRONOUS)
	public void delete(Vector<String> path, String name, DHTHandler dht) throws RemoteException;
	
	@RemoteMethod(granularity= Granularity.MULTICALL,
			   	  type=SynchronyType.SYNCHRONOUS)
	public Collection getResources(Vector<String> path) throws RemoteException;
	
	@RemoteMethod(granularity= Granularity.MULTICALL,
				  type=SynchronyType.SYNCHRONOUS)
	public boolean test() throws RemoteException;
}
