/*
 * Forwards JDBC statement and parameter calls to an attached statement handle, the delegate, and
 * manages that handle's return to a pooled connection. bind attaches the handle and the pooled
 * connection, and takes its error factory from the handle. close either closes the handle
 * outright, leaving it attached, or hands it back to the pooled connection and detaches it. After
 * the detach, each forwarding call hits a NullPointerException on the null delegate, which is
 * turned into the closed-object error 6009. Poolability is tracked both on this wrapper and on the
 * delegate, and close and isPoolable weigh it against the pooled connection's statement-pooling
 * settings.
 */
package macromedia.jdbc.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Subclasses CursorHandle, so a wrapper can be passed where a statement handle is expected, yet
 * the calls below act on the separate handle held in delegate rather than on this object's
 * inherited state.
 */
public class StatementWrapper extends CursorHandle
{
  private static String footprint = "$Revision: #4 $";

  /**
   * Null before bind and after close has detached it; the forwarding methods rely on the resulting
   * NullPointerException to detect a closed wrapper.
   */
  CursorHandle delegate; // Attached statement handle.
  /**
   * Pooled connection that receives the handle back in close; its isStatementPooling, cachedCount
   * and maxCached decide whether the handle is kept or closed.
   */
  ParameterSet pooled; // Attached pooled connection object.

  /**
   * Stays set after close detaches the delegate, which is what lets createClosedError still build
   * an exception once delegate is null.
   */
  ErrorFactory errorFactory; // For creating SQL exceptions.
  /**
   * Wrapper-level poolable flag: bind sets it to true, setPoolable changes it, and close closes
   * the handle outright when it is false.
   */
  boolean poolable;

  // Creates instance of statement wrapper not bound to any
  // statement handle.
  StatementWrapper()
  {
  }

  /**
   * Forwards the call to the delegate.
   */
  protected void releaseDelegate()
  {
    // Not guarded like the other forwarders, so with no delegate attached this throws
    // NullPointerException instead of the closed-object error.
    delegate.releaseDelegate();
  }


  // Creates instance of statement wrapper and binds it
  // to the specified delegate and pooled connection.
  StatementWrapper(
    CursorHandle delegate,
    ParameterSet pooled)
  {
    // Binding in the constructor leaves the same state as creating an unbound wrapper and calling
    // bind later.
    bind(delegate, pooled);
  }

  // Binds statement wrapper to specified statement handle and pooled
  // connection.
  final void bind(
    CursorHandle delegate,
    ParameterSet pooled)
  {
    // Set reference to delegate statement.
    this.delegate = delegate;

    // Mark the delegate as wrapped.
    this.delegate.standalone = false;

    // Set reference to pooled connection.
    this.pooled = pooled;

    // Read from the new handle on each bind, so if bind is called again, errors go through the
    // newly bound handle's error context.
    errorFactory = delegate.errorContext;

    // Statements are poolable by default.
    poolable = true;
  }

  // Creates the closed-object exception.
  protected SQLException createClosedError()
  {
    // Code 6009 is the one these wrappers use for a closed object; setPoolable and isPoolable
    // build the same code directly from errorFactory.
    return errorFactory.createException(6009);
  }

  // public void close()
  // Closes the attached statement handle.
  public void close()
    throws SQLException
  {
    // Once the detach below has cleared delegate, further close calls return here and do nothing.
    if (delegate == null) return;
    // Any NullPointerException in the close path, for example from a null connection or pooled
    // object, is swallowed, so close does not report it.
    try
    {
    // Locks the delegate's connection so the pool checks, the hand-back and the detach run as one
    // step with respect to any thread that also synchronizes on that connection.
    synchronized(delegate.connection)
    {
      // Pool handling runs only while the handle still has its statement and its connection has an
      // implConnection whose state is not 1; otherwise the code skips straight to the detach.
      if (
        delegate.implStatement != null &&
        delegate.connection.implConnection != null &&
        delegate.connection.implConnection.state != 1)
      {
        // Not poolable, or not to be kept in the statement pool?
        if (!poolable
          || pooled.isStatementPooling()
            && (delegate.statementPoolable == false || pooled.cachedCount == pooled.maxCached))
        {
          // Reached when poolable is false, or when statement pooling is on and either the handle
          // is not marked poolable or the pool is full; for example, with pooling on,
          // statementPoolable true and cachedCount 20 equal to maxCached 20, the handle is closed
          // rather than cached.
          delegate.close();
          // Returns before the detach, so delegate stays attached and the handle's owner and inUse
          // fields are left as they were.
          return;
        }

        // Return statement handle to the pooled connection.
        if (delegate != null) {
          // Reached when poolable is true and either statement pooling is off or the handle is
          // poolable with cachedCount different from maxCached; with pooling off, a poolable
          // wrapper's handle is still passed to returnStatement.
          pooled.returnStatement(delegate);
        }
      }
      // Removes per-statement leftovers and detaches the handle, both after it was returned to the
      // pool and when its statement or connection was already closed.
      if (delegate != null) {
        if (delegate.connection.largeDataHandles != null)
        {
        }
  
        // Remove unbound binary data kept for this statement.
        if (delegate.connection.unboundBinaryData != null)
          delegate.connection.unboundBinaryData.remove(delegate.handleKey);
  
        // Detach the delegate.
        delegate.owner = null;
        // Clearing owner and inUse releases the handle from this wrapper before the wrapper's own
        // reference is dropped.
        delegate.inUse = false;
        // From here on each forwarding call throws the closed-object error, cancel does nothing,
        // and isClosed reports true.
        delegate = null; 
      }
    } // of synchronized.
    } catch (NullPointerException e)
    {}
  }

  // public ResultSet executeQuery(String)
  // Executes query on delegate.
  public java.sql.ResultSet executeQuery(
    String sql)
    throws SQLException
  {
    // Pattern used by the forwarders below: a null delegate after close raises
    // NullPointerException, which is caught and replaced by the closed-object SQLException; a
    // NullPointerException raised inside the delegate's own call is reported the same way.
    try
    {
      // The result set is returned exactly as the delegate produced it; this class does not wrap
      // it.
      return delegate.executeQuery(sql);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int executeUpdate(String)
  // Executes update on delegate.
  public int executeUpdate(
    String sql)
    throws SQLException
  {
    try
    {
      return delegate.executeUpdate(sql);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public boolean execute(String)
  // Executes statement on delegate.
  public boolean execute(
    String sql)
    throws SQLException
  {
    try
    {
      // Only the delegate's boolean comes back here; the result set or update count is then read
      // through getResultSet and getUpdateCount, which go to the same delegate.
      return delegate.execute(sql);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int getMaxFieldSize()
  // Returns value from delegate.
  public int getMaxFieldSize()
    throws SQLException
  {
    try
    {
      return delegate.getMaxFieldSize();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void setMaxFieldSize(int)
  // Set value on delegate.
  public void setMaxFieldSize(
    int max)
    throws SQLException
  {
    try
    {
      // The limit is passed on unchanged; any range check on it happens in the delegate, not here.
      delegate.setMaxFieldSize(max);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int getMaxRows()
  // Returns value from delegate.
  public int getMaxRows()
    throws SQLException
  {
    try
    {
      return delegate.getMaxRows();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void setMaxRows(int)
  // Sets value on delegate.
  public void setMaxRows(
    int max)
    throws SQLException
  {
    try
    {
      // This wrapper keeps no copy of the value; getMaxRows later reads it back from the delegate.
      delegate.setMaxRows(max);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void setEscapeProcessing(boolean)
  // Sets value on delegate.
  public void setEscapeProcessing(
    boolean value)
    throws SQLException
  {
    try
    {
      delegate.setEscapeProcessing(value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int getQueryTimeout()
  // Returns value from delegate.
  public int getQueryTimeout()
    throws SQLException
  {
    try
    {
      return delegate.getQueryTimeout();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void setQueryTimeout(int)
  // Sets value on delegate.
  public void setQueryTimeout(
    int value)
    throws SQLException
  {
    try
    {
      // Seconds are passed on unchanged; this wrapper does no timeout handling of its own.
      delegate.setQueryTimeout(value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void cancel()
  // Calls method on delegate.
  public void cancel()
    throws SQLException
  {
    try
    {
      // Unlike the other forwarders, cancel on a closed wrapper is a silent no-op: the null check
      // skips the call, and any NullPointerException is swallowed rather than turned into the
      // closed-object error.
      if (delegate != null)
        delegate.cancel();
    } catch (NullPointerException e)
    {}
  }

  // public SQLWarning getWarnings()
  // Returns value from delegate.
  public SQLWarning getWarnings()
    throws SQLException
  {
    try
    {
      return delegate.getWarnings();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void clearWarnings()
  // Calls method on delegate.
  public void clearWarnings()
    throws SQLException
  {
    try
    {
      delegate.clearWarnings();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void setCursorName(String)
  // Calls method on delegate.
  public void setCursorName(
    String name)
    throws SQLException
  {
    try
    {
      delegate.setCursorName(name);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public java.sql.ResultSet getResultSet()
  // Returns value from delegate.
  public java.sql.ResultSet getResultSet()
    throws SQLException
  {
    try
    {
      return delegate.getResultSet();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int getUpdateCount()
  // Returns value from delegate.
  public int getUpdateCount()
    throws SQLException
  {
    try
    {
      return delegate.getUpdateCount();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public boolean getMoreResults()
  // Returns value from delegate.
  public boolean getMoreResults()
    throws SQLException
  {
    try
    {
      // Advances the delegate's result position, so the next getResultSet or getUpdateCount on
      // this wrapper reads the new current result from the same delegate.
      return delegate.getMoreResults();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void setFetchDirection(int)
  // Sets value on delegate.
  public void setFetchDirection(
    int value)
    throws SQLException
  {
    try
    {
      delegate.setFetchDirection(value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int getFetchDirection()
  // Returns value from delegate.
  public int getFetchDirection()
    throws SQLException
  {
    try
    {
      return delegate.getFetchDirection();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void setFetchSize(int)
  // Sets value on delegate.
  public void setFetchSize(
    int value)
    throws SQLException
  {
    try
    {
      delegate.setFetchSize(value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int getFetchSize()
  // Returns value from delegate.
  public int getFetchSize()
    throws SQLException
  {
    try
    {
      return delegate.getFetchSize();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int getResultSetConcurrency()
  // Returns value from delegate.
  public int getResultSetConcurrency()
    throws SQLException
  {
    try
    {
      return delegate.getResultSetConcurrency();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int getResultSetType()
  // Returns value from delegate.
  public int getResultSetType()
    throws SQLException
  {
    try
    {
      return delegate.getResultSetType();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void addBatch(String)
  // Calls method on delegate.
  public void addBatch(
    String value)
    throws SQLException
  {
    try
    {
      // Batch entries accumulate on the delegate, so executeBatch and clearBatch act on what was
      // added through this wrapper.
      delegate.addBatch(value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void clearBatch()
  // Calls method on delegate.
  public void clearBatch()
    throws SQLException
  {
    try
    {
      delegate.clearBatch();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int[] executeBatch()
  // Returns value from delegate.
  public int[] executeBatch()
    throws SQLException
  {
    try
    {
      // The update-count array is returned as the delegate built it.
      return delegate.executeBatch();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public Connection getConnection()
  // Returns value from delegate.
  public Connection getConnection()
    throws SQLException
  {
    try
    {
      // Returns whatever connection object the delegate reports, with no substitution by this
      // wrapper.
      return delegate.getConnection();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public boolean getMoreResults(int)
  // Returns value from delegate.
  public boolean getMoreResults(
    int current)
    throws SQLException
  {
    try
    {
      // current is forwarded unchanged, so what happens to already open result sets is decided by
      // the delegate.
      return delegate.getMoreResults(current);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public java.sql.ResultSet getGeneratedKeys()
  // Returns value from delegate.
  public java.sql.ResultSet getGeneratedKeys()
    throws SQLException
  {
    try
    {
      return delegate.getGeneratedKeys();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int executeUpdate(String, int)
  // Returns value from delegate.
  public int executeUpdate(
    String sql,
    int autoGeneratedKeys)
    throws SQLException
  {
    try
    {
      // Key-generation options are forwarded unchanged; the generated keys are then fetched
      // through getGeneratedKeys from the same delegate.
      return delegate.executeUpdate(sql, autoGeneratedKeys);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int executeUpdate(String, int[])
  // Returns value from delegate.
  public int executeUpdate(
    String sql,
    int[] columnIndexes)
    throws SQLException
  {
    try
    {
      return delegate.executeUpdate(sql, columnIndexes);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int executeUpdate(String, String[])
  // Returns value from delegate.
  public int executeUpdate(
    String sql,
    String[] columnNames)
    throws SQLException
  {
    try
    {
      return delegate.executeUpdate(sql, columnNames);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public boolean execute(String, int)
  // Returns value from delegate.
  public boolean execute(
    String sql,
    int autoGeneratedKeys)
    throws SQLException
  {
    try
    {
      return delegate.execute(sql, autoGeneratedKeys);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public boolean execute(String, int[])
  // Returns value from delegate.
  public boolean execute(
    String sql,
    int[] columnIndexes)
    throws SQLException
  {
    try
    {
      return delegate.execute(sql, columnIndexes);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public boolean execute(String, String[])
  // Returns value from delegate.
  public boolean execute(
    String sql,
    String[] columnNames)
    throws SQLException
  {
    try
    {
      return delegate.execute(sql, columnNames);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int getResultSetHoldability()
  // Returns value from delegate.
  public int getResultSetHoldability()
    throws SQLException
  {
    try
    {
      return delegate.getResultSetHoldability();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public java.sql.ResultSet executeQuery()
  // Executes query on delegate.
  public java.sql.ResultSet executeQuery()
    throws SQLException
  {
    try
    {
      // The no-argument executes pass no SQL text, so what runs is decided entirely by the
      // delegate.
      return delegate.executeQuery();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public int executeUpdate()
  // Executes update on delegate.
  public int executeUpdate()
    throws SQLException
  {
    try
    {
      return delegate.executeUpdate();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public boolean execute()
  // Executes statement on delegate.
  public boolean execute()
    throws SQLException
  {
    try
    {
      return delegate.execute();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  // public void setNull(int, int)
  // Calls method delegate.
  public void setNull(int parameterIndex, int sqlType)
    throws SQLException
  {
    try
    {
      // Parameter indexes are passed on unchanged here and in the setters below, so any index
      // check happens in the delegate.
      delegate.setNull(parameterIndex, sqlType);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * typeName goes to the delegate together with the type code; this wrapper neither checks nor
   * reads it.
   */
  public void setNull(int parameterIndex, int sqlType, String typeName)
    throws SQLException
  {
    try
    {
      delegate.setNull(parameterIndex, sqlType, typeName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBoolean(int parameterIndex, boolean value)
    throws SQLException
  {
    try
    {
      delegate.setBoolean(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setByte(int parameterIndex, byte value)
    throws SQLException
  {
    try
    {
      delegate.setByte(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setShort(int parameterIndex, short value)
    throws SQLException
  {
    try
    {
      delegate.setShort(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setInt(int parameterIndex, int value)
    throws SQLException
  {
    try
    {
      delegate.setInt(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setLong(int parameterIndex, long value)
    throws SQLException
  {
    try
    {
      delegate.setLong(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setFloat(int parameterIndex, float value)
    throws SQLException
  {
    try
    {
      delegate.setFloat(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setDouble(int parameterIndex, double value)
    throws SQLException
  {
    try
    {
      delegate.setDouble(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBigDecimal(int parameterIndex, BigDecimal value)
    throws SQLException
  {
    try
    {
      delegate.setBigDecimal(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setString(int parameterIndex, String value)
    throws SQLException
  {
    try
    {
      delegate.setString(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBytes(int parameterIndex, byte[] value)
    throws SQLException
  {
    try
    {
      delegate.setBytes(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setDate(int parameterIndex, java.sql.Date value)
    throws SQLException
  {
    try
    {
      delegate.setDate(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTime(int parameterIndex, Time value)
    throws SQLException
  {
    try
    {
      delegate.setTime(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTimestamp(int parameterIndex, Timestamp value)
    throws SQLException
  {
    try
    {
      delegate.setTimestamp(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The stream is handed to the delegate without being read here, and length is forwarded as
   * given.
   */
  public void setAsciiStream(int parameterIndex, java.io.InputStream stream, int length)
    throws SQLException
  {
    try
    {
      delegate.setAsciiStream(parameterIndex, stream, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setUnicodeStream(int parameterIndex, java.io.InputStream stream, int length)
    throws SQLException
  {
    try
    {
      delegate.setUnicodeStream(parameterIndex, stream, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBinaryStream(int parameterIndex, java.io.InputStream stream, int length)
    throws SQLException
  {
    try
    {
      delegate.setBinaryStream(parameterIndex, stream, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Clears the delegate's bound parameters; the wrapper itself holds none.
   */
  public void clearParameters()
    throws SQLException
  {
    try
    {
      delegate.clearParameters();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The three setObject overloads each call the delegate overload with the same arguments, so any
   * conversion by targetSqlType and scale happens there.
   */
  public void setObject(int parameterIndex, Object value, int targetSqlType, int scale)
    throws SQLException
  {
    try
    {
      delegate.setObject(parameterIndex, value, targetSqlType, scale);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setObject(int parameterIndex, Object value, int targetSqlType)
    throws SQLException
  {
    try
    {
      delegate.setObject(parameterIndex, value, targetSqlType);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setObject(int parameterIndex, Object value)
    throws SQLException
  {
    try
    {
      delegate.setObject(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Adds the delegate's current parameter values to its batch, which executeBatch later runs on
   * the same delegate.
   */
  public void addBatch()
    throws SQLException
  {
    try
    {
      delegate.addBatch();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setCharacterStream(int parameterIndex, Reader reader, int length)
    throws SQLException
  {
    try
    {
      delegate.setCharacterStream(parameterIndex, reader, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setRef(int parameterIndex, Ref ref)
    throws SQLException
  {
    try
    {
      delegate.setRef(parameterIndex, ref);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBlob(int parameterIndex, Blob blob)
    throws SQLException
  {
    try
    {
      delegate.setBlob(parameterIndex, blob);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setClob(int parameterIndex, Clob clob)
    throws SQLException
  {
    try
    {
      delegate.setClob(parameterIndex, clob);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setArray(int parameterIndex, Array array)
    throws SQLException
  {
    try
    {
      delegate.setArray(parameterIndex, array);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public java.sql.ResultSetMetaData getMetaData()
    throws SQLException
  {
    try
    {
      return delegate.getMetaData();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The calendar is forwarded with the value; this wrapper does no time-zone conversion of its
   * own.
   */
  public void setDate(int parameterIndex, java.sql.Date value, java.util.Calendar calendar)
    throws SQLException
  {
    try
    {
      delegate.setDate(parameterIndex, value, calendar);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTime(int parameterIndex, Time value, java.util.Calendar calendar)
    throws SQLException
  {
    try
    {
      delegate.setTime(parameterIndex, value, calendar);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTimestamp(int parameterIndex, Timestamp value, java.util.Calendar calendar)
    throws SQLException
  {
    try
    {
      delegate.setTimestamp(parameterIndex, value, calendar);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setURL(int parameterIndex, java.net.URL url)
    throws SQLException
  {
    try
    {
      delegate.setURL(parameterIndex, url);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public ParameterMetaData getParameterMetaData()
    throws SQLException
  {
    try
    {
      return delegate.getParameterMetaData();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * A driver-specific setting outside the java.sql interfaces, forwarded like the standard ones
   * and read back through getLongDataCacheSize from the same delegate.
   */
  public void setLongDataCacheSize(int size)
    throws SQLException
  {
    try
    {
      delegate.setLongDataCacheSize(size);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public int getLongDataCacheSize()
    throws SQLException
  {
    try
    {
      return delegate.getLongDataCacheSize();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  //
  // JDBC 4.0 Update
  //
  public void setAsciiStream(int parameterIndex, InputStream x)
    throws SQLException
  {
    try
    {
      delegate.setAsciiStream(parameterIndex, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The long-length overloads pass length as a long all the way to the delegate, so values above
   * Integer.MAX_VALUE are not cut down here.
   */
  public void setAsciiStream(int parameterIndex, InputStream x, long length)
    throws SQLException
  {
    try
    {
      delegate.setAsciiStream(parameterIndex, x, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBinaryStream(int parameterIndex, InputStream x)
    throws SQLException
  {
    try
    {
      delegate.setBinaryStream(parameterIndex, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBinaryStream(int parameterIndex, InputStream x, long length)
    throws SQLException
  {
    try
    {
      delegate.setBinaryStream(parameterIndex, x, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBlob(int parameterIndex, InputStream inputStream)
    throws SQLException
  {
    try
    {
      delegate.setBlob(parameterIndex, inputStream);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBlob(int parameterIndex, InputStream inputStream, long length)
    throws SQLException
  {
    try
    {
      delegate.setBlob(parameterIndex, inputStream, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setCharacterStream(int parameterIndex, Reader reader)
    throws SQLException
  {
    try
    {
      delegate.setCharacterStream(parameterIndex, reader);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setCharacterStream(int parameterIndex, Reader reader, long length)
    throws SQLException
  {
    try
    {
      delegate.setCharacterStream(parameterIndex, reader, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setClob(int parameterIndex, Reader reader)
    throws SQLException
  {
    try
    {
      delegate.setClob(parameterIndex, reader);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setClob(int parameterIndex, Reader reader, long length)
    throws SQLException
  {
    try
    {
      delegate.setClob(parameterIndex, reader, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNCharacterStream(int parameterIndex, Reader value)
    throws SQLException
  {
    try
    {
      delegate.setNCharacterStream(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNCharacterStream(int parameterIndex, Reader value, long length)
    throws SQLException
  {
    try
    {
      delegate.setNCharacterStream(parameterIndex, value, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNClob(int parameterIndex, Reader reader)
    throws SQLException
  {
    try
    {
      delegate.setNClob(parameterIndex, reader);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNClob(int parameterIndex, Reader reader, long length)
    throws SQLException
  {
    try
    {
      delegate.setNClob(parameterIndex, reader, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Forwarded with no conversion; any national-character handling happens in the delegate.
   */
  public void setNString(int parameterIndex, String value)
    throws SQLException
  {
    try
    {
      delegate.setNString(parameterIndex, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Once close has detached the delegate, the resulting NullPointerException makes this return
   * true, so isClosed does not throw the closed-object error.
   */
  public boolean isClosed()
    throws SQLException
  {
    try
    {
      return delegate.isClosed();
    } catch (NullPointerException e)
    {
      return true;
    }
  }

  /**
   * Fails with error 6009 when the handle has no statement, or its connection has no
   * implConnection or is in state 1, which are the same conditions under which close skips pool
   * handling.
   */
  public void setPoolable(boolean poolable)
    throws SQLException
  {
    // A null delegate or connection met in the checks below lands in the catch and becomes the
    // closed-object error.
    try
    {
      // Is connection not closed?
      if (
        delegate.implStatement == null ||
        delegate.connection.implConnection == null ||
        delegate.connection.implConnection.state == 1)
        // Create closed connection exception and throw a SQLException.
         throw errorFactory.createException(6009);

      // Make a note whether the statement is poolable.
      this.poolable = poolable;
      // Keeps the delegate's statementPoolable equal to the wrapper flag, so close and isPoolable
      // get the same answer whichever flag they consult.
      if (poolable)
        delegate.statementPoolable = true;
      else
        delegate.statementPoolable = false;
        
      // Record the call when the connection records calls.
      if (delegate.connection.recordMode != 0 && !delegate.replaying )
      {
        // In record mode the call is stored as a two-element array, name first and Boolean value
        // second, in the delegate's recordedCalls; calls made while replaying are not recorded
        // again, so a replay does not append duplicates.
        Object[] attr = new Object[2];
        attr[0] = new String("setPoolable");
        attr[1] = new Boolean(poolable);
        delegate.recordedCalls.add(attr);
      }
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public boolean isPoolable() throws SQLException
  {
    // Applies the same closed-state check as setPoolable before either flag is read.
    try
    {
      // Is connection not closed?
      if (
        delegate.implStatement == null ||
        delegate.connection.implConnection == null ||
        delegate.connection.implConnection.state == 1)
        // Create closed connection exception and throw a SQLException.
         throw errorFactory.createException(6009);

      // With statement pooling on, the delegate's statementPoolable flag is the answer, otherwise
      // the wrapper's own flag; after bind alone the wrapper flag is true, while statementPoolable
      // keeps whatever value the handle already had.
      if (pooled.isStatementPooling())
      {
        return delegate.statementPoolable;
      }
      else
        return poolable;
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

}
