package macromedia.sequelink;

import java.sql.SQLException;

/**
 * Message catalog whose entries are numbered errors: the text is under the number, the SQL state
 * under "err.sqlstate." followed by the number.
 */
public class SqlMessage extends Message {

    /**
     * Every exception text built here starts with this prefix.
     */
    private static final String DRIVER_PREFIX = "[Macromedia][SequeLink JDBC Driver]";
    private static final String DEFAULT_SQLSTATE = "HY000";

    public SqlMessage(String resourceName) {
	super(resourceName);
    }

    /**
     * Returns the text of the numbered error, for a caller that gives no argument.
     */
    public String getException(int id) {
	// The catalog key is the bare number: id 42 looks up "42", and a missing entry gives "Error
	// 42".
	String text = findMessage(Integer.toString(id));
	// Without an argument the place for one is left out.
	return (text != null) ? text.replace("{0}", "").trim() : ("Error " + id);
    }

    /**
     * Returns the SQL state stored under the key, "HY000" when there is none.
     */
    public String getSqlState(String key) {
	String state = findMessage(key);
	return (state != null) ? state : DEFAULT_SQLSTATE;
    }

    public SQLException getSqlException(int id) {
	// The error code is the message number itself. The SQL state falls back to HY000 when
	// "err.sqlstate.<id>" has no entry.
	return new SQLException(DRIVER_PREFIX + getException(id),
				getSqlState("err.sqlstate." + id), id);
    }

    /**
     * Creates the numbered exception with the argument in place {0} of its text.
     */
    public SQLException getSqlException(int id, String arg) {
	return new SQLException(DRIVER_PREFIX + getMessage(Integer.toString(id), arg),
				getSqlState("err.sqlstate." + id), id);
    }

    /**
     * Adds a further text to an exception: it is chained as the next exception with the same
     * SQL state and code.
     */
    public void addMessageToSQLException(SQLException e, String text) {
	// A null text adds nothing. Otherwise setNextException appends at the end of the chain, so
	// earlier chained exceptions stay.
	if (text == null)
	    return;
	e.setNextException(new SQLException(text, e.getSQLState(), e.getErrorCode()));
    }
}
