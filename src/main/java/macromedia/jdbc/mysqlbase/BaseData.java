package macromedia.jdbc.mysqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.ErrorCodeException;

/**
 * One column or parameter value. The type code is the driver's data code (1 tinyint, 2 binary,
 * 3 smallint, 4 int, 5 bigint, 6 real, 7 double, 8 decimal, 9 bit, 10 char, 11 date, 12 time,
 * 13 timestamp, 19 blob, 20 clob ...; AbstractConnection.mapTypeCode gives the JDBC type), or
 * the code of one of the special holders (101 and up). A value can be handed over as arguments
 * (parameters) that the subclass turns into its value in fromParameters.
 *
 * The getters a subclass does not override are conversions it does not support.
 */
public abstract class BaseData
{
    private static String footprint = "$Revision: #1 $";

    public static final BigDecimal BYTE_MAX = BigDecimal.valueOf(Byte.MAX_VALUE);
    public static final BigDecimal BYTE_MIN = BigDecimal.valueOf(Byte.MIN_VALUE);
    public static final BigDecimal SHORT_MAX = BigDecimal.valueOf(Short.MAX_VALUE);
    public static final BigDecimal SHORT_MIN = BigDecimal.valueOf(Short.MIN_VALUE);
    public static final BigDecimal INT_MAX = BigDecimal.valueOf(Integer.MAX_VALUE);
    public static final BigDecimal INT_MIN = BigDecimal.valueOf(Integer.MIN_VALUE);
    public static final BigDecimal LONG_MAX = BigDecimal.valueOf(Long.MAX_VALUE);
    public static final BigDecimal LONG_MIN = BigDecimal.valueOf(Long.MIN_VALUE);

    /** The data code of the value. */
    public int type;

    /**
     * A new holder reads as null until a value is set.
     */
    public boolean isNull = true;

    /** The connection the value belongs to; null for values of the driver's own rows. */
    public BaseConnection connection;

    /** Arguments handed over but not yet turned into the value (see fromParameters). */
    protected boolean hasParameters;
    protected Object[] parameters;

    // ------------------------------------------------------------------ creation

    /**
     * An empty (null) holder for values of the data code.
     */
    public static BaseData createOfType(int type, BaseConnection connection) throws SQLException
    {
        BaseData data;
        switch (type)
        {
        case 1: data = new ByteData(); break;
        case 2: data = new BinaryData(); break;
        case 3: data = new ShortData(); break;
        case 4: data = new IntegerData(); break;
        case 5: data = new LongData(); break;
        case 6: data = new FloatData(); break;
        case 7: data = new DoubleData(); break;
        case 8: data = new DecimalData(); break;
        case 9: data = new BooleanData(); break;
        case 10: data = new CharData(); break;
        case 11: data = new DateData(); break;
        case 12: data = new TimeData(); break;
        case 13: data = new DateTimeValueData(); break;
        case 14: data = new StreamLobData(); break;
        case 15: data = new BinaryStreamData(); break;
        case 16: data = new StreamData(); break;
        case 17: data = new StreamBaseData(); break;
        case 18: data = new CharacterData(); break;
        case 19: data = new BlobData(); break;
        case 20: data = new ClobData(); break;
        case 21: data = new NumericData(); break;
        case 101: data = new UuidData(); break;
        case 102: data = new TdsDateTimeData(); break;
        case 103: data = new BinaryDateBaseData(); break;
        case 108: data = new PackedDateTimeData(); break;
        case 109: data = new PackedTimestampData(); break;
        case 111: data = new TimestampData(); break;
        case 112: data = new BinaryDateData(); break;
        case 113: data = new ScaledTimeData(); break;
        case 114: data = new ScaledDateTimeData(); break;
        case 115: data = new TimestampBaseData(); break;
        case 116: data = new TimestampBytesData(); break;
        case 201: data = new DateStringData(); break;
        case 202: data = new TimeStringData(); break;
        case 208: data = new StringDateTimeData(); break;
        case 209: data = new StringData(); break;
        case 210: data = new TextData(); break;
        default:
            throw new SQLException("No value holder for data code " + type + ".", "HY000");
        }
        data.connection = connection;
        return data;
    }

    /**
     * A holder of the data code holding the value (a null value gives a null of that type).
     */
    public static BaseData create(int type, Object value, BaseConnection connection) throws SQLException
    {
        BaseData data = createOfType(type, connection);
        // A null value gives a cleared holder whose type is left as the holder already had it.
        if (value == null)
            data.setNull(data.type);
        else
            data.setObject(data.type, value);
        return data;
    }

    /**
     * A holder whose type follows the class of the value.
     */
    public static BaseData createFromObject(Object value, BaseConnection connection) throws SQLException
    {
        return create(typeOf(value), value, connection);
    }

    /**
     * The data code of a Java value as setObject takes it.
     */
    public static int typeOf(Object value)
    {
        if (value instanceof Byte) return 1;
        if (value instanceof byte[]) return 2;
        if (value instanceof Short) return 3;
        if (value instanceof Integer) return 4;
        if (value instanceof Long) return 5;
        if (value instanceof Float) return 6;
        if (value instanceof Double) return 7;
        if (value instanceof BigDecimal) return 8;
        if (value instanceof Boolean) return 9;
        if (value instanceof Date) return 11;
        if (value instanceof Time) return 12;
        // java.sql.Date, Time and Timestamp are siblings under java.util.Date, so the order of
        // these checks does not matter. Anything not listed, String included, maps to 10 (char).
        if (value instanceof Timestamp || value instanceof DateTimeValue) return 13;
        if (value instanceof InputStream) return 15;
        if (value instanceof Reader) return 18;
        if (value instanceof Blob) return 19;
        if (value instanceof Clob) return 20;
        return 10;
    }

    /** The java.sql.Types code values of a column of sqlType compare as (RowCache). */
    public static int toJdbcType(int sqlType)
    {
        switch (sqlType)
        {
            case java.sql.Types.CHAR: case java.sql.Types.VARCHAR: case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.NCHAR: case java.sql.Types.NVARCHAR: case java.sql.Types.LONGNVARCHAR:
            case java.sql.Types.CLOB:
                // Types of one family map to one code, so values of different types in that family
                // compare the same way in compare.
                return java.sql.Types.VARCHAR;
            case java.sql.Types.BINARY: case java.sql.Types.VARBINARY: case java.sql.Types.LONGVARBINARY:
            case java.sql.Types.BLOB:
                return java.sql.Types.VARBINARY;
            case java.sql.Types.BIT: case java.sql.Types.BOOLEAN: case java.sql.Types.TINYINT:
            case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER: case java.sql.Types.BIGINT:
            case java.sql.Types.REAL: case java.sql.Types.FLOAT: case java.sql.Types.DOUBLE:
            case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC:
                return java.sql.Types.NUMERIC;
            default:
                return sqlType;
        }
    }

    /**
     * Orders two values of a column (nulls first) as compareType (toJdbcType) says: text by its
     * characters, bytes unsigned, numbers by value, dates and times by their instant. The flag
     * RowCache passes (the connection's useSsl) bears on no order the code shows: it is not read.
     */
    public static int compare(BaseData a, BaseData b, int compareType, boolean flag, ErrorFactory errorFactory) throws SQLException
    {
        // Nulls sort first: a null against a value gives 0 - 1 = -1, and two nulls are equal.
        if (a.isNull() || b.isNull())
            return (a.isNull() ? 0 : 1) - (b.isNull() ? 0 : 1);
        switch (compareType)
        {
            case java.sql.Types.NUMERIC:
                // compareTo ignores scale, so 1.0 and 1.00 are equal here, unlike with equals.
                return a.getBigDecimal(errorFactory).compareTo(b.getBigDecimal(errorFactory));
            case java.sql.Types.VARBINARY:
                byte[] p = a.getBytes(-1, errorFactory), q = b.getBytes(-1, errorFactory);
                for (int i = 0; i < Math.min(p.length, q.length); i++)
                    if (p[i] != q[i])
                        return (p[i] & 0xff) - (q[i] & 0xff);
                return p.length - q.length;
            case java.sql.Types.DATE: case java.sql.Types.TIME: case java.sql.Types.TIMESTAMP:
                // Both values' objects must be java.util.Date instances (Date, Time or Timestamp).
                // Any other object fails the cast.
                return Long.compare(((java.util.Date) a.getObject()).getTime(), ((java.util.Date) b.getObject()).getTime());
            default:
                return a.getString(-1, errorFactory).compareTo(b.getString(-1, errorFactory));
        }
    }

    /** The text of a long; small values come from the shared strings. */
    public static String longToString(long value)
    {
        // Values inside either table reuse a shared string. All others are built by Long.toString.
        if (value >= 0 && value < SmallStringCache.nonNegative.length)
            return SmallStringCache.nonNegative[(int) value];
        if (value < 0 && -value < SmallStringCache.negative.length)
            return SmallStringCache.negative[(int) -value];
        return Long.toString(value);
    }

    // ------------------------------------------------------------------ state

    public int getType()
    {
        return type;
    }

    public boolean isNull()
    {
        return isNull;
    }

    /** Sets the value to null of its own type. */
    public void clear()
    {
        // The type is left unchanged, so the null keeps the holder's type.
        isNull = true;
        hasParameters = false;
        parameters = null;
    }

    /**
     * Copies the state common to all values; the subclass copies its value after this.
     */
    public void populate(BaseData source) throws SQLException
    {
        // Pending arguments of the source are turned into its value first. Otherwise isNull would
        // be copied from before fromParameters ran, and the arguments would be lost because they
        // are not copied.
        if (source.hasParameters)
            source.loadParameters();
        isNull = source.isNull;
        type = source.type;
        hasParameters = false;
        parameters = null;
        // A holder that already has a connection keeps it.
        if (connection == null)
            connection = source.connection;
    }

    /**
     * Hands the value over as arguments; the subclass reads them in fromParameters.
     */
    public void setParameters(Object[] args) throws SQLException
    {
        parameters = args;
        hasParameters = true;
        // Arguments are read right away, so hasParameters is true only while fromParameters runs
        // or after it has failed.
        loadParameters();
    }

    /** Turns pending arguments into the value. */
    protected final void loadParameters() throws SQLException
    {
        // The flags are cleared only after fromParameters returns. If it throws, the arguments
        // stay pending and the next load tries them again.
        if (hasParameters)
        {
            fromParameters();
            hasParameters = false;
            parameters = null;
        }
    }

    /** Reads the value from parameters; subclasses that take arguments override it. */
    protected void fromParameters() throws SQLException
    {
    }

    /**
     * The error of a conversion that failed or is not supported; subclasses release what they
     * hold first.
     */
    protected SQLException closeOnError(ErrorFactory errorFactory) throws SQLException
    {
        // The error is returned rather than thrown, so callers write "throw closeOnError(...)".
        // This is what lets each default getter below end in a throw.
        return errorFactory.createException(6024);
    }

    /**
     * Whether stream reads hand out wrapped streams of the value; values that hold no stream
     * have nothing to switch.
     */
    public void setStreamEnabled(boolean enabled)
    {
    }

    // ------------------------------------------------------------------ setters

    public void setNull(int type) throws SQLException
    {
        // The type is set before clear(), which keeps it, so the holder becomes a null of the new
        // type.
        this.type = type;
        clear();
    }

    public abstract void setObject(int type, Object value) throws SQLException;

    public void setObject(Object value) throws SQLException
    {
        setObject(type, value);
    }

    public void setValue(boolean value) throws SQLException { setObject(type, Boolean.valueOf(value)); }
    public void setValue(byte value) throws SQLException { setObject(type, Byte.valueOf(value)); }
    public void setValue(short value) throws SQLException { setObject(type, Short.valueOf(value)); }
    public void setValue(int value) throws SQLException { setObject(type, Integer.valueOf(value)); }
    public void setValue(long value) throws SQLException { setObject(type, Long.valueOf(value)); }
    public void setValue(float value) throws SQLException { setObject(type, Float.valueOf(value)); }
    public void setValue(double value) throws SQLException { setObject(type, Double.valueOf(value)); }

    // ------------------------------------------------------------------ getters

    public abstract Object getObject() throws SQLException;

    /** The text of the value's object; null for null. */
    public String getString() throws SQLException
    {
        Object value = getObject();
        return (value == null) ? null : value.toString();
    }

    /** The bytes of a binary value; null for null. */
    public byte[] getBytes() throws SQLException
    {
        Object value = getObject();
        // A value that is not a byte array fails here instead of being converted.
        if (value == null || value instanceof byte[])
            return (byte[]) value;
        throw new SQLException("The value is not binary.", "HY000");
    }

    /** The value's own objects without conversion (no error factory at hand). */
    public Date getDate() throws SQLException
    {
        throw unsupported("getDate");
    }

    public Blob getBlob() throws SQLException
    {
        throw unsupported("getBlob");
    }

    public Clob getClobValue() throws SQLException
    {
        throw unsupported("getClob");
    }

    /** The value as a user-defined type of the map (ColumnValue.getSqlValue): MySQL has none. */
    public SqlValue getSqlValue(int row, SqlTypeMap typeMap) throws SQLException
    {
        throw unsupported("getSqlValue");
    }

    public InputStream getInputStream() throws SQLException
    {
        throw unsupported("getInputStream");
    }

    public Reader getReader() throws SQLException
    {
        throw unsupported("getReader");
    }

    private SQLException unsupported(String method)
    {
        return new SQLException("Unsupported conversion: " + method + " of data code " + type + ".", "HY000");
    }

    public macromedia.mysqlutil.FixedDecimal getNumericValue(ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public boolean getBoolean(ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public byte getByte(ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public short getShort(ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public int getInt(ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public long getLong(ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public float getFloat(ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public double getDouble(ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public BigDecimal getBigDecimal(ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    /** The text, cut to maxChars characters unless that is -1. */
    public String getString(int maxChars, ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    /** The bytes of the value, at most maxBytes unless that is -1. */
    public byte[] getBytes(int maxBytes, ErrorFactory errorFactory) throws SQLException
    {
        return getBytes(maxBytes, null, errorFactory);
    }

    public byte[] getBytes(int maxBytes, CharsetCodec codec, ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public Date getDate(int maxChars, ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public Date getDateWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory) throws SQLException
    {
        return adjustToCalendar(getDate(maxChars, errorFactory), calendar, false);
    }

    public Time getTime(int maxChars, ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public Time getTimeWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory) throws SQLException
    {
        return adjustToCalendar(getTime(maxChars, errorFactory), calendar, false);
    }

    public DateTimeValue getDateTime(int maxChars, ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public DateTimeValue getDateTimeWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory) throws SQLException
    {
        DateTimeValue value = getDateTime(maxChars, errorFactory);
        // A null date-time is passed on without going through the calendar.
        return (value == null) ? null : DateTimeValue.convertToCalendar(value, calendar);
    }

    public InputStream getAsciiStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
        return getAsciiStream(maxBytes, connection, errorFactory, false);
    }

    public InputStream getAsciiStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory, boolean updatable) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public InputStream getBinaryStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
        return getBinaryStream(maxBytes, connection, errorFactory, false);
    }

    public InputStream getBinaryStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory, boolean updatable) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    /** A stream of the value's bytes that stays valid after the value moves on. */
    public InputStream getStreamCopy(int maxBytes, BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
        return getStreamCopy(maxBytes, connection, errorFactory, false);
    }

    public InputStream getStreamCopy(int maxBytes, BaseConnection connection, ErrorFactory errorFactory, boolean updatable) throws SQLException
    {
        return getBinaryStream(maxBytes, connection, errorFactory, updatable);
    }

    public InputStream getUnicodeStream(int maxBytes, BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public Reader getCharacterStream(int maxChars, BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
        return getCharacterStream(maxChars, connection, errorFactory, false);
    }

    public Reader getCharacterStream(int maxChars, BaseConnection connection, ErrorFactory errorFactory, boolean updatable) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public Blob getBlob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    public Clob getClob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
        throw closeOnError(errorFactory);
    }

    /**
     * The value as the Java object of a data code (TypeMapper.fromSqlType of the JDBC type),
     * strings and bytes cut to maxLength unless that is -1; precision is the column's.
     */
    public Object getObjectWithType(int type, int maxLength, int precision, BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
        // Null comes back as null for every data code, before any getter that might refuse the
        // conversion.
        if (isNull)
            return null;
        switch (type)
        {
        case 1:
            return Byte.valueOf(getByte(errorFactory));
        case 2:
            return getBytes(maxLength, errorFactory);
        case 3:
            return Short.valueOf(getShort(errorFactory));
        case 4:
            return Integer.valueOf(getInt(errorFactory));
        case 5:
            return Long.valueOf(getLong(errorFactory));
        case 6:
            return Float.valueOf(getFloat(errorFactory));
        case 7:
            return Double.valueOf(getDouble(errorFactory));
        case 8:
            return getBigDecimal(errorFactory);
        case 9:
            return Boolean.valueOf(getBoolean(errorFactory));
        case 10:
            return getString(maxLength, errorFactory);
        case 11:
            return getDate(maxLength, errorFactory);
        case 12:
            return getTime(maxLength, errorFactory);
        case 13:
        {
            DateTimeValue value = getDateTime(maxLength, errorFactory);
            if (value == null)
                return null;
            // setNanos replaces the whole fraction of the second, so the millis' fraction is
            // overwritten. Example: nanos 123456789 give .123456789 whatever the millis held.
            Timestamp timestamp = new Timestamp(value.getTimeMillis());
            timestamp.setNanos(value.getNanos());
            return timestamp;
        }
        case 19:
            return getBlob(connection, errorFactory);
        case 20:
            return getClob(connection, errorFactory);
        default:
            return getObject();
        }
    }

    // ------------------------------------------------------------------ helpers of the subclasses

    /** The bytes of a string in the codec's charset. */
    protected static byte[] encodeString(String s, CharsetCodec codec, ErrorFactory errorFactory) throws SQLException
    {
        try
        {
            return codec.encodeString(s);
        }
        catch (ErrorCodeException e)
        {
            throw errorFactory.translateException(e);
        }
    }

    /** A long from text with surrounding blanks and a leading '+'. */
    protected static long parseLongValue(String s) throws SQLException
    {
        String text = s.trim();
        if (text.startsWith("+"))
            text = text.substring(1);
        try
        {
            return Long.parseLong(text);
        }
        catch (NumberFormatException e)
        {
            // "12.0" or "1E3": the whole part of the decimal value.
            return new BigDecimal(text).longValue();
        }
    }

    protected static double parseDoubleValue(String s) throws SQLException
    {
        return Double.parseDouble(s.trim());
    }

    protected static double toDouble(BigDecimal value)
    {
        return value.doubleValue();
    }

    /** The text of a double in the buffer's working space. */
    protected static String formatDouble(double value, char[] buffer)
    {
        String text = Double.toString(value);
        // The ".0" is stripped so 3.0 prints as "3". "1.0E10" does not end in ".0" and is kept as
        // it is. The buffer must hold the whole text, which can be up to 24 characters for a
        // double.
        if (text.endsWith(".0"))
            text = text.substring(0, text.length() - 2);
        text.getChars(0, text.length(), buffer, 0);
        return new String(buffer, 0, text.length());
    }

    /**
     * Writes value with at least digits digits (leading zeros) at index; returns the count
     * written.
     */
    protected static int writeDigits(char[] buffer, int index, int value, int digits)
    {
        String text = Integer.toString(value);
        int written = 0;
        // Pads only and never cuts: 7 with 2 digits writes "07" and returns 2, while 123 with 2
        // digits writes "123" and returns 3.
        for (int i = text.length(); i < digits; i++)
            buffer[index + written++] = '0';
        text.getChars(0, text.length(), buffer, index + written);
        return written + text.length();
    }

    /**
     * Moves a date between the default time zone and the calendar's: with toCalendar false the
     * fields of the date are taken as a date of the calendar's zone (a value read with a
     * calendar); with true the date's instant is given the fields it has in the calendar's zone.
     */
    protected static Date adjustToCalendar(Date date, Calendar calendar, boolean toCalendar)
    {
        // Without a calendar, or for a null value, the value is returned unchanged.
        if (date == null || calendar == null)
            return date;
        return new Date(shift(date.getTime(), calendar, toCalendar));
    }

    protected static Time adjustToCalendar(Time time, Calendar calendar, boolean toCalendar)
    {
        if (time == null || calendar == null)
            return time;
        return new Time(shift(time.getTime(), calendar, toCalendar));
    }

    private static long shift(long millis, Calendar calendar, boolean toCalendar)
    {
        Calendar local = Calendar.getInstance();
        // The calendar is cloned so the caller's calendar keeps its own time. The default-zone
        // calendar and the clone swap roles with toCalendar.
        Calendar zoned = (Calendar) calendar.clone();
        Calendar src = toCalendar ? zoned : local;
        Calendar dst = toCalendar ? local : zoned;
        src.setTimeInMillis(millis);
        // clear() drops every field the calendar still holds, so only the fields copied below
        // decide the instant. The era is copied so years before year 1 keep their sign.
        dst.clear();
        dst.set(Calendar.ERA, src.get(Calendar.ERA));
        dst.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH), src.get(Calendar.DAY_OF_MONTH),
                src.get(Calendar.HOUR_OF_DAY), src.get(Calendar.MINUTE), src.get(Calendar.SECOND));
        // The six-field set leaves out milliseconds, so they are copied on their own. Example with
        // toCalendar false, default zone UTC and a calendar at UTC+2: 1970-01-02 00:00 read in UTC
        // becomes 1970-01-02 00:00 in UTC+2, two hours earlier in millis.
        dst.set(Calendar.MILLISECOND, src.get(Calendar.MILLISECOND));
        return dst.getTimeInMillis();
    }

    // ------------------------------------------------------------------ binary dates

    /** Little-endian unsigned integer of count bytes at start. */
    private static long readLittleEndian(byte[] data, int start, int count)
    {
        long value = 0;
        // Goes from the last byte down, so the first byte ends up lowest: 34 12 gives 0x1234.
        // Below 8 bytes the result is never negative.
        for (int i = count - 1; i >= 0; i--)
            value = (value << 8) | (data[start + i] & 0xFF);
        return value;
    }

    /**
     * A time of day held as a count of 10^-scale seconds since midnight in count bytes
     * (little-endian) at start: out[1] gets the seconds, out[2] the nanoseconds.
     */
    protected static void readTimeFields(int start, int count, int[] out, int scale, byte[] data)
    {
        // Example with scale 3: 45296789 units give 45296 seconds (12:34:56) and 789 * 10^6 =
        // 789000000 nanoseconds. With scale 0 the divisor is 1 and out[2] is 0.
        long units = readLittleEndian(data, start, count);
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
    protected static void readDateField(int start, int count, int[] out, byte[] data)
    {
        // A count of 0 gives day 1, 0001-01-01. A count of 365 gives day 366 of January, which a
        // lenient calendar resolves to 0002-01-01.
        out[0] = (int) readLittleEndian(data, start, count) + 1;
    }

    /**
     * A date-time of 8 bytes (days since 1900-01-01, signed, then 1/300 seconds since midnight)
     * or of 4 bytes (days since 1900-01-01, then minutes since midnight), little-endian.
     */
    protected static DateTimeValue toDateTime(byte[] bytes) throws SQLException
    {
        return toDateTime(null, bytes);
    }

    /** As toDateTime(byte[]), with the fields taken as fields of the calendar's zone. */
    protected static DateTimeValue toDateTime(Calendar calendar, byte[] bytes) throws SQLException
    {
        long days;
        long millis;
        int nanos;
        if (bytes.length >= 8)
        {
            // The cast to int makes the 4-byte day count signed, so FF FF FF FF is -1 and lands on
            // 1899-12-31. The 2-byte count below is unsigned.
            days = (int) readLittleEndian(bytes, 0, 4);
            long ticks = readLittleEndian(bytes, 4, 4);
            // Rounds 1/300-second ticks to the nearest millisecond: 1 tick gives (10 + 1) / 3 = 3
            // ms, 2 ticks give 21 / 3 = 7 ms, 300 ticks give 3001 / 3 = 1000 ms. The nanos keep
            // only the millisecond part of the second.
            millis = (ticks * 10 + 1) / 3;
            nanos = (int) (millis % 1000) * 1000000;
        }
        else
        {
            days = readLittleEndian(bytes, 0, 2);
            millis = readLittleEndian(bytes, 2, 2) * 60000;
            nanos = 0;
        }
        // The fields are worked out in UTC, so no daylight-saving gap or overlap can move the
        // hour. Lenient adds carry over: a millis total of a whole day moves on to the next date.
        Calendar work = new java.util.GregorianCalendar(TimeZone.getTimeZone("UTC"));
        work.clear();
        // After clear() the time fields are zero, so this is midnight. Months count from 0, so 0
        // is January.
        work.set(1900, 0, 1);
        work.add(Calendar.DAY_OF_MONTH, (int) days);
        work.add(Calendar.MILLISECOND, (int) millis);
        DateTimeValue value = new DateTimeValue(work.get(Calendar.YEAR), work.get(Calendar.MONTH), work.get(Calendar.DAY_OF_MONTH),
            work.get(Calendar.HOUR_OF_DAY), work.get(Calendar.MINUTE), work.get(Calendar.SECOND), nanos, null);
        return (calendar == null) ? value : DateTimeValue.convertToCalendar(value, calendar);
    }

    protected static Date toDate(Calendar calendar, byte[] bytes) throws SQLException
    {
        DateTimeValue value = toDateTime(calendar, bytes);
        // Subtracting the time of day that the instant has in the default zone leaves that zone's
        // midnight, as java.sql.Date values are expected to hold.
        return new Date(value.getTimeMillis() - millisOfDay(value));
    }

    protected static Time toTime(Calendar calendar, byte[] bytes) throws SQLException
    {
        // The bytes are read without the calendar here. The calendar is applied after the date
        // part has been dropped, through adjustToCalendar.
        DateTimeValue value = toDateTime(bytes);
        // This constructor puts the time of day on 1970-01-01 in the default zone.
        Time time = new Time(value.getHour(), value.getMinute(), value.getSecond());
        return adjustToCalendar(time, calendar, false);
    }

    private static long millisOfDay(DateTimeValue value)
    {
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(value.getTimeMillis());
        return ((local.get(Calendar.HOUR_OF_DAY) * 60L + local.get(Calendar.MINUTE)) * 60L + local.get(Calendar.SECOND)) * 1000L
            + local.get(Calendar.MILLISECOND);
    }
}
