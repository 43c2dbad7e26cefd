package nads.pixelbox.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nads.pixelbox.ResourceNotFoundException;
import nads.pixelbox.log.SLog;

/**
 * System config is a static utility class used to make some system seetings global within a Pixelbox instance.
 * Currently defined confiig values:
 * <ol>
 * 	<li> getProperty() - obtain a property - delegated to System Properties
 *  <li> addProperty() - add a property - delegated to System Properties
 *  <li> getBinDir() - obtain the path of the bin directory
 *  <li> setBinDir() - set the path of the bin directory
 *  <li> getFormatter() - get the Date formatter used for Date conversions
 *  <li> setTimeZone(String, String) - set timeZone and change Formatter 
 * </ol>
 *
 */
public class SysConfig {

	/**
	 * Only static members; the class is never instantiated.
	 */
	private SysConfig() {
	}

	private static String binDir = null;
	private final static String defaultSdfString = "dd.MM.yyyy HH:mm:ss z";
	/**
	 * The current date pattern is shared by all callers. setTimeZone replaces it, and getFormatter
	 * resets it to the default when it is invalid.
	 */
	private static String sdfString=defaultSdfString;
	
	
	/**
	 * Returns a system property, throws ResourceNotFoundException if property was not there.
	 */
	public static final String getProperty(String prop) throws ResourceNotFoundException{
		// Never returns null; a missing property raises ResourceNotFoundException.
		String value = System.getProperty(prop);
		
		if (value == null) 
			throw new ResourceNotFoundException();
		else return value;
	}//-----------------------------------------------------
	
	
	/**
	 * Stores the system property
	 */
	public static final synchronized void addProperty(String key, String prop){
		
		// Null keys and values are dropped silently, because the system Properties table rejects
		// nulls.
		if (key == null || prop == null) return;
			
		// Writes to the JVM-wide system properties, so the value shows up at once in getProperty.
		System.getProperties().put(key,prop);
	}//-----------------------------------------------------

	
	/**
	 * Returns the BinDir
	 */
	public static String getBinDir() {
		return binDir;
	}//-----------------------------------------------------
	
	/**
	 * Sets the BinDir
	 */
	public static void setBinDir(String aBinDir) {
		binDir=aBinDir;
	}//-----------------------------------------------------
	
	
	
	/**
	 * 
	 * Retuns the understood formatter for Dates to Strings- aka custom.
	 */
	public static SimpleDateFormat getFormatter() {
		// A new formatter is built on every call. SimpleDateFormat is not thread-safe, and this
		// way callers never share one.
		SimpleDateFormat sdf=null;
		try {
			sdf = new SimpleDateFormat(sdfString);
			// test the configured format
			sdf.format(new java.util.Date());
		} catch(IllegalArgumentException e) {
			// An invalid pattern is replaced with the default for good, so later calls do not fail
			// again.
			sdfString=defaultSdfString;
			sdf = new SimpleDateFormat(sdfString);
			System.err.println(new Date()+" [ERROR] SysConfig.getFormatter() : Invalid datetimeformat: "+sdfString+" use default."+e.toString());
		}
		return sdf;
	}//-----------------------------------------------------

	/**
	 * Sets the defaultTimeZone
	 * @param tz the time zone id
	 * @param format is used as new format for dates
	 * @return the configured timezone
	 * 
	 */
	public static TimeZone setTimeZone(String tz, String format) {
		// A null or empty format keeps the current pattern. A new pattern is only checked later,
		// in getFormatter.
		if (format != null && !"".equals(format)) sdfString = format;
		TimeZone timezone;
		try {
			// An unknown zone ID yields GMT, which then becomes the JVM default zone.
			timezone = TimeZone.getTimeZone(tz);
			if(timezone != null) TimeZone.setDefault(timezone);
		} catch (Exception e) {
			System.err.println("setTimeZone");
			e.printStackTrace(System.err);
			timezone = TimeZone.getDefault();
		}

		return timezone;
	}//-----------------------------------------------------

	/**
	 * Sets the defaultLocale
	 * 
	 * @param language
	 * @param region
	 * @return the configured locale, or the current default if it could not be set
	 */
	public static Locale setLocale(String language, String region) {
		Locale locale;
		try {
			// The Locale constructor throws on null arguments. That is caught, and the current
			// default locale is returned unchanged.
			locale = new Locale(language, region);
			Locale.setDefault(locale);
			// The log formatter is rebuilt because a SimpleDateFormat takes the default locale
			// when it is created.
			SLog.setFormatter(getFormatter());
		} catch (Exception e) {
			locale = Locale.getDefault();
		}
		return locale;
	}
	


}//-----------------------------------------------------------------------------------------------------------------------------
