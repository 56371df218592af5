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
 * Type codes: 1 byte, 2 bytes, 3 short, 4 int, 5 long, 6 float, 7 double, 8 decimal, 10 string,
 * 12 time, 13 timestamp, 14 LOB stream, 15 binary stream, 16 stream, 17 stream base, 18 reader,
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
        case 10: data = new StringData3(); break;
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
        case 208: data = new TimeStringData(); break;
        case 209: data = new StringData2(); break;
        case 210: data = new TextBaseData(); break;
        default:
            if (connection != null && connection.exceptions != null)
                throw connection.exceptions.createException(6024);
            throw new SQLException("Unknown data type " + type, "HY000");
        }
        data.context = connection;
        return data;
    }

    /**
     * Creates the holder for a type code and gives it a value.
     */
    public static BaseData create(int type, Object value, BaseConnection connection) throws SQLException {
        BaseData data = create(type, connection);
        data.setObject(type, value);
        return data;
    }

    public int getType() {
        return dataType;
    }

    public boolean isNull() throws SQLException {
        load();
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
        clear();
    }

    /**
     * Whether streams handed out are wrapped so that they can be read after the row moved on;
     * holders of stream values keep the setting.
     */
    public void setWrapStreams(boolean wrap) {
    }

    public abstract Object getObject() throws SQLException;

    public abstract void setObject(int type, Object value) throws SQLException;

    /**
     * The error factory to use: the one given, else the connection's.
     */
    protected final ErrorFactory errors(ErrorFactory given) {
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

    public String getString(int maxLength, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
    }

    public byte[] getBytes(int maxLength, AbstractCodec codec, ErrorFactory ef) throws SQLException {
        throw unsupported(ef);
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
     * Releases a stream value after a failed read and gives the error to report.
     */
    public SQLException releaseOnError(ErrorFactory ef) {
        clear();
        return unsupported(ef);
    }

    /**
     * Moves a date read in the default time zone to the given calendar's zone (toLocal false), or
     * back (toLocal true). A null calendar leaves the date as it is.
     */
    protected static Date toCalendarDate(Date date, Calendar calendar, boolean toLocal) {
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
        Calendar target = (Calendar) calendar.clone();
        target.clear();
        if (toLocal) {
            target.setTimeInMillis(millis);
            local.clear();
            local.set(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH),
                    target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE), target.get(Calendar.SECOND));
            local.set(Calendar.MILLISECOND, target.get(Calendar.MILLISECOND));
            return local.getTimeInMillis();
        }
        target.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
                local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
        target.set(Calendar.MILLISECOND, local.get(Calendar.MILLISECOND));
        return target.getTimeInMillis();
    }
}
