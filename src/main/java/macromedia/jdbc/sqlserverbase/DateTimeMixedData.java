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

/**
 * Holds a datetime with a zone offset kept as raw bytes; it decodes either to SqlDateTime or to
 * text at the stored scale.
 */
public class DateTimeMixedData extends BaseData
{

    private byte data[];
    private boolean wrapStreams;
    private int length;
    private int scale;
    private boolean withZone;
    private Calendar calendar;
    /**
     * Indexed by scale to turn nanoseconds into that many fraction digits; scale 3 divides by
     * 1000000, so 123456789 becomes 123.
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

    public void setWrapStreams(boolean flag)
    {
        wrapStreams = flag;
    }

    /**
     * Copies scale, zone flag, bytes and length from another object of this class; other types are
     * rejected, but only when the value is not null.
     */
    public void populate(BaseData basedata)
        throws SQLException
    {
        super.populate(basedata);
        if(!isNull)
            if(basedata instanceof DateTimeMixedData)
            {
                DateTimeMixedData datetimedata = (DateTimeMixedData)basedata;
                scale = datetimedata.scale;
                withZone = datetimedata.withZone;
                data = datetimedata.data;
                length = datetimedata.length;
            } else
            {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
        // The type is always reset to 110, not copied from the source.
        jdbcType = 110;
    }

    /**
     * Sets data and its length but leaves scale unchanged.
     */
    protected void extractValue()
        throws SQLException
    {
        Object obj = rawValues[0];
        byte bytes[] = (byte[])obj;
        if(bytes == null)
            isNull = true;
        else
            isNull = false;
        data = bytes;
        length = (bytes == null) ? 0 : bytes.length;
    }

    public void setNull(int i)
        throws SQLException
    {
        if(jdbcType != i)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        isNull = true;
        jdbcType = i;
        data = null;
        extractPending = false;
        rawValues = null;
    }

    /**
     * The second argument is the valid byte count, the third the fraction scale, and the fourth
     * picks SqlDateTime over text in getObject.
     */
    public void setBytes(byte bytes[], int i, int j, boolean flag)
        throws SQLException
    {
        jdbcType = 110;
        scale = j;
        withZone = flag;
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
            length = i;
        }
    }

    public void setObject(int i, Object obj)
        throws SQLException
    {
        jdbcType = i;
        extractPending = false;
        rawValues = null;
        if(obj == null)
        {
            isNull = true;
            data = null;
            length = 0;
        } else
        {
            isNull = false;
            data = (byte[])obj;
            length = ((byte[])obj).length;
        }
    }

    public int getScale()
        throws SQLException
    {
        return scale;
    }

    /**
     * Must be 0 to 9, or the text formatting indexes past SCALE_DIVISORS.
     */
    public void setScale(int i)
        throws SQLException
    {
        scale = i;
    }

    public Object getObject()
        throws SQLException
    {
        Object obj;
        if(isNull)
            obj = null;
        else
            obj = formatValue(null, withZone);
        return obj;
    }

    public InputStream getAsciiStream(int i, BaseConnection baseconnection, ErrorFactory errorfactory)
        throws SQLException
    {
        Object obj = null;
        if(isNull)
            return null;
        InputStream inputstream;
        try
        {
            // The stream and reader getters always use the text form, whatever withZone is.
            String s = (String)formatValue(null, false);
            inputstream = StreamUtil.toInputStream(s);
            int j = s.length();
            if(inputstream != null)
            {
                if(!(inputstream instanceof LengthLimitedStream))
                    inputstream = new LengthLimitedStream(inputstream, j, baseconnection, errorfactory);
                if(i != -1)
                    ((LengthLimitedStream)inputstream).limit = i;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return inputstream;
    }

    public InputStream getAsciiStream(int i, BaseConnection baseconnection, ErrorFactory errorfactory, boolean flag)
        throws SQLException
    {
        Object obj = null;
        if(isNull)
            return null;
        InputStream inputstream;
        try
        {
            String s = (String)formatValue(null, false);
            inputstream = StreamUtil.toInputStream(s);
            int j = s.length();
            if(inputstream != null)
            {
                if(!(inputstream instanceof LengthLimitedStream))
                    inputstream = new LengthLimitedStream(inputstream, j, baseconnection, errorfactory);
                if(i != -1)
                    ((LengthLimitedStream)inputstream).limit = i;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return inputstream;
    }

    public byte[] getBytesCopy()
        throws SQLException
    {
        byte bytes[] = new byte[length];
        System.arraycopy(data, 0, bytes, 0, length);
        return bytes;
    }

    public byte[] getBytes(int i, CharacterConverter conversioncontext, ErrorFactory errorfactory)
        throws SQLException
    {
        Object obj = null;
        if(isNull)
            return null;
        byte bytes[];
        try
        {
            // Returns the stored array itself when it is exactly length long.
            if(length == data.length)
            {
                bytes = data;
            } else
            {
                bytes = new byte[length];
                System.arraycopy(data, 0, bytes, 0, length);
            }
            if(i != -1 && bytes.length > i)
            {
                byte truncated[] = new byte[i];
                System.arraycopy(bytes, 0, truncated, 0, i);
                bytes = truncated;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return bytes;
    }

    public Reader getCharacterStream(int i, BaseConnection baseconnection, ErrorFactory errorfactory)
        throws SQLException
    {
        Object obj = null;
        if(isNull)
            return null;
        Reader reader;
        try
        {
            String s = (String)formatValue(null, false);
            reader = new StringReader(s);
            int j = s.length();
            if(reader != null && wrapStreams)
            {
                if(!(reader instanceof LimitedReader))
                    reader = new LimitedReader(reader, j, baseconnection, errorfactory);
                // The limit counts characters, as for the string getter.
                if(i != -1)
                    ((LimitedReader)reader).limit = i;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return reader;
    }

    public Reader getCharacterStream(int i, BaseConnection baseconnection, ErrorFactory errorfactory, boolean flag)
        throws SQLException
    {
        Object obj = null;
        if(isNull)
            return null;
        Reader reader;
        try
        {
            String s = (String)formatValue(null, false);
            reader = new StringReader(s);
            int j = s.length();
            if(reader != null && wrapStreams)
            {
                if(!(reader instanceof LimitedReader))
                    reader = new LimitedReader(reader, j, baseconnection, errorfactory);
                if(i != -1)
                    ((LimitedReader)reader).limit = i;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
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

    public String getStringLimited(int i, ErrorFactory errorfactory)
        throws SQLException
    {
        String s = "";
        if(isNull)
            return null;
        try
        {
            s = (String)formatValue(null, false);
            if(i != -1 && s.length() > i)
                s = s.substring(0, i);
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return s;
    }

    public java.sql.Date getDate(int i, ErrorFactory errorfactory)
        throws SQLException
    {
        java.sql.Date date = null;
        if(isNull)
            return null;
        try
        {
            // Passing true makes formatValue return SqlDateTime; the cast would fail if it
            // returned the text form.
            SqlDateTime sqldatetime = (SqlDateTime)formatValue(null, true);
            date = new java.sql.Date(sqldatetime.getJdbcYear(), sqldatetime.getMonth(), sqldatetime.getDay());
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return date;
    }

    public java.sql.Date getDateWithCalendar(int i, Calendar cal, ErrorFactory errorfactory)
        throws SQLException
    {
        java.sql.Date date = null;
        if(isNull)
            return null;
        try
        {
            date = getDate(i, errorfactory);
            date = adjustForCalendar(date, cal, false);
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return date;
    }

    public Time getTime(int i, ErrorFactory errorfactory)
        throws SQLException
    {
        Time time = null;
        if(isNull)
            return null;
        try
        {
            SqlDateTime sqldatetime = (SqlDateTime)formatValue(null, true);
            time = new Time(sqldatetime.getHour(), sqldatetime.getMinute(), sqldatetime.getSecond());
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return time;
    }

    public Time getTimeWithCalendar(int i, Calendar cal, ErrorFactory errorfactory)
        throws SQLException
    {
        Time time = null;
        if(isNull)
            return null;
        try
        {
            time = getTime(i, errorfactory);
            time = adjustForCalendar(time, cal, false);
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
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

    public SqlDateTime getDateTime(int i, ErrorFactory errorfactory)
        throws SQLException
    {
        SqlDateTime sqldatetime = null;
        if(isNull)
            return null;
        try
        {
            sqldatetime = (SqlDateTime)formatValue(null, true);
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return sqldatetime;
    }

    /**
     * The calendar argument is ignored here and the result matches getDateTime.
     */
    public SqlDateTime getDateTimeWithCalendar(int i, Calendar cal, ErrorFactory errorfactory)
        throws SQLException
    {
        SqlDateTime sqldatetime = null;
        if(isNull)
            return null;
        try
        {
            sqldatetime = (SqlDateTime)formatValue(null, true);
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return sqldatetime;
    }

    public InputStream getBinaryStream(int i, BaseConnection baseconnection, ErrorFactory errorfactory)
        throws SQLException
    {
        Object obj = null;
        if(isNull)
            return null;
        InputStream inputstream;
        try
        {
            inputstream = new ByteArrayInputStream(getBytesCopy());
            int j = length;
            if(inputstream != null && wrapStreams)
            {
                if(!(inputstream instanceof LengthLimitedStream))
                    inputstream = new LengthLimitedStream(inputstream, j, baseconnection, errorfactory);
                if(i != -1)
                    ((LengthLimitedStream)inputstream).limit = i;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return inputstream;
    }

    public InputStream getBinaryStream(int i, BaseConnection baseconnection, ErrorFactory errorfactory, boolean flag)
        throws SQLException
    {
        Object obj = null;
        if(isNull)
            return null;
        InputStream inputstream;
        try
        {
            inputstream = new ByteArrayInputStream(getBytesCopy());
            int j = length;
            if(inputstream != null && wrapStreams)
            {
                if(!(inputstream instanceof LengthLimitedStream))
                    inputstream = new LengthLimitedStream(inputstream, j, baseconnection, errorfactory);
                if(i != -1)
                    ((LengthLimitedStream)inputstream).limit = i;
            }
        }
        catch(Exception exception)
        {
            if(!(exception instanceof SQLException))
                throw errorfactory.createError(6024);
            else
                throw (SQLException)exception;
        }
        return inputstream;
    }

    /**
     * Needs at least 13 bytes: seven date and time bytes, four nanosecond bytes, then an hour and
     * a minute offset byte.
     */
    private final Object formatValue(Calendar cal, boolean flag)
    {
        byte bytes[] = data;
        int i = 0;
        // Century and year are stored with a bias of 100, time fields with a bias of 1
        int year = ((bytes[0 + i] < 0 ? 256 + bytes[0 + i] : bytes[0 + i]) - 100) * 100 + ((bytes[1 + i] < 0 ? 256 + bytes[1 + i] : bytes[1 + i]) - 100);
        int month = bytes[2 + i];
        int day = bytes[3 + i];
        int hour = bytes[4 + i] - 1;
        int minute = bytes[5 + i] - 1;
        int second = bytes[6 + i] - 1;
        if(calendar == null)
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.clear();
        // Era 0 is the era before year 1, so the year is set as a positive number.
        if(year < 0)
        {
            calendar.set(0, 0);
            calendar.set(-year, month - 1, day, hour, minute, second);
        } else
        {
            calendar.set(year, month - 1, day, hour, minute, second);
        }
        // Time zone offset bytes carry biases of 20 hours and 60 minutes
        int offsetHours = bytes[11 + i] - 20;
        int offsetMinutes = bytes[12 + i] - 60;
        // The offset is added to the stored time before any field is read, so both outputs show
        // local time at that offset.
        calendar.add(10, offsetHours);
        calendar.add(12, offsetMinutes);
        int nanos = (bytes[7 + i] < 0 ? 256 + bytes[7 + i] : bytes[7 + i]) << 24;
        nanos += (bytes[8 + i] < 0 ? 256 + bytes[8 + i] : bytes[8 + i]) << 16;
        nanos += (bytes[9 + i] < 0 ? 256 + bytes[9 + i] : bytes[9 + i]) << 8;
        nanos += bytes[10 + i] < 0 ? 256 + bytes[10 + i] : bytes[10 + i];
        if(flag)
            return new SqlDateTime(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13), nanos, cal);
        int divisor = SCALE_DIVISORS[scale];
        // Leading zeros are kept by appendDigits, so scale 3 and 5000000 nanoseconds gives 5 and
        // prints as 005.
        if(nanos != 0)
            nanos /= divisor;
        // 27 covers 19 characters of date and time, the dot and space, sign, two hour digits, the
        // colon and two minute digits; a negative year needs one more.
        int size = 27 + scale;
        if(year < 0)
            size++;
        char chars[] = new char[size];
        int pos = 0;
        if(year < 0)
            chars[pos++] = '-';
        // The year comes from the calendar, which reports the era year as a positive number; the
        // sign is written separately above.
        pos += appendDigits(chars, pos, calendar.get(1), 4);
        chars[pos++] = '-';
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
        pos += appendDigits(chars, pos, nanos, scale);
        chars[pos++] = ' ';
        // A zero hour offset gets no sign, so the text is one character shorter than the array;
        // the String uses pos.
        if(offsetHours < 0)
        {
            chars[pos++] = '-';
            offsetHours = Math.abs(offsetHours);
        } else
        if(offsetHours > 0)
            chars[pos++] = '+';
        pos += appendDigits(chars, pos, offsetHours, 2);
        chars[pos++] = ':';
        // Only the hour carries the sign, so a minute offset with a sign different from the hour's
        // is not shown in the text.
        pos += appendDigits(chars, pos, Math.abs(offsetMinutes), 2);
        return new String(chars, 0, pos);
    }

}
