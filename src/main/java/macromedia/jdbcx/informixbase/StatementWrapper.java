package macromedia.jdbcx.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.informixbase.DriverFactory;
import macromedia.jdbc.informixbase.WrapperHelper;

/**
 * A statement created through a connection handle of a pooled connection. Every call goes to
 * the driver's statement; result sets are wrapped by the class creator so that getStatement and
 * getConnection answer with the wrappers the application holds.
 */
public class StatementWrapper implements Statement, PooledStatement {

    private static String footprint = "$Revision: #1 $";

    ConnectionContext connection;
    /** The driver's statement; null once this wrapper is closed. */
    Statement statement;

    public StatementWrapper() {
    }

    public StatementWrapper(ConnectionContext connection, Statement statement) {
        init(connection, statement);
    }

    public void init(ConnectionContext connection, Statement statement) {
        this.connection = connection;
        this.statement = statement;
    }

    final Statement statement() throws SQLException {
        Statement physical = statement;
        if (physical == null)
            throw connection.closedError();
        return physical;
    }

    final ResultSet wrapResult(ResultSet rs) throws SQLException {
        return (rs == null) ? null : DriverFactory.classCreator.createResultSetWrapper(this, rs, connection);
    }

    public void close() throws SQLException {
        if (statement == null)
            return;
        Statement physical = statement;
        statement = null;
        physical.close();
    }

    public boolean isClosed() throws SQLException {
        return statement == null || statement.isClosed();
    }

    public Connection getConnection() throws SQLException {
        statement();
        return connection;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperHelper.canCast(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object intfObj = WrapperHelper.castOrNull(iface, this);
        if (intfObj == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) intfObj;
    }

    public void addBatch(String p0) throws SQLException {
        statement().addBatch(p0);
    }

    public void cancel() throws SQLException {
        statement().cancel();
    }

    public void clearBatch() throws SQLException {
        statement().clearBatch();
    }

    public void clearWarnings() throws SQLException {
        statement().clearWarnings();
    }

    public void closeOnCompletion() throws SQLException {
        statement().closeOnCompletion();
    }

    public boolean execute(String p0) throws SQLException {
        return statement().execute(p0);
    }

    public boolean execute(String p0, int[] p1) throws SQLException {
        return statement().execute(p0, p1);
    }

    public boolean execute(String p0, String[] p1) throws SQLException {
        return statement().execute(p0, p1);
    }

    public boolean execute(String p0, int p1) throws SQLException {
        return statement().execute(p0, p1);
    }

    public int[] executeBatch() throws SQLException {
        return statement().executeBatch();
    }

    public ResultSet executeQuery(String p0) throws SQLException {
        return wrapResult(statement().executeQuery(p0));
    }

    public int executeUpdate(String p0) throws SQLException {
        return statement().executeUpdate(p0);
    }

    public int executeUpdate(String p0, int[] p1) throws SQLException {
        return statement().executeUpdate(p0, p1);
    }

    public int executeUpdate(String p0, String[] p1) throws SQLException {
        return statement().executeUpdate(p0, p1);
    }

    public int executeUpdate(String p0, int p1) throws SQLException {
        return statement().executeUpdate(p0, p1);
    }

    public int getFetchDirection() throws SQLException {
        return statement().getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
        return statement().getFetchSize();
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        return wrapResult(statement().getGeneratedKeys());
    }

    public int getMaxFieldSize() throws SQLException {
        return statement().getMaxFieldSize();
    }

    public int getMaxRows() throws SQLException {
        return statement().getMaxRows();
    }

    public boolean getMoreResults() throws SQLException {
        return statement().getMoreResults();
    }

    public boolean getMoreResults(int p0) throws SQLException {
        return statement().getMoreResults(p0);
    }

    public int getQueryTimeout() throws SQLException {
        return statement().getQueryTimeout();
    }

    public ResultSet getResultSet() throws SQLException {
        return wrapResult(statement().getResultSet());
    }

    public int getResultSetConcurrency() throws SQLException {
        return statement().getResultSetConcurrency();
    }

    public int getResultSetHoldability() throws SQLException {
        return statement().getResultSetHoldability();
    }

    public int getResultSetType() throws SQLException {
        return statement().getResultSetType();
    }

    public int getUpdateCount() throws SQLException {
        return statement().getUpdateCount();
    }

    public SQLWarning getWarnings() throws SQLException {
        return statement().getWarnings();
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return statement().isCloseOnCompletion();
    }

    public boolean isPoolable() throws SQLException {
        return statement().isPoolable();
    }

    public void setCursorName(String p0) throws SQLException {
        statement().setCursorName(p0);
    }

    public void setEscapeProcessing(boolean p0) throws SQLException {
        statement().setEscapeProcessing(p0);
    }

    public void setFetchDirection(int p0) throws SQLException {
        statement().setFetchDirection(p0);
    }

    public void setFetchSize(int p0) throws SQLException {
        statement().setFetchSize(p0);
    }

    public void setMaxFieldSize(int p0) throws SQLException {
        statement().setMaxFieldSize(p0);
    }

    public void setMaxRows(int p0) throws SQLException {
        statement().setMaxRows(p0);
    }

    public void setPoolable(boolean p0) throws SQLException {
        statement().setPoolable(p0);
    }

    public void setQueryTimeout(int p0) throws SQLException {
        statement().setQueryTimeout(p0);
    }
}
