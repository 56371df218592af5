package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.Collator;
import java.util.Calendar;

import macromedia.sybaseutil.CharsetConverter;

/**
 * A value of one internal type (the subclasses), as the result sets, parameters and cursors
 * hold it. Internal types: 1 byte, 2 bytes, 3 short, 4 int, 5 long, 6 float, 7 double,
 * 8 BigDecimal, 9 boolean, 10 String, 11 date, 12 time, 13 timestamp, 14 binary stream,
 * 15 ASCII stream (StreamData), 16 Unicode stream (UnicodeStreamData), 17 character stream,
 * 19 blob, 21 numeric, 101 unique identifier and the server's own forms 103-117, 202-210.
 * <p>
 * The getters here convert through getObject(); a subclass overrides the ones its type reads
 * directly. The names below are the ones every subclass uses.
 */
public abstract class BaseData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Bounds for the range check in integral(). They are kept as BigDecimal so a value is compared
     * exactly before it is narrowed.
     */
    public static final BigDecimal MAX_BYTE = BigDecimal.valueOf(Byte.MAX_VALUE);
    public static final BigDecimal MIN_BYTE = BigDecimal.valueOf(Byte.MIN_VALUE);
    public static final BigDecimal MAX_SHORT = BigDecimal.valueOf(Short.MAX_VALUE);
    public static final BigDecimal MIN_SHORT = BigDecimal.valueOf(Short.MIN_VALUE);
    public static final BigDecimal MAX_INT = BigDecimal.valueOf(Integer.MAX_VALUE);
    public static final BigDecimal MIN_INT = BigDecimal.valueOf(Integer.MIN_VALUE);
    public static final BigDecimal MAX_LONG = BigDecimal.valueOf(Long.MAX_VALUE);
    public static final BigDecimal MIN_LONG = BigDecimal.valueOf(Long.MIN_VALUE);

    /** The internal type. */
    public int type;

    /**
     * A new value is SQL NULL until it is set.
     */
    public boolean isNull = true;

    /** The connection the value belongs to (its charsets and error factory), or null. */
    public BaseConnection connection;

    /**
     * A value whose parts are kept as read (deferredValues) until first used: then bindValue
     * builds the value from them and deferred is cleared.
     */
    public Object[] deferredValues;
    public boolean deferred;

    // ------------------------------------------------------------------ factory

    /** A new empty (null) value of the internal type. */
    static BaseData newValue(int type) throws SQLException
    {
        BaseData value;
        switch (type)
        {
            case 1: value = new ByteData(); break;
            case 2: value = new BinaryData(); break;
            case 3: value = new ShortData(); break;
            case 4: value = new IntegerData(); break;
            case 5: value = new LongData(); break;
            case 6: value = new FloatData(); break;
            case 7: value = new DoubleData(); break;
            case 8: value = new DecimalData(); break;
            case 9: value = new BooleanData(); break;
            case 10: value = new StringData(); break;
            case 11: value = new DateData(); break;
            case 12: value = new TimeData(); break;
            case 13: value = new TimestampData(); break;
            case 14: value = new BinaryStreamData(); break;
            case 15: value = new StreamData(); break;
            case 16: value = new UnicodeStreamData(); break;
            case 17: value = new StreamStringData(); break;
            case 18: value = new ReaderData(); break;
            case 19: value = new SybaseBlobData(); break;
            case 20: value = new ClobData(); break;
            case 21: value = new NumericData(); break;
            case 23: value = new SybaseStruct(); break;
            case 101: value = new UniqueIdentifierData(); break;
            case 103: value = new BytesData(); break;
            case 108: value = new SevenByteDateData(); break;
            case 109: value = new LongBinaryData(); break;
            case 110: value = new SybaseDateTimeTextData(); break;
            case 111: value = new SybaseDateTimeData(); break;
            case 113: value = new TimeBytesData(); break;
            case 114: value = new BinaryBaseData(); break;
            case 115: value = new BinaryValue(); break;
            case 116: value = new BinaryDateData(); break;
            case 117: value = new BinaryDateTimeData(); break;
            case 202: value = new StringTimeData(); break;
            case 208: value = new TimeTextData(); break;
            case 209: value = new StringBaseData(); break;
            case 210: value = new StringValue(); break;
            default:
                throw new SQLException("Internal type " + type + " has no value class", "HY000");
        }
        // The type is set here, so each class reports the code it was created for.
        value.type = type;
        return value;
    }

    public static BaseData create(int type, Object value, BaseConnection connection) throws SQLException
    {
        BaseData data = newValue(type);
        data.connection = connection;
        // A null object goes to setNull, so setValue never gets null from here.
        if (value == null)
            data.setNull();
        else
            data.setValue(type, value);
        return data;
    }

    public static BaseData create(int type, BaseConnection connection) throws SQLException
    {
        return createEmpty(type, connection);
    }

    /** A value of the internal type that fits the Java object. */
    public static BaseData create(Object value, BaseConnection connection) throws SQLException
    {
        return create(inferType(value), value, connection);
    }

    public static BaseData createEmpty(int type, BaseConnection connection) throws SQLException
    {
        BaseData data = newValue(type);
        data.connection = connection;
        data.setNull();
        return data;
    }

    /** A null of the string type. */
    public static BaseData createEmpty(BaseConnection connection) throws SQLException
    {
        return createEmpty(10, connection);
    }

    /** A value built from the Java object, or the object itself when it is a value already. */
    public static BaseData fromValue(Object value, BaseConnection connection) throws SQLException
    {
        if (value instanceof BaseData)
            return (BaseData) value;
        // A null object becomes a null of the string type (10).
        return (value == null) ? createEmpty(connection) : create(value, connection);
    }

    /** The value converted to the internal type. */
    public static BaseData convert(int type, Object value, BaseConnection connection) throws SQLException
    {
        BaseData source = fromValue(value, connection);
        // A value already of the type is returned itself, not copied. A null of another type
        // becomes a new null of the target type.
        if (source.type == type || source.isNull())
            return (source.type == type) ? source : createEmpty(type, connection);
        ErrorFactory ef = (connection != null) ? connection.exceptions : null;
        Object converted;
        switch (type)
        {
            // Each target goes through the source's getter, so an out-of-range or unreadable
            // source fails with the conversion error, e.g. 300 to type 1.
            case 1: converted = new Byte(source.getByte(ef)); break;
            case 3: converted = new Short(source.getShort(ef)); break;
            case 4: converted = new Integer(source.getInt(ef)); break;
            case 5: converted = new Long(source.getLong(ef)); break;
            case 6: converted = new Float(source.getFloat(ef)); break;
            case 7: converted = new Double(source.getDouble(ef)); break;
            case 8: case 21: converted = source.getBigDecimal(ef); break;
            case 9: converted = Boolean.valueOf(source.getBoolean(ef)); break;
            case 2: converted = source.getBytes(-1, (CharsetConverter) null, ef); break;
            case 11: converted = source.getDate(-1, (Calendar) null, ef); break;
            case 12: converted = source.getTime(-1, (Calendar) null, ef); break;
            case 13: converted = source.getLocator(-1, (Calendar) null, ef); break;
            // Every type not listed, the string type included, takes the string form.
            default: converted = source.getString(-1, ef); break;
        }
        return create(type, converted, connection);
    }

    /** The internal type of a Java object. */
    public static int inferType(Object value)
    {
        if (value instanceof String) return 10;
        if (value instanceof Integer) return 4;
        if (value instanceof Short) return 3;
        if (value instanceof Byte) return 1;
        if (value instanceof Long) return 5;
        if (value instanceof Float) return 6;
        if (value instanceof Double) return 7;
        if (value instanceof BigDecimal) return 8;
        if (value instanceof Boolean) return 9;
        if (value instanceof byte[]) return 2;
        if (value instanceof DateTimeValue || value instanceof Timestamp) return 13;
        if (value instanceof Date) return 11;
        if (value instanceof Time) return 12;
        if (value instanceof Blob) return 19;
        if (value instanceof InputStream) return 14;
        if (value instanceof Reader) return 17;
        // Null and any other class fall to the string type.
        return 10;
    }

    /** Whether the JDBC type is a number. */
    public static boolean isNumeric(int sqlType)
    {
        switch (sqlType)
        {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    /** The internal type a value of the JDBC type is handed to the application as. */
    public static int getObjectType(int sqlType)
    {
        return TypeConversions.mapType(sqlType);
    }

    /** An array for n values of the internal type's Java class. */
    public static Object[] createArray(int type, int n)
    {
        switch (type)
        {
            // Types 1, 3 and 4 all hold Integer, as getObject(int, int, int, ...) hands them out;
            // the two switches must stay in step.
            case 1: case 3: case 4: return new Integer[n];
            case 5: return new Long[n];
            case 6: return new Float[n];
            case 7: return new Double[n];
            case 8: case 21: return new BigDecimal[n];
            case 9: return new Boolean[n];
            case 2: return new byte[n][];
            case 11: return new Date[n];
            case 12: return new Time[n];
            case 13: return new Timestamp[n];
            case 10: return new String[n];
            default: return new Object[n];
        }
    }

    public static String longToString(long value)
    {
        return Long.toString(value);
    }

    /** Number text to long: an optional sign and decimal digits (surrounding blanks are the caller's). */
    protected static long parseLong(String text) throws NumberFormatException
    {
        // Only one leading '+' is stripped. Blanks are not, so " 5" throws NumberFormatException.
        return Long.parseLong(text.startsWith("+") ? text.substring(1) : text);
    }

    /** Number text to double, blanks around it allowed. */
    protected static double parseDouble(String text) throws NumberFormatException
    {
        return Double.parseDouble(text.trim());
    }

    /** The nearest double of a decimal (infinite when out of range, which the callers report). */
    protected static double bigDecimalToDouble(BigDecimal value)
    {
        return value.doubleValue();
    }

    /**
     * Formats a double as plain digits where it has at most 15 significant digits in the range
     * 1e-4 .. 1e15, else in exponent form, using buffer as scratch for the digits.
     */
    protected static String formatDouble(double value, char[] buffer)
    {
        // NaN, the infinities and zero (including -0.0) keep Double's own text.
        if (Double.isNaN(value) || Double.isInfinite(value) || value == 0)
            return String.valueOf(value);
        double abs = Math.abs(value);
        // Outside 1e-4 .. 1e15, Double's own text is used, which there is in exponent form, e.g.
        // 1.0E15.
        if (abs < 1e-4 || abs >= 1e15)
            return String.valueOf(value);
        // new BigDecimal(double) is the exact binary value. Rounding to 15 significant digits
        // drops the binary tail, so 0.1 prints as 0.1, not 0.1000000000000000055....
        // stripTrailingZeros with toPlainString keeps 100 as 100 rather than 1E+2.
        String plain = new BigDecimal(value).round(new java.math.MathContext(15)).stripTrailingZeros().toPlainString();
        int n = 0;
        for (int i = 0; i < plain.length() && n < buffer.length; i++)
            buffer[n++] = plain.charAt(i);
        // A whole number gets ".0" so it reads as a double (100.0), but only when the digits fit
        // the buffer with two chars to spare.
        if (n == plain.length() && plain.indexOf('.') < 0 && n + 2 <= buffer.length)
        {
            buffer[n++] = '.';
            buffer[n++] = '0';
        }
        // When the buffer is too short for all digits, the plain string is returned, so the buffer
        // length never cuts the value.
        return (n >= plain.length()) ? new String(buffer, 0, n) : plain;
    }

    /** Little-endian unsigned integer of count bytes at start. */
    private static long readLittleEndian(byte[] data, int start, int count)
    {
        long value = 0;
        // Reads from the last byte down so the first byte ends lowest: {0x34, 0x12} with count 2
        // gives 0x1234. The result fits a long only for count at most 8.
        for (int i = count - 1; i >= 0; i--)
            value = (value << 8) | (data[start + i] & 0xFF);
        return value;
    }

    /**
     * A time of day held as a count of 10^-scale seconds since midnight in count bytes
     * (little-endian) at start: out[1] gets the seconds, out[2] the nanoseconds.
     */
    protected static void decodeTime(int start, int count, int[] out, int scale, byte[] data)
    {
        long units = readLittleEndian(data, start, count);
        // scale is the number of fraction digits, 0..9. With scale 3 and units 45,296,123, divisor
        // is 1000, so seconds = 45,296 and the rest, 123, is scaled by 10^6 to 123,000,000 ns.
        long divisor = 1;
        for (int i = 0; i < scale; i++)
            divisor *= 10;
        out[1] = (int) (units / divisor);
        long nanos = units % divisor;
        for (int i = scale; i < 9; i++)
            nanos *= 10;
        out[2] = (int) nanos;
    }

    /**
     * A date held as the count of days since 0001-01-01 in count bytes (little-endian) at start:
     * out[0] gets the day of January of the year 1 the calendar resolves (the count plus one).
     */
    protected static void decodeDate(int start, int count, int[] out, byte[] data)
    {
        // This is the count plus one, as a day of January: count 0 gives 1, the first day. Count
        // 31 gives 32, which a lenient calendar rolls into February.
        out[0] = (int) readLittleEndian(data, start, count) + 1;
    }

    /**
     * A date-time of 8 bytes (days since 1900-01-01, signed, then 1/300 seconds since midnight)
     * or of 4 bytes (days since 1900-01-01, then minutes since midnight), little-endian.
     */
    protected static DateTimeValue bytesToDateTime(byte[] bytes)
    {
        return bytesToDateTimeWithCalendar(null, bytes);
    }

    /** As bytesToDateTime(byte[]), with the fields taken as fields of the calendar's zone. */
    protected static DateTimeValue bytesToDateTimeWithCalendar(Calendar calendar, byte[] bytes)
    {
        long days;
        long millis;
        int nanos;
        if (bytes.length >= 8)
        {
            // The cast to int makes the 4-byte count signed, so days before the base day are
            // negative. Bytes FF FF FF FF give -1, which is the day before.
            days = (int) readLittleEndian(bytes, 0, 4);
            long ticks = readLittleEndian(bytes, 4, 4);
            // Ticks are 1/300 s, so ms = ticks * 10 / 3, and the +1 rounds a two-thirds remainder
            // up: 1 tick gives 11 / 3 = 3 ms, 2 ticks give 21 / 3 = 7 ms, and 300 ticks give 3001
            // / 3 = 1000 ms.
            millis = (ticks * 10 + 1) / 3;
            // Only the part below one second goes to nanos, so 45007 ms gives 7,000,000 ns. The
            // whole seconds reach the fields through the calendar.
            nanos = (int) (millis % 1000) * 1000000;
        }
        else
        {
            // The short form is 2 unsigned bytes of days, then 2 of minutes. For example, 90
            // minutes gives 5,400,000 ms, which is 01:30, with no fraction.
            days = readLittleEndian(bytes, 0, 2);
            millis = readLittleEndian(bytes, 2, 2) * 60000;
            nanos = 0;
        }
        // Fields are worked out in UTC, which has no daylight-saving gaps, so adding days and
        // milliseconds never shifts the wall-clock fields. clear() zeroes the time fields before
        // the base day is set.
        Calendar work = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        work.clear();
        work.set(1900, 0, 1);
        work.add(Calendar.DAY_OF_MONTH, (int) days);
        // Adding the milliseconds after the days lets the calendar carry them into seconds,
        // minutes, hours and the next day.
        work.add(Calendar.MILLISECOND, (int) millis);
        // Calendar.MONTH counts from 0 and is passed on as it is.
        DateTimeValue value = new DateTimeValue(work.get(Calendar.YEAR), work.get(Calendar.MONTH), work.get(Calendar.DAY_OF_MONTH),
            work.get(Calendar.HOUR_OF_DAY), work.get(Calendar.MINUTE), work.get(Calendar.SECOND), nanos, null);
        return (calendar == null) ? value : DateTimeValue.convertToCalendar(value, calendar);
    }

    protected static Date bytesToDate(Calendar calendar, byte[] bytes)
    {
        DateTimeValue value = bytesToDateTime(bytes);
        // The deprecated constructor takes the year less 1900 and a month counted from 0. A
        // calendar then moves the day into its zone.
        return adjustDate(new Date(value.getLegacyYear(), value.getMonth(), value.getDay()), calendar, false);
    }

    protected static Time bytesToTime(Calendar calendar, byte[] bytes)
    {
        DateTimeValue value = bytesToDateTime(bytes);
        // Only hours, minutes and seconds are kept; the fraction is dropped.
        return adjustTime(new Time(value.getHour(), value.getMinute(), value.getSecond()), calendar, false);
    }

    /** The value as an array (an array value holds its elements as ValueArrayData). */
    public SybaseArray getObject(int type, ColumnDescriptor typeInfo) throws SQLException
    {
        Object o = getObject();
        if (o == null)
            return null;
        // Only a value holding ValueArrayData can be read as an array; a null gives null.
        if (o instanceof ValueArrayData)
            return new SybaseArray(connection, (ValueArrayData) o);
        throw cannotConvert("Array", null);
    }

    /** Compare flags of a column: bit 0 set compares strings by the collation, else by chars. */
    public static int toCompareMode(int compareFlags)
    {
        // Only bit 0 is kept, so the result is 0 or 1.
        return compareFlags & 1;
    }

    /** Orders two values (nulls first); strings by the collation when mode is 1. */
    public static int compare(BaseData a, BaseData b, int mode, Collator collation, ErrorFactory ef) throws SQLException
    {
        // Nulls sort first: a null against a non-null gives 0 - 1 = -1, and two nulls give 0.
        if (a.isNull() || b.isNull())
            return (a.isNull() ? 0 : 1) - (b.isNull() ? 0 : 1);
        Object x = a.getObject();
        Object y = b.getObject();
        if (x instanceof String && y instanceof String)
            return (mode == 1 && collation != null) ? collation.compare(x, y) : ((String) x).compareTo((String) y);
        if (x instanceof Number && y instanceof Number)
            return a.getBigDecimal(ef).compareTo(b.getBigDecimal(ef));
        if (x instanceof byte[] && y instanceof byte[])
        {
            byte[] p = (byte[]) x, q = (byte[]) y;
            for (int i = 0; i < Math.min(p.length, q.length); i++)
                if (p[i] != q[i])
                    return (p[i] & 0xff) - (q[i] & 0xff);
            return p.length - q.length;
        }
        // Values of other or mixed kinds compare by their string forms.
        return a.getString(-1, ef).compareTo(b.getString(-1, ef));
    }

    /**
     * Moves a date read in the default time zone to the same wall-clock day in the calendar's
     * zone (toDefault false), or back (toDefault true); unchanged without a calendar.
     */
    protected static Date adjustDate(Date date, Calendar cal, boolean toDefault)
    {
        return (date == null || cal == null) ? date : new Date(moveZone(date.getTime(), cal, toDefault));
    }

    protected static Time adjustTime(Time time, Calendar cal, boolean toDefault)
    {
        return (time == null || cal == null) ? time : new Time(moveZone(time.getTime(), cal, toDefault));
    }

    private static long moveZone(long millis, Calendar cal, boolean toDefault)
    {
        // The caller's calendar is cloned so its time is never changed. The default zone is the
        // JVM's at the time of the call.
        Calendar from = toDefault ? (Calendar) cal.clone() : Calendar.getInstance();
        Calendar to = toDefault ? Calendar.getInstance() : (Calendar) cal.clone();
        from.setTimeInMillis(millis);
        to.clear();
        // The wall-clock fields read in one zone are set in the other. Midnight in a UTC+1 default
        // zone, moved to a UTC calendar, comes out 3,600,000 ms later.
        to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE),
               from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), from.get(Calendar.SECOND));
        // The six-field set has no milliseconds, and clear() zeroed them, so they are copied on
        // their own.
        to.set(Calendar.MILLISECOND, from.get(Calendar.MILLISECOND));
        return to.getTimeInMillis();
    }

    /** The string encoded with the converter (else as ISO-8859-1). */
    protected static byte[] stringToBytes(String value, CharsetConverter converter, ErrorFactory ef) throws SQLException
    {
        try
        {
            return (converter != null) ? converter.encode(value) : value.getBytes("ISO-8859-1");
        }
        catch (Exception e)
        {
            throw (ef != null) ? ef.translateException(e) : new SQLException(e.getMessage(), "HY000");
        }
    }

    /** Writes value as width decimal digits (zero-padded) at pos; returns width. */
    protected static int writeDigits(char[] chars, int pos, int value, int width)
    {
        // Digits are written from the right: value 7 with width 3 gives "007". A value with more
        // digits keeps only the low ones, so 1234 with width 2 gives "34". value must not be
        // negative.
        for (int i = pos + width - 1; i >= pos; i--)
        {
            chars[i] = (char) ('0' + value % 10);
            value /= 10;
        }
        return width;
    }

    // ------------------------------------------------------------------ attributes

    /*
     * What a value keeps besides its object, for a copy of it (SpoolCursor): precision and scale,
     * length and maximum length, the calendar and time zone of a time value and the digits of its
     * fraction (time scale). Value classes that hold their own override these.
     */
    private int precision;
    private int scale;
    private int length;
    private int maxLength;
    private java.util.Calendar calendar;
    private java.util.TimeZone timeZone;

    /** The object the value holds, as setValue takes it back. */
    public Object getRawValue() throws SQLException { return getObject(); }
    public Object getExtendedValue() throws SQLException { return getObject(); }
    public int getPrecision() { return precision; }
    public void setPrecision(int precision) { this.precision = precision; }
    public int getScale() { return scale; }
    public void setScale(int scale) { this.scale = scale; }
    /**
     * The time scale shares the scale field.
     */
    public int getTimeScale() { return scale; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public java.util.Calendar getCalendar() { return calendar; }
    public void setTimeInfo(java.util.Calendar calendar) { this.calendar = calendar; }
    public java.util.TimeZone getTimeZone() { return timeZone; }
    public void setTimeInfo(java.util.TimeZone timeZone) { this.timeZone = timeZone; }

    // ------------------------------------------------------------------ state

    public int getType()
    {
        return type;
    }

    /** A deferred value that fails to build counts as not null; its getter reports the error. */
    public boolean isNull()
    {
        if (deferred)
        {
            try
            {
                bind();
            }
            catch (SQLException e)
            {
                // setDeferred left isNull false, so this answer matches the stored flag.
                return false;
            }
        }
        return isNull;
    }

    public void setNull() throws SQLException
    {
        setNull(type);
    }

    /** Becomes SQL NULL of the internal type. */
    public void setNull(int type) throws SQLException
    {
        this.type = type;
        isNull = true;
        // Dropping the deferred parts keeps a later bind from rebuilding the old value.
        deferred = false;
        deferredValues = null;
    }

    /** Keeps the parts of a value read from the server; the value is built on first use. */
    public void setDeferred(Object[] parts)
    {
        deferredValues = parts;
        deferred = true;
        // The value is not null while the parts wait; whether the built value is null is up to
        // bindValue.
        isNull = false;
    }

    /** Builds the value from deferredValues (subclasses that take deferred parts). */
    protected void bindValue() throws SQLException
    {
    }

    /** Builds a deferred value before it is read. */
    protected final void bind() throws SQLException
    {
        if (deferred)
        {
            bindValue();
            // Cleared only after bindValue returns: if it throws, the value stays deferred and the
            // next bind runs bindValue again.
            deferred = false;
        }
    }

    /** Takes the value (a Java object of the type's class, or a value of another type). */
    public abstract void setValue(int type, Object value) throws SQLException;

    /** The value as the Java object of its type; null for SQL NULL. */
    public abstract Object getObject() throws SQLException;

    /** Becomes a copy of the other value (subclasses copy their own fields after this). */
    public void copyFrom(BaseData that) throws SQLException
    {
        // The other value is built first so the copy takes its finished state. No deferred parts
        // are copied, and neither are the type or the attributes (precision, scale and the rest).
        that.bind();
        isNull = that.isNull();
        connection = that.connection;
        deferred = false;
        deferredValues = null;
    }

    /** The size of the value in bytes or chars (-1 unknown). */
    public long getSize() throws SQLException
    {
        Object o = getObject();
        if (o instanceof String) return ((String) o).length();
        if (o instanceof byte[]) return ((byte[]) o).length;
        // Returns -1 also for a null value and for numbers and dates.
        return -1;
    }

    public void setBoolean(boolean x) throws SQLException { setValue(9, Boolean.valueOf(x)); }
    public void setByte(byte x) throws SQLException { setValue(1, new Byte(x)); }
    public void setShort(short x) throws SQLException { setValue(3, new Short(x)); }
    public void setInt(int x) throws SQLException { setValue(4, new Integer(x)); }
    public void setLong(long x) throws SQLException { setValue(5, new Long(x)); }
    public void setFloat(float x) throws SQLException { setValue(6, new Float(x)); }
    public void setDouble(double x) throws SQLException { setValue(7, new Double(x)); }
    public void setString(String x) throws SQLException { setValue(10, x); }

    // ------------------------------------------------------------------ getters

    protected SQLException cannotConvert(String target, ErrorFactory ef) throws SQLException
    {
        // The connection's factory stands in when none is given.
        if (ef == null && connection != null)
            ef = connection.exceptions;
        if (ef == null)
            return new SQLException("Cannot convert to " + target, "22018");
        // The exception is returned, not thrown; callers throw it.
        return closeWithError(ef);
    }

    /** Releases what the value holds open (subclasses close their streams) and gives the conversion error. */
    protected SQLException closeWithError(ErrorFactory ef) throws SQLException
    {
        return ef.createException(6008, new String[0], "22018");
    }

    private Number number(String target, ErrorFactory ef) throws SQLException
    {
        // Text is trimmed and read exactly, so " 12.50 " gives 12.50. A Boolean counts as 1 or 0.
        // Anything else, a null object included, fails with the conversion error.
        Object o = getObject();
        if (o instanceof Number)
            return (Number) o;
        if (o instanceof Boolean)
            return new Integer(((Boolean) o).booleanValue() ? 1 : 0);
        if (o instanceof String)
        {
            try
            {
                return new BigDecimal(((String) o).trim());
            }
            catch (NumberFormatException e)
            {
                throw cannotConvert(target, ef);
            }
        }
        throw cannotConvert(target, ef);
    }

    private long integral(String target, BigDecimal min, BigDecimal max, ErrorFactory ef) throws SQLException
    {
        Number n = number(target, ef);
        // Other Number kinds go through their text, so a Double 1e10 is read from "1.0E10"
        // exactly.
        BigDecimal d = (n instanceof BigDecimal) ? (BigDecimal) n : new BigDecimal(n.toString());
        // The range is checked on the exact value before the fraction is dropped, so 127.5 fails
        // for byte though it would truncate to 127. In range, longValue truncates toward zero, so
        // -2.9 gives -2.
        if (d.compareTo(min) < 0 || d.compareTo(max) > 0)
            throw cannotConvert(target, ef);
        return d.longValue();
    }

    public String getString(int maxLength, ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        if (o == null)
            return null;
        // Bytes become lowercase hex, two chars each: {0x0A, 0xFF} gives "0aff". A maxLength of 0
        // or less means no cut.
        String s = (o instanceof byte[]) ? toHex((byte[]) o) : o.toString();
        return (maxLength > 0 && s.length() > maxLength) ? s.substring(0, maxLength) : s;
    }

    private static String toHex(byte[] b)
    {
        StringBuffer s = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++)
        {
            s.append(Character.forDigit((b[i] >> 4) & 15, 16));
            s.append(Character.forDigit(b[i] & 15, 16));
        }
        return s.toString();
    }

    public boolean getBoolean(ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        if (o instanceof Boolean)
            return ((Boolean) o).booleanValue();
        if (o instanceof String)
        {
            String s = ((String) o).trim();
            if (s.equalsIgnoreCase("true"))
                return true;
            if (s.equalsIgnoreCase("false"))
                return false;
        }
        // Other text and numbers count as true when not zero: "0.0" gives false and "2" gives
        // true. Text that is no number fails.
        return number("boolean", ef).doubleValue() != 0;
    }

    public byte getByte(ErrorFactory ef) throws SQLException
    {
        return (byte) integral("byte", MIN_BYTE, MAX_BYTE, ef);
    }

    public short getShort(ErrorFactory ef) throws SQLException
    {
        return (short) integral("short", MIN_SHORT, MAX_SHORT, ef);
    }

    public int getInt(ErrorFactory ef) throws SQLException
    {
        return (int) integral("int", MIN_INT, MAX_INT, ef);
    }

    public long getLong(ErrorFactory ef) throws SQLException
    {
        return integral("long", MIN_LONG, MAX_LONG, ef);
    }

    public float getFloat(ErrorFactory ef) throws SQLException
    {
        return number("float", ef).floatValue();
    }

    public double getDouble(ErrorFactory ef) throws SQLException
    {
        return number("double", ef).doubleValue();
    }

    public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException
    {
        Number n = number("BigDecimal", ef);
        return (n instanceof BigDecimal) ? (BigDecimal) n : new BigDecimal(n.toString());
    }

    public BigDecimal getBigDecimal(int scale, ErrorFactory ef) throws SQLException
    {
        BigDecimal d = getBigDecimal(ef);
        // Rounds half up: 2.345 at scale 2 gives 2.35. A negative scale leaves the value as it is.
        return (d == null || scale < 0) ? d : d.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /** The bytes of the value; a string is encoded with the converter (else its chars' low bytes). */
    public byte[] getBytes(int maxLength, ErrorFactory ef) throws SQLException
    {
        return getBytes(maxLength, (CharsetConverter) null, ef);
    }

    public byte[] getBytes(int maxLength, CharsetConverter converter, ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        byte[] b;
        if (o instanceof byte[])
            b = (byte[]) o;
        else if (o instanceof String)
        {
            try
            {
                // Without a converter the string is encoded as ISO-8859-1, where a char above 0xFF
                // becomes the byte '?'.
                b = (converter != null) ? converter.encode((String) o) : ((String) o).getBytes("ISO-8859-1");
            }
            catch (Exception e)
            {
                throw cannotConvert("byte[]", ef);
            }
        }
        else
            throw cannotConvert("byte[]", ef);
        // A held array is returned as getObject gives it unless it must be cut. A cut is a new
        // array of the first maxLength bytes.
        if (maxLength > 0 && b.length > maxLength)
        {
            byte[] cut = new byte[maxLength];
            System.arraycopy(b, 0, cut, 0, maxLength);
            b = cut;
        }
        return b;
    }

    /**
     * The date and time of the value (DateTimeValue); with a calendar, its parts are a time of
     * the calendar's zone.
     */
    public DateTimeValue getLocator(int maxLength, Calendar cal, ErrorFactory ef) throws SQLException
    {
        DateTimeValue dt = getLocator(maxLength, ef);
        return (dt == null || cal == null) ? dt : DateTimeValue.convertToCalendar(dt, cal);
    }

    public DateTimeValue getLocator(int maxLength, ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        if (o instanceof DateTimeValue)
            return (DateTimeValue) o;
        // Timestamp is checked before java.util.Date, which it extends, so its nanoseconds are
        // kept rather than cut to the milliseconds of getTime().
        if (o instanceof Timestamp)
            return new DateTimeValue((Timestamp) o, null);
        if (o instanceof java.util.Date)
            return new DateTimeValue(new Timestamp(((java.util.Date) o).getTime()), null);
        if (o instanceof String)
        {
            try
            {
                // The text must be in Timestamp.valueOf form, yyyy-[m]m-[d]d hh:mm:ss[.f...], with
                // blanks around it allowed.
                return new DateTimeValue(Timestamp.valueOf(((String) o).trim()), null);
            }
            catch (IllegalArgumentException e)
            {
                throw cannotConvert("Timestamp", ef);
            }
        }
        throw cannotConvert("Timestamp", ef);
    }

    /** The date of the value; with a calendar, that day in the calendar's zone. */
    public Date getDate(int maxLength, Calendar cal, ErrorFactory ef) throws SQLException
    {
        return adjustDate(getDate(maxLength, ef), cal, false);
    }

    public Date getDate(int maxLength, ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        if (o instanceof Date)
            return (Date) o;
        // Ten characters are taken as date text yyyy-mm-dd; other strings go through the timestamp
        // form.
        if (o instanceof String && ((String) o).trim().length() == 10)
            return Date.valueOf(((String) o).trim());
        Timestamp t = Timestamp.valueOf(getLocator(maxLength, ef).toString());
        // The first 10 chars of the timestamp text are the date; the time is dropped.
        return Date.valueOf(t.toString().substring(0, 10));
    }

    /** The time of the value; with a calendar, that time in the calendar's zone. */
    public Time getTime(int maxLength, Calendar cal, ErrorFactory ef) throws SQLException
    {
        return adjustTime(getTime(maxLength, ef), cal, false);
    }

    public Time getTime(int maxLength, ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        if (o instanceof Time)
            return (Time) o;
        // Eight characters are taken as time text hh:mm:ss.
        if (o instanceof String && ((String) o).trim().length() == 8)
            return Time.valueOf(((String) o).trim());
        Timestamp t = Timestamp.valueOf(getLocator(maxLength, ef).toString());
        // Chars 11..19 of the timestamp text are hh:mm:ss; the fraction is dropped.
        return Time.valueOf(t.toString().substring(11, 19));
    }

    public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return new ByteArrayInputStream(getBytes(maxLength, (CharsetConverter) null, ef));
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        String s = getString(maxLength, ef);
        try
        {
            // Chars outside US-ASCII become '?' bytes.
            return new ByteArrayInputStream(s.getBytes("US-ASCII"));
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw cannotConvert("ASCII stream", ef);
        }
    }

    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return new StringReader(getString(maxLength, ef));
    }

    public Blob getBlob(BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        // The whole value is read into memory, uncut (-1).
        return new SybaseBlob(new MemoryBlob(ef, getBinaryStream(-1, conn, ef)), conn, ef);
    }

    public Clob getClob(BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return new SybaseClob(new MemoryClob(ef, getCharacterStream(-1, conn, ef)), conn, ef);
    }

    /**
     * The value as the Java object of the internal type given (the application's view of the
     * column), cut to maxLength.
     */
    public Object getObject(int objectType, int maxLength, int targetType, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        switch (objectType)
        {
            // Byte and short types are handed out as Integer, matching createArray.
            case 1: case 3: case 4: return new Integer(getInt(ef));
            case 5: return new Long(getLong(ef));
            case 6: return new Float(getFloat(ef));
            case 7: return new Double(getDouble(ef));
            case 8: case 21: return getBigDecimal(ef);
            case 9: return Boolean.valueOf(getBoolean(ef));
            case 2: case 103: case 108: case 109: return getBytes(maxLength, (CharsetConverter) null, ef);
            case 11: return getDate(maxLength, ef);
            case 12: return getTime(maxLength, ef);
            // Goes through the DateTimeValue's text, which must be in the form Timestamp.valueOf
            // reads.
            case 13: return Timestamp.valueOf(getLocator(maxLength, ef).toString());
            case 19: return getBlob(conn, ef);
            case 20: return getClob(conn, ef);
            default: return getString(maxLength, ef);
        }
    }
}
