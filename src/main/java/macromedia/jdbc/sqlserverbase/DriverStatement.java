package macromedia.jdbc.sqlserverbase;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;

/**
 * The java.sql.Statement the driver hands out. Its SQL runs through an implementation statement
 * (BaseStatement) that the connection's implementation creates (createImplStatement): the SQL, after
 * escape processing, is handed over as a DescribeRequest (setRequest), execute sends it, and
 * nextResult moves through the results of the reply: 2 a result with rows (getResultColumns
 * describes it, getResultRow reads it), 3 an update count (getUpdateCount), 1 the end of the reply.
 */
public class DriverStatement implements java.sql.Statement
{
    private static String footprint = "$Revision: #1 $";

    /**
     * One timer thread serves every statement; timer() creates it on first use under the class
     * lock.
     */
    private static QueryTimeoutThread timeoutThread;

    /** The connection that created the statement. */
    public BaseConnection connection;

    /** The implementation statement the SQL runs through. */
    public BaseStatement implStatement;

    /** The columns of the current result with rows. */
    public ColumnInfoList resultColumns;

    /** Set by the query-timeout thread before it cancels the statement. */
    public boolean timedOut;

    public ErrorFactory exceptions;
    public WarningList warnings;
    /** Key of the statement in its connection's openStatements. */
    public int statementId;

    protected int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
    protected int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
    /** Statements the driver runs for itself leave the connection's active statement alone. */
    protected boolean internal;
    protected boolean closed;
    protected boolean poolable;
    protected boolean closeOnCompletion;
    protected boolean escapeProcessing = true;

    protected ArrayResultSet currentResults;
    /**
     * -1 means the current result has no update count.
     */
    protected int updateCount = -1;
    protected int maxRows;
    protected int maxFieldSize;
    protected int queryTimeout;
    protected int fetchSize;
    protected int fetchDirection = ResultSet.FETCH_FORWARD;
    protected ArrayList batch = new ArrayList();

    /**
     * Leaves connection null. init must run before any other method, since checkOpen reads the
     * connection.
     */
    public DriverStatement()
    {
    }

    public DriverStatement(BaseConnection connection, int type, int concurrency) throws SQLException
    {
        init(connection, type, concurrency, false);
    }

    /**
     * Ties the statement to its connection with the given result-set type and concurrency, and has
     * the connection's implementation create the statement the SQL runs through.
     */
    public void init(BaseConnection connection, int type, int concurrency, boolean poolable) throws SQLException
    {
        this.connection = connection;
        this.exceptions = connection.exceptions;
        this.resultSetType = type;
        this.resultSetConcurrency = concurrency;
        this.poolable = poolable;
        this.warnings = new WarningList(connection.exceptions.getMessages());
        closed = false;
        // The implementation statement is created before registration, so a failure here leaves
        // nothing in openStatements.
        implStatement = connection.implConnection.createImplStatement(type, concurrency);
        implStatement.initialize(connection.implConnection, warnings);
        // The id is taken and registered under the connection's lock, so statements initialized at
        // the same time get distinct keys.
        synchronized (connection)
        {
            statementId = ++connection.statementCounter;
            connection.openStatements.put(Integer.valueOf(statementId), this);
        }
    }

    /** Marks a statement the driver runs for itself (connection tests, metadata). */
    public void setInternal()
    {
        internal = true;
    }

    protected void checkOpen() throws SQLException
    {
        if (closed || connection.isClosed())
            throw exceptions.createException(6009, "HY010");
    }

    private static synchronized QueryTimeoutThread timer()
    {
        if (timeoutThread == null)
            timeoutThread = new QueryTimeoutThread();
        return timeoutThread;
    }

    /** The SQL after JDBC escape processing by the connection's escape translator. */
    protected String translate(String sql) throws SQLException
    {
        // With escape processing off, or no "{" in the SQL, there is no escape to translate.
        if (!escapeProcessing || sql.indexOf('{') < 0)
            return sql;
        return connection.implConnection.createEscapeTranslator().translate(sql, exceptions);
    }

    /** Hands the SQL to the implementation statement as a new request. */
    protected void beginRequest(String sql) throws SQLException
    {
        implStatement.setRequest(new DescribeRequest(sql, implStatement.classifySql(sql),
            connection.implConnection.ansiMode, null, exceptions));
        // the key columns of execute(sql, columnNames), kept for getGeneratedKeys
        implStatement.generatedKeyColumns = keyColumns;
    }

    /** The columns execute(sql, columnNames) asks for while it runs. */
    private String[] keyColumns;

    /**
     * Runs the current request within the query timeout and moves to its first result; true when
     * that is a result set.
     */
    protected boolean run() throws SQLException
    {
        // Reset on each run, so a timeout from an earlier run does not turn a later failure into
        // HYT00.
        timedOut = false;
        warnings.clear();
        // Settings are copied on every run, so changes made since the last execution take effect.
        implStatement.maxRows = maxRows;
        implStatement.setMaxFieldSize(maxFieldSize);
        implStatement.setFetchSize(fetchSize);
        implStatement.setQueryTimeout(queryTimeout);
        if (!internal)
            connection.setActiveStatement(this);
        if (queryTimeout > 0)
            timer().schedule(this, queryTimeout);
        try
        {
            implStatement.execute();
            return nextResult();
        }
        catch (SQLException e)
        {
            // Only SQLExceptions raised after the timer fired become 6161/HYT00. Others are
            // rethrown unchanged.
            if (timedOut)
                throw exceptions.createException(6161, "HYT00");
            throw e;
        }
        finally
        {
            if (queryTimeout > 0)
                timer().cancelTimeout();
        }
    }

    /** Moves to the next result of the reply; true when it is a result set. */
    protected boolean nextResult() throws SQLException
    {
        // Cleared first, so a failing nextResult leaves no stale result or count.
        resultColumns = null;
        currentResults = null;
        updateCount = -1;
        switch (implStatement.nextResult())
        {
            case 2:
                resultColumns = implStatement.getResultColumns();
                BaseResultRow row = implStatement.getResultRow();
                row.statement = implStatement;
                // && binds tighter than ||: rows are spooled when an ordering is set, or when a
                // non-forward type is asked for that the row lacks.
                if (implStatement.ordering != null || resultSetType != ResultSet.TYPE_FORWARD_ONLY && !row.hasFeature(resultSetType))
                {
                    // rows read forward only (no server cursor): kept on the client so they scroll (or sort)
                    ScrollableTempResultSet spool = new ScrollableTempResultSet();
                    spool.setDelegate(row);
                    spool.setContext(new StreamContext(resultColumns, connection.implConnection));
                    spool.attach(implStatement);
                    row = spool;
                }
                // An ordering always spools first, so the sorter reads from the spool. The layers
                // are spool, then sort, then the updatable layer.
                if (implStatement.ordering != null)
                {
                    // rows the statement wants in another order than the server's: sorted on the client
                    SortedIndexResultSet sorted = new SortedIndexResultSet(connection);
                    sorted.reset(); // its index store: no delegate yet, so the reply is not rewound
                    sorted.setDelegate(row);
                    sorted.setContext(new StreamContext(resultColumns, connection.implConnection));
                    sorted.setOrdering(implStatement.ordering);
                    sorted.attach(implStatement);
                    row = sorted;
                }
                // updatable may hand the row back unchanged, in which case it stays read-only.
                if (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE && row.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
                    row = updatable(row);
                currentResults = DriverFactory.classCreator.createResultSet(this, null, row);
                return true;
            case 3:
                updateCount = implStatement.getUpdateCount();
                return false;
            default:
                // Code 1 (end of the reply) and any other code leave no result set and an update
                // count of -1.
                return false;
        }
    }

    /**
     * Rows the server does not update (no server cursor) are updated by the driver: UPDATE, DELETE
     * and INSERT statements on the query's one table, which find a row by the table's primary key.
     * Without one such table, or with a key column the query does not select, the rows stay
     * read-only.
     */
    private BaseResultRow updatable(BaseResultRow row) throws SQLException
    {
        macromedia.sqlserverutil.TableReferenceList tables = implStatement.request.getTables();
        // null means the SQL is not a SELECT.
        if (tables == null || tables.size() != 1)
            return row;
        TableReference table = (TableReference) tables.get(0);
        int keys = 0;
        ResultSet rs = connection.getMetaData().getPrimaryKeys(table.getCatalog(), table.getSchema(), table.getTable(connection));
        try
        {
            while (rs.next())
            {
                // Column 4 of getPrimaryKeys is COLUMN_NAME.
                String key = rs.getString(4);
                boolean found = false;
                for (int i = 1; i <= resultColumns.size(); i++)
                    if (key.equalsIgnoreCase(resultColumns.getColumn(i).name))
                        found = resultColumns.getColumn(i).keyed = true;
                if (!found)
                    return row;
                keys++;
            }
        }
        finally
        {
            // Closed also when a key column is missing and the method returns early.
            rs.close();
        }
        if (keys == 0)
            return row;
        // The catalog is left out of the name; the decorator quotes names with double quotes.
        String name = ((table.schema != null) ? table.schema + "." : "") + table.table;
        UpdatableResultSetDecorator rows = new UpdatableResultSetDecorator(connection, name, resultColumns, "\"");
        rows.setDelegate(row);
        rows.setContext(new StreamContext(resultColumns, connection.implConnection));
        rows.attach(implStatement);
        return rows;
    }

    /** Closes the open result set and ends the request of the previous execution. */
    protected void closeResults() throws SQLException
    {
        if (currentResults != null)
        {
            // currentResults is cleared before close, so resultSetClosed no longer sees it as
            // current and closeOnCompletion cannot close the statement from inside closeResults.
            ArrayResultSet rs = currentResults;
            currentResults = null;
            rs.close();
        }
        resultColumns = null;
        updateCount = -1;
        implStatement.closeResults();
    }

    public boolean execute(String sql) throws SQLException
    {
        checkOpen();
        // The previous execution's results are closed before a new request replaces it.
        closeResults();
        beginRequest(translate(sql));
        return run();
    }

    public ResultSet executeQuery(String sql) throws SQLException
    {
        // The SQL has already run when 6033 is thrown.
        if (!execute(sql))
            throw exceptions.createException(6033, "HY000");
        return currentResults;
    }

    public int executeUpdate(String sql) throws SQLException
    {
        if (execute(sql))
        {
            // The unwanted result set is closed before 6034 is thrown, so it does not stay open.
            closeResults();
            throw exceptions.createException(6034, "HY000");
        }
        // a statement that returns nothing (DDL) counts 0
        return (updateCount < 0) ? 0 : updateCount;
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        // the implementation statement asks the server for the identity value with the statement
        keysRequested = (autoGeneratedKeys == RETURN_GENERATED_KEYS);
        // Reset in the finally block, so later executions do not ask for the identity value.
        // keysRequested stays set for getGeneratedKeys.
        implStatement.identityRequested = keysRequested;
        try
        {
            return execute(sql);
        }
        finally
        {
            implStatement.identityRequested = false;
        }
    }

    /** Whether the last execution asked for the generated key (getGeneratedKeys). */
    protected boolean keysRequested;

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        // Column indexes are ignored; this runs as plain execute(sql).
        return execute(sql);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        // the implementation statement adds an OUTPUT clause for the columns; its rows are the keys
        keysRequested = (columnNames != null && columnNames.length > 0);
        // beginRequest reads keyColumns while execute runs. It is cleared afterwards so that later
        // executions add no OUTPUT clause.
        keyColumns = keysRequested ? columnNames : null;
        try
        {
            return execute(sql);
        }
        finally
        {
            keyColumns = null;
        }
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        if (execute(sql, autoGeneratedKeys))
        {
            closeResults();
            throw exceptions.createException(6034, "HY000");
        }
        return (updateCount < 0) ? 0 : updateCount;
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        return executeUpdate(sql);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        if (execute(sql, columnNames))
        {
            closeResults();
            throw exceptions.createException(6034, "HY000");
        }
        return (updateCount < 0) ? 0 : updateCount;
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        checkOpen();
        // 6003 takes the method name as its argument.
        if (!keysRequested)
            throw exceptions.createException(6003, new String[] { "Statement.getGeneratedKeys" });
        BaseResultRow row = implStatement.getGeneratedKeys();
        if (row instanceof GeneratedKeyRow)
        {
            // the rows of the OUTPUT clause, with its columns
            ColumnInfoList current = resultColumns;
            // The result set is created while resultColumns holds the key columns. The current
            // result's columns are restored afterwards, even on failure.
            resultColumns = ((GeneratedKeyRow) row).getColumns();
            try
            {
                return DriverFactory.classCreator.createResultSet(this, null, row);
            }
            finally
            {
                resultColumns = current;
            }
        }
        // the identity value the statement's reply brought, as a row of one IDENTITYCOL column
        implStatement.getOutputParameters();
        row = implStatement.getGeneratedKeys();
        row.attach(implStatement);
        ColumnInfo key = new ColumnInfo();
        key.name = "IDENTITYCOL";
        key.label = "IDENTITYCOL";
        key.typeCode = 8;
        key.sqlType = java.sql.Types.NUMERIC;
        // A NUMERIC of precision 38 holds any identity value.
        key.precision = 38;
        ColumnInfoList columns = new ColumnInfoList();
        columns.add(key);
        ColumnInfoList current = resultColumns;
        resultColumns = columns;
        try
        {
            return DriverFactory.classCreator.createResultSet(this, null, row);
        }
        finally
        {
            resultColumns = current;
        }
    }

    public ResultSet getResultSet() throws SQLException
    {
        checkOpen();
        return currentResults;
    }

    public int getUpdateCount() throws SQLException
    {
        checkOpen();
        return updateCount;
    }

    public boolean getMoreResults() throws SQLException
    {
        return getMoreResults(CLOSE_CURRENT_RESULT);
    }

    public boolean getMoreResults(int current) throws SQLException
    {
        checkOpen();
        ArrayResultSet rs = currentResults;
        currentResults = null;
        // With KEEP_CURRENT_RESULT the old result set stays open but the statement no longer
        // tracks it. Any other value closes it.
        if (rs != null && current != KEEP_CURRENT_RESULT)
            rs.close();
        return nextResult();
    }

    /** Called by a result set of this statement when it is closed. */
    void resultSetClosed(ArrayResultSet rs) throws SQLException
    {
        // Only the current result set can trigger closeOnCompletion; kept older ones cannot.
        if (rs != currentResults)
            return;
        currentResults = null;
        if (closeOnCompletion)
            close();
    }

    public void addBatch(String sql) throws SQLException
    {
        checkOpen();
        batch.add(sql);
    }

    public void clearBatch() throws SQLException
    {
        checkOpen();
        batch.clear();
    }

    /** Runs the batched statements one by one; a failure ends the batch with the counts so far. */
    public int[] executeBatch() throws SQLException
    {
        checkOpen();
        int[] counts = new int[batch.size()];
        try
        {
            for (int i = 0; i < counts.length; i++)
            {
                try
                {
                    if (execute((String) batch.get(i)))
                    {
                        closeResults();
                        throw exceptions.createException(6034, "HY000");
                    }
                    // A statement with no update count is reported as SUCCESS_NO_INFO (-2).
                    counts[i] = (updateCount < 0) ? SUCCESS_NO_INFO : updateCount;
                }
                catch (SQLException e)
                {
                    // Only statements before the failing one are counted: a failure at the third
                    // gives two counts. The original exception is chained.
                    int[] done = new int[i];
                    System.arraycopy(counts, 0, done, 0, i);
                    BatchUpdateException b = new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), done);
                    b.setNextException(e);
                    throw b;
                }
            }
        }
        finally
        {
            // The batch is emptied whether it succeeds or fails.
            batch.clear();
        }
        return counts;
    }

    public void cancel() throws SQLException
    {
        checkOpen();
        implStatement.cancel();
    }

    public void close() throws SQLException
    {
        // Closing twice does nothing.
        if (closed)
            return;
        try
        {
            closeResults();
            implStatement.close();
        }
        finally
        {
            // Marked closed and unregistered even when closing the results or the implementation
            // statement fails.
            closed = true;
            connection.openStatements.remove(Integer.valueOf(statementId));
        }
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    public Connection getConnection() throws SQLException
    {
        checkOpen();
        return connection;
    }

    public int getMaxFieldSize() throws SQLException
    {
        checkOpen();
        return maxFieldSize;
    }

    public void setMaxFieldSize(int max) throws SQLException
    {
        checkOpen();
        // Negative values are rejected with 6002; 0 means no limit.
        if (max < 0)
            throw exceptions.createException(6002, new String[] { String.valueOf(max) });
        maxFieldSize = max;
    }

    public int getMaxRows() throws SQLException
    {
        checkOpen();
        return maxRows;
    }

    public void setMaxRows(int max) throws SQLException
    {
        checkOpen();
        if (max < 0)
            throw exceptions.createException(6002, new String[] { String.valueOf(max) });
        maxRows = max;
    }

    public void setEscapeProcessing(boolean enable) throws SQLException
    {
        checkOpen();
        escapeProcessing = enable;
    }

    public int getQueryTimeout() throws SQLException
    {
        checkOpen();
        return queryTimeout;
    }

    public void setQueryTimeout(int seconds) throws SQLException
    {
        checkOpen();
        if (seconds < 0)
            throw exceptions.createException(6002, new String[] { String.valueOf(seconds) });
        // 0 means no timeout, since run schedules the timer only for values above 0.
        queryTimeout = seconds;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        checkOpen();
        warnings.clear();
    }

    public void setCursorName(String name) throws SQLException
    {
        checkOpen();
        implStatement.setCursorName(name);
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        checkOpen();
        // The direction is stored and passed on without checking it.
        fetchDirection = direction;
        implStatement.setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException
    {
        checkOpen();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        checkOpen();
        if (rows < 0)
            throw exceptions.createException(6002, new String[] { String.valueOf(rows) });
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException
    {
        checkOpen();
        return fetchSize;
    }

    public int getResultSetConcurrency() throws SQLException
    {
        checkOpen();
        return resultSetConcurrency;
    }

    public int getResultSetType() throws SQLException
    {
        checkOpen();
        return resultSetType;
    }

    public int getResultSetHoldability() throws SQLException
    {
        checkOpen();
        return connection.getHoldability();
    }

    public void setPoolable(boolean poolable) throws SQLException
    {
        checkOpen();
        this.poolable = poolable;
    }

    public boolean isPoolable() throws SQLException
    {
        checkOpen();
        return poolable;
    }

    public void closeOnCompletion() throws SQLException
    {
        checkOpen();
        closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        checkOpen();
        return closeOnCompletion;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        // Only interfaces and classes this object is an instance of can be unwrapped. Anything
        // else fails with 6002, naming the class.
        throw exceptions.createException(6002, new String[] { iface.getName() });
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }
}
