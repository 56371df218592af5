package macromedia.jdbcspyinformix;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import macromedia.jdbc.informixbase.BasePreparedStatement;
import macromedia.jdbcx.informixbase.BasePreparedStatementWrapper;

/**
 * Logging wrapper around a driver PreparedStatement. Each call writes its name and arguments to
 * the logger, runs the same call on the delegate between beginCall and endCall, and logs "OK" with
 * any result. Anything the delegate throws is handed to the logger, which turns it into the
 * SQLException that is thrown.
 */
public abstract class SpyPreparedStatement
  extends SpyStatement
  implements PreparedStatement
{
  private static String footprint = "$Revision: #1 $";
  /**
   * Holds the same object as super.statement. Calls declared here go through this field, and
   * inherited Statement calls go through the superclass field.
   */
  protected PreparedStatement delegate;
  private int preparedStatementId;
  /**
   * Shared by all instances and incremented in initialize, so the first statement gets id 1, the
   * next gets 2, and so on.
   */
  private static int instanceCounter = 0;
  
  /**
   * Leaves delegate, logger and connection null. initialize must run before any other method, or
   * the first logger call throws a NullPointerException.
   */
  public SpyPreparedStatement() {}
  
  public SpyPreparedStatement(PreparedStatement paramPreparedStatement, SpyLogger paramSpyLogger, SpyConnection paramSpyConnection)
  {
    initialize(paramPreparedStatement, paramSpyLogger, paramSpyConnection);
  }
  
  /**
   * Binds this wrapper to a driver statement, logger and connection, and gives it the next id.
   * Calling it again on the same wrapper rebinds it and takes a new id.
   */
  public void initialize(PreparedStatement paramPreparedStatement, SpyLogger paramSpyLogger, SpyConnection paramSpyConnection)
  {
    delegate = paramPreparedStatement;
    // Inherited Statement methods use super.statement. Setting it to the same object keeps those
    // calls and the PreparedStatement calls on one driver statement.
    super.statement = paramPreparedStatement;
    super.logger = paramSpyLogger;
    super.connection = paramSpyConnection;
    // Pre-increment, so ids start at 1, not 0. toString prints this value, for example
    // "PreparedStatement[1]".
    preparedStatementId = (++instanceCounter);
  }
  
  public final ResultSet executeQuery()
    throws SQLException
  {
    // The leading newline separates calls in the log. Because toString is used here, every entry
    // starts with the statement id.
    super.logger.println("\n" + this + ".executeQuery()");
    // Every beginCall is matched by exactly one endCall, in the catch block if the call fails or
    // after the try block if it succeeds. Dropping either endCall leaves the logger's call open.
    super.logger.beginCall();
    ResultSet localResultSet;
    try
    {
      localResultSet = delegate.executeQuery();
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    // endCall runs before the result is wrapped, so wrapping time is not counted as part of the
    // driver call.
    super.logger.endCall();
    // The result set is wrapped so that calls on its rows are logged too. This wrapper is passed
    // as the owning statement, so the wrapped set points back to the logging statement, not the
    // raw driver one.
    SpyResultSet localSpyResultSet = SpyClassUtility.creator.createResultSetForStatement(this, localResultSet, super.logger, super.connection);
    super.logger.println("OK (" + localSpyResultSet + ")");
    return localSpyResultSet;
  }
  
  public final int executeUpdate()
    throws SQLException
  {
    super.logger.println("\n" + this + ".executeUpdate()");
    super.logger.beginCall();
    int i;
    try
    {
      i = delegate.executeUpdate();
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    // The update count is logged as returned, for example "OK (3)" when three rows changed.
    super.logger.endCall();
    super.logger.println("OK (" + i + ")");
    return i;
  }
  
  public final boolean execute()
    throws SQLException
  {
    super.logger.println("\n" + this + ".execute()");
    super.logger.beginCall();
    boolean bool;
    try
    {
      bool = delegate.execute();
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    // The log shows "OK (true)" when the first result is a result set and "OK (false)" for an
    // update count or no result.
    super.logger.println("OK (" + bool + ")");
    return bool;
  }
  
  public final void setNull(int paramInt1, int paramInt2)
    throws SQLException
  {
    // The log line shows the JDBC parameter names, not the Java ones, so the log reads like the
    // interface. The same pattern runs through all the setters below.
    super.logger.println("\n" + this + ".setNull(int parameterIndex, int sqlType)");
    super.logger.println("parameterIndex = " + paramInt1);
    // The type is logged as its raw java.sql.Types int, not as a name.
    super.logger.println("sqlType = " + paramInt2);
    super.logger.beginCall();
    try
    {
      delegate.setNull(paramInt1, paramInt2);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setNull(int paramInt1, int paramInt2, String paramString)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNull(int paramIndex, int sqlType, String typeName)");
    super.logger.println("paramIndex = " + paramInt1);
    super.logger.println("sqlType = " + paramInt2);
    super.logger.println("typeName = " + paramString);
    super.logger.beginCall();
    try
    {
      delegate.setNull(paramInt1, paramInt2, paramString);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setBoolean(int paramInt, boolean paramBoolean)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBoolean(int parameterIndex, boolean x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramBoolean);
    super.logger.beginCall();
    try
    {
      delegate.setBoolean(paramInt, paramBoolean);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setByte(int paramInt, byte paramByte)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setByte(int parameterIndex, byte x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramByte);
    super.logger.beginCall();
    try
    {
      delegate.setByte(paramInt, paramByte);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setShort(int paramInt, short paramShort)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setShort(int parameterIndex, short x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramShort);
    super.logger.beginCall();
    try
    {
      delegate.setShort(paramInt, paramShort);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setInt(int paramInt1, int paramInt2)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setInt(int parameterIndex, int x)");
    super.logger.println("parameterIndex = " + paramInt1);
    super.logger.println("x = " + paramInt2);
    super.logger.beginCall();
    try
    {
      delegate.setInt(paramInt1, paramInt2);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setLong(int paramInt, long paramLong)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setLong(int parameterIndex, long x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramLong);
    super.logger.beginCall();
    try
    {
      delegate.setLong(paramInt, paramLong);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setFloat(int paramInt, float paramFloat)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setFloat(int parameterIndex, float x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramFloat);
    super.logger.beginCall();
    try
    {
      delegate.setFloat(paramInt, paramFloat);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setDouble(int paramInt, double paramDouble)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setDouble(int parameterIndex, double x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramDouble);
    super.logger.beginCall();
    try
    {
      delegate.setDouble(paramInt, paramDouble);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setBigDecimal(int paramInt, BigDecimal paramBigDecimal)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBigDecimal(int parameterIndex, BigDecimal x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramBigDecimal);
    super.logger.beginCall();
    try
    {
      delegate.setBigDecimal(paramInt, paramBigDecimal);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setString(int paramInt, String paramString)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setString(int parameterIndex, String x)");
    super.logger.println("parameterIndex = " + paramInt);
    // String concatenation logs a null argument as "x = null". The call is still passed to the
    // delegate unchanged.
    super.logger.println("x = " + paramString);
    super.logger.beginCall();
    try
    {
      delegate.setString(paramInt, paramString);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setBytes(int paramInt, byte[] paramArrayOfByte)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBytes(int parameterIndex, byte[] x)");
    super.logger.println("parameterIndex = " + paramInt);
    // Bytes are logged as hex through the logger rather than by the array's default toString,
    // which would only show its identity.
    super.logger.println("x = " + super.logger.bytesToHex(paramArrayOfByte));
    super.logger.beginCall();
    try
    {
      delegate.setBytes(paramInt, paramArrayOfByte);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setDate(int paramInt, Date paramDate)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramDate);
    super.logger.beginCall();
    try
    {
      delegate.setDate(paramInt, paramDate);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setTime(int paramInt, Time paramTime)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramTime);
    super.logger.beginCall();
    try
    {
      delegate.setTime(paramInt, paramTime);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setTimestamp(int paramInt, Timestamp paramTimestamp)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramTimestamp);
    super.logger.beginCall();
    try
    {
      delegate.setTimestamp(paramInt, paramTimestamp);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setAsciiStream(int paramInt1, InputStream paramInputStream, int paramInt2)
    throws SQLException
  {
    // The stream is wrapped before it is logged and before it is passed on. The driver then reads
    // through the wrapper, and the log shows the wrapped object that the driver actually received.
    InputStream localInputStream = (InputStream)super.logger.wrapObject(paramInputStream);
    super.logger.println("\n" + this + ".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
    super.logger.println("parameterIndex = " + paramInt1);
    // This logs the wrapper's string form, not the caller's original stream.
    super.logger.println("x = " + localInputStream);
    super.logger.println("length = " + paramInt2);
    super.logger.beginCall();
    try
    {
      delegate.setAsciiStream(paramInt1, localInputStream, paramInt2);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setUnicodeStream(int paramInt1, InputStream paramInputStream, int paramInt2)
    throws SQLException
  {
    // Same wrapping as setAsciiStream: the driver gets the wrapped stream, not the caller's
    // original.
    InputStream localInputStream = (InputStream)super.logger.wrapObject(paramInputStream);
    super.logger.println("\n" + this + ".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
    super.logger.println("parameterIndex = " + paramInt1);
    super.logger.println("x = " + localInputStream);
    super.logger.println("length = " + paramInt2);
    super.logger.beginCall();
    try
    {
      delegate.setUnicodeStream(paramInt1, localInputStream, paramInt2);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setBinaryStream(int paramInt1, InputStream paramInputStream, int paramInt2)
    throws SQLException
  {
    // Same wrapping as setAsciiStream: the driver gets the wrapped stream, not the caller's
    // original.
    InputStream localInputStream = (InputStream)super.logger.wrapObject(paramInputStream);
    super.logger.println("\n" + this + ".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
    super.logger.println("parameterIndex = " + paramInt1);
    super.logger.println("x = " + localInputStream);
    super.logger.println("length = " + paramInt2);
    super.logger.beginCall();
    try
    {
      delegate.setBinaryStream(paramInt1, localInputStream, paramInt2);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void clearParameters()
    throws SQLException
  {
    super.logger.println("\n" + this + ".clearParameters()");
    super.logger.beginCall();
    try
    {
      // Parameters are cleared only on the delegate. This wrapper keeps no parameter state of its
      // own.
      delegate.clearParameters();
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setObject(int paramInt1, Object paramObject, int paramInt2, int paramInt3)
    throws SQLException
  {
    // The value is wrapped before it is logged and passed on, so the delegate receives the wrapped
    // object. The wrapped type depends on what the logger does with this value.
    Object localObject = super.logger.wrapObject(paramObject);
    super.logger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
    super.logger.println("parameterIndex = " + paramInt1);
    super.logger.println("x = " + localObject);
    super.logger.println("targetSqlType = " + paramInt2);
    super.logger.println("scale = " + paramInt3);
    super.logger.beginCall();
    try
    {
      delegate.setObject(paramInt1, localObject, paramInt2, paramInt3);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setObject(int paramInt1, Object paramObject, int paramInt2)
    throws SQLException
  {
    // Same wrapping as the four-argument setObject: the delegate sees the wrapped object.
    Object localObject = super.logger.wrapObject(paramObject);
    super.logger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType)");
    super.logger.println("parameterIndex = " + paramInt1);
    super.logger.println("x = " + localObject);
    super.logger.println("targetSqlType = " + paramInt2);
    super.logger.beginCall();
    try
    {
      delegate.setObject(paramInt1, localObject, paramInt2);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setObject(int paramInt, Object paramObject)
    throws SQLException
  {
    // Same wrapping as the four-argument setObject: the delegate sees the wrapped object.
    Object localObject = super.logger.wrapObject(paramObject);
    super.logger.println("\n" + this + ".setObject(int parameterIndex, Object x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + localObject);
    super.logger.beginCall();
    try
    {
      delegate.setObject(paramInt, localObject);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void addBatch()
    throws SQLException
  {
    super.logger.println("\n" + this + ".addBatch()");
    super.logger.beginCall();
    try
    {
      // Adds the current parameter set to the delegate's batch. Only the call is logged, not the
      // values in the batch.
      delegate.addBatch();
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setCharacterStream(int paramInt1, Reader paramReader, int paramInt2)
    throws SQLException
  {
    // The reader is wrapped before it is logged and passed on, so the driver reads through the
    // wrapper.
    Reader localReader = (Reader)super.logger.wrapObject(paramReader);
    super.logger.println("\n" + this + ".setCharacterStream(int parameterIndex, java.io.Reader x, int length)");
    super.logger.println("parameterIndex = " + paramInt1);
    super.logger.println("x = " + localReader);
    super.logger.println("length = " + paramInt2);
    super.logger.beginCall();
    try
    {
      delegate.setCharacterStream(paramInt1, localReader, paramInt2);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setRef(int paramInt, Ref paramRef)
    throws SQLException
  {
    // The cast back to Ref relies on wrapObject returning an object of the same interface type for
    // this argument.
    Ref localRef = (Ref)super.logger.wrapObject(paramRef);
    super.logger.println("\n" + this + ".setRef(int parameterIndex, Ref x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + localRef);
    super.logger.beginCall();
    try
    {
      delegate.setRef(paramInt, localRef);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setBlob(int paramInt, Blob paramBlob)
    throws SQLException
  {
    // The cast back to Blob relies on wrapObject returning an object of the same interface type
    // for this argument.
    Blob localBlob = (Blob)super.logger.wrapObject(paramBlob);
    super.logger.println("\n" + this + ".setBlob(int parameterIndex, Blob x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + localBlob);
    super.logger.beginCall();
    try
    {
      delegate.setBlob(paramInt, localBlob);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setClob(int paramInt, Clob paramClob)
    throws SQLException
  {
    // The cast back to Clob relies on wrapObject returning an object of the same interface type
    // for this argument.
    Clob localClob = (Clob)super.logger.wrapObject(paramClob);
    super.logger.println("\n" + this + ".setClob(int parameterIndex, Clob x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + localClob);
    super.logger.beginCall();
    try
    {
      delegate.setClob(paramInt, localClob);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setArray(int paramInt, Array paramArray)
    throws SQLException
  {
    // The cast back to Array relies on wrapObject returning an object of the same interface type
    // for this argument.
    Array localArray = (Array)super.logger.wrapObject(paramArray);
    super.logger.println("\n" + this + ".setArray(int parameterIndex, Array x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + localArray);
    super.logger.beginCall();
    try
    {
      delegate.setArray(paramInt, localArray);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Returns metadata for the result this statement would produce. The value is wrapped so that
   * calls on it are logged as well.
   */
  public final ResultSetMetaData getMetaData()
    throws SQLException
  {
    super.logger.println("\n" + this + ".getMetaData()");
    super.logger.beginCall();
    ResultSetMetaData localResultSetMetaData;
    try
    {
      localResultSetMetaData = delegate.getMetaData();
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    // The delegate may return null when the result shape is not known. In that case null is
    // returned unwrapped, and the log reads "OK (null)".
    SpyResultSetMetaData localSpyResultSetMetaData = null;
    if (localResultSetMetaData != null) {
      localSpyResultSetMetaData = SpyClassUtility.creator.createResultSetMetaData(localResultSetMetaData, super.logger);
    }
    super.logger.println("OK (" + localSpyResultSetMetaData + ")");
    return localSpyResultSetMetaData;
  }
  
  public final void setDate(int paramInt, Date paramDate, Calendar paramCalendar)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramDate);
    // The calendar is logged through its own toString, which can be long. It is passed through
    // unchanged.
    super.logger.println("cal = " + paramCalendar);
    super.logger.beginCall();
    try
    {
      delegate.setDate(paramInt, paramDate, paramCalendar);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setTime(int paramInt, Time paramTime, Calendar paramCalendar)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramTime);
    super.logger.println("cal = " + paramCalendar);
    super.logger.beginCall();
    try
    {
      delegate.setTime(paramInt, paramTime, paramCalendar);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setTimestamp(int paramInt, Timestamp paramTimestamp, Calendar paramCalendar)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramTimestamp);
    super.logger.println("cal = " + paramCalendar);
    super.logger.beginCall();
    try
    {
      delegate.setTimestamp(paramInt, paramTimestamp, paramCalendar);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public final void setURL(int paramInt, URL paramURL)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setURL(int parameterIndex, java.net.URL x)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramURL);
    super.logger.beginCall();
    try
    {
      delegate.setURL(paramInt, paramURL);
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Wrapping is left to SpyLoader. Unlike getMetaData, no null check is made here before wrapping.
   */
  public final ParameterMetaData getParameterMetaData()
    throws SQLException
  {
    super.logger.println("\n" + this + ".getParameterMetaData()");
    super.logger.beginCall();
    ParameterMetaData localParameterMetaData1;
    try
    {
      localParameterMetaData1 = delegate.getParameterMetaData();
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    // What this returns when the delegate gives null depends on SpyLoader.wrapParameterMetaData.
    ParameterMetaData localParameterMetaData2 = SpyLoader.wrapParameterMetaData(localParameterMetaData1, super.logger);
    super.logger.println("OK (" + localParameterMetaData2 + ")");
    return localParameterMetaData2;
  }
  
  /**
   * Used as the prefix of every log line for this statement, for example
   * "PreparedStatement[2].execute()".
   */
  public String toString()
  {
    return "PreparedStatement[" + preparedStatementId + "]";
  }
  
  // The newer setters are reached through the driver's own statement classes.
  public void setAsciiStream(int paramInt, InputStream paramInputStream)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x)");
    super.logger.println("parameterIndex = " + paramInt);
    // Unlike the older stream setters, the stream is not wrapped here. It is logged and passed to
    // the driver as given.
    super.logger.println("x = " + paramInputStream);
    super.logger.beginCall();
    try
    {
      // The delegate must be a BasePreparedStatementWrapper or a BasePreparedStatement. For any
      // other type, the cast in the else branch throws ClassCastException, which the catch below
      // passes to the logger like any other failure. The same dispatch is used by every setter
      // below.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setAsciiStream(paramInt, paramInputStream);
      } else {
        ((BasePreparedStatement)delegate).setAsciiStream(paramInt, paramInputStream);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setAsciiStream(int paramInt, InputStream paramInputStream, long paramLong)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x)");
    super.logger.println("parameterIndex = " + paramInt);
    // The stream is logged and passed to the driver as given.
    super.logger.println("x = " + paramInputStream);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setAsciiStream(paramInt, paramInputStream, paramLong);
      } else {
        ((BasePreparedStatement)delegate).setAsciiStream(paramInt, paramInputStream, paramLong);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setBinaryStream(int paramInt, InputStream paramInputStream)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x)");
    super.logger.println("parameterIndex = " + paramInt);
    // The stream is logged and passed to the driver as given.
    super.logger.println("x = " + paramInputStream);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setBinaryStream(paramInt, paramInputStream);
      } else {
        ((BasePreparedStatement)delegate).setBinaryStream(paramInt, paramInputStream);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setBinaryStream(int paramInt, InputStream paramInputStream, long paramLong)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x, long length)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("x = " + paramInputStream);
    super.logger.println("length = " + paramLong);
    super.logger.beginCall();
    try
    {
      // The length is passed on as a long, so it is not limited to the int range of the older
      // three-argument setBinaryStream.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setBinaryStream(paramInt, paramInputStream, paramLong);
      } else {
        ((BasePreparedStatement)delegate).setBinaryStream(paramInt, paramInputStream, paramLong);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setBlob(int paramInt, InputStream paramInputStream)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream)");
    super.logger.println("parameterIndex = " + paramInt);
    // The stream is logged and passed to the driver as given.
    super.logger.println("inputStream = " + paramInputStream);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setBlob(paramInt, paramInputStream);
      } else {
        ((BasePreparedStatement)delegate).setBlob(paramInt, paramInputStream);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setBlob(int paramInt, InputStream paramInputStream, long paramLong)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream, long length)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("inputStream = " + paramInputStream);
    super.logger.println("length = " + paramLong);
    super.logger.beginCall();
    try
    {
      // The length is passed through unchanged as a long.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setBlob(paramInt, paramInputStream, paramLong);
      } else {
        ((BasePreparedStatement)delegate).setBlob(paramInt, paramInputStream, paramLong);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setCharacterStream(int paramInt, Reader paramReader)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value)");
    super.logger.println("parameterIndex = " + paramInt);
    // The reader is logged and passed to the driver as given. The older int-length
    // setCharacterStream wraps its reader instead.
    super.logger.println("value = " + paramReader);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setCharacterStream(paramInt, paramReader);
      } else {
        ((BasePreparedStatement)delegate).setCharacterStream(paramInt, paramReader);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setCharacterStream(int paramInt, Reader paramReader, long paramLong)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value, long length)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("value = " + paramReader);
    super.logger.println("length = " + paramLong);
    super.logger.beginCall();
    try
    {
      // The length is passed through unchanged as a long.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setCharacterStream(paramInt, paramReader, paramLong);
      } else {
        ((BasePreparedStatement)delegate).setCharacterStream(paramInt, paramReader, paramLong);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setClob(int paramInt, Reader paramReader)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setClob(int parameterIndex, Reader reader)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("reader = " + paramReader);
    super.logger.beginCall();
    try
    {
      // The reader is logged and passed to the driver as given.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setClob(paramInt, paramReader);
      } else {
        ((BasePreparedStatement)delegate).setClob(paramInt, paramReader);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setClob(int paramInt, Reader paramReader, long paramLong)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setClob(int parameterIndex, Reader reader, long length)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("reader = " + paramReader);
    super.logger.println("length = " + paramLong);
    super.logger.beginCall();
    try
    {
      // The length is passed through unchanged as a long.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setClob(paramInt, paramReader, paramLong);
      } else {
        ((BasePreparedStatement)delegate).setClob(paramInt, paramReader, paramLong);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setNCharacterStream(int paramInt, Reader paramReader)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("value = " + paramReader);
    super.logger.beginCall();
    try
    {
      // Same dispatch as the other newer setters: the delegate must be one of the two driver
      // statement types.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setNCharacterStream(paramInt, paramReader);
      } else {
        ((BasePreparedStatement)delegate).setNCharacterStream(paramInt, paramReader);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setNCharacterStream(int paramInt, Reader paramReader, long paramLong)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value, long length)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("value = " + paramReader);
    super.logger.println("length = " + paramLong);
    super.logger.beginCall();
    try
    {
      // The length is passed through unchanged as a long.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setNCharacterStream(paramInt, paramReader, paramLong);
      } else {
        ((BasePreparedStatement)delegate).setNCharacterStream(paramInt, paramReader, paramLong);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setNClob(int paramInt, Reader paramReader)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("reader = " + paramReader);
    super.logger.beginCall();
    try
    {
      // The reader is logged and passed to the driver as given.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setNClob(paramInt, paramReader);
      } else {
        ((BasePreparedStatement)delegate).setNClob(paramInt, paramReader);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setNClob(int paramInt, Reader paramReader, long paramLong)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader, long length)");
    super.logger.println("parameterIndex = " + paramInt);
    super.logger.println("reader = " + paramReader);
    super.logger.println("length = " + paramLong);
    super.logger.beginCall();
    try
    {
      // The length is passed through unchanged as a long.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setNClob(paramInt, paramReader, paramLong);
      } else {
        ((BasePreparedStatement)delegate).setNClob(paramInt, paramReader, paramLong);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  public void setNString(int paramInt, String paramString)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNString(int parameterIndex, String value)");
    super.logger.println("parameterIndex = " + paramInt);
    // String concatenation logs a null value as "value = null".
    super.logger.println("value = " + paramString);
    super.logger.beginCall();
    try
    {
      // The delegate must be one of the two driver statement types. Any other type ends in the
      // logger's SQLException through the catch below.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setNString(paramInt, paramString);
      } else {
        ((BasePreparedStatement)delegate).setNString(paramInt, paramString);
      }
    }
    catch (Throwable localThrowable)
    {
      super.logger.endCall();
      throw super.logger.sqlException(localThrowable);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
}
