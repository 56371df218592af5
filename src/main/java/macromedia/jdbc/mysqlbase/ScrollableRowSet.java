package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * The plain statement (Connection.createStatement): SQL comes with each execute call. Its result
 * sets are built over it (ArrayResultSet.statement).
 */
public class ScrollableRowSet extends BaseStatement
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * For creators that bind the statement later through init.
	 */
	public ScrollableRowSet()
	{
	}

	public ScrollableRowSet(BaseConnection conn, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		// internal false: a statement the application created.
		init(conn, resultSetType, resultSetConcurrency, false);
	}

	/**
	 * @param internal true for a statement the driver runs for itself
	 */
	public void init(BaseConnection conn, int resultSetType, int resultSetConcurrency, boolean internal) throws SQLException
	{
		// No SQL is given here: it comes with each execute call.
		init(conn, null, resultSetType, resultSetConcurrency);
		this.internal = internal;
	}
}
