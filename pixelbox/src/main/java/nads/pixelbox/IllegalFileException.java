package nads.pixelbox;

/**
 * Exception thrown when giving an illegal array of bytes or a illegal
 * File as an argument in constructor.
 */
public class IllegalFileException extends ArgumentException 
{  
  
    /**
     * Constructs a IllegalFileException with no detail message.
     */
    public IllegalFileException()
    {
	super();
    }

    /**
     * Constructs an IllegalFileException with the specified detail
     * message. A detail message is a String that describes this
     * particular exception.
     * @param s the detail message
     */
    public IllegalFileException (String s)
    {
	super(s);
    }

    /**
     * Constructs an IllegalFileException with the given detail
     * message and a Throwable cause.
     * @param s the detail message
     * @param cause a Throwable that describes the cause for this exception
     */
    public IllegalFileException(String s, Throwable cause) 
    {
	// The cause goes to ArgumentException rather than being kept here; this class declares no
	// fields of its own.
	super(s,cause);
    }
}
