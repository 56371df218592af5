package macromedia.jdbc.mysqlbase;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * <p>
 * A <b>LicenseChecker </b> determines the product architecture and version, and uses that information to
 * determine if the user has a valid license.
 * </p>
 */
public final class LicenseChecker
{

    /**
     * Version footprint.
     */
    private static String footprint = "$Revision: #1 $";

    protected static String moduleStatus = null;

	/**
	 * Cached Bulk Load row limit
	 */
	private static long cachedRowLimit = 0L;
	

    /**
     * Verify that a license for this product is present.
     * 
     * @param connection
     *            Base class of the specific product architecture.
     * @return If missing required informatin return true else return false.
     */
    public static boolean checkLicense( BaseConnection connection ) throws SQLException {
        // A null connection.productName throws NullPointerException here, before any license
        // lookup.
        String product = connection.productName;
        boolean checkEval = true;
        BaseLicense license = null;

        try {
		    // The class name is built from the product name in two casings, so "Foo" loads
		    // macromedia.jdbc.foo.FooLicense.
		    Class c = Class.forName( "macromedia.jdbc." + product.toLowerCase() + "." + product + "License" );

		    license = (BaseLicense)c.newInstance();
			
		    // The CPU check result is recorded on the connection whether or not the evaluation
		    // checks run afterwards.
		    connection.cpuCheckPassed  = license.doCPUCheck();
								
		    // A license class reporting version 4.2 skips the evaluation and key checks, and the
		    // method returns false.
		    if ((license.getMajorVer() == 4) && (license.getMinorVer() == 2))
			{
			    checkEval = false;		    			    			    			    						    
			}
			else
			{
			    checkEval = checkEvalAndKey( connection, product, checkEval );
			}
        }
        catch ( ClassNotFoundException clsExp ) {
            // Don't fail on this exception; fall back to the evaluation and key checks.
            checkEval = checkEvalAndKey( connection, product, checkEval );
        }
        catch ( InstantiationException instExp ) {
			 // Instantiation and access failures are wrapped and rethrown, unlike a missing class,
			 // which falls back to the evaluation checks.
			 SQLException sqlexp = connection.errorFactory.translateException( instExp );
	            throw sqlexp;			 
        }
        catch ( IllegalAccessException accExp ) {
            SQLException sqlexp = connection.errorFactory.translateException( accExp );
            throw sqlexp;
        }

        // True means neither a running evaluation nor a valid application key was found.
        return ( checkEval );
    }

    /**
     * Checks the evaluation period and, if none is running, the application keys.
     */
    private static boolean checkEvalAndKey( BaseConnection connection, String product, boolean checkEval )
            throws SQLException {
        // Code 0 means an evaluation period is running, which counts as licensed but marks the
        // evaluation as missing on the connection.
        int eval = getEvalState( product );
        if ( eval == 0 ) {
            connection.evaluationMissing = true;
            checkEval = false;
        }
        else {
            if ( eval == 1 ) {
                // An expired evaluation fails the connection outright; the application keys are
                // not consulted.
                throw connection.errorFactory.createException(6044);
            }
			/* 
			 * First check for class key.  If not class key, check for the
			 * sp: key.
			 */
            if ( isClassKeyValid() ) {
                connection.keyValid = true;
                checkEval = false;
            }
            else if ( LicenseChecker.checkPrivilegedKey() ) {
                connection.keyValid = true;
                checkEval = false;
            }
        }
        return ( checkEval );
    }

	/**
	* Returns integer code indicating state of Evaluation feature.  
	* 0 = Evaluation period has not expired.
	* 1 = Evaluation period has expired.
	* 2 = No evaluation period is set.
	*/
    private static int getEvalState( String product ) {
        // Starts at 0 (running); only an expired or absent expiration changes it.
        int ret = 0;

        // determine if this product has an evaluation period set
        String v = product.toLowerCase() + ".eval.expiration";
        PropertyReader reader = new PropertyReader();

        String expirationTime = reader.readProperty( "connectjdbc.properties", v );

        Date now = new Date();

        if ( expirationTime != null ) {
            // get milliseconds based and compare to now
            if ( now.after( new Date( Long.parseLong( expirationTime ) ) ) ) {
                ret = 1;
            }
        }
        else {
            ret = 2;
        }

        return ( ret );
    }

    /**
     * Check if connectjdbc.properties file contains valid license information.
     */
    private static boolean isClassKeyValid() {
        String key;
        PropertyReader reader;

        reader = new PropertyReader();
        key = reader.readProperty( "connectjdbc.properties", "applicationKey" );

        // The prefix match ignores case, but the class name after the six-character prefix is used
        // exactly as written.
        if ( ( key != null ) && ( key.regionMatches( true, 0, "class:", 0, 6 ) ) ) {
            try {
                // The key counts as valid when the named class can be loaded; nothing in it is
                // instantiated or called.
                Class cls = Class.forName( key.substring( 6, key.length() ) );
                if ( cls == null ) {
                    return ( false );
                }
            }
            catch ( ClassNotFoundException cnfe ) {
                return ( false );
            }

            return ( true );
        }

        return ( false );
    }

    /**
     * Checks the sp: application key against the module status system property.
     */
    protected static boolean checkPrivilegedKey() {
        // Stays false if the key lacks the sp: prefix or the privileged action throws.
        Boolean ret = new Boolean( false );
        PropertyReader reader;

        reader = new PropertyReader();

        final String key = reader.readProperty( "connectjdbc.properties", "applicationKey" );

        if ( ( key != null ) && ( key.regionMatches( true, 0, "sp:", 0, 3 ) ) ) {
            PrivilegedAction pa = new PrivilegedAction()
            {
                public Object run() {
                    // Once moduleStatus is cached, later calls compare against it and never reread
                    // the system property.
                    if ( moduleStatus != null ) {
                        // Check the second time, the module status has been established.
                        String value = new String( "sp:" + moduleStatus );
                        if ( value.equals( key ) ) {
                            return ( new Boolean( true ) );
                        }
                    }
                    else {
                        Properties p = System.getProperties();
                        String s = p.getProperty( "module.core.status" );
                        if ( ( s != null ) && ( s.length() > 0 ) ) {
                            // The first non-empty status is cached in a static field, shared by
                            // every caller in the class loader.
                            moduleStatus = s;

                            // Mark the module status property as running.
                            p.setProperty( "module.core.status", "running" );

                            // Try the check again.
                            return ( new Boolean( checkPrivilegedKey() ) );
                        }
                    }
                    return ( new Boolean( false ) );
                }
            };

            try {
                // Runs privileged so that reading and writing system properties work under a
                // security manager.
                ret = (Boolean)AccessController.doPrivileged( pa );
            }
            catch ( Throwable t ) {
                // Disregard any errors encountered.
            }
        }

        return ( ret.booleanValue() );
    }
    
    /**
     * Check if the applicationKey in connectjdbc.properties matches the given key.
     * @param appkey the key to compare
     * @return true if the keys match
     */
    static boolean matchesApplicationKey (String appkey) {
    	PropertyReader reader = new PropertyReader();
    	String applicationKey = reader.readProperty("connectjdbc.properties", "applicationKey");
    	boolean isvalid = false;
    	if (applicationKey != null)
    	{
    		// When the stored key has the sp: prefix, the caller passes only the part after it, so
    		// the prefix is added before comparing.
    		if (applicationKey.startsWith("sp:") && null != appkey)
    			appkey = "sp:" + appkey;
    		// A null appkey never matches, because applicationKey is non-null here.
    		if (applicationKey.equals(appkey))
    			isvalid = true;
    	}
    	return isvalid;
    }
    
    /**
     * 
     * @return true if connectjdbc.properties file contains "keepAliveSQLKey=1"
     */
    static boolean isKeepAliveEnabled () {
    	PropertyReader reader = new PropertyReader();
    	boolean isKeepAliveEnabled = false;
    	String key = reader.readProperty("connectjdbc.properties", "keepAliveSQLKey");
    	// Only the exact string "1" enables keep-alive; "true" or " 1" do not.
    	if (key != null && key.equals("1"))
    		isKeepAliveEnabled = true;
    	return isKeepAliveEnabled;
    }

	/** 
	 *  Returns the maximum row number supported by the 3-tier Bulk Load feature.
	 *  @return maximum row number supported.
	 */
	public static long getRowLimit()
	{
		// check if already cached
		if (cachedRowLimit == 0)
		{
			cachedRowLimit =  readBulkLoadRowLimit();
		}
		return cachedRowLimit;
	}
	
	/**
	 *  Returns true if unlimited rows supported by the 3-tier Bulk Load feature
	 */
	public static boolean isUnlimitedRows()
	{
		// -1 is the stored value that means unlimited rows.
		return getRowLimit() == -1;	
	}		
	
	private static long readBulkLoadRowLimit()
	{
		// Every failure path below returns this default of 10000 rows.
		final long defaultvalue = 10000;
		ValueDecoder vd = new ValueDecoder();
		PropertyReader reader = new PropertyReader();
		
		// These lookups run for their effect on the decoder before the property name is resolved;
		// their results are not used.
		vd.lookupValue(Long.toString(Integer.MAX_VALUE));
		vd.lookupValue(Long.toString(-1));
		vd.lookupValue(Long.toString(0));
		// The property name itself comes from the decoder, not from a literal key.
		String decodekey = vd.lookupValue("BulkLoadRowLimit");
		if (decodekey == null)
			return defaultvalue;
		String key   = null;
		
		try
		{
			key = reader.readProperty("connectjdbc.properties", decodekey);
		}
		catch (Exception ex)
		{
			return defaultvalue;
		}
		
		if (key == null)
			return defaultvalue;
		
		String strval = vd.decodeValue(key);
		if (strval == null)
			return defaultvalue;
		long longval =0;
		try
		{
			// A decoded value that is not a valid long falls back to the default rather than
			// failing.
			longval = Long.parseLong(strval);
		}
		catch (Exception ex)
		{
			return defaultvalue;
		}
		return longval;
	}
}
