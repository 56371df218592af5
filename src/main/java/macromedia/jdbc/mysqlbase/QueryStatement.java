package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * The prepared statement (Connection.prepareStatement): the SQL is given once, a value slot
 * stands for each parameter marker.
 */
public class QueryStatement extends ScrollableRowSet
{
	private static String footprint = "$Revision: #1 $";

	public QueryStatement()
	{
	}

	public QueryStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency,
		boolean rowIteratorFlag, ExecutionParameters columns, String[] keyColumns) throws SQLException
	{
		init(conn, sql, resultSetType, resultSetConcurrency, rowIteratorFlag, columns, keyColumns);
	}

	/**
	 * @param keyColumns non-null when the generated keys are asked for (BaseConnection passes an
	 *        empty array for RETURN_GENERATED_KEYS and for column indexes)
	 */
	public void init(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency,
		boolean rowIteratorFlag, ExecutionParameters columns, String[] keyColumns) throws SQLException
	{
		init(conn, sql, resultSetType, resultSetConcurrency);
		this.returnKeys = keyColumns != null;
	}
}
