package macromedia.jdbc.sybasebase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import macromedia.sybaseutil.IdentifierUtil;
import macromedia.sybaseutil.ObjectList;

/**
 * The driver's java.sql.Statement. Each execution runs through an implementation statement
 * (BaseImplStatement, for Sybase SybasePreparedStatement) made by the implementation
 * connection: setDataFormat (the SQL), execute (decides how to send it), release (sends it),
 * then getUpdateCount gives the kind of each result (2 rows, 1 the final count, 0 none), advance
 * the columns of a row result and getResultRow its rows; executeQuery ends the request.
 */
public class ConnectionStatement extends StatementContext implements Statement
{
    private static String footprint = "$Revision: #1 $";

    private static QueryTimeoutThread timeoutThread;

    /** The implementation statement of the current execution. */
    public BaseImplStatement handle;

    public WarningCollector warnings;

    /** Set by the query timeout thread before it cancels the statement. */
    public boolean cancelledByTimeout;

    protected int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
    protected int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
    /** The JDBC columns of a catalog query (queryType) this statement runs; null: the server's. */
    ColumnDescriptionList catalogColumns;
    /** Statements the driver runs for itself (metadata) leave the connection's warnings alone. */
    protected boolean internal;

    protected int maxRows;
    protected int maxFieldSize;
    protected int queryTimeout;
    protected int fetchSize;
    protected int fetchDirection = ResultSet.FETCH_FORWARD;
    protected boolean escapeProcessing = true;
    protected String cursorName;

    protected ArrayResultSet currentResults;
    /** Column names whose generated values the caller asked for (empty: the identity); null none. */
    protected String[] generatedKeyColumns;
    /** The identity value the last execution that asked for it fetched. */
    private ArrayResultSet generatedKeys;
    protected int updateCount = -1;
    protected boolean closed;
    private boolean closeOnCompletion;
    private int longDataCacheSize = -2;
    private ObjectList batch;
    /** Whether the current execution has returned a result set. */
    private boolean hadRows;

    public ConnectionStatement()
    {
    }

    public ConnectionStatement(BaseConnection connection, int type, int concurrency) throws SQLException
    {
        init(connection, type, concurrency, false);
    }

    public void init(BaseConnection connection, int type, int concurrency, boolean internal) throws SQLException
    {
        this.connection = connection;
        this.exceptionFactory = connection.exceptions;
        this.implConnection = connection.implConnection;
        this.resultSetType = type;
        this.resultSetConcurrency = concurrency;
        this.internal = internal;
        this.warnings = new WarningCollector(connection.exceptions.getMessages());
        // The connection's timeout is copied when the statement is created. Later changes to the
        // connection do not reach this statement.
        this.queryTimeout = connection.getQueryTimeout();
    }

    public String getName()
    {
        return cursorName;
    }

    protected void validateState() throws SQLException
    {
        connection.validateState();
        if (closed)
            throw exceptionFactory.createException(6009, "HY010");
    }

    // ------------------------------------------------------------------ running

    /**
     * Runs format with the given parameters (null without) and reads up to the first result.
     * True when the first result is a result set.
     */
    protected boolean run(DataFormat format, ParameterSet params) throws SQLException
    {
        // The previous execution's result set and request are ended before the new one is sent.
        closeResults();
        warnings.clearWarnings();
        hadRows = false;
        cancelledByTimeout = false;
        // The second argument is 1 only for an updatable result, otherwise 0.
        handle = implConnection.createImplStatement(resultSetType,
            (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE) ? 1 : 0);
        handle.initialize(implConnection, warnings);
        // The impl statement's "selectIdentity" flag appends " select @@identity" to the statement.
        handle.selectIdentity = (generatedKeyColumns != null);
        // Cleared so that keys fetched by an earlier execution are not returned for this one.
        generatedKeys = null;
        // A catalog query reads its row results only, under the columns JDBC gives them.
        if (queryType != 0)
            handle.initCursor(queryType, null, null);
        prepareHandle(handle);
        if (params != null)
        {
            // The implementation statement reads the values from its list of parameter rows.
            ObjectList rows = new ObjectList();
            rows.add(params);
            handle.setParameterSets(rows);
        }
        handle.setMaxFieldSize(maxFieldSize);
        handle.setMaxRows(maxRows);
        handle.setFetchSize(fetchSize);
        format.clearParamTexts();
        handle.setDataFormat(format);
        if (queryTimeout > 0)
            timer().schedule(this, queryTimeout);
        try
        {
            handle.execute(params);
            handle.release();
            // runParams is set only once execute and release have succeeded, so afterExecute never
            // sees the parameters of a failed send.
            runParams = params;
            return nextResult();
        }
        catch (SQLException e)
        {
            // An error that follows a timeout cancel is reported as a timeout (6192, HYT00) in
            // place of the server's error.
            if (cancelledByTimeout)
                throw exceptionFactory.createException(6192, "HYT00");
            throw e;
        }
        finally
        {
            // This runs whether execution succeeds or fails, so the statement is always
            // rescheduled with 0.
            if (queryTimeout > 0)
                timer().schedule(this, 0);
        }
    }

    private static synchronized QueryTimeoutThread timer()
    {
        if (timeoutThread == null)
        {
            timeoutThread = new QueryTimeoutThread();
        }
        return timeoutThread;
    }

    /** Hands the statement's own state to a new implementation statement. */
    protected void prepareHandle(BaseImplStatement handle)
    {
    }

    /** The parameters of the running execution, for afterExecute once its reply is read. */
    private ParameterSet runParams;

    /** Moves to the next result; true when it is a result set. */
    protected boolean nextResult() throws SQLException
    {
        int kind = handle.getUpdateCount();
        if (kind == 2)
        {
            // With catalogColumns null, the result keeps the columns the server sent.
            ColumnDescriptionList columns = handle.advance(catalogColumns);
            CursorLink cursor = link(handle.getResultRow());
            // Rows read once from the server become scrollable when spooled (SpoolCursor); changes
            // to them go back as statements on their table (UpdatableCursor), and a scroll-
            // sensitive result reads each row again by its key (InListCursor), once all rows are
            // read, since those statements share the connection with the reply.
            SpoolCursor spool = null;
            // Spooling is added only when the source reads forward only and the caller asked for
            // scrolling or updating. Otherwise the source already serves the type.
            if ((resultSetType != ResultSet.TYPE_FORWARD_ONLY || resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
                && cursor.getFlags() == ResultSet.TYPE_FORWARD_ONLY)
            {
                spool = new SpoolCursor();
                spool.setDelegate(cursor);
                cursor = link(spool);
            }
            currentResults = DriverSupport.classCreator.createArrayResultSet(this, null, cursor);
            currentResults.columns = columns;
            if (spool != null)
                spool.setHandle(currentResults);
            String table = null;
            if (spool != null && (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE || resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE))
            {
                // All rows are read before updatableTable may send getPrimaryKeys on the same
                // connection.
                spool.isEnabled(0);
                table = updatableTable(columns);
            }
            // Without spooling, table is null here, so sensitive warns 6178 and leaves the rows
            // scroll-insensitive.
            if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE)
                cursor = sensitive(cursor, table, columns);
            // The updatable cursor sits over the sensitive one, if any, so changes are applied to
            // the re-read rows.
            if (table != null && resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
            {
                UpdatableCursor updatable = new UpdatableCursor(connection, table, columns, connection.getMetaData().getIdentifierQuoteString().trim());
                updatable.setDelegate(cursor);
                updatable.setHandle(currentResults);
                currentResults.cursor = link(updatable);
            }
            // The keys of a scroll-sensitive result are read now, under every layer.
            if (cursor instanceof ChecksumCursor)
                currentResults.cursor.flush();
            updateCount = -1;
            hadRows = true;
            return true;
        }
        currentResults = null;
        // Only the first count of an execution fetches keys; generatedKeys stays set for the rest
        // of the reply.
        if (kind == 1 && generatedKeyColumns != null && generatedKeys == null)
        {
            // The identity select follows the count: its value (SYB_IDENTITY), none when 0.
            ColumnDescriptionList keyColumns = handle.peekRow();
            generatedKeys = DriverSupport.classCreator.createArrayResultSet(this, null,
                link(keyColumns != null ? handle.peekPrevious() : new ObjectArrayData(new Object[0], 8)));
            generatedKeys.columns = (keyColumns != null) ? keyColumns : identityColumns();
        }
        // 1: a count; 0: the end of the reply, whose last count (DONE) is the statement's unless
        // it belonged to a result set already returned.
        updateCount = (kind == 1 || !hadRows) ? handle.getRowCount() : -1;
        hadRows = true;
        // A count with more of the reply behind it: getMoreResults reads on.
        if (kind == 1 && !handle.isEndOfData())
            return false;
        // The reply is read to its end: the request is over.
        handle.executeQuery();
        // Only now may the statement prepare again (to describe its parameters): its reply is read.
        // A statement without parameters has nothing to describe.
        if (runParams != null && runParams.getCount() > 0)
            handle.afterExecute(runParams);
        // A null handle makes the next getMoreResults report no more results.
        handle = null;
        return false;
    }

    /** Gives a cursor of this statement's result what it reads its rows with. */
    private CursorLink link(CursorLink cursor)
    {
        cursor.parentStatement = handle;
        cursor.implConnection = implConnection;
        cursor.warnings = warnings;
        cursor.exceptions = exceptionFactory;
        cursor.fetchSize = fetchSize;
        cursor.setContext(this);
        return cursor;
    }

    /**
     * The rows of a scroll-sensitive result: their keys, each row selected again by its key when
     * the result moves to it (InListCursor; a row deleted since is a hole) and its checksum noted
     * (ChecksumCursor). Only for the columns of one table with a one-column key; other rows stay
     * spooled (scroll-insensitive) and the statement warns that the type changed.
     */
    private CursorLink sensitive(CursorLink rows, String table, ColumnDescriptionList columns) throws SQLException
    {
        // A result needs its table and exactly one key column, as counted by getCount(3).
        if (table == null || columns.getCount(3) != 1)
        {
            warnings.addWarningCode(6178);
            return rows;
        }
        String quote = connection.getMetaData().getIdentifierQuoteString().trim();
        StringBuffer select = new StringBuffer();
        String key = null;
        int keyIndex = 0;
        for (int i = 1; i <= columns.getCount(0); i++)
        {
            // Names are escaped and quoted as for the server. If several columns are marked key,
            // the last one wins, with its 1-based index.
            String name = quote + IdentifierUtil.escape(columns.getColumn(i).name, 2) + quote;
            select.append((i > 1) ? ", " : "").append(name);
            if (columns.getColumn(i).keyColumn)
            {
                key = name;
                keyIndex = i;
            }
        }
        InListCursor keys = new InListCursor(connection, table, select.toString(), key, keyIndex);
        keys.setDelegate(rows);
        keys.setHandle(currentResults);
        ChecksumCursor checksum = new ChecksumCursor();
        checksum.setDelegate(link(keys));
        checksum.setHandle(currentResults);
        currentResults.cursor = link(checksum);
        return checksum;
    }

    /**
     * The table whose rows a result shows, when its columns all come from one table with a key:
     * the key columns the server marks, else the table's primary key. Null: the result cannot be
     * changed.
     */
    private String updatableTable(ColumnDescriptionList columns) throws SQLException
    {
        String table = null;
        for (int i = 1; i <= columns.getCount(0); i++)
        {
            String name = columns.getColumn(i).tableName;
            // Every column must name the same table, compared without case. A column with no
            // table, such as an expression, makes the result read-only.
            if (name == null || name.length() == 0 || (table != null && !table.equalsIgnoreCase(name)))
                return null;
            table = name;
        }
        // Key columns not selected: a part of the key finds no single row.
        int missing = 0;
        // The primary key is looked up only when the server marked no key column.
        if (table != null && columns.getCount(3) == 0)
        {
            ResultSet keys = connection.getMetaData().getPrimaryKeys(null, null, table);
            try
            {
                while (keys.next())
                {
                    // Each primary key column counts as missing until a selected column of that
                    // name is found. Example: with key (a, b) and only a selected, missing ends at
                    // 1 and the result is read-only.
                    missing++;
                    for (int i = 1; i <= columns.getCount(0); i++)
                        if (columns.getColumn(i).name.equalsIgnoreCase(keys.getString(4)))
                        {
                            columns.getColumn(i).keyColumn = true;
                            missing--;
                        }
                }
            }
            finally
            {
                // The metadata result is closed even if reading it fails.
                keys.close();
            }
        }
        // getCount(3) is read again here, after the primary key columns have been marked.
        return (table == null || columns.getCount(3) == 0 || missing > 0) ? null : table;
    }

    /** Closes the open result set and ends the request of the previous execution. */
    protected void closeResults() throws SQLException
    {
        if (currentResults != null)
        {
            ArrayResultSet rs = currentResults;
            // currentResults is cleared before close, so it is gone even if close throws.
            currentResults = null;
            rs.close();
        }
        if (handle != null)
        {
            // Ends the request, so the connection is free for the next one.
            handle.executeQuery();
            handle = null;
        }
        updateCount = -1;
    }

    /** Called by a result set of this statement when it is closed. */
    void resultSetClosed(ArrayResultSet rs) throws SQLException
    {
        if (rs == currentResults)
            currentResults = null;
        if (closeOnCompletion && currentResults == null)
            close();
    }

    /** The SQL after escape processing. */
    protected String translate(String sql) throws SQLException
    {
        // Only SQL containing '{' goes through nativeSQL; other SQL is sent as written.
        if (!escapeProcessing || sql.indexOf('{') < 0)
            return sql;
        return connection.nativeSQL(sql);
    }

    public ResultSet executeQuery(String sql) throws SQLException
    {
        validateState();
        if (!run(new DataFormat(translate(sql)), null))
            throw exceptionFactory.createException(6030, "HY000");
        return currentResults;
    }

    public int executeUpdate(String sql) throws SQLException
    {
        validateState();
        if (run(new DataFormat(translate(sql)), null))
            throw exceptionFactory.createException(6031, "HY000");
        return updateCount;
    }

    public boolean execute(String sql) throws SQLException
    {
        validateState();
        return run(new DataFormat(translate(sql)), null);
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        // An empty array asks for the identity value. The finally block resets it, so later
        // executions on this statement fetch no keys.
        generatedKeyColumns = (autoGeneratedKeys == RETURN_GENERATED_KEYS) ? new String[0] : null;
        try
        {
            return executeUpdate(sql);
        }
        finally
        {
            generatedKeyColumns = null;
        }
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        return executeUpdate(sql);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        generatedKeyColumns = columnNames;
        try
        {
            return executeUpdate(sql);
        }
        finally
        {
            generatedKeyColumns = null;
        }
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        generatedKeyColumns = (autoGeneratedKeys == RETURN_GENERATED_KEYS) ? new String[0] : null;
        try
        {
            return execute(sql);
        }
        finally
        {
            generatedKeyColumns = null;
        }
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        return execute(sql);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        generatedKeyColumns = columnNames;
        try
        {
            return execute(sql);
        }
        finally
        {
            generatedKeyColumns = null;
        }
    }

    /** The identity value of the last execution that asked for it; else no row. */
    public ResultSet getGeneratedKeys() throws SQLException
    {
        validateState();
        if (generatedKeys != null)
            return generatedKeys;
        // The empty result still carries the SYB_IDENTITY column, so callers can read its
        // metadata.
        ArrayResultSet none = DriverSupport.classCreator.createArrayResultSet(this, null,
            link(new ObjectArrayData(new Object[0], 8)));
        none.columns = identityColumns();
        return none;
    }

    private static ColumnDescriptionList identityColumns()
    {
        ColumnInfo column = new ColumnInfo();
        column.name = "SYB_IDENTITY";
        column.label = "SYB_IDENTITY";
        column.sqlType = java.sql.Types.NUMERIC;
        column.dataType = 8;
        column.precision = 38;
        ColumnDescriptionList columns = new ColumnDescriptionList();
        columns.add(column);
        return columns;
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
        validateState();
        // The current result set is always closed, whatever current asks for.
        if (currentResults != null)
        {
            ArrayResultSet rs = currentResults;
            currentResults = null;
            rs.close();
        }
        if (handle == null)
        {
            updateCount = -1;
            return false;
        }
        // Drops the rest of the current result before moving to the next one.
        handle.flushResults();
        return nextResult();
    }

    // ------------------------------------------------------------------ batches

    public void addBatch(String sql) throws SQLException
    {
        validateState();
        if (batch == null)
            batch = new ObjectList();
        batch.add(sql);
    }

    public void clearBatch() throws SQLException
    {
        validateState();
        batch = null;
    }

    /** Runs the statements one after the other; the first failure ends the batch. */
    public int[] executeBatch() throws SQLException
    {
        validateState();
        ObjectList sqls = batch;
        // The batch is taken and cleared before running, so it is empty afterwards whether it
        // succeeds or fails.
        batch = null;
        int n = (sqls == null) ? 0 : sqls.size();
        int[] counts = new int[n];
        for (int i = 0; i < n; i++)
        {
            try
            {
                if (run(new DataFormat(translate((String) sqls.get(i))), null))
                    throw exceptionFactory.createException(6031, "HY000");
                counts[i] = updateCount;
            }
            catch (SQLException e)
            {
                // The exception carries the counts of the statements that ran before the failure.
                // Example: if the third fails, done holds two counts.
                int[] done = new int[i];
                System.arraycopy(counts, 0, done, 0, i);
                throw new java.sql.BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), done, e);
            }
        }
        return counts;
    }

    // ------------------------------------------------------------------ settings

    public void close() throws SQLException
    {
        if (closed)
            return;
        try
        {
            closeResults();
        }
        finally
        {
            // The statement is marked closed even if ending its results throws.
            closed = true;
        }
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    /** Cancels the running request (attention to the server). */
    public void cancel() throws SQLException
    {
        validateState();
        // The handle is copied to a local because the executing thread may set it to null
        // meanwhile.
        BaseImplStatement running = handle;
        if (running != null)
            running.flush();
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
            throw exceptionFactory.createException(6069, new String[] {"setMaxFieldSize"});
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
            throw exceptionFactory.createException(6069, new String[] {"setMaxRows"});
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
            throw exceptionFactory.createException(6069, new String[] {"setQueryTimeout"});
        queryTimeout = seconds;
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
        cursorName = name;
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        validateState();
        if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
            && direction != ResultSet.FETCH_UNKNOWN)
            throw exceptionFactory.createException(6069, new String[] {"setFetchDirection"});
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
        // 0 is allowed. A size above a nonzero maxRows is rejected; example: maxRows 100 with
        // fetch size 200.
        if (rows < 0 || (maxRows > 0 && rows > maxRows))
            throw exceptionFactory.createException(6069, new String[] {"setFetchSize"});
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

    public int getResultSetHoldability() throws SQLException
    {
        validateState();
        return connection.getHoldability();
    }

    public Connection getConnection() throws SQLException
    {
        validateState();
        return connection;
    }

    public void setPoolable(boolean poolable) throws SQLException
    {
        validateState();
    }

    public boolean isPoolable() throws SQLException
    {
        validateState();
        return false;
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
        // -2 means this statement has no size of its own and uses the connection's.
        return (longDataCacheSize == -2) ? connection.getLongDataCacheSize() : longDataCacheSize;
    }

    /** This statement's own cache size for long values (-2: the connection's). */
    public void setLongDataCacheSize(int size) throws SQLException
    {
        validateState();
        longDataCacheSize = size;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return iface.cast(WrapperSupport.unwrap(iface, this));
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }
}
