package nads.pixelbox.sql;

import java.io.PrintStream;
import java.sql.DriverManager;

/**
 * Access to the JDBC driver manager of the server.
 */
public class XDriverManager {

	private XDriverManager() {
	}

	/**
	 * Returns the JDBC log stream, or null if none is set.
	 */
	public static PrintStream getLogStream() {
		// This stream is JVM-wide and shared by all JDBC drivers.
		return DriverManager.getLogStream();
	}
}
