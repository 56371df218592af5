/*
 * Forwards each java.sql.Statement call to a driver-side ResultSetSource delegate on behalf of a
 * ProtocolConnection owner. Every forwarded call is guarded the same way: a SQLException is passed
 * to owner.reportException and rethrown, and any NullPointerException, including the one a null
 * delegate causes after close, becomes the owner's error 6009. Result sets from the delegate are
 * wrapped through ConnectionFactory.creator.newRowSetHandle, which ties them to this wrapper and
 * the owner. After close or clearDelegate the delegate is null, so most calls fail, while close,
 * cancel and isClosed return quietly.
 */
package macromedia.jdbcx.oraclebase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import macromedia.jdbc.extensions.ExtStatement;
import macromedia.jdbc.oraclebase.ConnectionFactory;
import macromedia.jdbc.oraclebase.ResultSetSource;
import macromedia.jdbc.oraclebase.WrapperSupport;

public class StatementWrapper
	implements Statement, BaseDependent, ExtStatement
{

/**
 * Subclasses call this from finalize. A delegate that is still set means close never completed, so
 * the owner is told the statement was abandoned before Object finalization runs.
 */
protected void releaseResources() throws Throwable
{
	if (delegate != null)
		owner.statementAbandoned();
	super.finalize();
}

	public StatementWrapper(ProtocolConnection connection, Statement statement)
	{
		initialize(connection, statement);
	}

	/**
	 * Attaches owner and delegate. Subclasses built with the no-argument constructor, such as
	 * FinalizableStatement, must call this before any other method.
	 */
	public void initialize(ProtocolConnection connection, Statement statement)
	{
		owner = connection;
		// The delegate must be a ResultSetSource; any other Statement fails here with
		// ClassCastException.
		delegate = (ResultSetSource)statement;
	}

	/**
	 * The delegate's result set is not returned directly; the caller gets the handle made by
	 * newRowSetHandle, which is bound to this statement and its owner.
	 */
	public ResultSet executeQuery(String sql)
		throws SQLException
	{
		try
		{
			ResultSet rs = delegate.executeQuery(sql);
			rs = ConnectionFactory.creator.newRowSetHandle(this, rs, owner);
			return rs;
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int executeUpdate(String sql)
		throws SQLException
	{
		try
		{
			return delegate.executeUpdate(sql);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public boolean execute(String sql)
		throws SQLException
	{
		try
		{
			return delegate.execute(sql);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	/**
	 * Under the owner's lock, closes the delegate, removes this wrapper from the owner, and then
	 * clears the delegate. If delegate.close throws, the delegate stays set and the wrapper stays
	 * registered with the owner. A second close hits the null delegate, and that
	 * NullPointerException is swallowed, so repeating close does nothing.
	 */
	public void close()
		throws SQLException
	{
		try
		{
			// Locking the owner makes the close, the removal and the clearing one step with
			// respect to any other code that locks the same connection.
			synchronized (owner)
			{
				delegate.close();
				owner.removeStatement(this);
				delegate = null;
			}
		}
		catch (NullPointerException e)
		{
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int getMaxFieldSize()
		throws SQLException
	{
		try
		{
			return delegate.getMaxFieldSize();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void setMaxFieldSize(int max)
		throws SQLException
	{
		try
		{
			delegate.setMaxFieldSize(max);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int getMaxRows()
		throws SQLException
	{
		try
		{
			return delegate.getMaxRows();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void setMaxRows(int max)
		throws SQLException
	{
		try
		{
			delegate.setMaxRows(max);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void setEscapeProcessing(boolean enable)
		throws SQLException
	{
		try
		{
			delegate.setEscapeProcessing(enable);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int getQueryTimeout()
		throws SQLException
	{
		try
		{
			return delegate.getQueryTimeout();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void setQueryTimeout(int seconds)
		throws SQLException
	{
		try
		{
			delegate.setQueryTimeout(seconds);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	/**
	 * Like close, a cancel after close does nothing, because the NullPointerException is swallowed
	 * instead of becoming 6009.
	 */
	public void cancel()
		throws SQLException
	{
		try
		{
			delegate.cancel();
		}
		catch (NullPointerException e)
		{
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public SQLWarning getWarnings()
		throws SQLException
	{
		try
		{
			return delegate.getWarnings();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void clearWarnings()
		throws SQLException
	{
		try
		{
			delegate.clearWarnings();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void setCursorName(String name)
		throws SQLException
	{
		try
		{
			delegate.setCursorName(name);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	/**
	 * The delegate returns null when there is no current result set, for example after an update,
	 * and null is passed back unwrapped. Otherwise the caller gets a handle tied to this
	 * statement.
	 */
	public ResultSet getResultSet()
		throws SQLException
	{
		try
		{
			ResultSet rs = delegate.getResultSet();
			ResultSetWrapper result = null;
			if (rs != null)
				result = ConnectionFactory.creator.newRowSetHandle(this, rs, owner);
			return result;
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int getUpdateCount()
		throws SQLException
	{
		try
		{
			return delegate.getUpdateCount();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public boolean getMoreResults()
		throws SQLException
	{
		try
		{
			return delegate.getMoreResults();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void setFetchDirection(int direction)
		throws SQLException
	{
		try
		{
			delegate.setFetchDirection(direction);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int getFetchDirection()
		throws SQLException
	{
		try
		{
			return delegate.getFetchDirection();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void setFetchSize(int rows)
		throws SQLException
	{
		try
		{
			delegate.setFetchSize(rows);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int getFetchSize()
		throws SQLException
	{
		try
		{
			return delegate.getFetchSize();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int getResultSetConcurrency()
		throws SQLException
	{
		try
		{
			return delegate.getResultSetConcurrency();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int getResultSetType()
		throws SQLException
	{
		try
		{
			return delegate.getResultSetType();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void addBatch(String sql)
		throws SQLException
	{
		try
		{
			delegate.addBatch(sql);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void clearBatch()
		throws SQLException
	{
		try
		{
			delegate.clearBatch();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int[] executeBatch()
		throws SQLException
	{
		try
		{
			return delegate.executeBatch();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	/**
	 * Returns the raw delegate, or null after close or clearDelegate.
	 */
	public Object getDelegate()
	{
		return delegate;
	}

	/**
	 * Detaches the delegate without closing it and without telling the owner. A later finalize
	 * therefore skips statementAbandoned, and forwarding calls then report 6009.
	 */
	public void clearDelegate()
	{
		delegate = null;
	}

	/**
	 * Returns the owner rather than the delegate's own connection, so callers stay on the wrapped
	 * connection.
	 */
	public Connection getConnection()
	{
		return owner;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return WrapperSupport.isWrapperFor(iface, this);
	}

	/**
	 * WrapperSupport decides what this wrapper can be unwrapped to. A null answer becomes a
	 * SQLException that names the requested type.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		Object wrappedObject = WrapperSupport.unwrap(iface, this);
		if (wrappedObject == null)
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		return (T) wrappedObject;
	}

	/**
	 * Leaves owner and delegate null. Until initialize runs, any forwarding call fails: the catch
	 * block dereferences the null owner and throws a NullPointerException instead of 6009.
	 */
	StatementWrapper()
	{
	}

	// A null delegate means the statement has been closed; callers map the resulting NPE to this error.
	protected SQLException nullPointerException()
	{
		// The owner's exception factory builds the error, so closed-statement errors look like the
		// rest of that connection's errors.
		return owner.exceptionFactory.createException(6009);
	}

	public boolean getMoreResults(int current)
		throws SQLException
	{
		try
		{
			return delegate.getMoreResults(current);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	/**
	 * Wrapped like executeQuery, so the generated-keys result set is also bound to this statement.
	 */
	public ResultSet getGeneratedKeys()
		throws SQLException
	{
		try
		{
			ResultSet rs = delegate.getGeneratedKeys();
			return ConnectionFactory.creator.newRowSetHandle(this, rs, owner);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int executeUpdate(String sql, int autoGeneratedKeys)
		throws SQLException
	{
		try
		{
			return delegate.executeUpdate(sql, autoGeneratedKeys);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int executeUpdate(String sql, int columnIndexes[])
		throws SQLException
	{
		try
		{
			return delegate.executeUpdate(sql, columnIndexes);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int executeUpdate(String sql, String columnNames[])
		throws SQLException
	{
		try
		{
			return delegate.executeUpdate(sql, columnNames);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public boolean execute(String sql, int autoGeneratedKeys)
		throws SQLException
	{
		try
		{
			return delegate.execute(sql, autoGeneratedKeys);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public boolean execute(String sql, int columnIndexes[])
		throws SQLException
	{
		try
		{
			return delegate.execute(sql, columnIndexes);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public boolean execute(String sql, String columnNames[])
		throws SQLException
	{
		try
		{
			return delegate.execute(sql, columnNames);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int getResultSetHoldability()
		throws SQLException
	{
		try
		{
			return delegate.getResultSetHoldability();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	/**
	 * ExtStatement extension setting, forwarded to the delegate with the same error handling as
	 * the standard calls.
	 */
	public void setLongDataCacheSize(int size)
		throws SQLException
	{
		try
		{
			delegate.setLongDataCacheSize(size);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public int getLongDataCacheSize()
		throws SQLException
	{
		try
		{
			return delegate.getLongDataCacheSize();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	/**
	 * Once the delegate is gone this answers true instead of raising 6009, so the call still works
	 * after close.
	 */
	public boolean isClosed()
		throws SQLException
	{
		try
		{
			return delegate.isClosed();
		}
		catch (NullPointerException e)
		{
			return true;
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void setPoolable(boolean poolable) throws SQLException
	{
		try
		{
			delegate.setPoolable(poolable);
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public boolean isPoolable() throws SQLException
	{
		try
		{
			return delegate.isPoolable();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public void closeOnCompletion() throws SQLException
	{
		try
		{
			delegate.closeOnCompletion();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	public boolean isCloseOnCompletion() throws SQLException
	{
		try
		{
			return delegate.isCloseOnCompletion();
		}
		catch (NullPointerException e)
		{
			throw nullPointerException();
		}
		catch (SQLException e)
		{
			owner.reportException(e);
			throw e;
		}
	}

	private static String footprint = "$Revision: #5 $";
	/**
	 * Null after close or clearDelegate. The forwarding methods detect that state only through the
	 * resulting NullPointerException.
	 */
	protected ResultSetSource delegate;
	/**
	 * Connection that receives reported exceptions, statement removal and abandonment notices, and
	 * that supplies the error factory.
	 */
	protected ProtocolConnection owner;

}
