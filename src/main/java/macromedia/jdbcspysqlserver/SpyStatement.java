/*
 * Traces JDBC Statement calls made through the spy layer. Each method writes a header line naming
 * the statement and the method, then its arguments, brackets the delegated driver call with
 * logger.enterCall and logger.exitCall, and ends with an OK line that usually carries the result.
 * Result sets from the driver are rewrapped through SpyClassUtility so that calls on them are
 * traced too, and getConnection returns the spy connection rather than the driver's. The logger,
 * wrapped statement and connection are shared by every method and are set only by init, which must
 * run before any other call. Subclasses such as SpyStatement40 supply isWrapperFor and unwrap.
 */
package macromedia.jdbcspysqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import macromedia.jdbc.extensions.ExtStatement;
import macromedia.jdbc.sqlserverbase.DriverStatement;
import macromedia.jdbcx.sqlserverbase.PooledStatementWrapper;

/**
 * Logging proxy around a driver Statement: each call is traced to the SpyLogger with its
 * arguments, passed to the wrapped statement, and its result or failure is logged. The wrapped
 * statement must also implement ExtStatement, and for isClosed/poolable it must be either a
 * PooledStatementWrapper or a DriverStatement (the driver's JDBC statement), or those calls fail with a cast error.
 */
public abstract class SpyStatement implements Statement, ExtStatement {
    private static String footprint = "$Revision: #1 $";
    /**
     * Driver statement that every traced call delegates to. Every method also uses logger first,
     * outside the try block, so until init has run a call ends in a NullPointerException rather
     * than a logged failure.
     */
    protected Statement statement;
    protected SpyLogger logger;
    /**
     * Returned as is by getConnection and passed to every SpyResultSet created here, so result
     * sets report the same spy connection as the statement that produced them.
     */
    protected SpyConnection connection;
    /**
     * Set from instanceCount in init and shown by toString, so the log can tell statements apart,
     * for example Statement[3] for the third one initialised.
     */
    private int instanceNumber;
    /**
     * Shared by SpyStatement and all its subclasses. init increments it before reading, so the
     * first initialised statement gets 1, and calling init again on the same object gives it a new
     * number.
     */
    private static int instanceCount = 0;

    /**
     * Leaves every field unset, so init must be called before any Statement method is used.
     */
    public SpyStatement() {
    }

    /**
     * Same as the no-argument constructor followed by init with these three values.
     */
    public SpyStatement(Statement st, SpyLogger spy, SpyConnection conn) {
        init(st, spy, conn);
    }

    /**
     * Stores the three collaborators as given, with no checks, and takes the next instance number.
     */
    public void init(Statement st, SpyLogger spy, SpyConnection conn) {
        this.statement = st;
        this.logger = spy;
        this.connection = conn;
        this.instanceNumber = ++instanceCount;
    }

    @Override
    public final ResultSet executeQuery(String sql) throws SQLException {
        SpyResultSet sr;
        // Every traced method opens with a blank line, then toString plus the method signature,
        // then one "name = value" line per argument. The fifth statement, for example, logs
        // Statement[5].executeQuery(String sql) and then the line sql = followed by the query
        // text.
        logger.println("\n" + this + ".executeQuery(String sql)");
        logger.println("sql = " + sql);
        // enterCall and exitCall bracket only the driver call. The catch block calls exitCall
        // before rethrowing, so the pair stays matched on the failure path as well, and the OK
        // line is written back at the outer level.
        logger.enterCall();
        ResultSet rs;
        try {
            rs = statement.executeQuery(sql);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // The driver's result set is wrapped before logging, so the OK line shows the spy result
        // set's own text and the caller gets the traced object tied to this statement and
        // connection.
        sr = SpyClassUtility.instance.createSpyResultSet(this, rs, logger, connection);
        logger.println("OK (" + sr + ")");
        return sr;
    }

    @Override
    public final int executeUpdate(String sql) throws SQLException {
        logger.println("\n" + this + ".executeUpdate(String sql)");
        logger.println("sql = " + sql);
        logger.enterCall();
        int result;
        try {
            result = statement.executeUpdate(sql);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // Update counts are logged as returned, so an update that changes three rows logs OK (3).
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final boolean execute(String sql) throws SQLException {
        logger.println("\n" + this + ".execute(String sql)");
        logger.println("sql = " + sql);
        logger.enterCall();
        boolean result;
        try {
            result = statement.execute(sql);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // Under JDBC, true means the first result is a result set to fetch with getResultSet, and
        // false means an update count or no result.
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final void close() throws SQLException {
        // close changes no local state. The instance number and fields stay set, so later calls
        // still log under the same name and still reach the wrapped statement.
        logger.println("\n" + this + ".close()");
        logger.enterCall();
        try {
            statement.close();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final int getMaxFieldSize() throws SQLException {
        logger.println("\n" + this + ".getMaxFieldSize()");
        logger.enterCall();
        int result;
        try {
            result = statement.getMaxFieldSize();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final void setMaxFieldSize(int max) throws SQLException {
        logger.println("\n" + this + ".setMaxFieldSize(int max)");
        logger.println("max = " + max);
        logger.enterCall();
        try {
            statement.setMaxFieldSize(max);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final int getMaxRows() throws SQLException {
        logger.println("\n" + this + ".getMaxRows()");
        logger.enterCall();
        int result;
        try {
            result = statement.getMaxRows();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final void setMaxRows(int max) throws SQLException {
        logger.println("\n" + this + ".setMaxRows(int max)");
        logger.println("max = " + max);
        logger.enterCall();
        try {
            statement.setMaxRows(max);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final void setEscapeProcessing(boolean enable) throws SQLException {
        logger.println("\n" + this + ".setEscapeProcessing(boolean enable)");
        logger.println("enable = " + enable);
        logger.enterCall();
        try {
            statement.setEscapeProcessing(enable);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final int getQueryTimeout() throws SQLException {
        logger.println("\n" + this + ".getQueryTimeout()");
        logger.enterCall();
        int result;
        try {
            result = statement.getQueryTimeout();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final void setQueryTimeout(int seconds) throws SQLException {
        // seconds is logged and passed through unchanged, and any range check is left to the
        // wrapped statement.
        logger.println("\n" + this + ".setQueryTimeout(int seconds)");
        logger.println("seconds = " + seconds);
        logger.enterCall();
        try {
            statement.setQueryTimeout(seconds);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final void cancel() throws SQLException {
        logger.println("\n" + this + ".cancel()");
        logger.enterCall();
        try {
            statement.cancel();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final SQLWarning getWarnings() throws SQLException {
        SQLWarning sw;
        logger.println("\n" + this + ".getWarnings()");
        logger.enterCall();
        try {
            sw = statement.getWarnings();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // The warning chain is written after exitCall and before OK. The same SQLWarning object,
        // possibly null, is returned to the caller without wrapping.
        logger.logWarnings(sw);
        logger.println("OK");
        return sw;
    }

    @Override
    public final void clearWarnings() throws SQLException {
        logger.println("\n" + this + ".clearWarnings()");
        logger.enterCall();
        try {
            statement.clearWarnings();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final void setCursorName(String name) throws SQLException {
        logger.println("\n" + this + ".setCursorName(String name)");
        logger.println("name = " + name);
        logger.enterCall();
        try {
            statement.setCursorName(name);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final ResultSet getResultSet() throws SQLException {
        SpyResultSet sr;
        logger.println("\n" + this + ".getResultSet()");
        logger.enterCall();
        ResultSet rs;
        try {
            rs = statement.getResultSet();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // A null result means there is no current result set, for example when the current result
        // is an update count. It is returned as null and logged as OK (null) instead of being
        // wrapped.
        sr = null;
        if (rs != null)
            sr = SpyClassUtility.instance.createSpyResultSet(this, rs, logger, connection);
        logger.println("OK (" + sr + ")");
        return sr;
    }

    @Override
    public final int getUpdateCount() throws SQLException {
        logger.println("\n" + this + ".getUpdateCount()");
        logger.enterCall();
        int result;
        try {
            result = statement.getUpdateCount();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // JDBC returns -1 when the current result is a result set or when there are no more
        // results, and the value is passed through unchanged.
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final boolean getMoreResults() throws SQLException {
        logger.println("\n" + this + ".getMoreResults()");
        logger.enterCall();
        boolean result;
        try {
            result = statement.getMoreResults();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final void setFetchDirection(int direction) throws SQLException {
        logger.println("\n" + this + ".setFetchDirection(int direction)");
        logger.println("direction = " + direction);
        logger.enterCall();
        try {
            statement.setFetchDirection(direction);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final int getFetchDirection() throws SQLException {
        logger.println("\n" + this + ".getFetchDirection()");
        logger.enterCall();
        int result;
        try {
            result = statement.getFetchDirection();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final void setFetchSize(int rows) throws SQLException {
        logger.println("\n" + this + ".setFetchSize(int rows)");
        logger.println("rows = " + rows);
        logger.enterCall();
        try {
            statement.setFetchSize(rows);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final int getFetchSize() throws SQLException {
        logger.println("\n" + this + ".getFetchSize()");
        logger.enterCall();
        int result;
        try {
            result = statement.getFetchSize();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final int getResultSetConcurrency() throws SQLException {
        logger.println("\n" + this + ".getResultSetConcurrency()");
        logger.enterCall();
        int result;
        try {
            result = statement.getResultSetConcurrency();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final int getResultSetType() throws SQLException {
        logger.println("\n" + this + ".getResultSetType()");
        logger.enterCall();
        int result;
        try {
            result = statement.getResultSetType();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final void addBatch(String sql) throws SQLException {
        // addBatch only queues the command in the wrapped statement. Its SQL appears in the log
        // here and is not repeated when executeBatch runs.
        logger.println("\n" + this + ".addBatch(String sql)");
        logger.println("sql = " + sql);
        logger.enterCall();
        try {
            statement.addBatch(sql);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final void clearBatch() throws SQLException {
        logger.println("\n" + this + ".clearBatch()");
        logger.enterCall();
        try {
            statement.clearBatch();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    @Override
    public final int[] executeBatch() throws SQLException {
        logger.println("\n" + this + ".executeBatch()");
        logger.enterCall();
        int[] result;
        try {
            result = statement.executeBatch();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // intArrayToString renders the per-command counts for the log only; the driver's own array
        // is what gets returned.
        logger.println("OK (" + logger.intArrayToString(result) + ")");
        return result;
    }

    @Override
    public final Connection getConnection() throws SQLException {
        // No driver call is made, so there is no enterCall/exitCall bracket and no failure path.
        // Returning the SpyConnection keeps callers inside the traced layer instead of handing
        // them the driver's connection.
        logger.println("\n" + this + ".getConnection()");
        logger.println("OK (" + connection  + ")");
        return connection;
    }

    @Override
    public final boolean getMoreResults(int current) throws SQLException {
        logger.println("\n" + this + ".getMoreResults(int current)");
        // current is one of the JDBC constants saying what happens to open result sets; it is
        // logged as a raw int and passed through unchanged.
        logger.println("current = " + current);
        logger.enterCall();
        boolean result;
        try {
            result = statement.getMoreResults(current);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final ResultSet getGeneratedKeys() throws SQLException {
        SpyResultSet sr;
        logger.println("\n" + this + ".getGeneratedKeys()");
        logger.enterCall();
        ResultSet rs;
        try {
            rs = statement.getGeneratedKeys();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // Same null handling as getResultSet: when the driver returns no generated-keys result
        // set, the caller gets null and the log shows OK (null).
        sr = null;
        if (rs != null)
            sr = SpyClassUtility.instance.createSpyResultSet(this, rs, logger, connection);
        logger.println("OK (" + sr + ")");
        return sr;
    }

    @Override
    public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        logger.println("\n" + this + ".executeUpdate(String sql, int autoGeneratedKeys)");
        logger.println("sql = " + sql);
        logger.println("autoGeneratedKeys = " + autoGeneratedKeys);
        logger.enterCall();
        int result;
        try {
            result = statement.executeUpdate(sql, autoGeneratedKeys);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        logger.println("\n" + this + ".executeUpdate(String sql, int[] columnIndexes)");
        logger.println("sql = " + sql);
        // Arrays are logged through the logger's helpers because plain string concatenation would
        // print only the array's type and identity hash.
        logger.println("columnIndexes = " + logger.intArrayToString(columnIndexes));
        logger.enterCall();
        int result;
        try {
            result = statement.executeUpdate(sql, columnIndexes);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final int executeUpdate(String sql, String[] columnNames) throws SQLException {
        logger.println("\n" + this + ".executeUpdate(String sql, String[] columnNames)");
        logger.println("sql = " + sql);
        logger.println("columnNames = " + logger.stringArrayToString(columnNames));
        logger.enterCall();
        int result;
        try {
            result = statement.executeUpdate(sql, columnNames);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        logger.println("\n" + this + ".execute(String sql, int autoGeneratedKeys)");
        logger.println("sql = " + sql);
        logger.println("autoGeneratedKeys = " + autoGeneratedKeys);
        logger.enterCall();
        boolean result;
        try {
            result = statement.execute(sql, autoGeneratedKeys);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final boolean execute(String sql, int[] columnIndexes) throws SQLException {
        logger.println("\n" + this + ".execute(String sql, int[] columnIndexes)");
        logger.println("sql = " + sql);
        logger.println("columnIndexes = " + logger.intArrayToString(columnIndexes));
        logger.enterCall();
        boolean result;
        try {
            result = statement.execute(sql, columnIndexes);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final boolean execute(String sql, String[] columnNames) throws SQLException {
        logger.println("\n" + this + ".execute(String sql, String[] columnNames)");
        logger.println("sql = " + sql);
        logger.println("columnNames = " + logger.stringArrayToString(columnNames));
        logger.enterCall();
        boolean result;
        try {
            result = statement.execute(sql, columnNames);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final int getResultSetHoldability() throws SQLException {
        logger.println("\n" + this + ".getResultSetHoldability()");
        logger.enterCall();
        int result;
        try {
            result = statement.getResultSetHoldability();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final int getLongDataCacheSize() throws SQLException {
        logger.println("\n" + this + ".getLongDataCacheSize()");
        logger.enterCall();
        int result;
        try {
            // getLongDataCacheSize belongs to the ExtStatement extension, so the plain Statement
            // field is cast. A wrapped statement without that interface raises ClassCastException
            // inside the try, which the catch turns into the logged exception.
            result = ((ExtStatement) statement).getLongDataCacheSize();
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    @Override
    public final void setLongDataCacheSize(int cacheSize) throws SQLException {
        // The cache size is logged and passed through unchanged through the same ExtStatement cast
        // as getLongDataCacheSize.
        logger.println("\n" + this + ".setLongDataCacheSize(int cacheSize)");
        logger.println("cacheSize = " + cacheSize);
        logger.enterCall();
        try {
            ((ExtStatement) statement).setLongDataCacheSize(cacheSize);
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public String toString() {
        // Used in every header line. It shows only the instance number, never the wrapped
        // statement or its SQL.
        return "Statement[" + this.instanceNumber + "]";
    }

    /**
     * Pooled wrappers are tested first; anything else is cast to DriverStatement, so a statement of
     * neither type fails here with an SQLException.
     */
    public boolean isClosed() throws SQLException {
        logger.println("\n" + this + ".isClosed()");
        logger.enterCall();
        boolean closed = false;
        try {
            if (statement instanceof PooledStatementWrapper) {
                closed = ((PooledStatementWrapper)statement).isClosed();
            } else {
                closed = ((DriverStatement)statement).isClosed();
            }
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // The returned flag is not written to the log, so the trace shows a bare OK whether the
        // statement is open or closed.
        logger.println("OK");
        return closed;
    }

    public void setPoolable(boolean poolable) throws SQLException {
        logger.println("\n" + this + ".setPoolable(boolean poolable)");
        logger.println("poolable = " + poolable);
        logger.enterCall();
        try {
            // Same dispatch as isClosed: a PooledStatementWrapper first, otherwise a
            // DriverStatement cast, so any other statement type fails with the converted
            // ClassCastException.
            if (statement instanceof PooledStatementWrapper) {
                ((PooledStatementWrapper)statement).setPoolable(poolable);
            } else {
                ((DriverStatement)statement).setPoolable(poolable);
            }
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public boolean isPoolable() throws SQLException {
        logger.println("\n" + this + ".isPoolable()");
        logger.enterCall();
        boolean poolable = false;
        try {
            if (statement instanceof PooledStatementWrapper) {
                poolable = ((PooledStatementWrapper)statement).isPoolable();
            } else {
                poolable = ((DriverStatement)statement).isPoolable();
            }
        } catch (Throwable e) {
            logger.exitCall();
            throw logger.sqlException(e);
        }
        logger.exitCall();
        // As in isClosed, the poolable flag itself is left out of the OK line.
        logger.println("OK");
        return poolable;
    }

    // JDBC 4.1 methods.

    public void closeOnCompletion() throws SQLException
    {
        logger.println("\n" + this + ".closeOnCompletion()");
        logger.enterCall();
        try {
            // The JDBC 4.1 methods call the Statement interface directly, so unlike isClosed and
            // the poolable methods they need no driver-specific cast.
            statement.closeOnCompletion();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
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
        logger.println("OK (" + result + ")");
        return result;
    }
}
