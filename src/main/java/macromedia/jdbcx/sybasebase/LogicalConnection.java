/*
 * Gives an application a connection handle over a pooled physical connection. Most calls first
 * check the handle's own closed flag and then forward to the physical BaseConnection, which is
 * taken from the PooledConnectionBase at init. Statements, prepared and callable statements and
 * metadata come back wrapped by DriverSupport.classCreator with this handle attached. Lobs,
 * savepoints, warnings and other values come back as the physical connection returns them. Closing
 * marks the handle closed and calls logicalClosed on the pooled connection, which rolls back open
 * work, turns auto-commit back on and notifies its listeners. The pooled connection also sets the
 * closed flag itself when it hands out a newer handle or is closed.
 */
package macromedia.jdbcx.sybasebase;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtStatementPoolMonitor;
import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.DriverSupport;
import macromedia.jdbc.sybasebase.ErrorFactory;
import macromedia.jdbc.sybasebase.WrapperSupport;

/**
 * The handle an application gets from a pooled connection (PooledConnectionBase.getConnection):
 * calls go to the physical connection; closing the handle returns the physical connection to
 * its pool (the pooled connection tells its listeners) instead of closing it.
 */
public class LogicalConnection implements Connection, ExtConnection,
    com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
    com.ellefen.jdbc.extensions.ExtEmbeddedConnection
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Owner of the physical connection. close reports back through it, and prepared statement
     * wrappers reach it through this handle to fire statement events.
     */
    protected PooledConnectionBase pooledConnection;
    /**
     * Taken once in init from the pooled connection. Every forwarding method calls it directly, so
     * the handle does not follow a later change to pooledConnection.physicalConnection.
     */
    protected BaseConnection physical;
    /**
     * Source of the error with code 6009 and SQLState 08003 (connection does not exist) in
     * checkOpen, and of error 6069 in unwrap.
     */
    public ErrorFactory errorFactory;
    /**
     * Set by close here, and by PooledConnectionBase when it hands out a newer handle or is itself
     * closed. No code here clears it once it is true.
     */
    protected boolean closed;

    /**
     * Leaves every field null. init must run before any other call, since almost every method
     * reaches physical, errorFactory or pooledConnection.
     */
    public LogicalConnection()
    {
    }

    public LogicalConnection(PooledConnectionBase pooledConnection, ErrorFactory errorFactory)
    {
        init(pooledConnection, errorFactory);
    }

    /**
     * Reads pooledConnection.physicalConnection at this moment, so the pooled connection must
     * already hold its physical connection; otherwise physical stays null and every forwarded call
     * fails.
     */
    public void init(PooledConnectionBase pooledConnection, ErrorFactory errorFactory)
    {
        this.pooledConnection = pooledConnection;
        this.physical = pooledConnection.physicalConnection;
        this.errorFactory = errorFactory;
    }

    /**
     * Checks only this handle's flag, not the physical connection. After a lost link the flag
     * stays false, so calls pass here and fail inside the physical connection instead. A handle
     * replaced by a newer getConnection, or left open when the pooled connection closed, fails
     * here.
     */
    void checkOpen() throws SQLException
    {
        if (closed)
            throw errorFactory.createException(6009, "08003");
    }

    /** Returns the physical connection to the pool (after a lost link, nothing to clear); a later call does nothing. */
    public void close() throws SQLException
    {
        // A second close returns at once, so logicalClosed and the listeners' connectionClosed run
        // at most once for a handle closed this way.
        if (closed)
            return;
        // Set before the work below so that the handle counts as closed even if clearing warnings
        // or logicalClosed throws, and a retried close does nothing.
        closed = true;
        try
        {
            // Warnings are cleared so the next handle does not start with this one's.
            if (!physical.isClosed())
                physical.clearWarnings();
        }
        finally
        {
            // In finally so the pooled connection learns of the close even when clearing warnings
            // throws. logicalClosed can itself throw from rollback or setAutoCommit, and that
            // exception then leaves close with the handle already marked closed.
            pooledConnection.logicalClosed(this);
        }
    }

    public boolean isClosed() throws SQLException
    {
        // True when either this handle or the physical connection is closed, so a handle over a
        // lost link reports closed even though checkOpen still lets calls through.
        return closed || physical.isClosed();
    }

    public boolean unlock(String id) throws SQLException
    {
        checkOpen();
        return physical.unlock(id);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // WrapperSupport decides whether this handle satisfies iface. A null result becomes error
        // 6069 with "unwrap" as its argument, and a non-null one is cast, so an object of the
        // wrong type would surface as ClassCastException.
        Object o = WrapperSupport.unwrap(iface, this);
        if (o == null)
            throw errorFactory.createException(6069, new String[] {"unwrap"});
        return iface.cast(o);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // No checkOpen here, so this answers on a closed handle too.
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public Statement createStatement() throws SQLException
    {
        checkOpen();
        // The physical statement is created first and then wrapped by the class creator with this
        // handle, so the wrapper can check and reach the handle. If the physical call throws, no
        // wrapper is made.
        return DriverSupport.classCreator.createStatementWrapper(this, physical.createStatement());
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        checkOpen();
        // Prepared wrappers carry this handle so that their close can call
        // pooledConnection.statementClosed, which sends the statement event to the pool's
        // statement listeners.
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(sql));
    }

    public CallableStatement prepareCall(String sql) throws SQLException
    {
        checkOpen();
        // Callable statements take the same create-then-wrap path, through their own class creator
        // method.
        return DriverSupport.classCreator.createCallableStatementWrapper(this, physical.prepareCall(sql));
    }

    public String nativeSQL(String sql) throws SQLException
    {
        checkOpen();
        return physical.nativeSQL(sql);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        checkOpen();
        // Auto-commit turned off here lasts only until the handle closes. logicalClosed, and
        // getConnection when it replaces this handle, roll back and switch it back on when they
        // find it off.
        physical.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException
    {
        checkOpen();
        return physical.getAutoCommit();
    }

    public void commit() throws SQLException
    {
        checkOpen();
        // Commits on the shared physical connection. Work still uncommitted when the handle closes
        // is rolled back by logicalClosed.
        physical.commit();
    }

    public void rollback() throws SQLException
    {
        checkOpen();
        physical.rollback();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        checkOpen();
        // Metadata is handed to the class creator together with this handle, in the same way as
        // statements.
        return DriverSupport.classCreator.createMetaDataWrapper(physical.getMetaData(), this);
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        checkOpen();
        // Unlike auto-commit, this setting is not reset by close or logicalClosed, so it stays on
        // the physical connection for whoever gets the next handle. The same holds for catalog,
        // isolation, type map, holdability, schema and the client, user and attribute settings
        // further down.
        physical.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException
    {
        checkOpen();
        return physical.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException
    {
        checkOpen();
        physical.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException
    {
        checkOpen();
        return physical.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        checkOpen();
        physical.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException
    {
        checkOpen();
        return physical.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        // Warnings come from the physical connection. A previous handle's close clears them, but a
        // handle superseded by getConnection skips that step, so its warnings can show up here.
        return physical.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        checkOpen();
        physical.clearWarnings();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        checkOpen();
        // Same wrapping as the no-argument form. Type and concurrency go to the physical
        // connection unchanged.
        return DriverSupport.classCreator.createStatementWrapper(this, physical.createStatement(resultSetType, resultSetConcurrency));
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(sql, resultSetType, resultSetConcurrency));
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createCallableStatementWrapper(this, physical.prepareCall(sql, resultSetType, resultSetConcurrency));
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        checkOpen();
        return physical.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        checkOpen();
        physical.setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException
    {
        checkOpen();
        physical.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException
    {
        checkOpen();
        return physical.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException
    {
        checkOpen();
        // Savepoints are the physical connection's own objects and are returned unwrapped, with no
        // tie to this handle.
        return physical.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException
    {
        checkOpen();
        return physical.setSavepoint(name);
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        checkOpen();
        physical.rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        checkOpen();
        physical.releaseSavepoint(savepoint);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createStatementWrapper(this, physical.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createCallableStatementWrapper(this, physical.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(sql, autoGeneratedKeys));
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(sql, columnIndexes));
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(sql, columnNames));
    }

    public Clob createClob() throws SQLException
    {
        checkOpen();
        // Lobs are created on and returned straight from the physical connection, with no wrapper
        // tied to this handle.
        return physical.createClob();
    }

    public Blob createBlob() throws SQLException
    {
        checkOpen();
        return physical.createBlob();
    }

    public NClob createNClob() throws SQLException
    {
        checkOpen();
        return physical.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException
    {
        checkOpen();
        return physical.createSQLXML();
    }

    public boolean isValid(int timeout) throws SQLException
    {
        checkOpen();
        // Throws on a closed handle instead of returning false, because checkOpen runs first. The
        // timeout is passed on unchanged.
        return physical.isValid(timeout);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        // No checkOpen here: the method declares only SQLClientInfoException, so the SQLException
        // that checkOpen throws could not propagate. A call on a closed handle therefore goes
        // straight to the physical connection.
        physical.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        physical.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException
    {
        checkOpen();
        // Unlike the setters above, the getters run checkOpen, since they may throw any
        // SQLException.
        return physical.getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException
    {
        checkOpen();
        return physical.getClientInfo();
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        checkOpen();
        return physical.createArrayOf(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        checkOpen();
        return physical.createStruct(typeName, attributes);
    }

    public void setSchema(String schema) throws SQLException
    {
        checkOpen();
        physical.setSchema(schema);
    }

    public String getSchema() throws SQLException
    {
        checkOpen();
        return physical.getSchema();
    }

    public void abort(Executor executor) throws SQLException
    {
        checkOpen();
        // Acts on the shared physical connection, not only on this handle.
        physical.abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
    {
        checkOpen();
        // The timeout stays on the physical connection after this handle closes.
        physical.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException
    {
        checkOpen();
        return physical.getNetworkTimeout();
    }
    public void abortConnection() throws SQLException
    {
        checkOpen();
        // Like abort, this acts on the physical connection that the pool keeps.
        physical.abortConnection();
    }

    public void setAttribute(String name, Object value) throws SQLException
    {
        checkOpen();
        // Attributes are stored on the physical connection and are not cleared when the handle
        // closes.
        physical.setAttribute(name, value);
    }

    public Object getAttribute(String name) throws SQLException
    {
        checkOpen();
        return physical.getAttribute(name);
    }

    public void setClientApplicationName(String name) throws SQLException
    {
        checkOpen();
        physical.setClientApplicationName(name);
    }

    public String getClientApplicationName() throws SQLException
    {
        checkOpen();
        return physical.getClientApplicationName();
    }

    public void setApplicationName(String name) throws SQLException
    {
        checkOpen();
        physical.setApplicationName(name);
    }

    public String getApplicationName() throws SQLException
    {
        checkOpen();
        return physical.getApplicationName();
    }

    public void setClientHostName(String name) throws SQLException
    {
        checkOpen();
        physical.setClientHostName(name);
    }

    public String getClientHostName() throws SQLException
    {
        checkOpen();
        return physical.getClientHostName();
    }

    public void setClientUser(String user) throws SQLException
    {
        checkOpen();
        physical.setClientUser(user);
    }

    public String getClientUser() throws SQLException
    {
        checkOpen();
        return physical.getClientUser();
    }

    public void setClientAccountingInfo(String info) throws SQLException
    {
        checkOpen();
        physical.setClientAccountingInfo(info);
    }

    public String getClientAccountingInfo() throws SQLException
    {
        checkOpen();
        return physical.getClientAccountingInfo();
    }

    public void setAccountingInfo(String info) throws SQLException
    {
        checkOpen();
        physical.setAccountingInfo(info);
    }

    public String getAccountingInfo() throws SQLException
    {
        checkOpen();
        return physical.getAccountingInfo();
    }

    public void setClientProgramID(String id) throws SQLException
    {
        checkOpen();
        physical.setClientProgramID(id);
    }

    public String getClientProgramID() throws SQLException
    {
        checkOpen();
        return physical.getClientProgramID();
    }

    public void setProgramID(String id) throws SQLException
    {
        checkOpen();
        physical.setProgramID(id);
    }

    public String getProgramID() throws SQLException
    {
        checkOpen();
        return physical.getProgramID();
    }

    public String getCurrentUser() throws SQLException
    {
        checkOpen();
        return physical.getCurrentUser();
    }

    /**
     * Switching the user acts on the physical connection. Nothing in close or logicalClosed undoes
     * it, so the next handle starts as this user unless it is reset.
     */
    public void setCurrentUser(String user) throws SQLException
    {
        checkOpen();
        physical.setCurrentUser(user);
    }

    public void setCurrentUser(String user, Properties options) throws SQLException
    {
        checkOpen();
        physical.setCurrentUser(user, options);
    }

    public void setCurrentUser(Subject subject) throws SQLException
    {
        checkOpen();
        physical.setCurrentUser(subject);
    }

    public void setCurrentUser(Subject subject, Properties options) throws SQLException
    {
        checkOpen();
        physical.setCurrentUser(subject, options);
    }

    public void resetUser() throws SQLException
    {
        checkOpen();
        physical.resetUser();
    }

    public boolean supportsReauthentication() throws SQLException
    {
        checkOpen();
        return physical.supportsReauthentication();
    }

    public macromedia.jdbc.extensions.ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
    {
        checkOpen();
        // Returns the physical connection's own monitor, the same one any other handle over this
        // physical connection reaches.
        return physical.getStatementPoolMonitor();
    }

    public Array createArray(String typeName, Object[] elements) throws SQLException
    {
        checkOpen();
        return physical.createArray(typeName, elements);
    }

    public String getCommunicationCharset() throws SQLException
    {
        checkOpen();
        return physical.getCommunicationCharset();
    }

    public String getUnicodeCommunicationCharset() throws SQLException
    {
        checkOpen();
        return physical.getUnicodeCommunicationCharset();
    }

    public void setNetworkTimeout(int milliseconds) throws SQLException
    {
        checkOpen();
        // The Executor-free form, forwarded to the matching physical overload.
        physical.setNetworkTimeout(milliseconds);
    }
}
