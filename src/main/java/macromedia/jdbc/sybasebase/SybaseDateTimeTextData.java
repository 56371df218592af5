/*
 * Holds a server date-time-with-offset value as raw bytes and renders it either as a DateTimeValue
 * or as text of the form YYYY-MM-DD HH:MM:SS.f +HH:MM, where the number of fraction digits comes
 * from fractionDigits. Values arrive through setBytes, setValue, bindValue, setNull or copyFrom,
 * and every get method returns null while the null flag is set. getObject picks its form by
 * dateTimeMode, the string, ASCII and character getters always produce text, and the date, time
 * and DateTimeValue getters always ask formatValue for a DateTimeValue. formatValue decodes the
 * packed fields into a GMT calendar cached on the instance and adds the stored zone offset, then
 * either wraps the fields or writes them into a char buffer. Binary streams and getTruncatedBytes
 * return the raw bytes instead, and methods that take an ErrorFactory map non-SQL failures to its
 * 6024 error.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.DataUtils;

public class SybaseDateTimeTextData extends BaseData
{
    private static String footprint = "$Revision: #2 $";

    /**
     * Raw packed bytes; the array may be longer than the valid part, and copyFrom shares it with
     * the source object.
     */
    private byte data[];
    /**
     * Defaults to true; when it is off, character and binary streams skip their limiting wrappers,
     * while ASCII streams are wrapped either way.
     */
    private boolean streaming;
    /**
     * Count of valid leading bytes used by copyBytes, getTruncatedBytes and binary streams;
     * formatValue reads fixed offsets and ignores it.
     */
    private int length;
    /**
     * Digits kept after the decimal point in text output; it indexes DIVISORS, so it must stay
     * within 0 to 9.
     */
    private int fractionDigits;
    /**
     * Selects the form getObject returns: a DateTimeValue when true, a String when false.
     */
    private boolean dateTimeMode;
    /**
     * Created lazily by formatValue in the GMT zone and reused by every later call on this object.
     */
    private java.util.Calendar calendar;
    /**
     * Powers of ten from 10^9 down to 1: dividing a nine-digit fraction by DIVISORS[d] leaves its
     * d leading digits, so index 3 divides by 1000000.
     */
    static int DIVISORS[] = {
        1000000000, 100000000, 10000000, 1000000, 100000, 10000, 1000, 100, 10, 1
    };

    public SybaseDateTimeTextData()
    {
        streaming = true;
        calendar = null;
        super.type = 110;
    }

    public void setStreaming(boolean enabled)
    {
        streaming = enabled;
    }

    public void copyFrom(BaseData baseData)
        throws SQLException
    {
        // The fraction digits, mode and bytes are taken only from a non-null source, which must be
        // of this class; the type is then always reset to 110, whatever the source held.
        super.copyFrom(baseData);
        if(!super.isNull)
        {
            if(!(baseData instanceof SybaseDateTimeTextData))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            SybaseDateTimeTextData sybaseDateTimeTextData = (SybaseDateTimeTextData)baseData;
            fractionDigits = sybaseDateTimeTextData.fractionDigits;
            dateTimeMode = sybaseDateTimeTextData.dateTimeMode;
            // The array is shared, not copied, so writes into it show through both objects.
            data = sybaseDateTimeTextData.data;
            length = sybaseDateTimeTextData.length;
        }
        super.type = 110;
    }

    protected void bindValue()
        throws SQLException
    {
        // deferredValues[0] must hold a byte array or null; only data and the null flag are set
        // here.
        byte bytes[] = (byte[])super.deferredValues[0];
        if(bytes == null)
            super.isNull = true;
        else
            super.isNull = false;
        data = bytes;
    }

    public void setNull(int sqlType)
        throws SQLException
    {
        if(super.type != type)
        {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        } else
        {
            super.isNull = true;
            super.type = type;
            data = null;
            super.deferred = false;
            super.deferredValues = null;
            return;
        }
    }

    public void setBytes(byte bytes[], int len, int digits, boolean flag)
        throws SQLException
    {
        // digits sets the text precision and flag sets the form getObject returns; len marks the
        // valid prefix and is reset to 0 for a null array.
        super.type = 110;
        fractionDigits = digits;
        dateTimeMode = flag;
        super.deferred = false;
        super.deferredValues = null;
        if(bytes == null)
        {
            super.isNull = true;
            data = null;
            length = 0;
        } else
        {
            super.isNull = false;
            data = bytes;
            length = len;
        }
    }

    public void setValue(int type, Object value)
        throws SQLException
    {
        // The value must be a byte array; length, fractionDigits and dateTimeMode keep their
        // earlier values.
        super.type = type;
        super.deferred = false;
        super.deferredValues = null;
        if(value == null)
        {
            super.isNull = true;
            data = null;
        } else
        {
            super.isNull = false;
            data = (byte[])value;
        }
    }

    public int getFractionDigits()
        throws SQLException
    {
        return fractionDigits;
    }

    public void setFractionDigits(int digits)
        throws SQLException
    {
        // Affects only later text output; a value outside 0 to 9 makes formatValue fail at the
        // DIVISORS lookup.
        fractionDigits = digits;
    }

    public Object getObject()
        throws SQLException
    {
        // There is no ErrorFactory here, so a decoding failure escapes as a runtime exception.
        if(super.isNull)
            return null;
        else
            return formatValue(null, dateTimeMode);
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection JConnection, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        InputStream inputStream = null;
        int streamLength = -1;
        Object value = null;
        try
        {
            // Text is produced whatever dateTimeMode holds, and streamLength is the character
            // count of that text.
            String s = (String)formatValue(null, false);
            inputStream = DataUtils.toInputStream(s);
            streamLength = s.length();
            // This wrapper is added whether or not streaming is on; a maxLength of -1 leaves the
            // limit field as the wrapper set it.
            if(inputStream != null)
            {
                if(!(inputStream instanceof LimitedInputStream))
                    inputStream = new LimitedInputStream(inputStream, streamLength, JConnection, errorFactory);
                if(maxLength != -1)
                    ((LimitedInputStream)inputStream).limit = maxLength;
            }
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
        return inputStream;
    }

    public InputStream getAsciiStreamChecked(int maxLength, BaseConnection JConnection, ErrorFactory errorFactory, boolean predicate)
        throws SQLException
    {
        if(super.isNull)
            return null;
        InputStream inputStream = null;
        int streamLength = -1;
        Object value = null;
        try
        {
            // Same steps as getAsciiStream.
            String s = (String)formatValue(null, false);
            inputStream = DataUtils.toInputStream(s);
            streamLength = s.length();
            if(inputStream != null)
            {
                if(!(inputStream instanceof LimitedInputStream))
                    inputStream = new LimitedInputStream(inputStream, streamLength, JConnection, errorFactory);
                if(maxLength != -1)
                    ((LimitedInputStream)inputStream).limit = maxLength;
            }
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
        return inputStream;
    }

    public byte[] copyBytes()
        throws SQLException
    {
        // Copies just the first length bytes into a fresh array, so the caller can change it
        // without touching data.
        byte bytes[] = new byte[length];
        System.arraycopy(data, 0, bytes, 0, length);
        return bytes;
    }

    public byte[] getTruncatedBytes(int maxLength, CharsetConverter context, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        byte bytes[];
        try
        {
            // When length covers the whole array, the stored array itself is returned without
            // copying; otherwise the first length bytes are copied.
            if(length == data.length)
                bytes = data;
            else
            {
                bytes = new byte[length];
                System.arraycopy(data, 0, bytes, 0, length);
            }
            // A maxLength of -1 means no limit; otherwise the result keeps at most maxLength
            // leading bytes.
            if(maxLength != -1 && bytes.length > maxLength)
            {
                byte truncated[] = new byte[maxLength];
                System.arraycopy(bytes, 0, truncated, 0, maxLength);
                bytes = truncated;
            }
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
        return bytes;
    }

    public Reader getCharacterStream(int maxLength, BaseConnection JConnection, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        Reader reader = null;
        int streamLength = -1;
        Object value = null;
        try
        {
            String s = (String)formatValue(null, false);
            reader = new StringReader(s);
            streamLength = s.length();
            // A new StringReader is never null, so only streaming decides the wrapping; with it
            // off, the plain reader is returned and maxLength has no effect.
            if(reader != null && streaming)
            {
                if(!(reader instanceof LimitedReader))
                    reader = new LimitedReader(reader, streamLength, JConnection, errorFactory);
                if(maxLength != -1)
                    ((LimitedReader)reader).limit = maxLength;
            }
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
        return reader;
    }

    public Reader getCharacterStreamChecked(int maxLength, BaseConnection JConnection, ErrorFactory errorFactory, boolean predicate)
        throws SQLException
    {
        if(super.isNull)
            return null;
        Reader reader = null;
        int streamLength = -1;
        Object value = null;
        try
        {
            // Same steps as getCharacterStream.
            String s = (String)formatValue(null, false);
            reader = new StringReader(s);
            streamLength = s.length();
            if(reader != null && streaming)
            {
                if(!(reader instanceof LimitedReader))
                    reader = new LimitedReader(reader, streamLength, JConnection, errorFactory);
                if(maxLength != -1)
                    ((LimitedReader)reader).limit = maxLength;
            }
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
        return reader;
    }

    /**
     * A null value gives a null result, like the other getters.
     */
    public String getString()
        throws SQLException
    {
        if(super.isNull)
            return null;
        // Always text, unlike getObject, which follows dateTimeMode; decode failures are not
        // wrapped.
        return (String)formatValue(null, false);
    }

    public String getStringLimited(int maxLength, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        String s;
        try
        {
            s = (String)formatValue(null, false);
            // For example, with fractionDigits 3 and a +05:30 offset the text has 30 characters,
            // so maxLength 19 keeps the date and the time up to the seconds.
            if(maxLength != -1 && s.length() > maxLength)
                s = s.substring(0, maxLength);
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
        return s;
    }

    public java.sql.Date getDate(int maxLength, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        java.sql.Date date;
        try
        {
            // The fields already include the stored zone offset; the deprecated java.sql.Date(int,
            // int, int) constructor takes the year minus 1900 and a zero-based month.
            DateTimeValue timeStampValue = (DateTimeValue)formatValue(null, true);
            date = new java.sql.Date(timeStampValue.getLegacyYear(), timeStampValue.getMonth(), timeStampValue.getDay());
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
        return date;
    }

    public java.sql.Date getDateWithCalendar(int maxLength, java.util.Calendar cal, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        java.sql.Date date;
        try
        {
            // The calendar argument goes only to adjustDate, which moves the raw Date into it
            // after decoding.
            java.sql.Date rawDate = getDate(maxLength, errorFactory);
            date = adjustDate(rawDate, cal, false);
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
        return date;
    }

    public Time getTime(int maxLength, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        Time time;
        try
        {
            DateTimeValue timeStampValue = (DateTimeValue)formatValue(null, true);
            // The deprecated Time(int, int, int) constructor keeps only the time of day, so the
            // decoded date part is dropped.
            time = new Time(timeStampValue.getHour(), timeStampValue.getMinute(), timeStampValue.getSecond());
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
        return time;
    }

    public Time getTimeWithCalendar(int maxLength, java.util.Calendar cal, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        Time time;
        try
        {
            Time rawTime = getTime(maxLength, errorFactory);
            time = adjustTime(rawTime, cal, false);
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
        return time;
    }

    public DateTimeValue getDateTimeValue(int maxLength, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // The DateTimeValue carries the full, unreduced fraction, whatever fractionDigits
            // holds.
            return (DateTimeValue)formatValue(null, true);
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
    }

    public DateTimeValue getDateTimeWithCalendar(int maxLength, java.util.Calendar calendar, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            return (DateTimeValue)formatValue(null, true);
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
    }

    public InputStream getBinaryStream(int maxLength, BaseConnection JConnection, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // The stream carries the raw packed bytes, not the formatted text.
            Object stream = new ByteArrayInputStream(copyBytes());
            int streamLength = length;
            if(stream != null && streaming)
            {
                if(!(stream instanceof LimitedInputStream))
                    stream = new LimitedInputStream(((InputStream) (stream)), streamLength, JConnection, errorFactory);
                if(maxLength != -1)
                    ((LimitedInputStream)stream).limit = maxLength;
            }
            return ((InputStream) (stream));
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
    }

    public InputStream getBinaryStreamChecked(int maxLength, BaseConnection JConnection, ErrorFactory errorFactory, boolean predicate)
        throws SQLException
    {
        if(super.isNull)
            return null;
        try
        {
            // Same steps as getBinaryStream.
            Object stream = new ByteArrayInputStream(copyBytes());
            int streamLength = length;
            if(stream != null && streaming)
            {
                if(!(stream instanceof LimitedInputStream))
                    stream = new LimitedInputStream(((InputStream) (stream)), streamLength, JConnection, errorFactory);
                if(maxLength != -1)
                    ((LimitedInputStream)stream).limit = maxLength;
            }
            return ((InputStream) (stream));
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            throw errorFactory.createException(6024);
        }
    }

    /**
     * targetCalendar is only handed to the DateTimeValue, and every caller in this class passes
     * null.
     */
    private final Object formatValue(java.util.Calendar targetCalendar, boolean asDateTimeValue)
    {
        // Fixed offsets 0 to 12 are read whatever length holds, so the array must have at least 13
        // bytes.
        byte bytes[] = data;
        int offset = 0;
        // Year spans two bytes, each offset by 100; hour, minute and second are offset by 1.
        int year = 100 * ((bytes[0 + offset] >= 0 ? (int)bytes[0 + offset] : 256 + bytes[0 + offset]) - 100) + ((bytes[1 + offset] >= 0 ? (int)bytes[1 + offset] : 256 + bytes[1 + offset]) - 100);
        int month = bytes[2 + offset];
        int day = bytes[3 + offset];
        int hour = bytes[4 + offset] - 1;
        int minute = bytes[5 + offset] - 1;
        int second = bytes[6 + offset] - 1;
        // GMT has no daylight rule, so the fields set below come back unchanged; the calendar is
        // cleared on each call, and two calls on one object must not overlap.
        if(calendar == null)
            calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        calendar.clear();
        if(year < 0)
        {
            // Negative years are placed in the BC era.
            calendar.set(0, 0);
            calendar.set(-year, month - 1, day, hour, minute, second);
        } else
        {
            calendar.set(year, month - 1, day, hour, minute, second);
        }
        // Zone offset: hours are stored offset by 20, minutes offset by 60.
        int tzHourOffset = bytes[11 + offset] - 20;
        int tzMinuteOffset = bytes[12 + offset] - 60;
        // The offset is added to the wall-clock fields that are printed below, and is printed as
        // well; for example, byte 11 = 25 and byte 12 = 90 give +5 hours and +30 minutes.
        calendar.add(10, tzHourOffset);
        calendar.add(12, tzMinuteOffset);
        // The fraction is always read here from big-endian bytes 7 to 10, each taken as 0 to 255.
        int fraction = (bytes[7 + offset] >= 0 ? (int)bytes[7 + offset] : 256 + bytes[7 + offset]) << 24 | (bytes[8 + offset] >= 0 ? (int)bytes[8 + offset] : 256 + bytes[8 + offset]) << 16 | (bytes[9 + offset] >= 0 ? (int)bytes[9 + offset] : 256 + bytes[9 + offset]) << 8 | (bytes[10 + offset] >= 0 ? (int)bytes[10 + offset] : 256 + bytes[10 + offset]);
        // The DateTimeValue path returns before the fraction is reduced.
        if(asDateTimeValue)
            return new DateTimeValue(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13), fraction, targetCalendar);
        // For example, fraction 123456789 with fractionDigits 3 is divided by 1000000, giving 123,
        // printed as .123; with fractionDigits 0 the divisor is 10^9 and writeDigits gets width 0.
        int divisor = DIVISORS[fractionDigits];
        if(fraction != 0)
            fraction /= divisor;
        // Sizing: 20 characters for the date, the time and the point, then the fraction digits,
        // then 7 for a space, sign, two hour digits, a colon and two minute digits, plus one more
        // for a leading minus in BC years.
        char chars[] = new char[27 + fractionDigits + (year >= 0 ? 0 : 1)];
        int pos = 0;
        // Calendar reports BC years as positive numbers, so the minus sign is written separately.
        if(year < 0)
            chars[pos++] = '-';
        // pos advances by whatever writeDigits returns; the year is given width 4 and each other
        // field width 2.
        pos += writeDigits(chars, pos, calendar.get(1), 4);
        chars[pos++] = '-';
        // Adding 1 turns Calendar's zero-based month back into a one-based month.
        pos += writeDigits(chars, pos, calendar.get(2) + 1, 2);
        chars[pos++] = '-';
        pos += writeDigits(chars, pos, calendar.get(5), 2);
        chars[pos++] = ' ';
        pos += writeDigits(chars, pos, calendar.get(11), 2);
        chars[pos++] = ':';
        pos += writeDigits(chars, pos, calendar.get(12), 2);
        chars[pos++] = ':';
        pos += writeDigits(chars, pos, calendar.get(13), 2);
        chars[pos++] = '.';
        pos += writeDigits(chars, pos, fraction, fractionDigits);
        chars[pos++] = ' ';
        // A zero hour offset gets no sign, so the text can be one character shorter than the
        // buffer; the String is cut at pos.
        if(tzHourOffset < 0)
        {
            chars[pos++] = '-';
            tzHourOffset = Math.abs(tzHourOffset);
        } else
        if(tzHourOffset > 0)
            chars[pos++] = '+';
        pos += writeDigits(chars, pos, tzHourOffset, 2);
        chars[pos++] = ':';
        // The minute offset is always written as its absolute value.
        pos += writeDigits(chars, pos, Math.abs(tzMinuteOffset), 2);
        return new String(chars, 0, pos);
    }
}
