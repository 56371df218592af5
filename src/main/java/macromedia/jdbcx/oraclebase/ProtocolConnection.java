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

    PooledConnectionImpl pooled;
    public ErrorFactory exceptionFactory;
    BaseConnection connection;
    private final List statements = new ArrayList();
    volatile boolean closed;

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
        closed = true;
    }

    void check() throws SQLException
    {
        if (closed)
            throw exceptionFactory.createException(6009, "08003");
    }

    /**
     * An error on the link (SQL state class 08) makes the pooled connection unusable; the
     * listeners are told.
     */
    SQLException reportException(SQLException e)
    {
        String state = e.getSQLState();
        if (state != null && state.startsWith("08"))
            pooled.fireConnectionError(e);
        return e;
    }

    private Statement register(Statement statement)
    {
        synchronized (statements)
        {
            statements.add(statement);
            pooled.statementsOpen = true;
        }
        return statement;
    }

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
        synchronized (statements)
        {
            if (statements.isEmpty())
                pooled.statementsOpen = false;
        }
    }

    public void close() throws SQLException
    {
        if (closed)
            return;
        closed = true;
        List open;
        synchronized (statements)
        {
            open = new ArrayList(statements);
            statements.clear();
        }
        // each statement closes its own result sets
        pooled.reset(open, new ArrayList());
    }

    public boolean isClosed() throws SQLException
    {
        return closed || connection.isClosed();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        check();
        return connection.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this) || connection.isWrapperFor(iface);
    }

    public void abort(java.util.concurrent.Executor p0) throws SQLException
    {
        check();
        try { connection.abort(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void clearWarnings() throws SQLException
    {
        check();
        try { connection.clearWarnings(); } catch (SQLException e) { throw reportException(e); }
    }

    public void commit() throws SQLException
    {
        check();
        try { pooled.commit(); } catch (SQLException e) { throw reportException(e); }
    }

    public Array createArrayOf(String p0, Object[] p1) throws SQLException
    {
        check();
        try { return connection.createArrayOf(p0, p1); } catch (SQLException e) { throw reportException(e); }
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

    public Statement createStatement() throws SQLException
    {
        check();
        try { return register(ConnectionFactory.creator.newStatementWrapper(this, connection.createStatement())); } catch (SQLException e) { throw reportException(e); }
    }

    public Statement createStatement(int p0, int p1) throws SQLException
    {
        check();
        try { return register(ConnectionFactory.creator.newStatementWrapper(this, connection.createStatement(p0, p1))); } catch (SQLException e) { throw reportException(e); }
    }

    public Statement createStatement(int p0, int p1, int p2) throws SQLException
    {
        check();
        try { return register(ConnectionFactory.creator.newStatementWrapper(this, connection.createStatement(p0, p1, p2))); } catch (SQLException e) { throw reportException(e); }
    }

    public Struct createStruct(String p0, Object[] p1) throws SQLException
    {
        check();
        try { return connection.createStruct(p0, p1); } catch (SQLException e) { throw reportException(e); }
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

    public String getClientInfo(String p0) throws SQLException
    {
        check();
        try { return connection.getClientInfo(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public int getHoldability() throws SQLException
    {
        check();
        try { return connection.getHoldability(); } catch (SQLException e) { throw reportException(e); }
    }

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

    public boolean isValid(int p0) throws SQLException
    {
        check();
        try { return connection.isValid(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public String nativeSQL(String p0) throws SQLException
    {
        check();
        try { return connection.nativeSQL(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public CallableStatement prepareCall(String p0) throws SQLException
    {
        check();
        try { return (CallableStatement) register(ConnectionFactory.creator.newCallableHandle(this, connection.prepareCall(p0))); } catch (SQLException e) { throw reportException(e); }
    }

    public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException
    {
        check();
        try { return (CallableStatement) register(ConnectionFactory.creator.newCallableHandle(this, connection.prepareCall(p0, p1, p2))); } catch (SQLException e) { throw reportException(e); }
    }

    public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException
    {
        check();
        try { return (CallableStatement) register(ConnectionFactory.creator.newCallableHandle(this, connection.prepareCall(p0, p1, p2, p3))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String p0) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(p0))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(p0, p1))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(p0, p1))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String p0, int p1) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(p0, p1))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(p0, p1, p2))); } catch (SQLException e) { throw reportException(e); }
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException
    {
        check();
        try { return (PreparedStatement) register(ConnectionFactory.creator.newPreparedHandle(this, connection.prepareStatement(p0, p1, p2, p3))); } catch (SQLException e) { throw reportException(e); }
    }

    public void releaseSavepoint(Savepoint p0) throws SQLException
    {
        check();
        try { pooled.releaseSavepoint(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void rollback() throws SQLException
    {
        check();
        try { pooled.rollback(); } catch (SQLException e) { throw reportException(e); }
    }

    public void rollback(Savepoint p0) throws SQLException
    {
        check();
        try { pooled.rollback(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setAutoCommit(boolean p0) throws SQLException
    {
        check();
        try { pooled.setAutoCommit(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setCatalog(String p0) throws SQLException
    {
        check();
        try { connection.setCatalog(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientInfo(String p0, String p1) throws SQLClientInfoException
    {
        connection.setClientInfo(p0, p1);
    }

    public void setClientInfo(java.util.Properties p0) throws SQLClientInfoException
    {
        connection.setClientInfo(p0);
    }

    public void setHoldability(int p0) throws SQLException
    {
        check();
        try { connection.setHoldability(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setNetworkTimeout(java.util.concurrent.Executor p0, int p1) throws SQLException
    {
        check();
        try { connection.setNetworkTimeout(p0, p1); } catch (SQLException e) { throw reportException(e); }
    }

    public void setReadOnly(boolean p0) throws SQLException
    {
        check();
        try { connection.setReadOnly(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public Savepoint setSavepoint() throws SQLException
    {
        check();
        try { return pooled.setSavepoint(); } catch (SQLException e) { throw reportException(e); }
    }

    public Savepoint setSavepoint(String p0) throws SQLException
    {
        check();
        try { return pooled.setSavepoint(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setSchema(String p0) throws SQLException
    {
        check();
        try { connection.setSchema(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setTransactionIsolation(int p0) throws SQLException
    {
        check();
        try { connection.setTransactionIsolation(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setTypeMap(java.util.Map<String, Class<?>> p0) throws SQLException
    {
        check();
        try { connection.setTypeMap(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void abortConnection() throws SQLException
    {
        check();
        try { connection.abortConnection(); } catch (SQLException e) { throw reportException(e); }
    }

    public Array createArray(String p0, Object[] p1) throws SQLException
    {
        check();
        try { return connection.createArray(p0, p1); } catch (SQLException e) { throw reportException(e); }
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

    public Object getAttribute(String p0) throws SQLException
    {
        check();
        try { return connection.getAttribute(p0); } catch (SQLException e) { throw reportException(e); }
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

    public void setAccountingInfo(String p0) throws SQLException
    {
        check();
        try { connection.setAccountingInfo(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setApplicationName(String p0) throws SQLException
    {
        check();
        try { connection.setApplicationName(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setAttribute(String p0, Object p1) throws SQLException
    {
        check();
        try { connection.setAttribute(p0, p1); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientAccountingInfo(String p0) throws SQLException
    {
        check();
        try { connection.setClientAccountingInfo(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientApplicationName(String p0) throws SQLException
    {
        check();
        try { connection.setClientApplicationName(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientHostName(String p0) throws SQLException
    {
        check();
        try { connection.setClientHostName(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientProgramID(String p0) throws SQLException
    {
        check();
        try { connection.setClientProgramID(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setClientUser(String p0) throws SQLException
    {
        check();
        try { connection.setClientUser(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setCurrentUser(String p0) throws SQLException
    {
        check();
        try { connection.setCurrentUser(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setCurrentUser(String p0, java.util.Properties p1) throws SQLException
    {
        check();
        try { connection.setCurrentUser(p0, p1); } catch (SQLException e) { throw reportException(e); }
    }

    public void setCurrentUser(javax.security.auth.Subject p0) throws SQLException
    {
        check();
        try { connection.setCurrentUser(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setCurrentUser(javax.security.auth.Subject p0, java.util.Properties p1) throws SQLException
    {
        check();
        try { connection.setCurrentUser(p0, p1); } catch (SQLException e) { throw reportException(e); }
    }

    public void setNetworkTimeout(int p0) throws SQLException
    {
        check();
        try { connection.setNetworkTimeout(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public void setProgramID(String p0) throws SQLException
    {
        check();
        try { connection.setProgramID(p0); } catch (SQLException e) { throw reportException(e); }
    }

    public boolean supportsReauthentication() throws SQLException
    {
        check();
        try { return connection.supportsReauthentication(); } catch (SQLException e) { throw reportException(e); }
    }

}
