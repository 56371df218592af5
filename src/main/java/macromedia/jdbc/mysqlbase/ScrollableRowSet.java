package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * The plain statement (Connection.createStatement): SQL comes with each execute call. Its result
 * sets are built over it (ArrayResultSet.statement).
 */
public class ScrollableRowSet extends BaseStatement
{
	private static String footprint = "$Revision: #1 $";

	protected ScrollableRowSet()
	{
	}

	public ScrollableRowSet(BaseConnection conn, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		super(conn, null, resultSetType, resultSetConcurrency);
	}

	protected ScrollableRowSet(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		super(conn, sql, resultSetType, resultSetConcurrency);
	}
}
