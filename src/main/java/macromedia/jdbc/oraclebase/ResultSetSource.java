package macromedia.jdbc.oraclebase;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;

import macromedia.jdbc.extensions.ExtStatement;

/**
 * The driver's java.sql.Statement. The statement work is done by the implementation statement
 * the connection makes ({@link BaseImplConnection#createPreparedHandle}); its rows come back as a
 * {@link Cursor} that the result set the class creator makes reads.
 */
public class ResultSetSource extends ConnectionContext implements Statement, ExtStatement
{
    private static String footprint = "$Revision: #1 $";

    /** The implementation statement. */
    public StatementBase implStatement;
    public ErrorFactory errorFactory;
    /** The warnings of the statement (handed to the implementation statement too). */
    protected DataListener warnings;
    /** The statement's calls are made one at a time. */
    protected final Object lock = new Object();

    protected int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
    protected int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
    protected int maxRows;
    protected int maxFieldSize;
    protected int queryTimeout;
    protected int fetchSize;
    protected int fetchDirection = ResultSet.FETCH_FORWARD;
    protected boolean escapeProcessing = true;
    protected int longDataCacheSize = 2048;
    protected boolean poolable;
    protected boolean closeOnCompletion;

    /** The statement as parsed at its last execution. */
    protected ResultStream parsed;
    /** The result of the last execution, null when it gave a count. */
    protected EmptyResultSet currentResults;
    /**
     * -1 while the last execution gave rows or nothing has run.
     */
    protected int updateCount = -1;
    /** The SQL statements added with addBatch(String). */
    protected ArrayList batch = new ArrayList();
    /** Set by the query timeout thread when it cancelled the execution. */
    public volatile boolean timedOut;
    private QueryTimeoutThread timeoutThread;

    public ResultSetSource()
    {
    }

    public ResultSetSource(BaseConnection connection, int type, int concurrency) throws SQLException
    {
        init(connection, type, concurrency, false);
    }

    /**
     * Binds the statement to the connection and makes its implementation statement.
     * <i>internal</i> marks a statement the driver makes for itself.
     */
    public void init(BaseConnection connection, int type, int concurrency, boolean internal)
        throws SQLException
    {
        setConnection(connection);
        errorFactory = connection.exceptions;
        warnings = new DataListener(errorFactory);
        // Type and concurrency are checked before the implementation statement is made, so a bad
        // value opens nothing on the connection.
        if (type != ResultSet.TYPE_FORWARD_ONLY && type != ResultSet.TYPE_SCROLL_INSENSITIVE
            && type != ResultSet.TYPE_SCROLL_SENSITIVE)
            throw errorFactory.createException(1003);
        if (concurrency != ResultSet.CONCUR_READ_ONLY && concurrency != ResultSet.CONCUR_UPDATABLE)
            throw errorFactory.createException(6069, new String[] {"resultSetConcurrency"});
        resultSetType = type;
        resultSetConcurrency = concurrency;
        implStatement = connection.implConnection.createPreparedHandle(type, concurrency);
        implStatement.init(connection.implConnection, warnings);
    }

    // ------------------------------------------------------------------ execution

    /** Refuses the use of a closed statement or of one whose connection is closed. */
    protected void validateState() throws SQLException
    {
        // A statement whose connection was closed is refused as well, even if the statement itself
        // was never closed.
        if (state == STATE_CLOSED || connection.isClosed())
            throw errorFactory.createException(6009);
    }

    /** Parses <i>sql</i>, translating the escapes unless escape processing is off. */
    protected ResultStream parse(String sql) throws SQLException
    {
        if (sql == null)
            throw errorFactory.createException(6069, new String[] {"sql"});
        BaseImplConnection impl = connection.implConnection;
        // With escape processing off, null is passed in place of the handler, so the escapes are
        // left untranslated.
        ResultStream parsed = new ResultStream(sql, 0, impl.parserOptions,
            escapeProcessing ? impl.createLobHandler() : null, errorFactory);
        // The rows of a scroll-sensitive query are selected again one at a time by their key
        // (SelectCursor): the query reads the key too, as a hidden last column.
        if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE && impl.supportsRowIds())
            parsed.addKeyColumn(implStatement.getCursorName());
        return parsed;
    }

    /** Closes the result of the previous execution and forgets its count. */
    protected void clearResults() throws SQLException
    {
        if (currentResults != null) {
            // The field is cleared before the close, so a result whose close fails is not left as
            // the current one.
            EmptyResultSet rs = currentResults;
            currentResults = null;
            rs.close();
        }
        updateCount = -1;
        warnings.clearWarnings();
    }

    /**
     * Executes the parsed statement in the implementation statement; true when it gave rows.
     */
    protected boolean executeParsed(ResultStream statement) throws SQLException
    {
        clearResults();
        parsed = statement;
        implStatement.setParser(statement);
        applyLimits();
        // startTimeout resets timedOut, so a flag left by an earlier execution never turns this
        // execution's error into a timeout.
        startTimeout();
        try {
            implStatement.execute();
        } catch (SQLException e) {
            // Any failure after the timeout thread fired is reported as a timeout (6078, HYT00),
            // whatever error the server gave.
            throw timedOut ? errorFactory.createException(6078, "HYT00") : e;
        } finally {
            stopTimeout();
        }
        return takeResults();
    }

    /** Hands the statement's limits to the implementation statement. */
    protected void applyLimits() throws SQLException
    {
        implStatement.setMaxRows(maxRows);
        implStatement.setQueryTimeout(queryTimeout);
        implStatement.setFetchSize(fetchSize);
        implStatement.setFetchDirection(fetchDirection);
    }

    /** Takes the result of an execution: rows (true) or a count. */
    protected boolean takeResults() throws SQLException
    {
        // getUpdateCount gives the state of the first result; a call's first REF CURSOR is its rows
        implStatement.getUpdateCount();
        if (implStatement.getColumnCount() > 0) {
            currentResults = makeResultSet(implStatement.getResultSet());
            updateCount = -1;
            return true;
        }
        updateCount = implStatement.getRowsAffected();
        // Without autocommit, any count, even 0, marks the connection's transaction as active.
        if (!connection.getAutoCommit())
            connection.transactionActive = true;
        return false;
    }

    /** The result set over <i>rows</i>, made by the class creator. */
    protected EmptyResultSet makeResultSet(Cursor rows) throws SQLException
    {
        rows.setSession(this);
        rows.setTarget(warnings);
        // Rows read once from the server become scrollable when cached (TempFileRowCache); changes
        // to them go back as statements on the one table of the query (UpdatableRowCache).
        boolean updatable = resultSetConcurrency == ResultSet.CONCUR_UPDATABLE && !rows.isUpdatable();
        // A catalog result whose order the server's SQL leaves open is sorted here by the columns
        // the catalog call names (BinarySearchCursor, over the cache).
        ColumnBinding order = implStatement.columnBinding;
        boolean sort = order != null && order.size() > 0;
        // The key layer goes innermost, under caching, sorting and updating, and needs the hidden
        // last column. For example, 4 columns from the server make the key column 4 and leave 3
        // visible.
        if (parsed != null && parsed.keyColumn != null && !rows.isScrollable() && rows.getDescription() != null) {
            ResultSetMetaDataImpl columns = rows.getDescription();
            int key = columns.getColumnCount(1);
            columns.setVisibleCount(key - 1);
            SelectCursor sensitive = new SelectCursor(connection, parsed.keyTable, parsed.selectList,
                parsed.keyColumn, key);
            sensitive.setSession(this);
            sensitive.setDescription(columns);
            sensitive.setDelegate(rows);
            sensitive.flush();
            rows = sensitive;
        }
        // A scrollable type, an updatable result or a sort needs the rows cached. A cursor that
        // already scrolls is used as it is.
        if ((resultSetType != ResultSet.TYPE_FORWARD_ONLY || updatable || sort) && !rows.isScrollable()) {
            TempFileRowCache cache = new TempFileRowCache();
            cache.setSession(this);
            cache.setDescription(rows.getDescription());
            cache.setDelegate(rows);
            rows = cache;
        }
        // The sort wraps the cache, so it reads rows that can be read again.
        if (sort) {
            BinarySearchCursor sorted = new BinarySearchCursor(connection);
            sorted.setSession(this);
            sorted.setDescription(rows.getDescription());
            sorted.setSource(order);
            sorted.setDelegate(rows);
            sorted.flush();
            rows = sorted;
        }
        // Without a table name from the parse, no change layer is added, even though
        // CONCUR_UPDATABLE was asked for.
        String table = updatable && parsed != null ? parsed.getTableName() : null;
        if (table != null && rows.getDescription() != null) {
            ResultSetMetaDataImpl columns = rows.getDescription();
            // The key columns must be marked before the change layer is given the columns.
            markKeyColumns(columns);
            UpdatableRowCache changes = new UpdatableRowCache(connection, table, columns,
                connection.getMetaData().getIdentifierQuoteString().trim());
            changes.setSession(this);
            changes.setDescription(columns);
            changes.setDelegate(rows);
            changes.setTarget(warnings);
            rows = changes;
        }
        return ConnectionFactory.creator.newResultSetHandle(this, null, rows);
    }

    /**
     * A row of an updatable result is found again by the values of all its columns that can be
     * compared (no LOB, LONG or object columns); a null value matches with IS NULL.
     */
    private static void markKeyColumns(ResultSetMetaDataImpl columns) throws SQLException
    {
        // Only visible columns are marked; the hidden key column keeps whatever isKey it had.
        for (int i = 1; i <= columns.getColumnCount(0); i++) {
            BaseColumnInfo c = columns.getColumn(i);
            switch (c.jdbcType) {
            case Types.BLOB: case Types.CLOB: case Types.NCLOB: case Types.LONGVARCHAR:
            case Types.LONGVARBINARY: case Types.LONGNVARCHAR: case Types.STRUCT: case Types.ARRAY:
            case Types.REF: case Types.JAVA_OBJECT: case Types.OTHER: case Types.SQLXML:
                c.isKey = false;
                break;
            default:
                c.isKey = true;
            }
        }
    }

    protected void startTimeout()
    {
        timedOut = false;
        // 0 means no limit and starts no thread. The thread is made once and reused by later
        // executions.
        if (queryTimeout > 0) {
            if (timeoutThread == null)
                timeoutThread = new QueryTimeoutThread();
            timeoutThread.startTimeout(this, queryTimeout);
        }
    }

    protected void stopTimeout()
    {
        if (timeoutThread != null)
            timeoutThread.cancelTimeout();
    }

    /** Closes the statement when closeOnCompletion asked for it and its result is closed. */
    void resultClosed(EmptyResultSet rs) throws SQLException
    {
        // Only the current result is forgotten. With closeOnCompletion, closing any result while
        // none is current closes the statement.
        if (rs == currentResults)
            currentResults = null;
        if (closeOnCompletion && currentResults == null)
            close();
    }

    /**
     * Whether the result of this statement can be got again after <i>e</i>: the connection was
     * lost (SQL state 08xxx) and the connection fails over for selects (failoverMode=select).
     */
    public boolean isRecoverable(SQLException e)
    {
        String mode = connection.connectionProperties == null ? null
            : connection.connectionProperties.get("failoverMode");
        // A null SQL state is never recoverable. Only queries are run again, since running a
        // change again would apply it twice.
        return e.getSQLState() != null && e.getSQLState().startsWith("08")
            && "select".equalsIgnoreCase(mode) && parsed != null && parsed.isQuery();
    }

    /**
     * Connects again and runs the last query once more; returns its rows, positioned on the row
     * <i>position</i> the lost rows were on.
     */
    public Cursor reopen(int position) throws SQLException
    {
        BaseImplConnection impl = connection.implConnection;
        // The implementation statement is made anew on the new session and given the last parse
        // and limits. No timeout thread guards this execution.
        impl.prepareRetry(1);
        impl.initSession();
        implStatement = impl.createPreparedHandle(resultSetType, resultSetConcurrency);
        implStatement.init(impl, warnings);
        implStatement.setParser(parsed);
        applyLimits();
        implStatement.execute();
        Cursor rows = implStatement.getResultSet();
        rows.setSession(this);
        rows.setTarget(warnings);
        // A position of 0 or less leaves the rows at their start.
        if (position > 0)
            rows.supports(position);
        return rows;
    }

    // ------------------------------------------------------------------ java.sql.Statement

    public ResultSet executeQuery(String sql) throws SQLException
    {
        synchronized (lock) {
            validateState();
            setReturning(null);
            // A statement that gives a count fails here only after it has run; its changes are not
            // undone.
            if (!executeParsed(parse(sql)))
                throw errorFactory.createException(6069, new String[] {"executeQuery"});
            return currentResults;
        }
    }

    public int executeUpdate(String sql) throws SQLException
    {
        // Clears any generated-keys request left by an earlier execution.
        setReturning(null);
        return update(sql);
    }

    /** Runs <i>sql</i>, which must give a count, with the generated-keys request as set. */
    private int update(String sql) throws SQLException
    {
        synchronized (lock) {
            validateState();
            if (executeParsed(parse(sql))) {
                // The unexpected result is closed before the error, so it is not left open.
                clearResults();
                throw errorFactory.createException(6053);
            }
            return updateCount;
        }
    }

    public boolean execute(String sql) throws SQLException
    {
        setReturning(null);
        return run(sql);
    }

    /** Runs <i>sql</i> with the generated-keys request as set. */
    private boolean run(String sql) throws SQLException
    {
        synchronized (lock) {
            validateState();
            return executeParsed(parse(sql));
        }
    }

    public void close() throws SQLException
    {
        synchronized (lock) {
            // Closing a second time does nothing.
            if (state == STATE_CLOSED)
                return;
            try {
                clearResults();
                implStatement.close();
            } finally {
                // The statement counts as closed even when closing the implementation statement
                // fails, and the timeout thread is ended too.
                state = STATE_CLOSED;
                if (timeoutThread != null)
                    timeoutThread.exit();
            }
        }
    }

    public int getMaxFieldSize() throws SQLException
    {
        validateState();
        return maxFieldSize;
    }

    public void setMaxFieldSize(int max) throws SQLException
    {
        validateState();
        if (max < 0)
            throw errorFactory.createException(6069, new String[] {"setMaxFieldSize"});
        maxFieldSize = max;
    }

    public int getMaxRows() throws SQLException
    {
        validateState();
        return maxRows;
    }

    public void setMaxRows(int max) throws SQLException
    {
        validateState();
        if (max < 0)
            throw errorFactory.createException(6069, new String[] {"setMaxRows"});
        maxRows = max;
    }

    public void setEscapeProcessing(boolean enable) throws SQLException
    {
        validateState();
        escapeProcessing = enable;
    }

    public int getQueryTimeout() throws SQLException
    {
        validateState();
        return queryTimeout;
    }

    public void setQueryTimeout(int seconds) throws SQLException
    {
        validateState();
        if (seconds < 0)
            throw errorFactory.createException(6069, new String[] {"setQueryTimeout"});
        queryTimeout = seconds;
    }

    public void cancel() throws SQLException
    {
        validateState();
        implStatement.cancel();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        validateState();
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        validateState();
        warnings.clearWarnings();
    }

    public void setCursorName(String name) throws SQLException
    {
        validateState();
        implStatement.setCursorName(name);
    }

    public ResultSet getResultSet() throws SQLException
    {
        validateState();
        return currentResults;
    }

    public int getUpdateCount() throws SQLException
    {
        validateState();
        return updateCount;
    }

    public boolean getMoreResults() throws SQLException
    {
        return getMoreResults(Statement.CLOSE_CURRENT_RESULT);
    }

    public boolean getMoreResults(int current) throws SQLException
    {
        synchronized (lock) {
            validateState();
            // KEEP_CURRENT_RESULT drops the result without closing it; the application still holds
            // it.
            if (current == Statement.CLOSE_CURRENT_RESULT || current == Statement.CLOSE_ALL_RESULTS)
                clearResults();
            else {
                currentResults = null;
                updateCount = -1;
            }
            // the next REF CURSOR of a call (result state 2)
            if (implStatement.getUpdateCount() == 2) {
                currentResults = makeResultSet(implStatement.getResultSet());
                return true;
            }
            // No more results: updateCount stays -1, as the first branch left it.
            if (!implStatement.hasMoreResults())
                return false;
            Cursor next = implStatement.getNextResultSet();
            if (next != null) {
                currentResults = makeResultSet(next);
                return true;
            }
            updateCount = implStatement.getRowsAffected();
            return false;
        }
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        validateState();
        if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
            && direction != ResultSet.FETCH_UNKNOWN)
            throw errorFactory.createException(6069, new String[] {"setFetchDirection"});
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException
    {
        validateState();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        validateState();
        // A fetch size cannot exceed a positive maxRows: with maxRows 10, 11 is refused. A maxRows
        // of 0 sets no bound.
        if (rows < 0 || (maxRows > 0 && rows > maxRows))
            throw errorFactory.createException(6069, new String[] {"setFetchSize"});
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException
    {
        validateState();
        return fetchSize;
    }

    public int getResultSetConcurrency() throws SQLException
    {
        validateState();
        return resultSetConcurrency;
    }

    public int getResultSetType() throws SQLException
    {
        validateState();
        return resultSetType;
    }

    public void addBatch(String sql) throws SQLException
    {
        validateState();
        batch.add(sql);
    }

    public void clearBatch() throws SQLException
    {
        validateState();
        batch.clear();
    }

    /** Runs the statements of the batch one after the other; a failure stops the batch. */
    public int[] executeBatch() throws SQLException
    {
        synchronized (lock) {
            validateState();
            int[] counts = new int[batch.size()];
            try {
                for (int i = 0; i < counts.length; i++) {
                    try {
                        // Each batch statement is parsed and run on its own; one that gives rows
                        // fails the batch.
                        if (executeParsed(parse((String) batch.get(i)))) {
                            clearResults();
                            throw errorFactory.createException(6053);
                        }
                        counts[i] = updateCount;
                    } catch (SQLException e) {
                        // Only the counts before the failing statement are reported. A failure at
                        // i = 2 reports 2 counts.
                        int[] done = new int[i];
                        System.arraycopy(counts, 0, done, 0, i);
                        throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), done, e);
                    }
                }
            } finally {
                // The batch is emptied even when it fails, so a retry must add its statements
                // again.
                batch.clear();
            }
            // After a batch, getUpdateCount gives -1, not the count of the last statement.
            updateCount = -1;
            return counts;
        }
    }

    public Connection getConnection() throws SQLException
    {
        validateState();
        return connection;
    }

    /** The ROWID of the row the last INSERT made, as one-row result (Statement has no keys to name). */
    public ResultSet getGeneratedKeys() throws SQLException
    {
        validateState();
        // With no keys, a cursor over null is used, so this never returns a null result set.
        Cursor keys = implStatement.getNextResultSet();
        if (keys == null)
            keys = new ValueCursor(null);
        else if (implStatement.getNextRow() != null)
            keys.setDescription(implStatement.getNextRow());
        return makeResultSet(keys);
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        checkKeysFlag(autoGeneratedKeys);
        // RETURN_GENERATED_KEYS asks only for the ROWID.
        setReturning(autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS ? new String[] {"ROWID"} : null);
        return update(sql);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        // Any non-empty index list asks only for the ROWID; the indexes themselves are not used.
        setReturning(columnIndexes != null && columnIndexes.length > 0 ? new String[] {"ROWID"} : null);
        return update(sql);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        setReturning(columnNames);
        return update(sql);
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        checkKeysFlag(autoGeneratedKeys);
        setReturning(autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS ? new String[] {"ROWID"} : null);
        return run(sql);
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        setReturning(columnIndexes != null && columnIndexes.length > 0 ? new String[] {"ROWID"} : null);
        return run(sql);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        setReturning(columnNames);
        return run(sql);
    }

    private void checkKeysFlag(int autoGeneratedKeys) throws SQLException
    {
        validateState();
        if (autoGeneratedKeys != Statement.RETURN_GENERATED_KEYS && autoGeneratedKeys != Statement.NO_GENERATED_KEYS)
            throw errorFactory.createException(6069, new String[] {"autoGeneratedKeys"});
    }

    /** Asks for the values of the named columns back ("ROWID" alone: the row's ROWID). */
    protected void setReturning(String[] columnNames) throws SQLException
    {
        validateState();
        // A single "ROWID" in any case takes the ROWID path. A null or empty array asks for no
        // columns.
        if (columnNames != null && columnNames.length == 1 && "ROWID".equalsIgnoreCase(columnNames[0])) {
            implStatement.returnRowId = true;
            implStatement.returningColumns = null;
        } else {
            implStatement.returnRowId = false;
            implStatement.returningColumns = columnNames != null && columnNames.length > 0 ? columnNames : null;
        }
    }

    public int getResultSetHoldability() throws SQLException
    {
        validateState();
        // Holdability is always the connection's; the statement keeps none of its own.
        return connection.getHoldability();
    }

    public boolean isClosed() throws SQLException
    {
        // Unlike the other calls, this does not validate the state, so it still answers after
        // close.
        return state == STATE_CLOSED;
    }

    public void setPoolable(boolean poolable) throws SQLException
    {
        validateState();
        this.poolable = poolable;
    }

    public boolean isPoolable() throws SQLException
    {
        validateState();
        return poolable;
    }

    public void closeOnCompletion() throws SQLException
    {
        validateState();
        closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        validateState();
        return closeOnCompletion;
    }

    public int getLongDataCacheSize() throws SQLException
    {
        validateState();
        return longDataCacheSize;
    }

    public void setLongDataCacheSize(int size) throws SQLException
    {
        validateState();
        // -1 and any value of 0 or more are accepted.
        if (size < -1)
            throw errorFactory.createException(6069, new String[] {"setLongDataCacheSize"});
        longDataCacheSize = size;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        // Unwrap throws rather than returning null.
        if (o == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) o;
    }
}
