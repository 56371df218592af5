/*
 * Holds a date-time value with a time-zone offset as raw bytes and decodes it into a DateTimeValue
 * shifted by that offset; the string, date, time and object getters are built from that value.
 * setBytesWithOffset stores the bytes, the valid length and the offset hours and minutes together,
 * while loadValue and setObject replace only the array, so length must already fit it. Decoding
 * fills a GMT Calendar cached in a field, adds the offset there so the calendar carries any change
 * across hour, day or month boundaries, and reads the fields back. The byte and stream getters
 * hand out the raw bytes, optionally cut to a caller limit.
 */
package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.TimeZone;

import macromedia.db2util.AbstractCodec;

public class DateTimeBaseData extends BaseData
{

    private static String footprint = "$Revision: #1 $";
    private byte data[];
    private boolean wrapStreams;
    /**
     * Valid byte count, changed only by setBytesWithOffset, setLength and populate.
     */
    private int length;
    /**
     * Offset in hours added to the decoded time; together with tzMinutes it is set by
     * setBytesWithOffset, setSignFlag or populate.
     */
    private int tzHours;
    private int tzMinutes;
    /**
     * Created lazily in GMT by the decode and reused by every later decode on this object, which
     * clears it first.
     */
    private Calendar calendar;

    public DateTimeBaseData()
    {
        wrapStreams = true;
        calendar = null;
        super.dataType = 111;
    }

    public void setWrapStreams(final boolean wrap)
    {
        wrapStreams = wrap;
    }

    public void populate(final BaseData other)
    throws SQLException
    {
        // Offset, array and length are taken from the source only when the base populate leaves
        // the value non-null, and the array is shared, not copied.
        super.populate(other);
        if(!super.isNull)
        {
            if(!(other instanceof DateTimeBaseData))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            final DateTimeBaseData source = (DateTimeBaseData)other;
            tzHours = source.tzHours;
            tzMinutes = source.tzMinutes;
            data = source.data;
            length = source.length;
        }
        // Unlike the plain byte value, the type follows the source's type.
        super.dataType = other.dataType;
    }

    protected void loadValue()
    throws SQLException
    {
        final byte bytes[] = (byte[])params[0];
        // Only data and isNull change; length and the offset stay as set before, and every decode
        // and copy reads length.
        if(bytes == null)
            super.isNull = true;
        else
            super.isNull = false;
        data = bytes;
    }

    public void setNull(final int i)
    throws SQLException
    {
        // Only the type already held is accepted, and length and offset are left unchanged.
        if(super.dataType != i)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        super.isNull = true;
        super.dataType = i;
        data = null;
        hasParams = false;
        params = null;
    }

    /**
     * hours and minutes are the offset added when decoding; for example, bytes for 10:30 with
     * hours -5 and minutes -30 decode as 05:00. byteCount may be below bytes.length and bounds
     * what counts as the value, and a null array gives a null value with length 0.
     */
    public void setBytesWithOffset(final byte bytes[], int byteCount, final int hours, final int minutes)
    throws SQLException
    {
        super.dataType = 111;
        tzHours = hours;
        tzMinutes = minutes;
        hasParams = false;
        params = null;
        if(bytes == null)
        {
            super.isNull = true;
            data = null;
            length = 0;
        } else
        {
            super.isNull = false;
            data = bytes;
            length = byteCount;
        }
    }

    public void setObject(final int type, final Object value)
    throws SQLException
    {
        super.dataType = type;
        hasParams = false;
        params = null;
        if(value == null)
        {
            super.isNull = true;
            data = null;
        } else
        {
            super.isNull = false;
            // length is not updated, so it must already match the array, for example through
            // setLength.
            data = (byte[])value;
        }
    }

    public Object getObject()
    throws SQLException
    {
        if(super.isNull)
            return null;
        else
            return decodeDateTimeWithOffset();
    }

    // What a copy takes over (TempFileResultSet): the length, and the zone offset in minutes as
    // the sign flag (hours and minutes carry the same sign).
    public int getLength() { return length; }
    public void setLength(final int length) { this.length = length; }
    /**
     * For example, hours -5 and minutes -30 give -330.
     */
    public int getSignFlag() { return tzHours * 60 + tzMinutes; }
    /**
     * Java division and remainder truncate toward zero, so -330 splits back into -5 hours and -30
     * minutes, and 330 into 5 and 30.
     */
    public void setSignFlag(final int minutes) { tzHours = minutes / 60; tzMinutes = minutes % 60; }

    public byte[] getRawValue()
    throws SQLException
    {
        // Always a fresh array of exactly length bytes, which fails if length exceeds the array.
        final byte copy[] = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        return copy;
    }

    public byte[] getBytes(final int i, final AbstractCodec context, final ErrorFactory exceptions)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            byte truncated[] = null;
            byte bytes[];
            // When length spans the whole array, the internal array is returned without a copy
            // unless truncation below makes a new one.
            if(length == data.length)
            {
                bytes = data;
            } else
            {
                bytes = new byte[length];
                System.arraycopy(data, 0, bytes, 0, length);
            }
            // i is a maximum size, and -1 means no limit; for example, length 11 with i 7 returns
            // the first 7 bytes.
            if(i != -1 && bytes.length > i)
            {
                truncated = new byte[i];
                System.arraycopy(bytes, 0, truncated, 0, i);
                bytes = truncated;
            }
            return bytes;
        }
        catch(Exception exception)
        {
            // SQLExceptions pass through unchanged, and any other failure becomes the error
            // created for code 6024.
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    public String getString()
    throws SQLException
    {
        // A null value returns null instead of being decoded.
        if(super.isNull)
            return null;
        return decodeDateTimeWithOffset().toString();
    }

    public String getString(final int i, final ErrorFactory exceptions)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            String s = null;
            s = decodeDateTimeWithOffset().toString();
            // i caps the number of characters of the decoded, offset-shifted text, and -1 leaves
            // it whole.
            if(i != -1 && s.length() > i)
            {
                s = s.substring(0, i);
            }
            return s;
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    public Date getDate(final int i, final ErrorFactory exceptions)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            final DateTimeValue dateTime = decodeDateTimeWithOffset();
            // The deprecated java.sql.Date constructor takes a year less 1900 and a zero-based
            // month; the calendar month read back in the decode is already zero-based.
            return new Date(dateTime.getJdbcYear(), dateTime.getMonth(), dateTime.getDay());
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    public Date getDateWithCalendar(final int i, final Calendar calendar, final ErrorFactory exceptions)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // The index goes to getDate, which does not use it, and toCalendarDate then adjusts
            // the shifted date for the given calendar.
            final Date date = getDate(i, exceptions);
            return toCalendarDate(date, calendar, false);
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    public Time getTime(final int i, final ErrorFactory exceptions)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            final DateTimeValue dateTime = decodeDateTimeWithOffset();
            // Nanoseconds are dropped, since only hour, minute and second reach java.sql.Time.
            return new Time(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    public Time getTimeWithCalendar(final int i, final Calendar calendar, final ErrorFactory exceptions)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            final Time time = getTime(i, exceptions);
            return toCalendarTime(time, calendar, false);
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    public DateTimeValue getDateTime(final int i, final ErrorFactory exceptions)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            return decodeDateTimeWithOffset();
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    public DateTimeValue getDateTimeWithCalendar(final int i, final Calendar calendar, final ErrorFactory exceptions)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // The calendar argument does not enter the decode, so the result equals getDateTime's,
            // already shifted by the stored offset.
            return decodeDateTimeWithOffset();
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    public InputStream getBinaryStream(final int i, final BaseConnection connection, final ErrorFactory exceptions)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // The stream reads a copy made by getRawValue, so later changes to data do not reach
            // it.
            InputStream stream = new ByteArrayInputStream(getRawValue());
            final int streamLength = length;
            // With wrapping on, the stream is bounded to length bytes and a limit other than -1 is
            // stored on it; with wrapping off, the plain stream is returned.
            if(stream != null && wrapStreams)
            {
                if(!(stream instanceof LimitedInputStream))
                    stream = new LimitedInputStream(stream, streamLength, connection, exceptions);
                if(i != -1)
                    ((LimitedInputStream)stream).limit = i;
            }
            return stream;
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    public InputStream getBinaryStream(final int maxLength, final BaseConnection connection, final ErrorFactory exceptions, final boolean release)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // Works like the three-argument form; release does not change what is returned.
            InputStream stream = new ByteArrayInputStream(getRawValue());
            final int streamLength = length;
            if(stream != null && wrapStreams)
            {
                if(!(stream instanceof LimitedInputStream))
                    stream = new LimitedInputStream(stream, streamLength, connection, exceptions);
                if(maxLength != -1)
                    ((LimitedInputStream)stream).limit = maxLength;
            }
            return stream;
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    /**
     * Uses the same fixed byte layout as the plain byte value: year from bytes 0 and 1, month from
     * 1, day, then hour, minute and second stored one higher, with nanoseconds in bytes 7 to 10
     * when length exceeds 7. The offset is then applied through a calendar, and the shifted fields
     * are returned.
     */
    private final DateTimeValue decodeDateTimeWithOffset()
    {
        // debug is a constant false, so the print blocks never run; making it true prints the
        // calendar fields before and after the shift.
        final boolean debug = false;
        final byte bytes[] = data;
        final int count = length;
        // Century and year of century are each stored as unsigned bytes offset by 100
        int year = (bytes[0] >= 0 ? bytes[0] : (256 + bytes[0])) - 100;
        year *= 100;
        year += (bytes[1] >= 0 ? bytes[1] : (256 + bytes[1])) - 100;
        final int month = bytes[2];
        final int day = bytes[3];
        // Hour, minute and second are stored one higher, so a stored 1 is 0.
        int hour = bytes[4] - 1;
        int minute = bytes[5] - 1;
        int second = bytes[6] - 1;
        int nanos = 0;
        // Optional fractional part: four big-endian unsigned bytes
        if(count > 7)
        {
            // For example, 0x1D 0xCD 0x65 0x00 give 486539264 + 13434880 + 25856 = 500000000
            // nanoseconds, half a second.
            nanos += (bytes[7] >= 0 ? bytes[7] : (256 + bytes[7])) << 24;
            nanos += (bytes[8] >= 0 ? bytes[8] : (256 + bytes[8])) << 16;
            nanos += (bytes[9] >= 0 ? bytes[9] : (256 + bytes[9])) << 8;
            nanos += bytes[10] >= 0 ? bytes[10] : (256 + bytes[10]);
        }
        if(calendar == null)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear resets every field, including era and milliseconds, so nothing from an earlier
        // decode carries over.
        calendar.clear();
        if(year < 0)
        {
            // Field 0 is Calendar.ERA and value 0 is GregorianCalendar.BC, so a negative year is
            // set as its absolute value in the BC era; for example, -5 becomes year 5 BC.
            calendar.set(0, 0);
            calendar.set(-year, month - 1, day, hour, minute, second);
        } else
        {
            // Calendar months are zero-based, so the stored month is reduced by one.
            calendar.set(year, month - 1, day, hour, minute, second);
        }
        if(debug)
        {
            System.out.println("Before");
            System.out.println(calendar.getTime().toString());
            System.out.println(("Calendar.getYear=" + calendar.get(1)));
            System.out.println(("Calendar.getMonth=" + calendar.get(2)));
            System.out.println(("Calendar.getDay=" + calendar.get(5)));
            System.out.println(("Calendar.getHour=" + calendar.get(11)));
            System.out.println(("Calendar.getMinute=" + calendar.get(12)));
            System.out.println(("Calendar.getSecond=" + calendar.get(13)));
            System.out.println(("Applying TZ adjustment: tzHours=" + tzHours + ",tzMinutes=" + tzMinutes));
        }
        // Fields 10 and 12 are Calendar.HOUR and MINUTE, and add carries into larger fields, so
        // 23:30 with tzHours 1 becomes 00:30 on the next day, and a negative offset can move the
        // date back.
        calendar.add(10, tzHours);
        calendar.add(12, tzMinutes);
        if(debug)
        {
            System.out.println("After");
            System.out.println(calendar.getTime().toString());
            System.out.println(("Calendar.getYear=" + calendar.get(1)));
            System.out.println(("Calendar.getMonth=" + calendar.get(2)));
            System.out.println(("Calendar.getDay=" + calendar.get(5)));
            System.out.println(("Calendar.getHour=" + calendar.get(11)));
            System.out.println(("Calendar.getMinute=" + calendar.get(12)));
            System.out.println(("Calendar.getSecond=" + calendar.get(13)));
        }
        // Fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH (zero-based), DAY_OF_MONTH, HOUR_OF_DAY,
        // MINUTE and SECOND; nanos skip the calendar and pass through, and no calendar is attached
        // to the result.
        return new DateTimeValue(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13), nanos, null);
    }
}
