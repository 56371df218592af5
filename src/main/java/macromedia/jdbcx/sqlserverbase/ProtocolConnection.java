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

    BasePooledConnection pooled;
    ErrorFactory messages;
    Connection connection;
    private volatile boolean closed;

    public ProtocolConnection(BasePooledConnection pooled, ErrorFactory messages)
    {
        init(pooled, messages);
    }

    /**
     * For the class creator, which makes the object first and then calls init.
     */
    public ProtocolConnection()
    {
    }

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
        closed = true;
    }

    void check() throws SQLException
    {
        if (closed)
            throw messages.createError(6009, "08003");
    }

    SQLException fail(SQLException e)
    {
        pooled.handleError(e);
        return e;
    }

    private ExtConnection ext() throws SQLException
    {
        if (connection instanceof ExtConnection)
            return (ExtConnection) connection;
        throw messages.createError(6003, new String[] { "ExtConnection" });
    }

    public void close() throws SQLException
    {
        if (!closed)
        {
            closed = true;
            pooled.handleClosed(this);
        }
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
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
        try { connection.abort(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void clearWarnings() throws SQLException
    {
        check();
        try { connection.clearWarnings(); } catch (SQLException e) { throw fail(e); }
    }

    public void commit() throws SQLException
    {
        check();
        try { connection.commit(); } catch (SQLException e) { throw fail(e); }
    }

    public Array createArrayOf(String p0, Object[] p1) throws SQLException
    {
        check();
        try { return connection.createArrayOf(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Blob createBlob() throws SQLException
    {
        check();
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
        try { return new PooledStatementWrapper(this, connection.createStatement()); } catch (SQLException e) { throw fail(e); }
    }

    public Statement createStatement(int p0, int p1) throws SQLException
    {
        check();
        try { return new PooledStatementWrapper(this, connection.createStatement(p0, p1)); } catch (SQLException e) { throw fail(e); }
    }

    public Statement createStatement(int p0, int p1, int p2) throws SQLException
    {
        check();
        try { return new PooledStatementWrapper(this, connection.createStatement(p0, p1, p2)); } catch (SQLException e) { throw fail(e); }
    }

    public Struct createStruct(String p0, Object[] p1) throws SQLException
    {
        check();
        try { return connection.createStruct(p0, p1); } catch (SQLException e) { throw fail(e); }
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

    public String getClientInfo(String p0) throws SQLException
    {
        check();
        try { return connection.getClientInfo(p0); } catch (SQLException e) { throw fail(e); }
    }

    public int getHoldability() throws SQLException
    {
        check();
        try { return connection.getHoldability(); } catch (SQLException e) { throw fail(e); }
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        check();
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

    public boolean isValid(int p0) throws SQLException
    {
        check();
        try { return connection.isValid(p0); } catch (SQLException e) { throw fail(e); }
    }

    public String nativeSQL(String p0) throws SQLException
    {
        check();
        try { return connection.nativeSQL(p0); } catch (SQLException e) { throw fail(e); }
    }

    public CallableStatement prepareCall(String p0) throws SQLException
    {
        check();
        try { return new ExtendedCallableStatement(this, connection.prepareCall(p0)); } catch (SQLException e) { throw fail(e); }
    }

    public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException
    {
        check();
        try { return new ExtendedCallableStatement(this, connection.prepareCall(p0, p1, p2)); } catch (SQLException e) { throw fail(e); }
    }

    public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException
    {
        check();
        try { return new ExtendedCallableStatement(this, connection.prepareCall(p0, p1, p2, p3)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String p0) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(p0)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(p0, p1)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(p0, p1)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String p0, int p1) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(p0, p1)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(p0, p1, p2)); } catch (SQLException e) { throw fail(e); }
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException
    {
        check();
        try { return new PreparedStatementWrapper(this, connection.prepareStatement(p0, p1, p2, p3)); } catch (SQLException e) { throw fail(e); }
    }

    public void releaseSavepoint(Savepoint p0) throws SQLException
    {
        check();
        try { connection.releaseSavepoint(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void rollback() throws SQLException
    {
        check();
        try { connection.rollback(); } catch (SQLException e) { throw fail(e); }
    }

    public void rollback(Savepoint p0) throws SQLException
    {
        check();
        try { connection.rollback(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setAutoCommit(boolean p0) throws SQLException
    {
        check();
        try { connection.setAutoCommit(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setCatalog(String p0) throws SQLException
    {
        check();
        try { connection.setCatalog(p0); } catch (SQLException e) { throw fail(e); }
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
        try { connection.setHoldability(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setNetworkTimeout(java.util.concurrent.Executor p0, int p1) throws SQLException
    {
        check();
        try { connection.setNetworkTimeout(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setReadOnly(boolean p0) throws SQLException
    {
        check();
        try { connection.setReadOnly(p0); } catch (SQLException e) { throw fail(e); }
    }

    public Savepoint setSavepoint() throws SQLException
    {
        check();
        try { return connection.setSavepoint(); } catch (SQLException e) { throw fail(e); }
    }

    public Savepoint setSavepoint(String p0) throws SQLException
    {
        check();
        try { return connection.setSavepoint(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setSchema(String p0) throws SQLException
    {
        check();
        try { connection.setSchema(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setTransactionIsolation(int p0) throws SQLException
    {
        check();
        try { connection.setTransactionIsolation(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setTypeMap(java.util.Map<String, Class<?>> p0) throws SQLException
    {
        check();
        try { connection.setTypeMap(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void abortConnection() throws SQLException
    {
        check();
        try { ext().abortConnection(); } catch (SQLException e) { throw fail(e); }
    }

    public Array createArray(String p0, Object[] p1) throws SQLException
    {
        check();
        try { return ext().createArray(p0, p1); } catch (SQLException e) { throw fail(e); }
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

    public Object getAttribute(String p0) throws SQLException
    {
        check();
        try { return ext().getAttribute(p0); } catch (SQLException e) { throw fail(e); }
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

    public void setAccountingInfo(String p0) throws SQLException
    {
        check();
        try { ext().setAccountingInfo(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setApplicationName(String p0) throws SQLException
    {
        check();
        try { ext().setApplicationName(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setAttribute(String p0, Object p1) throws SQLException
    {
        check();
        try { ext().setAttribute(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientAccountingInfo(String p0) throws SQLException
    {
        check();
        try { ext().setClientAccountingInfo(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientApplicationName(String p0) throws SQLException
    {
        check();
        try { ext().setClientApplicationName(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientHostName(String p0) throws SQLException
    {
        check();
        try { ext().setClientHostName(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientProgramID(String p0) throws SQLException
    {
        check();
        try { ext().setClientProgramID(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setClientUser(String p0) throws SQLException
    {
        check();
        try { ext().setClientUser(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setCurrentUser(String p0) throws SQLException
    {
        check();
        try { ext().setCurrentUser(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setCurrentUser(String p0, java.util.Properties p1) throws SQLException
    {
        check();
        try { ext().setCurrentUser(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setCurrentUser(javax.security.auth.Subject p0) throws SQLException
    {
        check();
        try { ext().setCurrentUser(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setCurrentUser(javax.security.auth.Subject p0, java.util.Properties p1) throws SQLException
    {
        check();
        try { ext().setCurrentUser(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public void setNetworkTimeout(int p0) throws SQLException
    {
        check();
        try { ext().setNetworkTimeout(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setProgramID(String p0) throws SQLException
    {
        check();
        try { ext().setProgramID(p0); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsReauthentication() throws SQLException
    {
        check();
        try { return ext().supportsReauthentication(); } catch (SQLException e) { throw fail(e); }
    }

}
