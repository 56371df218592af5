package macromedia.jdbc.sybasebase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds a date-time value.  All of the components of the date and time
 * are kept as separate components.
 * 
 * A string format conversion and local storage for the milliseconds since 
 * epoch is supported for use within BaseData.
 */
public class DateTimeValue
{
    private static String footprint = "$Revision: #5 $";             

    //  Date components, use for formatting datetimes to string and for 
    //  back conversion from calendar to UNIX time
    int year, month, day, hour, minute, second;
    
    //  Milliseconds since epoch, or -1 if not yet set.  The calendar 
    //  conversion is done lazily when getTime() is used.
    long epochMillis = -1;
    int  nanos;
    
    static String parseErrorMessage = null;
    static String rangeErrorMessage = null;
    
    
    /**
     * Breaks the given date down into its component parts.  If the explicit
     * Calendar (zone) is NULL then the default zone is used.
     */
    public DateTimeValue(
        Timestamp   date,
        Calendar    cal)
    {
        //  Clone a given calendar to avoid side effects
        if (cal == null)
        {
            cal = new GregorianCalendar();
        }
        else
            cal = (Calendar) cal.clone();
      
        // The calendar's zone decides the fields below, so the same instant gives different parts
        // in different zones.
        cal.setTime(date);
        
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        second = cal.get(Calendar.SECOND);
        // The instant is kept from the calendar, so getTime() returns it without rebuilding from
        // the parts.
        epochMillis = cal.getTime().getTime();
        // Nanos come from the Timestamp rather than the calendar, which only carries milliseconds.
        nanos = date.getNanos();
    }
      
    /**
     * The calendar is used as given, not cloned; the caller must not depend on it being left
     * unchanged.
     */
    DateTimeValue(
        Calendar cal, int nanos)
    {
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        second = cal.get(Calendar.SECOND);
        epochMillis = cal.getTime().getTime();
        this.nanos = nanos;
    }
    

    /**
     * Month is zero based (0 to 11) as in Calendar; day is only checked against 1 to 31, so a day
     * like February 30 passes.
     */
    public static void validate(
        int year, 
        int month,
        int day,
        int hour,
        int minute,
        int second,
        int fraction) throws SQLException
    {
        if (year < 0)
            throw new SQLException(rangeErrorMessage, "HY000");
        if ((month < 0) || (month > 11))
            throw new SQLException(rangeErrorMessage, "HY000");
        if ((day < 1) || (day > 31))
            throw new SQLException(rangeErrorMessage, "HY000");
        if ((hour < 0) || (hour > 23))
            throw new SQLException(rangeErrorMessage, "HY000");
        if ((minute < 0) || (minute > 59))
            throw new SQLException(rangeErrorMessage, "HY000");
        if ((second < 0) || (second > 59))
            throw new SQLException(rangeErrorMessage, "HY000");
        if (fraction < 0)
            throw new SQLException(rangeErrorMessage, "HY000");
    }
    
    /**
     * Builds a value from its parts after checking their ranges.
     */
    public DateTimeValue(
        int year, int month, int day, 
        int hour, int minute, int second, 
        int nanos) throws SQLException
    {
        // Checked before any field is set, so a failing range leaves no partly built value;
        // epochMillis stays -1 for lazy conversion.
        validate(year, month, day, hour, minute, second, nanos);
        
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.nanos  = nanos;
    }

    /**
     * Builds a value from its parts.  If the explicit Calendar (zone) is
     * NULL the parts are taken as given, otherwise they are normalized
     * through the calendar.
     */
    public DateTimeValue(
        int year, int month, int day, 
        int hour, int minute, int second, 
        int nanos, Calendar cal)
    {
        //  No calendar was specified, don't attempt the calendar translation
        if (cal == null)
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
            //  Zone was specified, clone the calendar to avoid side effects
            cal = (Calendar) cal.clone();
            
            // clear() drops the milliseconds and other fields left in the clone, so only the given
            // parts define the time.
            cal.clear();
            cal.set(year, month, day, hour, minute, second);
            
            // Reading back gives the normalized parts, for example month 12 becomes January of the
            // next year.
            this.year = cal.get(Calendar.YEAR);
            this.month = cal.get(Calendar.MONTH);
            this.day = cal.get(Calendar.DATE);
            this.hour = cal.get(Calendar.HOUR_OF_DAY);
            this.minute = cal.get(Calendar.MINUTE);
            this.second = cal.get(Calendar.SECOND);
            epochMillis = cal.getTime().getTime();
        }
        // Nanos are kept outside the calendar on both paths.
        this.nanos = nanos;
    }
    
    
    final Timestamp toTimestamp()
    {
        // The Timestamp is built from whole milliseconds, then setNanos replaces the fraction with
        // the full nine-digit value.
        Timestamp x = new Timestamp(getTime());
        x.setNanos(nanos);
        return x;    
    }

    
    public long getTime()
    {
        // Parts are taken in the default zone here, since no calendar is kept.
        if (epochMillis == -1)
        {
            Calendar cal = new GregorianCalendar(year, month, day, 
                              hour, minute, second);
            epochMillis = cal.getTime().getTime();
        }
        
       return epochMillis;
    }
    
    public int getYear()
    {
        return year;
    }
    
    public int getLegacyYear()
    {
        return year - 1900;
    }
    
    public int getMonth()
    {
        return month;
    }
    
    public int getDay()
    {
        return day;
    }

    public int getHour()
    {
        return hour;
    }
    
    public int getMinute()
    {
        return minute;
    }
        
    public int getSecond()
    {
        return second;
    }

    public int getNanos()
    {
        return nanos;
    }
    
    
    /**
     * Formats this date-time value as yyyy-mm-dd hh:mm:ss.f...
     */
    public String toString()
    {
        //  All significant fraction digits are output
        return format(-1);
    }
        
    /**
     * Formats this date-time value as yyyy-mm-dd hh:mm:ss.f...
     * 
     * fractionLimit is the least number of fraction digits output;
     * with -1 a zero fraction is output as a single zero.
     */
    public String format(int fractionLimit)
    {
        // Normalizes the parts through the default calendar once, so out-of-range parts print as a
        // real date.
        if (epochMillis == -1)
        {
            Calendar cal = new GregorianCalendar(year, month, day, 
                              hour, minute, second);
            
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DATE);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
            second = cal.get(Calendar.SECOND);
            epochMillis = cal.getTime().getTime();
        }
        
        int year  = this.year;
        // Stored months are zero based; add 1 for display, so 0 prints as 01.
        int month = this.month + 1;
        int day   = this.day;
        int hour  = this.hour;
        int minute = this.minute;
        int second = this.second;
        
        String yearString, monthString, dayString, 
               hourString, minuteString, secondString, 
               fractionString;
        
        String prefix1  = "0000";
        String prefix2  = "000000000";

        //  The year has to be zero padded to 4 digits
        if (year < 1000)
        {
            String formatString = "" + year;
            // Pads to four digits, for example year 42 becomes 0042.
            formatString = prefix1.substring(0, 4 - formatString.length()) +
                formatString;
            yearString = formatString;
        }
        else
            yearString = "" + year;
        
        if (month < 10)
            monthString = "0" + month;
        else
            monthString = Integer.toString(month);
            
        if (day < 10)
            dayString = "0" + day;
        else
            dayString = Integer.toString(day);
            
        if (hour < 10)
            hourString = "0" + hour;
        else
            hourString = Integer.toString(hour);
            
        if (minute < 10)
            minuteString = "0" + minute;
        else
            minuteString = Integer.toString(minute);
            
        if (second < 10)
            secondString = "0" + second;
        else
            secondString = Integer.toString(second);
            
        //  If there are no fractions then we can display the
        //  missing fraction or leave it blank 
        //  (this depends on the fractionLimit)
        int milli = getNanos();
        if (milli == 0)
        {
            // With -1 a zero fraction prints as ".0"; with 0 the empty string drops the fraction
            // and dot.
            if (fractionLimit == -1)
            {
                fractionString = "0";
            }
            else
                fractionString = prefix2.substring(0,fractionLimit);
        }
        else
        {
            //  Strip any trailing zeros from the
            //  fraction component
            String milliString = Integer.toString(milli);
            // Left pads to nine digits so the digits keep their place value, for example 65000000
            // nanos becomes 065000000.
            milliString = prefix2.substring(0, 9 - milliString.length()) +
                milliString;
            
            char[] chars = new char[milliString.length()];
            milliString.getChars(0, milliString.length(), chars, 0);

            int lastNonZero = 8;
            // Trailing zeros are dropped but at least fractionLimit digits stay; for 065000000
            // with -1 this keeps "065".
            while (chars[lastNonZero] == '0' && lastNonZero >= fractionLimit) 
                lastNonZero--;
            
            //  Only append the significant
            milliString = new String(chars, 0, lastNonZero + 1);                
            fractionString = milliString;
        }        
        
        StringBuffer result = new StringBuffer();
        result.append(yearString);
        result.append("-");
        
        result.append(monthString);
        result.append("-");
        
        result.append(dayString);
        result.append(" ");
        
        result.append(hourString);
        result.append(":");
        
        result.append(minuteString);
        result.append(":");
        
        result.append(secondString);
        
        // An empty fraction, from fractionLimit 0 and zero nanos, leaves out the dot.
        if (fractionString != null && fractionString.length() > 0)
        {
            result.append(".");
            result.append(fractionString);
        }
    
        return result.toString();
    }

    /**
     * Formats the time of this value as hh:mm:ss.f...
     * (the fraction is left out when it is zero).
     */
    public String formatTime()
    {
        // Same lazy normalization as format(), so both methods see the same parts.
        if (epochMillis == -1)
        {
            Calendar cal = new GregorianCalendar(year, month, day, 
                              hour, minute, second);
            
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DATE);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
            second = cal.get(Calendar.SECOND);
            epochMillis = cal.getTime().getTime();
        }
        
        int year  = this.year;
        int month = this.month + 1;
        int day   = this.day;
        int hour  = this.hour;
        int minute = this.minute;
        int second = this.second;
        
        String hourString, minuteString, secondString;
        
        String prefix1  = "0000";
        String prefix2  = "000000000";
            
        if (hour < 10)
            hourString = "0" + hour;
        else
            hourString = Integer.toString(hour);
            
        if (minute < 10)
            minuteString = "0" + minute;
        else
            minuteString = Integer.toString(minute);
            
        if (second < 10)
            secondString = "0" + second;
        else
            secondString = Integer.toString(second);
            
        StringBuffer result = new StringBuffer();
        
        result.append(hourString);
        result.append(":");
        
        result.append(minuteString);
        result.append(":");
        
        result.append(secondString);
        
        // A zero fraction is left out entirely here, unlike format().
        if (nanos > 0)
        {
            //  Zero extend the fraction to nine digits, then strip
            //  any trailing zeros
            result.append(".");
            
            String s = Integer.toString(nanos);
            if (s.length() < 9)
                s = prefix2.substring(0, 9 - s.length()) + s;
            char[] s_chars = new char[s.length()];
            s.getChars(0, s.length(), s_chars, 0);
        
            int i = s.length() - 1;
            while (s_chars[i] == '0') i--;
                
            result.append(new String(s_chars, 0, i+1));
        }
    
        return result.toString();
    }
    
    
    /**
     * Parse a DateTimeValue from the given string.
     */
    public static DateTimeValue parseDateTime(
        String      s) throws SQLException
    {
        // A string without a space, or starting with one, is rejected here.
        int splitIndex = s.indexOf(' ');
        if (splitIndex > 0)
        {
            return parseDateTimeParts(s.substring(0, splitIndex),
                s.substring(splitIndex+1), 0);
        }

        throw new SQLException(parseErrorMessage, "HY000");
    }


    /**
     * Parse a DateTimeValue from the given string.
     */
    public static DateTimeValue parseDateTimeWithConnection(
        String           s, 
        BaseConnection   connection) throws SQLException 
    {
        String datePart = null;
        String timePart = null;
        
        // Trimmed first so a leading space is not taken as the date-time separator.
        s = s.trim();
        
        //  Datetime with both parts and a space delimeter
        int splitIndex = s.indexOf(' ');
        if (splitIndex > 0)
        {
            datePart = s.substring(0, splitIndex);
            timePart = s.substring(splitIndex+1);
        }
        else
        {
            //  Only the date part is specified, time will be null
            splitIndex = s.indexOf('-');
            // A dash with no space means a date alone; its time stays midnight.
            if (splitIndex != -1)
            {
                datePart = s.substring(0);
                timePart = null;
            }
            else
            {
                //  Only the time is specified, date will be null
                splitIndex = s.indexOf(':');
                if (splitIndex != -1)
                {
                    datePart = null;
                    timePart = s.substring(0);
                }
                else 
                {
                    throw new SQLException(parseErrorMessage, "HY000");
                }
            }
        }

        // The connection mode decides which date a time-only value gets.
        return parseDateTimeParts(datePart, timePart, 
                 connection.getTimeOnlyDateMode());
    }


    /**
     * Create a new DateTimeValue based on the parts of the string
     * representation of the date components.  The date and time parts
     * are separated on entry to this function, 
     * e.g. 2000-07-04 10:20:31.065
     */
    public static DateTimeValue parseDateTimeParts(
        String      datePart, 
        String      timePart, 
        int         today) throws SQLException 
    {
        int year = 0, month = 0, day = 0;
        int hour = 0, minute = 0, second = 0, nanoSeconds = 0;
        String prefix  = "000000000";
        
        if (datePart == null)
        { 
            //  TIME format
                       
            //  Mode 2 takes the current date
            if (today == 2)
            {
                //  Snapshot of system time
                Date d = new Date(System.currentTimeMillis());
                    
                // The deprecated Date getters give years since 1900 and a zero-based month.
                year = d.getYear() + 1900;
                month = d.getMonth();
                day = d.getDate();
            }
            else
            {
                //  Otherwise the date is January 1, 1970
                year = 1970;
                month = 00;
                day  = 01;
            }
        }
        else
        {
            //  DATE format
            int first = datePart.indexOf('-');
            int second2 = datePart.indexOf('-', first + 1);
            // Needs two dashes, the first not at the start, and at least one character after the
            // second.
            if ((!(first > 0)) || (!(second2 > 0)) || (second2 >= datePart.length()-1))
            {
                throw new SQLException(parseErrorMessage, "HY000");
            }
            
            year = Integer.parseInt(datePart.substring(0, first));
            
            // Converted to a zero-based month to match Calendar.
            month = Integer.parseInt(datePart.substring(first + 1, second2)) - 1;

            day = Integer.parseInt(datePart.substring(second2 + 1));
        }
        
        if (timePart != null)
        {   
            //  TIME format
            int start = 0, stop = 0;
            stop = timePart.indexOf(':');
            int stop1 = timePart.indexOf(':', stop + 1);
            int stop2 = timePart.indexOf('.', stop1 + 1);
            // Requires hour and minute separators and something after the second colon.
            if ((!(stop > 0)) || (!(stop1 > 0)) || (stop1 >= timePart.length()-1))
            {
                throw new SQLException(parseErrorMessage, "HY000");
            }
            
            hour = Integer.parseInt(timePart.substring(start, stop));
            
            start = stop + 1;
            stop = stop1;
            
            minute = Integer.parseInt(timePart.substring(start, stop));
            
            // A dot followed by at least one character gives seconds and a fraction; a dot at the
            // end is an error.
            if ((stop2 > 0) && (stop2 < timePart.length()-1)) 
            {
                start = stop + 1;
                stop = stop2;
                
                second = Integer.parseInt(timePart.substring(start, stop));
                
                String secondFractionText = timePart.substring(stop+1);

                //  Since this has to differentiate tenths
                //  from hundredths we must extend to nine digits                        
                if (secondFractionText.length() > 9)
                {  
                    throw new SQLException(parseErrorMessage, "HY000");
                }
                
                char[] d_chars = new char[1];
                secondFractionText.getChars(0, 1, d_chars, 0);
                if (!Character.isDigit(d_chars[0]))
                {
                    throw new SQLException(parseErrorMessage, "HY000");
                }
                
                // Right pads to nine digits so ".065" means 65000000 nanos rather than 65.
                secondFractionText =  secondFractionText + prefix.substring(0,
                                         9 - secondFractionText.length());
                        
                nanoSeconds = Integer.parseInt(secondFractionText);
            }
            else if (stop2 > 0)
            {
                throw new SQLException(parseErrorMessage, "HY000");
            }
            else
            {
                start = stop+1;
                
                second = Integer.parseInt(timePart.substring(start));
            }
        }
        
        // No calendar is passed, so the parts are stored as parsed without normalization or range
        // checks.
        return new DateTimeValue(year, month, day,
                      hour, minute, second, 
                      nanoSeconds, null);
    }    
    
    /**
     * Creates a value from the components of the given value, taken as
     * a time in the given calendar.
     *
     * @return      The value read back from the calendar
     */
    static DateTimeValue convertToCalendar(
        DateTimeValue   s, 
        Calendar        s_defaultCalendar)
    {
        //  Clone to avoid side effects
        s_defaultCalendar = (Calendar) s_defaultCalendar.clone();

        int year = s.getYear();
        int month = s.getMonth();
        int day = s.getDay();
        int hours = s.getHour();
        int minutes = s.getMinute();
        int seconds = s.getSecond();
        int fraction = s.getNanos();
                 
        // clear() drops milliseconds so the result holds whole seconds; nanos are carried
        // separately.
        s_defaultCalendar.clear();
        s_defaultCalendar.set(year, month, day, hours, minutes, seconds);
                
        DateTimeValue result =
                     new DateTimeValue(s_defaultCalendar, fraction);
                 
        return result;
    }
}
