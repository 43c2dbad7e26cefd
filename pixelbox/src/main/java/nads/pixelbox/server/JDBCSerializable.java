package nads.pixelbox.server;

/**
 * marker interface.
 * 
 * FOR INTERNAL USE ONLY!
 */
public interface JDBCSerializable {
}
