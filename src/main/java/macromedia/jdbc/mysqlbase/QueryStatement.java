package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * The prepared statement (Connection.prepareStatement): the SQL is given once, a value slot
 * stands for each parameter marker.
 */
public class QueryStatement extends ScrollableRowSet
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * @param keyColumns the columns whose generated keys are asked for (null: none)
	 */
	public QueryStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency,
		boolean rowIteratorFlag, ExecutionParameters columns, String[] keyColumns) throws SQLException
	{
		super(conn, sql, resultSetType, resultSetConcurrency);
		this.parameters = new ParamRow(new ParsedStatement(nativeText(sql), 0).getParamCount());
		this.returnKeys = keyColumns != null;
	}
}
