/*
 * Wraps a JDBC Statement so that calls on it are traced through a SpyLogger, while the real work
 * is done by the inner statement. Nearly all methods follow one pattern: print a header naming
 * this statement and the method, print each argument, call enterCall, delegate, call exitCall on
 * both the normal and the exception path, convert any Throwable with logger.sqlException, then
 * print "OK" with the result. Result sets from executeQuery, getResultSet and getGeneratedKeys
 * come back as SpyResultSet wrappers made by SpyClassUtility.creator, and getConnection returns
 * the spy connection rather than the inner one. init must run before any traced method, since they
 * all dereference logger and statement; subclasses such as SpyStatement40 add isWrapperFor and
 * unwrap.
 */
package macromedia.jdbcspydb2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import macromedia.jdbc.db2base.BaseStatement;
import macromedia.jdbc.extensions.ExtStatement;
import macromedia.jdbcx.db2base.StatementWrapper;

public abstract class SpyStatement implements Statement, ExtStatement {

    private static String footprint = "$Revision: #1 $";

    /**
     * Destination for every trace line and the converter of caught Throwables into SQLExceptions;
     * stays null until init runs.
     */
    protected SpyLogger logger;

    /**
     * The driver statement each traced call is delegated to; the extension and pooling methods
     * further down cast it to ExtStatement, StatementWrapper or BaseStatement.
     */
    protected Statement statement;

    /**
     * Spy connection handed in through init; returned by getConnection and passed on to each
     * SpyResultSet built here.
     */
    protected SpyConnection connection;

    /**
     * Counter shared by all SpyStatement instances across every connection; it only grows, so a
     * number is not reused after its statement closes.
     */
    private static int statementCount = 0;

    /**
     * This instance's number taken from statementCount in init; toString shows it, for example
     * Statement[4] for the fourth statement initialised.
     */
    private int statementNumber;

    /**
     * Leaves every field null, so a caller using this constructor must call init before any other
     * method, or the first logger.println fails with a NullPointerException.
     */
    public SpyStatement() {
    }

    /**
     * Stores the wrapped statement, the logger and the owning connection and
     * assigns this statement its sequence number.
     */
    public void init(Statement o, SpyLogger spyLogger, SpyConnection c) {
        statement = o;
        logger = spyLogger;
        connection = c;
        // Pre-increment makes numbering start at 1: with the counter at 0 the first statement gets
        // 1 and the counter is left at 1. Calling init again on the same object gives it a fresh
        // number.
        statementNumber = ++statementCount;
    }

    /**
     * Same effect as the no-argument constructor followed by init.
     */
    public SpyStatement(Statement o, SpyLogger l, SpyConnection c) {
        init(o, l, c);
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed. The result set is returned wrapped in a SpyResultSet.
     * 
     * @return the wrapped resultset
     * @exception SQLException
     *                at any database error
     */
    public final ResultSet executeQuery(String sql) throws SQLException {
        // The leading newline starts a fresh block in the trace for each call; the header reads
        // like "Statement[2].executeQuery(String sql)" because it is built from toString.
        logger.println("\n" + this + ".executeQuery(String sql)");

        logger.println("sql = " + sql);

        // enterCall and exitCall bracket only the inner driver call, and exitCall is made on both
        // paths so that each enterCall is matched exactly once whether the driver returns or
        // throws.
        logger.enterCall();

        ResultSet rs;
        try {
            rs = statement.executeQuery(sql);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();

        // JDBC defines executeQuery to return a result set rather than null, so the inner result
        // is wrapped directly, without the null test used in getResultSet and getGeneratedKeys;
        // the wrapper receives this statement, the logger and the spy connection.
        SpyResultSet res = SpyClassUtility.creator.createResultSet(
                this, rs, logger, connection);

        // Prints the wrapper's description, not the inner result set's.
        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @param sql
     *            a SQL INSERT, UPDATE or DELETE statement or a SQL statement
     *            that returns nothing
     * @return either the row count for INSERT, UPDATE or DELETE or 0 for SQL
     *         statements that return nothing
     * @exception SQLException
     *                if a database access error occurs
     */
    public final int executeUpdate(String sql) throws SQLException {
        logger.println("\n" + this + ".executeUpdate(String sql)");

        logger.println("sql = " + sql);

        logger.enterCall();

        int res;
        try {
            res = statement.executeUpdate(sql);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        // For an UPDATE that touches three rows the trace shows "OK (3)"; the count is returned
        // unchanged.
        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @param sql
     *            the SQL statement to execute
     * 
     * @return true if the first result is a ResultSet; false if it is an update
     *         count or there are no results
     * @exception SQLException
     *                at any database error
     * @see java.sql.Statement#execute
     */
    public final boolean execute(String sql) throws SQLException {
        logger.println("\n" + this + ".execute(String sql)");

        logger.println("sql = " + sql);
        logger.enterCall();

        boolean res;
        try {
            // A true result means the caller should fetch the rows with getResultSet, which does
            // the wrapping; false means getUpdateCount holds the outcome. Nothing here inspects or
            // caches the result.
            res = statement.execute(sql);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * When calling this method, the inner statement object gets actually
     * closed.
     * 
     * @see java.sql.Statement#close
     */
    public final void close() throws SQLException {
        logger.println("\n" + this + ".close()");

        logger.enterCall();

        try {
            // If the inner close fails, the exception passes through exitCall and sqlException and
            // "OK" is never printed, so a header without a following "OK" in the trace marks a
            // failed call.
            statement.close();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @see java.sql.Statement#getMaxFieldSize
     */
    public final int getMaxFieldSize() throws SQLException {
        logger.println("\n" + this + ".getMaxFieldSize()");

        logger.enterCall();

        int res;
        try {
            res = statement.getMaxFieldSize();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @see java.sql.Statement#setMaxFieldSize
     */
    public final void setMaxFieldSize(int max) throws SQLException {
        logger.println("\n" + this + ".setMaxFieldSize(int max)");

        // Arguments are logged before enterCall, so they appear in the trace even when the driver
        // rejects them.
        logger.println("max = " + max);
        logger.enterCall();

        try {
            statement.setMaxFieldSize(max);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @see java.sql.Statement#getMaxRows
     */
    public final int getMaxRows() throws SQLException {
        logger.println("\n" + this + ".getMaxRows()");

        logger.enterCall();

        int res;
        try {
            res = statement.getMaxRows();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @see java.sql.Statement#setMaxRows
     */
    public final void setMaxRows(int max) throws SQLException {
        logger.println("\n" + this + ".setMaxRows(int max)");

        logger.println("max = " + max);
        logger.enterCall();

        try {
            statement.setMaxRows(max);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @see java.sql.Statement#setEscapeProcessing
     */
    public final void setEscapeProcessing(boolean enable) throws SQLException {
        logger.println("\n" + this +
                ".setEscapeProcessing(boolean enable)");

        logger.println("enable = " + enable);
        logger.enterCall();

        try {
            statement.setEscapeProcessing(enable);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @see java.sql.Statement#getQueryTimeout
     */
    public final int getQueryTimeout() throws SQLException {
        logger.println("\n" + this + ".getQueryTimeout()");

        logger.enterCall();

        int res;
        try {
            res = statement.getQueryTimeout();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @see java.sql.Statement#setQueryTimeout
     */
    public final void setQueryTimeout(int seconds) throws SQLException {
        logger.println("\n" + this + ".setQueryTimeout(int seconds)");

        logger.println("seconds = " + seconds);
        logger.enterCall();

        try {
            // The value is passed through unchecked; any range check on the timeout is left to the
            // inner driver.
            statement.setQueryTimeout(seconds);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @see java.sql.Statement#cancel
     */
    public final void cancel() throws SQLException {
        logger.println("\n" + this + ".cancel()");

        logger.enterCall();

        try {
            statement.cancel();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * The result of the method call
     * <code>statement.getWarnings</code> is directly returned to the caller
     * 
     * @return the SQLWarning chain reporting about what eventually went wrong
     */
    public final SQLWarning getWarnings() throws SQLException {
        logger.println("\n" + this + ".getWarnings()");

        logger.enterCall();

        SQLWarning res;
        try {
            res = statement.getWarnings();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        // logWarning writes the warning chain into the trace after exitCall; the chain itself is
        // returned as the driver gave it, not wrapped.
        logger.logWarning(res);

        logger.println("OK");

        return res;
    }

    /**
     * Clear the currently maintained SQLWarning chain associated
     * to this object.
     * 
     * @see java.sql.Statement#clearWarnings
     */
    public final void clearWarnings() throws SQLException {
        logger.println("\n" + this + ".clearWarnings()");

        logger.enterCall();

        try {
            statement.clearWarnings();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Same trace pattern as the other setters: the name is logged and then passed to the inner
     * statement as given.
     */
    public final void setCursorName(String name) throws SQLException {
        logger.println("\n" + this + ".setCursorName(String name)");

        logger.println("name = " + name);
        logger.enterCall();

        try {
            statement.setCursorName(name);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * The result of the method call <code>statement.getResultSet</code> is
     * returned with the logging wrapper object encapsuled inside
     * 
     * @return return null if the result is not a ResultSet
     * @exception SQLException
     *                at any database error
     */

    public final ResultSet getResultSet() throws SQLException {
        logger.println("\n" + this + ".getResultSet()");

        logger.enterCall();

        ResultSet res0;
        try {
            res0 = statement.getResultSet();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        SpyResultSet res = null;
        // The inner call returns null when the current result is an update count or there are no
        // more results; null is passed back as is and the trace reads "OK (null)".
        if (res0 != null) {
            res = SpyClassUtility.creator.createResultSet(this,
                    res0, logger, connection);
        }

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @see java.sql.Statement#getUpdateCount
     */
    public final int getUpdateCount() throws SQLException {
        logger.println("\n" + this + ".getUpdateCount()");

        logger.enterCall();

        int res;
        try {
            // JDBC returns -1 here when the current result is a result set or there are no more
            // results, and that value is logged and returned unchanged.
            res = statement.getUpdateCount();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * When calling this method, the inner statement object gets actually
     * executed.
     * 
     * @see java.sql.Statement#getMoreResults
     */
    public final boolean getMoreResults() throws SQLException {
        logger.println("\n" + this + ".getMoreResults()");
        logger.enterCall();

        boolean res;
        try {
            // Moves the inner statement to its next result; the caller then reads it through
            // getResultSet or getUpdateCount, so the wrapping of a new result set happens there,
            // not here.
            res = statement.getMoreResults();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * @see java.sql.Statement#setFetchDirection
     */
    public final void setFetchDirection(int direction) throws SQLException {
        logger.println("\n" + this + ".setFetchDirection(int direction)");

        // The direction is logged as its raw int constant rather than a name.
        logger.println("direction = " + direction);
        logger.enterCall();

        try {
            statement.setFetchDirection(direction);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * @see java.sql.Statement#getFetchDirection
     */
    public final int getFetchDirection() throws SQLException {
        logger.println("\n" + this + ".getFetchDirection()");

        logger.enterCall();

        int res;
        try {
            res = statement.getFetchDirection();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * @see java.sql.Statement#setFetchSize
     */
    public final void setFetchSize(int rows) throws SQLException {
        logger.println("\n" + this + ".setFetchSize(int rows)");

        logger.println("rows = " + rows);
        logger.enterCall();

        try {
            statement.setFetchSize(rows);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();

        logger.println("OK");
    }

    /**
     * @see java.sql.Statement#getFetchSize
     */
    public final int getFetchSize() throws SQLException {
        logger.println("\n" + this + ".getFetchSize()");

        logger.enterCall();

        int res;
        try {
            res = statement.getFetchSize();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * @see java.sql.Statement#getResultSetConcurrency
     */
    public final int getResultSetConcurrency() throws SQLException {
        logger.println("\n" + this + ".getResultSetConcurrency()");

        logger.enterCall();

        int res;
        try {
            res = statement.getResultSetConcurrency();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * @see java.sql.Statement#getResultSetType
     */
    public final int getResultSetType() throws SQLException {
        logger.println("\n" + this + ".getResultSetType()");

        logger.enterCall();

        int res;
        try {
            res = statement.getResultSetType();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * Queues the SQL on the inner statement; the queue lives entirely in the inner statement, and
     * this wrapper keeps no copy of it.
     */
    public final void addBatch(String sql) throws SQLException {
        logger.println("\n" + this + ".addBatch(String sql)");

        logger.println("sql = " + sql);
        logger.enterCall();

        try {
            statement.addBatch(sql);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Empties the queue that addBatch filled on the inner statement.
     */
    public final void clearBatch() throws SQLException {
        logger.println("\n" + this + ".clearBatch()");

        logger.enterCall();

        try {
            statement.clearBatch();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();

        logger.println("OK");
    }

    public final int[] executeBatch() throws SQLException {
        logger.println("\n" + this + ".executeBatch()");

        logger.enterCall();

        int[] res;
        try {
            res = statement.executeBatch();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        // intArrayToString renders the update counts, one per command queued by addBatch and in
        // that order, as a single trace line.
        logger.println("OK (" + logger.intArrayToString(res) + ")");

        return res;
    }

    /**
     * Answers from the stored spy connection without calling the inner statement, so there is no
     * enterCall/exitCall pair and no exception conversion; callers get the wrapper, not the
     * driver's connection.
     */
    public final Connection getConnection() throws SQLException {
        logger.println("\n" + this + ".getConnection()");
        logger.println("OK (" + connection + ")");
        return connection;
    }

    /**
     * current is one of the Statement constants such as CLOSE_CURRENT_RESULT and appears in the
     * trace as its raw int.
     */
    public final boolean getMoreResults(int current) throws SQLException {
        logger.println("\n" + this + ".getMoreResults(int current)");

        logger.println("current = " + current);
        logger.enterCall();

        boolean res;
        try {
            res = statement.getMoreResults(current);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    public final ResultSet getGeneratedKeys() throws SQLException {
        logger.println("\n" + this + ".getGeneratedKeys()");

        logger.enterCall();

        ResultSet res0;
        try {
            // The keys belong to the last execute or executeUpdate that asked for them, for
            // example with Statement.RETURN_GENERATED_KEYS.
            res0 = statement.getGeneratedKeys();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        SpyResultSet res = null;
        // Wrapped only when not null, the same rule as getResultSet.
        if (res0 != null) {
            res = SpyClassUtility.creator.createResultSet(this,
                    res0, logger, connection);
        }

        logger.println("OK (" + res + ")");

        return res;
    }

    public final int executeUpdate(String sql, int autoGeneratedKeys)
            throws SQLException {
        logger.println("\n" + this +
                ".executeUpdate(String sql, int autoGeneratedKeys)");

        logger.println("sql = " + sql);
        // RETURN_GENERATED_KEYS and NO_GENERATED_KEYS show up in the trace as their int values.
        logger.println("autoGeneratedKeys = " + autoGeneratedKeys);

        logger.enterCall();

        int res;
        try {
            res = statement.executeUpdate(sql, autoGeneratedKeys);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    public final int executeUpdate(String sql, int[] columnIndexes)
            throws SQLException {
        logger.println("\n" + this +
                ".executeUpdate(String sql, int[] columnIndexes)");

        logger.println("sql = " + sql);
        // The logger helper formats the array so the trace lists the index values rather than an
        // array identity string.
        logger.println("columnIndexes = " +
                logger.intArrayToString(columnIndexes));

        logger.enterCall();

        int res;
        try {
            res = statement.executeUpdate(sql, columnIndexes);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;

    }

    public final int executeUpdate(String sql, String[] columnNames)
            throws SQLException {
        logger.println("\n" + this +
                ".executeUpdate(String sql, String[] columnNames)");

        logger.println("sql = " + sql);
        // Same formatting for the column names.
        logger.println("columnNames = " +
                logger.stringArrayToString(columnNames));

        logger.enterCall();

        int res;
        try {
            res = statement.executeUpdate(sql, columnNames);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    public final boolean execute(String sql, int autoGeneratedKeys)
            throws SQLException {
        // The execute overloads with a key argument mirror the executeUpdate ones: log the SQL and
        // the key argument, delegate, then log the boolean that tells whether a result set came
        // first.
        logger.println("\n" + this + ".execute(String sql, " +
                "int autoGeneratedKeys)");

        logger.println("sql = " + sql);
        logger.println("autoGeneratedKeys = " + autoGeneratedKeys);

        logger.enterCall();

        boolean res;
        try {
            res = statement.execute(sql, autoGeneratedKeys);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    public final boolean execute(String sql, int[] columnIndexes)
            throws SQLException {
        logger.println("\n" + this + ".execute(String sql, " +
                "int[] columnIndexes)");

        logger.println("sql = " + sql);
        logger.println("columnIndexes = " +
                logger.intArrayToString(columnIndexes));

        logger.enterCall();

        boolean res;
        try {
            res = statement.execute(sql, columnIndexes);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    public final boolean execute(String sql, String[] columnNames)
            throws SQLException {
        logger.println("\n" + this +
                ".execute(String sql, String[] columnNames)");

        logger.println("sql = " + sql);
        logger.println("columnNames = " +
                logger.stringArrayToString(columnNames));

        logger.enterCall();

        boolean res;
        try {
            res = statement.execute(sql, columnNames);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    public final int getResultSetHoldability() throws SQLException {
        logger.println("\n" + this + ".getResultSetHoldability()");

        logger.enterCall();

        int res;
        try {
            // The holdability is the inner statement's int constant, logged and returned
            // unchanged.
            res = statement.getResultSetHoldability();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * Retrieves the size of the internal buffer for handling long results.
     * 
     * @return the size of the internal buffer
     * @throws SQLException
     *             at any database error
     */
    public final int getLongDataCacheSize() throws SQLException {
        logger.println("\n" + this + ".getLongDataCacheSize()");

        logger.enterCall();

        int res;
        try {
            // The cast assumes the inner statement implements the driver's ExtStatement interface;
            // if it does not, the ClassCastException is caught like any other Throwable and
            // reaches the caller as an SQLException.
            res = ((ExtStatement) this.statement).getLongDataCacheSize();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK (" + res + ")");

        return res;
    }

    /**
     * Sets the size of the internal buffer for processing long data
     * transfer.
     * 
     * @param cacheSize
     *            a int giving the size of the buffer
     * @throws SQLException
     *             at any database error
     * @see #getLongDataCacheSize
     */
    public final void setLongDataCacheSize(int cacheSize) throws SQLException {

        // Setter counterpart of getLongDataCacheSize, using the same ExtStatement cast and the
        // same conversion of a failed cast.
        logger.println("\n" + this + ".setLongDataCacheSize(int cacheSize)");
        logger.println("cacheSize = " + cacheSize);

        logger.enterCall();

        try {
            ((ExtStatement) this.statement).setLongDataCacheSize(cacheSize);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }

        logger.exitCall();

        logger.println("OK");
    }

    /**
     * Get a short description of this statement
     * 
     * @return short description of statement
     */
    public String toString() {
        // Every trace header is built from this string, so lines from several open statements can
        // be told apart by number, for example Statement[1] versus Statement[2].
        return "Statement[" + statementNumber + "]";
    }

    /**
     * Check statement is closed 
     * 
     */

    public boolean isClosed() throws SQLException{
    	logger.println("\n" + this + ".isClosed()");
    	logger.enterCall();
    	
    	boolean res=false;

    	try {
    		// StatementWrapper (the pooled-connection statement) is checked first; any other statement is assumed to be a
    		// BaseStatement, and a failed cast surfaces as a SQLException through the catch.
    		if(this.statement instanceof StatementWrapper){
    			res=((StatementWrapper) this.statement).isClosed();
    		}else{
    			res=((BaseStatement)this.statement).isClosed();
    		}

    	} catch (Throwable t) {
    		logger.exitCall();
    		throw logger.sqlException(t);
    	}

    	logger.exitCall();

    	// Only "OK" is logged here; the boolean result does not appear in the trace.
    	logger.println("OK");
    	return res;
    }


    /**
     * Request the statement poolable 
     * 
     */

    public void setPoolable(boolean poolable) throws SQLException{
    	logger.println("\n" + this + ".setPoolable(boolean poolable)");
    	logger.println("poolable = " + poolable);
    	logger.enterCall();

    	try {
    		// Same dispatch as isClosed: the pooled-connection wrapper first, otherwise
    		// BaseStatement, with a failed cast turned into an SQLException by the catch.
    		if(this.statement instanceof StatementWrapper){
    			((StatementWrapper) this.statement).setPoolable(poolable);    			
    		}else{
    			((BaseStatement)this.statement).setPoolable(poolable);
    		}    	    		

    	} catch (Throwable t) {
    		logger.exitCall();
    		throw logger.sqlException(t);
    	}

    	logger.exitCall();

    	logger.println("OK");
    }


    /**
     * Check statement is poolable
     * 
     */

    public boolean isPoolable() throws SQLException{
    	logger.println("\n" + this + ".isPoolable()");
    	logger.enterCall();
    	
    	boolean res=false;

    	try {
    		// Same two-way dispatch as setPoolable; as in isClosed, the result is not written to
    		// the trace.
    		if(this.statement instanceof StatementWrapper){
    			res=((StatementWrapper) this.statement).isPoolable();    
    		}else{
    			res=((BaseStatement)this.statement).isPoolable();
    		}

    	} catch (Throwable t) {
    		logger.exitCall();
    		throw logger.sqlException(t);
    	}

    	logger.exitCall();

    	logger.println("OK");
    	return res;
    }

    public void closeOnCompletion() throws SQLException {
        logger.println("\n" + this + ".closeOnCompletion()");
        logger.enterCall();
        try {
            // closeOnCompletion belongs to java.sql.Statement itself, so no cast to a driver type
            // is needed, unlike isClosed, setPoolable and isPoolable.
            statement.closeOnCompletion();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public boolean isCloseOnCompletion() throws SQLException {
        logger.println("\n" + this + ".isCloseOnCompletion()");
        logger.enterCall();
        boolean result;
        try {
            result = statement.isCloseOnCompletion();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // Unlike isClosed and isPoolable, this getter writes its result into the trace.
        logger.println("OK (" + result + ")");
        return result;
    }
}
