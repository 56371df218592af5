package macromedia.jdbc.sqlserverbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import macromedia.sqlserverutil.CharacterConverter;
import macromedia.sqlserverutil.CodecException;

/**
 * The base of every value holder. A holder keeps one value of one type code; a subclass per type
 * code keeps the value in its own form and converts it on request.
 * <p>
 * A value is either set directly (setObject and the typed setters) or handed over as raw values
 * (setRawValues), which the subclass turns into its own form in extractValue. Getters a subclass
 * does not override fail with 6024 (the value can not be converted to the requested type).
 * <p>
 * Type codes: 1 tinyint, 2 binary, 3 smallint, 4 int, 5 bigint, 6 real, 7 double, 8 numeric,
 * 9 bit, 10 char, 11 date, 12 time, 13 timestamp, 14-18 streams, 19 blob, 20 clob, 21 xml,
 * 22 array, 23 struct; codes above 100 are encodings the server sends.
 */
public abstract class BaseData {

    private static String footprint = "$Revision: #1 $";

    /** Bounds used when a wider value is narrowed. */
    public static final BigDecimal BYTE_MIN = BigDecimal.valueOf(Byte.MIN_VALUE);
    public static final BigDecimal BYTE_MAX = BigDecimal.valueOf(Byte.MAX_VALUE);
    public static final BigDecimal SHORT_MIN = BigDecimal.valueOf(Short.MIN_VALUE);
    public static final BigDecimal SHORT_MAX = BigDecimal.valueOf(Short.MAX_VALUE);
    public static final BigDecimal INT_MIN = BigDecimal.valueOf(Integer.MIN_VALUE);
    public static final BigDecimal INT_MAX = BigDecimal.valueOf(Integer.MAX_VALUE);
    public static final BigDecimal LONG_MIN = BigDecimal.valueOf(Long.MIN_VALUE);
    public static final BigDecimal LONG_MAX = BigDecimal.valueOf(Long.MAX_VALUE);

    /** The type code of the value held. */
    public int jdbcType;

    /** True while the holder holds SQL NULL. */
    public boolean isNull = true;

    /** Raw values waiting for extractValue. */
    protected Object[] rawValues;

    /** True while rawValues still have to be extracted. */
    protected boolean extractPending;

    /** The connection the holder belongs to (null for a standalone value). */
    protected BaseConnection connection;

    protected BaseData() {
    }

    /**
     * Creates the holder for a type code.
     */
    public static BaseData create(int type, BaseConnection connection) throws SQLException {
        BaseData data;
        switch (type) {
        case 1: data = new ByteData(); break;
        case 2: data = new BinaryData(); break;
        case 3: case 4: case 5: case 6: case 7: case 10: case 11: case 13: case 18: case 21:
            data = new ObjectData(type); break;
        case 8: data = new DecimalValue(); break;
        case 9: data = new BooleanData(); break;
        case 12: data = new SqlTimeData(); break;
        case 14: data = new BinaryStreamData(); break;
        case 15: data = new StreamValue(); break;
        case 17: data = new StreamStringData(); break;
        case 19: data = new BlobData(); break;
        case 20: data = new ClobData(); break;
        case 102: data = new BytesValue(); break;
        case 103: data = new BinaryTimestampData(); break;
        case 108: data = new BaseDataBytes(); break;
        case 109: data = new BaseDataBytesSized(); break;
        case 110: data = new DateTimeMixedData(); break;
        case 111: data = new DateTimeBytesData(); break;
        case 112: data = new BinaryValue(); break;
        case 113: data = new TimeData(); break;
        case 114: data = new DateTime2Data(); break;
        case 116: data = new BinaryDateTimeData(); break;
        case 117: data = new ScaledBinaryDateTimeData(); break;
        case 202: data = new StringTimeData(); break;
        case 207: data = new DateStringValue(); break;
        case 208: data = new TimeTextData(); break;
        case 209: data = new DateTime2TextData(); break;
        default:
            if (connection != null && connection.errorFactory != null)
                throw connection.errorFactory.createError(6024);
            throw new SQLException("Unknown data type " + type, "HY000");
        }
        data.connection = connection;
        return data;
    }

    /**
     * Creates the holder for a type code and gives it a value.
     */
    public static BaseData createData(int type, Object value, BaseConnection connection) throws SQLException {
        BaseData data = create(type, connection);
        data.setObject(type, value);
        return data;
    }

    /**
     * Creates the holder for a Java object, under the type code the object's class is held by (a
     * null is held as a null string).
     */
    public static BaseData fromValue(Object value, BaseConnection connection) throws SQLException {
        return createData(value == null ? 10 : typeCodeOf(value), value, connection);
    }

    /**
     * The internal type code for a java.sql.Types code (the reverse of ConnectionBase.toSqlType);
     * 0 when there is none.
     */
    public static int toInternalType(int sqlType) {
        switch (sqlType) {
        case java.sql.Types.TINYINT: return 1;
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY: return 2;
        case java.sql.Types.SMALLINT: return 3;
        case java.sql.Types.INTEGER: return 4;
        case java.sql.Types.BIGINT: return 5;
        case java.sql.Types.REAL: return 6;
        case java.sql.Types.FLOAT:
        case java.sql.Types.DOUBLE: return 7;
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DECIMAL: return 8;
        case java.sql.Types.BIT:
        case java.sql.Types.BOOLEAN: return 9;
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.NCHAR:
        case java.sql.Types.NVARCHAR:
        case java.sql.Types.LONGNVARCHAR: return 10;
        case java.sql.Types.DATE: return 11;
        case java.sql.Types.TIME: return 12;
        case java.sql.Types.TIMESTAMP: return 13;
        case java.sql.Types.BLOB: return 19;
        case java.sql.Types.CLOB:
        case java.sql.Types.NCLOB: return 20;
        case java.sql.Types.ARRAY: return 22;
        case java.sql.Types.STRUCT: return 23;
        default: return 0;
        }
    }

    /**
     * The type code a Java object is held under.
     */
    public static int typeCodeOf(Object value) {
        if (value instanceof byte[]) return 2;
        if (value instanceof Byte) return 1;
        if (value instanceof Short) return 3;
        if (value instanceof Integer) return 4;
        if (value instanceof Long) return 5;
        if (value instanceof Float) return 6;
        if (value instanceof Double) return 7;
        if (value instanceof BigDecimal) return 8;
        if (value instanceof Boolean) return 9;
        if (value instanceof String) return 10;
        if (value instanceof Date) return 11;
        if (value instanceof Time) return 12;
        if (value instanceof java.sql.Timestamp) return 13;
        if (value instanceof Reader) return 18;
        if (value instanceof InputStream) return 15;
        if (value instanceof Blob) return 19;
        if (value instanceof Clob) return 20;
        return 0;
    }

    public int getType() {
        return jdbcType;
    }

    public boolean isNull() {
        return isNull;
    }

    /**
     * Hands over raw values (as the server sent them) and turns them into the holder's own form
     * with extractValue.
     */
    public void setRawValues(Object[] values) throws SQLException {
        rawValues = values;
        extractPending = true;
        isNull = (values == null || values[0] == null);
        prepare();
    }

    /**
     * Extracts raw values still pending.
     */
    public void prepare() throws SQLException {
        if (extractPending) {
            extractPending = false;
            extractValue();
            rawValues = null;
        }
    }

    /**
     * Turns rawValues into the holder's own form.
     */
    protected abstract void extractValue() throws SQLException;

    /**
     * Copies the common state of another holder; subclasses copy their own value after this.
     */
    public void populate(BaseData orig) throws SQLException {
        orig.prepare();
        isNull = orig.isNull;
        jdbcType = orig.jdbcType;
        connection = orig.connection;
        rawValues = null;
        extractPending = false;
    }

    public void setNull() throws SQLException {
        setNull(jdbcType);
    }

    public abstract void setNull(int type) throws SQLException;

    public abstract void setObject(int type, Object value) throws SQLException;

    /** Sets text bytes as the server sent them (TextData decodes them). */
    public void setText(byte[] v) throws SQLException {
        setObject(18, v);
    }

    public abstract Object getObject() throws SQLException;

    // ------------------------------------------------------------------ typed setters (by type code)

    public void setByte(byte v) throws SQLException {
        setObject(1, Byte.valueOf(v));
    }

    public void setShort(short v) throws SQLException {
        setObject(3, Short.valueOf(v));
    }

    public void setInt(int v) throws SQLException {
        setObject(4, Integer.valueOf(v));
    }

    public void setLong(long v) throws SQLException {
        setObject(5, Long.valueOf(v));
    }

    public void setFloat(float v) throws SQLException {
        setObject(6, Float.valueOf(v));
    }

    public void setDouble(double v) throws SQLException {
        setObject(7, Double.valueOf(v));
    }

    public void setBigDecimal(BigDecimal v) throws SQLException {
        setObject(8, v);
    }

    public void setBoolean(boolean v) throws SQLException {
        setObject(9, Boolean.valueOf(v));
    }

    public void setString(String v) throws SQLException {
        setObject(10, v);
    }

    public void setBytes(byte[] v) throws SQLException {
        setObject(2, v);
    }

    public void setBinaryStream(InputStream v) throws SQLException {
        setObject(14, v);
    }

    public void setClobStream(InputStream v) throws SQLException {
        setObject(17, v);
    }

    /**
     * Sets a string of the holder's own type; unicode tells whether it goes to the server as
     * national characters (holders that send strings override it).
     */
    public void setString(String v, boolean unicode, int type) throws SQLException {
        setObject(type, v);
    }

    public void setBytes(byte[] v, int type) throws SQLException {
        setObject(type, v);
    }

    /**
     * Sets length bytes of v from offset; the range is copied when copy is set or it is not the
     * whole array.
     */
    public void setBytes(byte[] v, int offset, int length, boolean copy, int type) throws SQLException {
        if (v != null && (copy || offset != 0 || length != v.length)) {
            byte[] range = new byte[length];
            System.arraycopy(v, offset, range, 0, length);
            v = range;
        }
        setObject(type, v);
    }

    /**
     * Clears the holder so it can be given a value again.
     */
    public void clear() throws SQLException {
        isNull = true;
        rawValues = null;
        extractPending = false;
    }

    /**
     * Releases what the holder keeps open after a failed conversion and gives the error to throw.
     */
    protected SQLException closeOnError(ErrorFactory errorFactory) throws SQLException {
        return errorFactory.createError(6024);
    }

    // ------------------------------------------------------------------ getters a subclass overrides

    public boolean getBoolean(ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public byte getByte(ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public short getShort(ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public int getInt(ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public long getLong(ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public float getFloat(ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public double getDouble(ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    /**
     * The value with the given scale (rounded half up).
     */
    public BigDecimal getBigDecimal(int scale, ErrorFactory ef) throws SQLException {
        BigDecimal value = getBigDecimal(ef);
        return (value == null || scale < 0) ? value : value.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public byte[] getBytes(int maxLength, ErrorFactory ef) throws SQLException {
        return getBytes(maxLength, null, ef);
    }

    public String getString(int maxLength, ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public byte[] getBytes(int maxLength, CharacterConverter converter, ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public Date getDate(int maxLength, ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public Date getDate(int maxLength, Calendar calendar, ErrorFactory ef) throws SQLException {
        return adjustForCalendar(getDate(maxLength, ef), calendar, false);
    }

    public Time getTime(int maxLength, ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public Time getTime(int maxLength, Calendar calendar, ErrorFactory ef) throws SQLException {
        return adjustForCalendar(getTime(maxLength, ef), calendar, false);
    }

    public SqlDateTime getTimestamp(int maxLength, ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public SqlDateTime getTimestamp(int maxLength, Calendar calendar, ErrorFactory ef) throws SQLException {
        SqlDateTime value = getTimestamp(maxLength, ef);
        if (value == null || calendar == null)
            return value;
        return new SqlDateTime(value.getYear(), value.getMonth(), value.getDay(), value.getHour(),
                value.getMinute(), value.getSecond(), value.getNanos(), calendar);
    }

    public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    /**
     * The stream; checkLength asks the holder to verify the full length (holders that stream
     * from the server override it).
     */
    public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorFactory ef, boolean checkLength) throws SQLException {
        return getBinaryStream(maxLength, conn, ef);
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorFactory ef, boolean checkLength) throws SQLException {
        return getAsciiStream(maxLength, conn, ef);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory ef, boolean checkLength) throws SQLException {
        return getCharacterStream(maxLength, conn, ef);
    }

    public Blob getBlob(BaseConnection conn, ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    public Clob getClob(BaseConnection conn, ErrorFactory ef) throws SQLException {
        throw closeOnError(ef);
    }

    /**
     * The value as the Java object of internal type code type (ConnectionBase.toSqlType gives the
     * JDBC type of each); cTypeDesired -1 asks for that type's own class, as the callers do.
     */
    public Object getObject(int type, int cTypeDesired, int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException {
        if (isNull())
            return null;
        switch (type) {
        case 1: case 3: case 4: return Integer.valueOf(getInt(ef));
        case 5: return Long.valueOf(getLong(ef));
        case 6: return Float.valueOf(getFloat(ef));
        case 7: return Double.valueOf(getDouble(ef));
        case 8: return getBigDecimal(ef);
        case 9: return Boolean.valueOf(getBoolean(ef));
        case 2: return getBytes(maxLength, ef);
        case 10: return getString(maxLength, ef);
        case 11: return getDate(maxLength, ef);
        case 12: return getTime(maxLength, ef);
        case 13: SqlDateTime t = getTimestamp(maxLength, ef); return (t == null) ? null : t.toTimestamp();
        case 19: return getBlob(conn, ef);
        case 20: return getClob(conn, ef);
        default: return getObject();
        }
    }

    /**
     * The value mapped through a connection type map: the server has no user-defined types a map
     * could name, so it is the value's own object.
     */
    public Object getObject(int type, java.util.Map map) throws SQLException {
        return isNull() ? null : getObject();
    }

    /** An XML value is held as its text. */
    public void setXml(macromedia.sqlserverutil.XmlData xml) throws SQLException {
        setString((xml == null) ? null : xml.getString());
    }

    /**
     * The getters below report errors through the connection's error factory (a plain one for a
     * standalone value).
     */
    private ErrorFactory errors() {
        return (connection != null && connection.errorFactory != null) ? connection.errorFactory : new ErrorFactory();
    }

    public int getInt() throws SQLException {
        return getInt(errors());
    }

    public String getString() throws SQLException {
        return getString(-1, errors());
    }

    public byte[] getBytes() throws SQLException {
        return getBytes(-1, null, errors());
    }

    // ------------------------------------------------------------------ helpers for subclasses

    /**
     * Moves a date or time built in the default time zone to the same wall-clock fields in the
     * calendar's zone (reverse false), or back from the calendar's zone to the default one
     * (reverse true). A null calendar leaves the value as it is.
     */
    protected static Date adjustForCalendar(Date value, Calendar calendar, boolean reverse) {
        if (value == null || calendar == null)
            return value;
        return new Date(shift(value.getTime(), calendar, reverse));
    }

    protected static Time adjustForCalendar(Time value, Calendar calendar, boolean reverse) {
        if (value == null || calendar == null)
            return value;
        return new Time(shift(value.getTime(), calendar, reverse));
    }

    private static long shift(long millis, Calendar calendar, boolean reverse) {
        Calendar from = new GregorianCalendar(reverse ? calendar.getTimeZone() : TimeZone.getDefault());
        Calendar to = reverse ? new GregorianCalendar(TimeZone.getDefault()) : (Calendar) calendar.clone();
        from.setTimeInMillis(millis);
        to.clear();
        to.set(from.get(Calendar.ERA) == GregorianCalendar.BC ? 1 - from.get(Calendar.YEAR) : from.get(Calendar.YEAR),
                from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), from.get(Calendar.HOUR_OF_DAY),
                from.get(Calendar.MINUTE), from.get(Calendar.SECOND));
        to.set(Calendar.MILLISECOND, from.get(Calendar.MILLISECOND));
        return to.getTimeInMillis();
    }

    /**
     * Encodes a string with the converter, or as ISO 8859-1 when there is none.
     */
    protected static byte[] stringToBytes(String value, CharacterConverter converter, ErrorFactory ef) throws SQLException {
        if (value == null)
            return null;
        if (converter == null) {
            try {
                return value.getBytes("ISO-8859-1");
            } catch (java.io.UnsupportedEncodingException e) {
                throw ef.createError(6024);
            }
        }
        try {
            return converter.encodeString(value);
        } catch (CodecException e) {
            throw ef.createError(6024);
        }
    }

    /**
     * The double closest to a decimal value.
     */
    protected static double toDouble(BigDecimal value) {
        return value.doubleValue();
    }

    /**
     * Writes value as width decimal digits (zero padded) at pos and gives the count written.
     */
    protected static int appendDigits(char[] chars, int pos, int value, int width) {
        for (int i = width - 1; i >= 0; i--) {
            chars[pos + i] = (char) ('0' + value % 10);
            value /= 10;
        }
        return width;
    }

    private static long littleEndian(byte[] bytes, int start, int count) {
        long value = 0;
        for (int i = count - 1; i >= 0; i--)
            value = (value << 8) | (bytes[start + i] & 0xFF);
        return value;
    }

    private static final long[] TEN_POWERS = {
        1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L, 1000000000L
    };

    /**
     * Decodes the time part of a DATETIME2, TIME or DATETIMEOFFSET value: count little-endian bytes
     * from start (after the offset into bytes) holding units of 10^-scale seconds since midnight.
     * parts[1] gets the seconds, parts[2] the fraction in nanoseconds.
     */
    protected static void decodeTimeParts(int start, int count, int[] parts, int scale, byte[] bytes) {
        long units = littleEndian(bytes, start, count);
        if (scale < 0 || scale > 9)
            scale = 7;
        parts[1] = (int) (units / TEN_POWERS[scale]);
        parts[2] = (int) ((units % TEN_POWERS[scale]) * TEN_POWERS[9 - scale]);
    }

    /**
     * Decodes the date part of a DATE, DATETIME2 or DATETIMEOFFSET value: count little-endian bytes
     * from start holding days since 0001-01-01. parts[0] gets the day counted from 1, as a day of
     * January of year 1 (a lenient calendar set to it rolls over to the date).
     */
    protected static void decodeDateBytes(int start, int count, int[] parts, byte[] bytes) {
        parts[0] = (int) littleEndian(bytes, start, count) + 1;
    }

    /**
     * A DATETIME (8 bytes: days since 1900-01-01 and 1/300 seconds since midnight) or
     * SMALLDATETIME (4 bytes: days since 1900-01-01 and minutes since midnight) value, both
     * little-endian.
     */
    protected static SqlDateTime decodeDateTime(byte[] bytes) {
        return decodeDateTimeInCalendar(null, bytes);
    }

    protected static SqlDateTime decodeDateTimeInCalendar(Calendar calendar, byte[] bytes) {
        int days;
        long millis;
        if (bytes.length >= 8) {
            days = (int) littleEndian(bytes, 0, 4);
            // 300 ticks a second, rounded to the nearest millisecond
            millis = (littleEndian(bytes, 4, 4) * 10 + 1) / 3;
        } else {
            days = (int) littleEndian(bytes, 0, 2);
            millis = littleEndian(bytes, 2, 2) * 60000L;
        }
        GregorianCalendar day = new GregorianCalendar(1900, 0, 1);
        day.add(Calendar.DATE, days);
        int seconds = (int) (millis / 1000);
        return new SqlDateTime(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE),
                seconds / 3600, (seconds / 60) % 60, seconds % 60, (int) (millis % 1000) * 1000000, calendar);
    }

    protected static Date decodeDate(Calendar calendar, byte[] bytes) {
        SqlDateTime dt = decodeDateTimeInCalendar(null, bytes);
        return new Date(new SqlDateTime(dt.getYear(), dt.getMonth(), dt.getDay(), 0, 0, 0, 0, calendar).getTimeMillis());
    }

    protected static Time decodeTime(Calendar calendar, byte[] bytes) {
        SqlDateTime dt = decodeDateTimeInCalendar(null, bytes);
        return new Time(new SqlDateTime(1970, 0, 1, dt.getHour(), dt.getMinute(), dt.getSecond(), 0, calendar).getTimeMillis());
    }

    /** Compare mode of a column's collation type: bit 0 set compares strings by the collation, else by chars. */
    public static int comparisonMode(int collationType) {
        return collationType & 1;
    }

    /** Orders two values (nulls first); strings by the collation when mode is 1. */
    public static int compare(BaseData a, BaseData b, int mode, java.text.Collator collation, ErrorFactory ef) throws SQLException {
        if (a.isNull() || b.isNull())
            return (a.isNull() ? 0 : 1) - (b.isNull() ? 0 : 1);
        Object x = a.getObject();
        Object y = b.getObject();
        if (x instanceof String && y instanceof String)
            return (mode == 1 && collation != null) ? collation.compare(x, y) : ((String) x).compareTo((String) y);
        if (x instanceof Number && y instanceof Number)
            return a.getBigDecimal(ef).compareTo(b.getBigDecimal(ef));
        if (x instanceof byte[] && y instanceof byte[]) {
            byte[] p = (byte[]) x, q = (byte[]) y;
            for (int i = 0; i < Math.min(p.length, q.length); i++)
                if (p[i] != q[i])
                    return (p[i] & 0xff) - (q[i] & 0xff);
            return p.length - q.length;
        }
        if (x instanceof Comparable && x.getClass() == y.getClass())
            return ((Comparable) x).compareTo(y);
        return String.valueOf(x).compareTo(String.valueOf(y));
    }
}
