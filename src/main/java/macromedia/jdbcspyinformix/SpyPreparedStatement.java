/*
 * Logs every PreparedStatement call made through it and passes the call on to the driver statement
 * it wraps. Each method follows the same sequence: print a header naming this instance and the
 * method, print each argument, call beginCall, call the delegate, call endCall on both the success
 * and failure paths, then print "OK" with any result. Any Throwable from the delegate is passed to
 * the logger's sqlException and the result is rethrown. Results and some arguments are replaced by
 * logging wrappers built by the logger or by SpyClassUtility and SpyLoader. The logger, connection
 * and delegate come from initialize, so initialize must run before any other method.
 */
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
 * Abstract, so a subclass supplies whatever PreparedStatement members this class does not define;
 * callers only ever get instances of such a subclass.
 */
public abstract class SpyPreparedStatement
  extends SpyStatement
  implements PreparedStatement
{
  private static String footprint = "$Revision: #1 $";
  /**
   * The driver statement that does the real work; every call below is forwarded to it after
   * logging, and initialize sets it to the same object as the inherited statement field.
   */
  protected PreparedStatement delegate;
  /**
   * Number printed by toString to tell instances apart in the log; it stays 0 until initialize
   * runs.
   */
  private int preparedStatementId;
  /**
   * Shared by all instances and bumped once per initialize call, so ids start at 1 and keep rising
   * across every prepared statement made through this class.
   */
  private static int instanceCounter = 0;
  
  /**
   * Leaves every field unset so the creator can build the object first and call initialize later;
   * no other method works before that, because each one uses the logger and delegate.
   */
  public SpyPreparedStatement() {}
  
  /**
   * Builds a ready instance in one step by running the same setup a no-arg construction would need
   * separately.
   */
  public SpyPreparedStatement(PreparedStatement preparedStatement, SpyLogger spyLogger, SpyConnection spyConnection)
  {
    initialize(preparedStatement, spyLogger, spyConnection);
  }
  
  /**
   * Stores the same driver object as both delegate and the inherited statement field, so both
   * refer to one statement, then records the logger and owning connection and takes the next id.
   */
  public void initialize(PreparedStatement preparedStatement, SpyLogger spyLogger, SpyConnection spyConnection)
  {
    delegate = preparedStatement;
    super.statement = preparedStatement;
    super.logger = spyLogger;
    super.connection = spyConnection;
    // Pre-increment, so the first instance gets id 1; calling initialize twice on one object gives
    // it a new, higher id.
    preparedStatementId = (++instanceCounter);
  }
  
  /**
   * Runs the query on the delegate and returns a logging wrapper instead of the driver's result
   * set, so reads from that result are logged too.
   */
  public final ResultSet executeQuery()
    throws SQLException
  {
    // The leading newline puts a blank line before each call's log block; "this" prints through
    // toString, giving for example "PreparedStatement[3].executeQuery()".
    super.logger.println("\n" + this + ".executeQuery()");
    super.logger.beginCall();
    ResultSet resultSet;
    try
    {
      resultSet = delegate.executeQuery();
    }
    catch (Throwable t)
    {
      // endCall runs before the rethrow, so every beginCall is matched by one endCall even when
      // the driver fails.
      super.logger.endCall();
      // Catching Throwable means runtime errors from the driver are also passed to sqlException,
      // and whatever it builds is thrown in their place.
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    // The wrapper gets this spy object, not the driver statement, together with the same logger
    // and connection, so it works within the same logging setup.
    SpyResultSet spyResultSet = SpyClassUtility.creator.createResultSetForStatement(this, resultSet, super.logger, super.connection);
    // Logged after wrapping, so the log line shows the wrapper's own text rather than the driver's
    // result set.
    super.logger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * Forwards executeUpdate and logs the count it returns; a statement that changes 5 rows logs "OK
   * (5)" and returns 5 unchanged.
   */
  public final int executeUpdate()
    throws SQLException
  {
    super.logger.println("\n" + this + ".executeUpdate()");
    super.logger.beginCall();
    int updateCount;
    try
    {
      updateCount = delegate.executeUpdate();
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK (" + updateCount + ")");
    return updateCount;
  }
  
  /**
   * Forwards execute and logs its flag: "OK (true)" when the first result is a result set, "OK
   * (false)" for an update count or no result.
   */
  public final boolean execute()
    throws SQLException
  {
    super.logger.println("\n" + this + ".execute()");
    super.logger.beginCall();
    boolean hasResultSet;
    try
    {
      hasResultSet = delegate.execute();
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK (" + hasResultSet + ")");
    return hasResultSet;
  }
  
  /**
   * Logs the index and the numeric type code as plain ints, so a call of setNull(2, 12) shows
   * "parameterIndex = 2" and "sqlType = 12".
   */
  public final void setNull(int parameterIndex, int sqlType)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNull(int parameterIndex, int sqlType)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("sqlType = " + sqlType);
    super.logger.beginCall();
    try
    {
      delegate.setNull(parameterIndex, sqlType);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Like the two-argument setNull but also logs typeName; a null name prints as "typeName = null"
   * through string concatenation.
   */
  public final void setNull(int paramIndex, int sqlType, String typeName)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNull(int paramIndex, int sqlType, String typeName)");
    super.logger.println("paramIndex = " + paramIndex);
    super.logger.println("sqlType = " + sqlType);
    super.logger.println("typeName = " + typeName);
    super.logger.beginCall();
    try
    {
      delegate.setNull(paramIndex, sqlType, typeName);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the flag as "x = true" or "x = false" before forwarding it.
   */
  public final void setBoolean(int parameterIndex, boolean x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBoolean(int parameterIndex, boolean x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setBoolean(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The byte prints in signed decimal, so setByte(1, (byte) 0xFF) logs "x = -1".
   */
  public final void setByte(int parameterIndex, byte x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setByte(int parameterIndex, byte x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setByte(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Forwards the short unchanged and logs it in decimal.
   */
  public final void setShort(int parameterIndex, short x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setShort(int parameterIndex, short x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setShort(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Example log for setInt(2, 42) on the first instance: a header line
   * "PreparedStatement[1].setInt(int parameterIndex, int x)", then "parameterIndex = 2", "x = 42",
   * and finally "OK".
   */
  public final void setInt(int parameterIndex, int x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setInt(int parameterIndex, int x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setInt(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the long in decimal, so Long.MAX_VALUE appears as all 19 digits.
   */
  public final void setLong(int parameterIndex, long x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setLong(int parameterIndex, long x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setLong(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The float prints through Float.toString, so 0.1f logs as "x = 0.1" and very large or small
   * values switch to E notation.
   */
  public final void setFloat(int parameterIndex, float x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setFloat(int parameterIndex, float x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setFloat(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The double prints through Double.toString, so 1e20 logs as "x = 1.0E20".
   */
  public final void setDouble(int parameterIndex, double x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setDouble(int parameterIndex, double x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setDouble(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs BigDecimal.toString, which may use exponent form: new BigDecimal("1E+3") logs "x = 1E+3";
   * a null value logs "x = null" and is still forwarded.
   */
  public final void setBigDecimal(int parameterIndex, BigDecimal x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBigDecimal(int parameterIndex, BigDecimal x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setBigDecimal(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The string is logged in full with no quotes, so an empty string leaves nothing after "x = "
   * and null prints as "null".
   */
  public final void setString(int parameterIndex, String x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setString(int parameterIndex, String x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setString(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * A byte array has no readable toString, so its contents are logged through the logger's
   * bytesToHex helper.
   */
  public final void setBytes(int parameterIndex, byte[] x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBytes(int parameterIndex, byte[] x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + super.logger.bytesToHex(x));
    super.logger.beginCall();
    try
    {
      delegate.setBytes(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the date through Date.toString, which gives the yyyy-mm-dd form.
   */
  public final void setDate(int parameterIndex, Date x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setDate(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the time through Time.toString, which gives the hh:mm:ss form.
   */
  public final void setTime(int parameterIndex, Time x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setTime(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the value through Timestamp.toString, which includes the fractional seconds.
   */
  public final void setTimestamp(int parameterIndex, Timestamp x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setTimestamp(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The stream is replaced by the logger's wrapper before anything else, and that wrapper is what
   * is both logged and handed to the driver, so the driver reads through it.
   */
  public final void setAsciiStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    // The cast assumes wrapObject returns an object of the same kind it was given; otherwise a
    // ClassCastException is thrown here, before any logging or beginCall.
    InputStream wrapped = (InputStream)super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.println("length = " + length);
    super.logger.beginCall();
    try
    {
      delegate.setAsciiStream(parameterIndex, wrapped, length);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Same wrapping and forwarding as setAsciiStream, with the int length logged and passed through
   * unchanged.
   */
  public final void setUnicodeStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    InputStream wrapped = (InputStream)super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.println("length = " + length);
    super.logger.beginCall();
    try
    {
      delegate.setUnicodeStream(parameterIndex, wrapped, length);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Same wrapping and forwarding as setAsciiStream; the driver reads the bytes through the
   * wrapper.
   */
  public final void setBinaryStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    InputStream wrapped = (InputStream)super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.println("length = " + length);
    super.logger.beginCall();
    try
    {
      delegate.setBinaryStream(parameterIndex, wrapped, length);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Takes no arguments, so only the header and the OK or failure are logged.
   */
  public final void clearParameters()
    throws SQLException
  {
    super.logger.println("\n" + this + ".clearParameters()");
    super.logger.beginCall();
    try
    {
      delegate.clearParameters();
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The value goes through wrapObject first, so the log and the driver both see the wrapped form;
   * targetSqlType and scale are logged as plain ints.
   */
  public final void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
    throws SQLException
  {
    Object wrapped = super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.println("targetSqlType = " + targetSqlType);
    super.logger.println("scale = " + scale);
    super.logger.beginCall();
    try
    {
      delegate.setObject(parameterIndex, wrapped, targetSqlType, scale);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Same as the four-argument form without a scale; the wrapped value is what gets forwarded.
   */
  public final void setObject(int parameterIndex, Object x, int targetSqlType)
    throws SQLException
  {
    Object wrapped = super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.println("targetSqlType = " + targetSqlType);
    super.logger.beginCall();
    try
    {
      delegate.setObject(parameterIndex, wrapped, targetSqlType);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The driver infers the SQL type from the value, so it receives the wrapped object the logger
   * returns.
   */
  public final void setObject(int parameterIndex, Object x)
    throws SQLException
  {
    Object wrapped = super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setObject(int parameterIndex, Object x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.beginCall();
    try
    {
      delegate.setObject(parameterIndex, wrapped);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Forwards addBatch; the log shows when the current parameter set joined the batch, but not the
   * set itself.
   */
  public final void addBatch()
    throws SQLException
  {
    super.logger.println("\n" + this + ".addBatch()");
    super.logger.beginCall();
    try
    {
      delegate.addBatch();
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The reader is wrapped like the byte streams, and the driver reads characters through the
   * wrapper.
   */
  public final void setCharacterStream(int parameterIndex, Reader x, int length)
    throws SQLException
  {
    Reader wrapped = (Reader)super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setCharacterStream(int parameterIndex, java.io.Reader x, int length)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.println("length = " + length);
    super.logger.beginCall();
    try
    {
      delegate.setCharacterStream(parameterIndex, wrapped, length);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The Ref is replaced by the logger's wrapper before it is logged and passed on.
   */
  public final void setRef(int parameterIndex, Ref x)
    throws SQLException
  {
    Ref wrapped = (Ref)super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setRef(int parameterIndex, Ref x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.beginCall();
    try
    {
      delegate.setRef(parameterIndex, wrapped);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The Blob is replaced by the logger's wrapper before it is logged and passed on.
   */
  public final void setBlob(int parameterIndex, Blob x)
    throws SQLException
  {
    Blob wrapped = (Blob)super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setBlob(int parameterIndex, Blob x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.beginCall();
    try
    {
      delegate.setBlob(parameterIndex, wrapped);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The Clob is replaced by the logger's wrapper before it is logged and passed on.
   */
  public final void setClob(int parameterIndex, Clob x)
    throws SQLException
  {
    Clob wrapped = (Clob)super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setClob(int parameterIndex, Clob x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.beginCall();
    try
    {
      delegate.setClob(parameterIndex, wrapped);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * The Array is replaced by the logger's wrapper before it is logged and passed on.
   */
  public final void setArray(int parameterIndex, Array x)
    throws SQLException
  {
    Array wrapped = (Array)super.logger.wrapObject(x);
    super.logger.println("\n" + this + ".setArray(int parameterIndex, Array x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + wrapped);
    super.logger.beginCall();
    try
    {
      delegate.setArray(parameterIndex, wrapped);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Returns a logging wrapper for the result set metadata, or null when the driver returns null.
   */
  public final ResultSetMetaData getMetaData()
    throws SQLException
  {
    super.logger.println("\n" + this + ".getMetaData()");
    super.logger.beginCall();
    ResultSetMetaData metaData;
    try
    {
      metaData = delegate.getMetaData();
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    // Starts as null so a statement with no metadata logs "OK (null)" and returns null instead of
    // a wrapper around nothing.
    SpyResultSetMetaData spyMetaData = null;
    if (metaData != null) {
      spyMetaData = SpyClassUtility.creator.createResultSetMetaData(metaData, super.logger);
    }
    super.logger.println("OK (" + spyMetaData + ")");
    return spyMetaData;
  }
  
  /**
   * The Calendar is logged through its own toString, which prints many fields, so this entry is
   * much longer than the plain setDate one.
   */
  public final void setDate(int parameterIndex, Date x, Calendar cal)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.println("cal = " + cal);
    super.logger.beginCall();
    try
    {
      delegate.setDate(parameterIndex, x, cal);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Same as setTime with a Calendar added; the calendar is logged and passed through unchanged.
   */
  public final void setTime(int parameterIndex, Time x, Calendar cal)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.println("cal = " + cal);
    super.logger.beginCall();
    try
    {
      delegate.setTime(parameterIndex, x, cal);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Same as setTimestamp with a Calendar added; the calendar is logged and passed through
   * unchanged.
   */
  public final void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.println("cal = " + cal);
    super.logger.beginCall();
    try
    {
      delegate.setTimestamp(parameterIndex, x, cal);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the URL's text form and passes the URL object through unchanged.
   */
  public final void setURL(int parameterIndex, URL x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setURL(int parameterIndex, java.net.URL x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      delegate.setURL(parameterIndex, x);
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Unlike getMetaData there is no null check here; the driver's result goes straight to
   * SpyLoader.wrapParameterMetaData, and its return value is what gets logged and returned.
   */
  public final ParameterMetaData getParameterMetaData()
    throws SQLException
  {
    super.logger.println("\n" + this + ".getParameterMetaData()");
    super.logger.beginCall();
    ParameterMetaData metaData;
    try
    {
      metaData = delegate.getParameterMetaData();
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    // Whatever SpyLoader returns is passed to the caller, so a change there changes what callers
    // get.
    ParameterMetaData spyMetaData = SpyLoader.wrapParameterMetaData(metaData, super.logger);
    super.logger.println("OK (" + spyMetaData + ")");
    return spyMetaData;
  }
  
  /**
   * Used in every log header; for example the fifth initialized instance prints
   * "PreparedStatement[5]".
   */
  public String toString()
  {
    return "PreparedStatement[" + preparedStatementId + "]";
  }
  
  // The newer setters are reached through the driver's own statement classes.
  public void setAsciiStream(int parameterIndex, InputStream x)
    throws SQLException
  {
    // Unlike the setters above, this group passes the stream or reader to the driver as given
    // rather than through wrapObject, so only the call itself is logged.
    super.logger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      // A delegate that is neither type fails the cast with ClassCastException; because that
      // happens inside the try, it goes through endCall and sqlException like a driver error.
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setAsciiStream(parameterIndex, x);
      } else {
        ((BasePreparedStatement)delegate).setAsciiStream(parameterIndex, x);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Same dispatch as the one-argument setAsciiStream; the long length goes straight to the driver.
   */
  public void setAsciiStream(int parameterIndex, InputStream x, long length)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setAsciiStream(parameterIndex, x, length);
      } else {
        ((BasePreparedStatement)delegate).setAsciiStream(parameterIndex, x, length);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Picks the wrapper class or the base statement class by type check, then forwards the stream
   * without a length.
   */
  public void setBinaryStream(int parameterIndex, InputStream x)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setBinaryStream(parameterIndex, x);
      } else {
        ((BasePreparedStatement)delegate).setBinaryStream(parameterIndex, x);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the long length, then forwards it along with the stream to whichever driver class the
   * delegate belongs to.
   */
  public void setBinaryStream(int parameterIndex, InputStream x, long length)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x, long length)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("x = " + x);
    super.logger.println("length = " + length);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setBinaryStream(parameterIndex, x, length);
      } else {
        ((BasePreparedStatement)delegate).setBinaryStream(parameterIndex, x, length);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Sends the stream to the driver's setBlob as given; the log shows only the stream object's
   * toString, not its bytes.
   */
  public void setBlob(int parameterIndex, InputStream inputStream)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("inputStream = " + inputStream);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setBlob(parameterIndex, inputStream);
      } else {
        ((BasePreparedStatement)delegate).setBlob(parameterIndex, inputStream);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the long length and forwards it with the stream through the same type dispatch.
   */
  public void setBlob(int parameterIndex, InputStream inputStream, long length)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream, long length)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("inputStream = " + inputStream);
    super.logger.println("length = " + length);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setBlob(parameterIndex, inputStream, length);
      } else {
        ((BasePreparedStatement)delegate).setBlob(parameterIndex, inputStream, length);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Forwards the reader without a length through the type dispatch; the log shows the reader's
   * toString only.
   */
  public void setCharacterStream(int parameterIndex, Reader value)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("value = " + value);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setCharacterStream(parameterIndex, value);
      } else {
        ((BasePreparedStatement)delegate).setCharacterStream(parameterIndex, value);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the long length and forwards it with the reader through the same dispatch.
   */
  public void setCharacterStream(int parameterIndex, Reader value, long length)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value, long length)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("value = " + value);
    super.logger.println("length = " + length);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setCharacterStream(parameterIndex, value, length);
      } else {
        ((BasePreparedStatement)delegate).setCharacterStream(parameterIndex, value, length);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Forwards the reader to the driver's setClob as given, choosing the class by type check.
   */
  public void setClob(int parameterIndex, Reader reader)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setClob(int parameterIndex, Reader reader)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("reader = " + reader);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setClob(parameterIndex, reader);
      } else {
        ((BasePreparedStatement)delegate).setClob(parameterIndex, reader);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the long length and forwards it with the reader through the same dispatch.
   */
  public void setClob(int parameterIndex, Reader reader, long length)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setClob(int parameterIndex, Reader reader, long length)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("reader = " + reader);
    super.logger.println("length = " + length);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setClob(parameterIndex, reader, length);
      } else {
        ((BasePreparedStatement)delegate).setClob(parameterIndex, reader, length);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Forwards the reader to the driver's setNCharacterStream through the same dispatch, without a
   * length.
   */
  public void setNCharacterStream(int parameterIndex, Reader value)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("value = " + value);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setNCharacterStream(parameterIndex, value);
      } else {
        ((BasePreparedStatement)delegate).setNCharacterStream(parameterIndex, value);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the long length and forwards it with the reader through the same dispatch.
   */
  public void setNCharacterStream(int parameterIndex, Reader value, long length)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value, long length)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("value = " + value);
    super.logger.println("length = " + length);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setNCharacterStream(parameterIndex, value, length);
      } else {
        ((BasePreparedStatement)delegate).setNCharacterStream(parameterIndex, value, length);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Forwards the reader to the driver's setNClob as given, choosing the class by type check.
   */
  public void setNClob(int parameterIndex, Reader reader)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("reader = " + reader);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setNClob(parameterIndex, reader);
      } else {
        ((BasePreparedStatement)delegate).setNClob(parameterIndex, reader);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the long length and forwards it with the reader through the same dispatch.
   */
  public void setNClob(int parameterIndex, Reader reader, long length)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader, long length)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("reader = " + reader);
    super.logger.println("length = " + length);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setNClob(parameterIndex, reader, length);
      } else {
        ((BasePreparedStatement)delegate).setNClob(parameterIndex, reader, length);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
  
  /**
   * Logs the whole string, where null prints as "null", then forwards it to the driver's
   * setNString through the same dispatch.
   */
  public void setNString(int parameterIndex, String value)
    throws SQLException
  {
    super.logger.println("\n" + this + ".setNString(int parameterIndex, String value)");
    super.logger.println("parameterIndex = " + parameterIndex);
    super.logger.println("value = " + value);
    super.logger.beginCall();
    try
    {
      if ((delegate instanceof BasePreparedStatementWrapper)) {
        ((BasePreparedStatementWrapper)delegate).setNString(parameterIndex, value);
      } else {
        ((BasePreparedStatement)delegate).setNString(parameterIndex, value);
      }
    }
    catch (Throwable t)
    {
      super.logger.endCall();
      throw super.logger.sqlException(t);
    }
    super.logger.endCall();
    super.logger.println("OK");
  }
}
