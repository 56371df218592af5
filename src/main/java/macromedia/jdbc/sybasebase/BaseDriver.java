package macromedia.jdbc.sybasebase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

import macromedia.jdbcspysybase.SpyClassUtility;
import macromedia.jdbcspysybase.SpyLoggerForDriver;
import macromedia.sybaseutil.Preconditions;
import macromedia.sybaseutil.ResourceLoader;
import macromedia.sybaseutil.UtilException;

/**
 * The JDBC Driver of a family: a driver class <Name>Driver in package macromedia.jdbc.<name>
 * serves URLs jdbc:macromedia_direct:<name>:... Its connections are made by DriverSupport and
 * initialized with the properties of the URL, of the caller and the driver's defaults;
 * SpyAttributes in the URL or the properties wrap the connection in the spy.
 */
public abstract class BaseDriver implements Driver
{
    /**
     * The revision tag is only held here and never read by the driver.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * Filled once by getErrorFactory; callers are handed copies of it, not this instance.
     */
    public ErrorFactory errorFactory;

    /**
     * Registers the driver with the DriverManager; a refused registration leaves it
     * unregistered.
     */
    protected static void register(BaseDriver driver)
    {
        // A SQLException from the DriverManager is swallowed, so a static initializer that calls
        // this never fails.
        try
        {
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e)
        {
        }
    }

    /**
     * Run from the command line: prints the driver name and version (message 6016).
     */
    protected static void runFromCommandLine(BaseDriver driver) throws SQLException
    {
        // The message takes one argument, the version as "major.minor", for example "5.1" when the
        // properties file gives 5 and 1.
        BaseMessages messages = new BaseMessages(DriverSupport.driverPackageName(driver));
        String[] args = { driver.getMajorVersion() + "." + driver.getMinorVersion() };
        System.out.println(messages.getMessage(6016, args, false));
        System.out.flush();
    }

    /**
     * The per-connection context handed to the connection at initialization.
     */
    public static Preconditions createDriverContext(ConnectionProperties properties)
    {
        return new Preconditions();
    }

    /**
     * A null properties object makes the parser check the URL only, without collecting any values.
     */
    public final boolean acceptsURL(String url) throws SQLException
    {
        String driverName = DriverSupport.driverPackageName(this);
        return DriverSupport.createUrlParser(driverName).parse(driverName, url, null);
    }

    public final Connection connect(String url, Properties info) throws SQLException
    {
        String driverName = DriverSupport.driverPackageName(this);
        BaseURLParser parser = DriverSupport.createUrlParser(driverName);
        // A URL of another driver gives null, as java.sql.Driver asks.
        if (!parser.parse(driverName, url, null))
            return null;

        // Each connection gets its own error factory copy, made before any property is read so
        // that validation can report through it.
        ErrorFactory errors = getErrorFactory();
        ConnectionProperties properties = new ConnectionProperties();
        // DriverManager's login timeout first, so that the URL or info can override it.
        properties.setProperty("loginTimeout", String.valueOf(DriverManager.getLoginTimeout()));
        // The second parse writes the URL's attributes into properties, over the loginTimeout set
        // just above.
        parser.parse(driverName, url, properties);

        // SpyAttributes of info win over the URL's; neither stays among the properties.
        String spyAttributes = properties.getProperty("SpyAttributes");
        // The key is removed so the spy setting never reaches applyProperties or validation.
        properties.remove("SPYATTRIBUTES");
        if (info != null)
        {
            // propertyNames also walks the defaults of info. A name matching SPYATTRIBUTES after
            // trimming, in any case, is taken for the spy and not copied.
            Enumeration names = info.propertyNames();
            while (names.hasMoreElements())
            {
                String name = (String) names.nextElement();
                // getProperty gives null for a value that is not a String; such entries are
                // skipped.
                String value = info.getProperty(name);
                if (name.trim().equalsIgnoreCase("SPYATTRIBUTES"))
                    spyAttributes = value;
                else if (value != null)
                    properties.setProperty(name, value);
            }
        }

        // The connection object is made before its properties are applied, because its property
        // list and handler drive the steps below.
        BaseConnection connection = DriverSupport.createDriverConnection(this);
        DriverPropertyList list = connection.getDriverPropertyList();
        // The order matters: caller and URL values are applied first, then defaults from the
        // property list, then the context is made, then everything is validated, and only then
        // does the connection open.
        connection.propertyHandler.applyProperties(properties, connection, errors);
        properties.applyDefaults(list);
        Preconditions context = createDriverContext(properties);
        properties.validate(list, errors);
        connection.initialize(properties, errors, context);

        // Without SpyAttributes the plain connection is returned and no spy logger is made.
        if (spyAttributes == null)
            return connection;
        SpyLoggerForDriver spyLogger = new SpyLoggerForDriver();
        spyLogger.init();
        spyLogger.setOptions(parseSpyOptions(spyAttributes));
        Connection spyConnection = SpyClassUtility.createConnection(connection, spyLogger);
        // If the spy gives no wrapper, the unwrapped connection still goes back to the caller.
        return (spyConnection != null) ? spyConnection : connection;
    }

    /**
     * "(log=(file)spy.log;timestamp=yes)" gives log and timestamp; ';' inside parentheses
     * belongs to the value.
     */
    public static Properties parseSpyOptions(String options)
    {
        // options must not be null. An empty string gives empty Properties.
        Properties result = new Properties();
        String s = options.trim();
        if (s.startsWith("(") && s.endsWith(")"))
            s = s.substring(1, s.length() - 1);
        int depth = 0;
        int start = 0;
        // The loop runs one step past the end with a made-up ';', so the last pair is stored
        // without a trailing separator.
        for (int i = 0; i <= s.length(); i++)
        {
            // For "log=(file)spy.log;timestamp=yes" the ';' inside "(file)" never occurs, but one
            // at depth 1 would not split; only the ';' at depth 0 ends "log".
            char c = (i < s.length()) ? s.charAt(i) : ';';
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == ';' && depth == 0)
            {
                String pair = s.substring(start, i);
                int eq = pair.indexOf('=');
                // A pair with no '=' or an empty name (eq <= 0) is dropped; a repeated name keeps
                // its last value.
                if (eq > 0)
                    result.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                start = i + 1;
            }
        }
        return result;
    }

    /**
     * For a foreign URL null is returned, as with connect. info is not read; the list comes from a
     * fresh, unopened connection object.
     */
    public final DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        String driverName = DriverSupport.driverPackageName(this);
        if (!DriverSupport.createUrlParser(driverName).parse(driverName, url, null))
            return null;
        return DriverSupport.createDriverConnection(this).getDriverPropertyList().toArray();
    }

    public final int getMajorVersion()
    {
        return getDriverVersionNumber("driverMajorVersion");
    }

    public final int getMinorVersion()
    {
        return getDriverVersionNumber("driverMinorVersion");
    }

    /**
     * A version number from <name>.properties beside the driver class; 0 when missing.
     */
    private int getDriverVersionNumber(String key)
    {
        // The file name is the package name in lower case, looked up through this class's class
        // loader path.
        String name = DriverSupport.driverPackageName(this).toLowerCase();
        try
        {
            String value = new ResourceLoader(getClass(), name + ".properties").loadProperties().getProperty(key);
            // The value is trimmed before parsing, so " 5 " gives 5; text that is not a number
            // also yields 0.
            return (value == null) ? 0 : Integer.parseInt(value.trim());
        }
        catch (UtilException e)
        {
            return 0;
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public final boolean jdbcCompliant()
    {
        return true;
    }

    /**
     * The logger of the driver's packages (used by the protocol trace).
     */
    public Logger getParentLogger()
    {
        return Logger.getLogger("macromedia");
    }

    /**
     * A copy of the driver's error factory (messages and vendor-code setting), made once.
     */
    private final synchronized ErrorFactory getErrorFactory() throws SQLException
    {
        String driverName = DriverSupport.driverPackageName(this);
        if (errorFactory == null)
            errorFactory = DriverSupport.classCreator.createErrorFactory(driverName);
        // A new factory every call, sharing the first one's messages and vendor-code setting.
        return DriverSupport.classCreator.createErrorFactory(errorFactory.getMessages(), errorFactory.isVendorCodeEnabled());
    }
}
