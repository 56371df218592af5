package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * The prepared statement class the class creators load for JDBC 4 (statementMode other than
 * 0); the JDBC 4 methods are already in BaseStatement.
 */
public class ExtendedPlainStatement extends BaseStatement
{
    private static String footprint = "$Revision: #1 $";

    /**
     * No-argument form, for creating the class by reflection.
     */
    public ExtendedPlainStatement()
    {
    }

    /**
     * Every argument goes to BaseStatement unchanged; this class adds no behaviour.
     */
    public ExtendedPlainStatement(BaseConnection connection, String sql, int type, int concurrency, boolean forceUser,
                                  ArrayMetaData info, String[] columnNames) throws SQLException
    {
        super(connection, sql, type, concurrency, forceUser, info, columnNames);
    }
}
