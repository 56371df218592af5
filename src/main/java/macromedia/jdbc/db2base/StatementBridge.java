/*
 * Implements java.sql.Statement and the prepared-statement methods over an implementation
 * statement that the connection's holder creates in initialize. Each execution goes through run.
 * run closes the previous result, clears warnings, pushes the SQL and a vector of ParameterSet
 * objects with the current settings to implStatement, and arms a QueryTimeoutThread when a timeout
 * is set. It then executes and takes the first result with nextResult, and getMoreResults calls
 * nextResult again for later results. The current result, the update count and the batch are
 * shared state, and the executing methods guard them by synchronizing on lock.
 */
package macromedia.jdbc.db2base;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * The java.sql.Statement the driver hands out, and the base of its prepared and callable
 * statements. The SQL runs through an implementation statement (Db2StatementBase) that the
 * connection's implementation creates: setStatement gives it the SQL (JDBC escapes translated by
 * the connection's EscapeHandler), executeStatement sends it with the parameter sets, and
 * executeStep reads the results one by one (2 a result set, 3 an update count, 1 none left).
 * The parameter setters belong to the prepared form; a plain statement has no parameters, so
 * they fail with an invalid parameter index.
 */
public class StatementBridge extends BaseStatementImpl
{
    private static String footprint = "$Revision: #1 $";

    /** The implementation statement the SQL runs through. */
    public Db2StatementBase implStatement;

    /** Serializes the calls on the statement. */
    protected Object lock = this;

    /** 0 open, 4 closed. */
    protected int state;

    /**
     * Defaults used until initialize runs; initialize replaces type and concurrency with the
     * requested values.
     */
    public int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
    public int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
    public int fetchDirection = ResultSet.FETCH_FORWARD;
    /**
     * Pushed to implStatement on every run. setFetchSize keeps it no larger than maxRows when
     * maxRows is non-zero.
     */
    public int fetchSize;
    /**
     * Handed to the TempFileResultSet that caches a scroll-insensitive result. setFetchSize treats
     * 0 as no cap.
     */
    public int maxRows;
    public int maxFieldSize;
    protected int queryTimeout;
    protected boolean escapeProcessing = true;
    /**
     * -1 by default; setLongDataCacheSize accepts -1 and above.
     */
    protected int longDataCacheSize = -1;

    /** The current result: a result set, or the update count (-1 when there is none). */
    public QueryResults resultSet;
    /**
     * -1 while there is no count. nextResult sets it on each step and closeResults resets it.
     */
    protected int updateCount = -1;

    /**
     * Created per statement in initialize, given to implStatement through init, and cleared at the
     * start of each run, so getWarnings shows only the latest execution's warnings.
     */
    protected WarningCollector warnings;

    /** The SQL of a prepared statement; null for a plain statement. */
    protected String sql;
    /**
     * The parsed form of sql. execute() reruns it without sending the text again, because it
     * passes newText as false.
     */
    protected StatementRequest request;

    /** The parameter values of a prepared statement; empty for a plain statement. */
    protected ParameterSet parameters;

    /** Statements added with addBatch(String), or parameter sets added with addBatch(). */
    protected ArrayList batch = new ArrayList();

    /** Set by getMoreResults when an error ended the results. */
    protected boolean wasNull;

    /** Whether the last execution asked for the keys it generates (getGeneratedKeys). */
    protected boolean keysRequested;

    /**
     * Created the first time a run has a positive query timeout, reused after that, and stopped by
     * close.
     */
    private QueryTimeoutThread timeoutThread;

    /**
     * Leaves connection and implStatement unset until initialize is called.
     */
    public StatementBridge()
    {
    }

    public StatementBridge(BaseConnection connection, int type, int concurrency) throws SQLException
    {
        initialize(connection, type, concurrency, false);
    }

    /**
     * Ties the statement to its connection and has the connection's implementation create the
     * statement the SQL runs through. Scroll-insensitive results are kept on the client
     * (TempFileResultSet); scroll-sensitive and updatable ones are built in keyRows.
     */
    public void initialize(BaseConnection connection, int type, int concurrency, boolean standalone)
            throws SQLException
    {
        // connection and connectionHandle point at the same object here. checkOpen and isClosed
        // look at connectionHandle.
        this.connection = connection;
        this.connectionHandle = connection;
        this.errorFactory = connection.exceptions;
        this.warnings = new WarningCollector(errorFactory.getMessages());
        this.standalone = standalone;
        // Type and concurrency are checked with 6069 before any implementation statement is
        // created, so a bad value leaves nothing behind on the connection.
        if (type != ResultSet.TYPE_FORWARD_ONLY && type != ResultSet.TYPE_SCROLL_INSENSITIVE
                && type != ResultSet.TYPE_SCROLL_SENSITIVE)
            throw errorFactory.createException(6069, new String[] { "result set type" });
        if (concurrency != ResultSet.CONCUR_READ_ONLY && concurrency != ResultSet.CONCUR_UPDATABLE)
            throw errorFactory.createException(6069, new String[] { "result set concurrency" });
        this.resultSetType = type;
        this.resultSetConcurrency = concurrency;
        // Size 0, so any parameter index on this set is out of range until a prepared form
        // supplies its own set.
        this.parameters = new ParameterSet(0, errorFactory, connection);
        this.state = 0;
        // The implementation statement gets the same type and concurrency, then the holder and
        // this statement's warning collector, so its warnings come out through getWarnings.
        implStatement = connection.holder.newStatement(type, concurrency);
        implStatement.init(connection.holder, warnings);
        // Registered only when the connection tracks its statements; close removes it again.
        if (connection.statementList != null)
            connection.statementList.add(this);
    }

    protected void checkOpen() throws SQLException
    {
        // A statement counts as closed when it closed itself (state 4), has no connection handle,
        // or its connection's holder is missing or closed. Closing the connection therefore makes
        // every statement fail here without visiting each one.
        if (state == 4 || connectionHandle == null || connection.holder == null || connection.holder.isClosed())
            throw errorFactory.createException(6009);
    }

    /** Closes the result of the previous execution and forgets its update count. */
    protected void closeResults() throws SQLException
    {
        if (resultSet != null)
        {
            // resultSet is cleared before the close, so a close that throws still leaves no
            // current result.
            QueryResults previous = resultSet;
            resultSet = null;
            // closeOnCompletion is cleared while the result closes and restored in the finally
            // even when close throws, so the flag is off for the whole close that the statement
            // itself starts.
            boolean closing = closeOnCompletion;
            closeOnCompletion = false;
            try
            {
                previous.close();
            }
            finally
            {
                closeOnCompletion = closing;
            }
        }
        // Runs even when there was no result set, so after any closeResults getUpdateCount returns
        // -1.
        updateCount = -1;
    }

    /**
     * Parses the SQL (with the escapes of the connection's server when escape processing is on)
     * into the request the implementation statement runs.
     */
    protected StatementRequest parse(String text) throws SQLException
    {
        // null SQL fails with 6069 before anything is sent.
        if (text == null)
            throw errorFactory.createException(6069, new String[] { "sql" });
        // escapes stays null when escape processing is off. StatementRequest receives both the
        // flag and the handler.
        EscapeHandler escapes = escapeProcessing ? connection.holder.createStatement() : null;
        // A call escape records the procedure on the statement that runs it.
        if (escapes != null)
            escapes.setOwner(implStatement);
        return new StatementRequest(text, 0, escapeProcessing, escapes, errorFactory);
    }

    /**
     * Runs the request with the parameter sets (within the query timeout) and takes its first
     * result.
     */
    protected boolean run(StatementRequest text, Vector parameterSets, boolean newText) throws SQLException
    {
        // The old result is closed and the warnings cleared before anything is sent, so a failing
        // execution never leaves the previous result current.
        closeResults();
        warnings.clearWarnings();
        // timedOut starts false on every run. If it is true when execution throws, the failure is
        // reported as 6192 with SQLState HYT00 in place of the original exception.
        timedOut = false;
        // newText is false for execute() on a prepared statement, which reuses the text
        // implStatement already holds.
        if (newText)
            implStatement.setStatement(text);
        // The settings are pushed on every run, so a change made between executions takes effect
        // on the next one.
        implStatement.batchParameters = parameterSets;
        implStatement.setQueryTimeout(queryTimeout);
        implStatement.setMaxFieldSize(maxFieldSize);
        implStatement.setFetchSize(fetchSize);
        // A timeout of 0 arms nothing. Otherwise the thread is armed for queryTimeout seconds and
        // disarmed in the finally, whether execution succeeds or fails.
        if (queryTimeout > 0)
        {
            if (timeoutThread == null)
                timeoutThread = new QueryTimeoutThread();
            timeoutThread.arm(this, queryTimeout);
        }
        // While commandActive is true, cancel forwards to the server. It is cleared in the
        // finally.
        connection.holder.commandActive = true;
        try
        {
            implStatement.executeStatement();
            // nextResult runs inside the try, so reading the first result is also covered by the
            // timeout and the commandActive flag.
            return nextResult();
        }
        catch (SQLException e)
        {
            if (timedOut)
                throw errorFactory.createErrorWithState(6192, "HYT00");
            throw e;
        }
        finally
        {
            connection.holder.commandActive = false;
            if (timeoutThread != null)
                timeoutThread.disarm();
        }
    }

    /**
     * Reads the next result of the execution: a result set, an update count, or none.
     */
    protected boolean nextResult() throws SQLException
    {
        // Any step code other than 2 or 3 leaves updateCount at -1 and returns false. That pair of
        // values (false, -1) is how getMoreResults signals the end of results.
        switch (implStatement.executeStep())
        {
        case 2:
            ResultCursor rows = implStatement.advanceResultSet();
            // The cursor is bound to the implementation statement before any wrapping, so every
            // wrapper reads through the bound cursor.
            rows.bindStatement(implStatement);
            if (resultSetType == ResultSet.TYPE_SCROLL_INSENSITIVE)
            {
                // the rows are read forward from the server and kept to scroll over
                TempFileResultSet cache = new TempFileResultSet();
                // The cache takes the live rows, their column descriptors, maxFieldSize and
                // maxRows, and the holder, so it can read forward from the server while the caller
                // scrolls.
                cache.setDelegate(rows);
                cache.setAuxiliary(rows.getColumnDescriptors());
                cache.setMode(maxFieldSize);
                cache.maxRows = maxRows;
                cache.connectionHolder = connection.holder;
                cache.exceptions = errorFactory;
                rows = cache;
            }
            resultSet = createResultSet(rows);
            // keyRows may replace resultSet.implementation, or lower the reported concurrency and
            // type, after the QueryResults has been created.
            if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE || resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
                keyRows(resultSet);
            // A result set always comes with update count -1, so getUpdateCount and getMoreResults
            // agree.
            updateCount = -1;
            return true;
        case 3:
            updateCount = implStatement.getUpdateCount();
            return false;
        default:
            updateCount = -1;
            return false;
        }
    }

    /** The result set over rows of this statement, with the columns the statement describes. */
    protected QueryResults createResultSet(ResultCursor rows) throws SQLException
    {
        // The factory builds the result with this statement as owner. If applyColumnNames returns
        // metadata, that replaces the described columns and takes this statement's error factory.
        QueryResults rs = DriverSupport.classCreator.createResultSet(this, null, rows);
        ColumnMetadata named = implStatement.applyColumnNames(rs.columns);
        if (named != null)
        {
            rs.columns = named;
            named.exceptions = errorFactory;
        }
        return rs;
    }

    /**
     * The rows of a query of one table that selects the table's primary key: a scroll-sensitive
     * result selects each row again by its key when it is visited (KeyedResultSet, one key
     * column; ChecksumResultSet notes each row visited); an updatable one writes changes back with
     * UPDATE, DELETE and INSERT statements that find the row by its key (UpdatableResultSet).
     * Other queries get read-only rows (forward-only for a sensitive request) and a warning.
     */
    private void keyRows(QueryResults rs) throws SQLException
    {
        ColumnMetadata columns = rs.columns;
        ResultColumn first = columns.getColumn(1);
        // Table and schema come from column 1 only. With no table name both stay empty, no
        // primary-key lookup happens, and the check below downgrades the result.
        String table = (first == null || first.tableName == null) ? "" : first.tableName;
        String schema = (table.length() == 0 || first.schemaName == null) ? "" : first.schemaName;
        ArrayList keys = new ArrayList();
        if (table.length() > 0)
        {
            // Names pass through catalogName to match how the catalog stores them. An empty schema
            // is passed as null, which JDBC treats as not narrowing the search by schema.
            ResultSet pk = connection.getMetaData().getPrimaryKeys(null,
                    (schema.length() == 0) ? null : catalogName(schema), catalogName(table));
            try
            {
                while (pk.next())
                    keys.add(pk.getString("COLUMN_NAME"));
            }
            finally
            {
                // The metadata result is closed in the finally even if reading a key fails.
                pk.close();
            }
        }
        // The rows are found by the columns marked updatable in a copy of the columns; those of the
        // result set keep what the server described.
        ColumnMetadata keyed = new ColumnMetadata();
        int found = 0;
        int keyIndex = 0;
        StringBuffer select = new StringBuffer();
        for (int i = 1; i <= columns.getColumnCount(0); i++)
        {
            // Each column is copied with its type, name, flags, scale and codec. The copy is
            // marked updatable when its name matches a key column, ignoring case.
            ResultColumn c = columns.getColumn(i);
            ResultColumn k = new ResultColumn(c.sqlType);
            k.columnName = c.columnName;
            k.flags = c.flags;
            k.scale = c.scale;
            k.codec = c.codec;
            for (int j = 0; j < keys.size(); j++)
                if (c.getColumnName().equalsIgnoreCase((String) keys.get(j)))
                    k.updatable = true;
            if (k.updatable)
            {
                // found counts the matched key columns and keyIndex keeps the 1-based position of
                // the last one. With a single key column, keyIndex is that column's position.
                found++;
                keyIndex = i;
            }
            keyed.add(k);
            // Builds a comma list of double-quoted names. For example, columns ID and NAME give
            // "ID", "NAME", which KeyedResultSet uses as its select list.
            select.append((i > 1) ? ", \"" : "\"").append(c.getColumnName()).append('"');
        }
        boolean sensitive = resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE;
        // The requested behaviour is kept only when the table has a primary key, every key column
        // is selected, and a sensitive result has exactly one key column. For example, key (A, B)
        // with both selected gives found 2 = keys.size(), which passes for updatable but not for
        // sensitive.
        if (keys.isEmpty() || found != keys.size() || (sensitive && found != 1))
        {
            // On a downgrade, a 6001 warning is added and the rows stay as the server sent them.
            // An updatable request becomes read-only, and a sensitive one also becomes
            // forward-only.
            warnings.addWarningWithArgs(6001, new String[] { sensitive
                    ? "The result set type and concurrency were changed to forward-only, read-only."
                    : "The result set concurrency was changed to read-only." });
            rs.concurrency = ResultSet.CONCUR_READ_ONLY;
            if (sensitive)
                rs.type = ResultSet.TYPE_FORWARD_ONLY;
            return;
        }
        // Qualified as schema.table when the schema is known; otherwise the bare table name.
        String name = (schema.length() > 0) ? schema + "." + table : table;
        ResultSetBase rows = null;
        if (sensitive)
        {
            // The sensitive chain: KeyedResultSet rereads each row by the quoted key column at
            // keyIndex over the original rows, and ChecksumResultSet wraps that with the keyed
            // copy of the columns as auxiliary data.
            KeyedResultSet byKey = new KeyedResultSet(connection, name, select.toString(),
                    "\"" + columns.getColumn(keyIndex).getColumnName() + "\"", keyIndex);
            byKey.setDelegate(rs.implementation);
            byKey.exceptions = errorFactory;
            rows = new ChecksumResultSet();
            rows.setDelegate(byKey);
            rows.setAuxiliary(keyed);
            rows.exceptions = errorFactory;
            rows.bindStatement(rs);
            rows.flush();
        }
        // The updatable layer goes outermost, over the sensitive chain when there is one and
        // otherwise over the original rows, and it quotes names with a double quote.
        if (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
        {
            UpdatableResultSet changes = new UpdatableResultSet(connection, name, keyed, "\"");
            changes.setDelegate((rows != null) ? rows : rs.implementation);
            changes.exceptions = errorFactory;
            changes.bindStatement(rs);
            rows = changes;
        }
        // The outermost layer takes over the result set's warnings and becomes rs.implementation,
        // so the QueryResults already handed out reads through it.
        rows.setWarnings(rs.warnings);
        rs.implementation = rows;
    }

    /** A name of the SQL text as the catalog keeps it: unquoted names are upper case. */
    private static String catalogName(String name)
    {
        // A name in double quotes loses the quotes and keeps its case, so "MyTab" in quotes gives
        // MyTab. Anything else is upper-cased, so orders gives ORDERS. A single quote character
        // alone (length 1) is upper-cased unchanged.
        if (name.length() > 1 && name.charAt(0) == '"')
            return name.substring(1, name.length() - 1);
        return name.toUpperCase();
    }

    /**
     * Wraps one parameter set in the vector form that implStatement.batchParameters expects for a
     * single execution.
     */
    protected Vector oneSet(ParameterSet set)
    {
        Vector v = new Vector(1);
        v.add(set);
        return v;
    }

    public boolean execute(String text) throws SQLException
    {
        return execute(text, false);
    }

    protected boolean execute(String text, boolean keys) throws SQLException
    {
        synchronized (lock)
        {
            checkOpen();
            // A prepared statement runs only its own SQL.
            if (sql != null)
                throw errorFactory.createException(6003, new String[] { "PreparedStatement.execute(String)" });
            // Recorded before the run so that getGeneratedKeys knows whether to ask for the
            // identity value.
            keysRequested = keys;
            // Each plain execution sends a fresh empty parameter set along with the new text.
            return run(parse(text), oneSet(new ParameterSet(0, errorFactory, connection)), true);
        }
    }

    public ResultSet executeQuery(String text) throws SQLException
    {
        synchronized (lock)
        {
            // execute takes lock again. Java monitors are reentrant, so the nested synchronized
            // call proceeds.
            if (!execute(text))
                throw errorFactory.createException(6001, new String[] { "The statement did not return a result set." });
            // The returned set is the statement's current result; the next execution or close of
            // this statement closes it.
            return resultSet;
        }
    }

    public int executeUpdate(String text) throws SQLException
    {
        synchronized (lock)
        {
            // A statement that produced a result set is rejected only after it has run, with its
            // result closed first. Math.max turns the -1 of a statement without a count into 0.
            if (execute(text))
            {
                closeResults();
                throw errorFactory.createException(6001, new String[] { "The statement returned a result set." });
            }
            return Math.max(updateCount, 0);
        }
    }

    public long executeLargeUpdate(String text) throws SQLException
    {
        // Delegates to the int form, so the count never exceeds int range.
        return executeUpdate(text);
    }

    /**
     * The key the server generates is the identity value of the insert (getGeneratedKeys), so
     * asking for columns by index or name asks for that one.
     */
    public boolean execute(String text, int autoGeneratedKeys) throws SQLException
    {
        checkKeys(autoGeneratedKeys);
        return execute(text, autoGeneratedKeys == RETURN_GENERATED_KEYS);
    }

    public boolean execute(String text, int[] columnIndexes) throws SQLException
    {
        // Any non-empty index array only switches keysRequested on; its contents are not used.
        return execute(text, columnIndexes != null && columnIndexes.length > 0);
    }

    public boolean execute(String text, String[] columnNames) throws SQLException
    {
        return execute(text, columnNames != null && columnNames.length > 0);
    }

    protected int executeUpdate(String text, boolean keys) throws SQLException
    {
        synchronized (lock)
        {
            if (execute(text, keys))
            {
                closeResults();
                throw errorFactory.createException(6001, new String[] { "The statement returned a result set." });
            }
            return Math.max(updateCount, 0);
        }
    }

    public int executeUpdate(String text, int autoGeneratedKeys) throws SQLException
    {
        checkKeys(autoGeneratedKeys);
        return executeUpdate(text, autoGeneratedKeys == RETURN_GENERATED_KEYS);
    }

    public int executeUpdate(String text, int[] columnIndexes) throws SQLException
    {
        return executeUpdate(text, columnIndexes != null && columnIndexes.length > 0);
    }

    public int executeUpdate(String text, String[] columnNames) throws SQLException
    {
        return executeUpdate(text, columnNames != null && columnNames.length > 0);
    }

    protected void checkKeys(int autoGeneratedKeys) throws SQLException
    {
        // Only RETURN_GENERATED_KEYS and NO_GENERATED_KEYS are accepted; anything else fails with
        // 6069.
        if (autoGeneratedKeys != RETURN_GENERATED_KEYS && autoGeneratedKeys != NO_GENERATED_KEYS)
            throw errorFactory.createException(6069, new String[] { "autoGeneratedKeys" });
    }

    /**
     * The identity value the last execution generated (KEY_VALUE), when it asked for its keys;
     * otherwise no rows.
     */
    public ResultSet getGeneratedKeys() throws SQLException
    {
        synchronized (lock)
        {
            checkOpen();
            QueryResults keys = new QueryResults();
            // fetchIdentityValue is asked only when the last execution requested keys. No request,
            // or a null answer, gives an empty result with no columns.
            ColumnMetadata columns = keysRequested ? implStatement.fetchIdentityValue() : null;
            if (columns == null)
                keys.initialize(connection, new ColumnMetadata(), new EmptyResultCursor());
            else
                keys.initialize(connection, columns, implStatement.finishIdentityQuery());
            // The request is used up, so a second call returns no rows until another execution
            // asks for keys.
            keysRequested = false;
            return keys;
        }
    }

    public ResultSet getResultSet() throws SQLException
    {
        checkOpen();
        return resultSet;
    }

    public int getUpdateCount() throws SQLException
    {
        checkOpen();
        // While a result set is current the count reads -1, whatever updateCount holds.
        return (resultSet != null) ? -1 : updateCount;
    }

    public boolean getMoreResults() throws SQLException
    {
        return getMoreResults(CLOSE_CURRENT_RESULT);
    }

    public boolean getMoreResults(int current) throws SQLException
    {
        synchronized (lock)
        {
            checkOpen();
            // KEEP_CURRENT_RESULT drops the reference without closing it, so the application's
            // result stays open. CLOSE_ALL_RESULTS, CLOSE_CURRENT_RESULT and any other value close
            // it.
            if (current == KEEP_CURRENT_RESULT || current == CLOSE_ALL_RESULTS)
            {
                if (current == CLOSE_ALL_RESULTS)
                    closeResults();
                else
                    resultSet = null;
            }
            else
                closeResults();
            // When implStatement has no sqlStatement, false is returned without reading from the
            // server.
            if (implStatement.sqlStatement == null)
                return false;
            return nextResult();
        }
    }

    public void addBatch(String text) throws SQLException
    {
        checkOpen();
        if (sql != null)
            throw errorFactory.createException(6003, new String[] { "PreparedStatement.addBatch(String)" });
        // Only the text is stored; nothing is parsed or sent until executeBatch.
        batch.add(text);
    }

    public void clearBatch() throws SQLException
    {
        checkOpen();
        batch.clear();
    }

    /**
     * Runs the batched statements in order; a failure ends the batch with the counts of the
     * statements that ran before it.
     */
    public int[] executeBatch() throws SQLException
    {
        synchronized (lock)
        {
            checkOpen();
            int[] counts = new int[batch.size()];
            try
            {
                for (int i = 0; i < counts.length; i++)
                {
                    try
                    {
                        // Each text runs through execute as its own execution, with its own parse,
                        // timeout and warning reset.
                        if (execute((String) batch.get(i)))
                        {
                            closeResults();
                            throw errorFactory.createException(6001, new String[] { "The statement returned a result set." });
                        }
                        // A statement without a count records SUCCESS_NO_INFO (-2).
                        counts[i] = (updateCount < 0) ? SUCCESS_NO_INFO : updateCount;
                    }
                    catch (SQLException ex)
                    {
                        // The exception carries the counts of the statements before the failing
                        // one, and the rest are not run. For example, a failure at i = 2 yields a
                        // counts array of length 2.
                        int[] done = new int[i];
                        System.arraycopy(counts, 0, done, 0, i);
                        throw new BatchUpdateException(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), done, ex);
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
    }

    /** Asks the server to stop the request running on the connection; nothing when none runs. */
    public void cancel() throws SQLException
    {
        checkOpen();
        // Since commandActive belongs to the holder, this cancels whatever request is running on
        // the connection, not only one started by this statement.
        if (connection.holder.commandActive)
            connection.holder.cancel();
    }

    public void close() throws SQLException
    {
        synchronized (lock)
        {
            // A second close returns at once.
            if (state == 4)
                return;
            try
            {
                closeResults();
                // Server resources are released only while the connection holder is still open.
                if (implStatement != null && connection.holder != null && !connection.holder.isClosed())
                    implStatement.closeAllResources();
            }
            finally
            {
                // The finally marks the statement closed, stops the timeout thread, unregisters
                // the statement and invalidates it, even when releasing fails.
                state = 4;
                if (timeoutThread != null)
                    timeoutThread.exit();
                if (connection.statementList != null)
                    connection.statementList.remove(this);
                invalidate();
            }
        }
    }

    public boolean isClosed() throws SQLException
    {
        // Looks only at the statement's own state and connectionHandle, not at the holder that
        // checkOpen also checks.
        return state == 4 || connectionHandle == null;
    }

    public int getMaxFieldSize() throws SQLException
    {
        checkOpen();
        return maxFieldSize;
    }

    public void setMaxFieldSize(int max) throws SQLException
    {
        checkOpen();
        // Negative values fail with 6069; 0 is accepted.
        if (max < 0)
            throw errorFactory.createException(6069, new String[] { "max field size" });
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
            throw errorFactory.createException(6069, new String[] { "max rows" });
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
        // Negative values fail with 6069. A value of 0 means run arms no timer.
        if (seconds < 0)
            throw errorFactory.createException(6069, new String[] { "query timeout" });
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
        warnings.clearWarnings();
    }

    public void setCursorName(String name) throws SQLException
    {
        checkOpen();
        implStatement.setCursorName(name);
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        checkOpen();
        // Only the three JDBC fetch directions are accepted. The value is stored and returned, and
        // nothing shown here sends it to implStatement.
        if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
                && direction != ResultSet.FETCH_UNKNOWN)
            throw errorFactory.createException(6069, new String[] { "fetch direction" });
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException
    {
        checkOpen();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        checkOpen();
        // Fails when negative or above a non-zero maxRows. For example, maxRows 100 allows 0 to
        // 100, and maxRows 0 puts no cap on it.
        if (rows < 0 || (maxRows > 0 && rows > maxRows))
            throw errorFactory.createException(6069, new String[] { "fetch size" });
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
        // Statements report the connection's holdability; there is no per-statement value.
        return connection.getHoldability();
    }

    public Connection getConnection() throws SQLException
    {
        checkOpen();
        return connectionHandle;
    }

    public int getLongDataCacheSize() throws SQLException
    {
        checkOpen();
        return longDataCacheSize;
    }

    /** -1 keeps long values on the server until read; 0 or more caches that many kilobytes. */
    public void setLongDataCacheSize(int size) throws SQLException
    {
        checkOpen();
        // -1 is the lowest accepted value; -2 fails with 6069.
        if (size < -1)
            throw errorFactory.createException(6069, new String[] { "long data cache size" });
        longDataCacheSize = size;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Only this object itself can be unwrapped; no delegate is exposed.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw errorFactory.createException(6137, new String[] { "Statement.unwrap" });
    }

    // ------------------------------------------------------------------ the prepared form

    protected void checkPrepared(String method) throws SQLException
    {
        checkOpen();
        // sql is null for a plain statement, so a prepared-only method fails there with 6003,
        // naming method.
        if (sql == null)
            throw errorFactory.createException(6003, new String[] { method });
    }

    public boolean execute() throws SQLException
    {
        synchronized (lock)
        {
            checkPrepared("PreparedStatement.execute");
            // Runs the already parsed request with the current parameters, without sending the
            // text again.
            return run(request, oneSet(parameters), false);
        }
    }

    public ResultSet executeQuery() throws SQLException
    {
        synchronized (lock)
        {
            if (!execute())
                throw errorFactory.createException(6001, new String[] { "The statement did not return a result set." });
            return resultSet;
        }
    }

    public int executeUpdate() throws SQLException
    {
        synchronized (lock)
        {
            if (execute())
            {
                closeResults();
                throw errorFactory.createException(6001, new String[] { "The statement returned a result set." });
            }
            return Math.max(updateCount, 0);
        }
    }

    public void addBatch() throws SQLException
    {
        checkPrepared("PreparedStatement.addBatch");
        // A copy is stored, so changing parameters after addBatch does not alter sets already
        // batched.
        batch.add(parameters.copy());
    }

    /**
     * The prepared form sends all parameter sets in one execution; the implementation returns
     * the count of each.
     */
    protected int[] executePreparedBatch() throws SQLException
    {
        synchronized (lock)
        {
            checkOpen();
            // An empty batch returns an empty array without contacting the server.
            if (batch.isEmpty())
                return new int[0];
            // The batch is copied into a Vector and cleared before execution, so it is empty
            // afterwards even when execution fails.
            Vector sets = new Vector(batch);
            batch.clear();
            closeResults();
            implStatement.batchParameters = sets;
            try
            {
                implStatement.executeBatch();
            }
            catch (BatchUpdateException e)
            {
                throw e;
            }
            catch (SQLException e)
            {
                throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), new int[0], e);
            }
            return implStatement.getUpdateCounts();
        }
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkPrepared("PreparedStatement.getMetaData");
        // applyColumnNames(null) gives the described columns, or null when there are none, and
        // then null is returned.
        ColumnMetadata columns = implStatement.applyColumnNames(null);
        if (columns != null)
            columns.exceptions = errorFactory;
        return columns;
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        checkPrepared("PreparedStatement.getParameterMetaData");
        // bindAndExecute receives the current parameters before the descriptor is built over them.
        implStatement.bindAndExecute(parameters);
        return DriverSupport.classCreator.createParameterDescriptor(new ParameterSource(parameters, errorFactory));
    }

    public void clearParameters() throws SQLException
    {
        checkOpen();
        parameters.clear();
    }

    /**
     * Sets input parameter index to a value of the driver value type, sent as the
     * java.sql.Types type.
     */
    protected void setParameter(int index, int valueType, Object value, int sqlType, int scale) throws SQLException
    {
        checkOpen();
        // The slot is fetched, given the value with its driver value code, the SQL type and the
        // scale, then written back with setValue.
        ParameterValue v = parameters.getValue(index, 1);
        v.setObject(valueType, value);
        v.sqlType = sqlType;
        v.scale = scale;
        parameters.setValue(index, 1, v);
    }

    public void setNull(int index, int sqlType) throws SQLException
    {
        // The value code follows the type. For example, Types.INTEGER gives 4, and an unlisted
        // type such as Types.NULL gives 10.
        setParameter(index, SqlType.toValueType(sqlType), null, sqlType, -1);
    }

    public void setNull(int index, int sqlType, String typeName) throws SQLException
    {
        // typeName is not used.
        setNull(index, sqlType);
    }

    public void setBoolean(int index, boolean x) throws SQLException
    {
        setParameter(index, 9, Boolean.valueOf(x), Types.BOOLEAN, -1);
    }

    public void setByte(int index, byte x) throws SQLException
    {
        // A byte is widened to Short and sent as SMALLINT with value code 3.
        setParameter(index, 3, Short.valueOf(x), Types.SMALLINT, -1);
    }

    public void setShort(int index, short x) throws SQLException
    {
        setParameter(index, 3, Short.valueOf(x), Types.SMALLINT, -1);
    }

    public void setInt(int index, int x) throws SQLException
    {
        setParameter(index, 4, Integer.valueOf(x), Types.INTEGER, -1);
    }

    public void setLong(int index, long x) throws SQLException
    {
        setParameter(index, 5, Long.valueOf(x), Types.BIGINT, -1);
    }

    public void setFloat(int index, float x) throws SQLException
    {
        setParameter(index, 6, Float.valueOf(x), Types.REAL, -1);
    }

    public void setDouble(int index, double x) throws SQLException
    {
        setParameter(index, 7, Double.valueOf(x), Types.DOUBLE, -1);
    }

    public void setBigDecimal(int index, BigDecimal x) throws SQLException
    {
        // The scale comes from the value, so 12.50 gives scale 2; a null value gets -1.
        setParameter(index, 8, x, Types.DECIMAL, (x == null) ? -1 : x.scale());
    }

    public void setString(int index, String x) throws SQLException
    {
        setParameter(index, 10, x, Types.VARCHAR, -1);
    }

    public void setNString(int index, String x) throws SQLException
    {
        // Same value code 10 as setString; only the declared type NVARCHAR differs.
        setParameter(index, 10, x, Types.NVARCHAR, -1);
    }

    public void setBytes(int index, byte[] x) throws SQLException
    {
        setParameter(index, 2, x, Types.VARBINARY, -1);
    }

    public void setDate(int index, Date x) throws SQLException
    {
        setParameter(index, 11, x, Types.DATE, -1);
    }

    public void setTime(int index, Time x) throws SQLException
    {
        setParameter(index, 12, x, Types.TIME, -1);
    }

    public void setTimestamp(int index, Timestamp x) throws SQLException
    {
        setParameter(index, 13, x, Types.TIMESTAMP, -1);
    }

    /** The value is sent as its wall-clock time in the calendar's zone (the getters' inverse). */
    public void setDate(int index, Date x, Calendar cal) throws SQLException
    {
        setDate(index, (x == null || cal == null) ? x : BaseData.toCalendarDate(x, cal, true));
    }

    public void setTime(int index, Time x, Calendar cal) throws SQLException
    {
        setTime(index, (x == null || cal == null) ? x : BaseData.toCalendarTime(x, cal, true));
    }

    public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException
    {
        if (x != null && cal != null)
        {
            // The instant's fields are read in the calendar's zone and rebuilt as the same
            // wall-clock fields in the JVM's default zone. For example, 12:00 UTC with a calendar
            // at UTC+2 becomes a local timestamp reading 14:00. Nanos are copied back because the
            // rebuild leaves milliseconds at zero.
            Calendar target = (Calendar) cal.clone();
            target.setTimeInMillis(x.getTime());
            Calendar local = Calendar.getInstance();
            local.clear();
            local.set(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH),
                    target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE), target.get(Calendar.SECOND));
            Timestamp shifted = new Timestamp(local.getTimeInMillis());
            shifted.setNanos(x.getNanos());
            x = shifted;
        }
        setTimestamp(index, x);
    }

    public void setBinaryStream(int index, InputStream x, long length) throws SQLException
    {
        // The stream is wrapped in a LimitedInputStream with the given length. The forms without a
        // length pass -1.
        setParameter(index, 14, (x == null) ? null : new LimitedInputStream(x, length, connection, errorFactory),
                Types.LONGVARBINARY, -1);
    }

    public void setBinaryStream(int index, InputStream x, int length) throws SQLException
    {
        setBinaryStream(index, x, (long) length);
    }

    public void setBinaryStream(int index, InputStream x) throws SQLException
    {
        setBinaryStream(index, x, -1L);
    }

    public void setCharacterStream(int index, Reader x, long length) throws SQLException
    {
        // Characters go through a TrackingReader with value code 18 and are declared LONGVARCHAR.
        setParameter(index, 18, (x == null) ? null : new TrackingReader(x, length, connection, errorFactory),
                Types.LONGVARCHAR, -1);
    }

    public void setCharacterStream(int index, Reader x, int length) throws SQLException
    {
        setCharacterStream(index, x, (long) length);
    }

    public void setCharacterStream(int index, Reader x) throws SQLException
    {
        setCharacterStream(index, x, -1L);
    }

    public void setNCharacterStream(int index, Reader x, long length) throws SQLException
    {
        setParameter(index, 18, (x == null) ? null : new TrackingReader(x, length, connection, errorFactory),
                Types.LONGNVARCHAR, -1);
    }

    public void setNCharacterStream(int index, Reader x) throws SQLException
    {
        setNCharacterStream(index, x, -1L);
    }

    /** ASCII text is sent as characters: each byte is one character. */
    public void setAsciiStream(int index, InputStream x, long length) throws SQLException
    {
        // ISO-8859-1 maps each byte 0 to 255 to the code point of the same value, so the byte
        // length passed on is also the character count.
        setCharacterStream(index, (x == null) ? null : new java.io.InputStreamReader(x, java.nio.charset.StandardCharsets.ISO_8859_1), length);
    }

    public void setAsciiStream(int index, InputStream x, int length) throws SQLException
    {
        setAsciiStream(index, x, (long) length);
    }

    public void setAsciiStream(int index, InputStream x) throws SQLException
    {
        setAsciiStream(index, x, -1L);
    }

    public void setUnicodeStream(int index, InputStream x, int length) throws SQLException
    {
        // UTF-16BE takes two bytes per character, so the byte length is halved; 10 bytes give 5
        // characters.
        setCharacterStream(index, (x == null) ? null : new java.io.InputStreamReader(x, java.nio.charset.StandardCharsets.UTF_16BE), length / 2);
    }

    public void setBlob(int index, Blob x) throws SQLException
    {
        // A Blob is sent as a stream of its bytes with its length. The declared type stays BLOB
        // while the value code is 14.
        if (x == null)
            setNull(index, Types.BLOB);
        else
            setParameter(index, 14, new LimitedInputStream(x.getBinaryStream(), x.length(), connection, errorFactory), Types.BLOB, -1);
    }

    public void setBlob(int index, InputStream x, long length) throws SQLException
    {
        setParameter(index, 14, (x == null) ? null : new LimitedInputStream(x, length, connection, errorFactory), Types.BLOB, -1);
    }

    public void setBlob(int index, InputStream x) throws SQLException
    {
        setBlob(index, x, -1L);
    }

    public void setClob(int index, Clob x) throws SQLException
    {
        // A Clob is read as characters with its length and declared as CLOB with value code 18.
        if (x == null)
            setNull(index, Types.CLOB);
        else
            setParameter(index, 18, new TrackingReader(x.getCharacterStream(), x.length(), connection, errorFactory), Types.CLOB, -1);
    }

    public void setClob(int index, Reader x, long length) throws SQLException
    {
        setParameter(index, 18, (x == null) ? null : new TrackingReader(x, length, connection, errorFactory), Types.CLOB, -1);
    }

    public void setClob(int index, Reader x) throws SQLException
    {
        setClob(index, x, -1L);
    }

    public void setNClob(int index, NClob x) throws SQLException
    {
        if (x == null)
            setNull(index, Types.NCLOB);
        else
            setParameter(index, 18, new TrackingReader(x.getCharacterStream(), x.length(), connection, errorFactory), Types.NCLOB, -1);
    }

    public void setNClob(int index, Reader x, long length) throws SQLException
    {
        setParameter(index, 18, (x == null) ? null : new TrackingReader(x, length, connection, errorFactory), Types.NCLOB, -1);
    }

    public void setNClob(int index, Reader x) throws SQLException
    {
        setNClob(index, x, -1L);
    }

    public void setSQLXML(int index, SQLXML x) throws SQLException
    {
        // The XML is read as characters with no known length (-1) and declared as SQLXML.
        if (x == null)
            setNull(index, Types.SQLXML);
        else
            setParameter(index, 18, new TrackingReader(x.getCharacterStream(), -1L, connection, errorFactory), Types.SQLXML, -1);
    }

    public void setURL(int index, URL x) throws SQLException
    {
        // A URL is sent as its text through setString.
        setString(index, (x == null) ? null : x.toString());
    }

    public void setRef(int index, Ref x) throws SQLException
    {
        // Always fails with 6003, after the open check.
        checkOpen();
        throw errorFactory.createException(6003, new String[] { "PreparedStatement.setRef" });
    }

    public void setArray(int index, Array x) throws SQLException
    {
        checkOpen();
        throw errorFactory.createException(6003, new String[] { "PreparedStatement.setArray" });
    }

    public void setRowId(int index, RowId x) throws SQLException
    {
        // A RowId is sent as its bytes with value code 2 and declared as ROWID.
        if (x == null)
            setNull(index, Types.ROWID);
        else
            setParameter(index, 2, x.getBytes(), Types.ROWID, -1);
    }

    public void setObject(int index, Object x) throws SQLException
    {
        // The checks run in order and the first match wins. java.sql.Date, Time and Timestamp come
        // before java.util.Date, which they extend, and NClob comes before Clob. A BigInteger
        // becomes a BigDecimal of scale 0, any other java.util.Date becomes a Timestamp, and an
        // unmatched type fails with 6024.
        if (x == null)
            setNull(index, Types.NULL);
        else if (x instanceof String)
            setString(index, (String) x);
        else if (x instanceof Integer)
            setInt(index, ((Integer) x).intValue());
        else if (x instanceof Long)
            setLong(index, ((Long) x).longValue());
        else if (x instanceof Short)
            setShort(index, ((Short) x).shortValue());
        else if (x instanceof Byte)
            setByte(index, ((Byte) x).byteValue());
        else if (x instanceof Boolean)
            setBoolean(index, ((Boolean) x).booleanValue());
        else if (x instanceof Double)
            setDouble(index, ((Double) x).doubleValue());
        else if (x instanceof Float)
            setFloat(index, ((Float) x).floatValue());
        else if (x instanceof BigDecimal)
            setBigDecimal(index, (BigDecimal) x);
        else if (x instanceof java.math.BigInteger)
            setBigDecimal(index, new BigDecimal((java.math.BigInteger) x));
        else if (x instanceof Date)
            setDate(index, (Date) x);
        else if (x instanceof Time)
            setTime(index, (Time) x);
        else if (x instanceof Timestamp)
            setTimestamp(index, (Timestamp) x);
        else if (x instanceof java.util.Date)
            setTimestamp(index, new Timestamp(((java.util.Date) x).getTime()));
        else if (x instanceof byte[])
            setBytes(index, (byte[]) x);
        else if (x instanceof Blob)
            setBlob(index, (Blob) x);
        else if (x instanceof NClob)
            setNClob(index, (NClob) x);
        else if (x instanceof Clob)
            setClob(index, (Clob) x);
        else if (x instanceof SQLXML)
            setSQLXML(index, (SQLXML) x);
        else if (x instanceof InputStream)
            setBinaryStream(index, (InputStream) x);
        else if (x instanceof Reader)
            setCharacterStream(index, (Reader) x);
        else if (x instanceof RowId)
            setRowId(index, (RowId) x);
        else
            throw errorFactory.createException(6024);
    }

    public void setObject(int index, Object x, int targetSqlType) throws SQLException
    {
        // Passes scale -1.
        setObject(index, x, targetSqlType, -1);
    }

    /**
     * The value is converted to the Java object of the target type first, then set as that type.
     */
    public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException
    {
        checkOpen();
        // A null value is set as null of the target type.
        if (x == null)
        {
            setNull(index, targetSqlType);
            return;
        }
        // LOB, XML and stream values skip conversion and are set by their own class, so the target
        // type and scale are not applied.
        if (x instanceof Blob || x instanceof Clob || x instanceof SQLXML || x instanceof InputStream || x instanceof Reader)
        {
            setObject(index, x);
            return;
        }
        // The value is wrapped as driver data by its own class and read back as the target's Java
        // type, with national and boolean targets read in their plain form through fromCode. It is
        // then set with the value code of the converted object, while the parameter keeps the
        // caller's target type and scale.
        BaseData source = BaseData.create(BaseData.typeOf(x), x, connection);
        Object converted = source.getObject(SqlType.fromCode(targetSqlType), scale, -1, connection, errorFactory);
        setParameter(index, BaseData.typeOf(converted), converted, targetSqlType, scale);
    }
}
