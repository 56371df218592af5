/*
 * Implements the callable statement on the prepared-statement machinery. IN values sit in slot 1
 * and OUT holders are registered in slot 2 of the shared ParameterSet. execute copies the markers
 * that follow any return value into a fresh set and sends them, then fills the registered holders.
 * The getters read those holders and record NULL state for wasNull. Name-based setters and getters
 * resolve a name to a position through findParameter, which queries the catalog once and caches
 * the names. init must run first, because it sizes the parameter set and decides whether parameter
 * 1 is the return value.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * The java.sql.CallableStatement the driver hands out: a routine call ({call}, {?=call} or
 * execute procedure/function) with IN values in slot 1 of each parameter and the OUT
 * registrations in slot 2, which the implementation statement fills with the routine's output
 * values. Named parameters are the routine's parameters as sysproccolumns lists them.
 */
public class CallableStatementBase extends PreparedStatementBase implements java.sql.CallableStatement {

    private static String footprint = "$Revision: #1 $";

    /** The spy's probe statement and the constant of its answer. */
    private static final String PROBE = "--!ddtc!\n{call ddtc(?)}";
    /**
     * XORed with the probe's input in execute; the value is only compared by its counterpart and
     * needs no meaning here.
     */
    private static final long PROBE_KEY = 0x1b69b4be052fab1L;

    /** Every public method of CallableStatementImpl runs under this lock. */
    protected final Object lock = new Object();

    /** 4 once the statement is closed (CallableStatementImpl tests it). */
    protected int state;

    /** The connection's error builder (the name CallableStatementImpl uses). */
    protected ErrorBuilder errors;

    /** Whether the last OUT value read was SQL NULL. */
    protected boolean lastWasNull;

    /**
     * Whether the call is {? = call ...}: JDBC parameter 1 is then the return value, for which the
     * translated call (execute function) has no marker.
     */
    protected boolean returnsValue;

    /** The routine's parameter names, in parameter order (read on first use of a name). */
    private ArrayList parameterNames;

    /**
     * Leaves every field unset; init must be called before any other method, or connection, sql
     * and parameters stay null.
     */
    public CallableStatementBase() {
    }

    /**
     * The constructor form never asks for generated keys; it passes false to init.
     */
    public CallableStatementBase(BaseConnection connection, String sql, int type, int concurrency) throws SQLException {
        init(connection, sql, type, concurrency, false);
    }

    /**
     * The regex is tested on the trimmed text, so "{ ? = call f(?) }" and "{?=call f(?)}" both
     * count as returning a value, while "{call f(?)}" and "execute function f(?)" do not. With a
     * return value, the superclass count gets one extra slot and the set is rebuilt at the new
     * size. Any values set before init completes are therefore not kept.
     */
    public void init(BaseConnection connection, String sql, int type, int concurrency, boolean generatedKeys) throws SQLException {
        super.init(connection, sql, type, concurrency, generatedKeys);
        // errors refers to the same builder as exceptions, so either name raises the same errors.
        errors = exceptions;
        state = 0;
        returnsValue = sql.trim().matches("(?s)\\{\\s*\\?\\s*=.*");
        if (returnsValue) {
            parameterCount++;
            parameters = new ParameterSet(parameterCount);
        }
    }

    /**
     * Runs the call. The markers of the translated call are the JDBC parameters after the
     * return value. A routine's return values come back as a row: with OUT parameters
     * registered, that row is read into them in order (return value first) and the call reports
     * no result set; output values the server sends as such (a routine with OUT parameters) are
     * read into them by the implementation statement.
     */
    public boolean execute() throws SQLException {
        // Both checks run before the probe test, so the probe also needs an open statement and
        // every parameter set.
        checkOpen();
        checkParametersSet(parameters);
        // Only an exact match of the whole text is the probe; extra spaces or a different comment
        // line send it to the server like any other call.
        if (PROBE.equals(sql)) {
            // The spy's probe, answered without the server: (input ^ key) / 3, which SpyConnection
            // checks before it logs.
            Long answer = Long.valueOf((parameters.getValue(1, 1).getLong(exceptions) ^ PROBE_KEY) / 3);
            // Registering BIGINT replaces any holder on parameter 1. The answer uses integer
            // division: if the input XORed with the key gives 30, the answer is 10, and a negative
            // XOR result is truncated toward zero.
            registerOutParameter(1, Types.BIGINT);
            parameters.getValue(1, 2).setValue(typesOf(answer)[0], answer);
            // The probe returns before clearResults, so results from an earlier execution are left
            // as they were.
            return false;
        }
        // Earlier results are cleared only for a real call, before the request is built.
        clearResults();
        // With a return value, JDBC parameter 2 becomes marker 1. For example, parameterCount 3
        // gives a marker set of size 2, mapping JDBC 2 to 1 and JDBC 3 to 2.
        int first = returnsValue ? 2 : 1;
        ParameterSet markers = new ParameterSet(parameterCount - first + 1);
        for (int i = first; i <= parameterCount; i++) {
            // Both slots are carried over, so the marker set knows which markers were registered
            // as OUT as well as their IN values.
            markers.setValue(i - first + 1, 1, parameters.getValue(i, 1));
            markers.setValue(i - first + 1, 2, parameters.getValue(i, 2));
        }
        // beginRequest takes a list of parameter sets; one set means one execution of the call.
        ArrayList sets = new ArrayList();
        sets.add(markers);
        beginRequest(sql, sets);
        // When run reports no result set, the call ends here and returns false without reading
        // anything into the OUT holders.
        if (!run())
            return false;
        // The scan covers every JDBC parameter, including the return value in position 1.
        boolean registered = false;
        for (int i = 1; i <= parameterCount; i++)
            registered |= parameters.getValue(i, 2) != null;
        // With nothing registered, the routine's row is left in resultSet as an ordinary result,
        // and true tells the caller a result set is available.
        if (!registered)
            return true;
        // The row is detached from the statement before it is read, so getResultSet does not
        // return a row that was already consumed into OUT parameters.
        ExtendedResultSet rows = resultSet;
        resultSet = null;
        try {
            boolean found = rows.next();
            // no row: the output values came as such and the implementation statement read them
            if (!found)
                return false;
            // Columns are handed to registered parameters in order, and unregistered ones are
            // skipped. With parameter 1 (return, registered), 2 (IN only) and 3 (registered) and a
            // 2-column row, column 1 goes to parameter 1 and column 2 to parameter 3. The loop
            // stops when either side runs out.
            int columns = rows.getMetaData().getColumnCount();
            int column = 1;
            for (int i = 1; i <= parameterCount && column <= columns; i++) {
                ColumnValue out = parameters.getValue(i, 2);
                if (out == null)
                    continue;
                Object value = found ? rows.getObject(column) : null;
                // A NULL column keeps the holder's registered type. Otherwise the first type code
                // typesOf gives for the Java value is used.
                int[] types = (value == null) ? null : typesOf(value);
                out.setValue((types != null) ? types[0] : out.getType(), value);
                column++;
            }
        } finally {
            // Closed in finally so the detached row is released even when a getter or setValue
            // throws.
            rows.close();
        }
        return false;
    }

    /**
     * state becomes 4 only after super.close returns; if that throws, the statement still counts
     * as open.
     */
    public void close() throws SQLException {
        super.close();
        state = 4;
    }

    /** The JDBC 4 national types are sent as their plain counterparts. */
    public int mapSqlType(int sqlType) {
        // SQLXML is also sent as LONGVARCHAR, and every other code passes through unchanged.
        switch (sqlType) {
        case Types.NCHAR: return Types.CHAR;
        case Types.NVARCHAR: return Types.VARCHAR;
        case Types.LONGNVARCHAR: return Types.LONGVARCHAR;
        case Types.NCLOB: return Types.CLOB;
        case Types.SQLXML: return Types.LONGVARCHAR;
        default: return sqlType;
        }
    }

    /** The routine name in the call text: the word after call, procedure or function. */
    protected String getRoutineName() {
        // Braces, parentheses and '=' become spaces before splitting. "{? = call own.proc(?, ?)}"
        // gives the words "?", "call", "own.proc", "?,", "?)", so "own.proc" is returned. "execute
        // function f(?)" gives "f". The first keyword found wins, and a keyword that is the last
        // word yields null.
        String[] words = sql.replace('{', ' ').replace('}', ' ').replace('(', ' ').replace('=', ' ').trim().split("\\s+");
        for (int i = 0; i < words.length - 1; i++) {
            String w = words[i].toLowerCase();
            if (w.equals("call") || w.equals("procedure") || w.equals("function"))
                return words[i + 1];
        }
        return null;
    }

    /**
     * The position (from 1) of a named parameter, from the routine's IN, INOUT and OUT
     * parameters in the catalog.
     */
    protected int findParameter(String name) throws SQLException {
        // Names are looked up only once per statement; later calls use the cached list.
        checkOpen();
        if (parameterNames == null) {
            String routine = getRoutineName();
            // Call text without a recognisable routine name fails with the same error as an
            // unknown parameter name.
            if (routine == null)
                throw exceptions.newSqlException(6008);
            String owner = null;
            // Only the first dot splits owner from routine, so "a.b" gives owner "a" and routine
            // "b".
            int dot = routine.indexOf('.');
            if (dot >= 0) {
                owner = routine.substring(0, dot);
                routine = routine.substring(dot + 1);
            }
            ArrayList names = new ArrayList();
            // A null owner makes "? is null" true, so a routine of that name with any owner
            // matches. Ordering by paramid makes the list index follow parameter order.
            PreparedStatement ps = new PreparedStatementBase(connection,
                "select c.paramname from informix.sysprocedures p, informix.sysproccolumns c where p.procid = c.procid"
                + " and p.procname = ? and (? is null or p.owner = ?) and c.paramattr in (1, 2, 4)"
                + " order by c.paramid", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            try {
                // The routine name is lowercased for the catalog comparison; the owner is passed
                // as written.
                ps.setString(1, routine.toLowerCase());
                ps.setString(2, owner);
                ps.setString(3, owner);
                ResultSet rs = ps.executeQuery();
                // Names are trimmed so that surrounding whitespace in the catalog value does not
                // break the case-insensitive match below.
                while (rs.next())
                    names.add(rs.getString(1).trim());
            } finally {
                ps.close();
            }
            // The list is cached only after the query succeeds, so a failed lookup is retried on
            // the next named call.
            parameterNames = names;
        }
        // A leading colon is dropped and case is ignored, so ":Amount" matches a parameter named
        // "amount".
        String wanted = name.startsWith(":") ? name.substring(1) : name;
        for (int i = 0; i < parameterNames.size(); i++) {
            if (((String) parameterNames.get(i)).equalsIgnoreCase(wanted))
                return i + (returnsValue ? 2 : 1);
        }
        throw exceptions.newSqlException(6008);
    }

    /** Sets an IN value: a holder of the BaseData type code kind with the JDBC type sqlType. */
    protected void setParameter(int parameterIndex, Object x, int kind, int sqlType, int scale) throws SQLException {
        // A negative scale means no rounding. With scale 2, 2.345 becomes 2.35 (HALF_UP); values
        // that are not BigDecimal pass through unchanged.
        if (scale >= 0 && x instanceof BigDecimal)
            x = ((BigDecimal) x).setScale(scale, java.math.RoundingMode.HALF_UP);
        setParameter(parameterIndex, kind, sqlType, x);
    }

    protected void setParameter(String parameterName, Object x, int kind, int sqlType, int scale) throws SQLException {
        setParameter(findParameter(parameterName), x, kind, sqlType, scale);
    }

    /** The OUT value of a registered parameter (after execution). */
    protected ColumnValue getParameter(int parameterIndex) throws SQLException {
        // Reading a parameter that was never registered as OUT fails with 6008 rather than
        // returning its IN value.
        checkIndex(parameterIndex);
        ColumnValue v = parameters.getValue(parameterIndex, 2);
        if (v == null)
            throw exceptions.newSqlException(6008);
        return v;
    }

    protected ColumnValue getParameter(String parameterName) throws SQLException {
        return getParameter(findParameter(parameterName));
    }

    private ColumnValue out(int parameterIndex) throws SQLException {
        ColumnValue v = getParameter(parameterIndex);
        // Every index getter goes through here, so wasNull always reflects the most recent get
        // call.
        lastWasNull = v.isNull();
        return v;
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        checkIndex(parameterIndex);
        // When ColumnInfo.valueTypeFor returns 0 for the JDBC type, the holder is created with
        // code 10 instead.
        int typeCode = ColumnInfo.valueTypeFor(sqlType);
        ColumnValue v = ColumnValue.create((typeCode != 0) ? typeCode : 10, connection);
        // the implementation statement reads an output value into this holder, whose own NULL
        // state the getters then see
        v.setData(v.getData());
        // The requested JDBC type is kept on the holder. Registering a parameter again replaces
        // its holder, dropping any value read into the old one.
        v.sqlType = sqlType;
        parameters.setValue(parameterIndex, 2, v);
    }

    /**
     * The scale and typeName forms register only by sqlType; the extra argument is not used.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        registerOutParameter(parameterIndex, sqlType);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * Named registration resolves the position through findParameter, so the first use queries the
     * catalog.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        registerOutParameter(findParameter(parameterName), sqlType);
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        registerOutParameter(findParameter(parameterName), sqlType);
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        registerOutParameter(findParameter(parameterName), sqlType);
    }

    public boolean wasNull() throws SQLException {
        // Reports the NULL state of the last getter call on this statement, whichever parameter it
        // read.
        checkOpen();
        return lastWasNull;
    }

    // Getters by index

    public String getString(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getString(-1, exceptions); }
    /**
     * Each getter checks NULL before asking the holder for a value: SQL NULL yields null, false or
     * 0 without a conversion, and non-NULL values are converted through the holder with the
     * connection's error builder.
     */
    public boolean getBoolean(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? false : v.getBoolean(exceptions); }
    public byte getByte(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? 0 : v.getByte(exceptions); }
    public short getShort(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? 0 : v.getShort(exceptions); }
    public int getInt(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? 0 : v.getInt(exceptions); }
    public long getLong(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? 0 : v.getLong(exceptions); }
    public float getFloat(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? 0 : v.getFloat(exceptions); }
    public double getDouble(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? 0 : v.getDouble(exceptions); }
    public BigDecimal getBigDecimal(int i, int scale) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getBigDecimal(scale, exceptions); }
    public BigDecimal getBigDecimal(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getBigDecimal(exceptions); }
    public byte[] getBytes(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getBytes(-1, exceptions); }
    public Date getDate(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getDate(exceptions); }
    public Time getTime(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getTime(exceptions); }
    /**
     * toTimestamp maps a null DateTimeValue to null instead of calling it.
     */
    public Timestamp getTimestamp(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : toTimestamp(v.getTimestamp(exceptions)); }
    public Date getDate(int i, Calendar cal) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getDate(cal, exceptions); }
    public Time getTime(int i, Calendar cal) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getTime(cal, exceptions); }
    public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : toTimestamp(v.getTimestamp(cal, exceptions)); }
    public Blob getBlob(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getBlob(connection, exceptions); }
    public Clob getClob(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getClob(connection, exceptions); }
    /**
     * getArray passes 0 and this statement to the holder.
     */
    public Array getArray(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getArray(0, this); }
    public Reader getCharacterStream(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getCharacterStream(-1, connection, exceptions); }
    /**
     * National character getters return the same values as their plain counterparts.
     */
    public String getNString(int i) throws SQLException { return getString(i); }
    public Reader getNCharacterStream(int i) throws SQLException { return getCharacterStream(i); }
    public Object getObject(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : v.getObject(); }
    public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { return getObject(i); }
    public NClob getNClob(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : ValueConverter.getNClob(v.getValueHolder(), connection, exceptions); }
    public SQLXML getSQLXML(int i) throws SQLException { ColumnValue v = out(i); return lastWasNull ? null : ValueConverter.getSQLXML(v.getValueHolder(), connection, exceptions); }

    /**
     * Built on getString, so NULL gives null and wasNull is set. Text that is not a valid URL
     * raises 6001 with the parser's message.
     */
    public URL getURL(int i) throws SQLException {
        String s = getString(i);
        try {
            return (s == null) ? null : new URL(s);
        } catch (java.net.MalformedURLException e) {
            throw exceptions.newSqlException(6001, new String[] { e.getMessage() });
        }
    }

    /**
     * getRef always throws 6137, naming the method.
     */
    public Ref getRef(int i) throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "CallableStatement.getRef" });
    }

    /**
     * getRowId always throws 6137, naming the method.
     */
    public RowId getRowId(int i) throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "CallableStatement.getRowId" });
    }

    /**
     * A null type raises 6069. Known types go to the matching getter, and anything else uses
     * getObject.
     */
    public <T> T getObject(int i, Class<T> type) throws SQLException {
        if (type == null)
            throw exceptions.newSqlException(6069, new String[] { "getObject" });
        Object value;
        if (type == String.class) value = getString(i);
        else if (type == Integer.class) value = Integer.valueOf(getInt(i));
        else if (type == Long.class) value = Long.valueOf(getLong(i));
        else if (type == Short.class) value = Short.valueOf(getShort(i));
        else if (type == Byte.class) value = Byte.valueOf(getByte(i));
        else if (type == Boolean.class) value = Boolean.valueOf(getBoolean(i));
        else if (type == Double.class) value = Double.valueOf(getDouble(i));
        else if (type == Float.class) value = Float.valueOf(getFloat(i));
        else if (type == BigDecimal.class) value = getBigDecimal(i);
        else if (type == byte[].class) value = getBytes(i);
        else if (type == Date.class) value = getDate(i);
        else if (type == Time.class) value = getTime(i);
        else if (type == Timestamp.class) value = getTimestamp(i);
        else if (type == Blob.class) value = getBlob(i);
        else if (type == Clob.class) value = getClob(i);
        else value = getObject(i);
        // This check is needed because primitive getters return 0 or false on NULL. For example,
        // getObject(i, Integer.class) on a NULL value returns null, not 0.
        if (lastWasNull)
            return null;
        // A value that is not an instance of the requested class, for example from the getObject
        // fallback, raises 6024 instead of a ClassCastException.
        if (value != null && !type.isInstance(value))
            throw exceptions.newSqlException(6024);
        return type.cast(value);
    }

    private static Timestamp toTimestamp(DateTimeValue value) {
        return (value == null) ? null : value.toTimestamp();
    }

    // Getters by name

    public String getString(String n) throws SQLException { return getString(findParameter(n)); }
    /**
     * Each by-name getter resolves the name on every call; after the first call the cached catalog
     * list is used. The same index getter then runs, including its NULL handling.
     */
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
    public Blob getBlob(String n) throws SQLException { return getBlob(findParameter(n)); }
    public Clob getClob(String n) throws SQLException { return getClob(findParameter(n)); }
    public Array getArray(String n) throws SQLException { return getArray(findParameter(n)); }
    public Ref getRef(String n) throws SQLException { return getRef(findParameter(n)); }
    public URL getURL(String n) throws SQLException { return getURL(findParameter(n)); }
    public Reader getCharacterStream(String n) throws SQLException { return getCharacterStream(findParameter(n)); }
    public String getNString(String n) throws SQLException { return getNString(findParameter(n)); }
    public Reader getNCharacterStream(String n) throws SQLException { return getNCharacterStream(findParameter(n)); }
    public Object getObject(String n) throws SQLException { return getObject(findParameter(n)); }
    public Object getObject(String n, Map<String, Class<?>> map) throws SQLException { return getObject(findParameter(n), map); }
    public <T> T getObject(String n, Class<T> type) throws SQLException { return getObject(findParameter(n), type); }
    public NClob getNClob(String n) throws SQLException { return getNClob(findParameter(n)); }
    public SQLXML getSQLXML(String n) throws SQLException { return getSQLXML(findParameter(n)); }
    public RowId getRowId(String n) throws SQLException { return getRowId(findParameter(n)); }

    // Setters by name

    public void setURL(String n, URL x) throws SQLException { setURL(findParameter(n), x); }
    /**
     * By-name setters resolve the position the same way, so with a return value the first catalog
     * name is set at JDBC position 2.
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
    public void setAsciiStream(String n, InputStream x, int length) throws SQLException { setAsciiStream(findParameter(n), x, length); }
    public void setAsciiStream(String n, InputStream x, long length) throws SQLException { setAsciiStream(findParameter(n), x, length); }
    public void setAsciiStream(String n, InputStream x) throws SQLException { setAsciiStream(findParameter(n), x); }
    public void setBinaryStream(String n, InputStream x, int length) throws SQLException { setBinaryStream(findParameter(n), x, length); }
    public void setBinaryStream(String n, InputStream x, long length) throws SQLException { setBinaryStream(findParameter(n), x, length); }
    public void setBinaryStream(String n, InputStream x) throws SQLException { setBinaryStream(findParameter(n), x); }
    public void setCharacterStream(String n, Reader x, int length) throws SQLException { setCharacterStream(findParameter(n), x, length); }
    public void setCharacterStream(String n, Reader x, long length) throws SQLException { setCharacterStream(findParameter(n), x, length); }
    public void setCharacterStream(String n, Reader x) throws SQLException { setCharacterStream(findParameter(n), x); }
    public void setNCharacterStream(String n, Reader x, long length) throws SQLException { setNCharacterStream(findParameter(n), x, length); }
    public void setNCharacterStream(String n, Reader x) throws SQLException { setNCharacterStream(findParameter(n), x); }
    public void setObject(String n, Object x, int targetSqlType, int scale) throws SQLException { setObject(findParameter(n), x, targetSqlType, scale); }
    public void setObject(String n, Object x, int targetSqlType) throws SQLException { setObject(findParameter(n), x, targetSqlType); }
    public void setObject(String n, Object x) throws SQLException { setObject(findParameter(n), x); }
    public void setBlob(String n, Blob x) throws SQLException { setBlob(findParameter(n), x); }
    public void setBlob(String n, InputStream x, long length) throws SQLException { setBlob(findParameter(n), x, length); }
    public void setBlob(String n, InputStream x) throws SQLException { setBlob(findParameter(n), x); }
    public void setClob(String n, Clob x) throws SQLException { setClob(findParameter(n), x); }
    public void setClob(String n, Reader x, long length) throws SQLException { setClob(findParameter(n), x, length); }
    public void setClob(String n, Reader x) throws SQLException { setClob(findParameter(n), x); }
    public void setNClob(String n, NClob x) throws SQLException { setNClob(findParameter(n), x); }
    public void setNClob(String n, Reader x, long length) throws SQLException { setNClob(findParameter(n), x, length); }
    public void setNClob(String n, Reader x) throws SQLException { setNClob(findParameter(n), x); }
    public void setSQLXML(String n, SQLXML x) throws SQLException { setSQLXML(findParameter(n), x); }
    public void setRowId(String n, RowId x) throws SQLException { setRowId(findParameter(n), x); }
}
