package macromedia.jdbc.mysqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Wraps a pooled statement so a caller's close returns the underlying statement to the pool
 * instead of closing it. Once close clears the delegate, every call reaches a null field, and the
 * resulting NullPointerException is turned into the closed-statement error.
 */
public class WrappedStatement extends BaseStatement
{

	/**
	 * Version information.
	 */
	static private String footprint = "$Revision: #4 $";

	/**
	 * The wrapped statement.
	 */
	BaseStatement delegate;

	/**
	 * Link to the connection object's statement pool.
	 */
	StatementPool pool;
    
	/**
	 * Link to the connection object's error factory.
	 */
	ErrorFactory errors;
	
	/**
	 * Caller's poolable choice; attach sets it to true, and close and isPoolable read it when the
	 * pool does not honor the per-statement flag.
	 */
	boolean poolable;

	/**
	 * Creates a wrapper that is not yet attached to a statement.
	 */

	WrappedStatement() {};

	/**
	 * Passes the reset straight to the wrapped statement; throws NullPointerException if called
	 * after close.
	 */
	protected void resetDelegate()
        {
            delegate.resetDelegate();
        }

	/**
	 * Constructor.
	 * @param delegate	the statement to wrap
	 * @param pool	the statement pool the statement belongs to
	 */

	WrappedStatement(BaseStatement delegate, StatementPool pool)
	{
		attach(delegate, pool);
	}

	/**
	 * Rebinds this wrapper to a statement taken from the pool, so one wrapper object can be
	 * reused. The error factory is taken from the delegate, so it must be set before closedError
	 * can be used.
	 */
	final void attach(BaseStatement delegate, StatementPool pool)
        {
		this.delegate = delegate;
		// Marks the statement as handed out, so it is not treated as an idle cached entry while
		// this wrapper holds it.
		this.delegate.cached = false;
		this.pool = pool;
		this.errors = delegate.errorFactory;
		// Every newly attached statement starts out poolable, whatever a previous holder set.
		this.poolable = true;
	}

	/**
	 * Error thrown when the wrapped statement is no longer available.
	 */
	protected SQLException closedError()
        {
		// Error 6009 is raised both after close and when the owner or connection is gone.
		return errors.createException(6009);
	}

	/**
	 * Closing twice is a no-op, because the first close clears the delegate. Depending on the
	 * state, the statement is either returned to the pool or really closed.
	 */
	public void close() throws SQLException
        {
            if(delegate == null)
                return;

		try
                {
                    // Locks on the session so check-in and cursor removal cannot interleave with
                    // other work on the same session.
                    synchronized(((StatementImpl) delegate).session)
                    {

			// A statement whose owner or connection is gone is not pooled.

			if ((((StatementImpl) delegate).owner == null) || (((StatementImpl) delegate).session.implConnection == null) || ((StatementImpl) delegate).session.implConnection.protocolLevel == 1)
			{
			}
					else if (poolable && (!pool.honorsPoolableFlag() || (delegate.poolFlag && pool.size != pool.maxSize)))
				{
					// Return this object to the pool.
					if (delegate != null)
						pool.checkIn(delegate);
					}
			else
			{

				// Otherwise, clean up.

				delegate.close();
				// A really closed statement returns here and skips the detach below, so this
				// wrapper keeps its delegate reference.
				return;

                    }

                    // Reached both when the statement was returned to the pool and when its owner
                    // or connection was gone. In either case the wrapper is detached so later
                    // calls report the statement as closed.
                    if(delegate != null) 
                    {
                        if(((StatementImpl) delegate).session.batches != null)
                        {
                        }
                        // Removes the cursor entry only when the session keeps a cursor map. A
                        // null map is skipped, not treated as an error.
                        if(((StatementImpl) delegate).session.cursors != null)
                            ((StatementImpl) delegate).session.cursors.remove(delegate.cursorId);
                        
                        // remove any result set
                        // make sure this object becomes eligible for GC          
                        delegate.results = null;

                    	// to allow garbage collection
                    	delegate.open = false;
                    	// From here on, every delegating method hits a NullPointerException and
                    	// turns it into closedError.
                    	delegate = null;
                    }
                }
            }
            catch(NullPointerException npe)
            {
            }
	}

	/**
	 * All delegating methods follow one pattern: a NullPointerException raised while delegating is
	 * taken to mean the wrapper is closed. A NullPointerException raised inside the delegate for
	 * any other reason is reported the same way.
	 */
	public ResultSet executeQuery(String arg0)
        throws SQLException
        {
            try
            {
		return delegate.executeQuery(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int executeUpdate(String arg0)
        throws SQLException
        {
            try
            {
                return delegate.executeUpdate(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean execute(String arg0)
        throws SQLException
        {
            try
            {
                return delegate.execute(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int getMaxFieldSize()
        throws SQLException
        {
            try
            {
                return delegate.getMaxFieldSize();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setMaxFieldSize(int arg0)
        throws SQLException
        {
            try
            {
                delegate.setMaxFieldSize(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int getMaxRows()
        throws SQLException
        {
            try
            {
                return delegate.getMaxRows();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setMaxRows(int arg0)
        throws SQLException
        {
            try
            {
                delegate.setMaxRows(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setEscapeProcessing(boolean arg0)
        throws SQLException
        {
            try
            {
                delegate.setEscapeProcessing(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int getQueryTimeout()
        throws SQLException
        {
            try
            {
                return delegate.getQueryTimeout();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setQueryTimeout(int arg0)
        throws SQLException
        {
            try
            {
                delegate.setQueryTimeout(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	/**
	 * Cancel on a closed wrapper does nothing and does not report an error, unlike the other
	 * methods.
	 */
	public void cancel()
        throws SQLException
        {
            try
            {
                if(delegate != null)
                    delegate.cancel();
            }
            catch(NullPointerException npe)
            {
            }
        }

	public SQLWarning getWarnings()
        throws SQLException
        {
            try
            {
                return delegate.getWarnings();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void clearWarnings()
        throws SQLException
        {
            try
            {
                delegate.clearWarnings();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setCursorName(String arg0)
        throws SQLException
        {
            try
            {
                delegate.setCursorName(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public ResultSet getResultSet()
        throws SQLException
        {
            try
            {
                return delegate.getResultSet();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int getUpdateCount()
        throws SQLException
        {
            try
            {
                return delegate.getUpdateCount();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean getMoreResults()
        throws SQLException
        {
            try
            {
                return delegate.getMoreResults();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setFetchDirection(int arg0)
        throws SQLException
        {
            try
            {
                delegate.setFetchDirection(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int getFetchDirection()
        throws SQLException
        {
            try
            {
                return delegate.getFetchDirection();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setFetchSize(int arg0)
        throws SQLException
        {
            try
            {
                delegate.setFetchSize(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int getFetchSize()
        throws SQLException
        {
            try
            {
                return delegate.getFetchSize();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int getResultSetConcurrency()
        throws SQLException
        {
            try
            {
                return delegate.getResultSetConcurrency();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int getResultSetType()
        throws SQLException
        {
            try
            {
                return delegate.getResultSetType();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void addBatch(String arg0)
        throws SQLException
        {
            try
            {
                delegate.addBatch(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void clearBatch()
        throws SQLException
        {
            try
            {
                delegate.clearBatch();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int[] executeBatch()
        throws SQLException
        {
            try
            {
                return delegate.executeBatch();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public Connection getConnection()
        throws SQLException
        {
            try
            {
                return delegate.getConnection();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean getMoreResults(int arg0)
        throws SQLException
        {
            try
            {
                return delegate.getMoreResults(arg0);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public ResultSet getGeneratedKeys()
        throws SQLException
        {
            try
            {
                return delegate.getGeneratedKeys();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int executeUpdate(String arg0, int arg1)
        throws SQLException
        {
            try
            {
                return delegate.executeUpdate(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int executeUpdate(String arg0, int[] arg1)
        throws SQLException
        {
            try
            {
                return delegate.executeUpdate(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int executeUpdate(String arg0, String[] arg1)
        throws SQLException
        {
            try
            {
                return delegate.executeUpdate(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean execute(String arg0, int arg1)
        throws SQLException
        {
            try
            {
                return delegate.execute(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean execute(String arg0, int[] arg1)
        throws SQLException
        {
            try
            {
                return delegate.execute(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean execute(String arg0, String[] arg1)
        throws SQLException
        {
            try
            {
                return delegate.execute(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int getResultSetHoldability()
        throws SQLException
        {
            try
            {
                return delegate.getResultSetHoldability();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public ResultSet executeQuery()
        throws SQLException
        {
            try
            {
                return delegate.executeQuery();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int executeUpdate()
        throws SQLException
        {
            try
            {
                return delegate.executeUpdate();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean execute()
        throws SQLException
        {
            try
            {
                return delegate.execute();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setNull(int arg0, int arg1)
        throws SQLException
        {
            try
            {
                delegate.setNull(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setNull(int arg0, int arg1, String arg2)
        throws SQLException
        {
            try
            {
                delegate.setNull(arg0, arg1, arg2);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBoolean(int arg0, boolean arg1)
        throws SQLException
        {
            try
            {
                delegate.setBoolean(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setByte(int arg0, byte arg1)
        throws SQLException
        {
            try
            {
                delegate.setByte(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setShort(int arg0, short arg1)
        throws SQLException
        {
            try
            {
                delegate.setShort(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setInt(int arg0, int arg1)
        throws SQLException
        {
            try
            {
                delegate.setInt(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setLong(int arg0, long arg1)
        throws SQLException
        {
            try
            {
                delegate.setLong(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setFloat(int arg0, float arg1)
        throws SQLException
        {
            try
            {
                delegate.setFloat(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setDouble(int arg0, double arg1)
        throws SQLException
        {
            try
            {
                delegate.setDouble(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBigDecimal(int arg0, BigDecimal arg1)
        throws SQLException
        {
            try
            {
                delegate.setBigDecimal(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setString(int arg0, String arg1)
        throws SQLException
        {
            try
            {
                delegate.setString(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBytes(int arg0, byte[] arg1)
        throws SQLException
        {
            try
            {
                delegate.setBytes(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setDate(int arg0, Date arg1)
        throws SQLException
        {
            try
            {
                delegate.setDate(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setTime(int arg0, Time arg1)
        throws SQLException
        {
            try
            {
                delegate.setTime(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setTimestamp(int arg0, Timestamp arg1)
        throws SQLException
        {
            try
            {
                delegate.setTimestamp(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setAsciiStream(int arg0, InputStream arg1, int arg2)
        throws SQLException
        {
            try
            {
                delegate.setAsciiStream(arg0, arg1, arg2);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setUnicodeStream(int arg0, InputStream arg1, int arg2)
        throws SQLException
        {
            try
            {
                delegate.setUnicodeStream(arg0, arg1, arg2);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBinaryStream(int arg0, InputStream arg1, int arg2)
        throws SQLException
        {
            try
            {
                delegate.setBinaryStream(arg0, arg1, arg2);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void clearParameters()
        throws SQLException
        {
            try
            {
                delegate.clearParameters();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setObject(int arg0, Object arg1, int arg2, int arg3)
        throws SQLException
        {
            try
            {
                delegate.setObject(arg0, arg1, arg2, arg3);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setObject(int arg0, Object arg1, int arg2)
        throws SQLException
        {
            try
            {
                delegate.setObject(arg0, arg1, arg2);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setObject(int arg0, Object arg1)
        throws SQLException
        {
            try
            {
                delegate.setObject(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void addBatch()
        throws SQLException
        {
            try
            {
                delegate.addBatch();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setCharacterStream(int arg0, Reader arg1, int arg2)
        throws SQLException
        {
            try
            {
                delegate.setCharacterStream(arg0, arg1, arg2);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setRef(int arg0, Ref arg1)
        throws SQLException
        {
            try
            {
                delegate.setRef(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBlob(int arg0, Blob arg1)
        throws SQLException
        {
            try
            {
                delegate.setBlob(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setClob(int arg0, Clob arg1)
        throws SQLException
        {
            try
            {
                delegate.setClob(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setArray(int arg0, Array arg1)
        throws SQLException
        {
            try
            {
                delegate.setArray(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public ResultSetMetaData getMetaData()
        throws SQLException
        {
            try
            {
                return delegate.getMetaData();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setDate(int arg0, Date arg1, Calendar arg2)
        throws SQLException
        {
            try
            {
                delegate.setDate(arg0, arg1, arg2);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setTime(int arg0, Time arg1, Calendar arg2)
        throws SQLException
        {
            try
            {
                delegate.setTime(arg0, arg1, arg2);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setTimestamp(int arg0, Timestamp arg1, Calendar arg2)
        throws SQLException
        {
            try
            {
                delegate.setTimestamp(arg0, arg1, arg2);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setURL(int arg0, URL arg1)
        throws SQLException
        {
            try
            {
                delegate.setURL(arg0, arg1);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public ParameterMetaData getParameterMetaData()
        throws SQLException
        {
            try
            {
                return delegate.getParameterMetaData();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setLongDataCacheSize(int size)
        throws SQLException
        {
            try
            {
                delegate.setLongDataCacheSize(size);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int getLongDataCacheSize()
        throws SQLException
        {
            try
            {
                return delegate.getLongDataCacheSize();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setAsciiStream(int parameterIndex, InputStream x)
        throws SQLException
        {
            try
            {
                delegate.setAsciiStream(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setAsciiStream(int parameterIndex, InputStream x,
		long length) throws SQLException
        {
            try
            {
                delegate.setAsciiStream(parameterIndex, x, length);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBinaryStream(int parameterIndex, InputStream x)
        throws SQLException
        {
            try
            {
                delegate.setBinaryStream(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBinaryStream(int parameterIndex, InputStream x,
		long length) throws SQLException
        {
            try
            {
                delegate.setBinaryStream(parameterIndex, x, length);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBlob(int parameterIndex, InputStream inputStream)
        throws SQLException
        {
            try
            {
                delegate.setBlob(parameterIndex, inputStream);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBlob(int parameterIndex, InputStream inputStream,
		long length) throws SQLException
        {
            try
            {
                delegate.setBlob(parameterIndex, inputStream, length);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setCharacterStream(int parameterIndex, Reader reader)
        throws SQLException
        {
            try
            {
                delegate.setCharacterStream(parameterIndex, reader);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setCharacterStream(int parameterIndex, Reader reader,
		long length) throws SQLException
        {
            try
            {
                delegate.setCharacterStream(parameterIndex, reader, length);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setClob(int parameterIndex, Reader reader)
        throws SQLException
        {
            try
            {
                delegate.setClob(parameterIndex, reader);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setClob(int parameterIndex,
		Reader reader, long length) throws SQLException
        {
            try
            {
                delegate.setClob(parameterIndex, reader, length);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setNCharacterStream(int parameterIndex, Reader value)
        throws SQLException
        {
            try
            {
                delegate.setNCharacterStream(parameterIndex, value);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setNCharacterStream(int parameterIndex, Reader value,
		long length) throws SQLException
        {
            try
            {
                delegate.setNCharacterStream(parameterIndex, value, length);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setNClob(int parameterIndex, Reader reader)
        throws SQLException
        {
            try
            {
                delegate.setNClob(parameterIndex, reader);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setNClob(int parameterIndex,
		Reader reader, long length) throws SQLException
        {
            try
            {
                delegate.setNClob(parameterIndex, reader, length);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setNString(int parameterIndex, String value)
        throws SQLException
        {
            try
            {
                delegate.setNString(parameterIndex, value);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	/**
	 * A closed or detached wrapper reports closed (true) instead of throwing.
	 */
	public boolean isClosed() throws SQLException
        {
            try
            {
                return delegate.isClosed();
            }
            catch(NullPointerException npe)
            {
                return true;
            }
        }

	/**
	 * Fails with 6009 when the statement can no longer be pooled: its owner or connection is gone,
	 * or the connection is at protocol level 1. Otherwise the choice is stored both here and on
	 * the delegate, because which one counts depends on the pool.
	 */
	public void setPoolable(boolean poolable) throws SQLException
        {
            try
            {
                if ((((StatementImpl) delegate).owner == null) ||
                    (((StatementImpl) delegate).session.implConnection == null) ||
		    ((StatementImpl) delegate).session.implConnection.protocolLevel == 1)
                {
                    throw errors.createException(6009);
                }
                this.poolable = poolable;
                if (poolable)
                    delegate.poolFlag = true;
                else
                    delegate.poolFlag = false;

		// When tracing is on and the statement has not been logged yet, the call is queued on
		// pendingCalls, so the call can still be written to the log later.
		if ((((StatementImpl) delegate).session.traceLevel != 0) && !delegate.logged)
		{
		    Object[] args = new Object[2];
		    args[0] = new String("setPoolable");
		    args[1] = new Boolean(poolable);
		    delegate.pendingCalls.add(args);
		}
            }
            catch(NullPointerException npe)
            {
            	throw closedError();
            }
        }

	public boolean isPoolable() throws SQLException
        {
            try
            {
                if ((((StatementImpl) delegate).owner == null) ||
		    (((StatementImpl) delegate).session.implConnection == null) ||
		    ((StatementImpl) delegate).session.implConnection.protocolLevel == 1)
                {
                    throw errors.createException(6009);
                }
                // A pool that honors the flag answers from the delegate's flag; otherwise the
                // answer comes from this wrapper's own value.
                if (pool.honorsPoolableFlag())
                    return delegate.poolFlag;
                return poolable;
            }
            catch(NullPointerException npe)
            {
            	throw closedError();
            }
        }


	/** The wrapped statement closes with its result (it then goes back to no pool). */
	public void closeOnCompletion() throws SQLException
        {
            try
            {
                delegate.closeOnCompletion();
            }
            catch(NullPointerException npe)
            {
            	throw closedError();
            }
        }

	public boolean isCloseOnCompletion() throws SQLException
        {
            try
            {
                return delegate.isCloseOnCompletion();
            }
            catch(NullPointerException npe)
            {
            	throw closedError();
            }
        }

}
