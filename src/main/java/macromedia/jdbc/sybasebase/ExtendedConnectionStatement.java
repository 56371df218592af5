package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * The statement class the class creators load for JDBC 4 (statementMode other than 0); the
 * JDBC 4 methods are already in ConnectionStatement.
 */
public class ExtendedConnectionStatement extends ConnectionStatement
{
    private static String footprint = "$Revision: #1 $";

    /**
     * No-argument form, for creating the class by reflection.
     */
    public ExtendedConnectionStatement()
    {
    }

    /**
     * Everything is passed to ConnectionStatement unchanged.
     */
    public ExtendedConnectionStatement(BaseConnection connection, int type, int concurrency) throws SQLException
    {
        super(connection, type, concurrency);
    }
}
