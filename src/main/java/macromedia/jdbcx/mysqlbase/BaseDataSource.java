package macromedia.jdbcx.mysqlbase;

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
import macromedia.jdbc.mysqlbase.BaseConnection;
import macromedia.jdbc.mysqlbase.BaseDriver;
import macromedia.jdbc.mysqlbase.DriverUtils;
import macromedia.jdbc.mysqlbase.ConnectionProperties;
import macromedia.jdbc.mysqlbase.DriverPropertyTable;
import macromedia.jdbc.mysqlbase.ErrorFactory;
import macromedia.mysqlutil.Assertions;
import macromedia.mysqlutil.JvmVersion;

public class BaseDataSource implements DataSource, ConnectionPoolDataSource,
        Referenceable, Serializable, ExtDataSource {

    private static String footprint = "$Revision: #6 $";

    private static final long serialVersionUID = 0x1L;

    /**
     * This is the exception handler of this datasource. Objects created by
     * this datasource get a new handler built from its settings.
     */
    protected transient ErrorFactory exceptionHandler;

    /**
     * The driver context created for the last connection.
     */
    public transient Assertions driverContext;

    private transient PrintWriter logWriter;

    /**
     * Logging defaults
     */
    protected transient Object spyLogger;
    private transient boolean loggingEnabled = false;

    /** Override the default query timeout */
    Integer queryTimeout = null;

    /** The name of the database to which we want to connect. */
    protected String databaseName;

    /** A friendly name for the data source */
    String dataSourceName = "";

    /** This field is for the user to store any information s/he wants to */
    String description;

    /** The user's password to use when creating a connection */
    private char[] passwordChars;

    /** The port number to connect to on the serverName. */
    String portNumber;

    /** The roleName to login into the db with */
    String roleName;

    /** The host or server's name that we want to connect to */
    String serverName;

    /** Import statements from property file. */
    String importStatementPool;

    /** The user's name to use when creating a connection */
    private char[] userChars;

    String extendedOptions;

    /** An integer limiting how long to wait to login the db */
    Integer loginTimeout = null;

    /**
     * Boolean which, if true, tells the driver to use the transaction
     * workaround to give better batch performance
     */
    Boolean batchPerformanceWorkaround = null;

    /** A string containing the logging properties */
    String spyAttributes;

    /** A boolean indicating whether to connect to the server in embedded mode */
    Boolean embedded = null;

    /** A integer indicating the maximum size of the statement cache */
    Integer maxPooledStatements = null;

    /** A integer indicating the initial number of connections in the connection pool */
    Integer initialPoolSize = null;

    /** A integer indicating the minimum number of connections in the connection pool */
    Integer minPoolSize = null;

    /** A integer indicating the maximum number of connections in the connection pool */
    Integer maxPoolSize = null;

    /** A integer indicating the maximum idle time before a
     * pooled connection is dropped 
     */
    Integer maxIdleTime = null;

    /** A integer indicating the time to cycle through
     * all pooled connections 
     */            
    Integer propertyCycle = null;

    /** A integer indicating the size of the buffer for insensitive result sets */
    Integer insensitiveResultSetBufferSize = null;

    /** A list of alternate servers */
    String alternateServers;

    /** A integer indicating the number of times we should attempt to connect to an alternate server */
    Integer connectionRetryCount = null;

    /** A integer indicating the delay between attempts to connect to an alternate server */
    Integer connectionRetryDelay = null;

    /** A boolean indicating whether to perform load balancing */
    Boolean loadBalancing = null;

    /** A boolean indicating whether to convert Java floats/doubles to strings before sending to the server */
    Boolean javaDoubleToString = null;

    /** A boolean indicating whether to enable Fast Bulk Load */
    Boolean enableBulkLoad = null;

    /** A integer indicating the batch size to use for Fast Bulk Load */
    Integer bulkLoadBatchSize = null;

    /** An integer indicating the version of JDBC whose behavior the driver should mimic */
    Integer jdbcBehavior = null;

    /** An integer setting the options to use for the resultset meta data that is returned */
    Integer resultsetMetaDataOptions = null;

    /** A initialization string to be sent to the database after each connection */
    String initializationString;

    /** A library to be loaded */
    String loadLibraryPath;

    /** applicationName to be sent to the server */
    String applicationName;

    /** clientHostName to be sent to the server */
    String clientHostName;

    /** clientUser to be sent to the server */
    String clientUser;

    /** accountingInfo to be sent to the server */
    String accountingInfo;

    /** programID to be sent to the server */
    String programID;

    /** Optional workarounds */
    Integer workarounds = null;

    /** Return value when the server indicates NULL for a non-string data type */
    Integer convertNull = null;

    /** Catalog options */
    Integer catalogOptions = null;
    boolean catalogOptionsSet = false;

    /** Failover settings */
    String failoverMode = "connect";
    String failoverGranularity = "nonAtomic";
    Boolean failoverPreconnect = null;

    //~ Methods >>>-------------------------------------------------------------

    /**
     * Retrieves any special options that modify the structural format
     * of one or more catalogs.
     *
     * @return a concatenation of all special catalog options
     */
    public int getCatalogOptions() {

        // When catalogOptions was never set, this returns 2 (the synonyms bit).
        // getCatalogIncludesSynonyms returns false in that same unset state, so the two getters
        // disagree until a value is stored.
        return (catalogOptions != null) ? catalogOptions : 0x2;
    }

    /**
     * Specifies any special options that modify the structural format
     * of one or more catalogs.
     *
     * @param options a concatenation of all special catalog options
     */
    public void setCatalogOptions(final int options) {

        catalogOptions = new Integer(options);
        // The flag records an explicit choice, so that setCatalogIncludesSynonyms cannot later
        // overwrite it.
        catalogOptionsSet = true;
    }

    /**
     * This is a convenience method for accessing the synonyms bit (2)
     * contained in the catalogOptions field.
     * 
     * @return true if the catalogOptions field contains the
     * synonyms bit; false otherwise.
     */
    public boolean getCatalogIncludesSynonyms() {
        if (catalogOptions == null) {
            return false;
        }
        // Tests only bit 2. For example, options 6 (binary 110) gives true, and options 5 (binary
        // 101) gives false.
        return ((catalogOptions.intValue() & 2) > 0);
    }

    /**
     * This is a convenience method for setting the synonyms bit (2)
     * contained in the catalogOptions field.
     * 
     * @param inSynonyms true if the synonyms bit should be set
     */
    public void setCatalogIncludesSynonyms(boolean inSynonyms) {
        // If the catalog options were set explicitly, they are kept.
        // Otherwise, the catalog synonyms preference sets the catalog options.
        if (!catalogOptionsSet) {
            // This replaces the whole value with just the synonyms bit, either 2 or 0. Any other
            // bits are dropped.
            catalogOptions = new Integer((inSynonyms ? 2 : 0));
        }
    }

    /* ----------------------------------------------------------------------
     * Methods for accessing the DataSource property fields
     */

    /**
     * Returns the name of the database to connect to
     *
     * @return the name of the database
     */
    public final String getDatabaseName() {
        return databaseName;
    }

    /**
     * Set the name of the database to connect to
     *
     * @param name the name of the database
     */
    public final void setDatabaseName(final String name) {
        databaseName = name;
    }

    /**
     * Returns the name of the data source
     *
     * @return the data source name
     */
    public final String getDataSourceName() {
        return dataSourceName;
    }

    /**
     * Set the name of the data source
     *
     * @param name a friendly name for the data source
     */
    public final void setDataSourceName(final String name) {
        dataSourceName = name;
    }

    /**
     * Returns a description of the data source
     *
     * @return the description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Set the description of the data source
     *
     * @param d the description
     */
    public final void setDescription(final String d) {
        description = d;
    }

    /**
     * Returns the password to use for creating connections
     *
     * @return the password
     */
    public final String getPassword() {
        // The field holds an encoded form, so each call decodes it into a new String.
        return (passwordChars == null) 
            ? null 
            : new String(ConnectionProperties.decode(passwordChars));
    }

    /**
     * Set the password to use for creating connections
     *
     * @param p the password
     */
    public final void setPassword(final String p) {
        if (p != null) {
            // The password is kept only in encoded char form, never as a String field. Null clears
            // it.
            passwordChars = ConnectionProperties.encode(p.toCharArray());
        }
        else {
            passwordChars = null;
        }
    }

    /**
     * Returns the port number to connect to on the server
     *
     * @return the port number
     */
    public int getPortNumber() {
        // Throws NumberFormatException if portNumber holds text that is not an integer. The only
        // setter shown stores decimal digits.
        return (portNumber == null ? 0 : Integer.parseInt(portNumber));
    }

    /**
     * Set the port number to connect to on the serverName
     *
     * @param p the port number
     */
    public final void setPortNumber(final int p) {
        // Stored as text because the port is copied verbatim into both the URL and the Reference.
        portNumber = new Integer(p).toString();
    }

    /**
     * Returns the role that needs to be assumed when creating connections
     *
     * @return the roleName for this data source
     */
    public final String getRoleName() {
        return roleName;
    }

    /**
     * Set the name of the role to use when creating connections
     *
     * @param r the roleName to use
     */
    public final void setRoleName(final String r) {
        roleName = r;
    }

    /**
     * Returns the server which we want to connect to
     *
     * @return the server to connect to
     */
    public final String getServerName() {
        return serverName;
    }

    /**
     * Set the serverName which we want to connect to
     *
     * @param s the server to connect to
     */
    public final void setServerName(final String s) {
        serverName = s;
    }

    /**
     * Returns the importStatementPool
     *
     * @return the import statements
     */
    public final String getImportStatementPool() {
        return importStatementPool;
    }

    /**
     * Set the import statements
     *
     * @param s the import statement pool
     */
    public final void setImportStatementPool(final String s) {
        importStatementPool = s;
    }

    /**
     * Returns the extended options that are appended to the connection URL
     *
     * @return the extendedOptions
     */
    public final String getExtendedOptions() {
        return extendedOptions;
    }

    /**
     * Set the extended options that are appended to the connection URL
     *
     * @param n the extended options
     */
    public final void setExtendedOptions(final String n) {
        extendedOptions = n;
    }

    /**
     * Returns the name of the user who will be making the connection
     *
     * @return the name of the user
     */
    public final String getUser() {
        return (userChars == null) 
            ? null 
            : new String(ConnectionProperties.decode(userChars));
    }

    /**
     * Set the name of the user to use for creating connections
     *
     * @param u the name of the user
     */
    public final void setUser(final String u) {
        if (u != null) {
            userChars = ConnectionProperties.encode(u.toCharArray());
        }
        else {
            userChars = null;
        }
    }

    /**
     * Get the batchPerformanceWorkaround property.
     *
     * @return true if the batchPerformanceWorkaround is set, false otherwise
     */
    public final boolean getBatchPerformanceWorkaround() {
        return (batchPerformanceWorkaround != null) ? 
            batchPerformanceWorkaround.booleanValue()  
            : false;
    }

    /**
     * Set the property batchPerformanceWorkaround.
     *
     * @param p the batchPerformanceWorkaround
     */
    public final void setBatchPerformanceWorkaround(final boolean p) {
        // The value is ignored unless the standard driver is in use, and the call returns
        // silently.
        if (DriverUtils.isStandardDriver()) {
            batchPerformanceWorkaround = new Boolean(p);
        }
    }

    //~ Query Timeout Property                       

    /**                                               
     * Set the query timeout.                         
     *                                                
     * @param n the query timeout                      
     */                                               
    public void setQueryTimeout(final int n) {                              
        queryTimeout = new Integer(n);                
    }                                                 
                                                      
    /**                                               
     * Get the query timeout.                         
     */                                               
    public int getQueryTimeout() {
        return (queryTimeout != null) ? 
            queryTimeout.intValue()
            : 0;
    }

    /**
     * Returns the login timeout property (in seconds)
     *
     * @return the login timeout
     */
    public final int getLoginTimeout() {
        return (loginTimeout != null) ?
            loginTimeout.intValue()
            : 0;
    }

    /**
     * Set the login timeout property (in seconds)
     *
     * @param t the login time out (in seconds).
     */
    public final void setLoginTimeout(final int t) {
        loginTimeout = new Integer(t);
    }

    /**
     * Get the String of spy attributes
     *
     * @return the String of spy attributes
     */
    public final String getSpyAttributes() {
        return spyAttributes;
    }

    /**
     * Set a String of spy attributes
     *
     * @param sa the string of spy attributes
     */
    public final void setSpyAttributes(final String sa) {
        spyAttributes = sa;
        if (spyAttributes != null) {
            // Throws StringIndexOutOfBoundsException for an empty string. After the leading paren
            // is stripped, an input of "(" also fails at the next check. A value of "(a=b)"
            // becomes "a=b".
            if (spyAttributes.charAt(0) == '(') {
                spyAttributes = spyAttributes.substring(1); //strip leading paren
            }
            if (spyAttributes.charAt(spyAttributes.length() - 1) == ')') {
                // strip ending paren
                spyAttributes = spyAttributes.substring(0,
                    spyAttributes.length() - 1);
            }
        }
    }

    /**
     * Get the embedded mode flag
     *
     * @return The embedded mode flag
     */
    public final boolean getEmbedded() {
        return (embedded != null) ? embedded.booleanValue() : false;
    }

    /**
     * Set the embedded mode flag
     *
     * @param b The embedded mode flag
     */
    public final void setEmbedded(boolean b) {
        embedded = new Boolean(b);
    }

    /**
     * Set the max statements property.
     *
     * @param n the max statements property value.
     */
    public void setMaxStatements(final int n) {                    
        // setMaxStatements and setMaxPooledStatements write the same field, so the last call wins.
        maxPooledStatements = new Integer(n);
    }

    /**
     * Set the max pooled statements property.
     *
     * @param n the max statements property value.
     */
    public void setMaxPooledStatements(final int n) {                    
        maxPooledStatements = new Integer(n);
    }
    
    /**                               
     * Get the max statements property.
     */                              
    public int getMaxStatements() {                      
        // Both getters read the same field and return 0 when it is unset.
        return (maxPooledStatements != null) ? 
        	maxPooledStatements.intValue() 
        	: 0;
    }                                
                                     
    /**                               
     * Get the max pooled statements property.
     */
    public int getMaxPooledStatements() {                      
        return (maxPooledStatements != null) ? 
            maxPooledStatements.intValue() 
            : 0;
    }

    /**
     * Set the Initial Pool Size property.
     *
     * @param n the Initial Pool Size property value.
     */
    public void setInitialPoolSize(final int n) {
        initialPoolSize = new Integer(n);
    }

    /**
     * Get the Initial Pool Size property.
     */
    public int getInitialPoolSize() {
        return (initialPoolSize != null) ?
                initialPoolSize.intValue()
                : 0;
    }

    /**
     * Set the Min Pool Size property.
     *
     * @param n the Min Pool Size property value.
     */
    public void setMinPoolSize(final int n) {
        minPoolSize = new Integer(n);
    }

    /**
     * Get the Min Pool Size property.
     */
    public int getMinPoolSize() {
        return (minPoolSize != null) ?
                minPoolSize.intValue()
                : 0;
    }

    /**
     * Set the Max Pool Size property.
     *
     * @param n the Max Pool Size property value.
     */
    public void setMaxPoolSize(final int n) {
        maxPoolSize = new Integer(n);
    }

    /**
     * Get the Max Pool Size property.
     */
    public int getMaxPoolSize() {
        return (maxPoolSize != null) ?
                maxPoolSize.intValue()
                : 0;
    }

    /**
     * Set the Max Idle Time property.
     *
     * @param n the Max Idle Time property value.
     */
    public void setMaxIdleTime(final int n) {
        maxIdleTime = new Integer(n);
    }

    /**
     * Get the Max Idle Time property.
     */
    public int getMaxIdleTime() {
        return (maxIdleTime != null) ?
                maxIdleTime.intValue()
                : 0;
    }

    /**
     * Set the Property Cycle property.
     *
     * @param n the Property Cycle property value.
     */
    public void setPropertyCycle(final int n) {
        propertyCycle = new Integer(n);
    }

    /**
     * Get the Property Cycle property.
     */
    public int getPropertyCycle() {
        return (propertyCycle != null) ?
                propertyCycle.intValue()
                : 0;
    }

    /**
     * Set the insensitiveResultSetBufferSize connect option.
     *
     * @param n the insensitiveResultSetBufferSize connect option value.
     */
    public void setInsensitiveResultSetBufferSize(final int n) {                    
        insensitiveResultSetBufferSize = new Integer(n);
    }

    /**                               
     * Get the insensitiveResultSetBufferSize connect option.
     */                              
    public int getInsensitiveResultSetBufferSize() {                      
        // Defaults to 2048 when unset. This default applies only to the getter, and the URL omits
        // the option.
        return (insensitiveResultSetBufferSize != null) ? 
            insensitiveResultSetBufferSize.intValue()
            : 2048;
    }                                
                                     

    /**
     * Returns the list of alternate servers
     *
     * @return the list of alternate servers
     */
    public final String getAlternateServers() {
        return alternateServers;
    }

    /**
     * Set the list of alternate servers.
     *
     * @param s the list of alternate servers
     */
    public final void setAlternateServers(final String s) {
        alternateServers = s;
    }

    /**
     * Set the connection retry count property.
     *
     * @param n the connectionRetryCount property value.
     */
    public final void setConnectionRetryCount(final int n) {
        connectionRetryCount = new Integer(n);                
    }
    
    /**                               
     * Get the connection retry count property.
     */                              
    public final int getConnectionRetryCount() {                      
        // Default of 5 retries when unset. Like the other defaults here, it is not sent in the
        // URL.
        return (connectionRetryCount != null) ? 
            connectionRetryCount.intValue()
            : 5;
    }                                
                            
    /**
     * Set the connection retry delay property.
     *
     * @param n the connectionRetryDelay property value.
     */
    public final void setConnectionRetryDelay(final int n) {
        connectionRetryDelay = new Integer(n);
    }

    /**
     * Get the connection retry delay property.
     */
    public final int getConnectionRetryDelay() {
        return (connectionRetryDelay != null) ?
            connectionRetryDelay.intValue()
            : 1;
    }

    /**
     * Set the load balancing property.
     *
     * @param b the load balancing property value.
     */
    public final void setLoadBalancing(final boolean b) {
        loadBalancing = new Boolean(b);
    }

    /**
     * Get the load balancing property.
     */
    public final boolean getLoadBalancing() {
        return (loadBalancing != null) ?
            loadBalancing.booleanValue()
            : false;
    }

    /**
    * Set the JavaDoubleToString property.
    *
    * @param b the JavaDoubleToString property value.
    */
    public final void setJavaDoubleToString(final boolean b) {
        javaDoubleToString = new Boolean(b);
    }

    /**
     * Get the JavaDoubleToString property.
     */
    public final boolean getJavaDoubleToString() {
        return (javaDoubleToString != null) ?
            javaDoubleToString.booleanValue()
            : false;
    }

    /**
    * Set the Enable Fast Bulk Load property.
    *
    * @param b the Fast Bulk Load property value.
    */
    public final void setEnableBulkLoad(final boolean b) {
        enableBulkLoad = new Boolean(b);
    }

    /**
     * Get the Enable Fast Bulk Load property.
     */
    public final boolean getEnableBulkLoad() {
        return (enableBulkLoad != null) ?
            enableBulkLoad.booleanValue()
            : false;
    }

    /**
     * Get the Fast Bulk Load Batch Size property.
     */
    public int getBulkLoadBatchSize() {
        return (bulkLoadBatchSize != null) ?
            bulkLoadBatchSize.intValue()
            : 0;
    }

    /**
    * Set the Fast Bulk Load Batch Size property.
    *
    * @param n the Fast Bulk Load Batch Size property value.
    */
    public final void setBulkLoadBatchSize(final int n) {
        // Zero or negative sizes are ignored and leave the previous value, which is null if never
        // set.
        if (n > 0) {
            bulkLoadBatchSize = new Integer(n);
        }
    }

    /**
     * Set the JDBC behavior property.
     *
     * @param n the JDBC behavior property value.
     */
    public final void setJDBCBehavior(final int n) {
        // The value is stored only when the running JVM version is 1.6 or later. Otherwise the
        // call does nothing.
        if (JvmVersion.getVersion() >= 1.6) {
            jdbcBehavior = new Integer(n);
        }
    }

    /**
     * Get the JDBC behavior property.
     */
    public final int getJDBCBehavior() {
        return (jdbcBehavior != null) ?
            jdbcBehavior.intValue()
            : 1;
    }

    /**
     * Set the resultsetMetaDataOptions property.
     *
     * @param n the resultsetMetaDataOptions property value.
     */
    public final void setResultsetMetaDataOptions(final int n) {
        resultsetMetaDataOptions = new Integer(n);
    }

    /**
     * Get the resultsetMetaDataOptions property.
     */
    public final int getResultsetMetaDataOptions() {
        return (resultsetMetaDataOptions != null) ?
            resultsetMetaDataOptions.intValue()
            : 0;
    }

    /**
     * Set the initializationString property.
     *
     * @param s the initializationString property value.
     */
    public final void setInitializationString(final String s) {
        initializationString = s;
    }

    /**
     * Get the initializationString property.
     */
    public final String getInitializationString() {
        return initializationString;
    }

    /**
     * Set the loadLibraryPath property.
     *
     * @param s the loadLibraryPath property value.
     */
    public final void setLoadLibraryPath(final String s) {
        loadLibraryPath = s;
    }

    /**
     * Get the loadLibraryPath property.
     */
    public final String getLoadLibraryPath() {
        return loadLibraryPath;
    }

    /**
     * Set the applicationName property.
     *
     * @param s the applicationName property value.
     */
    public final void setClientAppName(final String s) {
        // setClientAppName and setApplicationName are aliases for one field. The same holds for
        // the AcctInfo/AccountingInfo and ProgramID pairs below.
        applicationName = s;
    }

    public final void setApplicationName(final String s) {
        applicationName = s;
    }

    /**
     * Get the applicationName property.
     */
    public final String getClientAppName() {
        return applicationName;
    }

    public final String getApplicationName() {
        return applicationName;
    }

    /**
     * Set the clientHostName property.
     *
     * @param s the clientHostName property value.
     */
    public final void setClientHostName(final String s) {
        clientHostName = s;
    }

    /**
     * Get the clientHostName property.
     */
    public final String getClientHostName() {
        return clientHostName;
    }

    /**
     * Set the clientUserName property.
     *
     * @param s the clientUSerName property value.
     */
    public final void setClientUser(final String s) {
        clientUser = s;
    }

    /**
     * Get the clientUserName property.
     */
    public final String getClientUser() {
        return clientUser;
    }

    /**
     * Set the accountingInfo property.
     *
     * @param s the accountingInfo property value.
     */
    public final void setClientAcctInfo(final String s) {
        accountingInfo = s;
    }

    public final void setAccountingInfo(final String s) {
        accountingInfo = s;
    }

    /**
     * Get the accountingInfo property.
     */
    public final String getClientAcctInfo() {
        return accountingInfo;
    }

    public final String getAccountingInfo() {
        return accountingInfo;
    }

    /**
     * Set the programIDname property.
     *
     * @param s the programIDname property value.
     */
    public final void setClientProgramID(final String s) {
        programID = s;
    }

    public final void setProgramID(final String s) {
        programID = s;
    }

    /**
     * Get the programIDname property.
     */
    public final String getClientProgramID() {
        return programID;
    }

    public final String getProgramID() {
        return programID;
    }

    /**
     * Get the workarounds property.
     */
    public final int getWorkarounds() {
        return (workarounds != null) ?  
                workarounds.intValue()
                : 0;
    }

    /**
     * Set the workarounds property.
     *
     * @param workarounds the flags that indicate workarounds.
     */
    public final void setWorkarounds(final int workarounds) {
        this.workarounds = new Integer(workarounds);
    }

    /**
     * Get convertNull property
     */
    public int getConvertNull() {
        // Defaults to 1 when unset.
        return (convertNull != null) ?
            convertNull.intValue() :
            1;     
    }

    /**
     * Set convertNull property
     */
    public void setConvertNull(final int convertNull) {
        this.convertNull = new Integer(convertNull);
    }

    /**
     * Get the failoverMode property
     */
    public final String getFailoverMode() {
        return failoverMode;
    }

    /**
     * Set the failoverMode property
     */
    public final void setFailoverMode(final String failoverMode) {
        this.failoverMode = failoverMode;
    }

    /**
     * Get the failoverGranularity property
     */
    public final String getFailoverGranularity() {
        return failoverGranularity;
    }

    /**
     * Set the failoverGranularity property
     */
    public final void setFailoverGranularity(final String failoverGranularity) {
        this.failoverGranularity = failoverGranularity;
    }

    /**
     * Get the failoverPreconnect property
     */
    public final boolean getFailoverPreconnect() {
        return (failoverPreconnect != null) ? failoverPreconnect.booleanValue() : false;
    }

    /**
     * Set the failoverPreconnect property
     */
    public final void setFailoverPreconnect(final boolean failoverPreconnect) {
        this.failoverPreconnect = new Boolean(failoverPreconnect);
    }

    /**
     * Does the same as initializeLogging. The logger is created only once, and only when spy
     * attributes exist.
     */
    private final void setupLogger() {
        if (spyLogger == null && spyAttributes != null) {
            spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
        }
    }

    /* ----------------------------------------------------------------------
     * Methods for connecting to the database
     */

    /**
     * Attempt to establish a connection to the database
     * that we were initialized with.
     *
     * @return a new connection object
     * @throws SQLException if unable to create a new connection
     */
    protected BaseConnection getBaseConnection() throws SQLException {
        // The error factory must exist before the connection is built, because the property
        // parsing and validation below report through it.
        ErrorFactory ef = setupExceptionHandling();
        BaseConnection conn = DataSourceConnector.createConnection(this);

        DriverPropertyTable dpt = conn.getPropertyTable();
        ConnectionProperties cp = getConnectionProperties(dpt, conn, ef);

        // The driver context is built from the unvalidated properties and is kept in a shared
        // field. The last connection made overwrites it.
        Assertions ctx = BaseDriver.createDriverContext(cp);
        driverContext = ctx;

        cp.validate(dpt, ef);
        conn.initialize(cp, ef, ctx);

        return conn;
    }

    /**
     * Attempt to establish a connection to the database
     * that we were initialized with.
     * The user name and password passed in will take
     * priority over the user and password properties
     * of this DataSource object.
     *
     * @param user the login account name
     * @param password the user's password
     * @return a new connection object
     * @throws SQLException if unable to create a new connection
     */
    protected BaseConnection getBaseConnection(final String user, final String password)
            throws SQLException {

        ErrorFactory ef = setupExceptionHandling();
        BaseConnection conn = DataSourceConnector.createConnection(this);

        DriverPropertyTable dpt = conn.getPropertyTable();
        ConnectionProperties cp = getConnectionProperties(dpt, conn, ef);

        // Replace the user ID and password if they were passed in.
        if (user != null) {
            cp.setUser(user.toCharArray());
        }
        if (password != null) {
            cp.setPassword(password.toCharArray());
        }

        // Created after the overrides, so the context sees the caller's credentials.
        Assertions ctx = BaseDriver.createDriverContext(cp);
        driverContext = ctx;

        cp.validate(dpt, ef);
        conn.initialize(cp, ef, ctx);

        return conn;
    }

    //~ DataSource methods of getting a connection

    /**
     * Attempt to establish a connection to the database
     * that we were initialized with.
     *
     * @return a new connection object
     * @throws SQLException if unable to create a new connection
     */
    public final Connection getConnection() throws SQLException {
        BaseConnection baseConn = null;
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getConnection()");
        }
        try {
            baseConn = getBaseConnection();
        }
        catch (SQLException e) {
            // With logging on, the exception is passed through the spy logger before it is
            // rethrown.
            if (spyLogger != null) {
                throw BaseLog.GetSqlException(spyLogger, e);
            }
            throw e;
        }
        // Without a logger the raw connection is returned. Otherwise the caller gets a wrapper
        // that logs calls.
        if (spyLogger == null) {
            return baseConn;
        }
        Connection conn = BaseLog.GetSpyConnection(baseConn, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + conn + ")");
        return conn;
    }

    /**
     * Attempt to establish a connection to the database
     * that we were initialized with.
     * The user name and password passed in will take
     * priority over the user and password properties
     * of this DataSource object.
     *
     * @param user the login account name
     * @param password the user's password
     * @return a new connection object
     * @throws SQLException if unable to create a new connection
     */
    public final Connection getConnection(final String user,
            final String password) throws SQLException {
        BaseConnection baseConn = null;
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger,
                "\nDataSource.getConnection(String user, String password)");
            BaseLog.Println(spyLogger, "user = " + user);
            // The password is masked in the log, but the user name is written in plain text.
            BaseLog.Println(spyLogger, "password = ********");
        }
        try {
            baseConn = getBaseConnection(user, password);
        }
        catch (SQLException e) {
            if (spyLogger != null) {
                throw BaseLog.GetSqlException(spyLogger, e);
            }
            throw e;
        }
        if (spyLogger == null) {
            return baseConn;
        }
        Connection conn = BaseLog.GetSpyConnection(baseConn, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + conn + ")");
        return conn;
    }

    /**
     * Only sets the spyLogger if the spyAttributes field has contents
     *
     */
    protected void initializeLogging() {
        // A logger created once is kept. Later changes to spyAttributes do not rebuild it, except
        // through setLogWriter.
        if (spyLogger == null && spyAttributes != null) {
            spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
        }
    }

    /**
     * Attempt to determine the user that we were authenticated as by
     * the datasource
     *
     * @return The name of the user being authenticated by the server
     * @throws SQLException if unable to create a new connection
     */
    public final String getAuthenticatedUser() throws SQLException {
        String u = null;

        if (userChars != null) {
            u = new String(ConnectionProperties.decode(userChars));
        }
        // The base method ignores its argument and returns an empty string. Subclasses may
        // override it.
        return getAuthenticatedUser(u);
    }

    /**
     * Attempt to determine the user that we were authenticated as by
     * the datasource
     *
     * @param u The name of the user as supplied by the user
     * @return The name of the user being authenticated by the server
     * @throws SQLException if unable to create a new connection
     */
    public String getAuthenticatedUser(final String u) throws SQLException {
        return "";
    }
    

    /* ----------------------------------------------------------------------
     * ConnectionPoolDataSource methods of getting a connection
     */

    /**
     * Attempt to establish a connection to the database
     * that we were initialized with.
     *
     * @return a new connection object
     * @throws SQLException if unable to create a new connection
     */
    public final PooledConnection getPooledConnection() throws
            SQLException {
        ConnectionSupplier pooledConn = null;
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getPooledConnection()");
        }
        try {
            BaseConnection conn = getBaseConnection();
            // A pooled wrapper is built around a fresh physical connection on every call.
            pooledConn = DriverUtils.classCreator.createPooledConnectionImpl(conn);
        }
        catch (SQLException e) {
            if (spyLogger != null) {
                throw BaseLog.GetSqlException(spyLogger, e);
            }
            throw e;
        }
        if (spyLogger == null) {
            return pooledConn;
        }
        PooledConnection spyPooledConn = BaseLog.GetSpyPooledConnection(pooledConn, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + spyPooledConn + ")");
        return spyPooledConn;
    }

    /**
     * Attempt to establish a connection to the database
     * that we were initialized with.
     * The user name and password passed in will take
     * priority over the user and password properties
     * of this DataSource object.
     *
     * @param user the login account name
     * @param password the user's password
     * @return a new connection object
     * @throws SQLException if unable to create a new connection
     */
    public final PooledConnection getPooledConnection(final String user,
            final String password) throws SQLException {
        ConnectionSupplier pooledConn = null;
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger,
                "\nDataSource.getPooledConnection(String user, String password)");
            BaseLog.Println(spyLogger, "user = " + user);
            BaseLog.Println(spyLogger, "password = ********");
        }
        try {
            BaseConnection conn = getBaseConnection(user, password);
            pooledConn = DriverUtils.classCreator.createPooledConnectionImpl(conn);
        }
        catch (SQLException e) {
            if (spyLogger != null) {
                throw BaseLog.GetSqlException(spyLogger, e);
            }
            throw e;
        }
        if (spyLogger == null) {
            return pooledConn;
        }
        PooledConnection spyPooledConn = BaseLog.GetSpyPooledConnection(pooledConn, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + spyPooledConn + ")");
        return spyPooledConn;
    }

    /* ----------------------------------------------------------------------
     * Other methods
     */

    /**
     * Gets the logWriter for the datasource
     *
     * @return the PrintWriter used for logging
     * @throws SQLException if the exception handling cannot be set up
     */
    public final PrintWriter getLogWriter() throws SQLException {
        // Called to make sure the error factory exists, even though the result is not used.
        setupExceptionHandling();
        return logWriter;
    }

    /**
     * Sets the logWriter for the datasource
     *
     * @param lw the PrintWriter used for logging
     * @throws SQLException if the exception handling cannot be set up
     */
    public final void setLogWriter(final PrintWriter lw)
            throws SQLException {
        setupExceptionHandling();
        logWriter = lw;
        if (logWriter == null) {
            // A null writer turns logging off. Any non-null writer rebuilds the logger from the
            // current spyAttributes, which may be null.
            spyLogger = null;
        }
        else {
            spyLogger = BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
        }
    }

    /**
     * Buld a reference object
     *
     * @return The Reference object
     * @throws NamingException if something goes wrong building the Reference.
     */
    public final Reference getReference() throws NamingException {
        // Note that the driver returned here is the short name...
        
        String driver = DataSourceConnector.getDriverName(this);
        // The class name is derived from the driver short name. For a driver named "X", it is
        // "macromedia.jdbcx.x.XDataSource", and the factory is that name plus "Factory".
        String rn = "macromedia.jdbcx." + driver.toLowerCase() + "." + driver
                + "DataSource";
        Reference reference = new Reference(rn, //ClassName
            rn + "Factory", // factoryClassName
            null);

        if (databaseName != null) {
            reference.add(new StringRefAddr("databaseName", databaseName));
        }
        if (dataSourceName != null) {
            reference.add(new StringRefAddr("dataSourceName", dataSourceName));
        }
        if (description != null) {
            reference.add(new StringRefAddr("description", description));
        }
        if (passwordChars != null) {
            // The password is stored in the Reference in plain text, because getPassword decodes
            // it.
            reference.add(new StringRefAddr("password", getPassword()));
        }
        if (portNumber != null) {
            reference.add(new StringRefAddr("portNumber", portNumber));
        }
        if (roleName != null) {
            reference.add(new StringRefAddr("roleName", roleName));
        }
        if (serverName != null) {
            reference.add(new StringRefAddr("serverName", serverName));
        }
        if (importStatementPool != null) {
            reference.add(new StringRefAddr("importStatementPool",
                    importStatementPool));
        }
        if (userChars != null) {
            reference.add(new StringRefAddr("user", getUser()));
        }
        if (loginTimeout != null) {
            reference.add(new StringRefAddr("loginTimeout", 
                    loginTimeout.toString()));
        }
        if (embedded != null) {
            reference.add(new StringRefAddr("embedded", 
                    embedded.toString()));
        }
        if (spyAttributes != null) {
            reference.add(new StringRefAddr("spyAttributes", spyAttributes));
        }
        if (alternateServers != null) {
            reference.add(new StringRefAddr("alternateServers", alternateServers));
        }
        if (resultsetMetaDataOptions != null) {
            reference.add(new StringRefAddr("resultsetMetaDataOptions", resultsetMetaDataOptions.toString()));
        }
        if (initializationString != null) {
            reference.add(new StringRefAddr("initializationString", initializationString));
        }
        if (loadLibraryPath != null) {
            reference.add(new StringRefAddr("loadLibraryPath", loadLibraryPath));
        }
        if (applicationName != null) {
            reference.add(new StringRefAddr("applicationName", applicationName));
        }
        if (clientHostName != null) {
            reference.add(new StringRefAddr("clientHostName", clientHostName));
        }
        if (clientUser != null) {
            reference.add(new StringRefAddr("clientUser", clientUser));
        }
        if (accountingInfo != null) {
            reference.add(new StringRefAddr("accountingInfo", accountingInfo));
        }
        if (programID != null) {
            reference.add(new StringRefAddr("programID", programID));
        }
        if (workarounds != null) {
            reference.add(new StringRefAddr("workarounds"
                , workarounds.toString()));
        }
        if (connectionRetryCount != null) {
            reference.add(new StringRefAddr("connectionRetryCount", 
                connectionRetryCount.toString()));
        }
        if (connectionRetryDelay != null) {
            reference.add(new StringRefAddr("connectionRetryDelay", 
                connectionRetryDelay.toString()));
        }
        if (queryTimeout != null) {
            reference.add(new StringRefAddr("queryTimeout",
                              queryTimeout.toString()));
        }
        if (loadBalancing != null) {
            reference.add(new StringRefAddr("loadBalancing", loadBalancing.toString()));
        }
        if (javaDoubleToString != null) {
            // The address names "JavaDoubleToString" and "JDBCBehavior" are capitalized
            // differently from the fields, and any factory reading this Reference must use the
            // same keys.
            reference.add(new StringRefAddr("JavaDoubleToString", javaDoubleToString.toString()));
        }
        if (enableBulkLoad != null) {
            reference.add(new StringRefAddr("enableBulkLoad", enableBulkLoad.toString()));
        }
        if (bulkLoadBatchSize != null) {
            reference.add(new StringRefAddr("bulkLoadBatchSize", bulkLoadBatchSize.toString()));
        }
        if (jdbcBehavior != null) {
            reference.add(new StringRefAddr("JDBCBehavior", jdbcBehavior.toString()));
        }
        if (maxPooledStatements != null) {
            reference.add(new StringRefAddr("maxPooledStatements", maxPooledStatements.toString()));
        }
        if (initialPoolSize != null) {
            reference.add(new StringRefAddr("initialPoolSize", initialPoolSize.toString()));
        }
        if (minPoolSize != null) {
            reference.add(new StringRefAddr("minPoolSize", minPoolSize.toString()));
        }
        if (maxPoolSize != null) {
            reference.add(new StringRefAddr("maxPoolSize", maxPoolSize.toString()));
        }
        if (maxIdleTime != null) {
            reference.add(new StringRefAddr("maxIdleTime", maxIdleTime.toString()));
        }
        if (propertyCycle != null) {
            reference.add(new StringRefAddr("propertyCycle", propertyCycle.toString()));
        }
        if (insensitiveResultSetBufferSize != null) {
            reference.add(new StringRefAddr("insensitiveResultSetBufferSize", insensitiveResultSetBufferSize.toString()));
        }
        if (convertNull != null) {
            reference.add(new StringRefAddr("convertNull", convertNull.toString()));
        }
        if (extendedOptions != null) {
            reference.add(new StringRefAddr("extendedOptions", extendedOptions));
        }
        if (catalogOptions != null) {
            reference.add(new StringRefAddr("catalogOptions", catalogOptions.toString()));
            // Whenever catalogOptions is present, CatalogIncludesSynonyms is written as "false". A
            // factory that applies it after catalogOptions leaves the options unchanged, because
            // setCatalogIncludesSynonyms skips once options were set explicitly.
            reference.add(new StringRefAddr("CatalogIncludesSynonyms", "false"));
        }

        // Calls createConnection for its effects. The result is discarded.
        DataSourceConnector.createConnection(this);
        if (batchPerformanceWorkaround != null) {
            reference.add(new StringRefAddr("batchPerformanceWorkaround", batchPerformanceWorkaround.toString()));
        }
        if (failoverMode != null) {
            reference.add(new StringRefAddr("failoverMode", failoverMode));
        }
        if (failoverGranularity != null) {
            reference.add(new StringRefAddr("failoverGranularity", failoverGranularity));
        }
        if (failoverPreconnect != null) {
            reference.add(new StringRefAddr("failoverPreconnect", failoverPreconnect.toString()));
        }

        // Subclasses add their own addresses last.
        implAddProperties(reference);

        return reference;
    }

    /**
     * Implementatons can override to have their own reference properties
     * @param reference The reference object to update
     */
    protected void implAddProperties(final Reference reference) {
    }

    /**
     * Implementatons can override to have their own properties
     * @return Allow subclasses to create their own property strings
     * @throws SQLException if the properties cannot be built
     */
    protected String implGetPropertyNameValuePairs() throws SQLException {
        return null;
    }

    /**
     * Returns an exception factory. The first call creates the exception
     * handler of this datasource; later calls return a new factory built
     * from the handler's settings.
     *
     * @throws SQLException if the factory cannot be created
     */
    protected synchronized ErrorFactory setupExceptionHandling()
            throws SQLException {
        // If the exception handler hasn't yet been initialized, do it.
        if (exceptionHandler == null) {
            // The first call creates and keeps the datasource's own handler. It is synchronized so
            // concurrent callers create it only once.
            try {
                exceptionHandler = DriverUtils.classCreator.createMessagesFromString(
                    DataSourceConnector.getDriverName(this));
            }
            catch (SQLException e) {
                throw e;
            }
            return exceptionHandler;
        }
        try {
            // Later calls get a separate copy built from the stored handler's messages and vendor-code setting, so
            // each connection has its own factory.
            return DriverUtils.classCreator.createMessagesWithFlag(
                exceptionHandler.getMessages(),
                exceptionHandler.isReturnVendorCode());
        }
        catch (SQLException e) {
            throw e;
        }
    }

    /* >>>-------------------------------------------------------------------
     * Connection properties
     * ---------------------------------------------------------------<<< */

    protected ConnectionProperties getConnectionProperties(final DriverPropertyTable dpt,
                                                     final BaseConnection bc,
                                                     final ErrorFactory ef) throws SQLException {
        ConnectionProperties cp = new ConnectionProperties();

        String driver = DataSourceConnector.getDriverName(this);
        // Builds a driver URL of the form "jdbc:macromedia_direct:<driver>:" followed by an
        // optional "//server[:port]" and then ";name=value" pairs. For example, with server "db1",
        // port "3306" and databaseName "sales", the URL becomes
        // "jdbc:macromedia_direct:<driver>://db1:3306;databaseName=sales". The URL parser
        // then fills the ConnectionProperties from this string.
        String uri = "jdbc:macromedia_direct:" + driver + ":";
        // A port with no server cannot be expressed in the URL, so the method fails with error
        // 6101. If neither a server nor a port is set, the URL carries no host part at all.
        if (serverName == null) {
            if (portNumber != null) {
                throw ef.createException(6101);
            }
        }
        else {
            uri += "//" + serverName;
            if (portNumber != null) {
                uri += ":" + portNumber;
            }
        }

        if (databaseName != null) {
            uri += ";databaseName=" + databaseName;
        }
        if (loginTimeout != null) {
            uri += ";loginTimeout=" + loginTimeout.toString();
        }
        if (maxPooledStatements != null) {
            uri += ";maxPooledStatements=" + maxPooledStatements.toString();
        }
        if (importStatementPool != null) {
            uri += ";importStatementPool=" + importStatementPool;
        }
        if (embedded != null) {
            uri += ";embedded=" + embedded.toString();
        }
        if (alternateServers != null) {
            uri += ";alternateServers=" + alternateServers;
        }
        if (batchPerformanceWorkaround != null) {
            uri += ";batchPerformanceWorkaround=" + batchPerformanceWorkaround.toString();
        }
        if (insensitiveResultSetBufferSize != null) {
            uri += ";insensitiveResultSetBufferSize=" + insensitiveResultSetBufferSize.toString();
        }
        if (connectionRetryCount != null) {
            uri += ";connectionRetryCount=" + connectionRetryCount.toString();
        }
        if (connectionRetryDelay != null) {
            uri += ";connectionRetryDelay=" + connectionRetryDelay.toString();
        }
        if (loadBalancing != null) {
            uri += ";loadBalancing=" + loadBalancing.toString();
        }
        if (javaDoubleToString != null) {
            uri += ";JavaDoubleToString=" + javaDoubleToString.toString();
        }
        if (enableBulkLoad != null) {
            uri += ";enableBulkLoad=" + enableBulkLoad.toString();
        }
        if (bulkLoadBatchSize != null) {
            uri += ";bulkLoadBatchSize=" + bulkLoadBatchSize.toString();
        }
        if (jdbcBehavior != null) {
            uri += ";JDBCBehavior=" + jdbcBehavior.toString();
        }
        if (resultsetMetaDataOptions != null) {
            uri += ";resultsetMetaDataOptions=" + resultsetMetaDataOptions.toString();
        }
        if (convertNull != null) {
            uri += ";convertNull=" + convertNull.toString();
        }
        if (queryTimeout != null) {
            uri += ";queryTimeout=" + queryTimeout.toString();
        }
        if (initializationString != null) {
            // initializationString and loadLibraryPath are wrapped in parentheses, so their values
            // may hold characters such as ';' that would otherwise split the pair.
            uri += ";initializationString=(" + initializationString + ")";
        }
        if (loadLibraryPath != null) {
            uri += ";loadLibraryPath=(" + loadLibraryPath + ")";
        }
        if (applicationName != null) {
            uri += ";applicationName=" + applicationName;
        }
        if (clientHostName != null) {
            uri += ";clientHostName=" + clientHostName;
        }
        if (clientUser != null) {
            uri += ";clientUser=" + clientUser;
        }
        if (accountingInfo != null) {
            uri += ";accountingInfo=" + accountingInfo;
        }
        if (programID != null) {
            uri += ";programID=" + programID;
        }
        if (workarounds != null) {
            uri += ";workarounds=" + workarounds.toString();
        }
        if (extendedOptions != null) {
            // extendedOptions is appended raw, without a name. It must already have the form
            // "name=value[;name=value...]", and its pairs are parsed like any other pair.
            uri += ";" + extendedOptions;
        }
        // catalogOptions is added only when a setter stored a value. The default of 2 from
        // getCatalogOptions never reaches the URL.
        if (catalogOptions != null) {
            uri += ";catalogOptions=" + catalogOptions;
        }
        // failoverMode and failoverGranularity start non-null ("connect" and "nonAtomic"), so they
        // are always in the URL unless a setter cleared them with null.
        if (failoverMode != null) {
            uri += ";failoverMode=" + failoverMode;
        }
        if (failoverGranularity != null) {
            uri += ";failoverGranularity=" + failoverGranularity;
        }
        if (failoverPreconnect != null) {
            uri += ";failoverPreconnect=" + failoverPreconnect.toString();
        }

        // Subclass-specific pairs go last, after all base pairs.
        String s = implGetPropertyNameValuePairs();
        if (s != null) {
            uri += ";" + s;
        }
        // User and password are set directly rather than through the URL, so their characters
        // are kept as given. They are set before the URL is parsed, so pairs in
        // extendedOptions still override them as before.
        if (userChars != null) {
            cp.setUser(getUser().toCharArray());
        }
        if (passwordChars != null) {
            cp.setPassword(getPassword().toCharArray());
        }
        // Order matters here. The URL is parsed first, then the connection's implementation
        // applies its own settings, and only then are defaults from the property table filled in
        // for anything still unset.
        DriverUtils.loadUrlParser(driver).parse(driver, uri, cp);
        bc.implConnection.configure(cp, bc, ef);
        cp.applyDefaults(dpt);
        return cp;
    }

    private final String getBooleanString(final boolean x) {
        return x ? "true" : "false";
    }

    /**
     * The driver logs through its spy, not java.util.logging.
     */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return macromedia.jdbc.mysqlbase.TypeChecks.isInstance(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        T result = macromedia.jdbc.mysqlbase.TypeChecks.castOrNull(iface, this);
        if (result == null) {
            throw setupExceptionHandling().createException(6125, new String[] {iface.getName()});
        }
        return result;
    }
}
