/*
 * Turns date and time strings in a dozen day-first, ISO-like and 12-hour layouts into a
 * java.sql.Timestamp plus a fixed-width normalized string of year, month, day, hour, minute,
 * second and a signed four-digit offset, and renders that string back. The parsing constructor
 * tries its patterns in order: a Perl5Util regex anchored at the start gates each attempt and
 * captures the fields, SimpleDateFormat yields the instant, and the captures are zero-padded into
 * the string. Any ParseException moves on to the next pattern. A second constructor rebuilds an
 * instance from stored values, and the flags either constructor sets tell getFormattedTimestamp
 * which slices hold real values.
 */
package nads.pixelbox;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Parse a given date String from the common formats into a java.sql.Timestamp.
 * The object supports formatting the date as a String.
 */


public class DateTime
{
        /**
         * When set, cases 3, 4, 8, 9, 10, 11 and 12 print the parsed Date to standard output;
         * cases 1, 2, 5, 6 and 7 have no such print.
         */
        private static final boolean DEBUG = false;
        /**
         * Passed to set2DigitYearStart in every case whose mask has a year, so a two-digit year is
         * placed in the hundred years starting at this local midnight: 09 parses as 2009 and 99 as
         * 2099. A year written with four digits is taken literally by SimpleDateFormat.
         */
        private static final Date CENTURY_START = new java.util.GregorianCalendar(2000, 0, 1).getTime(); // two-digit years are 20xx

        /**
         * True when the input carried at least an hour and minute; getFormattedTimestamp then
         * reads the hour, minute, second and offset slices of strdate.
         */
        private boolean hasTime;
        /**
         * True when the input carried a day, month and year; getFormattedTimestamp reads the first
         * eight characters of strdate only when this is set.
         */
        private boolean hasDate;
        /**
         * Set only when the offset was written in the input itself, not filled in from the local
         * raw offset; the second constructor always clears it.
         */
        private boolean hasTimeZone;

        /**
         * Normalized form, normally 19 characters: four-digit year, then two digits each for
         * month, day, hour, minute and second, then a sign and four offset digits. Slots the input
         * lacks are filled with spaces, so every slice keeps its position; "10.02.09 16:04"
         * becomes "20090210160400" followed by the local raw offset. Null after empty input, a
         * non-parse exception or when no pattern matches.
         */
        private String strdate;
        /**
         * The parsed instant; null after empty input, a non-parse exception or when no pattern
         * matches, and whatever the caller passed to the second constructor.
         */
        private java.sql.Timestamp date;

        /** the hour of the 12-hour clock (1 to 12 with AM or PM) on the 24-hour clock: 12 AM is 00, 12 PM is 12 */
        private static String hour24(String hour, String ampm) {
                // Worked cases: ("3", "PM") is PM and not 12, so it becomes "15"; ("12", "AM") is
                // not PM but is 12, so (12 + 12) % 24 gives "0", which the caller pads to "00";
                // ("12", "PM") and ("3", "AM") make both sides equal and fall through. The PM test
                // ignores case, matching the [AaPp][Mm] capture.
                if (ampm.equalsIgnoreCase("PM") != (Integer.parseInt(hour) == 12)) {
                        // half-day, we need to increase the hour counter ...
                        return String.valueOf((Integer.parseInt(hour) + 12) % 24);
                }
                // Returned exactly as captured, so it may be one digit or keep a leading zero such
                // as "03"; every caller pads it to two digits afterwards.
                return hour;
        }

        /** parsing constructor: parse the given time/date String
         * into a timestamp and a date string in the format
         * YYYYMMDDHHMMSSTZ
         * @param value java.lang.String
         */
        public DateTime(String value) {
                // Set when a pattern succeeds, when the default branch reports that nothing
                // matched, or when a non-parse exception ends the attempt; it is the only way out
                // of the loop.
                boolean found = false;
                // Selects the pattern to try; it starts at 1 and is raised only in the
                // ParseException handler, so cases 1 through 12 are tried in order and the value
                // 13 reaches the default branch.
                int counter = 1;
                // Holds the SimpleDateFormat pattern of the current case; cases 11 and 12 extend
                // it with a zone letter for their second parse.
                String mask = "";

                // One matcher serves every case; group(n) reads the captures of its most recent
                // successful match, so each case reads its groups straight after its own match
                // call.
                Perl5Util p5 = new Perl5Util();


                // A null value throws NullPointerException here, outside the try. An empty value
                // leaves date and strdate null and every flag false, so getFormattedTimestamp
                // later returns an empty string.
                if (value.equals("")) {
                        this.hasTime = false;
                        this.hasDate = false;
                        this.hasTimeZone = false;
                } else {

                        // try the patterns one after another until one of them parses
                        while (!found) {
                                // Every case either sets found or throws; a regex miss is turned
                                // into a ParseException so that the same handler that catches a
                                // SimpleDateFormat failure moves on to the next case.
                                try {
                                        // This local shadows the date field, which is why every
                                        // case writes the field as this.date.
                                        Date date = null;
                                        SimpleDateFormat formatter = null;
                                        // dummy receives the AM or PM capture that hour24 needs in
                                        // the 12-hour cases.
                                        String year, month, day, hour, minute, second, timezone, dummy;
                                        // Order matters because each regex is anchored at the
                                        // start but not at the end: a shorter pattern also accepts
                                        // the prefix of a longer input, so "10.02.2009 16:04"
                                        // would pass the date-only test of case 7. Patterns with
                                        // more fields are therefore tried first, and a parse
                                        // ignores any text after what its mask consumed.
                                        switch (counter) {
                                        case 1:

                                                mask = "dd.MM.yy HH:mm:ssz";
                                                    // e.g. 10.02.2009 16:04:02+0100
                                                formatter = new SimpleDateFormat(mask);
                                                formatter.set2DigitYearStart(CENTURY_START);

                                                // Day and month take one or two digits, the year two
                                                // to four, the offset a sign with two to four
                                                // digits; optional spaces may follow the first dot
                                                // and each colon and precede the hour and the
                                                // offset. Groups 1 to 7 are day, month, year, hour,
                                                // minute, second and offset.
                                                if (p5.match("/^([0-3]?[0-9])\\.[ ]*([0-1]?[0-9])\\.([0-9]?[0-9]?[0-9][0-9])[ ]*([0-2]?[0-9]):[ ]*([0-5]?[0-9]):[ ]*([0-5]?[0-9])[ ]*([+-][0-9]?[0-9]?[0-9][0-9])/", value)) {

                                                        // The regex only filters; SimpleDateFormat still
                                                        // decides the instant and can reject an input the
                                                        // regex accepted, and that ParseException likewise
                                                        // moves on to case 2.
                                                        date = formatter.parse(value);
                                                        this.hasTime = this.hasDate = this.hasTimeZone = true; // we have a complete
                                                        // date String !

                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        // The fields come from the regex rather than from
                                                        // the parsed Date, so strdate keeps the wall-clock
                                                        // values and the offset exactly as written instead
                                                        // of converting them to the local zone.
                                                        day = p5.group(1);
                                                        month = p5.group(2);
                                                        year = p5.group(3);
                                                        hour = p5.group(4);
                                                        minute = p5.group(5);
                                                        second = p5.group(6);
                                                        timezone = p5.group(7);

                                                        // A two-digit year gets "20" in front, matching the
                                                        // window set by CENTURY_START; a four-digit year is
                                                        // copied as is. For "10.02.09" both the instant and
                                                        // the string carry 2009.
                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        // Each one-digit field is padded to two digits so
                                                        // that every field lands at a fixed position in
                                                        // strdate; "1.2.2009" gives month "02" and day "01".
                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        // The offset occupies positions 14 to 18;
                                                        // getFormattedTimestamp compares exactly that slice
                                                        // with the local raw offset.
                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        // Ends the loop with the flags, this.date and
                                                        // strdate all set for this pattern.
                                                        found = true;
                                                } else {
                                                        // The message is never read; throwing only routes
                                                        // control to the handler that increments counter.
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        // Reached when case 1 fails, typically because the input
                                        // uses dashes rather than dots.
                                        case 2:

                                                mask = "yy-MM-dd HH:mm:ssz";
                                                    // e.g. 2007-10-20 16:04:02+0000
                                                formatter = new SimpleDateFormat(mask);
                                                formatter.set2DigitYearStart(CENTURY_START);

                                                // Same fields as case 1 but in year, month, day
                                                // order, so groups 1 and 3 swap roles; "2007-10-20
                                                // 16:04:02+0000" yields "20071020160402+0000".
                                                if (p5.match("/^([0-9]?[0-9]?[0-9][0-9])-[ ]*([0-1]?[0-9])-[ ]*([0-3]?[0-9])[ ]*([0-2]?[0-9]):[ ]*([0-5]?[0-9]):[ ]*([0-5]?[0-9])[ ]*([+-][0-9]?[0-9]?[0-9][0-9])/", value)) {

                                                        date = formatter.parse(value);
                                                        this.hasTime = this.hasDate = this.hasTimeZone = true; // we have a complete
                                                        // date String !

                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        // Day is group 3 and year group 1 here, the reverse
                                                        // of case 1.
                                                        day = p5.group(3);
                                                        month = p5.group(2);
                                                        year = p5.group(1);
                                                        hour = p5.group(4);
                                                        minute = p5.group(5);
                                                        second = p5.group(6);
                                                        timezone = p5.group(7);

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        // Reached when case 2 fails, for instance because an AM/PM
                                        // marker sits between the seconds and the offset, which
                                        // case 2 cannot skip.
                                        case 3:
                                                  // e.g. 2001-10-11 03:17:36 PM +0100

                                                mask = "yy-MM-dd hh:mm:ss a z";
                                                formatter = new SimpleDateFormat(mask);
                                                formatter.set2DigitYearStart(CENTURY_START);

                                                // The hour takes only [0-1]?[0-9] as on a 12-hour
                                                // clock; group 7 is the AM/PM marker and group 8 the
                                                // offset.
                                                if (p5.match("/^([0-9]?[0-9]?[0-9][0-9])-[ ]*([0-1]?[0-9])-[ ]*([0-3]?[0-9])[ ]*([0-1]?[0-9]):[ ]*([0-5]?[0-9]):[ ]*([0-5]?[0-9])[ ]*([AaPp][Mm])[ ]*([+-][0-9]?[0-9]?[0-9][0-9])/", value)) {

                                                        // With "hh" and "a" in the mask SimpleDateFormat
                                                        // applies the AM/PM itself, so this.date already
                                                        // holds the 24-hour instant; only strdate needs
                                                        // hour24.
                                                        date = formatter.parse(value);
                                                        this.hasTime = this.hasDate = this.hasTimeZone = true; // we have a complete
                                                        // date +time String !

                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        if (DEBUG)
                                                                System.out.println("\n\nDEBUGGING date : " + date.toString());

                                                        year = p5.group(1);
                                                        month = p5.group(2);
                                                        day = p5.group(3);
                                                        hour = p5.group(4);
                                                        minute = p5.group(5);
                                                        second = p5.group(6);
                                                        dummy = p5.group(7);
                                                        timezone = p5.group(8);

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        // Converted only now, after year, month and day are
                                                        // written, so the padding below applies to the
                                                        // converted hour: "03" with PM becomes "15", and
                                                        // "12" with AM becomes "0" and then "00".
                                                        // "2001-10-11 03:17:36 PM +0100" yields
                                                        // "20011011151736+0100".
                                                        hour = hour24(hour, dummy);

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }

                                                break;
                                        // Reached for a 12-hour time with neither seconds nor
                                        // offset, or when an earlier case's parse failed.
                                        case 4:
                                                   // e.g. 2001-10-11 03:17 PM

                                                mask = "yy-MM-dd hh:mm a";
                                                formatter = new SimpleDateFormat(mask);
                                                formatter.set2DigitYearStart(CENTURY_START);

                                                // Groups 1 to 5 are year, month, day, hour and
                                                // minute, group 6 the AM/PM marker; there is no
                                                // seconds or offset group.
                                                if (p5.match("/^([0-9]?[0-9]?[0-9][0-9])-[ ]*([0-1]?[0-9])-[ ]*([0-3]?[0-9])[ ]*([0-1]?[0-9]):[ ]*([0-5]?[0-9])[ ]*([AaPp][Mm])/", value)) {

                                                        // Without a zone in the mask this parse uses the
                                                        // default time zone, including any daylight saving
                                                        // in force on that date.
                                                        date = formatter.parse(value);
                                                        this.hasTime = this.hasDate = true;
                                                        this.hasTimeZone = false; // no TimeZone information ...

                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        if (DEBUG)
                                                                System.out.println("\n\nDEBUGGING date : " + date.toString());

                                                        year = p5.group(1);
                                                        month = p5.group(2);
                                                        day = p5.group(3);
                                                        hour = p5.group(4);
                                                        minute = p5.group(5);
                                                        // Seconds are fixed at "00" because the input has
                                                        // none, keeping the seconds slot filled.
                                                        second = "00";
                                                        dummy = p5.group(6);
                                                        // The local raw offset, which leaves out daylight
                                                        // saving, fills the offset slot so strdate keeps its
                                                        // width; hasTimeZone stays false to mark it as
                                                        // assumed. "2001-10-11 03:17 PM" yields
                                                        // "20011011151700" followed by that offset.
                                                        timezone = getLocalRawOffsetAsString();

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        // Same conversion as in case 3; the captured hour is
                                                        // at most 19 by the regex, and hour24 maps 12 AM to
                                                        // "0".
                                                        hour = hour24(hour, dummy);

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        // Day-first layout with hour and minute only; it must
                                        // precede case 7, whose date-only regex would also accept
                                        // this input's prefix.
                                        case 5:

                                                mask = "dd.MM.yy HH:mm";
                                                    // e.g. 10.02.2009 16:04
                                                formatter = new SimpleDateFormat(mask);
                                                formatter.set2DigitYearStart(CENTURY_START);

                                                // Groups 1 to 5 are day, month, year, hour and
                                                // minute; nothing after the minutes is required.
                                                if (p5.match("/^([0-3]?[0-9])\\.[ ]*([0-1]?[0-9])\\.([0-9]?[0-9]?[0-9][0-9])[ ]*([0-2]?[0-9]):[ ]*([0-5]?[0-9])/", value)) {

                                                        date = formatter.parse(value);
                                                        this.hasTime = this.hasDate = true;
                                                        this.hasTimeZone = false;

                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        day = p5.group(1);
                                                        month = p5.group(2);
                                                        year = p5.group(3);
                                                        hour = p5.group(4);
                                                        minute = p5.group(5);
                                                        second = "00";
                                                        // As in case 4, the offset in strdate is the local
                                                        // raw offset, and the instant came from a parse in
                                                        // the default zone.
                                                        timezone = getLocalRawOffsetAsString();

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;




                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        // ISO-style date with hour and minute only; it must
                                        // precede case 8 for the same prefix reason as case 5
                                        // before case 7.
                                        case 6:

                                                mask = "yy-MM-dd HH:mm";
                                                    // e.g. 2007-10-20 16:04
                                                formatter = new SimpleDateFormat(mask);
                                                formatter.set2DigitYearStart(CENTURY_START);

                                                // Group order is year, month, day as in case 2;
                                                // "2007-10-20 16:04" yields "200710201604", then
                                                // "00" and the local raw offset.
                                                if (p5.match("/^([0-9]?[0-9]?[0-9][0-9])-[ ]*([0-1]?[0-9])-[ ]*([0-3]?[0-9])[ ]*([0-2]?[0-9]):[ ]*([0-5]?[0-9])/", value)) {

                                                        date = formatter.parse(value);
                                                        this.hasTime = this.hasDate = true;
                                                        this.hasTimeZone = false;

                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        day = p5.group(3);
                                                        month = p5.group(2);
                                                        year = p5.group(1);
                                                        hour = p5.group(4);
                                                        minute = p5.group(5);
                                                        second = "00";
                                                        timezone = getLocalRawOffsetAsString();

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        // Reached only after all time-bearing layouts have failed.
                                        case 7:
                                                    // no time specifier, date only

                                                mask = "dd.MM.yy";
                                                    // e.g. 10.02.2009
                                                formatter = new SimpleDateFormat(mask);
                                                formatter.set2DigitYearStart(CENTURY_START);

                                                // Matches the day-first date alone; any time text
                                                // after it is not captured.
                                                if (p5.match("/^([0-3]?[0-9])\\.[ ]*([0-1]?[0-9])\\.([0-9]?[0-9]?[0-9][0-9])/", value)) {

                                                        date = formatter.parse(value);
                                                        this.hasTime = false;
                                                        this.hasDate = true;
                                                        this.hasTimeZone = false;

                                                        formatter.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));

                                                        // The parse above ran with the formatter's default
                                                        // time zone, so this instant is local midnight of
                                                        // the given day.
                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        day = p5.group(1);
                                                        month = p5.group(2);
                                                        year = p5.group(3);
                                                        // Two spaces each for hour, minute and second and
                                                        // five for the offset: a length of 2 skips the
                                                        // padding, so positions 8 to 18 become eleven
                                                        // spaces, the marker the second constructor tests
                                                        // for a missing time. "10.02.2009" yields "20090210"
                                                        // followed by those eleven spaces.
                                                        hour = "  ";
                                                        minute = "  ";
                                                        second = "  ";
                                                        timezone = "     ";

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        // ISO-style date alone; reached after case 7 fails on an
                                        // input without dots.
                                        case 8:
                                                  // e.g. 2007-10-20
                                                mask = "yy-MM-dd";
                                                formatter = new SimpleDateFormat(mask);
                                                formatter.set2DigitYearStart(CENTURY_START);

                                                // Groups 1 to 3 are year, month and day;
                                                // "2007-10-20" yields "20071020" followed by eleven
                                                // spaces.
                                                if (p5.match("/^([0-9]?[0-9]?[0-9][0-9])-[ ]*([0-1]?[0-9])-[ ]*([0-3]?[0-9])/", value)) {

                                                        date = formatter.parse(value);
                                                        this.hasTime = false;
                                                        this.hasDate = true;
                                                        this.hasTimeZone = false;

                                                        formatter.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));

                                                        // As in case 7, the parse used the default time
                                                        // zone, so this is local midnight of that day.
                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        if (DEBUG)
                                                                System.out.println("\n\nDEBUGGING date : " + date.toString());

                                                        month = p5.group(2);
                                                        year = p5.group(1);
                                                        day = p5.group(3);
                                                        hour = "  ";
                                                        minute = "  ";
                                                        second = "  ";
                                                        timezone = "     ";

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        // From here on the masks have no year, so no two-digit
                                        // year window is set.
                                        case 9:
                             // no date, time with time zone
                                                mask = "HH:mm:ssz";
                                                     // e.g. 16:04:02+0100
                                                formatter = new SimpleDateFormat(mask);

                                                // Time with seconds and an offset and no date;
                                                // groups 1 to 4 are hour, minute, second and offset.
                                                if (p5.match("/^([0-2]?[0-9]):[ ]*([0-5]?[0-9]):[ ]*([0-5]?[0-9])[ ]*([+-][0-9]?[0-9]?[0-9][0-9])/", value)) {

                                                        // With no date fields SimpleDateFormat takes the
                                                        // date from 1 January 1970, so this.date is that day
                                                        // at the given time in the given offset.
                                                        date = formatter.parse(value);
                                                        this.hasTime = true;
                                                        this.hasDate = false;
                                                        this.hasTimeZone = true;

                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        if (DEBUG)
                                                                System.out.println("\n\nDEBUGGING date : " + date.toString());

                                                        // Four spaces for the year and two each for month
                                                        // and day keep the hour at position 8; a
                                                        // four-character year bypasses the "20" prefix, so
                                                        // positions 0 to 7 hold eight spaces, which the
                                                        // second constructor reads as no date.
                                                        // "16:04:02+0100" yields those eight spaces then
                                                        // "160402+0100".
                                                        day = "  ";
                                                        month = "  ";
                                                        year = "    ";
                                                        hour = p5.group(1);
                                                        minute = p5.group(2);
                                                        second = p5.group(3);
                                                        timezone = p5.group(4);

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        // Reached when case 9 fails, for instance because an AM/PM
                                        // marker follows the seconds.
                                        case 10:
                                                      // e.g. 03:17:36 PM +0100

                                                mask = "hh:mm:ss a z";
                                                formatter = new SimpleDateFormat(mask);

                                                // Groups 1 to 3 are hour, minute and second, group 4
                                                // the AM/PM marker and group 5 the offset.
                                                if (p5.match("/^([0-1]?[0-9]):[ ]*([0-5]?[0-9]):[ ]*([0-5]?[0-9])[ ]*([AaPp][Mm])[ ]*([+-][0-9]?[0-9]?[0-9][0-9])/", value)) {

                                                        date = formatter.parse(value);
                                                        this.hasTime = true;
                                                        this.hasDate = false;
                                                        this.hasTimeZone = true;

                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        if (DEBUG)
                                                                System.out.println("\n\nDEBUGGING date : " + date.toString());

                                                        year = "    ";
                                                        month = "  ";
                                                        day = "  ";
                                                        hour = p5.group(1);
                                                        minute = p5.group(2);
                                                        second = p5.group(3);
                                                        dummy = p5.group(4);
                                                        timezone = p5.group(5);

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        // "03:17:36 PM +0100" gives hour "15", so strdate is
                                                        // eight spaces then "151736+0100".
                                                        hour = hour24(hour, dummy);

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        // The most permissive time layout: any input starting with
                                        // digits, a colon and digits can get here once every
                                        // earlier case has failed.
                                        case 11:

                                                mask = "HH:mm";
                                                    // e.g. 16:04
                                                formatter = new SimpleDateFormat(mask);

                                                if (p5.match("/^([0-2]?[0-9]):[ ]*([0-5]?[0-9])/", value)) {

                                                        // The Date from this parse is replaced by the next
                                                        // one; a ParseException here still moves on to case
                                                        // 12.
                                                        date = formatter.parse(value);

                                                        // Appending the zone letter lets the local raw
                                                        // offset be parsed together with the value, so
                                                        // this.date uses the same offset that is written
                                                        // into strdate rather than the default zone's rules.
                                                        SimpleDateFormat formatter2 = new SimpleDateFormat(mask + "z");

                                                        // For example "16:04" is parsed as "16:04" plus the
                                                        // local raw offset, such as "16:04+0100", again on 1
                                                        // January 1970.
                                                        date = formatter2.parse(value + getLocalRawOffsetAsString());

                                                        this.hasTime = true;
                                                        this.hasDate = false;
                                                        this.hasTimeZone = false;

                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        if (DEBUG)
                                                                System.out.println("\n\nDEBUGGING date : " + date.toString());

                                                        day = "  ";
                                                        month = "  ";
                                                        year = "    ";
                                                        hour = p5.group(1);
                                                        minute = p5.group(2);
                                                        second = "00";
                                                        // Same offset string as the one appended above, so
                                                        // strdate and this.date agree; "16:04" yields eight
                                                        // spaces then "160400" and that offset.
                                                        timezone = getLocalRawOffsetAsString();

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }

                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        // Last pattern: hour, minute and AM/PM with no seconds and
                                        // no offset.
                                        case 12:

                                                mask = "hh:mm a";
                                                    // e.g. 03:17 PM
                                                formatter = new SimpleDateFormat(mask);

                                                // Groups 1 and 2 are hour and minute, group 3 the
                                                // AM/PM marker.
                                                if (p5.match("/^([0-1]?[0-9]):[ ]*([0-5]?[0-9])[ ]*([AaPp][Mm])/", value)) {

                                                        date = formatter.parse(value);


                                                        SimpleDateFormat formatter2 = new SimpleDateFormat(mask + "z");

                                                        // Here a space separates the AM/PM marker from the
                                                        // appended offset, so "03:17 PM" is parsed as "03:17
                                                        // PM" plus a space and the local raw offset.
                                                        date = formatter2.parse(value + " " + getLocalRawOffsetAsString());

                                                        this.hasTime = true;
                                                        this.hasDate = false;
                                                        this.hasTimeZone = false;

                                                        this.date = new java.sql.Timestamp(date.getTime());

                                                        if (DEBUG)
                                                                System.out.println("\n\nDEBUGGING date : " + date.toString());

                                                        year = "    ";
                                                        month = "  ";
                                                        day = "  ";
                                                        hour = p5.group(1);
                                                        minute = p5.group(2);
                                                        second = "00";
                                                        dummy = p5.group(3);
                                                        timezone = getLocalRawOffsetAsString();

                                                        if (year.length() == 2) {
                                                                strdate = "20";
                                                                strdate += year;
                                                        } else {
                                                                strdate = year;
                                                        }

                                                        if (month.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += month;

                                                        if (day.length() == 1) {
                                                                strdate += "0";
                                                        }

                                                        strdate += day;

                                                        // "03:17 PM" gives hour "15", so strdate is eight
                                                        // spaces, "151700" and the local raw offset.
                                                        hour = hour24(hour, dummy);

                                                        if (hour.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += hour;

                                                        if (minute.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += minute;

                                                        if (second.length() == 1) {
                                                                strdate += "0";
                                                        }
                                                        strdate += second;



                                                        strdate += timezone;

                                                        // pad a short time zone offset such as "+01" to "+0100"
                                                        if (timezone.length() == 3) {
                                                                strdate += "00";
                                                        }
                                                        found = true;
                                                } else {
                                                        throw new ParseException("\n=> String hat RE nicht gematcht!\n", 0);
                                                }
                                                break;
                                        default:

                                                // Counter has passed 12 with no success; only a
                                                // message is printed and found stops the loop,
                                                // leaving date and strdate null and every flag
                                                // false, since the flags are set only after a
                                                // successful parse.
                                                System.out.println("\n\nATTENTION !!! Malformed DATE String found, cannot parse: " + value + ". No matching pattern found. :-(\n\n");
                                                found = true;
                                        }
                                } catch (java.text.ParseException pex) {
                                        // Covers both a regex miss and a SimpleDateFormat failure,
                                        // so either moves to the next pattern.
                                        counter++;

                                }  catch (Exception ex) {
                                        // Any other exception stops parsing altogether; the state
                                        // set below matches that of empty input.
                                        System.err.println("\n\nATTENTION !!! non-parse related Exception while parsing date : \"" + value + "\" =>\n" + ex + "\n\n");

                                        this.hasTime = false;
                                        this.hasTimeZone = false;
                                        this.hasDate = false;


                                        // The local Date declared in the try block is out of scope
                                        // here, so this name refers to the date field.
                                        date = null;
                                        strdate = null;
                                        found = true;
                                }
                        }
                }
        }

        /**
         * Rebuilds an instance from a stored timestamp and normalized string; an empty string
         * counts as absent. A non-null string shorter than 19 characters makes the substring calls
         * below throw StringIndexOutOfBoundsException.
         */
        public DateTime(Timestamp aDate, String aStrdate)
        {
                this.date = aDate;
                this.strdate = "".equals(aStrdate) ? null : aStrdate;

                // Without a timestamp every flag is false even if a string was given, so
                // getFormattedTimestamp returns an empty string.
                if (this.date == null) {
                        this.hasTime = false;
                        this.hasDate = false;
                        this.hasTimeZone = false;
                } else if (this.strdate != null) {
                        // Eight spaces in the date slots mark a time-only value and eleven spaces
                        // in the time and offset slots a date-only one, as the parsing constructor
                        // writes them. The offset slice is not inspected, so hasTimeZone is left
                        // false.
                        this.hasDate = !this.strdate.substring(0, 8).equals("        ");
                        this.hasTime = !this.strdate.substring(8, 19).equals("           ");
                        this.hasTimeZone = false;
                } else {
                        // Without a string the value is treated as a bare date, rebuilt from the
                        // timestamp below.
                        this.hasDate = true;
                        this.hasTime = false;
                        this.hasTimeZone = false;

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        // The day is taken in GMT, not the local zone, and the time and offset are
                        // written as zeros.
                        formatter.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));

                        Date d = new Date(this.date.getTime());
                        // A timestamp at 23:00 UTC on 9 February 2009 gives "20090209000000+0000".
                        this.strdate = formatter.format(d) + "000000+0000";
                }
        }

        /** retrieve the date
         * @return a java.sql.Timestamp representing the object
         * date
         */
        public java.sql.Timestamp getTimestamp() {
                // Null after empty or unparseable input, and when the second constructor received
                // null.
                return this.date;
        }

        /** retrieve the normalized date string
         * @return a java.lang.String representing the time/date
         * in the format: YYYYMMDDHHMMSSTZ
         */
        public String getTimestampAsString() {
                // Null in the same cases as the timestamp from the parsing constructor; the second
                // constructor can also keep a string alongside a null timestamp.
                return this.strdate;
        }

        /** retrieve the date string formatted for display
         * @return a java.lang.String representing the time/date
         * in the format: YYYY-MM-DD hh:mm:ssam TZ ( in case of English locale)
         * otherwise, in the format:              DD.MM.YYYY HH:MM:SSTZ
         * the time zone is only added if it differs from the local one
         */
        public String getFormattedTimestamp() {
                // Stays empty when neither flag is set, so a null strdate is never sliced in that
                // case.
                String output = "";

                  // Only the language of the default locale is compared, so every English-speaking
                  // country takes the 12-hour branch.
                  if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {

                        if (this.hasDate) {
                                // Rebuilds YYYY-MM-DD from positions 0 to 7 of strdate; the space
                                // below is added only when a time follows.
                                output = this.strdate.substring(0, 4) + "-" +
                                         this.strdate.substring(4, 6) + "-" + this.strdate.substring(6, 8);
                                if (this.hasTime) {
                                        output += " ";
                                }
                        }

                        if (this.hasTime) {
                                // Positions 8 and 9 hold the 24-hour hour written by the
                                // constructor.
                                int am_pm = Integer.parseInt(this.strdate.substring(8, 10));
                                String ampm_indicator = "";
                                String prefix = "";

                                // Worked: hour 16 gives "pm" and 4, padded to "04"; hour 00 gives
                                // "am" and then 12; hour 12 gives "pm", drops to 0 and is shown as
                                // 12 again.
                                if (am_pm >= 12) {
                                        ampm_indicator = "pm";
                                        am_pm = am_pm - 12;
                                } else {
                                        ampm_indicator = "am";
                                }
                                if (am_pm == 0) am_pm = 12; // noon and midnight are 12

                                prefix = "";
                                if (am_pm < 10) {
                                        prefix = "0";
                                }

                                prefix += String.valueOf(am_pm);
                                // The indicator follows the seconds with no space;
                                // "20091020160402+0000" yields "2009-10-20 04:04:02pm", plus "
                                // +0000" when the local raw offset differs.
                                output += prefix + ":" + this.strdate.substring(10, 12) + ":" + this.strdate.substring(12, 14) + ampm_indicator;


                                // now, add the timezone if it is different from the default one ...
                                if (!this.strdate.substring(14, 19).equals(this.getLocalRawOffsetAsString())) {
                                        // Compared as five-character strings against the current
                                        // local raw offset; values parsed without an offset were
                                        // stored with that same string, so they normally show
                                        // none.
                                        output += " " + this.strdate.substring(14, 19);
                                }
                        }
                } else{
                         // other countries are not coming back to AM/PM but to 24h notation by default ...
                        if (this.hasDate) {
                                // Day-first order DD.MM.YYYY from the same slices used in the
                                // English branch.
                                output = this.strdate.substring(6, 8) + "." +
                                         this.strdate.substring(4, 6) + "." + this.strdate.substring(0, 4);
                                if (this.hasTime) {
                                        output += " ";
                                }
                        }

                        if (this.hasTime) {
                                // The hour is shown as stored, in 24-hour form, with no am/pm
                                // marker.
                                output += this.strdate.substring(8, 10) + ":" + this.strdate.substring(10, 12) + ":" + this.strdate.substring(12, 14);

                                // now, add the timezone if it is different from the default one ...
                                if (!this.strdate.substring(14, 19).equals(this.getLocalRawOffsetAsString())) {
                                        // Here the offset follows the seconds without a space, as
                                        // in "20.10.2009 16:04:02+0000".
                                        output += this.strdate.substring(14, 19);
                                }
                        }
                }

                return output;
        }

        /**
         * Formats the default zone's raw offset, which leaves out daylight saving, as a sign and
         * four digits in hhmm form, the same shape the constructor writes into strdate.
         */
        private String getLocalRawOffsetAsString() {
                String returnVal = "";

                // Milliseconds to whole minutes.
                int minOffset = java.util.TimeZone.getDefault().getRawOffset()/ 60000;
                // Whole hours times 100 plus the remaining minutes gives the hhmm digits as one
                // number: 90 minutes gives 100 + 30 = 130.
                int hours = (minOffset / 60) * 100;
                // Java's remainder keeps the sign of the dividend, so for -330 minutes hours is
                // -500 and leftMins is -30, giving -530.
                int leftMins = minOffset % 60;
                int val = hours + leftMins;
                returnVal = String.valueOf(val);

                // Zero counts as positive, so 0 becomes "+0000"; 130 is padded to "0130" and
                // becomes "+0130".
                if (val >= 0) {
                        while (returnVal.length() != 4) {
                                returnVal = "0" + returnVal;
                        }

                        returnVal = "+" + returnVal;

                } else {
                        // Drops the minus sign so the digits can be padded; "-530" becomes "530",
                        // then "0530" and finally "-0530".
                        returnVal = returnVal.substring(1, returnVal.length());

                        while (returnVal.length() != 4) {
                                returnVal = "0" + returnVal;
                        }
                        returnVal = "-" + returnVal;
                }


                return returnVal;
        }
}
