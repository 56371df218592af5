/*
 * Implements the driver's prepared statement on top of the connection-level statement class. init
 * parses the translated SQL once into a DataFormat and sizes a ParameterSet from its marker count,
 * so init must run before any setter or execute. Every setter goes through set and param, which
 * check the open state and the 1-based index, then store the value with an internal type code and
 * the JDBC type from sqlTypeOf. The execute methods and executeBatch all go through run, which
 * insists that each marker has an input value or an output before handing the format and values to
 * the superclass. addBatch queues a separate ParameterSet per row in batchRows, and executeBatch
 * runs them one by one.
 */
package macromedia.jdbc.sybasebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import macromedia.sybaseutil.ObjectList;

/**
 * The driver's java.sql.PreparedStatement: the SQL is parsed once (DataFormat); the parameter
 * values of the next execution are kept in a ParameterSet and handed to the implementation
 * statement (as the first row of its parameter-row list); addBatch keeps a copy per row.
 */
public class BaseStatement extends ConnectionStatement implements PreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    /** The statement text as given. */
    protected String sql;
    /**
     * Parsed form of translate(sql), not of sql itself; its parameter count sizes parameters and
     * its kind decides whether getMetaData asks the server.
     */
    protected DataFormat format;

    /** The values of the next execution. */
    public ParameterSet parameters;

    /** Statement pool state (PooledStatement): the pool's key, use, replay of recorded calls. */
    public boolean poolable = true;
    public Object wrapper;
    public boolean replaying;
    public ObjectList recordedInvocations;
    public Object registrationKey;
    public boolean standalone = true;
    public boolean inUse;

    /** Statements the driver runs for itself (InListCursor's re-selects). */
    public boolean internalQuery;

    /**
     * Null until the first addBatch or initializeBatch; each element is a ParameterSet holding one
     * row's values, and clearBatch and executeBatch set it back to null.
     */
    private ObjectList batchRows;

    /** Kept across executions: whether the server still gets asked to prepare. */
    private final PrepareState prepareState = new PrepareState();

    /**
     * Leaves format and parameters null, so init must be called before the statement is used.
     */
    public BaseStatement()
    {
    }

    /**
     * Same as the no-arg constructor followed by init.
     */
    public BaseStatement(BaseConnection connection, String sql, int type, int concurrency, boolean forceUser,
                         ArrayMetaData info, String[] columnNames) throws SQLException
    {
        init(connection, sql, type, concurrency, forceUser, info, columnNames);
    }

    /**
     * The connection-level init runs first; format must exist before parameters, because the
     * parameter count comes from the parsed format.
     */
    public void init(BaseConnection connection, String sql, int type, int concurrency, boolean forceUser,
                     ArrayMetaData info, String[] columnNames) throws SQLException
    {
        init(connection, type, concurrency, forceUser);
        this.sql = sql;
        this.generatedKeyColumns = columnNames;
        this.format = new DataFormat(translate(sql));
        this.parameters = new ParameterSet(format.getParamCount(), connection);
    }

    /** Back to the state after init, for reuse from the statement pool. */
    public void reset() throws SQLException
    {
        // sql, format, prepareState and the pool flags are kept, so a pooled statement is reused
        // without parsing its text again; only results, values, the pending batch and warnings go.
        closeResults();
        parameters.clear();
        batchRows = null;
        warnings.clearWarnings();
    }

    /**
     * Returns the live set, not a copy, so changes by the caller affect the next execution.
     */
    protected ParameterSet currentParameters()
    {
        return parameters;
    }

    /**
     * The index is 1-based and bounded by the marker count: with three markers, index 0 or 4 fails
     * with message 6032 and SQLState 07009. Only the input side of the slot is returned.
     */
    private ColumnValue param(int index) throws SQLException
    {
        validateState();
        if (index < 1 || index > parameters.getCount())
            throw exceptionFactory.createException(6032, new String[] {String.valueOf(index)}, "07009");
        return parameters.getValue(index, ParameterSet.INPUT);
    }

    /** Sets parameter index to value (null: SQL NULL) of the internal type. */
    protected void set(int index, int type, Object value) throws SQLException
    {
        // A null value stores an empty value of the requested internal type instead of the object.
        ColumnValue p = param(index);
        if (value == null)
            p.setTypedValue(BaseData.createEmpty(type, connection));
        else
            p.setValue(type, value);
        // For example, type 4 gives INTEGER, while 10 falls to the default and gives VARCHAR.
        p.fieldType = sqlTypeOf(type);
        // Clears any calendar left by an earlier set with a Calendar, so it never applies to the
        // new value.
        p.calendarValue = null;
    }

    /** The JDBC type a value of the internal type is sent as. */
    static int sqlTypeOf(int type)
    {
        // Codes match those of typeOf; 15 and 18 both go out as LONGVARCHAR, and 10 or any
        // unlisted code goes out as VARCHAR.
        switch (type)
        {
            case 2: return java.sql.Types.VARBINARY;
            case 4: return java.sql.Types.INTEGER;
            case 5: return java.sql.Types.BIGINT;
            case 6: return java.sql.Types.REAL;
            case 7: return java.sql.Types.DOUBLE;
            case 8: return java.sql.Types.DECIMAL;
            case 9: return java.sql.Types.BIT;
            case 11: return java.sql.Types.DATE;
            case 12: return java.sql.Types.TIME;
            case 13: return java.sql.Types.TIMESTAMP;
            case 14: return java.sql.Types.LONGVARBINARY;
            case 15: case 18: return java.sql.Types.LONGVARCHAR;
            case 19: return java.sql.Types.BLOB;
            case 20: return java.sql.Types.CLOB;
            default: return java.sql.Types.VARCHAR;
        }
    }

    protected void set(int index, int type, Object value, Calendar cal) throws SQLException
    {
        set(index, type, value);
        // Must come after set, because set clears calendarValue; param is called again and
        // re-checks the index.
        param(index).calendarValue = cal;
    }

    protected boolean run(ParameterSet params) throws SQLException
    {
        // Each slot from 1 to the count needs an input value or a registered output: with two
        // markers and only the first set, this fails with message 6012 naming index 2 and SQLState
        // 07001.
        for (int i = 1; i <= params.getCount(); i++)
            if (!params.getValue(i, ParameterSet.INPUT).isValueSet() && params.getOutput(i) == null)
                throw exceptionFactory.createException(6012, new String[] {String.valueOf(i)}, "07001");
        return run(format, params);
    }

    protected void prepareHandle(BaseImplStatement handle)
    {
        // Every implementation statement handed here shares this one PrepareState, so its state
        // carries over across executions and batch rows.
        handle.prepareState = prepareState;
    }

    /** The implementation statement reads the parameter rows from its row list. */
    protected boolean run(DataFormat format, ParameterSet params) throws SQLException
    {
        return super.run(format, params);
    }

    public ResultSet executeQuery() throws SQLException
    {
        validateState();
        // run returns false when no result set came back; by then the statement has already run,
        // and only afterwards is 6030 raised.
        if (!run(parameters))
            throw exceptionFactory.createException(6030, "HY000");
        return currentResults;
    }

    public int executeUpdate() throws SQLException
    {
        validateState();
        // The reverse of executeQuery: a result set raises 6031, otherwise the update count that
        // run left in updateCount is returned.
        if (run(parameters))
            throw exceptionFactory.createException(6031, "HY000");
        return updateCount;
    }

    public boolean execute() throws SQLException
    {
        validateState();
        return run(parameters);
    }

    public void clearParameters() throws SQLException
    {
        validateState();
        // Rows already queued by addBatch are separate ParameterSet objects and keep their values.
        parameters.clear();
    }

    public void addBatch() throws SQLException
    {
        validateState();
        if (batchRows == null)
            batchRows = new ObjectList();
        // Takes the values as they are now; since parameters is not cleared, values left unchanged
        // carry into the next row.
        batchRows.add(new ParameterSet(parameters, connection));
    }

    public void clearBatch() throws SQLException
    {
        validateState();
        // Only the pending rows are dropped; the current parameter values remain.
        batchRows = null;
    }

    /**
     * Runs the statement once per row added; a row that fails counts EXECUTE_FAILED and the rows
     * after it still run (as the server goes on after a failed statement of a batch).
     */
    public int[] executeBatch() throws SQLException
    {
        validateState();
        ObjectList rows = batchRows;
        // The list is detached before any row runs, so even when rows fail nothing stays queued,
        // and a later addBatch starts a new batch.
        batchRows = null;
        // With no batch added, n is 0: nothing runs and an empty array is returned.
        int n = (rows == null) ? 0 : rows.size();
        int[] counts = new int[n];
        SQLException failure = null;
        for (int i = 0; i < n; i++)
        {
            try
            {
                // Each row goes through run and is checked for unset markers like a single
                // execution; a row that returns a result set is treated as a failure.
                if (run((ParameterSet) rows.get(i)))
                    throw exceptionFactory.createException(6031, "HY000");
                counts[i] = updateCount;
            }
            catch (SQLException e)
            {
                // Example with three rows where the second fails: counts becomes update count,
                // EXECUTE_FAILED, update count, and the third row still runs.
                counts[i] = EXECUTE_FAILED;
                // The first failure heads the chain and later ones are linked with
                // setNextException, so none is lost.
                if (failure == null)
                    failure = e;
                else
                    failure.setNextException(e);
            }
        }
        if (failure != null)
            throw new java.sql.BatchUpdateException(failure.getMessage(), failure.getSQLState(), failure.getErrorCode(), counts, failure);
        return counts;
    }

    /** The rows of a bulk insert are sent as a batch. */
    public int[] executeBulkInsert() throws SQLException
    {
        // Same rules as executeBatch, including detaching the rows and throwing
        // BatchUpdateException when any row fails.
        return executeBatch();
    }

    /** Starts a new batch (the rows of a bulk load). */
    public void initializeBatch() throws SQLException
    {
        validateState();
        // Unlike addBatch, this drops any rows already queued and starts an empty list.
        batchRows = new ObjectList();
    }

    /**
     * The JDBC type is turned into an internal type by TypeConversions.mapType, and set stores an
     * empty value of it.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        set(parameterIndex, TypeConversions.mapType(sqlType), null);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        // typeName is not used.
        setNull(parameterIndex, sqlType);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        // A null has no type to go by, so it is rejected with message 6069; setNull must be used
        // instead.
        if (x == null)
            throw exceptionFactory.createException(6069, new String[] {"setObject"});
        // Timestamps are wrapped in a DateTimeValue without a calendar; Byte and Short are widened
        // to Integer because typeOf has no code for them and would give 10.
        if (x instanceof Timestamp)
            set(parameterIndex, 13, new DateTimeValue((Timestamp) x, null));
        else if (x instanceof Byte || x instanceof Short)
            set(parameterIndex, 4, new Integer(((Number) x).intValue()));
        else
            set(parameterIndex, typeOf(x), x);
    }

    /** The value converted to the JDBC type given. */
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        // A null becomes setNull with the target type.
        if (x == null)
        {
            setNull(parameterIndex, targetSqlType);
            return;
        }
        // The value is first built with the type of its own class, then converted to the target's
        // internal type; the recorded JDBC type follows the target, not the object.
        int type = TypeConversions.mapType(targetSqlType);
        if (x instanceof Byte || x instanceof Short)
            x = new Integer(((Number) x).intValue());
        BaseData v = BaseData.create(typeOf(x), (x instanceof Timestamp) ? new DateTimeValue((Timestamp) x, null) : x, connection);
        ColumnValue p = param(parameterIndex);
        p.setTypedValue(BaseData.convert(type, v, connection));
        p.fieldType = sqlTypeOf(type);
        p.calendarValue = null;
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
    {
        // The scale applies only to BigDecimal, rounding half up: 1.005 at scale 2 becomes 1.01
        // and 1.004 becomes 1.00; other types ignore it.
        if (x instanceof BigDecimal)
            x = ((BigDecimal) x).setScale(scale, BigDecimal.ROUND_HALF_UP);
        setObject(parameterIndex, x, targetSqlType);
    }

    /**
     * Unlisted classes, Byte and Short included, fall back to 10, the code used for String; an
     * InputStream gets 14 and a Reader 18.
     */
    static int typeOf(Object x)
    {
        if (x instanceof String) return 10;
        if (x instanceof Integer) return 4;
        if (x instanceof Long) return 5;
        if (x instanceof Float) return 6;
        if (x instanceof Double) return 7;
        if (x instanceof BigDecimal) return 8;
        if (x instanceof Boolean) return 9;
        if (x instanceof byte[]) return 2;
        if (x instanceof Timestamp) return 13;
        if (x instanceof Date) return 11;
        if (x instanceof Time) return 12;
        if (x instanceof Blob) return 19;
        if (x instanceof Clob) return 20;
        if (x instanceof InputStream) return 14;
        if (x instanceof Reader) return 18;
        return 10;
    }

    /**
     * The columns of the result, described by the server without running the statement: an
     * implementation statement with no request open describes them itself (advance), its
     * parameter markers sent as nulls; null when the server can't describe them.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        validateState();
        // Non-select statements return null without contacting the server.
        if (format.getKind() != DataFormat.KIND_SELECT)
            return null;
        // A new implementation statement is made on each call; concurrency is passed as 1 for
        // CONCUR_UPDATABLE and 0 otherwise.
        BaseImplStatement describe = implConnection.createImplStatement(resultSetType,
            (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE) ? 1 : 0);
        describe.initialize(implConnection, warnings);
        describe.setDataFormat(format);
        // advance with null describes the columns; a null result means the server could not
        // describe them, and null is returned.
        ColumnDescriptionList columns = describe.advance(null);
        return (columns == null) ? null : DriverSupport.classCreator.createResultSetMetaData(columns, exceptionFactory);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        validateState();
        // Built by the class creator from this statement as a whole.
        return DriverSupport.classCreator.createParameterMetaData(this);
    }

    public boolean isPoolable() throws SQLException
    {
        // true unless setPoolable changed it, since the field starts as true.
        validateState();
        return poolable;
    }

    public void setPoolable(boolean poolable) throws SQLException
    {
        validateState();
        this.poolable = poolable;
    }

    // ------------------------------------------------------------------ setters

    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        set(parameterIndex, 9, Boolean.valueOf(x));
    }

    /**
     * Bytes and shorts are stored as Integer with code 4, the same as setInt.
     */
    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        set(parameterIndex, 4, new Integer(x));
    }

    public void setShort(int parameterIndex, short x) throws SQLException
    {
        set(parameterIndex, 4, new Integer(x));
    }

    public void setInt(int parameterIndex, int x) throws SQLException
    {
        set(parameterIndex, 4, new Integer(x));
    }

    public void setLong(int parameterIndex, long x) throws SQLException
    {
        set(parameterIndex, 5, new Long(x));
    }

    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        set(parameterIndex, 6, new Float(x));
    }

    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        set(parameterIndex, 7, new Double(x));
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        set(parameterIndex, 8, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException
    {
        set(parameterIndex, 10, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        set(parameterIndex, 2, x);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        set(parameterIndex, 11, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        set(parameterIndex, 12, x);
    }

    /**
     * A null timestamp stays null, so set stores an empty value; otherwise it is wrapped without a
     * calendar.
     */
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        set(parameterIndex, 13, (x == null) ? null : new DateTimeValue(x, null));
    }

    /**
     * The stream is wrapped so that reads are bounded by length; ASCII and Unicode streams both
     * use code 15, which goes out as LONGVARCHAR.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        set(parameterIndex, 15, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptionFactory));
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        set(parameterIndex, 15, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptionFactory));
    }

    /**
     * Binary streams use code 14, which goes out as LONGVARBINARY.
     */
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        set(parameterIndex, 14, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptionFactory));
    }

    /**
     * Character streams use code 18, also sent as LONGVARCHAR.
     */
    public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException
    {
        set(parameterIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptionFactory));
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException
    {
        // Refs are not supported: message 6003 names the method.
        throw exceptionFactory.createException(6003, new String[] {"PreparedStatement.setRef"});
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException
    {
        set(parameterIndex, 19, x);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException
    {
        set(parameterIndex, 20, x);
    }

    public void setArray(int parameterIndex, Array x) throws SQLException
    {
        throw exceptionFactory.createException(6003, new String[] {"PreparedStatement.setArray"});
    }

    public void setDate(int parameterIndex, Date x, Calendar length) throws SQLException
    {
        set(parameterIndex, 11, x, length);
    }

    public void setTime(int parameterIndex, Time x, Calendar length) throws SQLException
    {
        set(parameterIndex, 12, x, length);
    }

    /**
     * The calendar goes both into the DateTimeValue and into the slot's calendarValue.
     */
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar length) throws SQLException
    {
        set(parameterIndex, 13, (x == null) ? null : new DateTimeValue(x, length), length);
    }

    /**
     * A URL is sent as its string form, as a VARCHAR.
     */
    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        set(parameterIndex, 10, (x == null) ? null : x.toString());
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        throw exceptionFactory.createException(6003, new String[] {"PreparedStatement.setRowId"});
    }

    public void setNString(int parameterIndex, String x) throws SQLException
    {
        set(parameterIndex, 10, x);
    }

    public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException
    {
        set(parameterIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptionFactory));
    }

    public void setNClob(int parameterIndex, NClob x) throws SQLException
    {
        set(parameterIndex, 20, x);
    }

    /**
     * A Clob given as a Reader is stored as a character stream (code 18), not with the Clob code
     * 20.
     */
    public void setClob(int parameterIndex, Reader x, long length) throws SQLException
    {
        set(parameterIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptionFactory));
    }

    /**
     * A Blob given as a stream is stored as a binary stream (code 14), not with the Blob code 19.
     */
    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException
    {
        set(parameterIndex, 14, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptionFactory));
    }

    public void setNClob(int parameterIndex, Reader x, long length) throws SQLException
    {
        set(parameterIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptionFactory));
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException
    {
        throw exceptionFactory.createException(6003, new String[] {"PreparedStatement.setSQLXML"});
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        set(parameterIndex, 15, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptionFactory));
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        set(parameterIndex, 14, (x == null) ? null : new LimitedInputStream(x, length, connection, exceptionFactory));
    }

    public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException
    {
        set(parameterIndex, 18, (x == null) ? null : new LimitedReader(x, length, connection, exceptionFactory));
    }

    /**
     * The variants without a length store the stream unwrapped, with no length bound.
     */
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
        set(parameterIndex, 15, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
        set(parameterIndex, 14, x);
    }

    public void setCharacterStream(int parameterIndex, Reader x) throws SQLException
    {
        set(parameterIndex, 18, x);
    }

    public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException
    {
        set(parameterIndex, 18, x);
    }

    public void setClob(int parameterIndex, Reader x) throws SQLException
    {
        set(parameterIndex, 18, x);
    }

    public void setBlob(int parameterIndex, InputStream x) throws SQLException
    {
        set(parameterIndex, 14, x);
    }

    public void setNClob(int parameterIndex, Reader x) throws SQLException
    {
        set(parameterIndex, 18, x);
    }

}
