package macromedia.sequelink.net;

import java.sql.SQLException;

/**
 * Failure of the network layer, with SQL state and code; exceptions are chained like
 * SQLExceptions.
 */
public class NetworkException extends Exception {

    private static final String DRIVER_PREFIX = "[Macromedia][SequeLink JDBC Driver]";

    private String sqlState;
    private int errorCode;
    private NetworkException next;

    public NetworkException(String message) {
	// The default is SQL state 08S01 (communication link failure) with error code 0.
	this(message, "08S01", 0);
    }

    public NetworkException(String message, String sqlState, int errorCode) {
	super(message);
	this.sqlState = sqlState;
	this.errorCode = errorCode;
    }

    public String getSQLState() {
	return sqlState;
    }

    public int getErrorCode() {
	return errorCode;
    }

    public NetworkException getNextException() {
	return next;
    }

    /**
     * Appends the exception at the end of the chain.
     */
    public void setNextException(NetworkException ne) {
	NetworkException last = this;
	// Walking to the tail makes a call on any member of the chain append at its end, keeping the
	// earlier links.
	while (last.next != null)
	    last = last.next;
	last.next = ne;
    }

    /**
     * Copies the chain into an SQLException chain; the head gets the driver prefix.
     */
    public SQLException toSqlException() {
	// Only the head gets the driver prefix. Each link becomes a new SQLException with its own
	// state and code.
	SQLException sqle = new SQLException(DRIVER_PREFIX + getMessage(), sqlState, errorCode);
	for (NetworkException ne = next; ne != null; ne = ne.next)
	    sqle.setNextException(new SQLException(ne.getMessage(), ne.getSQLState(), ne.getErrorCode()));
	return sqle;
    }
}
