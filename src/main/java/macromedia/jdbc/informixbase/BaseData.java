package macromedia.jdbc.informixbase;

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

import macromedia.informixutil.Transcoder;

/**
 * The base of every value holder. A holder keeps one value of one type code; a subclass per
 * type code stores the value in its own form and converts it on request.
 * <p>
 * A value can be given directly (setObject and the typed setters) or as raw values
 * (setParams); raw values are turned into the holder's form by loadFromParams (load). Getters a subclass does not override fail with 6024 (the value
 * can not be converted to the requested type).
 * <p>
 * Type codes: 1 byte, 2 bytes, 3 short, 4 int, 5 long, 6 float, 7 double, 8 decimal,
 * 9 boolean, 10 string, 11 date, 12 time, 13 timestamp, 14-18 streams, 19 blob, 20 clob,
 * 21 scaled decimal; codes above 100 are server-specific encodings.
 */
public abstract class BaseData {

    private static String footprint = "$Revision: #1 $";

    /** Bounds used by range checks when a wider value is narrowed. */
    public static final BigDecimal byteMin = BigDecimal.valueOf(Byte.MIN_VALUE);
    public static final BigDecimal byteMax = BigDecimal.valueOf(Byte.MAX_VALUE);
    public static final BigDecimal shortMin = BigDecimal.valueOf(Short.MIN_VALUE);
    public static final BigDecimal shortMax = BigDecimal.valueOf(Short.MAX_VALUE);
    public static final BigDecimal intMin = BigDecimal.valueOf(Integer.MIN_VALUE);
    public static final BigDecimal intMax = BigDecimal.valueOf(Integer.MAX_VALUE);
    public static final BigDecimal longMin = BigDecimal.valueOf(Long.MIN_VALUE);
    public static final BigDecimal longMax = BigDecimal.valueOf(Long.MAX_VALUE);

    /** The type code of the value held. */
    public int type;

    /** True while the holder holds SQL NULL. */
    public boolean isNull = true;

    /** Raw values waiting to be turned into the holder's form. */
    protected Object[] params;

    /** True while params still have to be loaded. */
    protected boolean paramsPending;

    /** Whether stream getters wrap what they hand out (see setWrapEnabled). */
    protected boolean wrapEnabled = true;

    /** The connection the holder belongs to (may be null for standalone values). */
    protected BaseConnection connection;

    protected BaseData() {
    }

    /**
     * Creates the holder for a type code.
     */
    public static BaseData create(int type, BaseConnection connection) throws SQLException {
        // Codes 22 and 23 share one holder class, which is given the code. The connection is
        // attached only after the holder is built.
        BaseData data;
        switch (type) {
        case 0: return null; // type 0 stands for "no holder" (see ColumnValue.getType)
        case 1: data = new ByteData(); break;
        case 2: data = new BinaryData(); break;
        case 3: data = new ShortData(); break;
        case 4: data = new IntegerData(); break;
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
        case 20: data = new ClobBaseData(); break;
        case 21: data = new ScaledDecimalData(); break;
        case 22: case 23: data = new ObjectData(type); break;
        case 102: data = new DateTimeBytesData(); break;
        case 103: data = new EncodedDateData(); break;
        case 108: data = new DateBytesData(); break;
        case 109: data = new EncodedDateTimeData(); break;
        case 111: data = new ZonedDateTimeData(); break;
        case 112: data = new PackedDateData(); break;
        case 114: data = new ScaledDateTimeData(); break;
        case 115: data = new OffsetDateTimeData(); break;
        case 201: data = new DateStringData(); break;
        case 202: data = new TimeStringData(); break;
        case 209: data = new TimestampStringData(); break;
        case 210: data = new TextData(); break;
        default:
            // An unknown code fails with the connection's message 6024 when a builder is at hand.
            // A holder made without a connection gets a plain SQLException with SQLState HY000.
            if (connection != null && connection.exceptions != null)
                throw connection.exceptions.newSqlException(6024);
            throw new SQLException("Unknown data type " + type, "HY000");
        }
        // This is set after the constructor has run, so a subclass constructor can not rely on the
        // connection.
        data.connection = connection;
        return data;
    }

    /**
     * Creates the holder for a type code and gives it a value.
     */
    public static BaseData create(int type, Object value, BaseConnection connection) throws SQLException {
        BaseData data = create(type, connection);
        // Type 0 yields no holder, so the value is dropped and null is returned.
        if (data != null)
            data.setObject(type, value);
        return data;
    }

    public int getType() {
        return type;
    }

    public int getTypeCode() {
        return type;
    }

    public boolean isNull() {
        return isNull;
    }

    /**
     * Switches the wrapping of handed-out streams in tracking/limiting streams on or off; holders
     * that hand out streams override it.
     */
    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }

    public void setConnection(BaseConnection connection) {
        this.connection = connection;
    }

    /**
     * Gives the holder raw values and turns them into the holder's form at once, so that a
     * value that can not be read fails here and not in a later getter.
     */
    public void setParams(Object[] values) throws SQLException {
        // paramsPending must be set before load, because load does nothing while it is false.
        params = values;
        paramsPending = true;
        load();
    }

    /**
     * Turns pending raw values into the holder's form.
     */
    public final void load() throws SQLException {
        // If loadFromParams throws, paramsPending stays true and params are kept, so the next load
        // tries the same values again.
        if (paramsPending) {
            loadFromParams();
            paramsPending = false;
            // Dropping params after a successful load makes a second load a no-op.
            params = null;
        }
    }

    /**
     * Turns params into the holder's form and sets isNull. Holders that take raw values
     * override it; the base reads a null first value as SQL NULL and anything else as the value.
     */
    protected void loadFromParams() throws SQLException {
        // A null or empty array is read as SQL NULL. Only the first value is used; further values
        // are ignored.
        if (params == null || params.length == 0 || params[0] == null)
            isNull = true;
        else
            setObject(type, params[0]);
    }

    /**
     * Takes over the null state and the type of another holder; subclasses then copy the value.
     */
    public void populate(BaseData other) throws SQLException {
        // The other holder is loaded first, so its pending raw values have become its value before
        // its null state is taken over.
        other.load();
        isNull = other.isNull;
        type = other.type;
        // Own pending raw values are dropped, or a later load would overwrite the copied value.
        params = null;
        paramsPending = false;
        // A connection already set is kept; only a holder without one takes the other's.
        if (connection == null)
            connection = other.connection;
    }

    /**
     * Makes the holder SQL NULL and drops pending raw values.
     */
    public void clear() {
        // The type code is left as it is; setNull is what changes it.
        isNull = true;
        params = null;
        paramsPending = false;
    }

    public void setNull(int type) throws SQLException {
        clear();
        this.type = type;
    }

    public abstract Object getObject() throws SQLException;

    public abstract void setObject(int type, Object value) throws SQLException;

    protected final ErrorBuilder errors(ErrorBuilder given) {
        // A builder given by the caller wins. Without one the connection's builder is used, and
        // null comes back when there is neither.
        if (given != null)
            return given;
        return connection == null ? null : connection.exceptions;
    }

    /**
     * The exception for a failed or unsupported conversion. Holders that keep a stream or a
     * locator override it to release that first.
     */
    protected SQLException createError(ErrorBuilder given) throws SQLException {
        return unsupported(given);
    }

    /**
     * The exception for a conversion the holder does not support.
     */
    protected final SQLException unsupported(ErrorBuilder given) {
        ErrorBuilder eb = errors(given);
        if (eb != null)
            return eb.newSqlException(6024);
        // With no builder at all, a plain SQLException with SQLState 22018 is returned.
        return new SQLException("Value can not be converted to requested type.", "22018");
    }

    // Typed setters: each goes through setObject with the boxed value.

    public void setBoolean(boolean value) throws SQLException {
        // The typed setters pass the code of the Java type, not the holder's own type code; the
        // setValue forms pass the holder's type instead.
        setObject(9, Boolean.valueOf(value));
    }

    public void setByte(byte value) throws SQLException {
        setObject(1, new Byte(value));
    }

    public void setShort(short value) throws SQLException {
        setObject(3, new Short(value));
    }

    public void setInt(int value) throws SQLException {
        setObject(4, new Integer(value));
    }

    public void setLong(long value) throws SQLException {
        setObject(5, new Long(value));
    }

    public void setFloat(float value) throws SQLException {
        setObject(6, new Float(value));
    }

    public void setDouble(double value) throws SQLException {
        setObject(7, new Double(value));
    }

    public void setBigDecimal(BigDecimal value) throws SQLException {
        setObject(8, value);
    }

    public void setValue(Object value) throws SQLException {
        setObject(type, value);
    }

    public void setValue(short value) throws SQLException {
        setObject(type, new Short(value));
    }

    public void setValue(int value) throws SQLException {
        setObject(type, new Integer(value));
    }

    public void setValue(long value) throws SQLException {
        setObject(type, new Long(value));
    }

    public void setValue(float value) throws SQLException {
        setObject(type, new Float(value));
    }

    public void setValue(double value) throws SQLException {
        setObject(type, new Double(value));
    }

    public void setValue(boolean value) throws SQLException {
        setObject(type, Boolean.valueOf(value));
    }

    // Getters: the defaults refuse the conversion.

    public boolean getBoolean(ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public byte getByte(ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public short getShort(ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public int getInt(ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public long getLong(ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public float getFloat(ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public double getDouble(ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public BigDecimal getBigDecimal(ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    /**
     * The value as a BigDecimal with the given scale (rounded half up).
     */
    public BigDecimal getBigDecimal(int scale, ErrorBuilder eb) throws SQLException {
        BigDecimal bd = getBigDecimal(eb);
        // A null value or a negative scale returns the value unchanged. A tie rounds away from
        // zero: 2.345 at scale 2 gives 2.35, and -2.345 gives -2.35.
        if (bd == null || scale < 0)
            return bd;
        return bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public String getString(int maxLength, ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public byte[] getBytes(int maxLength, ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    /**
     * The value as bytes; character values are encoded with the given transcoder.
     */
    public byte[] getBytes(int maxLength, Transcoder transcoder, ErrorBuilder eb) throws SQLException {
        return getBytes(maxLength, eb);
    }

    public Date getDate(int maxLength, ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public Date getDate(int maxLength, Calendar calendar, ErrorBuilder eb) throws SQLException {
        // With toLocal false, a date read in the default zone is moved into the calendar's zone; a
        // null calendar keeps it as read.
        return toCalendarDate(getDate(maxLength, eb), calendar, false);
    }

    public Time getTime(int maxLength, ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public Time getTime(int maxLength, Calendar calendar, ErrorBuilder eb) throws SQLException {
        return toCalendarTime(getTime(maxLength, eb), calendar, false);
    }

    public DateTimeValue getTimestamp(int maxLength, ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public DateTimeValue getTimestamp(int maxLength, Calendar calendar, ErrorBuilder eb) throws SQLException {
        DateTimeValue value = getTimestamp(maxLength, eb);
        if (value == null || calendar == null)
            return value;
        return DateTimeValue.withCalendar(value, calendar);
    }

    public InputStream getBinaryStream(int maxLength, BaseConnection con, ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    /**
     * The value's stream as stored, for another holder to take over; the binary stream unless a
     * holder keeps a stream of its own.
     */
    public InputStream getStreamWrapped(int maxLength, BaseConnection con, ErrorBuilder eb) throws SQLException {
        return getBinaryStream(maxLength, con, eb);
    }

    /**
     * The value as an interval (a date-time span); holders without one give their timestamp.
     */
    public DateTimeValue getInterval(int maxLength, ErrorBuilder eb) throws SQLException {
        return getTimestamp(maxLength, eb);
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection con, ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection con, ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    /**
     * The stream getters with a flag: the flag asks the holder for a stream that supports
     * mark/reset (or, for holders that wrap their streams, for the unwrapped form); holders
     * without such a form hand out the plain stream.
     */
    public InputStream getBinaryStream(int maxLength, BaseConnection con, ErrorBuilder eb, boolean flag) throws SQLException {
        return getBinaryStream(maxLength, con, eb);
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection con, ErrorBuilder eb, boolean flag) throws SQLException {
        return getAsciiStream(maxLength, con, eb);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection con, ErrorBuilder eb, boolean flag) throws SQLException {
        return getCharacterStream(maxLength, con, eb);
    }

    /**
     * The value as a java.sql.Array built for the given statement; only array holders have one.
     */
    public java.sql.Array getArray(int type, LoadStatement statement) throws SQLException {
        // A null statement leaves no builder, so the connection's builder is used.
        throw createError(statement == null ? null : statement.exceptions);
    }

    public Blob getBlob(BaseConnection con, ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    public Clob getClob(BaseConnection con, ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    /**
     * The value as an object of the JDBC type asked for: the plain object, or the value
     * converted by the typed getter that belongs to the JDBC type.
     */
    public Object getObject(int jdbcType, int scale, int maxLength, BaseConnection con, ErrorBuilder eb)
            throws SQLException {
        // Pending raw values are loaded first, so a holder filled by setParams is judged on its
        // loaded null state.
        load();
        if (isNull)
            return null;
        switch (jdbcType) {
        case java.sql.Types.BIT:
        case java.sql.Types.BOOLEAN:
            return Boolean.valueOf(getBoolean(eb));
        // TINYINT and SMALLINT come back as Integer, as JDBC maps them for getObject.
        case java.sql.Types.TINYINT:
        case java.sql.Types.SMALLINT:
        case java.sql.Types.INTEGER:
            return new Integer(getInt(eb));
        case java.sql.Types.BIGINT:
            return new Long(getLong(eb));
        case java.sql.Types.REAL:
            return new Float(getFloat(eb));
        case java.sql.Types.FLOAT:
        case java.sql.Types.DOUBLE:
            return new Double(getDouble(eb));
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DECIMAL:
            return getBigDecimal(scale, eb);
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
            return getString(maxLength, eb);
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
            return getBytes(maxLength, (Transcoder) null, eb);
        case java.sql.Types.DATE:
            return getDate(maxLength, eb);
        case java.sql.Types.TIME:
            return getTime(maxLength, eb);
        case java.sql.Types.TIMESTAMP:
            // The holder's DateTimeValue is turned into a java.sql.Timestamp; a null value stays
            // null.
            DateTimeValue ts = getTimestamp(maxLength, eb);
            return ts == null ? null : ts.toTimestamp();
        case java.sql.Types.BLOB:
            return getBlob(con, eb);
        case java.sql.Types.CLOB:
            return getClob(con, eb);
        default:
            // Any other JDBC type gets the holder's own object, unconverted.
            return getObject();
        }
    }

    /**
     * Moves a date read in the default time zone to the same wall-clock date in the calendar's
     * zone. With toLocal set the move goes the other way.
     */
    protected static Date toCalendarDate(Date date, Calendar calendar, boolean toLocal) {
        if (date == null || calendar == null)
            return date;
        return new Date(shift(date.getTime(), calendar, toLocal));
    }

    protected static Time toCalendarTime(Time time, Calendar calendar, boolean toLocal) {
        if (time == null || calendar == null)
            return time;
        return new Time(shift(time.getTime(), calendar, toLocal));
    }

    private static long shift(long millis, Calendar calendar, boolean toLocal) {
        // The caller's calendar is cloned, so its time and fields are left untouched.
        Calendar local = new GregorianCalendar();
        Calendar target = (Calendar) calendar.clone();
        Calendar from = toLocal ? target : local;
        Calendar to = toLocal ? local : target;
        // The wall-clock fields are read in one zone and set unchanged in the other. Example: the
        // default zone is two hours ahead of the calendar's. Local midnight (22:00 in the
        // calendar's zone) becomes midnight in the calendar's zone, two hours later in millis.
        from.setTimeInMillis(millis);
        // clear resets every field of the target before the set; its time zone stays.
        to.clear();
        to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE),
                from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), from.get(Calendar.SECOND));
        // Milliseconds are carried separately, because the six-field set leaves them at zero after
        // clear.
        to.set(Calendar.MILLISECOND, from.get(Calendar.MILLISECOND));
        return to.getTimeInMillis();
    }

    /**
     * For a type code: [0] the java.sql.Types code it maps to, [1] its precision and [2] its
     * scale; -1 where the type has no fixed value.
     */
    public static int[] getPrecisionAndScale(int type) {
        switch (type) {
        // 3, 5, 10 and 19 are the decimal digit counts of the largest byte, short, int and long.
        case 1: return new int[] { java.sql.Types.TINYINT, 3, 0 };
        case 2: return new int[] { java.sql.Types.VARBINARY, -1, -1 };
        case 3: return new int[] { java.sql.Types.SMALLINT, 5, 0 };
        case 4: return new int[] { java.sql.Types.INTEGER, 10, 0 };
        case 5: return new int[] { java.sql.Types.BIGINT, 19, 0 };
        case 6: return new int[] { java.sql.Types.REAL, 7, -1 };
        case 7: return new int[] { java.sql.Types.DOUBLE, 15, -1 };
        case 8: case 21: return new int[] { java.sql.Types.DECIMAL, -1, -1 };
        case 9: return new int[] { java.sql.Types.BOOLEAN, 1, 0 };
        case 10: return new int[] { java.sql.Types.VARCHAR, -1, -1 };
        // Date, time and timestamp precisions are text lengths: yyyy-mm-dd is 10, hh:mm:ss is 8,
        // and a timestamp with nine fraction digits is 29.
        case 11: return new int[] { java.sql.Types.DATE, 10, 0 };
        case 12: return new int[] { java.sql.Types.TIME, 8, 0 };
        case 13: return new int[] { java.sql.Types.TIMESTAMP, 29, 9 };
        case 14: case 15: case 17: return new int[] { java.sql.Types.LONGVARBINARY, -1, -1 };
        case 16: case 18: return new int[] { java.sql.Types.LONGVARCHAR, -1, -1 };
        case 19: return new int[] { java.sql.Types.BLOB, -1, -1 };
        case 20: return new int[] { java.sql.Types.CLOB, -1, -1 };
        // Codes 22, 23 and all codes above 100 map to OTHER.
        default: return new int[] { java.sql.Types.OTHER, -1, -1 };
        }
    }

    /**
     * A readable name of a type code.
     */
    public static String getTypeDescription(int type) {
        switch (type) {
        case 1: return "byte";
        case 2: return "binary";
        case 3: return "short";
        case 4: return "integer";
        case 5: return "long";
        case 6: return "float";
        case 7: return "double";
        case 8: return "decimal";
        case 9: return "boolean";
        case 10: return "string";
        case 11: return "date";
        case 12: return "time";
        case 13: return "timestamp";
        case 14: case 15: case 17: return "binary stream";
        case 16: case 18: return "character stream";
        case 19: return "blob";
        case 20: return "clob";
        case 21: return "scaled decimal";
        default: return "type " + type;
        }
    }

    /**
     * The type code that holds an object of the given class (10, a string, for anything else).
     */
    public static int typeFor(Object value) {
        // A null value also gives 10, since instanceof is false for null.
        if (value instanceof Boolean) return 9;
        if (value instanceof Byte) return 1;
        if (value instanceof byte[]) return 2;
        if (value instanceof Short) return 3;
        if (value instanceof Integer) return 4;
        if (value instanceof Long) return 5;
        if (value instanceof Float) return 6;
        if (value instanceof Double) return 7;
        if (value instanceof BigDecimal) return 8;
        // Timestamp and Time extend java.util.Date, so they are tested before it. Moved below it,
        // they would give 11.
        if (value instanceof java.sql.Timestamp || value instanceof DateTimeValue) return 13;
        if (value instanceof Time) return 12;
        if (value instanceof java.util.Date) return 11;
        if (value instanceof InputStream) return 15;
        if (value instanceof Reader) return 18;
        if (value instanceof Blob) return 19;
        if (value instanceof Clob) return 20;
        return 10;
    }

    /**
     * The bytes of a string: encoded by the transcoder when one is given, else one byte per
     * character (ISO 8859-1).
     */
    protected static byte[] stringToBytes(String value, Transcoder transcoder, ErrorBuilder eb) throws SQLException {
        if (value == null)
            return null;
        // With a transcoder, its DriverException is turned into an SQLException by the given
        // builder.
        if (transcoder != null) {
            try {
                return transcoder.encode(value);
            } catch (macromedia.informixutil.DriverException e) {
                throw eb.translateException(e);
            }
        }
        // One byte per character, so the byte count equals value.length().
        byte[] bytes = new byte[value.length()];
        macromedia.informixutil.StreamFactory.charsToBytes(value.toCharArray(), 0, bytes, 0, bytes.length);
        return bytes;
    }

    /**
     * A long from its text; a fraction is cut off (so "12.7" gives 12).
     */
    protected static long parseLongValue(String value) throws NumberFormatException {
        try {
            // Plain integer text parses directly. Anything else, including surrounding blanks,
            // falls back to BigDecimal, which throws NumberFormatException on text that is not a
            // number.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            // longValue cuts toward zero, so "-12.7" gives -12. For text beyond the long range,
            // only the low 64 bits of the integer part are kept.
            return new BigDecimal(value.trim()).longValue();
        }
    }

    protected static double parseDoubleValue(String value) throws NumberFormatException {
        return Double.parseDouble(value.trim());
    }

    /**
     * The value as a scaled long; only the scaled decimal holder has that form.
     */
    public macromedia.informixutil.ScaledLong getNumber(ErrorBuilder eb) throws SQLException {
        throw createError(eb);
    }

    protected static double toDouble(BigDecimal value) {
        return value.doubleValue();
    }

    /**
     * The driver's text form of a double: plain decimal notation between 1e-4 and 1e15 (no
     * exponent, no trailing zeros beyond one decimal), the Java form otherwise.
     */
    protected static String formatDouble(double value, char[] scratch) {
        double abs = Math.abs(value);
        // NaN, the infinities, and magnitudes below 1e-4 or from 1e15 up keep Java's form, such as
        // 1.0E15. Zero is never written with an exponent.
        if (Double.isNaN(value) || Double.isInfinite(value) || (abs != 0 && (abs < 1e-4 || abs >= 1e15)))
            return String.valueOf(value);
        // Double.toString gives the shortest digits that read back the same, and toPlainString
        // then drops the exponent: 1.0E7 becomes 10000000, to which ".0" is added. -0.0 comes out
        // as 0.0, since BigDecimal has no negative zero.
        String plain = new BigDecimal(Double.toString(value)).toPlainString();
        int len = plain.length();
        // The scratch buffer is used only when it has room for the text plus ".0"; otherwise a new
        // string is built.
        if (scratch.length >= len + 2) {
            plain.getChars(0, len, scratch, 0);
            if (plain.indexOf('.') == -1) {
                scratch[len++] = '.';
                scratch[len++] = '0';
            }
            return new String(scratch, 0, len);
        }
        return plain.indexOf('.') == -1 ? plain + ".0" : plain;
    }

    /**
     * Writes value right-aligned and zero-padded into width characters at pos and returns
     * width.
     */
    protected static int writeDigits(char[] buffer, int pos, int value, int width) {
        // The buffer is filled from the right, and digits beyond width are lost: 7 in width 3
        // gives 007, and 1234 in width 2 gives 34.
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
        // The last byte is the most significant: bytes 0x34, 0x12 give 0x1234 (4660).
        for (int i = count - 1; i >= 0; i--)
            value = (value << 8) | (bytes[start + i] & 0xFF);
        return value;
    }

    private static final long[] tenPowers = {
        1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L, 1000000000L
    };

    /**
     * Decodes a time of day stored in count bytes from start as a little-endian number of units
     * of 10^-scale seconds: parts[1] gets the seconds since midnight, parts[2] the fraction in
     * nanoseconds.
     */
    protected static void decodeScaledParts(int start, int count, int[] parts, int scale, byte[] bytes) {
        long units = littleEndian(bytes, start, count);
        // A scale outside 0..9 would index past tenPowers, so 7 is taken instead.
        if (scale < 0 || scale > 9)
            scale = 7;
        // Example at scale 7: 123456789 units give 12 seconds and 3456789 * 100 = 345678900
        // nanoseconds. parts[0] is left as it was.
        parts[1] = (int) (units / tenPowers[scale]);
        parts[2] = (int) ((units % tenPowers[scale]) * tenPowers[9 - scale]);
    }

    /**
     * Decodes a date stored in count bytes from start as a little-endian number of days since
     * 0001-01-01: parts[0] gets the day number counted from 1, as a day of January of year 1
     * (so a calendar set to it rolls over to the right date).
     */
    protected static void decodeParts(int start, int count, int[] parts, byte[] bytes) {
        // A stored 0 becomes day 1. A stored 31 gives 32, which a lenient calendar rolls over into
        // the second month of year 1.
        parts[0] = (int) littleEndian(bytes, start, count) + 1;
    }

    /**
     * A DATETIME (8 bytes: days since 1900-01-01 and 1/300 seconds since midnight) or
     * SMALLDATETIME (4 bytes: days since 1900-01-01 and minutes since midnight) value, both
     * little-endian.
     */
    protected static DateTimeValue decodeDateTime(byte[] bytes) {
        return decodeDateTimeWithCalendar(null, bytes);
    }

    protected static DateTimeValue decodeDateTimeWithCalendar(Calendar calendar, byte[] bytes) {
        int days;
        long millis;
        int nanos;
        // Eight bytes or more are read as DATETIME. Anything shorter is read as SMALLDATETIME,
        // which needs at least 4 bytes.
        if (bytes.length >= 8) {
            days = (int) littleEndian(bytes, 0, 4);
            // Ticks to milliseconds is ticks * 1000 / 300, written as (ticks * 10 + 1) / 3: 1 tick
            // gives 3 ms, and 2 ticks give 7 ms.
            long ticks = littleEndian(bytes, 4, 4);
            // 300 ticks a second; rounded to the nearest millisecond.
            millis = (ticks * 10 + 1) / 3;
            // The fraction keeps whole milliseconds only.
            nanos = (int) (millis % 1000) * 1000000;
        } else {
            days = (int) littleEndian(bytes, 0, 2);
            // Example: 90 minutes give 5400000 ms, read below as 01:30:00.
            millis = littleEndian(bytes, 2, 2) * 60000L;
            nanos = 0;
        }
        // The days are added to the base date in a default-zone calendar. Only its year, month and
        // day fields are used, and the month stays zero-based.
        GregorianCalendar cal = new GregorianCalendar(1900, 0, 1);
        cal.add(Calendar.DATE, days);
        int seconds = (int) (millis / 1000);
        return new DateTimeValue(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
                seconds / 3600, (seconds / 60) % 60, seconds % 60, nanos, calendar);
    }

    protected static Date decodeDate(Calendar calendar, byte[] bytes) {
        DateTimeValue dtv = decodeDateTimeWithCalendar(calendar, bytes);
        // The time of day is dropped; the date is built at midnight through the calendar given.
        DateTimeValue day = new DateTimeValue(dtv.getYear(), dtv.getMonth(), dtv.getDay(), 0, 0, 0, 0, calendar);
        return new Date(day.getTimeMillis());
    }

    protected static Date decodeSqlDate(Calendar calendar, byte[] bytes) {
        return decodeDate(calendar, bytes);
    }

    protected static Time decodeTime(Calendar calendar, byte[] bytes) {
        DateTimeValue dtv = decodeDateTimeWithCalendar(calendar, bytes);
        // Only hour, minute and second are kept, on the first day of 1970; the fraction is
        // dropped.
        DateTimeValue time = new DateTimeValue(1970, 0, 1, dtv.getHour(), dtv.getMinute(), dtv.getSecond(), 0, calendar);
        return new Time(time.getTimeMillis());
    }

    protected static Time decodeSqlTime(Calendar calendar, byte[] bytes) {
        return decodeTime(calendar, bytes);
    }

    /**
     * The decimal form of a long (without grouping).
     */
    public static String longToString(long value) {
        return Long.toString(value);
    }
}
