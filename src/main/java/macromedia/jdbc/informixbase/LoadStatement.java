package macromedia.jdbc.informixbase;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;

/**
 * The java.sql.Statement the driver hands out. It runs its SQL through an implementation
 * statement (StatementOwner) that the connection's implementation creates: the SQL is parsed
 * (JDBC escapes translated by the connection's escape processor), prepared, run, and a result
 * with columns is handed out as an ExtendedResultSet.
 */
public class LoadStatement implements java.sql.Statement, macromedia.jdbc.extensions.ExtStatement {

    private static String footprint = "$Revision: #1 $";

    /** The connection that created the statement. */
    public BaseConnection connection;

    /** The error builder of that connection. */
    public ErrorBuilder exceptions;

    /** The implementation statement the SQL runs through. */
    public StatementOwner implStatement;

    /** Set by the query-timeout thread before it cancels the statement. */
    public boolean timedOut;

    protected boolean closed;
    protected boolean poolable;
    protected boolean cancelled;

    protected int resultSetType;
    protected int resultSetConcurrency;

    protected ExtendedResultSet resultSet;
    protected int updateCount = -1;
    protected int maxRows;
    protected int maxFieldSize;
    protected int queryTimeout;
    protected int fetchSize;
    protected int fetchDirection = ResultSet.FETCH_FORWARD;
    protected boolean escapeProcessing = true;
    protected boolean closeOnCompletion;
    protected ArrayList batch = new ArrayList();
    private QueryTimeoutThread timeoutThread;
    protected int longDataCacheSize = -1;

    /** False while a pool handle (StatementWrapper) owns the statement. */
    public boolean standalone = true;

    /** The statement pool's key for the statement (BaseConnection.statementKey), and its handle. */
    public Object statementKey;
    public StatementWrapper wrapper;
    public boolean wrapped;

    /**
     * With failover on, the handle's settings made on this statement ([method name, argument]),
     * applied again when the statement is replayed; replaying is set meanwhile.
     */
    public ArrayList replayLog = new ArrayList();
    public boolean replaying;

    public LoadStatement() {
    }

    public LoadStatement(BaseConnection connection, int type, int concurrency) throws SQLException {
        init(connection, type, concurrency, false);
    }

    /**
     * Ties the statement to its connection with the given result-set type and concurrency, and
     * has the connection's implementation create the statement the SQL runs through.
     */
    public void init(BaseConnection connection, int type, int concurrency, boolean poolable) throws SQLException {
        this.connection = connection;
        this.exceptions = connection.exceptions;
        this.resultSetType = type;
        this.resultSetConcurrency = concurrency;
        this.poolable = poolable;
        closed = false;
        // Without a live implementation connection (status 0) no implementation statement is
        // created and implStatement stays null.
        if (connection.implConnection != null && connection.implConnection.status == 0)
            implStatement = connection.implConnection.createStatement(type, concurrency);
    }

    protected void checkOpen() throws SQLException {
        if (closed)
            throw exceptions.newSqlException(6009);
        // a statement of a closed connection is closed with it
        connection.checkOpen();
    }

    /** Closes the result of the previous execution and forgets its update count. */
    protected void clearResults() throws SQLException {
        if (resultSet != null) {
            // The field is cleared before close, so a close that throws leaves no closed result
            // behind.
            ExtendedResultSet previous = resultSet;
            resultSet = null;
            previous.close();
        }
        updateCount = -1;
    }

    /**
     * Parses the SQL and hands it to the implementation statement as a new request.
     */
    protected void beginRequest(String sql, ArrayList parameterSets) throws SQLException {
        // With escape processing off the formatter gets no escape processor.
        EscapeProcessor escapes = escapeProcessing ? connection.implConnection.escapeProcessor : null;
        SqlFormatter parsed = new SqlFormatter(sql, escapes, '"', exceptions);
        implStatement.beginRequest(new RequestContext(parsed, parameterSets, null));
    }

    /**
     * Prepares and runs the current request (within the query timeout), then takes its result:
     * a result set when the request returns rows, else the update count.
     */
    protected boolean run() throws SQLException {
        // Reset on every run so that a timeout or cancel of an earlier execution does not fail
        // this one.
        timedOut = false;
        cancelled = false;
        // Registered as active so cancel and close can find and drop it while it runs.
        connection.setActiveStatement(this);
        if (queryTimeout > 0) {
            // One timeout thread is created per statement and reused by later executions.
            if (timeoutThread == null)
                timeoutThread = new QueryTimeoutThread();
            timeoutThread.schedule(this, queryTimeout);
        }
        try {
            implStatement.execute();
            implStatement.reexecute();
        } finally {
            // The timeout is cancelled whether or not execution throws, so it cannot fire during a
            // later execution.
            if (timeoutThread != null)
                timeoutThread.cancelTimeout();
            // Cleared only while this statement is still the active one; cancel may already have
            // cleared it.
            if (connection.getActiveStatement() == this)
                connection.setActiveStatement(null);
        }
        // The timeout thread sets timedOut before it cancels, so testing timedOut first reports a
        // timeout as HYT00 rather than HY008.
        if (timedOut)
            throw exceptions.newSqlException(6192, "HYT00");
        if (cancelled)
            throw exceptions.newSqlException(6078, "HY008");
        if (implStatement.getColumnCount() > 0) {
            BaseResultSet rows = implStatement.createCursor();
            rows.attach(implStatement);
            // The row limit is set on the cursor itself, before any wrapping.
            rows.setMaxRows(maxRows);
            // Sensitivity is wrapped first, so an updatable scroll-sensitive result puts
            // UpdatableResultSet over the ChecksumResultSet.
            if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE)
                rows = sensitive(rows);
            if (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
                rows = updatable(rows);
            resultSet = new ExtendedResultSet(this, rows);
            return true;
        }
        updateCount = implStatement.getUpdateCount();
        // Serial values are fetched only after the update count has been taken.
        if (implStatement.serialValuesRequested)
            implStatement.fetchSerialValues();
        return false;
    }

    /** select ... from TABLE [where|order by|for update ...]: the table a query reads alone. */
    private static final java.util.regex.Pattern ONE_TABLE = java.util.regex.Pattern.compile(
        "(?is)\\s*select\\s.*?\\sfrom\\s+([\\w.\"]+)\\s*(?:(?:where|order|for)\\s.*)?");

    /**
     * The rows of a CONCUR_UPDATABLE statement: a query of one table gets an UpdatableResultSet,
     * which finds the row it changes by the table's primary key (by all its columns when the
     * table has none); other queries stay read only, with a warning.
     */
    private BaseResultSet updatable(BaseResultSet rows) throws SQLException {
        if (implStatement.warnings == null)
            implStatement.warnings = new WarningCollector(exceptions.getMessages());
        // matches needs the whole SQL to fit, so "select * from a, b" or a join stays read only,
        // while "select x from s.t where ..." gives table "s.t".
        java.util.regex.Matcher m = ONE_TABLE.matcher(implStatement.parsedStatement.getSql());
        if (!m.matches()) {
            implStatement.warnings.addWarningParams(6077, null);
            return rows;
        }
        String table = m.group(1);
        ResultDescriptor columns = implStatement.getResultDescriptor();
        ArrayList keys = primaryKey(table);
        for (int i = 1; i <= columns.getColumnCount(0); i++) {
            ColumnInfo column = columns.getColumn(i);
            // A table without a primary key has every column marked as key.
            column.isKey = keys.isEmpty() || (column.name != null && keys.contains(column.name.toLowerCase()));
        }
        // With DELIMIDENT set to true, names are enclosed in double quotes.
        String quote = "true".equalsIgnoreCase(connection.properties.getValue("DELIMIDENT")) ? "\"" : "";
        UpdatableResultSet result = new UpdatableResultSet(connection, table, columns, quote);
        result.setDelegate(rows);
        result.attach(implStatement);
        result.setOptions(implStatement.warnings);
        return result;
    }

    /** The primary key columns of a table (lower case), as the catalog gives them. */
    private ArrayList primaryKey(String table) throws SQLException {
        ArrayList keys = new ArrayList();
        int dot = table.lastIndexOf('.');
        // "owner.t" is split at the last dot into schema "owner" and table "t", with double quotes
        // removed; with no dot the schema is null.
        ResultSet pk = connection.metaData.getPrimaryKeys(null, (dot < 0) ? null : table.substring(0, dot).replace("\"", ""),
            table.substring(dot + 1).replace("\"", ""));
        try {
            while (pk.next())
                keys.add(pk.getString("COLUMN_NAME").trim().toLowerCase());
        } finally {
            // The catalog result is closed even when reading it fails.
            pk.close();
        }
        return keys;
    }

    /**
     * The rows of a TYPE_SCROLL_SENSITIVE statement. The server's scroll cursor keeps the rows
     * as they were at open; a query of one table that selects the table's whole primary key gets
     * a KeyedResultSet (each row selected again by its key when visited) under a
     * ChecksumResultSet. Other queries stay scroll-insensitive, with a warning.
     */
    private BaseResultSet sensitive(BaseResultSet rows) throws SQLException {
        String sql = implStatement.parsedStatement.getSql();
        java.util.regex.Matcher m = ONE_TABLE.matcher(sql);
        // A query that is not of one table gets no keys and falls back to scroll-insensitive.
        ArrayList keys = m.matches() ? primaryKey(m.group(1)) : new ArrayList();
        ResultDescriptor columns = implStatement.getResultDescriptor();
        String quote = "true".equalsIgnoreCase(connection.properties.getValue("DELIMIDENT")) ? "\"" : "";
        int[] keyColumns = new int[keys.size()];
        // The SQL is cut right after the table name, so "select a, b from t where a > 1" becomes
        // "select a, b from t where ".
        sql = keys.isEmpty() ? null : sql.substring(0, m.end(1)) + " where ";
        for (int j = 0; j < keyColumns.length && sql != null; j++) {
            // Columns are searched from the last down, so the lowest column number wins when a
            // name repeats.
            for (int i = columns.getColumnCount(0); i > 0; i--)
                if (((String) keys.get(j)).equalsIgnoreCase(columns.getColumn(i).name))
                    keyColumns[j] = i;
            // Each key adds one condition, e.g. "id = ? and part = ?"; a key column missing from
            // the select list sets sql to null and ends the loop.
            sql = (keyColumns[j] == 0) ? null : sql + ((j > 0) ? " and " : "") + quote
                + macromedia.informixutil.NameEscaper.escape(columns.getColumn(keyColumns[j]).name, 2) + quote + " = ?";
        }
        if (sql == null) {
            if (implStatement.warnings == null)
                implStatement.warnings = new WarningCollector(exceptions.getMessages());
            implStatement.warnings.addWarningParams(6001, new String[] { "The result set type was changed to scroll-insensitive." });
            return rows;
        }
        // The prepared select belongs to the KeyedResultSet, which closes it with itself.
        KeyedResultSet keyed = new KeyedResultSet(connection.prepareStatement(sql), keyColumns);
        keyed.setDelegate(rows);
        keyed.setMetadata(columns);
        keyed.attach(implStatement);
        ChecksumResultSet result = new ChecksumResultSet();
        result.setDelegate(keyed);
        result.setMetadata(columns);
        result.attach(implStatement);
        result.open();
        return result;
    }

    public boolean execute(String sql) throws SQLException {
        checkOpen();
        clearResults();
        // A plain execute clears the request, so generated keys asked for by an earlier execution
        // do not carry over.
        implStatement.serialValuesRequested = false;
        beginRequest(sql, null);
        return run();
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        // The statement has already run when this error is raised.
        if (!execute(sql))
            throw exceptions.newSqlException(6001, new String[] { "The statement did not return a result set." });
        return resultSet;
    }

    public int executeUpdate(String sql) throws SQLException {
        if (execute(sql)) {
            // The unexpected result set is closed before the error, though the statement has
            // already run.
            clearResults();
            throw exceptions.newSqlException(6001, new String[] { "The statement returned a result set." });
        }
        return updateCount;
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        checkOpen();
        clearResults();
        implStatement.serialValuesRequested = (autoGeneratedKeys == RETURN_GENERATED_KEYS);
        beginRequest(sql, null);
        return run();
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        // Any non-empty array only requests serial values; the given indexes or names are not
        // used.
        return execute(sql, (columnIndexes != null && columnIndexes.length > 0) ? RETURN_GENERATED_KEYS : NO_GENERATED_KEYS);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        return execute(sql, (columnNames != null && columnNames.length > 0) ? RETURN_GENERATED_KEYS : NO_GENERATED_KEYS);
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        if (execute(sql, autoGeneratedKeys)) {
            clearResults();
            throw exceptions.newSqlException(6001, new String[] { "The statement returned a result set." });
        }
        return updateCount;
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return executeUpdate(sql, (columnIndexes != null && columnIndexes.length > 0) ? RETURN_GENERATED_KEYS : NO_GENERATED_KEYS);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        return executeUpdate(sql, (columnNames != null && columnNames.length > 0) ? RETURN_GENERATED_KEYS : NO_GENERATED_KEYS);
    }

    /**
     * The serial values the last insert generated (requested with RETURN_GENERATED_KEYS).
     */
    public ResultSet getGeneratedKeys() throws SQLException {
        checkOpen();
        BaseResultSet rows = implStatement.createSerialAccessor();
        rows.attach(implStatement);
        ExtendedResultSet keys = new ExtendedResultSet(this, rows);
        // Without a request for generated keys the result has no columns.
        ResultDescriptor columns = implStatement.serialValuesRequested ? implStatement.getSerialColumns() : null;
        keys.columnInfo = (columns != null) ? columns : new ResultDescriptor();
        return keys;
    }

    public ResultSet getResultSet() throws SQLException {
        checkOpen();
        return resultSet;
    }

    public int getUpdateCount() throws SQLException {
        checkOpen();
        // While a result set is held the update count reads as -1.
        return (resultSet != null) ? -1 : updateCount;
    }

    /** A statement gives one result: this closes it and reports that no more follow. */
    public boolean getMoreResults() throws SQLException {
        return getMoreResults(CLOSE_CURRENT_RESULT);
    }

    public boolean getMoreResults(int current) throws SQLException {
        checkOpen();
        if (current != KEEP_CURRENT_RESULT)
            clearResults();
        else
            resultSet = null;
        updateCount = -1;
        return false;
    }

    public void addBatch(String sql) throws SQLException {
        checkOpen();
        batch.add(sql);
    }

    public void clearBatch() throws SQLException {
        checkOpen();
        batch.clear();
    }

    /**
     * Runs the batched statements in order; a failure ends the batch with the counts of the
     * statements that ran before it.
     */
    public int[] executeBatch() throws SQLException {
        checkOpen();
        int[] counts = new int[batch.size()];
        try {
            for (int i = 0; i < counts.length; i++) {
                try {
                    counts[i] = executeUpdate((String) batch.get(i));
                } catch (SQLException ex) {
                    // done holds the counts of the statements before the failing one: when the
                    // third of five fails it has two entries.
                    int[] done = new int[i];
                    System.arraycopy(counts, 0, done, 0, i);
                    throw new BatchUpdateException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), done, ex);
                }
            }
        } finally {
            // The batch is emptied even when a statement fails.
            batch.clear();
        }
        return counts;
    }

    /**
     * Asks the running execution to stop: it ends in HY008 once its request returns. When this
     * statement holds the connection's wire, the connection drops it, so a streaming LOB stops
     * as well.
     */
    public void cancel() throws SQLException {
        if (closed)
            throw exceptions.newSqlException(6009);
        cancelled = true;
        if (connection != null && connection.getActiveStatement() == this)
            connection.setActiveStatement(null);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void close() throws SQLException {
        if (closed)
            return;
        // Marked closed first, so a second close returns at once even when cleanup throws.
        closed = true;
        if (connection != null && connection.getActiveStatement() == this)
            connection.setActiveStatement(null);
        try {
            clearResults();
            // The implementation statement is released only over a live implementation connection.
            if (implStatement != null && connection.implConnection != null && connection.implConnection.status == 0)
                implStatement.release();
        } finally {
            if (timeoutThread != null)
                timeoutThread.exit();
        }
    }

    public boolean isClosed() throws SQLException {
        // A statement of a closed connection reports closed too.
        return closed || connection.isClosed();
    }

    /** Closed without a word to the server (its session is gone). */
    protected void invalidate() {
        closed = true;
        // No release is sent; implStatement is only dropped.
        implStatement = null;
    }

    public boolean isPoolable() throws SQLException {
        // Unlike the other getters this tests only the statement's own flag, not the connection.
        if (closed)
            throw exceptions.newSqlException(6009);
        return poolable;
    }

    public void setPoolable(boolean poolable) throws SQLException {
        if (closed)
            throw exceptions.newSqlException(6009);
        this.poolable = poolable;
    }

    public void closeOnCompletion() throws SQLException {
        checkOpen();
        closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion() throws SQLException {
        checkOpen();
        return closeOnCompletion;
    }

    public int getMaxFieldSize() throws SQLException {
        checkOpen();
        return maxFieldSize;
    }

    public void setMaxFieldSize(int max) throws SQLException {
        checkOpen();
        if (max < 0)
            throw exceptions.newSqlException(6125, new String[] { "max field size" });
        maxFieldSize = max;
    }

    public int getMaxRows() throws SQLException {
        checkOpen();
        return maxRows;
    }

    public void setMaxRows(int max) throws SQLException {
        checkOpen();
        if (max < 0)
            throw exceptions.newSqlException(6125, new String[] { "max rows" });
        maxRows = max;
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        checkOpen();
        escapeProcessing = enable;
    }

    public int getQueryTimeout() throws SQLException {
        checkOpen();
        return queryTimeout;
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        checkOpen();
        if (seconds < 0)
            throw exceptions.newSqlException(6125, new String[] { "query timeout" });
        queryTimeout = seconds;
    }

    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        // Null when nothing has been collected or there is no implementation statement.
        return (implStatement != null && implStatement.warnings != null) ? implStatement.warnings.getWarnings() : null;
    }

    public void clearWarnings() throws SQLException {
        checkOpen();
        if (implStatement != null && implStatement.warnings != null)
            implStatement.warnings = new WarningCollector(exceptions.getMessages());
    }

    public void setCursorName(String name) throws SQLException {
        checkOpen();
        implStatement.setCursorName(name);
    }

    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
        if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
                && direction != ResultSet.FETCH_UNKNOWN)
            throw exceptions.newSqlException(6125, new String[] { "fetch direction" });
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException {
        checkOpen();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        if (rows < 0)
            throw exceptions.newSqlException(6125, new String[] { "fetch size" });
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException {
        checkOpen();
        return fetchSize;
    }

    public int getResultSetConcurrency() throws SQLException {
        checkOpen();
        return resultSetConcurrency;
    }

    public int getResultSetType() throws SQLException {
        checkOpen();
        return resultSetType;
    }

    public int getResultSetHoldability() throws SQLException {
        checkOpen();
        // Always reports HOLD_CURSORS_OVER_COMMIT, whatever was asked for.
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    public Connection getConnection() throws SQLException {
        checkOpen();
        return (Connection) connection;
    }

    public int getLongDataCacheSize() throws SQLException {
        checkOpen();
        return longDataCacheSize;
    }

    /**
     * The long-data cache size asked for (-1: none, else kilobytes). It is only kept: this
     * driver reads long values from the server as they are read.
     */
    public void setLongDataCacheSize(int size) throws SQLException {
        checkOpen();
        // -1 and every size from 0 up are accepted; -2 and below raise 6069.
        if (size < -1)
            throw exceptions.newSqlException(6069, new String[] { "long data cache size" });
        longDataCacheSize = size;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw exceptions.newSqlException(6137, new String[] { "Statement.unwrap" });
    }
}
