package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * Parse a JDBC connection string into its component parts.
 */
public interface BaseURLParser {
    /**
     * BaseDriver calls parseUrl with a null urlInfo to test a URL and with a ConnectionProperties to
     * collect its values.
     */
    public static final String footprint = "$Revision: #1 $";

    /**
     * Isolate the values defined in the JDBC URL.
     *
     * @param driverName The driver name.
     * @param urlString The JDBC connection string to be parsed.
     * @param urlInfo Receives the parsed URL values; may be null.
     * @return whether the URL was accepted.
     */
    public boolean parseUrl(String driverName, String urlString, ConnectionProperties urlInfo) throws SQLException;
}
