package macromedia.jdbcx.sqlserverbase;

import java.sql.ResultSet;

/**
 * A result set handle that closes the driver's result set when the application drops the handle
 * without closing it.
 */
public class FinalizingResultSetHandle extends ExtendedResultSet
{
    private static String footprint = "$Revision: #1 $";

    public FinalizingResultSetHandle(PooledStatementWrapper statementWrapper, ResultSet rs, ProtocolConnection parent)
    {
        super(statementWrapper, rs, parent);
    }

    public FinalizingResultSetHandle(ResultSet rs, ProtocolConnection parent)
    {
        super(rs, parent);
    }

    public FinalizingResultSetHandle()
    {
    }

    /**
     * Runs once the handle is unreachable. It closes the driver result set only if it is still
     * open, so a handle that was closed normally is not closed twice.
     */
    protected void finalize() throws Throwable
    {
        try
        {
            if (delegate != null && !delegate.isClosed())
                delegate.close();
        }
        catch (Exception e)
        {
        }
        // This is reached even when the close fails, because the catch above swallows every
        // Exception. A finalizer has no caller to report to.
        super.finalize();
    }
}
