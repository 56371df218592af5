/*
 * Decodes a binary date-time value of 7 bytes, or 11 with a fraction, into a SqlDateTime shifted
 * by a stored hour and minute offset, and also hands out the raw bytes as arrays or streams. A
 * value enters through setBytesWithOffset, setObject, populate, or extractValue reading
 * rawValues[0]; each entry point sets data, length and isNull, and the explicit setters also clear
 * extractPending and rawValues. Apart from getDateTimeValue, the decoding getters check isNull
 * first and then call toDateTimeValue. That method decodes data into a cached GMT calendar, adds
 * tzHours and tzMinutes, and reads the fields back. Byte and stream getters skip decoding and
 * expose the first length bytes.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.TimeZone;

import macromedia.sqlserverutil.CharacterConverter;

public class DateTimeBytesData extends BaseData
{

    /**
     * Holds the encoded value: bytes 0 to 6 are century, year, month, day, hour, minute and
     * second, and bytes 7 to 10 are a big-endian fraction when length exceeds 7; the array is kept
     * by reference, so it may be shared with the caller or another instance.
     */
    private byte data[];
    /**
     * Decides whether getBinaryStream wraps its stream in a LengthLimitedStream; true unless
     * setWrapStreams turns it off.
     */
    private boolean wrapStreams;
    /**
     * Count of valid bytes in data, which can be fewer than data.length after setBytesWithOffset;
     * getBytes and getBytesCopy copy only this many.
     */
    private int length;
    /**
     * Hours added to every decoded value by toDateTimeValue; set by setBytesWithOffset or copied
     * in populate, and zero until then.
     */
    private int tzHours;
    private int tzMinutes;
    /**
     * Created on the first decode with the GMT zone and reused by every later decode of this
     * instance.
     */
    private Calendar calendar;
    private static String footprint = "$Revision: #1 $";

    public DateTimeBytesData()
    {
        wrapStreams = true;
        calendar = null;
        jdbcType = 111;
    }

    public void setWrapStreams(boolean wrap)
    {
        wrapStreams = wrap;
    }

    /**
     * Copies the other object's array reference, not its bytes, so both objects read the same
     * array; a non-null value of another BaseData subclass is refused, and jdbcType is taken from
     * orig even when the value is null.
     */
    public void populate(BaseData orig)
        throws SQLException
    {
        super.populate(orig);
        if(!isNull)
            if(orig instanceof DateTimeBytesData)
            {
                DateTimeBytesData other = (DateTimeBytesData)orig;
                tzHours = other.tzHours;
                tzMinutes = other.tzMinutes;
                data = other.data;
                length = other.length;
            } else
            {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
        jdbcType = orig.jdbcType;
    }

    /**
     * Sets data, and length to its size.
     */
    protected void extractValue()
        throws SQLException
    {
        // Only the first raw value is read; anything other than a byte array or null makes the
        // cast throw ClassCastException.
        Object rawValue = rawValues[0];
        byte bytes[] = (byte[])rawValue;
        if(bytes == null)
            isNull = true;
        else
            isNull = false;
        data = bytes;
        length = (bytes == null) ? 0 : bytes.length;
    }

    public void setNull(int type)
        throws SQLException
    {
        // The type passed must equal the current jdbcType, so setNull cannot switch the object to
        // a different type.
        if(jdbcType != type)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        isNull = true;
        jdbcType = type;
        data = null;
        extractPending = false;
        rawValues = null;
    }

    /**
     * validLength may be smaller than bytes.length; the array is kept, not copied, and a null
     * array still records the zone shift.
     */
    public void setBytesWithOffset(byte bytes[], int validLength, int zoneHours, int zoneMinutes)
        throws SQLException
    {
        jdbcType = 111;
        tzHours = zoneHours;
        tzMinutes = zoneMinutes;
        extractPending = false;
        rawValues = null;
        if(bytes == null)
        {
            isNull = true;
            data = null;
            length = 0;
        } else
        {
            isNull = false;
            data = bytes;
            length = validLength;
        }
    }

    /**
     * Sets length from the new bytes but does not touch the zone shift, so its earlier value still
     * applies to them.
     */
    public void setObject(int type, Object value)
        throws SQLException
    {
        jdbcType = type;
        extractPending = false;
        rawValues = null;
        if(value == null)
        {
            isNull = true;
            data = null;
            length = 0;
        } else
        {
            isNull = false;
            data = (byte[])value;
            length = ((byte[])value).length;
        }
    }

    public Object getObject()
        throws SQLException
    {
        Object result;
        if(isNull)
            result = null;
        else
            result = toDateTimeValue();
        return result;
    }

    public byte[] getBytesCopy()
        throws SQLException
    {
        byte bytes[] = new byte[length];
        System.arraycopy(data, 0, bytes, 0, length);
        return bytes;
    }

    public byte[] getBytes(int maxLen, CharacterConverter converter, ErrorFactory ef)
        throws SQLException
    {
        Object unused = null;
        if(isNull)
            return null;
        byte bytes[];
        try
        {
            // When the whole array is valid, the internal array itself is returned, so a caller
            // that writes to it changes this value; otherwise the first length bytes are copied.
            if(length == data.length)
            {
                bytes = data;
            } else
            {
                bytes = new byte[length];
                System.arraycopy(data, 0, bytes, 0, length);
            }
            // A maxLen of -1 means no limit; with length 11 and maxLen 7 the result keeps bytes 0
            // to 6 and drops the fraction bytes.
            if(maxLen != -1 && bytes.length > maxLen)
            {
                byte truncated[] = new byte[maxLen];
                System.arraycopy(bytes, 0, truncated, 0, maxLen);
                bytes = truncated;
            }
        }
        catch(Exception exception)
        {
            // Errors other than SQLException, such as an index error from a short array, become
            // the factory's error 6024; SQLExceptions pass through unchanged.
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return bytes;
    }

    public String getString()
        throws SQLException
    {
        // A null value returns null, as the other getters do.
        if(isNull)
            return null;
        // The text is whatever SqlDateTime.toString produces for the value after the zone shift.
        return toDateTimeValue().toString();
    }

    public String getString(int maxLen, ErrorFactory ef)
        throws SQLException
    {
        String text = "";
        if(isNull)
            return null;
        try
        {
            text = toDateTimeValue().toString();
            // Truncation counts characters; maxLen -1 leaves the text whole.
            if(maxLen != -1 && text.length() > maxLen)
                text = text.substring(0, maxLen);
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return text;
    }

    public java.sql.Date getDate(int maxLen, ErrorFactory ef)
        throws SQLException
    {
        java.sql.Date date = null;
        if(isNull)
            return null;
        try
        {
            SqlDateTime dateTime = toDateTimeValue();
            // The date uses the year, month and day of the shifted value, so a shift that crosses
            // midnight moves the date by a day.
            date = new java.sql.Date(dateTime.getJdbcYear(), dateTime.getMonth(), dateTime.getDay());
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return date;
    }

    public java.sql.Date getDate(int maxLen, Calendar cal, ErrorFactory ef)
        throws SQLException
    {
        java.sql.Date date = null;
        if(isNull)
            return null;
        try
        {
            date = getDate(maxLen, ef);
            // The unadjusted date is built first and then passed to adjustForCalendar together
            // with cal.
            date = adjustForCalendar(date, cal, false);
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return date;
    }

    public Time getTime(int maxLen, ErrorFactory ef)
        throws SQLException
    {
        Time time = null;
        if(isNull)
            return null;
        try
        {
            SqlDateTime dateTime = toDateTimeValue();
            // Only hour, minute and second are kept; the fraction read from bytes 7 to 10 is
            // dropped.
            time = new Time(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return time;
    }

    public Time getTime(int maxLen, Calendar cal, ErrorFactory ef)
        throws SQLException
    {
        Time time = null;
        if(isNull)
            return null;
        try
        {
            time = getTime(maxLen, ef);
            time = adjustForCalendar(time, cal, false);
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return time;
    }

    public SqlDateTime getDateTimeValue()
        throws SQLException
    {
        return toDateTimeValue();
    }

    public SqlDateTime getDateTime(int maxLen, ErrorFactory ef)
        throws SQLException
    {
        SqlDateTime dateTime = null;
        if(isNull)
            return null;
        try
        {
            dateTime = toDateTimeValue();
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return dateTime;
    }

    public SqlDateTime getTimestamp(int maxLen, Calendar cal, ErrorFactory ef)
        throws SQLException
    {
        SqlDateTime dateTime = null;
        if(isNull)
            return null;
        try
        {
            dateTime = toDateTimeValue();
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return dateTime;
    }

    public InputStream getBinaryStream(int maxLen, BaseConnection connection, ErrorFactory ef)
        throws SQLException
    {
        Object unused = null;
        if(isNull)
            return null;
        InputStream stream;
        try
        {
            // The stream reads a fresh copy of the valid bytes and declares length as its size, so
            // reading it never touches data.
            stream = new ByteArrayInputStream(getBytesCopy());
            int streamLength = length;
            if(stream != null && wrapStreams)
            {
                if(!(stream instanceof LengthLimitedStream))
                    stream = new LengthLimitedStream(stream, streamLength, connection, ef);
                // A maxLen of -1 leaves the limit the stream was given at construction.
                if(maxLen != -1)
                    ((LengthLimitedStream)stream).limit = maxLen;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return stream;
    }

    public InputStream getBinaryStream(int maxLen, BaseConnection connection, ErrorFactory ef, boolean copyAll)
        throws SQLException
    {
        Object unused = null;
        if(isNull)
            return null;
        InputStream stream;
        try
        {
            // Built the same way as the three-argument form.
            stream = new ByteArrayInputStream(getBytesCopy());
            int streamLength = length;
            if(stream != null && wrapStreams)
            {
                if(!(stream instanceof LengthLimitedStream))
                    stream = new LengthLimitedStream(stream, streamLength, connection, ef);
                if(maxLen != -1)
                    ((LengthLimitedStream)stream).limit = maxLen;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return stream;
    }

    private final SqlDateTime toDateTimeValue()
    {
        byte bytes[] = data;
        int len = length;
        // Century and year are stored with a bias of 100, time fields with a bias of 1
        int year = (bytes[0] < 0 ? 256 + bytes[0] : bytes[0]) - 100;
        // Negative bytes are read as unsigned by adding 256: century byte 119 and year byte -57
        // (199 unsigned) give 19*100 + 99 = 1999.
        year *= 100;
        year += (bytes[1] < 0 ? 256 + bytes[1] : bytes[1]) - 100;
        // Month and day carry no bias; the month is 1-based here and becomes the calendar's
        // 0-based month when set below.
        int month = bytes[2];
        int day = bytes[3];
        int hour = bytes[4] - 1;
        int minute = bytes[5] - 1;
        int second = bytes[6] - 1;
        int nanos = 0;
        // Only values longer than 7 bytes carry a fraction, and then bytes 7 to 10 must all exist;
        // a 7-byte value decodes with nanos 0.
        if(len > 7)
        {
            // The four bytes form a big-endian unsigned number, so 07 5B CD 15 in hex gives
            // 123456789.
            nanos = (bytes[7] < 0 ? 256 + bytes[7] : bytes[7]) << 24;
            nanos += (bytes[8] < 0 ? 256 + bytes[8] : bytes[8]) << 16;
            nanos += (bytes[9] < 0 ? 256 + bytes[9] : bytes[9]) << 8;
            nanos += bytes[10] < 0 ? 256 + bytes[10] : bytes[10];
        }
        // Debug tracing switch, always off
        int debug = 0;
        if(calendar == null)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear() wipes fields left by an earlier decode, so the reused calendar starts each value
        // from scratch.
        calendar.clear();
        // A negative year is set as its magnitude in era 0, the calendar's first era; year -100
        // becomes year 100 of that era.
        if(year < 0)
        {
            calendar.set(0, 0);
            calendar.set(-year, month - 1, day, hour, minute, second);
        } else
        {
            calendar.set(year, month - 1, day, hour, minute, second);
        }
        if(debug != 0)
        {
            System.out.println("Before");
            System.out.println(calendar.getTime().toString());
            System.out.println((new StringBuffer()).append("Calendar.getYear=").append(calendar.get(1)).toString());
            System.out.println((new StringBuffer()).append("Calendar.getMonth=").append(calendar.get(2)).toString());
            System.out.println((new StringBuffer()).append("Calendar.getDay=").append(calendar.get(5)).toString());
            System.out.println((new StringBuffer()).append("Calendar.getHour=").append(calendar.get(11)).toString());
            System.out.println((new StringBuffer()).append("Calendar.getMinute=").append(calendar.get(12)).toString());
            System.out.println((new StringBuffer()).append("Calendar.getSecond=").append(calendar.get(13)).toString());
            System.out.println((new StringBuffer()).append("Applying TZ adjustment: tzHours=").append(tzHours).append(",tzMinutes=").append(tzMinutes).toString());
        }
        // Fields 10 and 12 are hour and minute, and add() carries into day, month and year: 01:15
        // with tzHours -1 and tzMinutes -30 becomes 23:45 of the previous day.
        calendar.add(10, tzHours);
        calendar.add(12, tzMinutes);
        if(debug != 0)
        {
            System.out.println("After");
            System.out.println(calendar.getTime().toString());
            System.out.println((new StringBuffer()).append("Calendar.getYear=").append(calendar.get(1)).toString());
            System.out.println((new StringBuffer()).append("Calendar.getMonth=").append(calendar.get(2)).toString());
            System.out.println((new StringBuffer()).append("Calendar.getDay=").append(calendar.get(5)).toString());
            System.out.println((new StringBuffer()).append("Calendar.getHour=").append(calendar.get(11)).toString());
            System.out.println((new StringBuffer()).append("Calendar.getMinute=").append(calendar.get(12)).toString());
            System.out.println((new StringBuffer()).append("Calendar.getSecond=").append(calendar.get(13)).toString());
        }
        // Fields 1, 2, 5, 11, 12 and 13 are year, 0-based month, day of month, hour of day, minute
        // and second, read after the shift; nanos pass through unshifted and no calendar is
        // attached.
        return new SqlDateTime(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13), nanos, null);
    }

}
