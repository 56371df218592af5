/*
 * Holds the settings of a JDBC data source as nullable fields and turns them into connections,
 * pooled connections and JNDI references. Each getConnection or getPooledConnection call first
 * ensures an error factory and asks DataSourceHelper for an empty BaseConnection.
 * getConnectionProperties then folds every set field into a driver url that the driver's own url
 * parser reads into ConnectionProperties, and the result is validated and used to initialize the
 * connection. getReference writes the same set fields as string address entries. When spy
 * attributes or a log writer are set, a shared spy logger wraps each returned connection and each
 * SQLException thrown while connecting.
 */
package macromedia.jdbcx.db2base;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

import macromedia.db2util.DebugCheck;
import macromedia.db2util.JavaVersion;
import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbc.db2base.BaseDriver;
import macromedia.jdbc.db2base.ConnectionProperties;
import macromedia.jdbc.db2base.DriverPropertyTable;
import macromedia.jdbc.db2base.DriverSupport;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.extensions.ExtDataSource;

/**
 * Transient fields are runtime state that serialization does not write. The error factory and the
 * spy logger are recreated on demand after deserialization, while a log writer must be set again;
 * every other field is configuration.
 */
public class BaseDataSource implements DataSource, ConnectionPoolDataSource, Referenceable, Serializable, ExtDataSource {

    private static final long serialVersionUID = 1L;

    private static String footprint = "$Revision: #6 $";

    //
    // Runtime state; not serialized
    //
    protected transient ErrorFactory exceptionHandler;
    /**
     * Each getBaseConnection call sets this to the DebugCheck built for the newest connection,
     * replacing the previous one, so it reflects only the last connection made and stays null
     * until the first.
     */
    public transient DebugCheck driver;
    /**
     * Only read back by getLogWriter; whether setLogWriter receives null or a writer decides
     * whether the spy logger is dropped or rebuilt.
     */
    private transient PrintWriter logWriter;
    /**
     * Created lazily from spyAttributes by initializeLogging or rebuilt by setLogWriter. While it
     * is non-null, connections returned here are spy wrappers, and failures pass through BaseLog
     * before being rethrown.
     */
    protected transient Object spyLogger;
    private transient boolean initialized = false;

    /**
     * From here on the fields lack transient, so Java serialization writes them. Boxed fields use
     * null to mean not set: their getters report a fixed default instead, and
     * getConnectionProperties and getReference skip them, so only explicitly set values reach the
     * url and the reference.
     */
    Integer queryTimeout = null;
    protected String databaseName;
    /**
     * Starts non-null, so getReference adds a dataSourceName entry unless it has been set to null.
     */
    String dataSourceName = "";
    String description;
    /**
     * Holds the password only in the form produced by ConnectionProperties.encode; getPassword
     * decodes a fresh String on each call. userChars below works the same way for the user.
     */
    private char[] passwordChars;
    /**
     * Kept as the decimal string of the int given to setPortNumber, because it is appended as text
     * to both the url and the reference.
     */
    String portNumber;
    String roleName;
    String serverName;
    String importStatementPool;
    private char[] userChars;
    String extendedOptions;
    Integer loginTimeout = null;
    Boolean batchPerformanceWorkaround = null;
    String spyAttributes;
    Boolean embedded = null;
    Integer maxPooledStatements = null;
    Integer initialPoolSize = null;
    Integer minPoolSize = null;
    Integer maxPoolSize = null;
    Integer maxIdleTime = null;
    Integer propertyCycle = null;
    Integer insensitiveResultSetBufferSize = null;
    String alternateServers;
    Integer connectionRetryCount = null;
    Integer connectionRetryDelay = null;
    Boolean loadBalancing = null;
    Boolean javaDoubleToString = null;
    Boolean enableBulkLoad = null;
    Integer bulkLoadBatchSize = null;
    Integer jdbcBehavior = null;
    Integer resultsetMetaDataOptions = null;
    String initializationString;
    String loadLibraryPath;
    String applicationName;
    String clientHostName;
    String clientUser;
    String accountingInfo;
    String programID;
    Integer workarounds = null;
    Integer convertNull = null;

    Integer catalogOptions = null;
    /**
     * Becomes true on setCatalogOptions and nothing sets it back to false; after that
     * setCatalogIncludesSynonyms no longer changes catalogOptions.
     */
    boolean catalogOptionsSet = false;

    /**
     * Unlike the boxed fields, these two start non-null, so failoverMode and failoverGranularity
     * pairs are always written to the url and the reference unless set to null.
     */
    String failoverMode = "connect";
    String failoverGranularity = "nonAtomic";
    Boolean failoverPreconnect = null;


    /*
     *   Extended properties
     */
    /**
     * Returns the catalog options; defaults to 2 (synonyms included).
     *
     * @return catalog options
     */
    public int getCatalogOptions() {
        if (catalogOptions != null) {
            return catalogOptions.intValue();
        }

        return 2;
    }

    public void setCatalogOptions(int options) {
        catalogOptions = new Integer(options);
        catalogOptionsSet = true;
    }

    /**
     * Whether the catalog options include synonyms.
     *
     * @return true if the synonyms flag is set
     */
    public boolean getCatalogIncludesSynonyms() {
        if (catalogOptions == null) {
            return false;
        }
        // Tests only the bit with value 2. For options 3, 3 & 2 = 2, so the result is true; for
        // options 1, 1 & 2 = 0, so it is false.
        return (catalogOptions.intValue() & 2) > 0;
    }

    /**
     * Sets the synonyms flag, unless the catalog options were set explicitly.
     *
     * @param value
     */
    public void setCatalogIncludesSynonyms(boolean value) {
       // Replaces the whole value with 2 or 0, dropping any other bits, but only while
       // setCatalogOptions has never been called. For example, setCatalogOptions(0) followed by
       // setCatalogIncludesSynonyms(true) leaves the options at 0.
       if (!catalogOptionsSet) {
            catalogOptions = new Integer(value
                ? 2
                : 0);
        }
    }
    /*
     * Standard properties
     */

    public final String getDatabaseName() {
        return databaseName;
    }

    public final void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public final String getDataSourceName() {
        return dataSourceName;
    }

    public final void setDataSourceName(String DataSourceName) {
        this.dataSourceName = DataSourceName;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getPassword() {
        return (passwordChars == null) ? null :
                new String(ConnectionProperties.decode(passwordChars));
    }

    public final void setPassword(String password) {
        // A null password clears the stored chars, which also drops the password entry from
        // getReference and from the properties built for new connections.
        if (password != null) {
            this.passwordChars = ConnectionProperties.encode(password.toCharArray());
        }
        else {
            passwordChars = null;
        }
    }

    public int getPortNumber() {
        // Returns 0 when no port has been set; otherwise parses the string written by
        // setPortNumber, so setPortNumber(50000) reads back as 50000.
        return portNumber == null ? 0 : Integer.parseInt(portNumber);
    }

    public final void setPortNumber(int portNumber) {
        this.portNumber = new Integer(portNumber).toString();
    }

    public final String getRoleName() {
        return roleName;
    }

    public final void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public final String getServerName() {
        return serverName;
    }

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public final String getImportStatementPool() {
        return importStatementPool;
    }

    public final void setImportStatementPool(String importStatementPool) {
        this.importStatementPool = importStatementPool;
    }

    public final String getExtendedOptions() {
        return extendedOptions;
    }

    public final void setExtendedOptions(String extendedOptions) {
        this.extendedOptions = extendedOptions;
    }

    public final String getUser() {
        return (userChars == null) ? null :
                new String(ConnectionProperties.decode(userChars));
    }

    public final void setUser(String user) {
        if (user != null) {
            this.userChars = ConnectionProperties.encode(user.toCharArray());
        }
        else {
            userChars = null;
        }
    }

    public final boolean getBatchPerformanceWorkaround() {
        return batchPerformanceWorkaround != null ? batchPerformanceWorkaround
                .booleanValue() : false;
    }

    public final void setBatchPerformanceWorkaround(boolean b) {
        // The value is stored only when DriverSupport.isNotSunSql() returns true; otherwise the
        // call is ignored, the field stays null and the getter keeps returning false.
        if (DriverSupport.isNotSunSql()) {
            batchPerformanceWorkaround = new Boolean(b);
        }
    }

    public void setQueryTimeout(int queryTimeout) {
        this.queryTimeout = new Integer(queryTimeout);
    }

    public int getQueryTimeout() {
        return queryTimeout != null ? queryTimeout.intValue() : 0;
    }

    public final int getLoginTimeout() {
        return loginTimeout != null ? loginTimeout.intValue() : 0;
    }

    public final void setLoginTimeout(int loginTimeout) {
        this.loginTimeout = new Integer(loginTimeout);
    }

    public final String getSpyAttributes() {
        return spyAttributes;
    }

    public final void setSpyAttributes(String spyAttributes) {
        this.spyAttributes = spyAttributes;
        // Strips one leading '(' and one trailing ')' so the stored form is bare: "(a=1;b=2)"
        // becomes "a=1;b=2". A null value skips this. A non-null value must not be empty, since
        // charAt(0) on an empty string throws StringIndexOutOfBoundsException.
        if (null != this.spyAttributes) {
            if (this.spyAttributes.charAt(0) == '(') {
                this.spyAttributes = this.spyAttributes.substring(1);
            }
            if (this.spyAttributes.charAt(this.spyAttributes.length() - 1) == ')') {
                this.spyAttributes = this.spyAttributes.substring(0, 
                        this.spyAttributes.length() - 1);
            }
        }
    }

    public final boolean getEmbedded() {
        return embedded != null ? embedded.booleanValue() : false;
    }

    public final void setEmbedded(boolean embedded) {
        this.embedded = new Boolean(embedded);
    }

    /**
     * setMaxStatements and setMaxPooledStatements write the same field, so whichever runs last
     * wins and both getters report that value.
     */
    public void setMaxStatements(int maxStatements) {
        this.maxPooledStatements = new Integer(maxStatements);
    }

    public void setMaxPooledStatements(int maxPooledStatements) {
        this.maxPooledStatements = new Integer(maxPooledStatements);
    }

    public int getMaxStatements() {
        return maxPooledStatements != null ? maxPooledStatements.intValue() : 0;
    }

    public int getMaxPooledStatements() {
        return maxPooledStatements != null ? maxPooledStatements.intValue() : 0;
    }

    public void setInitialPoolSize(int initialPoolSize) {
        this.initialPoolSize = new Integer(initialPoolSize);
    }

    public int getInitialPoolSize() {
        return initialPoolSize != null ? initialPoolSize.intValue() : 0;
    }

    public void setMinPoolSize(int minPoolSize) {
        this.minPoolSize = new Integer(minPoolSize);
    }

    public int getMinPoolSize() {
        return minPoolSize != null ? minPoolSize.intValue() : 0;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = new Integer(maxPoolSize);
    }

    public int getMaxPoolSize() {
        return maxPoolSize != null ? maxPoolSize.intValue() : 0;
    }

    public void setMaxIdleTime(int maxIdleTime) {
        this.maxIdleTime = new Integer(maxIdleTime);
    }

    public int getMaxIdleTime() {
        return maxIdleTime != null ? maxIdleTime.intValue() : 0;
    }

    public void setPropertyCycle(int propertyCycle) {
        this.propertyCycle = new Integer(propertyCycle);
    }

    public int getPropertyCycle() {
        return propertyCycle != null ? propertyCycle.intValue() : 0;
    }

    public void setInsensitiveResultSetBufferSize(int s) {
        this.insensitiveResultSetBufferSize = new Integer(s);
    }

    public int getInsensitiveResultSetBufferSize() {
        // Unset reports 2048 here, yet in that case nothing is added to the url or the reference
        // for this property.
        return ((insensitiveResultSetBufferSize != null) ? insensitiveResultSetBufferSize.intValue() : 2048);
    }

    public final String getAlternateServers() {
        return alternateServers;
    }

    public final void setAlternateServers(String alternateServers) {
        this.alternateServers = alternateServers;
    }

    public final void setConnectionRetryCount(int connectionRetryCount) {
        this.connectionRetryCount = new Integer(connectionRetryCount);
    }

    public final int getConnectionRetryCount() {
        // The defaults reported when unset, 5 retries and a delay of 1, are like the other getter
        // defaults: they are never written to the url or the reference.
        return connectionRetryCount != null ? connectionRetryCount.intValue()
                : 5;
    }

    public final void setConnectionRetryDelay(int connectionRetryDelay) {
        this.connectionRetryDelay = new Integer(connectionRetryDelay);
    }

    public final int getConnectionRetryDelay() {
        return connectionRetryDelay != null ? connectionRetryDelay.intValue()
                : 1;
    }

    public final void setLoadBalancing(boolean loadBalancing) {
        this.loadBalancing = new Boolean(loadBalancing);
    }

    public final boolean getLoadBalancing() {
        return loadBalancing != null ? loadBalancing.booleanValue() : false;
    }

    public final void setJavaDoubleToString(boolean javaDoubleToString) {
        this.javaDoubleToString = new Boolean(javaDoubleToString);
    }

    public final boolean getJavaDoubleToString() {
        return javaDoubleToString != null ? javaDoubleToString.booleanValue()
                : false;
    }

    public final void setEnableBulkLoad(boolean enableBulkLoad) {
        this.enableBulkLoad = new Boolean(enableBulkLoad);
    }

    public final boolean getEnableBulkLoad() {
        return enableBulkLoad != null ? enableBulkLoad.booleanValue() : false;
    }

    public int getBulkLoadBatchSize() {
        return bulkLoadBatchSize != null ? bulkLoadBatchSize.intValue() : 0;
    }

    public final void setBulkLoadBatchSize(int bulkLoadBatchSize) {
        // Zero or negative sizes are ignored and leave any earlier value in place; for example
        // setBulkLoadBatchSize(0) after setBulkLoadBatchSize(500) keeps 500.
        if (bulkLoadBatchSize > 0) {
            this.bulkLoadBatchSize = new Integer(bulkLoadBatchSize);
        }
    }

    public final void setJDBCBehavior(int jdbcBehavior) {
        // Stored only when JavaVersion.getVersion() reports 1.6 or more; on an older runtime the
        // call is ignored and getJDBCBehavior keeps returning 1.
        if (JavaVersion.getVersion() >= 1.6) {
            this.jdbcBehavior = new Integer(jdbcBehavior);
        }
    }

    public final int getJDBCBehavior() {
        return jdbcBehavior != null ? jdbcBehavior.intValue() : 1;
    }

    public final void setResultsetMetaDataOptions(int options) {
        this.resultsetMetaDataOptions = new Integer(options);
    }

    public final int getResultsetMetaDataOptions() {
        return resultsetMetaDataOptions != null ? resultsetMetaDataOptions
                .intValue() : 0;
    }

    public final String getInitializationString() {
        return initializationString;
    }

    public final void setInitializationString(String initializationString) {
        this.initializationString = initializationString;
    }

    public final String getLoadLibraryPath() {
        return loadLibraryPath;
    }

    public final void setLoadLibraryPath(String loadLibraryPath) {
        this.loadLibraryPath = loadLibraryPath;
    }

    /**
     * The client-prefixed setters and getters here and below are aliases sharing one field with
     * their plain counterparts. The url and the reference always use the plain key names, such as
     * applicationName and accountingInfo.
     */
    public final void setClientAppName(String applicationName) {
        this.applicationName = applicationName;
    }

    public final void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public final String getClientAppName() {
        return applicationName;
    }

    public final String getApplicationName() {
        return applicationName;
    }

    public final void setClientHostName(String clientHostName) {
        this.clientHostName = clientHostName;
    }

    public final String getClientHostName() {
        return clientHostName;
    }

    public final void setClientUser(String clientUser) {
        this.clientUser = clientUser;
    }

    public final String getClientUser() {
        return clientUser;
    }

    public final void setClientAcctInfo(String acctInfo) {
        this.accountingInfo = acctInfo;
    }

    public final void setAccountingInfo(String acctInfo) {
        this.accountingInfo = acctInfo;
    }

    public final String getClientAcctInfo() {
        return accountingInfo;
    }

    public final String getAccountingInfo() {
        return accountingInfo;
    }

    public final void setClientProgramID(String programID) {
        this.programID = programID;
    }

    public final void setProgramID(String programID) {
        this.programID = programID;
    }

    public final String getClientProgramID() {
        return programID;
    }

    public final String getProgramID() {
        return programID;
    }

    public final int getWorkarounds() {
        return (workarounds != null) ? workarounds.intValue() : 0;
    }

    public final void setWorkarounds(int workarounds) {
        this.workarounds = new Integer(workarounds);
    }

    /**
      * Get the int value indicating the conversion type of NULLs.
      *
      *  @return int; defaults to 1.
      */
    public int getConvertNull() {
        if (convertNull != null) {
            return ( convertNull.intValue());
        }
        else {
            return ( 1);
        }
    }

    /**
      * Set the conversion type of NULLs.
      *
      *  @param int to indicate conversion type of NULLs.
      */
    public void setConvertNull(int convertNullValue) {
        convertNull = new Integer(convertNullValue);
    }

    /*
     * Failover properties
     */

    /**
     *  Failover mode; defaults to "connect".
     */
    public final String getFailoverMode() {
        return failoverMode;
    }

    public final void setFailoverMode(String failoverMode) {
        this.failoverMode = failoverMode;
    }
    /**
     * Failover granularity; defaults to "nonAtomic".
     */
    public final String getFailoverGranularity() {
        return failoverGranularity;
    }

    public final void setFailoverGranularity(String failoverGranularity) {
        this.failoverGranularity = failoverGranularity;
    }

    /**
     * Whether to preconnect for failover.
     * The default is 'false'.
     */
    public final boolean getFailoverPreconnect() {
        return failoverPreconnect != null ? failoverPreconnect.booleanValue()
                : false;
    }

    public final void setFailoverPreconnect(boolean failoverPreconnect) {
        this.failoverPreconnect = new Boolean(failoverPreconnect);
    }


    /*
     * End failover properties
     */


    private final void setupLogger() {
        if ( (spyLogger == null) && (spyAttributes != null)){
            spyLogger = BaseLog.GetSpyLoggerForDataSource (this, spyAttributes);
        }
    }

    /**
     * The error factory and the empty connection come first because getConnectionProperties needs
     * both, plus the connection's property table. The DebugCheck is built from the parsed
     * properties and stored in driver before validate. The connection is initialized only after
     * validate returns, so a SQLException from validate leaves it uninitialized.
     */
    protected BaseConnection getBaseConnection() throws SQLException {

        ErrorFactory exceptionHandler = setupExceptionHandling();
        BaseConnection conn = DataSourceHelper.createConnection(this);
        // The property table comes from the new connection, so parsing and validation follow
        // whatever connection class DataSourceHelper created.
        DriverPropertyTable driverPropTable = conn.getDriverPropertyTable();

        ConnectionProperties cProps = getConnectionProperties(
                    driverPropTable, conn, exceptionHandler);

        DebugCheck check = BaseDriver.createDebugCheck(cProps);
        this.driver = check;
        cProps.validate(driverPropTable, exceptionHandler);
        conn.initialize(cProps, exceptionHandler, check);

        return ( conn);
    }

    protected BaseConnection getBaseConnection(String user, String password) throws SQLException {

        ErrorFactory exceptionHandler = setupExceptionHandling();
        BaseConnection conn = DataSourceHelper.createConnection(this);
        DriverPropertyTable driverPropTable = conn.getDriverPropertyTable();

        ConnectionProperties cProps = getConnectionProperties(
                    driverPropTable, conn, exceptionHandler);

        // Explicit arguments are applied after getConnectionProperties has parsed the url, so a
        // non-null user or password replaces the configured one. A null argument keeps the
        // configured value. Validation below then checks whichever values ended up in cProps.
        if (user != null) {
            cProps.setUser(user.toCharArray());
        }

        if (password != null) {
            cProps.setPassword(password.toCharArray());
        }

        DebugCheck check = BaseDriver.createDebugCheck(cProps);
        this.driver = check;

        cProps.validate(driverPropTable, exceptionHandler);
        conn.initialize(cProps, exceptionHandler, check);

        return ( conn);
    }

    public final Connection getConnection() throws SQLException {

        BaseConnection conn;

        // Creates the spy logger on first use when spyAttributes is set. The header line is logged
        // before the attempt, so a failed attempt still appears in the log.
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getConnection()");
        }

        try {
            conn = getBaseConnection();
        }
        catch (SQLException ex) {
            // With spy logging on, the exception is passed through BaseLog.GetSqlException and the
            // returned exception is thrown; without it, the original exception propagates
            // unchanged.
            if (spyLogger != null) {
                throw(BaseLog.GetSqlException(spyLogger, ex));
            }
            else {
                throw(ex);
            }
        }
        if (spyLogger == null) {
            return( conn);
        }
        else {
            // The caller receives the spy wrapper rather than the BaseConnection, and the
            // wrapper's string form is logged as the success line.
            Connection spyConn = BaseLog.GetSpyConnection(conn, spyLogger);
            BaseLog.Println(spyLogger, "OK (" + spyConn + ")");
            return( spyConn);
        }
    }

    public final Connection getConnection(String user, String password)
        throws SQLException
    {

        BaseConnection conn;

        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger,
                            "\nDataSource.getConnection(String user, String password)");
            BaseLog.Println(spyLogger, "user = " + user);
            // Only the user is logged; the password is always written as a fixed mask.
            BaseLog.Println(spyLogger, "password = ********");
        }

        try {
            conn = getBaseConnection(user, password);
        }
        catch (SQLException ex) {
            if (spyLogger != null) {
                throw(BaseLog.GetSqlException(spyLogger, ex));
            }
            else {
                throw(ex);
            }
        }
        if (spyLogger == null) {
            return( conn);
        }
        else {
            Connection spyConn = BaseLog.GetSpyConnection(conn, spyLogger);
            BaseLog.Println(spyLogger, "OK (" + spyConn + ")");
            return( spyConn);
        }
    }

    protected void initializeLogging()
    {
        // The logger is built once, so later changes to spyAttributes do not replace an existing
        // logger; only setLogWriter does. A logger cleared by setLogWriter(null) is rebuilt here
        // on the next connection request if spyAttributes is still non-null.
        if ( (spyLogger == null) && (spyAttributes != null)){
            spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
        }
    }

    public final String getAuthenticatedUser()
        throws SQLException
    {
        String userStr = null;
        // Decodes the configured user, or passes null when none is set, and delegates to the
        // one-argument form.
        if ( userChars != null ) {
            userStr = new String( ConnectionProperties.decode(userChars) );
        }
        return getAuthenticatedUser(userStr);
    }

    public String getAuthenticatedUser(String user) throws SQLException
    {
        // The base form ignores its argument and returns the same constant for every input; being
        // public and non-final, it can be overridden by subclasses.
        return "";
    }

    public final PooledConnection getPooledConnection() throws SQLException {

        BasePooledConnection PooledConn;

        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getPooledConnection()");
        }

        try {
            BaseConnection conn = getBaseConnection();
            // The pooled connection wraps a fully initialized BaseConnection built exactly as
            // getConnection builds one; DriverSupport.classCreator creates the concrete
            // BasePooledConnection around it.
            PooledConn = DriverSupport.classCreator.createPooledConnection(conn);
        }
        catch (SQLException ex) {
            if (spyLogger != null) {
                throw(BaseLog.GetSqlException(spyLogger, ex));
            }
            else {
                throw(ex);
            }
        }

        if (spyLogger == null) {
            return( PooledConn);
        }
        else {
            // With spy logging on, the caller gets BaseLog's pooled-connection wrapper instead of
            // PooledConn itself.
            PooledConnection spyPooledConn = 
                BaseLog.GetSpyPooledConnection(PooledConn, spyLogger);
            BaseLog.Println(spyLogger, "OK (" + spyPooledConn + ")");
            return( spyPooledConn);
        }

    }

    public final PooledConnection getPooledConnection(String user, String password)
        throws SQLException {

        BasePooledConnection PooledConn;

        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger,
                            "\nDataSource.getPooledConnection(String user, String password)");
            BaseLog.Println(spyLogger, "user = " + user);
            BaseLog.Println(spyLogger, "password = ********");
        }

        try {
            BaseConnection conn = getBaseConnection(user, password);
            PooledConn =
                DriverSupport.classCreator.createPooledConnection(conn);
        }
        catch (SQLException ex) {
            if (spyLogger != null) {
                throw(BaseLog.GetSqlException(spyLogger, ex));
            }
            else {
                throw(ex);
            }
        }

        if (spyLogger == null) {
            return( PooledConn);
        }
        else {
            PooledConnection spyPooledConn = 
                BaseLog.GetSpyPooledConnection(PooledConn, spyLogger);
            BaseLog.Println(spyLogger, "OK (" + spyPooledConn + ")");
            return( spyPooledConn);
        }
    }

    public final PrintWriter getLogWriter() throws SQLException {
        // Called so that the cached error factory exists, creating it if needed; the factory
        // returned here is discarded, and a failure to create it surfaces from this getter as
        // SQLException.
        setupExceptionHandling();
        return logWriter;
    }

    public final void setLogWriter(PrintWriter out) throws SQLException {
        setupExceptionHandling();
        this.logWriter = out;
        // A null writer turns spy logging off by dropping the logger. A non-null writer always
        // builds a new logger from the current spyAttributes, replacing any earlier one.
        if (out == null) {
            spyLogger = null;
        }
        else {
            spyLogger = BaseLog.GetSpyLoggerForDataSource (this, spyAttributes);
        }
    }

    public final Reference getReference() throws NamingException {

        // The class and factory names are derived from the product name: if getProductName
        // returned "Abc", the reference names macromedia.jdbcx.abc.AbcDataSource and
        // macromedia.jdbcx.abc.AbcDataSourceFactory. This local shadows the field, which is
        // therefore read below as this.dataSourceName.
        String productName = DataSourceHelper.getProductName(this);
        String dataSourceName = "macromedia.jdbcx." + productName.toLowerCase() +
          "." + productName + "DataSource";

        Reference ref = new Reference(
          dataSourceName,
          dataSourceName + "Factory",
          null);

        // Each entry is added only for a field that is set, so getter defaults such as 5 retries
        // are never written and unset fields are simply absent from the reference.
        if (databaseName != null) {
            ref.add(new StringRefAddr("databaseName", databaseName));
        }

        if (this.dataSourceName != null) {
            ref.add(new StringRefAddr("dataSourceName", this.dataSourceName));
        }

        if (description != null) {
            ref.add(new StringRefAddr("description", description));
        }

        if (passwordChars != null) {
            // User and password go into the reference as decoded plain strings, not in their
            // encoded char form.
            ref.add(new StringRefAddr("password", getPassword()));
        }

        if (portNumber != null) {
            ref.add(new StringRefAddr("portNumber", portNumber));
        }

        if (roleName != null) {
            ref.add(new StringRefAddr("roleName", roleName));
        }

        if (serverName != null) {
            ref.add(new StringRefAddr("serverName", serverName));
        }
        
        if (importStatementPool != null) {
            ref.add(new StringRefAddr("importStatementPool", importStatementPool));
        }

        if (userChars != null) {
            ref.add(new StringRefAddr("user", getUser()));
        }

        if (loginTimeout != null) {
            ref.add(new StringRefAddr("loginTimeout",
                                     loginTimeout.toString()));
        }

        if (embedded != null) {
            ref.add(new StringRefAddr("embedded", embedded.toString()));
        }

        if (spyAttributes != null) {
            ref.add(new StringRefAddr("spyAttributes", spyAttributes));
        }

        if (alternateServers != null) {
            ref.add(new StringRefAddr("alternateServers", alternateServers));
        }

        if (resultsetMetaDataOptions != null) {
            ref.add(new StringRefAddr("resultsetMetaDataOptions",
                                     resultsetMetaDataOptions.toString()));
        }

        if (initializationString != null) {
            ref.add(new StringRefAddr("initializationString",
                                     initializationString));
        }

        if (loadLibraryPath != null) {
            ref.add(new StringRefAddr("loadLibraryPath", loadLibraryPath));
        }

        if (applicationName != null) {
            ref.add(new StringRefAddr("applicationName",
                                     applicationName));
        }

        if (clientHostName != null) {
            ref.add(new StringRefAddr("clientHostName",
                                     clientHostName));
        }

        if (clientUser != null) {
            ref.add(new StringRefAddr("clientUser",
                                     clientUser));
        }

        if (accountingInfo != null) {
            ref.add(new StringRefAddr("accountingInfo",
                                     accountingInfo));
        }

        if (programID != null) {
            ref.add(new StringRefAddr("programID",
                                     programID));
        }

        if (workarounds != null) {
            ref.add(new StringRefAddr("workarounds",
                                     workarounds.toString()));
        }

        if (connectionRetryCount != null) {
            ref.add(new StringRefAddr("connectionRetryCount",
                                     connectionRetryCount.toString()));
        }

        if (connectionRetryDelay != null) {
            ref.add(new StringRefAddr("connectionRetryDelay",
                                     connectionRetryDelay.toString()));
        }

        if (queryTimeout != null) {
            ref.add(new StringRefAddr("queryTimeout",
                                     queryTimeout.toString()));
        }

        if (loadBalancing != null) {
            ref.add(new StringRefAddr("loadBalancing",
                                     loadBalancing.toString()));
        }

        if (javaDoubleToString != null) {
            // The key spellings JavaDoubleToString and JDBCBehavior match the keys used in
            // getConnectionProperties, even though the fields are named in lower camel case.
            ref.add(new StringRefAddr("JavaDoubleToString",
                                     javaDoubleToString.toString()));
        }

        if (enableBulkLoad != null) {
            ref.add(new StringRefAddr("enableBulkLoad",
                                     enableBulkLoad.toString()));
        }

        if (bulkLoadBatchSize != null) {
            ref.add(new StringRefAddr("bulkLoadBatchSize",
                                     bulkLoadBatchSize.toString()));
        }

        if (jdbcBehavior != null) {
            ref.add(new StringRefAddr("JDBCBehavior",
                                     jdbcBehavior.toString()));
        }

        if (maxPooledStatements != null) {
            ref.add(new StringRefAddr("maxPooledStatements",
                                     maxPooledStatements.toString()));
        }
        if (initialPoolSize != null) {
            ref.add(new StringRefAddr("initialPoolSize",
                                     initialPoolSize.toString()));
        }
        if (minPoolSize != null) {
            ref.add(new StringRefAddr("minPoolSize",
                                     minPoolSize.toString()));
        }
        if (maxPoolSize != null) {
            ref.add(new StringRefAddr("maxPoolSize",
                                     maxPoolSize.toString()));
        }
        if (maxIdleTime != null) {
            ref.add(new StringRefAddr("maxIdleTime",
                                     maxIdleTime.toString()));
        }

        if (propertyCycle != null) {
            ref.add(new StringRefAddr("propertyCycle",
                                     propertyCycle.toString()));
        }

        if (insensitiveResultSetBufferSize != null) {
            ref.add(new StringRefAddr("insensitiveResultSetBufferSize",
                                     insensitiveResultSetBufferSize.toString()));
        }
        if (convertNull != null) {
            ref.add(new StringRefAddr("convertNull",
                                     convertNull.toString()));
        }
        if (extendedOptions != null) {
            ref.add(new StringRefAddr("extendedOptions",
                                      extendedOptions));
        }

        if (catalogOptions != null) {
            ref.add(new StringRefAddr("catalogOptions",
                                      catalogOptions.toString ()));
            ref.add(new StringRefAddr("CatalogIncludesSynonyms", "false"));
        }

        DataSourceHelper.createConnection(this);

        if (batchPerformanceWorkaround != null) {
            ref.add(new StringRefAddr("batchPerformanceWorkaround",
                                      batchPerformanceWorkaround.toString()));
        }

        /*
         * failover
         */
        if (failoverMode != null) {
            ref.add(new StringRefAddr("failoverMode",
                                      failoverMode));
        }
        if (failoverGranularity != null) {
            ref.add(new StringRefAddr("failoverGranularity",
                                      failoverGranularity));
        }
        if (failoverPreconnect != null) {
            ref.add(new StringRefAddr("failoverPreconnect",
                                      failoverPreconnect.toString()));
        }
        /*
         * end failover
         */

        implAddProperties(ref);

        // Entries added by implAddProperties come after all base entries; the base hook adds
        // nothing.
        return(ref);
    }

    /*
     * protected methods
     */
    protected void implAddProperties(Reference ref){
    }

    /**
     * Hook for subclasses to add driver-specific url pairs. The base returns null.
     * getConnectionProperties appends a non-null result after a ';' once all base pairs are in, so
     * it is read as further name=value pairs separated by ';'.
     */
    protected String implGetPropertyNameValuePairs() throws SQLException {
        return null;
    }

    //
    // Returns the exception handler to use for this driver. The first call
    // creates it; later calls return a new one built from it.
    //
    protected synchronized ErrorFactory setupExceptionHandling() throws SQLException {

        // The method is synchronized, so concurrent first calls create only one cached factory.
        if ( exceptionHandler == null ) {
            String productName = DataSourceHelper.getProductName(this);

            try {
                exceptionHandler = DriverSupport.classCreator.createMessage(productName);
            }
            catch (SQLException ex) {
                throw ex;
            }
        }
        else {
            try {
                // The copy is built from the cached factory's messages and vendor-code flag, so
                // each caller after the first gets its own factory rather than the cached
                // instance.
                return  DriverSupport.classCreator.createMessageFromMessages(exceptionHandler.getMessages(), exceptionHandler.isReturnVendorCode());
            }
            catch (SQLException ex) {
                throw ex;
            }
        }

        return  exceptionHandler;
    }
    //
    // Method to get and set up Connection Properties
    //
    protected ConnectionProperties getConnectionProperties ( DriverPropertyTable driverPropTable,
                                                             BaseConnection conn,
                                                             ErrorFactory exceptionHandler) throws SQLException {

        /*
         * Collect all the property values into a url and parse it
         * the way the driver parses a connection url.
         */
        ConnectionProperties cProps  = new ConnectionProperties();
        String productName =  DataSourceHelper.getProductName(this);
        // Example: with serverName host1, portNumber 50000, databaseName SAMPLE and nothing else
        // changed, the url becomes
        // jdbc:macromedia_direct:<product>://host1:50000;databaseName=SAMPLE;failoverMode=connect;failoverGranularity=nonAtomic,
        // because the two failover fields start non-null.
        String url = "jdbc:macromedia_direct:" +
                     productName + ":";

        //
        // Server Name and Port Number
        //
        if ( serverName != null ) {
            url += "//" + serverName;

            if ( portNumber != null ) {
                url += ":" + portNumber;
            }
        }
        else if ( portNumber != null ) {
                    // A port with no server name is rejected with error 6101 before any other
                    // property is appended or parsed.
                    throw exceptionHandler.createException(6101);
        }
        //
        // Database Name
        //
        if ( databaseName != null ) {
            // Values are appended as they stand, without escaping; each becomes a ;name=value pair
            // after the server part.
            url += ";databaseName=" + databaseName;
        }

        //
        // loginTimeout
        //
        if ( loginTimeout != null ) {
            url += ";loginTimeout=" + loginTimeout.toString();
        }
        // maxPooledStatements
        //
        if ( maxPooledStatements != null ) {
            url += ";maxPooledStatements=" + maxPooledStatements.toString();
        }
        //
        // import statement pool
        //
        if ( importStatementPool != null ) {
            url += ";importStatementPool=" + importStatementPool;    
        }

        //
        // embedded
        //
        if ( embedded != null ) {
            url += ";embedded=" + embedded.toString();
        }

        //
        // Alternate Servers
        //
        if ( alternateServers != null ) {
            url += ";alternateServers=" + alternateServers;
        }

        //
        // batchPerformanceWorkaround
        //
        if ( batchPerformanceWorkaround != null ) {
            url += ";batchPerformanceWorkaround=" + batchPerformanceWorkaround.toString();
        }
        //
        // insensitiveResultSetBufferSize
        //
        if ( insensitiveResultSetBufferSize != null ) {
            url += ";insensitiveResultSetBufferSize=" + insensitiveResultSetBufferSize.toString();
        }
        //
        // Connection retry count and delay
        //
        if ( connectionRetryCount != null ) {
            url += ";connectionRetryCount=" + connectionRetryCount.toString();
        }

        if ( connectionRetryDelay != null ) {
            url += ";connectionRetryDelay=" + connectionRetryDelay.toString();
        }
        //
        // Load Balancing
        //
        if ( loadBalancing != null) {
            url += ";loadBalancing=" + loadBalancing.toString();
        }
        //
        // JavaDoubleToString
        //
        if ( javaDoubleToString != null) {
            url += ";JavaDoubleToString=" + javaDoubleToString.toString();
        }
        //
        // enableBulkLoad
        //
        if ( enableBulkLoad != null) {
            url += ";enableBulkLoad=" + enableBulkLoad.toString();
        }
        if ( bulkLoadBatchSize != null ) {
            url += ";bulkLoadBatchSize=" + bulkLoadBatchSize.toString();
        }
        //
        // jdbcBehavior
        //
        if ( jdbcBehavior != null) {
            url += ";JDBCBehavior=" + jdbcBehavior.toString();
        }
        //
        // ResultSetMetaDataOptions
        //
        if ( resultsetMetaDataOptions != null ) {
            url += ";resultsetMetaDataOptions=" + resultsetMetaDataOptions.toString();
        }

        //
        // ConvertNull
        //
        if ( convertNull != null ) {
            url += ";convertNull=" + convertNull.toString();
        }

        //
        // Query Timeout
        //
        if ( queryTimeout != null ) {
            url += ";queryTimeout=" + queryTimeout.toString();
        }

        //
        // Initialization String
        // 
        if ( initializationString != null ) {
            // These two values are wrapped in parentheses, unlike the other values appended here.
            url += ";initializationString=(" + initializationString + ")";
        }

        //
        // Load Library Path
        //
        if ( loadLibraryPath != null ) {
            url += ";loadLibraryPath=(" + loadLibraryPath + ")";
        }

        //
        // Application Info
        //
        if ( applicationName != null ) {
            url += ";applicationName=" + applicationName;
        }

        if ( clientHostName != null ) {
            url += ";clientHostName=" + clientHostName;
        }

        if ( clientUser != null ) {
            url += ";clientUser=" + clientUser;
        }

        if ( accountingInfo != null ) {
            url += ";accountingInfo=" + accountingInfo;
        }

        if ( programID != null ) {
            url += ";programID=" + programID;
        }

        if ( workarounds != null ) {
            url += ";workarounds=" + workarounds.toString();
        }
        if ( extendedOptions != null ) {
        // extendedOptions is appended verbatim, so it may carry several name=value pairs. It lands
        // after the standard pairs and before the catalog, failover and subclass pairs.
        url += ";" + extendedOptions;
        }

        /*
         * Catalog options
         */
        if ( catalogOptions != null) {
                    // catalogOptions is written whenever it is set, whether by setCatalogOptions
                    // or by setCatalogIncludesSynonyms; the synonyms flag has no url key of its
                    // own.
                    url += ";catalogOptions=" + catalogOptions;
        }

        /*
         * failover
         */
        if ( failoverMode != null) {
                    url += ";failoverMode=" + failoverMode;
        }
        if ( failoverGranularity != null) {
                    url += ";failoverGranularity=" + failoverGranularity;
        }
        if ( failoverPreconnect != null) {
                    url += ";failoverPreconnect=" + failoverPreconnect.toString();
        }
        /*
         * end failover
         */

        //
        // implGetPropertyNameValuePairs, used by subclasses
        //
        String otherPairs = implGetPropertyNameValuePairs();
        if ( otherPairs != null ) {
            url += ";" + otherPairs;
        }

        // User and password are set directly rather than through the url, so characters such as
        // ';' or '=' stay part of them; pairs parsed later still override them.
        if ( userChars != null ) {
            cProps.setUser(getUser().toCharArray());
        }

        if ( passwordChars != null ) {
            cProps.setPassword(getPassword().toCharArray());
        }

        // Parse the url into the connection properties
        DriverSupport.createUrlParser(productName).parseUrl(productName, url, cProps);

        // Runs after parseUrl, so the holder sees the parsed values. The connection's property
        // table is applied last, just before the properties return for the debug check, validation
        // and initialization.
        conn.holder.setupProperties(cProps, conn, exceptionHandler);

        cProps.applyPropertyTable(driverPropTable);

        return cProps;
    }

    private final String getBooleanString(boolean booleanValue)
    {
        return booleanValue ? "true" : "false";
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        // Always throws; this data source offers no java.util.logging parent logger.
        throw new java.sql.SQLFeatureNotSupportedException();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return macromedia.jdbc.db2base.WrapperUtil.isCastable(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // castOrNull yields null when this object cannot serve as iface, which becomes a
        // SQLException naming the requested class; otherwise the result is cast to the requested
        // type.
        Object result = macromedia.jdbc.db2base.WrapperUtil.castOrNull(iface, this);
        if (result == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getName());
        return iface.cast(result);
    }

}
