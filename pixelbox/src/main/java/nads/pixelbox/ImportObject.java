package nads.pixelbox;

/**
 * A file being imported into the server.
 */
public interface ImportObject {

	/** Returns the file name. */
	public String getName();

	/** Returns the length in bytes. */
	public long getLength();

	/** Returns the time of the last modification in milliseconds. */
	public long getLastModified();
}
