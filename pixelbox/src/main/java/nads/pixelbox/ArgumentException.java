package nads.pixelbox;

/**
 * Thrown if PixelBox methods get called with illegal arguments.
 */
public class ArgumentException
    extends PixelException
{
    /**
     * Carries no message; prefer the message form to name the rejected argument.
     */
    public ArgumentException() {
        super();
    }

    public ArgumentException(String message) {
        super(message);
    }

    public ArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
