/*
 * Forwards Statement and PreparedStatement calls from a pooled wrapper to the underlying
 * BaseStatement held in delegate. A closed wrapper is marked by a null delegate. Most forwarding
 * methods catch the resulting NullPointerException and throw the closed-statement error built by
 * closedError, while cancel and isClosed absorb it quietly. close does one of three things: it
 * closes the delegate; it hands the delegate back to the StatementPool and detaches it; or, when
 * the connection is no longer live, it only detaches it. The no-arg constructor leaves delegate,
 * pool and errors null, so initialize must run before any call is forwarded.
 */
package macromedia.jdbc.db2base;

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

public abstract class PreparedStatementWrapper
  extends BaseStatement
{
  private static String footprint = "$Revision: #4 $";
  /**
   * The wrapped statement. It becomes null after a detaching close, and that null is what turns
   * later calls into the closed-statement error.
   */
  BaseStatement delegate;
  /**
   * Pool consulted by close and isPoolable. Its isPoolingEnabled, size and maxSize decide whether
   * the delegate is closed or handed back through returnStatement.
   */
  StatementPool pool;
  /**
   * Copied from the delegate's errorFactory in initialize, so closedError can still build an
   * exception after delegate has been set to null.
   */
  ErrorFactory errors;
  /**
   * Wrapper-level poolable flag, reset to true by initialize and changed by setPoolable. When it
   * is false, close on a live connection always closes the delegate instead of pooling it.
   */
  boolean poolable;
  
  /**
   * Leaves delegate, pool and errors null. initialize has to be called before use, because even
   * closedError dereferences errors.
   */
  PreparedStatementWrapper() {}
  
  /**
   * Forwards without the NullPointerException guard used by the other methods, so it relies on
   * delegate still being set.
   */
  protected void invalidate()
  {
    delegate.invalidate();
  }
  
  PreparedStatementWrapper(BaseStatement statement, StatementPool statementPool)
  {
    initialize(statement, statementPool);
  }
  
  /**
   * Binds the wrapper to a statement: stores it and its pool, clears the statement's standalone
   * flag, takes its error factory and marks the wrapper poolable. It is final, so subclasses
   * cannot change this setup.
   */
  final void initialize(BaseStatement statement, StatementPool statementPool)
  {
    delegate = statement;
    delegate.standalone = false;
    pool = statementPool;
    errors = statement.errorFactory;
    poolable = true;
  }
  
  /**
   * Builds the exception with code 6009 but does not throw it; callers throw it. setPoolable and
   * isPoolable raise the same code directly when the connection is gone.
   */
  protected SQLException closedError()
  {
    return errors.createException(6009);
  }
  

  /**
   * Once delegate is null, repeated calls return at once. Any NullPointerException raised inside,
   * for example from a delegate whose connection is null, is swallowed, so close never reports
   * one.
   */
  public void close()
    throws SQLException
  {
    if (delegate == null) {
      return;
    }
    try
    {
      // The connection's monitor is held across the pool decision and the detach, so these steps
      // do not interleave with other code synchronizing on the same connection.
      synchronized (((BaseStatementImpl) delegate).connection) {
        // These three checks are the same liveness test that setPoolable and isPoolable use: a
        // handle, a holder, and a holder state other than 1. Only on a live connection is the
        // delegate closed or pooled; otherwise control falls straight through to the detach steps.
        if ((((BaseStatementImpl) delegate).connectionHandle != null) && (((BaseStatementImpl) delegate).connection.holder != null) && 
          (((BaseStatementImpl) delegate).connection.holder.state != 1))
        {
          // Close the statement for real unless it may go back into the pool
          if ((!poolable) || (pool.isPoolingEnabled() && ((!delegate.poolable) || (pool.size == pool.maxSize))))
          {
            // Worked cases: with the wrapper poolable, pooling enabled, the delegate poolable and
            // size 10 of maxSize 10, the delegate is closed here, while size 9 sends it to
            // returnStatement instead. With pooling disabled and the wrapper poolable, the
            // condition is false, so the delegate also goes to returnStatement. This path returns
            // before the detach steps, so delegate keeps its reference.
            delegate.close();
            return;
          }
          if (delegate != null) {
            // Hands the still-open delegate back to the pool, then continues to the detach steps
            // below.
            pool.returnStatement(delegate);
          }
        }
        
        if (delegate != null)
        {
          if (((BaseStatementImpl) delegate).connection.statementList != null) {}
          // Removes the delegate from the connection's statementMap under its statementKey, so the
          // connection no longer finds it there.
          if (((BaseStatementImpl) delegate).connection.statementMap != null) {
            ((BaseStatementImpl) delegate).connection.statementMap.remove(delegate.statementKey);
          }
          // Clears the delegate's owner and inUse markers, so the pooled statement no longer
          // points back at this wrapper.
          delegate.owner = null;
          delegate.inUse = false;
          // After this, forwarding methods report the closed error and a second close returns
          // immediately.
          delegate = null;
        }
      }
    } catch (NullPointerException e) {}
  }
  
  /**
   * Pattern shared by the forwarding methods that follow: the call goes straight to delegate, and
   * any NullPointerException is reported as the closed-statement error. That includes one thrown
   * from inside the delegate, not only one caused by a null delegate.
   */
  public ResultSet executeQuery(String sql) throws SQLException {
    try {
      return delegate.executeQuery(sql);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int executeUpdate(String sql) throws SQLException {
    try {
      return delegate.executeUpdate(sql);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public boolean execute(String sql) throws SQLException {
    try {
      return delegate.execute(sql);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int getMaxFieldSize() throws SQLException {
    try {
      return delegate.getMaxFieldSize();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setMaxFieldSize(int max) throws SQLException {
    try {
      delegate.setMaxFieldSize(max);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int getMaxRows() throws SQLException {
    try {
      return delegate.getMaxRows();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setMaxRows(int max) throws SQLException {
    try {
      delegate.setMaxRows(max);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setEscapeProcessing(boolean enable) throws SQLException {
    try {
      delegate.setEscapeProcessing(enable);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int getQueryTimeout() throws SQLException {
    try {
      return delegate.getQueryTimeout();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setQueryTimeout(int seconds) throws SQLException {
    try {
      delegate.setQueryTimeout(seconds);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  /**
   * Unlike the other forwarders, cancel on a closed wrapper does nothing and reports no error. A
   * NullPointerException from the delegate is likewise ignored.
   */
  public void cancel() throws SQLException {
    try {
      if (delegate != null) {
        delegate.cancel();
      }
    }
    catch (NullPointerException e) {}
  }
  

  /**
   * After close, this throws the closed error rather than returning null.
   */
  public SQLWarning getWarnings()
    throws SQLException
  {
    try
    {
      return delegate.getWarnings();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void clearWarnings() throws SQLException {
    try {
      delegate.clearWarnings();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setCursorName(String name) throws SQLException {
    try {
      delegate.setCursorName(name);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public ResultSet getResultSet() throws SQLException {
    try {
      return delegate.getResultSet();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int getUpdateCount() throws SQLException {
    try {
      return delegate.getUpdateCount();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public boolean getMoreResults() throws SQLException {
    try {
      return delegate.getMoreResults();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setFetchDirection(int direction) throws SQLException {
    try {
      delegate.setFetchDirection(direction);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int getFetchDirection() throws SQLException {
    try {
      return delegate.getFetchDirection();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setFetchSize(int rows) throws SQLException {
    try {
      delegate.setFetchSize(rows);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int getFetchSize() throws SQLException {
    try {
      return delegate.getFetchSize();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int getResultSetConcurrency() throws SQLException {
    try {
      return delegate.getResultSetConcurrency();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int getResultSetType() throws SQLException {
    try {
      return delegate.getResultSetType();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void addBatch(String sql) throws SQLException {
    try {
      delegate.addBatch(sql);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void clearBatch() throws SQLException {
    try {
      delegate.clearBatch();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int[] executeBatch() throws SQLException {
    try {
      return delegate.executeBatch();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public Connection getConnection() throws SQLException {
    try {
      return delegate.getConnection();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public boolean getMoreResults(int current) throws SQLException {
    try {
      return delegate.getMoreResults(current);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public ResultSet getGeneratedKeys() throws SQLException {
    try {
      return delegate.getGeneratedKeys();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    try {
      return delegate.executeUpdate(sql, autoGeneratedKeys);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    try {
      return delegate.executeUpdate(sql, columnIndexes);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    try {
      return delegate.executeUpdate(sql, columnNames);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    try {
      return delegate.execute(sql, autoGeneratedKeys);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    try {
      return delegate.execute(sql, columnIndexes);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public boolean execute(String sql, String[] columnNames) throws SQLException {
    try {
      return delegate.execute(sql, columnNames);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int getResultSetHoldability() throws SQLException {
    try {
      return delegate.getResultSetHoldability();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  /**
   * The no-argument execute methods run the delegate's prepared statement with the parameters
   * bound through the setters below. The String overloads above pass the given SQL on unchanged.
   */
  public ResultSet executeQuery() throws SQLException {
    try {
      return delegate.executeQuery();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int executeUpdate() throws SQLException {
    try {
      return delegate.executeUpdate();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public boolean execute() throws SQLException {
    try {
      return delegate.execute();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setNull(int parameterIndex, int sqlType) throws SQLException {
    try {
      delegate.setNull(parameterIndex, sqlType);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
    try {
      delegate.setNull(parameterIndex, sqlType, typeName);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setBoolean(int parameterIndex, boolean x) throws SQLException {
    try {
      delegate.setBoolean(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setByte(int parameterIndex, byte x) throws SQLException {
    try {
      delegate.setByte(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setShort(int parameterIndex, short x) throws SQLException {
    try {
      delegate.setShort(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setInt(int parameterIndex, int x) throws SQLException {
    try {
      delegate.setInt(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setLong(int parameterIndex, long x) throws SQLException {
    try {
      delegate.setLong(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setFloat(int parameterIndex, float x) throws SQLException {
    try {
      delegate.setFloat(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setDouble(int parameterIndex, double x) throws SQLException {
    try {
      delegate.setDouble(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
    try {
      delegate.setBigDecimal(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setString(int parameterIndex, String x) throws SQLException {
    try {
      delegate.setString(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setBytes(int parameterIndex, byte[] x) throws SQLException {
    try {
      delegate.setBytes(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setDate(int parameterIndex, Date x) throws SQLException {
    try {
      delegate.setDate(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setTime(int parameterIndex, Time x) throws SQLException {
    try {
      delegate.setTime(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
    try {
      delegate.setTimestamp(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
    try {
      delegate.setAsciiStream(parameterIndex, x, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
    try {
      delegate.setUnicodeStream(parameterIndex, x, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
    try {
      delegate.setBinaryStream(parameterIndex, x, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void clearParameters() throws SQLException {
    try {
      delegate.clearParameters();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
    try {
      delegate.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
    try {
      delegate.setObject(parameterIndex, x, targetSqlType);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setObject(int parameterIndex, Object x) throws SQLException {
    try {
      delegate.setObject(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void addBatch() throws SQLException {
    try {
      delegate.addBatch();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
    try {
      delegate.setCharacterStream(parameterIndex, reader, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setRef(int parameterIndex, Ref x) throws SQLException {
    try {
      delegate.setRef(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setBlob(int parameterIndex, Blob x) throws SQLException {
    try {
      delegate.setBlob(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setClob(int parameterIndex, Clob x) throws SQLException {
    try {
      delegate.setClob(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setArray(int parameterIndex, Array x) throws SQLException {
    try {
      delegate.setArray(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public ResultSetMetaData getMetaData() throws SQLException {
    try {
      return delegate.getMetaData();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
    try {
      delegate.setDate(parameterIndex, x, cal);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
    try {
      delegate.setTime(parameterIndex, x, cal);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
    try {
      delegate.setTimestamp(parameterIndex, x, cal);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setURL(int parameterIndex, URL x) throws SQLException {
    try {
      delegate.setURL(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public ParameterMetaData getParameterMetaData() throws SQLException {
    try {
      return delegate.getParameterMetaData();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  /**
   * A driver-specific setting that is not part of java.sql.PreparedStatement. It and its getter
   * are forwarded with the same closed-statement handling.
   */
  public void setLongDataCacheSize(int size) throws SQLException {
    try {
      delegate.setLongDataCacheSize(size);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public int getLongDataCacheSize() throws SQLException {
    try {
      return delegate.getLongDataCacheSize();
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  /**
   * These JDBC 4 stream and reader setters are declared on BaseStatement and forwarded directly.
   * Only setNClob with an NClob, setRowId and setSQLXML need the subclass cast to
   * PreparedStatementImpl.
   */
  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
    try {
      delegate.setAsciiStream(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
    try {
      delegate.setAsciiStream(parameterIndex, x, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
    try {
      delegate.setBinaryStream(parameterIndex, x);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
    try {
      delegate.setBinaryStream(parameterIndex, x, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
    try {
      delegate.setBlob(parameterIndex, inputStream);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
    try {
      delegate.setBlob(parameterIndex, inputStream, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    try {
      delegate.setCharacterStream(parameterIndex, reader);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    try {
      delegate.setCharacterStream(parameterIndex, reader, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setClob(int parameterIndex, Reader reader) throws SQLException {
    try {
      delegate.setClob(parameterIndex, reader);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
    try {
      delegate.setClob(parameterIndex, reader, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    try {
      delegate.setNCharacterStream(parameterIndex, reader);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    try {
      delegate.setNCharacterStream(parameterIndex, reader, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setNClob(int parameterIndex, Reader reader) throws SQLException {
    try {
      delegate.setNClob(parameterIndex, reader);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
    try {
      delegate.setNClob(parameterIndex, reader, length);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  public void setNString(int parameterIndex, String value) throws SQLException {
    try {
      delegate.setNString(parameterIndex, value);
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  /**
   * A null delegate, or any NullPointerException from it, counts as closed, so this returns true
   * instead of throwing the closed error.
   */
  public boolean isClosed() throws SQLException {
    try {
      return delegate.isClosed();
    } catch (NullPointerException e) {}
    return true;
  }
  
  /**
   * Throws 6009 unless the connection is live, using the same test as close. The flag is set on
   * both the wrapper and the delegate, so close and isPoolable see the request whichever flag they
   * read.
   */
  public void setPoolable(boolean requested) throws SQLException {
    try {
      if ((((BaseStatementImpl) delegate).connectionHandle == null) || (((BaseStatementImpl) delegate).connection.holder == null) || (((BaseStatementImpl) delegate).connection.holder.state == 1)) throw errors.createException(6009);
      poolable = requested;
      if (requested) {
        delegate.poolable = true;
      } else {
        delegate.poolable = false;
      }
      // Remember the call so it can be replayed on the statement later
      if ((((BaseStatementImpl) delegate).connection.recordMode != 0) && (!delegate.replaying))
      {
        // Each entry holds the method name at index 0 and the boxed argument at index 1. Nothing
        // is recorded while the delegate is replaying, so replaying a recorded setPoolable does
        // not append it again.
        Object[] call = new Object[2];
        call[0] = new String("setPoolable");
        call[1] = new Boolean(requested);
        delegate.recordedCalls.add(call);
      }
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
  
  /**
   * Uses the same liveness check and 6009 error as setPoolable. With pooling enabled the
   * delegate's flag wins, so a delegate marked not poolable reports false even when the wrapper
   * flag is true. With pooling disabled, the wrapper's own flag is returned.
   */
  public boolean isPoolable() throws SQLException {
    try {
      if ((((BaseStatementImpl) delegate).connectionHandle == null) || (((BaseStatementImpl) delegate).connection.holder == null) || (((BaseStatementImpl) delegate).connection.holder.state == 1)) throw errors.createException(6009);
      if (pool.isPoolingEnabled()) {
        return delegate.poolable;
      }
      return poolable;
    } catch (NullPointerException e) {
      throw closedError();
    }
  }
}
