package macromedia.jdbc.db2base;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.db2util.AbstractCodec;

/**
 * One value of a column or parameter. A subclass holds the value in its own form and converts it
 * to the JDBC types it supports; every other conversion fails with error 6024.
 * <p>
 * A value can also be given as raw parameters (params) that the subclass turns into its form
 * only when it is first needed (loadValue).
 * <p>
 * Type codes: 1 byte, 2 bytes, 3 short, 4 int, 5 long, 6 float, 7 double, 8 decimal, 9 boolean,
 * 10 string, 11 date, 12 time, 13 timestamp, 14 LOB stream, 15 binary stream, 16 stream, 17 stream base, 18 reader,
 * 19 blob, 20 clob, 21 numeric, 101 guid, 102 bytes, 103 packed date, 108 raw, 109 date-time
 * bytes, 111 date-time, 112 date bytes, 113 packed time, 114 binary, 115 packed timestamp,
 * 208 time string, 209 string, 210 text.
 */
public abstract class BaseData {

    private static String footprint = "$Revision: #1 $";

    /** The type code of the value held. */
    public int dataType;

    /** True while the value is SQL NULL. */
    public boolean isNull = true;

    /** Raw values not yet turned into the holder's form (see loadValue). */
    protected Object[] params;

    /** True while params are pending. */
    protected boolean hasParams;

    /** The connection the value belongs to; may be null. */
    protected BaseConnection context;

    protected BaseData() {
    }

    /**
     * Creates the holder for a type code.
     */
    public static BaseData create(int type, BaseConnection connection) throws SQLException {
        BaseData data;
        switch (type) {
        case 1: data = new ByteData(); break;
        case 2: data = new ByteArrayData(); break;
        case 3: data = new ShortData(); break;
        case 4: data = new IntData(); break;
        case 5: data = new LongData(); break;
        case 6: data = new FloatData(); break;
        case 7: data = new DoubleData(); break;
        case 8: data = new DecimalData(); break;
        case 9: data = new BooleanData(); break;
        case 10: data = new StringData(); break;
        case 11: data = new DateData(); break;
        case 12: data = new TimeData(); break;
        case 13: data = new TimestampData(); break;
        case 14: data = new LobStreamData(); break;
        case 15: data = new BinaryStreamData(); break;
        case 16: data = new StreamData(); break;
        case 17: data = new StreamBaseData(); break;
        case 18: data = new ReaderData(); break;
        case 19: data = new BlobData(); break;
        case 20: data = new LobData(); break;
        case 21: data = new NumericData(); break;
        case 101: data = new GuidData(); break;
        case 102: data = new BytesData(); break;
        case 103: data = new PackedDateData(); break;
        case 108: data = new RawData(); break;
        case 109: data = new BytesBaseData(); break;
        case 111: data = new DateTimeBaseData(); break;
        case 112: data = new DateBytesData(); break;
        case 113: data = new PackedTimeData(); break;
        case 114: data = new BinaryBaseData(); break;
        case 115: data = new PackedTimestampData(); break;
        case 116: data = new TimestampBytesData(); break;
        case 117: data = new BinaryData(); break;
        case 208: data = new TimeStringData(); break;
        case 209: data = new DateTimeStringData(); break;
        case 210: data = new TextBaseData(); break;
        default:
            // Without a connection or its error factory, an unknown code is reported as a plain
            // SQLException with state HY000.
            if (connection != null && connection.exceptions != null)
                throw connection.exceptions.createException(6024);
            throw new SQLException("Unknown data type " + type, "HY000");
        }
        // The connection is set after the constructor runs, so constructors cannot use it.
        data.context = connection;
        return data;
    }

    /**
     * Creates the holder for a type code and gives it a value.
     */
    public static BaseData create(int type, Object value, BaseConnection connection) throws SQLException {
        BaseData data = create(type, connection);
        // The value is set with the holder's own type code, so it must already be in a form that
        // type accepts.
        data.setObject(type, value);
        return data;
    }

    public int getType() {
        return dataType;
    }

    /**
     * Whether the value is SQL NULL; pending params are null when their first value is.
     */
    public boolean isNull() {
        // Pending raw values are judged by their first element without loading them, the same test
        // the base loadValue applies.
        if (hasParams)
            return params == null || params.length == 0 || params[0] == null;
        return isNull;
    }

    /**
     * Gives the holder raw values to turn into its form when first needed.
     */
    public void setParams(Object[] values) {
        params = values;
        hasParams = true;
    }

    /**
     * Turns pending raw values into the holder's form.
     */
    public final void load() throws SQLException {
        if (hasParams) {
            // hasParams stays true while loadValue runs and is cleared only after it returns. If
            // loadValue throws, the raw values stay pending and the next load tries again.
            loadValue();
            hasParams = false;
            params = null;
        }
    }

    /**
     * Turns params into the holder's form and sets isNull; the base reads a null first value as
     * SQL NULL and anything else as the value.
     */
    protected void loadValue() throws SQLException {
        if (params == null || params.length == 0 || params[0] == null)
            isNull = true;
        else
            setObject(dataType, params[0]);
    }

    /**
     * Takes over the null state and the connection of another holder; subclasses then copy the
     * value.
     */
    public void populate(BaseData other) throws SQLException {
        // The other holder's pending values are loaded first, so the null state copied is the
        // converted one. A connection already set here is kept.
        other.load();
        isNull = other.isNull;
        if (context == null)
            context = other.context;
        hasParams = false;
        params = null;
    }

    public void clear() {
        isNull = true;
        hasParams = false;
        params = null;
    }

    public void setNull(int type) throws SQLException {
        // The type argument is not used; the holder keeps its own type code.
        clear();
    }

    /**
     * Sets the value to SQL NULL keeping its type.
     */
    public void setNull() throws SQLException {
        setNull(dataType);
    }

    /**
     * Whether streams handed out are wrapped so that they can be read after the row moved on;
     * holders of stream values keep the setting.
     */
    public void setWrapStreams(boolean wrap) {
    }

    public abstract Object getObject() throws SQLException;

    /*
     * What a copy of the value takes over (TempFileResultSet): the raw form setObject takes
     * back (types 101-199: their bytes; above 200: their text), precision and scale, length and
     * sign flag, and the two numbers and the flag an encoded date or time is set with (its
     * setBytes arguments in order). Value classes that hold their own override these.
     */
    private int precision;
    private int scale;
    private int length;
    private int signFlag;
    private int mantissa;
    private boolean exponent;

    /**
     * The default raw value is the object itself and the extended value is its text, so a holder
     * must override these when setObject expects bytes or another form.
     */
    public Object getRawValue() throws SQLException { return getObject(); }
    public Object getExtendedValue() throws SQLException { return getString(); }
    public int getPrecision() { return precision; }
    public void setPrecision(int precision) { this.precision = precision; }
    public int getScale() { return scale; }
    public void setScale(int scale) { this.scale = scale; }
    public int getNumericScale() { return getScale(); }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public int getSignFlag() { return signFlag; }
    public void setSignFlag(int signFlag) { this.signFlag = signFlag; }
    public int getMantissa() { return mantissa; }
    public void setNumericPart(int mantissa) { this.mantissa = mantissa; }
    public boolean getExponent() { return exponent; }
    public void setNumericPart(boolean exponent) { this.exponent = exponent; }

    /*
     * Typed setters: a holder of the matching type stores the value in its own form; the
     * default goes through setObject with the type code of the value.
     */
    public void setBoolean(boolean value) throws SQLException {
        setObject(9, Boolean.valueOf(value));
    }

    public void setByte(byte value) throws SQLException {
        setObject(1, Byte.valueOf(value));
    }

    public void setShort(short value) throws SQLException {
        setObject(3, Short.valueOf(value));
    }

    public void setInt(int value) throws SQLException {
        setObject(4, Integer.valueOf(value));
    }

    public void setLong(long value) throws SQLException {
        setObject(5, Long.valueOf(value));
    }

    public void setFloat(float value) throws SQLException {
        setObject(6, Float.valueOf(value));
    }

    public void setDouble(double value) throws SQLException {
        setObject(7, Double.valueOf(value));
    }

    public void setBigDecimal(BigDecimal value) throws SQLException {
        setObject(8, value);
    }

    public void setString(String value) throws SQLException {
        setObject(10, value);
    }

    public void setBytes(byte[] value) throws SQLException {
        setObject(2, value);
    }

    public void setBinaryStream(InputStream value) throws SQLException {
        setObject(14, value);
    }

    public void setCharacterStream(Reader value) throws SQLException {
        setObject(18, value);
    }

    public void setLob(BlobSource value) throws SQLException {
        setObject(19, value);
    }

    public void setRef(ClobSource value) throws SQLException {
        setObject(20, value);
    }

    /**
     * The value converted to the Java object of a JDBC type (java.sql.Types).
     */
    public Object getObject(int jdbcType, int scale, int maxLength, BaseConnection con, ErrorFactory ef)
            throws SQLException {
        // SQL NULL gives null for every type before any conversion is tried.
        if (isNull())
            return null;
        switch (jdbcType) {
        case java.sql.Types.BIT:
        case java.sql.Types.BOOLEAN:
            return Boolean.valueOf(getBoolean(ef));
        case java.sql.Types.TINYINT:
        case java.sql.Types.SMALLINT:
            // Both TINYINT and SMALLINT come back as Integer, read through getShort, so a value
            // outside the short range fails in the holder.
            return Integer.valueOf(getShort(ef));
        case java.sql.Types.INTEGER:
            return Integer.valueOf(getInt(ef));
        case java.sql.Types.BIGINT:
            return Long.valueOf(getLong(ef));
        case java.sql.Types.REAL:
            return Float.valueOf(getFloat(ef));
        case java.sql.Types.FLOAT:
        case java.sql.Types.DOUBLE:
            return Double.valueOf(getDouble(ef));
        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
            BigDecimal d = getBigDecimal(ef);
            // A negative scale leaves the decimal as the holder gives it; otherwise it is rounded
            // half-up to that scale, e.g. 2.345 at scale 2 gives 2.35.
            return (d != null && scale >= 0) ? d.setScale(scale, java.math.RoundingMode.HALF_UP) : d;
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
            return getString(maxLength, ef);
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
            return getBytes(maxLength, null, ef);
        case java.sql.Types.DATE:
            return getDate(maxLength, ef);
        case java.sql.Types.TIME:
            return getTime(maxLength, ef);
        case java.sql.Types.TIMESTAMP:
            DateTimeValue t = getDateTime(maxLength, ef);
            return (t == null) ? null : t.toTimestamp();
        case java.sql.Types.BLOB:
            return getBlob(con, ef);
        case java.sql.Types.CLOB:
            return getClob(con, ef);
        default:
            return getObject();
        }
    }

    /**
     * The value converted to the Java object of a driver value code (the element classes of
     * ArrayAdapter.newElementArray).
     */
    public Object convertObject(int type, int maxLength, int scale, BaseConnection con, ErrorFactory ef)
            throws SQLException {
        if (isNull())
            return null;
        switch (type) {
        case 1:
            return Byte.valueOf(getByte(ef));
        case 3:
            return Short.valueOf(getShort(ef));
        case 14:
            return getBinaryStream(maxLength, con, ef);
        case 18:
            return getCharacterStream(maxLength, con, ef);
        default:
            // Only the codes handled above keep the driver's own Java class; every other code is
            // mapped to a java.sql.Types type and converted like getObject.
            return getObject(SqlType.toSqlType(type), scale, maxLength, con, ef);
        }
    }

    /** The comparison mode of a java.sql.Types type: 1 for character values, else 0. */
    public static int mapSqlType(int sqlType) {
        switch (sqlType) {
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.NCHAR:
        case java.sql.Types.NVARCHAR:
        case java.sql.Types.LONGNVARCHAR:
            return 1;
        default:
            return 0;
        }
    }

    /** Orders two values (nulls first); character values by the collator when mode is 1 and one is given. */
    public static int compare(BaseData a, BaseData b, int mode, java.text.Collator collator, ErrorFactory ef)
            throws SQLException {
        if (a.isNull() || b.isNull())
            return (a.isNull() ? 0 : 1) - (b.isNull() ? 0 : 1);
        Object x = a.getObject();
        Object y = b.getObject();
        if (x instanceof String && y instanceof String)
            return (mode == 1 && collator != null) ? collator.compare(x, y) : ((String) x).compareTo((String) y);
        if (x instanceof Number && y instanceof Number)
            return a.getBigDecimal(ef).compareTo(b.getBigDecimal(ef));
        if (x instanceof byte[] && y instanceof byte[]) {
            byte[] p = (byte[]) x, q = (byte[]) y;
            // Bytes compare unsigned, so 0x80 sorts after 0x7F; when one array is a prefix of the
            // other, the shorter sorts first.
            for (int i = 0; i < Math.min(p.length, q.length); i++)
                if (p[i] != q[i])
                    return (p[i] & 0xff) - (q[i] & 0xff);
            return p.length - q.length;
        }
        // Values of different classes, and values that are not Comparable, fall back to comparing
        // their String.valueOf text.
        if (x instanceof Comparable && x.getClass() == y.getClass())
            return ((Comparable) x).compareTo(y);
        return String.valueOf(x).compareTo(String.valueOf(y));
    }

    /**
     * A reference to the value for a callback; holders of referenceable values override it.
     */
    public RefValue getRefValue(int type, RefCallback callback) throws SQLException {
        throw unsupported(null);
    }

    public abstract void setObject(int type, Object value) throws SQLException;

    /**
     * The error factory to use: the one given, else the connection's.
     */
    protected final ErrorFactory errors(ErrorFactory given) {
        // This can return null when neither a factory nor a connection is at hand; unsupported
        // then builds a plain SQLException.
        if (given != null)
            return given;
        if (context != null)
            return context.exceptions;
        return null;
    }

    /**
     * Error 6024: the value cannot be converted to the requested type.
     */
    protected final SQLException unsupported(ErrorFactory given) {
        ErrorFactory ef = errors(given);
        if (ef != null)
            return ef.createException(6024);
        return new SQLException("Unsupported data conversion.", "HY000");
    }

    public boolean getBoolean(ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public byte getByte(ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public short getShort(ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public int getInt(ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public long getLong(ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public float getFloat(ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public double getDouble(ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public BigDecimal getBigDecimal(int scale, ErrorFactory ef) throws SQLException {
        BigDecimal bd = getBigDecimal(ef);
        // A null value or a negative scale is returned as it is; otherwise it is rounded half-up.
        if (bd == null || scale < 0)
            return bd;
        return bd.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    public String getString(int maxLength, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    /**
     * The value as text, without a length limit.
     */
    public String getString() throws SQLException {
        return getString(-1, null);
    }

    public byte[] getBytes(int maxLength, AbstractCodec codec, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    /**
     * The value as bytes, without a codec for character values.
     */
    public byte[] getBytes(int maxLength, ErrorFactory ef) throws SQLException {
        return getBytes(maxLength, null, ef);
    }

    public Date getDate(int maxLength, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public Date getDateWithCalendar(int maxLength, Calendar calendar, ErrorFactory ef) throws SQLException {
        return toCalendarDate(getDate(maxLength, ef), calendar, false);
    }

    public Time getTime(int maxLength, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public Time getTimeWithCalendar(int maxLength, Calendar calendar, ErrorFactory ef) throws SQLException {
        return toCalendarTime(getTime(maxLength, ef), calendar, false);
    }

    public DateTimeValue getDateTime(int maxLength, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public DateTimeValue getDateTimeWithCalendar(int maxLength, Calendar calendar, ErrorFactory ef)
            throws SQLException {
        DateTimeValue value = getDateTime(maxLength, ef);
        // A null calendar returns the value as read.
        if (value == null || calendar == null)
            return value;
        return DateTimeValue.withCalendar(value, calendar);
    }

    public InputStream getBinaryStream(int maxLength, BaseConnection con, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public InputStream getBinaryStream(int maxLength, BaseConnection con, ErrorFactory ef, boolean release)
            throws SQLException {
        return getBinaryStream(maxLength, con, ef);
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection con, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection con, ErrorFactory ef, boolean release)
            throws SQLException {
        return getAsciiStream(maxLength, con, ef);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection con, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection con, ErrorFactory ef, boolean release)
            throws SQLException {
        return getCharacterStream(maxLength, con, ef);
    }

    public Blob getBlob(BaseConnection con, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public Clob getClob(BaseConnection con, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    /**
     * Releases the value after a failed read and gives the error to report; holders of streams
     * close them first.
     */
    protected SQLException releaseOnError(ErrorFactory ef) throws SQLException {
        // The value and any pending raw values are dropped before the error is built, so the
        // holder reads as SQL NULL afterwards.
        clear();
        return unsupported(ef);
    }

    /**
     * Moves a date read in the default time zone to the given calendar's zone (toLocal false), or
     * back (toLocal true). A null calendar leaves the date as it is.
     */
    protected static Date toCalendarDate(Date date, Calendar calendar, boolean toLocal) {
        // A null date or calendar is returned unchanged, so a missing calendar means no zone
        // shift.
        if (date == null || calendar == null)
            return date;
        return new Date(shift(date.getTime(), calendar, toLocal));
    }

    /**
     * The Time counterpart of toCalendarDate.
     */
    protected static Time toCalendarTime(Time time, Calendar calendar, boolean toLocal) {
        if (time == null || calendar == null)
            return time;
        return new Time(shift(time.getTime(), calendar, toLocal));
    }

    private static long shift(long millis, Calendar calendar, boolean toLocal) {
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(millis);
        // The caller's calendar is cloned so its fields and time are left untouched; clear drops
        // every field before the six wall-clock fields are set.
        Calendar target = (Calendar) calendar.clone();
        target.clear();
        if (toLocal) {
            // The reverse direction reads the wall clock in the calendar's zone and rebuilds the
            // same reading in the default zone.
            target.setTimeInMillis(millis);
            local.clear();
            local.set(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH),
                    target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE), target.get(Calendar.SECOND));
            local.set(Calendar.MILLISECOND, target.get(Calendar.MILLISECOND));
            return local.getTimeInMillis();
        }
        // The wall-clock reading in the default zone is kept and re-read in the calendar's zone,
        // so the instant moves by the difference between the two zones at that moment.
        target.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
                local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
        target.set(Calendar.MILLISECOND, local.get(Calendar.MILLISECOND));
        return target.getTimeInMillis();
    }

    /** Range limits for the narrowing conversions. */
    protected static final BigDecimal minByte = BigDecimal.valueOf(Byte.MIN_VALUE);
    protected static final BigDecimal maxByte = BigDecimal.valueOf(Byte.MAX_VALUE);
    protected static final BigDecimal minShort = BigDecimal.valueOf(Short.MIN_VALUE);
    protected static final BigDecimal maxShort = BigDecimal.valueOf(Short.MAX_VALUE);
    protected static final BigDecimal minInt = BigDecimal.valueOf(Integer.MIN_VALUE);
    protected static final BigDecimal maxInt = BigDecimal.valueOf(Integer.MAX_VALUE);
    protected static final BigDecimal minLong = BigDecimal.valueOf(Long.MIN_VALUE);
    protected static final BigDecimal maxLong = BigDecimal.valueOf(Long.MAX_VALUE);

    /**
     * The value as a number; numeric holders override it.
     */
    public macromedia.db2util.Numeric getNumeric(ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    /**
     * The type code for a Java object given as a value.
     */
    public static int typeOf(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof byte[]) return 2;
        if (value instanceof Short) return 3;
        if (value instanceof Integer) return 4;
        if (value instanceof Long) return 5;
        if (value instanceof Float) return 6;
        if (value instanceof Double) return 7;
        if (value instanceof BigDecimal) return 8;
        if (value instanceof Boolean) return 9;
        if (value instanceof java.sql.Date) return 11;
        if (value instanceof Time) return 12;
        // DateTimeValue maps to 13 together with Timestamp.
        if (value instanceof java.sql.Timestamp || value instanceof DateTimeValue) return 13;
        if (value instanceof InputStream) return 15;
        if (value instanceof Reader) return 18;
        if (value instanceof Blob || value instanceof BlobSource) return 19;
        if (value instanceof Clob || value instanceof ClobSource) return 20;
        // Anything unmatched, including null, is treated as a string (code 10).
        return 10;
    }

    /**
     * The string encoded with the codec; without a codec, the 8-bit form of each character.
     */
    protected static byte[] stringToBytes(String value, AbstractCodec codec, ErrorFactory ef) throws SQLException {
        if (value == null)
            return null;
        if (codec == null) {
            // Without a codec, each char keeps only its low 8 bits, one byte per char: U+00E9
            // gives 0xE9, and U+20AC gives 0xAC.
            byte[] bytes = new byte[value.length()];
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) value.charAt(i);
            return bytes;
        }
        try {
            // A codec failure is reported through the error factory when one is given, and
            // otherwise as a plain SQLException with state HY000.
            return codec.encode(value);
        } catch (macromedia.db2util.CodecException e) {
            if (ef != null)
                throw ef.fromException(e);
            throw new SQLException(e.getMessage(), "HY000");
        }
    }

    protected static long toLong(String value) throws NumberFormatException {
        // Surrounding blanks are trimmed; any other text that is not a number throws
        // NumberFormatException to the caller.
        return Long.parseLong(value.trim());
    }

    protected static double toDouble(String value) throws NumberFormatException {
        return Double.parseDouble(value.trim());
    }

    protected static double toDouble(BigDecimal value) {
        return value.doubleValue();
    }

    /**
     * The decimal form of a long.
     */
    public static String formatLong(long value) {
        return Long.toString(value);
    }

    /**
     * The driver's text form of a double: plain decimal notation between 1e-4 and 1e15 (with at
     * least one decimal), the Java form otherwise.
     */
    protected static String formatDouble(double value, char[] scratch) {
        double abs = Math.abs(value);
        // Zero is not caught by the range test, so it takes the plain path. Negative zero loses
        // its sign there, because BigDecimal has no negative zero, and prints "0.0".
        if (Double.isNaN(value) || Double.isInfinite(value) || (abs != 0 && (abs < 1e-4 || abs >= 1e15)))
            return String.valueOf(value);
        // Double.toString gives the shortest form that reads back as the same double. Going
        // through BigDecimal spells out its exponent, e.g. 1e14 becomes "100000000000000", and the
        // next step adds ".0".
        String plain = new BigDecimal(Double.toString(value)).toPlainString();
        if (plain.indexOf('.') == -1)
            plain = plain + ".0";
        int len = plain.length();
        // scratch is used only when it is long enough; either way the text returned is the same.
        if (scratch.length >= len) {
            plain.getChars(0, len, scratch, 0);
            return new String(scratch, 0, len);
        }
        return plain;
    }

    /**
     * Writes value right-aligned and zero-padded into width characters at pos; returns width.
     */
    protected static int writeDigits(char[] buffer, int pos, int value, int width) {
        // Needs value >= 0. Digits beyond width are dropped and short values are zero-padded: 123
        // in width 2 writes "23", and 7 in width 3 writes "007".
        for (int i = pos + width - 1; i >= pos; i--) {
            buffer[i] = (char) ('0' + (value % 10));
            value /= 10;
        }
        return width;
    }

    /**
     * Reads count bytes from start as an unsigned little-endian number.
     */
    private static long littleEndian(byte[] bytes, int start, int count) {
        long value = 0;
        // Bytes are taken from the last to the first, so bytes[start] is the lowest byte: {0x01,
        // 0x02} gives 0x0201 = 513. Up to 8 bytes fit in the long; any byte beyond that shifts the
        // earlier ones out.
        for (int i = count - 1; i >= 0; i--)
            value = (value << 8) | (bytes[start + i] & 0xFF);
        return value;
    }

    private static final long[] tenPowers = {
        1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L, 1000000000L
    };

    /**
     * A time of day stored in count bytes from start as a little-endian number of units of
     * 10^-scale seconds: parts[1] gets the seconds since midnight, parts[2] the fraction in
     * nanoseconds.
     */
    protected static void decodeScaledParts(int start, int count, int[] parts, int scale, byte[] bytes) {
        long units = littleEndian(bytes, start, count);
        // A scale outside 0..9 would index past tenPowers, so it is treated as 7.
        if (scale < 0 || scale > 9)
            scale = 7;
        // Example with scale 7 and units 123456789: 12 seconds, and the remainder 3456789 times
        // 10^2 gives 345678900 nanoseconds.
        parts[1] = (int) (units / tenPowers[scale]);
        parts[2] = (int) ((units % tenPowers[scale]) * tenPowers[9 - scale]);
    }

    /**
     * A date stored in count bytes from start as a little-endian number of days since 0001-01-01:
     * parts[0] gets the day number counted from 1 (a day of January of year 1, so a lenient
     * calendar set to it rolls over to the date).
     */
    protected static void decodeParts(int start, int count, int[] parts, byte[] bytes) {
        // The + 1 makes day 0 the first of January, so the date comes from the calendar's rollover
        // and not from this arithmetic.
        parts[0] = (int) littleEndian(bytes, start, count) + 1;
    }

    /**
     * A date-time of 8 bytes (days since 1900-01-01 and 1/300 seconds since midnight) or 4 bytes
     * (days since 1900-01-01 and minutes since midnight), both little-endian.
     */
    protected static DateTimeValue decodeTimestamp(byte[] bytes) {
        return decodeDateTimeWithCalendar(null, bytes);
    }

    protected static DateTimeValue decodeDateTimeWithCalendar(Calendar calendar, byte[] bytes) {
        int days;
        long millis;
        int nanos;
        if (bytes.length >= 8) {
            // The four day bytes are read unsigned, but the cast to int turns a value with the
            // high bit set into a negative day count, which lands before 1900 (all bits set gives
            // -1, 1899-12-31).
            days = (int) littleEndian(bytes, 0, 4);
            long ticks = littleEndian(bytes, 4, 4);
            // 300 ticks a second, rounded to the nearest millisecond
            millis = (ticks * 10 + 1) / 3;
            nanos = (int) (millis % 1000) * 1000000;
        } else {
            // The 4-byte form holds 2 bytes of days and 2 bytes of minutes. For example, 90
            // minutes gives 5,400,000 ms, which is 01:30:00 with no fraction.
            days = (int) littleEndian(bytes, 0, 2);
            millis = littleEndian(bytes, 2, 2) * 60000L;
            nanos = 0;
        }
        // Day 0 is 1900-01-01; add rolls over months and years, so any day count maps to a
        // calendar date.
        java.util.GregorianCalendar cal = new java.util.GregorianCalendar(1900, 0, 1);
        cal.add(Calendar.DATE, days);
        int seconds = (int) (millis / 1000);
        return new DateTimeValue(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
                seconds / 3600, (seconds / 60) % 60, seconds % 60, nanos, calendar);
    }

    protected static Date decodeDate(Calendar calendar, byte[] bytes) {
        DateTimeValue dtv = decodeDateTimeWithCalendar(calendar, bytes);
        // Only the date is kept; the time of day is zeroed in the given calendar.
        DateTimeValue day = new DateTimeValue(dtv.getYear(), dtv.getMonth(), dtv.getDay(), 0, 0, 0, 0, calendar);
        return new Date(day.getTimeMillis());
    }

    protected static Time decodeTime(Calendar calendar, byte[] bytes) {
        DateTimeValue dtv = decodeDateTimeWithCalendar(calendar, bytes);
        // Only the time of day is kept, on 1970-01-01; the fraction is dropped.
        DateTimeValue time = new DateTimeValue(1970, 0, 1, dtv.getHour(), dtv.getMinute(), dtv.getSecond(), 0, calendar);
        return new Time(time.getTimeMillis());
    }
}
