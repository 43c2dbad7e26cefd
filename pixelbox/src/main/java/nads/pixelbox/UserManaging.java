package nads.pixelbox;

/**
 * A part of the PixelBox server that the {@link ServerContext} holds.
 */
public interface UserManaging {
}
