package macromedia.jdbc.oraclebase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import macromedia.jdbcspyoracle.SpyClassUtility;
import macromedia.jdbcspyoracle.SpyLoggerForDriver;

/**
 * This is the base implementation of the JDBC Driver.
 *
 */

public abstract class BaseDriver implements Driver {

    private static String footprint = "$Revision: #2 $";

    /**
     * Printout the driver name and version.
     *
     * @param driver the driver to print out the version for
     */
    protected static void printVersion(BaseDriver driver)
    {
        try
        {
            String driverName = ConnectionFactory.driverName(driver);
            BaseMessages messages = new BaseMessages(driverName);
            String msg[] = new String[1];
            // A throwaway connection is created here only so that its metadata can report the
            // driver version.
            BaseConnection conn = ConnectionFactory.newConnection(driverName); 
            BaseDatabaseMetaData dbmd = ConnectionFactory.creator.newMetaData(conn, null);    
    		msg[0] = dbmd.getDriverVersion();
            System.out.println(messages.getMessage(6016, msg, false));            
            System.out.flush();    
        }
	    catch (Exception exc)
	    {
	        System.err.println(exc.getMessage());
	    }
    }

    /**
     * Register the driver with the driver manager. 
     *
     * @param driver the driver to register
     */
    protected static void registerDriver(BaseDriver driver)
    {  
        try 
        {
            // A registration failure is ignored, so the driver simply stays unregistered.
            DriverManager.registerDriver(driver);
        }
        catch (Exception e)
        {
        }
            
    }

    /**
     * Determine if driver accepts the URL.
     *
     * @param url connection URL
     *
     * @throws SQLException thrown if the url has an incorrect format
     */
    public final boolean acceptsURL(String url) throws SQLException {

        String driverName = ConnectionFactory.driverName(this);
        BaseURLParser parser = ConnectionFactory.newUrlParser(driverName);
        return parser.parse(driverName, url, null);
    }       

    /** 
     * Construct a new Connection instance.
     *
     * @param url connection URL
     * @param properties Properties list for connection
     *
     * @throw SQLException if connection fails
     */
    public final Connection connect(String url, Properties props)
        throws SQLException 
    {

        String driverName = ConnectionFactory.driverName(this);
        BaseConnection conn = ConnectionFactory.newConnection(driverName);
        ConnectionProperties properties = new ConnectionProperties(conn.settings);
		ErrorFactory ef = getErrorFactory();
        // DriverManager's login timeout is set first, so a loginTimeout given in the URL or in
        // props can override it.
        properties.setProperty("loginTimeout", String.valueOf(DriverManager.getLoginTimeout()));
        
        BaseURLParser parser = ConnectionFactory.newUrlParser(driverName);
        String spyAttrs = null;

        // Parsing with properties also fills them with values taken from the URL.
        if (parser.parse(driverName, url, properties)) {

            // Determine if the properties contain spy attributes
            String spyUrlAttrs = properties.getProperty("SpyAttributes");
            String spyPropsAttrs = null;
            if (props != null)
            {
                Enumeration propertyEnum = props.propertyNames();
                while (propertyEnum.hasMoreElements())
                {  
                    String strKey = (String) propertyEnum.nextElement();
                    if (strKey.trim().equalsIgnoreCase("SPYATTRIBUTES"))
                    {
                        spyPropsAttrs = props.getProperty(strKey);
                    }
                }
            }

            // When SpyAttributes appears both in the URL and in props, the props value wins. The
            // URL copy is removed so it does not stay among the connection properties.
            if (spyUrlAttrs == null) {
                spyAttrs = spyPropsAttrs;
            }
            else {
                properties.remove("SpyAttributes");
                if (spyPropsAttrs != null)
                {
                    spyAttrs = spyPropsAttrs;
                }
                else 
                {
                    spyAttrs = spyUrlAttrs;
                }
            }

            // Caller properties are added after the URL has been parsed.
            if (props != null)
                properties.addProperties(props);

            spyAttrs = resolveAttributes(spyAttrs, properties);

            // Initialize the connection properties 
            conn.implConnection.validateConnectionParams(properties, conn, ef);
            DriverPropertyTable table = conn.getPropertyTable();
            // Defaults are applied after both the URL and props have been merged.
            properties.applyDefaults(table);

            // Check the connection properties and open the connection
            try {
                properties.checkProperties(table, ef);

				conn.open(properties, ef, this.createSession(properties) );

            }
            catch (SQLException sqlException)
            {
                conn = null;
                throw sqlException;
            }
        }
        else {
            // A second parse without properties tells a URL of the wrong form apart from one that
            // belongs to another driver. The wrong form raises error 6030, while the other case
            // returns null as java.sql.Driver expects.
            if (parser.parse(driverName, url, null))
                throw ef.createErrorCode(6030);
            else {
                conn = null;
            }
        }

        // Based on the SpyAttribute property, wrap the connection with the spy functionality   
        if (spyAttrs == null) {
            return (conn);
        }
        else
        {
            try 
            {   
                properties.setProperty("SPYATTRIBUTES", spyAttrs);
                // If there are parentheses remove them
                if (spyAttrs.charAt(0) == '(')
                    spyAttrs = spyAttrs.substring(1);
                if (spyAttrs.charAt(spyAttrs.length()-1) == ')')
                    spyAttrs = spyAttrs.substring(0, spyAttrs.length()-1);

                SpyLoggerForDriver spy = new SpyLoggerForDriver();

                spy.setOptions(BaseConnection.parseOptions(spyAttrs));
                return SpyClassUtility.createConnection(conn, spy);
            }
            catch (Exception excep)
            {
                // Return without spy attributes
                return(conn);
            }
        }       
    }

    /** 
     * Return the major driver version.
     *
     * @return the major driver version
     */
    public final int getMajorVersion() {
        return BaseDatabaseMetaData.getDriverVersionNumber("driverMajorVersion",this);
    }

    /** 
     * Return the minor driver version.
     *
     * @return the minor driver version
     */
    public final int getMinorVersion() {
        return BaseDatabaseMetaData.getDriverVersionNumber("driverMinorVersion",this);
    }
	
	
    /**
     * Return the connection properties and their values.
     *
     * @param url connection URL
     * @param properties connection Properties
     *
     * @returns value of connection properties specified by URL and properties
     */
    public final DriverPropertyInfo[] getPropertyInfo(String url, Properties props)
        throws SQLException {

        DriverPropertyInfo[] info = null;

        String driverName = ConnectionFactory.driverName(this);
        BaseURLParser parser = ConnectionFactory.newUrlParser(driverName);

        if (parser.parse(driverName, url, null)) {
            // A URL that is not accepted gives null instead of an empty array.
            BaseConnection conn = 
                ConnectionFactory.connectionForDriver(this);
            info = conn.getPropertyTable().toArray();
        }
  
        return info;
    }

    /**
     * JDBC compliance requires pure Java and log of failure to
     * access.
     *
     * @return true if the JDBC driver passes JDBC compliance
     */
    public final boolean jdbcCompliant() {
        return true;
    }

    /**
     * The driver logs through its own spy and session writers, not java.util.logging.
     */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }

    //=========================================================================
    // private methods
    //

    public ErrorFactory errorFactory;

    /**
     * Return a ErrorFactory object for reporting errors.
     *
     * @return a ErrorFactory object
     *
     * @throws SQLException thrown if the error factory cannot be constructed
     */
    private final synchronized ErrorFactory getErrorFactory() throws SQLException
    {
        ErrorFactory ef = null;
        if (errorFactory == null)
        {
            try 
            {
                errorFactory = ConnectionFactory.creator.newMessagesHandle(ConnectionFactory.driverName(this));
            }
            catch (SQLException e) 
            {
                throw e;
            }
        }

        try 
        {
            ef = ConnectionFactory.creator.newMessagesHandleWithFlag(errorFactory.getMessages(), errorFactory.isReturnVendorCode());
        }
        catch (SQLException e) 
        {
            throw e;
        }

        return ef;
    }
	
	public static macromedia.oracleutil.ConnectionSession createSession (ConnectionProperties properties  ) {
		// create a session object
	    macromedia.oracleutil.ConnectionSession session = new macromedia.oracleutil.ConnectionSession();

	    try {
			String lf = properties.getProperty("debug_to_standard_out");
			if ( (lf != null) && ( lf.equalsIgnoreCase("true") ) )
				{
   		    session.setWriter(new java.io.PrintWriter(System.out, true));
				}
	        return session;
		} catch (Exception e) {
		}
		return session;
	}
         
    //=========================================================================
    // protected methods
    //

    /**
     * Function to resolve user supplied spy attributes if
     * any for this driver. This function can be overridden for a particular
     * driver implementation to get spy attributes from some other place.
      
     * @param spyAttrs user supplied spy attributes
     * @param properties to get the spy attributes from
     *
     * @return resolved spy attributes  
     */    
    protected String resolveAttributes(String spyAttrs, ConnectionProperties properties) {
        return spyAttrs;
    }   

}
