/*
 * Holds one value as its plain Java object and converts it when a JDBC getter asks for another
 * type. The numeric getters go through toDecimal, which turns numbers, numeric strings and
 * booleans into a BigDecimal, and then through inRange, which checks the target type's bounds
 * before narrowing. The date and time getters go through toDateTime, which accepts a Timestamp, a
 * java.util.Date or parseable text. A Reader value is read to its end the first time getString
 * runs, and the resulting String replaces it, so every later getter works on text. The setters
 * reset extractPending and rawValues along with the value itself.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import macromedia.sqlserverutil.CharacterConverter;

/**
 * Holds a value kept as its plain Java object: type codes 3 (Short), 4 (Integer), 5 (Long),
 * 6 (Float), 7 (Double), 10 (String), 11 (Date), 12 (Time), 13 (Timestamp) and 18 (a Reader,
 * read to its end by the first getter that needs its text). Getters convert between numbers,
 * strings and dates as JDBC allows; other conversions fail with 6024.
 */
public class ObjectData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    private Object value;

    public ObjectData(int type)
    {
        super.jdbcType = type;
    }

    public void populate(BaseData src) throws SQLException
    {
        super.populate(src);
        // When the source is another ObjectData, its object reference is taken directly. Otherwise
        // the source's getObject result is used, and a null source leaves value as null.
        value = isNull ? null : (src instanceof ObjectData) ? ((ObjectData) src).value : src.getObject();
    }

    protected void extractValue() throws SQLException
    {
        // The first raw value is the whole value, and a null there marks SQL NULL.
        value = rawValues[0];
        isNull = (value == null);
    }

    public void setNull(int type) throws SQLException
    {
        jdbcType = type;
        isNull = true;
        value = null;
        extractPending = false;
        rawValues = null;
    }

    public void clear() throws SQLException
    {
        super.clear();
        value = null;
    }

    public void setObject(int type, Object v) throws SQLException
    {
        jdbcType = type;
        extractPending = false;
        rawValues = null;
        value = v;
        isNull = (v == null);
    }

    public Object getObject() throws SQLException
    {
        return value;
    }

    private BigDecimal toDecimal(ErrorFactory ef) throws SQLException
    {
        try
        {
            if (value instanceof BigDecimal)
                return (BigDecimal) value;
            // Float and Double go through their decimal string, so 0.1f becomes 0.1 instead of the
            // long binary expansion that new BigDecimal(double) would give.
            if (value instanceof Float || value instanceof Double)
                return new BigDecimal(value.toString());
            // The remaining Number types are read through longValue, which is exact for Short,
            // Integer and Long.
            if (value instanceof Number)
                return BigDecimal.valueOf(((Number) value).longValue());
            // Strings are trimmed first, so " 42 " converts to 42. Text that is not a number is
            // caught below and ends in closeOnError.
            if (value instanceof String)
                return new BigDecimal(((String) value).trim());
            if (value instanceof Boolean)
                return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        catch (NumberFormatException e)
        {
        }
        // Reached by any type not matched above and by text that does not parse.
        throw closeOnError(ef);
    }

    private BigDecimal inRange(BigDecimal v, BigDecimal min, BigDecimal max, ErrorFactory ef) throws SQLException
    {
        // Both bounds are inclusive. A value outside them fails with 6024 instead of wrapping
        // around in the narrowing call.
        if (v.compareTo(min) < 0 || v.compareTo(max) > 0)
            throw ef.createError(6024);
        return v;
    }

    public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException
    {
        return isNull ? null : toDecimal(ef);
    }

    public boolean getBoolean(ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return false;
        if (value instanceof String)
        {
            String s = ((String) value).trim();
            // "true" and "false" are accepted in any case. Other text must be numeric, and any
            // nonzero number counts as true, so "2" gives true and "0.0" gives false.
            if (s.equalsIgnoreCase("true"))
                return true;
            if (s.equalsIgnoreCase("false"))
                return false;
        }
        return toDecimal(ef).signum() != 0;
    }

    public byte getByte(ErrorFactory ef) throws SQLException
    {
        return isNull ? 0 : inRange(toDecimal(ef), BYTE_MIN, BYTE_MAX, ef).byteValue();
    }

    public short getShort(ErrorFactory ef) throws SQLException
    {
        return isNull ? 0 : inRange(toDecimal(ef), SHORT_MIN, SHORT_MAX, ef).shortValue();
    }

    public int getInt(ErrorFactory ef) throws SQLException
    {
        return isNull ? 0 : inRange(toDecimal(ef), INT_MIN, INT_MAX, ef).intValue();
    }

    public long getLong(ErrorFactory ef) throws SQLException
    {
        return isNull ? 0 : inRange(toDecimal(ef), LONG_MIN, LONG_MAX, ef).longValue();
    }

    public float getFloat(ErrorFactory ef) throws SQLException
    {
        // Numbers convert directly without the BigDecimal step. Strings and booleans go through
        // toDecimal.
        return isNull ? 0 : (value instanceof Number) ? ((Number) value).floatValue() : toDecimal(ef).floatValue();
    }

    public double getDouble(ErrorFactory ef) throws SQLException
    {
        return isNull ? 0 : (value instanceof Number) ? ((Number) value).doubleValue() : toDouble(toDecimal(ef));
    }

    public String getString(int maxLength, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        // The reader can be read only once, so its text is stored in place of it. A second call
        // then returns the same string rather than an exhausted stream.
        if (value instanceof Reader)
        {
            java.io.StringWriter text = new java.io.StringWriter();
            try
            {
                ((Reader) value).transferTo(text);
            }
            catch (java.io.IOException e)
            {
                throw ef.createError(e);
            }
            value = text.toString();
        }
        String s = value.toString();
        // A maxLength of 0 or less means no truncation. With maxLength 5, "abcdefgh" gives
        // "abcde".
        if (maxLength > 0 && s.length() > maxLength)
            s = s.substring(0, maxLength);
        return s;
    }

    public byte[] getBytes(int maxLength, CharacterConverter converter, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        // Only a String value yields bytes; numbers, dates and readers fail here.
        if (!(value instanceof String))
            throw closeOnError(ef);
        return stringToBytes(getString(maxLength, ef), converter, ef);
    }

    private SqlDateTime toDateTime(ErrorFactory ef) throws SQLException
    {
        if (value instanceof Timestamp)
            return new SqlDateTime((Timestamp) value, null);
        if (value instanceof java.util.Date)
            return new SqlDateTime(new Timestamp(((java.util.Date) value).getTime()), null);
        if (value instanceof String)
        {
            String s = ((String) value).trim();
            try
            {
                // Text of up to ten characters is parsed as a date alone, and longer text as a
                // full timestamp. If that parse fails, the text is tried once more as a time of
                // day.
                if (s.length() <= 10)
                    return new SqlDateTime(new Timestamp(Date.valueOf(s).getTime()), null);
                return new SqlDateTime(Timestamp.valueOf(s), null);
            }
            catch (IllegalArgumentException e)
            {
                try
                {
                    return new SqlDateTime(new Timestamp(Time.valueOf(s).getTime()), null);
                }
                catch (IllegalArgumentException e2)
                {
                }
            }
        }
        throw closeOnError(ef);
    }

    public Date getDate(int maxLength, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        // A Time has no date part, so a date cannot be taken from it. getTime likewise refuses a
        // Date.
        if (value instanceof Time)
            throw closeOnError(ef);
        SqlDateTime dt = toDateTime(ef);
        return new Date(dt.getJdbcYear(), dt.getMonth(), dt.getDay());
    }

    public Time getTime(int maxLength, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        if (value instanceof Date)
            throw closeOnError(ef);
        SqlDateTime dt = toDateTime(ef);
        return new Time(dt.getHour(), dt.getMinute(), dt.getSecond());
    }

    public SqlDateTime getTimestamp(int maxLength, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        if (value instanceof Time)
            throw closeOnError(ef);
        return toDateTime(ef);
    }

    /** Text as a Clob read from the value's characters (as BinaryData makes one). */
    public java.sql.Clob getClob(BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        if (isNull)
            return null;
        // The Clob is built from the full text, because -1 asks for no truncation.
        return new ClobImpl(new CharStreamSource(ef, getCharacterStream(-1, conn, ef)), conn, ef);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        String s = getString(maxLength, ef);
        return (s == null) ? null : new StringReader(s);
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorFactory ef) throws SQLException
    {
        byte[] b = getBytes(maxLength, null, ef);
        return (b == null) ? null : new ByteArrayInputStream(b);
    }
}
