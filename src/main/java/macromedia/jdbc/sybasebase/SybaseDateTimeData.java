/*
 * Holds a server date-time value as a raw byte array plus an hour and minute shift, and decodes it
 * on demand into a DateTimeValue, String, java.sql.Date, Time or byte stream. Values arrive
 * through setBytes, setValue, bindValue, setNull or copyFrom, and every get method returns null
 * while the null flag is set. Decoding happens in decodeDateTime, which reads the packed fields
 * into a GMT calendar cached on the instance, adds tzHours and tzMinutes, and reads the shifted
 * fields back out. Get methods that take an ErrorFactory rethrow SQLExceptions unchanged and turn
 * any other failure into the factory's 6024 error.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.sybaseutil.CharsetConverter;

public class SybaseDateTimeData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Raw packed bytes; the array may be longer than the valid part, and copyFrom shares it with
     * the source object.
     */
    private byte data[];
    /**
     * Defaults to true; when it is off, binary streams skip the LimitedInputStream wrapper.
     */
    private boolean streaming;
    /**
     * Count of valid leading bytes used by copyBytes, getTruncatedBytes and the streams;
     * decodeDateTime uses it only to decide whether a fraction is present.
     */
    private int length;
    /**
     * Signed amounts added through Calendar.add after the packed fields are set, so they shift the
     * decoded wall-clock time.
     */
    private int tzHours;
    private int tzMinutes;
    /**
     * Created lazily by decodeDateTime in the GMT zone and reused by every later decode on this
     * object.
     */
    private java.util.Calendar calendar;

    public SybaseDateTimeData()
    {
        streaming = true;
        calendar = null;
        // The same type code is set again by setBytes, while setValue and populate may replace
        // it with another.
        super.type = 111;
    }

    public void setStreaming(boolean enabled)
    {
        streaming = enabled;
    }

    public void copyFrom(BaseData baseData)
        throws SQLException
    {
        // The type is copied even when the source is null; the other fields are taken only from a
        // non-null source, which must be of this class.
        super.copyFrom(baseData);
        if(!super.isNull)
        {
            if(!(baseData instanceof SybaseDateTimeData))
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            SybaseDateTimeData sybaseDateTimeData = (SybaseDateTimeData)baseData;
            tzHours = sybaseDateTimeData.tzHours;
            tzMinutes = sybaseDateTimeData.tzMinutes;
            // The array is shared, not copied, so writes into it show through both objects.
            data = sybaseDateTimeData.data;
            length = sybaseDateTimeData.length;
        }
        super.type = baseData.type;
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

    public void setBytes(byte bytes[], int len, int hours, int minutes)
        throws SQLException
    {
        // len may be smaller than bytes.length, and only the first len bytes count for copies and
        // streams; a null array resets length to 0.
        super.type = 111;
        tzHours = hours;
        tzMinutes = minutes;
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
        // The value must be a byte array; length and the hour and minute shift keep their earlier
        // values.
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

    public Object getObject()
        throws SQLException
    {
        if(super.isNull)
        {
            return null;
        } else
        {
            // There is no ErrorFactory here, so a decoding failure escapes as a runtime exception.
            return decodeDateTime();
        }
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
            // A maxLength of -1 means no limit; for example, length 11 with maxLength 8 keeps
            // bytes 0 to 7.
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

    /**
     * Like getStringLimited, a null value gives a null result.
     */
    public String getString()
        throws SQLException
    {
        if(super.isNull)
            return null;
        DateTimeValue timeStampValue = decodeDateTime();
        return timeStampValue.toString();
    }

    public String getStringLimited(int maxLength, ErrorFactory errorFactory)
        throws SQLException
    {
        if(super.isNull)
            return null;
        String s;
        try
        {
            DateTimeValue timeStampValue = decodeDateTime();
            s = timeStampValue.toString();
            // A maxLength of -1 leaves the text whole, as does any limit at least as long as the
            // text.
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
            DateTimeValue timeStampValue = decodeDateTime();
            // The deprecated java.sql.Date(int, int, int) constructor takes the year minus 1900, a
            // zero-based month and a day of month, read in the default time zone.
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
            // The raw Date is built first and only then moved into the caller's calendar by
            // adjustDate.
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
            DateTimeValue timeStampValue = decodeDateTime();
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
            return decodeDateTime();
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
            return decodeDateTime();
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
            // The stream reads a copy of the valid bytes, so reading it never changes data.
            Object stream = new ByteArrayInputStream(copyBytes());
            int streamLength = length;
            // With streaming off, the plain ByteArrayInputStream is returned and maxLength is not
            // applied.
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

    private final DateTimeValue decodeDateTime()
    {
        byte debug = 0;
        // Callers reach this only after their null checks, and bytes 0 to 6 must exist.
        byte bytes[] = data;
        // Each byte is first read as 0 to 255 by the 256 + b step; for example, bytes 119 and 187
        // give 100*19 + 87 = 1987, and bytes 99 and 100 give -100.
        int len = length;
        // Year spans two bytes, each offset by 100; hour, minute and second are offset by 1.
        int year = 100 * ((bytes[0] >= 0 ? (int)bytes[0] : 256 + bytes[0]) - 100) + ((bytes[1] >= 0 ? (int)bytes[1] : 256 + bytes[1]) - 100);
        // Month is stored one-based and passed to Calendar as month - 1; day is used as stored.
        int month = bytes[2];
        int day = bytes[3];
        int hour = bytes[4] - 1;
        int minute = bytes[5] - 1;
        int second = bytes[6] - 1;
        // The fraction stays 0 when only seven bytes are valid; when length exceeds 7, bytes 7 to
        // 10 must all be present.
        int fraction = 0;
        // Optional big-endian fractional part in bytes 7 to 10.
        if(len > 7)
            fraction = (bytes[7] >= 0 ? (int)bytes[7] : 256 + bytes[7]) << 24 | (bytes[8] >= 0 ? (int)bytes[8] : 256 + bytes[8]) << 16 | (bytes[9] >= 0 ? (int)bytes[9] : 256 + bytes[9]) << 8 | (bytes[10] >= 0 ? (int)bytes[10] : 256 + bytes[10]);
        // GMT has no daylight rule, so the fields set below come back unchanged; the calendar is
        // cleared on each call, and two decodes on one object must not overlap.
        if(calendar == null)
            calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        calendar.clear();
        if(year < 0)
        {
            // Negative years are placed in the BC era.
            calendar.set(0, 0);
            // Calendar.YEAR counts upward within the BC era, so the positive -year is set; for
            // example, year -100 becomes year 100 BC.
            calendar.set(-year, month - 1, day, hour, minute, second);
        } else
        {
            calendar.set(year, month - 1, day, hour, minute, second);
        }
        if(debug != 0)
        {
            System.out.println("Before");
            System.out.println(calendar.getTime().toString());
            System.out.println("Calendar.getYear=" + calendar.get(1));
            System.out.println("Calendar.getMonth=" + calendar.get(2));
            System.out.println("Calendar.getDay=" + calendar.get(5));
            System.out.println("Calendar.getHour=" + calendar.get(11));
            System.out.println("Calendar.getMinute=" + calendar.get(12));
            System.out.println("Calendar.getSecond=" + calendar.get(13));
            System.out.println("Applying TZ adjustment: tzHours=" + tzHours + ",tzMinutes=" + tzMinutes);
        }
        // Field 10 is Calendar.HOUR and 12 is Calendar.MINUTE, and add carries into larger fields,
        // so 23:30 with tzHours 2 becomes 01:30 on the next day.
        calendar.add(10, tzHours);
        calendar.add(12, tzMinutes);
        if(debug != 0)
        {
            System.out.println("After");
            System.out.println(calendar.getTime().toString());
            System.out.println("Calendar.getYear=" + calendar.get(1));
            System.out.println("Calendar.getMonth=" + calendar.get(2));
            System.out.println("Calendar.getDay=" + calendar.get(5));
            System.out.println("Calendar.getHour=" + calendar.get(11));
            System.out.println("Calendar.getMinute=" + calendar.get(12));
            System.out.println("Calendar.getSecond=" + calendar.get(13));
        }
        // Fields 1, 2, 5, 11, 12 and 13 are year, zero-based month, day of month, hour of day,
        // minute and second; the fraction is passed through unshifted and no target calendar is
        // given.
        return new DateTimeValue(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13), fraction, null);
    }
}
