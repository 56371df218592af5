/*
 * Holds a date-time column value as raw bytes and decodes it on demand into a DateTimeValue, from
 * which the string, date, time and object getters are built. setBytes, setObject, populate or
 * loadValue fill the byte array and its valid length, and every read uses only the first length
 * bytes. The byte and stream getters hand out the raw bytes, optionally cut to a caller limit,
 * while the text and temporal getters go through decodeDateTime. The indexed getters turn
 * unexpected failures into the error created for code 6024.
 */
package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.db2util.AbstractCodec;

public class BytesBaseData extends BaseData
{

    private static String footprint = "$Revision: #1 $";
    /**
     * Holds a reference to whatever array was passed in or populated from; only the first length
     * bytes belong to the value.
     */
    private byte data[];
    /**
     * When true, binary streams are wrapped in LimitedInputStream; it starts true.
     */
    private boolean wrapStreams;
    /**
     * Count of valid bytes in data, which may be smaller than data.length when setBytes got a
     * shorter byteCount.
     */
    private int length;

    public BytesBaseData()
    {
        wrapStreams = true;
        super.dataType = 109;
    }

    public void setWrapStreams(final boolean wrap)
    {
        wrapStreams = wrap;
    }

    public void populate(final BaseData other)
    throws SQLException
    {
        // The base populate runs first and settles isNull, and the byte fields are taken over only
        // when the source is not null.
        super.populate(other);
        if(!super.isNull)
        {
            if(!(other instanceof BytesBaseData))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            final BytesBaseData source = (BytesBaseData)other;
            // The array reference is shared, not copied, so both objects read the same bytes.
            data = source.data;
            length = source.length;
        }
        // Whatever the base populate left in dataType, the type ends as 109.
        super.dataType = 109;
    }

    protected void loadValue()
    throws SQLException
    {
        // The incoming array becomes data, and length is set to its size. Every decode and copy
        // reads length.
        final byte bytes[] = (byte[])params[0];
        // A null array marks the value null and leaves length as it was.
        if(bytes == null)
            super.isNull = true;
        else
        {
            super.isNull = false;
            length = bytes.length;
        }
        data = bytes;
    }

    public void setNull(final int i)
    throws SQLException
    {
        // Only the type already held is accepted, so setNull cannot change the type.
        if(super.dataType != i)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        super.isNull = true;
        super.dataType = i;
        // Pending params are cleared along with the array, and length is left unchanged.
        data = null;
        hasParams = false;
        params = null;
    }

    /**
     * byteCount may be less than bytes.length: a 16-byte buffer with byteCount 11 makes only the
     * first 11 bytes the value, including the four fractional bytes that are read once the count
     * exceeds 7. A null array gives a null value with length 0.
     */
    public void setBytes(final byte bytes[], int byteCount, final int type)
    throws SQLException
    {
        super.dataType = type;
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

    /**
     * Sets data, and sets length to the size of the given array.
     */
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
            // A value that is not a byte[] fails here with ClassCastException.
            data = (byte[])value;
            length = data.length;
        }
    }

    public Object getObject()
    throws SQLException
    {
        if(super.isNull)
            return null;
        else
            return decodeDateTime(null);
    }

    public byte[] getRawValue()
    throws SQLException
    {
        // Always a fresh array of exactly length bytes, so callers can change it without touching
        // data.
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
            // When length spans the whole array, the internal array is used without a copy, so the
            // result is shared with this object unless truncation below makes a new one.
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
            // SQLExceptions pass through unchanged; any other failure, such as an index error from
            // too few bytes, becomes the error created for code 6024.
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw exceptions.createException(6024);
        }
    }

    /**
     * A null value returns null, as the other getters do.
     */
    public String getString()
    throws SQLException
    {
        if(super.isNull)
            return null;
        return decodeDateTime(null).toString();
    }

    public String getString(final int i, final ErrorFactory exceptions)
    throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            String s = null;
            s = decodeDateTime(null).toString();
            // i caps the number of characters of the decoded text, and -1 leaves it whole.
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
            final DateTimeValue dateTime = decodeDateTime(null);
            // The deprecated java.sql.Date (year, month, day) constructor takes a year less 1900
            // and a zero-based month; decodeDateTime has already reduced the stored month by one.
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
            // the result for the given calendar.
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
            final DateTimeValue dateTime = decodeDateTime(null);
            // Nanoseconds are dropped, since only hour, minute and second are passed to
            // java.sql.Time.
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
            return decodeDateTime(null);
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
            // Unlike getDateTime, the calendar is handed into the DateTimeValue that
            // decodeDateTime builds.
            return decodeDateTime(calendar);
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
            // With wrapping on, the stream is bounded to length bytes, and a limit other than -1
            // is also stored on it; with wrapping off, the plain stream is returned.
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
     * Reads a fixed layout: bytes 0 and 1 give the year, byte 2 the month counted from 1, byte 3
     * the day, and bytes 4 to 6 the hour, minute and second, each stored one higher. Bytes 7 to 10
     * hold nanoseconds when length exceeds 7, so at least 7 bytes must be present, or 11 once
     * length passes 7.
     */
    private final DateTimeValue decodeDateTime(Calendar calendar)
    {
        final byte bytes[] = data;
        final int count = length;
        // Century and year of century are each stored as unsigned bytes offset by 100
        int year = (bytes[0] >= 0 ? bytes[0] : (256 + bytes[0])) - 100;
        // For example, bytes 117 and 110 give (117-100)*100 + (110-100) = 1710, and a byte read as
        // -100 counts as 156, which is 56 after the offset.
        year *= 100;
        year += (bytes[1] >= 0 ? bytes[1] : (256 + bytes[1])) - 100;
        byte month = bytes[2];
        byte day = bytes[3];
        // A stored 1 means 0, so a byte of 13 becomes hour 12.
        int hour = bytes[4] - 1;
        int minute = bytes[5] - 1;
        int second = bytes[6] - 1;
        int nanos = 0;
        // Optional fractional part: four big-endian unsigned bytes
        if(count > 7)
        {
            // For example, 0x00 0x0F 0x42 0x40 give 983040 + 16896 + 64 = 1000000 nanoseconds.
            nanos += (bytes[7] >= 0 ? bytes[7] : (256 + bytes[7])) << 24;
            nanos += (bytes[8] >= 0 ? bytes[8] : (256 + bytes[8])) << 16;
            nanos += (bytes[9] >= 0 ? bytes[9] : (256 + bytes[9])) << 8;
            nanos += bytes[10] >= 0 ? bytes[10] : (256 + bytes[10]);
        }
        // The month becomes zero-based here, and the calendar, when given, is passed with the
        // value unchanged.
        return new DateTimeValue(year, month - 1, day, hour, minute, second, nanos, calendar);
    }
}
