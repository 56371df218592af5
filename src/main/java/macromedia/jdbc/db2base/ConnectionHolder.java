package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The database-specific half of a connection (DB2ImplConnection). This part keeps the state the
 * rest of the driver reads: the JDBC connection it belongs to, the error factory, the warnings and
 * whether a request is in progress.
 */
public abstract class ConnectionHolder {

    /**
     * A revision marker string; nothing in this class reads it.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * 1 once the connection is closed or no longer usable (the LOB, callable-statement and
     * pool objects test it before they touch the connection); 0 while it is open.
     */
    public int state;

    /** The JDBC connection this implementation belongs to. */
    public BaseConnection baseConnection;

    /** Builds every SQLException raised for this connection. */
    public ErrorFactory exceptions;

    /** Orders character values where the driver sorts rows itself; null: by their UTF-16 code units. */
    public java.text.Collator collator;

    /** The warnings pending on this connection. */
    public WarningCollector warnings;

    /** The connect properties, validated against the table registerProperties filled. */
    public ConnectionProperties connectionInfo;

    /** Set when the connection is opened for a pooled or XA data source (managed transactions). */
    public boolean managed;

    /** Set while the connection is being opened (the login and the session setup). */
    public boolean connecting;

    /** Whether the connection was managed when it was opened. */
    public boolean wasManaged;

    /** The character that quotes string literals in the server's SQL. */
    public char quoteChar;

    /** Whether the driver's own SQL (session setup, catalog queries) has its JDBC escapes translated. */
    public boolean sqlOptions = true;

    /** Whether an unsupported optional JDBC feature raises error 6003 rather than being ignored. */
    public boolean throwOnUnsupported;

    /** The implementation statements open on this connection, newest first. */
    public java.util.LinkedList activeStatements = new java.util.LinkedList();

    /**
     * Creates the implementation statement a JDBC statement of the given result-set type and
     * concurrency runs its SQL through.
     */
    protected abstract Db2StatementBase newStatement(int resultSetType, int resultSetConcurrency) throws SQLException;

    /** The server's metadata (what DatabaseMetaData reports and the catalog queries it runs). */
    public abstract MetaDataSource getMetaData() throws SQLException;

    /** The kind of server the session reached (3: the one that loads rows one at a time). */
    public abstract int getServerType();

    /** The handler that translates the JDBC escapes of SQL text for this server. */
    public abstract EscapeHandler createStatement() throws SQLException;

    /** The Java name of the character set text goes to the server in. */
    public abstract String getCommunicationCharset() throws SQLException;

    /** The Java name of the Unicode character set the server accepts. */
    public abstract String getUnicodeCommunicationCharset() throws SQLException;

    /** Whether the server has national character LOBs, so LONGVARCHAR values may read as NClob. */
    public boolean supportsNClob() {
        // Always true at this level, so every LONGVARCHAR value may read as NClob unless a
        // subclass returns false.
        return true;
    }

    /**
     * Values the implementation fills itself (catalog columns the server does not return): text,
     * an integer, and a value that is only ever NULL.
     */
    public BaseData newTextAccessor() throws SQLException {
        // Value code 10 is the text holder (describeType maps codes to java.sql.Types).
        // baseConnection is passed as it stands, so setupProperties must have run first or the
        // holder gets null.
        return BaseData.create(10, baseConnection);
    }

    public BaseData newNumberAccessor() throws SQLException {
        // Value code 4 is the integer holder. It depends on setupProperties in the same way.
        return BaseData.create(4, baseConnection);
    }

    public BaseData newNullAccessor() throws SQLException {
        // Built directly, not by value code, and uses only the error factory, not baseConnection.
        return new ValueHolder(null, exceptions);
    }

    /**
     * The java.sql.Types type of a driver value code (BaseData.create).
     */
    public static int describeType(int valueType) {
        // Static, so it needs no connection and may run before setupProperties.
        return SqlType.toSqlType(valueType);
    }

    /**
     * Adds the connect properties this database knows, with their descriptions and defaults.
     */
    protected abstract void registerProperties(DriverPropertyTable table);

    /**
     * Opens the session with the server, using connectionInfo.
     */
    public abstract void connect() throws SQLException;

    /** Turns auto-commit on: commits the open transaction first. */
    protected abstract void activate() throws SQLException;

    /** Turns auto-commit off. */
    protected abstract void deactivate() throws SQLException;

    protected abstract void commitTransaction() throws SQLException;

    protected abstract void rollbackTransaction() throws SQLException;

    protected abstract int getTransactionIsolation() throws SQLException;

    protected abstract void setTransactionIsolation(int level) throws SQLException;

    /** Releases the buffers and closes the session with the server. */
    public abstract void closeResources() throws SQLException;

    public abstract boolean isClosed();

    public abstract void markClosed();

    public abstract boolean isReadOnlyMode();

    public abstract String getDatabaseName() throws SQLException;

    protected abstract boolean isSavepointSupported();

    protected abstract void setSavepoint(String name) throws SQLException;

    protected abstract void releaseSavepoint(String name) throws SQLException;

    protected abstract void rollbackToSavepoint(String name) throws SQLException;

    /** Sends the client information to the server; each returns the value the server keeps. */
    protected abstract String setClientApplicationName(String applicationName) throws SQLException;

    protected abstract String setClientWorkstationName(String workstationName) throws SQLException;

    protected abstract String setClientUserId(String userId) throws SQLException;

    protected abstract String setClientAccounting(String accounting) throws SQLException;

    /** Switches the session to another authorization id (and schema or path from props). */
    protected abstract void setSessionAuthorization(String authorization, java.util.Properties props) throws SQLException;

    /** Switches the session back to the user that logged in. */
    protected abstract void restoreSessionState() throws SQLException;

    /** Queries the user the session runs as. */
    protected abstract String getServerVersion() throws SQLException;

    public abstract java.net.Socket getSocket();

    /**
     * Binds this implementation to the connection, its error factory and the properties a data
     * source gathered, before they are checked against the property table.
     */
    public void setupProperties(ConnectionProperties properties, BaseConnection connection, ErrorFactory errors)
            throws SQLException {
        // Only references are stored and nothing is checked here. Until this runs, baseConnection,
        // exceptions and connectionInfo are null, and the accessor factories above pass those
        // nulls on.
        this.baseConnection = connection;
        this.exceptions = errors;
        this.connectionInfo = properties;
    }

    /** True while a statement of this connection is executing (StatementBridge.run). */
    public boolean commandActive;

    /**
     * How a row is inserted without values (UpdatableResultSet): 3 = VALUES (DEFAULT, ...), one
     * DEFAULT per column, as DB2 writes it.
     */
    public int getEmptyInsertStyle() {
        return 3;
    }

    /**
     * Whether the server may open scrollable cursors for this connection: the driver reads the
     * server's rows forward only (StatementBridge), so it may not.
     */
    public boolean allowsScrollableCursors() {
        return false;
    }

    public void setState(int state) {
        // Stored as given, with no range check. 0 and 1 are the values the field documents.
        this.state = state;
    }

    /**
     * Cancels the request in progress on this connection.
     */
    public abstract void cancel() throws SQLException;
}
