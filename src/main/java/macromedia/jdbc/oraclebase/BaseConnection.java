package macromedia.jdbc.oraclebase;

import java.net.Socket;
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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

import macromedia.jdbc.base.BaseConnectionInternal;
import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtStatementPoolMonitor;
import macromedia.oracleutil.ConnectionSession;

/**
 * The driver's java.sql.Connection. The database work is done by the
 * implementation connection (for Oracle OracleImplConnection) through the
 * hooks of {@link BaseImplConnection}; statements, result sets and metadata
 * come from {@link ConnectionFactory#creator}.
 */
public class BaseConnection implements Connection, ExtConnection, BaseConnectionInternal,
    com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
    com.ellefen.jdbc.extensions.ExtEmbeddedConnection
{
    private static String footprint = "$Revision: #1 $";

    /** The implementation connection (set by ConnectionFactory.newConnection). */
    public BaseImplConnection implConnection;
    /** The driver name, e.g. "Oracle" (set by ConnectionFactory.newConnection). */
    public String driverName;
    /** The product name the licence checks look their classes up by. */
    public String productName;

    /** Defaults under the connect properties the driver builds. */
    public Properties settings = new Properties();
    /**
     * Set by open; null before it.
     */
    public ConnectionProperties connectionProperties;
    public ErrorFactory exceptions;
    public DataListener warnings;
    public ConnectionSession session;
    /**
     * Non-zero while the statements of the connection record their attribute calls, to be
     * replayed when a statement pool hands a statement out again (set by ParameterSet).
     */
    public int recordMode;
    /**
     * 2 while the driver prepares and runs the row re-selects of a scroll-sensitive result
     * (SelectCursor); ChecksumBlobCursor takes no row checksums in mode 3.
     */
    public int statementMode;
    /** Saved and cleared by SelectCursor around the prepare of its re-select. */
    public int skipCount;
    /** While set, ChecksumBlobCursor notes no visited rows on the statement (nothing sets it). */
    public boolean skipPendingRows;
    /** Set when a statement changed data in the open local transaction (no autocommit). */
    public boolean transactionActive;
    /** 1 a plain connection, 3 the physical connection of an XA connection (prepareConnect). */
    private int connectionType = 1;
    /** Set while the connection takes part in XA (XAPooledConnection). */
    private boolean xaMode;
    /** 0: a NULL LOB or stream value is handed out as null (ValueConverter). */
    public int nullStreamHandling;
    /** Long data handles and unbound binary data of pooled statements, by statement key. */
    public Map largeDataHandles;
    public Map unboundBinaryData;
    /** The connection's own context, for the cursors it makes itself. */
    public ConnectionContext context;

    /** Socket read timeout in milliseconds (networkTimeout), 0 for none. */
    public int socketTimeout;
    /** 0 selects the statement classes, other values the Alt ones. */
    public int serverVariant;

    /** Licence state, set by ConnectionLicenseChecker. */
    public boolean cpuCheck = true;
    public boolean evaluationMode;
    public boolean applicationKeyLicensed;

    // connect options of every driver
    int jdbcBehavior = 1;
    /** 1: result columns are labelled with the select list's aliases (columnLabelMode). */
    public int columnLabelMode = 0;
    private boolean batchEnabled;
    private int batchSize = 1024;
    private int errorMode;
    int timeLiteralMode;

    /** Work calendar the data values build their dates and times in (one per connection). */
    public java.util.Calendar calendar = new java.util.GregorianCalendar();

    // TNS endpoints and the failover state of the connect
    private ArrayList tnsEndpoints;
    private int failoverCount;
    /**
     * Counts from 1, so the first server is 1.
     */
    private int currentServerIndex = 1;

    /**
     * Made on the first getMetaData and reused afterwards.
     */
    private BaseCursor metaDataInfo;
    private boolean autoCommit = true;
    private boolean closed;
    private boolean readOnly;
    /**
     * -1 means not read yet; getTransactionIsolation fills it in lazily and resetState puts -1
     * back.
     */
    private int transactionIsolation = -1;
    private int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
    /**
     * Numbers unnamed savepoints; see setSavepoint.
     */
    private int savepointCounter;
    private Map typeMap = new HashMap();
    /**
     * Lives as long as the connection; nothing shown clears it.
     */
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
     * The connect properties the driver knows: the common ones and those of
     * the implementation connection.
     */
    public DriverPropertyTable getPropertyTable()
    {
        // The third argument is the default shown to tools; keep it equal to the field's initial
        // value, e.g. "1024" and batchSize = 1024.
        DriverPropertyTable table = new DriverPropertyTable();
        table.addProperty("loginTimeout", "Seconds to wait for the login", "0", null, false);
        table.addProperty("networkTimeout", "Seconds to wait for a reply of the server", "0", null, false);
        table.addProperty("JDBCBehavior", "0: JDBC 4 types, 1: JDBC 3 types", "1", new String[] {"0", "1"}, false);
        table.addProperty("enableBulkLoad", "true: batches of INSERTs go through the bulk load", "false", new String[] {"true", "false"}, false);
        table.addProperty("bulkLoadBatchSize", "Rows sent together by a bulk load of a batch", "1024", null, false);
        table.addProperty("bulkLoadErrorMode", "0: a failed bulk load of a batch is run row by row (warning), 1: it fails the batch", "0", new String[] {"0", "1"}, false);
        table.addProperty("columnLabelMode", "1: the column labels are the select list's aliases, 0: the column names", "0", new String[] {"0", "1"}, false);
        table.addProperty("catalogOptions", "1: comments and defaults, 2: synonyms, 8: user-defined types", "2", null, false);
        table.addProperty("SpyAttributes", "Options of the spy logger", null, null, false);
        // implConnection must be set before this call.
        implConnection.addDriverProperties(table);
        return table;
    }

    /**
     * Opens the connection: the product licence check, then the CPU licence
     * check while it is asked for, then the implementation's login.
     */
    public void open(ConnectionProperties props, ErrorFactory errors, ConnectionSession connectionSession)
        throws SQLException
    {
        connectionProperties = props;
        exceptions = errors;
        session = connectionSession;
        warnings = new DataListener(errors);
        context = new ConnectionContext(this);
        // The licence checks look classes up by productName, so it falls back to driverName.
        if (productName == null)
            productName = driverName;
        // The numeric options are parsed before the licence checks and the login, so a malformed
        // number fails the open before the server is contacted.
        jdbcBehavior = number(props, "JDBCBehavior", jdbcBehavior);
        // Anything but "true" in any case, including absence, leaves bulk load off.
        batchEnabled = "true".equalsIgnoreCase(props.get("enableBulkLoad"));
        batchSize = number(props, "bulkLoadBatchSize", batchSize);
        errorMode = number(props, "bulkLoadErrorMode", errorMode);
        columnLabelMode = number(props, "columnLabelMode", columnLabelMode);

        // The licence checks run before the login, so a licence failure throws here and
        // implConnection.open is never reached.
        ConnectionLicenseChecker.validateLicense(this);
        // Read after validateLicense, which sets the licence state, so that check decides whether
        // the CPU check runs.
        if (cpuCheck)
            new LicenseChecker(this).checkLicense();

        implConnection.open(this, props, errors, warnings);
        // Reached only after a successful login.
        closed = false;
    }

    /**
     * Absent or blank gives dflt; surrounding spaces are dropped, so " 42 " gives 42; any other
     * text fails with error 6069 naming the property. Needs exceptions set, which open does first.
     */
    private int number(ConnectionProperties props, String name, int dflt) throws SQLException
    {
        String value = props.get(name);
        if (value == null || value.trim().length() == 0)
            return dflt;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw exceptions.createException(6069, new String[] {name});
        }
    }

    /**
     * Spy attributes "name=value;name=value" as properties.
     */
    public static Properties parseOptions(String options)
    {
        Properties props = new Properties();
        StringTokenizer st = new StringTokenizer(options, ";");
        while (st.hasMoreTokens()) {
            String option = st.nextToken();
            int eq = option.indexOf('=');
            if (eq < 0)
                props.setProperty(option.trim(), "");
            else
                props.setProperty(option.substring(0, eq).trim(), option.substring(eq + 1).trim());
        }
        return props;
    }

    public Properties getProperties()
    {
        return connectionProperties.toProperties();
    }

    public ErrorFactory getExceptions()
    {
        return exceptions;
    }

    // ------------------------------------------------------------------ Oracle connect helpers

    /** National character types are reported as the standard ones under JDBC 3 behaviour. */
    public boolean mapsNationalTypesToChar()
    {
        return jdbcBehavior == 1;
    }

    /** Options of the character set converters (ALLOWVMASSUNIO). */
    public Properties getCharsetLoader()
    {
        Properties p = new Properties();
        String allow = connectionProperties.get("ALLOWVMASSUNIO");
        // Passed on only when set, under the converter's spelling AllowVMasSUNIO.
        if (allow != null)
            p.setProperty("AllowVMasSUNIO", allow);
        return p;
    }

    /** The authentication method asked for, handed to the NTLM channel. */
    public String getAuthOptions()
    {
        return connectionProperties.get("authenticationMethod");
    }

    /** 0 or 2: a time literal gets today's date, 1: 1970-01-01. */
    public int getTimeLiteralMode()
    {
        return timeLiteralMode;
    }

    public ArrayList getTnsEndpoints()
    {
        return tnsEndpoints;
    }

    public void setTnsEndpoints(ArrayList endpoints)
    {
        tnsEndpoints = endpoints;
    }

    /** Number of failovers done; 0 while the first connect is made. */
    public int getFailoverCount()
    {
        return failoverCount;
    }

    /** Index (from 1) of the server the connection uses. */
    public int getCurrentServerIndex()
    {
        return currentServerIndex;
    }

    // ------------------------------------------------------------------ state

    public boolean isConnectionDead(SQLException e)
    {
        String state = e.getSQLState();
        // SQLState class 08 is the standard connection-exception class; a missing or closed
        // implementation connection counts as dead whatever the error.
        return (state != null && state.startsWith("08")) || implConnection == null
            || implConnection.state == BaseImplConnection.STATE_CLOSED;
    }

    /**
     * Replaces the session the connection works on; null drops it after a broken connection, so
     * that later calls refuse with the closed-object error.
     */
    public void setSessionState(BaseImplConnection session)
    {
        // With null the old implementation connection is kept but marked closed, so later calls
        // fail validateState with 08003; a non-null session replaces it without closing the old
        // one.
        if (session == null)
            implConnection.state = BaseImplConnection.STATE_CLOSED;
        else
            implConnection = session;
    }

    public boolean isBrokenConnection(SQLException e)
    {
        return isConnectionDead(e);
    }

    /** Marks the implementation connection closed after its link failed. */
    public void invalidate(SQLException e)
    {
        if (implConnection != null)
            implConnection.state = BaseImplConnection.STATE_CLOSED;
    }

    /** Fails once the connection is closed or its link is lost. */
    public void validateState() throws SQLException
    {
        // Both flags matter: closed covers close() by the application, STATE_CLOSED a link lost
        // underneath. 08003 is the standard state for a connection that does not exist.
        if (closed || implConnection.state == BaseImplConnection.STATE_CLOSED)
            throw exceptions.createException(6009, "08003");
    }

    // ------------------------------------------------------------------ statements

    public Statement createStatement() throws SQLException
    {
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        validateState();
        // The state check comes first, so a closed connection never reaches the factory.
        return ConnectionFactory.creator.newCallHandle(this, resultSetType, resultSetConcurrency);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException
    {
        // The holdability is kept on the connection, so this also changes what getHoldability
        // returns for later calls.
        setHoldability(resultSetHoldability);
        return createStatement(resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        validateState();
        // The autocommit value of this moment is handed to the statement.
        return ConnectionFactory.creator.newQueryHandle(this, sql, resultSetType, resultSetConcurrency,
            autoCommit, null, null);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
        int resultSetHoldability) throws SQLException
    {
        setHoldability(resultSetHoldability);
        return prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        // Only the two Statement constants are accepted; NO_GENERATED_KEYS is a plain prepare.
        if (autoGeneratedKeys != Statement.RETURN_GENERATED_KEYS && autoGeneratedKeys != Statement.NO_GENERATED_KEYS)
            throw exceptions.createException(6069, new String[] {"prepareStatement"});
        if (autoGeneratedKeys == Statement.NO_GENERATED_KEYS)
            return prepareStatement(sql);
        // the row id names the inserted row
        return prepareStatement(sql, new String[] {"ROWID"});
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        validateState();
        // Positions go to the factory as decimal text, so {1, 3} becomes {"1", "3"}, sharing the
        // path of named columns.
        String[] names = new String[columnIndexes.length];
        for (int i = 0; i < names.length; i++)
            names[i] = String.valueOf(columnIndexes[i]);
        return ConnectionFactory.creator.newQueryHandle(this, sql, ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY, autoCommit, null, names);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        validateState();
        return ConnectionFactory.creator.newQueryHandle(this, sql, ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY, autoCommit, null, columnNames);
    }

    public CallableStatement prepareCall(String sql) throws SQLException
    {
        return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        validateState();
        return ConnectionFactory.creator.newStatementHandle(this, sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
        int resultSetHoldability) throws SQLException
    {
        setHoldability(resultSetHoldability);
        return prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    /** The SQL with its escapes translated by the implementation's escape processor. */
    public String nativeSQL(String sql) throws SQLException
    {
        validateState();
        ResultStream parsed = new ResultStream(sql, 0, implConnection.parserOptions,
            implConnection.createLobHandler(), exceptions);
        return parsed.getSqlText();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        validateState();
        // catalogOptions is read once, on the first call; later DatabaseMetaData objects share
        // this cursor. Default 2 matches the property table.
        if (metaDataInfo == null) {
            metaDataInfo = implConnection.createCursor();
            metaDataInfo.init(implConnection, number(connectionProperties, "catalogOptions", 2));
        }
        return ConnectionFactory.creator.newMetaData(this, metaDataInfo);
    }

    // ------------------------------------------------------------------ transactions

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        validateState();
        // Setting the mode it already has sends nothing, and in particular commits nothing.
        if (autoCommit == this.autoCommit)
            return;
        // switching autocommit on commits the open transaction
        if (autoCommit) {
            implConnection.commitTransaction();
            transactionActive = false;
        }
        // Switching autocommit off sends nothing to the server; the flag alone decides.
        this.autoCommit = autoCommit;
    }

    public boolean getAutoCommit() throws SQLException
    {
        validateState();
        return autoCommit;
    }

    public void commit() throws SQLException
    {
        validateState();
        implConnection.commitTransaction();
        // Cleared only after the server call returns; a failing commit leaves the flag set.
        transactionActive = false;
    }

    public void rollback() throws SQLException
    {
        validateState();
        implConnection.rollbackTransaction();
        // Cleared only after the server call returns; a failing rollback leaves the flag set.
        transactionActive = false;
    }

    /** Whether batches of INSERTs go through the bulk load (enableBulkLoad). */
    public boolean isBatchEnabled()
    {
        return batchEnabled;
    }

    /** Rows a bulk load of a batch sends together (bulkLoadBatchSize). */
    public int getBatchSize()
    {
        return batchSize;
    }

    /** 0: a failed bulk load of a batch runs the batch row by row with a warning; 1: it fails. */
    public int getErrorMode()
    {
        return errorMode;
    }

    /** XML values are reported as CLOB under JDBC 3 types (JDBCBehavior=1), else as SQLXML. */
    public boolean isXmlAsClob()
    {
        return jdbcBehavior == 1;
    }

    // ------------------------------------------------------------------ XA

    /** Marks the connection, before it is opened, as the physical connection of an XA connection. */
    public void prepareConnect()
    {
        connectionType = 3;
    }

    /** 1 for a plain connection, 3 for the physical connection of an XA connection. */
    public int getConnectionType()
    {
        return connectionType;
    }

    /** Whether a local transaction has changed data that is not committed yet. */
    public boolean hasActiveTransaction()
    {
        // Under autocommit nothing counts as open, whatever transactionActive says.
        return !autoCommit && transactionActive;
    }

    public boolean isXAMode()
    {
        return xaMode;
    }

    public void setXAMode(boolean xaMode)
    {
        this.xaMode = xaMode;
    }

    public Savepoint setSavepoint() throws SQLException
    {
        // Pre-increment: the first unnamed savepoint gets id 1 and server name SP1. The counter is
        // never reset, so names stay distinct on the connection.
        return newSavepoint(++savepointCounter, null);
    }

    public Savepoint setSavepoint(String name) throws SQLException
    {
        if (name == null)
            throw exceptions.createException(6069, new String[] {"setSavepoint"});
        // Named savepoints carry id 0, which is never handed out because getSavepointId throws for
        // them.
        return newSavepoint(0, name);
    }

    private Savepoint newSavepoint(final int id, final String name) throws SQLException
    {
        validateState();
        // Savepoints need an open transaction, so autocommit refuses them before the server is
        // asked.
        if (autoCommit)
            throw exceptions.createException(6003, new String[] {"savepoint in autocommit mode"});
        final String serverName = (name != null) ? name : ("SP" + id);
        implConnection.setSavepoint(serverName);
        return new Savepoint()
        {
            public int getSavepointId() throws SQLException
            {
                if (name != null)
                    throw exceptions.createException(6069, new String[] {"getSavepointId"});
                return id;
            }

            public String getSavepointName() throws SQLException
            {
                if (name == null)
                    throw exceptions.createException(6069, new String[] {"getSavepointName"});
                return name;
            }

            // rollback(Savepoint) and releaseSavepoint send this text to the server as the
            // savepoint's name, so it must stay the server name.
            public String toString()
            {
                return serverName;
            }
        };
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        validateState();
        // The savepoint's toString text is what the server receives as its name.
        implConnection.rollbackToSavepoint(savepoint.toString());
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        validateState();
        if (savepoint == null)
            throw exceptions.createException(6069, new String[] {"releaseSavepoint"});
        implConnection.releaseSavepoint(savepoint.toString());
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        validateState();
        // Recorded only after the implementation accepted the level.
        implConnection.setIsolationLevel(level);
        transactionIsolation = level;
    }

    public int getTransactionIsolation() throws SQLException
    {
        validateState();
        // Fetched on the first call and cached until setTransactionIsolation or resetState changes
        // it.
        if (transactionIsolation == -1)
            transactionIsolation = implConnection.getDefaultTransactionIsolation();
        return transactionIsolation;
    }

    // ------------------------------------------------------------------ session

    /** Closes the connection; an open transaction is committed as the server would. */
    public void close() throws SQLException
    {
        if (closed)
            return;
        // Marked closed before any server call, so a failing commit still leaves the connection
        // closed, and a second close returns at once.
        closed = true;
        // A link already lost has nothing to commit or close.
        if (implConnection.state == BaseImplConnection.STATE_CLOSED)
            return;
        try {
            // The finally closes the link even when the commit on close throws.
            if (!autoCommit)
                implConnection.commitOnClose();
        } finally {
            implConnection.close();
        }
    }

    public boolean isClosed() throws SQLException
    {
        // The same two flags as validateState, without throwing.
        return closed || implConnection.state == BaseImplConnection.STATE_CLOSED;
    }

    public void abort(Executor executor) throws SQLException
    {
        // The executor is only checked for null; the abort runs on the calling thread.
        if (executor == null)
            throw exceptions.createException(6069, new String[] {"abort"});
        abortConnection();
    }

    /** Drops the link at once, without committing. */
    public void abortConnection() throws SQLException
    {
        // Unlike close, nothing is committed, and implConnection.close runs even when the link is
        // already marked closed.
        if (closed)
            return;
        closed = true;
        implConnection.close();
    }

    /**
     * Closes the physical connection of a pooled connection; while an XA branch is suspended
     * on it, its transaction is left to the server instead of being committed.
     */
    public void closeConnection(boolean suspended) throws SQLException
    {
        // A suspended XA branch must not be committed by close, so the link is only dropped.
        if (suspended)
            abortConnection();
        else
            close();
    }

    /**
     * Gives a pooled connection back in the state a new one has: open work rolled back and
     * autocommit on (unless an XA branch is suspended on it), default isolation, not read-only,
     * no type map.
     */
    public void resetState(boolean suspended) throws SQLException
    {
        // Client info, attributes, the current user and the savepoint counter are left as they
        // are.
        validateState();
        // A suspended XA branch keeps its transaction and autocommit mode; otherwise the last
        // user's open work is dropped.
        if (!suspended && !autoCommit) {
            // work the last user left open is not kept
            implConnection.rollbackTransaction();
            // Set directly rather than through setAutoCommit(true), which would send a commit
            // right after this rollback.
            autoCommit = true;
        }
        readOnly = false;
        int defaultIsolation = implConnection.getDefaultTransactionIsolation();
        // Only a level that was changed and differs from the default is sent back to the server.
        if (transactionIsolation != -1 && transactionIsolation != defaultIsolation)
            implConnection.setIsolationLevel(defaultIsolation);
        transactionIsolation = -1;
        holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
        // Replaced, not cleared: setTypeMap keeps the caller's own map object, which must not be
        // emptied under that caller.
        typeMap = new HashMap();
        clearWarnings();
    }

    public boolean isValid(int timeout) throws SQLException
    {
        // Negative timeouts are refused; 0 is passed on.
        if (timeout < 0)
            throw exceptions.createException(6069, new String[] {"isValid"});
        if (isClosed())
            return false;
        // When the implementation asks for no ping, an open connection counts as valid without a
        // round trip.
        if (!implConnection.pingServerFlag())
            return true;
        return implConnection.pingServer(timeout);
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        validateState();
        // Only recorded; nothing is sent to the server here.
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() throws SQLException
    {
        validateState();
        // Read-only if the application asked or the implementation reports it; setReadOnly(false)
        // cannot clear the latter.
        return readOnly || implConnection.isReadOnlyConnection();
    }

    /** The server has no catalogs; the call is ignored as JDBC allows. */
    public void setCatalog(String catalog) throws SQLException
    {
        validateState();
    }

    public String getCatalog() throws SQLException
    {
        validateState();
        // No catalogs, so null as JDBC allows.
        return null;
    }

    public void setSchema(String schema) throws SQLException
    {
        validateState();
        if (schema == null)
            throw exceptions.createException(6069, new String[] {"setSchema"});
        // Runs as an ordinary statement of this connection and is closed even when the update
        // fails.
        Statement s = createStatement();
        try {
            s.executeUpdate("ALTER SESSION SET CURRENT_SCHEMA = " + schema);
        } finally {
            s.close();
        }
    }

    public String getSchema() throws SQLException
    {
        validateState();
        Statement s = createStatement();
        try {
            ResultSet rs = s.executeQuery("SELECT SYS_CONTEXT('USERENV', 'CURRENT_SCHEMA') FROM DUAL");
            // No row gives null.
            return rs.next() ? rs.getString(1) : null;
        } finally {
            // Closing the statement also closes rs.
            s.close();
        }
    }

    public SQLWarning getWarnings() throws SQLException
    {
        validateState();
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        validateState();
        warnings.clearWarnings();
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        validateState();
        return typeMap;
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        validateState();
        // The caller's map is kept, not copied; getTypeMap hands back that same object.
        typeMap = map;
    }

    public void setHoldability(int holdability) throws SQLException
    {
        validateState();
        // Only the two ResultSet holdability constants are accepted.
        if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT && holdability != ResultSet.CLOSE_CURSORS_AT_COMMIT)
            throw exceptions.createException(6069, new String[] {"setHoldability"});
        this.holdability = holdability;
    }

    public int getHoldability() throws SQLException
    {
        validateState();
        return holdability;
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
    {
        // The executor is not used; only the timeout is stored.
        setNetworkTimeout(milliseconds);
    }

    public void setNetworkTimeout(int milliseconds) throws SQLException
    {
        validateState();
        if (milliseconds < 0)
            throw exceptions.createException(6069, new String[] {"setNetworkTimeout"});
        // Only recorded here.
        socketTimeout = milliseconds;
    }

    public int getNetworkTimeout() throws SQLException
    {
        validateState();
        return socketTimeout;
    }

    // ------------------------------------------------------------------ values

    /** An empty CLOB held by the driver (in temporary storage) until it is bound. */
    public Clob createClob() throws SQLException
    {
        validateState();
        return new ClobImpl(new BufferedClob(exceptions, new macromedia.oracleutil.PagedTempBuffer(2, 16)), this, exceptions);
    }

    /** An empty BLOB held by the driver (in temporary storage) until it is bound. */
    public Blob createBlob() throws SQLException
    {
        validateState();
        return new NativeBlobWrapper(new ByteArrayBlobSource(exceptions, new macromedia.oracleutil.PagedTempBuffer(2, 16)), this, exceptions);
    }

    public NClob createNClob() throws SQLException
    {
        validateState();
        return new OracleNClob(new BufferedClob(exceptions, new macromedia.oracleutil.PagedTempBuffer(2, 16)), this, exceptions);
    }

    /** An empty XML value the application writes once (setString, setCharacterStream ...). */
    public SQLXML createSQLXML() throws SQLException
    {
        validateState();
        return new SqlXmlImpl(exceptions);
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        // JDBC's name for createArray.
        return createArray(typeName, elements);
    }

    /** An array of the named collection type of the server. */
    public Array createArray(String typeName, Object[] elements) throws SQLException
    {
        validateState();
        return implConnection.createArray(typeName, elements);
    }

    /** A struct of the named object type of the server. */
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        validateState();
        return implConnection.createStruct(typeName, attributes);
    }

    // ------------------------------------------------------------------ client information

    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        try {
            // Names match in any case; an unknown name gives a warning, not an exception, and
            // nothing is stored.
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
                warnings.addWarning(6069, new String[] {name});
        } catch (SQLException e) {
            // Rewrapped as the SQLClientInfoException the signature requires, keeping message,
            // state, code and cause; the failed-properties map is null.
            throw new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
        }
    }

    public void setClientInfo(Properties p) throws SQLClientInfoException
    {
        // Names are applied one at a time; the first failure stops the rest, and those already
        // applied stay set.
        Enumeration e = p.propertyNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            setClientInfo(name, p.getProperty(name));
        }
    }

    public String getClientInfo(String name) throws SQLException
    {
        validateState();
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
        validateState();
        Properties p = new Properties();
        if (clientApplicationName != null) p.setProperty("ApplicationName", clientApplicationName);
        if (clientUser != null) p.setProperty("ClientUser", clientUser);
        if (clientHostName != null) p.setProperty("ClientHostname", clientHostName);
        if (clientAccountingInfo != null) p.setProperty("AccountingInfo", clientAccountingInfo);
        if (clientProgramID != null) p.setProperty("ProgramID", clientProgramID);
        // Only values that were set appear; then the implementation adds its own entries.
        implConnection.addClientInfo(p);
        return p;
    }

    /** Sent to the server as the session's client info; the text the server keeps is kept. */
    public void setClientApplicationName(String name) throws SQLException
    {
        validateState();
        // Stores the text the implementation returns, not the argument.
        clientApplicationName = implConnection.setClientInfo(name);
    }

    public String getClientApplicationName() throws SQLException { return clientApplicationName; }
    public void setApplicationName(String name) throws SQLException { setClientApplicationName(name); }
    public String getApplicationName() throws SQLException { return getClientApplicationName(); }

    public void setClientHostName(String name) throws SQLException
    {
        validateState();
        // Kept only in the driver; unlike the other client values it is not sent.
        clientHostName = name;
    }

    public String getClientHostName() throws SQLException { return clientHostName; }

    /** Sent to the server as the session's client identifier. */
    public void setClientUser(String user) throws SQLException
    {
        validateState();
        implConnection.setClientIdentifier(user);
        // Stored only after the implementation call succeeds, here and in the setters for
        // accounting info and program id.
        clientUser = user;
    }

    public String getClientUser() throws SQLException { return clientUser; }

    /** Sent to the server as the session's action. */
    public void setClientAccountingInfo(String info) throws SQLException
    {
        validateState();
        implConnection.setActionName(info);
        clientAccountingInfo = info;
    }

    public String getClientAccountingInfo() throws SQLException { return clientAccountingInfo; }
    public void setAccountingInfo(String info) throws SQLException { setClientAccountingInfo(info); }
    public String getAccountingInfo() throws SQLException { return getClientAccountingInfo(); }

    /** Sent to the server as the session's module. */
    public void setClientProgramID(String id) throws SQLException
    {
        validateState();
        implConnection.setModuleName(id);
        clientProgramID = id;
    }

    public String getClientProgramID() throws SQLException { return clientProgramID; }
    public void setProgramID(String id) throws SQLException { setClientProgramID(id); }
    public String getProgramID() throws SQLException { return getClientProgramID(); }

    public void setAttribute(String name, Object value) throws SQLException
    {
        validateState();
        // Any name and value are accepted, null included, as HashMap allows.
        attributes.put(name, value);
    }

    public Object getAttribute(String name) throws SQLException
    {
        validateState();
        return attributes.get(name);
    }

    // ------------------------------------------------------------------ re-authentication

    public String getCurrentUser() throws SQLException
    {
        validateState();
        // Cached on first ask; setCurrentUser and resetUser clear it so the next ask goes to the
        // implementation again.
        if (currentUser == null)
            currentUser = implConnection.getCurrentUserName();
        return currentUser;
    }

    public void setCurrentUser(String user) throws SQLException
    {
        setCurrentUser(user, (Properties) null);
    }

    /** Switches the session to <i>user</i> (a proxy session of the login user). */
    public void setCurrentUser(String user, Properties options) throws SQLException
    {
        validateState();
        if (user == null)
            throw exceptions.createException(6069, new String[] {"setCurrentUser"});
        implConnection.parseUserName(user, options);
        // Cleared after the switch, so a failed switch keeps the cached name.
        currentUser = null;
    }

    public void setCurrentUser(Subject subject) throws SQLException
    {
        setCurrentUser(subject, null);
    }

    public void setCurrentUser(Subject subject, Properties options) throws SQLException
    {
        validateState();
        // The Subject form is always refused once the state check passes.
        throw exceptions.createException(6003, new String[] {"setCurrentUser(Subject)"});
    }

    /** Returns the session to the login user. */
    public void resetUser() throws SQLException
    {
        validateState();
        implConnection.switchUser();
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
        return implConnection.getJavaEncoding();
    }

    public String getUnicodeCommunicationCharset() throws SQLException
    {
        // Fixed, independent of getCommunicationCharset.
        return "UTF-16BE";
    }

    // ------------------------------------------------------------------ extensions

    public Connection getConnection() throws SQLException
    {
        return this;
    }

    public DDBulkLoad getBulkLoad() throws SQLException
    {
        validateState();
        // A new bulk load object on each call.
        return new BaseBulkLoad(this);
    }

    /** The family's application key check (connectjdbc.properties applicationKey). */
    public boolean unlock(String id) throws SQLException
    {
        return ConnectionLicenseChecker.isApplicationKeyMatch(id);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        // WrapperSupport gives null when iface is not wrapped here; that becomes error 6069.
        if (o == null)
            throw exceptions.createException(6069, new String[] {"unwrap"});
        return iface.cast(o);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }
}
