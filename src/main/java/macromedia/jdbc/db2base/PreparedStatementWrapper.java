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

/**
 * Presents a pooled statement to the caller and forwards every call to the delegate, which the
 * pool owns and which may be handed out again later. After close the delegate is null, so any
 * forwarded call raises a NullPointerException, which each method turns into the closed-statement
 * error.
 */
public abstract class PreparedStatementWrapper
  extends BaseStatement
{
  private static String footprint = "$Revision: #4 $";
  /**
   * Null once this wrapper has been closed; every method below relies on that to detect a closed
   * statement.
   */
  BaseStatement delegate;
  StatementPool pool;
  ErrorFactory errors;
  /**
   * The caller's own poolable setting, kept apart from the delegate's flag so that isPoolable can
   * report whichever one applies.
   */
  boolean poolable;
  
  /**
   * Leaves every field null, so initialize must run before any call that is forwarded.
   */
  PreparedStatementWrapper() {}
  
  protected void invalidate()
  {
    delegate.invalidate();
  }
  
  PreparedStatementWrapper(BaseStatement paramBaseStatement, StatementPool paramStatementPool)
  {
    initialize(paramBaseStatement, paramStatementPool);
  }
  
  /**
   * Marking the delegate as not standalone ties its life to this wrapper and the pool rather than
   * to a direct close. A new wrapper always starts poolable.
   */
  final void initialize(BaseStatement paramBaseStatement, StatementPool paramStatementPool)
  {
    delegate = paramBaseStatement;
    delegate.standalone = false;
    pool = paramStatementPool;
    errors = paramBaseStatement.errorFactory;
    poolable = true;
  }
  
  protected SQLException closedError()
  {
    // The same error is used whether the wrapper itself is closed or the connection under it is.
    return errors.createException(6009);
  }
  

  /**
   * Calling close again on a closed wrapper does nothing. The statement goes back into the pool
   * only while the connection is open, both poolable flags allow it, and the pool still has room.
   * Otherwise the delegate is closed for real. On both paths the wrapper drops its delegate. A
   * NullPointerException from a connection that is already torn down is swallowed, so close never
   * fails on that account.
   */
  public void close()
    throws SQLException
  {
    if (delegate == null) {
      return;
    }
    try
    {
      // Locking the connection keeps this check-and-return from racing with other statements on
      // the same connection, or with the connection closing.
      synchronized (((BaseStatementImpl) delegate).connection) {
        // A connection state of 1 counts as closed, so there is nothing to return the statement
        // to.
        if ((((BaseStatementImpl) delegate).connectionHandle != null) && (((BaseStatementImpl) delegate).connection.holder != null) && 
          (((BaseStatementImpl) delegate).connection.holder.state != 1))
        {
          // Close the statement for real unless it may go back into the pool
          if ((!poolable) || (pool.isPoolingEnabled() && ((!delegate.poolable) || (pool.size == pool.maxSize))))
          {
            delegate.close();
            return;
          }
          if (delegate != null) {
            pool.returnStatement(delegate);
          }
        }
        
        // Taken only when the statement went back to the pool or the connection is no longer live.
        // The early return above has already handled a real close.
        if (delegate != null)
        {
          if (((BaseStatementImpl) delegate).connection.statementList != null) {}
          // The delegate is removed from the connection's map under its key so the connection no
          // longer treats it as open. Clearing owner and inUse frees it to be handed out again.
          if (((BaseStatementImpl) delegate).connection.statementMap != null) {
            ((BaseStatementImpl) delegate).connection.statementMap.remove(delegate.statementKey);
          }
          delegate.owner = null;
          delegate.inUse = false;
          // From here on, every forwarded call throws NullPointerException, which becomes the
          // closed-statement error.
          delegate = null;
        }
      }
    } catch (NullPointerException localNullPointerException) {}
  }
  
  /**
   * Each method of this form forwards to the delegate and reports a closed wrapper as the
   * closed-statement error instead of a NullPointerException.
   */
  public ResultSet executeQuery(String paramString) throws SQLException {
    try {
      return delegate.executeQuery(paramString);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int executeUpdate(String paramString) throws SQLException {
    try {
      return delegate.executeUpdate(paramString);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public boolean execute(String paramString) throws SQLException {
    try {
      return delegate.execute(paramString);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int getMaxFieldSize() throws SQLException {
    try {
      return delegate.getMaxFieldSize();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setMaxFieldSize(int paramInt) throws SQLException {
    try {
      delegate.setMaxFieldSize(paramInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int getMaxRows() throws SQLException {
    try {
      return delegate.getMaxRows();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setMaxRows(int paramInt) throws SQLException {
    try {
      delegate.setMaxRows(paramInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setEscapeProcessing(boolean paramBoolean) throws SQLException {
    try {
      delegate.setEscapeProcessing(paramBoolean);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int getQueryTimeout() throws SQLException {
    try {
      return delegate.getQueryTimeout();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setQueryTimeout(int paramInt) throws SQLException {
    try {
      delegate.setQueryTimeout(paramInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  /**
   * A cancel on a closed wrapper does nothing instead of throwing, so a cancel that races with
   * close never raises an error.
   */
  public void cancel() throws SQLException {
    try {
      if (delegate != null) {
        delegate.cancel();
      }
    }
    catch (NullPointerException localNullPointerException) {}
  }
  

  public SQLWarning getWarnings()
    throws SQLException
  {
    try
    {
      return delegate.getWarnings();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void clearWarnings() throws SQLException {
    try {
      delegate.clearWarnings();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setCursorName(String paramString) throws SQLException {
    try {
      delegate.setCursorName(paramString);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public ResultSet getResultSet() throws SQLException {
    try {
      return delegate.getResultSet();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int getUpdateCount() throws SQLException {
    try {
      return delegate.getUpdateCount();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public boolean getMoreResults() throws SQLException {
    try {
      return delegate.getMoreResults();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setFetchDirection(int paramInt) throws SQLException {
    try {
      delegate.setFetchDirection(paramInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int getFetchDirection() throws SQLException {
    try {
      return delegate.getFetchDirection();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setFetchSize(int paramInt) throws SQLException {
    try {
      delegate.setFetchSize(paramInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int getFetchSize() throws SQLException {
    try {
      return delegate.getFetchSize();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int getResultSetConcurrency() throws SQLException {
    try {
      return delegate.getResultSetConcurrency();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int getResultSetType() throws SQLException {
    try {
      return delegate.getResultSetType();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void addBatch(String paramString) throws SQLException {
    try {
      delegate.addBatch(paramString);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void clearBatch() throws SQLException {
    try {
      delegate.clearBatch();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int[] executeBatch() throws SQLException {
    try {
      return delegate.executeBatch();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public Connection getConnection() throws SQLException {
    try {
      return delegate.getConnection();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public boolean getMoreResults(int paramInt) throws SQLException {
    try {
      return delegate.getMoreResults(paramInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public ResultSet getGeneratedKeys() throws SQLException {
    try {
      return delegate.getGeneratedKeys();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int executeUpdate(String paramString, int paramInt) throws SQLException {
    try {
      return delegate.executeUpdate(paramString, paramInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int executeUpdate(String paramString, int[] paramArrayOfInt) throws SQLException {
    try {
      return delegate.executeUpdate(paramString, paramArrayOfInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int executeUpdate(String paramString, String[] paramArrayOfString) throws SQLException {
    try {
      return delegate.executeUpdate(paramString, paramArrayOfString);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public boolean execute(String paramString, int paramInt) throws SQLException {
    try {
      return delegate.execute(paramString, paramInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public boolean execute(String paramString, int[] paramArrayOfInt) throws SQLException {
    try {
      return delegate.execute(paramString, paramArrayOfInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public boolean execute(String paramString, String[] paramArrayOfString) throws SQLException {
    try {
      return delegate.execute(paramString, paramArrayOfString);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int getResultSetHoldability() throws SQLException {
    try {
      return delegate.getResultSetHoldability();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public ResultSet executeQuery() throws SQLException {
    try {
      return delegate.executeQuery();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int executeUpdate() throws SQLException {
    try {
      return delegate.executeUpdate();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public boolean execute() throws SQLException {
    try {
      return delegate.execute();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setNull(int paramInt1, int paramInt2) throws SQLException {
    try {
      delegate.setNull(paramInt1, paramInt2);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setNull(int paramInt, int paramInt1, String paramString) throws SQLException {
    try {
      delegate.setNull(paramInt, paramInt1, paramString);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setBoolean(int paramInt, boolean paramBoolean) throws SQLException {
    try {
      delegate.setBoolean(paramInt, paramBoolean);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setByte(int paramInt, byte paramByte) throws SQLException {
    try {
      delegate.setByte(paramInt, paramByte);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setShort(int paramInt, short paramShort) throws SQLException {
    try {
      delegate.setShort(paramInt, paramShort);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setInt(int paramInt1, int paramInt2) throws SQLException {
    try {
      delegate.setInt(paramInt1, paramInt2);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setLong(int paramInt, long paramLong) throws SQLException {
    try {
      delegate.setLong(paramInt, paramLong);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setFloat(int paramInt, float paramFloat) throws SQLException {
    try {
      delegate.setFloat(paramInt, paramFloat);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setDouble(int paramInt, double paramDouble) throws SQLException {
    try {
      delegate.setDouble(paramInt, paramDouble);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setBigDecimal(int paramInt, BigDecimal paramBigDecimal) throws SQLException {
    try {
      delegate.setBigDecimal(paramInt, paramBigDecimal);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setString(int paramInt, String paramString) throws SQLException {
    try {
      delegate.setString(paramInt, paramString);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setBytes(int paramInt, byte[] paramArrayOfByte) throws SQLException {
    try {
      delegate.setBytes(paramInt, paramArrayOfByte);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setDate(int paramInt, Date paramDate) throws SQLException {
    try {
      delegate.setDate(paramInt, paramDate);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setTime(int paramInt, Time paramTime) throws SQLException {
    try {
      delegate.setTime(paramInt, paramTime);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setTimestamp(int paramInt, Timestamp paramTimestamp) throws SQLException {
    try {
      delegate.setTimestamp(paramInt, paramTimestamp);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setAsciiStream(int paramInt1, InputStream paramInputStream, int paramInt2) throws SQLException {
    try {
      delegate.setAsciiStream(paramInt1, paramInputStream, paramInt2);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setUnicodeStream(int paramInt1, InputStream paramInputStream, int paramInt2) throws SQLException {
    try {
      delegate.setUnicodeStream(paramInt1, paramInputStream, paramInt2);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setBinaryStream(int paramInt1, InputStream paramInputStream, int paramInt2) throws SQLException {
    try {
      delegate.setBinaryStream(paramInt1, paramInputStream, paramInt2);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void clearParameters() throws SQLException {
    try {
      delegate.clearParameters();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setObject(int paramInt1, Object paramObject, int paramInt2, int paramInt3) throws SQLException {
    try {
      delegate.setObject(paramInt1, paramObject, paramInt2, paramInt3);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setObject(int paramInt1, Object paramObject, int paramInt2) throws SQLException {
    try {
      delegate.setObject(paramInt1, paramObject, paramInt2);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setObject(int paramInt, Object paramObject) throws SQLException {
    try {
      delegate.setObject(paramInt, paramObject);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void addBatch() throws SQLException {
    try {
      delegate.addBatch();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setCharacterStream(int paramInt1, Reader paramReader, int paramInt2) throws SQLException {
    try {
      delegate.setCharacterStream(paramInt1, paramReader, paramInt2);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setRef(int paramInt, Ref paramRef) throws SQLException {
    try {
      delegate.setRef(paramInt, paramRef);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setBlob(int paramInt, Blob paramBlob) throws SQLException {
    try {
      delegate.setBlob(paramInt, paramBlob);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setClob(int paramInt, Clob paramClob) throws SQLException {
    try {
      delegate.setClob(paramInt, paramClob);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setArray(int paramInt, Array paramArray) throws SQLException {
    try {
      delegate.setArray(paramInt, paramArray);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public ResultSetMetaData getMetaData() throws SQLException {
    try {
      return delegate.getMetaData();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setDate(int paramInt, Date paramDate, Calendar paramCalendar) throws SQLException {
    try {
      delegate.setDate(paramInt, paramDate, paramCalendar);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setTime(int paramInt, Time paramTime, Calendar paramCalendar) throws SQLException {
    try {
      delegate.setTime(paramInt, paramTime, paramCalendar);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setTimestamp(int paramInt, Timestamp paramTimestamp, Calendar paramCalendar) throws SQLException {
    try {
      delegate.setTimestamp(paramInt, paramTimestamp, paramCalendar);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setURL(int paramInt, URL paramURL) throws SQLException {
    try {
      delegate.setURL(paramInt, paramURL);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public ParameterMetaData getParameterMetaData() throws SQLException {
    try {
      return delegate.getParameterMetaData();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setLongDataCacheSize(int paramInt) throws SQLException {
    try {
      delegate.setLongDataCacheSize(paramInt);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public int getLongDataCacheSize() throws SQLException {
    try {
      return delegate.getLongDataCacheSize();
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setAsciiStream(int paramInt, InputStream paramInputStream) throws SQLException {
    try {
      delegate.setAsciiStream(paramInt, paramInputStream);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setAsciiStream(int paramInt, InputStream paramInputStream, long paramLong) throws SQLException {
    try {
      delegate.setAsciiStream(paramInt, paramInputStream, paramLong);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setBinaryStream(int paramInt, InputStream paramInputStream) throws SQLException {
    try {
      delegate.setBinaryStream(paramInt, paramInputStream);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setBinaryStream(int paramInt, InputStream paramInputStream, long paramLong) throws SQLException {
    try {
      delegate.setBinaryStream(paramInt, paramInputStream, paramLong);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setBlob(int paramInt, InputStream paramInputStream) throws SQLException {
    try {
      delegate.setBlob(paramInt, paramInputStream);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setBlob(int paramInt, InputStream paramInputStream, long paramLong) throws SQLException {
    try {
      delegate.setBlob(paramInt, paramInputStream, paramLong);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setCharacterStream(int paramInt, Reader paramReader) throws SQLException {
    try {
      delegate.setCharacterStream(paramInt, paramReader);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setCharacterStream(int paramInt, Reader paramReader, long paramLong) throws SQLException {
    try {
      delegate.setCharacterStream(paramInt, paramReader, paramLong);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setClob(int paramInt, Reader paramReader) throws SQLException {
    try {
      delegate.setClob(paramInt, paramReader);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setClob(int paramInt, Reader paramReader, long paramLong) throws SQLException {
    try {
      delegate.setClob(paramInt, paramReader, paramLong);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setNCharacterStream(int paramInt, Reader paramReader) throws SQLException {
    try {
      delegate.setNCharacterStream(paramInt, paramReader);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setNCharacterStream(int paramInt, Reader paramReader, long paramLong) throws SQLException {
    try {
      delegate.setNCharacterStream(paramInt, paramReader, paramLong);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setNClob(int paramInt, Reader paramReader) throws SQLException {
    try {
      delegate.setNClob(paramInt, paramReader);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setNClob(int paramInt, Reader paramReader, long paramLong) throws SQLException {
    try {
      delegate.setNClob(paramInt, paramReader, paramLong);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  public void setNString(int paramInt, String paramString) throws SQLException {
    try {
      delegate.setNString(paramInt, paramString);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  /**
   * A null delegate means this wrapper has been closed, so true is returned instead of an error.
   */
  public boolean isClosed() throws SQLException {
    try {
      return delegate.isClosed();
    } catch (NullPointerException localNullPointerException) {}
    return true;
  }
  
  /**
   * Checks the connection first, so a statement on a closed connection raises the closed-statement
   * error before any flag changes.
   */
  public void setPoolable(boolean paramBoolean) throws SQLException {
    try {
      if ((((BaseStatementImpl) delegate).connectionHandle == null) || (((BaseStatementImpl) delegate).connection.holder == null) || (((BaseStatementImpl) delegate).connection.holder.state == 1)) throw errors.createException(6009);
      poolable = paramBoolean;
      if (paramBoolean) {
        delegate.poolable = true;
      } else {
        delegate.poolable = false;
      }
      // Remember the call so it can be replayed on the statement later
      if ((((BaseStatementImpl) delegate).connection.recordMode != 0) && (!delegate.replaying))
      {
        Object[] arrayOfObject = new Object[2];
        arrayOfObject[0] = new String("setPoolable");
        arrayOfObject[1] = new Boolean(paramBoolean);
        delegate.recordedCalls.add(arrayOfObject);
      }
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  /**
   * When pooling is enabled the delegate's flag decides, because close reads that flag when
   * deciding to pool. Otherwise the wrapper's own flag is returned.
   */
  public boolean isPoolable() throws SQLException {
    try {
      if ((((BaseStatementImpl) delegate).connectionHandle == null) || (((BaseStatementImpl) delegate).connection.holder == null) || (((BaseStatementImpl) delegate).connection.holder.state == 1)) throw errors.createException(6009);
      if (pool.isPoolingEnabled()) {
        return delegate.poolable;
      }
      return poolable;
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
}
