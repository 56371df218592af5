/*
 * Implements the JDBC prepared statement over the shared LoadStatement request machinery. init
 * counts the parameter markers once and sizes a ParameterSet to that count, and every setter
 * stores its value through setParameter into that current set. execute refuses to run while any
 * parameter is empty, then sends a private copy of the set as a one-element list to beginRequest
 * and run. addBatch queues such copies, and executeBatch swaps each one into `parameters` in turn
 * and runs it through executeUpdate before restoring the original set. The two metadata methods
 * start a request of their own and execute the implementation statement directly, without run.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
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

/**
 * The java.sql.PreparedStatement the driver hands out: the SQL is given once, the parameter
 * values go into a ParameterSet (slot 1 of each parameter, with the java.sql.Types code in
 * ColumnValue.sqlType), and each execution hands the set to the implementation statement,
 * which prepares the SQL once and binds the values.
 */
public class PreparedStatementBase extends LoadStatement implements java.sql.PreparedStatement, BasePreparedStatement {

    private static String footprint = "$Revision: #1 $";

    protected String sql;
    /**
     * Fixed at init. It bounds checkIndex and sizes every ParameterSet this class builds, so
     * changing escapeProcessing later never recounts the markers.
     */
    protected int parameterCount;
    /**
     * The set the setters write to. executeBatch replaces it for the duration of the batch, and
     * clearParameters replaces it with an empty one.
     */
    protected ParameterSet parameters;
    /**
     * Copies queued by addBatch, in order. executeBatch clears them whatever the outcome, and
     * clearBatch clears them too.
     */
    protected ArrayList batchSets = new ArrayList();
    /**
     * Handed to the implementation statement as serialValuesRequested on every execute, not just
     * the first.
     */
    protected boolean generatedKeys;

    public PreparedStatementBase() {
    }

    public PreparedStatementBase(BaseConnection connection, String sql, int type, int concurrency) throws SQLException {
        init(connection, sql, type, concurrency, false);
    }

    public PreparedStatementBase(BaseConnection connection, String sql, int type, int concurrency, boolean denseEncoding, FailoverSession options, String[] iccNames) throws SQLException {
        init(connection, sql, type, concurrency, denseEncoding, options, iccNames);
    }

    /**
     * The class creators' form: generated keys are asked for when key column names are given;
     * the options are the failover session, which only the failover statement uses.
     */
    public void init(BaseConnection connection, String sql, int type, int concurrency, boolean denseEncoding, FailoverSession options, String[] iccNames) throws SQLException {
        // Only whether iccNames is null is read here, so even an empty array asks for generated
        // keys. The other extra arguments are not passed on.
        init(connection, sql, type, concurrency, iccNames != null);
    }

    /**
     * Ties the statement to its connection and SQL; the parameter markers are counted by the
     * parser (escapes translated as for execution).
     */
    public void init(BaseConnection connection, String sql, int type, int concurrency, boolean generatedKeys) throws SQLException {
        super.init(connection, type, concurrency, true);
        this.sql = sql;
        this.generatedKeys = generatedKeys;
        // With escape processing off, the formatter gets no processor and counts the markers in
        // the text exactly as written.
        EscapeProcessor escapes = escapeProcessing ? connection.implConnection.escapeProcessor : null;
        parameterCount = new SqlFormatter(sql, escapes, '"', exceptions).getParameterCount();
        // Every value starts empty, so checkParametersSet fails until each parameter has been set.
        parameters = new ParameterSet(parameterCount);
    }

    protected void checkIndex(int parameterIndex) throws SQLException {
        checkOpen();
        // Valid indexes run from 1 to parameterCount. With 3 markers, indexes 0 and 4 are
        // rejected, and with no markers every index is.
        if (parameterIndex < 1 || parameterIndex > parameterCount)
            throw exceptions.newSqlException(6008);
    }

    /**
     * Sets a parameter: a holder of the BaseData type code with the value (null: NULL), marked
     * with the JDBC type the binder maps to the server type.
     */
    protected void setParameter(int parameterIndex, int typeCode, int sqlType, Object value) throws SQLException {
        checkIndex(parameterIndex);
        // A fresh holder for every call, even for a null value, so a parameter set with setNull
        // still counts as set. Only slot 1 is written; slot 2 keeps whatever it held.
        ColumnValue v = ColumnValue.create(typeCode, value, connection);
        // Assigned after creation because it can differ from the natural type of the type code, as
        // when setObject is given a target type.
        v.sqlType = sqlType;
        parameters.setValue(parameterIndex, 1, v);
    }

    private static Reader asciiReader(InputStream in) {
        // A null stream passes through as null, so the parameter becomes NULL instead of an empty
        // reader.
        return (in == null) ? null : new InputStreamReader(in, StandardCharsets.US_ASCII);
    }

    private static Reader utf16Reader(InputStream in) {
        // Decodes the stream as big-endian UTF-16, two bytes per character.
        return (in == null) ? null : new InputStreamReader(in, StandardCharsets.UTF_16BE);
    }

    /** The parameter values as one set, for a request of its own. */
    private ParameterSet copyParameters() {
        // A new set for every request or batch entry. Because clearParameters replaces
        // `parameters` rather than emptying it, queued copies keep their values.
        ParameterSet copy = new ParameterSet(parameterCount);
        for (int i = 1; i <= parameterCount; i++) {
            copy.setValue(i, 1, parameters.getValue(i, 1));
            copy.setValue(i, 2, parameters.getValue(i, 2));
        }
        return copy;
    }

    /** Every parameter must have a value (or be registered as OUT) before execution. */
    protected void checkParametersSet(ParameterSet set) throws SQLException {
        for (int i = 1; i <= parameterCount; i++) {
            // A parameter passes if either slot holds something. Only a parameter that was never
            // set, or that clearParameters has reset, fails this check.
            if (set.getValue(i, 1) == null && set.getValue(i, 2) == null)
                throw exceptions.newSqlException(6069, new String[] { "parameter " + i + " (no value set)" });
        }
    }

    public boolean execute() throws SQLException {
        checkOpen();
        // Checked before clearResults, so a missing parameter leaves the previous result in place.
        checkParametersSet(parameters);
        clearResults();
        ArrayList sets = new ArrayList();
        // Executes with a single-entry list. Batches also come through here, one set per call, via
        // executeUpdate.
        sets.add(copyParameters());
        implStatement.serialValuesRequested = generatedKeys;
        beginRequest(sql, sets);
        return run();
    }

    public ResultSet executeQuery() throws SQLException {
        // The statement has already run on the server when this exception is thrown.
        if (!execute())
            throw exceptions.newSqlException(6001, new String[] { "The statement did not return a result set." });
        return resultSet;
    }

    public int executeUpdate() throws SQLException {
        if (execute()) {
            // Closes the result that was just produced, so it is not left open behind the
            // exception.
            clearResults();
            throw exceptions.newSqlException(6001, new String[] { "The statement returned a result set." });
        }
        return updateCount;
    }

    public void addBatch() throws SQLException {
        checkOpen();
        // An incomplete row is rejected when it is added, so every queued set is complete.
        checkParametersSet(parameters);
        batchSets.add(copyParameters());
    }

    public void clearBatch() throws SQLException {
        super.clearBatch();
        batchSets.clear();
    }

    /**
     * Runs the statement once per batched parameter set; a failure ends the batch with the
     * counts of the sets that ran before it.
     */
    public int[] executeBatch() throws SQLException {
        checkOpen();
        // One count per queued set. An empty batch returns an empty array without sending a
        // request.
        int[] counts = new int[batchSets.size()];
        // Saved so that the values the application set before the batch are current again
        // afterwards.
        ParameterSet current = parameters;
        try {
            for (int i = 0; i < counts.length; i++) {
                parameters = (ParameterSet) batchSets.get(i);
                try {
                    // Going through executeUpdate means a set that produces a result set counts as
                    // a failure.
                    counts[i] = executeUpdate();
                } catch (SQLException ex) {
                    // In bulk load mode the loop keeps going. For example, with three sets where
                    // the second fails, the counts are {n, EXECUTE_FAILED, m} and the first error
                    // is reported after the loop.
                    if (bulkLoad) {
                        counts[i] = EXECUTE_FAILED;
                        if (batchError == null)
                            batchError = ex;
                        continue;
                    }
                    // Otherwise only the counts of the sets before the failure are reported. If
                    // the third of five sets fails, the array holds two counts.
                    int[] done = new int[i];
                    System.arraycopy(counts, 0, done, 0, i);
                    throw new java.sql.BatchUpdateException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), done, ex);
                }
            }
        } finally {
            // Runs on success and on failure alike, so a failed batch cannot be run again without
            // adding its sets anew.
            parameters = current;
            batchSets.clear();
        }
        if (batchError != null) {
            SQLException ex = batchError;
            // Reset before throwing, so the next batch starts with no error recorded.
            batchError = null;
            throw new java.sql.BatchUpdateException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), counts, ex);
        }
        return counts;
    }

    /** Bulk load mode: executeBatch runs every row and reports the failed ones at the end. */
    protected boolean bulkLoad;
    /**
     * The first failure of the current bulk-load batch, held until the loop ends.
     */
    private SQLException batchError;

    public void enableBulkLoad() throws SQLException {
        // Nothing in this class turns bulk load mode off again.
        bulkLoad = true;
    }

    /** The batch holds the one row a row-by-row bulk load has bound. */
    public int[] executeRowBatch() throws SQLException {
        // Reports the same way as executeBatch, including EXECUTE_FAILED for a failed row in bulk
        // load mode.
        return executeBatch();
    }

    public void clearParameters() throws SQLException {
        checkOpen();
        // Queued batch copies and requests already sent are untouched, because they hold their own
        // sets.
        parameters = new ParameterSet(parameterCount);
    }

    /**
     * The columns the statement returns, from its description (the SQL is prepared for it when
     * it has not run yet); null when it returns no rows.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        // After an execution that returned rows, the open result answers without a new request.
        if (resultSet != null)
            return resultSet.getMetaData();
        // An empty list of parameter sets, so the SQL can be described before any parameter has
        // been set.
        beginRequest(sql, new ArrayList());
        implStatement.execute();
        // A statement that returns no columns gives null, as JDBC expects.
        if (implStatement.getColumnCount() == 0)
            return null;
        return new LoadResultSetMetaData(implStatement.describeResult(null), exceptions);
    }

    /**
     * The parameters as the server describes them for the prepared SQL (the SQL is prepared for
     * it when it has not run yet).
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        checkOpen();
        ArrayList sets = new ArrayList();
        sets.add(copyParameters());
        beginRequest(sql, sets);
        implStatement.execute();
        // A second copy receives the server's descriptions, leaving the copy that was sent and the
        // current set unchanged.
        ParameterSet descriptions = copyParameters();
        implStatement.describeColumns(descriptions);
        return new ExtendedStatementBase(this, descriptions);
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        int typeCode = ColumnInfo.valueTypeFor(sqlType);
        // valueTypeFor gives 0 when it has no code for the JDBC type. Code 10, the one setString
        // uses, is then stored, while sqlType still carries the type the caller gave.
        setParameter(parameterIndex, (typeCode != 0) ? typeCode : 10, sqlType, null);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        setNull(parameterIndex, sqlType);
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        setTimestamp(parameterIndex, x);
    }

    /** The BaseData type code and JDBC type a value of the object's class is sent as. */
    public static int[] typesOf(Object x) {
        // java.sql Date, Time and Timestamp each extend java.util.Date but not one another, so
        // their checks can come in any order. Unlisted classes, and null, give null.
        if (x instanceof String) return new int[] { 10, Types.VARCHAR };
        if (x instanceof Integer) return new int[] { 4, Types.INTEGER };
        if (x instanceof Long) return new int[] { 5, Types.BIGINT };
        if (x instanceof Short) return new int[] { 3, Types.SMALLINT };
        if (x instanceof Byte) return new int[] { 1, Types.TINYINT };
        if (x instanceof Double) return new int[] { 7, Types.DOUBLE };
        if (x instanceof Float) return new int[] { 6, Types.REAL };
        if (x instanceof BigDecimal) return new int[] { 8, Types.DECIMAL };
        if (x instanceof Boolean) return new int[] { 9, Types.BOOLEAN };
        if (x instanceof Date) return new int[] { 11, Types.DATE };
        if (x instanceof Time) return new int[] { 12, Types.TIME };
        if (x instanceof Timestamp) return new int[] { 13, Types.TIMESTAMP };
        if (x instanceof byte[]) return new int[] { 2, Types.VARBINARY };
        if (x instanceof Blob) return new int[] { 19, Types.BLOB };
        if (x instanceof Clob) return new int[] { 20, Types.CLOB };
        // A stream given to setObject gets code 15, the one setBlob(InputStream) uses, not the 14
        // of setBinaryStream.
        if (x instanceof InputStream) return new int[] { 15, Types.LONGVARBINARY };
        if (x instanceof Reader) return new int[] { 18, Types.LONGVARCHAR };
        return null;
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        // Without a target type, no type can be derived from null, so setNull has to be used
        // instead.
        if (x == null)
            throw exceptions.newSqlException(6069, new String[] { "setObject" });
        int[] types = typesOf(x);
        if (types == null)
            throw exceptions.newSqlException(6024);
        setParameter(parameterIndex, types[0], types[1], x);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        if (x == null) {
            // With a target type, null is stored as a NULL of that type.
            setNull(parameterIndex, targetSqlType);
            return;
        }
        int[] types = typesOf(x);
        if (types == null)
            throw exceptions.newSqlException(6024);
        // The type code comes from the object's class and the JDBC type from the caller.
        // setObject(1, "12", Types.INTEGER) stores code 10 with an INTEGER marker, and the value
        // is not converted here.
        setParameter(parameterIndex, types[0], targetSqlType, x);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        // The scale applies only to a BigDecimal bound as DECIMAL or NUMERIC. With scale 2, 2.345
        // becomes 2.35 under HALF_UP. Any other combination ignores scaleOrLength.
        if (x instanceof BigDecimal && (targetSqlType == Types.DECIMAL || targetSqlType == Types.NUMERIC))
            x = ((BigDecimal) x).setScale(scaleOrLength, java.math.RoundingMode.HALF_UP);
        setObject(parameterIndex, x, targetSqlType);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        // The index and open checks come first, so a bad index gives that error rather than the
        // unsupported-method one.
        checkIndex(parameterIndex);
        throw exceptions.newSqlException(6137, new String[] { "PreparedStatement.setRef" });
    }

    public void setArray(int parameterIndex, java.sql.Array x) throws SQLException {
        checkIndex(parameterIndex);
        throw exceptions.newSqlException(6137, new String[] { "PreparedStatement.setArray" });
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        checkIndex(parameterIndex);
        throw exceptions.newSqlException(6137, new String[] { "PreparedStatement.setRowId" });
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
        // The XML goes as its string, with the string type code but a LONGVARCHAR marker.
        setParameter(parameterIndex, 10, Types.LONGVARCHAR, (x == null) ? null : x.getString());
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        // Each primitive setter boxes its value and uses a fixed pair of type code and JDBC type,
        // the same pair typesOf gives for the boxed class.
        setParameter(parameterIndex, 9, Types.BOOLEAN, Boolean.valueOf(x));
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        setParameter(parameterIndex, 1, Types.TINYINT, Byte.valueOf(x));
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        setParameter(parameterIndex, 3, Types.SMALLINT, Short.valueOf(x));
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        setParameter(parameterIndex, 4, Types.INTEGER, Integer.valueOf(x));
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        setParameter(parameterIndex, 5, Types.BIGINT, Long.valueOf(x));
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        setParameter(parameterIndex, 6, Types.REAL, Float.valueOf(x));
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        setParameter(parameterIndex, 7, Types.DOUBLE, Double.valueOf(x));
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        setParameter(parameterIndex, 8, Types.DECIMAL, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        setParameter(parameterIndex, 10, Types.VARCHAR, x);
    }

    public void setNString(int parameterIndex, String x) throws SQLException {
        // Same type code as setString; only the JDBC marker differs.
        setParameter(parameterIndex, 10, Types.NVARCHAR, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        setParameter(parameterIndex, 2, Types.VARBINARY, x);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        setParameter(parameterIndex, 11, Types.DATE, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        setParameter(parameterIndex, 12, Types.TIME, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        setParameter(parameterIndex, 13, Types.TIMESTAMP, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        setParameter(parameterIndex, 14, Types.LONGVARBINARY, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // The length overloads store the same holder as the plain form, and the length is not
        // kept.
        setParameter(parameterIndex, 14, Types.LONGVARBINARY, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        setParameter(parameterIndex, 14, Types.LONGVARBINARY, x);
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        // ASCII streams become readers and are stored with the character-stream code 18.
        setParameter(parameterIndex, 18, Types.LONGVARCHAR, asciiReader(x));
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        setParameter(parameterIndex, 18, Types.LONGVARCHAR, asciiReader(x));
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        setParameter(parameterIndex, 18, Types.LONGVARCHAR, asciiReader(x));
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        setParameter(parameterIndex, 18, Types.LONGVARCHAR, utf16Reader(x));
    }

    public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
        setParameter(parameterIndex, 18, Types.LONGVARCHAR, x);
    }

    public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
        setParameter(parameterIndex, 18, Types.LONGVARCHAR, x);
    }

    public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
        setParameter(parameterIndex, 18, Types.LONGVARCHAR, x);
    }

    public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
        // Character data marked LONGNVARCHAR instead of LONGVARCHAR.
        setParameter(parameterIndex, 18, Types.LONGNVARCHAR, x);
    }

    public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
        setParameter(parameterIndex, 18, Types.LONGNVARCHAR, x);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        setParameter(parameterIndex, 19, Types.BLOB, x);
    }

    public void setBlob(int parameterIndex, InputStream x) throws SQLException {
        // Uses code 15 with a BLOB marker, unlike setBinaryStream's code 14.
        setParameter(parameterIndex, 15, Types.BLOB, x);
    }

    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
        setParameter(parameterIndex, 15, Types.BLOB, x);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        setParameter(parameterIndex, 20, Types.CLOB, x);
    }

    public void setClob(int parameterIndex, Reader x) throws SQLException {
        // A Reader uses the character-stream code 18 under a CLOB marker, while a Clob object uses
        // code 20.
        setParameter(parameterIndex, 18, Types.CLOB, x);
    }

    public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
        setParameter(parameterIndex, 18, Types.CLOB, x);
    }

    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        // NClob values are stored exactly as Clob ones, with the CLOB marker.
        setParameter(parameterIndex, 20, Types.CLOB, x);
    }

    public void setNClob(int parameterIndex, Reader x) throws SQLException {
        setParameter(parameterIndex, 18, Types.CLOB, x);
    }

    public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
        setParameter(parameterIndex, 18, Types.CLOB, x);
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        // The URL goes as its string form, and a null URL becomes NULL.
        setParameter(parameterIndex, 10, Types.VARCHAR, (x == null) ? null : x.toString());
    }
}
