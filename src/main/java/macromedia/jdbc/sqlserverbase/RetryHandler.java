package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Decides whether a result set call that failed may be repeated (RetryingResultSet). A call is
 * repeated only after the connection has been restored, and this driver's connection does not
 * restore itself (ConnectionBase.reconnect closes the wire connection), so no error qualifies.
 */
public class RetryHandler
{
    private static String footprint = "$Revision: #1 $";

    public boolean isRetryable(SQLException e)
    {
        // No SQLException qualifies, whatever its state or vendor code, so every failed call is
        // final.
        return false;
    }

    /**
     * Called before the repeat: the result set and its connection must still be open.
     */
    public void recover(ArrayResultSet.State state) throws SQLException
    {
        state.checkOpen();
    }
}
