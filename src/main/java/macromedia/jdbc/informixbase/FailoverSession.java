package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The failover session of a connection (implementationMode != 0): it checks that the
 * application has not closed the connection, opens a lost connection again with the properties
 * it was opened with and the session settings it had (isolation, database, open transaction),
 * and runs a statement's last request again.
 */
public class FailoverSession
{
	private static String footprint = "$Revision: #1 $";

	protected BaseConnection connection;

	public FailoverSession (BaseConnection connection)
	{
		this.connection = connection;
	}

	/** A connection the application closed is not recovered: 6009 as for any closed object. */
	public void checkSession () throws SQLException
	{
		connection.checkOpen ();
	}

	/**
	 * The error means the connection is gone and no transaction was open on it (work done in
	 * an open transaction is lost with the session, so it is not replayed).
	 */
	public boolean isRecoverable (SQLException e)
	{
		// Both must hold: a fatal error alone is not recovered while a transaction is open.
		return connection.isFatalError (e) && !connection.inTransaction;
	}

	/** Ends what is left of the lost session and logs in again. */
	public void reconnect () throws SQLException
	{
		ConnectionState impl = connection.implConnection;
		try
		{
			impl.close ();
		}
		catch (SQLException ex)
		{
			// the old session is gone; its socket is released whatever close reports
		}
		// The implementation is attached to the connection again before it logs in.
		impl.attach (connection);
		impl.open (connection.properties, connection.traceLogger);
		String database = connection.properties.getValue ("databaseName");
		// The catalog is set only when it differs from the databaseName the login already opened.
		if (connection.catalog != null && !connection.catalog.equals (database))
			connection.setCatalog (connection.catalog);
		// READ_COMMITTED is skipped, as the level the new session is taken to start with.
		if (connection.isolation != java.sql.Connection.TRANSACTION_READ_COMMITTED)
			connection.setTransactionIsolation (connection.isolation);
		if (!connection.autoCommit)
			connection.beginTransaction ();
	}

	/** The statement's current request, kept so that it can run again after a reconnect. */
	protected String requestSql;
	protected ArrayList requestParameterSets;

	public void recordRequest (String sql, ArrayList parameterSets)
	{
		requestSql = sql;
		requestParameterSets = parameterSets;
	}

	/**
	 * Gives the statement its request again on the reopened connection, through a new
	 * implementation statement (the old one's server-side statement went with the session);
	 * the caller then runs it.
	 */
	public void replay (LoadStatement statement, String sql, ArrayList parameterSets) throws SQLException
	{
		// The flag is read before implStatement is replaced, since the new statement does not
		// carry it.
		boolean keys = statement.implStatement.serialValuesRequested;
		statement.implStatement = connection.implConnection.createStatement (statement.resultSetType, statement.resultSetConcurrency);
		statement.implStatement.serialValuesRequested = keys;
		// The flag holds only while logged settings are applied; finally clears it even if one of
		// them throws.
		statement.replaying = true;
		try
		{
			// the settings its handle logged (StatementWrapper.setPoolable)
			for (int i = 0; i < statement.replayLog.size (); i++)
			{
				Object[] call = (Object[]) statement.replayLog.get (i);
				// Only setPoolable entries are applied; other logged calls are skipped.
				if ("setPoolable".equals (call[0]))
					statement.setPoolable (((Boolean) call[1]).booleanValue ());
			}
		}
		finally
		{
			statement.replaying = false;
		}
		statement.beginRequest (sql, parameterSets);
	}
}
