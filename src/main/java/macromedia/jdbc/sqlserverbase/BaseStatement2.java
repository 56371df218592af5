/*
 * Implements a prepared statement whose SQL is translated and described once in init, which also
 * sizes a ParameterRow to the request's parameter count. Every setter goes through setParameter,
 * which writes a type, a value and an optional length into that row. execute checks that each
 * parameter has a value, puts the row in a one-row list and calls bindRows, which copies the rows
 * into the one list the implementation statement keeps; only the first bind hands over and
 * prepares the request, and then run() executes. addBatch queues copies of the row. executeBatch
 * sends them as a single request when the implementation statement supports batches, and otherwise
 * sends them one by one through executeRow, turning a failure into a BatchUpdateException that
 * carries the counts of the rows already done. resetStatement and the pool fields let a pool hand
 * the same statement to another user.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

import macromedia.sqlserverutil.ObjectList;

/**
 * The driver's java.sql.PreparedStatement: the SQL is parsed once, the values set by the
 * application are kept in a ParameterRow, and each execution (or batch) hands the rows to the
 * implementation statement.
 */
public class BaseStatement2 extends DriverStatement implements PreparedStatement, CallbackSource
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The text as given; the request is built from its translated form.
     */
    protected String sql;
    /** The request the SQL runs as, built once. */
    protected DescribeRequest preparedRequest;
    /** The values of the next execution. */
    protected ParameterRow row;
    /** Rows added with addBatch. */
    protected ObjectList rows = new ObjectList();
    /** Columns whose generated values are asked for (empty: the identity value), or null. */
    protected String[] generatedKeyColumns;
    protected RowReader rowSource;
    /**
     * -1 until set; in this class it is only stored and returned.
     */
    protected int longDataCacheSize = -1;

    /** False while a pooled handle (StatementWrapper) hands the statement out. */
    public boolean standalone = true;
    /**
     * Set in init to the inherited exceptions, and returned by getErrorFactory.
     */
    public ErrorFactory errorFactory;
    /** Whether the pool may keep the statement (Statement.setPoolable). */
    public boolean statementPoolable = true;
    public StatementWrapper wrapper;
    public boolean inUse;
    /** Calls recorded for a replay after failover, and whether a replay runs. */
    public boolean replaying;
    public ArrayList recordedCalls = new ArrayList();

    public BaseStatement2()
    {
    }

    /**
     * Delegates to init; the no-argument constructor is for callers that call init themselves.
     */
    public BaseStatement2(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency,
                          boolean sqlWarnOnCursorFallback, RowReader resultSource, String[] columnNames)
        throws SQLException
    {
        init(conn, sql, resultSetType, resultSetConcurrency, sqlWarnOnCursorFallback, resultSource, columnNames);
    }

    public void init(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency,
                     boolean sqlWarnOnCursorFallback, RowReader resultSource, String[] columnNames)
        throws SQLException
    {
        // Runs first, because the lines below read the inherited exceptions and implStatement.
        super.init(conn, resultSetType, resultSetConcurrency, true);
        this.errorFactory = exceptions;
        this.sql = sql;
        this.rowSource = resultSource;
        this.generatedKeyColumns = columnNames;
        // The request gets the translated text, classified by the implementation statement, not
        // the text as given.
        String text = translate(sql);
        preparedRequest = new DescribeRequest(text, implStatement.classifySql(text),
            conn.implConnection.ansiMode, null, exceptions);
        // One slot for each parameter marker the request found.
        row = new ParameterRow(preparedRequest.getParameterCount(), conn);
    }

    /** Readies the statement for another user of the statement pool. */
    protected void resetStatement()
    {
        // Errors while closing or clearing are dropped, so the limits and warnings below are
        // always reset.
        try
        {
            closeResults();
            clearParameters();
            clearBatch();
        }
        catch (SQLException e)
        {
        }
        maxRows = 0;
        maxFieldSize = 0;
        queryTimeout = 0;
        fetchSize = 0;
        warnings.clear();
    }

    // ------------------------------------------------------------------ execution

    /**
     * Hands the rows and the request to the implementation statement. The request is handed over
     * (and prepared) once; the rows always go in the same list, which the prepared request keeps.
     */
    protected void bindRows(ObjectList executionRows) throws SQLException
    {
        // Copies the rows into boundRows unless given that very list. The list the prepared
        // request holds therefore stays the same object from one execution to the next, and only
        // its contents change.
        if (executionRows != boundRows)
        {
            boundRows.clear();
            boundRows.addAll(executionRows);
        }
        implStatement.setRowData(boundRows);
        // RETURN_GENERATED_KEYS (an empty list of key columns): the identity value comes with the reply
        keysRequested = generatedKeyColumns != null && generatedKeyColumns.length == 0;
        implStatement.identityRequested = keysRequested;
        // key columns by name: the implementation statement adds an OUTPUT clause for them
        implStatement.generatedKeyColumns = (generatedKeyColumns != null && generatedKeyColumns.length > 0) ? generatedKeyColumns : null;
        keysRequested = keysRequested || implStatement.generatedKeyColumns != null;
        // Later executions reuse the prepared request. prepareBulkLoad sets requestBound too, so a
        // bulk load is not prepared a second time here.
        if (!requestBound)
        {
            implStatement.setRequest(preparedRequest);
            implStatement.prepare();
            requestBound = true;
        }
    }

    /** The list the rows of every execution go in. */
    private final ObjectList boundRows = new ObjectList();
    /** Whether the implementation statement has the request. */
    private boolean requestBound;

    private void checkParametersSet(ParameterRow r) throws SQLException
    {
        // Zero means every parameter has a value; any other result names the first one without a
        // value and is reported.
        int unset = r.firstUnset();
        if (unset != 0)
            throw exceptions.createException(7016, new String[] {String.valueOf(unset)}, "07002");
    }

    public boolean execute() throws SQLException
    {
        checkOpen();
        closeResults();
        checkParametersSet(row);
        // The current row itself goes, not a copy.
        ObjectList single = new ObjectList();
        single.add(row);
        bindRows(single);
        return run();
    }

    public ResultSet executeQuery() throws SQLException
    {
        // execute is false when the statement gave an update count instead of a result set, and
        // that is an error here.
        if (!execute())
            throw exceptions.createException(6033, "HY000");
        return currentResults;
    }

    public int executeUpdate() throws SQLException
    {
        // A statement that produced a result set is closed before the error, so no open results
        // are left behind.
        if (execute())
        {
            closeResults();
            throw exceptions.createException(6034, "HY000");
        }
        // a statement that returns nothing (DDL) counts 0
        return (updateCount < 0) ? 0 : updateCount;
    }

    /** SQL text cannot be run on a prepared statement. */
    public boolean execute(String sql) throws SQLException
    {
        // Every SQL-text variant of execute and addBatch always throws on a prepared statement.
        throw exceptions.createException(6003, new String[] {"PreparedStatement.execute(String)"});
    }

    public ResultSet executeQuery(String sql) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"PreparedStatement.executeQuery(String)"});
    }

    public int executeUpdate(String sql) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"PreparedStatement.executeUpdate(String)"});
    }

    public void addBatch(String sql) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"PreparedStatement.addBatch(String)"});
    }

    public void addBatch() throws SQLException
    {
        checkOpen();
        // Only a complete row can be queued, and a copy is queued so later setter calls do not
        // change it.
        checkParametersSet(row);
        rows.add(row.copy());
    }

    public void clearBatch() throws SQLException
    {
        checkOpen();
        rows.clear();
    }

    /**
     * Runs the batched rows: as one request when the implementation statement takes batches,
     * otherwise one execution a row; a failure ends the batch with the counts so far.
     */
    public int[] executeBatch() throws SQLException
    {
        checkOpen();
        closeResults();
        // An empty batch returns an empty array without running anything.
        if (rows.size() == 0)
            return new int[0];
        // The queue is swapped out before the batch runs, so it is empty afterwards whether the
        // batch succeeds or fails.
        ObjectList batchRows = rows;
        rows = new ObjectList();
        if (implStatement.isBatchSupported())
        {
            try
            {
                // The whole batch list goes to the implementation statement in one bind.
                bindRows(batchRows);
                implStatement.executeBatch();
                int[] counts = implStatement.getBatchUpdateCounts();
                closeResults();
                return counts;
            }
            catch (BatchUpdateException e)
            {
                // BatchUpdateException is a subclass of SQLException. Without this clause the next
                // one would wrap it and lose its counts.
                throw e;
            }
            catch (SQLException e)
            {
                // Any other failure of a single-request batch reports no finished rows.
                throw batchError(e, new int[0]);
            }
        }
        // Row-by-row path, with one count for each row in queue order.
        int[] counts = new int[batchRows.size()];
        for (int i = 0; i < counts.length; i++)
        {
            try
            {
                counts[i] = executeRow((ParameterRow) batchRows.get(i));
            }
            catch (SQLException e)
            {
                // Only the counts of rows before the failing one are kept. A failure at the third
                // row (i = 2) yields the counts of the first two.
                int[] done = new int[i];
                System.arraycopy(counts, 0, done, 0, i);
                throw batchError(e, done);
            }
        }
        return counts;
    }

    private int executeRow(ParameterRow r) throws SQLException
    {
        closeResults();
        ObjectList single = new ObjectList();
        single.add(r);
        bindRows(single);
        if (run())
        {
            closeResults();
            throw exceptions.createException(6034, "HY000");
        }
        // A row that reports no count gives SUCCESS_NO_INFO here, where executeUpdate gives 0.
        return (updateCount < 0) ? SUCCESS_NO_INFO : updateCount;
    }

    private BatchUpdateException batchError(SQLException e, int[] done)
    {
        // The new exception repeats the message, SQL state and vendor code, carries the counts,
        // and chains the cause.
        BatchUpdateException b = new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), done);
        b.setNextException(e);
        return b;
    }

    /** Runs the current values as a batch of one row (bulk load row by row). */
    public int[] executeSingleRow() throws SQLException, BatchUpdateException
    {
        checkOpen();
        try
        {
            // A copy of the current row is run; any failure is reported with no finished rows.
            return new int[] {executeRow(row.copy())};
        }
        catch (SQLException e)
        {
            throw batchError(e, new int[0]);
        }
    }

    /** Prepares the SQL on the server once before a bulk load runs it row after row. */
    public void prepareBulkLoad() throws SQLException
    {
        checkOpen();
        // Hands over the request and prepares it directly, and marks it bound so that bindRows
        // neither sets nor prepares it again.
        implStatement.setRequest(preparedRequest);
        implStatement.prepareRequest(preparedRequest);
        requestBound = true;
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkOpen();
        // Null until resultColumns has been set.
        if (resultColumns == null)
            return null;
        // Each call builds a new metadata object over the same column list.
        return new BaseResultSetMetaData(resultColumns, exceptions);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        checkOpen();
        // The class creator builds the parameter metadata with this statement as its source.
        return DriverFactory.classCreator.createCallbackHandler(this);
    }

    public ParameterRow getParameterRow()
    {
        return row;
    }

    public ErrorFactory getErrorFactory()
    {
        return errorFactory;
    }

    public void setLongDataCacheSize(int size) throws SQLException
    {
        checkOpen();
        longDataCacheSize = size;
    }

    public int getLongDataCacheSize() throws SQLException
    {
        checkOpen();
        return longDataCacheSize;
    }

    // ------------------------------------------------------------------ parameters

    protected void setParameter(int index, int sqlType, Object value, long length) throws SQLException
    {
        checkOpen();
        // A length of -1 means that no length was given, which is what every non-stream setter
        // passes.
        row.getValue(index, exceptions).set(sqlType, value, length);
    }

    public void clearParameters() throws SQLException
    {
        checkOpen();
        row.clear();
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        setParameter(parameterIndex, sqlType, null, -1);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        // The type name is not kept, so this acts as the two-argument form.
        setParameter(parameterIndex, sqlType, null, -1);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        setParameter(parameterIndex, Types.BIT, Boolean.valueOf(x), -1);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        setParameter(parameterIndex, Types.TINYINT, Byte.valueOf(x), -1);
    }

    public void setShort(int parameterIndex, short x) throws SQLException
    {
        setParameter(parameterIndex, Types.SMALLINT, Short.valueOf(x), -1);
    }

    public void setInt(int parameterIndex, int x) throws SQLException
    {
        setParameter(parameterIndex, Types.INTEGER, Integer.valueOf(x), -1);
    }

    public void setLong(int parameterIndex, long x) throws SQLException
    {
        setParameter(parameterIndex, Types.BIGINT, Long.valueOf(x), -1);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        setParameter(parameterIndex, Types.REAL, Float.valueOf(x), -1);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        setParameter(parameterIndex, Types.DOUBLE, Double.valueOf(x), -1);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        setParameter(parameterIndex, Types.DECIMAL, x, -1);
    }

    public void setString(int parameterIndex, String x) throws SQLException
    {
        setParameter(parameterIndex, Types.VARCHAR, x, -1);
    }

    public void setNString(int parameterIndex, String x) throws SQLException
    {
        setParameter(parameterIndex, Types.NVARCHAR, x, -1);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        setParameter(parameterIndex, Types.VARBINARY, x, -1);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        setParameter(parameterIndex, Types.DATE, x, -1);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        setParameter(parameterIndex, Types.TIME, x, -1);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        setParameter(parameterIndex, Types.TIMESTAMP, x, -1);
    }

    /** The value is moved from the calendar's time zone to the VM's, as the server keeps no zone. */
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        // The value is moved by the calendar zone's offset minus the VM zone's offset. With a
        // calendar at UTC+2 and the VM at UTC, 7,200,000 ms is added, two hours.
        setDate(parameterIndex, (x == null || cal == null) ? x : new Date(shift(x.getTime(), cal)));
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
    {
        setTime(parameterIndex, (x == null || cal == null) ? x : new Time(shift(x.getTime(), cal)));
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
    {
        if (x != null && cal != null)
        {
            // Shifting by whole milliseconds does not change the sub-millisecond part. new
            // Timestamp(ms) keeps only milliseconds, so the original nanos are put back.
            Timestamp t = new Timestamp(shift(x.getTime(), cal));
            t.setNanos(x.getNanos());
            x = t;
        }
        setTimestamp(parameterIndex, x);
    }

    private static long shift(long millis, Calendar cal)
    {
        // Both offsets are taken at the same instant, so daylight saving time is applied at the
        // value's date.
        return millis + cal.getTimeZone().getOffset(millis) - java.util.TimeZone.getDefault().getOffset(millis);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGVARCHAR, x, length);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGVARCHAR, x, length);
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGVARCHAR, x, -1);
    }

    /** Deprecated in JDBC; the stream holds UTF-16 bytes. */
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        // Sent as a long national character type.
        setParameter(parameterIndex, Types.LONGNVARCHAR, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGVARBINARY, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGVARBINARY, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGVARBINARY, x, -1);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGVARCHAR, reader, length);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGVARCHAR, reader, length);
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGVARCHAR, reader, -1);
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGNVARCHAR, value, length);
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
    {
        setParameter(parameterIndex, Types.LONGNVARCHAR, value, -1);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException
    {
        setParameter(parameterIndex, Types.BLOB, x, -1);
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
    {
        setParameter(parameterIndex, Types.BLOB, inputStream, length);
    }

    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
    {
        setParameter(parameterIndex, Types.BLOB, inputStream, -1);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException
    {
        setParameter(parameterIndex, Types.CLOB, x, -1);
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        setParameter(parameterIndex, Types.CLOB, reader, length);
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException
    {
        setParameter(parameterIndex, Types.CLOB, reader, -1);
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException
    {
        setParameter(parameterIndex, Types.NCLOB, value, -1);
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        setParameter(parameterIndex, Types.NCLOB, reader, length);
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException
    {
        setParameter(parameterIndex, Types.NCLOB, reader, -1);
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
    {
        // An SQLXML value is sent as its string under the SQLXML type.
        setParameter(parameterIndex, Types.SQLXML, (xmlObject == null) ? null : xmlObject.getString(), -1);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException
    {
        setParameter(parameterIndex, targetSqlType, x, -1);
        // scaleOrLength is stored as the value's scale after the value is set, whatever the target
        // type.
        row.getValue(parameterIndex, exceptions).scale = scaleOrLength;
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        setParameter(parameterIndex, targetSqlType, x, -1);
    }

    /** The type follows the object's class (a null is sent as a null string). */
    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        // A null takes VARCHAR. A non-null object whose class gives code 0 is rejected; any other
        // code is turned into a SQL type by ConnectionBase.toSqlType.
        int code = (x == null) ? 10 : BaseData.typeCodeOf(x);
        if (x != null && code == 0)
            throw exceptions.createException(6024, "HY105");
        setParameter(parameterIndex, (x == null) ? Types.VARCHAR : ConnectionBase.toSqlType(code), x, -1);
    }

    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        // A URL is sent as its string text.
        setParameter(parameterIndex, Types.VARCHAR, (x == null) ? null : x.toString(), -1);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException
    {
        // Ref, Array and RowId parameters are always rejected.
        throw exceptions.createException(6003, new String[] {"PreparedStatement.setRef"});
    }

    public void setArray(int parameterIndex, Array x) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"PreparedStatement.setArray"});
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        throw exceptions.createException(6003, new String[] {"PreparedStatement.setRowId"});
    }
}
