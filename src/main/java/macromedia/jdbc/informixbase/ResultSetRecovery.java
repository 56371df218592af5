package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * The recovery of a failover result set (RetryingResultSet): after the session reconnects, the
 * statement's last request runs again and the new rows are moved to the row the result set
 * was on, so the failed call can be made once more.
 */
public class ResultSetRecovery
{
	private static String footprint = "$Revision: #1 $";

	protected ExtendedResultSet resultSet;
	protected String sql;
	protected java.util.ArrayList parameterSets;

	/** The request the rows came from is the session's current one. */
	public ResultSetRecovery (ExtendedResultSet resultSet, FailoverSession session)
	{
		this.resultSet = resultSet;
		// Captured now, so a later request on the same session does not change what this result
		// set replays.
		this.sql = session.requestSql;
		this.parameterSets = session.requestParameterSets;
	}

	/** Only a lost connection is recovered, and only a result set that came from a request. */
	public boolean isRecoverable (SQLException e)
	{
		return sql != null && resultSet.session.isRecoverable (e);
	}

	public void recover (FailoverSession session) throws SQLException
	{
		LoadStatement statement = resultSet.statement;
		session.reconnect ();
		session.replay (statement, sql, parameterSets);
		// The replayed request must produce rows again; otherwise recovery fails with error 6001.
		if (!statement.run ())
			throw resultSet.errors.newSqlException (6001, new String[] { "The statement did not return a result set." });
		// Read before the swap, so the position is the one the caller was on.
		int row = resultSet.rowNumber;
		resultSet.results = statement.resultSet.results;
		// The statement points back at the existing result set, so the application's handle stays
		// valid after recovery.
		statement.resultSet = resultSet;
		resultSet.seekRow (row);
	}
}
