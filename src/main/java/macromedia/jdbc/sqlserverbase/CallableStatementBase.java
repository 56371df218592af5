/*
 * Implements java.sql.CallableStatement on top of BaseStatement2's parameter row. Setters and
 * registrations by name go through indexOf, which finds a marker by name or gives the first free
 * marker that name, and then call the index-based forms. registerOutParameter marks entries of the
 * row as outputs. Every getter goes through output(), which reads the rest of the reply until the
 * output values are there, finds the parameter's place among the outputs and sets wasNull. execute
 * clears the previous outputs first, and a statement whose SQL is the spy probe is answered
 * locally instead of being executed.
 */
package macromedia.jdbc.sqlserverbase;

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
import java.util.Calendar;
import java.util.Map;

/**
 * The driver's java.sql.CallableStatement: a prepared statement whose output parameters
 * (registerOutParameter) come back after the execution, in the order the parameters stand, as
 * the implementation statement's output row (bindParameters).
 */
public class CallableStatementBase extends BaseStatement2 implements CallableStatement
{
    private static String footprint = "$Revision: #1 $";

    /** Guards the accessors of the JDBC 4 subclass. */
    public final Object lock = new Object();
    /** 4 once the statement is closed. */
    public int state;
    /**
     * Set by each output() call: true when the value just read was missing or SQL NULL. wasNull()
     * reports it.
     */
    public boolean wasNull;
    /** The output values of the last execution, null before it. */
    protected ParameterSet outputs;

    /** The probe the spy logger sends through each new connection (SpyConnection.init). */
    private static final String SPY_PROBE = "--!ddtc!\n{call ddtc(?)}";
    /** Whether this statement is the spy's probe, which the driver answers without the server. */
    private boolean spyProbe;

    /**
     * Builds an empty statement. The caller must call init before using it; the four-argument
     * constructor does both steps.
     */
    public CallableStatementBase()
    {
    }

    public CallableStatementBase(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        init(conn, sql, resultSetType, resultSetConcurrency);
    }

    public void init(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        // The statement is prepared by the base class first, so row and exceptions are ready for
        // the checks below.
        super.init(conn, sql, resultSetType, resultSetConcurrency, false, null, null);
        // Compared with equals, so any change of whitespace or case makes the text an ordinary
        // call that goes to the server.
        spyProbe = SPY_PROBE.equals(sql);
        // A call that starts with "{?" or "{ ?" after trimming takes the procedure's return status
        // in its first marker. "{  ?", with two spaces, does not match.
        if (sql.trim().startsWith("{?") || sql.trim().startsWith("{ ?"))
            row.kind = ParameterRow.RETURN_STATUS;
    }

    public boolean execute() throws SQLException
    {
        // Cleared before anything else, so output() never hands back values from the previous
        // execution, including after a probe.
        outputs = null;
        // The probe never reaches the inherited execute, so no request is sent for it.
        if (spyProbe)
            return answerSpyProbe();
        return super.execute();
    }

    /** The spy's probe gets back the value it sent, XORed with its key and divided by 3. */
    private boolean answerSpyProbe() throws SQLException
    {
        // Marker 1 must hold a value readable as a long, so the probe has to set it before
        // executing.
        checkOpen();
        ParameterValue p = row.getValue(1, exceptions);
        long sent = p.getValueHolder().getLong(exceptions);
        BaseData answer = new ObjectData(5);
        answer.setObject(5, Long.valueOf((sent ^ 0x1B69B4BE052FAB1L) / 3L));
        // The parameter is made an output here so that output(1) accepts it. Position 1 then maps
        // to the single entry added below.
        p.mode |= ParameterValue.OUT;
        outputs = new ParameterSet();
        outputs.add(new ParameterSet.Entry(answer, null));
        // false, as for an execution with no result set; the answer is only readable through the
        // output getters.
        return false;
    }

    /**
     * The base class closes first; state becomes 4 only after that succeeds.
     */
    public void close() throws SQLException
    {
        super.close();
        state = 4;
    }

    /**
     * The value of output parameter parameterIndex: the output row holds the registered output
     * parameters in the order they stand.
     */
    protected BaseData output(int parameterIndex) throws SQLException
    {
        // Each getter fails on a closed statement before any lookup.
        checkOpen();
        ParameterValue p = row.getValue(parameterIndex, exceptions);
        // A parameter that was never registered (or marked by the probe) as output raises error
        // 7016 with SQLState 07009, naming its index.
        if (!p.isOutput())
            throw exceptions.createException(7016, new String[] {String.valueOf(parameterIndex)}, "07009");
        // The return status and OUT values end the reply: what is left of it is read first.
        while (outputs == null && (getMoreResults() || getUpdateCount() != -1))
            ;
        if (outputs == null)
            outputs = implStatement.bindParameters(null);
        // Counts the output parameters up to and including this one. Example: with outputs
        // registered on markers 2 and 4, parameter 4 gives position 2, so outputs.get(2) is read.
        int position = 0;
        for (int i = 1; i <= parameterIndex; i++)
            if (row.values[i - 1].isOutput())
                position++;
        // When fewer entries came back than the position needs, e stays null instead of raising an
        // error.
        ParameterSet.Entry e = (outputs == null || position > outputs.getCount()) ? null : outputs.get(position);
        // A missing entry and an SQL NULL are treated alike, so the primitive getters return 0 or
        // false and the object getters return null.
        wasNull = (e == null || e.value == null || e.value.isNull());
        return wasNull ? null : e.value;
    }

    /**
     * The output value of a parameter, with the type it was registered with (a null value when it
     * came back as SQL NULL).
     */
    protected DataValue getParameter(int parameterIndex) throws SQLException
    {
        // Goes through output(), so the open, registration and wasNull rules apply here as well.
        BaseData v = output(parameterIndex);
        ParameterValue p = new ParameterValue(connection);
        // The registered type is copied onto a new value, leaving the statement's own row
        // untouched.
        p.jdbcDataType = row.values[parameterIndex - 1].jdbcDataType;
        // On SQL NULL no holder is set, so the result carries only the type.
        if (v != null)
            p.setValueHolder(v);
        return p;
    }

    protected DataValue getParameter(String parameterName) throws SQLException
    {
        // An unknown name claims a free marker in indexOf, after which output() rejects it as not
        // registered.
        return getParameter(indexOf(parameterName));
    }

    /** Sets a value held under an internal type code (18 a character stream, 20 a Clob ...). */
    protected void setParameter(int parameterIndex, Object x, int typeCode, int sqlType, long length) throws SQLException
    {
        // The value is stored without being converted. The typeCode decides how the row entry
        // holds x, and length goes with it for stream values.
        checkOpen();
        row.getValue(parameterIndex, exceptions).set(typeCode, sqlType, x, length);
    }

    protected void setParameter(String parameterName, Object x, int typeCode, int sqlType, long length) throws SQLException
    {
        // The name is resolved first, so a new name is bound to a free marker before the value is
        // stored.
        setParameter(indexOf(parameterName), x, typeCode, sqlType, length);
    }

    /**
     * The type a value is sent as: before JDBC 4.0 the national types and SQLXML have no type of
     * their own (BaseConnection.useLongVarcharForNVarcharMax, supportsXmlType).
     */
    protected int mapSqlType(int sqlType)
    {
        // When the connection asks for it, the four national types become their plain
        // counterparts. Example: NVARCHAR is sent as VARCHAR and NCLOB as CLOB; other types pass
        // through this switch.
        if (connection.useLongVarcharForNVarcharMax())
        {
            switch (sqlType)
            {
                case java.sql.Types.NCHAR: return java.sql.Types.CHAR;
                case java.sql.Types.NVARCHAR: return java.sql.Types.VARCHAR;
                case java.sql.Types.LONGNVARCHAR: return java.sql.Types.LONGVARCHAR;
                case java.sql.Types.NCLOB: return java.sql.Types.CLOB;
            }
        }
        // SQLXML becomes LONGVARCHAR only when supportsXmlType is true; otherwise it passes
        // through unchanged.
        if (sqlType == java.sql.Types.SQLXML && connection.supportsXmlType())
            return java.sql.Types.LONGVARCHAR;
        return sqlType;
    }

    /** The parameter a name stands for (with or without the leading @): the one given that name first. */
    protected int indexOf(String parameterName) throws SQLException
    {
        checkOpen();
        // Both the given name and the stored names lose one leading "@" and are compared ignoring
        // case. Example: "total", "@Total" and "@TOTAL" all find a marker named "@total".
        String name = parameterName.startsWith("@") ? parameterName.substring(1) : parameterName;
        // The first marker in row order with a matching name wins when names repeat.
        for (int i = 0; i < row.values.length; i++)
        {
            String n = row.values[i].name;
            if (n != null && (n.startsWith("@") ? n.substring(1) : n).equalsIgnoreCase(name))
                return i + 1;
        }
        // a name used for the first time takes the first marker not yet given a name or a value;
        // the value goes to the server under that name
        for (int i = 0; i < row.values.length; i++)
        {
            // A marker is free only if it has no name, no value and no output registration.
            // Example: with marker 1 set by index, setInt("qty", 5) names marker 2 "@qty" and
            // returns 2, and later lookups of "qty" find it in the first loop.
            ParameterValue p = row.values[i];
            if (p.name == null && !p.isModified() && !p.isOutput())
            {
                p.name = "@" + name;
                return i + 1;
            }
        }
        // Neither a matching name nor a free marker: error 7016 with SQLState 07009, quoting the
        // name as the caller gave it.
        throw exceptions.createException(7016, new String[] {parameterName}, "07009");
    }

    private static Timestamp toTimestamp(SqlDateTime dt)
    {
        // Passes null through, so a missing date-time stays null.
        return (dt == null) ? null : dt.toTimestamp();
    }

    public boolean wasNull() throws SQLException
    {
        // Raises an error after close instead of returning the last flag.
        checkOpen();
        return wasNull;
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        checkOpen();
        // Passes -1 where the three-argument form passes the caller's scale.
        row.getValue(parameterIndex, exceptions).registerOutput(sqlType, -1);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        checkOpen();
        row.getValue(parameterIndex, exceptions).registerOutput(sqlType, scale);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        // The type name is not used; the registration is the same as the two-argument form.
        registerOutParameter(parameterIndex, sqlType);
    }

    public void registerOutParameter(String parameterName, int sqlType) throws SQLException
    {
        // A name not used before names the first free marker, which then becomes an output.
        registerOutParameter(indexOf(parameterName), sqlType);
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
    {
        registerOutParameter(indexOf(parameterName), sqlType, scale);
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
    {
        // As with the index form, the type name is dropped.
        registerOutParameter(indexOf(parameterName), sqlType);
    }

    public String getString(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        // Every getter returns its null or zero default when output() gives null, and converts the
        // held value through the exceptions factory otherwise.
        return (v == null) ? null : v.getString(-1, exceptions);
    }

    public String getString(String parameterName) throws SQLException
    {
        return getString(indexOf(parameterName));
    }

    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        // false for SQL NULL; wasNull() tells this apart from a real false.
        return (v == null) ? false : v.getBoolean(exceptions);
    }

    public boolean getBoolean(String parameterName) throws SQLException
    {
        return getBoolean(indexOf(parameterName));
    }

    public byte getByte(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? 0 : v.getByte(exceptions);
    }

    public byte getByte(String parameterName) throws SQLException
    {
        return getByte(indexOf(parameterName));
    }

    public short getShort(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? 0 : v.getShort(exceptions);
    }

    public short getShort(String parameterName) throws SQLException
    {
        return getShort(indexOf(parameterName));
    }

    public int getInt(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? 0 : v.getInt(exceptions);
    }

    public int getInt(String parameterName) throws SQLException
    {
        return getInt(indexOf(parameterName));
    }

    public long getLong(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? 0 : v.getLong(exceptions);
    }

    public long getLong(String parameterName) throws SQLException
    {
        return getLong(indexOf(parameterName));
    }

    public float getFloat(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? 0 : v.getFloat(exceptions);
    }

    public float getFloat(String parameterName) throws SQLException
    {
        return getFloat(indexOf(parameterName));
    }

    public double getDouble(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? 0 : v.getDouble(exceptions);
    }

    public double getDouble(String parameterName) throws SQLException
    {
        return getDouble(indexOf(parameterName));
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? null : v.getBigDecimal(exceptions);
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException
    {
        return getBigDecimal(indexOf(parameterName));
    }

    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? null : v.getBytes(-1, exceptions);
    }

    public byte[] getBytes(String parameterName) throws SQLException
    {
        return getBytes(indexOf(parameterName));
    }

    public Date getDate(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? null : v.getDate(-1, exceptions);
    }

    public Date getDate(String parameterName) throws SQLException
    {
        return getDate(indexOf(parameterName));
    }

    public Time getTime(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? null : v.getTime(-1, exceptions);
    }

    public Time getTime(String parameterName) throws SQLException
    {
        return getTime(indexOf(parameterName));
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        // The value comes back as the driver's SqlDateTime and is turned into a java.sql.Timestamp
        // here.
        return (v == null) ? null : toTimestamp(v.getTimestamp(-1, exceptions));
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException
    {
        return getTimestamp(indexOf(parameterName));
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? null : v.getDate(-1, cal, exceptions);
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException
    {
        return getDate(indexOf(parameterName), cal);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? null : v.getTime(-1, cal, exceptions);
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException
    {
        return getTime(indexOf(parameterName), cal);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
    {
        BaseData v = output(parameterIndex);
        // The Calendar goes to the value, which uses it to build the date-time.
        return (v == null) ? null : toTimestamp(v.getTimestamp(-1, cal, exceptions));
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
    {
        return getTimestamp(indexOf(parameterName), cal);
    }

    public Object getObject(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? null : v.getObject();
    }

    public Object getObject(String parameterName) throws SQLException
    {
        return getObject(indexOf(parameterName));
    }

    public Blob getBlob(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? null : v.getBlob(connection, exceptions);
    }

    public Blob getBlob(String parameterName) throws SQLException
    {
        return getBlob(indexOf(parameterName));
    }

    public Clob getClob(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? null : v.getClob(connection, exceptions);
    }

    public Clob getClob(String parameterName) throws SQLException
    {
        return getClob(indexOf(parameterName));
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        return (v == null) ? null : v.getCharacterStream(-1, connection, exceptions);
    }

    public Reader getCharacterStream(String parameterName) throws SQLException
    {
        return getCharacterStream(indexOf(parameterName));
    }

    public String getNString(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        // Reads the value the same way as getString; the national form adds no conversion of its
        // own.
        return (v == null) ? null : v.getString(-1, exceptions);
    }

    public String getNString(String parameterName) throws SQLException
    {
        return getNString(indexOf(parameterName));
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException
    {
        BaseData v = output(parameterIndex);
        // Same reader as getCharacterStream.
        return (v == null) ? null : v.getCharacterStream(-1, connection, exceptions);
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException
    {
        return getNCharacterStream(indexOf(parameterName));
    }

    /** The deprecated form: the value rounded to the scale. */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        BaseData v = output(parameterIndex);
        // The caller's scale is passed to the value instead of the -1 the other getters use.
        return (v == null) ? null : v.getBigDecimal(scale, exceptions);
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        // Returns the value only when it already is of the requested class, with no conversion.
        // Example: asking for Long.class when the value is an Integer raises error 6008 with
        // SQLState 22018; null is returned as null for any class.
        Object o = getObject(parameterIndex);
        if (o == null || type.isInstance(o))
            return type.cast(o);
        throw exceptions.createException(6008, "22018");
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException
    {
        return getObject(indexOf(parameterName), type);
    }

    public Ref getRef(int parameterIndex) throws SQLException
    {
        // The unsupported getters raise error 6003 naming the method, for both the index and the
        // name form, without checking the statement or the parameter.
        throw exceptions.createException(6003, new String[] {"CallableStatement.getRef"});
    }

    public Ref getRef(String parameterName) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getRef"});
    }

    public Array getArray(int parameterIndex) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getArray"});
    }

    public Array getArray(String parameterName) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getArray"});
    }

    public URL getURL(int parameterIndex) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getURL"});
    }

    public URL getURL(String parameterName) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getURL"});
    }

    public RowId getRowId(int parameterIndex) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getRowId"});
    }

    public RowId getRowId(String parameterName) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getRowId"});
    }

    public NClob getNClob(int parameterIndex) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getNClob"});
    }

    public NClob getNClob(String parameterName) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getNClob"});
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getSQLXML"});
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getSQLXML"});
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
    {
        // Type maps are not supported, so both map forms raise error 6003.
        throw exceptions.createException(6003, new String[] {"CallableStatement.getObject"});
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"CallableStatement.getObject"});
    }

    public void setNull(String parameterName, int sqlType) throws SQLException
    {
        // The named setters only resolve the name and call the index form, so all checks and value
        // handling are those of the inherited setters.
        setNull(indexOf(parameterName), sqlType);
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
    {
        setNull(indexOf(parameterName), sqlType, typeName);
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException
    {
        setBoolean(indexOf(parameterName), x);
    }

    public void setByte(String parameterName, byte x) throws SQLException
    {
        setByte(indexOf(parameterName), x);
    }

    public void setShort(String parameterName, short x) throws SQLException
    {
        setShort(indexOf(parameterName), x);
    }

    public void setInt(String parameterName, int x) throws SQLException
    {
        setInt(indexOf(parameterName), x);
    }

    public void setLong(String parameterName, long x) throws SQLException
    {
        setLong(indexOf(parameterName), x);
    }

    public void setFloat(String parameterName, float x) throws SQLException
    {
        setFloat(indexOf(parameterName), x);
    }

    public void setDouble(String parameterName, double x) throws SQLException
    {
        setDouble(indexOf(parameterName), x);
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
    {
        setBigDecimal(indexOf(parameterName), x);
    }

    public void setString(String parameterName, String x) throws SQLException
    {
        setString(indexOf(parameterName), x);
    }

    public void setNString(String parameterName, String x) throws SQLException
    {
        setNString(indexOf(parameterName), x);
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException
    {
        setBytes(indexOf(parameterName), x);
    }

    public void setDate(String parameterName, Date x) throws SQLException
    {
        setDate(indexOf(parameterName), x);
    }

    public void setTime(String parameterName, Time x) throws SQLException
    {
        setTime(indexOf(parameterName), x);
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException
    {
        setTimestamp(indexOf(parameterName), x);
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
    {
        setDate(indexOf(parameterName), x, cal);
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
    {
        setTime(indexOf(parameterName), x, cal);
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
    {
        setTimestamp(indexOf(parameterName), x, cal);
    }

    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
    {
        // The int and long length forms stay separate so each reaches the matching inherited
        // overload.
        setAsciiStream(indexOf(parameterName), x, length);
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
    {
        setAsciiStream(indexOf(parameterName), x, length);
    }

    public void setAsciiStream(String parameterName, InputStream x) throws SQLException
    {
        setAsciiStream(indexOf(parameterName), x);
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
    {
        setBinaryStream(indexOf(parameterName), x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
    {
        setBinaryStream(indexOf(parameterName), x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException
    {
        setBinaryStream(indexOf(parameterName), x);
    }

    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
    {
        setCharacterStream(indexOf(parameterName), reader, length);
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
    {
        setCharacterStream(indexOf(parameterName), reader, length);
    }

    public void setCharacterStream(String parameterName, Reader reader) throws SQLException
    {
        setCharacterStream(indexOf(parameterName), reader);
    }

    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
    {
        setNCharacterStream(indexOf(parameterName), value, length);
    }

    public void setNCharacterStream(String parameterName, Reader value) throws SQLException
    {
        setNCharacterStream(indexOf(parameterName), value);
    }

    public void setBlob(String parameterName, Blob x) throws SQLException
    {
        // The setBlob overloads each call the matching index form; the streamed forms pass the
        // length on unchanged.
        setBlob(indexOf(parameterName), x);
    }

    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
    {
        setBlob(indexOf(parameterName), inputStream, length);
    }

    public void setBlob(String parameterName, InputStream inputStream) throws SQLException
    {
        setBlob(indexOf(parameterName), inputStream);
    }

    public void setClob(String parameterName, Clob x) throws SQLException
    {
        setClob(indexOf(parameterName), x);
    }

    public void setClob(String parameterName, Reader reader, long length) throws SQLException
    {
        setClob(indexOf(parameterName), reader, length);
    }

    public void setClob(String parameterName, Reader reader) throws SQLException
    {
        setClob(indexOf(parameterName), reader);
    }

    public void setNClob(String parameterName, NClob value) throws SQLException
    {
        setNClob(indexOf(parameterName), value);
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException
    {
        setNClob(indexOf(parameterName), reader, length);
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException
    {
        setNClob(indexOf(parameterName), reader);
    }

    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
    {
        // The mapping of SQLXML in mapSqlType is not applied here; the index form receives the
        // value as given.
        setSQLXML(indexOf(parameterName), xmlObject);
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength) throws SQLException
    {
        setObject(indexOf(parameterName), x, targetSqlType, scaleOrLength);
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
    {
        setObject(indexOf(parameterName), x, targetSqlType);
    }

    public void setObject(String parameterName, Object x) throws SQLException
    {
        setObject(indexOf(parameterName), x);
    }

    public void setURL(String parameterName, URL x) throws SQLException
    {
        // As with every named setter, an unknown name binds the next free marker before the index
        // form runs.
        setURL(indexOf(parameterName), x);
    }

    public void setRowId(String parameterName, RowId x) throws SQLException
    {
        // Same pattern as the other named setters: resolve the name, then delegate to the index
        // form.
        setRowId(indexOf(parameterName), x);
    }
}
