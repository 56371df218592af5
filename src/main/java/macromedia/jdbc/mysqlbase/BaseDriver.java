package macromedia.jdbc.mysqlbase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

import macromedia.jdbcspymysql.SpyClassUtility;
import macromedia.jdbcspymysql.SpyLoggerForDriver;
import macromedia.mysqlutil.Assertions;
import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.ResourceProperties;

/**
 * This is the base implementation of the JDBC Driver. A driver class named <Name>Driver in
 * package macromedia.jdbc.<name> serves URLs jdbc:macromedia_direct:<name>:...; its connections
 * are built by DriverUtils and opened with the properties of the URL, the caller and the
 * driver's defaults. SpyAttributes in the URL or the properties wrap the connection in the spy.
 */
public abstract class BaseDriver implements Driver {

    private static String footprint = "$Revision: #1 $";

    /**
     * This is created on first connect and kept for later connects. Callers get copies of it from
     * getErrorFactory.
     */
    public ErrorFactory errorFactory;

    /**
     * Register the driver with the driver manager.
     */
    protected static void register(Driver driver)
    {
        try
        {
            // A failed registration is ignored, so loading the class never throws for it. The
            // driver is then simply not listed by DriverManager.
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e)
        {
        }
    }

    /**
     * Prints the driver name and version (message 6016).
     */
    protected static void printVersion(BaseDriver driver)
    {
        try
        {
            String driverName = DriverUtils.extractDriverName(driver);
            BaseMessages messages = new BaseMessages(driverName);
            String[] msg = { driver.getMajorVersion() + "." + driver.getMinorVersion() };
            System.out.println(messages.getMessage(6016, msg, false));
            System.out.flush();
        }
        catch (Exception exc)
        {
            // Any failure, including a missing message resource, is printed to standard error
            // instead of thrown.
            System.err.println(exc.getMessage());
        }
    }

    /**
     * The per-connection helper object handed to the connection at initialization.
     */
    public static Assertions createDriverContext(ConnectionProperties properties)
    {
        // The properties are not consulted; every connection gets its own new Assertions.
        return new Assertions();
    }

    public final boolean acceptsURL(String url) throws SQLException
    {
        String driverName = DriverUtils.extractDriverName(this);
        BaseURLParser parser = DriverUtils.loadUrlParser(driverName);
        // Parsing with null properties only tests whether the URL belongs to this driver.
        return parser.parse(driverName, url, null);
    }

    public final Connection connect(String url, Properties props) throws SQLException
    {
        String driverName = DriverUtils.extractDriverName(this);
        BaseURLParser parser = DriverUtils.loadUrlParser(driverName);
        // A URL of another driver gives null, as java.sql.Driver asks.
        if (!parser.parse(driverName, url, null))
            return null;

        // The error factory is fetched before the full parse, because that parse's failure is
        // reported through it.
        ErrorFactory ef = getErrorFactory();
        ConnectionProperties properties = new ConnectionProperties();
        // DriverManager's login timeout first, so that the URL or props can override it.
        properties.setProperty("loginTimeout", String.valueOf(DriverManager.getLoginTimeout()));
        // The second parse fills the properties. A URL accepted above that still fails here raises
        // message 6030 with SQLState 08001.
        if (!parser.parse(driverName, url, properties))
            throw ef.createException(6030, new String[] {url}, "08001");

        // SpyAttributes of props win over the URL's; neither stays among the properties.
        String spyAttrs = properties.getProperty("SpyAttributes");
        properties.remove("SpyAttributes");
        if (props != null)
        {
            Enumeration names = props.propertyNames();
            while (names.hasMoreElements())
            {
                String name = (String) names.nextElement();
                // The name is matched trimmed and without case, so " spyattributes " also counts.
                if (name.trim().equalsIgnoreCase("SPYATTRIBUTES"))
                    spyAttrs = props.getProperty(name);
                else if (props.getProperty(name) != null)
                    properties.setProperty(name, props.getProperty(name));
            }
        }
        // Attributes are resolved only after the merge, so a subclass sees the final properties.
        // Returning null turns the spy off.
        spyAttrs = resolveAttributes(spyAttrs, properties);

        BaseConnection conn = DriverUtils.createConnectionForDriver(this);
        DriverPropertyTable table = conn.getPropertyTable();
        // Defaults go in before validation, so validate sees the full property set. Initialization
        // comes last, with validated values only.
        properties.applyDefaults(table);
        properties.validate(table, ef);
        conn.initialize(properties, ef, createDriverContext(properties));

        if (spyAttrs == null)
            return conn;
        try
        {
            SpyLoggerForDriver spy = new SpyLoggerForDriver();
            spy.setOptions(parseOptions(spyAttrs));
            Connection spyConnection = SpyClassUtility.wrapConnection(conn, spy);
            // A spy that cannot be set up never fails the connect; the plain connection is
            // returned instead.
            return spyConnection != null ? spyConnection : conn;
        }
        catch (Exception e)
        {
            return conn;
        }
    }

    /**
     * "(log=(file)/tmp/spy.log;timestamp=yes)" gives log and timestamp; semicolons inside
     * parentheses belong to the value.
     */
    public static Properties parseOptions(String options)
    {
        Properties result = new Properties();
        String s = options.trim();
        // The outer parentheses are removed only when both ends have one.
        if (s.startsWith("(") && s.endsWith(")"))
            s = s.substring(1, s.length() - 1);
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= s.length(); i++)
        {
            // Index length acts as a final semicolon, so the last pair is kept without a trailing
            // one.
            char c = i < s.length() ? s.charAt(i) : ';';
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == ';' && depth == 0)
            {
                String pair = s.substring(start, i);
                int eq = pair.indexOf('=');
                // A pair with no '=', or with '=' first (as in "=x"), is dropped. A repeated key
                // keeps its last value.
                if (eq > 0)
                    result.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                start = i + 1;
            }
        }
        return result;
    }

    public final int getMajorVersion()
    {
        return getDriverVersionNumber("driverMajorVersion");
    }

    public final int getMinorVersion()
    {
        return getDriverVersionNumber("driverMinorVersion");
    }

    /** A version number from <name>.properties beside the driver class; 0 if missing. */
    private int getDriverVersionNumber(String key)
    {
        // A driver named "MySQL" reads "mysql.properties" from its own package.
        String name = DriverUtils.extractDriverName(this).toLowerCase();
        try
        {
            String value = new ResourceProperties(getClass(), name + ".properties").loadProperties().getProperty(key);
            return value == null ? 0 : Integer.parseInt(value.trim());
        }
        catch (ErrorCodeException e)
        {
            return 0;
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public final DriverPropertyInfo[] getPropertyInfo(String url, Properties props) throws SQLException
    {
        String driverName = DriverUtils.extractDriverName(this);
        BaseURLParser parser = DriverUtils.loadUrlParser(driverName);
        // A URL of another driver gives null, as it does in connect.
        if (!parser.parse(driverName, url, null))
            return null;
        // A connection object is built only to read its property table. It is never initialized,
        // and the caller's props are not used.
        DriverPropertyTable table = DriverUtils.createConnectionForDriver(this).getPropertyTable();
        DriverPropertyInfo[] info = new DriverPropertyInfo[table.getPropertyCount()];
        for (int i = 0; i < info.length; i++)
            info[i] = table.getPropertyAt(i);
        return info;
    }

    public final boolean jdbcCompliant()
    {
        return true;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        // The driver has no java.util.logging parent logger to give.
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }

    /**
     * A copy of the driver's error factory (messages and vendor-code setting), made once.
     */
    private final synchronized ErrorFactory getErrorFactory() throws SQLException
    {
        // Synchronization makes concurrent first connects build a single shared factory.
        if (errorFactory == null)
            errorFactory = DriverUtils.classCreator.createMessagesFromString(DriverUtils.extractDriverName(this));
        // Each call returns a new factory built from the shared one's messages and vendor-code
        // flag.
        return DriverUtils.classCreator.createMessagesWithFlag(errorFactory.getMessages(), errorFactory.isReturnVendorCode());
    }

    /**
     * Resolves the user's spy attributes; a driver may take them from elsewhere.
     */
    protected String resolveAttributes(String spyAttrs, ConnectionProperties properties)
    {
        // By default the attributes given by the URL or props are used unchanged.
        return spyAttrs;
    }
}
