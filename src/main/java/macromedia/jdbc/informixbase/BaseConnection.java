package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import macromedia.informixutil.Assert;

/**
 * The connection the driver hands out. The database-specific work is done by its
 * ConnectionState (implConnection); this class keeps what every part of the driver shares:
 * the error builder, the warnings, the date/time settings and the licence flags.
 */
public class BaseConnection implements com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
    com.ellefen.jdbc.extensions.ExtEmbeddedConnection,
    com.merant.SlExtensionInterface,
    com.ellefen.jdbc.extensions.SlExtensionInterface {

    private static String footprint = "$Revision: #1 $";

    /** The database-specific half, created by DriverFactory from the driver name. */
    public ConnectionState implConnection;

    /** Default values for the URL properties, which the driver's URL parser starts from. */
    public Properties connectProperties = new Properties();

    /** The properties the connection was opened with. */
    public ConnectionProperties properties;

    /** The driver's trace logger, given by open. */
    public Assert traceLogger;

    /** The driver name, e.g. "Informix". */
    public String driverName;

    /** The product name the licence checks look for; the driver name unless set otherwise. */
    public String productName;

    /** Builds every SQLException raised for this connection. */
    public ErrorBuilder exceptions;

    /** The warnings pending on this connection. */
    public WarningCollector warnings;

    /** Licence state, recorded by TimeUtil.checkLicense and LicenseChecker. */
    public boolean cpuCheck = new BaseLicense().doCPUCheck();
    public boolean evaluationLicense;
    public boolean applicationLicense;

    /** 0 = plain statements and result sets; other values select the replaying variants. */
    public int implementationMode;

    /** 0: a null value is returned as null before any conversion is tried. */
    public int nullCheckLevel;

    /** Sensitive result sets keep no row list when this is set. */
    public boolean rowListDisabled;

    /** True when doubles are turned into text by Java (JavaDoubleToString), not by the driver. */
    public boolean useJavaDoubleFormat;

    /** Set by an implementation whose server has no named cursors: Statement.setCursorName then fails. */
    public boolean setCursorNameUnsupported;

    /** How result sets track changed rows (3 = no checksums). */
    public int trackingMode;

    /**
     * How date/time values are read and written: 0 = as the server sends them, 1 = date only,
     * 2 = with the time of day of a DATE kept as a TIMESTAMP.
     */
    protected int dateTimeMode;

    /** The calendars values are converted with when the caller gives none. */
    public Calendar calendar = Calendar.getInstance();
    public GregorianCalendar gregorianCalendar = new GregorianCalendar();

    /** The server version as a number, 0 until the implementation sets it. */
    protected int version;

    /** The statement whose results (e.g. a streaming LOB) currently hold the wire. */
    protected LoadStatement activeStatement;

    public BaseConnection() {
    }

    public LoadStatement getActiveStatement() {
        return activeStatement;
    }

    /**
     * Makes the statement the one that holds the wire; null releases it (after a fatal error,
     * or when the statement closes or is cancelled).
     */
    public synchronized void setActiveStatement(LoadStatement statement) {
        activeStatement = statement;
    }

    /**
     * The error builder of this connection; the same object as the exceptions field.
     */
    public ErrorBuilder getExceptions() {
        return exceptions;
    }

    /**
     * Sets up the error builder and the warning list for a connection of the given driver.
     */
    public void setErrorBuilder(ErrorBuilder errorBuilder) throws SQLException {
        exceptions = errorBuilder;
        exceptions.setConnection(this);
        warnings = new WarningCollector(errorBuilder.getMessages());
        if (productName == null)
            productName = driverName;
    }

    public int getTimeDateMode() {
        return dateTimeMode;
    }

    public int getDateDefaultMode() {
        return dateTimeMode;
    }

    public void setTimeDateMode(int mode) {
        dateTimeMode = mode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Tells whether the error means the connection is gone: a SQLSTATE of class 08, or an
     * implementation that has already marked itself dead.
     */
    public boolean isFatalError(SQLException e) {
        if (implConnection == null || implConnection.status == 1)
            return true;
        String state = e.getSQLState();
        return state != null && state.startsWith("08");
    }

    public boolean isConnectionDead(SQLException e) {
        return isFatalError(e);
    }

    /**
     * The implementation's table of the properties this driver takes.
     */
    public DriverPropertyTable getPropertyTable() {
        return implConnection.getPropertyTable();
    }

    /**
     * Opens the connection: the product-licence check (which records what it finds on the
     * licence flags and refuses only an expired evaluation), then, while cpuCheck holds, the
     * CPU-licence check, then the implementation's login with the given properties.
     */
    public void open(ConnectionProperties urlInfo, ErrorBuilder errs, Assert logger) throws SQLException {
        properties = urlInfo;
        traceLogger = logger;
        setErrorBuilder(errs);

        TimeUtil.checkLicense(this);
        if (cpuCheck)
            new LicenseChecker(this).verifyLicense();

        implConnection.attach(this);
        implConnection.open(urlInfo, logger);
    }

    /**
     * "log=(file)spy.log;timestamp=yes" gives log and timestamp; a ';' inside parentheses
     * belongs to the value.
     */
    public static Properties parseSpyOptions(String options) {
        Properties result = new Properties();
        String s = options.trim();
        if (s.startsWith("(") && s.endsWith(")"))
            s = s.substring(1, s.length() - 1);
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            char c = (i < s.length()) ? s.charAt(i) : ';';
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == ';' && depth == 0) {
                String pair = s.substring(start, i);
                int eq = pair.indexOf('=');
                if (eq > 0)
                    result.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                start = i + 1;
            }
        }
        return result;
    }

    /**
     * The embedded unlock: the family's application key check (the applicationKey of
     * connectjdbc.properties, TimeUtil.isApplicationKeyMatch).
     */
    public boolean unlock(String id) throws SQLException {
        return TimeUtil.isApplicationKeyMatch(id);
    }

    /** The same key check as unlock; a match is recorded as an application licence. */
    public void setApplicationId(String id) throws SQLException {
        if (TimeUtil.isApplicationKeyMatch(id))
            applicationLicense = true;
    }

    public void setOemId(String id) throws SQLException {
        setApplicationId(id);
    }
}
