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
		boolean rowIteratorFlag, ColumnMetaData columns, String[] keyColumns) throws SQLException
	{
		init(conn, sql, resultSetType, resultSetConcurrency, rowIteratorFlag, columns, keyColumns);
	}

	/**
	 * @param keyColumns non-null when the generated keys are asked for (BaseConnection passes an
	 *        empty array for RETURN_GENERATED_KEYS and for column indexes)
	 */
	public void init(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency,
		boolean rowIteratorFlag, ColumnMetaData columns, String[] keyColumns) throws SQLException
	{
		init(conn, sql, resultSetType, resultSetConcurrency);
		// Even an empty array turns key return on; only null leaves it off.
		this.returnKeys = keyColumns != null;
	}

	/** The statement inserts the rows of a bulk load: a batch goes on past a failed row. */
	public void initBulkInsert()
	{
		// Nothing here resets the flag, so it stays on for this statement's lifetime.
		bulkInsert = true;
	}

	/** Runs the one row of a bulk load added with addBatch (row-by-row loading). */
	public int[] executeSingleRow() throws SQLException
	{
		// Runs whatever is batched; with more than one added row all of them run.
		return executeBatch();
	}
}
