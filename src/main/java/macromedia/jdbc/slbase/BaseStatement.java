/*
 * Implements JDBC statements by delegating execution to a BaseImplStatement and turning its
 * results into BaseResultSet objects or update counts. Each execute closes the previous result,
 * runs the SQL, then takeResult reads the impl's next result type, skipping entries that need a
 * further nextResult call. Open results are tracked as currentResultSet plus a list kept by
 * getMoreResults, and result sets call resultSetClosed back, which drives closeOnCompletion.
 * Closing releases all results and the impl statement, unregisters from the connection and, for
 * prepared statements under a pooled connection, notifies the statement event listener.
 */
package macromedia.jdbc.slbase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;

import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

/**
 * java.sql.Statement of the driver, over a BaseImplStatement.
 */
public class BaseStatement implements Statement
{
	protected BaseConnection connection;
	protected BaseImplStatement implStatement;
	protected BaseExceptions exceptions;
	protected BaseWarnings warnings;
	protected BaseResultSet currentResultSet;
	/**
	 * -1 means the current result is not an update count, as JDBC's getUpdateCount expects.
	 */
	protected int updateCount = -1;
	protected int resultSetType;
	protected int resultSetConcurrency;
	private boolean closed;
	private boolean closeOnCompletion;
	private int maxRows;
	private int maxFieldSize;
	private int queryTimeout;
	private int fetchSize;
	private int fetchDirection = ResultSet.FETCH_FORWARD;
	private boolean poolable;
	private ArrayList batch = new ArrayList();
	// Results kept open by getMoreResults(KEEP_CURRENT_RESULT).
	private ArrayList keptResults = new ArrayList();
	// A statement made through a pooled connection's logical connection: the pool's statement
	// events go to this listener.
	private PooledConnection eventSource;
	private StatementEventListener eventListener;

	BaseStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		this.connection = connection;
		this.exceptions = connection.getExceptions();
		this.warnings = new BaseWarnings(exceptions.getMessages());
		// Results are read only, forward only or scroll insensitive; other requests are
		// downgraded with a warning.
		if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE || resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
		{
			// The downgrade warning goes on the connection's warning chain, not this statement's.
			connection.warnings.add(6021, null);
			// Only scroll-sensitive is changed: (SCROLL_SENSITIVE, CONCUR_UPDATABLE) becomes
			// (SCROLL_INSENSITIVE, CONCUR_READ_ONLY) with one warning, while (FORWARD_ONLY,
			// CONCUR_UPDATABLE) keeps its type.
			if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE)
				resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
			resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
		}
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		// The impl statement is created and initialised with the already downgraded values.
		implStatement = connection.newImplStatement(resultSetType, resultSetConcurrency);
		implStatement.init(warnings, exceptions, resultSetType, resultSetConcurrency);
		connection.register(this);
		// Statements start with the connection's queryTimeout property (a data source's).
		String timeout = connection.connectProperties.get("queryTimeout");
		if (timeout != null)
			setQueryTimeout(Integer.parseInt(timeout));
	}

	void checkOpen() throws SQLException
	{
		if (closed)
			throw exceptions.getException(6003);
		connection.checkOpen();
	}

	protected void clearResults() throws SQLException
	{
		if (currentResultSet != null)
		{
			// The field is cleared before the result set is closed, so currentResultSet never
			// refers to a result set being closed.
			BaseResultSet rs = currentResultSet;
			currentResultSet = null;
			rs.closeFromStatement();
		}
		updateCount = -1;
	}

	private void closeKeptResults() throws SQLException
	{
		while (!keptResults.isEmpty())
			((BaseResultSet) keptResults.remove(0)).closeFromStatement();
	}

	/**
	 * Takes the current result of the impl statement: a result set or an update count.
	 * Returns true for a result set.
	 */
	protected boolean takeResult() throws SQLException
	{
		// Advances the impl statement past entries that need another nextResult call until a
		// result set, row count or other type is reported.
		int type = implStatement.getNextResultType();
		while (type == BaseImplStatement.RESULT_NEED_NEXTRESULT)
		{
			implStatement.nextResult();
			type = implStatement.getNextResultType();
		}
		switch (type)
		{
		case BaseImplStatement.RESULT_RESULTSET:
			currentResultSet = new BaseResultSet(this, implStatement.createImplResultSet(), implStatement.getResultColumns());
			updateCount = -1;
			return true;
		case BaseImplStatement.RESULT_ROWCOUNT:
			updateCount = implStatement.getUpdateCount();
			return false;
		// Unknown and unlisted types report neither a result set nor a count: false with -1, which
		// JDBC callers read as no more results.
		case BaseImplStatement.RESULT_UNKNOWN:
			updateCount = -1;
			return false;
		default:
			updateCount = -1;
			return false;
		}
	}

	public void setStatementEventListener(PooledConnection source, StatementEventListener listener)
	{
		eventSource = source;
		eventListener = listener;
	}

	/**
	 * A prepared statement's execution failed: a fatal error (SQL state class 08) is told to the
	 * statement event listener.
	 */
	void executionFailed(SQLException e)
	{
		String state = e.getSQLState();
		// Only connection-class errors (SQL state starting with "08") are reported, and only when
		// a listener was set by a pooled connection.
		if (eventListener != null && state != null && state.startsWith("08"))
			eventListener.statementErrorOccurred(new StatementEvent(eventSource, (PreparedStatement) this, e));
	}

	private boolean internal;

	/**
	 * Marks a statement the driver runs for itself (catalog requests): its result sets report no
	 * statement.
	 */
	void setInternal()
	{
		internal = true;
	}

	boolean isInternal()
	{
		return internal;
	}

	void resultSetClosed(BaseResultSet rs) throws SQLException
	{
		// A result set closed by itself is dropped from both places; with closeOnCompletion, the
		// statement closes once neither a current nor a kept result remains open.
		if (rs == currentResultSet)
			currentResultSet = null;
		keptResults.remove(rs);
		if (closeOnCompletion && !closed && currentResultSet == null && keptResults.isEmpty())
			close();
	}

	public boolean execute(String sql) throws SQLException
	{
		checkOpen();
		// The previous result is closed and the warnings cleared before the new SQL runs.
		clearResults();
		warnings.clear();
		implStatement.execute(sql);
		return takeResult();
	}

	public ResultSet executeQuery(String sql) throws SQLException
	{
		if (!execute(sql))
			throw exceptions.getException(6010);
		return currentResultSet;
	}

	public int executeUpdate(String sql) throws SQLException
	{
		if (execute(sql))
			throw exceptions.getException(6011);
		// Math.max turns -1, meaning no count, into 0.
		return Math.max(updateCount, 0);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
	{
		// Only NO_GENERATED_KEYS is accepted; any request for generated keys throws.
		if (autoGeneratedKeys != NO_GENERATED_KEYS)
			throw exceptions.notSupported("RETURN_GENERATED_KEYS");
		return execute(sql);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException
	{
		throw exceptions.notSupported("execute(String, int[])");
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException
	{
		throw exceptions.notSupported("execute(String, String[])");
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
	{
		if (autoGeneratedKeys != NO_GENERATED_KEYS)
			throw exceptions.notSupported("RETURN_GENERATED_KEYS");
		return executeUpdate(sql);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
	{
		throw exceptions.notSupported("executeUpdate(String, int[])");
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException
	{
		throw exceptions.notSupported("executeUpdate(String, String[])");
	}

	public ResultSet getResultSet() throws SQLException
	{
		checkOpen();
		return currentResultSet;
	}

	public int getUpdateCount() throws SQLException
	{
		checkOpen();
		return updateCount;
	}

	public boolean getMoreResults() throws SQLException
	{
		return getMoreResults(CLOSE_CURRENT_RESULT);
	}

	public boolean getMoreResults(int current) throws SQLException
	{
		checkOpen();
		// KEEP_CURRENT_RESULT moves the current result set to the kept list, so the clearResults
		// call below only resets the update count; CLOSE_ALL_RESULTS also closes every kept
		// result.
		if (current == KEEP_CURRENT_RESULT && currentResultSet != null)
		{
			currentResultSet.keep();
			keptResults.add(currentResultSet);
			currentResultSet = null;
		}
		clearResults();
		if (current == CLOSE_ALL_RESULTS)
			closeKeptResults();
		implStatement.nextResult();
		return takeResult();
	}

	public void addBatch(String sql) throws SQLException
	{
		checkOpen();
		batch.add(sql);
	}

	public void clearBatch() throws SQLException
	{
		checkOpen();
		batch.clear();
	}

	public int[] executeBatch() throws SQLException
	{
		checkOpen();
		clearResults();
		try
		{
			// An empty batch returns an empty array without reaching the impl statement; the impl
			// gets a copy, and the finally clears the batch even when execution throws.
			if (batch.isEmpty())
				return new int[0];
			return implStatement.executeBatch(new ArrayList(batch));
		}
		finally
		{
			batch.clear();
		}
	}

	public void close() throws SQLException
	{
		// A second close does nothing.
		if (closed)
			return;
		try
		{
			clearResults();
			closeKeptResults();
			implStatement.close();
		}
		finally
		{
			// The statement is marked closed and unregistered even if closing a result or the impl
			// statement throws; only prepared statements send statementClosed.
			closed = true;
			connection.unregister(this);
			if (eventListener != null && this instanceof PreparedStatement)
				eventListener.statementClosed(new StatementEvent(eventSource, (PreparedStatement) this));
		}
	}

	public boolean isClosed() throws SQLException
	{
		return closed;
	}

	public void cancel() throws SQLException
	{
		checkOpen();
		// Cancelling needs impl connection support and otherwise throws.
		if (!connection.implConnection.supportsCancel())
			throw exceptions.notSupported("cancel");
		implStatement.cancel();
	}

	public int getMaxFieldSize() throws SQLException { checkOpen(); return maxFieldSize; }

	public void setMaxFieldSize(int max) throws SQLException
	{
		checkOpen();
		// Negative limits throw, and 0 is stored and passed to the impl statement.
		if (max < 0)
			throw exceptions.getException(6018, "maxFieldSize");
		maxFieldSize = max;
		implStatement.setMaxFieldSize(max);
	}

	public int getMaxRows() throws SQLException { checkOpen(); return maxRows; }

	public void setMaxRows(int max) throws SQLException
	{
		checkOpen();
		if (max < 0)
			throw exceptions.getException(6018, "maxRows");
		maxRows = max;
		implStatement.setMaxRows(max);
	}

	/**
	 * Only the open check runs; the flag is not stored.
	 */
	public void setEscapeProcessing(boolean enable) throws SQLException { checkOpen(); }

	public int getQueryTimeout() throws SQLException { checkOpen(); return queryTimeout; }

	public void setQueryTimeout(int seconds) throws SQLException
	{
		checkOpen();
		if (seconds < 0)
			throw exceptions.getException(6018, "queryTimeout");
		// Without impl support a timeout of 0 is accepted and not stored, and any other value
		// throws; the value is stored only after the impl statement takes it.
		if (!connection.implConnection.supportsQueryTimeout())
		{
			if (seconds != 0)
				throw exceptions.notSupported("setQueryTimeout");
			return;
		}
		implStatement.setQueryTimeout(seconds);
		queryTimeout = seconds;
	}

	public SQLWarning getWarnings() throws SQLException { checkOpen(); return warnings.get(); }

	public void clearWarnings() throws SQLException { checkOpen(); warnings.clear(); }

	public void setCursorName(String name) throws SQLException
	{
		throw exceptions.notSupported("setCursorName");
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		checkOpen();
		// A forward-only statement accepts only FETCH_FORWARD; other types store any direction
		// value.
		if (direction != ResultSet.FETCH_FORWARD && resultSetType == ResultSet.TYPE_FORWARD_ONLY)
			throw exceptions.getException(6009);
		fetchDirection = direction;
	}

	public int getFetchDirection() throws SQLException { checkOpen(); return fetchDirection; }

	public void setFetchSize(int rows) throws SQLException
	{
		checkOpen();
		if (rows < 0)
			throw exceptions.getException(6018, "fetchSize");
		fetchSize = rows;
		implStatement.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException { checkOpen(); return fetchSize; }

	public int getResultSetConcurrency() throws SQLException { checkOpen(); return resultSetConcurrency; }

	public int getResultSetType() throws SQLException { checkOpen(); return resultSetType; }

	/**
	 * Holdability comes from the connection, not from the statement.
	 */
	public int getResultSetHoldability() throws SQLException { checkOpen(); return connection.getHoldability(); }

	public Connection getConnection() throws SQLException { checkOpen(); return connection; }

	public ResultSet getGeneratedKeys() throws SQLException
	{
		throw exceptions.notSupported("getGeneratedKeys");
	}

	public void setPoolable(boolean poolable) throws SQLException { checkOpen(); this.poolable = poolable; }

	public boolean isPoolable() throws SQLException { checkOpen(); return poolable; }

	public void closeOnCompletion() throws SQLException { checkOpen(); closeOnCompletion = true; }

	public boolean isCloseOnCompletion() throws SQLException { checkOpen(); return closeOnCompletion; }

	public Object unwrap(Class iface) throws SQLException
	{
		if (iface.isInstance(this))
			return this;
		throw exceptions.getException(6018, iface.getName());
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		return iface.isInstance(this);
	}
}
