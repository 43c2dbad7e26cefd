package nads.pixelbox.log;

/**
 * A logger for one class. Instances are made by {@link #getLogger(Class)}.
 *
 * @see LogAdapter
 * @see SLogger
 */
public abstract class Logger {

  /**
   * Returns the logger for a class; debugging is on if the configuration given to
   * {@link SLog#setConfig} says so for the class.
   * @param c the class that logs
   * @return the logger
   */
  public static Logger getLogger(Class c) {
	// The logger is keyed by the full class name, and its debug setting is read once here, so a
	// later SLog.setConfig does not change loggers already made.
	return SLog.newLogger(c.getName());
  }

  public abstract void log(Object message, int pri);

  public abstract void log(Object message, Throwable t, int pri);

  public abstract void debug(Object message);

  public abstract void fatal(Object message, Throwable t);

  public abstract boolean isDebugEnabled();

  public abstract void setThreshold(int thresh);
}
