package nads.pixelbox;

import java.rmi.RemoteException;

/**
 * The service that runs the server's scripts, registered as "ServerScriptProviding".
 */
public interface ServerScriptProviding extends PixelInterface {

	/**
	 * Runs the import validation script of the object's class on the object.
	 * @param object the object to validate
	 * @return <code>true</code> if the object is valid
	 */
	public boolean isValid(PixelObject object) throws RemoteException;
}
