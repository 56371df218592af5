package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import macromedia.informixutil.Assert;

/**
 * The connection the driver hands out. The database-specific work is done by its
 * ConnectionState (implConnection); this class keeps what every part of the driver shares:
 * the error builder, the warnings, the date/time settings and the licence flags.
 */
public class BaseConnection implements java.sql.Connection, com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
    com.ellefen.jdbc.extensions.ExtEmbeddedConnection,
    com.merant.SlExtensionInterface,
    com.ellefen.jdbc.extensions.SlExtensionInterface, macromedia.jdbc.extensions.ExtConnection,
    macromedia.jdbc.base.BaseConnectionInternal {

    private static String footprint = "$Revision: #1 $";

    /** The database-specific half, created by DriverFactory from the driver name. */
    public ConnectionState implConnection;

    /** Default values for the URL properties, which the driver's URL parser starts from. */
    public Properties connectProperties = new Properties();

    /** The properties the connection was opened with. */
    public ConnectionProperties properties;

    /** The driver's trace logger, given by open. */
    public Assert traceLogger;

    /** The driver name, e.g. "Informix". */
    public String driverName;

    /** The product name the licence checks look for; the driver name unless set otherwise. */
    public String productName;

    /** Builds every SQLException raised for this connection. */
    public ErrorBuilder exceptions;

    /** The warnings pending on this connection. */
    public WarningCollector warnings;

    /** Licence state, recorded by TimeUtil.checkLicense and LicenseChecker. */
    public boolean cpuCheck = new BaseLicense().doCPUCheck();
    public boolean evaluationLicense;
    public boolean applicationLicense;

    /** 0 = plain statements and result sets; other values select the replaying variants. */
    public int implementationMode;

    /** 0: a null value is returned as null before any conversion is tried. */
    public int nullCheckLevel;

    /** Sensitive result sets keep no row list when this is set. */
    public boolean rowListDisabled;

    /** True when doubles are turned into text by Java (JavaDoubleToString), not by the driver. */
    public boolean useJavaDoubleFormat;

    /** Set by an implementation whose server has no named cursors: Statement.setCursorName then fails. */
    public boolean setCursorNameUnsupported;

    /** How result sets track changed rows (3 = no checksums). */
    public int trackingMode;

    /**
     * How date/time values are read and written: 0 = as the server sends them, 1 = date only,
     * 2 = with the time of day of a DATE kept as a TIMESTAMP.
     */
    protected int dateTimeMode;

    /** The calendars values are converted with when the caller gives none. */
    public Calendar calendar = Calendar.getInstance();
    public GregorianCalendar gregorianCalendar = new GregorianCalendar();

    /** The server version as a number, 0 until the implementation sets it. */
    protected int version;

    /** The statement whose results (e.g. a streaming LOB) currently hold the wire. */
    protected LoadStatement activeStatement;

    /** The database metadata of the connection, made when it opens (getMetaData hands it out). */
    public BaseDatabaseMetaData metaData;

    /**
     * The statement pool (maxPooledStatements > 0): the prepared statements whose handles
     * (StatementWrapper) were closed wait in statementList, eldest first, for the next prepare of
     * the same statementKey; statementMap holds the pooled statements handed out, by key.
     */
    public int maxStatements;
    public int statementCount;
    public java.util.LinkedList statementList;
    public Map statementMap;

    public BaseConnection() {
    }

    public LoadStatement getActiveStatement() {
        return activeStatement;
    }

    /**
     * Makes the statement the one that holds the wire; null releases it (after a fatal error,
     * or when the statement closes or is cancelled).
     */
    public synchronized void setActiveStatement(LoadStatement statement) {
        activeStatement = statement;
    }

    /**
     * The error builder of this connection; the same object as the exceptions field.
     */
    public ErrorBuilder getExceptions() {
        return exceptions;
    }

    /**
     * Sets up the error builder and the warning list for a connection of the given driver.
     */
    public void setErrorBuilder(ErrorBuilder errorBuilder) throws SQLException {
        exceptions = errorBuilder;
        exceptions.setConnection(this);
        warnings = new WarningCollector(errorBuilder.getMessages());
        // Only an unset productName is filled, so a name set before open is kept.
        if (productName == null)
            productName = driverName;
    }

    public int getTimeDateMode() {
        return dateTimeMode;
    }

    public int getDateDefaultMode() {
        return dateTimeMode;
    }

    public void setTimeDateMode(int mode) {
        dateTimeMode = mode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Tells whether the error means the connection is gone: a SQLSTATE of class 08, or an
     * implementation that has already marked itself dead.
     */
    public boolean isFatalError(SQLException e) {
        // With no live implementation every error counts as fatal, whatever its SQLSTATE.
        // Otherwise an error with a null SQLSTATE is not fatal.
        if (implConnection == null || implConnection.status == 1)
            return true;
        String state = e.getSQLState();
        return state != null && state.startsWith("08");
    }

    /** BaseConnectionInternal: this is the inner connection (the spy asks a wrapper for it). */
    public java.sql.Connection getConnection() throws SQLException {
        return this;
    }

    /** A bulk load (CSV or result set into a table, table to CSV) over this connection. */
    public macromedia.jdbc.extensions.DDBulkLoad getBulkLoad() throws SQLException {
        checkOpen();
        return new BulkLoadImpl(this);
    }

    /** The implementation's server kind (BaseBulkLoad: 3 loads row by row). */
    public int getServerType() {
        return implConnection.getServerType();
    }

    public boolean isConnectionDead(SQLException e) {
        return isFatalError(e);
    }

    /**
     * The implementation's table of the properties this driver takes.
     */
    public DriverPropertyTable getPropertyTable() {
        return implConnection.getPropertyTable();
    }

    /**
     * Opens the connection: the product-licence check (which records what it finds on the
     * licence flags and refuses only an expired evaluation), then, while cpuCheck holds, the
     * CPU-licence check, then the implementation's login with the given properties.
     */
    public void open(ConnectionProperties urlInfo, ErrorBuilder errs, Assert logger) throws SQLException {
        properties = urlInfo;
        traceLogger = logger;
        // The error builder comes first because every later step raises its errors through it, the
        // licence checks included. It also fills productName from driverName when productName is
        // unset.
        setErrorBuilder(errs);
        // failoverMode (the data source puts it in the URL): a mode beyond "connect" recovers the
        // statements of a lost connection, which the creators' failover variants do.
        String failoverMode = urlInfo.getValue("failoverMode");
        // Any failoverMode other than absent or "connect" (compared in any case) gives mode 1.
        implementationMode = (failoverMode == null || failoverMode.equalsIgnoreCase("connect")) ? 0 : 1;
        String pooled = urlInfo.getValue("maxPooledStatements");
        // A missing or non-positive value leaves the pool off and statementList and statementMap
        // null. A value that is not a whole number throws NumberFormatException, not SQLException.
        maxStatements = (pooled == null) ? 0 : Integer.parseInt(pooled.trim());
        if (maxStatements > 0) {
            statementList = new java.util.LinkedList();
            statementMap = new HashMap();
        }

        // The licence checks run before the implementation is attached and logs in, so a refused
        // licence opens no session.
        TimeUtil.checkLicense(this);
        if (cpuCheck)
            new LicenseChecker(this).verifyLicense();

        implConnection.attach(this);
        implConnection.open(urlInfo, logger);
        ExtendedDatabaseMetaData md = new ExtendedDatabaseMetaData();
        md.init(this);
        // metaData is set only after the login has succeeded.
        metaData = md;
    }

    /**
     * "log=(file)spy.log;timestamp=yes" gives log and timestamp; a ';' inside parentheses
     * belongs to the value.
     */
    public static Properties parseSpyOptions(String options) {
        Properties result = new Properties();
        String s = options.trim();
        // One pair of outer parentheses around the whole string is removed, so "(a=1;b=2)" parses
        // as "a=1;b=2".
        if (s.startsWith("(") && s.endsWith(")"))
            s = s.substring(1, s.length() - 1);
        int depth = 0;
        int start = 0;
        // The loop runs one position past the end and treats that position as a ';', so the last
        // pair is stored without a trailing separator.
        for (int i = 0; i <= s.length(); i++) {
            char c = (i < s.length()) ? s.charAt(i) : ';';
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == ';' && depth == 0) {
                String pair = s.substring(start, i);
                int eq = pair.indexOf('=');
                // A pair with no '=', or with nothing before it, is dropped. So are the empty
                // pairs from ";;".
                if (eq > 0)
                    result.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                start = i + 1;
            }
        }
        return result;
    }

    /**
     * The embedded unlock: the family's application key check (the applicationKey of
     * connectjdbc.properties, TimeUtil.isApplicationKeyMatch).
     */
    public boolean unlock(String id) throws SQLException {
        return TimeUtil.isApplicationKeyMatch(id);
    }

    /** The same key check as unlock; a match is recorded as an application licence. */
    public void setApplicationId(String id) throws SQLException {
        if (TimeUtil.isApplicationKeyMatch(id))
            applicationLicense = true;
    }

    public void setOemId(String id) throws SQLException {
        setApplicationId(id);
    }

    // java.sql.Connection. Informix runs each statement in its own transaction until
    // "begin work"; with auto-commit off the connection keeps a transaction open and
    // commit/rollback end it and begin the next.

    protected boolean autoCommit = true;
    protected boolean inTransaction;
    protected boolean readOnly;
    protected int isolation = java.sql.Connection.TRANSACTION_READ_COMMITTED;
    protected int holdability = java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;
    protected Map typeMap = new HashMap();
    protected String schema;
    protected String catalog;
    protected int networkTimeout;
    protected Properties clientInfo = new Properties();
    protected Map attributes = new HashMap();
    private int savepointCount;

    /** A named savepoint ("savepoint name" / "rollback work to savepoint name"). */
    static final class NamedSavepoint implements Savepoint {
        final int id;
        final String name;
        NamedSavepoint(int id, String name) { this.id = id; this.name = name; }
        public int getSavepointId() throws SQLException { return id; }
        public String getSavepointName() throws SQLException { return name; }
    }

    /**
     * A closed connection raises error 6009 with SQLSTATE 08003, the class that isFatalError
     * treats as a lost connection.
     */
    protected void checkOpen() throws SQLException {
        if (isClosed())
            throw exceptions.newSqlException(6009, "08003");
    }

    /** Runs one statement of the connection's own (transaction and session commands). */
    protected void executeCommand(String sql) throws SQLException {
        LoadStatement s = new LoadStatement(this, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
        try {
            // Escape processing is off so the command text is sent exactly as written.
            s.setEscapeProcessing(false);
            s.execute(sql);
        } finally {
            // The statement is closed even when the command fails, so a failed command leaves no
            // statement open.
            s.close();
        }
    }

    protected void beginTransaction() throws SQLException {
        executeCommand("begin work");
        inTransaction = true;
    }

    public Statement createStatement() throws SQLException {
        return createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        checkOpen();
        return DriverFactory.classCreator.createStatementHandle(this, resultSetType, resultSetConcurrency);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // The holdability argument is not passed on; the statement gets what the creator gives it.
        return createStatement(resultSetType, resultSetConcurrency);
    }

    public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException {
        return prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        checkOpen();
        return prepare(sql, resultSetType, resultSetConcurrency, null);
    }

    /**
     * A prepared statement from the creator; with the statement pool on, one of the same SQL,
     * type and concurrency is taken from the pool when there is one, and a handle is given out.
     */
    private java.sql.PreparedStatement prepare(String sql, int resultSetType, int resultSetConcurrency, String[] keys) throws SQLException {
        if (!isStatementPooling())
            return DriverFactory.classCreator.createPreparedStatement(this, sql, resultSetType, resultSetConcurrency, false, null, keys);
        // The pool key is the type, the concurrency, whether generated keys are asked for, and
        // then the SQL. A default prepare of "select 1" gives "1003,1007,false,select 1".
        // Statements that differ in any of these parts never share a pooled statement.
        String key = resultSetType + "," + resultSetConcurrency + "," + (keys != null) + "," + sql;
        PreparedStatementBase statement = null;
        // Only the search of the pool runs under the lock. On a miss the new statement is created
        // outside it, so a slow prepare on the server does not hold up threads that are returning
        // statements.
        synchronized (this) {
            for (java.util.Iterator i = statementList.iterator(); i.hasNext(); ) {
                PreparedStatementBase pooled = (PreparedStatementBase) i.next();
                // The first match is taken. returnStatement adds at the end, so the statement that
                // has waited longest is reused first.
                if (key.equals(pooled.statementKey)) {
                    i.remove();
                    statement = pooled;
                    break;
                }
            }
            // statementCount follows the size of statementList after every change.
            statementCount = statementList.size();
        }
        if (statement == null) {
            statement = DriverFactory.classCreator.createPreparedStatement(this, sql, resultSetType, resultSetConcurrency, false, null, keys);
            statement.statementKey = key;
        }
        ExtendedStatementWrapper wrapper = new ExtendedStatementWrapper();
        wrapper.init(statement, this);
        synchronized (this) {
            statementMap.put(key, statement);
        }
        statement.wrapper = wrapper;
        statement.wrapped = true;
        return wrapper;
    }

    public boolean isStatementPooling() {
        return maxStatements > 0;
    }

    /**
     * Takes back a statement whose handle was closed (StatementWrapper.close checks that the pool
     * has room): it waits in the pool with no parameters, batch or results. Without a pool it is
     * closed.
     */
    public synchronized void returnStatement(PreparedStatementBase statement) throws SQLException {
        // Without a pool the statement is closed instead of kept.
        if (!isStatementPooling()) {
            statement.close();
            return;
        }
        // A statement goes back with its results, parameters, batch and warnings cleared, so the
        // next prepare of the same key starts fresh.
        statement.clearResults();
        statement.clearParameters();
        statement.clearBatch();
        statement.clearWarnings();
        statementList.addLast(statement);
        statementCount = statementList.size();
    }

    public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    /**
     * RETURN_GENERATED_KEYS passes an empty name list, meaning all serial columns. Any other value
     * passes null, and no keys are asked for.
     */
    public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        checkOpen();
        // The creators ask for the generated keys when key column names are given (none: all serials).
        return prepare(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY,
            autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS ? new String[0] : null);
    }

    /** The generated keys of this server are its serial columns, whichever are named. */
    public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        // The indexes given are not passed on; every serial column is returned.
        return prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    }

    public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    }

    public java.sql.CallableStatement prepareCall(String sql) throws SQLException {
        return prepareCall(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        checkOpen();
        CallableStatementImpl cs = new CallableStatementImpl();
        cs.init(this, sql, resultSetType, resultSetConcurrency, false);
        return cs;
    }

    /**
     * As with createStatement, the holdability argument is not passed on.
     */
    public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    /** The SQL as it would be sent: the JDBC escapes translated. */
    public String nativeSQL(String sql) throws SQLException {
        checkOpen();
        return new SqlFormatter(sql, implConnection.escapeProcessor, '"', exceptions).getSql();
    }

    public void setAutoCommit(boolean on) throws SQLException {
        checkOpen();
        // Setting the mode already in force sends nothing to the server.
        if (on == autoCommit)
            return;
        // Turning auto-commit on commits a transaction that is still open. Turning it off starts
        // one at once, so inTransaction stays true for as long as auto-commit is off.
        if (on) {
            if (inTransaction)
                executeCommand("commit work");
            inTransaction = false;
            autoCommit = true;
        } else {
            beginTransaction();
            autoCommit = false;
        }
    }

    public boolean getAutoCommit() throws SQLException {
        checkOpen();
        return autoCommit;
    }

    public void commit() throws SQLException {
        checkOpen();
        // With auto-commit on there is no open transaction, and commit does nothing.
        if (!inTransaction)
            return;
        executeCommand("commit work");
        // If "commit work" fails, inTransaction stays true. If the following "begin work" fails,
        // it stays false, and a later commit does nothing.
        inTransaction = false;
        if (!autoCommit)
            beginTransaction();
    }

    public void rollback() throws SQLException {
        checkOpen();
        if (!inTransaction)
            return;
        executeCommand("rollback work");
        inTransaction = false;
        if (!autoCommit)
            beginTransaction();
    }

    public Savepoint setSavepoint() throws SQLException {
        return setSavepoint(null);
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        checkOpen();
        if (autoCommit)
            throw exceptions.newSqlException(6001, new String[] { "Savepoints need auto-commit off." });
        // Ids count up from 1 for the life of the connection and are not reset by commit. An
        // unnamed savepoint gets "jdbc_sp" plus its id, e.g. "jdbc_sp1".
        int id = ++savepointCount;
        NamedSavepoint sp = new NamedSavepoint(id, (name != null) ? name : "jdbc_sp" + id);
        // The name goes into the command as given, with no quoting.
        executeCommand("savepoint " + sp.name);
        return sp;
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        checkOpen();
        // Only a NamedSavepoint made by this class is accepted. Any other Savepoint fails the cast
        // with ClassCastException.
        executeCommand("rollback work to savepoint " + ((NamedSavepoint) savepoint).name);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        checkOpen();
        executeCommand("release savepoint " + ((NamedSavepoint) savepoint).name);
    }

    /** Ends the session; a transaction still open is rolled back by the server. */
    public void close() throws SQLException {
        if (isClosed())
            return;
        if (statementList != null) {
            // the pooled statements, waiting or handed out, end with the connection
            java.util.ArrayList pooled = new java.util.ArrayList(statementList);
            pooled.addAll(statementMap.values());
            statementList.clear();
            statementMap.clear();
            statementCount = 0;
            for (int i = 0; i < pooled.size(); i++)
                ((LoadStatement) pooled.get(i)).close();
        }
        // The pooled statements are closed while the session is still open; the session ends last.
        implConnection.close();
    }

    public boolean isClosed() throws SQLException {
        // Status 1 marks an implementation that is closed or dead. A connection with no
        // implementation also counts as closed.
        return implConnection == null || implConnection.status == 1;
    }

    public java.sql.DatabaseMetaData getMetaData() throws SQLException {
        checkOpen();
        return metaData;
    }

    /** Read-only is a hint here: the server has no read-only session. */
    public void setReadOnly(boolean readOnly) throws SQLException {
        checkOpen();
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() throws SQLException {
        checkOpen();
        return readOnly;
    }

    /** The database of the session; setCatalog opens another with "database name". */
    public void setCatalog(String catalog) throws SQLException {
        checkOpen();
        // The catalog is stored only after the server has switched databases, so a failed switch
        // keeps the old name.
        executeCommand("database " + catalog);
        this.catalog = catalog;
    }

    public String getCatalog() throws SQLException {
        checkOpen();
        // Until setCatalog is called, the database named at connect time is reported, and it is
        // cached on the first read.
        if (catalog == null && properties != null)
            catalog = properties.getValue("databaseName");
        return catalog;
    }

    /** JDBC isolation levels as the server's isolation modes. */
    public void setTransactionIsolation(int level) throws SQLException {
        checkOpen();
        String mode;
        switch (level) {
        case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED: mode = "dirty read"; break;
        case java.sql.Connection.TRANSACTION_READ_COMMITTED: mode = "committed read"; break;
        case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
        // Both levels map to "repeatable read", but getTransactionIsolation reports the level that
        // was asked for.
        case java.sql.Connection.TRANSACTION_SERIALIZABLE: mode = "repeatable read"; break;
        default: throw exceptions.newSqlException(6069, new String[] { "setTransactionIsolation" });
        }
        executeCommand("set isolation to " + mode);
        // The level is stored only after the server has accepted the command.
        isolation = level;
    }

    public int getTransactionIsolation() throws SQLException {
        checkOpen();
        return isolation;
    }

    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        checkOpen();
        warnings.reset();
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        checkOpen();
        return typeMap;
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        checkOpen();
        typeMap = map;
    }

    public void setHoldability(int holdability) throws SQLException {
        checkOpen();
        this.holdability = holdability;
    }

    public int getHoldability() throws SQLException {
        checkOpen();
        return holdability;
    }

    public java.sql.Clob createClob() throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "Connection.createClob" });
    }

    public java.sql.Blob createBlob() throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "Connection.createBlob" });
    }

    public java.sql.NClob createNClob() throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "Connection.createNClob" });
    }

    public java.sql.SQLXML createSQLXML() throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "Connection.createSQLXML" });
    }

    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "Connection.createArrayOf" });
    }

    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "Connection.createStruct" });
    }

    /** Valid while a round trip to the server succeeds. */
    public boolean isValid(int timeout) throws SQLException {
        if (timeout < 0)
            throw exceptions.newSqlException(6069, new String[] { "isValid" });
        if (isClosed())
            return false;
        LoadStatement s = new LoadStatement(this, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
        try {
            // A timeout of 0 sets no query limit, as in JDBC.
            s.setQueryTimeout(timeout);
            s.executeQuery("select count(*) from informix.systables where tabid = 1").close();
            return true;
        } catch (SQLException e) {
            // Any failure of the round trip, a timeout included, reports the connection as not
            // valid rather than throwing.
            return false;
        } finally {
            s.close();
        }
    }

    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
        // Properties cannot hold null values, so a null value removes the name.
        if (value == null)
            clientInfo.remove(name);
        else
            clientInfo.setProperty(name, value);
    }

    public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException {
        // The caller's Properties is cloned, so later changes to it do not reach the connection.
        // getClientInfo likewise hands out a copy.
        clientInfo = (Properties) properties.clone();
    }

    public String getClientInfo(String name) throws SQLException {
        return clientInfo.getProperty(name);
    }

    public Properties getClientInfo() throws SQLException {
        return (Properties) clientInfo.clone();
    }

    /** The owner names qualify objects; the schema is kept for getSchema. */
    public void setSchema(String schema) throws SQLException {
        checkOpen();
        this.schema = schema;
    }

    public String getSchema() throws SQLException {
        checkOpen();
        return schema;
    }

    /** Ends the session at once, on the executor given. */
    public void abort(java.util.concurrent.Executor executor) throws SQLException {
        if (executor == null)
            throw exceptions.newSqlException(6069, new String[] { "abort" });
        if (isClosed())
            return;
        // abort returns once the close is handed to the executor, so the session may still be open
        // when it returns.
        executor.execute(new Runnable() {
            public void run() {
                try {
                    // A failure of the close is swallowed, since the executor has no caller to
                    // report it to.
                    implConnection.close();
                } catch (SQLException e) {
                    // the session is marked closed whatever the server answers
                }
            }
        });
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
        checkOpen();
        if (milliseconds < 0)
            throw exceptions.newSqlException(6069, new String[] { "setNetworkTimeout" });
        implConnection.setNetworkTimeout(milliseconds);
        // The timeout is stored only after the implementation has accepted it.
        networkTimeout = milliseconds;
    }

    public int getNetworkTimeout() throws SQLException {
        checkOpen();
        return networkTimeout;
    }

    /** The read timeout of the socket to the server, in milliseconds (0 = none). */
    public void setNetworkTimeout(int milliseconds) throws SQLException {
        checkOpen();
        if (milliseconds < 0)
            throw exceptions.newSqlException(6069, new String[] { "setNetworkTimeout" });
        implConnection.setNetworkTimeout(milliseconds);
        networkTimeout = milliseconds;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperHelper.canCast(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object result = WrapperHelper.castOrNull(iface, this);
        if (result == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) result;
    }

    // ------------------------------------------------------------------ ExtConnection

    /** Ends the session at once. */
    public void abortConnection() throws SQLException {
        // Unlike close, this ends the session without closing the pooled statements first.
        if (!isClosed())
            implConnection.close();
    }

    public void setAttribute(String name, Object value) throws SQLException {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) throws SQLException {
        return attributes.get(name);
    }

    /** The client names are kept on the connection as its client info (the server has no session setting for them). */
    public void setClientApplicationName(String name) throws SQLException {
        setClientInfo("ApplicationName", name);
    }

    public String getClientApplicationName() throws SQLException {
        return getClientInfo("ApplicationName");
    }

    public void setApplicationName(String name) throws SQLException {
        setClientApplicationName(name);
    }

    public String getApplicationName() throws SQLException {
        return getClientApplicationName();
    }

    public void setClientHostName(String name) throws SQLException {
        setClientInfo("ClientHostname", name);
    }

    public String getClientHostName() throws SQLException {
        return getClientInfo("ClientHostname");
    }

    public void setClientUser(String user) throws SQLException {
        setClientInfo("ClientUser", user);
    }

    public String getClientUser() throws SQLException {
        return getClientInfo("ClientUser");
    }

    public void setClientAccountingInfo(String info) throws SQLException {
        setClientInfo("ClientAccountingInformation", info);
    }

    public String getClientAccountingInfo() throws SQLException {
        return getClientInfo("ClientAccountingInformation");
    }

    public void setAccountingInfo(String info) throws SQLException {
        setClientAccountingInfo(info);
    }

    public String getAccountingInfo() throws SQLException {
        return getClientAccountingInfo();
    }

    public void setClientProgramID(String id) throws SQLException {
        setClientInfo("ProgramId", id);
    }

    public String getClientProgramID() throws SQLException {
        return getClientInfo("ProgramId");
    }

    public void setProgramID(String id) throws SQLException {
        setClientProgramID(id);
    }

    public String getProgramID() throws SQLException {
        return getClientProgramID();
    }

    /** The user the session runs as, asked from the server. */
    public String getCurrentUser() throws SQLException {
        checkOpen();
        LoadStatement s = new LoadStatement(this, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
        try {
            java.sql.ResultSet rs = s.executeQuery("select user from informix.systables where tabid = 1");
            String user = rs.next() ? rs.getString(1) : null;
            rs.close();
            // The server's answer is trimmed. No row gives null.
            return (user == null) ? null : user.trim();
        } finally {
            s.close();
        }
    }

    /** The session cannot change its user (supportsReauthentication is false). */
    public void setCurrentUser(String user) throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "setCurrentUser" });
    }

    public void setCurrentUser(String user, Properties options) throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "setCurrentUser" });
    }

    public void setCurrentUser(javax.security.auth.Subject subject) throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "setCurrentUser" });
    }

    public void setCurrentUser(javax.security.auth.Subject subject, Properties options) throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "setCurrentUser" });
    }

    public void resetUser() throws SQLException {
        throw exceptions.newSqlException(6137, new String[] { "resetUser" });
    }

    public boolean supportsReauthentication() throws SQLException {
        return false;
    }

    /** Statements are not pooled by the connection itself. */
    public macromedia.jdbc.extensions.ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
        return null;
    }

    public java.sql.Array createArray(String typeName, Object[] elements) throws SQLException {
        return createArrayOf(typeName, elements);
    }

    public String getCommunicationCharset() throws SQLException {
        checkOpen();
        return implConnection.getCommunicationCharset();
    }

    /** The server keeps national characters in the same code set as the others. */
    public String getUnicodeCommunicationCharset() throws SQLException {
        return getCommunicationCharset();
    }
}
