package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * The PreparedStatement of the failover mode (BaseConnection.implementationMode != 0): an
 * execution that fails with an error the RetryHandler calls retryable runs once more.
 */
public class AlternateStatement2 extends BaseStatement2
{
    private static String footprint = "$Revision: #1 $";

    private final RetryHandler retryHandler = new RetryHandler();

    public AlternateStatement2()
    {
    }

    public AlternateStatement2(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency,
                               boolean sqlWarnOnCursorFallback, RowReader resultSource, String[] columnNames)
        throws SQLException
    {
        super(conn, sql, resultSetType, resultSetConcurrency, sqlWarnOnCursorFallback, resultSource, columnNames);
    }

    /**
     * One retry only. A retryable error triggers a second run, and whatever that run throws goes
     * to the caller unchecked.
     */
    protected boolean run() throws SQLException
    {
        try
        {
            return super.run();
        }
        catch (SQLException e)
        {
            if (!retryHandler.isRetryable(e))
                throw e;
            return super.run();
        }
    }
}
