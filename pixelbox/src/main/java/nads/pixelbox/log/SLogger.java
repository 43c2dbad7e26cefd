package nads.pixelbox.log;

/**
 * This class provides a concrete implementation of Logger which logs to <code>stderr</code> through SLog. A message is
 * logged only if its priority is within the threshold.
 */
public class SLogger extends LogAdapter {

  private String tag; // class name for which we create logger

  /**
   * Constructor
   *
   * @param tag
   *        identifier string, the class name for which a Logger object is being created
   */
  public SLogger (String tag) {
	this.tag = tag;
  }

  /**
   * Log message object.
   * <p>
   * Prepends the private tag for identification in log output.
   *
   * @param message
   *        object to be logged
   * @param pri
   *        priority of this message
   */
  public void log ( Object message, int pri) {
	// Messages are dropped before the string is built, but the caller has already evaluated
	// message.
	if( pri <= logThreshold ){
	  // A null message or tag is written as "null" by String.valueOf and string concatenation.
	  SLog.log( tag + ": " +String.valueOf( message), pri);
	}
  }

  /**
   * Log message object with exception.
   * <p>
   * Prepends the private tag for identification in log output.
   *
   * @param message
   *        object to be logged
   * @param t
   *        throwable object, such as an exception
   * @param pri
   *        priority of this message
   */
  public void log ( Object message, Throwable t, int pri) {
	if( pri <= logThreshold ){
	  SLog.log( tag + ": " +String.valueOf( message), t, pri);
	}
  }

}
