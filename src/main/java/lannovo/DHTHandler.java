package lannovo;

import lannovo.core.Id;
import lannovo.exception.RemoteException;

import java.net.URL;

/**
 * Where the files of the overlay are: a URL under each file's id.
 */
public interface DHTHandler {

	public void insertURL(Id id, URL url) throws RemoteException;

	public void removeURL(Id id) throws RemoteException;
}
