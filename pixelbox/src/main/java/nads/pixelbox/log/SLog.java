package nads.pixelbox.log;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.rmi.server.RemoteServer;
import java.text.SimpleDateFormat;
import java.util.Date;

import nads.pixelbox.base.IOUtil;
import nads.pixelbox.base.SysConfig;
import nads.pixelbox.sql.XDriverManager;
import nads.pixelbox.util.prop.PropertyProviding;

/**
 * A class providing simple static logging.
 *
 */
public class SLog {

    private static final String TEXT_LEVEL_FATAL = "FATAL";

    private static final String TEXT_LEVEL_ERROR = "ERROR";

    private static final String TEXT_LEVEL_WARN = "WARN";

    private static final String TEXT_LEVEL_INFO = "INFO";

    private static final String TEXT_LEVEL_DEBUG = "DEBUG";

    private static final String TEXT_LEVEL_ACTION = "ACTION";

    private static final String TEXT_LEVEL_DEFAULT = "L";

    /** property key prefixes used to determine if debugging has been turned on for a class */
    private static final String[] prefixes = new String[] { "pbdb.classes.", "PBDB.classes.", "pbweb.classes.",
            "PBWebClient.classes." };

    private static final int LOG_STDOUT_KEY = 0;

    /** Class for specification of log destination. */
    public static class LogDestination {

        /** key specifies target */
        private int key;

        /** description of log */
        private String desc;

        /**
         * Constructor for the log destination
         *
         * @param desc
         *            Description of the destination
         * @param key
         *            Number that identifies target
         */
        LogDestination(String desc, int key) {
            this.desc = desc;
            this.key = key;
        }

        /**
         * Returns the key.
         *
         * @return integer value of the key
         */
        int getKey() {
            return key;
        }

        /**
         * Returns the destination string representation.
         *
         * @return descriptive string
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("LogDestination(").append(desc).append(")");
            return sb.toString();
        }
    }

    /** Constant to specify standard output */
    public static final LogDestination LOG_STDOUT =

    new LogDestination("stdout", LOG_STDOUT_KEY);

    private static final int LOG_STDERR_KEY = 1;

    /** Constant to specify standard error */
    public static final LogDestination LOG_STDERR =

    new LogDestination("stderr", LOG_STDERR_KEY);

    private static final int LOG_RMI_KEY = 2;

    /** Constant to specify the RMI log */
    public static final LogDestination LOG_RMI =

    new LogDestination("rmilog", LOG_RMI_KEY);

    private static final int LOG_JDBC_KEY = 3;

    /** Constant to specify the JDBC log */
    public static final LogDestination LOG_JDBC =

    new LogDestination("jdbclog", LOG_JDBC_KEY);

    /** The most important level. */
    public static final int LEVEL_FATAL = 0;

    /** The second most important level. */
    public static final int LEVEL_ERROR = 1;

    /** The third most important level. */
    public static final int LEVEL_WARN = 2;

    /** The fourth most important level. */
    public static final int LEVEL_INFO = 3;

    /** The fifth most important level. */
    public static final int LEVEL_DEBUG = 6;

    /** Max level value */
    public static final int LEVEL_MAX = 0;

    /** Min level value */
    public static final int LEVEL_MIN = 6;

    /**
     * The level for action logs. A value outside the normal range so that those log records are always
     * handled with no regard to the log level.
     */
    public static final int LEVEL_ACTION = 7;

    /** counter for action log entries */
    private static int actionLogCount = 0;

    /** Formatter to be used for writing dates to log. */
    private static SimpleDateFormat formatter = SysConfig.getFormatter();

    /** Minimal logging level. */
    private static int minLevel = LEVEL_DEBUG;

    /**
     * Stays null until setConfig is called; loggers made before then never get debugging turned
     * on.
     */
    private static PropertyProviding config = null;

    /**
     * Constructor; made private to disallow making of instances.
     */
    private SLog() {
    }

    /**
     * Log a string message.
     *
     * @param message
     *            The message to log
     * @param level
     *            The level to log; one of LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARN, LEVEL_ERROR, LEVEL_FATAL
     */
    public static void log(String message, int level) {

        log(message, level, LOG_STDERR);
    }

    /**
     * Print the stack trace of a -message- and a -throwable-.
     *
     * @param message
     *            The message to log
     * @param t
     *            Throwable that includes a stack trace
     * @param level
     *            The level to log; one of LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARN, LEVEL_ERROR, LEVEL_FATAL
     */
    public static void log(String message, Throwable t, int level) {

        StringWriter ssw = new StringWriter();
        PrintWriter pw = new PrintWriter(ssw);
        // t must not be null. The trace is built even when the level is later filtered out, since
        // this overload does not check the level itself.
        t.printStackTrace(pw);

        // to dump the target exception of InvocationTargetException
        if (t instanceof InvocationTargetException) {
            InvocationTargetException ite = (InvocationTargetException) t;
            Throwable te = ite.getTargetException();
            pw.print("target exception:" + te);

            // dump its target stack trace if it exists
            if (te != null) {
                te.printStackTrace(pw);
            }
        }
        log(message + ": " + ssw.toString(), level, LOG_STDERR);
    }

    /**
     * Log a string message with destination.
     *
     * @param message
     *            The message to log
     * @param level
     *            The level to log; one of LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARN, LEVEL_ERROR, LEVEL_FATAL
     * @param logDest
     *            The destination to write the log to; one of LOG_STDOUT, LOG_STDERR, LOG_RMI, LOG_JDBC
     */
    public static void log(String message, int level, LogDestination logDest) {
        if (!isValidLevel(level)) {
            return;
        }

        // if not present -log to System.out
        PrintStream pstream;
        // A null logDest throws NullPointerException. Unknown keys fall through to System.out.
        switch (logDest.getKey()) {
            case LOG_STDERR_KEY:
                pstream = System.err;
                break;
            case LOG_RMI_KEY:
                pstream = RemoteServer.getLog();
                break;
            case LOG_JDBC_KEY:
                // This may be null. The PrintStream overload below then writes to System.out.
                pstream = XDriverManager.getLogStream();
                break;
            default:
                pstream = System.out;
                break;
        }

        log(message, level, pstream);
    }

    private static String getLevelCode(int level) {
        switch (level) {
            case (LEVEL_FATAL):
                return TEXT_LEVEL_FATAL;
            case (LEVEL_ERROR):
                return TEXT_LEVEL_ERROR;
            case (LEVEL_WARN):
                return TEXT_LEVEL_WARN;
            case (LEVEL_INFO):
                return TEXT_LEVEL_INFO;
            case (LEVEL_DEBUG):
                return TEXT_LEVEL_DEBUG;
            case (LEVEL_ACTION):
                return TEXT_LEVEL_ACTION;
            default:
                // Levels without a name are shown by number, e.g. level 4 gives "L4".
                return TEXT_LEVEL_DEFAULT + Integer.toString(level);
        }

    }

    /**
     * The line written for a message: date, level code and message. Each line formats on its own copy of the
     * date format, as SimpleDateFormat is not thread-safe.
     */
    private static String logLine(String message, int level) {
        return ((SimpleDateFormat) formatter.clone()).format(new Date()) + " [" + getLevelCode(level) + "] " + message;
    }

    /**
     * Log a string message with destination.
     *
     * @param message
     *            a string message to log
     * @param level
     *            level of the message
     * @param ps
     *            the open print stream; System.out if null
     */
    private static void log(String message, int level, PrintStream ps) {
        if (!isValidLevel(level)) {
            return;
        }

        try {

            if (ps == null) {
                ps = System.out;
            }
            ps.println(logLine(message, level));

        } catch (Exception ppe) {
            // Any failure, including one from the date format, writes the bare message without
            // date or level.
            System.err.println("EMERGENCYLOG: " + message);
            ppe.printStackTrace(System.err);
        } // catch
    }

    /**  
	 *	Log a string message to the open PrintWriter.
	 *	<p>
	 *	For type ACTION a counter and a hash are appended to the line. If the writer is null,
	 *	the line is written to System.out and no log counter will be incremented. 
	 *
	 *	@param message a string message to log
	 *	@param level level of the message
	 *	@param pw the open print writer
	 */
    public static void log(String message, int level, PrintWriter pw) {
        if (!isValidLevel(level)) {
            return;
        }

        try {

            String logline = logLine(message, level);

            // add log counter and hashcode, we need to do this only for ACTION logs
            if (pw != null && level == LEVEL_ACTION) {
                // get a consecutive counting number for the logs
                int no;
                // The counter is shared by all threads and writers, so the first action line gets
                // no=1 and numbers never repeat within one run.
                synchronized (SLog.class) { // one counter for all writers
                    no = ++actionLogCount;
                }

                // add counter value
                logline += "\tno=" + no;

                // add MD5 hashed string
                logline += "\th=" + IOUtil.makeMD5Digest("Pixel" + logline + "boxx");

            } else if (pw == null) {
                // Action lines written this way get no counter and no hash. The writer is not
                // closed, since that would close System.out.
                pw = new PrintWriter(System.out, true);
            }

            // For action lines the hash covers date, level, message and counter. Reordering these
            // appends changes every hash.
            pw.println(logline);

        } catch (Exception ppe) {
            System.err.println("EMERGENCYLOG: " + message);
            ppe.printStackTrace(System.err);
        } // catch

    }

    /**
     * Log a string message to the open PrintWriter with stack trace.
     *
     * @param message
     *            a string message to log
     * @param t
     *            throwable that includes a stack trace
     * @param level
     *            level of the message
     * @param pw
     *            the open print writer
     */
    public static void log(String message, Throwable t, int level, PrintWriter pw) {
        // The level is checked before the stack trace is built.
        if (!isValidLevel(level)) {
            return;
        }

        StringWriter ssw = new StringWriter();
        PrintWriter slog = new PrintWriter(ssw);
        t.printStackTrace(slog);

        // to dump the target exception of InvocationTargetException
        if (t instanceof InvocationTargetException) {
            InvocationTargetException ite = (InvocationTargetException) t;
            Throwable te = ite.getTargetException();
            slog.print("target exception:" + te);

            // dump its target stack trace if it exists
            if (te != null) {
                te.printStackTrace(slog);
            }
        }

        log(message + ": " + t + ": " + ssw.toString(), level, pw);

    }

    /**
     * Check if a given level is valid. Action logging is special; it is always valid.
     *
     * @param level
     *            the logging level
     * @return boolean flag, true if level is acceptable; false otherwise
     */
    private static boolean isValidLevel(int level) {
        // Lower numbers are more important. With minLevel at its initial 6, levels 0 to 6 pass,
        // and so do negative ones; 7 passes only as the action level.
        return (level <= minLevel || level == LEVEL_ACTION);
    }

    /**
     * Sets the formatter for date writing methods.
     *
     * @param f
     *            the <code>SimpleDateFormat</code> that should be used to format our dates
     */
    public static void setFormatter(SimpleDateFormat f) {
        // A null format makes every later line fail into the EMERGENCYLOG fallback.
        formatter = f;
    }

    /**
     * Sets the config properties used to determine whether debugging is enabled for a class.
     *
     * @param c
     *            the initialized property retrieving object
     */
    public static void setConfig(PropertyProviding c) {
        // Affects only loggers made after this call.
        config = c;
    }

    /**
     * helper static method to create Logger instance for a given class name.
     *
     * @param cname
     *            name of the class
     * @return Logger logger for this class for writing log messages
     */
    final static Logger newLogger(String cname) {
        // this is the actual name of the class without the package
        String logTag = cname.substring(cname.lastIndexOf(".") + 1);
        // The tag is the name after the last dot, e.g. "nads.pixelbox.log.SLog" gives "SLog". A
        // name without a dot is kept whole, as lastIndexOf gives -1.
        Logger log = new SLogger(logTag);

        boolean debugging = false;
        String key;
        if (config != null) {
            // Prefixes are tried in order and the first true value wins, e.g.
            // "pbdb.classes.nads.pixelbox.Foo.debug". If none is true, the threshold is not set
            // here.
            for (int i = 0; i < prefixes.length; i++) {
                key = prefixes[i] + cname + ".debug";
                debugging = config.getBoolean(key, false);

                if (debugging) {
                    log.setThreshold(SLog.LEVEL_DEBUG);
                    log.debug("debugging enabled");
                    break;
                }
            } // for prefixes
        } // if config is non-null
        return log;

    }

} // SLog
