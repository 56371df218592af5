package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtStatementPoolMonitor;
import macromedia.mysqlutil.Assertions;

/**
 * The driver's java.sql.Connection. The work on the wire is done by the implementation connection
 * (AbstractConnection, for MySQL MySQLImplConnection); statements, result sets and metadata come
 * from the class creator. Transaction and session settings are sent as SQL statements.
 */
public class BaseConnection implements Connection, ExtConnection, BaseConnectionInternal,
    com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
    com.ellefen.jdbc.extensions.ExtEmbeddedConnection,
    com.merant.SlExtensionInterface,
    com.ellefen.jdbc.extensions.SlExtensionInterface
{
    private static String footprint = "$Revision: #1 $";

    /** The implementation connection (set by DriverUtils.createConnectionNamed); null once lost. */
    public AbstractConnection implConnection;

    /** The driver's name, e.g. "MySQL" (set by DriverUtils.createConnectionNamed). */
    public String driverName;

    /** The product the licence checks look their class up by; the driver name. */
    public String productName;

    public ErrorFactory errorFactory;
    public WarningCollector warnings;

    /** The impl metadata of the server (catalog queries, insert-defaults style ...). */
    public DatabaseMetaDataImpl databaseInfo;

    /** What the server reported at login (version). */
    public ServerInfo serverInfo;

    /** Overrides of the statement settings for the statements created next; null for none. */
    public StatementOverrides statementOverrides;

    /** 0: the plain statement and row-set classes; otherwise the failover (Alt) ones. */
    public int implementationMode;

    /** Query timeout in seconds of new statements (queryTimeout). */
    public int defaultQueryTimeout;

    /** 0: prepare on the server as the statement asks; 2 while key lookups prepare their own. */
    public int prepareMode;
    public int savedPrepareFlag;

    /** Nonzero: null LOB values are still read (see LobValueFactory). */
    public int lobMode;

    /** 3: rows of updatable result sets are not checked for changes by others. */
    public int checksumMode;
    public boolean rowTrackingDisabled;

    /** The open statements by cursor id (a statement leaves it when it closes). */
    public Map cursors = new HashMap();
    /** The statements holding a batch not yet executed. */
    public java.util.List batches = new java.util.ArrayList();
    /** Non-zero: calls on pooled statements not yet logged are queued (pendingCalls); no setter in the family yet. */
    public int traceLevel;
    /** Statement cursor ids given out so far. */
    public int cursorCounter;
    /** Watches the query timeouts of this connection's statements; started by the first one. */
    public QueryTimeoutThread timeoutThread;

    /** MySQL has no named cursors (Statement.setCursorName). */
    public boolean cursorNamesUnsupported = true;

    /** Work calendar of the binary date values (lenient, proleptic Gregorian once they set it). */
    public java.util.Calendar calendar = new java.util.GregorianCalendar();

    /** javaDoubleToString: doubles as Double.toString gives them, not in the driver's format. */
    public boolean simpleDoubleFormat;

    /** Licence state, set by LicenseChecker; the CPU check runs while cpuCheckPassed holds. */
    public boolean cpuCheckPassed = new BaseLicense().doCPUCheck();
    public boolean evaluationMissing;
    public boolean keyValid;

    private ConnectionProperties connectionProperties;
    private boolean autoCommit = true;
    private boolean closed;
    private boolean readOnly;
    /**
     * -1 means the level has not been read from the server yet (see getTransactionIsolation).
     */
    private int transactionIsolation = -1;
    private int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
    private int networkTimeout;
    private int savepointCounter;
    /**
     * Fixed at 2048; nothing in this class changes it.
     */
    private int longDataCacheSize = 2048;
    private Map typeMap = new HashMap();
    private final Map attributes = new HashMap();
    private final Properties clientInfo = new Properties();
    private String currentUser;
    private Assertions assertions;
    private StatementPool statementPool;

    public BaseConnection()
    {
    }

    // ------------------------------------------------------------------ opening

    /**
     * The connect properties the driver knows: the common ones and the implementation's.
     */
    public DriverPropertyTable getPropertyTable()
    {
        DriverPropertyTable table = new DriverPropertyTable();
        table.addProperty("queryTimeout", "Seconds a statement may run", "0", null, false);
        table.addProperty("alternateServers", "Servers to fail over to", "", null, false);
        table.addProperty("maxPooledStatements", "Prepared statements kept for reuse", "0", null, false);
        table.addProperty("javaDoubleToString", "Doubles as Double.toString gives them", "false", new String[] {"true", "false"}, false);
        table.addProperty("embedded", "Embedded use", "false", new String[] {"true", "false"}, false);
        // The implementation adds its own properties to the table after the common ones.
        implConnection.processEvent(table);
        return table;
    }

    /**
     * Opens the connection: the licence checks, then the implementation's login and the client
     * information of the properties.
     */
    public void initialize(ConnectionProperties props, ErrorFactory errors, Assertions context) throws SQLException
    {
        // This check runs before any field is set, so a connection without an implementation keeps
        // its fields null.
        if (implConnection == null)
            throw errors.createException(6001, new String[] {"no implementation of " + driverName}, "08001");
        connectionProperties = props;
        errorFactory = errors;
        errors.setConnection(this);
        warnings = new WarningCollector(errors.getMessages());
        productName = driverName;
        // A missing or blank queryTimeout gives 0. A value that is not a number fails the connect
        // (see number).
        defaultQueryTimeout = number(props, "queryTimeout", 0);
        simpleDoubleFormat = "true".equalsIgnoreCase(props.getValue("javaDoubleToString"));
        int pooled = number(props, "maxPooledStatements", 0);
        // If maxPooledStatements is 0 or below, there is no pool and prepareStatement creates a
        // new statement on every call.
        statementPool = (pooled > 0) ? new StatementPool(pooled) : null;
        String alternates = props.getValue("alternateServers");
        // Any alternateServers value with non-space text selects the failover classes (mode 1). A
        // value of only spaces, such as "  ", leaves 0.
        implementationMode = (alternates != null && alternates.trim().length() > 0) ? 1 : 0;

        // The product licence check records on the flags, then the CPU check while it is asked for.
        LicenseChecker.checkLicense(this);
        // cpuCheckPassed is read after checkLicense, which records its result on the flags, so
        // this check sees that result.
        if (cpuCheckPassed)
            new LicenseManager(this).checkLicense();

        // Kept so that reconnect can log in again with the same context.
        assertions = context;
        // The order here is the same as in reconnect: first the login, then the metadata, the
        // after-connect step and the client information on the open link.
        implConnection.initialize(this, props, warnings, errors, context);
        serverInfo = implConnection.openConnection();
        databaseInfo = implConnection.createMetaDataImpl();
        implConnection.afterConnect();
        implConnection.applyClientInfo();
    }

    /**
     * Failover: a new implementation connection, logged in with the same properties, in place of
     * the lost one (whose socket is closed).
     */
    public void reconnect() throws SQLException
    {
        // The lost connection is closed only after the new one is in place. If the login fails,
        // implConnection stays the lost one.
        AbstractConnection lost = implConnection;
        AbstractConnection impl = DriverUtils.loadConnectionImpl(driverName);
        impl.initialize(this, connectionProperties, warnings, errorFactory, assertions);
        serverInfo = impl.openConnection();
        // As in initialize, implConnection is already the new one while the metadata,
        // after-connect and client-info steps run.
        implConnection = impl;
        databaseInfo = impl.createMetaDataImpl();
        impl.afterConnect();
        impl.applyClientInfo();
        if (lost != null)
        {
            try
            {
                // A failure to close the lost connection does not undo the failover.
                lost.close();
            }
            catch (SQLException ignored)
            {
            }
        }
    }

    /**
     * Returns the integer value of a property. Missing or blank gives dflt, and surrounding spaces
     * are trimmed (" 30 " gives 30). Any other value that is not an int fails with SQL state
     * 08001.
     */
    private int number(ConnectionProperties props, String name, int dflt) throws SQLException
    {
        String value = props.getValue(name);
        if (value == null || value.trim().length() == 0)
            return dflt;
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw errorFactory.createException(6001, new String[] {"invalid value " + value + " of " + name}, "08001");
        }
    }

    public ErrorFactory getExceptions()
    {
        return errorFactory;
    }

    public ConnectionProperties getConnectionProperties()
    {
        return connectionProperties;
    }

    /** The kind of server; 0 for MySQL (BulkLoader loads one row at a time only for type 3). */
    public int getServerType()
    {
        return 0;
    }

    /** What date a bare time gets (DateTimeValue.parseParts): 0, the date of the epoch. */
    public int getDateDefaultMode()
    {
        return 0;
    }

    /** The wire protocol level of the implementation (1 once the link was lost). */
    public int getProtocolVersion()
    {
        return implConnection.protocolLevel;
    }

    /** Whether the error leaves the connection unusable (SQL state class 08). */
    public boolean isConnectionLost(SQLException e)
    {
        // For example, 08S01 counts as lost. A null SQL state does not.
        String state = e.getSQLState();
        return state != null && state.startsWith("08");
    }

    /** Replaces the implementation connection; null after the link was lost. */
    public void setImplConnection(AbstractConnection impl)
    {
        implConnection = impl;
    }

    /** Fails once the connection is closed or has no implementation left. */
    public void checkState() throws SQLException
    {
        // Every public call guarded by this fails the same way once the connection is closed or
        // its implementation is gone.
        if (closed || implConnection == null)
            throw errorFactory.createException(6009, "08003");
    }

    /** Runs SQL of the driver's own (no results kept). */
    private void executeInternal(String sql) throws SQLException
    {
        // Uses the public createStatement, so internal SQL is refused once the connection is
        // closed. The statement is closed even if execute throws.
        Statement s = createStatement();
        try
        {
            s.execute(sql);
        }
        finally
        {
            s.close();
        }
    }

    private String queryInternal(String sql) throws SQLException
    {
        Statement s = createStatement();
        try
        {
            ResultSet rs = s.executeQuery(sql);
            // Reads only the first column of the first row; no row gives null. Closing the
            // statement releases the result set.
            return rs.next() ? rs.getString(1) : null;
        }
        finally
        {
            s.close();
        }
    }

    // ------------------------------------------------------------------ statements

    public Statement createStatement() throws SQLException
    {
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        checkState();
        // Plain statements are made as scrollable row sets of the class creator.
        return DriverUtils.classCreator.createScrollableRowSet(this, resultSetType, resultSetConcurrency);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        // Holdability is kept per connection, so the value set here also applies to statements
        // created later.
        setHoldability(resultSetHoldability);
        return createStatement(resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        checkState();
        // Without a pool, every call prepares a new statement.
        if (statementPool == null)
            return DriverUtils.classCreator.createQueryStatement(this, sql, resultSetType, resultSetConcurrency, false, null, null);
        // with statement pooling a statement of the same SQL is taken again
        BaseStatement statement = statementPool.checkOut(sql, resultSetType, resultSetConcurrency);
        if (statement == null)
            statement = DriverUtils.classCreator.createQueryStatement(this, sql, resultSetType, resultSetConcurrency, false, null, null);
        // Both a reused statement and a new one are handed out wrapped by the pool.
        return statementPool.wrap(statement);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        setHoldability(resultSetHoldability);
        return prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    /** With RETURN_GENERATED_KEYS the statement returns the insert id of the OK packet. */
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        checkState();
        // An empty key list asks for the insert id. null asks for no generated keys.
        String[] keys = (autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS) ? new String[0] : null;
        return DriverUtils.classCreator.createQueryStatement(this, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, false, null, keys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        checkState();
        // Any non-null index list gives the same empty key list as RETURN_GENERATED_KEYS; the
        // indexes themselves are not passed on.
        String[] keys = (columnIndexes == null) ? null : new String[0];
        return DriverUtils.classCreator.createQueryStatement(this, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, false, null, keys);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        checkState();
        return DriverUtils.classCreator.createQueryStatement(this, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, false, null, columnNames);
    }

    public CallableStatement prepareCall(String sql) throws SQLException
    {
        return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        checkState();
        // The cast relies on the class creator returning a CallableStatement.
        return (CallableStatement) DriverUtils.classCreator.createStatement(this, sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        setHoldability(resultSetHoldability);
        return prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    /** The SQL as the server gets it: the escapes ({fn ...}, {d ...} ...) translated. */
    public String nativeSQL(String sql) throws SQLException
    {
        checkState();
        return implConnection.transformSql(sql);
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        checkState();
        return DriverUtils.classCreator.createMetaData(this, databaseInfo);
    }

    // ------------------------------------------------------------------ transactions

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        checkState();
        // Nothing is sent when the mode does not change.
        if (autoCommit == this.autoCommit)
            return;
        executeInternal(autoCommit ? "SET autocommit=1" : "SET autocommit=0");
        // The flag changes only after the server accepted the SET, so a failed statement leaves
        // the old mode.
        this.autoCommit = autoCommit;
    }

    public boolean getAutoCommit() throws SQLException
    {
        checkState();
        return autoCommit;
    }

    public void commit() throws SQLException
    {
        checkState();
        // A commit in autocommit mode fails before anything is sent to the server.
        if (autoCommit)
            throw errorFactory.createException(6003, new String[] {"commit in autocommit mode"});
        executeInternal("COMMIT");
    }

    public void rollback() throws SQLException
    {
        checkState();
        if (autoCommit)
            throw errorFactory.createException(6003, new String[] {"rollback in autocommit mode"});
        executeInternal("ROLLBACK");
    }

    public Savepoint setSavepoint() throws SQLException
    {
        // Unnamed savepoints are numbered from 1 for the life of the connection, and the server
        // names them "sp1", "sp2" and so on.
        return newSavepoint(++savepointCounter, null);
    }

    public Savepoint setSavepoint(String name) throws SQLException
    {
        if (name == null)
            throw errorFactory.createException(6069, new String[] {"setSavepoint"});
        // Named savepoints get id 0, which is never reported: getSavepointId fails for them.
        return newSavepoint(0, name);
    }

    private Savepoint newSavepoint(final int id, final String name) throws SQLException
    {
        checkState();
        if (autoCommit)
            throw errorFactory.createException(6003, new String[] {"savepoint in autocommit mode"});
        // toString returns this name, and rollback(Savepoint) and releaseSavepoint send it.
        final String serverName = (name != null) ? name : ("sp" + id);
        executeInternal("SAVEPOINT " + quoteIdentifier(serverName));
        return new Savepoint()
        {
            public int getSavepointId() throws SQLException
            {
                if (name != null)
                    throw errorFactory.createException(6069, new String[] {"getSavepointId"});
                return id;
            }

            public String getSavepointName() throws SQLException
            {
                if (name == null)
                    throw errorFactory.createException(6069, new String[] {"getSavepointName"});
                return name;
            }

            // Rollback and release use toString() as the server name, so a Savepoint passed in has
            // to return its name here.
            public String toString()
            {
                return serverName;
            }
        };
    }

    private static String quoteIdentifier(String name)
    {
        // Backticks are doubled inside the quotes, so a`b becomes `a``b`.
        return "`" + name.replace("`", "``") + "`";
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        checkState();
        executeInternal("ROLLBACK TO SAVEPOINT " + quoteIdentifier(savepoint.toString()));
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        checkState();
        if (savepoint == null)
            throw errorFactory.createException(6069, new String[] {"releaseSavepoint"});
        executeInternal("RELEASE SAVEPOINT " + quoteIdentifier(savepoint.toString()));
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        checkState();
        String name;
        switch (level)
        {
        case Connection.TRANSACTION_READ_UNCOMMITTED:
            name = "READ UNCOMMITTED";
            break;
        case Connection.TRANSACTION_READ_COMMITTED:
            name = "READ COMMITTED";
            break;
        case Connection.TRANSACTION_REPEATABLE_READ:
            name = "REPEATABLE READ";
            break;
        case Connection.TRANSACTION_SERIALIZABLE:
            name = "SERIALIZABLE";
            break;
        default:
            throw errorFactory.createException(6069, new String[] {"setTransactionIsolation"});
        }
        // The cached level changes only after the server accepted the statement.
        executeInternal("SET SESSION TRANSACTION ISOLATION LEVEL " + name);
        transactionIsolation = level;
    }

    public int getTransactionIsolation() throws SQLException
    {
        checkState();
        // The level is read from the server once and then cached. setTransactionIsolation also
        // fills the cache.
        if (transactionIsolation == -1)
        {
            String value;
            try
            {
                // Any failure of this query leads to the second variable name.
                value = queryInternal("SELECT @@session.tx_isolation");
            }
            catch (SQLException e)
            {
                // MySQL 8 knows the variable only as transaction_isolation.
                value = queryInternal("SELECT @@session.transaction_isolation");
            }
            // The server reports names with dashes, such as "READ-COMMITTED". A null value, or
            // anything not recognised, gives REPEATABLE_READ.
            value = (value == null) ? "" : value.toUpperCase();
            if (value.startsWith("READ-UNCOMMITTED"))
                transactionIsolation = Connection.TRANSACTION_READ_UNCOMMITTED;
            else if (value.startsWith("READ-COMMITTED"))
                transactionIsolation = Connection.TRANSACTION_READ_COMMITTED;
            else if (value.startsWith("SERIALIZABLE"))
                transactionIsolation = Connection.TRANSACTION_SERIALIZABLE;
            else
                transactionIsolation = Connection.TRANSACTION_REPEATABLE_READ;
        }
        return transactionIsolation;
    }

    // ------------------------------------------------------------------ session

    public void close() throws SQLException
    {
        if (closed)
            return;
        // The flag is set first, so a failure while closing the pool or the link still leaves the
        // connection closed, and a second close does nothing.
        closed = true;
        // The pool is closed while the implementation link is still open.
        if (statementPool != null)
            statementPool.close();
        if (implConnection != null)
            implConnection.close();
    }

    /** Also true once the link was lost and no failover replaced it (statements are refused then). */
    public boolean isClosed() throws SQLException
    {
        // protocolLevel 1 marks a link that was lost (see getProtocolVersion).
        return closed || implConnection == null || implConnection.protocolLevel == 1;
    }

    public void abort(Executor executor) throws SQLException
    {
        if (executor == null)
            throw errorFactory.createException(6069, new String[] {"abort"});
        // The executor must be non-null but is not used; the abort runs on the calling thread.
        abortConnection();
    }

    /** Drops the socket at once, without logging out. */
    public void abortConnection() throws SQLException
    {
        if (closed)
            return;
        // Set before the implementation check, so an abort without an implementation still marks
        // the connection closed. An abort after close does nothing.
        closed = true;
        if (implConnection == null)
            return;
        try
        {
            Socket s = implConnection.getSocket();
            if (s != null)
                s.close();
        }
        catch (IOException e)
        {
        }
        // Runs even if closing the socket failed, because that error is ignored.
        implConnection.markDisconnected();
    }

    /** The implementation's connectivity test (an internal statement within the timeout). */
    public boolean isValid(int timeout) throws SQLException
    {
        // A timeout of 0 is passed on; only negative values fail.
        if (timeout < 0)
            throw errorFactory.createException(6069, new String[] {"isValid"});
        // A closed or lost connection is reported as invalid without contacting the server.
        if (isClosed())
            return false;
        return implConnection.testConnectivity(timeout);
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        checkState();
        // The flag changes only if the implementation did not throw.
        implConnection.setReadOnly(readOnly);
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() throws SQLException
    {
        checkState();
        return readOnly;
    }

    public void setCatalog(String catalog) throws SQLException
    {
        checkState();
        // A null catalog is ignored and nothing is sent.
        if (catalog == null)
            return;
        String sql = "USE " + quoteIdentifier(catalog);
        executeInternal(sql);
        implConnection.onCatalogChange(sql);
        // reconnect logs in with connectionProperties, so they carry the new database name.
        connectionProperties.setValue("databaseName", catalog);
    }

    public String getCatalog() throws SQLException
    {
        checkState();
        // The server is asked on every call; the catalog is not cached.
        return queryInternal("SELECT DATABASE()");
    }

    /** MySQL's schemas are its databases, which the catalog names; no schema is reported. */
    public void setSchema(String schema) throws SQLException
    {
        checkState();
    }

    public String getSchema() throws SQLException
    {
        checkState();
        return null;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkState();
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        checkState();
        warnings.clear();
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        checkState();
        // Returns the stored map itself, not a copy. setTypeMap stores the caller's map.
        return typeMap;
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        checkState();
        typeMap = map;
    }

    public void setHoldability(int holdability) throws SQLException
    {
        checkState();
        // Only the two JDBC holdability constants are accepted.
        if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT && holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT)
            throw errorFactory.createException(6069, new String[] {"setHoldability"});
        this.holdability = holdability;
    }

    public int getHoldability() throws SQLException
    {
        checkState();
        return holdability;
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
    {
        // The executor is ignored.
        setNetworkTimeout(milliseconds);
    }

    public void setNetworkTimeout(int milliseconds) throws SQLException
    {
        checkState();
        // A value of 0 reaches Socket.setSoTimeout, where it means no timeout.
        if (milliseconds < 0)
            throw errorFactory.createException(6069, new String[] {"setNetworkTimeout"});
        try
        {
            Socket s = implConnection.getSocket();
            // Without a socket, only the stored value changes.
            if (s != null)
                s.setSoTimeout(milliseconds);
        }
        catch (SocketException e)
        {
            throw errorFactory.translateException(e, "08S01");
        }
        // The value is stored only after the socket accepted it.
        networkTimeout = milliseconds;
    }

    public int getNetworkTimeout() throws SQLException
    {
        checkState();
        return networkTimeout;
    }

    public int getLongDataCacheSize()
    {
        return longDataCacheSize;
    }

    // ------------------------------------------------------------------ values

    public Clob createClob() throws SQLException
    {
        checkState();
        // A new Clob is empty; the same applies to createNClob and createBlob.
        return new NativeClobWrapper(new UnicodeClob(errorFactory, new StringReader("")), this, errorFactory);
    }

    public NClob createNClob() throws SQLException
    {
        checkState();
        return new NClobValue(new UnicodeClob(errorFactory, new StringReader("")), this, errorFactory);
    }

    public Blob createBlob() throws SQLException
    {
        checkState();
        return new LobStreamBlob(new PagedLobStream(errorFactory, new java.io.ByteArrayInputStream(new byte[0])), this, errorFactory);
    }

    public SQLXML createSQLXML() throws SQLException
    {
        checkState();
        return new XmlValue(errorFactory);
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        return createArray(typeName, elements);
    }

    public Array createArray(String typeName, Object[] elements) throws SQLException
    {
        checkState();
        Array array = implConnection.createArray(typeName, elements);
        // A null from the implementation means the type cannot be built, which is reported as an
        // error.
        if (array == null)
            throw errorFactory.createException(6003, new String[] {"Connection.createArrayOf"});
        return array;
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        checkState();
        Struct struct = implConnection.createStruct(typeName, attributes);
        if (struct == null)
            throw errorFactory.createException(6003, new String[] {"Connection.createStruct"});
        return struct;
    }

    public String getCommunicationCharset() throws SQLException
    {
        return implConnection.getCommunicationCharset();
    }

    public String getUnicodeCommunicationCharset() throws SQLException
    {
        return implConnection.getUnicodeCommunicationCharset();
    }

    // ------------------------------------------------------------------ client information

    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        try
        {
            // Names are matched ignoring case but stored under fixed keys: "applicationname" is
            // stored as "ApplicationName". An unknown name adds a warning instead of failing.
            if ("ApplicationName".equalsIgnoreCase(name))
                setClientApplicationName(value);
            else if ("ClientUser".equalsIgnoreCase(name))
                setClientUser(value);
            else if ("ClientHostname".equalsIgnoreCase(name))
                setClientHostName(value);
            else if ("AccountingInfo".equalsIgnoreCase(name))
                setClientAccountingInfo(value);
            else if ("ProgramID".equalsIgnoreCase(name))
                setClientProgramID(value);
            else
                warnings.addWarningWithParams(6069, new String[] {name});
        }
        catch (SQLException e)
        {
            // The exception carries no map of failed properties.
            throw new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
        }
    }

    public void setClientInfo(Properties p) throws SQLClientInfoException
    {
        // Properties are set one at a time. The first failure stops the loop, and those already
        // set stay set.
        Enumeration e = p.propertyNames();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            setClientInfo(name, p.getProperty(name));
        }
    }

    public String getClientInfo(String name) throws SQLException
    {
        checkState();
        return clientInfo.getProperty(name);
    }

    public Properties getClientInfo() throws SQLException
    {
        checkState();
        // Returns a copy, so changes to it do not reach the connection.
        return (Properties) clientInfo.clone();
    }

    /** The server keeps no client information; the values are held by the connection. */
    private void setClientValue(String key, String value) throws SQLException
    {
        checkState();
        // A null value removes the entry.
        if (value == null)
            clientInfo.remove(key);
        else
            clientInfo.setProperty(key, value);
    }

    public void setClientApplicationName(String name) throws SQLException { setClientValue("ApplicationName", name); }
    /**
     * These getters skip checkState, so they still answer after close.
     */
    public String getClientApplicationName() throws SQLException { return clientInfo.getProperty("ApplicationName"); }
    public void setApplicationName(String name) throws SQLException { setClientApplicationName(name); }
    public String getApplicationName() throws SQLException { return getClientApplicationName(); }
    public void setClientHostName(String name) throws SQLException { setClientValue("ClientHostname", name); }
    public String getClientHostName() throws SQLException { return clientInfo.getProperty("ClientHostname"); }
    public void setClientUser(String user) throws SQLException { setClientValue("ClientUser", user); }
    public String getClientUser() throws SQLException { return clientInfo.getProperty("ClientUser"); }
    public void setClientAccountingInfo(String info) throws SQLException { setClientValue("AccountingInfo", info); }
    public String getClientAccountingInfo() throws SQLException { return clientInfo.getProperty("AccountingInfo"); }
    public void setAccountingInfo(String info) throws SQLException { setClientAccountingInfo(info); }
    public String getAccountingInfo() throws SQLException { return getClientAccountingInfo(); }
    public void setClientProgramID(String id) throws SQLException { setClientValue("ProgramID", id); }
    public String getClientProgramID() throws SQLException { return clientInfo.getProperty("ProgramID"); }
    public void setProgramID(String id) throws SQLException { setClientProgramID(id); }
    public String getProgramID() throws SQLException { return getClientProgramID(); }

    public void setAttribute(String name, Object value) throws SQLException
    {
        checkState();
        attributes.put(name, value);
    }

    public Object getAttribute(String name) throws SQLException
    {
        checkState();
        return attributes.get(name);
    }

    // ------------------------------------------------------------------ re-authentication

    /** The login name; MySQL offers no switch of the user on an open connection here. */
    public String getCurrentUser() throws SQLException
    {
        checkState();
        if (currentUser == null)
        {
            char[] user = connectionProperties.getUser();
            // The name is cached on the first call. A connection without a user gives "".
            currentUser = (user == null) ? "" : new String(user);
        }
        return currentUser;
    }

    public void setCurrentUser(String user) throws SQLException
    {
        setCurrentUser(user, (Properties) null);
    }

    public void setCurrentUser(String user, Properties options) throws SQLException
    {
        checkState();
        // Always fails once the state check passes.
        throw errorFactory.createException(6003, new String[] {"setCurrentUser"});
    }

    public void setCurrentUser(Subject subject) throws SQLException
    {
        setCurrentUser(subject, null);
    }

    public void setCurrentUser(Subject subject, Properties options) throws SQLException
    {
        checkState();
        throw errorFactory.createException(6003, new String[] {"setCurrentUser"});
    }

    public void resetUser() throws SQLException
    {
        checkState();
    }

    public boolean supportsReauthentication() throws SQLException
    {
        return false;
    }

    /** The statement pool; null without statement pooling (maxPooledStatements 0). */
    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
    {
        return statementPool;
    }

    // ------------------------------------------------------------------ extensions

    public Connection getConnection() throws SQLException
    {
        return this;
    }

    public DDBulkLoad getBulkLoad() throws SQLException
    {
        checkState();
        // A new bulk-load object is made on each call.
        return new BaseBulkLoad(this);
    }

    /** The family's application key check (connectjdbc.properties applicationKey). */
    public boolean unlock(String id) throws SQLException
    {
        return LicenseChecker.matchesApplicationKey(id);
    }

    /** The same key check as unlock; its result is recorded on keyValid. */
    public void setApplicationId(String id) throws SQLException
    {
        // A key that does not match leaves keyValid as it was; nothing here clears it.
        if (LicenseChecker.matchesApplicationKey(id))
            keyValid = true;
    }

    public void setOemId(String id) throws SQLException
    {
        setApplicationId(id);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Unwraps only to types this connection itself implements; anything else fails.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw errorFactory.createException(6069, new String[] {"unwrap"});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }
}
