package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.SQLWarning;

import macromedia.slutil.UtilException;

/**
 * One message of the server (or of the client core): its kind, native code, SQL state and text.
 * On the wire: Enum kind (0 error, 1 warning), FullInt32 native code, ASCIIString SQL state,
 * String text.
 */
public class Diagnostic {

    public static final int ERROR = 0;
    public static final int WARNING = 1;

    int kind;
    int code;
    String sqlState;
    String text;

    Diagnostic(int kind, int code, String sqlState, String text) {
	this.kind = kind;
	this.code = code;
	this.sqlState = sqlState;
	this.text = text;
    }

    /**
     * Field order on the wire is kind, code, state, text; reading any of them out of order would
     * misalign the rest.
     */
    static Diagnostic readFrom(SspInputStream sis) throws IOException, UtilException {
	int kind = sis.readSSPEnum();
	int code = sis.readSSPFullInt32();
	String state = sis.readSSPASCIIString();
	String text = sis.readSSPString();
	return new Diagnostic(kind, code, state, text);
    }

    public boolean isError() {
	// Only kind 0 is an error; any other kind is treated as a warning.
	return kind == ERROR;
    }

    SQLException toSqlException() {
	// The server's text is prefixed; the SQL state and native code are passed through unchanged.
	return new SQLException("[Macromedia][SequeLink JDBC Driver][SequeLink Server]" + text, sqlState, code);
    }

    SQLWarning toSqlWarning() {
	return new SQLWarning("[Macromedia][SequeLink JDBC Driver][SequeLink Server]" + text, sqlState, code);
    }

    /**
     * An error detected by the client while handling a reply (for example a reply that does not
     * match its request).
     */
    public static SQLException ClientCoreError(int id) {
	// Builds the exception from the client's message table; nothing is added to a list.
	return Message.Gen.getSqlException(id);
    }
}
