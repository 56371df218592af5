package macromedia.jdbc.informixbase;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The pooled connection over a physical connection given as a java.sql.Connection (a
 * BaseConnection, or a wrapper of one such as the spy's connection).
 */
public class ConnectionWrapper extends macromedia.jdbcx.informixbase.PooledConnection
{
	private static String footprint = "$Revision: #1 $";

	public ConnectionWrapper()
	{
	}

	public ConnectionWrapper(Connection connection)
	{
		init(connection);
	}

	/**
	 * A connection that is no BaseConnection and wraps none gives IllegalArgumentException.
	 */
	public void init(Connection connection)
	{
		try
		{
			// The BaseConnection is reached through unwrap, so a wrapper around one is taken as
			// well.
			init(connection.unwrap(BaseConnection.class));
		}
		catch (SQLException ex)
		{
			// Rethrown unchecked, since init declares no SQLException.
			throw new IllegalArgumentException(ex.getMessage());
		}
	}
}
