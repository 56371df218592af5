/*
 * Implements java.sql.Driver by looking up the driver's name through DriverFactory, then handing
 * URL parsing, connection setup, property listing and messages to the objects made for that name.
 * connect parses the URL into ConnectionProperties seeded from a connection's defaults and merges
 * in the caller's properties and spy attributes. The connection then processes and validates those
 * values and is opened with a trace logger. When spy attributes are present, the open connection
 * is returned inside a spy wrapper. The error builder is created lazily and cached per driver
 * instance.
 */
package macromedia.jdbc.informixbase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import macromedia.informixutil.Assert;
import macromedia.jdbcspyinformix.SpyClassUtility;
import macromedia.jdbcspyinformix.SpyLoggerForDriver;

public abstract class BaseDriver implements Driver {
    private static String footprint = "$Revision: #2 $";
    public ErrorBuilder errorFactory;

    /**
     * Any exception while building the messages or metadata is caught and only its message is
     * printed to standard error, so this never throws.
     */
    static protected void printVersion(BaseDriver driver) {
        try {
            String driverName = DriverFactory.getDriverName(driver);
            BaseMessages messages = new BaseMessages(driverName);
            String[] msgArgs = new String[1];
            BaseConnection conn = DriverFactory.connectionForName(driverName);
            msgArgs[0] = (DriverFactory.classCreator.createDatabaseMetaData(conn, null).getDriverVersion());
            System.out.println(messages.getMessage(6016, msgArgs, false));
            System.out.flush();
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Exceptions from DriverManager.registerDriver are dropped, so the caller gets no sign of
     * whether registration took place.
     */
    static protected void registerDriver(BaseDriver driver) {
        try {
            DriverManager.registerDriver(driver);
        } catch (Exception e) {
        }
    }

    public final boolean acceptsURL(String url) throws SQLException {
        String driverName = DriverFactory.getDriverName(this);
        BaseURLParser parser = DriverFactory.createUrlParser(driverName);
        return parser.parseUrl(driverName, url, null);
    }

    public final Connection connect(String url, java.util.Properties info)
            throws SQLException {
        String driverName = DriverFactory.getDriverName(this);
        BaseConnection connectionForDriver = DriverFactory.connectionForName(driverName);
        // urlInfo is seeded from the connection's connectProperties, and values parsed from the
        // URL and the caller's properties are added on top.
        ConnectionProperties urlInfo = new ConnectionProperties(connectionForDriver.connectProperties);
        // The error builder is fetched before the URL is parsed, so a failure to load messages
        // raises an SQLException even for a URL this driver rejects.
        ErrorBuilder errs = getErrorFactory();

        // Add the loginTimeout value set by the user, if there is one.
        urlInfo.setValue("loginTimeout", String.valueOf(DriverManager.getLoginTimeout()));

        BaseURLParser parser = DriverFactory.createUrlParser(driverName);
        boolean urlAccepted = parser.parseUrl(driverName, url, urlInfo);
        Assert logger = null;

        //Get the SPYATTRIBUTES Option Parameters
        String propSelOptions = null;

        if (urlAccepted) {
            propSelOptions = urlInfo.getValue("SpyAttributes");
            String k;
            String value = null;

            if (info != null) {
                for (Enumeration e = info.propertyNames();
                        e.hasMoreElements();) {
                    // Keys are matched after trimming and ignoring case. When several keys match,
                    // the last one enumerated wins.
                    k = (String)e.nextElement();

                    if (k.trim().equalsIgnoreCase("SPYATTRIBUTES")) {
                        value = (info.getProperty(k));
                    }
                }
            }

            // A SPYATTRIBUTES property overrides the one given in the URL.
            if (propSelOptions == null) {
                propSelOptions = value;
            } else {
                // The URL entry is removed before the caller's properties are merged, and a caller
                // value replaces it. For example, URL (a) with property (b) yields (b), while URL
                // (a) alone yields (a).
                urlInfo.remove("SpyAttributes");

                if (value != null) {
                    propSelOptions = value;
                }
            }

            if (info != null) {
                urlInfo.addProperties(info);
            }

            // Let subclasses adjust the spy attributes.
            propSelOptions = applyAttributes(propSelOptions, urlInfo);
            // validate runs after process and applyPropertyTable, so it checks urlInfo as those
            // two steps leave it.
            connectionForDriver.implConnection.process(urlInfo, connectionForDriver, errs);

            DriverPropertyTable propertyTable = connectionForDriver.getPropertyTable();
            urlInfo.applyPropertyTable(propertyTable);

            try {
                urlInfo.validate(propertyTable, errs);

                // Set up the debug logger
                logger = createTraceLogger(urlInfo);

                // Open the connection.
                connectionForDriver.open(urlInfo, errs, logger);
            } catch (SQLException e) {
                throw e;
            }
        } else {
            if (parser.parseUrl(driverName, url, null)) {
                // The prefix was valid, but the rest of the URL was invalid.
                throw errs.newSqlException(6030);
            }
            // Returning null for a URL this driver does not handle follows the Driver contract,
            // which lets DriverManager try other drivers.
            connectionForDriver = null;
        }

        // propSelOptions stays null when the URL was rejected, so a spy wrapper is only built
        // around a connection that was opened.
        if (propSelOptions != null) {
            try {
                // Store the spy attributes.
                urlInfo.setValue("SPYATTRIBUTES", propSelOptions);

                // One leading '(' and one trailing ')' are stripped, so '(a;b)' becomes 'a;b'. An
                // empty string makes charAt throw, and the catch below absorbs that.
                if (propSelOptions.charAt(0) == '(') {
                    propSelOptions = propSelOptions.substring(1);
                }

                if (propSelOptions.charAt(propSelOptions.length() - 1) == ')') {
                    propSelOptions = propSelOptions.substring(0,
                            propSelOptions.length() - 1);
                }

                // Get a spy logger with the given options
                SpyLoggerForDriver spyLogger = new SpyLoggerForDriver();
                // Any failure while parsing the options or creating the spy connection falls
                // through to returning the plain connection.
                spyLogger.setOptions(BaseConnection.parseSpyOptions(propSelOptions));

                // Return a spy connection, using the selected options
                return SpyClassUtility.createConnection(connectionForDriver, spyLogger);
            } catch (Exception e) {
            }
        }

        return connectionForDriver;
    }

    public final int getMajorVersion() {
        return BaseDatabaseMetaData.getVersionNumber("driverMajorVersion", this);
    }

    public final int getMinorVersion() {
        return BaseDatabaseMetaData.getVersionNumber("driverMinorVersion", this);
    }

    public final DriverPropertyInfo[] getPropertyInfo(String url, java.util.Properties info)
            throws SQLException {
        DriverPropertyInfo[] driverProperties = null;
        String driverName = DriverFactory.getDriverName(this);
        BaseURLParser parser = DriverFactory.createUrlParser(driverName);

        if (parser.parseUrl(driverName, url, null)) {
            // When the URL does not match, the result is null rather than an empty array.
            driverProperties = DriverFactory.connectionForDriver(this).getPropertyTable().toArray();
        }

        return driverProperties;
    }

    public final boolean jdbcCompliant() {
        return true;
    }

    /**
     * Synchronized so that concurrent callers create the cached builder once per driver instance.
     */
    private final synchronized ErrorBuilder getErrorFactory()
            throws SQLException {
        if (errorFactory == null) {
            try {
                errorFactory = DriverFactory.classCreator.createErrorMessages(DriverFactory.getDriverName(this));
            } catch (SQLException e) {
                // Leaving the field null on failure makes the next call retry instead of keeping a
                // half-built state.
                errorFactory = null;
                throw e;
            }
        }

        ErrorBuilder errorBuilder = null;

        try {
            // Every call asks the class creator again for a builder made from the cached messages
            // and vendor-code flag.
            errorBuilder = DriverFactory.classCreator.createErrorMessagesWithFlag(errorFactory.getMessages(), errorFactory.isVendorCodeEnabled());
        } catch (SQLException e) {
            errorBuilder = null;
            throw e;
        }

        return errorBuilder;
    }

    public static Assert createTraceLogger(ConnectionProperties urlInfo) {
        Assert logger;
        // Any exception while reading debug_to_standard_out or setting the writer is ignored, and
        // the logger is returned either way.
        logger = new Assert();

        try {
            String property = urlInfo.getValue("debug_to_standard_out");

            if ((property != null)
                    && property.equalsIgnoreCase("true")) {
            }

            // Attach a logger that writes to standard output.
            logger.setWriter(new macromedia.informixutil.StandardOutWriter());
        } catch (Exception ex) {
        }

        return logger;
    }

    /**
     * Lets subclasses adjust the spy attributes; returns them unchanged.
     *
     * @param propSelOptions the spy attributes.
     * @param validatedUrlInfo validated connection information.
     */
    protected String applyAttributes(String propSelOptions,
            ConnectionProperties validatedUrlInfo) {
        // Overrides receive urlInfo after the caller's properties are merged but before the
        // connection processes and validates it.
        return propSelOptions;
    }

    /** The driver logs through its spy, not through java.util.logging. */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }
}
