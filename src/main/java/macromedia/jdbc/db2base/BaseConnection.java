package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The connection the driver hands out. The database-specific work is done by its ConnectionHolder
 * (holder); this class keeps what every part of the driver shares: the error factory, the
 * warnings and the licence flags.
 */
public abstract class BaseConnection implements java.sql.Connection,
        com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
        com.ellefen.jdbc.extensions.ExtEmbeddedConnection {

    private static String footprint = "$Revision: #1 $";

    /** The database-specific half, created by DriverSupport from the driver name. */
    public ConnectionHolder holder;

    /** The driver name, e.g. "DB2". */
    public String driverName;

    /** The product name the licence checks look for; the driver name unless set otherwise. */
    public String productName;

    /** Builds every SQLException raised for this connection. */
    public ErrorFactory exceptions;

    /** The warnings pending on this connection. */
    public WarningCollector warnings;

    /** Licence state, recorded by Clock.checkLicense and LicenseChecker. */
    public boolean cpuCheck = new BaseLicense().doCPUCheck();
    public boolean evaluationLicense;
    public boolean applicationKeyLicense;

    /** 0 = plain statements and result sets; other values select the retrying variants. */
    public int implementationMode;

    /**
     * How a date or time given alone is completed: 2 = with today's date, otherwise with
     * 1970-01-01.
     */
    protected int dateTimeMode;

    /** The calendar values are converted with when the caller gives none. */
    public java.util.Calendar calendar = new java.util.GregorianCalendar();

    /** Doubles are rendered with Double.toString instead of the driver's plain form. */
    public boolean useJavaDoubleFormat;

    /**
     * Whether an error means the connection to the server is gone (SQLState class 08).
     */
    public boolean isConnectionLost(SQLException e) {
        String state = e.getSQLState();
        return state != null && state.startsWith("08");
    }

    /**
     * Replaces the implementation; null leaves the connection unusable, so every later use of
     * it and of its LOBs fails with "object closed".
     */
    public void markUnusable(ConnectionHolder replacement) {
        holder = replacement;
    }

    /**
     * The embedded-use unlock: true when the id matches the configured application key.
     */
    public boolean unlock(String id) throws SQLException {
        return Clock.matchesApplicationKey(id);
    }

    /** The debug check the connection was opened with. */
    public macromedia.db2util.DebugCheck debugCheck;

    /**
     * The connect properties this driver knows, with their defaults.
     */
    public DriverPropertyTable getDriverPropertyTable() {
        DriverPropertyTable table = new DriverPropertyTable();
        holder.registerProperties(table);
        return table;
    }

    /**
     * The options the character codecs of this connection are chosen with (the connect
     * properties).
     */
    public java.util.Properties getCodecOptions() {
        return holder.connectionInfo;
    }

    /**
     * Opens the connection: the licence checks, then the implementation connects with the
     * validated properties.
     */
    public void initialize(ConnectionProperties properties, ErrorFactory errors,
            macromedia.db2util.DebugCheck check) throws SQLException {
        setErrorFactory(errors);
        debugCheck = check;
        holder.baseConnection = this;
        holder.exceptions = exceptions;
        holder.warnings = warnings;
        holder.connectionInfo = properties;

        // The product-licence check records what it finds on the licence flags; the CPU-licence
        // check runs while cpuCheck holds.
        Clock.checkLicense(this);
        if (cpuCheck)
            new LicenseChecker(this).checkLicense();

        holder.connect();
    }

    public int getDateTimeMode() {
        return dateTimeMode;
    }

    /**
     * Sets up the error factory and the warning list for a connection of the given driver.
     */
    public void setErrorFactory(ErrorFactory errorFactory) throws SQLException {
        exceptions = errorFactory;
        exceptions.setConnection(this);
        warnings = new WarningCollector(errorFactory.getMessages());
        if (productName == null)
            productName = driverName;
    }
}
