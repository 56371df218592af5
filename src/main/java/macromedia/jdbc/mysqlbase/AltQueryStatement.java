package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * The prepared statement of the failover mode (implementationMode != 0): a statement that fails
 * on a lost link runs once more on a new link.
 */
public class AltQueryStatement extends QueryStatement
{
	private static String footprint = "$Revision: #1 $";
	private final Reconnector reconnector = new Reconnector();

	public AltQueryStatement()
	{
	}

	public AltQueryStatement(BaseConnection conn, String sql, int resultSetType, int resultSetConcurrency,
		boolean rowIteratorFlag, ColumnMetaData columns, String[] keyColumns) throws SQLException
	{
		super(conn, sql, resultSetType, resultSetConcurrency, rowIteratorFlag, columns, keyColumns);
	}

	protected boolean executeText(String text, ParamRow row) throws SQLException
	{
		try
		{
			// The first run uses the current link.
			return super.executeText(text, row);
		}
		catch (SQLException e)
		{
			// A failure the reconnector does not count as recoverable is rethrown unchanged.
			if (!reconnector.isRecoverable(e))
				throw e;
			reconnector.reconnect(connection);
			// One retry only: a failure here reaches the caller without another reconnect.
			return super.executeText(text, row);
		}
	}
}
