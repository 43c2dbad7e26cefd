package nads.pixelbox;

import java.rmi.RemoteException;

/**
 * The configuration facilities of the server (as opposed to the pure
 * configuration data, that's {@link Configuration}).
 */
public interface Configuring {

	/**
	 * Returns a boolean configuration value.
	 * @param key the property key
	 * @param defaultValue the value returned if the property is not set
	 */
	public boolean getBoolean(String key, boolean defaultValue) throws RemoteException;
}
