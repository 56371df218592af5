/*
 * Implements CallableStatement on top of BaseStatement. Output parameters are registered in the
 * ParameterSet with their JDBC type and scale. The getters that return a value, apart from getLong
 * on the probe, go through output: it validates the index, requires registration, consumes the
 * rest of the reply and records wasNull before conversion. Named forms resolve a name to its
 * position through the procedure's column metadata, fetched once and cached, then use the index
 * form. A statement whose SQL equals PROBE gets one parameter and is answered by run and getLong
 * without the server.
 */
package macromedia.jdbc.sybasebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import macromedia.sybaseutil.ObjectList;

/**
 * The driver's java.sql.CallableStatement: a prepared statement whose output parameters are
 * registered in its ParameterSet and filled by the implementation statement after execution
 * (the field fieldType of an output value holds its registered JDBC type).
 * <p>
 * The spy's probe "--!ddtc!\n{call ddtc(?)}" is answered here without the server: its output
 * is (input ^ 0x1b69b4be052fab1L) / 3, which SpyConnection checks before it logs.
 */
public class CallableStatementBase extends BaseStatement implements CallableStatement
{
    private static String footprint = "$Revision: #1 $";

    /** The spy's probe statement and the constant of its answer. */
    private static final String PROBE = "--!ddtc!\n{call ddtc(?)}";
    /**
     * XORed with the probe's input in run before the division by 3. An input equal to this key
     * gives 0, and long division truncates toward zero.
     */
    private static final long PROBE_KEY = 0x1b69b4be052fab1L;

    /**
     * Taken from the connection in init. Exceptions this class creates and conversions of output
     * values use it, so init must run before other calls.
     */
    public ErrorFactory errorFactory;
    /** Calls synchronize on the connection. */
    public Object lock;
    /**
     * Set by output on each read of an output parameter, and by getLong on the probe path. It
     * describes only the latest read.
     */
    public boolean wasNull;
    /** 4 once closed. */
    public int state;

    /**
     * True only when the SQL text equals PROBE exactly, including case and the newline, as
     * String.equals compares.
     */
    private boolean probe;
    private long probeValue;
    /**
     * Null until the first named lookup. Afterwards it holds the metadata column names in listed
     * order, so entry i is parameter i + 1.
     */
    private ObjectList parameterNames;

    /**
     * Leaves every field unset; init must run before the statement is used.
     */
    public CallableStatementBase()
    {
    }

    public CallableStatementBase(BaseConnection connection, String sql, int type, int concurrency) throws SQLException
    {
        // Same as the no-argument constructor followed by init.
        init(connection, sql, type, concurrency);
    }

    public void init(BaseConnection connection, String sql, int type, int concurrency) throws SQLException
    {
        // Set before either branch, so the probe path also has its error factory and lock.
        errorFactory = connection.exceptions;
        lock = connection;
        probe = PROBE.equals(sql);
        if (probe)
        {
            // The probe uses another init overload and then supplies sql, format and parameters
            // itself, returning before the regular init runs.
            init(connection, type, concurrency, true);
            this.sql = sql;
            this.format = new DataFormat("exec ddtc ?");
            // One parameter slot, so index 1 is the only index the range checks accept for the
            // probe.
            this.parameters = new ParameterSet(1, connection);
            return;
        }
        init(connection, sql, type, concurrency, false, null, null);
    }

    public void close() throws SQLException
    {
        // super.close runs first; if it throws, state is not set to 4.
        super.close();
        state = 4;
    }

    protected boolean run(ParameterSet params) throws SQLException
    {
        if (probe)
        {
            // The answer of the spy's probe; nothing goes to the server.
            probeValue = (params.getValue(1, ParameterSet.INPUT).getLong(errorFactory) ^ PROBE_KEY) / 3;
            // An update count of -1 together with the false return means neither a result set nor
            // an update count follows.
            updateCount = -1;
            return false;
        }
        // A statement that is not the probe executes as BaseStatement does.
        return super.run(params);
    }

    /** The output value of parameter index; sets wasNull. */
    protected ColumnValue output(int index) throws SQLException
    {
        // The flag is taken after getParameter returns, that is after the reply has been drained.
        ColumnValue c = getParameter(index);
        wasNull = c.isNull();
        return c;
    }

    /** The registered output parameter index (1-based). */
    public ColumnValue getParameter(int index) throws SQLException
    {
        validateState();
        // Example: with three parameters, index 0 or 4 fails with error 6032 and SQLState 07009.
        if (index < 1 || index > parameters.getCount())
            throw errorFactory.createException(6032, new String[] {String.valueOf(index)}, "07009");
        // Null means the index was never passed to registerOutParameter (error 6013). The value is
        // fetched before the loop below, which calls getMoreResults until it returns false with
        // update count -1, or skips the loop when handle is null.
        ColumnValue c = parameters.getOutput(index);
        if (c == null)
            throw errorFactory.createException(6013, new String[] {String.valueOf(index)}, "07009");
        // The return status and OUT values end the reply: what is left of it is read first.
        while (handle != null && (getMoreResults() || getUpdateCount() != -1))
            ;
        return c;
    }

    public ColumnValue getParameterByName(String name) throws SQLException
    {
        // The name resolves to its metadata position, which getParameter still checks against the
        // parameter count.
        return getParameter(findParameter(name));
    }

    /** Sets input parameter index to value of the internal type, as the JDBC type given. */
    public void setParameter(int index, Object value, int type, int sqlType, int scale) throws SQLException
    {
        set(index, type, value);
        // Fetched after set has stored the value, so the JDBC type and scale are recorded on the
        // input value set has just filled.
        ColumnValue p = parameters.getValue(index, ParameterSet.INPUT);
        p.fieldType = sqlType;
        p.scale = scale;
    }

    public void setParameterByName(String name, Object value, int type, int sqlType, int scale) throws SQLException
    {
        setParameter(findParameter(name), value, type, sqlType, scale);
    }

    /** The internal type of a JDBC type. */
    public int mapSqlType(int sqlType)
    {
        // The same mapping getObject applies to a registered output's fieldType.
        return TypeConversions.mapType(sqlType);
    }

    /**
     * The position of the named parameter, from the procedure's parameters as the metadata
     * lists them (with or without the leading '@').
     */
    protected int findParameter(String name) throws SQLException
    {
        validateState();
        // The metadata query runs once per statement. Later named getters, setters and
        // registrations search the cached list.
        if (parameterNames == null)
        {
            ObjectList names = new ObjectList();
            // Catalog and procedure come from the parsed SQL in format. Schema is null, and the
            // '%' pattern asks for all columns.
            ResultSet rs = connection.getMetaData().getProcedureColumns(format.getCatalog(), null, format.getProcedure(), "%");
            try
            {
                // Column 4 of getProcedureColumns is COLUMN_NAME in JDBC. Rows are kept in the
                // order returned, and that order defines the positions.
                while (rs.next())
                    names.add(rs.getString(4));
            }
            finally
            {
                // Closed in finally, so a failure while reading rows still closes it.
                // parameterNames then stays null and the next call queries again.
                rs.close();
            }
            parameterNames = names;
        }
        // Example: for "id" or "@id", bare is "id", so either matches a listed "@ID" because case
        // is ignored.
        String bare = name.startsWith("@") ? name.substring(1) : name;
        for (int i = 0; i < parameterNames.size(); i++)
        {
            String n = (String) parameterNames.get(i);
            // The first matching entry wins, and null names in the metadata are passed over.
            if (n != null && (n.equalsIgnoreCase(name) || n.equalsIgnoreCase("@" + bare)))
                return i + 1;
        }
        // Same error and SQLState as an out-of-range index.
        throw errorFactory.createException(6032, new String[] {name}, "07009");
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        // Passes scale -1, the value used whenever the caller supplies no scale.
        registerOutParameter(parameterIndex, sqlType, -1);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        validateState();
        if (parameterIndex < 1 || parameterIndex > parameters.getCount())
            throw errorFactory.createException(6032, new String[] {String.valueOf(parameterIndex)}, "07009");
        // registerOutput returns the parameter's output value. The JDBC type stored in fieldType
        // is what getObject later maps to an internal type.
        ColumnValue c = parameters.registerOutput(parameterIndex, connection);
        c.fieldType = sqlType;
        c.scale = scale;
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        // typeName is ignored; registration is the same as with no scale.
        registerOutParameter(parameterIndex, sqlType, -1);
    }

    public boolean wasNull() throws SQLException
    {
        // Reports the flag of the most recent output read, not of a particular parameter.
        validateState();
        return wasNull;
    }

    public long getLong(int parameterIndex) throws SQLException
    {
        // The probe answers with the value run computed, without a registered output or a drain of
        // the reply.
        if (probe)
        {
            validateState();
            wasNull = false;
            return probeValue;
        }
        ColumnValue c = output(parameterIndex);
        // SQL NULL reads as 0, as JDBC specifies for primitive getters.
        return wasNull ? 0 : c.getLong(errorFactory);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        // Object getters return null for SQL NULL instead of a default.
        return wasNull ? null : c.getBigDecimal(errorFactory);
    }

    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? null : c.getBigDecimal(scale, errorFactory);
    }

    public Date getDate(int parameterIndex) throws SQLException
    {
        // Delegates with a null Calendar, so both forms share one conversion path.
        return getDate(parameterIndex, (Calendar) null);
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? null : c.getDate(cal, errorFactory);
    }

    public Time getTime(int parameterIndex) throws SQLException
    {
        return getTime(parameterIndex, (Calendar) null);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? null : c.getTime(cal, errorFactory);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        return getTimestamp(parameterIndex, (Calendar) null);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        if (wasNull)
            return null;
        // The value is read as a DateTimeValue first. A null result there also gives null, even
        // when wasNull is false.
        DateTimeValue dt = c.getLocator(cal, errorFactory);
        return (dt == null) ? null : dt.toTimestamp();
    }

    public Object getObject(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        // The internal type comes from the JDBC type given at registration, so the returned Java
        // class follows registerOutParameter.
        return wasNull ? null : c.getObject(TypeConversions.mapType(c.fieldType), -1, connection, errorFactory);
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
    {
        // The type map is not consulted; the result equals that of the one-argument form.
        return getObject(parameterIndex);
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        Object o = getObject(parameterIndex);
        if (o == null)
            return null;
        // No conversion is tried. The object must already be an instance of type, or error 6069
        // names the requested class.
        if (!type.isInstance(o))
            throw errorFactory.createException(6069, new String[] {type.getName()});
        return type.cast(o);
    }

    public Ref getRef(int parameterIndex) throws SQLException
    {
        validateState();
        // Always error 6003 naming the method, after the state check.
        throw errorFactory.createException(6003, new String[] {"CallableStatement.getRef"});
    }

    public Array getArray(int parameterIndex) throws SQLException
    {
        Object o = getObject(parameterIndex);
        // Succeeds only when the output already converts to an Array object or is NULL; anything
        // else is error 6003.
        if (o == null || o instanceof Array)
            return (Array) o;
        throw errorFactory.createException(6003, new String[] {"CallableStatement.getArray"});
    }

    public URL getURL(int parameterIndex) throws SQLException
    {
        // Goes through getString, so wasNull is set as for a string read, and SQL NULL gives null.
        String s = getString(parameterIndex);
        try
        {
            return (s == null) ? null : new URL(s);
        }
        catch (java.net.MalformedURLException e)
        {
            // A malformed string is rethrown through the error factory's translation.
            throw errorFactory.translateException(e);
        }
    }

    public RowId getRowId(int parameterIndex) throws SQLException
    {
        validateState();
        throw errorFactory.createException(6003, new String[] {"CallableStatement.getRowId"});
    }

    public NClob getNClob(int parameterIndex) throws SQLException
    {
        Clob clob = getClob(parameterIndex);
        // Only a clob that is already an NClob is returned; a plain Clob is error 6003.
        if (clob == null || clob instanceof NClob)
            return (NClob) clob;
        throw errorFactory.createException(6003, new String[] {"CallableStatement.getNClob"});
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException
    {
        validateState();
        // Like getRef and getRowId, always error 6003.
        throw errorFactory.createException(6003, new String[] {"CallableStatement.getSQLXML"});
    }

    public String getString(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? null : c.getString(-1, errorFactory);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        // SQL NULL reads as false.
        return wasNull ? false : c.getBoolean(errorFactory);
    }

    public byte getByte(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? 0 : c.getByte(errorFactory);
    }

    public short getShort(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? 0 : c.getShort(errorFactory);
    }

    public int getInt(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? 0 : c.getInt(errorFactory);
    }


    public float getFloat(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? 0 : c.getFloat(errorFactory);
    }

    public double getDouble(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? 0 : c.getDouble(errorFactory);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? null : c.getBytes(-1, errorFactory);
    }

    public Blob getBlob(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? null : c.getBlob(connection, errorFactory);
    }

    public Clob getClob(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? null : c.getClob(connection, errorFactory);
    }

    public void registerOutParameter(String parameterName, int x) throws SQLException
    {
        // The String-named overloads resolve the name with findParameter and call the index form.
        // The first of them may run the metadata query, and an unknown name fails with 6032.
        registerOutParameter(findParameter(parameterName), x);
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
    {
        registerOutParameter(findParameter(parameterName), sqlType, scale);
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
    {
        // Keeps typeName, though the index form it reaches ignores it.
        registerOutParameter(findParameter(parameterName), sqlType, typeName);
    }

    public void setURL(String parameterName, URL x) throws SQLException
    {
        setURL(findParameter(parameterName), x);
    }

    public void setNull(String parameterName, int x) throws SQLException
    {
        // Named setters use the same cached list as the getters, so one name serves input and
        // output alike.
        setNull(findParameter(parameterName), x);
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

    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
    {
        // The int-length stream setters pass the length unchanged; the long-length forms further
        // down do the same.
        setAsciiStream(findParameter(parameterName), x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
    {
        setBinaryStream(findParameter(parameterName), x, length);
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
    {
        setObject(findParameter(parameterName), x, targetSqlType, scale);
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
    {
        setObject(findParameter(parameterName), x, targetSqlType);
    }

    public void setObject(String parameterName, Object x) throws SQLException
    {
        setObject(findParameter(parameterName), x);
    }

    public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException
    {
        setCharacterStream(findParameter(parameterName), x, length);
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

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
    {
        setNull(findParameter(parameterName), sqlType, typeName);
    }

    public String getString(String parameterName) throws SQLException
    {
        return getString(findParameter(parameterName));
    }

    public boolean getBoolean(String parameterName) throws SQLException
    {
        return getBoolean(findParameter(parameterName));
    }

    public byte getByte(String parameterName) throws SQLException
    {
        return getByte(findParameter(parameterName));
    }

    public short getShort(String parameterName) throws SQLException
    {
        return getShort(findParameter(parameterName));
    }

    public int getInt(String parameterName) throws SQLException
    {
        return getInt(findParameter(parameterName));
    }

    public long getLong(String parameterName) throws SQLException
    {
        return getLong(findParameter(parameterName));
    }

    public float getFloat(String parameterName) throws SQLException
    {
        return getFloat(findParameter(parameterName));
    }

    public double getDouble(String parameterName) throws SQLException
    {
        return getDouble(findParameter(parameterName));
    }

    public byte[] getBytes(String parameterName) throws SQLException
    {
        return getBytes(findParameter(parameterName));
    }

    public Date getDate(String parameterName) throws SQLException
    {
        return getDate(findParameter(parameterName));
    }

    public Time getTime(String parameterName) throws SQLException
    {
        return getTime(findParameter(parameterName));
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException
    {
        return getTimestamp(findParameter(parameterName));
    }

    public Object getObject(String parameterName) throws SQLException
    {
        return getObject(findParameter(parameterName));
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException
    {
        return getBigDecimal(findParameter(parameterName));
    }

    public Object getObject(String parameterName, Map<String, Class<?>> x) throws SQLException
    {
        // The map is passed on but ignored by the index form.
        return getObject(findParameter(parameterName), x);
    }

    public Ref getRef(String parameterName) throws SQLException
    {
        return getRef(findParameter(parameterName));
    }

    public Blob getBlob(String parameterName) throws SQLException
    {
        return getBlob(findParameter(parameterName));
    }

    public Clob getClob(String parameterName) throws SQLException
    {
        return getClob(findParameter(parameterName));
    }

    public Array getArray(String parameterName) throws SQLException
    {
        return getArray(findParameter(parameterName));
    }

    public Date getDate(String parameterName, Calendar x) throws SQLException
    {
        return getDate(findParameter(parameterName), x);
    }

    public Time getTime(String parameterName, Calendar x) throws SQLException
    {
        return getTime(findParameter(parameterName), x);
    }

    public Timestamp getTimestamp(String parameterName, Calendar x) throws SQLException
    {
        return getTimestamp(findParameter(parameterName), x);
    }

    public URL getURL(String parameterName) throws SQLException
    {
        return getURL(findParameter(parameterName));
    }

    public RowId getRowId(String parameterName) throws SQLException
    {
        // The name is resolved first, so an unknown name fails with 6032 before getRowId's 6003.
        return getRowId(findParameter(parameterName));
    }

    public void setRowId(String parameterName, RowId x) throws SQLException
    {
        setRowId(findParameter(parameterName), x);
    }

    public void setNString(String parameterName, String x) throws SQLException
    {
        setNString(findParameter(parameterName), x);
    }

    public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException
    {
        setNCharacterStream(findParameter(parameterName), x, length);
    }

    public void setNClob(String parameterName, NClob x) throws SQLException
    {
        setNClob(findParameter(parameterName), x);
    }

    public void setClob(String parameterName, Reader x, long length) throws SQLException
    {
        setClob(findParameter(parameterName), x, length);
    }

    public void setBlob(String parameterName, InputStream x, long length) throws SQLException
    {
        setBlob(findParameter(parameterName), x, length);
    }

    public void setNClob(String parameterName, Reader x, long length) throws SQLException
    {
        setNClob(findParameter(parameterName), x, length);
    }

    public NClob getNClob(String parameterName) throws SQLException
    {
        return getNClob(findParameter(parameterName));
    }

    public void setSQLXML(String parameterName, SQLXML x) throws SQLException
    {
        setSQLXML(findParameter(parameterName), x);
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException
    {
        return getSQLXML(findParameter(parameterName));
    }

    public String getNString(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        // Same string conversion as getString; no separate national-character handling happens
        // here.
        return wasNull ? null : c.getString(-1, errorFactory);
    }

    public String getNString(String parameterName) throws SQLException
    {
        return getNString(findParameter(parameterName));
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        // Identical to getCharacterStream: both pass -1 and the connection to the value's
        // conversion.
        return wasNull ? null : c.getCharacterStream(-1, connection, errorFactory);
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException
    {
        return getNCharacterStream(findParameter(parameterName));
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException
    {
        ColumnValue c = output(parameterIndex);
        return wasNull ? null : c.getCharacterStream(-1, connection, errorFactory);
    }

    public Reader getCharacterStream(String parameterName) throws SQLException
    {
        return getCharacterStream(findParameter(parameterName));
    }

    public void setBlob(String parameterName, Blob x) throws SQLException
    {
        setBlob(findParameter(parameterName), x);
    }

    public void setClob(String parameterName, Clob x) throws SQLException
    {
        setClob(findParameter(parameterName), x);
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
    {
        setAsciiStream(findParameter(parameterName), x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
    {
        setBinaryStream(findParameter(parameterName), x, length);
    }

    public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException
    {
        setCharacterStream(findParameter(parameterName), x, length);
    }

    public void setAsciiStream(String parameterName, InputStream x) throws SQLException
    {
        setAsciiStream(findParameter(parameterName), x);
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException
    {
        setBinaryStream(findParameter(parameterName), x);
    }

    public void setCharacterStream(String parameterName, Reader x) throws SQLException
    {
        setCharacterStream(findParameter(parameterName), x);
    }

    public void setNCharacterStream(String parameterName, Reader x) throws SQLException
    {
        setNCharacterStream(findParameter(parameterName), x);
    }

    public void setClob(String parameterName, Reader x) throws SQLException
    {
        setClob(findParameter(parameterName), x);
    }

    public void setBlob(String parameterName, InputStream x) throws SQLException
    {
        setBlob(findParameter(parameterName), x);
    }

    public void setNClob(String parameterName, Reader x) throws SQLException
    {
        setNClob(findParameter(parameterName), x);
    }

    public <T> T getObject(String parameterName, Class<T> x) throws SQLException
    {
        // The class check of the index form applies unchanged.
        return getObject(findParameter(parameterName), x);
    }
}
