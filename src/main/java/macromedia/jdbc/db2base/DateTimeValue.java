/*
 * Holds a date-time as separate calendar fields plus nanoseconds, with the month zero-based as
 * Calendar uses it, and computes epoch milliseconds lazily. Values come from a Timestamp or
 * Calendar, from checked or unchecked fields, or from text through parse and fromParts.
 * withCalendar reinterprets the same wall-clock fields in another calendar's time zone. timeMillis
 * stays -1 until known; getTimeMillis, toFormattedString and toTimeString fill it from a default
 * GregorianCalendar, and the last two also rewrite the fields with normalized values.
 */
package macromedia.jdbc.db2base;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimeValue
{
    private static String footprint = "$Revision: #5 $";

    int year;
    int month;
    int day;
    int hour;
    int minute;
    int second;
    /**
     * -1 marks the epoch time as not yet computed; constructors given only raw fields leave it at
     * -1.
     */
    long timeMillis = -1;
    int nanos;

    /**
     * Both messages are shared by all instances and start as null. Whatever they hold becomes the
     * message of every parse or range SQLException thrown here.
     */
    static String parseErrorMessage = null;
    static String rangeErrorMessage = null;

    public DateTimeValue(Timestamp ts, Calendar c)
    {
        // A clone is used so that setTime does not change the caller's calendar. The calendar's
        // time zone decides which wall-clock fields the instant maps to.
        if (c == null)
            c = new GregorianCalendar();
        else
            c = (Calendar)c.clone();
        c.setTime(ts);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        timeMillis = c.getTime().getTime();
        // Nanos come from the Timestamp itself, because the calendar only carries milliseconds.
        nanos = ts.getNanos();
    }

    /**
     * Reads the fields without changing c, and takes nanos separately because Calendar stops at
     * milliseconds.
     */
    public DateTimeValue(Calendar c, int nanos)
    {
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        timeMillis = c.getTime().getTime();
        this.nanos = nanos;
    }

    /**
     * Checks ranges only: month is zero-based from 0 to 11, and seconds stop at 59. Day runs from
     * 1 to 31 with no check against the month's length, so day 31 in a 30-day month passes. Nanos
     * has no upper bound here.
     */
    public static void validate(int year, int month, int day, int hour, int min, int sec, int nanos)
            throws SQLException
    {
        if (year < 0) throw new SQLException(rangeErrorMessage, "HY000");
        if (month < 0 || month > 11) throw new SQLException(rangeErrorMessage, "HY000");
        if (day < 1 || day > 31) throw new SQLException(rangeErrorMessage, "HY000");
        if (hour < 0 || hour > 23) throw new SQLException(rangeErrorMessage, "HY000");
        if (min < 0 || min > 59) throw new SQLException(rangeErrorMessage, "HY000");
        if (sec < 0 || sec > 59) throw new SQLException(rangeErrorMessage, "HY000");
        if (nanos < 0) throw new SQLException(rangeErrorMessage, "HY000");
    }

    public DateTimeValue(int year, int month, int day, int hour, int min, int sec, int nanos)
            throws SQLException
    {
        // Validation runs first, so an out-of-range field throws before any field is stored;
        // timeMillis stays -1.
        validate(year, month, day, hour, min, sec, nanos);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = min;
        this.second = sec;
        this.nanos = nanos;
    }

    public DateTimeValue(int year, int month, int day, int hour, int min, int sec, int nanos,
            Calendar baseCal)
    {
        // Without a calendar, the fields are stored as given, unchecked and not normalized, and
        // timeMillis stays -1 until it is first needed.
        if (baseCal == null)
        {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = min;
            this.second = sec;
        }
        else
        {
            Calendar cal = (Calendar)baseCal.clone();
            // clear() drops the clone's current time so unset fields such as milliseconds are
            // zero, then set() fills the rest. If the calendar is lenient, as GregorianCalendar is
            // by default, out-of-range fields roll over; for example, minute 60 becomes minute 0
            // of the next hour.
            cal.clear();
            cal.set(year, month, day, hour, min, sec);

            this.year = cal.get(Calendar.YEAR);
            this.month = cal.get(Calendar.MONTH);
            this.day = cal.get(Calendar.DAY_OF_MONTH);
            this.hour = cal.get(Calendar.HOUR_OF_DAY);
            this.minute = cal.get(Calendar.MINUTE);
            this.second = cal.get(Calendar.SECOND);
            this.timeMillis = cal.getTime().getTime();
        }
        this.nanos = nanos;
    }

    final Timestamp toTimestamp()
    {
        Timestamp ts = new Timestamp(getTimeMillis());
        // Timestamp(long) already puts the millisecond part into nanos, so setNanos replaces it
        // with the full stored nanos.
        ts.setNanos(nanos);
        return ts;
    }

    public long getTimeMillis()
    {
        // Computed once from the raw fields in the default time zone, then cached.
        if (timeMillis == -1)
        {
            timeMillis = new GregorianCalendar(year, month, day, hour, 
                    minute, second).getTime().getTime();
        }

        return timeMillis;
    }

    public int getYear()
    {
        return year;
    }

    /**
     * Years since 1900, the base used by java.util.Date year fields.
     */
    public int getJdbcYear()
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

    public String toString()
    {
        return toFormattedString(-1);
    }

    /**
     * precision is the minimum number of fraction digits to keep; -1 strips every trailing zero.
     */
    public String toFormattedString(int precision)
    {
        // Normalizes the stored fields through a lenient calendar before formatting, so
        // out-of-range values are rolled into valid ones and timeMillis is filled.
        if (timeMillis == -1)
        {
            Calendar c = new GregorianCalendar(year, month, day, hour, minute, second);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            second = c.get(Calendar.SECOND);
            timeMillis = c.getTime().getTime();
        }        

        int y = year;
        int m = month + 1;
        int d = day;
        int h = hour;
        int mi = minute;
        int s = second;
        String frac = null;

        String yearStr;
        String monthStr;
        String dayStr;
        String hourStr;
        String minuteStr;
        String secondStr;
        String fractionStr;

        String fractionStr9Digit = "000000000";
        String yearStr4Digit = "0000";

        // Years below 1000 are left-padded to four digits; for example, 5 becomes "0005".
        if (y < 1000)
        {
            String tempStr = new StringBuffer().append("").append(y).toString();
            yearStr = new StringBuffer().append(yearStr4Digit.substring(0, 4 - tempStr.length())).append(tempStr).toString();
        }
        else
            yearStr = new StringBuffer().append("").append(y).toString();

        if (m < 10)
            monthStr = new StringBuffer().append("0").append(m).toString();
        else
            monthStr = Integer.toString(m);

        if (d < 10)
            dayStr = new StringBuffer().append("0").append(d).toString();
        else
            dayStr = Integer.toString(d);

        if (h < 10)
            hourStr = new StringBuffer().append("0").append(h).toString();
        else
            hourStr = Integer.toString(h);

        if (mi < 10)
            minuteStr = new StringBuffer().append("0").append(mi).toString();
        else
            minuteStr = Integer.toString(mi);

        if (s < 10)
            secondStr = new StringBuffer().append("0").append(s).toString();
        else
            secondStr = Integer.toString(s);

        int ns = getNanos();
        // With no nanos, precision -1 gives a single "0" and any other precision gives that many
        // zeros; for example, 3 gives "000". Precision 0 gives an empty string, and then no dot is
        // written.
        if (ns == 0)
        {
            if (precision == -1)
                fractionStr = "0";
            else
                fractionStr = fractionStr9Digit.substring(0, precision); // pad with zero
        }
        else
        {
            String nanosStr = Integer.toString(ns);
            // Left-pads to nine digits so each position is a fixed decimal place; for example,
            // 5000 nanos becomes "000005000".
            String nanosStr9Digit = new StringBuffer().append(fractionStr9Digit.substring(0, 9 - nanosStr.length())).append(nanosStr).toString();
            char[] dest = new char[nanosStr9Digit.length()];

            nanosStr9Digit.getChars(0, nanosStr9Digit.length(), dest, 0);

            // Drops trailing zeros but never goes below precision digits. For 120000000 nanos with
            // precision 6, i stops at 5 and the fraction is "120000". With precision -1, i stops
            // at 1 and the fraction is "12".
            int i = 8;
            while ((dest[i] == '0') && (i >= precision))      // check if trailing zero or reach precision
                i--;

            fractionStr = new String(dest, 0, i + 1);
        }

        StringBuffer sb = new StringBuffer();

        sb.append(yearStr);
        sb.append("-");
        sb.append(monthStr);
        sb.append("-");
        sb.append(dayStr);
        sb.append(" ");
        sb.append(hourStr);
        sb.append(":");
        sb.append(minuteStr);
        sb.append(":");
        sb.append(secondStr);
        if ((fractionStr != null) && (fractionStr.length() > 0))
        {
            sb.append(".");
            sb.append(fractionStr);
        }

        return sb.toString();
    }

    /**
     * Formats hour:minute:second, plus a fraction with trailing zeros removed when nanos is
     * positive. The date fields are normalized but not printed.
     */
    public String toTimeString()
    {
        if (timeMillis == -1)
        {
            Calendar c = new GregorianCalendar(year, month, day, hour, minute, second);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            second = c.get(Calendar.SECOND);
            timeMillis = c.getTime().getTime();
        }        

        
        int y = year;
        int m = month + 1;
        int d = day;
        int h = hour;
        int mi = minute;
        int s = second;

        String hourStr;
        String minuteStr;
        String secondStr;

        String fractionStr9Digit = "000000000";
        String yearStr4Digit = "0000";

        if (h < 10)
            hourStr = new StringBuffer().append("0").append(h).toString();
        else
            hourStr = Integer.toString(h);

        if (mi < 10)
            minuteStr = new StringBuffer().append("0").append(mi).toString();
        else
            minuteStr = Integer.toString(mi);

        if (s < 10)
            secondStr = new StringBuffer().append("0").append(s).toString();
        else
            secondStr = Integer.toString(s);

        StringBuffer sb = new StringBuffer();

        sb.append(hourStr);
        sb.append(":");
        sb.append(minuteStr);
        sb.append(":");
        sb.append(secondStr);
        if (nanos > 0)
        {
            sb.append(".");
            {
                String temp = Integer.toString(nanos);
                // leading zeros of the fraction
                if (temp.length() < 9)
                    temp = new StringBuffer().append(fractionStr9Digit.substring(0, 9 - temp.length())).append(temp).toString();
                char[] dest = new char[temp.length()];

                temp.getChars(0, temp.length(), dest, 0);

                int zeroCount = temp.length() - 1;
                int i = zeroCount;

                // The loop ends because nanos is positive, so the padded string holds at least one
                // non-zero digit; for example, 500000000 gives ".5".
                while ((dest[i] == '0'))        // check if trailing zero
                    i--;

                sb.append(new String(dest, 0, i + 1));
            }
        }

        return sb.toString();
    }

    /**
     * Expects a date and a time separated by a space at index 1 or later; text without such a
     * space throws.
     */
    public static DateTimeValue parse(String text)
            throws SQLException
    {
        String dateStr = null;
        String timeStr = null;

        int i = text.indexOf(' ');
        if (i > 0)
        {
            dateStr = text.substring(0, i);
            timeStr = text.substring(i + 1);
            // Mode 0 only matters when the date part is missing, which cannot happen on this path.
            return fromParts(dateStr, timeStr, 0);
        }
        else
            throw new SQLException(parseErrorMessage, "HY000");
    }

    public static DateTimeValue parse(String text, BaseConnection conn)
            throws SQLException
    {
        // Trimming first keeps a leading space from splitting the text at index 0.
        String text1 = text.trim();
        String dateStr = null;
        String timeStr = null;

        int i = text1.indexOf(' ');
        if (i > 0)
        {
            dateStr = text1.substring(0, i);
            timeStr = text1.substring(i + 1);
        }
        else
        {
            // Without a space, a dash means a date alone, which gets time 00:00:00. A colon means
            // a time alone, and fromParts fills in the date according to the connection's mode.
            i = text1.indexOf('-');
            if (i != -1)
                dateStr = text1;
            else
            {
                i = text1.indexOf(':');
                if (i != -1)
                    timeStr = text1;
                else
                    throw new SQLException(parseErrorMessage, "HY000");
            }
        }

        return fromParts(dateStr, timeStr, conn.getDateTimeMode());
    }

    /**
     * m only matters when dateStr is null. Numeric fields go through Integer.parseInt, so
     * non-numeric text throws NumberFormatException rather than SQLException.
     */
    public static DateTimeValue fromParts(String dateStr, String timeStr, int m)
            throws SQLException
    {
        int year;
        int month;
        int day;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int nanos = 0;
        String fractionStr9Digit = "000000000";
        
        // process date
        if (dateStr == null)
        {
            // mode 2 takes today's date, otherwise 1970-01-01
            if (m == 2)
            {
                Date dt = new Date(System.currentTimeMillis());
                year = dt.getYear() + 1900;
                month = dt.getMonth();
                day = dt.getDate();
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
            // The date needs two dashes: the first after index 0 and the second not the last
            // character. The month is read one-based and stored zero-based.
            int i = dateStr.indexOf('-');
            int j = dateStr.indexOf('-', i + 1);

            if ((i > 0) & (j > 0) & (j < dateStr.length() - 1))
            {
                year = Integer.parseInt(dateStr.substring(0, i));
                month = Integer.parseInt(dateStr.substring(i + 1, j)) - 1;
                day = Integer.parseInt(dateStr.substring(j + 1));
            }
            else
                throw new SQLException(parseErrorMessage, "HY000");
        }

        // process time
        if (timeStr != null)
        {
            int i = timeStr.indexOf(':');
            int j = timeStr.indexOf(':', i + 1);
            // The fraction dot is searched for only after the second colon.
            int k = timeStr.indexOf('.', j + 1);

            // Given "12:34:56.5", i is 2, j is 5 and k is 8, giving hour 12, minute 34, second 56
            // and fraction "5".
            if ((i > 0) & (j > 0) & (j < timeStr.length() - 1))
            {
                hour = Integer.parseInt(timeStr.substring(0, i));
                minute = Integer.parseInt(timeStr.substring(i + 1, j));

                // A fraction needs a dot that is not the last character, and a dot at the end
                // throws. With no dot, everything after the second colon is the seconds.
                if ((k > 0) & (k < timeStr.length() - 1))
                {
                    second = Integer.parseInt(timeStr.substring(j + 1, k));

                    String nanosStr = timeStr.substring(k + 1);
                    if (nanosStr.length() > 9) 
                        throw new SQLException(parseErrorMessage, "HY000");
                    // Rejects a sign or other non-digit that parseInt would otherwise accept; more
                    // than nine digits is rejected just above.
                    if (!Character.isDigit(nanosStr.charAt(0)))
                        throw new SQLException(parseErrorMessage, "HY000");
                    // Pads on the right to nine digits, so "5" becomes 500000000 nanos, which is
                    // half a second.
                    nanosStr = new StringBuffer().append(nanosStr)
                            .append(fractionStr9Digit.substring(0, 9 - nanosStr.length())).toString();

                    nanos = Integer.parseInt(nanosStr);
                }
                else 
                    if (k > 0) 
                        throw new SQLException(parseErrorMessage, "HY000");
                    else
                        second = Integer.parseInt(timeStr.substring(j + 1));
            }
            else
                throw new SQLException(parseErrorMessage, "HY000");
        }

        // No calendar is passed, so the parsed fields are stored unchecked and not normalized.
        return new DateTimeValue(year, month, day, hour, minute, second, nanos, null);
    }

    /**
     * Keeps the wall-clock fields and nanos but interprets them in baseCal's time zone, which
     * yields new epoch milliseconds. The clone leaves baseCal unchanged, and baseCal must not be
     * null.
     */
    public static DateTimeValue withCalendar(DateTimeValue dtValue, Calendar baseCal)
    {
        Calendar cal = (Calendar)baseCal.clone();

        int year = dtValue.getYear();
        int month = dtValue.getMonth();
        int day = dtValue.getDay();
        int hour = dtValue.getHour();
        int minute = dtValue.getMinute();
        int second = dtValue.getSecond();
        int nanos = dtValue.getNanos();

        cal.clear();
        cal.set(year, month, day, hour, minute, second);

        DateTimeValue dtv = new DateTimeValue(cal, nanos);
        return dtv;
    }
}
