package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Told of each error of a bulk load as the loader logs it (BulkLoader.setErrorHandler).
 */
public interface BulkLoadErrorHandler
{
    public static final String footprint = "$Revision: #1 $";

    /**
     * Gets the error the loader logged. The handler may answer it with a SQLException of its own.
     */
    void handleError(Exception error) throws SQLException;
}
