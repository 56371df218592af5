/*
 * Wraps an existing java.sql.ResultSet and forwards each ResultSet call to it, writing a trace of
 * the call name, its arguments and its outcome through a SpyLogger. Nearly every method follows
 * one pattern: print the call and its arguments, call logger.beginCall(), invoke the wrapped
 * result set inside a try, call logger.endCall() on whichever path the call leaves by, then print
 * OK, with the result where there is one. Any Throwable from the wrapped call is replaced by the
 * exception that logger.sqlException returns, and that exception is thrown. Streams, LOBs, refs,
 * arrays and objects crossing the boundary are passed through the logger's wrapping methods, and
 * metadata and the owning statement are wrapped through SpyClassUtility.creator. An instance does
 * nothing useful until bind or bindWithStatement has attached the wrapped result set and the
 * logger.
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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.informixbase.ExtendedResultSet;
import macromedia.jdbcx.informixbase.WrappedResultSet;

/**
 * Declared abstract, so instances come from subclasses; most forwarders are final, which fixes the
 * log-call-log sequence for every subclass, while the methods from getHoldability onward are not
 * final and can be overridden. All trace lines start with this object's toString, so the serial
 * set at bind time ties each line to one wrapper.
 */
public abstract class SpyResultSet implements ResultSet
{
  private static String footprint =
    "$Revision: #1 $";

  /**
   * The wrapped result set that receives every forwarded call. It is public and bind reassigns it,
   * so each call goes to whatever it holds at that moment. The methods from getHoldability onward
   * also need it to be a WrappedResultSet or an ExtendedResultSet, because any other type fails
   * their cast.
   */
  public java.sql.ResultSet resultSet;

  /**
   * Receives every trace line and brackets each forwarded call with beginCall and endCall; it is
   * protected so subclasses can reach it. It stays null until bind runs, so a method called on an
   * unbound instance fails at its first logger.println, before the wrapped result set is touched.
   */
  protected SpyLogger logger;

  /**
   * Kept only so getStatement can hand it to SpyClassUtility.creator.createStatement when it
   * builds a wrapper for the statement reported by the wrapped result set.
   */
  private SpyConnection connection;
  /**
   * Cached statement wrapper returned by getStatement; bindWithStatement sets it directly,
   * otherwise getStatement builds it the first time it runs.
   */
  private SpyStatement statement;
  /**
   * True once statement holds its final value, including null when the wrapped result set reports
   * no statement, so getStatement queries the wrapped result set at most once. bind never touches
   * this flag, so a statement cached before a later bind is still the one returned afterwards.
   */
  private boolean statementLoaded = false;
  /**
   * Number printed by toString, so every trace line names this instance as ResultSet[n]; it is
   * taken from instanceCount each time bind runs.
   */
  private int serial;
  /**
   * Shared by all instances and only ever incremented; the incremented value becomes the new
   * serial, so the first bind after the class loads yields 1 and the next yields 2.
   */
  private static int instanceCount = 0;

  /**
   * Leaves every field at its default, so bind or bindWithStatement must run before any other
   * method; until then logger and resultSet are null and every forwarder fails on its first line.
   */
  public SpyResultSet() {
  }
  
  /**
   * Binds in one step, the same as the no-argument constructor followed by bind; the statement is
   * left unloaded, so getStatement will ask the wrapped result set for it.
   */
  public SpyResultSet(java.sql.ResultSet resultSet, SpyLogger  logger, SpyConnection  connection) throws SQLException
  {
    bind(resultSet, logger, connection);
  }
  
  /**
   * Attaches the wrapped result set, logger and connection and takes the next serial. Each call
   * increments the shared counter, so binding the same object again gives it a new number: if the
   * counter stood at 6, the object becomes ResultSet[7] in later trace lines. The statement cache
   * and its flag are left as they were.
   */
  public void bind(java.sql.ResultSet resultSet, SpyLogger  logger, SpyConnection  connection) throws SQLException {
      this.resultSet = resultSet;
      this.connection = connection;
      this.logger = logger;
      this.serial = ++SpyResultSet.instanceCount;
  }

  /**
   * Used when the owning statement wrapper is already known; it delegates to bindWithStatement, so
   * getStatement returns that wrapper without querying the wrapped result set.
   */
  SpyResultSet(SpyStatement statement, java.sql.ResultSet resultSet, 
	       SpyLogger  logger, SpyConnection  connection) throws SQLException
  {
    bindWithStatement(statement, resultSet, logger, connection);
  }

  /**
   * Runs bind first, which sets the wrapped result set, logger, connection and serial, and only
   * then stores the given statement and sets the loaded flag. With the flag set, getStatement
   * returns this statement as given, even when it is null. The method is final, so subclasses
   * cannot change this order.
   */
  final void bindWithStatement(SpyStatement statement, java.sql.ResultSet resultSet, 
	       SpyLogger  logger, SpyConnection  connection) throws SQLException
  {
    bind(resultSet, logger, connection);
    this.statement = statement;
    this.statementLoaded = true;
  }


  /**
   * Advances the wrapped cursor and logs the boolean it returns, so the end of the rows shows in
   * the trace as OK (false). Exactly one endCall runs on each path, in the catch before the throw
   * or after the try on success, so each beginCall here is closed once whichever way the call
   * ends.
   */
  public final boolean next() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".next()");
    logger.beginCall();

    try
    {
      value = resultSet.next();
    }
    catch(Throwable e)
    {
      // Closing the bracket must come before the throw, since nothing after it runs on this path.
      // The exception thrown is whatever logger.sqlException builds from the Throwable, so runtime
      // exceptions and errors from the wrapped call also reach the caller in that converted form.
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Forwards close to the wrapped result set and logs a bare OK. No field of this wrapper is
   * cleared, so the cached statement wrapper and the serial stay as they were, and later calls
   * still go to the closed wrapped result set, which decides how to answer them.
   */
  public final void close() throws SQLException
  {
    logger.println("\n"+this+".close()");
    logger.beginCall();

    try
    {
      resultSet.close();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Answers about the last column read on the wrapped result set. Every getter here reads through
   * that same object, so calling this right after any getter on this wrapper reports on that
   * getter's column, and the trace prints the boolean.
   */
  public final boolean wasNull() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".wasNull()");
    logger.beginCall();

    try
    {
      value = resultSet.wasNull();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Logs the index and then the returned string; string concatenation turns a SQL NULL result into
   * the text null, so OK (null) marks a null column.
   */
  public final String getString(int columnIndex) throws SQLException
  {
    String value;

    logger.println("\n"+this+".getString(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getString(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Under the JDBC contract a SQL NULL column reads as 0 from this getter, so the trace shows OK
   * (0) either way and only wasNull tells a null apart from a real zero.
   */
  public final int getInt(int columnIndex) throws SQLException
  {
    int value;

    logger.println("\n"+this+".getInt(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getInt(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Doubles are logged through string concatenation, so special values appear as NaN or Infinity
   * in the trace and are returned unchanged.
   */
  public final double getDouble(int columnIndex) throws SQLException
  {
    double value;

    logger.println("\n"+this+".getDouble(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getDouble(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Logs the array through logger.bytesToHex, because plain concatenation would print only the
   * array's type and identity hash. The reference returned to the caller is the same one the
   * wrapped result set produced.
   */
  public final byte[] getBytes(int columnIndex) throws SQLException
  {
    byte[] value;

    logger.println("\n"+this+".getBytes(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getBytes(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+logger.bytesToHex(value)+")");

    return value;
  }


  /**
   * Returns the wrapped result set's conversion of the column to boolean; a SQL NULL reads as
   * false under JDBC, so wasNull is needed to tell the two apart.
   */
  public final boolean getBoolean(int columnIndex) throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".getBoolean(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getBoolean(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final byte getByte(int columnIndex) throws SQLException
  {
    byte value;

    logger.println("\n"+this+".getByte(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getByte(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Narrowing to short is done by the wrapped result set; an out-of-range value fails there and
   * reaches the caller through logger.sqlException.
   */
  public final short getShort(int columnIndex) throws SQLException
  {
    short value;

    logger.println("\n"+this+".getShort(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getShort(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final long getLong(int columnIndex) throws SQLException
  {
    long value;

    logger.println("\n"+this+".getLong(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getLong(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final float getFloat(int columnIndex) throws SQLException
  {
    float value;

    logger.println("\n"+this+".getFloat(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getFloat(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * The scale overload passes both arguments straight through and logs them on separate lines; the
   * BigDecimal comes back without any wrapping step.
   */
  public final BigDecimal getBigDecimal(int columnIndex, int scale)
                                                        throws SQLException
  {
    BigDecimal value;

    logger.println("\n"+this+".getBigDecimal(int columnIndex, int scale)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("scale = "+scale);
    logger.beginCall();

    try
    {
      value = resultSet.getBigDecimal(columnIndex, scale);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Date, Time and Timestamp results are logged through their toString and returned as the wrapped
   * result set produced them, with no wrapping.
   */
  public final Date getDate(int columnIndex) throws SQLException
  {
    Date value;

    logger.println("\n"+this+".getDate(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getDate(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final Time getTime(int columnIndex) throws SQLException
  {
    Time value;

    logger.println("\n"+this+".getTime(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getTime(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final Timestamp getTimestamp(int columnIndex) throws SQLException
  {
    Timestamp value;

    logger.println("\n"+this+".getTimestamp(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getTimestamp(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Returns the column as a stream wrapped after the call bracket closes; the trace then prints
   * the object the caller actually receives.
   */
  public final InputStream getAsciiStream(int columnIndex) throws SQLException
  {
    InputStream value;

    logger.println("\n"+this+".getAsciiStream(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getAsciiStream(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    // wrapObjectAlways returns an Object, so the cast assumes it gives back an InputStream for an
    // InputStream input; otherwise a ClassCastException escapes here, outside the try, and is not
    // converted by logger.sqlException.
    value = (InputStream) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Unlike the other stream getters, this one builds a SpyInputStream directly, and only when
   * logger.enabled is true and the stream is non-null. With logging off or a null column, the
   * wrapped result set's stream or null is returned as is.
   */
  public final InputStream getUnicodeStream(int columnIndex) throws SQLException
  {
    InputStream value;

    logger.println("\n"+this+".getUnicodeStream(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getUnicodeStream(columnIndex);
      // The construction sits inside the try, so a failure while building the SpyInputStream is
      // reported through logger.sqlException like a failure of the call itself; the null check
      // keeps a SQL NULL column returning null.
      if (logger.enabled && value!=null) {
	value = new SpyInputStream(value, logger);
      }
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Follows the same path as getAsciiStream: read inside the bracket, then passed through
   * wrapObjectAlways and cast back to InputStream before logging and return.
   */
  public final InputStream getBinaryStream(int columnIndex) throws SQLException
  {
    InputStream value;

    logger.println("\n"+this+".getBinaryStream(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getBinaryStream(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (InputStream) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * The value goes through logger.wrapObjectAlways whatever its type, so the caller receives
   * whatever that method returns for it, which need not be the object the wrapped result set
   * produced, and the trace prints that returned object.
   */
  public final Object getObject(int columnIndex) throws SQLException
  {
    Object value;

    logger.println("\n"+this+".getObject(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getObject(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Name-based getters repeat the index-based ones with columnName logged in place of columnIndex;
   * the name lookup is left to the wrapped result set, so an unknown name fails there and comes
   * back converted by logger.sqlException.
   */
  public final String getString(String columnName) throws SQLException
  {
    String value;

    logger.println("\n"+this+".getString(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getString(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * A SQL NULL column reads as false, as with the index form, so wasNull is the only way to tell
   * it apart.
   */
  public final boolean getBoolean(String columnName) throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".getBoolean(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getBoolean(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final byte getByte(String columnName) throws SQLException
  {
    byte value;

    logger.println("\n"+this+".getByte(String columnName)");    
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getByte(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final short getShort(String columnName) throws SQLException
  {
    short value;

    logger.println("\n"+this+".getShort(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getShort(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final int getInt(String columnName) throws SQLException
  {
    int value;

    logger.println("\n"+this+".getInt(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getInt(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * The long is read and logged in full; narrower getters on the same column leave any range check
   * to the wrapped result set.
   */
  public final long getLong(String columnName) throws SQLException
  {
    long value;

    logger.println("\n"+this+".getLong(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getLong(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final float getFloat(String columnName) throws SQLException
  {
    float value;

    logger.println("\n"+this+".getFloat(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getFloat(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final double getDouble(String columnName) throws SQLException
  {
    double value;

    logger.println("\n"+this+".getDouble(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getDouble(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Mirrors the index overload with scale: both arguments are logged, forwarded unchanged, and the
   * BigDecimal is returned without wrapping.
   */
  public final BigDecimal getBigDecimal(String columnName, int scale)
                                                        throws SQLException
  {
    BigDecimal value;

    logger.println("\n"+this+".getBigDecimal(String columnName, int scale)");
    logger.println("columnName = "+columnName);
    logger.println("scale = "+scale);
    logger.beginCall();

    try
    {
      value = resultSet.getBigDecimal(columnName, scale);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * As with the index form, the bytes are logged as hex and the array reference from the wrapped
   * result set is returned as is.
   */
  public final byte[] getBytes(String columnName) throws SQLException
  {
    byte[] value;

    logger.println("\n"+this+".getBytes(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getBytes(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+logger.bytesToHex(value)+")");

    return value;
  }


  public final Date getDate(String columnName) throws SQLException
  {
    Date value;

    logger.println("\n"+this+".getDate(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getDate(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final Time getTime(String columnName) throws SQLException
  {
    Time value;

    logger.println("\n"+this+".getTime(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getTime(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  public final Timestamp getTimestamp(String columnName) throws SQLException
  {
    Timestamp value;

    logger.println("\n"+this+".getTimestamp(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getTimestamp(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Same wrap-after-call path as the index form: the stream passes through wrapObjectAlways
   * outside the try, and the cast back to InputStream must hold for the result.
   */
  public final InputStream getAsciiStream(String columnName) throws SQLException
  {
    InputStream value;

    logger.println("\n"+this+".getAsciiStream(int columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getAsciiStream(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (InputStream) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Wraps in SpyInputStream only when logger.enabled is true and the value is non-null, inside the
   * try, matching the index form of this getter.
   */
  public final InputStream getUnicodeStream(String columnName) throws SQLException
  {
    InputStream value;

    logger.println("\n"+this+".getUnicodeStream(int columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getUnicodeStream(columnName);
      if (logger.enabled && value!=null) {
	value = new SpyInputStream(value, logger);
      }
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Binary streams by name go through wrapObjectAlways after endCall, like every other stream
   * getter except the unicode one.
   */
  public final InputStream getBinaryStream(String columnName) throws SQLException
  {
    InputStream value;

    logger.println("\n"+this+".getBinaryStream(int columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getBinaryStream(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (InputStream) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * The warning chain is handed to logger.logWarnings after the bracket closes, and the trace then
   * prints a bare OK rather than the value; the chain returned is the same object the wrapped
   * result set gave back.
   */
  public final SQLWarning getWarnings() throws SQLException
  {
    SQLWarning value;

    logger.println("\n"+this+".getWarnings()");
    logger.beginCall();

    try
    {
      value = resultSet.getWarnings();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.logWarnings(value);

    logger.println("OK");

    return value;
  }


  /**
   * Clears warnings on the wrapped result set itself; this wrapper keeps no copy, so a later
   * getWarnings through it asks that same object.
   */
  public final void clearWarnings() throws SQLException
  {
    logger.println("\n"+this+".clearWarnings()");
    logger.beginCall();

    try
    {
      resultSet.clearWarnings();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * The cursor name is read from the wrapped result set and logged; null prints as OK (null).
   */
  public final String getCursorName() throws SQLException
  {
    String cursorName;

    logger.println("\n"+this+".getCursorName()");
    logger.beginCall();

    try
    {
      cursorName = resultSet.getCursorName();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+cursorName+")");

    return cursorName;
  }


  /**
   * The metadata is wrapped through SpyClassUtility.creator.createResultSetMetaData, which
   * receives the same logger. That step runs after endCall and outside the try, so a failure while
   * wrapping propagates without going through logger.sqlException.
   */
  public final ResultSetMetaData getMetaData() throws SQLException
  {
    ResultSetMetaData metaData;

    logger.println("\n"+this+".getMetaData()");
    logger.beginCall();

    try
    {
      metaData = resultSet.getMetaData();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    metaData = SpyClassUtility.creator.createResultSetMetaData(metaData, logger);

    logger.println("OK ("+metaData+")");

    return metaData;
  }


  /**
   * By name, the value goes through wrapObjectAlways exactly as in the index form, and the trace
   * prints the wrapped object.
   */
  public final Object getObject(String columnName) throws SQLException
  {
    Object value;

    logger.println("\n"+this+".getObject(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getObject(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Returns the wrapped result set's 1-based index for the name: a name matching the second column
   * logs OK (2). An unknown name fails in the wrapped result set and is converted.
   */
  public final int findColumn(String columnName) throws SQLException
  {
    int value;

    logger.println("\n"+this+".findColumn(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.findColumn(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Readers follow the stream pattern: wrapObjectAlways after the bracket closes, with a cast back
   * to Reader that has to hold for the returned object.
   */
  public final Reader getCharacterStream(int columnIndex) throws SQLException
  {
    Reader value;

    logger.println("\n"+this+".getCharacterStream(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getCharacterStream(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (Reader) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Same as the index form, keyed by name; the Reader is wrapped outside the try before being
   * logged and returned.
   */
  public final Reader getCharacterStream(String columnName) throws SQLException
  {
    Reader value;

    logger.println("\n"+this+".getCharacterStream(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getCharacterStream(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (Reader) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * The unscaled overload; the value is logged and returned without any wrapping, like the other
   * numeric getters.
   */
  public final BigDecimal getBigDecimal(int columnIndex) throws SQLException
  {
    BigDecimal value;

    logger.println("\n"+this+".getBigDecimal(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getBigDecimal(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * By name, the BigDecimal is logged and returned as the wrapped result set produced it.
   */
  public final BigDecimal getBigDecimal(String columnName) throws SQLException
  {
    BigDecimal value;

    logger.println("\n"+this+".getBigDecimal(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getBigDecimal(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Position queries and moves all return the wrapped cursor's own answer; this wrapper keeps no
   * row position of its own, so the trace prints exactly what that cursor reported.
   */
  public final boolean isBeforeFirst() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".isBeforeFirst()");
    logger.beginCall();

    try
    {
      value = resultSet.isBeforeFirst();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  public final boolean isAfterLast() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".isAfterLast()");
    logger.beginCall();

    try
    {
      value = resultSet.isAfterLast();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  public final boolean isFirst() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".isFirst()");
    logger.beginCall();

    try
    {
      value = resultSet.isFirst();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  public final boolean isLast() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".isLast()");
    logger.beginCall();

    try
    {
      value = resultSet.isLast();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Moves the wrapped cursor before the first row and logs a bare OK; the next call to next
   * through this wrapper then lands on the first row, per JDBC.
   */
  public final void beforeFirst() throws SQLException
  {
    logger.println("\n"+this+".beforeFirst()");
    logger.beginCall();

    try
    {
      resultSet.beforeFirst();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void afterLast() throws SQLException
  {
    logger.println("\n"+this+".afterLast()");
    logger.beginCall();

    try
    {
      resultSet.afterLast();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Returns false when there are no rows, logged as OK (false). On a forward-only result set JDBC
   * has the wrapped result set throw, and that arrives as the converted exception.
   */
  public final boolean first() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".first()");
    logger.beginCall();

    try
    {
      value = resultSet.first();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  public final boolean last() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".last()");
    logger.beginCall();

    try
    {
      value = resultSet.last();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Returns the wrapped cursor's current row number; per JDBC, 0 means there is no current row,
   * for example before the first row.
   */
  public final int getRow() throws SQLException
  {
    int value;

    logger.println("\n"+this+".getRow()");
    logger.beginCall();

    try
    {
      value = resultSet.getRow();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * The requested row is logged before the move. Under JDBC a negative value counts from the end,
   * so absolute(-1) moves to the last row, and the boolean result says whether the cursor ended on
   * a row.
   */
  public final boolean absolute(int row) throws SQLException
  {
    boolean returnValue;

    logger.println("\n"+this+".absolute(int row)");
    logger.println("row = "+row);
    logger.beginCall();

    try
    {
      returnValue = resultSet.absolute(row);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+returnValue+")");

    return returnValue;
  }


  /**
   * Moves by the given offset from the current row; an offset of 0 is a valid call that leaves the
   * position where it is, and the result is logged as the wrapped cursor reports it.
   */
  public final boolean relative(int rows) throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".relative(int rows)");
    logger.println("rows = "+rows);
    logger.beginCall();

    try
    {
      value = resultSet.relative(rows);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Steps back one row and logs whether the cursor is still on a row; moving back from the first
   * row gives OK (false).
   */
  public final boolean previous() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".previous()");
    logger.beginCall();

    try
    {
      value = resultSet.previous();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * The direction is logged as its raw int, so the trace shows the JDBC constant's numeric value
   * rather than its name.
   */
  public final void setFetchDirection(int direction) throws SQLException
  {
    logger.println("\n"+this+".setFetchDirection(int direction)");
    logger.println("direction = "+direction);
    logger.beginCall();

    try
    {
      resultSet.setFetchDirection(direction);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final int getFetchDirection() throws SQLException
  {
    int value;

    logger.println("\n"+this+".getFetchDirection()");
    logger.beginCall();

    try
    {
      value = resultSet.getFetchDirection();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Forwards the fetch-size hint unchanged; 0 is logged and passed like any other value, and a
   * negative one is left to the wrapped result set to reject.
   */
  public final void setFetchSize(int rows) throws SQLException
  {
    logger.println("\n"+this+".setFetchSize(int rows)");
    logger.println("rows = "+rows);
    logger.beginCall();

    try
    {
      resultSet.setFetchSize(rows);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final int getFetchSize() throws SQLException
  {
    int value;

    logger.println("\n"+this+".getFetchSize()");
    logger.beginCall();

    try
    {
      value = resultSet.getFetchSize();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Returned and logged as the raw JDBC type constant; no translation happens in this wrapper.
   */
  public final int getType() throws SQLException
  {
    int value;

    logger.println("\n"+this+".getType()");
    logger.beginCall();

    try
    {
      value = resultSet.getType();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }

  
  /**
   * Same as getType: the wrapped result set's concurrency constant is logged as a number and
   * returned.
   */
  public final int getConcurrency() throws SQLException
  {
    int value;

    logger.println("\n"+this+".getConcurrency()");
    logger.beginCall();

    try
    {
      value = resultSet.getConcurrency();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Row-state queries return the wrapped result set's answer for the current row and log the
   * boolean.
   */
  public final boolean rowUpdated() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".rowUpdated()");
    logger.beginCall();

    try
    {
      value = resultSet.rowUpdated();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);   
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  public final boolean rowInserted() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".rowInserted()");
    logger.beginCall();
    
    try
    {
      value = resultSet.rowInserted();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  public final boolean rowDeleted() throws SQLException
  {
    boolean value;

    logger.println("\n"+this+".rowDeleted()");
    logger.beginCall();

    try
    {
      value = resultSet.rowDeleted();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Update methods log the column and then the new value before the call, and print a bare OK
   * afterwards since they return nothing; the change goes only to the wrapped result set, which
   * under JDBC applies it on updateRow or insertRow.
   */
  public final void updateNull(int columnIndex) throws SQLException
  {
    logger.println("\n"+this+".updateNull(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      resultSet.updateNull(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * The boolean is logged through concatenation and forwarded unchanged; the wrapped result set
   * does any conversion to the column's type.
   */
  public final void updateBoolean(int columnIndex, boolean x) throws SQLException
  {
    logger.println("\n"+this+".updateBoolean(int columnIndex, boolean x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateBoolean(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateByte(int columnIndex, byte x) throws SQLException
  {
    logger.println("\n"+this+".updateByte(int columnIndex, byte x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateByte(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateShort(int columnIndex, short x)  throws SQLException
  {
    logger.println("\n"+this+".updateShort(int columnIndex, short x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateShort(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateInt(int columnIndex, int x) throws SQLException
  {
    logger.println("\n"+this+".updateInt(int columnIndex, int x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateInt(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateLong(int columnIndex, long x) throws SQLException
  {
    logger.println("\n"+this+".updateLong(int columnIndex, long x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateLong(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateFloat(int columnIndex, float x) throws SQLException
  {
    logger.println("\n"+this+".updateFloat(int columnIndex, float x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateFloat(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateDouble(int columnIndex, double x) throws SQLException
  {
    logger.println("\n"+this+".updateDouble(int columnIndex, double x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateDouble(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * A null BigDecimal is logged as x = null and forwarded as given; whether that is accepted is up
   * to the wrapped result set.
   */
  public final void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
  {
    logger.println("\n"+this+".updateBigDecimal(int columnIndex, BigDecimal x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateBigDecimal(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateString(int columnIndex, String x) throws SQLException
  {
    logger.println("\n"+this+".updateString(int columnIndex, String x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateString(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * The new bytes are logged as hex via logger.bytesToHex, then the same array is forwarded.
   */
  public final void updateBytes(int columnIndex, byte[] x) throws SQLException
  {
    logger.println("\n"+this+".updateBytes(int columnIndex, byte[] x");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+logger.bytesToHex(x));
    logger.beginCall();

    try
    {
      resultSet.updateBytes(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateDate(int columnIndex, Date x) throws SQLException
  {
    logger.println("\n"+this+".updateDate(int columnIndex, java.sql.Date x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateDate(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateTime(int columnIndex, Time x) throws SQLException
  {
    logger.println("\n"+this+".updateTime(int columnIndex, java.sql.Time x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateTime(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
  {
    logger.println("\n"+this+".updateTimestamp(int columnIndex, java.sql.Timestamp x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateTimestamp(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * The caller's stream is replaced by logger.wrapObject before anything is logged, so both the
   * trace line and the wrapped result set see the returned object. This overload uses wrapObject,
   * not the wrapObjectAlways used for returned values.
   */
  public final void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
  {
    // The wrap runs before beginCall and outside the try, so a failure here is not converted by
    // logger.sqlException.
    x = (InputStream)logger.wrapObject(x);

    logger.println("\n"+this+".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
      resultSet.updateAsciiStream(columnIndex, x, length);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Same order as the ascii overload: wrapObject first, then the logging, then the forward with
   * the int length passed unchanged.
   */
  public final void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
  {
    x = (InputStream)logger.wrapObject(x);

    logger.println("\n"+this+".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
      resultSet.updateBinaryStream(columnIndex, x, length);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Readers are wrapped through wrapObject and cast back to Reader before being logged and
   * forwarded with the int length.
   */
  public final void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
  {
    x = (Reader)logger.wrapObject(x);

    logger.println("\n"+this+".updateCharacterStream(int columnIndex, java.io.Reader x, int length)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
      resultSet.updateCharacterStream(columnIndex, x, length);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * The object is wrapped first, as with the streams, so a Blob, Reader or any other value is
   * forwarded in whatever form wrapObject returns; scale is logged separately and passed
   * unchanged.
   */
  public final void updateObject(int columnIndex, Object x, int scale) throws SQLException
  {
    x = logger.wrapObject(x);

    logger.println("\n"+this+".updateObject(int columnIndex, Object x, int scale)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.println("scale = "+scale);
    logger.beginCall();

    try
    {
      resultSet.updateObject(columnIndex, x, scale);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Same as the scale overload without the scale argument; the wrapped form of x is what both the
   * trace and the wrapped result set receive.
   */
  public final void updateObject(int columnIndex, Object x) throws SQLException
  {
    x = logger.wrapObject(x);

    logger.println("\n"+this+".updateObject(int columnIndex, Object x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateObject(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Name-based update methods repeat the index-based ones, logging columnName in place of
   * columnIndex and leaving the lookup to the wrapped result set.
   */
  public final void updateNull(String columnName) throws SQLException
  {
    logger.println("\n"+this+".updateNull(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      resultSet.updateNull(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateBoolean(String columnName, boolean x) throws SQLException
  {
    logger.println("\n"+this+".updateBoolean(String columnName, boolean x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateBoolean(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateByte(String columnName, byte x) throws SQLException
  {
    logger.println("\n"+this+".updateByte(String columnName, byte x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateByte(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateShort(String columnName, short x) throws SQLException
  {
    logger.println("\n"+this+".updateShort(String columnName, short x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateShort(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateInt(String columnName, int x) throws SQLException
  {
    logger.println("\n"+this+".updateInt(String columnName, int x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateInt(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateLong(String columnName, long x) throws SQLException
  {
    logger.println("\n"+this+".updateLong(String columnName, long x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateLong(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateFloat(String columnName, float x) throws SQLException
  {
    logger.println("\n"+this+".updateFloat(String columnName, float x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateFloat(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateDouble(String columnName, double x) throws SQLException
  {
    logger.println("\n"+this+".updateDouble(String columnName, double x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateDouble(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
  {
    logger.println("\n"+this+".updateBigDecimal(String columnName, BigDecimal x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateBigDecimal(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateString(String columnName, String x) throws SQLException
  {
    logger.println("\n"+this+".updateString(String columnName, String x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateString(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Logs the new bytes as hex before forwarding the same array, as the index form does.
   */
  public final void updateBytes(String columnName, byte[] x) throws SQLException
  {
    logger.println("\n"+this+".updateBytes(String columnName, byte[] x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+logger.bytesToHex(x));
    logger.beginCall();

    try
    {
      resultSet.updateBytes(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateDate(String columnName, Date x) throws SQLException
  {
    logger.println("\n"+this+".updateDate(String columnName, java.sql.Date x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateDate(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateTime(String columnName, Time x) throws SQLException
  {
    logger.println("\n"+this+".updateTime(String columnName, java.sql.Time x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateTime(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateTimestamp(String columnName, Timestamp x) throws SQLException
  {
    logger.println("\n"+this+".updateTimestamp(String columnName, java.sql.Timestamp x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateTimestamp(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * The stream is swapped for logger.wrapObject's result before logging, outside the bracket,
   * exactly as in the index overload.
   */
  public final void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
  {
    x = (InputStream)logger.wrapObject(x);

    logger.println("\n"+this+".updateAsciiStream(String columnName, java.io.InputStream x, int length)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
      resultSet.updateAsciiStream(columnName, x, length);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
  {
    x = (InputStream)logger.wrapObject(x);

    logger.println("\n"+this+".updateBinaryStream(String columnName, java.io.InputStream x, int length)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
      resultSet.updateBinaryStream(columnName, x, length);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * The Reader is wrapped, logged and forwarded with its int length; only the column key differs
   * from the index form.
   */
  public final void updateCharacterStream(String columnName, Reader x, int length) throws SQLException
  {
    x = (Reader)logger.wrapObject(x);

    logger.println("\n"+this+".updateCharacterStream(String columnName, java.io.Reader x, int length)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
      resultSet.updateCharacterStream(columnName, x, length);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * The object is wrapped by wrapObject before being logged and forwarded with its scale, matching
   * the index form.
   */
  public final void updateObject(String columnName, Object x, int scale) throws SQLException
  {
    x = logger.wrapObject(x);

    logger.println("\n"+this+".updateObject(String columnName, Object x, int scale)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.println("scale = "+scale);
    logger.beginCall();

    try
    {
      resultSet.updateObject(columnName, x, scale);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateObject(String columnName, Object x) throws SQLException
  {
    x = logger.wrapObject(x);

    logger.println("\n"+this+".updateObject(String columnName, Object x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateObject(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Sends the insert row built by earlier update calls to the wrapped result set; JDBC requires
   * moveToInsertRow first, and any refusal comes back converted.
   */
  public final void insertRow() throws SQLException
  {
    logger.println("\n"+this+".insertRow()");
    logger.beginCall();

    try
    {
      resultSet.insertRow();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Writes pending column updates of the current row through the wrapped result set; nothing is
   * buffered in this wrapper.
   */
  public final void updateRow() throws SQLException
  {
    logger.println("\n"+this+".updateRow()");
    logger.beginCall();

    try
    {
      resultSet.updateRow();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Deletes the current row in the wrapped result set; afterwards rowDeleted through this wrapper
   * reports what the wrapped result set says.
   */
  public final void deleteRow() throws SQLException
  {
    logger.println("\n"+this+".deleteRow()");
    logger.beginCall();

    try
    {
      resultSet.deleteRow();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Re-reads the current row in the wrapped result set, which under JDBC discards updates not yet
   * sent with updateRow.
   */
  public final void refreshRow() throws SQLException
  {
    logger.println("\n"+this+".refreshRow()");
    logger.beginCall();

    try
    {
      resultSet.refreshRow();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Drops the pending updates held by the wrapped result set for the current row.
   */
  public final void cancelRowUpdates() throws SQLException
  {
    logger.println("\n"+this+".cancelRowUpdates()");
    logger.beginCall();

    try
    {
      resultSet.cancelRowUpdates();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Positions the wrapped cursor on its insert row; the update calls that follow and insertRow
   * then act on that row.
   */
  public final void moveToInsertRow() throws SQLException
  {
    logger.println("\n"+this+".moveToInsertRow()");
    logger.beginCall();

    try
    {
      resultSet.moveToInsertRow();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Returns the wrapped cursor from the insert row to the row it was on before moveToInsertRow.
   */
  public final void moveToCurrentRow() throws SQLException
  {
    logger.println("\n"+this+".moveToCurrentRow()");
    logger.beginCall();

    try
    {
      resultSet.moveToCurrentRow();
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Returns the statement wrapper, building it at most once. Unlike the other forwarders, no
   * beginCall or endCall surrounds this work, and any failure from the wrapped result set or from
   * the creator reaches the caller without going through logger.sqlException.
   */
  public final Statement getStatement() throws SQLException
  {
    Statement value;

    logger.println("\n"+this+".getStatement()");

    // The wrapped result set is queried only when no statement has been loaded yet, which is the
    // first call after a plain bind.
    if (!this.statementLoaded) {
      value = resultSet.getStatement();
    
      // A null statement is stored as null rather than wrapped; the wrapper gets the same logger
      // and the connection kept at bind time.
      if (value != null) {
	this.statement = SpyClassUtility.creator.createStatement(value, logger, connection);
      }

      // The flag is set even when the statement was null, so later calls return the cached value
      // without asking the wrapped result set again.
      this.statementLoaded = true;
    }
    
    value= this.statement;

    logger.println("OK ("+value+")");
  
    return value;
  }


  /**
   * The type map is logged through its toString and forwarded unchanged; the result then goes
   * through wrapObjectAlways like the plain getObject.
   */
  public final Object getObject(int columnIndex, Map map) throws SQLException
  {
    Object value;

    logger.println("\n"+this+".getObject(int columnIndex, java.util.Map map)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("map = "+map);
    logger.beginCall();

    try
    {
      value = resultSet.getObject(columnIndex, map);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Refs are passed through wrapObjectAlways after the bracket and cast back to Ref, so that cast
   * has to hold for whatever is returned.
   */
  public final Ref getRef(int columnIndex) throws SQLException
  {
    Ref value;

    logger.println("\n"+this+".getRef(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getRef(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (Ref) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Blobs come back through wrapObjectAlways, cast to Blob and logged after wrapping.
   */
  public final Blob getBlob(int columnIndex) throws SQLException
  {
    Blob value;

    logger.println("\n"+this+".getBlob(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getBlob(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (Blob) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Clobs take the same route as Blobs: wrapped outside the try, cast back to Clob, then logged
   * and returned.
   */
  public final Clob getClob(int columnIndex) throws SQLException
  {
    Clob value;

    logger.println("\n"+this+".getClob(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getClob(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (Clob) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Arrays are wrapped with wrapObjectAlways and cast back to Array before being logged.
   */
  public final Array getArray(int columnIndex) throws SQLException
  {
    Array value;

    logger.println("\n"+this+".getArray(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getArray(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (Array) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * By name with a type map: map logged and forwarded unchanged, result wrapped with
   * wrapObjectAlways.
   */
  public final Object getObject(String columnName, Map map) throws SQLException
  {
    Object value;

    logger.println("\n"+this+".getObject(String columnName, java.util.Map map)");
    logger.println("columnName = "+columnName);
    logger.println("map = "+map);
    logger.beginCall();

    try
    {
      value = resultSet.getObject(columnName, map);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Same wrap-and-cast route as the index form of getRef, keyed by name.
   */
  public final Ref getRef(String columnName) throws SQLException
  {
    Ref value;

    logger.println("\n"+this+".getRef(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getRef(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (Ref) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  public final Blob getBlob(String columnName) throws SQLException
  {
    Blob value;

    logger.println("\n"+this+".getBlob(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getBlob(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (Blob) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  public final Clob getClob(String columnName) throws SQLException
  {
    Clob value;

    logger.println("\n"+this+".getClob(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getClob(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (Clob) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  public final Array getArray(String columnName) throws SQLException
  {
    Array value;

    logger.println("\n"+this+".getArray(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getArray(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    value = (Array) logger.wrapObjectAlways(value);

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * The Calendar is logged through its toString and forwarded unchanged for the wrapped result set
   * to use in the conversion; the Date is returned without wrapping.
   */
  public final Date getDate(int columnIndex, Calendar cal) throws SQLException
  {
    Date value;

    logger.println("\n"+this+".getDate(int columnIndex, java.util.Calendar cal)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("cal = "+cal);
    logger.beginCall();

    try
    {
      value = resultSet.getDate(columnIndex, cal);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * By name, with the Calendar logged and forwarded; the Date result is logged and returned as
   * produced.
   */
  public final Date getDate(String columnName, Calendar cal) throws SQLException
  {
    Date value;

    logger.println("\n"+this+".getDate(String columnName, java.util.Calendar cal)");
    logger.println("columnName = "+columnName);
    logger.println("cal = "+cal);
    logger.beginCall();

    try
    {
      value = resultSet.getDate(columnName, cal);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  public final Time getTime(int columnIndex, Calendar cal) throws SQLException
  {
    Time value;

    logger.println("\n"+this+".getTime(int columnIndex, java.util.Calendar cal)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("cal = "+cal);
    logger.beginCall();

    try
    {
      value = resultSet.getTime(columnIndex, cal);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  public final Time getTime(String columnName, Calendar cal) throws SQLException
  {
    Time value;

    logger.println("\n"+this+".getTime(String columnName, java.util.Calendar cal)");
    logger.println("columnName = "+columnName);
    logger.println("cal = "+cal);
    logger.beginCall();

    try
    {
      value = resultSet.getTime(columnName, cal);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Timestamps read with a Calendar are logged through their toString, which includes fractional
   * seconds, and returned unwrapped.
   */
  public final Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
  {
    Timestamp value;

    logger.println("\n"+this+".getTimestamp(int columnIndex, java.util.Calendar cal)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("cal = "+cal);
    logger.beginCall();

    try
    {
      value = resultSet.getTimestamp(columnIndex, cal);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  public final Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
  {
    Timestamp value;

    logger.println("\n"+this+".getTimestamp(String columnName, java.util.Calendar cal)");
    logger.println("columnName = "+columnName);
    logger.println("cal = "+cal);
    logger.beginCall();

    try
    {
      value = resultSet.getTimestamp(columnName, cal);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * Returns the wrapped result set's URL for the column; a value it cannot parse as a URL fails
   * there and is converted like any other error.
   */
  public final URL getURL(int columnIndex) throws SQLException
  {
    URL value;

    logger.println("\n"+this+".getURL(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
      value = resultSet.getURL(columnIndex);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  public final URL getURL(String columnName) throws SQLException
  {
    URL value;

    logger.println("\n"+this+".getURL(String columnName)");
    logger.println("columnName = "+columnName);
    logger.beginCall();

    try
    {
      value = resultSet.getURL(columnName);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();

    logger.println("OK ("+value+")");

    return value;
  }


  /**
   * The Ref is wrapped through wrapObject before logging, like the other object arguments to
   * update methods, and that wrapped form is forwarded.
   */
  public final void updateRef(int columnIndex, Ref x) throws SQLException
  {
    x = (Ref)logger.wrapObject(x);

    logger.println("\n"+this+".updateRef(int columnIndex, java.sql.Ref x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateRef(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateRef(String columnName, Ref x) throws SQLException
  {
    x = (Ref)logger.wrapObject(x);

    logger.println("\n"+this+".updateRef(String columnName, java.sql.Ref x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateRef(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * The Blob argument is wrapped first, so the wrapped result set receives wrapObject's result,
   * not the caller's object.
   */
  public final void updateBlob(int columnIndex, Blob x) throws SQLException
  {
    x = (Blob)logger.wrapObject(x);

    logger.println("\n"+this+".updateBlob(int columnIndex, java.sql.Blob x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateBlob(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateBlob(String columnName, Blob x) throws SQLException
  {
    x = (Blob)logger.wrapObject(x);

    logger.println("\n"+this+".updateBlob(String columnName, java.sql.Blob x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateBlob(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Clob arguments follow the same wrap-first order as Blobs: wrapObject, then the log lines, then
   * the forward.
   */
  public final void updateClob(int columnIndex, Clob x) throws SQLException
  {
    x = (Clob)logger.wrapObject(x);

    logger.println("\n"+this+".updateClob(int columnIndex, java.sql.Clob x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateClob(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateClob(String columnName, Clob x) throws SQLException
  {
    x = (Clob)logger.wrapObject(x);

    logger.println("\n"+this+".updateClob(String columnName, java.sql.Clob x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateClob(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * Array arguments are wrapped with wrapObject and cast back to Array before logging and
   * forwarding.
   */
  public final void updateArray(int columnIndex, Array x) throws SQLException
  {
    x = (Array)logger.wrapObject(x);

    logger.println("\n"+this+".updateArray(int columnIndex, java.sql.Array x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateArray(columnIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  public final void updateArray(String columnName, Array x) throws SQLException
  {
    x = (Array)logger.wrapObject(x);

    logger.println("\n"+this+".updateArray(String columnName, java.sql.Array x)");
    logger.println("columnName = "+columnName);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
      resultSet.updateArray(columnName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  /**
   * Gives every trace line its label; serial 3 yields ResultSet[3]. It reads only serial, so an
   * instance that has never been bound prints ResultSet[0], and since it is final every subclass
   * shares this label.
   */
  public final String toString() {
    return "ResultSet["+this.serial+"]";
  }

  /**
   * From here on the wrapped result set is reached through a cast: WrappedResultSet is tried
   * first, and any other type is cast to ExtendedResultSet. These methods log a bare OK rather
   * than the value.
   */
  public int getHoldability() throws SQLException {

    int value;

    logger.println("\n"+this+".getHoldability()");
    logger.beginCall();

    try
    {
        // A result set that is neither type fails the second cast with ClassCastException inside
        // the try, so that failure is also converted by logger.sqlException.
        if(resultSet instanceof WrappedResultSet)
        {
            value = ((WrappedResultSet)resultSet).getHoldability(); 
        }
        else
        {
           value = ((ExtendedResultSet)resultSet).getHoldability();
	}

    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

    return value;
  }

  /**
   * The Reader is returned as the wrapped result set produced it, with no wrapObjectAlways step as
   * in getCharacterStream.
   */
  public Reader getNCharacterStream(int columnIndex)
	throws SQLException{

    Reader value = null;

    logger.println("\n"+this+".getNCharacterStream(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    value = ((WrappedResultSet)resultSet).getNCharacterStream(columnIndex);
	}
	else
	{
	    value = ((ExtendedResultSet)resultSet).getNCharacterStream(columnIndex);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

    return value;

  }

  /**
   * By label, through the same two-way cast; the Reader comes back unwrapped and the trace shows
   * only OK.
   */
  public Reader getNCharacterStream(String columnLabel)
	throws SQLException{
    Reader value = null;

    logger.println("\n"+this+".getNCharacterStream(String columnLabel)");
    logger.println("columnLabel = " + columnLabel);
    logger.beginCall();

    try
    {

	if(resultSet instanceof WrappedResultSet)
	{
	    value = ((WrappedResultSet)resultSet).getNCharacterStream(columnLabel);
	}
	else
	{
	    value = ((ExtendedResultSet)resultSet).getNCharacterStream(columnLabel);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

    return value;
  }

  /**
   * Reads the national-character value through the cast dispatch; the string itself is not logged,
   * only OK.
   */
  public String getNString(int columnIndex)
	throws SQLException{

    String value = null;

    logger.println("\n"+this+".getNString(int columnIndex)");
    logger.println("columnIndex = "+columnIndex);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    value = ((WrappedResultSet)resultSet).getNString(columnIndex);
	}
	else
	{
	    value = ((ExtendedResultSet)resultSet).getNString(columnIndex);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

    return value;
  }


  /**
   * By label, through the same cast dispatch; the returned string is not printed.
   */
  public String getNString(String columnLabel)
	throws SQLException{
    String value = null;

    logger.println("\n"+this+".getNCharacterStream(String columnLabel)");
    logger.println("columnLabel = " + columnLabel);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    value = ((WrappedResultSet)resultSet).getNString(columnLabel);
	}
	else
	{
	    value = ((ExtendedResultSet)resultSet).getNString(columnLabel);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");

    return value;
  }

  /**
   * Stream updates without a length and with a long length forward the caller's stream unwrapped,
   * unlike the int-length overloads, which apply logger.wrapObject first.
   */
  public void updateAsciiStream(int columnIndex, InputStream x)
	throws SQLException{

    logger.println("\n"+this+".updateAsciiStream(int columnIndex, InputStream x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateAsciiStream(columnIndex, x);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateAsciiStream(columnIndex, x);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * By label, with the stream passed through the cast dispatch unwrapped.
   */
  public void updateAsciiStream(String columnLabel, InputStream x)
	throws SQLException{

    logger.println("\n"+this+".updateAsciiStream(String columnLabel, InputStream x)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateAsciiStream(columnLabel, x);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateAsciiStream(columnLabel, x);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * The long length is logged and passed through unchanged; no check against the int range is made
   * here.
   */
  public void updateAsciiStream(int columnIndex, InputStream x, long length)
	throws SQLException{

    logger.println("\n"+this+".updateAsciiStream(int columnIndex, InputStream x, long length)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateAsciiStream(columnIndex, x, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateAsciiStream(columnIndex, x, length);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");


  }

  /**
   * By label with a long length; stream and length reach the wrapped result set exactly as given.
   */
  public void updateAsciiStream(String columnLabel, InputStream x, long length)
	throws SQLException{

    logger.println("\n"+this+".updateAsciiStream(String columnLabel, InputStream x, long length)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("x = "+x);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateAsciiStream(columnLabel, x, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateAsciiStream(columnLabel, x, length);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * Binary stream without a length, forwarded unwrapped through the cast dispatch.
   */
  public void updateBinaryStream(int columnIndex, InputStream x)
	throws SQLException{

    logger.println("\n"+this+".updateBinaryStream(int columnIndex, InputStream x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateBinaryStream(columnIndex, x);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateBinaryStream(columnIndex, x);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  public void updateBinaryStream(String columnLabel, InputStream x)
	throws SQLException{

    logger.println("\n"+this+".updateBinaryStream(String columnLabel, InputStream x)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("x = "+x);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateBinaryStream(columnLabel, x);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateBinaryStream(columnLabel, x);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }


  /**
   * The long-length binary form; the stream is not wrapped and the length is passed as given.
   */
  public void updateBinaryStream(int columnIndex, InputStream x, long length)
	throws SQLException{

    logger.println("\n"+this+".updateBinaryStream(int columnIndex, InputStream x, long length)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+x);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateBinaryStream(columnIndex, x, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateBinaryStream(columnIndex, x, length);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  public void updateBinaryStream(String columnLabel, InputStream x, long length)
	throws SQLException{

    logger.println("\n"+this+".updateBinaryStream(String columnLabel, InputStream x, long length)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("x = "+x);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateBinaryStream(columnLabel, x, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateBinaryStream(columnLabel, x, length);

	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * Sets a Blob column from a stream; the stream is logged through its toString and forwarded
   * unwrapped.
   */
  public void updateBlob(int columnIndex, InputStream inputStream)
	throws SQLException{

    logger.println("\n"+this+".updateBlob(int columnIndex, InputStream inputStream)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("inputStream = "+inputStream);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateBlob(columnIndex, inputStream);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateBlob(columnIndex, inputStream);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  public void updateBlob(String columnLabel , InputStream inputStream)
	throws SQLException{

    logger.println("\n"+this+".updateBlob(String columnLabel, InputStream inputStream)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("inputStream = "+inputStream);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateBlob(columnLabel, inputStream);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateBlob(columnLabel, inputStream);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }


  /**
   * The long length bounds how much of the stream the wrapped result set is asked to read, per
   * JDBC; it is logged and passed unchanged.
   */
  public void updateBlob(int columnIndex, InputStream inputStream, long length)
	throws SQLException{

    logger.println("\n"+this+".updateBlob(int columnIndex, InputStream inputStream, long length)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("inputStream = "+inputStream);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {

	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateBlob(columnIndex, inputStream, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateBlob(columnIndex, inputStream, length);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  public void updateBlob(String columnLabel, InputStream inputStream, long length)
	throws SQLException{

    logger.println("\n"+this+".updateBlob(String columnLabel, InputStream inputStream, long length)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("inputStream = "+inputStream);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateBlob(columnLabel, inputStream, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateBlob(columnLabel, inputStream, length);
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * The trace labels the reader as x; it is forwarded without wrapping.
   */
  public void updateCharacterStream(int columnIndex, Reader reader)
	throws SQLException{

    logger.println("\n"+this+".updateCharacterStream(int columnIndex, Reader x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+reader);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateCharacterStream(columnIndex, reader);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateCharacterStream(columnIndex, reader);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  public void updateCharacterStream(String columnLabel, Reader reader)
	throws SQLException{

    logger.println("\n"+this+".updateCharacterStream(String columnLabel, Reader reader)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("reader = "+reader);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateCharacterStream(columnLabel, reader);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateCharacterStream(columnLabel, reader);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * Reader plus long length, forwarded unchanged through the cast dispatch.
   */
  public void updateCharacterStream(int columnIndex, Reader reader, long length)
	throws SQLException{

    logger.println("\n"+this+".updateCharacterStream(int columnIndex, Reader x, long length)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+reader);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateCharacterStream(columnIndex, reader, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateCharacterStream(columnIndex, reader, length);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  public void updateCharacterStream(String columnLabel, Reader reader, long length)
	throws SQLException{

    logger.println("\n"+this+".updateCharacterStream(String columnLabel, Reader reader, long length)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("reader = "+reader);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateCharacterStream(columnLabel, reader, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateCharacterStream(columnLabel, reader, length);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * Sets a Clob column from a Reader passed through unwrapped.
   */
  public void updateClob(int columnIndex, Reader reader)
	throws SQLException
	{

    logger.println("\n"+this+".updateClob(int columnIndex, Reader reader)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("reader = "+reader);
    logger.beginCall();

    try
    {	
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateClob(columnIndex, reader);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateClob(columnIndex, reader);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  public void updateClob(String columnLabel, Reader reader)
	throws SQLException{

    logger.println("\n"+this+".updateClob(String columnLabel,  Reader reader)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("reader = "+reader);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	    ((WrappedResultSet)resultSet).updateClob(columnLabel, reader);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateClob(columnLabel, reader);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }


   /**
    * The long length goes to the wrapped result set unchanged along with the unwrapped Reader.
    */
   public void updateClob(int columnIndex, Reader reader, long length)
	throws SQLException{

    logger.println("\n"+this+".updateClob(int columnIndex, Reader reader, long length)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("reader = "+reader);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {	
	if(resultSet instanceof WrappedResultSet)
	{	
	     ((WrappedResultSet)resultSet).updateClob(columnIndex, reader, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateClob(columnIndex, reader, length);
	}

    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");
  }

  public void updateClob(String columnLabel, Reader reader, long length)
	throws SQLException{

    logger.println("\n"+this+".updateClob(String columnLabel, Reader reader, long length)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("reader = "+reader);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{	
	     ((WrappedResultSet)resultSet).updateClob(columnLabel, reader, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateClob(columnLabel, reader, length);
	}

    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * National-character stream updates follow the same cast dispatch and pass the Reader unwrapped.
   */
  public void updateNCharacterStream(int columnIndex, Reader reader)
	throws SQLException{
    logger.println("\n"+this+".updateNCharacterStream(int columnIndex, Reader x)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("reader = "+reader);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    ((WrappedResultSet)resultSet).updateNCharacterStream(columnIndex, reader);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateNCharacterStream(columnIndex, reader);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }


  public void updateNCharacterStream(String columnLabel, Reader reader)
	throws SQLException{
    logger.println("\n"+this+".updateNCharacterStream(String columnLabel, Reader reader)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("reader = "+reader);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    ((WrappedResultSet)resultSet).updateNCharacterStream(columnLabel, reader);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateNCharacterStream(columnLabel, reader);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  public void updateNCharacterStream(int columnIndex, Reader reader, long length)
	throws SQLException{

    logger.println("\n"+this+".updateNCharacterStream(int columnIndex, Reader x, long length)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("x = "+reader);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    ((WrappedResultSet)resultSet).updateNCharacterStream(columnIndex, reader, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateNCharacterStream(columnIndex, reader, length);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * By label with a long length; Reader and length are forwarded as given.
   */
  public void updateNCharacterStream(String columnLabel, Reader reader, long length)
	throws SQLException{

    logger.println("\n"+this+".updateNCharacterStream(String columnLabel, Reader reader, long length)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("reader = "+reader);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet){	
	    ((WrappedResultSet)resultSet).updateNCharacterStream(columnLabel, reader, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateNCharacterStream(columnLabel, reader, length);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }


  /**
   * Sets an NClob column from a Reader through the cast dispatch, with no wrapping step.
   */
  public void updateNClob(int columnIndex, Reader reader)
	throws SQLException{

    logger.println("\n"+this+".updateNClob(int columnIndex, Reader reader)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("reader = "+reader);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    ((WrappedResultSet)resultSet).updateNClob(columnIndex, reader);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateNClob(columnIndex, reader);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  public void updateNClob(String columnLabel,  Reader reader)
	throws SQLException{

    logger.println("\n"+this+".updateNClob(String columnLabel, Reader reader)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("reader = "+reader);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    ((WrappedResultSet)resultSet).updateNClob(columnLabel, reader);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateNClob(columnLabel, reader);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }


  /**
   * Reader plus long length forwarded unchanged for the NClob column.
   */
  public void updateNClob(int columnIndex, Reader reader, long length)
	throws SQLException{

    logger.println("\n"+this+".updateNClob(int columnIndex, Reader reader, long length)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("reader = "+reader);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    ((WrappedResultSet)resultSet).updateNClob(columnIndex, reader, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateNClob(columnIndex, reader, length);

	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");


  }

  public void updateNClob(String columnLabel, Reader reader, long length)
	throws SQLException{

    logger.println("\n"+this+".updateNClob(String columnLabel, Reader reader, long length)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("reader = "+reader);
    logger.println("length = "+length);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    ((WrappedResultSet)resultSet).updateNClob(columnLabel, reader, length);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateNClob(columnLabel, reader, length);

	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * The national-character string is logged in full before being forwarded.
   */
  public void updateNString(int columnIndex, String nString)
	throws SQLException{

    logger.println("\n"+this+".updateNString(int columnIndex, String nString)");
    logger.println("columnIndex = "+columnIndex);
    logger.println("nString = "+nString);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    ((WrappedResultSet)resultSet).updateNString(columnIndex, nString);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateNString(columnIndex, nString);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

  }

  /**
   * By label; the string is logged and forwarded unchanged.
   */
  public void updateNString(String columnLabel, String nString)
	throws SQLException{

    logger.println("\n"+this+".updateNString(String columnLabel, String nString)");
    logger.println("columnLabel = "+columnLabel);
    logger.println("nString = "+nString);
    logger.beginCall();

    try
    {
	if(resultSet instanceof WrappedResultSet)
	{
	    ((WrappedResultSet)resultSet).updateNString(columnLabel, nString);
	}
	else
	{
	    ((ExtendedResultSet)resultSet).updateNString(columnLabel, nString);
	}
    }
    catch(Throwable e)
    {
	logger.endCall();
	throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");


  }

  /**
   * The closed state comes from the wrapped result set through the cast dispatch, since this
   * wrapper tracks none of its own; the boolean is returned but the trace shows only OK.
   */
  public boolean isClosed()
	throws SQLException{

    boolean value;

    logger.println("\n"+this+".isClosed()");
    logger.beginCall();

    try
    {
        if(resultSet instanceof WrappedResultSet)
	{
            value = ((WrappedResultSet)resultSet).isClosed();
	}
        else
	{
            value = ((ExtendedResultSet)resultSet).isClosed();
	}
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }

    logger.endCall();
    logger.println("OK");

    return value;

  }

	// JDBC 4.1 methods.

	public <T> T getObject(int columnIndex, Class<T> type) throws java.sql.SQLException {
		// Typed getObject calls the wrapped result set directly through the ResultSet interface,
		// without the cast dispatch used above, and the converted value is logged and returned
		// with no wrapObjectAlways step.
		logger.println("\n" + this + ".getObject(int columnIndex, Class<T> type)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("type = " + type);
		logger.beginCall();
		T result;
		try {
			result = resultSet.getObject(columnIndex, type);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws java.sql.SQLException {
		// By label, with the requested class logged through its toString; as in the index form,
		// the value is returned exactly as the wrapped result set converted it.
		logger.println("\n" + this + ".getObject(String columnLabel, Class<T> type)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("type = " + type);
		logger.beginCall();
		T result;
		try {
			result = resultSet.getObject(columnLabel, type);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
}
