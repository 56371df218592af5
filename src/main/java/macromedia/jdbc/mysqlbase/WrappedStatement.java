/*
 * Wraps a BaseStatement delegate that belongs to a connection's StatementPool. attach wires in the
 * delegate, the pool and the delegate's error factory. Nearly every JDBC method then forwards to
 * the delegate inside a try that turns a NullPointerException into closedError(). close either
 * checks the delegate back into the pool or closes it outright. On the first two of its paths it
 * detaches the delegate by setting it to null, and that is what makes later forwarding calls fail
 * with that error. cancel and isClosed treat a detached wrapper quietly instead of throwing.
 */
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
	 * Wrapper-level poolable setting. attach sets it to true and setPoolable overwrites it. close
	 * requires it to be true before checking the statement in, and isPoolable returns it only when
	 * the pool does not honor the delegate's poolFlag.
	 */
	boolean poolable;

	/**
	 * Creates a wrapper that is not yet attached to a statement.
	 */

	WrappedStatement() {};

	/**
	 * Passes the reset straight to the delegate with no NullPointerException guard. Unlike the
	 * public methods, a detached wrapper lets that exception escape here rather than turning it
	 * into closedError().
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
		// The constructor does nothing but attach, so it gives the same wiring as a wrapper built
		// empty and attached afterwards.
		attach(delegate, pool);
	}

	final void attach(BaseStatement delegate, StatementPool pool)
        {
		this.delegate = delegate;
		// Clears the delegate's cached flag at the moment this wrapper takes hold of it.
		this.delegate.cached = false;
		this.pool = pool;
		// The error factory is copied out of the delegate here because closedError() must still
		// work after close has set delegate to null.
		this.errors = delegate.errorFactory;
		// Each attach resets poolable to true, so a setPoolable(false) made during an earlier
		// attachment of this wrapper does not carry over.
		this.poolable = true;
	}

	/**
	 * Error thrown when the wrapped statement is no longer available.
	 */
	protected SQLException closedError()
        {
		// Builds the error only through the factory captured at attach time and never touches
		// delegate. setPoolable and isPoolable throw the same code directly for statements that
		// cannot be pooled.
		return errors.createException(6009);
	}

	/**
	 * Chooses one of three outcomes under the session's lock. A statement with no owner, no
	 * connection, or a connection at protocolLevel 1 is only detached. A poolable statement that
	 * the pool rule accepts is checked in and then detached. Any other statement is closed through
	 * the delegate.
	 */
	public void close() throws SQLException
        {
            // A wrapper that was already detached returns at once, so a repeated close after the
            // first two paths does nothing.
            if(delegate == null)
                return;

		// Pool rule, assuming poolable is true. A pool that does not honor the flag takes the
		// statement whatever its poolFlag or the pool's size. A pool that honors it takes the
		// statement only if poolFlag is set and pool.size differs from pool.maxSize.
		try
                {
                    // Locks on the session so the pooling decision and the cursor removal below do
                    // not interleave with other code synchronized on the same session. A null
                    // session makes this line throw a NullPointerException, which the final catch
                    // swallows.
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
				// Reached when, for example, the pool honors the flag and pool.size equals
				// pool.maxSize (10 of 10), or poolFlag is false. The return skips the detaching
				// steps below, so delegate keeps its reference to the now-closed statement.
				return;

                    }

                    // Runs after the first two branches. The statement, whether just checked into
                    // the pool or not, is unhooked from this wrapper here.
                    if(delegate != null) 
                    {
                        if(((StatementImpl) delegate).session.batches != null)
                        {
                        }
                        // Removes the statement's entry, keyed by its cursorId, from the session's
                        // cursor map when the session keeps one.
                        if(((StatementImpl) delegate).session.cursors != null)
                            ((StatementImpl) delegate).session.cursors.remove(delegate.cursorId);
                        
                        // remove any result set
                        // make sure this object becomes eligible for GC          
                        delegate.results = null;

                    	// to allow garbage collection
                    	delegate.open = false;
                    	// Nulling delegate makes every later forwarding call hit a
                    	// NullPointerException and so report closedError(). results is cleared and
                    	// open is set false before this, on the same object that may just have
                    	// gone into the pool.
                    	delegate = null;
                    }
                }
            }
            catch(NullPointerException npe)
            {
            }
	}

	/**
	 * Returns the delegate's ResultSet object as it comes back, without wrapping it in anything
	 * tied to this wrapper.
	 */
	public ResultSet executeQuery(String sql)
        throws SQLException
        {
            try
            {
		return delegate.executeQuery(sql);
            }
            catch(NullPointerException npe)
            {
                // Any NullPointerException is mapped here, whether it comes from a null delegate
                // or is thrown inside the delegate's own execution. Both surface as the same
                // closed-statement SQLException.
                throw closedError();
            }
        }

	public int executeUpdate(String sql)
        throws SQLException
        {
            try
            {
                // The update count is the delegate's value, returned unchanged.
                return delegate.executeUpdate(sql);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean execute(String sql)
        throws SQLException
        {
            try
            {
                // The boolean is the delegate's own answer on whether the first result is a
                // ResultSet.
                return delegate.execute(sql);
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
                // Reads the limit from the delegate each time; the wrapper caches no settings.
                return delegate.getMaxFieldSize();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setMaxFieldSize(int max)
        throws SQLException
        {
            try
            {
                // Any range check on max is left to the delegate; the wrapper adds none.
                delegate.setMaxFieldSize(max);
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

	public void setMaxRows(int max)
        throws SQLException
        {
            try
            {
                // The row limit is stored on the delegate. It therefore stays with that statement
                // object rather than with this wrapper.
                delegate.setMaxRows(max);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setEscapeProcessing(boolean enable)
        throws SQLException
        {
            try
            {
                // The flag is stored only on the delegate.
                delegate.setEscapeProcessing(enable);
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
                // The timeout value lives on the delegate and is read back from it each call.
                return delegate.getQueryTimeout();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setQueryTimeout(int seconds)
        throws SQLException
        {
            try
            {
                // seconds passes to the delegate unchanged. The wrapper does no range check or
                // timer work of its own.
                delegate.setQueryTimeout(seconds);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	/**
	 * Unlike the other forwarding methods, cancel on a detached wrapper is a silent no-op. The
	 * null check skips the call, and any NullPointerException is swallowed instead of becoming
	 * closedError().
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
                // Returns the delegate's warning chain object as is.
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
                // Clears warnings on the delegate; the wrapper holds none of its own.
                delegate.clearWarnings();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setCursorName(String name)
        throws SQLException
        {
            try
            {
                // The cursor name is kept by the delegate.
                delegate.setCursorName(name);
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
                // Hands back the delegate's current ResultSet object rather than a wrapped one.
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
                // The delegate's count, including whatever value it uses for "no update count",
                // passes through unchanged.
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
                // Advancing to the next result happens entirely inside the delegate.
                return delegate.getMoreResults();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setFetchDirection(int direction)
        throws SQLException
        {
            try
            {
                // direction is not checked here; validation, if any, is the delegate's.
                delegate.setFetchDirection(direction);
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

	public void setFetchSize(int rows)
        throws SQLException
        {
            try
            {
                // rows is forwarded unchanged, so zero or negative values get whatever handling
                // the delegate gives them.
                delegate.setFetchSize(rows);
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
                // Concurrency and type are fixed on the delegate; the wrapper only reads them.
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

	public void addBatch(String sql)
        throws SQLException
        {
            try
            {
                // Batched SQL accumulates on the delegate; the wrapper holds no batch list of its
                // own.
                delegate.addBatch(sql);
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
                // Clears the delegate's batch.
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
                // The per-command count array comes straight from the delegate.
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
                // Returns whatever connection object the delegate reports, unchanged.
                return delegate.getConnection();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean getMoreResults(int current)
        throws SQLException
        {
            try
            {
                // current is passed through for the delegate to interpret.
                return delegate.getMoreResults(current);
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
                // Generated keys come from the delegate's last execution.
                return delegate.getGeneratedKeys();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int executeUpdate(String sql, int autoGeneratedKeys)
        throws SQLException
        {
            try
            {
                // Each execute and executeUpdate overload maps one-to-one to the delegate's
                // overload with the same argument types.
                return delegate.executeUpdate(sql, autoGeneratedKeys);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int executeUpdate(String sql, int[] columnIndexes)
        throws SQLException
        {
            try
            {
                // The column index array is passed by reference to the delegate, not copied here.
                return delegate.executeUpdate(sql, columnIndexes);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public int executeUpdate(String sql, String[] columnNames)
        throws SQLException
        {
            try
            {
                // The column name array likewise goes to the delegate by reference.
                return delegate.executeUpdate(sql, columnNames);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean execute(String sql, int autoGeneratedKeys)
        throws SQLException
        {
            try
            {
                return delegate.execute(sql, autoGeneratedKeys);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean execute(String sql, int[] columnIndexes)
        throws SQLException
        {
            try
            {
                return delegate.execute(sql, columnIndexes);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean execute(String sql, String[] columnNames)
        throws SQLException
        {
            try
            {
                return delegate.execute(sql, columnNames);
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
                // The parameterless execute forms supply no SQL text of their own; they run
                // whatever the delegate already holds.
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
                // Same forwarding and error mapping as the SQL-text form of executeUpdate.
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

	public void setNull(int parameterIndex, int sqlType)
        throws SQLException
        {
            try
            {
                // parameterIndex is passed unchanged, so the delegate's own numbering and bounds
                // checks apply.
                delegate.setNull(parameterIndex, sqlType);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setNull(int parameterIndex, int sqlType, String typeName)
        throws SQLException
        {
            try
            {
                // typeName is forwarded alongside sqlType for the delegate to use.
                delegate.setNull(parameterIndex, sqlType, typeName);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBoolean(int parameterIndex, boolean x)
        throws SQLException
        {
            try
            {
                delegate.setBoolean(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setByte(int parameterIndex, byte x)
        throws SQLException
        {
            try
            {
                delegate.setByte(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setShort(int parameterIndex, short x)
        throws SQLException
        {
            try
            {
                delegate.setShort(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setInt(int parameterIndex, int x)
        throws SQLException
        {
            try
            {
                delegate.setInt(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setLong(int parameterIndex, long x)
        throws SQLException
        {
            try
            {
                delegate.setLong(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setFloat(int parameterIndex, float x)
        throws SQLException
        {
            try
            {
                delegate.setFloat(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setDouble(int parameterIndex, double x)
        throws SQLException
        {
            try
            {
                delegate.setDouble(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBigDecimal(int parameterIndex, BigDecimal x)
        throws SQLException
        {
            try
            {
                delegate.setBigDecimal(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setString(int parameterIndex, String x)
        throws SQLException
        {
            try
            {
                // A null string is forwarded like any other value. The only NullPointerException
                // handled here is one raised during the call, and that becomes closedError().
                delegate.setString(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBytes(int parameterIndex, byte[] x)
        throws SQLException
        {
            try
            {
                // The byte array goes to the delegate by reference.
                delegate.setBytes(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setDate(int parameterIndex, Date x)
        throws SQLException
        {
            try
            {
                delegate.setDate(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setTime(int parameterIndex, Time x)
        throws SQLException
        {
            try
            {
                delegate.setTime(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setTimestamp(int parameterIndex, Timestamp x)
        throws SQLException
        {
            try
            {
                delegate.setTimestamp(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setAsciiStream(int parameterIndex, InputStream x, int length)
        throws SQLException
        {
            try
            {
                // The int length overloads forward to the delegate's int forms, so lengths are not
                // widened here.
                delegate.setAsciiStream(parameterIndex, x, length);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
        throws SQLException
        {
            try
            {
                // Forwarded like the other stream setters.
                delegate.setUnicodeStream(parameterIndex, x, length);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
        throws SQLException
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

	public void clearParameters()
        throws SQLException
        {
            try
            {
                // Clears the parameter values held by the delegate; this wrapper keeps none.
                delegate.clearParameters();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
        throws SQLException
        {
            try
            {
                // scaleOrLength goes through untouched along with targetSqlType.
                delegate.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setObject(int parameterIndex, Object x, int targetSqlType)
        throws SQLException
        {
            try
            {
                delegate.setObject(parameterIndex, x, targetSqlType);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setObject(int parameterIndex, Object x)
        throws SQLException
        {
            try
            {
                // Type mapping for a plain Object is left entirely to the delegate.
                delegate.setObject(parameterIndex, x);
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
                // Adds the delegate's current parameter set to its batch.
                delegate.addBatch();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setCharacterStream(int parameterIndex, Reader reader, int length)
        throws SQLException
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

	public void setRef(int parameterIndex, Ref x)
        throws SQLException
        {
            try
            {
                delegate.setRef(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setBlob(int parameterIndex, Blob x)
        throws SQLException
        {
            try
            {
                delegate.setBlob(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setClob(int parameterIndex, Clob x)
        throws SQLException
        {
            try
            {
                delegate.setClob(parameterIndex, x);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setArray(int parameterIndex, Array x)
        throws SQLException
        {
            try
            {
                delegate.setArray(parameterIndex, x);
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
                // Metadata comes from the delegate unchanged.
                return delegate.getMetaData();
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setDate(int parameterIndex, Date x, Calendar cal)
        throws SQLException
        {
            try
            {
                // cal passes through by reference; the wrapper does not adjust the date.
                delegate.setDate(parameterIndex, x, cal);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setTime(int parameterIndex, Time x, Calendar cal)
        throws SQLException
        {
            try
            {
                delegate.setTime(parameterIndex, x, cal);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
        throws SQLException
        {
            try
            {
                // Same Calendar pass-through as the setDate and setTime forms.
                delegate.setTimestamp(parameterIndex, x, cal);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public void setURL(int parameterIndex, URL x)
        throws SQLException
        {
            try
            {
                delegate.setURL(parameterIndex, x);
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
                // Not a standard JDBC method. It is forwarded with the same closed-statement
                // mapping as the rest.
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
                // Reads the size back from the delegate.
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
                // The forms without a length leave the stream length to the delegate.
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
                // The long-length overloads forward to the delegate's long forms; nothing is
                // narrowed to int here.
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
                // The stream is handed to the delegate without being read here.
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
                // National-character setters forward exactly like their plain counterparts.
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
                // Forwarded with the same mapping as setString.
                delegate.setNString(parameterIndex, value);
            }
            catch(NullPointerException npe)
            {
                throw closedError();
            }
        }

	public boolean isClosed() throws SQLException
        {
            try
            {
                // A detached wrapper reports closed by returning true from the catch below rather
                // than throwing. A NullPointerException raised inside the delegate's isClosed also
                // yields true.
                return delegate.isClosed();
            }
            catch(NullPointerException npe)
            {
                return true;
            }
        }

	public void setPoolable(boolean poolable) throws SQLException
        {
            try
            {
                // Rejects the call when the statement has no owner, no connection, or a
                // protocolLevel 1 connection. These are the same cases in which close never pools
                // the statement.
                if ((((StatementImpl) delegate).owner == null) ||
                    (((StatementImpl) delegate).session.implConnection == null) ||
		    ((StatementImpl) delegate).session.implConnection.protocolLevel == 1)
                {
                    throw errors.createException(6009);
                }
                // Keeps wrapper and delegate in step: after a successful call, poolable here and
                // poolFlag on the delegate hold the same value. close and isPoolable read one or
                // the other depending on honorsPoolableFlag().
                this.poolable = poolable;
                if (poolable)
                    delegate.poolFlag = true;
                else
                    delegate.poolFlag = false;

		// When tracing is on and the delegate has not yet been logged, the call is queued in
		// pendingCalls as a two-element array of the method name and the boxed flag.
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
            	// A detached delegate or a null session both end here.
            	throw closedError();
            }
        }

	public boolean isPoolable() throws SQLException
        {
            try
            {
                // Same precondition and error as setPoolable.
                if ((((StatementImpl) delegate).owner == null) ||
		    (((StatementImpl) delegate).session.implConnection == null) ||
		    ((StatementImpl) delegate).session.implConnection.protocolLevel == 1)
                {
                    throw errors.createException(6009);
                }
                // Example: when the pool honors the flag, a delegate whose poolFlag is false
                // reports false even if this wrapper's poolable is true. Otherwise the wrapper's
                // own field is the answer.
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
                // Only sets the mode on the delegate. Any closing when its results finish is done
                // by the delegate, not through this wrapper's close.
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
                // Reports the delegate's setting; the wrapper keeps no copy.
                return delegate.isCloseOnCompletion();
            }
            catch(NullPointerException npe)
            {
            	throw closedError();
            }
        }

}
