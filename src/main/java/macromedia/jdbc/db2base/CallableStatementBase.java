/*
 * Makes a prepared statement callable. initialize must run first: it takes over an already
 * prepared statement's connection, implementation statement and ParameterSet and joins the cursor
 * that reads the outputs. registerOutParameter marks parameters as outputs. Each getter goes
 * through output(), which checks that the index is registered, points the cursor at the current
 * parameter set, reads the value and records wasNull before it converts. A name is turned into an
 * index by findParameter, which reads the procedure's parameter names from the server the first
 * time it is used. When the SQL is exactly the probe text, run computes the single output locally.
 */
package macromedia.jdbc.db2base;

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
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The driver's java.sql.CallableStatement: a prepared statement whose output parameters are
 * registered in its ParameterSet (slot 2, with the registered type) and filled by the
 * implementation statement when the call has run; the StatementCursor reads them as one row.
 * <p>
 * The spy's probe "--!ddtc!\n{call ddtc(?)}" is answered here without the server: its output
 * is (input ^ 0x1b69b4be052fab1L) / 3, which SpyConnection checks before it logs.
 */
public abstract class CallableStatementBase extends PreparedStatementImpl implements CallableStatement
{
    private static String footprint = "$Revision: #1 $";

    /** The spy's probe statement and the constant of its answer. */
    private static final String PROBE = "--!ddtc!\n{call ddtc(?)}";
    /**
     * The probe's output is the input XORed with this constant, then divided by 3.
     */
    private static final long PROBE_KEY = 0x1b69b4be052fab1L;

    /** The output parameters as one row. */
    protected StatementCursor outputs;

    /**
     * Set only in initialize, when the SQL text equals PROBE exactly; it makes run skip the server
     * and findParameter skip the catalog.
     */
    private boolean probe;

    /**
     * Nothing is set up here; initialize supplies the connection, parameters and cursor that every
     * other method uses.
     */
    public CallableStatementBase()
    {
    }

    /**
     * Takes over a prepared statement of the call (its connection, implementation statement,
     * SQL and parameters); the cursor reads the outputs.
     */
    public void initialize(PreparedStatementImpl prepared, StatementCursor cursor)
    {
        // These are reference assignments, so this statement shares the prepared statement's
        // implementation statement, request and parameter set rather than copying them.
        this.connection = prepared.connection;
        this.connectionHandle = prepared.connectionHandle;
        this.errorFactory = prepared.errorFactory;
        this.warnings = prepared.warnings;
        this.implStatement = prepared.implStatement;
        this.resultSetType = prepared.resultSetType;
        this.resultSetConcurrency = prepared.resultSetConcurrency;
        this.sql = prepared.sql;
        this.request = prepared.request;
        this.parameters = prepared.parameters;
        this.poolableHelper = prepared.poolableHelper;
        this.statementKey = prepared.statementKey;
        this.closeWithTransaction = prepared.closeWithTransaction;
        this.standalone = prepared.standalone;
        this.outputs = cursor;
        // The comparison is exact, so any change in spacing, case or the leading comment line
        // makes this an ordinary call.
        this.probe = PROBE.equals(sql);
        if (probe)
        {
            // The probe gets its own set of one parameter, registered as a BIGINT output with no
            // scale. The cursor is pointed at it so the output reads back like any other.
            parameters = new ParameterSet(1, errorFactory, connection);
            try
            {
                parameters.registerOutput(1, Types.BIGINT, -1);
            }
            catch (SQLException e)
            {
                // index 1 of a set of one is always valid
            }
            outputs.setParameters(parameters);
        }
        // Puts this statement in the connection's list in place of the prepared statement it took
        // over, so the list holds the object the caller actually uses.
        if (connection.statementList != null)
        {
            connection.statementList.remove(prepared);
            connection.statementList.add(this);
        }
    }

    protected boolean run(StatementRequest text, java.util.Vector parameterSets, boolean newText) throws SQLException
    {
        // For the probe, the bound input of parameter 1 is read as a long and the result is stored
        // as its output. With an input equal to PROBE_KEY the XOR gives 0 and the output is 0;
        // with PROBE_KEY ^ 9 it gives 9 / 3 = 3. Integer division truncates toward zero.
        if (probe)
        {
            // The answer of the spy's probe; nothing goes to the server.
            long in = parameters.getValue(1, 1).getInternalValue().getLong(errorFactory);
            parameters.getOutValue(1).setObject(5, Long.valueOf((in ^ PROBE_KEY) / 3));
            // Results of any earlier run are closed, and false reports that the call produced no
            // result set.
            closeResults();
            return false;
        }
        return super.run(text, parameterSets, newText);
    }

    /** The output value of parameter index (1-based); fails for a parameter not registered. */
    public ParameterValue getParameterInfo(int index) throws SQLException
    {
        // The checks run in this order: the statement must be open, the index must lie in
        // 1..size() (else 6008, so both 0 and size()+1 fail), and the parameter must be registered
        // as an output (else 6137 with the index).
        checkOpen();
        if (index < 1 || index > parameters.size())
            throw errorFactory.createException(6008);
        if (!parameters.isOutput(index))
            throw errorFactory.createException(6137, new String[] { String.valueOf(index) });
        return parameters.getOutValue(index);
    }

    public ParameterValue getParameterInfo(String name) throws SQLException
    {
        return getParameterInfo(findParameter(name));
    }

    /** Whether the parameters were described from the procedure catalog (their names). */
    private boolean procedureDescribed;

    /**
     * The number (1-based) of the named parameter, from the procedure catalog, which is read
     * the first time a name is used; the name is compared without regard to case.
     */
    protected int findParameter(String name) throws SQLException
    {
        checkOpen();
        // The catalog is read at most once per statement, on the first name lookup. The probe's
        // parameter set was built locally, so it is never described.
        if (!procedureDescribed && !probe)
        {
            implStatement.describeProcedureParams(parameters);
            procedureDescribed = true;
        }
        // getInfo is zero-based, so a match at i is parameter i + 1. Both names are trimmed and
        // compared without regard to case, and the first match wins. A null name skips the loop
        // and fails with 6137 naming "null".
        for (int i = 0; name != null && i < parameters.size(); i++)
        {
            ParameterInfo info = parameters.getInfo(i);
            if (info != null && info.name != null && info.name.trim().equalsIgnoreCase(name.trim()))
                return i + 1;
        }
        throw errorFactory.createException(6137, new String[] { String.valueOf(name) });
    }

    /** Sets input parameter index to a value of the driver value type, sent as the JDBC type. */
    public void bindParameter(int index, Object value, int valueType, int sqlType, int scale) throws SQLException
    {
        // The argument order differs here: setParameter takes the value type before the value.
        setParameter(index, valueType, value, sqlType, scale);
    }

    public void bindParameter(String name, Object value, int valueType, int sqlType, int scale) throws SQLException
    {
        setParameter(findParameter(name), valueType, value, sqlType, scale);
    }

    /** The java.sql.Types type a setObject type argument stands for (the national types too). */
    protected int toSqlType(int dataType)
    {
        // Returns its argument unchanged; a subclass can override it to map other type codes.
        return dataType;
    }

    /** The output of parameter index as a value; sets wasNull. */
    protected BaseData output(int index) throws SQLException
    {
        // The cursor is pointed at the current parameter set before each read, so it reads the set
        // in use now. The value is read as the parameter's registered value type. wasNull is set
        // before any conversion, so it stays true for missing data or SQL NULL even when the
        // caller's conversion later fails.
        ParameterValue v = getParameterInfo(index);
        outputs.setParameters(parameters);
        BaseData data = outputs.getValueAt(index, v.getValueType());
        wasNull = (data == null || data.isNull());
        return data;
    }

    public void registerOutParameter(int index, int sqlType) throws SQLException
    {
        // A scale of -1 means no scale was given.
        registerOutParameter(index, sqlType, -1);
    }

    public void registerOutParameter(int index, int sqlType, int scale) throws SQLException
    {
        checkOpen();
        parameters.registerOutput(index, sqlType, scale);
    }

    public void registerOutParameter(int index, int sqlType, String typeName) throws SQLException
    {
        // The type name goes on the output value that the registration just created, so it has to
        // be set after registering.
        registerOutParameter(index, sqlType, -1);
        parameters.getOutValue(index).typeName = typeName;
    }

    /**
     * Each named form resolves the name to an index first, which can trigger the one-time catalog
     * read.
     */
    public void registerOutParameter(String name, int sqlType) throws SQLException { registerOutParameter(findParameter(name), sqlType); }
    public void registerOutParameter(String name, int sqlType, int scale) throws SQLException { registerOutParameter(findParameter(name), sqlType, scale); }
    public void registerOutParameter(String name, int sqlType, String typeName) throws SQLException { registerOutParameter(findParameter(name), sqlType, typeName); }

    public boolean wasNull() throws SQLException
    {
        // Reports the most recent output read through this statement, whatever its index.
        checkOpen();
        return wasNull;
    }

    /**
     * On NULL each getter returns null, false or 0 without calling the value's conversion;
     * otherwise the value converts itself to the requested type.
     */
    public String getString(int i) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getString(-1, errorFactory); }
    public boolean getBoolean(int i) throws SQLException { BaseData v = output(i); return wasNull ? false : v.getBoolean(errorFactory); }
    public byte getByte(int i) throws SQLException { BaseData v = output(i); return wasNull ? 0 : v.getByte(errorFactory); }
    public short getShort(int i) throws SQLException { BaseData v = output(i); return wasNull ? 0 : v.getShort(errorFactory); }
    public int getInt(int i) throws SQLException { BaseData v = output(i); return wasNull ? 0 : v.getInt(errorFactory); }
    public long getLong(int i) throws SQLException { BaseData v = output(i); return wasNull ? 0 : v.getLong(errorFactory); }
    public float getFloat(int i) throws SQLException { BaseData v = output(i); return wasNull ? 0 : v.getFloat(errorFactory); }
    public double getDouble(int i) throws SQLException { BaseData v = output(i); return wasNull ? 0 : v.getDouble(errorFactory); }
    public BigDecimal getBigDecimal(int i, int scale) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getBigDecimal(scale, errorFactory); }
    public BigDecimal getBigDecimal(int i) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getBigDecimal(errorFactory); }
    public byte[] getBytes(int i) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getBytes(-1, errorFactory); }
    public Date getDate(int i) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getDate(-1, errorFactory); }
    public Time getTime(int i) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getTime(-1, errorFactory); }
    public Date getDate(int i, Calendar cal) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getDateWithCalendar(-1, cal, errorFactory); }
    public Time getTime(int i, Calendar cal) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getTimeWithCalendar(-1, cal, errorFactory); }

    public Timestamp getTimestamp(int i) throws SQLException
    {
        BaseData v = output(i);
        if (wasNull)
            return null;
        // The value goes through DateTimeValue, and a conversion that yields none gives null even
        // though the output was not NULL.
        DateTimeValue t = v.getDateTime(-1, errorFactory);
        return (t == null) ? null : t.toTimestamp();
    }

    /**
     * Like getTimestamp(int), but the value is read with the caller's Calendar.
     */
    public Timestamp getTimestamp(int i, Calendar cal) throws SQLException
    {
        BaseData v = output(i);
        if (wasNull)
            return null;
        DateTimeValue t = v.getDateTimeWithCalendar(-1, cal, errorFactory);
        return (t == null) ? null : t.toTimestamp();
    }

    public Object getObject(int i) throws SQLException
    {
        // The registered SQL type and scale choose the Java type of the result, so an output
        // registered as BIGINT comes back as the Java type that SqlType maps that code to.
        ParameterValue p = getParameterInfo(i);
        BaseData v = output(i);
        return wasNull ? null : v.getObject(SqlType.fromCode(p.sqlType), p.scale, -1, connection, errorFactory);
    }

    public Object getObject(int i, Map map) throws SQLException
    {
        // The type map is ignored; the result is the same as getObject(i).
        return getObject(i);
    }

    /**
     * There is no conversion here, only an instance check, so an output that comes back as an
     * Integer fails with 6024 when Long.class is asked for; NULL gives null for any type.
     */
    public <T> T getObject(int i, Class<T> type) throws SQLException
    {
        Object o = getObject(i);
        if (o == null)
            return null;
        if (!type.isInstance(o))
            throw errorFactory.createException(6024);
        return type.cast(o);
    }

    public Blob getBlob(int i) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getBlob(connection, errorFactory); }
    public Clob getClob(int i) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getClob(connection, errorFactory); }
    public Reader getCharacterStream(int i) throws SQLException { BaseData v = output(i); return wasNull ? null : v.getCharacterStream(-1, connection, errorFactory); }
    /**
     * The national-character forms return exactly what the plain forms do.
     */
    public Reader getNCharacterStream(int i) throws SQLException { return getCharacterStream(i); }
    public String getNString(int i) throws SQLException { return getString(i); }

    public NClob getNClob(int i) throws SQLException
    {
        BaseData v = output(i);
        // Takes the output's Object and wraps it as a Clob, which is returned as the NClob.
        return wasNull ? null : LobConversions.toClob(v.getObject(), connection, errorFactory);
    }

    public SQLXML getSQLXML(int i) throws SQLException
    {
        BaseData v = output(i);
        // Takes the output's Object and wraps it as SQLXML.
        return wasNull ? null : LobConversions.toSQLXML(v.getObject(), connection, errorFactory);
    }

    /**
     * These three types are not supported: once the statement is checked open, each call fails
     * with 6003 naming the method.
     */
    public Ref getRef(int i) throws SQLException { checkOpen(); throw errorFactory.createException(6003, new String[] { "CallableStatement.getRef" }); }
    public Array getArray(int i) throws SQLException { checkOpen(); throw errorFactory.createException(6003, new String[] { "CallableStatement.getArray" }); }
    public RowId getRowId(int i) throws SQLException { checkOpen(); throw errorFactory.createException(6003, new String[] { "CallableStatement.getRowId" }); }

    public URL getURL(int i) throws SQLException
    {
        // The output is read as text and parsed as a URL; NULL gives null, and text that is not a
        // well-formed URL fails with 6024.
        String s = getString(i);
        if (s == null)
            return null;
        try
        {
            return new URL(s);
        }
        catch (java.net.MalformedURLException e)
        {
            throw errorFactory.createException(6024);
        }
    }

    /**
     * Each named getter resolves the name with findParameter and then calls the index form, so the
     * range and registration checks still apply.
     */
    public String getString(String n) throws SQLException { return getString(findParameter(n)); }
    public boolean getBoolean(String n) throws SQLException { return getBoolean(findParameter(n)); }
    public byte getByte(String n) throws SQLException { return getByte(findParameter(n)); }
    public short getShort(String n) throws SQLException { return getShort(findParameter(n)); }
    public int getInt(String n) throws SQLException { return getInt(findParameter(n)); }
    public long getLong(String n) throws SQLException { return getLong(findParameter(n)); }
    public float getFloat(String n) throws SQLException { return getFloat(findParameter(n)); }
    public double getDouble(String n) throws SQLException { return getDouble(findParameter(n)); }
    public BigDecimal getBigDecimal(String n) throws SQLException { return getBigDecimal(findParameter(n)); }
    public byte[] getBytes(String n) throws SQLException { return getBytes(findParameter(n)); }
    public Date getDate(String n) throws SQLException { return getDate(findParameter(n)); }
    public Time getTime(String n) throws SQLException { return getTime(findParameter(n)); }
    public Timestamp getTimestamp(String n) throws SQLException { return getTimestamp(findParameter(n)); }
    public Date getDate(String n, Calendar cal) throws SQLException { return getDate(findParameter(n), cal); }
    public Time getTime(String n, Calendar cal) throws SQLException { return getTime(findParameter(n), cal); }
    public Timestamp getTimestamp(String n, Calendar cal) throws SQLException { return getTimestamp(findParameter(n), cal); }
    public Object getObject(String n) throws SQLException { return getObject(findParameter(n)); }
    public Object getObject(String n, Map map) throws SQLException { return getObject(findParameter(n), map); }
    public <T> T getObject(String n, Class<T> type) throws SQLException { return getObject(findParameter(n), type); }
    public Blob getBlob(String n) throws SQLException { return getBlob(findParameter(n)); }
    public Clob getClob(String n) throws SQLException { return getClob(findParameter(n)); }
    public NClob getNClob(String n) throws SQLException { return getNClob(findParameter(n)); }
    public SQLXML getSQLXML(String n) throws SQLException { return getSQLXML(findParameter(n)); }
    public Reader getCharacterStream(String n) throws SQLException { return getCharacterStream(findParameter(n)); }
    public Reader getNCharacterStream(String n) throws SQLException { return getNCharacterStream(findParameter(n)); }
    public String getNString(String n) throws SQLException { return getNString(findParameter(n)); }
    public Ref getRef(String n) throws SQLException { return getRef(findParameter(n)); }
    public Array getArray(String n) throws SQLException { return getArray(findParameter(n)); }
    public RowId getRowId(String n) throws SQLException { return getRowId(findParameter(n)); }
    public URL getURL(String n) throws SQLException { return getURL(findParameter(n)); }

    /**
     * Named setters resolve the parameter the same way and then call the inherited index setter,
     * so an input can be set by name only when the procedure catalog reports that name.
     */
    public void setNull(String n, int sqlType) throws SQLException { setNull(findParameter(n), sqlType); }
    public void setNull(String n, int sqlType, String typeName) throws SQLException { setNull(findParameter(n), sqlType, typeName); }
    public void setBoolean(String n, boolean x) throws SQLException { setBoolean(findParameter(n), x); }
    public void setByte(String n, byte x) throws SQLException { setByte(findParameter(n), x); }
    public void setShort(String n, short x) throws SQLException { setShort(findParameter(n), x); }
    public void setInt(String n, int x) throws SQLException { setInt(findParameter(n), x); }
    public void setLong(String n, long x) throws SQLException { setLong(findParameter(n), x); }
    public void setFloat(String n, float x) throws SQLException { setFloat(findParameter(n), x); }
    public void setDouble(String n, double x) throws SQLException { setDouble(findParameter(n), x); }
    public void setBigDecimal(String n, BigDecimal x) throws SQLException { setBigDecimal(findParameter(n), x); }
    public void setString(String n, String x) throws SQLException { setString(findParameter(n), x); }
    public void setNString(String n, String x) throws SQLException { setNString(findParameter(n), x); }
    public void setBytes(String n, byte[] x) throws SQLException { setBytes(findParameter(n), x); }
    public void setDate(String n, Date x) throws SQLException { setDate(findParameter(n), x); }
    public void setTime(String n, Time x) throws SQLException { setTime(findParameter(n), x); }
    public void setTimestamp(String n, Timestamp x) throws SQLException { setTimestamp(findParameter(n), x); }
    public void setDate(String n, Date x, Calendar cal) throws SQLException { setDate(findParameter(n), x, cal); }
    public void setTime(String n, Time x, Calendar cal) throws SQLException { setTime(findParameter(n), x, cal); }
    public void setTimestamp(String n, Timestamp x, Calendar cal) throws SQLException { setTimestamp(findParameter(n), x, cal); }
    public void setAsciiStream(String n, InputStream x, int l) throws SQLException { setAsciiStream(findParameter(n), x, l); }
    public void setAsciiStream(String n, InputStream x, long l) throws SQLException { setAsciiStream(findParameter(n), x, l); }
    public void setAsciiStream(String n, InputStream x) throws SQLException { setAsciiStream(findParameter(n), x); }
    public void setBinaryStream(String n, InputStream x, int l) throws SQLException { setBinaryStream(findParameter(n), x, l); }
    public void setBinaryStream(String n, InputStream x, long l) throws SQLException { setBinaryStream(findParameter(n), x, l); }
    public void setBinaryStream(String n, InputStream x) throws SQLException { setBinaryStream(findParameter(n), x); }
    public void setCharacterStream(String n, Reader x, int l) throws SQLException { setCharacterStream(findParameter(n), x, l); }
    public void setCharacterStream(String n, Reader x, long l) throws SQLException { setCharacterStream(findParameter(n), x, l); }
    public void setCharacterStream(String n, Reader x) throws SQLException { setCharacterStream(findParameter(n), x); }
    public void setNCharacterStream(String n, Reader x, long l) throws SQLException { setNCharacterStream(findParameter(n), x, l); }
    public void setNCharacterStream(String n, Reader x) throws SQLException { setNCharacterStream(findParameter(n), x); }
    public void setBlob(String n, Blob x) throws SQLException { setBlob(findParameter(n), x); }
    public void setBlob(String n, InputStream x, long l) throws SQLException { setBlob(findParameter(n), x, l); }
    public void setBlob(String n, InputStream x) throws SQLException { setBlob(findParameter(n), x); }
    public void setClob(String n, Clob x) throws SQLException { setClob(findParameter(n), x); }
    public void setClob(String n, Reader x, long l) throws SQLException { setClob(findParameter(n), x, l); }
    public void setClob(String n, Reader x) throws SQLException { setClob(findParameter(n), x); }
    public void setNClob(String n, Reader x, long l) throws SQLException { setNClob(findParameter(n), x, l); }
    public void setNClob(String n, Reader x) throws SQLException { setNClob(findParameter(n), x); }
    public void setSQLXML(String n, SQLXML x) throws SQLException { setSQLXML(findParameter(n), x); }
    public void setURL(String n, URL x) throws SQLException { setURL(findParameter(n), x); }
    public void setObject(String n, Object x) throws SQLException { setObject(findParameter(n), x); }
    public void setObject(String n, Object x, int t) throws SQLException { setObject(findParameter(n), x, t); }
    public void setObject(String n, Object x, int t, int s) throws SQLException { setObject(findParameter(n), x, t, s); }
}
