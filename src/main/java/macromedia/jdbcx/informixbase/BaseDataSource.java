package macromedia.jdbcx.informixbase;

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

import macromedia.informixutil.Assert;
import macromedia.informixutil.SecurityUtil;
import macromedia.jdbc.extensions.ExtDataSource;
import macromedia.jdbc.informixbase.BaseConnection;
import macromedia.jdbc.informixbase.BaseDriver;
import macromedia.jdbc.informixbase.ConnectionProperties;
import macromedia.jdbc.informixbase.DriverFactory;
import macromedia.jdbc.informixbase.DriverPropertyTable;
import macromedia.jdbc.informixbase.ErrorBuilder;

/**
 * Base DataSource class. Contains setters/getters
 * and other common functionality.  A DataSource is a factory for
 * connections to the physical data source that this DataSource object
 * represents.  An alternative to the DriverManager facility, a
 * DataSource object is the preferred means of getting a
 * connection. An object that implements the DataSource interface will
 * typically be registered with a naming service based on the Java Naming and
 * Directory (JNDI) API. <p>
 *
 * The DataSource interface is implemented by a driver vendor. There
 * are three types of implementations:
 * (1) Basic implementation -- produces a standard Connection object
 * (2) Connection pooling implementation -- produces a Connection
 *     object that will automatically participate in connection
 *     pooling.  This implementation works with a middle-tier
 *     connection pooling manager.
 * (3) Distributed transaction implementation -- produces a Connection
 *     object that may be used for distributed transactions and almost
 *     always participates in connection pooling.  This implementation
 *     works with a middle-tier transaction manager and almost always
 *     with a connection pooling manager.
 * <p>
 * A DataSource object has properties that can be modified when
 * necessary.  For example, if the data source is moved to a different
 * server, the property for the server can be changed.  The benefit is
 * that because the data source's properties can be changed,
 * any code accessing that data source does not need to be changed. <p>
 * A driver vendor should provide a way to register a DataSource object
 * with a naming service that uses the Java Naming and Directory (JNDI) API.
 *
 */
public class BaseDataSource implements DataSource, ConnectionPoolDataSource, Referenceable, Serializable, ExtDataSource
{
    //Used for getting the footprint w/version information
    private static String footprint = "$Revision: #6 $";

    private static final long serialVersionUID = 1L;
    
    
    //If exceptionHandler is set, exception handling has been setup.
    transient protected ErrorBuilder exceptionHandler;
    
    //Determine which Assert object to use
    transient public Assert driver; 
    
    /**
     * The log writer is transient, so it is not serialized and must be set again after
     * deserialization.
     */
    transient private PrintWriter logWriter;

    //If this is not null apply spyAttributes to connections and pooled connections
    transient protected Object spyLogger;
    
    // Indicates that DataSource has been initialized.
    private transient boolean initialized = false;
    
    //These variables are used by the RefAddr/Reference code and as part of this
    //public API.
    Integer queryTimeout = null;
    protected String databaseName;
    /**
     * This defaults to the empty string rather than null, so the Reference always carries a
     * dataSourceName entry unless it was explicitly set to null.
     */
    String dataSourceName = "";
    String description;
    private char[] password;
    String portNumber;
    String roleName;
    String serverName;
    String importStatementPool;
    private char[] user;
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
     * This records whether setCatalogOptions was called. Once it is true,
     * setCatalogIncludesSynonyms no longer changes catalogOptions.
     */
    boolean catalogOptionsSet=false;
    String failoverMode = "connect";
    String failoverGranularity = "nonAtomic";
    Boolean failoverPreconnect = null;
    
    public BaseDataSource ()  {}
        
    /**
     * <p>This is the UseAlternateCatalog 
     * property set on the DataSource.
     * <p>The default value is 2.
     *
     * @return int UseAlternateCatalog
     */
    public int getCatalogOptions(){
        // An unset value reports 2, the synonyms bit alone. It is not added to the URL or the
        // Reference unless it was set.
        if (catalogOptions!=null)
            return catalogOptions.intValue();
        else
            return 2;
    }

    /**
     * <p>Set the value for the UseAlternateCatalog 
     * property.
     *
     * @param catalogOptions the value for this property
     */
    public void setCatalogOptions(int catalogOptions) {
        this.catalogOptions = new Integer(catalogOptions);
        this.catalogOptionsSet=true;
    }

    /**
     * Allows the UseAlternateCatalog to be specified as a boolean
     * value.
     *
     * @return boolean CatalogIncludesSynonyms
     */
    public boolean getCatalogIncludesSynonyms(){
        if (catalogOptions == null ) return false;

        // Bit 2 of the catalog options carries the synonyms flag. For example, a value of 3 has it
        // set and returns true, while 1 returns false. When no value was stored, the result is
        // false, even though getCatalogOptions reports 2.
        if ((catalogOptions.intValue() & 2)>0 )
            return true;
        else 
            return false;
    }



    /**
     * Allows the UseAlternateCatalog to be specified as a boolean
     * value. Ignored once the catalog options were set explicitly.
     *
     * @param CatalogIncludesSynonyms value of CatalogIncludesSynonyms
     */
    public void setCatalogIncludesSynonyms(boolean CatalogIncludesSynonyms) {
        // The boolean form only writes 2 or 0, which clears every other bit. It is ignored after
        // setCatalogOptions has been called, so the explicit integer always wins, whatever the
        // order of the setter calls.
        if(!catalogOptionsSet)
            catalogOptions = new Integer((CatalogIncludesSynonyms ? 2 : 0));
    }

    /**
     * Retrieves the database name for this DataSource object.
     *
     * @return the name of the database to which this data source object connects
     */
    public final String getDatabaseName() {
        return databaseName;
    }

    /**
     * Sets the database name for this DataSource object.
     *
     * @param dbname the name of a database
     */
    public final void setDatabaseName(final String dbname)  {
        databaseName = dbname;
    }

    /**
     * Retrieves the data source name for this DataSource object.
     *
     * @return the data source name
     */
    public final String getDataSourceName() {
        return dataSourceName;
    }

    /**
     * Sets the data source name for this DataSource object.
     *
     * @param dsName data source name
     */
    public final void setDataSourceName(final String dsName) {
        dataSourceName = dsName;
    }

    /**
     * Gets the description for this data source.
     *
     * @return the description of the data source
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Sets the description for this data source.
     *
     * @param desc the data source description
     */
    public final void setDescription(final String desc) {
        description = desc;
    }

    /**
     * Gets the database password for this DataSource object.
     *
     * @return the password for the data source
     */
    public final String getPassword() {
        if( password == null)
            return null;
        // The user and password are held only in the encoded char-array form, and each getter
        // decodes them into a new String.
        return new String ( ConnectionProperties.decode(password));
    }

    /**
     * Sets the database password for this DataSource object.
     *
     * @param password the database password
     */
    public final void setPassword(final String password) {
        // Null clears the stored value rather than encoding it.
        if( password != null)
            this.password = ConnectionProperties.encode(password.toCharArray());
        else
            this.password = null;
    }

    /**
     * Gets the port number where the data source listens for requests.
     *
     * @return the port number
     */
    public int getPortNumber() {
        if (portNumber == null) {
            return 0;
        } else {
            // The port is stored as a string so that an unset port can be told apart from 0 and
            // kept out of the URL and the Reference. An unset port reads back as 0.
            return Integer.parseInt(portNumber);
        }
    }

    /**
     * Sets the port number where the data source listens for requests.
     *
     * @param portNo the port number
     */
    public final void setPortNumber(final int portNo) {
        // The port is stored in text form because it is copied verbatim into the URL and the
        // Reference.
        portNumber = new Integer(portNo).toString();
    }

    /**
     * Gets the database role name for this DataSource object.
     *
     * @return the role name
     */
    public final String getRoleName() {
        return roleName;
    }

    /**
     * Sets the database role name for this DataSource object.
     *
     * @param role the database role name
     */
    public final void setRoleName(final String role) {
        roleName = role;
    }

    /**
     * Gets the database server name for this DataSource object.
     *
     * @return database server name
     */
    public final String getServerName() {
        return serverName;
    }

    /**
     * Sets the database server name for this DataSource object.
     *
     * @param name the database server name
     */
    public final void setServerName(final String name) {
        serverName = name;
    }

    /**
     * Gets the import statement pool for this data source.
     *
     * @return the import statement pool
     */
    public final String getImportStatementPool() {
        return importStatementPool;
    }

    /**
     * Sets the import statement pool for this data source.
     *
     * @param pool the import statement pool
     */
    public final void setImportStatementPool(final String pool) {
        importStatementPool = pool;
    }

    /**
     * Gets the extended options for this data source.
     *
     * @return the extended options
     */
    public final String getExtendedOptions() {
        return extendedOptions;
    }

    /**
     * Sets the extended options for this data source.
     *
     * @param options the extended options
     */
    public final void setExtendedOptions(final String options) {
        extendedOptions = options;
    }

    /**
     * Gets the user to be used for this data source.
     *
     * @return the user
     */
    public final String getUser() {
        if( user == null)
            return null;
        return new String ( ConnectionProperties.decode(user));
    }

    /**
     * Sets the user to be used for this data source.
     *
     * @param user the user
     */
    public final void setUser(final String user) {
        if( user != null)
            this.user = ConnectionProperties.encode(user.toCharArray());
        else
            this.user = null;
    }

    /**
     * Gets the batch performance workaround.
     *
     * @return boolean value for the batch performance workaround
     */
    public final boolean getBatchPerformanceWorkaround() {
        if( batchPerformanceWorkaround != null)
            return batchPerformanceWorkaround.booleanValue();
        return false;
    }

    /**
     * Sets the batch performance workaround. Only applied for the standard driver.
     *
     * @param batchPerformanceWorkaround the new value
     */
    public final void setBatchPerformanceWorkaround(final boolean batchPerformanceWorkaround) {
        // Outside the standard driver, the call is silently ignored and the value stays unset.
        if ( DriverFactory.isStandardDriver())
            this.batchPerformanceWorkaround = new Boolean(batchPerformanceWorkaround);
    }

    /**
     * <p>Sets the query timeout property for the Statement object.
     * <p>The default value is 0 (no timeout)
     *
     * @param QueryTimeout query timeout in seconds 
     */
    public void setQueryTimeout(int QueryTimeout) {
        queryTimeout = new Integer(QueryTimeout);
    }
    
    /**
     * <p>Retrieves the query timeout property for the Statement object.
     * <p>The default value is 0 (no timeout)
     *
     * @return QueryTimeout query timeout in seconds 
     */
    public int getQueryTimeout(){
        if (queryTimeout!=null) 
            return queryTimeout.intValue();
        else
            return 0;
    }


    /**
     * Retrieves the maximum time in seconds that this DataSource object can wait while
     * attempting to connect to a database.  A value of zero means that
     * the timeout is the default system timeout if there is one;
     * otherwise, it means that there is no timeout. <p>
     *
     * When a DataSource object is created, the login timeout is
     * initially zero.
     *
     * @return the data source login time limit
     */
    public final int getLoginTimeout() {
        if( loginTimeout != null)
            return loginTimeout.intValue();
        return 0;
    }

    /**
     * Sets the maximum time in seconds that this DataSource object can wait while
     * attempting to connect to a database.  A value of zero specifies
     * that the timeout is the default system timeout if there is one;
     * otherwise, it specifies that there is no timeout. <p>
     *
     * When a DataSource object is created, the login timeout is
     * initially zero.
     *
     * @param seconds the data source login time limit
     */
    public final void setLoginTimeout(final int seconds)  {
        loginTimeout = new Integer(seconds);
    }

    /**
     * Gets the Spy attributes (debugging) for this data source.
     *
     * @return the comma-separated list of Spy attributes
     */
    public final String getSpyAttributes() {
        return spyAttributes;
    }

    /**
     * Sets the Spy attributes (debugging) for this data source.
     *
     * @param attributes the list in a string format, separated by commas.
     */
    public final void setSpyAttributes(final String attributes) {
        spyAttributes = attributes;
        // One enclosing pair of parentheses is stripped from the spy attributes. For example,
        // "(log=System.out)" becomes "log=System.out". Each parenthesis is removed independently,
        // so "(a" becomes "a", and "()" becomes the empty string.
        if (spyAttributes != null && spyAttributes.length() > 0)
        {   
            if (spyAttributes.charAt(0) == '(')
            {   
                spyAttributes = spyAttributes.substring(1);
            }
            // This length check is needed because removing a lone "(" can leave an empty string.
            if (spyAttributes.length() > 0
                    && spyAttributes.charAt (spyAttributes.length() - 1) == ')')
            {   
                spyAttributes = spyAttributes.substring
                    (0, spyAttributes.length() - 1);
            }
        }
    }

    /**
     * Gets the embedded login option for this data source.
     *
     * @return true if embedded login is in effect; false if it isn't
     */
    public final boolean getEmbedded() {
        if (embedded != null)
            return embedded.booleanValue();
        return false;
    }

    /**
     * Specifies whether this connection can be used for an embedded
     * login.
     *
     * @param newEmbedded true if embedded; false if non-embedded
     */
    public final void setEmbedded(final boolean newEmbedded) {
        embedded = new Boolean(newEmbedded);
    }
    
    /**
     * Sets the maxPooledStatements for connections.  ONLY valid if
     * connection pooling.
     *
     * @param maxPooledStatements the maximum number of pooled statements
     */
    public void setMaxStatements(int maxPooledStatements) {
        // Both this method and setMaxPooledStatements write the same field, and getMaxStatements
        // and getMaxPooledStatements read it back.
        this.maxPooledStatements = new Integer(maxPooledStatements);
    }
    
    /**
     * Sets the maxPooledStatements for connections.  ONLY valid if
     * connection pooling.
     *
     * @param maxPooledStatements the maximum number of pooled statements
     */
    public void setMaxPooledStatements(int maxPooledStatements) {
    	this.maxPooledStatements = new Integer(maxPooledStatements);
    }
    
    /**
     * <P>Retrieves the maximum number of prepared statements that the connection 
     * pool will keep open at one time.  The default is 0.
     *
     * @return maxPooledStatements
     */
    public int getMaxStatements() {
        if (maxPooledStatements != null)
            return maxPooledStatements.intValue();
        else
            return 0;
    }

    /**
     * <P>Retrieves the maximum number of prepared statements that the connection 
     * pool will keep open at one time.  The default is 0.
     *
     * @return maxPooledStatements
     */
    public int getMaxPooledStatements() {
        if (maxPooledStatements != null)
            return maxPooledStatements.intValue();
        else
            return 0;
    }

    /**
     * Sets the initialPoolSize for connections.  ONLY valid if
     * connection pooling.
     *
     * @param initialPoolSize the initial pool size
     */
    public void setInitialPoolSize(int initialPoolSize) {
        this.initialPoolSize = new Integer(initialPoolSize);
    }

    /**
     * Gets the initialPoolSize for connections.  ONLY valid if
     * connection pooling.
     *
     * @return initialPoolSize
     */
    public int getInitialPoolSize() {
        if (initialPoolSize != null)
            return initialPoolSize.intValue();
        else
            return 0;
    }


    /**
     * Sets the minPoolSize for connections.  ONLY valid if
     * connection pooling.
     *
     * @param minPoolSize the minimum pool size
     */
    public void setMinPoolSize(int minPoolSize) {
        this.minPoolSize = new Integer(minPoolSize);
    }

    /**
     * Gets the minPoolSize for connections.  ONLY valid if
     * connection pooling.
     *
     * @return minPoolSize
     */
    public int getMinPoolSize() {
        if (minPoolSize != null)
            return minPoolSize.intValue();
        else
            return 0;
    }

    /**
     * Sets the maxPoolSize for connections.  ONLY valid if
     * connection pooling.
     *
     * @param maxPoolSize the maximum pool size
     */
    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = new Integer(maxPoolSize);
    }

    /**
     * Gets the maxPoolSize for connections.  ONLY valid if
     * connection pooling.
     *
     * @return maxPoolSize
     */
    public int getMaxPoolSize() {
        if (maxPoolSize != null)
            return maxPoolSize.intValue();
        else
            return 0;
    }

    /**
     * Sets the maxIdleTime for connections.  ONLY valid if
     * connection pooling.
     *
     * @param maxIdleTime the maximum idle time
     */
    public void setMaxIdleTime(int maxIdleTime) {
        this.maxIdleTime = new Integer(maxIdleTime);
    }

    /**
     * Gets the maxIdleTime for connections.  ONLY valid if
     * connection pooling.
     *
     * @return maxIdleTime
     */
    public int getMaxIdleTime() {
        if (maxIdleTime != null)
            return maxIdleTime.intValue();
        else
            return 0;
    }

    /**
     * Sets the PropertyCycle for connections.  ONLY valid if
     * connection pooling.
     *
     * @param propertyCycle the property cycle
     */
    public void setPropertyCycle(int propertyCycle) {
        this.propertyCycle = new Integer(propertyCycle);
    }

    /**
     * Gets the PropertyCycle for connections.  ONLY valid if
     * connection pooling.
     *
     * @return PropertyCycle
     */
    public int getPropertyCycle() {
        if (propertyCycle != null)
            return propertyCycle.intValue();
        else
            return 0;
    }

    
    /**
     * <P>Sets the maximum size used for insensitive cursors.
     * @param InsensitiveResultSetBufferSize maximum buffer size
     */
    public void setInsensitiveResultSetBufferSize(int InsensitiveResultSetBufferSize) {
        this.insensitiveResultSetBufferSize = new Integer( InsensitiveResultSetBufferSize);
    }
    
    /**
     * <P>Gets the maximum size used for insensitive cursors.
     *
     * @return the buffer size
     */
    public int getInsensitiveResultSetBufferSize() {
        if (insensitiveResultSetBufferSize != null)
            return insensitiveResultSetBufferSize.intValue();
        // When this is unset, 2048 is reported, but nothing is added to the URL, so the default
        // reported here is not passed on to the connection.
        return 2048;
    }
    
    /**
     * Gets the alternate servers for this data source.
     *
     * @return the alternate servers
     */
    public final String getAlternateServers() {
        return alternateServers;
    }

    /**
     * Sets the alternate servers for this data source.
     *
     * @param list a list of servers to use if the first attempt to
     * connect to the primary server fails
     */
    public final void setAlternateServers(final String list) {
        alternateServers = list;
    }

    /**
     * Gets the number of times to attempt to connect using the alternate server list.
     *
     * @return the number of connect retries
     */
    public final int getConnectionRetryCount() {
        if( connectionRetryCount != null) {
            return connectionRetryCount.intValue();
        }
        
        // When this is unset, the getter reports 5 and the getter below reports 1, but neither is
        // placed in the URL until a setter is called.
        return 5;
    }

    /**
     * Sets the number of times to attempt to connect using the alternate server list. 
     * The default is 5.
     *
     * @param retries the number of connect retries
     */
    public final void setConnectionRetryCount(final int retries) {
        connectionRetryCount = new Integer(retries);
    }
    
    /**
     * Gets the delay between attempts to connect using the alternate server list.
     *
     * @return the connect delay in seconds
     */
    public final int getConnectionRetryDelay() {
        if( connectionRetryDelay != null) {
            return connectionRetryDelay.intValue();
        }
        
        return 1;
    }

    /**
     * Sets the delay between attempts to connect using the alternate server list. 
     * The default is 1.
     *
     * @param seconds the connect delay in seconds
     */
    public final void setConnectionRetryDelay(final int seconds) {
        connectionRetryDelay = new Integer(seconds);
    }
    
    /**
     * Gets the load balancing flag for this data source.
     *
     * @return the boolean value for load balancing
     */
    public final boolean getLoadBalancing() {
        if( loadBalancing != null) {
            return loadBalancing.booleanValue();
        }
        
        return false;
    }

    /**
     * Sets the load balancing flag for this data source.
     *
     * @param loadBalancing new value for load balancing
     */
    public final void setLoadBalancing(final boolean loadBalancing) {
        this.loadBalancing = new Boolean(loadBalancing);
    }
    
    /**
     * Gets the value for the Java double to String.
     *
     * @return boolean value for Java double to String
     */
    public final boolean getJavaDoubleToString() {
    	if( javaDoubleToString != null) {
    	    return javaDoubleToString.booleanValue();
    	}
    	
    	return false;
    }
    
        
    /**
     * Sets the Java double to String.
     *
     * @param javaDoubleToString value for Java double to String
     */
    public final void setJavaDoubleToString(final boolean javaDoubleToString) {
        this.javaDoubleToString = new Boolean(javaDoubleToString);
    }
    
        
    /**
     * Gets the enableBulkLoad option for this data source.
     *
     * @return true if enableBulkLoad is in effect; false if it isn't
     */
    public final boolean getEnableBulkLoad(){
    	if(enableBulkLoad != null){
    		return enableBulkLoad.booleanValue();
    	}
    	return false;
    }

    /**
     * Specifies if enableBulkLoad is enabled for this connection.
     *
     * @param enableBulkLoad new value for enableBulkLoad
     */
    public final void setEnableBulkLoad(final boolean enableBulkLoad){
    	this.enableBulkLoad = new Boolean(enableBulkLoad);
    }

    /***
     * Gets the maximum number of records for bulk load batches.
     * @return the maximum number of records in a batch
     */
    public int getBulkLoadBatchSize(){
    	if(bulkLoadBatchSize != null){
    		return bulkLoadBatchSize.intValue();
    	}
    	return 0;
    }
    /***
     * Sets the maximum number of records for bulk load batches.
     * Values less than 1 are ignored.
     * 
     * @param bulkLoadBatchSize the maximum number of records that can be in a batch
     */
    public final void setBulkLoadBatchSize(final int bulkLoadBatchSize){
        // Values of 0 or below leave the previous value unchanged, and an unset value reads back
        // as 0.
        if( bulkLoadBatchSize > 0)
            this.bulkLoadBatchSize = new Integer(bulkLoadBatchSize);
    }
    /**
     * Sets the JDBC behavior
     * @param behavior legacy or Java compliant
     */
    public final void setJDBCBehavior(final int behavior) {
        // On a JVM older than 1.6 the call is ignored and the getter reports 1.
        if (SecurityUtil.getJavaVersion()>=1.6)         /* only used on 1.6 and later jvm's */
            this.jdbcBehavior = new Integer(behavior);
    }

    /**
     * Gets the JDBC behavior
     *
     * @return legacy or Java compliant
     */
    public final int getJDBCBehavior() {
        if (jdbcBehavior != null) {
            return jdbcBehavior.intValue();
        }
        return 1;
    }

    /**
     * Sets the JDBC resultsetMetaDataOptions
     * @param resultsetMetaDataOptions to set
     */
    public final void setResultsetMetaDataOptions(final int resultsetMetaDataOptions) {
        this.resultsetMetaDataOptions = new Integer(resultsetMetaDataOptions);
    }

    /**
     * Gets the JDBC resultsetMetaDataOptions
     *
     * @return resultsetMetaDataOptions
     */
    public final int getResultsetMetaDataOptions() {
        if (resultsetMetaDataOptions != null) {
            return resultsetMetaDataOptions.intValue();
        }
        return 0;
    }


    /**
     * Gets the intializationString to be used for this data source.
     *
     * @return the initializationString (e.g., "SET LOCK MODE TO WAIT 5")
     */
    public final String getInitializationString() {
        return initializationString;
    }

    /**
     * Sets the intializationString to be used for this data source.
     *
     * @param initializationString the initializationString (e.g., "SET LOCK MODE TO WAIT 5")
     */
    public final void setInitializationString(final String initializationString) {
        this.initializationString = initializationString;
    }

    /**
     * Gets the loadLibraryPath to be used for this data source.
     *
     * @return the library path
     */
    public final String getLoadLibraryPath() {
        return loadLibraryPath;
    }

    /**
     * Sets the loadLibraryPath to be used for this data source.
     *
     * @param loadLibraryPath the library path
     */
    public final void setLoadLibraryPath(final String loadLibraryPath) {
        this.loadLibraryPath = loadLibraryPath;
    }

    /**
     * Sets the applicationName to be used for this data source.
     *
     * @param applicationName database client property so that someone can
     * view the transaction running along with this application name
     */
    public final void setClientAppName(final String applicationName) {
        // The ClientAppName and ApplicationName accessors share one field. The same holds for
        // AcctInfo/AccountingInfo and ClientProgramID/ProgramID, so the last setter called wins.
        this.applicationName = applicationName;
    }

    /**
     * Sets the applicationName to be used for this data source.
     *
     * @param applicationName database client property so that someone can
     * view the transaction running along with this application name
     */
    public final void setApplicationName(final String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Returns the getClientAppName setting
     *
     * @return client application Name set.
     */
    public final String getClientAppName() {
        return applicationName;
    }
    
    /**
     * Returns the getClientAppName setting.
     *
     * @return client application Name set.
     */
    public final String getApplicationName() {
        return applicationName;
    }    
    
    
    /**
     * Sets the clientHostName to be used for this data source.
     *
     * @param clientHostName database client property so that someone can
     * view the transaction running on that host name.
     */
    public final void setClientHostName(final String clientHostName) {
        this.clientHostName = clientHostName;
    }

    /**
     * Returns the getClientHostName setting
     *
     * @return Host Name set.
     */
    public final String getClientHostName() {
        return clientHostName;
    }

    /**
     * Sets the clientUser to be used for this data source.
     *
     * @param clientUser database client property so that someone can
     * view the transaction running along with this client user
     */
    public final void setClientUser(final String clientUser) {
        this.clientUser = clientUser;
    }

    /**
     * Returns the setClientUser setting
     *
     * @return client User Name set.
     */
    public final String getClientUser() {
        return clientUser;
    }

    
    /**
     * Sets the accounting info.
     *
     * @param accountingInfo database client property so that someone can
     * see the accounting info for that session
     */
    public final void setClientAcctInfo(final String accountingInfo) {
        this.accountingInfo = accountingInfo;
    }
    
    /**
     * Sets the accounting info.
     *
     * @param accountingInfo database client property so that someone can
     * see the accounting info for that session
     */
    public final void setAccountingInfo(final String accountingInfo) {
        this.accountingInfo = accountingInfo;
    }
    
    /**
     * Returns the getClientAcctInfo setting
     *
     * @return Accounting Info set.
     */
    public final String getClientAcctInfo() {
        return accountingInfo;
    }   
    
    /**
     * Returns the getClientAcctInfo setting.
     *
     * @return Accounting Info set.
     */
    public final String getAccountingInfo() {
        return accountingInfo;
    }   
    
    /**
     * Sets the program id information.
     *
     * @param programID database client property so that someone can
     * see the program id for that session.
     */
    public final void setClientProgramID(final String programID) {
        this.programID = programID;
    }
    
    /**
     * Sets the program id information.
     *
     * @param programID database client property so that someone can
     * see the program id for that session.
     */
    public final void setProgramID(final String programID) {
        this.programID = programID;
    }
    
    /**
     * Returns the getClientProgramID setting
     *
     * @return Program ID set.
     */
    public final String getClientProgramID() {
        return programID;
    }
    
    /**
     * Returns the getClientProgramID setting.
     *
     * @return Program ID set.
     */
    public final String getProgramID() {
        return programID;
    }   

    
    
    /**
     * Gets the workarounds to be used for this data source.
     *
     * @return the bits associated with various workarounds
     */
    public final int getWorkarounds() {
        if( workarounds != null)
            return workarounds.intValue();
        return 0;
    }
    
    /**
     * Sets the workarounds to be used for this data source.
     *
     * @param workarounds the bits associated with various workarounds
     */
    public final void setWorkarounds(final int workarounds) {
        this.workarounds = new Integer(workarounds);
    }    

    
    /**
     * <p>This is the Nulls and Empty String Processing option 
     * property set on the DataSource.
     * <p>The default value is 1.
     *
     * @return int ConvertNull
     */
    public int getConvertNull(){
        // When this is unset, the getter reports 1, and the property is omitted from the URL.
        if (convertNull!=null)
            return convertNull.intValue();
        else
            return 1;
    }

    /**
     * <p>Set the value for the Nulls and Empty String Processing option 
     * property.
     *
     * @param ConvertNull the value for this property
     */
    public void setConvertNull(int ConvertNull) {
        this.convertNull= new Integer(ConvertNull);
    }

    /**
     * Retrieves the high availability failover mode for this DataSource object.
     *
     * @return the failover mode
     */
    public final String getFailoverMode(){
    	return failoverMode;
    }
    /**
     * Sets the failover mode for this DataSource object.
     * 
     * @param newFailoverMode the failover mode
     */
	public final void setFailoverMode(final String newFailoverMode) {
        failoverMode = newFailoverMode;
    }
	
	/**
     * Retrieves the high availability failover granularity for this DataSource object.
     *
     * @return the failover granularity
     */
    public final String getFailoverGranularity(){
    	return failoverGranularity;
    }
    /**
     * Sets the failover granularity for this DataSource object.
     * 
     * @param newFailoverGranularity the failover granularity
     */
	public final void setFailoverGranularity(final String newFailoverGranularity) {
        failoverGranularity = newFailoverGranularity;
    }
	
	/**
     * Retrieves the high availability failover preconnect flag for this DataSource object.
     *
     * @return the failover preconnect preference
     */
    public final boolean getFailoverPreconnect(){
    	if(failoverPreconnect != null){
    		return failoverPreconnect.booleanValue();
    	}
    	return false;
    }
    /**
     * Sets the failover preconnect preference for this DataSource object.
     * 
     * @param newFailoverPreconnect the failover preconnect preference
     */
	public final void setFailoverPreconnect(final boolean newFailoverPreconnect) {
        failoverPreconnect = new Boolean(newFailoverPreconnect);
    }

    /**
     * Sets up the Spy logger if spy attributes are present.
     */
    private final void setupLogger () {
        // A logger is created only once, and only when spy attributes exist. An existing logger is
        // kept even if the attributes change later.
        if (spyLogger == null && spyAttributes != null)
            spyLogger = BaseLog.GetSpyLoggerForDataSource (this,
                                        spyAttributes);
    }

    /**
     * The order matters: properties are built, the Assert is chosen from them, and only then are
     * they validated and used to initialize the connection. The driver field is overwritten on
     * each call, so it reflects the most recent connection attempt.
     */
    protected BaseConnection       getBaseConnection() throws SQLException {
        ErrorBuilder exceptionHandler = setupExceptionHandling ();
        BaseConnection baseConnection =
                DataSourceSupport.createConnection (this);
        DriverPropertyTable driverProps = baseConnection.getPropertyTable ();
        ConnectionProperties params = getConnectionProperties (driverProps,  baseConnection, exceptionHandler);
        Assert logger = BaseDriver.createTraceLogger (params);
        driver = logger;
        params.validate (driverProps, exceptionHandler);
        baseConnection.open(params, exceptionHandler, logger);
        return baseConnection;
    }  


    protected BaseConnection       getBaseConnection(
                    final String       user, final String password)
                        throws SQLException {
        ErrorBuilder exceptionHandler = setupExceptionHandling ();
        BaseConnection    baseConnection =
                         DataSourceSupport.createConnection (this);
        DriverPropertyTable driverProps = baseConnection.getPropertyTable ();
        ConnectionProperties params = getConnectionProperties
                                (driverProps, baseConnection, exceptionHandler);

        // An explicit user or password overrides the DataSource value for this connection only. A
        // null argument keeps the DataSource's own value. The stored fields are never changed.
        if (user != null)
            params.setUser (user.toCharArray ());
        if (password != null)
            params.setPassword (password.toCharArray ());
        // Same order as the no-argument form: Assert selection, then validation, then initialize.
        Assert logger = BaseDriver.createTraceLogger (params);
        driver = logger;
        params.validate (driverProps, exceptionHandler);
        baseConnection.open(params, exceptionHandler, logger);
        return baseConnection;
    }

    /**
     * Attempts to establish a connection with the data source that this DataSource object
     * represents.
     *
     * @return a connection to the data source
     */
    public final Connection getConnection() throws SQLException
    {
        BaseConnection    baseConnection;
        Connection      result;

        // The spy logger is set up lazily here, so spy attributes set after construction still
        // take effect on the next connection.
        initializeLogging();

        if (spyLogger != null)
            BaseLog.Println(spyLogger, new StringBuffer()
                    .append("\nDataSource.getConnection()").toString());
        try {
        	baseConnection = getBaseConnection();
        } catch (SQLException e) {
            // When spying is on, the failure is rethrown through the spy logger so that it is
            // recorded. Otherwise the original exception propagates unchanged.
            if (spyLogger != null)
                throw BaseLog.GetSqlException
                    (spyLogger, e);
            else
                throw e;
        }

        // Without a spy logger, the raw connection is returned. With one, the connection is
        // wrapped so that its calls are logged.
        if (spyLogger == null)
            return baseConnection;

        result = BaseLog.GetSpyConnection
            (baseConnection, spyLogger);

        BaseLog.Println(spyLogger, new StringBuffer()
                .append("OK (").append(result).append(")").toString());

        return result;
    }



    /**
     * Attempts to establish a connection with the data source that this DataSource object
     * represents.
     *
     * @param user the user
     * @param password the password
     *
     * @return a connection to the data source
     */
    public final Connection getConnection(final String user, final String password)
                    throws SQLException
    {
        BaseConnection    baseConnection;
        Connection      result;

        initializeLogging();

        if (spyLogger != null)
        {
            BaseLog.Println(spyLogger, new StringBuffer()
                    .append("\nDataSource.getConnection(String user, String password)")
                    .toString());
            BaseLog.Println(spyLogger, new StringBuffer()
                    .append("user = ").append(user).toString());
            // Only a masked placeholder is logged, never the password argument.
            BaseLog.Println(spyLogger, new StringBuffer()
                    .append("password = ")
                    .append("********").toString());
        }

        try {
        	baseConnection = getBaseConnection(user, password);
        } catch (SQLException e) {
            if (spyLogger != null)
                throw BaseLog.GetSqlException
                    (spyLogger, e);
            else
                throw e;
        }

        if (spyLogger == null)
            return baseConnection;

        result = BaseLog.GetSpyConnection
            (baseConnection, spyLogger);

        BaseLog.Println
                (spyLogger, new StringBuffer()
                    .append("OK (").append(result)
                    .append(")").toString());

        return result;
    }

    /**
     * Sets up the Spy logger if spy attributes are present and no logger exists yet.
     */
    protected void initializeLogging () {
        if (spyLogger == null && spyAttributes != null)
            spyLogger = BaseLog.GetSpyLoggerForDataSource (this,
                                        spyAttributes);
    }

    /**
     * Retrieves the authenticated user for this DataSource object,
     * using the user set on this DataSource.
     *
     * @return the authenticated user
     */
    public final String getAuthenticatedUser()
                    throws SQLException
    {
        String userStr = null;
        // The stored user is decoded before delegating. When no user is set, null is passed on.
        if( user != null) {
            userStr = new String ( ConnectionProperties.decode(user));
        }
        return getAuthenticatedUser(userStr);
    }

    /**
     * Retrieves the authenticated user for this DataSource object.
     * Returns an empty string unless overridden.
     *
     * @param user the user
     *
     * @return the authenticated user
     */
    public String getAuthenticatedUser( String user )
                    throws SQLException
    {
        // The base class returns an empty string for any user, including null.
        return "";
    }    

    /**
     * Attempts to establish a connection with the data source that this DataSource object
     * represents.
     *
     * @return a connection to the data source
     */
    public final PooledConnection getPooledConnection() throws SQLException {
        macromedia.jdbcx.informixbase.PooledConnection baseConnection;
        PooledConnection  result;

        initializeLogging();

        if (spyLogger != null)
            BaseLog.Println(spyLogger, new StringBuffer()
                    .append("\nDataSource.getPooledConnection()")
                    .toString());
        try {
            BaseConnection cn = getBaseConnection();   
            // The pooled connection wraps a fully initialized base connection. A failure in either
            // step goes through the same spy-aware rethrow.
            baseConnection = DriverFactory.classCreator.createPooledConnection(cn);
        } catch (SQLException e) {
            if (spyLogger != null)
                throw BaseLog.GetSqlException(spyLogger, e);
            else
                throw e;
        }

        if (spyLogger == null)
            return baseConnection;

        result = BaseLog.GetSpyPooledConnection(baseConnection, spyLogger);

        BaseLog.Println(spyLogger, new StringBuffer()
                .append("OK (").append(result).append(")")
                .toString());

        return result;
    }



    /**
     * Attempts to establish a connection with the data source that this DataSource object
     * represents.
     *
     * @param user the user
     * @param password the password
     *
     * @return a connection to the data source
     */
    public final PooledConnection getPooledConnection(
                    final String user, final String password)
                        throws SQLException
    {
        macromedia.jdbcx.informixbase.PooledConnection baseConnection;
        PooledConnection  result;

        initializeLogging();

        if (spyLogger != null)
        {
            BaseLog.Println(spyLogger, new StringBuffer()
                        .append("\nDataSource.getPooledConnection(String user, String password)")
                        .toString());
            BaseLog.Println(spyLogger, new StringBuffer()
                            .append("user = ").append(user).toString());
            BaseLog.Println(spyLogger, new StringBuffer()
                        .append("password = ").append("********").toString());
        }

        try {
                BaseConnection cn = getBaseConnection(user, password);   
                baseConnection = DriverFactory.classCreator.createPooledConnection(cn);
            } catch (SQLException e) {
            if (spyLogger != null)
                throw BaseLog.GetSqlException
                    (spyLogger, e);
            else
                throw e;
        }

        if (spyLogger == null)
            return baseConnection;

        result = BaseLog.GetSpyPooledConnection
            (baseConnection, spyLogger);

        BaseLog.Println
            (spyLogger, new StringBuffer()
                .append("OK (").append(result)
                .append(")").toString());

        return result;
    }


    /**
     * Retrieves the log writer for this DataSource object.
     *
     * @return a PrintWriter object that represents the log writer for this DataSource object
     */
    public final PrintWriter getLogWriter() throws SQLException {

        // This call ensures the shared exception handler exists even when only the log writer is
        // used.
        setupExceptionHandling ();
        return logWriter;

    }



    /**
     * Sets the log writer for this DataSource object to the given java.io.PrintWriter object.
     * @param print  a PrintWriter object 
     */
    public final void setLogWriter(PrintWriter print) throws SQLException {

        setupExceptionHandling ();
        logWriter = print;
        // A null writer turns off spy logging. Any other writer rebuilds the spy logger from the
        // current attributes, replacing the previous one.
        if (print == null)
            spyLogger = null;
        else
            spyLogger = BaseLog.GetSpyLoggerForDataSource (this,
                                        spyAttributes);

    }


    /**
     * Retrieves the Reference for this DataSource object.
     *
     * @return a Reference object for this DataSource object
     */
    public final Reference getReference() throws NamingException {
        // The class and factory names are derived from the driver name. For example, a driver name
        // "Informix" gives "macromedia.jdbcx.informix.InformixDataSource" and
        // "macromedia.jdbcx.informix.InformixDataSourceFactory".
        String driverName = DataSourceSupport.getDriverName (this);
        String className = "macromedia.jdbcx." +
            driverName.toLowerCase() + "." +
            driverName + "DataSource";
        Reference result = new Reference
            (className, className + "Factory", null);

        //Add all of the standard properties to result
        if (databaseName != null)
            result.add(new StringRefAddr ("databaseName", databaseName));
        if (dataSourceName != null)
            result.add(new StringRefAddr ("dataSourceName", dataSourceName));
        if (description != null)
            result.add(new StringRefAddr ("description", description));
        // The Reference stores the decoded password and user as plain strings, because getPassword
        // and getUser decode the stored char arrays.
        if (password != null)
            result.add(new StringRefAddr ("password", getPassword()));
        if (portNumber != null)
            result.add(new StringRefAddr ("portNumber", portNumber));
        if (roleName != null)
            result.add(new StringRefAddr ("roleName", roleName));
        if (serverName != null)
            result.add(new StringRefAddr ("serverName", serverName));
        if (importStatementPool != null)
            result.add(new StringRefAddr ("importStatementPool", importStatementPool));
        if (user != null)	
        	result.add (new StringRefAddr("user", getUser()));
        if (loginTimeout != null)
            result.add (new StringRefAddr("loginTimeout", loginTimeout.toString()));
        if (embedded != null)
            result.add (new StringRefAddr("embedded", embedded.toString()));
        if (spyAttributes != null)
            result.add (new StringRefAddr("spyAttributes", spyAttributes));
        if (alternateServers != null)
            result.add(new StringRefAddr ("alternateServers", alternateServers));
        if(resultsetMetaDataOptions != null)
           result.add(new StringRefAddr ("resultsetMetaDataOptions", resultsetMetaDataOptions.toString()));
        if( initializationString != null)
            result.add(new StringRefAddr("initializationString", initializationString));
        if( loadLibraryPath != null)
            result.add(new StringRefAddr("loadLibraryPath", loadLibraryPath));
        if(applicationName != null) {
            result.add(new StringRefAddr("applicationName", applicationName));
        }
        if (clientHostName != null) {
            result.add(new StringRefAddr("clientHostName", clientHostName));
        }
        if (clientUser != null) {
            result.add(new StringRefAddr("clientUser", clientUser));
        }
        if (accountingInfo != null) {
            result.add(new StringRefAddr("accountingInfo", accountingInfo));
        }
        if (programID != null) {
            result.add(new StringRefAddr("programID", programID));
        }
        if (workarounds != null) {
            result.add(new StringRefAddr("workarounds", workarounds.toString()));
        }
        if (connectionRetryCount != null) {
            result.add(new StringRefAddr("connectionRetryCount", connectionRetryCount.toString()));
        }
        if (connectionRetryDelay != null) {
            result.add(new StringRefAddr("connectionRetryDelay", connectionRetryDelay.toString()));
        }

        
        if( queryTimeout != null) {
            result    .add (new StringRefAddr("queryTimeout", queryTimeout.toString()));
        }
        
        if (loadBalancing != null) {
            result.add(new StringRefAddr("loadBalancing", loadBalancing.toString()));
        }
        if(javaDoubleToString != null) {
            result.add(new StringRefAddr("JavaDoubleToString", javaDoubleToString.toString()));
        }
        if(enableBulkLoad != null){
        	result.add(new StringRefAddr("enableBulkLoad", enableBulkLoad.toString()));
        }
        if(bulkLoadBatchSize != null){
        	result.add(new StringRefAddr("bulkLoadBatchSize", bulkLoadBatchSize.toString()));
        }
        if( jdbcBehavior != null) {
            result    .add (new StringRefAddr("JDBCBehavior", jdbcBehavior.toString()));
        }
        
        // the pooling properties
        if (maxPooledStatements != null) {
        	result.add(new StringRefAddr("maxPooledStatements", maxPooledStatements.toString()));
        }
        if (initialPoolSize != null) {
            result.add(new StringRefAddr("initialPoolSize", initialPoolSize.toString()));
        }
        if (minPoolSize != null) {
            result.add(new StringRefAddr("minPoolSize", minPoolSize.toString()));
        }
        if (maxPoolSize != null) {
            result.add(new StringRefAddr("maxPoolSize", maxPoolSize.toString()));
        }
        if (maxIdleTime != null) {
            result.add(new StringRefAddr("maxIdleTime", maxIdleTime.toString()));
        }
        if (propertyCycle != null) {
            result.add(new StringRefAddr("propertyCycle", propertyCycle.toString()));
        }

        //for insensitive cursors
        if (insensitiveResultSetBufferSize != null) {
            result.add(new StringRefAddr("insensitiveResultSetBufferSize", insensitiveResultSetBufferSize.toString()));
        }
        
        if(convertNull != null)
           result.add(new StringRefAddr ("convertNull", convertNull.toString()));
           
        // for the extended options string on the data source
        if(extendedOptions != null)
            result.add(new StringRefAddr ("extendedOptions", extendedOptions));
            
        // catalog options
        if(catalogOptions != null) {
            // The integer already carries the synonyms bit, so the boolean entry is written as
            // "false" next to it.
            result.add(new StringRefAddr ("catalogOptions", catalogOptions.toString()));
            result.add(new StringRefAddr ("CatalogIncludesSynonyms", "false"));
        }
           
        DataSourceSupport.createConnection(this);
        if( batchPerformanceWorkaround != null)
            result.add(new StringRefAddr("batchPerformanceWorkaround", batchPerformanceWorkaround.toString()));
        // for failover
        if (failoverMode != null) {
            result.add(new StringRefAddr ("failoverMode", failoverMode));
        }
        if (failoverGranularity != null) {
            result.add(new StringRefAddr ("failoverGranularity", failoverGranularity));
        }
        if (failoverPreconnect != null) {
            result.add(new StringRefAddr ("failoverPreconnect", failoverPreconnect.toString()));
        }
        //Add any vendor specific properties
        implAddProperties (result);

        return result;
    }

    
    /**
     * Can be overridden to add any additional properties that are
     * specific to a particular vendor's DataSource but not used
     * elsewhere.
     */
    protected void implAddProperties (Reference reference) {}


    
    /**
     * Can be overridden to add any additional properties that are
     * specific to a particular vendor's URL, so that properties from vendor
     * specific DataSources are passed down to the URL.
     */    
    protected String implGetPropertyNameValuePairs () throws SQLException {
        // A null return means there are no vendor-specific pairs to append to the URL.
        return null;
    }  


    /**
     * Returns a handler for the caller's use. The first call creates the shared handler and
     * returns it directly. Later calls return a copy built from its messages and vendor-code flag,
     * so concurrent connection attempts never share one builder. The method is synchronized so
     * only one thread can create the shared handler.
     */
    protected synchronized  ErrorBuilder setupExceptionHandling()
                    throws SQLException {
        if( exceptionHandler == null) {
            try {
                exceptionHandler = DriverFactory.classCreator.createErrorMessages(DataSourceSupport.getDriverName(this));
                return exceptionHandler;
            } catch ( SQLException e ){
                throw e;
            }
        }
        try {
            return DriverFactory.classCreator.createErrorMessagesWithFlag (exceptionHandler.getMessages (), exceptionHandler.isVendorCodeEnabled());
        } catch ( SQLException e ){
            throw e;
        }
    }

    /**
     * Builds the connection URL from the properties of this DataSource and
     * parses it into connection properties.
     * 
     * @param driverProps  A DriverPropertyTable belonging to the base connection
     * @param baseConn     the base connection
     * @param exceptionHandler Used to return SQLExceptions with messages
     * @return the connection properties
     * @throws SQLException If it fails
     */
    protected ConnectionProperties getConnectionProperties (DriverPropertyTable driverProps, 
                                               BaseConnection baseConn,
                                               ErrorBuilder exceptionHandler)
                            throws SQLException {

        ConnectionProperties params = new ConnectionProperties();
        String driverName = DataSourceSupport.getDriverName (this);
        // Every DataSource property but user and password is turned into a URL and parsed by the
        // same parser that DriverManager URLs use. Property values therefore follow URL syntax: a
        // value containing ';' can split into extra properties unless it is wrapped in
        // parentheses, as initializationString and loadLibraryPath are below.
        String url = "jdbc:macromedia_direct:" + driverName + ":";
        // A port without a server cannot be placed in the "//host:port" part, so it raises error
        // 6101. With neither set, the URL carries no host section at all.
        if (serverName == null) {
            if (portNumber != null)
                throw exceptionHandler.newSqlException (6101);            
        } else {
            url += "//" + serverName;
            if (portNumber != null)
                url += ":" + portNumber;
        }

        if (databaseName != null) 
            url += ";databaseName=" + databaseName;
        if (loginTimeout != null) 
            url += ";loginTimeout=" + loginTimeout.toString();
        
        if (maxPooledStatements != null) 
            url += ";maxPooledStatements=" + maxPooledStatements.toString();
        
        if (importStatementPool != null) 
            url += ";importStatementPool=" + importStatementPool;
        
        if (embedded != null) 
            url += ";embedded=" + embedded.toString();   
        
        if (alternateServers != null)
            url += ";alternateServers=" + alternateServers;
        if (batchPerformanceWorkaround != null)
            url += ";batchPerformanceWorkaround=" + batchPerformanceWorkaround.toString();
        
        //for insensitive cursors
        if (insensitiveResultSetBufferSize != null)
            url += ";insensitiveResultSetBufferSize=" + insensitiveResultSetBufferSize.toString();

        if (connectionRetryCount!=null)
            url += ";connectionRetryCount=" + connectionRetryCount.toString();

        if (connectionRetryDelay!=null)
            url += ";connectionRetryDelay=" + connectionRetryDelay.toString();

        if (loadBalancing != null)
            url += ";loadBalancing=" + loadBalancing.toString();
        if(javaDoubleToString != null)
            url += ";JavaDoubleToString=" + javaDoubleToString.toString();            
        if(enableBulkLoad != null)
        	url += ";enableBulkLoad=" + enableBulkLoad.toString();
        if(bulkLoadBatchSize != null)
        	url += ";bulkLoadBatchSize=" + bulkLoadBatchSize.toString();
        if( jdbcBehavior != null)
            url    += ";JDBCBehavior=" + jdbcBehavior.toString();
        if (resultsetMetaDataOptions!=null)
            url += ";resultsetMetaDataOptions=" + resultsetMetaDataOptions.toString();
        if (convertNull != null)
            url += ";convertNull=" + convertNull.toString();
        if (queryTimeout != null)
            url += ";queryTimeout=" + queryTimeout.toString();
        //These are in the form (<initializationString to set>) in order to allow
        //them to contain semicolon. 
        if( initializationString != null)
            url += ";initializationString=(" + initializationString+")";
        if( loadLibraryPath != null)
            url += ";loadLibraryPath=(" + loadLibraryPath + ")";
        if(applicationName != null)
            url += ";applicationName=" + applicationName ;
        if (clientHostName != null)
            url += ";clientHostName=" + clientHostName ;
        if (clientUser != null)
            url += ";clientUser=" + clientUser ;
        if (accountingInfo != null)
            url += ";accountingInfo=" + accountingInfo ;
        if (programID != null)
            url += ";programID=" + programID ;
        if (workarounds != null)
        	url += ";workarounds=" + workarounds.toString();
        // The extended options are appended raw, with no key, so they must already be in
        // "name=value;name=value" form. Because they come after most named properties, how a
        // repeated key is resolved depends on the URL parser.
        if (extendedOptions != null)
            url += ";" + extendedOptions;
        if (catalogOptions != null) 
            url += ";catalogOptions=" + catalogOptions;
        if (failoverMode != null)
            url += ";failoverMode=" + failoverMode;
        if (failoverGranularity != null)
            url += ";failoverGranularity=" + failoverGranularity;
        if (failoverPreconnect != null)
            url += ";failoverPreconnect=" + failoverPreconnect.toString();
        // Subclasses can contribute additional "name=value" pairs. A null return adds nothing, and
        // the pairs are appended last.
        String vendorNameVals = implGetPropertyNameValuePairs ();
        if (vendorNameVals != null)
            url += ";" + vendorNameVals;
        
        // The URL is parsed first. Implementation-specific setup then runs, and the remaining
        // driver properties are processed last, so both of those steps see the values taken from
        // the URL.
        // User and password are set directly rather than through the URL, so characters such as
        // ';' or '=' stay part of them; pairs parsed later still override them.
        if (user != null)
            params.setUser (getUser().toCharArray ());
        if (password != null)
            params.setPassword (getPassword().toCharArray ());
        DriverFactory.createUrlParser(driverName).parseUrl(driverName, url, params);

        baseConn.implConnection.process (params, baseConn, exceptionHandler);
        //Process the rest of the driver properties
        params.applyPropertyTable (driverProps);

        return params;
    }
    
    private final String getBooleanString( boolean value )
    {
        return value ? "true" : "false";
    }


    /** The driver logs through its spy, not through java.util.logging. */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return macromedia.jdbc.informixbase.WrapperHelper.canCast(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object result = macromedia.jdbc.informixbase.WrapperHelper.castOrNull(iface, this);
        if (result == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getName());
        return iface.cast(result);
    }
}
