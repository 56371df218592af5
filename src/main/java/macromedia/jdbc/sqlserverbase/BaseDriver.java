package macromedia.jdbc.sqlserverbase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import macromedia.jdbcspysqlserver.SpyClassUtility;
import macromedia.jdbcspysqlserver.SpyLoggerForDriver;
import macromedia.sqlserverutil.CodecException;
import macromedia.sqlserverutil.ResourceLoader;

/**
 * The JDBC Driver of the family. The driver's name is taken from its class name
 * (SQLServerDriver gives SQLServer): it picks the URL parser, the connection implementation
 * (macromedia.jdbc.sqlserver.SQLServerImplConnection), the message catalog and the version
 * resource (version.properties beside the driver class).
 */
public abstract class BaseDriver implements Driver
{
    private static String footprint = "$Revision: #1 $";

    private ErrorFactory errorFactory;

    /**
     * A registration failure is only printed to standard error and not thrown, so loading the
     * driver class still completes.
     */
    protected static void register(BaseDriver driver)
    {
        try
        {
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e)
        {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Prints the driver's name and version.
     */
    protected static void runMain(BaseDriver driver)
    {
        System.out.println(DriverFactory.driverShortName(driver) + " JDBC Driver "
            + driver.getMajorVersion() + "." + driver.getMinorVersion());
        System.out.flush();
    }

    /**
     * The catalog is created once, on first use; synchronized so that concurrent first connects
     * share one instance.
     */
    private synchronized ErrorFactory getErrorFactory() throws SQLException
    {
        if (errorFactory == null)
            errorFactory = DriverFactory.classCreator.createMessages(DriverFactory.driverShortName(this));
        return errorFactory;
    }

    public boolean acceptsURL(String url) throws SQLException
    {
        String driverName = DriverFactory.driverShortName(this);
        // A null URL is rejected before it reaches the parser.
        return url != null && DriverFactory.createUrlParser(driverName).parseUrl(driverName, url, null);
    }

    /**
     * Opens a connection: URL values, then the caller's properties (which win), then the
     * defaults of the driver's property table. With SpyAttributes (in the URL or the
     * properties) the connection comes back wrapped in the spy.
     */
    public Connection connect(String url, Properties info) throws SQLException
    {
        String driverName = DriverFactory.driverShortName(this);
        BaseURLParser parser = DriverFactory.createUrlParser(driverName);
        // A URL this driver does not recognise gives null, not an error, so DriverManager can
        // offer it to the next driver.
        if (url == null || !parser.parseUrl(driverName, url, null))
            return null;

        ErrorFactory errors = getErrorFactory();
        ConnectionProperties properties = new ConnectionProperties();
        // The second parse fills the properties; failing here means the URL was recognised but is
        // malformed (error 6069, SQLState 08001).
        if (!parser.parseUrl(driverName, url, properties))
            throw errors.createError(6069, new String[] { url }, "08001");
        if (info != null)
            properties.addProperties(info);
        // The DriverManager login timeout is used only when neither the URL nor the caller's
        // properties set one.
        if (properties.getValue("loginTimeout") == null)
            properties.setValue("loginTimeout", String.valueOf(DriverManager.getLoginTimeout()));
        String spyAttributes = properties.getValue("SpyAttributes");
        // SpyAttributes is taken out before the property table is applied and checked, and it is
        // never passed to the connection.
        properties.remove("SpyAttributes");

        BaseConnection conn = DriverFactory.connectionForDriver(this);
        PropertyInfoTable table = conn.getPropertyTable();
        // Defaults are filled in first, so validation sees the complete set of values.
        properties.applyPropertyTable(table);
        properties.validate(table, errors);
        // the URL the connection was opened with, without its password (DatabaseMetaData.getURL)
        properties.setValue("URL", url.replaceAll("(?i);password=[^;]*", ""));
        conn.open(properties, errors);

        if (spyAttributes == null)
            return conn;
        SpyLoggerForDriver spy = new SpyLoggerForDriver();
        spy.setOptions(parseOptions(spyAttributes));
        return SpyClassUtility.createConnection(conn, spy);
    }

    /**
     * "(name=value;name=value)" as Properties; the parentheses are optional.
     */
    public static Properties parseOptions(String attributes)
    {
        Properties p = new Properties();
        // A null argument throws NullPointerException. Keys are trimmed and lower-cased and values
        // are trimmed. A pair is split at its first '=', and a pair with no '=' or with '=' first
        // is dropped. For example, "( Log=on ; x ; a=b=c )" gives {log=on, a=b=c}.
        String s = attributes.trim();
        if (s.startsWith("("))
            s = s.substring(1);
        if (s.endsWith(")"))
            s = s.substring(0, s.length() - 1);
        StringTokenizer t = new StringTokenizer(s, ";");
        while (t.hasMoreTokens())
        {
            String pair = t.nextToken();
            int eq = pair.indexOf('=');
            if (eq > 0)
                p.setProperty(pair.substring(0, eq).trim().toLowerCase(), pair.substring(eq + 1).trim());
        }
        return p;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        String driverName = DriverFactory.driverShortName(this);
        if (!DriverFactory.createUrlParser(driverName).parseUrl(driverName, url, null))
            return new DriverPropertyInfo[0];
        return DriverFactory.connectionForDriver(this).getPropertyTable().toArray();
    }

    /**
     * A version number from the version resource beside the driver class (keys
     * driverMajorVersion, driverMinorVersion); 0 when the resource cannot be read.
     */
    public static int getVersionNumber(String key, BaseDriver driver)
    {
        try
        {
            // The resource is read again on every call; nothing is cached.
            Properties p = new ResourceLoader(driver.getClass(), "version.properties").loadProperties();
            return Integer.parseInt(p.getProperty(key, "0").trim());
        }
        catch (CodecException e)
        {
            return 0;
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public int getMajorVersion()
    {
        return getVersionNumber("driverMajorVersion", this);
    }

    public int getMinorVersion()
    {
        return getVersionNumber("driverMinorVersion", this);
    }

    public boolean jdbcCompliant()
    {
        return true;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        // This method always throws; the driver offers no parent logger.
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }
}
