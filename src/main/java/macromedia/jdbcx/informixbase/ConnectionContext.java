/*
 * Forwards every JDBC and extension call of an application's connection handle to one physical
 * BaseConnection, so a pooled connection can reuse that link across handles. The only mutable
 * state is the connection field. init sets it from the pooled connection, and close or invalidate
 * clear it to null, which every forwarding method treats as closed. Each forwarding method first
 * fetches the physical connection through connection(), which throws the closed error, and only
 * then makes the call; statement and metadata results are then wrapped against this handle. The
 * no-argument constructor leaves all fields unset, so init must run before any other call.
 */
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

    /**
     * Receives handleClosed when the application closes this handle; close does not clear it, so
     * the event can still be sent after the connection field is nulled.
     */
    PooledConnection pooledConnection;
    /** The physical connection; null once this handle is closed. */
    BaseConnection connection;
    /**
     * Source of the exception thrown for calls on a closed handle; only closedError reads it.
     */
    ErrorBuilder errors;

    /**
     * Leaves every field null, so init must be called before the handle is used.
     */
    public ConnectionContext() {
    }

    public ConnectionContext(PooledConnection pooledConnection, ErrorBuilder errors) {
        init(pooledConnection, errors);
    }

    /**
     * Takes the physical connection that pooledConnection holds at this moment; if the pooled
     * connection later replaces its own field, this handle keeps the old reference. A second call
     * rebinds all three fields and makes a closed handle open again.
     */
    public void init(PooledConnection pooledConnection, ErrorBuilder errors) {
        this.pooledConnection = pooledConnection;
        this.connection = pooledConnection.connection;
        this.errors = errors;
    }

    /**
     * Builds a new exception on each call from error code 6009 of the error builder; any call
     * through connection() or clientInfoConnection on a closed handle throws it.
     */
    SQLException closedError() {
        return errors.createException(6009);
    }

    /**
     * Reads the field once into a local, so the null test and the returned reference are the same
     * object even if close runs on another thread in between.
     */
    final BaseConnection connection() throws SQLException {
        BaseConnection physical = connection;
        if (physical == null)
            throw closedError();
        return physical;
    }

    /**
     * setClientInfo is declared to throw only SQLClientInfoException, so the closed error is
     * copied into one with the same message, SQLState and error code and is kept as the cause; the
     * map of failed properties is null because no property was tried.
     */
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
        // A handle that is already closed or invalidated returns here, so no second close event
        // reaches the pooled connection.
        if (connection == null)
            return;
        // Cleared before the event, so any call made on this handle while handleClosed runs,
        // including a nested close, already sees the handle as closed.
        connection = null;
        pooledConnection.handleClosed(this);
    }

    /**
     * Called by the pooled connection when it hands out a newer handle or closes: this handle
     * becomes closed without an event.
     */
    void invalidate() {
        // Later calls through connection() throw the closed error and isClosed returns true; the
        // physical connection is left untouched.
        connection = null;
    }

    public boolean isClosed() throws SQLException {
        // True for a cleared handle, and for an open handle whose physical connection reports
        // closed; unlike the forwarded calls, it does not throw the closed error.
        return connection == null || connection.isClosed();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperHelper.canCast(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Passes this handle, not the physical connection, to WrapperHelper; a null answer becomes
        // an SQLException naming the requested class.
        Object intfObj = WrapperHelper.castOrNull(iface, this);
        if (intfObj == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) intfObj;
    }

    public void abort(Executor executor) throws SQLException {
        // Goes through connection(), so aborting a closed handle throws the closed error instead
        // of reaching the physical connection.
        connection().abort(executor);
    }

    public void clearWarnings() throws SQLException {
        connection().clearWarnings();
    }

    public void commit() throws SQLException {
        connection().commit();
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return connection().createArrayOf(typeName, elements);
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
        // The physical statement is created first; if that throws, no wrapper is built. The
        // wrapper comes from DriverFactory.classCreator, which every statement-creating method
        // here uses.
        return DriverFactory.classCreator.createStatementWrapper(this, connection().createStatement());
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return DriverFactory.classCreator.createStatementWrapper(this, connection().createStatement(resultSetType, resultSetConcurrency));
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return DriverFactory.classCreator.createStatementWrapper(this, connection().createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return connection().createStruct(typeName, attributes);
    }

    public boolean getAutoCommit() throws SQLException {
        return connection().getAutoCommit();
    }

    public String getCatalog() throws SQLException {
        return connection().getCatalog();
    }

    public Properties getClientInfo() throws SQLException {
        // Client info getters throw a plain SQLException when the handle is closed; only the two
        // setters go through clientInfoConnection.
        return connection().getClientInfo();
    }

    public String getClientInfo(String name) throws SQLException {
        return connection().getClientInfo(name);
    }

    public int getHoldability() throws SQLException {
        return connection().getHoldability();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        // Each call builds a new wrapper around the physical metadata, tied to this handle, so its
        // queries fail once the handle closes.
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

    public boolean isValid(int timeout) throws SQLException {
        // A closed handle throws here rather than returning false, because the check in
        // connection() runs before isValid is reached.
        return connection().isValid(timeout);
    }

    public String nativeSQL(String sql) throws SQLException {
        return connection().nativeSQL(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        // Same order as createStatement: the physical call comes first, then the callable wrapper.
        return DriverFactory.classCreator.createCallableStatementWrapper(this, connection().prepareCall(sql));
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return DriverFactory.classCreator.createCallableStatementWrapper(this, connection().prepareCall(sql, resultSetType, resultSetConcurrency));
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return DriverFactory.classCreator.createCallableStatementWrapper(this, connection().prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // All six prepareStatement overloads pass their arguments unchanged and wrap the result
        // through createPreparedStatementWrapper.
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(sql));
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(sql, columnIndexes));
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(sql, columnNames));
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(sql, autoGeneratedKeys));
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(sql, resultSetType, resultSetConcurrency));
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return DriverFactory.classCreator.createPreparedStatementWrapper(this, connection().prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        connection().releaseSavepoint(savepoint);
    }

    public void rollback() throws SQLException {
        // Commit and rollback act on the physical connection directly; nothing here tracks
        // transaction state per handle.
        connection().rollback();
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        connection().rollback(savepoint);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        connection().setAutoCommit(autoCommit);
    }

    public void setCatalog(String catalog) throws SQLException {
        connection().setCatalog(catalog);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        // Goes through clientInfoConnection, so a closed handle throws SQLClientInfoException, the
        // only checked exception this method declares.
        clientInfoConnection().setClientInfo(properties);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        clientInfoConnection().setClientInfo(name, value);
    }

    public void setHoldability(int holdability) throws SQLException {
        connection().setHoldability(holdability);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        connection().setNetworkTimeout(executor, milliseconds);
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        connection().setReadOnly(readOnly);
    }

    public Savepoint setSavepoint() throws SQLException {
        return connection().setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return connection().setSavepoint(name);
    }

    public void setSchema(String schema) throws SQLException {
        connection().setSchema(schema);
    }

    public void setTransactionIsolation(int level) throws SQLException {
        connection().setTransactionIsolation(level);
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        connection().setTypeMap(map);
    }

    public void abortConnection() throws SQLException {
        // From here on come the ExtConnection methods. Each is forwarded through connection() in
        // the same way, and none of their results is wrapped.
        connection().abortConnection();
    }

    public Array createArray(String typeName, Object[] elements) throws SQLException {
        return connection().createArray(typeName, elements);
    }

    public String getAccountingInfo() throws SQLException {
        return connection().getAccountingInfo();
    }

    public String getApplicationName() throws SQLException {
        return connection().getApplicationName();
    }

    public Object getAttribute(String name) throws SQLException {
        return connection().getAttribute(name);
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
        // The monitor is returned exactly as the physical connection gives it, with no wrapper
        // from this handle.
        return connection().getStatementPoolMonitor();
    }

    public String getUnicodeCommunicationCharset() throws SQLException {
        return connection().getUnicodeCommunicationCharset();
    }

    public void resetUser() throws SQLException {
        connection().resetUser();
    }

    public void setAccountingInfo(String info) throws SQLException {
        connection().setAccountingInfo(info);
    }

    public void setApplicationName(String name) throws SQLException {
        connection().setApplicationName(name);
    }

    public void setAttribute(String name, Object value) throws SQLException {
        connection().setAttribute(name, value);
    }

    public void setClientAccountingInfo(String info) throws SQLException {
        connection().setClientAccountingInfo(info);
    }

    public void setClientApplicationName(String name) throws SQLException {
        connection().setClientApplicationName(name);
    }

    public void setClientHostName(String name) throws SQLException {
        connection().setClientHostName(name);
    }

    public void setClientProgramID(String id) throws SQLException {
        connection().setClientProgramID(id);
    }

    public void setClientUser(String user) throws SQLException {
        connection().setClientUser(user);
    }

    public void setCurrentUser(String user) throws SQLException {
        connection().setCurrentUser(user);
    }

    /**
     * The four setCurrentUser overloads differ only in taking a name or a Subject, with or without
     * options; each reaches the matching physical overload.
     */
    public void setCurrentUser(Subject subject) throws SQLException {
        connection().setCurrentUser(subject);
    }

    public void setCurrentUser(String user, Properties options) throws SQLException {
        connection().setCurrentUser(user, options);
    }

    public void setCurrentUser(Subject subject, Properties options) throws SQLException {
        connection().setCurrentUser(subject, options);
    }

    public void setNetworkTimeout(int milliseconds) throws SQLException {
        // This one-argument form is the ExtConnection variant; the JDBC form with an Executor is
        // forwarded separately above.
        connection().setNetworkTimeout(milliseconds);
    }

    public void setProgramID(String id) throws SQLException {
        connection().setProgramID(id);
    }

    public boolean supportsReauthentication() throws SQLException {
        return connection().supportsReauthentication();
    }
}
