/*
 * Implements a JDBC prepared statement on top of the driver's statement base. init parses the SQL
 * once, sizes a ColumnRow to the number of parameter markers, and prepares the implementation
 * statement. Every typed setter funnels into setParameter, which takes the statement lock, checks
 * the index through bind and records the value with an internal type code, a JDBC type and a
 * scale. Stream and reader values are first wrapped by the limited helpers. The execute methods
 * and executeBatch hand a list of parameter sets (the current row, or the rows queued by addBatch)
 * to implStatement, bracketed by startTimeout and stopTimeout. The public pool fields are state
 * that a statement pool wrapper reads and sets.
 */
package macromedia.jdbc.oraclebase;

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
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

import macromedia.oracleutil.ObjectList;

/**
 * The driver's java.sql.PreparedStatement: the statement is parsed and prepared once, the
 * parameter values are kept in a {@link ColumnRow} (one per batch row) that the implementation
 * statement binds at execution.
 */
public class CursorHandle extends ResultSetSource implements PreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    /** The SQL as the application gave it. */
    protected String sql;
    /** The parameters of the next execution. */
    protected ColumnRow parameters;
    /** The parameter sets added with addBatch. */
    protected ObjectList batchRows = new ObjectList();

    // state kept for the statement pool of a pooled connection (StatementWrapper)
    /** False while a pool wrapper hands the statement out. */
    public boolean standalone = true;
    /** Whether the statement may go back into the pool when the application closes it. */
    public boolean statementPoolable = true;
    /** The wrapper the statement is handed out by, null when free. */
    public Object owner;
    /**
     * Cleared together with owner by releaseDelegate.
     */
    public boolean inUse;
    /** Key of the statement in its pool. */
    public Object handleKey;
    /** Error factory for the wrapper's errors once the statement is detached. */
    public ErrorFactory errorContext;
    /** Whether the pool may hand the statement out again for the same SQL. */
    public boolean reusable = true;
    /** Attribute calls (setMaxRows ...) recorded to be replayed when the pool reuses the statement. */
    public ArrayList recordedCalls = new ArrayList();
    /** Set while recorded calls are replayed, so they are not recorded again. */
    public boolean replaying;

    /**
     * Leaves sql, parsed and parameters unset, so init has to run before any setter or execute
     * method is used.
     */
    public CursorHandle()
    {
    }

    public CursorHandle(BaseConnection connection, String sql, int type, int concurrency,
        boolean autoCommit, ResultOptions options, String[] returningColumns) throws SQLException
    {
        init(connection, sql, type, concurrency, autoCommit, options, returningColumns);
    }

    /**
     * Parses and prepares <i>sql</i>. <i>returningColumns</i> names the columns whose values
     * getGeneratedKeys hands back ("ROWID": the row's ROWID), null for none.
     */
    public void init(BaseConnection connection, String sql, int type, int concurrency,
        boolean autoCommit, ResultOptions options, String[] returningColumns) throws SQLException
    {
        // The base init runs first because the steps below use errorFactory, connection and
        // implStatement.
        init(connection, type, concurrency, false);
        this.sql = sql;
        // Kept in a public field so a pool wrapper can still raise errors with this statement's
        // factory after it has detached from it.
        errorContext = errorFactory;
        handleKey = sql;
        // Parsing has to come before the ColumnRow is built, because the row is sized by the
        // marker count; for example, three markers give valid indexes 1 to 3.
        parsed = parse(sql);
        parameters = new ColumnRow(parsed.getMarkerCount(), errorFactory, connection);
        setReturning(returningColumns);
        // The parser is handed over and the returning columns are set before prepare, so the
        // implementation prepares the parsed form of the statement.
        implStatement.setParser(parsed);
        implStatement.prepare();
    }

    /** Hands the statement back to the pool wrapper's owner; nothing to do for a plain one. */
    protected void releaseDelegate()
    {
        // Only the pool bookkeeping is reset here; the parameters, batch rows and recorded calls
        // are left as they are.
        owner = null;
        inUse = false;
    }

    // ------------------------------------------------------------------ parameters

    /** The binding of parameter <i>index</i>, made for <i>sqlType</i>. */
    protected BindData bind(int index, int sqlType) throws SQLException
    {
        // Runs before the range check, so a statement in an invalid state fails before its index
        // is looked at.
        validateState();
        // One-based and bounded by the parsed marker count. With two markers, index 0 or 3 raises
        // 6069, with the index named in the message.
        if (index < 1 || index > parsed.getMarkerCount())
            throw errorFactory.createException(6069, new String[] {"parameter index " + index});
        // The ColumnRow creates or reuses the binding for this slot according to sqlType; the
        // caller then fills it in.
        return parameters.bind(index, sqlType);
    }

    /**
     * Sets parameter <i>index</i> to <i>value</i> held as internal type <i>type</i>, sent as
     * JDBC type <i>sqlType</i> with <i>scale</i> (-1 none).
     */
    public void setParameter(int index, Object value, int type, int sqlType, int scale) throws SQLException
    {
        // Holds the same lock that the execute methods take, so a value cannot change while a
        // parameter set is being executed.
        synchronized (lock) {
            BindData d = bind(index, sqlType);
            // Scale is stored before the value is set, and also for nulls; setBigDecimal passes
            // the decimal's own scale, for example 2 for 12.50.
            d.scale = scale;
            // A null value becomes a typed null of sqlType, and the internal type code is then not
            // used; this covers the stream setters too, because limited returns null for null
            // input.
            if (value == null)
                d.setNull(sqlType);
            else
                d.setValue(type, value);
        }
    }

    /** The JDBC type a setObject target type is sent as. */
    protected int mapSqlType(int sqlType) throws SQLException
    {
        // Applied only by setNull and the setObject overloads that take a target type. setNString
        // and the national stream and LOB setters pass their N types directly and are not mapped.
        switch (sqlType) {
            case Types.NCHAR: return Types.CHAR;
            case Types.NVARCHAR: return Types.VARCHAR;
            case Types.LONGNVARCHAR: return Types.LONGVARCHAR;
            case Types.BOOLEAN: return Types.BIT;
            default: return sqlType;
        }
    }

    private InputStream limited(InputStream in, long length)
    {
        // Each stream is wrapped together with its length and the connection. The overloads
        // without a length pass -1.
        return in == null ? null : new LimitedInputStream(in, length, connection, errorFactory);
    }

    private Reader limited(Reader in, long length)
    {
        return in == null ? null : new TrackingReader(in, length, connection, errorFactory);
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        setParameter(parameterIndex, null, 0, mapSqlType(sqlType), -1);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
    {
        setNull(parameterIndex, sqlType);
        // Set after setNull, so the type name lands on the binding that setNull has just made for
        // this index.
        parameters.getInput(parameterIndex).typeName = typeName;
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        setParameter(parameterIndex, Boolean.valueOf(x), 9, Types.BIT, -1);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        setParameter(parameterIndex, Byte.valueOf(x), 1, Types.TINYINT, -1);
    }

    public void setShort(int parameterIndex, short x) throws SQLException
    {
        setParameter(parameterIndex, Short.valueOf(x), 3, Types.SMALLINT, -1);
    }

    public void setInt(int parameterIndex, int x) throws SQLException
    {
        setParameter(parameterIndex, Integer.valueOf(x), 4, Types.INTEGER, -1);
    }

    public void setLong(int parameterIndex, long x) throws SQLException
    {
        setParameter(parameterIndex, Long.valueOf(x), 5, Types.BIGINT, -1);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        setParameter(parameterIndex, Float.valueOf(x), 6, Types.REAL, -1);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        setParameter(parameterIndex, Double.valueOf(x), 7, Types.DOUBLE, -1);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        setParameter(parameterIndex, x, 8, Types.DECIMAL, x == null ? -1 : x.scale());
    }

    public void setString(int parameterIndex, String x) throws SQLException
    {
        setParameter(parameterIndex, x, 10, Types.VARCHAR, -1);
    }

    public void setNString(int parameterIndex, String x) throws SQLException
    {
        setParameter(parameterIndex, x, 10, Types.NVARCHAR, -1);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        setParameter(parameterIndex, x, 2, Types.VARBINARY, -1);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        setParameter(parameterIndex, x, 11, Types.DATE, -1);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException
    {
        setParameter(parameterIndex, x, 12, Types.TIME, -1);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
    {
        setParameter(parameterIndex, x, 13, Types.TIMESTAMP, -1);
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        // A null date or a null calendar skips the shift, so the date is then sent as it is.
        setDate(parameterIndex, x == null || cal == null ? x : new Date(shift(x.getTime(), cal)));
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
    {
        setTime(parameterIndex, x == null || cal == null ? x : new Time(shift(x.getTime(), cal)));
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
    {
        if (x != null && cal != null) {
            Timestamp t = new Timestamp(shift(x.getTime(), cal));
            // Timestamp(long) keeps only whole milliseconds, so the original nanoseconds are put
            // back; for example, .123456789 survives the shift instead of becoming .123.
            t.setNanos(x.getNanos());
            x = t;
        }
        setTimestamp(parameterIndex, x);
    }

    /**
     * The instant whose local wall-clock reading equals the reading of <i>millis</i> in the
     * calendar's time zone (the value is sent as that zone's date and time).
     */
    static long shift(long millis, Calendar cal)
    {
        // Adds the calendar zone's offset and removes the default zone's offset, both taken at
        // millis. For example, with a default zone of UTC and a calendar at UTC+2, 10:00 UTC moves
        // by +2 hours to 12:00 UTC, which reads locally as the 12:00 that the calendar zone shows.
        return millis + cal.getTimeZone().getOffset(millis) - java.util.TimeZone.getDefault().getOffset(millis);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        // The int overloads widen to long so the negative-length check below also covers them.
        setAsciiStream(parameterIndex, x, (long) length);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        // A negative length is refused before anything is bound; -1 is reserved for the overloads
        // that take no length.
        if (length < 0)
            throw errorFactory.createException(6069, new String[] {"setAsciiStream"});
        setParameter(parameterIndex, limited(x, length), 17, Types.LONGVARCHAR, -1);
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
        setParameter(parameterIndex, limited(x, -1), 17, Types.LONGVARCHAR, -1);
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        // The bytes are decoded as UTF-16BE, two bytes per char, so the byte length is halved into
        // a char count: 10 bytes give 5 chars.
        Reader r = x == null ? null : new java.io.InputStreamReader(x, java.nio.charset.StandardCharsets.UTF_16BE);
        setParameter(parameterIndex, limited(r, length / 2), 18, Types.LONGVARCHAR, -1);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
    {
        setBinaryStream(parameterIndex, x, (long) length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        if (length < 0)
            throw errorFactory.createException(6069, new String[] {"setBinaryStream"});
        setParameter(parameterIndex, limited(x, length), 14, Types.LONGVARBINARY, -1);
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
        setParameter(parameterIndex, limited(x, -1), 14, Types.LONGVARBINARY, -1);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
    {
        setCharacterStream(parameterIndex, reader, (long) length);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
    {
        if (length < 0)
            throw errorFactory.createException(6069, new String[] {"setCharacterStream"});
        setParameter(parameterIndex, limited(reader, length), 18, Types.LONGVARCHAR, -1);
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
    {
        setParameter(parameterIndex, limited(reader, -1), 18, Types.LONGVARCHAR, -1);
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
    {
        setParameter(parameterIndex, limited(value, length), 18, Types.LONGNVARCHAR, -1);
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
    {
        setParameter(parameterIndex, limited(value, -1), 18, Types.LONGNVARCHAR, -1);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException
    {
        setParameter(parameterIndex, x, 19, Types.BLOB, -1);
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
    {
        setParameter(parameterIndex, limited(inputStream, length), 14, Types.BLOB, -1);
    }

    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
    {
        setParameter(parameterIndex, limited(inputStream, -1), 14, Types.BLOB, -1);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException
    {
        setParameter(parameterIndex, x, 20, Types.CLOB, -1);
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        setParameter(parameterIndex, limited(reader, length), 18, Types.CLOB, -1);
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException
    {
        setParameter(parameterIndex, limited(reader, -1), 18, Types.CLOB, -1);
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException
    {
        setParameter(parameterIndex, value, 20, Types.NCLOB, -1);
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        setParameter(parameterIndex, limited(reader, length), 18, Types.NCLOB, -1);
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException
    {
        setParameter(parameterIndex, limited(reader, -1), 18, Types.NCLOB, -1);
    }

    public void setArray(int parameterIndex, Array x) throws SQLException
    {
        setParameter(parameterIndex, x, 0, Types.ARRAY, -1);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException
    {
        throw errorFactory.createException(6003, new String[] {"setRef"});
    }

    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        // Sent as the URL's text through setString, so it is bound as VARCHAR.
        setString(parameterIndex, x == null ? null : x.toString());
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        // Bound as the text form of the RowId, through setString.
        setString(parameterIndex, x == null ? null : x.toString());
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
    {
        // Only the XML's character stream is bound, with no length (-1); a null SQLXML is bound as
        // a null.
        setParameter(parameterIndex, xmlObject == null ? null : limited(xmlObject.getCharacterStream(), -1),
            18, Types.SQLXML, -1);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        // Without a target type, a null carries no JDBC type to send, so it is refused.
        if (x == null)
            throw errorFactory.createException(6069, new String[] {"setObject"});
        // Both the internal type code and the JDBC type come from the object's runtime class; only
        // a BigDecimal carries a scale.
        int type = BaseData.typeOf(x);
        setParameter(parameterIndex, x, type, sqlTypeOf(x),
            x instanceof BigDecimal ? ((BigDecimal) x).scale() : -1);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        // Only a BigDecimal value supplies a scale; every other value passes -1.
        setObject(parameterIndex, x, targetSqlType, x instanceof BigDecimal ? ((BigDecimal) x).scale() : -1);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
    {
        // Mapped first, so both the null path and the conversion work on the mapped type; for
        // example, NVARCHAR becomes VARCHAR.
        targetSqlType = mapSqlType(targetSqlType);
        if (x == null) {
            setNull(parameterIndex, targetSqlType);
            return;
        }
        // Array and Struct values keep type code 0; any other value takes the element type that
        // BaseData gives for the target JDBC type.
        int type = x instanceof Array || x instanceof Struct ? 0 : BaseData.getElementTypeFor(targetSqlType);
        // Streams and readers are wrapped with no length (-1) rather than converted.
        if (x instanceof InputStream)
            x = limited((InputStream) x, -1);
        else if (x instanceof Reader)
            x = limited((Reader) x, -1);
        else if (type != 0 && type < 14 && BaseData.typeOf(x) != type
            && !(x instanceof java.util.Date && (type == 11 || type == 13)))
        {
            try {
                x = BaseData.createFromObject(x, connection).convertTo(type, -1, targetSqlType, connection, errorFactory);
            } catch (SQLException e) {
                // Any conversion failure is reported as 6024 with SQLState 22018, and the
                // underlying exception is not attached.
                throw errorFactory.createException(6024, new String[0], "22018");
            }
        }
        setParameter(parameterIndex, x, type, targetSqlType, scale);
    }

    /** The JDBC type an object is sent as by setObject(int, Object). */
    static int sqlTypeOf(Object x)
    {
        // Checked in order, so NClob is tested before Clob because NClob extends Clob. A
        // java.util.Date that is not one of the three java.sql subclasses falls through to OTHER.
        if (x instanceof String) return Types.VARCHAR;
        if (x instanceof BigDecimal) return Types.DECIMAL;
        if (x instanceof Boolean) return Types.BIT;
        if (x instanceof Byte) return Types.TINYINT;
        if (x instanceof Short) return Types.SMALLINT;
        if (x instanceof Integer) return Types.INTEGER;
        if (x instanceof Long) return Types.BIGINT;
        if (x instanceof Float) return Types.REAL;
        if (x instanceof Double) return Types.DOUBLE;
        if (x instanceof byte[]) return Types.VARBINARY;
        if (x instanceof Date) return Types.DATE;
        if (x instanceof Time) return Types.TIME;
        if (x instanceof Timestamp) return Types.TIMESTAMP;
        if (x instanceof NClob) return Types.NCLOB;
        if (x instanceof Clob) return Types.CLOB;
        if (x instanceof Blob) return Types.BLOB;
        if (x instanceof Array) return Types.ARRAY;
        if (x instanceof Struct) return Types.STRUCT;
        if (x instanceof InputStream) return Types.LONGVARBINARY;
        if (x instanceof Reader) return Types.LONGVARCHAR;
        return Types.OTHER;
    }

    public void clearParameters() throws SQLException
    {
        validateState();
        // Only the current values are cleared; rows already queued with addBatch are kept.
        parameters.clear();
    }

    // ------------------------------------------------------------------ execution

    /** Refuses an execution while a parameter has no value. */
    protected void checkParameters(ColumnRow row) throws SQLException
    {
        // A slot counts as set when it has either an input or an output binding. The first unset
        // index is named in the message, for example "parameter 2 has no value".
        for (int i = 1; i <= parsed.getMarkerCount(); i++)
            if (row.getInput(i) == null && row.getOutput(i) == null)
                throw errorFactory.createException(6069, new String[] {"parameter " + i + " has no value"});
    }

    /** Executes the statement with the parameter sets given; true when it gave rows. */
    protected boolean executeRows(ObjectList rows) throws SQLException
    {
        // Earlier results are discarded before the parameter sets are replaced.
        clearResults();
        // An empty list is handed over as null; currentParameters produces one for a statement
        // without markers.
        implStatement.parameterSets = rows.size() == 0 ? null : rows;
        applyLimits();
        startTimeout();
        try {
            implStatement.execute();
        } catch (SQLException e) {
            // When the timeout fired, the failure is reported as 6078 with SQLState HYT00 instead
            // of the implementation's own error.
            throw timedOut ? errorFactory.createException(6078, "HYT00") : e;
        } finally {
            // Runs on success and on failure alike, so the timeout is stopped even when execute
            // throws.
            stopTimeout();
        }
        // Its true or false is execute's answer: true when the execution produced a result set.
        return takeResults();
    }

    /** Readies the statement for a batch of rows (a bulk load): no pending rows or values. */
    protected void prepareForBatch() throws SQLException
    {
        validateState();
        // A new list is made rather than the old one cleared, so a list already passed to
        // implStatement.parameterSets is left untouched.
        batchRows = new ObjectList();
        parameters.clear();
    }

    /** The current parameters as the single parameter set of an execution. */
    protected ObjectList currentParameters() throws SQLException
    {
        // Checked even when there are no markers, where the loop is empty.
        checkParameters(parameters);
        ObjectList rows = new ObjectList();
        // With zero markers the list stays empty, and executeRows then sets parameterSets to null.
        if (parsed.getMarkerCount() > 0)
            rows.add(parameters);
        return rows;
    }

    public ResultSet executeQuery() throws SQLException
    {
        synchronized (lock) {
            validateState();
            // An execution that produced no rows is refused after it has run, so any update it
            // made has already been sent.
            if (!executeRows(currentParameters()))
                throw errorFactory.createException(6069, new String[] {"executeQuery"});
            return currentResults;
        }
    }

    public int executeUpdate() throws SQLException
    {
        synchronized (lock) {
            validateState();
            if (executeRows(currentParameters())) {
                // The unexpected results are closed before the error, so no result set stays open
                // on the statement.
                clearResults();
                throw errorFactory.createException(6053);
            }
            return updateCount;
        }
    }

    public boolean execute() throws SQLException
    {
        synchronized (lock) {
            validateState();
            return executeRows(currentParameters());
        }
    }

    public void addBatch() throws SQLException
    {
        synchronized (lock) {
            validateState();
            // Incomplete rows are rejected when they are queued rather than when the batch runs.
            checkParameters(parameters);
            batchRows.add(parameters);
            // The queued row object is kept as it is, and later setters write to the object copy()
            // returns, so they cannot alter rows already queued.
            parameters = parameters.copy();
        }
    }

    public void clearBatch() throws SQLException
    {
        validateState();
        batchRows.clear();
    }

    /** Runs one batch row after the other (for statements the implementation cannot batch). */
    protected int[] executeSingleRowBatch() throws SQLException
    {
        // One count per queued row, filled in as each row succeeds.
        int[] counts = new int[batchRows.size()];
        try {
            for (int i = 0; i < counts.length; i++) {
                try {
                    // A one-element list makes executeRows run this row by itself.
                    ObjectList one = new ObjectList();
                    one.add(batchRows.get(i));
                    // A batch row that yields a result set is an error; the results are closed
                    // first, as in executeUpdate.
                    if (executeRows(one)) {
                        clearResults();
                        throw errorFactory.createException(6053);
                    }
                    counts[i] = updateCount;
                } catch (SQLException e) {
                    // The exception carries only the counts of the rows before the failing one; a
                    // failure at i = 2 reports the counts of rows 0 and 1.
                    int[] done = new int[i];
                    System.arraycopy(counts, 0, done, 0, i);
                    throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), done, e);
                }
            }
        } finally {
            // The queue is emptied whether the loop completes or throws.
            batchRows = new ObjectList();
        }
        return counts;
    }

    /**
     * Runs the batch: all rows in one execution where the implementation statement batches (it
     * then has counts to give), else row by row.
     */
    public int[] executeBatch() throws SQLException
    {
        synchronized (lock) {
            validateState();
            try {
                // An empty batch returns an empty array without touching the implementation
                // statement.
                if (batchRows.isEmpty())
                    return new int[0];
                // Query statements are always run row by row.
                if (parsed.isQuery())
                    return executeSingleRowBatch();
                clearResults();
                implStatement.parameterSets = batchRows;
                applyLimits();
                startTimeout();
                try {
                    implStatement.executeBatch();
                } catch (SQLException e) {
                    throw timedOut ? errorFactory.createException(6078, "HYT00") : e;
                } finally {
                    stopTimeout();
                }
                int[] counts = implStatement.getBatchCounts();
                // When the implementation gives no counts, the rows still in batchRows are
                // executed one by one.
                if (counts == null)
                    return executeSingleRowBatch();
                return counts;
            } finally {
                // The queue and the update count are reset on every path, including errors, so
                // getUpdateCount gives -1 after a batch.
                batchRows = new ObjectList();
                updateCount = -1;
            }
        }
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        validateState();
        // Non-queries have no column description, so null is returned.
        if (!parsed.isQuery())
            return null;
        Cursor rows = implStatement.getResultSet();
        // Null until the implementation statement has a result set whose description is known.
        if (rows == null || rows.getDescription() == null)
            return null;
        return ConnectionFactory.creator.newObjectHandle(rows.getDescription(), errorFactory);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        validateState();
        // Built from the current parameter row, so it reflects the values and types set so far.
        return ConnectionFactory.creator.newColumnRowHandle(parameters);
    }

    // the Statement methods that take SQL do not apply to a prepared statement

    public ResultSet executeQuery(String sql) throws SQLException
    {
        // A prepared statement runs only its own SQL, so every Statement method that takes SQL
        // raises 6069, with its signature named in the message.
        throw errorFactory.createException(6069, new String[] {"executeQuery(String)"});
    }

    public int executeUpdate(String sql) throws SQLException
    {
        throw errorFactory.createException(6069, new String[] {"executeUpdate(String)"});
    }

    public boolean execute(String sql) throws SQLException
    {
        throw errorFactory.createException(6069, new String[] {"execute(String)"});
    }

    public void addBatch(String sql) throws SQLException
    {
        throw errorFactory.createException(6069, new String[] {"addBatch(String)"});
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        throw errorFactory.createException(6069, new String[] {"executeUpdate(String, int)"});
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        throw errorFactory.createException(6069, new String[] {"executeUpdate(String, int[])"});
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        throw errorFactory.createException(6069, new String[] {"executeUpdate(String, String[])"});
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        throw errorFactory.createException(6069, new String[] {"execute(String, int)"});
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        throw errorFactory.createException(6069, new String[] {"execute(String, int[])"});
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        throw errorFactory.createException(6069, new String[] {"execute(String, String[])"});
    }
}
