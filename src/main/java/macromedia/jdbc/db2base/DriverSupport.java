package macromedia.jdbc.db2base;

public class DriverSupport {

	private static String footprint = "$Revision: #2 $";

	/**
	 * Set once in the static block below and shared by every caller; code that replaces it changes
	 * how all later objects are created.
	 */
	public static BaseClassCreator classCreator = null;

	// Picks the creator from the Java version and the ELLEFEN.includeFinalizers system property.
	static {
		float version = macromedia.db2util.JavaVersion.getVersion();
		String temp = System.getProperty("ELLEFEN.includeFinalizers");
		boolean includeFinalizers = true;
		if ((temp != null) && (temp.equalsIgnoreCase("FALSE"))) {
			includeFinalizers = false;
		}
		// Java versions below 1.6 get the direct creators and later ones the reflective creators.
		// Finalizers are on unless the property is "false" in any letter case; any other value, or
		// no value, keeps them on.
		if (version < 1.6) {
			if (includeFinalizers) {
				classCreator = new FinalizingDirectClassCreator();
			}
			else {
				classCreator = new DirectClassCreator();
			}
		}
		else {
			if (includeFinalizers) {
				classCreator = new FinalizingReflectiveClassCreator();
			}
			else {
				classCreator = new ReflectiveClassCreator();
			}
		}
	}

	/**
	 * For a driver whose toString is "a.b.DB2Driver@1f" this returns "DB2".
	 */
	protected static String driverName(BaseDriver theDriver) {
		return extractSuffix(theDriver.toString(), "Driver");
	}

	protected static BaseConnection connectionForDriver(BaseDriver theDriver) {
		return createConnectionForName(driverName(theDriver));
	}

	/**
	 * If the creator returns null, setting holder throws a NullPointerException. If the
	 * class lookup fails, holder is set to null without any error.
	 */
	public static BaseConnection createConnectionForName(String aName) {
		BaseConnection connection = classCreator.createConnection();
		connection.holder = createImplConnection(aName);
		connection.driverName = aName;
		return connection;
	}

	/**
	 * The name selects the package and class: "DB2" loads macromedia.jdbc.db2.DB2ImplConnection.
	 */
	public static ConnectionHolder createImplConnection(String aName) {
		ConnectionHolder theImplementationConnection = null;
		try {
			theImplementationConnection = (ConnectionHolder) Class
					.forName(
							"macromedia.jdbc." + aName.toLowerCase() + "."
									+ aName + "ImplConnection").newInstance();
		} catch (Exception e) {
			// return null...
		}
		return theImplementationConnection;
	}

	public static BaseURLParser createUrlParser(String aName) {
		BaseURLParser theUrlParser = null;
		try {
			theUrlParser = (BaseURLParser) Class.forName(
					"macromedia.jdbc." + aName.toLowerCase() + "." + aName + "URLParser").newInstance();
		} catch (ClassNotFoundException e) {
			// Only a missing class falls back to the generic parser; a class that exists but
			// cannot be instantiated gives null.
			theUrlParser = new BaseURLParserConnectDrivers();
		} catch (InstantiationException e) {
			// return null...
		} catch (IllegalAccessException e) {
			// return null...
		}
		return theUrlParser;
	}



	// Returns the text after the last '.' up to the first occurrence of the suffix.
	public static String extractSuffix(String aString, String suffix) {
		int start = 0;
		int offset = 0;
		int end = 0;
		int lastStart = 0;
		do {
			lastStart = start;
			// Searches from the position after the last dot found, so start ends up at the last
			// dot. Without a dot lastStart stays 0 and the first character is skipped.
			start = aString.indexOf(".", start + offset + 1);
			offset = 0;
		} while (start != -1);

		start = lastStart;
		offset = 1;
		end = aString.indexOf(suffix, start + offset);
		return aString.substring(start + offset, end);
	}

	public static boolean isNotSunSql() {
		// Always true, because the literal being searched never contains "sun.sql".
		return ("macromedia".indexOf("sun.sql") == -1);
	}

}
