package macromedia.jdbc.informixbase;

import java.sql.SQLException;

import macromedia.informixutil.Assert;

/**
 * The database-specific half of a connection. BaseConnection holds one (created by
 * DriverFactory.createImplConnection from the driver name) and hands every protocol job to it.
 * A status of 1 marks a connection that is closed or dead; every user of the connection tests
 * for it before going to the server.
 */
public abstract class ConnectionState {

    private static String footprint = "$Revision: #1 $";

    /** 0 while the connection is usable, 1 once it is closed or dead. */
    public int status;

    /** The BaseConnection that owns this state. */
    public BaseConnection connection;

    /** The error builder of the owning connection. */
    public ErrorBuilder errors;

    /** Warnings the protocol layer collects for the connection. */
    public WarningCollector warnings;

    /** The escape translator the statements of this connection use (null: escapes are kept). */
    public EscapeProcessor escapeProcessor;

    /** What the login sends besides user and password (a challenge answer, if any). */
    public LoginCredentials credentials = new LoginCredentials();

    protected ConnectionState() {
    }

    /**
     * Ties this state to its connection and takes over the connection's error builder and
     * warnings.
     */
    public void attach(BaseConnection owner) {
        connection = owner;
        // The same objects as the owner's, so errors and warnings raised here land on the
        // connection.
        errors = owner.exceptions;
        warnings = owner.warnings;
    }

    /**
     * Whether LONGVARCHAR and LONGNVARCHAR values are handed out as NClob. The long character
     * types of this server (TEXT, LVARCHAR, CLOB) are not national types, so they stay Clob
     * unless an implementation says otherwise.
     */
    public boolean longCharAsNClob() {
        return false;
    }

    /**
     * The kind of server for the bulk load: 3 takes one row per insert (BaseBulkLoad then loads
     * row by row); any other value takes batches, as SQLI does.
     */
    public int getServerType() {
        // 0 here, so the bulk load sends batches unless an implementation returns 3.
        return 0;
    }

    /** The server's version as major * 1000 + minor, as the metadata reports it; 0 when unknown. */
    public int getServerVersion() {
        // E.g. version 12.10 gives 12010.
        return 0;
    }

    public void setState(int newState) {
        // Once set to 1, users of the connection stop going to the server.
        status = newState;
    }

    /**
     * Ends the session with the server and releases the socket. Called once, either by
     * BaseConnection.close or by the ErrorBuilder when an error of SQLSTATE class 08 shows
     * the connection is lost.
     */
    public abstract void close() throws SQLException;

    /**
     * Prepares the URL properties before they are checked against the property table: the
     * implementation adds its defaults and the values it derives from others.
     */
    public abstract void process(ConnectionProperties urlInfo, BaseConnection connection, ErrorBuilder errors)
        throws SQLException;

    /** The properties this driver takes, with their defaults and choices. */
    public abstract DriverPropertyTable getPropertyTable();

    /**
     * Connects to the server and logs in with the given properties (called by
     * BaseConnection.open after the licence checks).
     */
    public abstract void open(ConnectionProperties urlInfo, Assert logger) throws SQLException;

    /**
     * A new implementation statement with the given result-set type and concurrency; the JDBC
     * statement classes run their SQL through it.
     */
    public abstract StatementOwner createStatement(int type, int concurrency) throws SQLException;

    /** How long (ms, 0 = no limit) a read from the server may wait (Connection.setNetworkTimeout). */
    public abstract void setNetworkTimeout(int milliseconds) throws SQLException;

    /** The Java name of the character set the session's character data travels in. */
    public abstract String getCommunicationCharset();

    /**
     * The JDBC type of the values a holder type code keeps (the column of an array's result set,
     * ArrayLocator).
     */
    public static int forType(int valueType) {
        // Index 0 of BaseData's precision-and-scale entry holds the JDBC type; ColumnTypeInfo
        // reads indexes 1 and 2 of the same array.
        return BaseData.getPrecisionAndScale(valueType)[0];
    }
}
