package macromedia.jdbc.informixbase;

/**
 * This class provides a mechanism for creating
 * objects specific to a given database driver.
 */

public class DriverFactory
{
	private static String footprint = "$Revision: #2 $";

	public static BaseClassCreator classCreator = null;

	/**
	 * This runs once when the class loads and fixes the creator for the lifetime of the JVM.
	 * Finalizers are on unless ELLEFEN.includeFinalizers equals "false" in any letter case, so any
	 * other value keeps them on.
	 */
	static
	{
		float javaVersion = macromedia.informixutil.SecurityUtil.getVersion();
		String finalize = System.getProperty("ELLEFEN.includeFinalizers");
		boolean needFinalizers = true;
		if (finalize != null)
		{
			if (finalize.equalsIgnoreCase("FALSE"))
			{
				needFinalizers = false;
			}
		}
		// Use different ClassCreator depending on VM version and finalizer
		// settings.
		if (javaVersion < 1.6f)
		{
			if (needFinalizers)
			{
				classCreator = new FinalizingDirectClassCreator();
			}
			else
			{
				classCreator = new DirectClassCreator();
			}
		}
		else
		{
			if (needFinalizers)
			{
				classCreator = new FinalizingReflectiveClassCreator();
			}
			else
			{
				classCreator = new ReflectiveClassCreator();
			}
		}

	}

	/**
	 * Extracts the driver name from the driver class.
	 *
	 * @param driver The driver
	 *
	 * @return Driver name
	 */
	protected static String getDriverName(BaseDriver driver)
	{
		return DriverFactory.extractClassSuffix(driver.toString(), "Driver");
	}

	/**
	 * Creates a connection for the specified driver.
	 *
	 * @param driver The driver
	 *
	 * @return An connection
	 */
	protected static BaseConnection connectionForDriver(BaseDriver driver)
	{
		String db = getDriverName(driver);

		return connectionForName(db);
	}

	/**
	 * Creates a connection for the specified database.
	 *
	 * @param db The database name supplied
	 *
	 * @return An connection
	 */
	public static BaseConnection connectionForName(String db)
	{
		// If the reflective creator fails to load the class, connection is null, and the next line
		// throws a NullPointerException.
		BaseConnection connection = classCreator.createConnection();

		connection.implConnection = DriverFactory.createImplConnection(db);
		connection.driverName = db;

		return connection;
	}

	/**
	 * Create the driver implementation-specific connection.
	 *
	 * @param db Database name
	 */
	public static ConnectionState createImplConnection(String db)
	{
		// This builds the name macromedia.jdbc.<db lower case>.<db>ImplConnection. For db
		// "Informix" that gives macromedia.jdbc.informix.InformixImplConnection. Any failure
		// returns null.
		ConnectionState impl = null;

		try
		{
			StringBuffer buffer = new StringBuffer();

			buffer.append("macromedia.jdbc.");
			buffer.append(db.toLowerCase());
			buffer.append(".");
			buffer.append(db);
			buffer.append("ImplConnection");

			Class cls = Class.forName(buffer.toString());

			impl = (ConnectionState)cls.newInstance();
		}
		catch (Exception e)
		{
		}

		return impl;
	}

	/**
	 * Creates a URL parser.
	 *
	 * @param driverName The driver name
	 *
	 * @return The URLParser instance
	 */
	public static BaseURLParser createUrlParser(String driverName)
	{
		// If the class is missing, the base connect parser is used. Other instantiation errors
		// return null.
		BaseURLParser parser = null;

		try
		{
			StringBuffer buffer = new StringBuffer();

			buffer.append("macromedia.jdbc.");
			buffer.append(driverName.toLowerCase());
			buffer.append(".");
			buffer.append(driverName);
			buffer.append("URLParser");

			Class cls = Class.forName(buffer.toString());

			parser = (BaseURLParser)cls.newInstance();
		}
		catch (ClassNotFoundException cnfe)
		{
			// If class not found, then this is a connect driver; use
			// the base connect parser
			parser = new BaseURLParserConnectDrivers();
		}
		catch (InstantiationException ie)
		{
		}
		catch (IllegalAccessException iae)
		{
		}

		return parser;
	}

	/**
	 * Returns the part of the simple class name that precedes the given type suffix.
	 *
	 * @param driverClassName Fully qualified class name
	 * @param type Suffix that ends the extracted part
	 *
	 * @return The extracted name
	 */
	public static String extractClassSuffix(String driverClassName, String type)
	{
		int index = 0;
		int nextIndex = 0;
		int delta = 0;
		int delta2 = 0;
		int temp = 0;
		// The search starts at delta + 1, so a '.' at index 0 is never found. With no dot, delta
		// stays 0 and the result begins at index 1.
		while ((index = driverClassName.indexOf(".", delta + 1)) != -1)
		{
			delta = index;
		}

		int beginIndex = delta + 1;
		return driverClassName.substring(beginIndex, driverClassName.indexOf(type, beginIndex));
	}

	/**
	 * Tells whether the package name does not contain "sun.sql".
	 *
	 * @return true for a standard driver
	 */
	public static boolean isStandardDriver()
	{
		// The package name is a fixed literal that does not contain "sun.sql", so this always
		// returns true.
		String packageName = "macromedia";
		int value = packageName.indexOf("sun.sql");

		return (value == -1);
	}

}
