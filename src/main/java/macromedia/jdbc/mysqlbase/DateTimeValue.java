package macromedia.jdbc.mysqlbase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A utility class that represents and parses the MySQL DATETIME value.
 */
public class DateTimeValue
{
	 private static String footprint = "$Revision: #5 $";
     
	int year = 0;
	int month = 0;
	int day = 0;
	int hour = 0;
	int minute = 0;
	int second = 0;
	/**
	 * -1 marks the epoch milliseconds as not yet computed; getTimeMillis and the format methods
	 * fill it in lazily from the fields.
	 */
	long millis = -1;
	int nanos = 0;
	
/**
 * Instantiates a date time value from a timestamp, read in the given calendar
 * or in the default calendar if none is given.
 */
	public DateTimeValue(Timestamp time, Calendar javatime)
	{
		Calendar cal;
		if (null == javatime)
		{
			cal = new GregorianCalendar();
		}
		else
		{
			// The caller's calendar is cloned so setTime does not change its state.
			cal = (Calendar) javatime.clone();
		}
		cal.setTime(time);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DATE);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		second = cal.get(Calendar.SECOND);
        // Milliseconds come from the calendar, so sub-second precision is carried separately in
        // nanos from the timestamp.
        millis = cal.getTime().getTime();
        nanos = time.getNanos();
	}
	
	/**
	 * Takes fields from an already resolved calendar; nanos are passed separately because Calendar
	 * holds only milliseconds.
	 */
	DateTimeValue(Calendar cal,int lnanos)
	{
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DATE);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		second = cal.get(Calendar.SECOND);
		millis = cal.getTime().getTime();
		nanos = lnanos;
	}


	static String invalidFormatMessage = null;
    static String outOfRangeMessage = null;
	/**
	 * Validates date and time field parameters.   If input is out of range for 
	 * any field, throws exception.
	 *
	 * @param pYear The year
	 * @param pMonth The month, where January is 0
	 * @param pDay The day in the month
	 * @param pHour The hour of the day
	 * @param pMinute The minute of the hour
	 * @param pSecond The second of the minute
	 * @param pNanos The nanosecond fraction
	 */
	public static void validateFields(int pYear, int pMonth, int pDay, int pHour, int pMinute, int pSecond,int pNanos) throws SQLException
	{
		// Only per-field ranges are checked, so a day of 31 in a 30-day month passes here.
		if (pYear < 0)
		{
            throw new SQLException(outOfRangeMessage,
                "HY000");
		}
		else if ((pMonth < 0) || (pMonth > 11))
		{
            throw new SQLException(outOfRangeMessage,
                "HY000");
		}
		else if ((pDay < 1) || (pDay > 31))
		{
            throw new SQLException(outOfRangeMessage,
                "HY000");
		}
		else if ((pHour < 0) || (pHour > 23))
		{
            throw new SQLException(outOfRangeMessage,
                "HY000");
		}
		else if ((pMinute < 0) || (pMinute > 59))
		{
            throw new SQLException(outOfRangeMessage,
                "HY000");
		}
		else if ((pSecond < 0) || (pSecond > 59))
		{
            throw new SQLException(outOfRangeMessage,
                "HY000");
		}
		else if (pNanos < 0)
		{
            throw new SQLException(outOfRangeMessage,
                "HY000");
		}
	}


	/**
	 * Instantiates a date time value from the calendar fields.
	 *
	 * @param pYear The year
	 * @param pMonth The month, where January is 0
	 * @param pDay The day in the month
	 * @param pHour The hour of the day
	 * @param pMinute The minute of the hour
	 * @param pSecond The second of the minute
	 * @param pNanos The nanosecond fraction
	 */
	public DateTimeValue(int pYear, int pMonth, int pDay, int pHour, int pMinute, int pSecond, int pNanos)throws SQLException
	{        
        // Validation runs before any field is set, so a rejected value throws without filling in
        // the object.
        validateFields(pYear, pMonth, pDay, pHour, pMinute, pSecond,pNanos);

		year   = pYear;
		month  = pMonth;
		day    = pDay;
		hour   = pHour;
		minute = pMinute;
		second = pSecond;
		nanos  = pNanos;
	}

	/**
	 * Instantiates a date time value from the calendar fields.
	 *
	 * @param pYear The year
	 * @param pMonth The month, where January is 0
	 * @param pDay The day in the month
	 * @param pHour The hour of the day
	 * @param pMinute The minute of the hour
	 * @param pSecond The second of the minute
	 * @param pNanos The nanosecond fraction
	 * @param javatime the calendar to resolve the fields in, or null
	 */
	public DateTimeValue(int pYear, int pMonth, int pDay, int pHour, int pMinute, int pSecond, int pNanos, Calendar javatime)
	{
		Calendar cal;
		if (null == javatime)
		{
			// Without a calendar the fields are stored as given, unnormalised, and millis stays -1
			// until first needed.
			year   = pYear;
			month  = pMonth;
			day    = pDay;
			hour   = pHour;
			minute = pMinute;
			second = pSecond;
		}
		else
		{
			// The calendar is cloned and cleared so only the given fields count, and out-of-range
			// values roll over, e.g. month 12 becomes January of the next year.
			cal = (Calendar) javatime.clone();
			cal.clear();
			cal.set(pYear, pMonth, pDay, pHour, pMinute, pSecond);
			year   = cal.get(Calendar.YEAR);
			month  = cal.get(Calendar.MONTH);
			day    = cal.get(Calendar.DATE);
			hour   = cal.get(Calendar.HOUR_OF_DAY);
			minute = cal.get(Calendar.MINUTE);
			second = cal.get(Calendar.SECOND);
			millis = cal.getTime().getTime();
		}
		nanos  = pNanos;
	}


	/**
	 * Converts to a timestamp.
	 * @return the timestamp
	 */
	final Timestamp toTimestamp()
	{
		Timestamp time = new Timestamp(getTimeMillis());
		time.setNanos(nanos);
		return time;
	}


	/**
	 * Converts to a java time in ms since time epoch.
	 * @return the time in milliseconds since 1/1/1970.
	 */
	public long getTimeMillis()
	{
		// Resolved in the default time zone, and cached, so later field changes are not reflected.
		if (millis == -1)
			millis = new GregorianCalendar(year, month, day, hour, minute, second).getTime().getTime();
		return millis;
	}

	/**
	 * Gets the year.
	 * @return the year in daytime units.
	 */
	public int getYear()
	{
		return year;
	}
	
	/**
	 * Gets the year counted from 1900.
	 * @return the year minus 1900.
	 */
	public int getLegacyYear()
	{
		return year - 1900;
	}

	/**
	 * Gets the month.
	 * @return the month in daytime units.
	 */
	public int getMonth()
	{
		return month;
	}

	/**
	 * Gets the day.
	 * @return the day in daytime units.
	 */
	public int getDay()
	{
		return day;
	}

	/**
	 * Gets the hour.
	 * @return the hour in daytime units.
	 */
	public int getHour()
	{
		return hour;
	}

	/**
	 * Gets the minute.
	 * @return the minute in daytime units.
	 */
	public int getMinute()
	{
		return minute;
	}

	/**
	 * Gets the second.
	 * @return the second in daytime units.
	 */
	public int getSecond()
	{
		return second;
	}

	/**
	 * Gets the nanosecond fraction.
	 * @return the nanos in daytime units.
	 */
	public int getNanos()
	{
		return nanos;
	}

	/**
	 * Converts to legacy text format.
	 * @return the text of the date time
	 */
	@Override public String toString()
	{
		return formatWithScale(-1);
	}

	/**
	 * Converts to legacy text format, keeping at least the given number
	 * of fraction digits.
	 * @param nscale the minimum number of fraction digits, or -1
	 * @return the text of the date time
	 */
	public String formatWithScale(int nscale)
	{
		 // Normalises the stored fields through a default calendar first, so month 12 of 2020
		 // prints as 2021-01.
		 if (millis == -1)
	        {
	            Calendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
	            year   = cal.get(Calendar.YEAR);
	            month  = cal.get(Calendar.MONTH);
	            day    = cal.get(Calendar.DATE);
	            hour   = cal.get(Calendar.HOUR_OF_DAY);
	            minute = cal.get(Calendar.MINUTE);
	            second = cal.get(Calendar.SECOND);
	            millis = cal.getTime().getTime(); 
	        }
	        
	        int yyyy = year;
	        int yy = month + 1;
	        int dd = day;
	        int hh = hour;
	        int mi = minute;
	        int ss = second;
			String y1 = null;
			String zeros = "0000";
			if (yyyy < 1000)
			{
				y1 = "" + yyyy;
				// Pads short years to four digits, e.g. 85 becomes "0085".
				y1 = zeros.substring(0, 4-y1.length()) + y1;
			}
			else
			{ // Leave as default Java toString
				y1 = "" + yyyy;
			}
	        String m1 = yy < 10 ? "0"+yy : Integer.toString(yy);
	        String d1 = dd < 10 ? "0"+dd : Integer.toString(dd);
	        String h1 = hh < 10 ? "0"+hh : Integer.toString(hh);
	        String i1 = mi < 10 ? "0"+mi : Integer.toString(mi);
	        String s1 = ss < 10 ? "0"+ss : Integer.toString(ss);
	        String fs = null;

	        String nanoss = "000000000";
	        int nanolength = getNanos();
	        if (0 == nanolength)
	        {
                // A zero fraction prints as "0", or as nscale zeros when a scale is given
                if (-1 == nscale)
                {
                	fs = "0";
                }
                else
                {
                	// nscale above 9 would make this substring throw.
                	fs = nanoss.substring(0,nscale);
                }
	        }
	        else
	        {
	            fs = Integer.toString(nanolength);
	            // Left-pads to nine digits so the fraction keeps its place, e.g. 5000000 nanos
	            // becomes "005000000".
	            fs = nanoss.substring(0,9-fs.length()) + fs;

                char cc[] = new char[fs.length()];
                fs.getChars(0, fs.length(), cc, 0);
                int l = 8;
                // Trailing zeros are dropped but at least nscale digits are kept; with nscale -1,
                // "005000000" trims to "005".
                while ((cc[l] == '0') && (l >= nscale))
                {
	                --l;
                }
                fs = new String(cc, 0, l+1);
	        }

            StringBuffer buf = new StringBuffer();
            buf.append(y1);
            buf.append("-");
            buf.append(m1);
            buf.append("-");
            buf.append(d1);
            buf.append(" ");
            buf.append(h1);
            buf.append(":");
            buf.append(i1);
            buf.append(":");
            buf.append(s1);
            if (null != fs && fs.length() > 0)
	        {
	            buf.append(".");
	            buf.append(fs);
            }
	        return buf.toString();
	}

	/**
	 * Converts to legacy text format.
	 * @return the text of the TIME portion
	 */
	public String formatTime()
	{
		 if (millis == -1)
	        {
	            Calendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
	            year   = cal.get(Calendar.YEAR);
	            month  = cal.get(Calendar.MONTH);
	            day    = cal.get(Calendar.DATE);
	            hour   = cal.get(Calendar.HOUR_OF_DAY);
	            minute = cal.get(Calendar.MINUTE);
	            second = cal.get(Calendar.SECOND);
	            millis = cal.getTime().getTime(); 
	        }
	        
	        int yyyy = year;
	        int yy = month + 1;
	        int dd = day;
	        int hh = hour;
	        int mi = minute;
	        int ss = second;
			String y1 = null;
			String zeros = "0000";
	        String h1 = hh < 10 ? "0"+hh : Integer.toString(hh);
	        String i1 = mi < 10 ? "0"+mi : Integer.toString(mi);
	        String s1 = ss < 10 ? "0"+ss : Integer.toString(ss);
	        String fs = null;

	        String nanoss = "000000000";
	        int nanolength = nanos;
        	StringBuffer tbuf = new StringBuffer();
        	tbuf.append(h1);
        	tbuf.append(":");
        	tbuf.append(i1);
        	tbuf.append(":");
        	tbuf.append(s1);
	        // Unlike formatWithScale, a zero fraction prints no decimal point at all.
	        if (nanos > 0)
	        {
	            fs = Integer.toString(nanolength);
	            // Pad to nine digits so the fraction keeps its leading zeros
	            if (fs.length() < 9)
	            {
	                fs = nanoss.substring(0,9-fs.length()) + fs;
	            }
        		tbuf.append(".");
            	char cc[] = new char[fs.length()];
            	fs.getChars(0, fs.length(), cc, 0);
            	int l = fs.length()-1;
            	while (cc[l] == '0')
	            {
	                --l;
	            }
            	tbuf.append(new String(cc,0,l+1));
	        }
	        return tbuf.toString();
	}

	/**
	 * Parses a legacy text format date time value.
	 *
	 * @param s the legacy string
	 * @return the parsed date time value
	 */
	public static DateTimeValue parse(String s)throws SQLException
	{
		// Split the date from the time
		int index = s.indexOf(' ');
		// A leading space (index 0) is rejected just as a missing one is.
		if (index > 0)
		{
			return parseParts(s.substring(0, index), s.substring(index + 1), 0);
		}
		else
		{
            throw new SQLException(invalidFormatMessage,
                     "HY000");
		}
	}

	/**
	 * Parses a legacy text format date time value using the connection
	 * defaults to resolve partial strings.
	 *
	 * @param s the legacy string
	 * @param conn the connection supplying the default for a missing date
	 * @return the parsed date time value
	 */
	public static DateTimeValue parseWithConnection(String s, BaseConnection conn)throws SQLException
	{
		// Split the date from the time
		String d = s.trim();
		// Find the first space in the date - time stream
		int index = d.indexOf(' ');
		String time, date;
		time = null;
		date = null;
		if (index > 0)
		{
			date = d.substring(0, index);
			time = d.substring(index+1);
		}
		else
		{
			// Looks like it is either a date or a time
			if (-1 != d.indexOf('-'))
			{
				date = d;
			}
			else
			{
				if (-1 != d.indexOf(':'))
				{
					time = d;
				}
				else // Not found, not a DATE or a TIME - exception
				{ 
                    throw new SQLException(invalidFormatMessage,
                             "HY000");
				}
			}
		}
		// The connection's date default mode decides what date a bare time gets; see parseParts.
		return parseParts(date, time, conn.getDateDefaultMode());
	}

	/**
	 * Parses a legacy text format date time value.
	 *
	 * @param d the legacy date, or null
	 * @param t the legacy time, or null
	 * @param ucol 2 to use today's date when no date is given
	 * @return the parsed date time value
	 */
	public static DateTimeValue parseParts(String d, String t,int ucol)throws SQLException
	{
		int year, month, day, hour, minute, second, nanos;
		year = 1970;
		month = 0;
		day = 1;
		hour = 0;
		minute = 0;
		second = 0;
		nanos = 0;
		String zeros = "000000000";

		// Parse the date
		if (null == d)
		{
			// Mode 2 takes today's date in the default time zone; any other mode uses 1970-01-01.
			if (ucol ==  2)
			{
	            Date nowd = new Date(System.currentTimeMillis());
	            year   = nowd.getYear() + 1900;
	            month  = nowd.getMonth();
	            day    = nowd.getDate();
			}
			else
			{
				year = 1970;
				month = 0;
				day = 1;
			}
		}
		else
		{
			int dpi = d.indexOf('-');
			int di = d.indexOf('-', dpi + 1);
			// Needs two dashes with text before the first and after the second; non-numeric parts
			// make parseInt throw NumberFormatException instead of SQLException.
			if (!(dpi > 0 & di > 0 & di < (d.length() - 1)))
			{
                throw new SQLException(invalidFormatMessage,
                     "HY000");
			}

			// Parse out the year, month and day
			year = Integer.parseInt(d.substring(0, dpi));
			// Text months are 1-based; stored months are 0-based like Calendar.
			month = Integer.parseInt(d.substring(dpi + 1, di)) - 1;
			day  = Integer.parseInt(d.substring(di + 1));
		}
	
		if (null != t)
		{
			int ti = t.indexOf(':');
			int tj = t.indexOf(':', ti + 1);
			int ds = t.indexOf('.', tj + 1);
			if (!(ti > 0 & tj > 0 & tj < (t.length() - 1)))
			{
                throw new SQLException(invalidFormatMessage,
                     "HY000");
			}

			// Parse out the time
			hour = Integer.parseInt(t.substring(0, ti));
			minute = Integer.parseInt(t.substring(ti + 1, tj));
			// A fraction is only read when the dot has at least one digit after it; a trailing dot
			// is rejected below.
			if ((ds > 0) & (ds < (t.length() - 1)))
			{
				second = Integer.parseInt(t.substring(tj + 1, ds));
				String stub = t.substring(ds + 1);
				if (stub.length() > 9)
				{
                    throw new SQLException(invalidFormatMessage,
                         "HY000");
				}
				if (!Character.isDigit(stub.charAt(0)))
				{
                        throw new SQLException(invalidFormatMessage,
                             "HY000");
				}
				// Right-pads the fraction to nine digits, e.g. ".5" gives 500000000 nanos.
				stub = stub + zeros.substring(0,9-stub.length());
				nanos = Integer.parseInt(stub);
			}
			else
			{
				if (ds > 0)
				{
                    throw new SQLException(invalidFormatMessage,
                         "HY000");
				}
				second = Integer.parseInt(t.substring(tj + 1));
			}
		}
		// No calendar is passed, so parsed fields are stored without range checks.
		return new DateTimeValue(year, month, day, hour, minute, second,nanos, null);
	}

	/**
	 * Resolves the fields of a date time value in the given calendar.
	 * @param dt the DateTimeValue
	 * @param cal the calendar to resolve the fields in
	 */
	static DateTimeValue convertToCalendar(DateTimeValue dt, Calendar cal)
	{
		Calendar converter;
		int year, month, day, hour, minute, second, nanos;
		// Clone a copy of the calendar and adjust the calendar
		// fields
		converter = (Calendar) cal.clone();

		year = dt.getYear();
		month = dt.getMonth();
		day = dt.getDay();
		hour = dt.getHour();
		minute = dt.getMinute();
		second = dt.getSecond();
		nanos = dt.getNanos();
		converter.clear();
		// Clearing first keeps the clone's old millisecond and other fields from leaking into the
		// result.
		converter.set(year, month, day, hour, minute, second);
		return new DateTimeValue(converter, nanos);
	}
}
