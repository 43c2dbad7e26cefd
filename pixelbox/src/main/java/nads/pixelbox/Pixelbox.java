package nads.pixelbox;

/**
 * Stand-in for the PixelBox server, which is not part of this library: the
 * {@link ServerContext} only holds a reference to it.
 */
public class Pixelbox {
}
