/*
 * Serves as the Connection an application uses while a pooled physical connection is lent to it.
 * Each call first runs check(), which fails once closed is set. The call then goes through pooled
 * for transaction and savepoint work, or straight to the physical connection for everything else.
 * SQLExceptions pass through reportException so that link failures reach the pool's listeners.
 * Statements created here are wrapped by the class creator and kept in statements until close,
 * which copies and clears that list and gives it to pooled.reset. invalidate sets closed without
 * resetting anything, for when the pooled connection takes the handle back.
 */
package macromedia.jdbcx.oraclebase;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;

import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtStatementPoolMonitor;
import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.ConnectionFactory;
import macromedia.jdbc.oraclebase.ErrorFactory;

/**
 * The logical connection a PooledConnectionImpl hands out: every call goes to the physical
 * connection (transaction calls through the pooled connection, statements and metadata come back
 * wrapped by the class creator), close gives the connection back to the pool instead of closing
 * it, and a handle that was closed or taken back refuses all calls (6009).
 */
public class ProtocolConnection implements Connection, ExtConnection
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The pooled connection that handed out this handle. It receives the transaction calls, the
     * reset at close, the connection error events and the statementsOpen flag.
     */
    PooledConnectionImpl pooled;
    /**
     * Used by check() to build the 6009 error with SQL state 08003.
     */
    public ErrorFactory exceptionFactory;
    /**
     * Set from pooled in init and used for every non-transaction call. Later calls use this stored
     * reference rather than asking pooled again.
     */
    BaseConnection connection;
    /**
     * The statement wrappers created here and not yet handed to reset. Every read or change
     * synchronizes on the list itself.
     */
    private final List statements = new ArrayList();
    /**
     * Set by close on this handle, or by invalidate when the pooled connection hands out a newer
     * handle or closes. It is volatile so that check() in another thread sees the change without
     * taking a lock.
     */
    volatile boolean closed;

    /**
     * Takes the same path as the creator's two-step construction, so both ways end in the same
     * state.
     */
    public ProtocolConnection(PooledConnectionImpl pooled, ErrorFactory exceptionFactory)
    {
        init(pooled, exceptionFactory);
    }

    /**
     * For the class creator, which makes the object first and then calls init.
     */
    public ProtocolConnection()
    {
    }

    /**
     * pooled must already hold its physical connection, because it is read here and not looked up
     * again later.
     */
    public void init(PooledConnectionImpl pooled, ErrorFactory exceptionFactory)
    {
        this.pooled = pooled;
        this.exceptionFactory = exceptionFactory;
        this.connection = pooled.getPhysicalConnection();
    }

    /**
     * The pool took the connection back (or gave it to a newer handle).
     */
    void invalidate()
    {
        // Only the flag changes. Unlike close, nothing is reset, open statements are not gathered,
        // and no listener is told.
        closed = true;
    }

    void check() throws SQLException
    {
        // check() runs before the try in every method, so its own 08003 error is never passed to
        // reportException and fires no connection error event.
        if (closed)
            throw exceptionFactory.createException(6009, "08003");
    }

    /**
     * An error on the link (SQL state class 08) makes the pooled connection unusable; the
     * listeners are told.
     */
    SQLException reportException(SQLException e)
    {
        // A null state, as some driver errors have, is treated as not a link error.
        String state = e.getSQLState();
        // For example, state 08006 fires connectionErrorOccurred on pooled's listeners, while
        // 42000 or null fires nothing. Either way, the same exception object is returned for the
        // caller to throw.
        if (state != null && state.startsWith("08"))
            pooled.fireConnectionError(e);
        return e;
    }

    /**
     * The statement is added and pooled.statementsOpen is raised under the same lock. It is
     * returned so that callers can cast it to the type they created.
     */
    private Statement register(Statement statement)
    {
        synchronized (statements)
        {
            statements.add(statement);
            pooled.statementsOpen = true;
        }
        return statement;
    }

    /**
     * This only removes the entry. It leaves pooled.statementsOpen alone, so lowering that flag is
     * left to statementAbandoned.
     */
    void removeStatement(Statement statement)
    {
        synchronized (statements)
        {
            statements.remove(statement);
        }
    }

    /**
     * A statement was collected without being closed: once none is left, the pooled connection
     * has no open statements.
     */
    void statementAbandoned()
    {
        // The flag is lowered only when the list is empty. For example, with two statements still
        // registered the call changes nothing.
        synchronized (statements)
        {
            if (statements.isEmpty())
                pooled.statementsOpen = false;
        }
    }

    /**
     * Only the first call does any work. Setting closed before copying the list means check()
     * rejects any new createStatement or prepare call from then on, so no statement can be
     * registered after the copy is taken.
     */
    public void close() throws SQLException
    {
        if (closed)
            return;
        closed = true;
        List open;
        synchronized (statements)
        {
            // A copy is taken and the list is cleared under the lock, so that reset runs outside
            // the lock with its own list.
            open = new ArrayList(statements);
            statements.clear();
        }
        // each statement closes its own result sets
        pooled.reset(open, new ArrayList());
    }

    /**
     * There is no check() here, so this still answers after close. It is true if this handle was
     * closed or taken back, or if the physical connection itself is closed.
     */
    public boolean isClosed() throws SQLException
    {
        return closed || connection.isClosed();
    }

    /**
     * The test against this handle comes before check(), so unwrap(Connection.class) still returns
     * this handle after close. Any other interface needs an open handle and comes from the
     * physical connection.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        check();
        return connection.unwrap(iface);
    }

    /**
     * No check() runs here, so the answer may come from the physical connection even after the
     * handle is closed.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this) || connection.isWrapperFor(iface);
    }

    /**
     * This reaches the physical connection directly, not through pooled.
     */
    public void abort(java.util.concurrent.Executor executor) throws SQLException
    {
        check();
        try { connection.abort(executor); } catch (SQLException e) { throw reportException(e); }
    }

    public void clearWarnings() throws SQLException
    {
        check();
        try { connection.clearWarnings(); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * This goes through pooled, whose commit is synchronized on the pooled connection.
     */
    public void commit() throws SQLException
    {
        check();
        try { pooled.commit(); } catch (SQLException e) { throw reportException(e); }
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        check();
        try { return connection.createArrayOf(typeName, elements); } catch (SQLException e) { throw reportException(e); }
    }

    public Blob createBlob() throws SQLException
    {
        check();
        try { return connection.createBlob(); } catch (SQLException e) { throw reportException(e); }
    }

    public Clob createClob() throws SQLException
    {
        check();
        try { return connection.createClob(); } catch (SQLException e) { throw reportException(e); }
    }

    public NClob createNClob() throws SQLException
    {
        check();
        try { return connection.createNClob(); } catch (SQLException e) { throw reportException(e); }
    }

    public SQLXML createSQLXML() throws SQLException
    {
        check();
        try { return connection.createSQLXML(); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * The statement is created on the physical connection first. If that fails, nothing is wrapped
     * or registered.
     */
    public Statement createStatement() throws SQLException
    {
        check();
        try { return register(ConnectionFactory.creator.newStatementWrapper(this, connection.createStatement())); } catch (SQLException e) { throw reportException(e); }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        check();
        try { return register(ConnectionFactory.creator.newStatementWrapper(this, connection.createStatement(resultSetType, resultSetConcurrency))); } catch (SQLException e) { throw reportException(e); }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        check();
        try { return register(ConnectionFactory.creator.newStatementWrapper(this, connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability))); } catch (SQLException e) { throw reportException(e); }
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        check();
        try { return connection.createStruct(typeName, attributes); } catch (SQLException e) { throw reportException(e); }
    }

    public boolean getAutoCommit() throws SQLException
    {
        check();
        try { return pooled.getAutoCommit(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getCatalog() throws SQLException
    {
        check();
        try { return connection.getCatalog(); } catch (SQLException e) { throw reportException(e); }
    }

    public java.util.Properties getClientInfo() throws SQLException
    {
        check();
        try { return connection.getClientInfo(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getClientInfo(String name) throws SQLException
    {
        check();
        try { return connection.getClientInfo(name); } catch (SQLException e) { throw reportException(e); }
    }

    public int getHoldability() throws SQLException
    {
        check();
        try { return connection.getHoldability(); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * The metadata is wrapped with this handle but is not added to statements, so close does not
     * pass it to reset.
     */
    public DatabaseMetaData getMetaData() throws SQLException
    {
        check();
        try { return ConnectionFactory.creator.newMetaDataHandle(connection.getMetaData(), this); } catch (SQLException e) { throw reportException(e); }
    }

    public int getNetworkTimeout() throws SQLException
    {
        check();
        try { return connection.getNetworkTimeout(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getSchema() throws SQLException
    {
        check();
        try { return connection.getSchema(); } catch (SQLException e) { throw reportException(e); }
    }

    public int getTransactionIsolation() throws SQLException
    {
        check();
        try { return connection.getTransactionIsolation(); } catch (SQLException e) { throw reportException(e); }
    }

    public java.util.Map<String, Class<?>> getTypeMap() throws SQLException
    {
        check();
        try { return connection.getTypeMap(); } catch (SQLException e) { throw reportException(e); }
    }

    public SQLWarning getWarnings() throws SQLException
    {
        check();
        try { return connection.getWarnings(); } catch (SQLException e) { throw reportException(e); }
    }

    public boolean isReadOnly() throws SQLException
    {
        check();
        try { return connection.isReadOnly(); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * On a closed handle this throws the 6009 error from check() instead of returning false.
     */
    public boolean isValid(int timeout) throws SQLException
    {
        check();
        try { return connection.isValid(timeout); } catch (SQLException e) { throw reportException(e); }
    }

    public String nativeSQL(String sql) throws SQLException
    {
        check();
        try { return connection.nativeSQL(sql); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * The cast assumes that the creator's newCallableHandle returns a CallableStatement.
     */
    public CallableStatement prepareCall(String sql) throws SQLException
    {
        check();
        try { return (CallableStatement) register(ConnectionFactory.creator.newCallableHandle(this, connection.prepareCall(sql))); } catch (SQLException e) { throw reportException(e); }
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        check();
        try { return (CallableStatement) register(ConnectionFactory.creator.newCallableHandle(this, connection.prepareCall(sql, resultSetType, resultSetConcurrency))); } catch (SQLException e) { throw reportException(e); }
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        check();
        try { return (CallableStatement) register(ConnectionFactory.creator.newCallableHandle(this, connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability))); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * Every prepareStatement overload creates on the physical connection, wraps the result through
     * the creator with this handle, and registers it, so reset gets it if the handle closes.
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(sql))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(sql, columnIndexes))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(sql, columnNames))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(sql, autoGeneratedKeys))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(sql, resultSetType, resultSetConcurrency))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability))); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * Savepoint calls go through pooled like commit and rollback.
     */
    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        check();
        try { pooled.releaseSavepoint(savepoint); } catch (SQLException e) { throw reportException(e); }
    }

    public void rollback() throws SQLException
    {
        check();
        try { pooled.rollback(); } catch (SQLException e) { throw reportException(e); }
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        check();
        try { pooled.rollback(savepoint); } catch (SQLException e) { throw reportException(e); }
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        check();
        try { pooled.setAutoCommit(autoCommit); } catch (SQLException e) { throw reportException(e); }
    }

    public void setCatalog(String catalog) throws SQLException
    {
        check();
        try { connection.setCatalog(catalog); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * No check() and no reportException run here, so the call reaches the physical connection
     * whatever closed says. SQLClientInfoException goes to the caller directly.
     */
    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        connection.setClientInfo(name, value);
    }

    public void setClientInfo(java.util.Properties properties) throws SQLClientInfoException
    {
        connection.setClientInfo(properties);
    }

    public void setHoldability(int holdability) throws SQLException
    {
        check();
        try { connection.setHoldability(holdability); } catch (SQLException e) { throw reportException(e); }
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
    {
        check();
        try { connection.setNetworkTimeout(executor, milliseconds); } catch (SQLException e) { throw reportException(e); }
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        check();
        try { connection.setReadOnly(readOnly); } catch (SQLException e) { throw reportException(e); }
    }

    public Savepoint setSavepoint() throws SQLException
    {
        check();
        try { return pooled.setSavepoint(); } catch (SQLException e) { throw reportException(e); }
    }

    public Savepoint setSavepoint(String name) throws SQLException
    {
        check();
        try { return pooled.setSavepoint(name); } catch (SQLException e) { throw reportException(e); }
    }

    public void setSchema(String schema) throws SQLException
    {
        check();
        try { connection.setSchema(schema); } catch (SQLException e) { throw reportException(e); }
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        check();
        try { connection.setTransactionIsolation(level); } catch (SQLException e) { throw reportException(e); }
    }

    public void setTypeMap(java.util.Map<String, Class<?>> map) throws SQLException
    {
        check();
        try { connection.setTypeMap(map); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * From here on, the extended connection calls go straight to the physical connection with the
     * same check and error handling.
     */
    public void abortConnection() throws SQLException
    {
        check();
        try { connection.abortConnection(); } catch (SQLException e) { throw reportException(e); }
    }

    public Array createArray(String typeName, Object[] elements) throws SQLException
    {
        check();
        try { return connection.createArray(typeName, elements); } catch (SQLException e) { throw reportException(e); }
    }

    public String getAccountingInfo() throws SQLException
    {
        check();
        try { return connection.getAccountingInfo(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getApplicationName() throws SQLException
    {
        check();
        try { return connection.getApplicationName(); } catch (SQLException e) { throw reportException(e); }
    }

    public Object getAttribute(String name) throws SQLException
    {
        check();
        try { return connection.getAttribute(name); } catch (SQLException e) { throw reportException(e); }
    }

    public String getClientAccountingInfo() throws SQLException
    {
        check();
        try { return connection.getClientAccountingInfo(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getClientApplicationName() throws SQLException
    {
        check();
        try { return connection.getClientApplicationName(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getClientHostName() throws SQLException
    {
        check();
        try { return connection.getClientHostName(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getClientProgramID() throws SQLException
    {
        check();
        try { return connection.getClientProgramID(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getClientUser() throws SQLException
    {
        check();
        try { return connection.getClientUser(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getCommunicationCharset() throws SQLException
    {
        check();
        try { return connection.getCommunicationCharset(); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * This reads from the physical connection directly, not through pooled.getCurrentUser.
     */
    public String getCurrentUser() throws SQLException
    {
        check();
        try { return connection.getCurrentUser(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getProgramID() throws SQLException
    {
        check();
        try { return connection.getProgramID(); } catch (SQLException e) { throw reportException(e); }
    }

    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
    {
        check();
        try { return connection.getStatementPoolMonitor(); } catch (SQLException e) { throw reportException(e); }
    }

    public String getUnicodeCommunicationCharset() throws SQLException
    {
        check();
        try { return connection.getUnicodeCommunicationCharset(); } catch (SQLException e) { throw reportException(e); }
    }

    public void resetUser() throws SQLException
    {
        check();
        try { connection.resetUser(); } catch (SQLException e) { throw reportException(e); }
    }

    public void setAccountingInfo(String info) throws SQLException
    {
        check();
        try { connection.setAccountingInfo(info); } catch (SQLException e) { throw reportException(e); }
    }

    public void setApplicationName(String name) throws SQLException
    {
        check();
        try { connection.setApplicationName(name); } catch (SQLException e) { throw reportException(e); }
    }

    public void setAttribute(String name, Object value) throws SQLException
    {
        check();
        try { connection.setAttribute(name, value); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientAccountingInfo(String info) throws SQLException
    {
        check();
        try { connection.setClientAccountingInfo(info); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientApplicationName(String name) throws SQLException
    {
        check();
        try { connection.setClientApplicationName(name); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientHostName(String name) throws SQLException
    {
        check();
        try { connection.setClientHostName(name); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientProgramID(String id) throws SQLException
    {
        check();
        try { connection.setClientProgramID(id); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientUser(String user) throws SQLException
    {
        check();
        try { connection.setClientUser(user); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * None of the four setCurrentUser overloads goes through pooled. Each calls the physical
     * connection's overload with the same arguments.
     */
    public void setCurrentUser(String user) throws SQLException
    {
        check();
        try { connection.setCurrentUser(user); } catch (SQLException e) { throw reportException(e); }
    }

    public void setCurrentUser(String user, java.util.Properties options) throws SQLException
    {
        check();
        try { connection.setCurrentUser(user, options); } catch (SQLException e) { throw reportException(e); }
    }

    public void setCurrentUser(javax.security.auth.Subject subject) throws SQLException
    {
        check();
        try { connection.setCurrentUser(subject); } catch (SQLException e) { throw reportException(e); }
    }

    public void setCurrentUser(javax.security.auth.Subject subject, java.util.Properties options) throws SQLException
    {
        check();
        try { connection.setCurrentUser(subject, options); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * This one-argument form has no executor and calls the physical connection's matching
     * overload.
     */
    public void setNetworkTimeout(int milliseconds) throws SQLException
    {
        check();
        try { connection.setNetworkTimeout(milliseconds); } catch (SQLException e) { throw reportException(e); }
    }

    public void setProgramID(String id) throws SQLException
    {
        check();
        try { connection.setProgramID(id); } catch (SQLException e) { throw reportException(e); }
    }

    /**
     * Like every other call from the extended connection, this fails with 6009 once the handle is
     * closed or taken back.
     */
    public boolean supportsReauthentication() throws SQLException
    {
        check();
        try { return connection.supportsReauthentication(); } catch (SQLException e) { throw reportException(e); }
    }

}
