/*
 * Decodes a date-time value of at least 13 bytes that carries a zone offset, giving either a
 * SqlDateTime or text of the form yyyy-MM-dd HH:mm:ss.fff followed by a signed hh:mm offset, with
 * the fraction cut to a settable scale. Values arrive through setBytes, setObject, populate or
 * extractValue, which fill data, length and isNull; scale and withZone are set only by setBytes,
 * setScale and populate. The private formatValue does all decoding on a cached GMT calendar
 * shifted by the offset bytes. Its SqlDateTime form serves the date, time and date-time getters,
 * and its text form serves the strings and the character and ASCII streams. getObject chooses
 * between the two by withZone, while the byte and binary stream getters return the raw valid bytes
 * undecoded.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.TimeZone;

import macromedia.sqlserverutil.CharacterConverter;
import macromedia.sqlserverutil.StreamUtil;

public class DateTimeMixedData extends BaseData
{

    /**
     * formatValue reads bytes 0 to 12: date and time in bytes 0 to 6, a big-endian fraction in
     * bytes 7 to 10, and the zone offset in bytes 11 and 12, so a non-null value needs all 13.
     */
    private byte data[];
    private boolean wrapStreams;
    private int length;
    /**
     * Number of fraction digits written in the text form; it indexes SCALE_DIVISORS, so it must
     * lie between 0 and 9.
     */
    private int scale;
    /**
     * Chooses what getObject returns: a SqlDateTime when true, the formatted string when false;
     * set from the last argument of setBytes or copied in populate.
     */
    private boolean withZone;
    private Calendar calendar;
    /**
     * Entry i is 10 to the power 9-i, so dividing nanoseconds by the entry at scale keeps the
     * leading scale digits: 123456789 divided by entry 3 (1000000) gives 123.
     */
    static int SCALE_DIVISORS[] = {
        1000000000, 100000000, 10000000, 1000000, 100000, 10000, 1000, 100, 10, 1
    };
    private static String footprint = "$Revision: #2 $";

    public DateTimeMixedData()
    {
        wrapStreams = true;
        calendar = null;
        jdbcType = 110;
    }

    public void setWrapStreams(boolean wrap)
    {
        wrapStreams = wrap;
    }

    /**
     * Shares orig's array rather than copying it, and afterwards always sets jdbcType to this
     * class's fixed type, whatever orig's was.
     */
    public void populate(BaseData orig)
        throws SQLException
    {
        super.populate(orig);
        if(!isNull)
            if(orig instanceof DateTimeMixedData)
            {
                DateTimeMixedData other = (DateTimeMixedData)orig;
                scale = other.scale;
                withZone = other.withZone;
                data = other.data;
                length = other.length;
            } else
            {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
        jdbcType = 110;
    }

    /**
     * Sets data and its length but leaves scale unchanged.
     */
    protected void extractValue()
        throws SQLException
    {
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
        // The type passed must equal the current jdbcType; any other type is refused.
        if(jdbcType != type)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        isNull = true;
        jdbcType = type;
        data = null;
        extractPending = false;
        rawValues = null;
    }

    /**
     * Keeps the array itself, not a copy, and records validLength, the fraction scale and the
     * getObject form; scale and form are stored even for a null array.
     */
    public void setBytes(byte bytes[], int validLength, int fractionScale, boolean asDateTime)
        throws SQLException
    {
        jdbcType = 110;
        scale = fractionScale;
        withZone = asDateTime;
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
     * Leaves scale and withZone as they were, so the new bytes are formatted with the previous
     * settings.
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

    public int getScale()
        throws SQLException
    {
        return scale;
    }

    public void setScale(int newScale)
        throws SQLException
    {
        scale = newScale;
    }

    public Object getObject()
        throws SQLException
    {
        Object result;
        if(isNull)
            result = null;
        else
            result = formatValue(null, withZone);
        return result;
    }

    public InputStream getAsciiStream(int maxLen, BaseConnection connection, ErrorFactory ef)
        throws SQLException
    {
        Object unused = null;
        if(isNull)
            return null;
        InputStream stream;
        try
        {
            // The text form is used whatever withZone says; its length in characters becomes the
            // stream's declared length.
            String text = (String)formatValue(null, false);
            stream = StreamUtil.toInputStream(text);
            int streamLength = text.length();
            // This stream is wrapped even when wrapStreams is false, unlike the binary and
            // character streams.
            if(stream != null)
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

    public InputStream getAsciiStream(int maxLen, BaseConnection connection, ErrorFactory ef, boolean copyAll)
        throws SQLException
    {
        Object unused = null;
        if(isNull)
            return null;
        InputStream stream;
        try
        {
            String text = (String)formatValue(null, false);
            // Built the same way as the three-argument form.
            stream = StreamUtil.toInputStream(text);
            int streamLength = text.length();
            if(stream != null)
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
            // Returns the internal array when it is fully valid, otherwise a copy of the first
            // length bytes; a maxLen of -1 disables the cut.
            if(length == data.length)
            {
                bytes = data;
            } else
            {
                bytes = new byte[length];
                System.arraycopy(data, 0, bytes, 0, length);
            }
            if(maxLen != -1 && bytes.length > maxLen)
            {
                byte truncated[] = new byte[maxLen];
                System.arraycopy(bytes, 0, truncated, 0, maxLen);
                bytes = truncated;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return bytes;
    }

    public Reader getCharacterStream(int maxLen, BaseConnection connection, ErrorFactory ef)
        throws SQLException
    {
        Object unused = null;
        if(isNull)
            return null;
        Reader reader;
        try
        {
            String text = (String)formatValue(null, false);
            reader = new StringReader(text);
            int streamLength = text.length();
            // When wrapStreams is false the plain StringReader is returned and maxLen is not
            // applied.
            if(reader != null && wrapStreams)
            {
                if(!(reader instanceof LimitedReader))
                    reader = new LimitedReader(reader, streamLength, connection, ef);
                // The limit counts characters, as for the string getter.
                if(maxLen != -1)
                    ((LimitedReader)reader).limit = maxLen;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return reader;
    }

    public Reader getCharacterStream(int maxLen, BaseConnection connection, ErrorFactory ef, boolean copyAll)
        throws SQLException
    {
        Object unused = null;
        if(isNull)
            return null;
        Reader reader;
        try
        {
            // Built the same way as the three-argument form.
            String text = (String)formatValue(null, false);
            reader = new StringReader(text);
            int streamLength = text.length();
            if(reader != null && wrapStreams)
            {
                if(!(reader instanceof LimitedReader))
                    reader = new LimitedReader(reader, streamLength, connection, ef);
                if(maxLen != -1)
                    ((LimitedReader)reader).limit = maxLen;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw ef.createError(6024);
            else
                throw (SQLException)exception;
        }
        return reader;
    }

    public String getString()
        throws SQLException
    {
        // A null value returns null, as the other getters do.
        if(isNull)
            return null;
        return (String)formatValue(null, false);
    }

    public String getStringLimited(int maxLen, ErrorFactory ef)
        throws SQLException
    {
        String text = "";
        if(isNull)
            return null;
        try
        {
            text = (String)formatValue(null, false);
            // With scale 3 and a nonzero hour offset the text is 30 characters long, so maxLen 10
            // keeps just the yyyy-MM-dd part.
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
            // The SqlDateTime fields already include the zone offset, so the date is that of the
            // shifted value.
            SqlDateTime dateTime = (SqlDateTime)formatValue(null, true);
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

    public java.sql.Date getDateWithCalendar(int maxLen, Calendar cal, ErrorFactory ef)
        throws SQLException
    {
        java.sql.Date date = null;
        if(isNull)
            return null;
        try
        {
            date = getDate(maxLen, ef);
            // The plain date is built first, then passed with cal to adjustForCalendar.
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
            SqlDateTime dateTime = (SqlDateTime)formatValue(null, true);
            // The fraction is dropped; only hour, minute and second of the shifted time remain.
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

    public Time getTimeWithCalendar(int maxLen, Calendar cal, ErrorFactory ef)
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
        return (SqlDateTime)formatValue(null, true);
    }

    public SqlDateTime getDateTime(int maxLen, ErrorFactory ef)
        throws SQLException
    {
        SqlDateTime dateTime = null;
        if(isNull)
            return null;
        try
        {
            // Errors raised while decoding, such as an index error from a short array, are mapped
            // through the factory below.
            dateTime = (SqlDateTime)formatValue(null, true);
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

    public SqlDateTime getDateTimeWithCalendar(int maxLen, Calendar cal, ErrorFactory ef)
        throws SQLException
    {
        SqlDateTime dateTime = null;
        if(isNull)
            return null;
        try
        {
            dateTime = (SqlDateTime)formatValue(null, true);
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
            // Reads a fresh copy of the valid bytes, so reading the stream never touches data.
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

    public InputStream getBinaryStream(int maxLen, BaseConnection connection, ErrorFactory ef, boolean copyAll)
        throws SQLException
    {
        Object unused = null;
        if(isNull)
            return null;
        InputStream stream;
        try
        {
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

    private final Object formatValue(Calendar cal, boolean asDateTime)
    {
        byte bytes[] = data;
        // offset stays 0, so every index below is a fixed position in data; century byte 119 and
        // year byte -57 (199 once 256 is added) decode to 19*100 + 99 = 1999.
        int offset = 0;
        // Century and year are stored with a bias of 100, time fields with a bias of 1
        int year = ((bytes[0 + offset] < 0 ? 256 + bytes[0 + offset] : bytes[0 + offset]) - 100) * 100 + ((bytes[1 + offset] < 0 ? 256 + bytes[1 + offset] : bytes[1 + offset]) - 100);
        // Month and day are unbiased, while the hour, minute and second bytes subtract 1, so an
        // hour byte of 1 means hour 0.
        int month = bytes[2 + offset];
        int day = bytes[3 + offset];
        int hour = bytes[4 + offset] - 1;
        int minute = bytes[5 + offset] - 1;
        int second = bytes[6 + offset] - 1;
        // The calendar is created once in GMT and cleared on each call, so no field from a
        // previous value remains.
        if(calendar == null)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.clear();
        // A negative year is set as its magnitude in the calendar's first era (field 0); the text
        // gets its leading '-' further down.
        if(year < 0)
        {
            calendar.set(0, 0);
            calendar.set(-year, month - 1, day, hour, minute, second);
        } else
        {
            calendar.set(year, month - 1, day, hour, minute, second);
        }
        // Time zone offset bytes carry biases of 20 hours and 60 minutes
        int offsetHours = bytes[11 + offset] - 20;
        // Offset bytes 25 and 90 give +5 hours and +30 minutes; bytes 15 and 30 give -5 and -30.
        int offsetMinutes = bytes[12 + offset] - 60;
        // The offset is added to the decoded fields, so both result forms show the shifted wall
        // time, and the text also prints the offset itself.
        calendar.add(10, offsetHours);
        calendar.add(12, offsetMinutes);
        // The fraction is read after the calendar is set, so the offset never changes it.
        int nanos = (bytes[7 + offset] < 0 ? 256 + bytes[7 + offset] : bytes[7 + offset]) << 24;
        nanos += (bytes[8 + offset] < 0 ? 256 + bytes[8 + offset] : bytes[8 + offset]) << 16;
        nanos += (bytes[9 + offset] < 0 ? 256 + bytes[9 + offset] : bytes[9 + offset]) << 8;
        nanos += bytes[10 + offset] < 0 ? 256 + bytes[10 + offset] : bytes[10 + offset];
        // The SqlDateTime path returns here, before scale is used, and passes cal along; every
        // caller in this class passes null.
        if(asDateTime)
            return new SqlDateTime(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13), nanos, cal);
        // With scale 0 the divisor is 1000000000, so a fraction below one second becomes 0; a zero
        // fraction skips the division.
        int divisor = SCALE_DIVISORS[scale];
        if(nanos != 0)
            nanos /= divisor;
        // The 27 fixed characters are 20 for yyyy-MM-dd HH:mm:ss. plus a space, a sign and 5 for
        // hh:mm; scale 3 gives 30, and a negative year adds one for the leading '-'.
        int size = 27 + scale;
        if(year < 0)
            size++;
        char chars[] = new char[size];
        int pos = 0;
        if(year < 0)
            chars[pos++] = '-';
        pos += appendDigits(chars, pos, calendar.get(1), 4);
        chars[pos++] = '-';
        // The calendar month is 0-based, so 1 is added back for the text.
        pos += appendDigits(chars, pos, calendar.get(2) + 1, 2);
        chars[pos++] = '-';
        pos += appendDigits(chars, pos, calendar.get(5), 2);
        chars[pos++] = ' ';
        pos += appendDigits(chars, pos, calendar.get(11), 2);
        chars[pos++] = ':';
        pos += appendDigits(chars, pos, calendar.get(12), 2);
        chars[pos++] = ':';
        pos += appendDigits(chars, pos, calendar.get(13), 2);
        chars[pos++] = '.';
        // The reduced fraction is written in scale positions, for example 123 at scale 3.
        pos += appendDigits(chars, pos, nanos, scale);
        chars[pos++] = ' ';
        // An hour offset of zero gets no sign, so the buffer ends one character short; the final
        // new String(chars, 0, pos) keeps only the characters written.
        if(offsetHours < 0)
        {
            chars[pos++] = '-';
            offsetHours = Math.abs(offsetHours);
        } else
        if(offsetHours > 0)
            chars[pos++] = '+';
        pos += appendDigits(chars, pos, offsetHours, 2);
        chars[pos++] = ':';
        // Minutes print without their own sign, so an offset of -5 hours and -30 minutes prints as
        // -05:30.
        pos += appendDigits(chars, pos, Math.abs(offsetMinutes), 2);
        return new String(chars, 0, pos);
    }

}
