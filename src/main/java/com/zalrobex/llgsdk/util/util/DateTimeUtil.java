/*
 * Date helpers built on SimpleDateFormat and Calendar. They format picked dates, convert between
 * ISO-8601 strings and display formats, and parse arbitrary patterns. The static formatters
 * ISO8601, DATE_TIMESTAMP and TIME_STAMP are shared instances. The zone that getISO8601Date sets
 * on them stays in place for later calls. Most parse failures are printed and answered with an
 * empty string or null instead of an exception.
 */
package com.zalrobex.llgsdk.util.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class DateTimeUtil {
    /**
     * Calendar months are zero-based, so selectedMonth 0 means January. The time of day is kept
     * from the current moment.
     */
    public static CharSequence format(CharSequence inFormat, int selectedYear, int selectedMonth, int selectedDay) {
        Calendar cal = Calendar.getInstance();
        cal.set(selectedYear, selectedMonth, selectedDay);
        return DateFormat.format(inFormat, cal.getTime());
    }
    /**
     * Parses in the default zone. DateFormat.parse(String) ignores trailing text, so an input with
     * seconds after the minutes still parses. Returns an empty string when parsing fails.
     */
    public static String getDateTime(String strDate) {
        SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        SimpleDateFormat outputformat = new SimpleDateFormat("d MMM yyyy , HH:mm a");
        String returndate = "";

        try {
            Date date = inputformat.parse(strDate);
            Objects.requireNonNull(date);
            returndate = outputformat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returndate;
    }

    private static final SimpleDateFormat RFC822 =
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

    /**
     * 'Z' is quoted, so it prints as a literal letter rather than an offset. The output is correct
     * ISO-8601 only while this formatter's zone is UTC.
     */
    private static final SimpleDateFormat ISO8601 =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);

    public static String getISO8601UTC() {
        return getISO8601Date(new Date(), TimeZone.getTimeZone("UTC"));
    }

    /**
     * Gives the same result as getISO8601UTC.
     */
    public static String getISO8601CurrentDate() {
        return getISO8601Date(new Date(), TimeZone.getTimeZone("UTC"));
    }

    public static String getISO8601Date(Date date, TimeZone timeZone) {
        ISO8601.setTimeZone(timeZone);
        return ISO8601.format(date);
    }

    /**
     * Parsing uses whatever zone ISO8601 last had set, then formats in the given zone as
     * "yyyy-MM-dd HH:mm:ss". Returns null when the input does not parse.
     */
    public static String getISO8601Date(String ISO8601Date, TimeZone timeZone) {
        Date date = null;
        try {
            date = ISO8601.parse(ISO8601Date);
            DATE_TIMESTAMP.setTimeZone(timeZone);
            return DATE_TIMESTAMP.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static final SimpleDateFormat DATE_TIMESTAMP =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private static final SimpleDateFormat TIME_STAMP =
            new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);

    /**
     * hh is the 12-hour clock with an am/pm marker. TIME_STAMP's zone is never set here, so the
     * device default zone applies.
     */
    public static String getTimeStamp(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return TIME_STAMP.format(calendar.getTime());
    }

    /**
     * Turns "Z" into "+00:00", then drops the character at index 22, which in
     * "yyyy-MM-ddTHH:mm:ss+00:00" is the offset colon, giving the "+0000" form that pattern Z
     * parses. The input must therefore have whole seconds and nothing before the offset. A shorter
     * string makes substring throw, and that exception is rethrown as ParseException.
     */
    public static Date iso8601ToDate(final String iso8601string) throws ParseException {
        String s = iso8601string.replace("Z", "+00:00");
        try {
            s = s.substring(0, 22) + s.substring(23);  // to get rid of the ":"
        } catch (IndexOutOfBoundsException e) {
            throw new ParseException("Invalid length", 0);
        }
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(s);
    }

    /**
     * Takes the current UTC instant as an ISO string and parses it back as UTC; the literal Z is
     * ignored as trailing text. It then formats in the device's default zone, so the result is
     * local time.
     */
    public String getCurrentDateTime() {
        String returndate = getISO8601CurrentDate();
        SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        inputformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat outputformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String finaldate = "";

        try {
            Date date = inputformat.parse(returndate);
            assert date != null;
            finaldate = outputformat.format(date);
        } catch(ParseException e) {
            e.printStackTrace();
        }

        return finaldate;
    }

    /**
     * Formats now in the device's default zone.
     */
    public String getCurrentDateTimeWithZone() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Uses the default locale and returns null when the input does not match the pattern.
     */
    public static Date parse(String inputString,String format) {
        Date returnDate = null;
        SimpleDateFormat mdyFormat = new SimpleDateFormat(format);
        try {
            returnDate = mdyFormat.parse(inputString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnDate;
    }
}
