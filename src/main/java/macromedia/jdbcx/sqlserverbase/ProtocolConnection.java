/*
 * Stands between a caller and the physical connection of a BasePooledConnection. init caches that
 * connection, and each public method checks the volatile closed flag, forwards the call, and
 * routes any SQLException through fail so pooled.handleError sees it before the caller does.
 * Statements, prepared and callable statements, and database metadata come back in wrapper classes
 * built with this object as an argument; blobs, savepoints, warnings and similar objects are
 * returned exactly as the physical connection produced them. After init, the only state this class
 * changes is the closed flag: close sets it and calls pooled.handleClosed, while invalidate sets
 * it without any callback.
 */
package macromedia.jdbcx.sqlserverbase;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.sqlserverbase.ErrorFactory;

/**
 * The logical connection a BasePooledConnection hands out: every call goes to the physical
 * connection (statements and metadata come back wrapped in handles), close gives the connection
 * back to the pool instead of closing it, and a handle that was closed or replaced refuses all
 * calls (6009).
 */
public class ProtocolConnection implements Connection, ExtConnection
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The pool this handle belongs to. It receives handleError and handleClosed, and
     * PreparedStatementWrapper reaches it as parent.pooled.
     */
    BasePooledConnection pooled;
    /**
     * Builds the errors this class raises itself: 6009 for a closed handle, and 6003 when the
     * physical connection lacks the extension interface.
     */
    ErrorFactory messages;
    /**
     * Read once from pooled in init and not re-read later, so it stays the connection the pool
     * held at that moment.
     */
    Connection connection;
    /**
     * Volatile so that a close or invalidate on one thread is seen by check on another. There is
     * no lock, so setting the flag does not stop a call that has already passed check.
     */
    private volatile boolean closed;

    public ProtocolConnection(BasePooledConnection pooled, ErrorFactory messages)
    {
        // Delegates to init so that both construction paths set the fields the same way.
        init(pooled, messages);
    }

    /**
     * For the class creator, which makes the object first and then calls init.
     */
    public ProtocolConnection()
    {
    }

    /**
     * When the no-argument constructor was used, this must run before any other method. pooled
     * must be non-null, since getPhysicalConnection is called on it here.
     */
    public void init(BasePooledConnection pooled, ErrorFactory messages)
    {
        this.pooled = pooled;
        this.messages = messages;
        this.connection = pooled.getPhysicalConnection();
    }

    /**
     * The pool took the connection back (or gave it to a newer handle).
     */
    void invalidate()
    {
        // Unlike close, this calls nothing on pooled. Afterwards check throws 6009 and isClosed
        // returns true.
        closed = true;
    }

    void check() throws SQLException
    {
        // The closed-handle error carries SQLState 08003, the standard state for a connection that
        // does not exist.
        if (closed)
            throw messages.createError(6009, "08003");
    }

    SQLException fail(SQLException e)
    {
        // The pool sees the error first. The same exception object is then returned, so throw
        // fail(e) rethrows it unchanged.
        pooled.handleError(e);
        return e;
    }

    private ExtConnection ext() throws SQLException
    {
        // Each extension method calls this inside its try, so any SQLException raised here goes
        // through fail like a driver error. A physical connection that is not an ExtConnection
        // gets error 6003, which names that interface.
        if (connection instanceof ExtConnection)
            return (ExtConnection) connection;
        throw messages.createError(6003, new String[] { "ExtConnection" });
    }

    public void close() throws SQLException
    {
        // Only the first close reaches the pool; later calls, and calls after invalidate, do
        // nothing. The flag is set before handleClosed, so the handle stays closed even if that
        // call throws.
        if (!closed)
        {
            closed = true;
            pooled.handleClosed(this);
        }
    }

    public boolean isClosed() throws SQLException
    {
        // Reports only this handle's flag and does not consult the physical connection.
        return closed;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Asking for an interface this class implements, such as Connection or ExtConnection,
        // returns this handle and works even when it is closed. Any other interface needs an open
        // handle and is answered by the physical connection, which returns its own object rather
        // than a wrapper.
        if (iface.isInstance(this))
            return iface.cast(this);
        check();
        return connection.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Uses neither check nor fail, so it answers on a closed handle, and an SQLException from
        // the physical connection reaches the caller without pooled.handleError.
        return iface.isInstance(this) || connection.isWrapperFor(iface);
    }

    public void abort(java.util.concurrent.Executor executor) throws SQLException
    {
        check();
        // Aborts the physical connection directly; this handle's closed flag is left as it was.
        try { connection.abort(executor); } catch (SQLException e) { throw fail(e); }
    }

    public void clearWarnings() throws SQLException
    {
        check();
        try { connection.clearWarnings(); } catch (SQLException e) { throw fail(e); }
    }

    public void commit() throws SQLException
    {
        check();
        // Commit and rollback act on the physical connection, so the transaction state belongs to
        // that connection, not to this handle.
        try { connection.commit(); } catch (SQLException e) { throw fail(e); }
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        check();
        try { return connection.createArrayOf(typeName, elements); } catch (SQLException e) { throw fail(e); }
    }

    public Blob createBlob() throws SQLException
    {
        check();
        // Factory results such as this Blob are returned as the physical connection made them, not
        // wrapped.
        try { return connection.createBlob(); } catch (SQLException e) { throw fail(e); }
    }

    public Clob createClob() throws SQLException
    {
        check();
        try { return connection.createClob(); } catch (SQLException e) { throw fail(e); }
    }

    public NClob createNClob() throws SQLException
    {
        check();
        try { return connection.createNClob(); } catch (SQLException e) { throw fail(e); }
    }

    public SQLXML createSQLXML() throws SQLException
    {
        check();
        try { return connection.createSQLXML(); } catch (SQLException e) { throw fail(e); }
    }

    public Statement createStatement() throws SQLException
    {
        check();
        // The statement wrapper gets this handle as its parent. If the physical createStatement
        // throws, no wrapper is built and the error goes through fail.
        try { return new PooledStatementWrapper(this, connection.createStatement()); } catch (SQLException e) { throw fail(e); }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        check();
        try { return new PooledStatementWrapper(this, connection.createStatement(resultSetType, resultSetConcurrency)); } catch (SQLException e) { throw fail(e); }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        check();
        try { return new PooledStatementWrapper(this, connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability)); } catch (SQLException e) { throw fail(e); }
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        check();
        try { return connection.createStruct(typeName, attributes); } catch (SQLException e) { throw fail(e); }
    }

    public boolean getAutoCommit() throws SQLException
    {
        check();
        try { return connection.getAutoCommit(); } catch (SQLException e) { throw fail(e); }
    }

    public String getCatalog() throws SQLException
    {
        check();
        try { return connection.getCatalog(); } catch (SQLException e) { throw fail(e); }
    }

    public java.util.Properties getClientInfo() throws SQLException
    {
        check();
        try { return connection.getClientInfo(); } catch (SQLException e) { throw fail(e); }
    }

    public String getClientInfo(String name) throws SQLException
    {
        check();
        try { return connection.getClientInfo(name); } catch (SQLException e) { throw fail(e); }
    }

    public int getHoldability() throws SQLException
    {
        check();
        try { return connection.getHoldability(); } catch (SQLException e) { throw fail(e); }
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        check();
        // Unlike the other getters here, the metadata is wrapped, with this handle passed along.
        try { return new JdbcxDatabaseMetaData(connection.getMetaData(), this); } catch (SQLException e) { throw fail(e); }
    }

    public int getNetworkTimeout() throws SQLException
    {
        check();
        try { return connection.getNetworkTimeout(); } catch (SQLException e) { throw fail(e); }
    }

    public String getSchema() throws SQLException
    {
        check();
        try { return connection.getSchema(); } catch (SQLException e) { throw fail(e); }
    }

    public int getTransactionIsolation() throws SQLException
    {
        check();
        try { return connection.getTransactionIsolation(); } catch (SQLException e) { throw fail(e); }
    }

    public java.util.Map<String, Class<?>> getTypeMap() throws SQLException
    {
        check();
        // The type map comes back as the physical connection returns it; this class makes no copy.
        try { return connection.getTypeMap(); } catch (SQLException e) { throw fail(e); }
    }

    public SQLWarning getWarnings() throws SQLException
    {
        check();
        try { return connection.getWarnings(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean isReadOnly() throws SQLException
    {
        check();
        try { return connection.isReadOnly(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean isValid(int timeout) throws SQLException
    {
        check();
        // check runs first, so on a closed handle isValid throws the 6009 error rather than
        // returning a result.
        try { return connection.isValid(timeout); } catch (SQLException e) { throw fail(e); }
    }

    public String nativeSQL(String sql) throws SQLException
    {
        check();
        try { return connection.nativeSQL(sql); } catch (SQLException e) { throw fail(e); }
    }

    public CallableStatement prepareCall(String sql) throws SQLException
    {
        check();
        // Callable statements get the ExtendedCallableStatement wrapper; prepared statements get
        // PreparedStatementWrapper, and plain ones PooledStatementWrapper.
        try { return new ExtendedCallableStatement(this, connection.prepareCall(sql)); } catch (SQLException e) { throw fail(e); }
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        check();
        try { return new ExtendedCallableStatement(this, connection.prepareCall(sql, resultSetType, resultSetConcurrency)); } catch (SQLException e) { throw fail(e); }
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        check();
        try { return new ExtendedCallableStatement(this, connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        check();
        // Every prepareStatement overload wraps the result in PreparedStatementWrapper with this
        // handle as parent, and that wrapper's close and fail report to pooled.
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(sql)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(sql, columnIndexes)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(sql, columnNames)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(sql, autoGeneratedKeys)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(sql, resultSetType, resultSetConcurrency)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability)); } catch (SQLException e) { throw fail(e); }
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        check();
        try { connection.releaseSavepoint(savepoint); } catch (SQLException e) { throw fail(e); }
    }

    public void rollback() throws SQLException
    {
        check();
        try { connection.rollback(); } catch (SQLException e) { throw fail(e); }
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        check();
        try { connection.rollback(savepoint); } catch (SQLException e) { throw fail(e); }
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        check();
        try { connection.setAutoCommit(autoCommit); } catch (SQLException e) { throw fail(e); }
    }

    public void setCatalog(String catalog) throws SQLException
    {
        check();
        try { connection.setCatalog(catalog); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        // There is no check and no try here. The call reaches the physical connection even on a
        // closed handle, and an SQLClientInfoException goes to the caller without
        // pooled.handleError.
        connection.setClientInfo(name, value);
    }

    public void setClientInfo(java.util.Properties properties) throws SQLClientInfoException
    {
        // Takes the same path as the single-property form above: no check, and no fail.
        connection.setClientInfo(properties);
    }

    public void setHoldability(int holdability) throws SQLException
    {
        check();
        try { connection.setHoldability(holdability); } catch (SQLException e) { throw fail(e); }
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
    {
        check();
        // This is the JDBC form with an Executor; the int-only setNetworkTimeout below is the
        // extension form routed through ext.
        try { connection.setNetworkTimeout(executor, milliseconds); } catch (SQLException e) { throw fail(e); }
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        check();
        try { connection.setReadOnly(readOnly); } catch (SQLException e) { throw fail(e); }
    }

    public Savepoint setSavepoint() throws SQLException
    {
        check();
        // Savepoints are the physical connection's own objects, and releaseSavepoint and rollback
        // pass them back to it unchanged.
        try { return connection.setSavepoint(); } catch (SQLException e) { throw fail(e); }
    }

    public Savepoint setSavepoint(String name) throws SQLException
    {
        check();
        try { return connection.setSavepoint(name); } catch (SQLException e) { throw fail(e); }
    }

    public void setSchema(String schema) throws SQLException
    {
        check();
        try { connection.setSchema(schema); } catch (SQLException e) { throw fail(e); }
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        check();
        try { connection.setTransactionIsolation(level); } catch (SQLException e) { throw fail(e); }
    }

    public void setTypeMap(java.util.Map<String, Class<?>> map) throws SQLException
    {
        check();
        try { connection.setTypeMap(map); } catch (SQLException e) { throw fail(e); }
    }

    public void abortConnection() throws SQLException
    {
        check();
        // All extension methods keep the same order as the standard ones: check first, then ext
        // and the call together inside one try.
        try { ext().abortConnection(); } catch (SQLException e) { throw fail(e); }
    }

    public Array createArray(String typeName, Object[] elements) throws SQLException
    {
        check();
        try { return ext().createArray(typeName, elements); } catch (SQLException e) { throw fail(e); }
    }

    public String getAccountingInfo() throws SQLException
    {
        check();
        try { return ext().getAccountingInfo(); } catch (SQLException e) { throw fail(e); }
    }

    public String getApplicationName() throws SQLException
    {
        check();
        try { return ext().getApplicationName(); } catch (SQLException e) { throw fail(e); }
    }

    public Object getAttribute(String name) throws SQLException
    {
        check();
        // getAttribute and setAttribute pass names and values straight through; this class
        // interprets neither.
        try { return ext().getAttribute(name); } catch (SQLException e) { throw fail(e); }
    }

    public String getClientAccountingInfo() throws SQLException
    {
        check();
        try { return ext().getClientAccountingInfo(); } catch (SQLException e) { throw fail(e); }
    }

    public String getClientApplicationName() throws SQLException
    {
        check();
        try { return ext().getClientApplicationName(); } catch (SQLException e) { throw fail(e); }
    }

    public String getClientHostName() throws SQLException
    {
        check();
        try { return ext().getClientHostName(); } catch (SQLException e) { throw fail(e); }
    }

    public String getClientProgramID() throws SQLException
    {
        check();
        try { return ext().getClientProgramID(); } catch (SQLException e) { throw fail(e); }
    }

    public String getClientUser() throws SQLException
    {
        check();
        try { return ext().getClientUser(); } catch (SQLException e) { throw fail(e); }
    }

    public String getCommunicationCharset() throws SQLException
    {
        check();
        try { return ext().getCommunicationCharset(); } catch (SQLException e) { throw fail(e); }
    }

    public String getCurrentUser() throws SQLException
    {
        check();
        try { return ext().getCurrentUser(); } catch (SQLException e) { throw fail(e); }
    }

    public String getProgramID() throws SQLException
    {
        check();
        try { return ext().getProgramID(); } catch (SQLException e) { throw fail(e); }
    }

    public macromedia.jdbc.extensions.ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
    {
        check();
        try { return ext().getStatementPoolMonitor(); } catch (SQLException e) { throw fail(e); }
    }

    public String getUnicodeCommunicationCharset() throws SQLException
    {
        check();
        try { return ext().getUnicodeCommunicationCharset(); } catch (SQLException e) { throw fail(e); }
    }

    public void resetUser() throws SQLException
    {
        check();
        try { ext().resetUser(); } catch (SQLException e) { throw fail(e); }
    }

    public void setAccountingInfo(String info) throws SQLException
    {
        check();
        try { ext().setAccountingInfo(info); } catch (SQLException e) { throw fail(e); }
    }

    public void setApplicationName(String name) throws SQLException
    {
        check();
        try { ext().setApplicationName(name); } catch (SQLException e) { throw fail(e); }
    }

    public void setAttribute(String name, Object value) throws SQLException
    {
        check();
        try { ext().setAttribute(name, value); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientAccountingInfo(String info) throws SQLException
    {
        check();
        try { ext().setClientAccountingInfo(info); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientApplicationName(String name) throws SQLException
    {
        check();
        try { ext().setClientApplicationName(name); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientHostName(String name) throws SQLException
    {
        check();
        try { ext().setClientHostName(name); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientProgramID(String id) throws SQLException
    {
        check();
        try { ext().setClientProgramID(id); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientUser(String user) throws SQLException
    {
        check();
        try { ext().setClientUser(user); } catch (SQLException e) { throw fail(e); }
    }

    public void setCurrentUser(String user) throws SQLException
    {
        check();
        try { ext().setCurrentUser(user); } catch (SQLException e) { throw fail(e); }
    }

    public void setCurrentUser(String user, java.util.Properties options) throws SQLException
    {
        check();
        // Each setCurrentUser overload forwards to the matching ExtConnection method, with the
        // options passed unchanged.
        try { ext().setCurrentUser(user, options); } catch (SQLException e) { throw fail(e); }
    }

    public void setCurrentUser(javax.security.auth.Subject subject) throws SQLException
    {
        check();
        try { ext().setCurrentUser(subject); } catch (SQLException e) { throw fail(e); }
    }

    public void setCurrentUser(javax.security.auth.Subject subject, java.util.Properties options) throws SQLException
    {
        check();
        try { ext().setCurrentUser(subject, options); } catch (SQLException e) { throw fail(e); }
    }

    public void setNetworkTimeout(int milliseconds) throws SQLException
    {
        check();
        try { ext().setNetworkTimeout(milliseconds); } catch (SQLException e) { throw fail(e); }
    }

    public void setProgramID(String id) throws SQLException
    {
        check();
        try { ext().setProgramID(id); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsReauthentication() throws SQLException
    {
        check();
        // Asks the physical connection. A connection without the extension interface gets error
        // 6003 here instead of a false result.
        try { return ext().supportsReauthentication(); } catch (SQLException e) { throw fail(e); }
    }

}
