package macromedia.jdbc.oraclebase;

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
import java.util.Calendar;

import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.FixedDecimal;

/**
 * A value of one internal type (the subclasses), as the result sets, parameters and cursors
 * hold it, and the value factory (create). Internal types: 1 byte, 2 bytes, 3 short, 4 int,
 * 5 long, 6 float, 7 double, 8 BigDecimal, 9 boolean, 10 String, 11 date, 12 time, 13 timestamp, 14 binary stream, 15 stream,
 * 16 long raw, 17 ASCII stream, 18 character stream, 19 blob, 20 clob, 21 number,
 * 101 guid and the server's own forms 102-117, 201-210.
 * <p>
 * The subclasses were written with different names for the same state: the type code is
 * sqlType, dataType, type or descriptor (each subclass sets one; getType reads the one
 * set), the null flag isNull or isNullValue. The getters here convert through getObject();
 * a subclass overrides the ones its type reads directly.
 */
public abstract class BaseData
{
    private static String footprint = "$Revision: #1 $";

    /** The internal type, under the names the subclasses use. */
    public int sqlType;
    public int dataType;
    public int type;
    public int descriptor;

    public static final BigDecimal MAX_BYTE = BigDecimal.valueOf(Byte.MAX_VALUE);
    public static final BigDecimal MIN_BYTE = BigDecimal.valueOf(Byte.MIN_VALUE);
    public static final BigDecimal MAX_SHORT = BigDecimal.valueOf(Short.MAX_VALUE);
    public static final BigDecimal MIN_SHORT = BigDecimal.valueOf(Short.MIN_VALUE);
    public static final BigDecimal MAX_INT = BigDecimal.valueOf(Integer.MAX_VALUE);
    public static final BigDecimal MIN_INT = BigDecimal.valueOf(Integer.MIN_VALUE);
    public static final BigDecimal MAX_LONG = BigDecimal.valueOf(Long.MAX_VALUE);
    public static final BigDecimal MIN_LONG = BigDecimal.valueOf(Long.MIN_VALUE);

    public boolean isNull;

    /** The connection the value belongs to (its charsets, error factory and calendar). */
    public BaseConnection connection;
    public BaseConnection context;

    /**
     * Parts of a value kept as read until first used, under the subclasses' names; the
     * subclass' load hook builds the value from them.
     */
    public Object[] values;
    public Object[] rawValues;
    public Object[] pendingValues;
    public Object[] setterValues;
    public Object[] deferredArgs;
    public Object[] packedValue;
    public Object[] params;
    public boolean hasParams;
    public boolean pending;
    public boolean converted;
    public boolean packed;
    public boolean valuesValid;
    public boolean deferred;
    public boolean hasSetterValues;
    public boolean hasValues;
    public boolean needsLoad;
    public boolean bound;
    public boolean modified;
    public boolean cached;
    protected boolean wrapStreams = true;

    // ------------------------------------------------------------------ factory

    /** A new empty value of the internal type. */
    static BaseData newValue(int type) throws SQLException
    {
        // Each listed code maps to exactly one class. Any code not listed, 104 to 107 for example,
        // throws an SQLException with state HY000 instead of returning null.
        BaseData value;
        switch (type)
        {
            case 1: value = new ByteBaseData(); break;
            case 2: value = new BytesBaseData(); break;
            case 3: value = new ShortData(); break;
            case 4: value = new IntData(); break;
            case 5: value = new LongData(); break;
            case 6: value = new FloatData(); break;
            case 7: value = new DoubleData(); break;
            case 8: value = new BigDecimalData(); break;
            case 9: value = new BooleanBaseData(); break;
            case 10: value = new StringValueData(); break;
            case 11: value = new DateData(); break;
            case 12: value = new TimeData(); break;
            case 13: value = new TimestampData(); break;
            case 14: value = new BinaryStreamData(); break;
            case 15: value = new BaseDataStream(); break;
            case 16: value = new LongRawData(); break;
            case 17: value = new AsciiStreamData(); break;
            case 18: value = new ReaderData(); break;
            case 19: value = new BlobData(); break;
            case 20: value = new ClobData(); break;
            case 21: value = new NumberData(); break;
            case 101: value = new GuidData(); break;
            case 102: value = new ByteArrayData(); break;
            case 103: value = new BinaryTimestampData(); break;
            case 108: value = new BytesData(); break;
            case 109: value = new OracleDateData(); break;
            case 111: value = new OracleTimestampTzData(); break;
            case 112: value = new OracleNativeDate(); break;
            case 113: value = new DateTimeData(); break;
            case 114: value = new BinaryBaseData(); break;
            case 115: value = new TimestampTzData(); break;
            case 116: value = new TimestampBytesData(); break;
            case 117: value = new TimestampCompactData(); break;
            case 201: value = new StringData(); break;
            case 202: value = new TimeStringData(); break;
            case 208: value = new FractionalTimeStringData(); break;
            case 209: value = new TimestampStringData(); break;
            case 210: value = new StringBaseData(); break;
            default:
                throw new SQLException("Internal type " + type + " has no value class", "HY000");
        }
        return value;
    }

    public static BaseData create(int type, Object value, BaseConnection connection) throws SQLException
    {
        // connection and context are set first so that setNull and setObject can already use the
        // connection. A null value becomes SQL NULL of the type and never reaches setObject.
        BaseData data = newValue(type);
        data.connection = connection;
        data.context = connection;
        if (value == null)
            data.setNull(type);
        else
            data.setObject(type, value);
        return data;
    }

    public static BaseData create(int type, BaseConnection connection) throws SQLException
    {
        return createEmpty(type, connection);
    }

    /** A value of the internal type that fits the Java object. */
    public static BaseData createFromObject(Object value, BaseConnection connection) throws SQLException
    {
        // An object of no known class becomes a String value (type 10).
        return create(typeOf(value), value, connection);
    }

    public static BaseData createData(int type, Object value, BaseConnection connection) throws SQLException
    {
        return create(type, value, connection);
    }

    public static BaseData createOfType(int type, BaseConnection connection) throws SQLException
    {
        return createEmpty(type, connection);
    }

    public static BaseData createEmpty(int type, BaseConnection connection) throws SQLException
    {
        BaseData data = newValue(type);
        data.connection = connection;
        data.context = connection;
        data.setNull(type);
        return data;
    }

    /** The internal type of a Java object. */
    public static int typeOf(Object value)
    {
        // Order matters here. Integer, Short, Byte, Long, Float, Double and BigDecimal are tested
        // before the general Number, which takes the rest (BigInteger, for example) as 21.
        // Anything unmatched, null included, gives 10.
        if (value instanceof String) return 10;
        if (value instanceof Integer) return 4;
        if (value instanceof Short) return 3;
        if (value instanceof Byte) return 1;
        if (value instanceof Long) return 5;
        if (value instanceof Float) return 6;
        if (value instanceof Double) return 7;
        if (value instanceof BigDecimal) return 8;
        if (value instanceof Number) return 21;
        if (value instanceof Boolean) return 9;
        if (value instanceof byte[]) return 2;
        // A Timestamp or SqlDateTime gives 13; a plain Date gives 11.
        if (value instanceof SqlDateTime || value instanceof Timestamp) return 13;
        if (value instanceof Date) return 11;
        if (value instanceof Time) return 12;
        if (value instanceof Blob) return 19;
        if (value instanceof Clob) return 20;
        if (value instanceof InputStream) return 14;
        if (value instanceof Reader) return 18;
        return 10;
    }

    /**
     * The internal type of an element or attribute value: that of the Java object, or for a
     * null the one of the server's data type (1 VARCHAR2, 2 NUMBER, 12 DATE, 23 RAW, 24 LONG RAW,
     * 100 BINARY_FLOAT, 101 BINARY_DOUBLE, 112 CLOB, 113 BLOB, 180/181/231 TIMESTAMP forms).
     */
    public static int getTypeCode(Object value, int oracleType)
    {
        // A non-null object decides by its class, and oracleType matters only for null. Example:
        // null with 2 (NUMBER) gives 8, while null with 1 (VARCHAR2) falls to 10.
        if (value != null)
            return typeOf(value);
        switch (oracleType)
        {
            case 2: return 8;
            case 12: case 180: case 181: case 231: return 13;
            case 23: case 24: return 2;
            case 100: return 6;
            case 101: return 7;
            case 112: return 20;
            case 113: return 19;
            default: return 10;
        }
    }

    public static int typeCodeOf(Object value)
    {
        return typeOf(value);
    }

    /** An array for n values of the internal type's Java class. */
    public static Object[] createArray(int type, int n)
    {
        // Type 2 gives byte[][], one array per value. Codes without a listed class give Object[].
        switch (type)
        {
            case 1: return new Byte[n];
            case 2: return new byte[n][];
            case 3: return new Short[n];
            case 4: return new Integer[n];
            case 5: return new Long[n];
            case 6: return new Float[n];
            case 7: return new Double[n];
            case 8: case 21: return new BigDecimal[n];
            case 9: return new Boolean[n];
            case 10: case 101: return new String[n];
            case 11: case 108: case 207: return new Date[n];
            case 12: return new Time[n];
            case 13: case 102: case 103: case 109: case 110: case 111: case 112: case 113: case 114: case 115:
            case 208: case 209: case 210:
                return new Timestamp[n];
            default: return new Object[n];
        }
    }

    /** The internal type the elements of an array of the JDBC type are handed out as. */
    public static int getElementTypeFor(int sqlType)
    {
        // BIT and BOOLEAN share 9, and FLOAT and DOUBLE share 7. Any JDBC type not listed is
        // handed out as a String (10).
        switch (sqlType)
        {
            case java.sql.Types.BIT: case java.sql.Types.BOOLEAN: return 9;
            case java.sql.Types.TINYINT: return 1;
            case java.sql.Types.SMALLINT: return 3;
            case java.sql.Types.INTEGER: return 4;
            case java.sql.Types.BIGINT: return 5;
            case java.sql.Types.REAL: return 6;
            case java.sql.Types.FLOAT: case java.sql.Types.DOUBLE: return 7;
            case java.sql.Types.NUMERIC: case java.sql.Types.DECIMAL: return 8;
            case java.sql.Types.DATE: return 11;
            case java.sql.Types.TIME: return 12;
            case java.sql.Types.TIMESTAMP: return 13;
            case java.sql.Types.BINARY: case java.sql.Types.VARBINARY: case java.sql.Types.LONGVARBINARY: return 2;
            case java.sql.Types.BLOB: return 19;
            case java.sql.Types.CLOB: case java.sql.Types.NCLOB: return 20;
            case java.sql.Types.ARRAY: return 22;
            case java.sql.Types.STRUCT: return 23;
            default: return 10;
        }
    }

    public static String longToString(long value)
    {
        return Long.toString(value);
    }

    /** Orders two values: numbers by value, bytes unsigned, the rest by their text. */
    public static int compare(BaseData a, BaseData b, ErrorFactory ef) throws SQLException
    {
        // Nulls sort before any value and equal each other. A null against a non-null gives -1;
        // two nulls give 0.
        if (a.isNull() || b.isNull())
            return (a.isNull() ? 0 : 1) - (b.isNull() ? 0 : 1);
        Object p = a.getObject();
        Object q = b.getObject();
        // Numbers compare through BigDecimal.compareTo, so 1 and 1.00 are equal.
        if (p instanceof Number && q instanceof Number)
            return a.getBigDecimal(ef).compareTo(b.getBigDecimal(ef));
        if (p instanceof byte[] && q instanceof byte[])
        {
            byte[] x = (byte[]) p;
            byte[] y = (byte[]) q;
            // Bytes compare unsigned, so 0x80 sorts after 0x7F. Where one array is a prefix of the
            // other, the shorter comes first.
            for (int i = 0; i < x.length && i < y.length; i++)
                if (x[i] != y[i])
                    return (x[i] & 0xff) - (y[i] & 0xff);
            return x.length - y.length;
        }
        // Everything else compares by getString's text, case-sensitive and character by character.
        return a.getString(-1, ef).compareTo(b.getString(-1, ef));
    }

    /** Number text to long: an optional sign and decimal digits. */
    protected static long parseLong(String text) throws NumberFormatException
    {
        // A single leading plus sign is dropped before parsing. Unlike parseDouble, blanks are not
        // allowed.
        return Long.parseLong(text.startsWith("+") ? text.substring(1) : text);
    }

    /** Number text to double, blanks around it allowed. */
    protected static double parseDouble(String text) throws NumberFormatException
    {
        return Double.parseDouble(text.trim());
    }

    /** The nearest double of a decimal (infinite when out of range, which the callers report). */
    protected static double toDouble(BigDecimal value)
    {
        return value.doubleValue();
    }

    /** Writes value as width decimal digits (zero-padded) at pos; returns width. */
    protected static int formatDigits(char[] chars, int pos, int value, int width)
    {
        // Digits are filled from the last one backwards, and digits beyond width are dropped.
        // Example: 7 with width 3 writes "007"; 1234 with width 2 writes "34".
        for (int i = pos + width - 1; i >= pos; i--)
        {
            chars[i] = (char) ('0' + value % 10);
            value /= 10;
        }
        return width;
    }

    /** The string encoded with the converter (else as ISO-8859-1). */
    protected static byte[] stringToBytes(String value, CharsetConverter converter, ErrorFactory ef) throws SQLException
    {
        try
        {
            return (converter != null) ? converter.toBytes(value) : value.getBytes("ISO-8859-1");
        }
        catch (Exception e)
        {
            // Any encoding failure becomes error 6024 with state 22018. Without a factory it is a
            // plain SQLException with state HY000.
            throw (ef != null) ? ef.createException(6024, new String[0], "22018") : new SQLException(e.getMessage(), "HY000");
        }
    }

    /** Little-endian unsigned integer of count bytes at start. */
    private static long readLittleEndian(byte[] data, int start, int count)
    {
        long value = 0;
        // The loop reads from the last byte down, so the first byte ends up lowest. Example: bytes
        // 0x34 0x12 with count 2 give 0x1234.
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
        long divisor = 1;
        // Example: scale 7 and units 123456789 give a divisor of 10^7 and 12 seconds. The
        // remainder 3456789 times 100 gives 345678900 nanoseconds.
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
        out[0] = (int) readLittleEndian(data, start, count) + 1;
    }

    /**
     * A date-time of 8 bytes (days since 1900-01-01, signed, then 1/300 seconds since midnight)
     * or of 4 bytes (days since 1900-01-01, then minutes since midnight), little-endian.
     */
    protected static SqlDateTime bytesToDateTime(byte[] bytes)
    {
        return bytesToDateTimeWithCalendar(null, bytes);
    }

    /** As bytesToDateTime(byte[]), with the fields taken as fields of the calendar's zone. */
    protected static SqlDateTime bytesToDateTimeWithCalendar(Calendar calendar, byte[] bytes)
    {
        long days;
        long millis;
        int nanos;
        if (bytes.length >= 8)
        {
            // The 4-byte day count is read unsigned and then cast to int, which restores its sign.
            // FF FF FF FF is -1, the day before 1900-01-01.
            days = (int) readLittleEndian(bytes, 0, 4);
            long ticks = readLittleEndian(bytes, 4, 4);
            // Ticks are 1/300 second, so times 10/3 gives milliseconds, and the +1 rounds to the
            // nearest one. Example: 300 ticks make 1000 ms, 1 tick makes 3, and 2 ticks (6.67)
            // make 7.
            millis = (ticks * 10 + 1) / 3;
            // Only the milliseconds below a second go into nanos; the whole seconds are added to
            // the calendar below.
            nanos = (int) (millis % 1000) * 1000000;
        }
        else
        {
            // The short form has an unsigned 2-byte day count, so it holds no date before 1900 and
            // no seconds.
            days = readLittleEndian(bytes, 0, 2);
            millis = readLittleEndian(bytes, 2, 2) * 60000;
            nanos = 0;
        }
        // Computed in UTC so that no daylight saving shift moves the fields. The fields read back
        // are then taken as wall-clock values of calendar.
        Calendar work = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        work.clear();
        work.set(1900, 0, 1);
        work.add(Calendar.DAY_OF_MONTH, (int) days);
        // Only whole seconds are added, because nanos already holds the fraction. One day is at
        // most 86,400,000 ms, which fits the int cast.
        work.add(Calendar.MILLISECOND, (int) (millis - millis % 1000));
        return new SqlDateTime(work.get(Calendar.YEAR), work.get(Calendar.MONTH), work.get(Calendar.DAY_OF_MONTH),
            work.get(Calendar.HOUR_OF_DAY), work.get(Calendar.MINUTE), work.get(Calendar.SECOND), nanos, calendar);
    }

    protected static Date bytesToDate(Calendar calendar, byte[] bytes)
    {
        SqlDateTime value = bytesToDateTime(bytes);
        return adjustDate(new Date(value.getLegacyYear(), value.getMonth(), value.getDay()), calendar, false);
    }

    protected static Time bytesToTime(Calendar calendar, byte[] bytes)
    {
        SqlDateTime value = bytesToDateTime(bytes);
        return adjustTime(new Time(value.getHour(), value.getMinute(), value.getSecond()), calendar, false);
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
        // Reads the wall-clock fields in one zone and sets the same fields in the other. Example:
        // with the default zone UTC, a calendar at UTC+2 and toDefault false, 10:00 UTC becomes
        // 10:00 at UTC+2, which is 08:00 UTC. The calendar is cloned, so the caller's one is not
        // changed.
        Calendar from = toDefault ? (Calendar) cal.clone() : Calendar.getInstance();
        Calendar to = toDefault ? Calendar.getInstance() : (Calendar) cal.clone();
        from.setTimeInMillis(millis);
        // clear() drops the fields getInstance filled in, so only the six copied fields and the
        // milliseconds count.
        to.clear();
        to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE),
               from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), from.get(Calendar.SECOND));
        to.set(Calendar.MILLISECOND, from.get(Calendar.MILLISECOND));
        return to.getTimeInMillis();
    }

    // ------------------------------------------------------------------ state

    /** The internal type, whichever of the names the subclass sets. */
    /** The number of columns of the value: one, or for a struct one per attribute. */
    public int getColumnCount()
    {
        return 1;
    }

    public int getType()
    {
        // The first non-zero name wins, in this order. A value whose type is 0 under every name
        // gives 0.
        if (sqlType != 0) return sqlType;
        if (dataType != 0) return dataType;
        if (type != 0) return type;
        return descriptor;
    }

    public boolean isNull() throws SQLException
    {
        // load() runs first, so a value kept as parts reports its null state only after it is
        // built.
        load();
        return isNull;
    }

    /** Builds a value kept as parts before it is read (the subclass' hook). */
    protected void load() throws SQLException
    {
        // valuesValid is set only after both steps succeed, so a failure leaves the parts to be
        // built again on the next read. A deferred value is bound after the parts, and only once.
        if (values != null && !valuesValid)
        {
            loadFromValues();
            bindRow();
            valuesValid = true;
        }
        if (deferred)
        {
            bindValue();
            deferred = false;
        }
    }

    protected void loadFromValues() throws SQLException
    {
    }

    protected void bindValue() throws SQLException
    {
    }

    protected void bindRow() throws SQLException
    {
    }

    /**
     * Whether the streams handed out are wrapped in a limiting stream (subclasses holding a
     * stream keep their own flag); values held in memory hand out fresh streams either way.
     */
    public void setWrapStreams(boolean wrap)
    {
        wrapStreams = wrap;
    }

    /** Back to SQL NULL with nothing kept. */
    public void clear()
    {
        // The type fields stay, so the value keeps its internal type.
        isNull = true;
        values = null;
        valuesValid = false;
        deferred = false;
    }

    public void setBytes(byte[] data, int sqlType) throws SQLException
    {
        if (data == null)
            setNull(sqlType);
        else
            setObject(sqlType, data);
    }

    /** Becomes SQL NULL of the internal type. */
    public abstract void setNull(int type) throws SQLException;

    /** Takes the value (a Java object of the type's class). */
    public abstract void setObject(int type, Object value) throws SQLException;

    /** The value as the Java object of its type; null for SQL NULL. */
    public abstract Object getObject() throws SQLException;

    /** Becomes a copy of the other value (subclasses copy their own fields after this). */
    public void populate(BaseData that) throws SQLException
    {
        // that.isNull() loads the other value first. Pending parts are not carried over, so the
        // copy holds only what the subclass copies afterwards.
        isNull = that.isNull();
        connection = that.connection;
        context = that.context;
        values = null;
        valuesValid = false;
        deferred = false;
    }

    public void copyFrom(BaseData that) throws SQLException
    {
        populate(that);
    }

    // ------------------------------------------------------------------ getters

    protected SQLException cannotConvert(ErrorFactory ef) throws SQLException
    {
        // The given factory is used first, then the connection's. With neither, the error is a
        // plain SQLException with state 22018.
        if (ef == null && connection != null)
            ef = connection.exceptions;
        if (ef == null)
            return new SQLException("Unsupported data conversion", "22018");
        return closeAndWrap(ef);
    }

    /** Releases what the value holds open (subclasses close their streams) and gives the conversion error. */
    protected SQLException closeAndWrap(ErrorFactory ef) throws SQLException
    {
        return ef.createException(6024, new String[0], "22018");
    }

    private Number number(ErrorFactory ef) throws SQLException
    {
        // Booleans count as 1 and 0, and strings are parsed as BigDecimal after trimming. Anything
        // else, SQL NULL included, raises the conversion error.
        Object o = getObject();
        if (o instanceof Number)
            return (Number) o;
        if (o instanceof Boolean)
            return Integer.valueOf(((Boolean) o).booleanValue() ? 1 : 0);
        if (o instanceof String)
        {
            try
            {
                return new BigDecimal(((String) o).trim());
            }
            catch (NumberFormatException e)
            {
                throw cannotConvert(ef);
            }
        }
        throw cannotConvert(ef);
    }

    private long integral(long min, long max, ErrorFactory ef) throws SQLException
    {
        Number n = number(ef);
        BigDecimal d = (n instanceof BigDecimal) ? (BigDecimal) n : new BigDecimal(n.toString());
        // The range is checked on the exact decimal before longValue, so an out-of-range value
        // raises the error instead of wrapping. A fraction is then cut toward zero. Example:
        // getByte of 128 fails, and of -2.7 gives -2.
        if (d.compareTo(BigDecimal.valueOf(min)) < 0 || d.compareTo(BigDecimal.valueOf(max)) > 0)
            throw cannotConvert(ef);
        return d.longValue();
    }

    public String getString(int maxLength, ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        if (o == null)
            return null;
        String s;
        if (o instanceof byte[])
        {
            byte[] b = (byte[]) o;
            // A byte[] shows as two lowercase hex digits per byte: {0x0A, 0xFF} is "0aff".
            StringBuffer h = new StringBuffer(b.length * 2);
            for (int i = 0; i < b.length; i++)
            {
                h.append(Character.forDigit((b[i] >> 4) & 15, 16));
                h.append(Character.forDigit(b[i] & 15, 16));
            }
            s = h.toString();
        }
        else
            s = o.toString();
        // A maxLength of 0 or less means no limit; otherwise the text is cut to maxLength
        // characters.
        return (maxLength > 0 && s.length() > maxLength) ? s.substring(0, maxLength) : s;
    }

    public String getString() throws SQLException
    {
        return getString(-1, (ErrorFactory) null);
    }

    public boolean getBoolean(ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        if (o instanceof Boolean)
            return ((Boolean) o).booleanValue();
        if (o instanceof String)
        {
            // "true" and "false" match in any case and with blanks around them. Any other text
            // must be a number, where non-zero means true.
            String s = ((String) o).trim();
            if (s.equalsIgnoreCase("true"))
                return true;
            if (s.equalsIgnoreCase("false"))
                return false;
        }
        return number(ef).doubleValue() != 0;
    }

    public byte getByte(ErrorFactory ef) throws SQLException
    {
        return (byte) integral(Byte.MIN_VALUE, Byte.MAX_VALUE, ef);
    }

    public short getShort(ErrorFactory ef) throws SQLException
    {
        return (short) integral(Short.MIN_VALUE, Short.MAX_VALUE, ef);
    }

    public int getInt(ErrorFactory ef) throws SQLException
    {
        return (int) integral(Integer.MIN_VALUE, Integer.MAX_VALUE, ef);
    }

    public long getLong(ErrorFactory ef) throws SQLException
    {
        return integral(Long.MIN_VALUE, Long.MAX_VALUE, ef);
    }

    public float getFloat(ErrorFactory ef) throws SQLException
    {
        return number(ef).floatValue();
    }

    public double getDouble(ErrorFactory ef) throws SQLException
    {
        return number(ef).doubleValue();
    }

    public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException
    {
        Number n = number(ef);
        return (n instanceof BigDecimal) ? (BigDecimal) n : new BigDecimal(n.toString());
    }

    /** The value as a fixed-point number (an unscaled long and a scale). */
    public FixedDecimal getNumber(ErrorFactory ef) throws SQLException
    {
        BigDecimal d = getBigDecimal(ef);
        if (d == null)
            return null;
        try
        {
            // This works only if the unscaled value fits a long. Example: 12.345 is 12345 with
            // scale 3.
            return new FixedDecimal(d.unscaledValue().longValueExact(), d.scale());
        }
        catch (ArithmeticException e)
        {
            throw cannotConvert(ef);
        }
    }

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
                // Strings are encoded with the converter, or else as ISO-8859-1. The cut below
                // counts bytes, not characters.
                b = (converter != null) ? converter.toBytes((String) o) : ((String) o).getBytes("ISO-8859-1");
            }
            catch (Exception e)
            {
                throw cannotConvert(ef);
            }
        }
        else
            throw cannotConvert(ef);
        if (maxLength > 0 && b.length > maxLength)
        {
            byte[] cut = new byte[maxLength];
            System.arraycopy(b, 0, cut, 0, maxLength);
            b = cut;
        }
        return b;
    }

    /** The date and time of the value, in the calendar's time zone if given. */
    public SqlDateTime getTimestamp(int maxLength, Calendar cal, ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        Timestamp t;
        // Without a calendar, a SqlDateTime is returned as the same object.
        if (o instanceof SqlDateTime && cal == null)
            return (SqlDateTime) o;
        if (o instanceof SqlDateTime)
            t = ((SqlDateTime) o).toTimestamp();
        else if (o instanceof Timestamp)
            t = (Timestamp) o;
        else if (o instanceof java.util.Date)
            t = new Timestamp(((java.util.Date) o).getTime());
        else if (o instanceof String)
        {
            try
            {
                // The text must be in Timestamp.valueOf form, yyyy-[m]m-[d]d hh:mm:ss[.f...].
                t = Timestamp.valueOf(((String) o).trim());
            }
            catch (IllegalArgumentException e)
            {
                throw cannotConvert(ef);
            }
        }
        else
            throw cannotConvert(ef);
        SqlDateTime v = new SqlDateTime(t, null);
        // With a calendar, the same fields are kept and taken as fields of the calendar's zone.
        return cal == null ? v : new SqlDateTime(v.getYear(), v.getMonth(), v.getDay(), v.getHour(),
            v.getMinute(), v.getSecond(), v.getNanos(), cal);
    }

    public SqlDateTime getTimestamp(int maxLength, ErrorFactory ef) throws SQLException
    {
        return getTimestamp(maxLength, null, ef);
    }

    public Date getDate(int maxLength, Calendar cal, ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        if (o instanceof Date)
            return adjustDate((Date) o, cal, false);
        // Text of exactly 10 characters after trimming is read as a date. Any other value goes
        // through getTimestamp and keeps the first 10 characters of its text.
        if (o instanceof String && ((String) o).trim().length() == 10)
        {
            try
            {
                return adjustDate(Date.valueOf(((String) o).trim()), cal, false);
            }
            catch (IllegalArgumentException e)
            {
                throw cannotConvert(ef);
            }
        }
        return adjustDate(Date.valueOf(getTimestamp(maxLength, ef).toString().substring(0, 10)), cal, false);
    }

    public Date getDate(int maxLength, ErrorFactory ef) throws SQLException
    {
        return getDate(maxLength, null, ef);
    }

    public Time getTime(int maxLength, Calendar cal, ErrorFactory ef) throws SQLException
    {
        Object o = getObject();
        if (o instanceof Time)
            return adjustTime((Time) o, cal, false);
        // Takes the hh:mm:ss that follows a yyyy-mm-dd and a blank in the timestamp's text.
        return adjustTime(Time.valueOf(getTimestamp(maxLength, ef).toString().substring(11, 19)), cal, false);
    }

    public Time getTime(int maxLength, ErrorFactory ef) throws SQLException
    {
        return getTime(maxLength, null, ef);
    }

    public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return new ByteArrayInputStream(getBytes(maxLength, (CharsetConverter) null, ef));
    }

    /** The binary stream; cacheable says whether the caller may keep it (the base value is in memory). */
    public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorFactory ef, boolean cacheable) throws SQLException
    {
        // cacheable is ignored here; each call makes a new stream over the value's bytes.
        return getBinaryStream(maxLength, conn, ef);
    }

    /** The bytes as held, without conversion or limit. */
    public byte[] getRawBytes() throws SQLException
    {
        return getBytes(-1, (CharsetConverter) null, (ErrorFactory) null);
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        String s = getString(maxLength, ef);
        // Characters outside ASCII become '?' in the stream.
        return new ByteArrayInputStream(s.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return new StringReader(getString(maxLength, ef));
    }

    /**
     * The value as the Java object of the internal type given (the application's view of an
     * element or column), cut to maxLength; targetType is the JDBC type asked for (-9999 none).
     */
    public Object convertTo(int objectType, int maxLength, int targetType, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        // Codes with no case, 10 among them, come back as the String. Codes 22 and 23 return
        // getObject unchanged, and targetType is not used here.
        switch (objectType)
        {
            case 1: return Byte.valueOf(getByte(ef));
            case 2: return getBytes(maxLength, (CharsetConverter) null, ef);
            case 3: return Short.valueOf(getShort(ef));
            case 4: return Integer.valueOf(getInt(ef));
            case 5: return Long.valueOf(getLong(ef));
            case 6: return Float.valueOf(getFloat(ef));
            case 7: return Double.valueOf(getDouble(ef));
            case 8: case 21: return getBigDecimal(ef);
            case 9: return Boolean.valueOf(getBoolean(ef));
            case 11: case 108: case 207: return getDate(maxLength, ef);
            case 12: return getTime(maxLength, ef);
            case 13: case 102: case 103: case 109: case 110: case 111: case 112: case 113: case 114: case 115:
            case 208: case 209: case 210:
                return getTimestamp(maxLength, ef).toTimestamp();
            case 14: return getBinaryStream(maxLength, conn, ef);
            case 17: return getAsciiStream(maxLength, conn, ef);
            case 18: return getCharacterStream(maxLength, conn, ef);
            case 19: return getBlob(conn, ef);
            case 20: return getClob(conn, ef);
            case 22: case 23: return getObject();
            default: return getString(maxLength, ef);
        }
    }

    public Blob getBlob(BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        // Builds a new blob value (19) from the stream and hands out its Blob.
        return create(19, getBinaryStream(-1, conn, ef), conn).getBlob(conn, ef);
    }

    public Clob getClob(BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        return create(20, getCharacterStream(-1, conn, ef), conn).getClob(conn, ef);
    }
}
