package macromedia.jdbc.oraclebase;

/**
 * Picks the {@link BaseClassCreator} for the running JRE and creates
 * connections, implementation connections and URL parsers by driver name.
 */
public class ConnectionFactory {
	private static String footprint = "$Revision: #2 $";
	/**
	 * Set once in the static initializer below and shared by every factory call.
	 */
	public static BaseClassCreator creator = null;
	static {
		float version = macromedia.oracleutil.JavaVersion.getSpecVersion();
		String finalizerProp = System.getProperty("ELLEFEN.includeFinalizers");
		// Finalizers are on unless the property is set to FALSE, in any case; e.g. unset or "yes"
		// both mean true.
		boolean includeFinalizers = (finalizerProp == null || finalizerProp.equalsIgnoreCase("FALSE")==false);
		// A JRE version below 1.6 gets the direct creators; 1.6 and later get the reflective ones.
		if (version < 1.6) {
			if (includeFinalizers) {
				creator = new FinalizingDirectClassCreator();
			} else {
				creator = new DirectClassCreator();
			}
		} else {
			if (includeFinalizers) {
				creator = new FinalizingReflectiveClassCreator();
			} else {
				creator = new ReflectiveClassCreator();
			}
		}
	} // end of static initializer
	/**
	 * This method returns the driver name, taken from the text of the
	 * driver between its last dot and "Driver".
	 * @param driver the relevant instance of {@link BaseDriver}
	 * @return a string containing the driver name.
	 */
	protected static String driverName(BaseDriver driver) {
		return extractClassSuffix(driver.toString(), "Driver");        
	} // end of driverName 


	protected static BaseConnection connectionForDriver(BaseDriver driver) {
		return newConnection(driverName(driver));
	} // end of connectionForDriver

	public static BaseConnection newConnection(String driverName) {
		BaseConnection bconn = creator.newConnection();
		// If the impl class cannot be loaded, implConnection is left null; a null from
		// creator.newConnection() throws NullPointerException here.
		bconn.implConnection = newImplConnection(driverName);
		bconn.driverName = driverName;
		return bconn;
	} //end of newConnection(),driver

	public static BaseImplConnection newImplConnection(String driverName) {
		BaseImplConnection implConnection = null;
		try {
			implConnection =  (BaseImplConnection) 
			Class.forName("macromedia.jdbc." + driverName.toLowerCase() + "." + driverName + "ImplConnection").newInstance();
		} catch (Exception ex) {
		}

		return implConnection;

	}

	public static BaseURLParser newUrlParser(String driverName) {

		BaseURLParser urlParser = null;

		try
		{
			urlParser = (BaseURLParser) 
			Class.forName("macromedia.jdbc." + driverName.toLowerCase() + "." + driverName + "URLParser").newInstance();
		}
        catch (ClassNotFoundException  ex)
        {
        	// no driver-specific parser: use the generic one
        	urlParser = new BaseURLParserConnectDrivers(); 
        }
        catch (InstantiationException  e) { }
        catch (IllegalAccessException  e) { }

		return urlParser;

	}


	/**
	 * Returns the text of <code>firstQuest</code> between its last dot
	 * and the next occurrence of <code>secondQuest</code>.
	 */
	public static String extractClassSuffix(String firstQuest, String secondQuest) {
		int dotIndex = 0;
		int lastDot;
		// Ends with lastDot at the last dot, or at 0 when there is none, in which case start is 1
		// and the first character is skipped.
		do {
			lastDot = dotIndex;
			dotIndex = firstQuest.indexOf(".", lastDot + 1);
		} while (dotIndex != -1);
		int start = lastDot + 1;
		// For example, "a.b.OracleDriver@1f" with "Driver" gives "Oracle"; if secondQuest is
		// absent after start, indexOf gives -1 and substring throws.
		return firstQuest.substring(start, firstQuest.indexOf(secondQuest, start));
	}  // end of extractClassSuffix
	
	public static boolean isDriverNotSun() {
		// Looks for "sun.sql" inside the literal "macromedia", so this returns the same value
		// every time.
		int sun = ("macromedia".indexOf("sun.sql"));
		return (sun == -1);
		
	}
} // end of class ConnectionFactory
