package macromedia.jdbc.sqlserverbase;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtStatementPoolMonitor;
import macromedia.sqlserverutil.Preconditions;

/**
 * The driver's java.sql.Connection. The database work is done by the implementation connection
 * (ConnectionBase, for SQL Server SQLServerImplConnection). Statements, result sets and
 * metadata come from the class creator.
 */
public class BaseConnection implements Connection, ExtConnection, BaseConnectionInternal,
    com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
    com.ellefen.jdbc.extensions.ExtEmbeddedConnection
{
    private static String footprint = "$Revision: #1 $";

    // ------------------------------------------------------------------ state other classes read

    /** The implementation connection, under the names its users read it by. */
    public ConnectionBase implConnection;
    public ConnectionBase implementation;
    public ConnectionBase impl;

    public String driverName;
    /** Name the licence checks look the driver's licence class up by. */
    public String productName;
    public String databaseProduct = "SQLServer";
    public ErrorFactory errorFactory;
    public ErrorFactory exceptions;
    public WarningList warnings;
    public ConnectionProperties properties;
    /** Connect settings handed on to helpers (bulk load options and the like). */
    public Properties settings = new Properties();

    /** 0: the standard statement and result set classes; otherwise the alternate ones. */
    public int implementationMode;
    public int statementCacheMode;
    public int statementPoolLimit;
    /** 1 while autocommit is on. */
    public int commitMode = 1;
    public int pendingState;
    public String serverInfo;
    public int serverType;
    public boolean useCursors;
    public int savepointFlags;
    public boolean supportsVarchar = true;
    /** The statements of this driver take no cursor name (no statement overrides setCursorName). */
    public boolean cursorNamesUnsupported = true;
    /** 0: procedure names from the catalog lose their ";n" group suffix; another mode keeps it. */
    public int trimMode;
    /**
     * Which date a time-only value gets: 0 today's date in a time escape, else 1970-01-01; 1 always
     * 1970-01-01; 2 always today's date (as the sibling drivers' connections hold it).
     */
    public int timeOnlyDateMode;
    /**
     * Whether a batch of INSERT ... VALUES (?, ...) is sent as a bulk load (SQLServerStatementImpl),
     * in loads of bulkLoadBatchSize rows; no connect property of this driver sets it, so batches
     * run as RPC requests.
     */
    public boolean bulkLoadBatch;
    public long bulkLoadBatchSize = 2048;
    /** The open statements by their statementId (a pooled handle takes its statement out on close). */
    public Map openStatements = new HashMap();
    /** Numbers the statements of the connection. */
    int statementCounter;
    /** 0: no failover; no connect property of this driver sets another mode. */
    public int failoverMode;
    /** The pool of the connection's prepared statements, null while statements are not pooled. */
    public StatementPool poolQueue;
    /** Calendar the value holders decode server dates with (one per connection, not thread-safe). */
    public java.util.Calendar calendar = new java.util.GregorianCalendar();

    /** Set by the licence checks; the CPU-licence check runs while cpuLicenseState holds. */
    public boolean cpuLicenseState = new BaseLicense().doCPUCheck();
    public boolean evalLicensed;
    public boolean appKeyLicensed;

    private DriverStatement activeStatement;
    private boolean closed;
    private boolean readOnly;
    private int transactionIsolation = -1;
    private int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
    private int networkTimeout;
    private int savepointCounter;
    private Map typeMap = new HashMap();
    private final Map attributes = new HashMap();
    private String clientApplicationName;
    private String clientHostName;
    private String clientUser;
    private String clientAccountingInfo;
    private String clientProgramID;
    private String currentUser;

    public BaseConnection()
    {
    }

    // ------------------------------------------------------------------ opening

    /**
     * The connect properties the driver knows, with their defaults.
     */
    public PropertyInfoTable getPropertyTable()
    {
        PropertyInfoTable table = new PropertyInfoTable();
        implConnection.declareProperties(table);
        return table;
    }

    /**
     * Opens the connection: licence checks, then the implementation's configure and connect,
     * then the client information.
     */
    public void open(ConnectionProperties props, ErrorFactory errors) throws SQLException
    {
        properties = props;
        errorFactory = errors;
        exceptions = errors;
        warnings = new WarningList(errors.getMessages());
        implementation = implConnection;
        impl = implConnection;
        if (productName == null)
            productName = driverName;
        java.util.Enumeration e = props.propertyNames();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            if (!name.equals("USER") && !name.equals("PASSWORD") && !name.equals("NEWPASSWORD"))
                settings.setProperty(name, props.getProperty(name));
        }

        // records what it finds on the connection's flags; an expired evaluation throws there
        Clock.checkLicense(this);
        if (cpuLicenseState)
            new LicenseManager(this).checkLicense();

        implConnection.initialize(this, props, warnings, errors, new Preconditions());
        implConnection.configure(props, this, errors);
        implConnection.connect();
        implConnection.setConnected(true);
        implConnection.applySessionInfo();
    }

    // ------------------------------------------------------------------ helpers of the driver's classes

    /** The server kind the bulk loader and the checksum decorator ask for (serverType). */
    public int getServerMode()
    {
        return serverType;
    }

    public ErrorFactory getErrorFactory()
    {
        return errorFactory;
    }

    public ErrorFactory getExceptions()
    {
        return exceptions;
    }

    /**
     * Code page the caller asked for with codePageOverride (0 when the server's collation
     * decides).
     */
    public int getCodePage()
    {
        String cp = (properties == null) ? null : properties.getProperty("codePageOverride");
        if (cp == null)
            return 0;
        try
        {
            return Integer.parseInt(cp.trim());
        }
        catch (NumberFormatException ex)
        {
            return 0;
        }
    }

    /**
     * Whether XML values are described as LONGVARCHAR because this JDBC level has no SQLXML
     * type (before JDBC 4.0).
     */
    public boolean supportsXmlType()
    {
        return macromedia.sqlserverutil.JavaVersion.getVersion() < 1.6F;
    }

    /** The date a time escape ({t ...}) is sent with, see timeOnlyDateMode. */
    public int getTimeEscapeDateMode()
    {
        return timeOnlyDateMode;
    }

    /** The date a parsed time-only string gets, see timeOnlyDateMode. */
    public int getDefaultDateMode()
    {
        return timeOnlyDateMode;
    }

    public int getTrimMode()
    {
        return trimMode;
    }

    /**
     * Whether nvarchar(max) columns are described as LONGVARCHAR because this JDBC level has no
     * LONGNVARCHAR type (before JDBC 4.0).
     */
    public boolean useLongVarcharForNVarcharMax()
    {
        return macromedia.sqlserverutil.JavaVersion.getVersion() < 1.6F;
    }

    /**
     * The statement whose results are being read; LOBs read through it depend on it.
     */
    public void setActiveStatement(DriverStatement statement)
    {
        activeStatement = statement;
    }

    /**
     * Whether an error leaves the LOBs read through the connection unusable: the link to the
     * server failed (SQL state class 08).
     */
    public boolean invalidatesLobs(SQLException e)
    {
        String state = e.getSQLState();
        return state != null && state.startsWith("08");
    }

    public boolean isFatalError(SQLException e)
    {
        return invalidatesLobs(e);
    }

    public void handleFatalError(FatalErrorEvent event)
    {
        activeStatement = null;
    }

    private void checkOpen() throws SQLException
    {
        if (closed)
            throw errorFactory.createError(6009, "08003");
    }

    // ------------------------------------------------------------------ statements

    public Statement createStatement() throws SQLException
    {
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        checkOpen();
        return DriverFactory.classCreator.createStatement(this, resultSetType, resultSetConcurrency);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        setHoldability(resultSetHoldability);
        return createStatement(resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        checkOpen();
        return DriverFactory.classCreator.createPreparedStatement(this, sql, resultSetType, resultSetConcurrency, false, null, null);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        setHoldability(resultSetHoldability);
        return prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    /**
     * With RETURN_GENERATED_KEYS the statement is told to fetch the identity value.
     */
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        checkOpen();
        String[] keys = (autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS) ? new String[0] : null;
        return DriverFactory.classCreator.createPreparedStatement(this, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, false, null, keys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        throw errorFactory.createError(6003, new String[] { "Connection.prepareStatement(String, int[])" });
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        checkOpen();
        return DriverFactory.classCreator.createPreparedStatement(this, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, false, null, columnNames);
    }

    public CallableStatement prepareCall(String sql) throws SQLException
    {
        return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        checkOpen();
        return DriverFactory.classCreator.createCallableStatement(this, sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        setHoldability(resultSetHoldability);
        return prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public String nativeSQL(String sql) throws SQLException
    {
        checkOpen();
        EscapeTranslator translator = implConnection.createEscapeTranslator();
        return (translator == null) ? sql : translator.translate(sql, errorFactory);
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        checkOpen();
        return DriverFactory.classCreator.createMetaData(this, implConnection.createImplMetaData());
    }

    // ------------------------------------------------------------------ transactions

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        checkOpen();
        if (autoCommit == (commitMode == 1))
            return;
        if (autoCommit)
            implConnection.finishTransaction();
        else
            implConnection.beginTransaction();
        commitMode = autoCommit ? 1 : 0;
    }

    public boolean getAutoCommit() throws SQLException
    {
        checkOpen();
        return commitMode == 1;
    }

    public void commit() throws SQLException
    {
        checkOpen();
        if (commitMode == 1)
            throw errorFactory.createError(6003, new String[] { "commit in autocommit mode" });
        implConnection.commitTransaction();
    }

    public void rollback() throws SQLException
    {
        checkOpen();
        if (commitMode == 1)
            throw errorFactory.createError(6003, new String[] { "rollback in autocommit mode" });
        implConnection.rollbackTransaction();
    }

    public Savepoint setSavepoint() throws SQLException
    {
        return newSavepoint(++savepointCounter, null);
    }

    public Savepoint setSavepoint(String name) throws SQLException
    {
        if (name == null)
            throw errorFactory.createError(6069, new String[] { "setSavepoint" });
        return newSavepoint(0, name);
    }

    private Savepoint newSavepoint(final int id, final String name) throws SQLException
    {
        checkOpen();
        if (commitMode == 1)
            throw errorFactory.createError(6003, new String[] { "savepoint in autocommit mode" });
        final String serverName = (name != null) ? name : ("sp" + id);
        implConnection.setSavepoint(serverName);
        return new Savepoint()
        {
            public int getSavepointId() throws SQLException
            {
                if (name != null)
                    throw errorFactory.createError(6069, new String[] { "getSavepointId" });
                return id;
            }

            public String getSavepointName() throws SQLException
            {
                if (name == null)
                    throw errorFactory.createError(6069, new String[] { "getSavepointName" });
                return name;
            }

            public String toString()
            {
                return serverName;
            }
        };
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        checkOpen();
        implConnection.rollbackToSavepoint(savepoint.toString());
    }

    /**
     * SQL Server releases a savepoint with its transaction; nothing is sent.
     */
    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        checkOpen();
        if (savepoint == null)
            throw errorFactory.createError(6069, new String[] { "releaseSavepoint" });
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        checkOpen();
        implConnection.setTransactionIsolation(level);
        transactionIsolation = level;
    }

    public int getTransactionIsolation() throws SQLException
    {
        checkOpen();
        if (transactionIsolation == -1)
            transactionIsolation = implConnection.getDefaultIsolationLevel();
        return transactionIsolation;
    }

    // ------------------------------------------------------------------ session

    public void close() throws SQLException
    {
        if (closed)
            return;
        closed = true;
        implConnection.markClosePending();
        implConnection.reconnect();
        implConnection.setConnected(false);
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    public void abort(Executor executor) throws SQLException
    {
        if (executor == null)
            throw errorFactory.createError(6069, new String[] { "abort" });
        abortConnection();
    }

    public void abortConnection() throws SQLException
    {
        if (closed)
            return;
        closed = true;
        try
        {
            java.net.Socket s = implConnection.getSocket();
            if (s != null)
                s.close();
        }
        catch (java.io.IOException e)
        {
        }
    }

    public boolean isValid(int timeout) throws SQLException
    {
        if (timeout < 0)
            throw errorFactory.createError(6069, new String[] { "isValid" });
        return !closed && implConnection.testConnection(timeout);
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        checkOpen();
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() throws SQLException
    {
        checkOpen();
        return readOnly;
    }

    public void setCatalog(String catalog) throws SQLException
    {
        checkOpen();
        implConnection.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException
    {
        checkOpen();
        return implConnection.getCatalog();
    }

    /**
     * SQL Server keeps one default schema per user; the schema cannot be switched per
     * connection, so only the current one is accepted.
     */
    public void setSchema(String schema) throws SQLException
    {
        checkOpen();
        if (schema != null && !schema.equalsIgnoreCase(getSchema()))
            throw errorFactory.createError(6003, new String[] { "Connection.setSchema" });
    }

    public String getSchema() throws SQLException
    {
        checkOpen();
        Statement s = createStatement();
        try
        {
            ResultSet rs = s.executeQuery("select schema_name()");
            return rs.next() ? rs.getString(1) : null;
        }
        finally
        {
            s.close();
        }
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkOpen();
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        checkOpen();
        warnings.clear();
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        checkOpen();
        return typeMap;
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        checkOpen();
        typeMap = map;
    }

    public void setHoldability(int holdability) throws SQLException
    {
        checkOpen();
        if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT && holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT)
            throw errorFactory.createError(6069, new String[] { "setHoldability" });
        this.holdability = holdability;
    }

    public int getHoldability() throws SQLException
    {
        checkOpen();
        return holdability;
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
    {
        setNetworkTimeout(milliseconds);
    }

    public void setNetworkTimeout(int milliseconds) throws SQLException
    {
        checkOpen();
        if (milliseconds < 0)
            throw errorFactory.createError(6069, new String[] { "setNetworkTimeout" });
        try
        {
            java.net.Socket s = implConnection.getSocket();
            if (s != null)
                s.setSoTimeout(milliseconds);
        }
        catch (java.net.SocketException e)
        {
            throw errorFactory.createError(e, "08S01");
        }
        networkTimeout = milliseconds;
    }

    public int getNetworkTimeout() throws SQLException
    {
        checkOpen();
        return networkTimeout;
    }

    // ------------------------------------------------------------------ values

    public Clob createClob() throws SQLException
    {
        checkOpen();
        return new ClobImpl(new CharStreamSource(errorFactory, new java.io.StringReader("")), this, errorFactory);
    }

    public NClob createNClob() throws SQLException
    {
        checkOpen();
        return new NClobValue(new CharStreamSource(errorFactory, new java.io.StringReader("")), this, errorFactory);
    }

    public Blob createBlob() throws SQLException
    {
        checkOpen();
        return new SqlServerBlob(new BufferBlobAccessor(errorFactory, new macromedia.sqlserverutil.IndexStore()), this, errorFactory);
    }

    public SQLXML createSQLXML() throws SQLException
    {
        checkOpen();
        return new XmlValue(errorFactory);
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        return createArray(typeName, elements);
    }

    public Array createArray(String typeName, Object[] elements) throws SQLException
    {
        checkOpen();
        return implConnection.createArray(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        checkOpen();
        return implConnection.createStruct(typeName, attributes);
    }

    // ------------------------------------------------------------------ client information

    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        try
        {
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
                warnings.addWarning(6069, new String[] { name });
        }
        catch (SQLException e)
        {
            throw new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
        }
    }

    public void setClientInfo(Properties p) throws SQLClientInfoException
    {
        java.util.Enumeration e = p.propertyNames();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            setClientInfo(name, p.getProperty(name));
        }
    }

    public String getClientInfo(String name) throws SQLException
    {
        checkOpen();
        if ("ApplicationName".equalsIgnoreCase(name))
            return clientApplicationName;
        if ("ClientUser".equalsIgnoreCase(name))
            return clientUser;
        if ("ClientHostname".equalsIgnoreCase(name))
            return clientHostName;
        if ("AccountingInfo".equalsIgnoreCase(name))
            return clientAccountingInfo;
        if ("ProgramID".equalsIgnoreCase(name))
            return clientProgramID;
        return null;
    }

    public Properties getClientInfo() throws SQLException
    {
        checkOpen();
        Properties p = new Properties();
        if (clientApplicationName != null) p.setProperty("ApplicationName", clientApplicationName);
        if (clientUser != null) p.setProperty("ClientUser", clientUser);
        if (clientHostName != null) p.setProperty("ClientHostname", clientHostName);
        if (clientAccountingInfo != null) p.setProperty("AccountingInfo", clientAccountingInfo);
        if (clientProgramID != null) p.setProperty("ProgramID", clientProgramID);
        return p;
    }

    public void setClientApplicationName(String name) throws SQLException { clientApplicationName = name; }
    public String getClientApplicationName() throws SQLException { return clientApplicationName; }
    public void setApplicationName(String name) throws SQLException { setClientApplicationName(name); }
    public String getApplicationName() throws SQLException { return getClientApplicationName(); }
    public void setClientHostName(String name) throws SQLException { clientHostName = name; }
    public String getClientHostName() throws SQLException { return clientHostName; }
    public void setClientUser(String user) throws SQLException { clientUser = user; }
    public String getClientUser() throws SQLException { return clientUser; }
    public void setClientAccountingInfo(String info) throws SQLException { clientAccountingInfo = info; }
    public String getClientAccountingInfo() throws SQLException { return clientAccountingInfo; }
    public void setAccountingInfo(String info) throws SQLException { setClientAccountingInfo(info); }
    public String getAccountingInfo() throws SQLException { return getClientAccountingInfo(); }
    public void setClientProgramID(String id) throws SQLException { clientProgramID = id; }
    public String getClientProgramID() throws SQLException { return clientProgramID; }
    public void setProgramID(String id) throws SQLException { setClientProgramID(id); }
    public String getProgramID() throws SQLException { return getClientProgramID(); }

    public void setAttribute(String name, Object value) throws SQLException
    {
        checkOpen();
        attributes.put(name, value);
    }

    public Object getAttribute(String name) throws SQLException
    {
        checkOpen();
        return attributes.get(name);
    }

    // ------------------------------------------------------------------ re-authentication

    public String getCurrentUser() throws SQLException
    {
        checkOpen();
        return (currentUser != null) ? currentUser : implConnection.getUserName();
    }

    public void setCurrentUser(String user) throws SQLException
    {
        setCurrentUser(user, (Properties) null);
    }

    public void setCurrentUser(String user, Properties options) throws SQLException
    {
        checkOpen();
        implConnection.setCurrentUser(user, options);
        currentUser = user;
    }

    public void setCurrentUser(Subject subject) throws SQLException
    {
        setCurrentUser(subject, null);
    }

    public void setCurrentUser(Subject subject, Properties options) throws SQLException
    {
        java.util.Iterator it = subject.getPrincipals().iterator();
        if (!it.hasNext())
            throw errorFactory.createError(6069, new String[] { "setCurrentUser" });
        setCurrentUser(((java.security.Principal) it.next()).getName(), options);
    }

    public void resetUser() throws SQLException
    {
        checkOpen();
        implConnection.resetUser();
        currentUser = null;
    }

    public boolean supportsReauthentication() throws SQLException
    {
        return true;
    }

    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
    {
        return null;
    }

    public String getCommunicationCharset() throws SQLException
    {
        return implConnection.getCommunicationCharset();
    }

    public String getUnicodeCommunicationCharset() throws SQLException
    {
        return implConnection.getUnicodeCommunicationCharset();
    }

    // ------------------------------------------------------------------ extensions

    public Connection getConnection() throws SQLException
    {
        return this;
    }

    public DDBulkLoad getBulkLoad() throws SQLException
    {
        checkOpen();
        return new BaseBulkLoad(this);
    }

    /**
     * The family's application key check (connectjdbc.properties applicationKey).
     */
    public boolean unlock(String id) throws SQLException
    {
        return Clock.isApplicationKeyValid(id);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw errorFactory.createError(6069, new String[] { "unwrap" });
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }
}
