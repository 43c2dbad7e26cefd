package nads.pixelbox.server;

import java.util.Enumeration;

import nads.pixelbox.PixelInterface;

/**
 * The registry of the services of the server.
 */
public interface ServiceRegistry {

	/**
	 * Returns the service of the given name, or null if there is none.
	 */
	public PixelInterface findService(String name);

	/**
	 * Returns an Enumeration of the names (Strings) of all services.
	 */
	public Enumeration getServiceNames();
}
