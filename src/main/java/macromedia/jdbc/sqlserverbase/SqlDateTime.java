package macromedia.jdbc.sqlserverbase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *  A SqlDateTime has components of a Timestamp but does not have a time
 *  zone.  The values of data and time contained in a database is not aware
 *  of a time zone.  However, a Java timestamp is always associated with
 *  a time zone.  In addition to adding methods that allow access to the
 *  fields without adjustments for a time zone, a SqlDateTime can be
 *  efficiently converted to or from a Java date with a specified time zone.
 */
public class SqlDateTime
{
    /** revision stamp */
    private static String footprint = "$Revision: #5 $";

    // Instance variables
    int year;
    int month;
    int day;
    int hour;
    int minute;
    int second;
    /**
     * -1 marks millis as not yet computed; getTimeMillis, format and formatTime compute it lazily
     * from the fields.
     */
    long millis = -1;
    int nanos;

    /**
     * Error message to be used when we cannot parse a string, and error
     * message to be used when a field is out of range.
     */
    static String parseErrorMessage = null;
    static String rangeErrorMessage = null;

    public SqlDateTime (Timestamp ts, Calendar gcToUse)
    {
        // The caller's calendar is cloned so setTime does not change its state.
        Calendar gc;

	if (gcToUse == null)
            gc = new GregorianCalendar ();
        else 
            gc = (Calendar) gcToUse.clone ();

	// Fields are read in the calendar's time zone, so the same Timestamp gives different fields
	// for different zones.
	gc.setTime (ts);
        year = gc.get (Calendar.YEAR);
        month = gc.get (Calendar.MONTH);
        day = gc.get (Calendar.DAY_OF_MONTH);
        hour = gc.get (Calendar.HOUR_OF_DAY);
        minute = gc.get (Calendar.MINUTE);
        second = gc.get (Calendar.SECOND);
	millis = gc.getTime ().getTime ();
        // Nanos come from the Timestamp, not the calendar, so sub-millisecond precision is kept.
        nanos = ts.getNanos ();
    }

    /**
     *  Build a SqlDateTime object from a calendar and a separately-
     *  specified number of nanos
     */
    SqlDateTime (Calendar gc, int nanos)
    {
	year = gc.get (Calendar.YEAR);
	month = gc.get (Calendar.MONTH);
	day = gc.get (Calendar.DAY_OF_MONTH);
	hour = gc.get (Calendar.HOUR_OF_DAY);
	minute = gc.get (Calendar.MINUTE);
	second = gc.get (Calendar.SECOND);
        // millis is set here, so later formatting does not recompute or normalise the fields.
        millis = gc.getTime ().getTime ();
	this.nanos = nanos;
    }


    /**
     *  Check that a set of fields have strictly valid values
     */
    public static void validateFields (int year,
                                int month,
				int day,
				int hour,
				int minute,
				int second,
				int nanos)
	throws SQLException
    {
        // Only coarse range checks are made: day 31 is accepted for every month, e.g. February 31
        // passes.
        if (year < 0)
            throw new SQLException (rangeErrorMessage,
	                            "HY000");

        // month is zero-based, as in java.util.Calendar: 0 is January, 11 is December.
        if (month < 0 || month > 11)
            throw new SQLException (rangeErrorMessage,
	                            "HY000");

        if (day < 1 || day > 31)
            throw new SQLException (rangeErrorMessage,
	                            "HY000");

	if (hour < 0 || hour > 23)
            throw new SQLException (rangeErrorMessage,
	                            "HY000");

	if (minute < 0 || minute > 59)
            throw new SQLException (rangeErrorMessage,
	                            "HY000");

	if (second < 0 || second > 59)
            throw new SQLException (rangeErrorMessage,
	                            "HY000");

	// There is no upper bound on nanos here; values above 999999999 pass.
	if (nanos < 0)
            throw new SQLException (rangeErrorMessage,
	                            "HY000");
    }

    /**
     * Create a DateTime from a set of fields, if the values of the fields
     * are strictly valid.
     */
    public SqlDateTime (int year,
                        int month,
			int day,
			int hour,
			int minute,
			int second,
			int nanos)
	throws SQLException
    {
        // Validation runs before any field is assigned, so a failed check leaves no half-built
        // object visible.
        validateFields (year, month, day, hour, minute, second, nanos);
        this.year = year;
	this.month = month;
	this.day = day;
	this.hour = hour;
	this.minute = minute;
	this.second = second;
	// millis stays -1 here, so the epoch time is computed later in the default time zone.
	this.nanos = nanos;
    }

    /**
     * To construct a SqlDateTime from a set of field values and a Java
     * calendar.
     *
     */
    public SqlDateTime (int year,
                        int month,
			int day,
			int hour,
			int minute,
			int second,
			int nanos,
			Calendar gcToUse)
    {
	Calendar gc;

	// With no calendar the fields are kept exactly as given, unnormalised, and millis stays -1.
	if (gcToUse == null)
        {
            this.year = year;
	    this.month = month;
	    this.day = day;
	    this.hour = hour;
	    this.minute = minute;
	    this.second = second;
	}
	else
	{
	    gc = (Calendar) gcToUse.clone ();
	    // clear() drops the clone's current time, so unset fields such as milliseconds are zero
	    // rather than leftovers.
	    gc.clear ();
	    gc.set (year, month, day, hour, minute, second);

	    // Fields are read back after set, so out-of-range input is normalised by the calendar,
	    // e.g. month 12 becomes January of the next year.
	    this.year   = gc.get (Calendar.YEAR);
	    this.month  = gc.get (Calendar.MONTH);
	    this.day    = gc.get (Calendar.DAY_OF_MONTH);
	    this.hour   = gc.get (Calendar.HOUR_OF_DAY);
	    this.minute = gc.get (Calendar.MINUTE);
	    this.second = gc.get (Calendar.SECOND);

	    this.millis = gc.getTime ().getTime ();
	}

	// nanos is never passed through the calendar, so it is never normalised.
	this.nanos = nanos;
    }

    /*
     * Convert this dateTime to a SQL timestamp.
     */
    final Timestamp toTimestamp ()
    {
        // The Timestamp's millisecond part is replaced by setNanos, so nanos decides the fraction.
        Timestamp ts = new Timestamp (getTimeMillis ());
	ts.setNanos (nanos);
	return ts;
    }

    /**
     * Return the number of milliseconds in this datetime that is represented
     * by the calendar.
     *
     * @return the number of milliseconds in this datetime.
     */
    public long getTimeMillis ()
    {
        // Computed in the JVM default time zone when no calendar supplied millis; the result is
        // cached.
        if (millis == -1)
	{
	    GregorianCalendar gc = new GregorianCalendar (year,
	                                                  month,
						          day,
						          hour,
							  minute,
							  second);
	    millis = gc.getTime ().getTime ();
	}

        return millis;
    }

    /**
     * Get the year of the calendar
     *
     * @return the year of this DateTime
     */
    public int getYear ()
    {
        return year;
    }

    /**
     * Get the year of an object for JDBC.  The Java API follows a contrary
     * convention: a year 1900, when expressed as a JDBC year, is 0.
     *
     * @return the jdbc year
     */
    public int getJdbcYear ()
    {
        return year - 1900;
    }

    /**
     * Get the month of an object.  (January == 0).
     *
     * @return the month of this DateTime
     */
    public int getMonth ()
    {
	return month;
    }

    /**
     * Get the day of an object.  (January 1 == 1).
     *
     * @return the day of this DateTime
     */
    public int getDay ()
    {
        return day;
    }

    /**
     * Get the hour of an object.
     *
     * @return the hour of this DateTime
     */
    public int getHour ()
    {
	return hour;
    }

    /**
     * Get the minute of an object.
     *
     * @return the minute of this DateTime
     */
    public int getMinute ()
    {
	return minute;
    }

    /**
     * Get the second of an object.
     *
     * @return the second of this DateTime
     */
    public int getSecond ()
    {
        return second;
    }

    /**
     * Get the nanos of an object.
     *
     * @return the nanos associated with this DateTime
     */
    public int getNanos ()
    {
        return nanos;
    }

    public String toString ()
    {
        // -1 makes format keep every significant fraction digit and show at least ".0" when nanos
        // is zero.
        return format (-1);
    }

    /**
     * Return a string displaying this date and time.  No adjustment is
     * made for time zone.  Trailing zeros of the fraction beyond
     * fractionDigits digits are dropped.
     *
     */
    public String format (int fractionDigits)
    {
        Calendar gc;

        // Normalises the fields through the default calendar, e.g. hour 24 becomes 00 of the next
        // day, and caches millis.
        if (millis == -1)
	{
	    gc = new GregorianCalendar (year,
	                                month,
						day,
						hour,
						minute,
						second);
            year = gc.get (Calendar.YEAR);
	    month = gc.get (Calendar.MONTH);
	    day = gc.get (Calendar.DAY_OF_MONTH);
	    hour = gc.get (Calendar.HOUR_OF_DAY);
	    minute = gc.get (Calendar.MINUTE);
	    second = gc.get (Calendar.SECOND);

	    millis = gc.getTime ().getTime ();
	}

	int year = this.year;
	// Stored month is zero-based; the text form is one-based.
	int month = this.month + 1;
	int day = this.day;
	int hour = this.hour;
	int minute = this.minute;
	int second = this.second;

	String yearStr;
	String monthStr;
	String dayStr;
	String hourStr;
	String minuteStr;
	String secondStr;
	String fractionalStr = null;

	// Zeros used to pad the fraction and the year
	final String nanoZeros = "000000000";
	final String yearZeros = "0000";

	// Years below 1000 are zero-padded to four digits, e.g. 987 becomes "0987".
	if (year < 1000)
	{
	    yearStr = "" + year;
	    yearStr = yearZeros.substring (0, 4 - yearStr.length ()) + yearStr;
	}
	else
	    yearStr = "" + year;

	if (month < 10)
	{
	    monthStr = "0" + month;
	}
	else
	    monthStr = Integer.toString (month);

	if (day < 10)
	{
	    dayStr = "0" + day;
	}
	else
	    dayStr = Integer.toString (day);

	if (hour < 10)
	{
	    hourStr = "0" + hour;
	}
	else
	    hourStr = Integer.toString (hour);

	if (minute < 10)
	{
	    minuteStr = "0" + minute;
	}
	else
	    minuteStr = Integer.toString (minute);

	if (second < 10)
	{
	    secondStr = "0" + second;
	}
	else
	    secondStr = Integer.toString (second);

	int nanos = getNanos ();
	String s;

	// With nanos zero the fraction is fractionDigits zeros, or a single "0" for -1; a
	// fractionDigits above 9 throws from substring.
	if (nanos == 0)
	{
	    if (fractionDigits == -1)
		fractionalStr = nanoZeros.substring (0, 1);
	    else
		fractionalStr = nanoZeros.substring (0, fractionDigits);
	}
	else
	{
	    // Pads to nine digits, e.g. 5000000 becomes "005000000".
	    s = Integer.toString (nanos);

	    // Pad the nanoseconds with zeros
	    s = nanoZeros.substring (0, 9 - s.length ()) + s;

	    // The loop below stops at index fractionDigits, so at least fractionDigits digits survive;
	    // -1 trims every trailing zero.
	    char[] a = new char[s.length ()];
	    s.getChars (0, s.length (), a, 0);
            int c;

	    // Remove trailing zeros beyond fractionDigits
	    for (c = a.length - 1; a[c] == '0' && c >= fractionDigits; c --);

	    // E.g. nanos 500000000 with fractionDigits 3 gives "500"; with -1 it gives "5".
	    fractionalStr = new String (a, 0, c + 1);
	}

        StringBuffer stringBuffer = new StringBuffer ();
        stringBuffer.append (yearStr);
	stringBuffer.append ("-");
	stringBuffer.append (monthStr);
	stringBuffer.append ("-");
	stringBuffer.append (dayStr);

	// Separate date from time
	stringBuffer.append (" ");

	stringBuffer.append (hourStr);
	stringBuffer.append (":");
	stringBuffer.append (minuteStr);
	stringBuffer.append (":");
	stringBuffer.append (secondStr);

	// A zero-length fraction, from fractionDigits 0 and nanos zero, suppresses the dot.
	if (fractionalStr != null && fractionalStr.length () > 0)
	{
	    stringBuffer.append (".");
	    stringBuffer.append (fractionalStr);
	}

	return stringBuffer.toString ();
    }

    /**
     * Return a string displaying only the time in this DateTime.
     *
     * @return the time of this DateTime
     */
    public String formatTime ()
    {
        Calendar gc;

        // Formatting has the same side effect as format: the fields are normalised and millis is
        // cached.
        if (millis == -1)
	{
	    gc = new GregorianCalendar (year,
	                                month,
						day,
						hour,
						minute,
						second);
            year = gc.get (Calendar.YEAR);
	    month = gc.get (Calendar.MONTH);
	    day = gc.get (Calendar.DAY_OF_MONTH);
	    hour = gc.get (Calendar.HOUR_OF_DAY);
	    minute = gc.get (Calendar.MINUTE);
	    second = gc.get (Calendar.SECOND);

	    millis = gc.getTime ().getTime ();
	}

	int year = this.year;
	int month = this.month + 1;
	int day = this.day;
	int hour = this.hour;
	int minute = this.minute;
	int second = this.second;

	String hourStr;
	String minuteStr;
	String secondStr;

	// Zeros used to pad the fraction and the year
	final String nanoZeros = "000000000";
	final String yearZeros = "0000";

	if (hour < 10)
	{
	    hourStr = "0" + hour;
	}
	else
	    hourStr = Integer.toString (hour);

	if (minute < 10)
	{
	    minuteStr = "0" + minute;
	}
	else
	    minuteStr = Integer.toString (minute);

	if (second < 10)
	{
	    secondStr = "0" + second;
	}
	else
	    secondStr = Integer.toString (second);

        StringBuffer stringBuffer = new StringBuffer ();
	stringBuffer.append (hourStr);
	stringBuffer.append (":");
	stringBuffer.append (minuteStr);
	stringBuffer.append (":");
	stringBuffer.append (secondStr);

	// Zero nanos prints no fraction at all, unlike format, which prints ".0".
	if (nanos > 0)
	{
	    stringBuffer.append (".");
	    String nanosStr = Integer.toString (nanos);

	    // Pad the nanoseconds with leading zeros to nine digits
	    if (nanosStr.length () < 9)
	        nanosStr = nanoZeros.substring (0, 9 - nanosStr.length ()) + nanosStr;

	    // All trailing zeros go, e.g. 120000000 prints ".12"; nanos is above zero, so the loop
	    // always finds a non-zero digit.
	    char[] a = new char[nanosStr.length ()];
	    nanosStr.getChars (0, nanosStr.length (), a, 0);
            int c;

	    // Remove all trailing zeros
	    for (c = nanosStr.length () - 1; a[c] == '0'; c --);
	    stringBuffer.append (new String (a, 0, c + 1));
	}

	return stringBuffer.toString ();
    }

    /**
     * Parse a string containing a timestamp and return the timestamp.  The
     * string must be formatted in ISO8601 format; that is
     *
     * <pre>
     *   yyyy-mm-dd hh:mm:ss.nnnnnnnnn
     * </pre>
     *
     * The date and the time parts must both be present, separated by a
     * space.
     */
    public static SqlDateTime parseTimestamp (String str)
    throws SQLException
    {
	// Only the first space divides; anything after it, spaces included, goes into the time part.
	int dividingPoint = str.indexOf (' ');

	// A leading space, index 0, is rejected just like a missing one.
	if (dividingPoint > 0)
	{
	    String datePart = str.substring (0, dividingPoint);
            String timePart = str.substring (dividingPoint + 1);
	    // Default mode 0 is passed, but both parts are present here, so no default date is used.
	    return fromParts (datePart, timePart, 0);
	}

	throw new SQLException (parseErrorMessage, "HY000");
    }

    /**
     * Parse a string containing a timestamp and return the timestamp.  The
     * string must be formatted in ISO8601 format; that is
     *
     * <pre>
     *   yyyy-mm-dd hh:mm:ss.nnnnnnnnn
     * </pre>
     *
     * Either the date part, the time part, or both separated by a space
     * may be present.
     */
    public static SqlDateTime parseTimestampWithConnection (String str,
                                                            BaseConnection conn)
				throws SQLException
    {
        int dividingPoint;
        String datePart;
        String timePart;

        // Trimming first keeps a leading or trailing space from being read as the divider.
        str = str.trim ();
	dividingPoint = str.indexOf (' ');

	if (dividingPoint > 0)
	{
	    datePart = str.substring (0, dividingPoint);
            timePart = str.substring (dividingPoint + 1);
	}
	else
	{
	    // With no space, a '-' marks a date only and a ':' a time only; a string with neither is
	    // rejected.
	    if (str.indexOf ('-') != -1)
	    {
	        datePart = str;
		timePart = null;
	    }
	    else
	    {
	        if (str.indexOf (':') != -1)
		{
		    datePart = null;
		    timePart = str;
		}
	        else
	           throw new SQLException (parseErrorMessage,
		                           "HY000");
	    }
	}

	return fromParts (datePart, timePart, conn.getDefaultDateMode ());
    }

    /**
     * Parse a DateTime constant from a date part formatted as yyyy-mm-dd
     * and a time part formatted as hh:mm:ss.nnnnn.  The fraction may have
     * at most nine digits.  Unspecified time components default to zero.
     * A missing date defaults to today when defaultTimeZone is 2, else to
     * 1970-01-01.
     */
    public static SqlDateTime fromParts (String datePart,
                                         String timePart,
					 int defaultTimeZone)
    throws SQLException
    {
	// Defaults give 1970-01-01 00:00:00.0 when the date part is missing and the mode is not 2.
	int year     = 1970;
	int month    = 0;
	int day      = 1;
        int hour     = 0;
        int minute   = 0;
        int second   = 0;
        int nanos    = 0;

        final String nanoZeros = "000000000";

        if (datePart == null)
	{
	    // The deprecated Date getters give today's date in the JVM default time zone; getYear
	    // counts from 1900.
	    if (defaultTimeZone == 2) // use today's date
	    {
	        Date localDate = new Date
                                          (System.currentTimeMillis ());
		year = localDate.getYear () + 1900;
		month = localDate.getMonth ();
		day = localDate.getDate ();
	    }
	}
	else
	{
	    boolean valid = true;
	    int dividingPoint1;
	    int dividingPoint2;

	    dividingPoint1 = datePart.indexOf ('-');

	    if (dividingPoint1 > 0)
		dividingPoint2 = datePart.indexOf ('-', dividingPoint1 + 1);
	    else
		dividingPoint2 = -1;

	    valid &= (dividingPoint1 > 0);
	    valid &= (dividingPoint2 > 0);
	    // Requires at least one character after the second '-', so "2020-01-" is rejected.
	    valid &= (dividingPoint2 < datePart.length () - 1);

	    if (valid)
	    {
	        // Digit content is not checked here; Integer.parseInt throws NumberFormatException for
	        // non-numeric parts.
	        year = Integer.parseInt (datePart.substring (0, dividingPoint1));
	        month = Integer.parseInt (datePart.substring (dividingPoint1 + 1,
						              dividingPoint2)) - 1;
	        day = Integer.parseInt (datePart.substring (dividingPoint2 + 1));
	    }
	    else
	        throw new SQLException (parseErrorMessage,
		                        "HY000");
	}

	if (timePart != null)
	{
	    boolean valid = true;
	    int dividingPoint1;
	    int dividingPoint2;
	    int dividingPoint3;

	    dividingPoint1 = timePart.indexOf (':');

	    if (dividingPoint1 > 0)
		dividingPoint2 = timePart.indexOf (':', dividingPoint1 + 1);
	    else
		dividingPoint2 = -1;

            if (dividingPoint2 > 0)
	        dividingPoint3 = timePart.indexOf ('.', dividingPoint2 + 1);
	    else
		dividingPoint3 = -1;

	    valid &= (dividingPoint1 > 0);
	    valid &= (dividingPoint2 > 0);
	    // Requires a character after the second ':'; seconds are mandatory.
	    valid &= (dividingPoint2 < timePart.length () - 1);

	    if (valid)
	    {
	        hour   = Integer.parseInt (timePart.substring (0, dividingPoint1));
	        minute = Integer.parseInt (timePart.substring (dividingPoint1 + 1,
						               dividingPoint2));

		// A '.' that ends the string, such as "10:00:00.", is rejected by the else-if below.
		if (dividingPoint3 > 0 && dividingPoint3 < timePart.length () - 1)
		{
                    second = Integer.parseInt (timePart.substring
		                                   (dividingPoint2 + 1, dividingPoint3));

		    String nanosStr = timePart.substring (dividingPoint3 + 1);

		    // Too much precision specified
		    if (nanosStr.length () > 9)
	                throw new SQLException (parseErrorMessage,
		                                "HY000");

		    // Only the first character is checked; later non-digits still reach Integer.parseInt.
		    if (!Character.isDigit (nanosStr.charAt (0)))
	                throw new SQLException (parseErrorMessage,
		                                "HY000");

		    // Right-pads to nine digits, so ".5" means 500000000 nanos, not 5.
		    nanosStr+=(nanoZeros.substring (0, 9 - nanosStr.length ()));

		    nanos = Integer.parseInt (nanosStr);
		}
		else if (dividingPoint3 > 0)
	              throw new SQLException (parseErrorMessage,
		                              "HY000");
		else
		    second = Integer.parseInt (timePart.substring
		                               (dividingPoint2 + 1));
	    }
	    else
	        throw new SQLException (parseErrorMessage,
		                        "HY000");
	}

	// No calendar, so the parsed fields are stored unvalidated and unnormalised, e.g. month 13 is
	// kept as given.
	return new SqlDateTime (year, month, day, hour, minute, second, nanos, null);
    }

    /**
     * Re-express the fields of a date in the time zone of a calendar.
     *
     * @param sqlDateTime   SQL Type with no defined time zone
     * @param pcal          Calendar whose time zone the date is set in
     *
     * @return sqlDateTime expressed in terms of pcal's time zone
     */
    static SqlDateTime convertTimeZone (SqlDateTime sqlDateTime, Calendar pcal)
    {
	// The clone keeps the caller's calendar untouched by clear and set.
	Calendar usingCal   = (Calendar) pcal.clone ();
        int year            = sqlDateTime.getYear ();
        int month           = sqlDateTime.getMonth ();
        int day             = sqlDateTime.getDay ();
	int hour            = sqlDateTime.getHour ();
	int minute          = sqlDateTime.getMinute ();
	int second          = sqlDateTime.getSecond ();
	int nanos           = sqlDateTime.getNanos ();

	usingCal.clear ();
	// Fields are taken as wall-clock time in pcal's zone; millis comes from that zone, and lenient
	// calendars roll out-of-range values over.
	usingCal.set (year, month, day, hour, minute, second);

	// Nanos bypass the calendar and are carried over unchanged.
	return new SqlDateTime (usingCal, nanos);
    }
} // End of class SqlDateTime
