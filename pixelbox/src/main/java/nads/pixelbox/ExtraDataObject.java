package nads.pixelbox;

import java.io.Serializable;

import nads.pixelbox.log.SLog;
import nads.pixelbox.pbo.PBOConstrainedString;

/**
 * Base class for objects with extra data, providing helpers to fit
 * values to the constraints of their attributes.
 */
public class ExtraDataObject implements Serializable {

	/**
	 * Assures maximal length of a string and truncate it if necessary.
	 * This is handy if you need to fit your values to a maximum length
	 * defined in some PBOConstrainedString.
	 * @param value the value to be maxlengthed.
	 * @param constraints the constraints to be met.
	 * @return maxlenghted string or string itself if smaller than maxlength.
	 */
	protected String assureMaxLength(
			 String value
			,PBOConstrainedString constraints)
	{
		return assureMaxLength(value, constraints, false);
	}

	/**
	 * Assures maximal length of a string and truncate it if necessary.
	 * This is handy if you need to fit your values to a maximum length
	 * defined in some PBOConstrainedString.
	 * @param value the value to be maxlengthed.
	 * @param constraints the constraints to be met.
	 * @param right if <code>true</code>, cut off first characters if necessary,
	 * else last characters.
	 * @return maxlenghted string or string itself if smaller than maxlength.
	 */
	protected String assureMaxLength(
			String value,
			PBOConstrainedString constraints,
			boolean right)
	{
		// A null value yields an empty string, not null. constraints is read only for a non-null
		// value.
		String retValue = "";
		String info = "";
		int len = 0;
		if (value != null) {
			len = value.length();
			int max = constraints.getMaxLength();
			if (len <= max) {
				retValue = value;	
			} else {
				info = " (attribute='" + constraints.getName() + "')";
				// E.g. "abcdef" with max 4 gives "cdef" when right is true, else "abcd".
				if (right) {
					retValue = value.substring(len - max);
				} else {
					retValue = value.substring(0, max);
				}
				// The warning carries the full original value.
				SLog.log(
					 "attribute value truncated: value='" + value
					+ "') length=" + len
					+ ",max=" + max
					+ info
					, SLog.LEVEL_WARN
				);
			}
		}
		return retValue;
	}

}
