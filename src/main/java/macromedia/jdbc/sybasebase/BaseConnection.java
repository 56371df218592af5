/*
 * Implements the JDBC connection as a front over the implementation connection: initialize stores
 * the options and error factory, runs the licence checks, opens the implementation connection and
 * loads the server metadata, and must run before the other methods, most of which start with
 * validateState. Statements, metadata and value objects are built through
 * DriverSupport.classCreator or directly here; when maxPooledStatements is above 0 at initialize,
 * prepared and callable statements come from a StatementPool and are handed out behind pooled
 * handles recorded in openStatements. Transactions, savepoints, catalog, isolation and client
 * names are forwarded to the implementation connection, while this object keeps the cached values
 * (autoCommit, holdability, isolation, client information). The nested PropertyHandler fills the
 * option fields from connection properties.
 */
package macromedia.jdbc.sybasebase;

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
import macromedia.sybaseutil.Preconditions;
import macromedia.sybaseutil.SystemInfo;

/**
 * The driver's java.sql.Connection (JDBC 4.1; the class creators load it by name). The database
 * work is done by the implementation connection (BaseImplConnection, for Sybase
 * SybaseImplConnection) through its hooks; statements, result sets and metadata come from the
 * class creator.
 */
public class BaseConnection implements Connection, ExtConnection, BaseConnectionInternal,
    com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
    com.ellefen.jdbc.extensions.ExtEmbeddedConnection
{
    private static String footprint = "$Revision: #1 $";

    /** The implementation connection (set by DriverSupport.createConnection). */
    public BaseImplConnection implConnection;

    /** Name of the driver's package, e.g. "Sybase" (set by DriverSupport.createConnection). */
    public String packagePath;

    /** The driver name the licence checks look their files and classes up by. */
    public String driverName;

    /** Database product name; "OpenEdge" servers report some types differently. */
    public String databaseName = "Sybase";

    /**
     * Set by initialize, which also hands this connection to the factory; errors of later calls
     * are built through it.
     */
    public ErrorFactory exceptions;
    public WarningCollector warnings;
    /**
     * The connect options as given to initialize; getCurrentUser reads the login name from them.
     */
    public ConnectionProperties options;

    /** The state of the link to the server; ErrorFactory marks it lost on 08 errors. */
    public ConnectionLink link;

    /** Applies the connection options of the properties to this connection's modes. */
    public PropertyHandler propertyHandler = new PropertyHandler();

    /** The impl metadata, which also describes the server (insert-defaults style ...). */
    public BaseImplDatabaseMetaData serverInfo;

    /**
     * 0: the plain statement and result set classes; otherwise the extended (JDBC 4) ones,
     * which a Java 6 or later runtime has.
     */
    public int statementMode = (SystemInfo.getJavaVersion() < 1.6) ? 0 : 1;
    /** 2 while internal queries run that must see nulls as they are (convertNull off). */
    public int nullMode;
    /** Doubles as String.valueOf gives them, instead of BaseData.formatDouble; no option sets it. */
    public boolean useDefaultDoubleFormat;
    /** Nonzero hides the result sets of internal statements. */
    public int sleepMode;
    /** 3: rows of updatable result sets are not checked for changes by others. */
    public int rowCheckMode;
    public boolean rowTrackingDisabled;
    public StatementObserver statementObserver;

    /** The calendar the server's date values are decoded with (proleptic Gregorian). */
    public java.util.Calendar calendar = new java.util.GregorianCalendar();

    /** Licence state, set by LicenseVerifier. */
    public boolean doCpuCheck = true;
    public boolean evalLicensed;
    public boolean keyLicensed;

    // connection options (PropertyHandler)
    int jdbcBehavior = 1;
    int queryTimeout;
    int batchErrorMode;
    /**
     * True only when batchPerformanceWorkaround is "true" after trimming, in any case; a missing
     * option gives false.
     */
    boolean serverBatch;
    int tableNameMode;
    int timeOnlyDateMode;
    /**
     * 2048 unless the longDataCacheSize option gives another number; a missing or blank option
     * keeps this default.
     */
    int longDataCacheSize = 2048;
    /** maxPooledStatements: above 0 prepared statements are pooled (StatementPool) and handed out as PooledStatement. */
    int maxPooledStatements;

    /** The statement pool and the pooled statements handed out (key: BaseStatement.registrationKey). */
    public StatementPool statementPool;
    /**
     * Created with the pool in initialize; maps each handed-out statement, which is its own key,
     * to its handle.
     */
    public java.util.Hashtable openStatements;
    /** Statements tracked for failover replay; this family has no failover, so both stay unset. */
    public macromedia.sybaseutil.ObjectList trackedStatements;
    public int failoverMode;

    private Properties converterContext = new Properties();
    /**
     * Connections start in autocommit; setAutoCommit calls the implementation only when the value
     * actually changes.
     */
    private boolean autoCommit = true;
    private boolean closed;
    private boolean readOnly;
    /**
     * -1 means not yet known: getTransactionIsolation then asks the implementation for the default
     * once and caches it.
     */
    private int transactionIsolation = -1;
    private int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
    /**
     * Milliseconds last set; stays 0 until setNetworkTimeout succeeds.
     */
    private int networkTimeout;
    /**
     * Numbers unnamed savepoints from 1 upward for the life of the connection; the first gets the
     * server name sp1.
     */
    private int savepointCounter;
    private Map typeMap = new HashMap();
    /**
     * Free-form values of setAttribute, held only in this object and never sent to the server.
     */
    private final Map attributes = new HashMap();
    private String clientApplicationName;
    private String clientHostName;
    private String clientUser;
    private String clientAccountingInfo;
    private String clientProgramID;
    /**
     * Cached login name, filled on the first getCurrentUser.
     */
    private String currentUser;

    /**
     * Does nothing; implConnection and packagePath are set from outside, and initialize must run
     * before most methods, which dereference implConnection and exceptions.
     */
    public BaseConnection()
    {
    }

    // ------------------------------------------------------------------ opening

    /**
     * The connect properties the driver knows: the common ones and the database's.
     */
    public DriverPropertyList getDriverPropertyList()
    {
        // A fresh list on each call: six common entries first, then the implementation connection
        // adds its own, so implConnection must already be set.
        DriverPropertyList list = new DriverPropertyList();
        list.addProperty("loginTimeout", "Seconds to wait for the login", "0", null, false);
        list.addProperty("queryTimeout", "Seconds a statement may run", "0", null, false);
        list.addProperty("JDBCBehavior", "0: JDBC 4 types, 1: JDBC 3 types", "1", new String[] {"0", "1"}, false);
        list.addProperty("convertNull", "Convert nulls of internal queries", "1", new String[] {"0", "1"}, false);
        list.addProperty("batchPerformanceWorkaround", "Run batches as one server batch", "false", new String[] {"true", "false"}, false);
        list.addProperty("embedded", "Embedded use", "false", new String[] {"true", "false"}, false);
        implConnection.declareProperties(list);
        return list;
    }

    /**
     * Opens the connection: licence checks, then the implementation's login.
     */
    public void initialize(ConnectionProperties props, ErrorFactory errors, Preconditions context) throws SQLException
    {
        // Stored first so the licence checks and the open below can read the options and raise
        // errors through this connection.
        options = props;
        exceptions = errors;
        errors.setConnection(this);
        warnings = new WarningCollector(errors.getMessages());
        // Without a driver name, the package path is used for the licence lookups.
        if (driverName == null)
            driverName = packagePath;
        link = new ConnectionLink(implConnection);

        // The product licence check, then the CPU check while it is asked for.
        if (LicenseVerifier.isLicensed(this) && doCpuCheck)
            new LicenseChecker(this).checkLicense();

        // serverInfo is taken from the implementation only after open returns, so metadata calls
        // need a completed initialize.
        implConnection.open(this, props, errors, warnings);
        serverInfo = implConnection.getImplMetaData();
        // The product version (and, with useAlternateProductInfo, the name) from the server's
        // @@version, read now, while no reply of the connection is pending (loadVersion reads it
        // for 8 and 9).
        serverInfo.loadVersion(9);
        // The pool exists only if maxPooledStatements was above 0 when initialize ran, so the
        // option must be applied before; changing it later has no effect. Example:
        // maxPooledStatements 20 gives a pool of 20, and prepareStatement and prepareCall then go
        // through it.
        if (maxPooledStatements > 0)
        {
            statementPool = new StatementPool(maxPooledStatements, true);
            openStatements = new java.util.Hashtable();
        }
    }

    public ErrorFactory getExceptions()
    {
        return exceptions;
    }

    /** Settings of the charset codecs (CharsetConverter.getInstance). */
    public Properties getConverterContext()
    {
        return converterContext;
    }

    /** The Java name of the charset of the server's character data. */
    public String getEncoding() throws SQLException
    {
        return implConnection.getDecodeCharset();
    }

    /**
     * The kind of server by its product name, in CsvExporter's codes: 1 Oracle, 2 DB2, 3 Microsoft
     * SQL Server, 4 SQL Server, 0 any other (BulkCopyLoader loads row by row for 3).
     */
    public int getDatabaseType() throws SQLException
    {
        // Builds a new metadata object on every call and reads the product name from it, so it
        // fails with 08003 like getMetaData once the connection is closed.
        String name = getMetaData().getDatabaseProductName();
        if (name == null)
            return 0;
        // Tests run in order and the first match wins; only the prefix test is case-sensitive, the
        // others ignore case and compare the whole name. A name matching none gives 0.
        if (name.equalsIgnoreCase("Oracle"))
            return 1;
        if (name.startsWith("DB2"))
            return 2;
        if (name.equalsIgnoreCase("Microsoft SQL Server"))
            return 3;
        return name.equalsIgnoreCase("SQL Server") ? 4 : 0;
    }

    public int getLongDataCacheSize()
    {
        return longDataCacheSize;
    }

    public int getQueryTimeout()
    {
        return queryTimeout;
    }

    /** 0: a failing row of a server batch is reported as a warning; else as an error. */
    public int getBatchErrorMode()
    {
        return batchErrorMode;
    }

    public boolean isServerBatchEnabled()
    {
        return serverBatch;
    }

    /** 0: procedure names lose any ";n" group number in metadata. */
    public int getTableNameMode()
    {
        return tableNameMode;
    }

    /** Which date a time-only value gets when read as a timestamp. */
    public int getTimeOnlyDateMode()
    {
        return timeOnlyDateMode;
    }

    /** JDBC 3 behaviour: national character types are reported as the plain ones. */
    public boolean useLegacyTypes()
    {
        // jdbcBehavior 1, the default, selects JDBC 3 behaviour; 0 or any other number selects
        // JDBC 4.
        return jdbcBehavior == 1;
    }

    public boolean reportsUnicodeAsCharTypes()
    {
        return jdbcBehavior == 1;
    }

    /** Whether the error leaves the connection unusable (link lost). */
    public boolean isConnectionDead(SQLException e)
    {
        // Dead when the SQL state is in class 08, or when there is no implementation connection or
        // it is closed. Example: state 08S01 gives true; 42000 on an open link gives false, as
        // does a null state.
        String state = e.getSQLState();
        return (state != null && state.startsWith("08")) || implConnection == null
            || implConnection.state == BaseImplConnection.STATE_CLOSED;
    }

    public boolean isConnectionError(SQLException e)
    {
        return isConnectionDead(e);
    }

    public void setImplConnection(BaseImplConnection impl)
    {
        implConnection = impl;
    }

    /** Drops the implementation connection after its link failed. */
    public void clearNativeConnection(SQLException e)
    {
        // Only marks the implementation closed, nothing is sent or closed; later validateState
        // calls then fail with 08003.
        if (isConnectionDead(e))
            implConnection.state = BaseImplConnection.STATE_CLOSED;
    }

    /** Fails once the connection is closed or its link is lost. */
    public void validateState() throws SQLException
    {
        // Checks both this object's flag and the implementation state, so a connection whose link
        // was marked closed also fails; implConnection must be set, or this throws
        // NullPointerException.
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
        // Type and concurrency are passed on unchecked; the class creator decides the statement
        // class.
        validateState();
        return DriverSupport.classCreator.createConnectionStatement(this, resultSetType, resultSetConcurrency);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        // The holdability is stored for the whole connection, not only this statement, and is
        // checked before the statement is built, so an invalid value creates nothing.
        setHoldability(resultSetHoldability);
        return createStatement(resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        validateState();
        // Only this form, and those delegating to it, reach the pool; the generated-keys and
        // column-name forms below always build a plain statement.
        if (statementPool != null)
            return pooledStatement(sql, resultSetType, resultSetConcurrency);
        return DriverSupport.classCreator.createPlainStatement(this, sql, resultSetType, resultSetConcurrency, false, null, null);
    }

    /** A kept statement for the same SQL, or a new one, behind a handle that gives it back on close. */
    private PreparedStatement pooledStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        // checkOut with false asks for a prepared, not callable, statement matching SQL, type and
        // concurrency; null means none is free and a new plain one is made. Either way the
        // statement gets a fresh handle.
        BaseStatement statement = statementPool.checkOut(sql, resultSetType, resultSetConcurrency, false);
        if (statement == null)
            statement = DriverSupport.classCreator.createPlainStatement(this, sql, resultSetType, resultSetConcurrency, false, null, null);
        PooledStatement handle = DriverSupport.classCreator.createPooledStatement(statement, statementPool);
        register(statement, handle);
        return handle;
    }

    /** Marks a pooled statement as handed out through handle. */
    private void register(BaseStatement statement, PooledStatement handle)
    {
        // inUse, wrapper and registrationKey tie the statement to its handle; since the statement
        // is its own key, openStatements holds at most one handle per statement.
        statement.inUse = true;
        statement.wrapper = handle;
        statement.registrationKey = statement;
        openStatements.put(statement.registrationKey, handle);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        setHoldability(resultSetHoldability);
        return prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    /** With RETURN_GENERATED_KEYS the statement also fetches the identity value. */
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        validateState();
        // RETURN_GENERATED_KEYS passes an empty column-name array, any other value null; both go
        // in the colNames argument, as the String[] form does with its names.
        String[] keys = (autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS) ? new String[0] : null;
        return DriverSupport.classCreator.createPlainStatement(this, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, false, null, keys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        // Column positions for generated keys are refused with error 6003, before any state check.
        throw exceptions.createException(6003, new String[] {"Connection.prepareStatement(String, int[])"});
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        validateState();
        return DriverSupport.classCreator.createPlainStatement(this, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, false, null, columnNames);
    }

    public CallableStatement prepareCall(String sql) throws SQLException
    {
        return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        validateState();
        if (statementPool != null)
        {
            // checkOut with true asks for a callable statement, which is cast to
            // CallableStatementBase; on null a new one is created and wrapped the same way as a
            // prepared one.
            CallableStatementBase statement = (CallableStatementBase) statementPool.checkOut(sql, resultSetType, resultSetConcurrency, true);
            if (statement == null)
                statement = DriverSupport.classCreator.createCallableBase(this, sql, resultSetType, resultSetConcurrency);
            PooledCallableStatement handle = DriverSupport.classCreator.createPooledCallableStatement(statement, statementPool);
            register(statement, handle);
            return handle;
        }
        return DriverSupport.classCreator.createCallableBase(this, sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        setHoldability(resultSetHoldability);
        return prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    /**
     * The SQL as the server gets it. Text without escapes ({fn ...}, {call ...}, {d ...} ...)
     * goes unchanged; escapes are translated by the EscapeProcessor of the implementation
     * connection (its warnings go to this connection).
     */
    public String nativeSQL(String sql) throws SQLException
    {
        validateState();
        // Without a '{' there can be no escape, so the same string comes back and no parser is
        // built.
        if (sql.indexOf('{') < 0)
            return sql;
        // A new processor and parser on each call; the processor reports errors through this
        // connection's factory and warnings into its collector.
        EscapeProcessor processor = implConnection.createEscapeProcessor();
        processor.setMessages(exceptions);
        processor.setResultSetInfo(warnings);
        SqlParser parser = new SqlParser();
        parser.initialize(processor, exceptions);
        return parser.translate(sql);
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        validateState();
        // Each call creates a new metadata object over the same serverInfo.
        return DriverSupport.classCreator.createMetaData(this, serverInfo);
    }

    // ------------------------------------------------------------------ transactions

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        validateState();
        if (autoCommit == this.autoCommit)
            return;
        // Turning autocommit on finishes the open transaction, turning it off begins one.
        if (autoCommit)
            implConnection.finishTransaction();
        else
            implConnection.beginTransaction();
        // Stored only after the implementation call returns, so a failure leaves the old mode in
        // place.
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
        // commit and rollback in autocommit mode are refused with 6003, not ignored.
        if (autoCommit)
            throw exceptions.createException(6003, new String[] {"commit in autocommit mode"});
        implConnection.commitTransaction();
    }

    public void rollback() throws SQLException
    {
        validateState();
        if (autoCommit)
            throw exceptions.createException(6003, new String[] {"rollback in autocommit mode"});
        implConnection.rollbackTransaction();
    }

    public Savepoint setSavepoint() throws SQLException
    {
        // The counter goes up before newSavepoint checks state and autocommit, so a refused call
        // still uses up a number.
        return newSavepoint(++savepointCounter, null);
    }

    public Savepoint setSavepoint(String name) throws SQLException
    {
        // A named savepoint carries id 0, which getSavepointId never returns because it throws for
        // named savepoints.
        if (name == null)
            throw exceptions.createException(6069, new String[] {"setSavepoint"});
        return newSavepoint(0, name);
    }

    private Savepoint newSavepoint(final int id, final String name) throws SQLException
    {
        validateState();
        if (autoCommit)
            throw exceptions.createException(6003, new String[] {"savepoint in autocommit mode"});
        // Unnamed savepoints get "sp" plus the id, e.g. sp3 for the third; named ones use the name
        // as given.
        final String serverName = (name != null) ? name : ("sp" + id);
        // Set on the server first, so no Savepoint object exists when the server refuses it.
        implConnection.setSavepoint(serverName);
        return new Savepoint()
        {
            public int getSavepointId() throws SQLException
            {
                // Each savepoint answers only one of the two getters: an id for unnamed ones, a
                // name for named ones; the other throws 6069.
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

            // rollback(Savepoint) sends toString() as the name, so this must return the
            // server-side name.
            public String toString()
            {
                return serverName;
            }
        };
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        validateState();
        // The name comes from savepoint.toString(), whatever the Savepoint's class.
        implConnection.rollbackToSavepoint(savepoint.toString());
    }

    /** The server releases savepoints with their transaction; nothing is sent. */
    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        validateState();
        if (savepoint == null)
            throw exceptions.createException(6069, new String[] {"releaseSavepoint"});
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        validateState();
        // Set on the server first; the cached level changes only if that succeeds.
        implConnection.setTransactionIsolation(level);
        transactionIsolation = level;
    }

    public int getTransactionIsolation() throws SQLException
    {
        validateState();
        if (transactionIsolation == -1)
            transactionIsolation = implConnection.getDefaultIsolationLevel();
        return transactionIsolation;
    }

    // ------------------------------------------------------------------ session

    public void close() throws SQLException
    {
        // A second close does nothing.
        if (closed)
            return;
        // The kept statements close their results while the connection is still open.
        if (statementPool != null)
            statementPool.closeAll();
        // Marked closed before the implementation closes, so the connection counts as closed even
        // if implConnection.close throws.
        closed = true;
        implConnection.close();
    }

    public boolean isClosed() throws SQLException
    {
        // No state check here: it answers true after close, abort or a marked link loss.
        return closed || implConnection.state == BaseImplConnection.STATE_CLOSED;
    }

    public void abort(Executor executor) throws SQLException
    {
        // A null executor is refused; any other is not used, and the abort runs on the calling
        // thread.
        if (executor == null)
            throw exceptions.createException(6069, new String[] {"abort"});
        abortConnection();
    }

    /** Drops the link at once, without logging out. */
    public void abortConnection() throws SQLException
    {
        if (closed)
            return;
        // closed is set first, so a later close or abort returns at once and implConnection.close
        // is never called.
        closed = true;
        link.setState(1);
        link.reset();
    }

    public boolean isValid(int timeout) throws SQLException
    {
        // A negative timeout is an error; 0 goes on as query timeout 0.
        if (timeout < 0)
            throw exceptions.createException(6069, new String[] {"isValid"});
        if (isClosed())
            return false;
        // Validity is shown by running a one-row query under the timeout in seconds; any
        // SQLException, including a timeout, gives false. An error from closing the statement in
        // finally replaces the result.
        Statement s = createStatement();
        try
        {
            s.setQueryTimeout(timeout);
            s.executeQuery("select 1").close();
            return true;
        }
        catch (SQLException e)
        {
            return false;
        }
        finally
        {
            s.close();
        }
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        validateState();
        // Only remembered here; nothing is sent to the server.
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() throws SQLException
    {
        validateState();
        return readOnly;
    }

    public void setCatalog(String catalog) throws SQLException
    {
        validateState();
        // The implementation switches the database; getCatalog asks it again on each call rather
        // than caching the name.
        implConnection.changeDatabase(catalog);
    }

    public String getCatalog() throws SQLException
    {
        validateState();
        return implConnection.getDatabaseName();
    }

    /** The server has no schema to switch to per connection; only the current user is accepted. */
    public void setSchema(String schema) throws SQLException
    {
        validateState();
        // Accepts null or a name equal (case-sensitive) to the current user; anything else is
        // refused with 6003. Each call costs a server query through getSchema.
        if (schema != null && !schema.equals(getSchema()))
            throw exceptions.createException(6003, new String[] {"Connection.setSchema"});
    }

    public String getSchema() throws SQLException
    {
        validateState();
        Statement s = createStatement();
        try
        {
            // The server's user_name(); null when the query returns no row. Closing the statement
            // in finally also closes this result set.
            ResultSet rs = s.executeQuery("select user_name()");
            return rs.next() ? rs.getString(1) : null;
        }
        finally
        {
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
        // Returns the stored map itself, so the caller's changes affect the connection.
        return typeMap;
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        validateState();
        // Keeps the caller's map as given, without copying; null is accepted.
        typeMap = map;
    }

    public void setHoldability(int holdability) throws SQLException
    {
        validateState();
        // Only the two JDBC holdability constants are accepted; anything else raises 6069.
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
        // The executor is ignored; the timeout is applied on the calling thread.
        setNetworkTimeout(milliseconds);
    }

    public void setNetworkTimeout(int milliseconds) throws SQLException
    {
        validateState();
        if (milliseconds < 0)
            throw exceptions.createException(6069, new String[] {"setNetworkTimeout"});
        // Sets the read timeout on the implementation's socket when there is one; without a socket
        // the value is still stored. A socket failure becomes an 08S01 error and the stored value
        // stays unchanged.
        try
        {
            Socket s = implConnection.getSocket();
            if (s != null)
                s.setSoTimeout(milliseconds);
        }
        catch (SocketException e)
        {
            throw exceptions.translateException(e, "08S01");
        }
        networkTimeout = milliseconds;
    }

    public int getNetworkTimeout() throws SQLException
    {
        validateState();
        return networkTimeout;
    }

    // ------------------------------------------------------------------ values

    public Clob createClob() throws SQLException
    {
        validateState();
        // An empty value held in memory, wrapped with this connection and its error factory;
        // createBlob and createNClob follow the same pattern.
        return new SybaseClob(new MemoryClob(exceptions, new StringReader("")), this, exceptions);
    }

    public Blob createBlob() throws SQLException
    {
        validateState();
        return new SybaseBlob(new MemoryBlob(exceptions, new java.io.ByteArrayInputStream(new byte[0])), this, exceptions);
    }

    public NClob createNClob() throws SQLException
    {
        validateState();
        return new NClobImpl(new MemoryClob(exceptions, new StringReader("")), this, exceptions);
    }

    /** The server has no XML type. */
    public SQLXML createSQLXML() throws SQLException
    {
        validateState();
        throw exceptions.createException(6003, new String[] {"Connection.createSQLXML"});
    }

    /** The server has no structured types. */
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        validateState();
        throw exceptions.createException(6003, new String[] {"Connection.createStruct"});
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        return createArray(typeName, elements);
    }

    /** An array of values of the named type (a Java SQL type name as in java.sql.Types). */
    public Array createArray(String typeName, Object[] elements) throws SQLException
    {
        validateState();
        int type;
        try
        {
            // The name is upper-cased and looked up as a public constant of java.sql.Types, e.g.
            // "integer" gives INTEGER, which is 4; an unknown name raises 6069 with the name. Each
            // call also creates a new statement for the array.
            type = java.sql.Types.class.getField(typeName.toUpperCase()).getInt(null);
        }
        catch (Exception e)
        {
            throw exceptions.createException(6069, new String[] {typeName});
        }
        return new SybaseArray(elements, (ConnectionStatement) createStatement(), type, BaseData.getObjectType(type));
    }

    // ------------------------------------------------------------------ client information

    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        try
        {
            // Names match ignoring case; an unknown name only adds warning 6069. Errors from the
            // setters become SQLClientInfoException with no map of failed properties.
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
            throw new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
        }
    }

    public void setClientInfo(Properties p) throws SQLClientInfoException
    {
        // Names are set in turn; the first failure stops the loop, and names already applied stay
        // set.
        Enumeration e = p.propertyNames();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            setClientInfo(name, p.getProperty(name));
        }
    }

    public String getClientInfo(String name) throws SQLException
    {
        validateState();
        // Names match ignoring case; an unknown name gives null rather than an error.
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
        // Only values that were set appear, so an empty Properties means nothing was set.
        if (clientApplicationName != null) p.setProperty("ApplicationName", clientApplicationName);
        if (clientUser != null) p.setProperty("ClientUser", clientUser);
        if (clientHostName != null) p.setProperty("ClientHostname", clientHostName);
        if (clientAccountingInfo != null) p.setProperty("AccountingInfo", clientAccountingInfo);
        if (clientProgramID != null) p.setProperty("ProgramID", clientProgramID);
        return p;
    }

    /** Sent to the server (set clientapplname); the server may cut it, the sent text is kept. */
    public void setClientApplicationName(String name) throws SQLException
    {
        validateState();
        // The field keeps what the implementation returns, which need not equal the argument.
        clientApplicationName = implConnection.setClientApplicationName(name);
    }

    public String getClientApplicationName() throws SQLException { return clientApplicationName; }
    public void setApplicationName(String name) throws SQLException { setClientApplicationName(name); }
    public String getApplicationName() throws SQLException { return getClientApplicationName(); }

    public void setClientHostName(String name) throws SQLException
    {
        validateState();
        clientHostName = implConnection.setClientHostName(name);
    }

    public String getClientHostName() throws SQLException { return clientHostName; }

    public void setClientUser(String user) throws SQLException
    {
        validateState();
        clientUser = implConnection.setClientName(user);
    }

    public String getClientUser() throws SQLException { return clientUser; }
    /**
     * Accounting info and program id stay in this object only and skip validateState, so they work
     * even after close.
     */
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
        validateState();
        attributes.put(name, value);
    }

    public Object getAttribute(String name) throws SQLException
    {
        validateState();
        return attributes.get(name);
    }

    // ------------------------------------------------------------------ re-authentication

    /** The login name; the server offers no switch of the user on an open connection. */
    public String getCurrentUser() throws SQLException
    {
        validateState();
        // A null user in the options gives an empty string; the value is cached, so later changes
        // to options are not seen.
        if (currentUser == null)
        {
            char[] user = options.getUser();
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
        validateState();
        // Every setCurrentUser form ends here or in the Subject form: a state check, then error
        // 6003.
        throw exceptions.createException(6003, new String[] {"setCurrentUser"});
    }

    public void setCurrentUser(Subject subject) throws SQLException
    {
        setCurrentUser(subject, null);
    }

    public void setCurrentUser(Subject subject, Properties options) throws SQLException
    {
        validateState();
        throw exceptions.createException(6003, new String[] {"setCurrentUser"});
    }

    public void resetUser() throws SQLException
    {
        // Nothing to reset as the user never changes; only the state is checked.
        validateState();
    }

    public boolean supportsReauthentication() throws SQLException
    {
        return false;
    }

    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
    {
        // Null even when statement pooling is on.
        return null;
    }

    public String getCommunicationCharset() throws SQLException
    {
        return implConnection.getDecodeCharset();
    }

    public String getUnicodeCommunicationCharset() throws SQLException
    {
        return implConnection.getNationalCharset();
    }

    // ------------------------------------------------------------------ extensions

    public Connection getConnection() throws SQLException
    {
        return this;
    }

    public DDBulkLoad getBulkLoad() throws SQLException
    {
        validateState();
        // A new bulk-load object on each call, bound to this connection.
        return new BaseBulkLoad(this);
    }

    /** The family's application key check (connectjdbc.properties applicationKey). */
    public boolean unlock(String id) throws SQLException
    {
        // Delegates entirely; the connection's state is not checked.
        return LicenseVerifier.matchesApplicationKey(id);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Unwraps only to types this object itself implements; anything else raises 6069.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw exceptions.createException(6069, new String[] {"unwrap"});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    /**
     * Sets the connection's modes from the connection options; a number that does not parse is
     * an error.
     */
    public static class PropertyHandler
    {
        public void applyProperties(ConnectionProperties props, BaseConnection conn, ErrorFactory errors) throws SQLException
        {
            // Each numeric option keeps the connection's current value when missing or blank, so
            // field defaults survive. Example: queryTimeout " 30 " gives 30, "abc" raises 6001
            // with state 08001. maxPooledStatements must be applied before initialize to create
            // the pool.
            conn.jdbcBehavior = number(props, "JDBCBehavior", conn.jdbcBehavior, errors);
            conn.queryTimeout = number(props, "queryTimeout", conn.queryTimeout, errors);
            conn.longDataCacheSize = number(props, "longDataCacheSize", conn.longDataCacheSize, errors);
            conn.maxPooledStatements = number(props, "maxPooledStatements", conn.maxPooledStatements, errors);
            String batch = props.getProperty("batchPerformanceWorkaround");
            conn.serverBatch = (batch != null) && batch.trim().equalsIgnoreCase("true");
        }

        private static int number(ConnectionProperties props, String name, int dflt, ErrorFactory errors) throws SQLException
        {
            String value = props.getProperty(name);
            // Missing or blank means keep dflt; surrounding blanks are trimmed before parsing.
            if (value == null || value.trim().length() == 0)
                return dflt;
            try
            {
                return Integer.parseInt(value.trim());
            }
            catch (NumberFormatException e)
            {
                // The message names both the bad value and the option, and state 08001 marks it as
                // a connect-time failure.
                throw errors.createException(6001, new String[] {"invalid value " + value + " of " + name}, "08001");
            }
        }
    }
}
