package nads.pixelbox;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A PixelException is either a message with a
 * throwable or a throwable encapsulating several
 * subtypes of exception.
 * Additionaly it prints along with its own
 * stack trace also the stacktrace of it's internal
 * Throwable.
 *
 */
public class PixelException extends Exception {
  /**
   * one optional embedded occured exception
   */
  private Throwable cause = null;

  /** No-args constructor. */
  public PixelException() {
	super();
  }

  /** One-arg constructor. */
  public PixelException(String s) {
	super(s);
  }

  /** 
	* One arg constructor which allows package classes to embedded
	* exceptions for reporting
	*/
  public PixelException(String s, Throwable e) {
	// The cause is set here once; a later setCause call on this instance throws
	// IllegalStateException.
	this(s);
	setCause(e);
  }

  /**
	* Return the underlying exception, if any, or null,
	*/
  public Throwable getCause() {
	return this.cause;
  }

  /** 
	* Return the wrapped exception, if any, or null.
	*/
  private Throwable getWrapped() {
	return cause;
  }

  /** Set the underlying or wrapped Exception. */
  public void setCause(Throwable aCause) {
	// A cause may be set at most once and never to the instance itself; setting null leaves the
	// slot open for a later call.
	if (aCause == this)
	throw new IllegalArgumentException("aCause == this");
	if (cause != null)
	throw new IllegalStateException("cause already set");
	this.cause = aCause;
  }

  /**
	* Print with the cause, if set.
	*/
  public String toString() {
	if (cause != null) {
	  return super.toString() + ", embedded exception is " + cause.toString();
	}
	return super.toString();
  }

  /**
	* A stack trace of this and then any enclosed exception(s).
	*/
  public void printStackTrace() {
	// Two traces are printed one after another, this one first, then the cause's.
	super.printStackTrace();
	if (cause != null) {
	  cause.printStackTrace();
	}
  }

  /**
	* A stack trace of this and then any enclosed exception(s).
	*/
  public void printStackTrace(final PrintStream s) {
	super.printStackTrace(s);
	if (cause != null) {
	  cause.printStackTrace(s);
	}
  }

  /**
	* A stack trace of this and then any enclosed exception(s).
	*/
  public void printStackTrace(final PrintWriter s) {
	super.printStackTrace(s);
	if (cause != null) {
	  cause.printStackTrace(s);
	}
  }
}
