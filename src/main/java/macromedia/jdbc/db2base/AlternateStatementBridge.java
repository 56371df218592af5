package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The plain statement of a connection in the alternate mode (implementationMode other than 0):
 * every execution first lets the connection prepare itself.
 */
public class AlternateStatementBridge extends QueryStatement
{
    private static String footprint = "$Revision: #1 $";

    public AlternateStatementBridge()
    {
    }

    public AlternateStatementBridge(BaseConnection connection, int type, int concurrency) throws SQLException
    {
        initialize(connection, type, concurrency, false);
    }

    public boolean execute(String text) throws SQLException
    {
        // Fails before the SQL is sent when the connection is already closed.
        connection.beforeOperation();
        return super.execute(text);
    }
}
