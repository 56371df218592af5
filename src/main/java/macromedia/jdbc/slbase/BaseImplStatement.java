package macromedia.jdbc.slbase;

import java.sql.SQLException;
import java.util.List;

/**
 * The driver's side of a statement: executes SQL and walks through its results.
 *
 * After an execute, getNextResultType tells the current result: RESULT_ROWCOUNT,
 * RESULT_RESULTSET, RESULT_UNKNOWN, RESULT_END, or RESULT_NEED_NEXTRESULT once the current one
 * was handed out (then nextResult moves on).
 */
public abstract class BaseImplStatement
{
	public static final int RESULT_ROWCOUNT = 100;
	public static final int RESULT_RESULTSET = 101;
	public static final int RESULT_UNKNOWN = 102;
	public static final int RESULT_END = 103;
	public static final int RESULT_NEED_NEXTRESULT = 104;

	protected BaseWarnings warnings;
	protected BaseExceptions exceptions;
	/**
	 * These three are only stored here; the setters below take the values unchecked.
	 */
	protected int maxRows;
	protected int maxFieldSize;
	protected int fetchSize;
	protected int resultSetType;
	protected int resultSetConcurrency;

	/**
	 * Called with the statement's warnings and exceptions objects and the result set type and
	 * concurrency it was created with.
	 */
	void init(BaseWarnings warnings, BaseExceptions exceptions, int resultSetType, int resultSetConcurrency)
	{
		this.warnings = warnings;
		this.exceptions = exceptions;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
	}

	public void setMaxRows(int maxRows)
	{
		this.maxRows = maxRows;
	}

	public void setMaxFieldSize(int maxFieldSize)
	{
		this.maxFieldSize = maxFieldSize;
	}

	public void setFetchSize(int fetchSize)
	{
		this.fetchSize = fetchSize;
	}

	/** Executes SQL without parameters. */
	public abstract void execute(String sql) throws SQLException;

	/** Prepares SQL with parameter markers. */
	public abstract void prepare(String sql) throws SQLException;

	/**
	 * Executes the prepared SQL with the given parameters (index 0 = parameter 1); output
	 * parameters are those whose BaseParameter was registered for output.
	 */
	public abstract void executePrepared(BaseParameter[] parameters, boolean[] outputs) throws SQLException;

	/** Runs a list of SQL texts as a batch. */
	public abstract int[] executeBatch(List sqlList) throws SQLException;

	/** Runs the prepared SQL once per parameter set. */
	public abstract int[] executePreparedBatch(List parameterSets) throws SQLException;

	/**
	 * Runs a catalog function (a DatabaseMetaData method by name) with its arguments; the result
	 * is a result set laid out as DatabaseMetaData specifies for that method.
	 */
	public abstract void executeCatalog(String method, String[] args) throws SQLException;

	/**
	 * One of the RESULT_ constants; see the class comment for what each means.
	 */
	public abstract int getNextResultType() throws SQLException;

	/**
	 * Moves past the current result; getNextResultType then reports the one after it.
	 */
	public abstract void nextResult() throws SQLException;

	public abstract int getUpdateCount() throws SQLException;

	/**
	 * BasePreparedStatement.getMetaData calls this right after prepare, before any execute, so it
	 * must answer for a prepared statement too.
	 */
	public abstract BaseColumns getResultColumns() throws SQLException;

	/**
	 * BaseResultSet may close the returned object early (keep) so that the statement can go on to
	 * its next result while the rows stay readable.
	 */
	public abstract BaseImplResultSet createImplResultSet() throws SQLException;

	/** The value of output parameter index (from 1), in the BaseData type asked for. */
	public abstract BaseData getOutData(int index, int type) throws SQLException;

	/** Description of the prepared statement's parameters (as columns). */
	public abstract BaseColumns getParameterColumns() throws SQLException;

	public abstract void setQueryTimeout(int seconds) throws SQLException;

	public abstract void cancel() throws SQLException;

	public abstract void close() throws SQLException;
}
