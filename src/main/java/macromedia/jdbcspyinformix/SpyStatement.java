/*
 * Sits between an application and a real JDBC Statement, logging every call, its arguments and its
 * outcome through a shared SpyLogger while forwarding the work to the wrapped statement. Nearly
 * every method follows one sequence: print a header made of this object's toString and the method
 * signature, print each argument, call beginCall, delegate, call endCall, then print OK with the
 * result. Any Throwable from the delegate goes through endCall and is turned into a SQLException
 * by the logger, so begin and end stay paired on both paths. Result sets that come back are
 * wrapped by SpyClassUtility.creator so their calls are logged too. The fields must be set through
 * initialize before any other method runs, and isWrapperFor and unwrap are left to subclasses.
 */
package macromedia.jdbcspyinformix;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import macromedia.jdbc.extensions.ExtStatement;
import macromedia.jdbc.informixbase.LoadStatement;
import macromedia.jdbcx.informixbase.PooledStatement;

/*
 * Class that acts as a proxy between calling application and target Statement.
 * Logs every call to the JDBC Statement and wraps the ResultSets it returns.
 */
public abstract class SpyStatement implements java.sql.Statement,ExtStatement
{
	private static String			footprint	= "$Revision: #1 $";
	/**
	 * The real statement that each call is forwarded to; it is set only by initialize and never
	 * replaced by any other method here.
	 */
	protected Statement				statement;
	/**
	 * Shared log sink; it also supplies the beginCall and endCall bracket, the conversion of any
	 * Throwable into a SQLException, warning logging and array formatting.
	 */
	protected SpyLogger				logger;
	/**
	 * The spy connection that created this statement; getConnection returns it unchanged, and it
	 * is handed on to every result set wrapper this class creates.
	 */
	protected SpyConnection			connection;
	/**
	 * Number shown by toString as Statement[n], so log lines from different statements can be told
	 * apart.
	 */
	private int						statementId;
	/**
	 * Counter shared by all instances of this class; each call to initialize increments it before
	 * reading it, so the first statement gets 1, the second 2, and so on.
	 */
	private static int				instanceCount = 0;

	/**
	 * Leaves every field null, so the caller must call initialize afterwards; every logging method
	 * dereferences logger and statement and would fail with a NullPointerException before that.
	 */
	public SpyStatement()
	{
	}
	
	public SpyStatement(Statement _statement, SpyLogger _logger, SpyConnection _connection)
	{
		initialize(_statement,_logger,_connection);
	}
	
	/**
	 * Binds the wrapper to its target, logger and owning connection and assigns a fresh id.
	 * Calling it again on the same object rebinds it and takes the next number, e.g. if the
	 * counter stood at 4 the statement becomes Statement[5].
	 */
	public void initialize(Statement _statement, SpyLogger _logger,SpyConnection _connection)
	{
		statement	= _statement;
		logger		= _logger;
		connection	= _connection;
		// Pre-increment, so ids start at 1 rather than 0.
		statementId = ++instanceCount;
	}

	/**
	 * Wraps whatever the driver returns without a null check, unlike getResultSet and
	 * getGeneratedKeys, so the creator receives the real result set directly.
	 */
	final public ResultSet executeQuery(
			String                  sql)
		throws SQLException
	{
		SpyResultSet  spyResultSet;
		ResultSet    realResultSet;

		// The leading newline starts each call's block on a fresh log line, and appending this
		// inserts the Statement[n] tag from toString.
		logger.println(new StringBuffer().append("\n").append(this).append(".executeQuery(String sql)").toString());
		logger.println(new StringBuffer().append("sql = ").append(sql).toString());
		// beginCall comes after the argument lines, so only the delegate call itself sits inside
		// the bracket.
		logger.beginCall();
		try
		{
			realResultSet = statement.executeQuery(
					sql);
		}
		catch( Throwable t )
		{
			// endCall must also run on the failure path before the rethrow; otherwise a failing
			// call would leave its beginCall unmatched.
			logger.endCall();
			// sqlException converts any Throwable, including runtime errors from the driver, into
			// the SQLException that is thrown; the OK line is never printed for a failed call.
			throw logger.sqlException(t);
		}
		logger.endCall();
		// The result set wrapper receives this spy statement, not the real one, along with the
		// same logger and connection, so calls made through it are logged alongside this
		// statement's.
		spyResultSet = SpyClassUtility.creator.createResultSetForStatement(this,realResultSet, logger, connection);
		// Logs the wrapper's own toString, not the real result set's.
		logger.println(new StringBuffer().append("OK (").append(spyResultSet).append(")").toString());
		return(spyResultSet);
	}

	final public int executeUpdate(
			String                  sql)
		throws SQLException
	{
		int                  rowcount;

		logger.println(new StringBuffer().append("\n").append(this).append(".executeUpdate(String sql)").toString());
		logger.println(new StringBuffer().append("sql = ").append(sql).toString());
		logger.beginCall();
		try
		{
			rowcount = statement.executeUpdate(
					sql);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// Logs the row count exactly as the driver returned it, e.g. OK (3) after an UPDATE that
		// touched three rows.
		logger.println(new StringBuffer().append("OK (").append(rowcount).append(")").toString());
		return(rowcount);
	}

	final public boolean execute(
			String sql)
		throws SQLException
	{
		boolean  success;

		logger.println(new StringBuffer().append("\n").append(this).append(".execute(String sql)").toString());
		logger.println(new StringBuffer().append("sql = ").append(sql).toString());
		logger.beginCall();
		try
		{
			success = statement.execute(
					sql);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// The flag is the driver's answer to whether the first result is a result set; it is
		// logged and returned unchanged.
		logger.println(new StringBuffer().append("OK (").append(success).append(")").toString());
		return(success);
	}

	final public void close()
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".close()").toString());
		logger.beginCall();
		try
		{
			// Only the real statement is closed here; this class keeps no list of the result set
			// wrappers it created, so none of them is touched.
			statement.close();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public int getMaxFieldSize()
		throws SQLException
	{
		int  maxFieldSize;

		logger.println(new StringBuffer().append("\n").append(this).append(".getMaxFieldSize()").toString());
		logger.beginCall();
		try
		{
			maxFieldSize = statement.getMaxFieldSize();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(maxFieldSize).append(")").toString());
		return(maxFieldSize);
	}

	final public void setMaxFieldSize(
			int                     max)
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".setMaxFieldSize(int max)").toString());
		// Argument lines use the JDBC parameter names, so a reader can match them to the signature
		// line printed just above.
		logger.println(new StringBuffer().append("max = ").append(max).toString());
		logger.beginCall();
		try
		{
			statement.setMaxFieldSize(max);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public int getMaxRows()
		throws SQLException
	{
		int  maxRows;

		logger.println(new StringBuffer().append("\n").append(this).append(".getMaxRows()").toString());
		logger.beginCall();
		try
		{
			maxRows = statement.getMaxRows();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(maxRows).append(")").toString());
		return(maxRows);
	}

	final public void setMaxRows(
			int                     max)
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".setMaxRows(int max)").toString());
		logger.println(new StringBuffer().append("max = ").append(max).toString());
		logger.beginCall();
		try
		{
			statement.setMaxRows(max);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public void setEscapeProcessing(
			boolean                 enable)
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".setEscapeProcessing(boolean enable)").toString());
		logger.println(new StringBuffer().append("enable = ").append(enable).toString());
		logger.beginCall();
		try
		{
			statement.setEscapeProcessing(enable);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public int getQueryTimeout()
		throws SQLException
	{
		int  seconds;

		logger.println(new StringBuffer().append("\n").append(this).append(".getQueryTimeout()").toString());
		logger.beginCall();
		try
		{
			seconds = statement.getQueryTimeout();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(seconds).append(")").toString());
		return(seconds);
	}

	final public void setQueryTimeout(
			int                     seconds)
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".setQueryTimeout(int seconds)").toString());
		logger.println(new StringBuffer().append("seconds = ").append(seconds).toString());
		logger.beginCall();
		try
		{
			statement.setQueryTimeout(seconds);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public void cancel()
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".cancel()").toString());
		logger.beginCall();
		try
		{
			statement.cancel();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public SQLWarning getWarnings()
		throws SQLException
	{
		SQLWarning  sqlWarning;

		logger.println(new StringBuffer().append("\n").append(this).append(".getWarnings()").toString());
		logger.beginCall();
		try
		{
			// The warning chain is returned as the driver gave it, without wrapping; a null chain
			// is passed back as null.
			sqlWarning = statement.getWarnings();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// Warnings are written in full by logWarnings, so the OK line that follows carries no
		// value.
		logger.logWarnings(sqlWarning);
		logger.println("OK");
		return(sqlWarning);
	}

	final public void clearWarnings()
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".clearWarnings()").toString());
		logger.beginCall();
		try
		{
			statement.clearWarnings();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public void setCursorName(
			String                  name)
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".setCursorName(String name)").toString());
		logger.println(new StringBuffer().append("name = ").append(name).toString());
		logger.beginCall();
		try
		{
			statement.setCursorName(name);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public ResultSet getResultSet()
		throws SQLException
	{
		SpyResultSet  spyResultSet;
		ResultSet    realResultSet;

		logger.println(new StringBuffer().append("\n").append(this).append(".getResultSet()").toString());
		logger.beginCall();
		try
		{
			// The driver may return null here when the current result is an update count or there
			// are no more results.
			realResultSet = statement.getResultSet();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		spyResultSet = null;
		// A null result skips wrapping and is logged as OK (null), so callers see the same null
		// they would get from the real statement.
		if( realResultSet != null )
			spyResultSet = SpyClassUtility.creator.createResultSetForStatement(this,realResultSet,logger,connection);
		logger.println(new StringBuffer().append("OK (").append(spyResultSet).append(")").toString());
		return(spyResultSet);
	}

	final public int getUpdateCount()
		throws SQLException
	{
		int  rowcount;

		logger.println(new StringBuffer().append("\n").append(this).append(".getUpdateCount()").toString());
		logger.beginCall();
		try
		{
			// A value of -1 from the driver, meaning the current result is not an update count, is
			// logged and returned as is.
			rowcount = statement.getUpdateCount();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(rowcount).append(")").toString());
		return(rowcount);
	}

	final public boolean getMoreResults()
		throws SQLException
	{
		boolean  moreResults;

		logger.println(new StringBuffer().append("\n").append(this).append(".getMoreResults()").toString());
		logger.beginCall();
		try
		{
			moreResults = statement.getMoreResults();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(moreResults).append(")").toString());
		return(moreResults);
	}

	final public void setFetchDirection(
			int                     direction)
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".setFetchDirection(int direction)").toString());
		logger.println(new StringBuffer().append("direction = ").append(direction).toString());
		logger.beginCall();
		try
		{
			statement.setFetchDirection(direction);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public int getFetchDirection()
		throws SQLException
	{
		int  direction;

		logger.println(new StringBuffer().append("\n").append(this).append(".getFetchDirection()").toString());
		logger.beginCall();
		try
		{
			direction = statement.getFetchDirection();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(direction).append(")").toString());
		return(direction);
	}

	final public void setFetchSize(
			int                     rows)
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".setFetchSize(int rows)").toString());
		logger.println(new StringBuffer().append("rows = ").append(rows).toString());
		logger.beginCall();
		try
		{
			statement.setFetchSize(rows);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public int getFetchSize()
		throws SQLException
	{
		int  rows;

		logger.println(new StringBuffer().append("\n").append(this).append(".getFetchSize()").toString());
		logger.beginCall();
		try
		{
			rows = statement.getFetchSize();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(rows).append(")").toString());
		return(rows);
	}

	final public int getResultSetConcurrency()
		throws SQLException
	{
		int  concurrency;

		logger.println(new StringBuffer().append("\n").append(this).append(".getResultSetConcurrency()").toString());
		logger.beginCall();
		try
		{
			concurrency = statement.getResultSetConcurrency();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(concurrency).append(")").toString());
		return(concurrency);
	}

	final public int getResultSetType()
		throws SQLException
	{
		int  type;

		logger.println(new StringBuffer().append("\n").append(this).append(".getResultSetType()").toString());
		logger.beginCall();
		try
		{
			type = statement.getResultSetType();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(type).append(")").toString());
		return(type);
	}

	final public void addBatch(
			String sql)
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".addBatch(String sql)").toString());
		logger.println(new StringBuffer().append("sql = ").append(sql).toString());
		logger.beginCall();
		try
		{
			statement.addBatch(sql);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public void clearBatch()
		throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".clearBatch()").toString());
		logger.beginCall();
		try
		{
			statement.clearBatch();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}

	final public int[] executeBatch()
		throws SQLException
	{
		int[] returncodes;

		logger.println(new StringBuffer().append("\n").append(this).append(".executeBatch()").toString());
		logger.beginCall();
		try
		{
			// The returned array is the same one the real statement produced, not a copy made
			// here.
			returncodes = statement.executeBatch();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// intArrayToString renders the per-command counts for the log, because appending an int[]
		// directly would only print its identity string.
		logger.println(new StringBuffer().append("OK (").append(logger.intArrayToString(returncodes)).append(")").toString());
		return(returncodes);
	}

	final public Connection getConnection()
		throws SQLException
	{
		// Answers from the stored spy connection without calling the real statement, so there is
		// no beginCall and endCall bracket and no exception path; callers receive the spy wrapper,
		// which keeps their further calls logged.
		logger.println(new StringBuffer().append("\n").append(this).append(".getConnection()").toString());
		logger.println(new StringBuffer().append("OK (").append(connection).append(")").toString());
		return(connection);
	}

	final public boolean getMoreResults(
			int                     current)
		throws SQLException
	{
		boolean  moreResults;

		logger.println(new StringBuffer().append("\n").append(this).append(".getMoreResults(int current)").toString());
		// The current argument is logged as the raw integer the caller passed, not translated into
		// a constant name.
		logger.println(new StringBuffer().append("current = ").append(current).toString());
		logger.beginCall();
		try
		{
			moreResults = statement.getMoreResults(current);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(moreResults).append(")").toString());
		return(moreResults);
	}

	final public ResultSet getGeneratedKeys()
		throws SQLException
	{
		SpyResultSet  spyResultSet;
		ResultSet    realResultSet;

		logger.println(new StringBuffer().append("\n").append(this).append(".getGeneratedKeys()").toString());
		logger.beginCall();
		try
		{
			realResultSet = statement.getGeneratedKeys();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		spyResultSet = null;
		// Generated keys get the same null handling as getResultSet: a null result is returned and
		// logged as OK (null), anything else is wrapped.
		if( realResultSet != null )
			spyResultSet = SpyClassUtility.creator.createResultSetForStatement(this,realResultSet,logger,connection);
		logger.println(new StringBuffer().append("OK (").append(spyResultSet).append(")").toString());
		return(spyResultSet);
	}

	final public int executeUpdate(
			String                  sql,
			int                 autoKeyGen)
		throws SQLException
	{
		int                  rowcount;

		logger.println(new StringBuffer().append("\n").append(this).append(".executeUpdate(String sql, int autoGeneratedKeys)").toString());
		logger.println(new StringBuffer().append("sql = ").append(sql).toString());
		logger.println(new StringBuffer().append("autoGeneratedKeys = ").append(autoKeyGen).toString());
		logger.beginCall();
		try
		{
			rowcount = statement.executeUpdate(
					sql,autoKeyGen);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(rowcount).append(")").toString());
		return(rowcount);
	}

	final public int executeUpdate(
			String                  sql,
			int[]            columnIndexes)
		throws SQLException
	{
		int                  rowcount;

		logger.println(new StringBuffer().append("\n").append(this).append(".executeUpdate(String sql, int[] columnIndexes)").toString());
		logger.println(new StringBuffer().append("sql = ").append(sql).toString());
		// Arrays go through intArrayToString because appending an int[] to a StringBuffer would
		// only show its identity string.
		logger.println(new StringBuffer().append("columnIndexes = ").append(logger.intArrayToString(columnIndexes)).toString());
		logger.beginCall();
		try
		{
			rowcount = statement.executeUpdate(
					sql,columnIndexes);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(rowcount).append(")").toString());
		return(rowcount);
	}
	
	final public int executeUpdate(
			String                  sql,
			String[]            columnNames)
		throws SQLException
	{
		int                  rowcount;

		logger.println(new StringBuffer().append("\n").append(this).append(".executeUpdate(String sql, String[] columnNames)").toString());
		logger.println(new StringBuffer().append("sql = ").append(sql).toString());
		// String arrays use the logger's own formatter for the same reason as the int array
		// overloads.
		logger.println(new StringBuffer().append("columnNames = ").append(logger.stringArrayToString(columnNames)).toString());
		logger.beginCall();
		try
		{
			rowcount = statement.executeUpdate(
					sql,columnNames);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(rowcount).append(")").toString());
		return(rowcount);
	}

	final public boolean execute(
			String          sql,
			int          autoKeyGen)
		throws SQLException
	{
		boolean  success;

		logger.println(new StringBuffer().append("\n").append(this).append(".execute(String sql, int autoGeneratedKeys)").toString());
		logger.println(new StringBuffer().append("sql = ").append(sql).toString());
		logger.println(new StringBuffer().append("autoGeneratedKeys = ").append(autoKeyGen).toString());
		logger.beginCall();
		try
		{
			success = statement.execute(
					sql,autoKeyGen);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(success).append(")").toString());
		return(success);
	}

	final public boolean execute(
			String  sql,
			int[] colIndexes)
		throws SQLException
	{
		boolean  success;

		logger.println(new StringBuffer().append("\n").append(this).append(".execute(String sql, int[] columnIndexes)").toString());
		logger.println(new StringBuffer().append("sql = ").append(sql).toString());
		// The header says columnIndexes while the parameter is colIndexes; the value passed to the
		// driver is unchanged.
		logger.println(new StringBuffer().append("columnIndexes = ").append(logger.intArrayToString(colIndexes)).toString());
		logger.beginCall();
		try
		{
			success = statement.execute(
					sql,colIndexes);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(success).append(")").toString());
		return(success);
	}
	
	final public boolean execute(
			String      sql,
			String[] columnNames)
		throws SQLException
	{
		boolean  success;

		logger.println(new StringBuffer().append("\n").append(this).append(".execute(String sql, String[] columnNames)").toString());
		logger.println(new StringBuffer().append("sql = ").append(sql).toString());
		logger.println(new StringBuffer().append("columnNames = ").append(logger.stringArrayToString(columnNames)).toString());
		logger.beginCall();
		try
		{
			success = statement.execute(
					sql,columnNames);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(success).append(")").toString());
		return(success);
	}

	final public int getResultSetHoldability()
		throws SQLException
	{
		int  theResult;

		logger.println(new StringBuffer().append("\n").append(this).append(".getResultSetHoldability()").toString());
		logger.beginCall();
		try
		{
			theResult = statement.getResultSetHoldability();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(theResult).append(")").toString());
		return(theResult);
	}

	final public int getLongDataCacheSize()
		throws SQLException
	{
		int  size;

		logger.println(new StringBuffer().append("\n").append(this).append(".getLongDataCacheSize()").toString());
		logger.beginCall();
		try
		{
			// The cast requires the real statement to implement ExtStatement; if it does not, the
			// ClassCastException is caught below and reported as a SQLException like any driver
			// error.
			size = ((ExtStatement)statement).getLongDataCacheSize();
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println(new StringBuffer().append("OK (").append(size).append(")").toString());
		return(size);
	}
	
	final public void setLongDataCacheSize(
			int                     l)
		throws SQLException
	{
		// The log names the argument cacheSize while the parameter is l; the value passed on is
		// the same int.
		logger.println(new StringBuffer().append("\n").append(this).append(".setLongDataCacheSize(int cacheSize)").toString());
		logger.println(new StringBuffer().append("cacheSize = ").append(l).toString());
		logger.beginCall();
		try
		{
			((ExtStatement)statement).setLongDataCacheSize(l);
		}
		catch( Throwable t )
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
	 * Gives every log line for this object a stable tag, e.g. Statement[7] for the seventh
	 * statement initialized.
	 */
	public String toString()
	{
		return new StringBuffer().append("Statement[").append(statementId).append("]").toString();		
	}

	/**
	 * Retrieves whether this Statement object has been closed.
	 * @return true if this Statement object is closed; false if it is still open
	 * @exception SQLException if a database access error occurs
	 */
	public boolean isClosed() throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".isClosed()").toString());
		logger.beginCall();
		// Starts false but is overwritten on every path that returns, since the catch always
		// throws.
		boolean isClosed = false;
		try
		{
			// The real statement is handled as either a PooledStatement or a LoadStatement;
			// anything else fails the LoadStatement cast, and the catch turns that into a
			// SQLException.
			if (statement instanceof PooledStatement)
				isClosed = ((PooledStatement) statement).isClosed();
			else
				isClosed = ((LoadStatement) statement).isClosed();
		}
		catch (Throwable ex)
		{
			logger.endCall();
			throw logger.sqlException(ex);
		}
		logger.endCall();
		// Unlike most getters in this class, the boolean result is not printed, only OK.
		logger.println("OK");
		return (isClosed);
	}

	/**
	 * Requests that a Statement be pooled or not pooled.
	 * @param poolable  If true the driver requests that the statement be pooled;
	 * if false the statement should not be pooled
	 */
	public void setPoolable(boolean poolable) throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".setPoolable(boolean poolable)").toString());
		logger.println(new StringBuffer().append("poolable = ").append(poolable).toString());
		logger.beginCall();
		try
		{
			// Uses the same two-way dispatch as isClosed, so a target of any other type fails here
			// as well.
			if (statement instanceof PooledStatement)
				((PooledStatement) statement).setPoolable(poolable);
			else
				((LoadStatement) statement).setPoolable(poolable);
		}
		catch (Throwable ex)
		{
			logger.endCall();
			throw logger.sqlException(ex);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
	 * Returns a value indicating whether this statement is poolable or not.
	 * @return the poolable value for this statement.
	 */
	public boolean isPoolable() throws SQLException
	{
		logger.println(new StringBuffer().append("\n").append(this).append(".isPoolable()").toString());
		logger.beginCall();
		boolean isPoolable = false;
		try
		{
			if (statement instanceof PooledStatement)
				isPoolable = ((PooledStatement) statement).isPoolable();
			else
				isPoolable = ((LoadStatement) statement).isPoolable();
		}
		catch (Throwable ex)
		{
			logger.endCall();
			throw logger.sqlException(ex);
		}
		logger.endCall();
		// As with isClosed, the log shows only OK and not the poolable value returned.
		logger.println("OK");
		return (isPoolable);
	}

	// JDBC 4.1 methods.

	public void closeOnCompletion() throws java.sql.SQLException {
		// Builds the header by string concatenation instead of StringBuffer, but the log line has
		// the same format.
		logger.println("\n" + this + ".closeOnCompletion()");
		logger.beginCall();
		try {
			// Forwarded through the standard Statement interface, unlike isClosed and isPoolable,
			// which go through casts to driver classes.
			statement.closeOnCompletion();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	public boolean isCloseOnCompletion() throws java.sql.SQLException {
		logger.println("\n" + this + ".isCloseOnCompletion()");
		logger.beginCall();
		boolean result;
		try {
			result = statement.isCloseOnCompletion();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		// Unlike closeOnCompletion, this getter includes its boolean result in the OK line.
		logger.println("OK (" + result + ")");
		return result;
	}
}
