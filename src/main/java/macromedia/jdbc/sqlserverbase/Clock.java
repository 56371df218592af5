package macromedia.jdbc.sqlserverbase;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * This class is used to check the driver for expiration or application power. 
 *
 */
public final class Clock
{
	private static String footprint = "$Revision: #1 $";

    /** 
     * Module status read from the module.core.status system property.
     */
	protected static String moduleStatus = null;

	/**
	 * Cached bulk load row limit
	 */
	private static long cachedRowLimit = 0;

    /**
     * This method calls driver-specific code to verify the license.
     */
	public static boolean checkLicense(BaseConnection conn)
		throws SQLException
	{
		   // default the "expired" flag to true.
		boolean expired = true; 

		// The product name selects the class macromedia.jdbc.<lower-cased name>.<name>License. For
		// example, SQLServer gives macromedia.jdbc.sqlserver.SQLServerLicense.
		String productName = conn.productName;

		// Check for and allocate any needed license object.
		// If no license object is available, check for the legacy
		// keys: eval expiration, the application key, or the
		// module status.
		try
		{
			// Allocate license object based on ProductName.
			BaseLicense license =
				(BaseLicense) Class.forName("macromedia.jdbc." + 
					productName.toLowerCase() + "." + productName + "License").newInstance();

			// First, check the number of CPUs of the environment the driver
            // is running in.
			conn.cpuLicenseState = license.doCPUCheck();

			// A license object of version 4.2 is not expired; other versions
			// fall back to the legacy keys.
			if(license.getMajorVer() == 4 && license.getMinorVer() == 2)
			{
				// Only license version 4.2 passes by itself. The CPU result is stored on the
				// connection either way and does not change the return value.
				expired = false;
			}
			else
			{
				expired = checkFallbackLicense(conn, productName, expired);
			}
		}
		catch (ClassNotFoundException e)
		{
			// There is no license object for this driver.  Check the list
            // of legacy keys.
			expired = checkFallbackLicense(conn, productName, expired);
		}
		catch (InstantiationException e)
		{
			// If the class exists but cannot be instantiated, the connection fails instead of
			// falling back to the legacy keys.
			throw conn.exceptions.getException(e);
		}
		catch (IllegalAccessException e)
		{
			throw conn.exceptions.getException(e);
		}
		// True means expired, and the caller acts on it.
		return expired;
	}

	/** 
	*	This method checks for the legacy keys: the eval expiration,
	* 	the application key and the module status.
	*/
	private static boolean checkFallbackLicense(BaseConnection conn,
										 String productName,
										 boolean expired)
		throws SQLException
	{
		// The result is 0 for a running evaluation, 1 for an expired one and 2 when there is no
		// evaluation key.
		int notATrial = getEvalState(productName);
		if (notATrial == 0)
		{
			// evaluation period still running
			expired = false;
			conn.evalLicensed = true;
		}
		else if (notATrial == 1)
		{
			// trial expired
			throw conn.exceptions.getException(6044);
		}
		else // if (notATrial == 2) 
		{
			// not a trial condition, check for class key or module status
			if (hasClassKey())
			{
				// the application key check passed
				expired = false;
				conn.appKeyLicensed=true;
			}
			else if (checkModuleStatus())
			{
				// the module status check passed
				expired = false;
				conn.appKeyLicensed=true;
			}
		}
		return expired;
	}


	/**
	 *  This method checks the value set in the applicationKey property. 
	 *  The passed value must exactly match the applicationKey; if the
	 *  applicationKey begins with sp:, the passed value is prefixed with sp:
	 *  before comparing.
	 */
	static boolean isApplicationKeyValid(String serverUser )
    {
		// The match is case-sensitive. A key "sp:abc" matches serverUser "abc", and a null
		// serverUser never matches.
		final String applicationKey = new PropertyReader().readProperty("connectjdbc.properties", "applicationKey" );
		if( applicationKey != null )
		{
			if( applicationKey.startsWith("sp:") && (serverUser != null) ) {
				serverUser = "sp:" + serverUser;
			}
			// The applicationKey, if present, must match the serverUser exactly
			if( applicationKey.equals(serverUser) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * If the keepAliveSQLKey property is set to 1, keepalive SQL is enabled.
	 * 
	 * @return true if this method finds a keepAliveSQLKey property set to 1
	 */
	static boolean isKeepAliveEnabled()
	{
		String keepAliveValue = new PropertyReader().readProperty("connectjdbc.properties", "keepAliveSQLKey" );
		// Only the exact string "1" enables keepalive, so "true" or " 1" do not.
		if( (keepAliveValue != null) && keepAliveValue.equals("1") ) {
			return true;
		}
		return false;
	}

    /**
     * Gets the maximum number of rows for bulk load.
	 * The default row limit is 10000 rows.
     *
     *
     * @return 	the maximum number of rows.
	 *			A return value of -1 indicates that the number of rows is unlimited
     */
    public static long getBulkLoadRowLimit() {
        // 0 means not yet read, so a limit that resolves to 0 is re-read on every call.
        if (cachedRowLimit == 0) {
			cachedRowLimit = readBulkLoadRowLimit();
        }
		return cachedRowLimit;
	}

	/**
	 *  Reads the row limit from the connectjdbc.properties file.
	 */
	private static long readBulkLoadRowLimit() {
        final long DEFAULT_ROW_LIMIT = 10000;
        ValueParser Vparser = new ValueParser();
        PropertyReader reader = new PropertyReader();
        
        Vparser.encode(Long.toString(Integer.MAX_VALUE));
        Vparser.encode(Long.toString(-1));
        Vparser.encode(Long.toString(0));

        // Get the property name for the row limit setting.
        String property = Vparser.encode("BulkLoadRowLimit");
		// Any failure in reading, decoding or parsing yields the 10000-row default rather than an
		// error.
		if (property == null) {
			return DEFAULT_ROW_LIMIT;
		}

        // Read and decode the row limit.
        String result = null;
		try {
            result = reader.readProperty("connectjdbc.properties", property);
		}
		catch (Exception ce) {
			return DEFAULT_ROW_LIMIT;
		}
        if (result == null) {
            return DEFAULT_ROW_LIMIT;
        }
		else {
			result = Vparser.decode(result);
		}
        if (result == null) {
            return DEFAULT_ROW_LIMIT;
        }
		else {
            try {
				return Long.parseLong(result);
            }
			catch (Exception e) {
				return DEFAULT_ROW_LIMIT;
			}
		}
    }

	/**
	 *	Returns true if no limit is set for the number of rows for bulk operations.
	 */
	public static boolean isRowLimitUnlimited() {
		// -1 is the marker for no row limit.
		return getBulkLoadRowLimit() == -1;
	}

	/**
	 * This method checks for the eval key
	 * 0 = not expired eval, 1 = eval expired, 2 = no eval key found
	 */
	private static int getEvalState(String driverName)
	{
		int evalResult = 0;
		String evalKey = driverName.toLowerCase() + ".eval.expiration";
		String evalExpiration = new PropertyReader().readProperty("connectjdbc.properties",evalKey);
		Date d = new Date();
		if(evalExpiration != null)
		{
			// The expiration is in epoch milliseconds, and a non-numeric value throws
			// NumberFormatException. The evaluation counts as running until the current time is
			// strictly after it.
			if(d.after(new Date(Long.parseLong(evalExpiration))))
			{
				// evaluation period expired
				evalResult = 1;
			}
		}
		else
		{
			// no key entry found
			evalResult = 2;
		}
		return evalResult;
	}

	/**
	 *  This method checks the value set in the applicationKey property. If it
	 *  starts with "class:", it determines if the class specified in
	 *  the value exists.
	 */
	private static boolean hasClassKey()
	{
		String className = new PropertyReader().readProperty("connectjdbc.properties","applicationKey");
		// The "class:" prefix is matched case-insensitively. The rest must be a fully qualified
		// class name loadable here.
		if ( (className != null) && (className.regionMatches(true, 0, "class:", 0, 6)) )
		{
			String name = className.substring(6,className.length());
			try
			{
				// Class.forName either returns a class or throws, so a found class gives true.
				if(Class.forName(name)==null)
					return false;
				else
					return true;
			}
			catch (ClassNotFoundException ce)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * This method checks the module.core.status system property against the applicationKey
	 * in the connectjdbc.properties file.  If the applicationKey starts with sp: and the
	 * system property holds the same string value, the check passes. The system property
	 * is set to "running" once its value has been read.
	 */
	protected static boolean checkModuleStatus()
	{
		Boolean isModuleRunning = new Boolean(false);
		final String applicationKey = new PropertyReader().readProperty("connectjdbc.properties","applicationKey");
		if( applicationKey != null && applicationKey.regionMatches(true, 0, "sp:", 0, 3) )
        {
			PrivilegedAction action = new PrivilegedAction() {
				public Object run()
				{
					// The first call caches module.core.status and overwrites it with "running",
					// so later readers of the property see only "running".
					if(moduleStatus != null)
					{
						// The cached status with "sp:" in front must equal the key exactly, even
						// though the prefix test above ignores case.
						if( ((new StringBuffer("sp:")).append(moduleStatus).toString()).equals(applicationKey) )
							return new Boolean(true);
					}
					else
					{
						// first time in, grab the status from the system property
						// which may not exist
						String jnlMoudle ="";
						Properties p = System.getProperties();
						if( (jnlMoudle = p.getProperty("module.core.status")) != null && jnlMoudle.length() > 0)
						{ 
							moduleStatus = jnlMoudle;
							p.setProperty("module.core.status", "running");
							// This recursion runs once: moduleStatus is now set, so the inner call
							// takes the comparison branch.
							return new Boolean(checkModuleStatus());
						}
					}
					return new Boolean(false);
				}
			};
			try {
				isModuleRunning = (Boolean)AccessController.doPrivileged( action );
			}
			catch (Throwable e) {
				// ignored, the check fails
			}
		}
		return isModuleRunning.booleanValue();
	}
}
