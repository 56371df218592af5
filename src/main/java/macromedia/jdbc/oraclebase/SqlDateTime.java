/*
 * Holds a date-time as separate calendar fields plus a nanosecond fraction, with month kept
 * 0-based as in Calendar. Converts between that form, Timestamp, and text of the form yyyy-mm-dd
 * hh:mm:ss.fffffffff. millis caches the epoch milliseconds, and -1 marks it as not yet computed.
 * Constructors that go through a Calendar fill millis at once; the field-based ones leave it for
 * getTimeMillis, format or formatTime to compute later in the default time zone. The parse methods
 * split text into date and time parts and build the value through parseParts, which fills in
 * defaults for a missing part. validate holds the field ranges, but among the constructors only
 * the seven-argument one calls it.
 */
package macromedia.jdbc.oraclebase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date and time value with nanosecond precision that can be
 * converted to and from Timestamp objects and text.
 */
public class SqlDateTime
{
    private static String footprint="$Revision: #5 $";
    int year;
    int month;
    int day;
    int hour;
    int minute;
    int second;
    /**
     * -1 means not yet computed. getTimeMillis, format and formatTime fill it in on first use.
     */
    long millis = -1;
    int nanos;

    /**
     * Shared by every instance. Each SQLException thrown here carries whatever text these hold at
     * that moment, with SQL state HY000.
     */
    static String formatErrorMessage = null;
    static String rangeErrorMessage = null;

    /**
     * The calendar is cloned so that setTime does not change the caller's. With null, a
     * GregorianCalendar for the default zone and locale is used. The fields are those of the
     * instant as seen in that calendar's zone, while nanos comes from the Timestamp itself.
     */
    public SqlDateTime(Timestamp ts, Calendar pCalendar)
    {
        Calendar targetCalendar;

        if (pCalendar == null)
        {
            targetCalendar = new GregorianCalendar();
        }
        else
        {
            targetCalendar = (Calendar) pCalendar.clone();
        }

        // back into millis (which also computes independent fields)
        targetCalendar.setTime(ts);

        // copy the calendar fields
        this.year = targetCalendar.get(Calendar.YEAR);
        this.month = targetCalendar.get(Calendar.MONTH);
        this.day = targetCalendar.get(Calendar.DAY_OF_MONTH);
        this.hour = targetCalendar.get(Calendar.HOUR_OF_DAY);
        this.minute = targetCalendar.get(Calendar.MINUTE);
        this.second = targetCalendar.get(Calendar.SECOND);

        this.millis = targetCalendar.getTime().getTime();
        this.nanos = ts.getNanos();
    }


    /**
     * Used by withCalendar. The calendar's fields and time are read as they stand, so the caller
     * must set them first. The given nanos, not the calendar's milliseconds, become the fraction.
     */
    SqlDateTime(Calendar calendar, int nanos)
    {

        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        this.second = calendar.get(Calendar.SECOND);

        this.millis = calendar.getTime().getTime();
        this.nanos = nanos;
        return;
    }

    /**
     * Ranges enforced: year at least 0, month 0 to 11, day 1 to 31, hour 0 to 23, minute and
     * second 0 to 59, and nanos at least 0 with no upper bound. Day is not checked against the
     * month's length, so day 31 passes for a 30-day month. The first failing field throws, and the
     * rest are not checked.
     */
    public static void validate(
        int year,
        int mon,
        int day,
        int hour,
        int min,
        int sec,
        int nanos)
        throws SQLException
    {
        if (year < 0)
        {
            throw new SQLException(
                SqlDateTime.rangeErrorMessage,
                "HY000");
        }
        if ((mon < Calendar.JANUARY) || (mon > Calendar.DECEMBER))
        {
            throw new SQLException(
                SqlDateTime.rangeErrorMessage,
                "HY000");
        }
        if ((day < 0x01) || (day > 0x1f))
        {
            throw new SQLException(
                SqlDateTime.rangeErrorMessage,
                "HY000");
        }
        if ((hour < 0x00) || (hour > 0x17))
        {
            throw new SQLException(
                SqlDateTime.rangeErrorMessage,
                "HY000");
        }
        if ((min < 0x00) || (min > 0x3b))
        {
            throw new SQLException(
                SqlDateTime.rangeErrorMessage,
                "HY000");
        }
        if ((sec < 0x00) || (sec > 0x3b))
        {
            throw new SQLException(
                SqlDateTime.rangeErrorMessage,
                "HY000");
        }
        if (nanos < 0)
        {
            throw new SQLException(
                SqlDateTime.rangeErrorMessage,
                "HY000");
        }
    }


    /**
     * Validates first, so an out-of-range field throws before anything is stored. millis stays -1
     * and is computed later in the default time zone.
     */
    public SqlDateTime(
            int year,
            int mon,
            int day,
            int hour,
            int min,
            int sec,
            int nanos)
        throws SQLException
    {

        SqlDateTime.validate(year, mon, day, hour, min, sec, nanos);

        this.year = year;
        this.month = mon;
        this.day = day;
        this.hour = hour;
        this.minute = min;
        this.second = sec;
        this.nanos = nanos;
    }


    /**
     * With a null calendar, the fields are stored unvalidated and millis stays -1. With a
     * calendar, a clone is cleared so its milliseconds are zero, then set and read back. A lenient
     * calendar normalizes out-of-range fields; for example, month 12 becomes month 0 of the next
     * year. millis is fixed in that calendar's zone.
     */
    public SqlDateTime(
        int year,
        int month,
        int date,
        int hour,
        int minute,
        int second,
        int nanos, Calendar currentCalendar)
    {

        if (currentCalendar == null)
        {
            this.year = year;
            this.month = month;
            this.day = date;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }
        else
        {
            Calendar workingCalendar = (Calendar) currentCalendar.clone();

            workingCalendar.clear();

            workingCalendar.set(year, month, date, hour, minute, second);

            this.year = workingCalendar.get(Calendar.YEAR);
            this.month = workingCalendar.get(Calendar.MONTH);
            this.day = workingCalendar.get(Calendar.DAY_OF_MONTH);
            this.hour = workingCalendar.get(Calendar.HOUR_OF_DAY);
            this.minute = workingCalendar.get(Calendar.MINUTE);
            this.second = workingCalendar.get(Calendar.SECOND);

            this.millis = workingCalendar.getTime().getTime();
        }
        this.nanos = nanos;

    }

    /**
     * Timestamp.setNanos replaces the whole fraction of the second, so the fraction comes only
     * from nanos. Any milliseconds inside getTimeMillis are overwritten.
     */
    final Timestamp toTimestamp()
    {
        Timestamp ts = new Timestamp(getTimeMillis());

        ts.setNanos(this.nanos);

        return ts;
    }

    /**
     * The lazy value uses a GregorianCalendar in the default time zone with zero milliseconds, and
     * is cached for later calls.
     */
    public long getTimeMillis()
    {
        if (millis == -1)
        {
            GregorianCalendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
            millis = cal.getTime().getTime();
        }
        return millis;
    }



    public int getYear()
    {
        return year;
    }

    /**
     * Year counted from 1900, as java.util.Date does, so year 1999 gives 99.
     */
    public int getLegacyYear()
    {
        return this.year - 1900;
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


    public String toString()
    {
        return format(-1);
    }

    /**
     * ndigit is the minimum number of fraction digits. A value of -1 drops all trailing zeros and
     * prints 0 for a zero fraction, while 0 to 9 keep at least that many digits. With a zero
     * fraction, any other negative value or a value above 9 makes substring throw. With ndigit 0
     * and zero nanos the fraction is empty, and no dot is printed.
     */
    public String format(int ndigit)
    {
        // For a value built from raw fields, a lenient GregorianCalendar in the default zone
        // normalizes the fields and fills millis, so the stored fields may change here. For
        // example, second 60 becomes second 0 of the next minute.
        if (this.millis == -1) // uninitialized
        {
            GregorianCalendar cal = new GregorianCalendar(this.year, this.month, this.day, this.hour, this.minute, this.second);
            this.year = cal.get(cal.YEAR);
            this.month = cal.get(cal.MONTH);
            this.day = cal.get(cal.DATE);
            this.hour = cal.get(cal.HOUR_OF_DAY);
            this.minute = cal.get(cal.MINUTE);
            this.second = cal.get(cal.SECOND);
            this.millis = cal.getTime().getTime();
        }

        int year = this.year;
        // Stored months are 0-based, so 1 is added for display.
        int month = this.month + 1;
        int day = this.day;
        int hour = this.hour;
        int minute = this.minute;
        int second = this.second;
        String secondFraction = null;
        String FOURZERO = "0000";
        String NINEZERO = "000000000";
        String yearString;
        String monthString;
        String dayString;
        String hourString;
        String minuteString;
        String secondString;

        // Years below 1000 are left-padded to four digits, so year 45 prints as 0045.
        if (year < 1000)
        {
            yearString = "" + year;
            yearString = FOURZERO.substring(0, FOURZERO.length() - yearString.length()) + yearString;
        }
        else
        {
            yearString = "" + year;
        }

        if (month < 10)
        {
            monthString = "0" + month;
        }
        else
        {
            monthString = Integer.toString(month);
        }

        if (day < 10)
        {
            dayString = "0" + day;
        }
        else
        {
            dayString = Integer.toString(day);
        }

        if (hour < 10)
        {
            hourString = "0" + hour;
        }
        else
        {
            hourString = Integer.toString(hour);
        }

        if (minute < 10)
        {
            minuteString = "0" + minute;
        }
        else
        {
            minuteString = Integer.toString(minute);
        }

        if (second < 10)
        {
            secondString = "0" + second;
        }
        else
        {
            secondString = Integer.toString(second);
        }

        int nanoSecond = getNanos();


        if (nanoSecond == 0)
        {
            if (ndigit == -1)
            {
                secondFraction = "0";
            }
            else
            {
                secondFraction = NINEZERO.substring(0, ndigit);
            }
        }
        else
        {
            // Nonzero nanos are left-padded to nine digits, then trailing zeros are trimmed while
            // more than ndigit digits remain. Example: nanos 120000000 gives 120000000; with
            // ndigit -1 this trims to 12, and with ndigit 3 the loop stops at index 2 and gives
            // 120.
            secondFraction = Integer.toString(nanoSecond);
            secondFraction = NINEZERO.substring(0, NINEZERO.length() - secondFraction.length()) + secondFraction;
            char[] strField = new char[secondFraction.length()];
            secondFraction.getChars(0, secondFraction.length(), strField, 0);
            int index = secondFraction.length() - 1;
            // drop trailing zeros, keeping at least ndigit digits
            while ((strField[index] == '0') && index >= ndigit)
            {
                --index;
            }
            secondFraction = new String(strField, 0, index + 1);
        }


        StringBuffer resultString = new StringBuffer();
        resultString.append(yearString);
        resultString.append("-");
        resultString.append(monthString);
        resultString.append("-");
        resultString.append(dayString);
        resultString.append(" ");
        resultString.append(hourString);
        resultString.append(":");
        resultString.append(minuteString);
        resultString.append(":");
        resultString.append(secondString);

        // The dot is left out when the fraction came out empty, which only happens for zero nanos
        // with ndigit 0.
        if (secondFraction != null && secondFraction.length() > 0)
        {
            resultString.append(".");
            resultString.append(secondFraction);

        }

        return resultString.toString();
    }

    /**
     * Formats only hh:mm:ss, adding a fraction only when nanos is positive. The same lazy
     * normalization as in format runs first, so the stored date fields may change as well.
     */
    public String formatTime()
    {
        if (this.millis == -1) // uninitialized
        {
            GregorianCalendar cal = new GregorianCalendar(this.year, this.month, this.day, this.hour, this.minute, this.second);
            this.year = cal.get(cal.YEAR);
            this.month = cal.get(cal.MONTH);
            this.day = cal.get(cal.DATE);
            this.hour = cal.get(cal.HOUR_OF_DAY);
            this.minute = cal.get(cal.MINUTE);
            this.second = cal.get(cal.SECOND);
            this.millis = cal.getTime().getTime();
        }

        int year = this.year;
        int month = this.month + 1;
        int day = this.day;
        int hour = this.hour;
        int minute = this.minute;
        int second = this.second;


        String hourString;
        String minuteString;
        String secondString;
        String NINEZERO = "000000000";
        String FOURZERO = "0000";
        if (hour < 10)
        {
            hourString = "0" + hour;
        }
        else
        {
            hourString = Integer.toString(hour);
        }

        if (minute < 10)
        {
            minuteString = "0" + minute;
        }
        else
        {
            minuteString = Integer.toString(minute);
        }

        if (second < 10)
        {
            secondString = "0" + second;
        }
        else
        {
            secondString = Integer.toString(second);
        }

        StringBuffer resultString = new StringBuffer();

        resultString.append(hourString);
        resultString.append(":");
        resultString.append(minuteString);
        resultString.append(":");
        resultString.append(secondString);

        // The fraction is padded to nine digits and all trailing zeros are dropped, so nanos
        // 500000 prints as .0005. The trimming loop always stops, because a positive value has a
        // nonzero digit.
        if (nanos > 0)
        {
            resultString.append(".");
            String tmp = Integer.toString(nanos);
            // left-pad to nine digits so the value reads as a fraction of a second
            if (tmp.length() < NINEZERO.length())
            {
                tmp = NINEZERO.substring(0, NINEZERO.length() - tmp.length()) + tmp;
            }
            char[] strField = new char[tmp.length()];
            tmp.getChars(0, tmp.length(), strField, 0);
            int index = tmp.length() - 1;
            // drop trailing zeros
            while (strField[index] == '0')
            {
                --index;
            }
            tmp = new String(strField, 0, index + 1);
            resultString.append(tmp);
        }

        return resultString.toString();
    }

    /**
     * Splits at the first space without trimming: the date part must be non-empty, and the time
     * part is everything after the space. A string with no space, or one starting with a space,
     * throws. The defaults value 0 has no effect here because a date part is always present.
     */
    public static SqlDateTime parse(String string) throws SQLException
    {
        int i = 0;
        int j = string.indexOf(' ');
        int k = j + 1;


        if (j > 0)
        {

            String parsedDate = string.substring(i, j);
            String parsedTime = string.substring(k);

            return SqlDateTime.parseParts(parsedDate, parsedTime, 0);
        }
        else
        {
            throw new SQLException(
                SqlDateTime.formatErrorMessage,
                "HY000");
        }
    }

    /**
     * Trims first, then splits at the first space. The connection's time literal mode becomes the
     * defaults that parseParts uses when only a time is given.
     */
    public static SqlDateTime parseWithConnection(String string, BaseConnection connection) throws SQLException
    {
        String parsedDate;
        String parsedTime;

        string = string.trim();
        int delimPosition = string.indexOf(' ');

        if (delimPosition > 0)
        {
            parsedDate = string.substring(0, delimPosition);
            parsedTime = string.substring(delimPosition + 1);
        }
        else
        {
            // no space: a '-' means a date only, a ':' a time only
            if (string.indexOf('-') != -1)
            {
                parsedDate = string;
                parsedTime = null;
            }
            else if (string.indexOf(':') != -1)
            {
                parsedDate = null;
                parsedTime = string;
            }
            else
            {
                throw new SQLException(
                    SqlDateTime.formatErrorMessage,
                    "HY000");
            }
        }
        return SqlDateTime.parseParts(parsedDate, parsedTime, connection.getTimeLiteralMode());
    }

    /**
     * A null time gives midnight with zero nanos. A null date gives today's date when defaults is
     * 2, and year 1970, month 0, day 1 otherwise. Non-numeric text inside a part makes
     * Integer.parseInt throw NumberFormatException rather than SQLException. The result is built
     * with the non-validating constructor, so out-of-range numbers are kept as given.
     */
    public static SqlDateTime parseParts(
        String dateString,
        String timeString,
        int defaults)
        throws SQLException
    {
        int year;
        int month;
        int day_of_month;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int nanos = 0;

        /* parse date */
        if (dateString == null)
        {
            // 2 selects today's date, anything else 1970-01-01
            if (defaults == 2)
            {
                // Uses the deprecated java.sql.Date getters, which read the current day in the
                // default time zone. getYear counts from 1900, and getMonth is already 0-based.
                Date today = new Date(System.currentTimeMillis());
                year = today.getYear() + 1900;
                month = today.getMonth();
                day_of_month = today.getDate();
            }
            else
            {
                year = 1970;
                month = 0;
                day_of_month = 1;
            }
        }
        else
        {
            int firstDashPosition = dateString.indexOf('-');
            int secondDashPosition = dateString.indexOf('-', firstDashPosition + 1);
            boolean match = true;

            // The date needs a dash after at least one character, a second dash after that, and at
            // least one character after the second dash. A leading minus sign on the year fails
            // the first test.
            match &= firstDashPosition > 0;
            match &= secondDashPosition > 0;
            match &= (secondDashPosition < dateString.length() - 1);

            if (!match)
            {
                throw new SQLException(
                    SqlDateTime.formatErrorMessage,
                    "HY000");
            }
            year = Integer.parseInt(dateString.substring(0, firstDashPosition));
            month = Integer.parseInt(dateString.substring(firstDashPosition + 1, secondDashPosition));
            // Months in the text are 1-based; stored months are 0-based.
            month--;
            day_of_month = Integer.parseInt(dateString.substring(secondDashPosition + 1));
        }

        /* parse time */
        if (timeString != null)
        {
            int firstColon = timeString.indexOf(':');
            int secondColon = timeString.indexOf(':', firstColon + 1);
            // The dot is searched for only after the second colon, so a dot in the hours or
            // minutes is not taken as the fraction separator.
            int dotPos = timeString.indexOf('.', secondColon + 1);

            boolean match = true;

            // Same shape rule as for the date: two colons, each preceded by at least one
            // character, with something after the second colon.
            match &= firstColon > 0;
            match &= secondColon > 0;
            match &= (secondColon < timeString.length() - 1);

            if (!match)
            {
                throw new SQLException(
                    SqlDateTime.formatErrorMessage,
                    "HY000");
            }

            hour = Integer.parseInt(timeString.substring(0, firstColon));

            minute = Integer.parseInt(timeString.substring(firstColon + 1, secondColon));

            match = true;
            // A dot counts only when at least one character follows it. A trailing dot reaches the
            // else-if below and throws.
            match &= dotPos > 0;
            match &= (dotPos < timeString.length() - 1);

            if (match)
            {
                second =
                    Integer.parseInt(
                        timeString.substring(secondColon + 1, dotPos));

                String theNanos = timeString.substring(dotPos + 1);

                if (theNanos.length() > 9)
                {
                    throw new SQLException(
                        SqlDateTime.formatErrorMessage,
                        "HY000");
                }
                else if (!Character.isDigit(theNanos.charAt(0)))
                {
                    throw new SQLException(
                        SqlDateTime.formatErrorMessage,
                        "HY000");
                }
                // The fraction is right-padded to nine digits, so .5 becomes 500000000 nanoseconds
                // and .000001 becomes 1000. More than nine digits is rejected above.
                theNanos += "000000000".substring(0, 9 - theNanos.length());
                nanos = Integer.parseInt(theNanos);
            }
            else if (dotPos > 0)
            {
                throw new SQLException(
                    SqlDateTime.formatErrorMessage,
                    "HY000");
            }
            else
            {
                // Without a dot, everything after the second colon is the seconds value.
                second = Integer.parseInt(timeString.substring(secondColon + 1));
            }
        }
        return (new SqlDateTime(year, month, day_of_month, hour, minute, second, nanos, null));
    }




    /**
     * pCalendar must not be null. The fields are copied unchanged and reinterpreted in pCalendar's
     * time zone. The result keeps the same wall-clock fields (normalized if the calendar is
     * lenient), a millis value for that zone with zero milliseconds, and the original nanos.
     */
    static SqlDateTime withCalendar(SqlDateTime dt, Calendar pCalendar)
    {
        Calendar tempCalendar;

        /* clone the calendar */
        tempCalendar = (Calendar) pCalendar.clone();

        int year = dt.getYear();
        int month = dt.getMonth();
        int day = dt.getDay();

        int hour = dt.getHour();
        int min = dt.getMinute();
        int sec = dt.getSecond();

        // Truncate milliseconds but keep nanos
        int nanos = dt.getNanos();

        // Compute internal values
        tempCalendar.clear();
        tempCalendar.set(year, month, day, hour, min, sec);

        return new SqlDateTime(tempCalendar, nanos);
    }


}
