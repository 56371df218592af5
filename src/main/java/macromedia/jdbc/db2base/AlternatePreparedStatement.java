package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The prepared statement of a connection in the alternate mode (implementationMode other than
 * 0): every execution first lets the connection prepare itself, and an execution that fails with
 * a failure the helper can recover from is run once more after the recovery.
 */
public class AlternatePreparedStatement extends PreparedStatementImpl
{
    private static String footprint = "$Revision: #1 $";

    public AlternatePreparedStatement()
    {
    }

    public AlternatePreparedStatement(BaseConnection connection, String sql, int type, int concurrency,
            boolean closeWithTransaction, PoolableHelper poolableHelper, String[] parameterTypeNames)
            throws SQLException
    {
        super(connection, sql, type, concurrency, closeWithTransaction, poolableHelper, parameterTypeNames);
    }

    public boolean execute() throws SQLException
    {
        // The closed-connection check runs once, before the first attempt; the retry after a
        // recovery does not repeat it.
        connection.beforeOperation();
        try
        {
            return super.execute();
        }
        catch (SQLException e)
        {
            if (poolableHelper == null || !poolableHelper.isRecoverable(e))
                throw e;
            poolableHelper.recover(connection);
            // The failed statement is not reused: a new one from the connection's holder gets the
            // same warnings and request, then runs again. A second failure propagates.
            implStatement = connection.holder.newStatement(resultSetType, resultSetConcurrency);
            implStatement.init(connection.holder, warnings);
            implStatement.setStatement(request);
            return super.execute();
        }
    }
}
