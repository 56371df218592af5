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

    protected PooledConnectionBase pooledConnection;
    protected BaseConnection physical;
    public ErrorFactory errorFactory;
    protected boolean closed;

    public LogicalConnection()
    {
    }

    public LogicalConnection(PooledConnectionBase pooledConnection, ErrorFactory errorFactory)
    {
        init(pooledConnection, errorFactory);
    }

    public void init(PooledConnectionBase pooledConnection, ErrorFactory errorFactory)
    {
        this.pooledConnection = pooledConnection;
        this.physical = pooledConnection.physicalConnection;
        this.errorFactory = errorFactory;
    }

    void checkOpen() throws SQLException
    {
        if (closed)
            throw errorFactory.createException(6009, "08003");
    }

    /** Returns the physical connection to the pool (after a lost link, nothing to clear); a later call does nothing. */
    public void close() throws SQLException
    {
        if (closed)
            return;
        closed = true;
        try
        {
            if (!physical.isClosed())
                physical.clearWarnings();
        }
        finally
        {
            pooledConnection.logicalClosed(this);
        }
    }

    public boolean isClosed() throws SQLException
    {
        return closed || physical.isClosed();
    }

    public boolean unlock(String id) throws SQLException
    {
        checkOpen();
        return physical.unlock(id);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        if (o == null)
            throw errorFactory.createException(6069, new String[] {"unwrap"});
        return iface.cast(o);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public Statement createStatement() throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createStatementWrapper(this, physical.createStatement());
    }

    public PreparedStatement prepareStatement(String p0) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(p0));
    }

    public CallableStatement prepareCall(String p0) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createStreamStatement(this, physical.prepareCall(p0));
    }

    public String nativeSQL(String p0) throws SQLException
    {
        checkOpen();
        return physical.nativeSQL(p0);
    }

    public void setAutoCommit(boolean p0) throws SQLException
    {
        checkOpen();
        physical.setAutoCommit(p0);
    }

    public boolean getAutoCommit() throws SQLException
    {
        checkOpen();
        return physical.getAutoCommit();
    }

    public void commit() throws SQLException
    {
        checkOpen();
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
        return DriverSupport.classCreator.createMetaDataWrapper(physical.getMetaData(), this);
    }

    public void setReadOnly(boolean p0) throws SQLException
    {
        checkOpen();
        physical.setReadOnly(p0);
    }

    public boolean isReadOnly() throws SQLException
    {
        checkOpen();
        return physical.isReadOnly();
    }

    public void setCatalog(String p0) throws SQLException
    {
        checkOpen();
        physical.setCatalog(p0);
    }

    public String getCatalog() throws SQLException
    {
        checkOpen();
        return physical.getCatalog();
    }

    public void setTransactionIsolation(int p0) throws SQLException
    {
        checkOpen();
        physical.setTransactionIsolation(p0);
    }

    public int getTransactionIsolation() throws SQLException
    {
        checkOpen();
        return physical.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        return physical.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        checkOpen();
        physical.clearWarnings();
    }

    public Statement createStatement(int p0, int p1) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createStatementWrapper(this, physical.createStatement(p0, p1));
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(p0, p1, p2));
    }

    public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createStreamStatement(this, physical.prepareCall(p0, p1, p2));
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        checkOpen();
        return physical.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> p0) throws SQLException
    {
        checkOpen();
        physical.setTypeMap(p0);
    }

    public void setHoldability(int p0) throws SQLException
    {
        checkOpen();
        physical.setHoldability(p0);
    }

    public int getHoldability() throws SQLException
    {
        checkOpen();
        return physical.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException
    {
        checkOpen();
        return physical.setSavepoint();
    }

    public Savepoint setSavepoint(String p0) throws SQLException
    {
        checkOpen();
        return physical.setSavepoint(p0);
    }

    public void rollback(Savepoint p0) throws SQLException
    {
        checkOpen();
        physical.rollback(p0);
    }

    public void releaseSavepoint(Savepoint p0) throws SQLException
    {
        checkOpen();
        physical.releaseSavepoint(p0);
    }

    public Statement createStatement(int p0, int p1, int p2) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createStatementWrapper(this, physical.createStatement(p0, p1, p2));
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(p0, p1, p2, p3));
    }

    public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createStreamStatement(this, physical.prepareCall(p0, p1, p2, p3));
    }

    public PreparedStatement prepareStatement(String p0, int p1) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(p0, p1));
    }

    public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(p0, p1));
    }

    public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException
    {
        checkOpen();
        return DriverSupport.classCreator.createPreparedWrapper(this, physical.prepareStatement(p0, p1));
    }

    public Clob createClob() throws SQLException
    {
        checkOpen();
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

    public boolean isValid(int p0) throws SQLException
    {
        checkOpen();
        return physical.isValid(p0);
    }

    public void setClientInfo(String p0, String p1) throws SQLClientInfoException
    {
        physical.setClientInfo(p0, p1);
    }

    public void setClientInfo(Properties p0) throws SQLClientInfoException
    {
        physical.setClientInfo(p0);
    }

    public String getClientInfo(String p0) throws SQLException
    {
        checkOpen();
        return physical.getClientInfo(p0);
    }

    public Properties getClientInfo() throws SQLException
    {
        checkOpen();
        return physical.getClientInfo();
    }

    public Array createArrayOf(String p0, Object[] p1) throws SQLException
    {
        checkOpen();
        return physical.createArrayOf(p0, p1);
    }

    public Struct createStruct(String p0, Object[] p1) throws SQLException
    {
        checkOpen();
        return physical.createStruct(p0, p1);
    }

    public void setSchema(String p0) throws SQLException
    {
        checkOpen();
        physical.setSchema(p0);
    }

    public String getSchema() throws SQLException
    {
        checkOpen();
        return physical.getSchema();
    }

    public void abort(Executor p0) throws SQLException
    {
        checkOpen();
        physical.abort(p0);
    }

    public void setNetworkTimeout(Executor p0, int p1) throws SQLException
    {
        checkOpen();
        physical.setNetworkTimeout(p0, p1);
    }

    public int getNetworkTimeout() throws SQLException
    {
        checkOpen();
        return physical.getNetworkTimeout();
    }
    public void abortConnection() throws SQLException
    {
        checkOpen();
        physical.abortConnection();
    }

    public void setAttribute(String p0, Object p1) throws SQLException
    {
        checkOpen();
        physical.setAttribute(p0, p1);
    }

    public Object getAttribute(String p0) throws SQLException
    {
        checkOpen();
        return physical.getAttribute(p0);
    }

    public void setClientApplicationName(String p0) throws SQLException
    {
        checkOpen();
        physical.setClientApplicationName(p0);
    }

    public String getClientApplicationName() throws SQLException
    {
        checkOpen();
        return physical.getClientApplicationName();
    }

    public void setApplicationName(String p0) throws SQLException
    {
        checkOpen();
        physical.setApplicationName(p0);
    }

    public String getApplicationName() throws SQLException
    {
        checkOpen();
        return physical.getApplicationName();
    }

    public void setClientHostName(String p0) throws SQLException
    {
        checkOpen();
        physical.setClientHostName(p0);
    }

    public String getClientHostName() throws SQLException
    {
        checkOpen();
        return physical.getClientHostName();
    }

    public void setClientUser(String p0) throws SQLException
    {
        checkOpen();
        physical.setClientUser(p0);
    }

    public String getClientUser() throws SQLException
    {
        checkOpen();
        return physical.getClientUser();
    }

    public void setClientAccountingInfo(String p0) throws SQLException
    {
        checkOpen();
        physical.setClientAccountingInfo(p0);
    }

    public String getClientAccountingInfo() throws SQLException
    {
        checkOpen();
        return physical.getClientAccountingInfo();
    }

    public void setAccountingInfo(String p0) throws SQLException
    {
        checkOpen();
        physical.setAccountingInfo(p0);
    }

    public String getAccountingInfo() throws SQLException
    {
        checkOpen();
        return physical.getAccountingInfo();
    }

    public void setClientProgramID(String p0) throws SQLException
    {
        checkOpen();
        physical.setClientProgramID(p0);
    }

    public String getClientProgramID() throws SQLException
    {
        checkOpen();
        return physical.getClientProgramID();
    }

    public void setProgramID(String p0) throws SQLException
    {
        checkOpen();
        physical.setProgramID(p0);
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

    public void setCurrentUser(String p0) throws SQLException
    {
        checkOpen();
        physical.setCurrentUser(p0);
    }

    public void setCurrentUser(String p0, Properties p1) throws SQLException
    {
        checkOpen();
        physical.setCurrentUser(p0, p1);
    }

    public void setCurrentUser(Subject p0) throws SQLException
    {
        checkOpen();
        physical.setCurrentUser(p0);
    }

    public void setCurrentUser(Subject p0, Properties p1) throws SQLException
    {
        checkOpen();
        physical.setCurrentUser(p0, p1);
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
        return physical.getStatementPoolMonitor();
    }

    public Array createArray(String p0, Object[] p1) throws SQLException
    {
        checkOpen();
        return physical.createArray(p0, p1);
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

    public void setNetworkTimeout(int p0) throws SQLException
    {
        checkOpen();
        physical.setNetworkTimeout(p0);
    }
}
