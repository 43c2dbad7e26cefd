/*
 * Checks how DateTime turns German, ISO and 12-hour strings into its normalized form of
 * yyyyMMddHHmmss plus zone, and that unparsable or empty input leaves no timestamp.
 */
package nads.pixelbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateTimeTest {

    @Test
    public void parsesTheKnownFormatsIntoTheNormalizedString() {
        assertEquals("20090210160402+0100", new DateTime("10.02.2009 16:04:02+0100").getTimestampAsString());
        assertEquals("20071020160402+0000", new DateTime("2007-10-20 16:04:02+0000").getTimestampAsString());
        // A date alone keeps its eight digits and fills the six time places and five zone places
        // with eleven spaces, and the two-digit year "09" becomes 2009.
        assertEquals("20090210      " + "     ", new DateTime("10.2.09").getTimestampAsString());
    }

    @Test
    public void twoDigitYearsAndTwelveOClockAgreeWithTheTimestamp() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(new DateTime("10.2.09").getTimestamp());
        assertEquals(2009, calendar.get(java.util.Calendar.YEAR));
        // 12 PM stays 12 and 12 AM becomes 00, while 3 PM becomes 15; a time alone leaves the
        // eight date places blank.
        assertEquals("20011011121736+0100", new DateTime("2001-10-11 12:17:36 PM +0100").getTimestampAsString());
        assertEquals("20011011001736+0100", new DateTime("2001-10-11 12:17:36 AM +0100").getTimestampAsString());
        assertEquals("        121736+0100", new DateTime("12:17:36 PM +0100").getTimestampAsString());
        assertEquals("        151736+0100", new DateTime("3:17:36 PM +0100").getTimestampAsString());
    }

    @Test
    public void leavesAMalformedOrEmptyStringWithoutDate() {
        assertNull(new DateTime("kein Datum").getTimestamp());
        assertNull(new DateTime("").getTimestamp());
    }
}
