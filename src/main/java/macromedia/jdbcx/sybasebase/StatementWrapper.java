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

    protected LogicalConnection connection;
    protected Statement statement;
    protected boolean closed;

    public StatementWrapper()
    {
    }

    public StatementWrapper(LogicalConnection connection, Statement statement)
    {
        init(connection, statement);
    }

    public void init(LogicalConnection connection, Statement statement)
    {
        this.connection = connection;
        this.statement = statement;
    }

    protected void checkOpen() throws SQLException
    {
        connection.checkOpen();
        if (closed)
            throw connection.errorFactory.createException(6009, "HY010");
    }

    protected ResultSet wrap(ResultSet rs) throws SQLException
    {
        return (rs == null) ? null : DriverSupport.classCreator.createResultSetWrapper(this, rs, connection);
    }

    public Connection getConnection() throws SQLException
    {
        checkOpen();
        return connection;
    }

    public void close() throws SQLException
    {
        if (closed)
            return;
        closed = true;
        statement.close();
    }

    public boolean isClosed() throws SQLException
    {
        return closed || statement.isClosed();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        if (o == null)
            o = WrapperSupport.unwrap(iface, statement);
        if (o == null)
            throw connection.errorFactory.createException(6069, new String[] {"unwrap"});
        return iface.cast(o);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this) || WrapperSupport.isWrapperFor(iface, statement);
    }

    public ResultSet executeQuery(String p0) throws SQLException
    {
        checkOpen();
        return wrap(statement.executeQuery(p0));
    }

    public int executeUpdate(String p0) throws SQLException
    {
        checkOpen();
        return statement.executeUpdate(p0);
    }

    public int getMaxFieldSize() throws SQLException
    {
        checkOpen();
        return statement.getMaxFieldSize();
    }

    public void setMaxFieldSize(int p0) throws SQLException
    {
        checkOpen();
        statement.setMaxFieldSize(p0);
    }

    public int getMaxRows() throws SQLException
    {
        checkOpen();
        return statement.getMaxRows();
    }

    public void setMaxRows(int p0) throws SQLException
    {
        checkOpen();
        statement.setMaxRows(p0);
    }

    public void setEscapeProcessing(boolean p0) throws SQLException
    {
        checkOpen();
        statement.setEscapeProcessing(p0);
    }

    public int getQueryTimeout() throws SQLException
    {
        checkOpen();
        return statement.getQueryTimeout();
    }

    public void setQueryTimeout(int p0) throws SQLException
    {
        checkOpen();
        statement.setQueryTimeout(p0);
    }

    public void cancel() throws SQLException
    {
        checkOpen();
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

    public void setCursorName(String p0) throws SQLException
    {
        checkOpen();
        statement.setCursorName(p0);
    }

    public boolean execute(String p0) throws SQLException
    {
        checkOpen();
        return statement.execute(p0);
    }

    public ResultSet getResultSet() throws SQLException
    {
        checkOpen();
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

    public void setFetchDirection(int p0) throws SQLException
    {
        checkOpen();
        statement.setFetchDirection(p0);
    }

    public int getFetchDirection() throws SQLException
    {
        checkOpen();
        return statement.getFetchDirection();
    }

    public void setFetchSize(int p0) throws SQLException
    {
        checkOpen();
        statement.setFetchSize(p0);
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

    public void addBatch(String p0) throws SQLException
    {
        checkOpen();
        statement.addBatch(p0);
    }

    public void clearBatch() throws SQLException
    {
        checkOpen();
        statement.clearBatch();
    }

    public int[] executeBatch() throws SQLException
    {
        checkOpen();
        return statement.executeBatch();
    }

    public boolean getMoreResults(int p0) throws SQLException
    {
        checkOpen();
        return statement.getMoreResults(p0);
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        checkOpen();
        return wrap(statement.getGeneratedKeys());
    }

    public int executeUpdate(String p0, int p1) throws SQLException
    {
        checkOpen();
        return statement.executeUpdate(p0, p1);
    }

    public int executeUpdate(String p0, int[] p1) throws SQLException
    {
        checkOpen();
        return statement.executeUpdate(p0, p1);
    }

    public int executeUpdate(String p0, String[] p1) throws SQLException
    {
        checkOpen();
        return statement.executeUpdate(p0, p1);
    }

    public boolean execute(String p0, int p1) throws SQLException
    {
        checkOpen();
        return statement.execute(p0, p1);
    }

    public boolean execute(String p0, int[] p1) throws SQLException
    {
        checkOpen();
        return statement.execute(p0, p1);
    }

    public boolean execute(String p0, String[] p1) throws SQLException
    {
        checkOpen();
        return statement.execute(p0, p1);
    }

    public int getResultSetHoldability() throws SQLException
    {
        checkOpen();
        return statement.getResultSetHoldability();
    }

    public void setPoolable(boolean p0) throws SQLException
    {
        checkOpen();
        statement.setPoolable(p0);
    }

    public boolean isPoolable() throws SQLException
    {
        checkOpen();
        return statement.isPoolable();
    }

    public void closeOnCompletion() throws SQLException
    {
        checkOpen();
        statement.closeOnCompletion();
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        checkOpen();
        return statement.isCloseOnCompletion();
    }
}
