package macromedia.jdbc.oraclebase;

import java.sql.Array;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Protocol-independent part of an implementation connection. The database
 * specific subclass (macromedia.jdbc.<i>driver</i>.<i>Driver</i>ImplConnection,
 * loaded by {@link ConnectionFactory#newImplConnection}) speaks the wire
 * protocol; the {@link BaseConnection} that owns it calls the hooks below.
 */
public abstract class BaseImplConnection
{
    private static String footprint = "$Revision: #1 $";

    /** State of a connection that is not open or has been closed. */
    public static final int STATE_CLOSED = 1;
    /** State of an open connection. */
    public static final int STATE_OPEN = 2;

    /** The JDBC connection that owns this implementation. */
    public BaseConnection connection;
    /** Connection properties, after defaults and checks. */
    public ConnectionProperties connectionProperties;
    /** Builds the exceptions of this connection. */
    public ErrorFactory errorFactory;
    /** Collects the warnings of this connection. */
    public DataListener warnings;
    /** Options handed to the SQL parser of every statement of this connection. */
    public int parserOptions;
    /** Set by the subclass when it supports the newer protocol features. */
    public boolean featureEnabled;
    /** Set by the subclass when it runs in the older protocol mode. */
    public boolean legacyMode;
    /** True while a reply to a call sent to the server has not been read. */
    public boolean callStatusPending;
    /** STATE_CLOSED or STATE_OPEN. */
    public int state = STATE_CLOSED;

    /** Whether LONG / LONGNVARCHAR output parameters may be read as NClob (a subclass says so). */
    public boolean allowsLongAsNClob()
    {
        // By default this returns false: LONG output parameters are not read as NClob unless a
        // subclass overrides this.
        return false;
    }

    /** Set by a subclass whose server has no named cursors (Statement.setCursorName refuses). */
    public boolean cursorNamesUnsupported;

    /**
     * Opens the session: keeps the owner, its properties, error factory and
     * warnings, then lets the subclass connect and log in.
     */
    public void open(BaseConnection owner, ConnectionProperties properties,
        ErrorFactory factory, DataListener warningList) throws SQLException
    {
        // Stored before initSession runs, so these fields are already set while the subclass
        // connects and logs in.
        connection = owner;
        connectionProperties = properties;
        errorFactory = factory;
        warnings = warningList;
        initSession();
        // The state becomes STATE_OPEN only after initSession returns. If initSession throws, the
        // state stays as it was (STATE_CLOSED on a first open), so a later close does nothing.
        state = STATE_OPEN;
    }

    /**
     * Closes the session; the connection is closed even when the subclass fails.
     */
    public void close() throws SQLException
    {
        // A second close returns here and does not call closeConnection again.
        if (state == STATE_CLOSED)
            return;
        try {
            closeConnection();
        } finally {
            // The state becomes STATE_CLOSED even when closeConnection throws. The exception still
            // reaches the caller.
            state = STATE_CLOSED;
        }
    }

    /**
     * Gives up the current endpoint, so that the next one can be connected
     * (the subclass's selectEndpoint calls this before each endpoint; a login
     * retry connects again through the login). <i>attempts</i> is not read.
     */
    protected void prepareRetry(int attempts) throws SQLException
    {
        // An SQLException from the old endpoint is dropped so the retry can go on, but any other
        // exception still propagates. The state field is not changed here.
        try {
            closeConnection();
        } catch (SQLException e) {
            // the old endpoint is given up anyway
        }
    }

    /**
     * Adds the connection information in <i>extra</i> to <i>base</i>. A
     * subclass first checks the two against each other.
     */
    public void addConnectionInfo(ConnectionProperties extra, ConnectionProperties base)
        throws SQLException
    {
        // Every property of extra that has a non-null value overrides the same name in base. A
        // null value never clears an entry of base.
        Enumeration names = extra.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            String value = extra.getProperty(name);
            if (value != null)
                base.set(name, value);
        }
        // The credentials are copied through their own setters, each only when given, so base
        // keeps its user, password and new password when extra has none.
        if (extra.getUser() != null)
            base.setUser(extra.getUser());
        if (extra.getPassword() != null)
            base.setPassword(extra.getPassword());
        if (extra.getNewPassword() != null)
            base.setNewPassword(extra.getNewPassword());
    }

    // ---------------------------------------------------------------
    // hooks of the database specific subclass

    /**
     * Checks the connect properties against each other and prepares what the
     * connect needs from them (for example the endpoints of a TNS entry).
     */
    public abstract void validateConnectionParams(ConnectionProperties props,
        BaseConnection conn, ErrorFactory factory) throws SQLException;

    /** Connects to the server and logs in. */
    public abstract void initSession() throws SQLException;

    /** Connects the socket to the server (or the next alternate server). */
    protected abstract void selectEndpoint() throws SQLException;

    /** Ends the session and closes the socket. */
    public abstract void closeConnection() throws SQLException;

    /** Commits the open transaction before the connection is closed. */
    protected abstract void commitOnClose() throws SQLException;

    protected abstract void resetSession() throws SQLException;

    protected abstract void switchUser() throws SQLException;

    protected abstract void parseUserName(String user, Properties attributes) throws SQLException;

    protected abstract int getDefaultTransactionIsolation() throws SQLException;

    protected abstract void setIsolationLevel(int level) throws SQLException;

    protected abstract String getInitialSchema() throws SQLException;

    protected abstract void commitTransaction() throws SQLException;

    protected abstract void rollbackTransaction() throws SQLException;

    protected abstract void setSavepoint(String name) throws SQLException;

    protected abstract void releaseSavepoint(String name) throws SQLException;

    protected abstract void rollbackToSavepoint(String name) throws SQLException;

    protected abstract boolean pingServerFlag();

    protected abstract boolean pingServer(int timeout);

    protected abstract String getServiceNameInternal() throws SQLException;

    protected abstract StatementBase createPreparedHandle(int type, int concur) throws SQLException;

    public abstract BaseCursor createCursor() throws SQLException;

    public abstract EscapeProcessor createLobHandler() throws SQLException;

    public abstract BulkLoader createLob();

    protected abstract void addDriverProperties(DriverPropertyTable table);

    protected abstract String[] getAggregateFunctions();

    protected abstract void setClientIdentifier(String value) throws SQLException;

    protected abstract String setClientInfo(String value) throws SQLException;

    protected abstract void setActionName(String value) throws SQLException;

    protected abstract void setModuleName(String value) throws SQLException;

    public abstract String getConnectionProperty(String name) throws SQLException;

    public abstract void setConnectionProperty(String name, Object value) throws SQLException;

    public abstract void addClientInfo(Properties props) throws SQLException;

    public abstract String getCurrentUserName();

    public abstract String getServiceName();

    public abstract String getJavaEncoding();

    public abstract Array createArray(String typeName, Object[] elements) throws SQLException;

    public abstract Struct createStruct(String typeName, Object[] attributes) throws SQLException;

    protected abstract boolean isTimestampStrict();

    public abstract boolean isSecureSession();

    public abstract boolean isReadOnlyConnection();

    public abstract boolean isAutoCommitSupported();

    public abstract boolean requiresLinkCheck();

    public abstract boolean supportsPrepareStatement();

    public abstract boolean supportsMultiRowFetch();

    public abstract boolean supportsNativeUpdate();

    public abstract boolean supportsDateBinding();

    public abstract boolean supportsRowIds();

    /**
     * How an INSERT of a row without values is written (UpdatableRowCache.insertRow): 1 "DEFAULT
     * VALUES", 2 "VALUES ()", 3 one DEFAULT per column, 4 one NULL per column; 0 when the
     * database has no such form.
     */
    public int getEmptyInsertSyntax()
    {
        // By default there is no empty-insert form; a subclass returns 1 to 4 to pick one.
        return 0;
    }

    public abstract boolean supportsFloatParam();
}
