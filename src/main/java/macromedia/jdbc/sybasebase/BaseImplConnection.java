package macromedia.jdbc.sybasebase;

import java.net.Socket;
import java.sql.SQLException;
import java.text.Collator;

import macromedia.sybaseutil.CharsetConverter;

/**
 * The database side of a connection: the JDBC connection (BaseConnection) keeps one and calls
 * its hooks, which each database's subclass (e.g. SybaseImplConnection) implements with its
 * protocol.
 */
public abstract class BaseImplConnection
{
    /**
     * The revision tag is only held here and never read.
     */
    private static String footprint = "$Revision: #1 $";

    /** state: open, or closed (also set when the link to the server is lost). */
    public static final int STATE_OPEN = 0;
    public static final int STATE_CLOSED = 1;

    /** The JDBC connection this belongs to. */
    public BaseConnection baseConnection;

    /** The connection properties after validation. */
    public ConnectionProperties connectProperties;

    public ErrorFactory exceptionFactory;

    /**
     * Set by open; null until then.
     */
    public WarningCollector warnings;

    /** The charset of the parameter values sent to the server. */
    public CharsetConverter codec;

    /** Compares string values (BaseData.compare) in the order of this connection. */
    public Collator collation = Collator.getInstance();

    /** The quote character of identifiers in generated SQL. */
    public char quoteChar = '"';

    /**
     * A new object starts closed and only open moves it to STATE_OPEN.
     */
    public int state = STATE_CLOSED;

    /**
     * Opens the connection for baseConnection with the validated properties: the fields are set
     * and the subclass connects (initializeConnection).
     */
    public void open(BaseConnection baseConnection, ConnectionProperties properties,
                     ErrorFactory exceptionFactory, WarningCollector warnings) throws SQLException
    {
        // The fields are set before initializeConnection, so the subclass can read the properties,
        // factory and warnings while connecting.
        this.baseConnection = baseConnection;
        this.connectProperties = properties;
        this.exceptionFactory = exceptionFactory;
        this.warnings = warnings;
        initializeConnection();
        // Set only after initializeConnection returns, so a connect that throws leaves the state
        // closed and a later close does nothing.
        state = STATE_OPEN;
    }

    /**
     * Closes the connection to the server once; later calls do nothing.
     */
    public void close() throws SQLException
    {
        if (state == STATE_CLOSED)
            return;
        // Marked closed before closeConnection runs, so if it throws, the connection still counts
        // as closed and close is not retried.
        state = STATE_CLOSED;
        closeConnection();
    }

    // Connection life

    protected abstract void declareProperties(DriverPropertyList properties);

    public abstract void initializeConnection() throws SQLException;

    public abstract void closeConnection() throws SQLException;

    public abstract boolean isLocalConnection();

    public abstract Socket getSocket();

    public abstract boolean isEncrypted();

    // Statements and metadata

    protected abstract BaseImplStatement createImplStatement(int contextType, int contextFlags) throws SQLException;

    public abstract EscapeProcessor createEscapeProcessor() throws SQLException;

    public abstract BaseImplDatabaseMetaData getImplMetaData() throws SQLException;

    public abstract BulkCopyLoader createBulkLoader();

    // Transactions

    protected abstract void beginTransaction() throws SQLException;

    protected abstract void commitTransaction() throws SQLException;

    protected abstract void rollbackTransaction() throws SQLException;

    protected abstract void finishTransaction() throws SQLException;

    protected abstract void setSavepoint(String id) throws SQLException;

    protected abstract void rollbackToSavepoint(String id) throws SQLException;

    protected abstract int getDefaultIsolationLevel() throws SQLException;

    protected abstract void setTransactionIsolation(int level) throws SQLException;

    // Session

    protected abstract String getDatabaseName() throws SQLException;

    protected abstract void changeDatabase(String dbName) throws SQLException;

    protected abstract String setClientApplicationName(String name) throws SQLException;

    protected abstract String setClientHostName(String name) throws SQLException;

    protected abstract String setClientName(String name) throws SQLException;

    /**
     * The charset used to decode values read from the server.
     */
    public abstract String getDecodeCharset() throws SQLException;

    public abstract String getNationalCharset() throws SQLException;

    // Capabilities

    public abstract boolean supportsCatalogs();

    public abstract boolean supportsBatchUpdates();

    public abstract int getDefaultResultSetType();

    /**
     * Whether LONGVARCHAR and LONGNVARCHAR parameters are handed out as NClob. The long character
     * types (TEXT, UNITEXT) stay Clob unless an implementation says otherwise.
     */
    public boolean treatLongCharAsNClob()
    {
        return false;
    }

    protected abstract boolean supportsTransactions();

    protected abstract boolean supportsStatementPooling();

    protected abstract String[] getAggregateFunctions();
}
