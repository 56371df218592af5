/*
 * Holds connection settings as bean-style properties and turns them into driver connections,
 * pooled connections and naming references. Each property is kept in a field, and a boxed field
 * left null counts as unset. Every connection request goes through getBaseConnection: it fetches
 * an error factory from setupExceptionHandling and calls getConnectionProperties, which folds the
 * set fields into a URL string and has the driver's URL parser read it. The driver context built
 * from those properties is stored in driverContext before the connection is initialized. When
 * spyAttributes is set, the public entry points lazily create a spy logger and wrap the returned
 * connection and any thrown SQLException through BaseLog.
 */
package macromedia.jdbcx.sybasebase;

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

import macromedia.jdbc.extensions.ExtDataSource;
import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.BaseDriver;
import macromedia.jdbc.sybasebase.ConnectionProperties;
import macromedia.jdbc.sybasebase.DriverPropertyList;
import macromedia.jdbc.sybasebase.DriverSupport;
import macromedia.jdbc.sybasebase.ErrorFactory;
import macromedia.sybaseutil.SystemInfo;
import macromedia.sybaseutil.Preconditions;

/**
 * Serializable means only the non-transient fields survive serialization. The transient ones (the
 * error factory, driver context, log writer and spy logger) come back null and are rebuilt on
 * demand by setupExceptionHandling, getBaseConnection and initializeLogging.
 */
public class BaseDataSource implements DataSource, ConnectionPoolDataSource, Referenceable, Serializable, ExtDataSource {

    private static String footprint = "$Revision: #6 $";

    private static final long serialVersionUID = 1L;
    /**
     * Cached by the first setupExceptionHandling call. Later calls copy its messages and
     * vendor-code flag instead of replacing it.
     */
    protected transient ErrorFactory errorHandler;
    /**
     * Overwritten by each getBaseConnection call, so it holds the context of the most recently
     * created connection only.
     */
    public transient Preconditions driverContext;
    private transient PrintWriter logWriter;
    /**
     * Null until initializeLogging or setLogWriter creates it. While null, the connect methods
     * return unwrapped objects and rethrow exceptions unchanged.
     */
    protected transient Object spyLogger;
    private transient boolean ready = false;

    /**
     * Boxed properties stay null until their setter runs. Null is what keeps them out of the URL
     * built in getConnectionProperties and out of getReference, while their getters report a fixed
     * default instead.
     */
    Integer queryTimeout = null;

    protected String databaseName;
    /**
     * Starts as an empty string rather than null, so getReference always emits a dataSourceName
     * entry unless the setter is given null.
     */
    String dataSourceName = "";
    String description;
    /**
     * Holds the output of ConnectionProperties.encode, not the raw characters. getPassword decodes
     * it on every read, and userChars below is handled the same way.
     */
    private char[] passwordChars;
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
     * Set only by setCatalogOptions, so an explicit catalog option value wins over
     * setCatalogIncludesSynonyms no matter which setter runs first.
     */
    boolean catalogOptionsSet = false;
    String failoverMode = "connect";
    String failoverGranularity = "nonAtomic";
    Boolean failoverPreconnect = null;


    /**
     * An unset value reads as 2, but nothing is sent to the URL or the reference until a setter
     * stores a value.
     */
    public int getCatalogOptions() {
        if (catalogOptions != null) {
            return catalogOptions.intValue();
        }
        return 2;
    }

    public void setCatalogOptions(int co) {
        catalogOptions = new Integer(co);
        catalogOptionsSet = true;
    }

    /**
     * Tests bit 0x02 of the stored value only. For example, 3 gives 3 & 2 = 2, so true, and 1
     * gives 0, so false. When nothing is stored the result is false, whatever default
     * getCatalogOptions reports.
     */
    public boolean getCatalogIncludesSynonyms() {
        if (catalogOptions == null) {
            return false;
        } else {
		int co = catalogOptions.intValue();
		return ((co & 0x02) > 0);
	}
    }

    /**
     * Ignored once setCatalogOptions has run. Otherwise true stores 2 and false stores 0, and
     * catalogOptionsSet stays false, so a later setCatalogOptions call still replaces the value.
     */
    public void setCatalogIncludesSynonyms(boolean synonyms) {
        if (!catalogOptionsSet) { 
            catalogOptions = new Integer((synonyms) ? 2 : 0);
        }
    }

    public final String getDatabaseName() {
        return databaseName;
    }

    public final void setDatabaseName(String name) {
        databaseName = name;
    }

    public final String getDataSourceName() {
        return dataSourceName;
    }

    public final void setDataSourceName(String name) {
        dataSourceName = name;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns a freshly decoded copy, or null when no password was stored. Null and unset are the
     * same state here.
     */
    public final String getPassword() {
        if (passwordChars == null) {
            return null;
        } else {
            return new String(ConnectionProperties.decode(passwordChars));
        }
    }

    /**
     * A null argument clears the stored password, and getReference and getConnectionProperties
     * then skip it.
     */
    public final void setPassword(String password) {
        if (password != null) {
            passwordChars = ConnectionProperties.encode(password.toCharArray());
        } else {
            passwordChars = null;
        }
    }

    /**
     * The port is stored as text so it can be put straight into the URL. Unset reads as 0, and any
     * text that is not a number makes Integer.parseInt throw.
     */
    public int getPortNumber() {
        if (portNumber == null) {
            return 0;
        } else {
            return Integer.parseInt(portNumber);
        }
    }

    /**
     * Converts to decimal text: 5000 becomes "5000". There is no range check, so 0 or a negative
     * number is stored as given.
     */
    public final void setPortNumber(int portNumber) {
        this.portNumber = new Integer(portNumber).toString();
    }

    public final String getRoleName() {
        return roleName;
    }

    public final void setRoleName(String name) {
        roleName = name;
    }

    public final String getServerName() {
        return serverName;
    }

    public final void setServerName(String host) {
        serverName = host;
    }

    public final String getImportStatementPool() {
        return importStatementPool;
    }

    public final void setImportStatementPool(String stmtPool) {
        importStatementPool = stmtPool;
    }

    public final String getExtendedOptions() {
        return extendedOptions;
    }

    public final void setExtendedOptions(String options) {
        extendedOptions = options;
    }

    public final String getUser() {
        if (userChars == null) {
            return null;
        } else {
            return new String(ConnectionProperties.decode(userChars));
        }
    }

    public final void setUser(String user) {
        if (user != null) {
            userChars = ConnectionProperties.encode(user.toCharArray());
        } else {
            userChars = null;
        }
    }

    public final boolean getBatchPerformanceWorkaround() {
        if (batchPerformanceWorkaround != null) {
            return batchPerformanceWorkaround.booleanValue();
        }
        return false;
    }

    public final void setBatchPerformanceWorkaround(boolean workaround) {
        // When the DriverSupport check returns false, the call leaves the field untouched and the
        // getter keeps returning false or the earlier value.
        if (DriverSupport.isNotSunSqlDriver()) {
            batchPerformanceWorkaround = new Boolean(workaround);
        }
    }

    public void setQueryTimeout(int seconds) {
        queryTimeout = new Integer(seconds);
    }

    public int getQueryTimeout() {
        if (queryTimeout != null) {
            return queryTimeout.intValue();
        }
        return 0;
    }

    public final int getLoginTimeout() {
        if (loginTimeout != null) {
            return loginTimeout.intValue();
        }
        return 0;
    }

    public final void setLoginTimeout(int timeout) {
        loginTimeout = new Integer(timeout);
    }

    public final String getSpyAttributes() {
        return spyAttributes;
    }

    /**
     * Strips at most one leading '(' and one trailing ')': "(a=1;b=2)" becomes "a=1;b=2". Null is
     * stored as is and disables spy logging.
     */
    public final void setSpyAttributes(String spyAttributes) {
        this.spyAttributes = spyAttributes;
        if (this.spyAttributes != null) {
            if (this.spyAttributes.charAt(0) == '(') {
                this.spyAttributes = this.spyAttributes.substring(1);
            }
            if (this.spyAttributes.charAt(this.spyAttributes.length() - 1) == ')') {
                this.spyAttributes = this.spyAttributes.substring(0, this.spyAttributes.length() - 1);
            }
        }
    }

    public final boolean getEmbedded() {
        if (embedded != null) {
            return embedded.booleanValue();
        }
        return false;
    }

    public final void setEmbedded(boolean state) {
        embedded = new Boolean(state);
    }

    /**
     * Shares maxPooledStatements with setMaxPooledStatements, so the two names are aliases and
     * whichever runs last wins. The getters below mirror each other the same way.
     */
    public void setMaxStatements(int max) {
        maxPooledStatements = new Integer(max);
    }

    public void setMaxPooledStatements(int max) {
        maxPooledStatements = new Integer(max);
    }

    public int getMaxStatements() {
        if (maxPooledStatements != null) {
            return maxPooledStatements.intValue();
        }
        return 0;
    }

    public int getMaxPooledStatements() {
        if (maxPooledStatements != null) {
            return maxPooledStatements.intValue();
        }
        return 0;
    }

    public void setInitialPoolSize(int initial) {
        initialPoolSize = new Integer(initial);
    }

    public int getInitialPoolSize() {
        if (initialPoolSize != null) {
            return initialPoolSize.intValue();
        }
        return 0;
    }

    public void setMinPoolSize(int min) {
        minPoolSize = new Integer(min);
    }

    public int getMinPoolSize() {
        if (minPoolSize != null) {
            return minPoolSize.intValue();
        }
        return 0;
    }

    public void setMaxPoolSize(int max) {
        maxPoolSize = new Integer(max);
    }

    public int getMaxPoolSize() {
        if (maxPoolSize != null) {
            return maxPoolSize.intValue();
        }
        return 0;
    }

    public void setMaxIdleTime(int maxIdle) {
        maxIdleTime = new Integer(maxIdle);
    }

    public int getMaxIdleTime() {
        if (maxIdleTime != null) {
            return maxIdleTime.intValue();
        }
        return 0;
    }

    public void setPropertyCycle(int maxStatements) {
        propertyCycle = new Integer(maxStatements);
    }

    public int getPropertyCycle() {
        if (propertyCycle != null) {
            return propertyCycle.intValue();
        }
        return 0;
    }

    public void setInsensitiveResultSetBufferSize(int size) {
        insensitiveResultSetBufferSize = new Integer(size);
    }

    public int getInsensitiveResultSetBufferSize() {
        if (insensitiveResultSetBufferSize != null) {
            return insensitiveResultSetBufferSize.intValue();
        }
        // An unset buffer size reads as 2048 but is not put into the URL, so the connection
        // receives whatever default applyDefaults supplies.
        return 2048;
    }

    public final String getAlternateServers() {
        return alternateServers;
    }

    public final void setAlternateServers(String pairs) {
        alternateServers = pairs;
    }

    public final void setConnectionRetryCount(int count) {
        connectionRetryCount = new Integer(count);
    }

    /**
     * Unset reads as 5 retries, and the delay below reads as 1. Neither default is written to the
     * URL or the reference.
     */
    public final int getConnectionRetryCount() {
        if (connectionRetryCount != null) {
            return connectionRetryCount.intValue();
        }
        return 5;
    }

    public final void setConnectionRetryDelay(int delay) {
        connectionRetryDelay = new Integer(delay);
    }

    public final int getConnectionRetryDelay() {
        if (connectionRetryDelay != null) {
            return connectionRetryDelay.intValue();
        }
        return 1;
    }

    public final void setLoadBalancing(boolean value) {
        loadBalancing = new Boolean(value);
    }

    public final boolean getLoadBalancing() {
        if (loadBalancing != null) {
            return loadBalancing.booleanValue();
        }
        return false;
    }

    public final void setJavaDoubleToString(boolean value) {
        javaDoubleToString = new Boolean(value);
    }

    public final boolean getJavaDoubleToString() {
        if (javaDoubleToString != null) {
            return javaDoubleToString.booleanValue();
        }
        return false;
    }

    public final void setEnableBulkLoad(boolean value) {
        enableBulkLoad = new Boolean(value);
    }

    public final boolean getEnableBulkLoad() {
        if (enableBulkLoad != null) {
            return enableBulkLoad.booleanValue();
        }
        return false;
    }

    public int getBulkLoadBatchSize() {
        if (bulkLoadBatchSize != null) {
            return bulkLoadBatchSize.intValue();
        }
        return 0;
    }

    public final void setBulkLoadBatchSize(int size) {
        // A size of zero or less is ignored and leaves any earlier value in place. For example,
        // setBulkLoadBatchSize(100) followed by setBulkLoadBatchSize(0) still reports 100.
        if (size > 0) {
            bulkLoadBatchSize = new Integer(size);
        }
    }

    /**
     * The value is kept only when SystemInfo reports version 1.6 or later; on older runtimes the
     * call does nothing and the getter returns 1.
     */
    public final void setJDBCBehavior(int version) {
        if (SystemInfo.getJavaVersion() >= 1.6) {
            jdbcBehavior = new Integer(version);
        }
    }

    public final int getJDBCBehavior() {
        if (jdbcBehavior != null) {
            return jdbcBehavior.intValue();
        }
        return 1;
    }

    public final void setResultsetMetaDataOptions(int options) {
        resultsetMetaDataOptions = new Integer(options);
    }

    public final int getResultsetMetaDataOptions() {
        if (resultsetMetaDataOptions != null) {
            return resultsetMetaDataOptions.intValue();
        }
        return 0;
    }

    public final String getInitializationString() {
        return initializationString;
    }

    public final void setInitializationString(String initString) {
        initializationString = initString;
    }

    public final String getLoadLibraryPath() {
        return loadLibraryPath;
    }

    public final void setLoadLibraryPath(String librarypath) {
        loadLibraryPath = librarypath;
    }

    /**
     * The client-prefixed setters and getters share fields with the plain-named ones:
     * clientAppName with applicationName, clientAcctInfo with accountingInfo, clientProgramID with
     * programID.
     */
    public final void setClientAppName(String param) {
        applicationName = param;
    }

    public final void setApplicationName(String param) {
        applicationName = param;
    }

    public final String getClientAppName() {
        return applicationName;
    }

    public final String getApplicationName() {
        return applicationName;
    }

    public final void setClientHostName(String param) {
        clientHostName = param;
    }

    public final String getClientHostName() {
        return clientHostName;
    }

    public final void setClientUser(String param) {
        clientUser = param;
    }

    public final String getClientUser() {
        return clientUser;
    }

    public final void setClientAcctInfo(String param) {
        accountingInfo = param;
    }

    public final void setAccountingInfo(String param) {
        accountingInfo = param;
    }

    public final String getClientAcctInfo() {
        return accountingInfo;
    }

    public final String getAccountingInfo() {
        return accountingInfo;
    }

    public final void setClientProgramID(String param) {
        programID = param;
    }

    public final void setProgramID(String param) {
        programID = param;
    }

    public final String getClientProgramID() {
        return programID;
    }

    public final String getProgramID() {
        return programID;
    }

    public final int getWorkarounds() {
        if (workarounds != null) {
                return workarounds.intValue();
        }
        return 0;
    }

    public final void setWorkarounds(int param) {
        workarounds = new Integer(param);
    }

    /**
     * Unset reads as 1, unlike most integer properties here, which read as 0.
     */
    public int getConvertNull() {
        if (convertNull != null) {
            return convertNull.intValue();
        }
        return 1;
    }

    public void setConvertNull(int convertNulls) {
        convertNull = new Integer(convertNulls);
    }

    public final String getFailoverMode() {
        return failoverMode;
    }

    public final void setFailoverMode(String mode) {
        failoverMode = mode;
    }

    public final String getFailoverGranularity() {
        return failoverGranularity;
    }

    /**
     * Like failoverMode, this starts non-null, so both are always put into the URL and the
     * reference unless set to null.
     */
    public final void setFailoverGranularity(String granularity) {
        failoverGranularity = granularity;
    }

    public final boolean getFailoverPreconnect() {
        if (failoverPreconnect != null) {
            return failoverPreconnect.booleanValue();
        } else {
            return false;
        }
    }

    public final void setFailoverPreconnect(boolean value) {
        failoverPreconnect = new Boolean(value);
    }

    private final void setupLogger() {
        if (spyLogger == null && spyAttributes != null) {
            spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
        }
    }

    /**
     * The order matters. The property list must come from the new connection before the properties
     * are built, the context is stored before validation, and initialize runs last with the
     * validated properties.
     */
    protected BaseConnection getBaseConnection() throws SQLException {
        ErrorFactory errorHandler = setupExceptionHandling();
        BaseConnection result = DataSourceSupport.createBaseConnection(this);
        DriverPropertyList p = result.getDriverPropertyList();
        ConnectionProperties props = getConnectionProperties(p, result, errorHandler);
        Preconditions context = BaseDriver.createDriverContext(props);
        // Assigned before validate, so driverContext can hold the context of a request whose
        // validation then throws.
        driverContext = context;
        props.validate(p, errorHandler);
        result.initialize(props, errorHandler, context);
        return result;
    }

    /**
     * The arguments are applied after getConnectionProperties has run, so they replace both the
     * stored user and password and any user or password taken from extendedOptions. A null
     * argument keeps the value already in the properties.
     */
    protected BaseConnection getBaseConnection(String user, String password) throws SQLException {
        ErrorFactory errorHandler = setupExceptionHandling();
        BaseConnection result = DataSourceSupport.createBaseConnection(this);
        DriverPropertyList p = result.getDriverPropertyList();
        ConnectionProperties props = getConnectionProperties(p, result, errorHandler);
        if (user != null) {
            props.setUser(user.toCharArray());
        }
        if (password != null) {
            props.setPassword(password.toCharArray());
        }
        Preconditions context = BaseDriver.createDriverContext(props);
        driverContext = context;
        props.validate(p, errorHandler);
        result.initialize(props, errorHandler, context);
        return result;
    }

    public final Connection getConnection() throws SQLException {
        // Creates the spy logger on the first call once spyAttributes is set. Setting
        // spyAttributes after a logger exists does not replace that logger.
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getConnection()");
        }
        BaseConnection result;

        try {
            result = getBaseConnection();
        }
        catch (SQLException se) {
            // With spy logging active, the failure is passed through BaseLog so the log records
            // it, and the exception thrown is the one BaseLog returns.
            if (spyLogger != null) {
                throw BaseLog.GetSqlException(spyLogger, se);
            }
            throw se;
        }
        // Without a spy logger the caller gets the driver connection itself. Otherwise it gets a
        // spy wrapper, and that wrapper's toString is what the "OK" line logs.
        if (spyLogger == null) {
            return result;
        }
        Connection c = BaseLog.GetSpyConnection(result, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + c + ")");
        return c;
    }

    public final Connection getConnection(String user, String password)
    throws SQLException {
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getConnection(String user, String password)");
            BaseLog.Println(spyLogger, "user = " + user);
            // The user name is logged as given, while the password is always masked, even when it
            // is null.
            BaseLog.Println(spyLogger, "password = ********");
        }
        BaseConnection result;
        try {
            result = getBaseConnection(user, password);
        }
        catch (SQLException se) {
            if (spyLogger != null) {
                throw BaseLog.GetSqlException(spyLogger, se);
            }
            throw se;
        }
        if (spyLogger == null) {
            return result;
        }
        Connection c = BaseLog.GetSpyConnection(result, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + c + ")");
        return c;
    }

    protected void initializeLogging() {
        if (spyLogger == null) {
            if (spyAttributes != null) {
                spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
            }
        }
    }

    /**
     * Decodes the stored user, or passes null when none was set, and hands the result to the
     * overridable overload.
     */
    public final String getAuthenticatedUser() throws SQLException {
        String user = null;

        if (userChars != null) {
            user = new String(ConnectionProperties.decode(userChars));
        }
        return getAuthenticatedUser(user);
    }


    /**
     * The base version ignores its argument and returns an empty string.
     */
    public String getAuthenticatedUser(String user) throws SQLException {
        return "";
    }


    public final PooledConnection getPooledConnection() throws SQLException {
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getPooledConnection()");
        }
    
        PooledConnectionBase result;
        try {
            BaseConnection c = getBaseConnection();
            // Wraps the fully initialized driver connection. A failure in either step goes through
            // the same logging path in the catch below.
            result = DriverSupport.classCreator.createPooledConnection(c);
        }
        catch (SQLException se) {
            if (spyLogger != null) {
                throw BaseLog.GetSqlException(spyLogger, se);
            }
            throw se;
        }
        if (spyLogger == null) {
            return result;
        }
        PooledConnection p = BaseLog.GetSpyPooledConnection(result, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + p + ")");
        return p;
    }


    /**
     * Mirrors getConnection(String, String) but returns a pooled wrapper, so the override rules
     * for user and password are the same.
     */
    public final PooledConnection getPooledConnection(String user, String password)
    throws SQLException {
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getPooledConnection(String user, String password)");
            BaseLog.Println(spyLogger, "user = " + user);
            BaseLog.Println(spyLogger, "password = ********");
        }
    
        PooledConnectionBase result;
        try {
            BaseConnection c = getBaseConnection(user, password);
            result = DriverSupport.classCreator.createPooledConnection(c);
        }
        catch (SQLException se) {
            if (spyLogger != null) {
                throw BaseLog.GetSqlException(spyLogger, se);
            }
            throw se;
        }
        if (spyLogger == null) {
            return result;
        }
        PooledConnection p = BaseLog.GetSpyPooledConnection(result, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + p + ")");
        return p;
    }

    /**
     * Calls setupExceptionHandling only for its side effect of creating the cached error factory.
     * The factory it returns is discarded.
     */
    public final PrintWriter getLogWriter() throws SQLException {
        setupExceptionHandling();
        return logWriter;
    }

    public final void setLogWriter(PrintWriter out) throws SQLException {
        setupExceptionHandling();
        logWriter = out;
        // A null writer also drops the spy logger, turning spy wrapping off until
        // initializeLogging builds a new one from spyAttributes.
        if (logWriter == null) {
            spyLogger = null;
        } else {
            spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
        }
    }

    /**
     * Writes only the properties that were set, as strings, so a factory rebuilding this object
     * sees the same unset state. Unlike getConnectionProperties, it needs no server name and never
     * throws error 6101.
     */
    public final Reference getReference() throws NamingException {
        String dbName = DataSourceSupport.getDatabaseType(this);
        // The class name is derived from the database type: a type "Abc" gives package segment
        // "abc" and class "AbcDataSource", and the factory name appends "Factory".
        String serialClass = "macromedia.jdbcx." + dbName.toLowerCase() + "." + dbName + "DataSource";
        Reference ref = new Reference(serialClass, serialClass + "Factory", null);
        if (databaseName != null) {
            ref.add(new StringRefAddr("databaseName", databaseName));
        }
        if (dataSourceName != null) {
            ref.add(new StringRefAddr("dataSourceName", dataSourceName));
        }
        if (description != null) {
            ref.add(new StringRefAddr("description", description));
        }
        // The decoded password and user are stored, not the encoded chars, since StringRefAddr
        // takes a String.
        if (passwordChars != null) {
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
            ref.add(new StringRefAddr("loginTimeout", loginTimeout.toString()));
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
            ref.add(new StringRefAddr("resultsetMetaDataOptions", resultsetMetaDataOptions.toString()));
        }
        if (initializationString != null) {
            ref.add(new StringRefAddr("initializationString", initializationString));
        }
        if (loadLibraryPath != null) {
            ref.add(new StringRefAddr("loadLibraryPath", loadLibraryPath));
        }
        if (applicationName != null) {
            ref.add(new StringRefAddr("applicationName", applicationName));
        }
        if (clientHostName != null) {
            ref.add(new StringRefAddr("clientHostName", clientHostName));
        }
        if (clientUser != null) {
            ref.add(new StringRefAddr("clientUser", clientUser));
        }
        if (accountingInfo != null) {
            ref.add(new StringRefAddr("accountingInfo", accountingInfo));
        }
        if (programID != null) {
            ref.add(new StringRefAddr("programID", programID));
        }
        if (workarounds != null) {
            ref.add(new StringRefAddr("workarounds", workarounds.toString()));
        }
        if (connectionRetryCount != null) {
            ref.add(new StringRefAddr("connectionRetryCount", connectionRetryCount.toString()));
        }
        if (connectionRetryDelay != null) {
            ref.add(new StringRefAddr("connectionRetryDelay", connectionRetryDelay.toString()));
        }
        if (queryTimeout != null) {
            ref.add(new StringRefAddr("queryTimeout", queryTimeout.toString()));
        }
        if (loadBalancing != null) {
            ref.add(new StringRefAddr("loadBalancing", loadBalancing.toString()));
        }
        if (javaDoubleToString != null) {
            // These keys are capitalized exactly like the URL keys in getConnectionProperties, and
            // unlike the field names.
            ref.add(new StringRefAddr("JavaDoubleToString", javaDoubleToString.toString()));
        }
        if (enableBulkLoad != null) {
            ref.add(new StringRefAddr("enableBulkLoad", enableBulkLoad.toString()));
        }
        if (bulkLoadBatchSize != null) {
            ref.add(new StringRefAddr("bulkLoadBatchSize", bulkLoadBatchSize.toString()));
        }
        if (jdbcBehavior != null) {
            ref.add(new StringRefAddr("JDBCBehavior", jdbcBehavior.toString()));
        }
        if (maxPooledStatements != null) {
            ref.add(new StringRefAddr("maxPooledStatements", maxPooledStatements.toString()));
        }
        if (initialPoolSize != null) {
            ref.add(new StringRefAddr("initialPoolSize", initialPoolSize.toString()));
        }
        if (minPoolSize != null) {
            ref.add(new StringRefAddr("minPoolSize", minPoolSize.toString()));
        }
        if (maxPoolSize != null) {
            ref.add(new StringRefAddr("maxPoolSize", maxPoolSize.toString()));
        }
        if (maxIdleTime != null) {
            ref.add(new StringRefAddr("maxIdleTime", maxIdleTime.toString()));
        }
        if (propertyCycle != null) {
            ref.add(new StringRefAddr("propertyCycle", propertyCycle.toString()));
        }
        if (insensitiveResultSetBufferSize != null) {
            ref.add(new StringRefAddr("insensitiveResultSetBufferSize", insensitiveResultSetBufferSize.toString()));
        }
        if (convertNull != null) {
            ref.add(new StringRefAddr("convertNull", convertNull.toString()));
        }
        if (extendedOptions  != null) {
            ref.add(new StringRefAddr("extendedOptions", extendedOptions));
        }

        if (catalogOptions != null) {
            ref.add(new StringRefAddr("catalogOptions", catalogOptions.toString()));
            ref.add(new StringRefAddr("CatalogIncludesSynonyms","false"));
        }

        DataSourceSupport.createBaseConnection(this);
        
        if (batchPerformanceWorkaround != null) {
            ref.add(new StringRefAddr("batchPerformanceWorkaround", batchPerformanceWorkaround.toString()));
        }

        if (failoverMode != null) {
            ref.add(new StringRefAddr("failoverMode", failoverMode));
        }
        if (failoverGranularity != null) {
            ref.add(new StringRefAddr("failoverGranularity", failoverGranularity));
        }
        if (failoverPreconnect != null) {
            ref.add(new StringRefAddr("failoverPreconnect", failoverPreconnect.toString()));
        }

        // Runs after every base entry, so subclass additions follow them in the reference. The
        // base hook adds nothing.
        implAddProperties(ref);

        return ref;
    }

    protected void implAddProperties(Reference ref) {
    }

    /**
     * A non-null result is appended as raw pairs to the end of the connection URL. The base
     * version returns null, which appends nothing.
     */
    protected String implGetPropertyNameValuePairs() throws SQLException {
        return null;
    }

    /**
     * Synchronized so that concurrent first calls create only one cached factory. Every later call
     * returns a new factory built from the cached one's messages and vendor-code setting.
     */
    protected synchronized ErrorFactory setupExceptionHandling() throws SQLException {
        if (errorHandler == null) {
            try {
                errorHandler = DriverSupport.classCreator.createErrorFactory(DataSourceSupport.getDatabaseType(this));
                return errorHandler;
            }
            catch (SQLException se) {
                throw se;
            }
        }
        try {
            return DriverSupport.classCreator.createErrorFactory(errorHandler.getMessages(), errorHandler.isVendorCodeEnabled());
        }
        catch (SQLException se) {
            throw se;
        }
    }

    /**
     * Builds a URL of the form header, then "//server:port", then ";key=value" for each set field.
     * For example, server "db1", port "5000", databaseName "sales" and loginTimeout 30 give
     * "//db1:5000;databaseName=sales;loginTimeout=30" after the header. The driver's parser then
     * reads that URL into a new ConnectionProperties.
     */
    protected ConnectionProperties getConnectionProperties(DriverPropertyList p,
                                              BaseConnection connection,
                                              ErrorFactory errorHandler)
    throws SQLException {
        ConnectionProperties result = new ConnectionProperties();
        String dbName = DataSourceSupport.getDatabaseType(this);
        String header = "jdbc:" + "macromedia_direct" + ":" + dbName + ":";
        if (serverName != null) {
            header += "//" + serverName;
            if (portNumber != null) {
                header += ":" + portNumber;
            }
        }
        else if (portNumber != null) {
            throw errorHandler.createException(6101);
        }
        String url = header;
        if (databaseName != null) {
            url += ";" + "databaseName=" + databaseName;
        }
        if (loginTimeout != null) {
            url += ";" + "loginTimeout=" + loginTimeout.toString();
        }
        if (maxPooledStatements != null) {
            url += ";" + "maxPooledStatements=" + maxPooledStatements.toString();
        }
        if (importStatementPool != null) {
            url += ";" + "importStatementPool=" + importStatementPool;
        }
        if (embedded != null) {
            url += ";" + "embedded=" + embedded.toString();
        }
        if (alternateServers != null) {
            url += ";" + "alternateServers=" + alternateServers;
        }
        if (batchPerformanceWorkaround != null) {
            url += ";" + "batchPerformanceWorkaround=" + batchPerformanceWorkaround.toString();
        }
        if (insensitiveResultSetBufferSize != null) {
            url += ";" + "insensitiveResultSetBufferSize=" + insensitiveResultSetBufferSize.toString();
        }
        if (connectionRetryCount != null) {
            url += ";" + "connectionRetryCount=" + connectionRetryCount.toString();
        }
        if (connectionRetryDelay != null) {
            url += ";" + "connectionRetryDelay=" + connectionRetryDelay.toString();
        }
        if (loadBalancing != null) {
            url += ";" + "loadBalancing=" + loadBalancing.toString();
        }
        if (javaDoubleToString != null) {
            url += ";" + "JavaDoubleToString=" + javaDoubleToString.toString();
        }
        if (enableBulkLoad != null) {
            url += ";" + "enableBulkLoad=" + enableBulkLoad.toString();
        }
        if (bulkLoadBatchSize != null) {
            url += ";" + "bulkLoadBatchSize=" + bulkLoadBatchSize.toString();
        }
        if (jdbcBehavior != null) {
            url += ";" + "JDBCBehavior=" + jdbcBehavior.toString();
        }

        if (resultsetMetaDataOptions != null) {
            url += ";" + "resultsetMetaDataOptions=" + resultsetMetaDataOptions.toString();
        }

        if (convertNull != null) {
            url += ";" + "convertNull=" + convertNull.toString();
        }
        if (queryTimeout != null) {
            url += ";" + "queryTimeout=" + queryTimeout.toString();
        }
        if (initializationString != null) {
            // These two values are wrapped in parentheses, the same form setSpyAttributes strips
            // from its input.
            url += ";" + "initializationString=" + "(" + initializationString + ")";
        }
        if (loadLibraryPath != null) {
            url += ";" + "loadLibraryPath=" + "(" + loadLibraryPath + ")";
        }
        if (applicationName != null) {
            url += ";" + "applicationName=" + applicationName;
        }
        if (clientHostName != null) {
            url += ";" + "clientHostName=" + clientHostName;
        }
        if (clientUser != null) {
            url += ";" + "clientUser=" + clientUser;
        }
        if (accountingInfo != null) {
            url += ";" + "accountingInfo=" + accountingInfo;
        }
        if (programID != null) {
            url += ";" + "programID=" + programID;
        }
        if (workarounds != null) {
            url += ";" + "workarounds=" + workarounds.toString();
        }
        // Appended without a key, so the text must already be in "name=value" form, with pairs
        // joined by ';', for example "a=1;b=2".
        if (extendedOptions  != null) {
            url += ";" + extendedOptions;
        }
        if (catalogOptions  != null) {
            url += ";" + "catalogOptions=" + catalogOptions;
        }

        // failoverMode and failoverGranularity start with non-null defaults, so they reach the URL
        // even when never set.
        if (failoverMode != null) {
            url += ";" + "failoverMode=" + failoverMode;
        }
        if (failoverGranularity != null) {
            url += ";" + "failoverGranularity=" + failoverGranularity;
        }
        if (failoverPreconnect != null) {
            url += ";" + "failoverPreconnect=" + failoverPreconnect.toString();
        }

        String implString = implGetPropertyNameValuePairs();
        if (implString != null) {
            url += ";" + implString;
        }
        
        // User and password are set directly rather than through the URL, so a ';' or '=' stays
        // part of them. They are set before the URL is parsed, so pairs in extendedOptions still
        // override them as before.
        if (userChars != null) {
            result.setUser(getUser().toCharArray());
        }
        if (passwordChars != null) {
            result.setPassword(getPassword().toCharArray());
        }
        // The parser fills the same result object that already holds the user and password, so URL
        // pairs are added on top of them.
        DriverSupport.createUrlParser(dbName).parse(dbName, url, result);
        // The connection's property handler sees the parsed values before applyDefaults runs.
        connection.propertyHandler.applyProperties(result, connection, errorHandler);
        // Runs last, after the URL values and the handler's changes are in place, using the
        // connection's own property list.
        result.applyDefaults(p);
        return result;
    }

    private final String getBooleanString(boolean value) {
        return value ? "true" : "false";
    }

    /** The driver logs through the spy (spyAttributes), not through java.util.logging. */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }

    /**
     * WrapperSupport signals "not a wrapper" by returning null, which becomes an SQLException with
     * SQLState HY000. Otherwise the result is cast to the requested interface.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object o = macromedia.jdbc.sybasebase.WrapperSupport.unwrap(iface, this);
        if (o == null)
            throw new SQLException("Cannot unwrap to " + iface.getName(), "HY000");
        return iface.cast(o);
    }

    /**
     * Delegates to the same helper as unwrap, so the two methods agree on which interfaces this
     * object supports.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return macromedia.jdbc.sybasebase.WrapperSupport.isWrapperFor(iface, this);
    }
}
