/*
 * Passes Statement calls from a connection handle to a driver statement. Every JDBC method except
 * close, isClosed, unwrap and isWrapperFor first runs checkOpen, which asks the handle and then
 * this wrapper's own closed flag, and only then forwards the call with its arguments and result
 * unchanged. The result sets of executeQuery, getResultSet and getGeneratedKeys go through wrap,
 * which builds a wrapper from this statement, the driver result set and the handle. Counts, flags
 * and warnings come back as the driver gives them. The handle and driver statement must be set, by
 * the two-argument constructor or by init, before any other method runs.
 */
package macromedia.jdbcx.sybasebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import macromedia.jdbc.sybasebase.DriverSupport;
import macromedia.jdbc.sybasebase.WrapperSupport;

/**
 * A statement of a pooled connection's handle (LogicalConnection): calls go to the driver's
 * statement; the result sets it returns are wrapped, and getConnection answers the handle.
 */
public class StatementWrapper implements Statement
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The handle that getConnection returns and whose checkOpen and errorFactory this wrapper
     * uses.
     */
    protected LogicalConnection connection;
    /**
     * The driver statement that every forwarded call reaches.
     */
    protected Statement statement;
    /**
     * Set by close and never cleared here; once set, checkOpen refuses every further forwarded
     * call.
     */
    protected boolean closed;

    /**
     * Leaves the handle and statement null, so init must follow before any method that calls
     * checkOpen, close or unwrap.
     */
    public StatementWrapper()
    {
    }

    public StatementWrapper(LogicalConnection connection, Statement statement)
    {
        init(connection, statement);
    }

    /**
     * Does not touch closed, so a wrapper that was closed stays closed after another init.
     */
    public void init(LogicalConnection connection, Statement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }

    protected void checkOpen() throws SQLException
    {
        // The handle's check runs first, so any error it raises comes before this wrapper's own
        // 6009 / HY010 error.
        connection.checkOpen();
        if (closed)
            throw connection.errorFactory.createException(6009, "HY010");
    }

    protected ResultSet wrap(ResultSet rs) throws SQLException
    {
        // A null from the driver, such as getResultSet when the current result is an update count,
        // stays null rather than becoming a wrapper.
        return (rs == null) ? null : DriverSupport.classCreator.createResultSetWrapper(this, rs, connection);
    }

    public Connection getConnection() throws SQLException
    {
        // Hands back the handle itself, not the driver statement's connection.
        checkOpen();
        return connection;
    }

    public void close() throws SQLException
    {
        // A second close returns at once without reaching the driver statement.
        if (closed)
            return;
        // The flag is set before the driver close, so if that close throws, the wrapper still
        // counts as closed and a later close does not retry it.
        closed = true;
        statement.close();
    }

    public boolean isClosed() throws SQLException
    {
        // Needs no open check, so it can be asked after either side closed; true also when the
        // driver statement was closed directly while closed is still false.
        return closed || statement.isClosed();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // This wrapper is tried before the driver statement, so when both match, the wrapper is
        // what comes back.
        Object o = WrapperSupport.unwrap(iface, this);
        if (o == null)
            o = WrapperSupport.unwrap(iface, statement);
        // Neither matched: error 6069 with "unwrap" as its argument.
        if (o == null)
            throw connection.errorFactory.createException(6069, new String[] {"unwrap"});
        return iface.cast(o);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Same order as unwrap, this wrapper first and then the driver statement, and likewise
        // without an open check.
        return WrapperSupport.isWrapperFor(iface, this) || WrapperSupport.isWrapperFor(iface, statement);
    }

    public ResultSet executeQuery(String sql) throws SQLException
    {
        checkOpen();
        // The caller gets a wrapper built with this statement and the handle, not the driver's
        // result set.
        return wrap(statement.executeQuery(sql));
    }

    public int executeUpdate(String sql) throws SQLException
    {
        checkOpen();
        // The update count is returned as the driver reports it; the sql text is passed on as
        // given.
        return statement.executeUpdate(sql);
    }

    public int getMaxFieldSize() throws SQLException
    {
        checkOpen();
        return statement.getMaxFieldSize();
    }

    public void setMaxFieldSize(int max) throws SQLException
    {
        checkOpen();
        statement.setMaxFieldSize(max);
    }

    public int getMaxRows() throws SQLException
    {
        checkOpen();
        return statement.getMaxRows();
    }

    public void setMaxRows(int max) throws SQLException
    {
        checkOpen();
        statement.setMaxRows(max);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException
    {
        checkOpen();
        statement.setEscapeProcessing(enable);
    }

    public int getQueryTimeout() throws SQLException
    {
        checkOpen();
        return statement.getQueryTimeout();
    }

    public void setQueryTimeout(int seconds) throws SQLException
    {
        checkOpen();
        statement.setQueryTimeout(seconds);
    }

    public void cancel() throws SQLException
    {
        checkOpen();
        // Also needs an open wrapper, so a statement already closed through this wrapper cannot be
        // cancelled through it.
        statement.cancel();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        return statement.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        checkOpen();
        statement.clearWarnings();
    }

    public void setCursorName(String name) throws SQLException
    {
        checkOpen();
        statement.setCursorName(name);
    }

    public boolean execute(String sql) throws SQLException
    {
        checkOpen();
        // Only the boolean comes back here; a result set it produced is reached through
        // getResultSet, which wraps it.
        return statement.execute(sql);
    }

    public ResultSet getResultSet() throws SQLException
    {
        checkOpen();
        // Each call goes through wrap again rather than reusing a wrapper made by an earlier call.
        return wrap(statement.getResultSet());
    }

    public int getUpdateCount() throws SQLException
    {
        checkOpen();
        return statement.getUpdateCount();
    }

    public boolean getMoreResults() throws SQLException
    {
        checkOpen();
        return statement.getMoreResults();
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        checkOpen();
        statement.setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException
    {
        checkOpen();
        return statement.getFetchDirection();
    }

    public void setFetchSize(int rows) throws SQLException
    {
        checkOpen();
        statement.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException
    {
        checkOpen();
        return statement.getFetchSize();
    }

    public int getResultSetConcurrency() throws SQLException
    {
        checkOpen();
        return statement.getResultSetConcurrency();
    }

    public int getResultSetType() throws SQLException
    {
        checkOpen();
        return statement.getResultSetType();
    }

    public void addBatch(String sql) throws SQLException
    {
        checkOpen();
        statement.addBatch(sql);
    }

    public void clearBatch() throws SQLException
    {
        checkOpen();
        statement.clearBatch();
    }

    public int[] executeBatch() throws SQLException
    {
        checkOpen();
        // The per-statement counts come back in the array the driver returns.
        return statement.executeBatch();
    }

    public boolean getMoreResults(int current) throws SQLException
    {
        checkOpen();
        return statement.getMoreResults(current);
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        checkOpen();
        // Generated keys are wrapped like any other result set; null stays null.
        return wrap(statement.getGeneratedKeys());
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        checkOpen();
        return statement.executeUpdate(sql, autoGeneratedKeys);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        checkOpen();
        return statement.executeUpdate(sql, columnIndexes);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        checkOpen();
        return statement.executeUpdate(sql, columnNames);
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        checkOpen();
        return statement.execute(sql, autoGeneratedKeys);
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        checkOpen();
        return statement.execute(sql, columnIndexes);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        checkOpen();
        return statement.execute(sql, columnNames);
    }

    public int getResultSetHoldability() throws SQLException
    {
        checkOpen();
        return statement.getResultSetHoldability();
    }

    public void setPoolable(boolean poolable) throws SQLException
    {
        checkOpen();
        // Only the driver statement's poolable hint changes; the wrapper keeps no copy of it.
        statement.setPoolable(poolable);
    }

    public boolean isPoolable() throws SQLException
    {
        checkOpen();
        return statement.isPoolable();
    }

    public void closeOnCompletion() throws SQLException
    {
        checkOpen();
        // If the driver statement later closes this way, closed here stays false, yet isClosed
        // reports true through the driver statement.
        statement.closeOnCompletion();
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        checkOpen();
        return statement.isCloseOnCompletion();
    }
}
