package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The result set the class creators hand out for the rows of a statement.
 */
public class ResultSetImpl extends QueryResults
{
    private static String footprint = "$Revision: #1 $";

    public ResultSetImpl()
    {
    }

    public ResultSetImpl(StatementBridge bridge, PoolableHelper helper, ResultCursor cursor) throws SQLException
    {
        // This class adds nothing to QueryResults; the cursor given is the rows it reads.
        super(bridge, helper, cursor);
    }
}
