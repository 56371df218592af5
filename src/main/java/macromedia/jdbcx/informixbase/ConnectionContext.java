package macromedia.jdbcx.informixbase;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

import macromedia.jdbc.informixbase.BaseConnection;
import macromedia.jdbc.informixbase.DriverFactory;
import macromedia.jdbc.informixbase.ErrorBuilder;
import macromedia.jdbc.informixbase.WrapperHelper;
import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtStatementPoolMonitor;

/**
 * The connection handle a pooled connection gives to the application. Every call goes to the
 * physical connection; the statements and the metadata it creates are wrapped by the class
 * creator so that they hand this handle back from getConnection; the driver's extension
 * methods (ExtConnection) go to the physical connection too. Closing the handle leaves the
 * physical connection open and tells the pooled connection, which informs its listeners.
 */
public class ConnectionContext implements Connection, ExtConnection, ProtocolConnection {

    private static String footprint = "$Revision: #1 $";

    PooledConnection pooledConnection;
    /** The physical connection; null once this handle is closed. */
    BaseConnection connection;
    ErrorBuilder errors;

    public ConnectionContext() {
    }

    public ConnectionContext(PooledConnection pooledConnection, ErrorBuilder errors) {
        init(pooledConnection, errors);
    }

    public void init(PooledConnection pooledConnection, ErrorBuilder errors) {
        this.pooledConnection = pooledConnection;
        this.connection = pooledConnection.connection;
        this.errors = errors;
    }

    SQLException closedError() {
        return errors.createException(6009);
    }

    final BaseConnection connection() throws SQLException {
        BaseConnection physical = connection;
        if (physical == null)
            throw closedError();
        return physical;
    }

    private BaseConnection clientInfoConnection() throws SQLClientInfoException {
        BaseConnection physical = connection;
        if (physical == null) {
            SQLException e = closedError();
            throw new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
        }
        return physical;
    }

    /**
     * Ends this handle only: the pooled connection gets the close event and keeps the physical
     * connection for the next handle. A second close does nothing.
     */
    public void close() throws SQLException {
        if (connection == null)
            return;
        connection = null;
        pooledConnection.handleClosed(this);
    }

    /**
     * Called by the pooled connection when it hands out a newer handle or closes: this handle
     * becomes closed without an event.
     */
    void invalidate() {
        connection = null;
    }

    public boolean isClosed() throws SQLException {
        return connection == null || connection.isClosed();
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

    public void abort(Executor p0) throws SQLException {
        connection().abort(p0);
    }

    public void clearWarnings() throws SQLException {
        connection().clearWarnings();
    }

    public void commit() throws SQLException {
        connection().commit();
    }

    public Array createArrayOf(String p0, Object[] p1) throws SQLException {
        return connection().createArrayOf(p0, p1);
    }

    public Blob createBlob() throws SQLException {
        return connection().createBlob();
    }

    public Clob createClob() throws SQLException {
        return connection().createClob();
    }

    public NClob createNClob() throws SQLException {
        return connection().createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return connection().createSQLXML();
    }

    public Statement createStatement() throws SQLException {
        return DriverFactory.classCreator.createStatementWrapper(this, connection().createStatement());
    }

    public Statement createStatement(int p0, int p1) throws SQLException {
        return DriverFactory.classCreator.createStatementWrapper(this, connection().createStatement(p0, p1));
    }

    public Statement createStatement(int p0, int p1, int p2) throws SQLException {
        return DriverFactory.classCreator.createStatementWrapper(this, connection().createStatement(p0, p1, p2));
    }

    public Struct createStruct(String p0, Object[] p1) throws SQLException {
        return connection().createStruct(p0, p1);
    }

    public boolean getAutoCommit() throws SQLException {
        return connection().getAutoCommit();
    }

    public String getCatalog() throws SQLException {
        return connection().getCatalog();
    }

    public Properties getClientInfo() throws SQLException {
        return connection().getClientInfo();
    }

    public String getClientInfo(String p0) throws SQLException {
        return connection().getClientInfo(p0);
    }

    public int getHoldability() throws SQLException {
        return connection().getHoldability();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return DriverFactory.classCreator.createMetaDataWrapper(connection().getMetaData(), this);
    }

    public int getNetworkTimeout() throws SQLException {
        return connection().getNetworkTimeout();
    }

    public String getSchema() throws SQLException {
        return connection().getSchema();
    }

    public int getTransactionIsolation() throws SQLException {
        return connection().getTransactionIsolation();
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return connection().getTypeMap();
    }

    public SQLWarning getWarnings() throws SQLException {
        return connection().getWarnings();
    }

    public boolean isReadOnly() throws SQLException {
        return connection().isReadOnly();
    }

    public boolean isValid(int p0) throws SQLException {
        return connection().isValid(p0);
    }

    public String nativeSQL(String p0) throws SQLException {
        return connection().nativeSQL(p0);
    }

    public CallableStatement prepareCall(String p0) throws SQLException {
        return DriverFactory.classCreator.createCallableStatementWrapper(this, connection().prepareCall(p0));
    }

    public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException {
        return DriverFactory.classCreator.createCallableStatementWrapper(this, connection().prepareCall(p0, p1, p2));
    }

    public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException {
        return DriverFactory.classCreator.createCallableStatementWrapper(this, connection().prepareCall(p0, p1, p2, p3));
    }

    public PreparedStatement prepareStatement(String p0) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(p0));
    }

    public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(p0, p1));
    }

    public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(p0, p1));
    }

    public PreparedStatement prepareStatement(String p0, int p1) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(p0, p1));
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(p0, p1, p2));
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(p0, p1, p2, p3));
    }

    public void releaseSavepoint(Savepoint p0) throws SQLException {
        connection().releaseSavepoint(p0);
    }

    public void rollback() throws SQLException {
        connection().rollback();
    }

    public void rollback(Savepoint p0) throws SQLException {
        connection().rollback(p0);
    }

    public void setAutoCommit(boolean p0) throws SQLException {
        connection().setAutoCommit(p0);
    }

    public void setCatalog(String p0) throws SQLException {
        connection().setCatalog(p0);
    }

    public void setClientInfo(Properties p0) throws SQLClientInfoException {
        clientInfoConnection().setClientInfo(p0);
    }

    public void setClientInfo(String p0, String p1) throws SQLClientInfoException {
        clientInfoConnection().setClientInfo(p0, p1);
    }

    public void setHoldability(int p0) throws SQLException {
        connection().setHoldability(p0);
    }

    public void setNetworkTimeout(Executor p0, int p1) throws SQLException {
        connection().setNetworkTimeout(p0, p1);
    }

    public void setReadOnly(boolean p0) throws SQLException {
        connection().setReadOnly(p0);
    }

    public Savepoint setSavepoint() throws SQLException {
        return connection().setSavepoint();
    }

    public Savepoint setSavepoint(String p0) throws SQLException {
        return connection().setSavepoint(p0);
    }

    public void setSchema(String p0) throws SQLException {
        connection().setSchema(p0);
    }

    public void setTransactionIsolation(int p0) throws SQLException {
        connection().setTransactionIsolation(p0);
    }

    public void setTypeMap(Map<String, Class<?>> p0) throws SQLException {
        connection().setTypeMap(p0);
    }

    public void abortConnection() throws SQLException {
        connection().abortConnection();
    }

    public Array createArray(String p0, Object[] p1) throws SQLException {
        return connection().createArray(p0, p1);
    }

    public String getAccountingInfo() throws SQLException {
        return connection().getAccountingInfo();
    }

    public String getApplicationName() throws SQLException {
        return connection().getApplicationName();
    }

    public Object getAttribute(String p0) throws SQLException {
        return connection().getAttribute(p0);
    }

    public String getClientAccountingInfo() throws SQLException {
        return connection().getClientAccountingInfo();
    }

    public String getClientApplicationName() throws SQLException {
        return connection().getClientApplicationName();
    }

    public String getClientHostName() throws SQLException {
        return connection().getClientHostName();
    }

    public String getClientProgramID() throws SQLException {
        return connection().getClientProgramID();
    }

    public String getClientUser() throws SQLException {
        return connection().getClientUser();
    }

    public String getCommunicationCharset() throws SQLException {
        return connection().getCommunicationCharset();
    }

    public String getCurrentUser() throws SQLException {
        return connection().getCurrentUser();
    }

    public String getProgramID() throws SQLException {
        return connection().getProgramID();
    }

    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
        return connection().getStatementPoolMonitor();
    }

    public String getUnicodeCommunicationCharset() throws SQLException {
        return connection().getUnicodeCommunicationCharset();
    }

    public void resetUser() throws SQLException {
        connection().resetUser();
    }

    public void setAccountingInfo(String p0) throws SQLException {
        connection().setAccountingInfo(p0);
    }

    public void setApplicationName(String p0) throws SQLException {
        connection().setApplicationName(p0);
    }

    public void setAttribute(String p0, Object p1) throws SQLException {
        connection().setAttribute(p0, p1);
    }

    public void setClientAccountingInfo(String p0) throws SQLException {
        connection().setClientAccountingInfo(p0);
    }

    public void setClientApplicationName(String p0) throws SQLException {
        connection().setClientApplicationName(p0);
    }

    public void setClientHostName(String p0) throws SQLException {
        connection().setClientHostName(p0);
    }

    public void setClientProgramID(String p0) throws SQLException {
        connection().setClientProgramID(p0);
    }

    public void setClientUser(String p0) throws SQLException {
        connection().setClientUser(p0);
    }

    public void setCurrentUser(String p0) throws SQLException {
        connection().setCurrentUser(p0);
    }

    public void setCurrentUser(Subject p0) throws SQLException {
        connection().setCurrentUser(p0);
    }

    public void setCurrentUser(String p0, Properties p1) throws SQLException {
        connection().setCurrentUser(p0, p1);
    }

    public void setCurrentUser(Subject p0, Properties p1) throws SQLException {
        connection().setCurrentUser(p0, p1);
    }

    public void setNetworkTimeout(int p0) throws SQLException {
        connection().setNetworkTimeout(p0);
    }

    public void setProgramID(String p0) throws SQLException {
        connection().setProgramID(p0);
    }

    public boolean supportsReauthentication() throws SQLException {
        return connection().supportsReauthentication();
    }
}
