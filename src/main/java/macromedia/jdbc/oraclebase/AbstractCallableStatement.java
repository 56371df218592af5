/*
 * Adds output parameters and named parameters to a statement built on CursorHandle. Outputs are
 * registered as BindData entries in the OUTPUT slot of the parameter row and filled during
 * execution. They are read back through output(), which records wasNull for the getter that
 * follows, and each index getter holds the statement lock while it reads. Names are resolved to
 * positions by scanning the parsed SQL for name => ? arguments, and every String-keyed method
 * forwards to its index form. One fixed probe text is answered locally instead of being executed.
 */
package macromedia.jdbc.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The driver's java.sql.CallableStatement: a prepared statement whose parameters may also be
 * output parameters; the implementation statement fills their values (the outputs of the
 * parameter row) at execution. Named parameters are the argument names of the call.
 * <p>
 * The spy's probe "--!ddtc!\n{call ddtc(?)}" is answered here without the server: its output
 * is (input ^ 0x1b69b4be052fab1L) / 3, which SpyConnection checks before it logs.
 */
public class AbstractCallableStatement extends CursorHandle implements CallableStatement
{
    private static String footprint = "$Revision: #1 $";

    /** The spy's probe statement and the constant of its answer. */
    private static final String PROBE = "--!ddtc!\n{call ddtc(?)}";
    /**
     * executeRows combines this with the probe's input by xor before dividing by 3.
     */
    private static final long PROBE_KEY = 0x1b69b4be052fab1L;

    /** Whether the last output parameter read was SQL NULL. */
    protected boolean wasNull;
    /**
     * Set by init when the SQL text is exactly the probe; it switches executeRows to the local
     * answer.
     */
    private boolean probe;

    /**
     * Does no setup of its own; init must run before the statement is used.
     */
    public AbstractCallableStatement()
    {
    }

    public AbstractCallableStatement(BaseConnection connection, String sql, int type, int concurrency)
        throws SQLException
    {
        // Delegates to init so the probe check also runs for statements built this way.
        init(connection, sql, type, concurrency);
    }

    public void init(BaseConnection connection, String sql, int type, int concurrency) throws SQLException
    {
        // Only an exact match counts; the same call with different spacing or case goes through
        // the normal initialisation.
        probe = PROBE.equals(sql);
        if (probe) {
            // the probe is not sent: a statement without server work that holds one parameter
            init(connection, type, concurrency, true);
            // The SQL is stored and parsed directly instead of going through the normal init, and
            // a one-slot parameter row is created so parameter 1 can be bound and read back.
            this.sql = sql;
            errorContext = errorFactory;
            parsed = parse("{call ddtc(?)}");
            parameters = new ColumnRow(1, errorFactory, connection);
            return;
        }
        // Normal path: the statement is initialised with the connection's current auto-commit
        // setting.
        init(connection, sql, type, concurrency, connection.getAutoCommit(), null, null);
    }

    protected boolean executeRows(macromedia.oracleutil.ObjectList rows) throws SQLException
    {
        if (!probe)
            return super.executeRows(rows);
        // Earlier results are cleared as they would be for a real execution.
        clearResults();
        // Parameter 1's input is read as a long, xored with PROBE_KEY and divided by 3 with
        // integer division, which truncates toward zero; an xor result of 10 gives 3, and -10
        // gives -3.
        BindData in = parameters.getInput(1);
        // A fresh BIGINT binding is put in the OUTPUT slot, so getLong(1) finds it even though no
        // output was registered.
        BindData out = new BindData(java.sql.Types.BIGINT, connection);
        out.setValue(5, Long.valueOf((in.getLong(errorFactory) ^ PROBE_KEY) / 3));
        parameters.setBinding(1, ColumnRow.OUTPUT, out);
        // An update count of -1 and the false return tell the caller that there is neither a
        // result set nor an update count.
        updateCount = -1;
        return false;
    }

    // ------------------------------------------------------------------ parameters

    /**
     * The position (from 1) of the parameter <i>name</i>: the marker of the call argument written
     * in named notation, name => ? (in the call escape or in the PL/SQL block it became).
     */
    protected int findParameter(String name) throws SQLException
    {
        validateState();
        String text = parsed.getSqlText();
        // A leading colon is dropped, so :x and x find the same argument; a null name skips the
        // scan and ends in error 6202.
        String plain = name == null ? null : name.startsWith(":") ? name.substring(1) : name;
        int marker = 0;
        // quote holds the open quote character; inside quotes neither ? nor => is looked at, so
        // markers in string literals or quoted identifiers do not shift the count.
        char quote = 0;
        for (int i = 0; plain != null && i < text.length(); i++) {
            char c = text.charAt(i);
            if (quote != 0) {
                if (c == quote)
                    quote = 0;
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '?') {
                // marker counts the ? seen so far; a match returns marker + 1 because the ? after
                // => has not been counted yet.
                marker++;
            } else if (c == '=' && i + 1 < text.length() && text.charAt(i + 1) == '>') {
                // Stepping back over whitespace, then over letters, digits and underscores,
                // isolates the name before =>. Example: in {call p(a => ?, b => ?)} the scan
                // reaches b's => after counting one marker and returns 2.
                int end = i;
                while (end > 0 && Character.isWhitespace(text.charAt(end - 1)))
                    end--;
                int start = end;
                while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || text.charAt(start - 1) == '_'))
                    start--;
                int next = i + 2;
                while (next < text.length() && Character.isWhitespace(text.charAt(next)))
                    next++;
                // Only an argument whose value is directly a ? marker matches; b => 5 is passed
                // over even though its name fits, and the first matching name wins.
                if (next < text.length() && text.charAt(next) == '?'
                    && plain.equalsIgnoreCase(text.substring(start, end)))
                    return marker + 1;
            }
        }
        // No named argument matched: error 6202 carries the name as the caller gave it.
        throw errorFactory.createException(6202, new String[] {name});
    }

    /** The output binding of parameter <i>index</i>; sets wasNull. */
    protected BindData output(int index) throws SQLException
    {
        // wasNull is set before the caller converts the value, so it describes this parameter even
        // if that conversion later fails.
        validateState();
        BindData p = getParameter(index);
        wasNull = p.isNull();
        return p;
    }

    /** The output binding of parameter <i>index</i>, refused when none was registered. */
    public BindData getParameter(int index) throws SQLException
    {
        // Indexes run from 1 to the number of parameters; any index outside that range is error
        // 6069 naming it.
        if (index < 1 || index > parameters.size())
            throw errorFactory.createException(6069, new String[] {"parameter index " + index});
        BindData p = parameters.getOutput(index);
        // A parameter with no OUTPUT binding, that is never registered as output, is error 6008.
        if (p == null)
            throw errorFactory.createException(6008);
        return p;
    }

    public BindData getParameter(String name) throws SQLException
    {
        return getParameter(findParameter(name));
    }

    public void setParameter(String name, Object value, int type, int sqlType, int scale) throws SQLException
    {
        // A position found by name is set through the same index path as a positional parameter.
        setParameter(findParameter(name), value, type, sqlType, scale);
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        // Under the statement lock the index is checked, then a new BindData of the mapped SQL
        // type replaces any earlier OUTPUT binding for that slot.
        synchronized (lock) {
            validateState();
            if (parameterIndex < 1 || parameterIndex > parameters.size())
                throw errorFactory.createException(6069, new String[] {"parameter index " + parameterIndex});
            parameters.setBinding(parameterIndex, ColumnRow.OUTPUT, new BindData(mapSqlType(sqlType), connection));
        }
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        registerOutParameter(parameterIndex, sqlType);
        // The scale goes onto the binding just created, after the two-argument call has released
        // the lock.
        parameters.getOutput(parameterIndex).scale = scale;
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        registerOutParameter(parameterIndex, sqlType);
        // typeName is attached to the binding created by the two-argument call.
        parameters.getOutput(parameterIndex).typeName = typeName;
    }

    public boolean wasNull() throws SQLException
    {
        validateState();
        // Reflects only the last getter that went through output(); before any such call it is
        // false.
        return wasNull;
    }

    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        BigDecimal v = getBigDecimal(parameterIndex);
        // The scale is applied with HALF_UP rounding, so 1.235 at scale 2 becomes 1.24.
        return v == null ? null : v.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    public Object getObject(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // The element type passed on is derived from the SQL type the parameter was registered
            // with.
            return wasNull ? null : p.getObject(BaseData.getElementTypeFor(p.sqlType), -1, connection, errorFactory);
        }
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
    {
        // The type map is ignored; the result is the same as getObject without a map.
        return getObject(parameterIndex);
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        // A null target class is error 6069.
        if (type == null)
            throw errorFactory.createException(6069, new String[] {"getObject"});
        Object o;
        // Each listed class uses its typed getter; any other class falls back to plain getObject,
        // whose result must then be an instance of the class asked for.
        if (type == String.class) o = getString(parameterIndex);
        else if (type == Integer.class) o = Integer.valueOf(getInt(parameterIndex));
        else if (type == Long.class) o = Long.valueOf(getLong(parameterIndex));
        else if (type == Short.class) o = Short.valueOf(getShort(parameterIndex));
        else if (type == Byte.class) o = Byte.valueOf(getByte(parameterIndex));
        else if (type == Boolean.class) o = Boolean.valueOf(getBoolean(parameterIndex));
        else if (type == Double.class) o = Double.valueOf(getDouble(parameterIndex));
        else if (type == Float.class) o = Float.valueOf(getFloat(parameterIndex));
        else if (type == BigDecimal.class) o = getBigDecimal(parameterIndex);
        else if (type == byte[].class) o = getBytes(parameterIndex);
        else if (type == Date.class) o = getDate(parameterIndex);
        else if (type == Time.class) o = getTime(parameterIndex);
        else if (type == Timestamp.class) o = getTimestamp(parameterIndex);
        else if (type == Blob.class) o = getBlob(parameterIndex);
        else if (type == Clob.class) o = getClob(parameterIndex);
        else o = getObject(parameterIndex);
        // wasNull was set by the getter just called, so a primitive read from SQL NULL, boxed as 0
        // or false, comes back as null instead.
        if (wasNull)
            return null;
        // A value that is not an instance of the requested class, such as an object from the
        // fallback getObject, is error 6024.
        if (!type.isInstance(o))
            throw errorFactory.createException(6024);
        return type.cast(o);
    }

    public Ref getRef(int parameterIndex) throws SQLException
    {
        // REF values are refused with error 6003, which names the method.
        throw errorFactory.createException(6003, new String[] {"CallableStatement.getRef"});
    }

    public URL getURL(int parameterIndex) throws SQLException
    {
        // The URL is built from the string form of the output; null stays null, and text that is
        // not a valid URL is error 6024.
        String s = getString(parameterIndex);
        try {
            return s == null ? null : new URL(s);
        } catch (MalformedURLException e) {
            throw errorFactory.createException(6024);
        }
    }

    public RowId getRowId(int parameterIndex) throws SQLException
    {
        // Row ids are refused with error 6003, as REF values are.
        throw errorFactory.createException(6003, new String[] {"CallableStatement.getRowId"});
    }

    public NClob getNClob(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // NClob here, and SQLXML below, are built by ValueConverter from the binding's raw
            // data.
            return wasNull ? null : ValueConverter.toNClob(p.getRawData(), connection, errorFactory);
        }
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? null : ValueConverter.toSQLXML(p.getRawData(), connection, errorFactory);
        }
    }

    public String getString(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // SQL NULL gives null here, while the numeric and boolean getters below give 0 or
            // false; wasNull tells those apart from real values.
            return wasNull ? null : p.getString(-1, errorFactory);
        }
    }

    public String getString(String parameterName) throws SQLException
    {
        // Each name form resolves the position first, so an unknown name fails before any lock is
        // taken.
        return getString(findParameter(parameterName));
    }

    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // SQL NULL reads as false without asking the binding for a value.
            return wasNull ? false : p.getBoolean(errorFactory);
        }
    }

    public boolean getBoolean(String parameterName) throws SQLException
    {
        return getBoolean(findParameter(parameterName));
    }

    public byte getByte(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // This and the other numeric getters return 0 for SQL NULL without converting the
            // binding's value.
            return wasNull ? 0 : p.getByte(errorFactory);
        }
    }

    public byte getByte(String parameterName) throws SQLException
    {
        return getByte(findParameter(parameterName));
    }

    public short getShort(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? 0 : p.getShort(errorFactory);
        }
    }

    public short getShort(String parameterName) throws SQLException
    {
        return getShort(findParameter(parameterName));
    }

    public int getInt(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? 0 : p.getInt(errorFactory);
        }
    }

    public int getInt(String parameterName) throws SQLException
    {
        return getInt(findParameter(parameterName));
    }

    public long getLong(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? 0 : p.getLong(errorFactory);
        }
    }

    public long getLong(String parameterName) throws SQLException
    {
        return getLong(findParameter(parameterName));
    }

    public float getFloat(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? 0 : p.getFloat(errorFactory);
        }
    }

    public float getFloat(String parameterName) throws SQLException
    {
        return getFloat(findParameter(parameterName));
    }

    public double getDouble(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? 0 : p.getDouble(errorFactory);
        }
    }

    public double getDouble(String parameterName) throws SQLException
    {
        return getDouble(findParameter(parameterName));
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? null : p.getBigDecimal(errorFactory);
        }
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException
    {
        return getBigDecimal(findParameter(parameterName));
    }

    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? null : p.getBytes(-1, errorFactory);
        }
    }

    public byte[] getBytes(String parameterName) throws SQLException
    {
        return getBytes(findParameter(parameterName));
    }

    public Date getDate(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // Dates and times are read from the binding's raw data, with no calendar in this form.
            return wasNull ? null : p.getRawData().getDate(-1, errorFactory);
        }
    }

    public Date getDate(String parameterName) throws SQLException
    {
        return getDate(findParameter(parameterName));
    }

    public Time getTime(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? null : p.getRawData().getTime(-1, errorFactory);
        }
    }

    public Time getTime(String parameterName) throws SQLException
    {
        return getTime(findParameter(parameterName));
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // Timestamps go through the binding's date-time value, unlike getDate and getTime,
            // which read the raw data directly.
            return wasNull ? null : p.getDateTime(errorFactory).toTimestamp();
        }
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException
    {
        return getTimestamp(findParameter(parameterName));
    }

    public Blob getBlob(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // Blob and Clob objects are built from the raw data with the connection passed in.
            return wasNull ? null : p.getRawData().getBlob(connection, errorFactory);
        }
    }

    public Blob getBlob(String parameterName) throws SQLException
    {
        return getBlob(findParameter(parameterName));
    }

    public Clob getClob(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? null : p.getRawData().getClob(connection, errorFactory);
        }
    }

    public Clob getClob(String parameterName) throws SQLException
    {
        return getClob(findParameter(parameterName));
    }

    public Array getArray(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // Arrays come from the binding itself rather than from its raw data.
            return wasNull ? null : p.getArray(errorFactory);
        }
    }

    public Array getArray(String parameterName) throws SQLException
    {
        return getArray(findParameter(parameterName));
    }

    public String getNString(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // Reads the same string value as getString.
            return wasNull ? null : p.getString(-1, errorFactory);
        }
    }

    public String getNString(String parameterName) throws SQLException
    {
        return getNString(findParameter(parameterName));
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            // The character stream comes from the binding's reader; the N form below reads it the
            // same way.
            return wasNull ? null : p.getReader();
        }
    }

    public Reader getCharacterStream(String parameterName) throws SQLException
    {
        return getCharacterStream(findParameter(parameterName));
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException
    {
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? null : p.getReader();
        }
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException
    {
        return getNCharacterStream(findParameter(parameterName));
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException
    {
        // A null calendar falls back to the getter without a calendar.
        if (cal == null)
            return getDate(parameterIndex);
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? null : p.getRawData().getDate(-1, cal, errorFactory);
        }
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException
    {
        return getDate(findParameter(parameterName), cal);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException
    {
        if (cal == null)
            return getTime(parameterIndex);
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? null : p.getRawData().getTime(-1, cal, errorFactory);
        }
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException
    {
        return getTime(findParameter(parameterName), cal);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
    {
        // As for dates and times, a null cal uses the plain getter; otherwise the raw data is read
        // with the calendar and converted to a Timestamp.
        if (cal == null)
            return getTimestamp(parameterIndex);
        synchronized (lock) {
            BindData p = output(parameterIndex);
            return wasNull ? null : p.getRawData().getTimestamp(-1, cal, errorFactory).toTimestamp();
        }
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
    {
        return getTimestamp(findParameter(parameterName), cal);
    }

    public Object getObject(String parameterName) throws SQLException
    {
        return getObject(findParameter(parameterName));
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
    {
        // The map is passed on, but the index form ignores it.
        return getObject(findParameter(parameterName), map);
    }

    public Ref getRef(String parameterName) throws SQLException
    {
        return getRef(findParameter(parameterName));
    }

    public URL getURL(String parameterName) throws SQLException
    {
        return getURL(findParameter(parameterName));
    }

    public RowId getRowId(String parameterName) throws SQLException
    {
        return getRowId(findParameter(parameterName));
    }

    public NClob getNClob(String parameterName) throws SQLException
    {
        return getNClob(findParameter(parameterName));
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException
    {
        return getSQLXML(findParameter(parameterName));
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException
    {
        return getObject(findParameter(parameterName), type);
    }

    public void setNull(String parameterName, int sqlType) throws SQLException
    {
        // This and each named setter below resolve the position with findParameter and then call
        // the index setter with the same arguments; an unknown name is error 6202.
        setNull(findParameter(parameterName), sqlType);
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
    {
        setNull(findParameter(parameterName), sqlType, typeName);
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException
    {
        setBoolean(findParameter(parameterName), x);
    }

    public void setByte(String parameterName, byte x) throws SQLException
    {
        setByte(findParameter(parameterName), x);
    }

    public void setShort(String parameterName, short x) throws SQLException
    {
        setShort(findParameter(parameterName), x);
    }

    public void setInt(String parameterName, int x) throws SQLException
    {
        setInt(findParameter(parameterName), x);
    }

    public void setLong(String parameterName, long x) throws SQLException
    {
        setLong(findParameter(parameterName), x);
    }

    public void setFloat(String parameterName, float x) throws SQLException
    {
        setFloat(findParameter(parameterName), x);
    }

    public void setDouble(String parameterName, double x) throws SQLException
    {
        setDouble(findParameter(parameterName), x);
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
    {
        setBigDecimal(findParameter(parameterName), x);
    }

    public void setString(String parameterName, String x) throws SQLException
    {
        setString(findParameter(parameterName), x);
    }

    public void setNString(String parameterName, String x) throws SQLException
    {
        setNString(findParameter(parameterName), x);
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException
    {
        setBytes(findParameter(parameterName), x);
    }

    public void setDate(String parameterName, Date x) throws SQLException
    {
        setDate(findParameter(parameterName), x);
    }

    public void setTime(String parameterName, Time x) throws SQLException
    {
        setTime(findParameter(parameterName), x);
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException
    {
        setTimestamp(findParameter(parameterName), x);
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
    {
        setDate(findParameter(parameterName), x, cal);
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
    {
        setTime(findParameter(parameterName), x, cal);
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
    {
        setTimestamp(findParameter(parameterName), x, cal);
    }

    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
    {
        setAsciiStream(findParameter(parameterName), x, length);
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
    {
        setAsciiStream(findParameter(parameterName), x, length);
    }

    public void setAsciiStream(String parameterName, InputStream x) throws SQLException
    {
        setAsciiStream(findParameter(parameterName), x);
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
    {
        setBinaryStream(findParameter(parameterName), x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
    {
        setBinaryStream(findParameter(parameterName), x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException
    {
        setBinaryStream(findParameter(parameterName), x);
    }

    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
    {
        setCharacterStream(findParameter(parameterName), reader, length);
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
    {
        setCharacterStream(findParameter(parameterName), reader, length);
    }

    public void setCharacterStream(String parameterName, Reader reader) throws SQLException
    {
        setCharacterStream(findParameter(parameterName), reader);
    }

    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
    {
        setNCharacterStream(findParameter(parameterName), value, length);
    }

    public void setNCharacterStream(String parameterName, Reader value) throws SQLException
    {
        setNCharacterStream(findParameter(parameterName), value);
    }

    public void setBlob(String parameterName, Blob x) throws SQLException
    {
        setBlob(findParameter(parameterName), x);
    }

    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
    {
        setBlob(findParameter(parameterName), inputStream, length);
    }

    public void setBlob(String parameterName, InputStream inputStream) throws SQLException
    {
        setBlob(findParameter(parameterName), inputStream);
    }

    public void setClob(String parameterName, Clob x) throws SQLException
    {
        setClob(findParameter(parameterName), x);
    }

    public void setClob(String parameterName, Reader reader, long length) throws SQLException
    {
        setClob(findParameter(parameterName), reader, length);
    }

    public void setClob(String parameterName, Reader reader) throws SQLException
    {
        setClob(findParameter(parameterName), reader);
    }

    public void setNClob(String parameterName, NClob value) throws SQLException
    {
        setNClob(findParameter(parameterName), value);
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException
    {
        setNClob(findParameter(parameterName), reader, length);
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException
    {
        setNClob(findParameter(parameterName), reader);
    }

    public void setURL(String parameterName, URL val) throws SQLException
    {
        setURL(findParameter(parameterName), val);
    }

    public void setRowId(String parameterName, RowId x) throws SQLException
    {
        setRowId(findParameter(parameterName), x);
    }

    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
    {
        setSQLXML(findParameter(parameterName), xmlObject);
    }

    public void setObject(String parameterName, Object x) throws SQLException
    {
        setObject(findParameter(parameterName), x);
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
    {
        setObject(findParameter(parameterName), x, targetSqlType);
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
    {
        setObject(findParameter(parameterName), x, targetSqlType, scale);
    }

    public void registerOutParameter(String parameterName, int sqlType) throws SQLException
    {
        // Registering by name marks the slot that findParameter returns, which is the first
        // argument with that name.
        registerOutParameter(findParameter(parameterName), sqlType);
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
    {
        registerOutParameter(findParameter(parameterName), sqlType, scale);
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
    {
        registerOutParameter(findParameter(parameterName), sqlType, typeName);
    }
}
