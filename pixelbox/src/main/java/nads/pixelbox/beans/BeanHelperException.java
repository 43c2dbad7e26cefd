package nads.pixelbox.beans;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class is used to return an exceptional condition that occurred during the use of BeanHelper or related classes involving
 * method invocation using introspection.
 */

public class BeanHelperException extends Exception {

    /**
     * This field, not the one inherited from Throwable, is what getCause, toString and the
     * printStackTrace methods use.
     */
    private Throwable cause = null;

    /**
     * Construct an exception with given message.
     *
     * @param msg
     *            message string
     */

    public BeanHelperException(String msg) {
        super(msg);
    }

    /**
     * Construct an exception with the given message and the underlying cause exception
     *
     * @param msg
     *            message string
     * @param ex
     *            the underlying cause exception
     */
    public BeanHelperException(String msg, Throwable ex) {
        // ex must not be null, since its toString becomes part of the message; toString appends
        // the cause text once more after "embedded exception is".
        super(msg + ": " + ex.toString());
        this.cause = ex;
    }

    /**
     * Sets the cause after verifying that the cause is not already set and that aCause is not this.
     *
     * @param aCause
     *            cause to be set
     */
    public void setCause(Throwable aCause) {
        // The cause can be set only once and never to this exception. After the two-argument
        // constructor it is already set, so calling this then throws IllegalStateException.
        if (aCause == this)
            throw new IllegalArgumentException("aCause == this");
        if (cause != null)
            throw new IllegalStateException("cause already set");
        cause = aCause;
    }

    /**
     * Returns a string representation of this exception.
     *
     * @return a representation of this exception
     */
    public String toString() {
        if (cause != null)
            return super.toString() + ", embedded exception is " + cause.toString();
        return super.toString();
    }

    /**
     * Prints the composite message and the embedded exception stack trace to System.err.
     */
    public void printStackTrace() {
        // The cause's trace follows this exception's own trace on the same destination.
        super.printStackTrace();
        if (cause != null)
            cause.printStackTrace();
    }

    /**
     * Prints the composite message and the embedded exception stack trace to the specified print stream.
     *
     * @param s
     *            the print stream
     */
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        if (cause != null)
            cause.printStackTrace(s);
    }

    /**
     * Prints the composite message and the underlying exception stack trace to the specified print writer.
     *
     * @param s
     *            the print writer
     */
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        if (cause != null)
            cause.printStackTrace(s);
    }

    /**
     * Get the exception cause
     *
     * @return the exception cause
     */
    public Throwable getCause() {
        // Null unless the two-argument constructor or setCause supplied a cause.
        return cause;
    }

} // BeanHelperException
