package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The database-specific half of a connection (DB2ImplConnection). This part keeps the state the
 * rest of the driver reads: the JDBC connection it belongs to, the error factory, the warnings and
 * whether a request is in progress.
 */
public abstract class ConnectionHolder {

    private static String footprint = "$Revision: #1 $";

    /** 1 = idle; any other value means a request is in progress on the wire. */
    public int state = 1;

    /** The JDBC connection this implementation belongs to. */
    public BaseConnection baseConnection;

    /** Builds every SQLException raised for this connection. */
    public ErrorFactory exceptions;

    /** The warnings pending on this connection. */
    public WarningCollector warnings;

    /** The connect properties, validated against the table registerProperties filled. */
    public ConnectionProperties connectionInfo;

    /** Set when the connection is opened for a pooled or XA data source (managed transactions). */
    public boolean managed;

    /** The character that quotes string literals in the server's SQL. */
    public char quoteChar;

    /**
     * Adds the connect properties this database knows, with their descriptions and defaults.
     */
    protected abstract void registerProperties(DriverPropertyTable table);

    /**
     * Opens the session with the server, using connectionInfo.
     */
    public abstract void connect() throws SQLException;

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Cancels the request in progress on this connection.
     */
    public abstract void cancel() throws SQLException;
}
