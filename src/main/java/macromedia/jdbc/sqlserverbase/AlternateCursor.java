package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * The Statement of the failover mode (BaseConnection.implementationMode != 0): an execution that
 * fails with an error the RetryHandler calls retryable runs once more.
 */
public class AlternateCursor extends DriverStatement
{
    private static String footprint = "$Revision: #1 $";

    private final RetryHandler retryHandler = new RetryHandler();

    public AlternateCursor()
    {
    }

    public AlternateCursor(BaseConnection connection, int type, int concurrency) throws SQLException
    {
        super(connection, type, concurrency);
    }

    /**
     * Retries only once: a failure of the second run propagates whether or not it is retryable.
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
