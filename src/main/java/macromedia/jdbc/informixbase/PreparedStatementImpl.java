package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The failover PreparedStatement (implementationMode != 0): a request that fails because the
 * connection was lost runs once more after the session reconnects, and its rows come as a
 * RetryingResultSet, which recovers the same way.
 */
public class PreparedStatementImpl extends PreparedStatementBase
{
	private static String footprint = "$Revision: #1 $";

	protected FailoverSession session;

	public PreparedStatementImpl ()
	{
	}

	public PreparedStatementImpl (BaseConnection connection, String sql, int type, int concurrency, boolean denseEncoding, FailoverSession options, String[] iccNames) throws SQLException
	{
		super (connection, sql, type, concurrency, denseEncoding, options, iccNames);
	}

	/** The session given is used; without one the statement has a session of its own. */
	public void init (BaseConnection connection, String sql, int type, int concurrency, boolean denseEncoding, FailoverSession options, String[] iccNames) throws SQLException
	{
		super.init (connection, sql, type, concurrency, denseEncoding, options, iccNames);
		session = (options != null) ? options : new FailoverSession (connection);
	}

	/** The previous result's cursor goes with a lost session: nothing is left to close. */
	protected void clearResults () throws SQLException
	{
		try
		{
			super.clearResults ();
		}
		catch (SQLException ex)
		{
			if (!session.isRecoverable (ex))
				throw ex;
		}
	}

	protected void beginRequest (String sql, ArrayList parameterSets) throws SQLException
	{
		// Recorded before the request is sent, so that after a reconnect the replay resends this
		// request's SQL and parameter sets.
		session.recordRequest (sql, parameterSets);
		super.beginRequest (sql, parameterSets);
	}

	protected boolean run () throws SQLException
	{
		boolean rows;
		try
		{
			rows = super.run ();
		}
		catch (SQLException ex)
		{
			// Only a lost connection is retried, and only once; if the second run fails, the error
			// goes to the caller.
			if (!session.isRecoverable (ex))
				throw ex;
			session.reconnect ();
			session.replay (this, session.requestSql, session.requestParameterSets);
			rows = super.run ();
		}
		if (rows)
			resultSet = new RetryingResultSet (this, session, resultSet.results);
		return rows;
	}
}
