package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * An SQLException that the ErrorBuilder hands out in deferred mode: the caller keeps it and
 * raises it later (for instance once a reply has been read to its end). The text alone form is
 * used for markers such as the socket timeout.
 */
public class DeferredSqlException extends SQLException {

    private static String footprint = "$Revision: #1 $";

    /**
     * Text only; SQLException leaves the SQL state null and the vendor code 0.
     */
    public DeferredSqlException(String reason) {
        super(reason);
    }

    public DeferredSqlException(String reason, String sqlState) {
        super(reason, sqlState);
    }

    /**
     * The full form, carrying a SQL state and a vendor code that callers can read back once the
     * exception is raised.
     */
    public DeferredSqlException(String reason, String sqlState, int vendorCode) {
        super(reason, sqlState, vendorCode);
    }
}
