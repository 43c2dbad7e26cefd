package nads.pixelbox;

/**
 * A service of the PixelBox server, found through {@link ServerContext#getService(String)}.
 */
public interface PixelInterface {
}
