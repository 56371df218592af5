/*
 * Implements java.sql.Driver for one member of a driver family, keyed by a root name that the
 * constructor derives from the concrete class name and the suffix "Driver". That root is passed to
 * the helpers that create the URL parser and the connection, and it names the version properties
 * resource. connect checks the URL, parses it into connection properties, adds the caller's
 * properties and the DriverManager login timeout, then opens a new connection. The parser is built
 * on first use and kept for later calls.
 */
package macromedia.jdbc.slbase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

import macromedia.slutil.UtilResource;

/**
 * java.sql.Driver of a driver family member. The subclass (e.g. SequeLinkDriver) names the
 * driver; its URL parser (<root>URLParser) and connection (<root>Connection) are found in its
 * package. The version is read from <root in lower case>.properties next to the driver.
 */
public abstract class BaseDriver extends BaseClassUtility implements Driver
{
	private String root;
	private BaseURLParserConnectDrivers parser;

	protected BaseDriver()
	{
		root = getRootName(getClass().getName(), "Driver");
	}

	protected static void registerDriver(BaseDriver driver)
	{
		try
		{
			DriverManager.registerDriver(driver);
		}
		catch (SQLException e)
		{
			throw (IllegalStateException) new IllegalStateException("driver registration failed").initCause(e);
		}
	}

	private BaseURLParserConnectDrivers getParser()
	{
		if (parser == null)
			parser = (BaseURLParserConnectDrivers) newDriverObject(root, "URLParser");
		return parser;
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		// acceptsURL only checks the URL. The parse below runs again, this time filling props.
		if (!acceptsURL(url))
			return null;
		BaseConnectionProperties props = new BaseConnectionProperties();
		if (!getParser().parse(root, url, props))
			return null;
		if (info != null)
		{
			// propertyNames also walks the defaults of info. getProperty gives null for a
			// non-String value, so such entries are dropped before the copy reaches props.
			Properties given = new Properties();
			for (Enumeration e = info.propertyNames(); e.hasMoreElements();)
			{
				String name = (String) e.nextElement();
				String value = info.getProperty(name);
				if (value != null)
					given.setProperty(name, value);
			}
			props.putUserSpecifed(given);
		}
		// A loginTimeout from the URL or from the caller wins. The DriverManager value, in
		// seconds, is used only when it is positive; for example, setLoginTimeout(30) adds
		// loginTimeout=30.
		if (props.get("loginTimeout") == null && DriverManager.getLoginTimeout() > 0)
			props.put("loginTimeout", Integer.toString(DriverManager.getLoginTimeout()));
		BaseConnection con = getConnection(root);
		con.open(props, false);
		return con;
	}

	public boolean acceptsURL(String url) throws SQLException
	{
		try
		{
			// A null properties object asks the parser only to validate the URL. A parse error
			// counts as not accepted instead of being thrown.
			return getParser().parse(root, url, null);
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		return getConnection(root).getPropertyInfo(url, info);
	}

	public int getMajorVersion()
	{
		return getVersionPart(getClass(), root, "driverMajorVersion");
	}

	public int getMinorVersion()
	{
		return getVersionPart(getClass(), root, "driverMinorVersion");
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger()
	{
		return Logger.getLogger(getClass().getPackage().getName());
	}

	static Properties getVersionProperties(Class anchor, String root)
	{
		return new UtilResource(anchor, root.toLowerCase() + ".properties").getAsProperties();
	}

	/** major.minor.build from the version properties ("??" for missing parts). */
	static String getVersion(Class anchor, String root)
	{
		Properties p = getVersionProperties(anchor, root);
		return p.getProperty("driverMajorVersion", "??") + "." + p.getProperty("driverMinorVersion", "??") + "."
			+ p.getProperty("buildid", "??");
	}

	static int getVersionPart(Class anchor, String root, String key)
	{
		try
		{
			// A missing key reads as "0". A non-numeric value such as "x" also gives 0, through
			// the catch.
			return Integer.parseInt(getVersionProperties(anchor, root).getProperty(key, "0").trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
