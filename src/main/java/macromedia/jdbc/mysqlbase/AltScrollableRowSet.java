package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * The plain statement of the failover mode (implementationMode != 0): a statement that fails on a
 * lost link runs once more on a new link.
 */
public class AltScrollableRowSet extends ScrollableRowSet
{
	private static String footprint = "$Revision: #1 $";
	private final Reconnector reconnector = new Reconnector();

	public AltScrollableRowSet()
	{
	}

	public AltScrollableRowSet(BaseConnection conn, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		super(conn, resultSetType, resultSetConcurrency);
	}

	protected boolean executeText(String text, ParamRow row) throws SQLException
	{
		try
		{
			return super.executeText(text, row);
		}
		catch (SQLException e)
		{
			// Failures that are not recoverable are rethrown unchanged.
			if (!reconnector.isRecoverable(e))
				throw e;
			reconnector.reconnect(connection);
			// A single retry on the new link; a second failure goes to the caller.
			return super.executeText(text, row);
		}
	}
}
