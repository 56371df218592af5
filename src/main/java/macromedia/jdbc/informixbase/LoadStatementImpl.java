package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The failover Statement (implementationMode != 0): a request that fails because the
 * connection was lost runs once more after the session reconnects, and its rows come as a
 * RetryingResultSet, which recovers the same way.
 */
public class LoadStatementImpl extends LoadStatement
{
	private static String footprint = "$Revision: #1 $";

	protected FailoverSession session;

	public LoadStatementImpl ()
	{
	}

	public LoadStatementImpl (BaseConnection connection, int type, int concurrency) throws SQLException
	{
		super (connection, type, concurrency);
	}

	public void init (BaseConnection connection, int type, int concurrency, boolean poolable) throws SQLException
	{
		super.init (connection, type, concurrency, poolable);
		session = new FailoverSession (connection);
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
		// The request is recorded before it starts, so that a failed run can replay exactly this
		// SQL and these parameter sets after a reconnect.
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
			if (!session.isRecoverable (ex))
				throw ex;
			// There is only one retry: if the replayed run fails as well, that exception goes to
			// the caller unchanged.
			session.reconnect ();
			session.replay (this, session.requestSql, session.requestParameterSets);
			rows = super.run ();
		}
		if (rows)
			resultSet = new RetryingResultSet (this, session, resultSet.results);
		return rows;
	}
}
