package macromedia.jdbcx.sqlserverbase;

import java.sql.Statement;

/**
 * A statement handle that closes the driver's statement when the application drops the handle
 * without closing it.
 */
public class FinalizingStatementHandle extends PooledStatementWrapper
{
    private static String footprint = "$Revision: #1 $";

    public FinalizingStatementHandle(ProtocolConnection parent, Statement statement)
    {
        super(parent, statement);
    }

    public FinalizingStatementHandle()
    {
    }

    /**
     * Runs once the handle is unreachable. It closes the driver statement only if it is still
     * open, so an explicit close is not repeated.
     */
    protected void finalize() throws Throwable
    {
        try
        {
            if (statement != null && !statement.isClosed())
                statement.close();
        }
        catch (Exception e)
        {
        }
        // This is reached even when the close fails, because every Exception from the close is
        // swallowed above.
        super.finalize();
    }
}
