package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Failover of the Alt classes (BaseConnection.implementationMode != 0): whether a failed call may
 * run once more on a new link, and the opening of that link.
 */
public class Reconnector
{
    private static String footprint = "$Revision: #1 $";

    /** The link was lost (SQL state class 08). */
    public boolean isRecoverable(SQLException e)
    {
        String state = e.getSQLState();
        // A null state is never recoverable; e.g. "08S01" counts, "HY000" does not.
        return state != null && state.startsWith("08");
    }

    /** Opens a new link for the connection in place of the lost one. */
    public void reconnect(BaseConnection connection) throws SQLException
    {
        // Reconnects in place on the same connection object; callers keep their reference.
        connection.reconnect();
    }
}
