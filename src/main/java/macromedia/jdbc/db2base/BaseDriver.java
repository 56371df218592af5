package macromedia.jdbc.db2base;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

import macromedia.db2util.CodecException;
import macromedia.db2util.DebugCheck;
import macromedia.db2util.ResourceLoader;
import macromedia.jdbcspydb2.SpyClassUtility;
import macromedia.jdbcspydb2.SpyLoggerForDriver;

/**
 * The JDBC Driver of the family: a driver class <Name>Driver in package macromedia.jdbc.<name>
 * serves URLs jdbc:macromedia_direct:<name>://host[:port][;name=value]... Its connections are made
 * by DriverSupport and initialized with the properties of the URL, of the caller and the driver's
 * defaults; SpyAttributes in the URL or the properties wrap the connection in the spy.
 */
public abstract class BaseDriver implements Driver {

	private static String footprint = "$Revision: #1 $";

	public ErrorFactory errorFactory;

	/**
	 * Registers the driver with the DriverManager; a refused registration leaves it unregistered.
	 */
	protected static void register(BaseDriver driver) {
		try {
			DriverManager.registerDriver(driver);
		} catch (SQLException e) {
		}
	}

	/**
	 * Run from the command line: prints the driver name and version (message 6016).
	 */
	protected static void runFromCommandLine(BaseDriver driver) throws SQLException {
		BaseMessages messages = new BaseMessages(DriverSupport.driverName(driver));
		String[] args = { driver.getMajorVersion() + "." + driver.getMinorVersion() };
		System.out.println(messages.getMessage(6016, args, false));
		System.out.flush();
	}

	/**
	 * The debug check handed to a connection when it is initialized.
	 */
	public static DebugCheck createDebugCheck(ConnectionProperties properties) {
		return new DebugCheck();
	}

	public final boolean acceptsURL(String url) throws SQLException {
		String driverName = DriverSupport.driverName(this);
		return DriverSupport.createUrlParser(driverName).parseUrl(driverName, url, null);
	}

	public final Connection connect(String url, Properties info) throws SQLException {
		String driverName = DriverSupport.driverName(this);
		BaseURLParser parser = DriverSupport.createUrlParser(driverName);
		// A URL of another driver gives null, as java.sql.Driver asks.
		if (!parser.parseUrl(driverName, url, null))
			return null;

		ErrorFactory errors = getErrorFactory();
		ConnectionProperties properties = new ConnectionProperties();
		// DriverManager's login timeout first, so that the URL or info can override it.
		properties.setProperty("loginTimeout", String.valueOf(DriverManager.getLoginTimeout()));
		// The first parse only checked the URL; this one fills the properties, and a failure here
		// raises message 6030.
		if (!parser.parseUrl(driverName, url, properties))
			throw errors.createException(6030);

		// SpyAttributes of info win over the URL's; neither stays among the properties.
		String spyAttributes = properties.getProperty("SpyAttributes");
		properties.remove("SpyAttributes");
		Properties others = new Properties();
		if (info != null) {
			Enumeration names = info.propertyNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				String value = info.getProperty(name);
				// The key is matched trimmed and in any case, so " spyattributes" in info also
				// turns the spy on.
				if (name.trim().equalsIgnoreCase("SPYATTRIBUTES"))
					spyAttributes = value;
				else if (value != null)
					others.setProperty(name, value);
			}
		}
		properties.addProperties(others);

		BaseConnection connection = DriverSupport.connectionForDriver(this);
		DriverPropertyTable table = connection.getDriverPropertyTable();
		// The property table is applied before the debug check and validation, so both see the
		// properties as the table leaves them.
		properties.applyPropertyTable(table);
		DebugCheck check = createDebugCheck(properties);
		properties.validate(table, errors);
		// Validation comes first, so invalid properties raise before the connection is
		// initialized.
		connection.initialize(properties, errors, check);

		if (spyAttributes == null)
			return connection;
		SpyLoggerForDriver spyLogger = new SpyLoggerForDriver();
		spyLogger.init();
		spyLogger.setOptions(parseSpyOptions(spyAttributes));
		Connection spyConnection = SpyClassUtility.createConnection(connection, spyLogger);
		// When the spy gives no connection, the plain one is returned.
		return (spyConnection != null) ? spyConnection : connection;
	}

	/**
	 * "(log=(file)spy.log;timestamp=yes)" gives log and timestamp; ';' inside parentheses belongs
	 * to the value.
	 */
	public static Properties parseSpyOptions(String options) {
		Properties result = new Properties();
		String s = options.trim();
		// Only one enclosing pair of parentheses is removed; inner ones stay with their values.
		if (s.startsWith("(") && s.endsWith(")"))
			s = s.substring(1, s.length() - 1);
		int depth = 0;
		int start = 0;
		// The index runs one past the end and reads a ';' there, so the last pair is stored
		// without a trailing separator: "log=a;timestamp=yes" flushes "timestamp=yes" at i ==
		// length.
		for (int i = 0; i <= s.length(); i++) {
			char c = (i < s.length()) ? s.charAt(i) : ';';
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == ';' && depth == 0) {
				String pair = s.substring(start, i);
				int eq = pair.indexOf('=');
				// A piece with no '=' or with nothing before it, such as "flag" or "=x", is
				// dropped.
				if (eq > 0)
					result.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				start = i + 1;
			}
		}
		return result;
	}

	public final DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		String driverName = DriverSupport.driverName(this);
		// A URL of another driver gives null here as well.
		if (!DriverSupport.createUrlParser(driverName).parseUrl(driverName, url, null))
			return null;
		return DriverSupport.connectionForDriver(this).getDriverPropertyTable().getAllProperties();
	}

	public final int getMajorVersion() {
		return getDriverVersionNumber("driverMajorVersion");
	}

	public final int getMinorVersion() {
		return getDriverVersionNumber("driverMinorVersion");
	}

	/**
	 * A version number from <name>.properties beside the driver class; 0 when missing.
	 */
	private int getDriverVersionNumber(String key) {
		String name = DriverSupport.driverName(this).toLowerCase();
		try {
			String value = new ResourceLoader(getClass(), name + ".properties").loadProperties().getProperty(key);
			// Surrounding blanks are allowed; a value that is not a number gives 0 like a missing
			// one.
			return (value == null) ? 0 : Integer.parseInt(value.trim());
		} catch (CodecException e) {
			return 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public final boolean jdbcCompliant() {
		return true;
	}

	public Logger getParentLogger() {
		return Logger.getLogger("macromedia");
	}

	/**
	 * The messages are loaded once; every connection gets its own factory over them.
	 */
	private final synchronized ErrorFactory getErrorFactory() throws SQLException {
		// Synchronized so that concurrent first connects load the messages only once.
		if (errorFactory == null)
			errorFactory = DriverSupport.classCreator.createMessage(DriverSupport.driverName(this));
		return DriverSupport.classCreator.createMessageFromMessages(errorFactory.getMessages(),
				errorFactory.isReturnVendorCode());
	}
}
