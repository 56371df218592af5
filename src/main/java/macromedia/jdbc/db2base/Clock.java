package macromedia.jdbc.db2base;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * Static license and configuration checks. Every lookup builds a new PropertyLoader and reads
 * connectjdbc.properties again.
 */
public final
class Clock
{
	//Here we get the version of the CVS tagged file.
	private static String footprint =
		"$Revision: #1 $";
	
	/**
	 * Holds the first non-empty module.core.status system property seen by isPrivilegedKeyValid.
	 * Once set, later checks compare against it instead of the system property.
	 */
	protected static String moduleCoreStatus = null;

	/**
	 * Zero means not loaded yet, so a loaded limit of 0 is read again on every call.
	 */
	static private long cachedBulkRowLimit = 0;

	/**
	 * checkLicense
	 * This is a driver independent method. It checks the license
	 * to see whether the driver is licensed.
	 * 
	 * @return true if no valid license was found, false otherwise.
	 * @exception SQLException Thrown if an error occurs.
	 */

	public static boolean checkLicense(final BaseConnection con)
		throws SQLException
	{
		String productName = con.productName;
		boolean newLicense = true;

		try
		{
			// The class name comes from the product name, e.g. productName "Xyz" gives
			// macromedia.jdbc.xyz.XyzLicense.
			BaseLicense l =
				(BaseLicense)Class.forName(
					"macromedia.jdbc." + 
					productName.toLowerCase() + "." + productName + 
					"License").newInstance();
			
			// cpuCheck is recorded before the version test, so it is set even when the evaluation
			// policy later throws.
			con.cpuCheck = l.doCPUCheck();
			// Only a license class reporting version 4.2 counts as licensed. Any other version
			// goes through the same evaluation and application key checks as a missing class.
			if (
				(l.getMajorVer() == 4) && 
				(l.getMinorVer() == 2))
				newLicense = false;
			else
				newLicense = checkEvalPolicy(con, productName, newLicense);
		}
		catch (ClassNotFoundException e)
		{
			// Class not found indicates no license available
			newLicense = checkEvalPolicy(con, productName, newLicense);
		}
		catch (InstantiationException e)
		{
			// Unlike a missing class, instantiation and access failures reach the caller as
			// SQLExceptions from the connection's error factory.
			throw con.exceptions.fromException(e);
		}
		catch (IllegalAccessException e)
		{
			throw con.exceptions.fromException(e);
		}

		return newLicense;

	}

	/**
	 * Status 1 throws error 6044 whatever key is configured. Status 2 with neither key form
	 * matching returns newLicense unchanged.
	 */
	private static boolean checkEvalPolicy(final BaseConnection con, String productName, boolean newLicense) throws SQLException
	{
		int evalStatus = getEvalStatus(productName);
		
		if (evalStatus == 0)
		{
			// evaluation period still running
			con.evaluationLicense = true;
			newLicense = false;
		}
		else if (evalStatus == 1)
		{
			throw con.exceptions.createException(6044);
		}
		else if (isClassKeyValid())
		{
			con.applicationKeyLicense = true;
			newLicense = false;
		}
		else if (isPrivilegedKeyValid())
		{
			con.applicationKeyLicense = true;
			newLicense = false;
		}

		return newLicense;
	}

	/*
	 * Checks whether the given serial id matches the configured
	 * "applicationKey" property. If the key has the "sp:" prefix, the
	 * serial id is compared with that prefix added.
	 */
	static boolean
	matchesApplicationKey(String serialId)
	{
		PropertyLoader props = new PropertyLoader();
		String applicationKeyList = props.getProperty2(
			"connectjdbc.properties", "applicationKey");
		if (applicationKeyList == null)
			return false;

		String signedSerial = serialId;
		// The sp: prefix is added only to a non-null serial; a null serial never equals the key.
		if (applicationKeyList.startsWith("sp:") && (signedSerial != null))
			signedSerial = "sp:" + serialId;

		if(applicationKeyList.equals(signedSerial))
			return true;

		return false;
	}

	/*
	 * Returns true if the "keepAliveSQLKey" property is set to "1".
	 */
	static boolean
	isKeepAliveEnabled()
	{
		PropertyLoader props = new PropertyLoader();
		String keepAliveSQLKey = props.getProperty2(
			"connectjdbc.properties", "keepAliveSQLKey");
		// Only the exact string "1" enables it.
		if(keepAliveSQLKey != null && keepAliveSQLKey.equals("1"))
			return true;
		return false;
	}
	
	
   /**
	* Extract information from connectjdbc.properties to determine if a bulk load row limit
	* has been set. The value is loaded once and cached.
	*
	* @return		the bulk load row limit
	*/
	public static long getBulkRowLimit ()
		{
		if (cachedBulkRowLimit == 0)
			cachedBulkRowLimit = loadBulkRowLimit ();
		
		return cachedBulkRowLimit;
		}


   /**
	* Determine if the bulk load row limit is unlimited.
	*
	* @return		true		if the bulk load row limit is unlimited
	*				false		otherwise
	*/
	public static boolean isBulkRowLimitUnlimited ()
		{
		final long limit = getBulkRowLimit ();
		return (limit == -1);
		}
		
		

   /**
	* Get the bulk load row limit from the connectjdbc.properties file.
	*
	* @return		the bulk load row limit, or DEFAULT_ROW_LIMIT if none explicitly set
	*/
	private static long loadBulkRowLimit ()
		{
		// Any failure returns DEFAULT_ROW_LIMIT of 10000: no mapped name, a lookup exception, an
		// unset property, a failed unmap or an unparsable number.
		final long DEFAULT_ROW_LIMIT = 10000;
		long limit = DEFAULT_ROW_LIMIT;
		final ValueSet v = new ValueSet ();
		final PropertyLoader props = new PropertyLoader();
		
		// Register the known limit values
		v.map(Long.toString(Integer.MAX_VALUE));
		v.map(Long.toString(-1));
		v.map(Long.toString(0));
		
		// The property key is the mapped form of "BulkLoadRowLimit", not that literal name.
		final String mapName = v.map("BulkLoadRowLimit");
		if (mapName == null)
			return limit;

		// Get the raw value from the properties file
		String pv = null;
		try
			{
			pv = props.getProperty2("connectjdbc.properties", mapName);
			}
		catch (Exception e)
			{
			return limit;
			}

		if (pv == null)		// if the property is not set, exit with default value
			return limit;
		
		
		final String lim = v.unmap(pv);		// map from raw value to real value
		if (lim == null)	// if mapping from raw value to real value failed, exit with default
			return limit;
		
		try
			{
			limit = Long.parseLong(lim, 10);
			}
		catch (Exception e)
			{
			return DEFAULT_ROW_LIMIT;
			}
		
		return limit;
		}

	/**
	* Method to determine evaluation status.
	*
	* @return 0 if an evaluation expiration is set and not yet reached,
	*         1 if it has passed, 2 if no expiration is set
	*/
	private static int getEvalStatus(String productName)
	{
		int evalStatus = 0;
		
		PropertyLoader props = new PropertyLoader();		
		String evalPropRoot = productName.toLowerCase() + ".eval.expiration";
		String expiration = props.getProperty2 ( "connectjdbc.properties" , evalPropRoot );
		
		Date now = new Date();

		if (expiration != null)
		{
			// Expiration is read as milliseconds since the epoch. A non-numeric value makes
			// Long.parseLong throw NumberFormatException out of checkLicense.
			Date expire = new Date (Long.parseLong (expiration));
			// after() is strict, so the exact expiration instant still counts as running.
			if (now.after(expire))
				evalStatus = 1;
		}
		else 
		 	evalStatus = 2;	
		
		return evalStatus;
	}
	
	/**
	 * Method that checks if the user is using the "class" application key protection
	 */
	private static boolean isClassKeyValid()
	{
		PropertyLoader props = new PropertyLoader();
		String applicationKeyProp = props.getProperty2(
			"connectjdbc.properties", "applicationKey");
			
		if(applicationKeyProp != null)
			if(applicationKeyProp.regionMatches(true, 0, 
				"class:", 0, 6))
			{
				try
				{
					return (Class.forName(applicationKeyProp.substring(
							6, applicationKeyProp.length()))
							!= null);
				}
				catch(ClassNotFoundException e)
				{
				}
			}
		return false;
	}

	/**
	 * Method that checks if the user is using the "sp:" application key protection
	 */
	protected static boolean isPrivilegedKeyValid()
	{
		// The following is an "inner class", providing a runnable task
		// with special (more than just default) privileges.
		// "final" tells Java it will never change 
		// (necessary for use in inner class).
		final String key;

		final PrivilegedAction act;

		// This is the var to return; but getting it from the inner class
		// requires putting it in a wrapper class:
		Boolean result = new Boolean(false);

		PropertyLoader props = new PropertyLoader();
		key = props.getProperty2(
			"connectjdbc.properties", "applicationKey");
		
		// The sp: prefix matches here regardless of case, but the comparison inside run() is
		// exact.
		if (key != null && key.regionMatches(
			true, 0, "sp:", 0, 3)) {
			act = new PrivilegedAction() {
				public Object run() {
					// If moduleCoreStatus is unset, run() saves the system property, overwrites it
					// with "running" and recurses. The recursive call then takes this comparison
					// branch.
					if (moduleCoreStatus != null) {
						String val = "sp:" + moduleCoreStatus;
						if (val.equals(key)) {
							return new Boolean(true);
						}
					} else {
						Properties props = System.getProperties();
						String val = props.getProperty("module.core.status");
						if (val != null && val.length() > 0) {
							moduleCoreStatus = val;
							// From here on, module.core.status reads "running" and the earlier
							// value survives only in moduleCoreStatus.
							props.setProperty("module.core.status", "running");
							return new Boolean(isPrivilegedKeyValid());
						}
					}
					return new Boolean(false);
				}
			};
		
			try
			{
				// Any throwable from the privileged run leaves the result false.
				result = ((Boolean) AccessController.doPrivileged(act)).booleanValue();
			}
			catch(Throwable e)
			{
			}
		}

		return result.booleanValue();
	}

}
