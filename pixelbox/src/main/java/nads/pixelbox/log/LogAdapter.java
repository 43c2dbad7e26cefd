package nads.pixelbox.log;

/**
 * LogAdapter provides implementations of the level methods of the Logger class that delegate to the log methods, and keeps
 * the log threshold.
 *
 * @see Logger
 */
public abstract class LogAdapter extends Logger {

  /**
   * A level passes when its value is at most the threshold, so smaller values are the more
   * important levels. The default admits INFO and every smaller value.
   */
  protected int logThreshold = SLog.LEVEL_INFO;

  /**
   * Log an object at the debug level.
   * @param message the object to log
   */
  public void debug(Object message) {
	// No filtering is done here. Whether the message is emitted is decided by the log
	// implementation.
	log(message,SLog.LEVEL_DEBUG);
  }

  /**
   * Log an object and exception at the debug level.
   * @param message the object to log
   * @param t the exception to log
   */
  public void debug(Object message, Throwable t) {
	 log(message,t,SLog.LEVEL_DEBUG);
  }

  /**
   * Log an object at the error level.
   * @param message the object to log
   */
  public void error(Object message) {
	log(message,SLog.LEVEL_ERROR);
  }

  /**
   * Log an object and exception at the error level.
   * @param message the object to log
   * @param t the exception to log
   */
  public void error(Object message, Throwable t) {
	 log(message,t,SLog.LEVEL_ERROR);
  }

  /**
   * Log an object at the fatal level.
   * @param message the object to log
   */
  public void fatal(Object message) {
	log(message,SLog.LEVEL_FATAL);
  }

  /**
   * Log an object and exception at the fatal level.
   * @param message the object to log
   * @param t the exception to log
   */
  public void fatal(Object message, Throwable t) {
	 log(message,t,SLog.LEVEL_FATAL);
  }

  /**
   * Log an object at the info level.
   * @param message the object to log
   */
  public void info(Object message) {
	log(message,SLog.LEVEL_INFO);
  }

  /**
   * Log an object and exception at the info level.
   * @param message the object to log
   * @param t the exception to log
   */
  public void info(Object message, Throwable t) {
	 log(message,t,SLog.LEVEL_INFO);
  }

  /**
   * Log an object at the warn level.
   * @param message the object to log
   */
  public void warn(Object message) {
	log(message,SLog.LEVEL_WARN);
  }

  /**
   * Log an object and exception at the warn level.
   * @param message the object to log
   * @param t the exception to log
   */
  public void warn(Object message, Throwable t) {
	 log(message,t,SLog.LEVEL_WARN);
  }

  /**
   * Returns true if output at the 'debug' level is enabled.
   * @return whether debug logging is enabled
   */
  public boolean isDebugEnabled(){
	// This uses the same comparison as SLogger's pri <= logThreshold, so these checks agree with
	// what is actually written.
	return logThreshold >= SLog.LEVEL_DEBUG;
  }

  /**
   * Returns true if output at the 'error' level is enabled.
   * @return whether error logging is enabled
   */
  public boolean isErrorEnabled(){
	return logThreshold >= SLog.LEVEL_ERROR;
  }

  /**
   * Returns true if output at the 'fatal' level is enabled.
   * @return whether fatal logging is enabled
   */
  public boolean isFatalEnabled(){
	return logThreshold >= SLog.LEVEL_FATAL;
  }

  /**
   * Returns true if output at the 'info' level is enabled.
   * @return whether info logging is enabled
   */
  public boolean isInfoEnabled(){
	return logThreshold >= SLog.LEVEL_INFO;
  }

  /**
   * Returns true if output at the 'warn' level is enabled.
   * @return whether warn logging is enabled
   */
  public boolean isWarnEnabled(){
	return logThreshold >= SLog.LEVEL_WARN;
  }

  /**
   * Sets the threshold for logging. Only messages with this
   * log level or a more important one are logged.
   * @param thresh log threshold
   * @see SLog#LEVEL_FATAL SLog.LEVEL_FATAL
   * @see SLog#LEVEL_ERROR SLog.LEVEL_ERROR
   * @see SLog#LEVEL_WARN SLog.LEVEL_WARN
   * @see SLog#LEVEL_INFO SLog.LEVEL_INFO
   * @see SLog#LEVEL_DEBUG SLog.LEVEL_DEBUG
   */
  public void setThreshold(int thresh){
	// Any int is accepted without a range check. A value below every level suppresses all output.
	this.logThreshold = thresh;
  }
}
