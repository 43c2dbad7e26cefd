package nads.pixelbox.server;

/**
 * A part of the PixelBox server that the {@link nads.pixelbox.ServerContext} holds.
 */
public class ClassRegistry {
}
