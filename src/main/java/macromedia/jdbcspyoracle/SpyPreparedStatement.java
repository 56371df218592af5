/*
 * Wraps a JDBC PreparedStatement so that every call on it is written to a SpyLogger and then
 * passed on to the wrapped statement. Each method first prints a header made of a newline, this
 * object's toString and the method signature. It then prints each argument on its own line,
 * brackets the delegated call with logger.beginCall and logger.endCall, and prints OK, adding the
 * returned value when there is one. Any Throwable from the wrapped statement closes the bracket
 * and is rethrown as the exception built by logger.sqlException. Result sets and result set
 * metadata that come back are themselves wrapped in spy objects tied to the same logger and
 * connection. The target, logger and connection fields must be set by initialize before any other
 * call.
 */
package macromedia.jdbcspyoracle;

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

import macromedia.jdbc.oraclebase.CursorHandle;
import macromedia.jdbcx.oraclebase.PreparedHandle;

/** This clase represents a SpyDriver PreparedStatment */
public abstract class SpyPreparedStatement extends SpyStatement implements PreparedStatement
{
  private static String  footprint = "$Revision: #1 $";
  /**
   * The wrapped statement that every call here goes to; initialize also stores it in the inherited
   * statement field, so methods inherited from SpyStatement act on the same object.
   */
  protected PreparedStatement target;
  /**
   * Set once per initialize call and used only by toString, so log lines from different statements
   * can be told apart.
   */
  private int instanceNumber;
  /**
   * Static, so a single count is shared by every instance of this class and its subclasses for the
   * life of the class loader.
   */
  private static int instanceCount = 0;
  
  /**
   * Leaves target, logger and connection null; initialize must be called before any other method,
   * or the first logger.println throws NullPointerException.
   */
  public SpyPreparedStatement()
  {
  }

  /**
   * Same as the no-argument constructor followed by initialize with these arguments.
   */
  public SpyPreparedStatement(PreparedStatement target,
                              SpyLogger logger,
                              SpyConnection connection)
  {
    initialize(target, logger, connection);
  }
  
  /**
   * Binds this wrapper to its target, logger and owning connection and gives it a new instance
   * number; calling it again on the same object retargets the wrapper and takes a fresh number.
   */
  public void initialize(PreparedStatement target,
                         SpyLogger logger, 
                         SpyConnection connection)
  {
    // Chained assignment stores the one target in both this class's typed field and the field the
    // superclass delegates through.
    this.statement = this.target = target;
    this.logger = logger;
    this.connection = connection;
    // Pre-increment makes numbering start at 1: the first initialize gives 1, the third gives 3,
    // and toString then prints PreparedStatement[3].
    instanceNumber = ++instanceCount;
  }
  

  /**
   * Runs the target's query and returns a spy result set around the target's result, so later
   * reads on it are logged too.
   */
  public final ResultSet executeQuery()
    throws SQLException
  {
    // The leading newline puts a blank line before each call's block, so consecutive calls stay
    // separate in the log.
    logger.println("\n" + this + ".executeQuery()");

    ResultSet targetResultSet;
    
    // beginCall and endCall bracket only the delegated call; endCall is called on both the success
    // and failure paths, so each beginCall is matched exactly once.
    logger.beginCall();
    try {
        targetResultSet = target.executeQuery();
    }
    catch(Throwable t) {
        // endCall must run before the exception leaves, because the throw skips the endCall after
        // the catch block.
        logger.endCall();
        // Every Throwable is caught, runtime exceptions and errors included, and leaves as the
        // exception logger.sqlException returns, so callers see only that result.
        throw logger.sqlException(t);
    }
    logger.endCall();

    // Passing this makes the new wrapper point back to this spy statement rather than to the raw
    // target statement.
    SpyResultSet spyResultSet = 
      SpyClassUtility.creator.newResultSet(this,
                                              targetResultSet,
                                              logger,
                                              connection);

    // Logs the wrapper's own toString, not the target result set's.
    logger.println("OK (" + spyResultSet + ")");
    return(spyResultSet);
  }

  /**
   * Logs the update count the target returns, for example OK (3) when three rows changed.
   */
  public final int executeUpdate()
    throws SQLException
  {
    logger.println("\n" + this + ".executeUpdate()");

    logger.beginCall();
    int returnValue;
    try {
        returnValue = target.executeUpdate();
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK (" + returnValue + ")");
    return(returnValue);
  }

  /**
   * Logs the target's boolean; in JDBC true means the first result is a result set and false means
   * an update count or no result.
   */
  public final boolean execute()
    throws SQLException
  {
    logger.println("\n" + this + ".execute()");

    logger.beginCall();
    boolean b;
    try {
        b = target.execute();
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK (" + b + ")");
    return(b);
  }

  /**
   * sqlType is logged as its raw java.sql.Types integer code, not as a type name.
   */
  public final void setNull(final int parameterIndex,
                            final int sqlType)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setNull(int parameterIndex, int sqlType)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("sqlType = " + sqlType);
    logger.beginCall();
    try {
        target.setNull(parameterIndex, sqlType);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * The logged header and first argument line use the name paramIndex, while the other setters
   * print parameterIndex.
   */
  public final void setNull(final int parameterIndex,
                            final int sqlType,
                            final String typeName)
    throws SQLException
  {
    logger.println("\n" + this +
                              ".setNull(int paramIndex, int sqlType, String typeName)");
    logger.println("paramIndex = " + parameterIndex);
    logger.println("sqlType = " + sqlType);
    logger.println("typeName = " + typeName);
    logger.beginCall();
    try {
        target.setNull(parameterIndex, sqlType, typeName);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * Logs x with string concatenation, so the log shows true or false.
   */
  public final void setBoolean(final int parameterIndex,
                               final boolean x)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setBoolean(int parameterIndex, boolean x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setBoolean(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * A byte is logged as a signed decimal, so the byte 0xFF appears as -1.
   */
  public final void setByte(final int parameterIndex,
                            final byte x)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setByte(int parameterIndex, byte x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setByte(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * The value is logged in decimal before the target sees it, so a failing bind still leaves the
   * attempted value in the log.
   */
  public final void setShort(final int parameterIndex,
                             final short x)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setShort(int parameterIndex, short x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setShort(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * Parameter indexes are logged as given; JDBC numbers them from 1, and an index the target
   * rejects surfaces through the catch block.
   */
  public final void setInt(final int parameterIndex,
                           final int x)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setInt(int parameterIndex, int x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setInt(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * Same log-then-delegate steps as the other setters, with x logged in decimal.
   */
  public final void setLong(final int parameterIndex, 
                            final long x)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setLong(int parameterIndex, long x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setLong(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * Concatenation uses Float.toString, so 0.1f is logged as 0.1 while the bound float is the exact
   * binary value.
   */
  public final void setFloat(final int parameterIndex,
                             final float x)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setFloat(int parameterIndex, float x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setFloat(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * Concatenation uses Double.toString, so large or tiny values appear in exponent form, for
   * example 1.0E-5.
   */
  public final void setDouble(final int parameterIndex,
                              final double x)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setDouble(int parameterIndex, double x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setDouble(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * A null x is logged as x = null by string concatenation and still passed to the target
   * unchanged.
   */
  public final void setBigDecimal(final int parameterIndex,
                                  final BigDecimal x)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setBigDecimal(int parameterIndex, BigDecimal x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setBigDecimal(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * The whole string is written to the log as it is, with no truncation here, and null prints as
   * null.
   */
  public final void setString(final int parameterIndex,
                              final String x)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setString(int parameterIndex, String x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setString(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  public final void setBytes(final int parameterIndex,
                             final byte[] x)
    throws SQLException
  {
    logger.println("\n" + this +
                              ".setBytes(int parameterIndex, byte[] x)");
    logger.println("parameterIndex = " + parameterIndex);
    // Byte arrays are logged through logger.bytesToHex rather than concatenation, which would
    // print only the array's type and identity hash.
    logger.println("x = " + logger.bytesToHex(x));
    logger.beginCall();
    try {
        target.setBytes(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * java.sql.Date.toString formats the value as yyyy-mm-dd in the log.
   */
  public final void setDate(final int parameterIndex,
                            final Date x)
    throws SQLException
  {
    logger.println("\n" + this +
                              ".setDate(int parameterIndex, java.sql.Date x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setDate(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * java.sql.Time.toString formats the value as hh:mm:ss, so any fractional seconds are not shown.
   */
  public final void setTime(final int parameterIndex,
                            final Time x)
    throws SQLException
  {
    logger.println("\n" + this +
                              ".setTime(int parameterIndex, java.sql.Time x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setTime(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * Timestamp.toString includes the nanosecond fraction, so the log keeps sub-second precision.
   */
  public final void setTimestamp(final int parameterIndex,
                                 final Timestamp x)
    throws SQLException
  {
    logger.println("\n" + this +
                              ".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setTimestamp(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  public final void setAsciiStream(final int parameterIndex,
                                   final InputStream x,
                                   final int length)
    throws SQLException
  {
    // The stream is wrapped before logging and before binding, so the target reads through
    // whatever wrapObject returns; this step runs before beginCall and outside the try, so
    // anything it throws is not converted by sqlException.
    InputStream spyStream = (InputStream)logger.wrapObject(x);
    logger.println("\n" + this + 
                              ".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + spyStream);
    logger.println("length = " + length);
    logger.beginCall();
    try {
        // The wrapped stream, not the caller's original, is what the target receives.
        target.setAsciiStream(parameterIndex, spyStream, length);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  public final void setUnicodeStream(final int parameterIndex,
                                     final InputStream x,
                                     final int length)
    throws SQLException
  {
    // Same wrapping as setAsciiStream; the caller's stream is replaced by the wrapObject result
    // before the target sees it.
    InputStream spyStream = (InputStream)logger.wrapObject(x);
    logger.println("\n" + this + 
                              ".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + spyStream);
    logger.println("length = " + length);
    logger.beginCall();
    try {
        target.setUnicodeStream(parameterIndex, spyStream, length);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  public final void setBinaryStream(final int parameterIndex,
                                    final InputStream x,
                                    final int length)
    throws SQLException
  {
    // The target receives the wrapped stream, so its reads of the binary data pass through the
    // wrapper.
    InputStream spyStream = (InputStream)logger.wrapObject(x);
    logger.println("\n" + this + 
                              ".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + spyStream);
    logger.println("length = " + length);
    logger.beginCall();
    try {
        target.setBinaryStream(parameterIndex, spyStream, length);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * Clears the target's current parameter values; nothing is stored in this wrapper, so there is
   * nothing to reset locally.
   */
  public final void clearParameters()
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".clearParameters()");
    logger.beginCall();
    try {
        target.clearParameters();
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * x passes through wrapObject first; the wrapped form is both what gets logged and what the
   * target binds, together with the given type code and scale.
   */
  public final void setObject(final int parameterIndex,
                              final Object x,
                              final int targetSqlType,
                              final int scale)
    throws SQLException
  {
    Object mapping = logger.wrapObject(x);
    logger.println("\n" + this + 
                              ".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + mapping);
    logger.println("targetSqlType = " + targetSqlType);
    logger.println("scale = " + scale);
    logger.beginCall();
    try {
        target.setObject(parameterIndex, mapping, targetSqlType, scale);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  public final void setObject(final int parameterIndex,
                              final Object x,
                              final int targetSqlType)
    throws SQLException
  {
    // As in the four-argument form, the target gets the wrapObject result, not the caller's
    // object.
    Object spyX = logger.wrapObject(x);
    logger.println("\n" + this + 
                              ".setObject(int parameterIndex, Object x, int targetSqlType)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + spyX);
    logger.println("targetSqlType = " + targetSqlType);
    logger.beginCall();
    try {
        target.setObject(parameterIndex, spyX, targetSqlType);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  public final void setObject(final int parameterIndex,
                              final Object x)
    throws SQLException
  {
    // The target decides the SQL type from the wrapped object's runtime class, because no type
    // code is given here.
    Object spyX = logger.wrapObject(x);
    logger.println("\n" + this +
                              ".setObject(int parameterIndex, Object x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + spyX);
    logger.beginCall();
    try {
        target.setObject(parameterIndex, spyX);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * Adds the parameter values currently set on the target to its batch; all parameter state lives
   * in the target, not in this wrapper.
   */
  public final void addBatch()
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".addBatch()");
    logger.beginCall();
    try {
        target.addBatch();
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  public final void setCharacterStream(int parameterIndex,
                                       Reader x,
                                       int length)
    throws SQLException
  {
    // Readers are wrapped the same way as input streams; the cast runs before beginCall, outside
    // the try.
    Reader reader = (Reader)logger.wrapObject(x);
    logger.println("\n" + this + 
                              ".setCharacterStream(int parameterIndex, java.io.Reader x, int length)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + reader);
    logger.println("length = " + length);
    logger.beginCall();
    try {
        target.setCharacterStream(parameterIndex, reader, length);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }  
  
  public final void setRef(int parameterIndex,
                           Ref x)
    throws SQLException
  {
    // The target receives the wrapObject result, so the Ref it sees may be a different object from
    // the caller's.
    Ref ref = (Ref)logger.wrapObject(x);
    logger.println("\n" + this + 
                              ".setRef(int parameterIndex, Ref x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + ref);
    logger.beginCall();
    try {
        target.setRef(parameterIndex, ref);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  public final void setBlob(int parameterIndex,
                            Blob x)
    throws SQLException
  {
    // Same wrap-then-bind order as setRef, applied to a Blob.
    Blob blob = (Blob)logger.wrapObject(x);
    logger.println("\n" + this + 
                              ".setBlob(int parameterIndex, Blob x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + blob);
    logger.beginCall();
    try {
        target.setBlob(parameterIndex, blob);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  public final void setClob(int parameterIndex,
                            Clob x)
    throws SQLException
  {
    // Same wrap-then-bind order as setRef, applied to a Clob.
    Clob clob = (Clob)logger.wrapObject(x);
    logger.println("\n" + this + 
                              ".setClob(int parameterIndex, Clob x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + clob);
    logger.beginCall();
    try {
        target.setClob(parameterIndex, clob);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  public final void setArray(int parameterIndex, 
                             Array x)
    throws SQLException
  {
    // Same wrap-then-bind order as setRef, applied to an Array.
    Array spyArray = (Array)logger.wrapObject(x);
    logger.println("\n" + this + 
                              ".setArray(int parameterIndex, Array x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + spyArray);
    logger.beginCall();
    try {
        target.setArray(parameterIndex, spyArray);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * Returns a spy wrapper around the target's result set metadata, or null when the target has
   * none.
   */
  public final ResultSetMetaData getMetaData()
    throws SQLException
  {
    logger.println("\n" + this + ".getMetaData()");

    ResultSetMetaData metaData;
    logger.beginCall();
    try {
        metaData = target.getMetaData();
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();

    SpyResultSetMetaData spyResultSetMetaData;
    // JDBC lets getMetaData return null when the column layout is not known before execution; in
    // that case no wrapper is made and the log reads OK (null).
    if(metaData != null) {
      spyResultSetMetaData = 
        SpyClassUtility.creator.newResultSetMetaData(metaData,
                                                        logger);
    }
    else {
      spyResultSetMetaData = null;
    }

    logger.println("OK (" + spyResultSetMetaData + ")");
    return(spyResultSetMetaData);
  }

  /**
   * The calendar is logged through its toString, which can be long; the date is passed to the
   * target unchanged.
   */
  public final void setDate(int parameterIndex,
                            Date x,
                            Calendar cal)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.println("cal = " + cal);
    logger.beginCall();
    try {
        target.setDate(parameterIndex, x, cal);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * Like setDate with a calendar, both values go to the target as given and only their toString
   * output is logged.
   */
  public final void setTime(int parameterIndex,
                            Time x,
                            Calendar cal)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.println("cal = " + cal);
    logger.beginCall();
    try {
        target.setTime(parameterIndex, x, cal);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * The target uses cal to interpret the timestamp; this method only logs and forwards it.
   */
  public final void setTimestamp(int parameterIndex,
                                 Timestamp x,
                                 Calendar cal)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.println("cal = " + cal);
    logger.beginCall();
    try {
        target.setTimestamp(parameterIndex, x, cal);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * URL.toString prints the full URL into the log.
   */
  public final void setURL(int parameterIndex,
                           URL x)
    throws SQLException
  {
    logger.println("\n" + this + 
                              ".setURL(int parameterIndex, java.net.URL x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);
    logger.beginCall();
    try {
        target.setURL(parameterIndex, x);
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();
    logger.println("OK");
  }

  /**
   * The target's parameter metadata goes through SpyLoader.wrapParameterMetaData, and whatever
   * that returns is logged and handed back.
   */
  public final ParameterMetaData getParameterMetaData()
    throws SQLException
  {
    logger.println("\n" + this + ".getParameterMetaData()");

    ParameterMetaData parameterMetaData;
    logger.beginCall();
    try {
        parameterMetaData = target.getParameterMetaData();
    }
    catch(Throwable t) {
        logger.endCall();
        throw logger.sqlException(t);
    }
    logger.endCall();

    // Unlike getMetaData, there is no null check in this method; a null from the target is passed
    // straight to the loader.
    ParameterMetaData spyParameterMetaData = 
      SpyLoader.wrapParameterMetaData(parameterMetaData, logger);
    logger.println("OK (" + spyParameterMetaData + ")");
    return(spyParameterMetaData);
  }

  public String toString()
  {
    // Every log header begins with this value, for example PreparedStatement[2].setInt(int
    // parameterIndex, int x).
    return("PreparedStatement" + "[" + instanceNumber + "]");
  }

  // JDBC 4.0 methods

  /**
   * Sets an ascii value stream for the given parameter.
   */
  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
  {
      // Unlike the older stream setters, these JDBC 4 methods are not final and pass the caller's
      // stream on as given, without wrapObject.
      logger.println("\n" + this + 
              ".setAsciiStream(int parameterIndex, InputStream x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.beginCall();
        try {
            // JDBC 4.0 setters reach the target through one of two concrete types. Any target that
            // is neither a PreparedHandle nor a CursorHandle fails the cast, and that
            // ClassCastException goes to the catch below like any driver error.
            if(target instanceof PreparedHandle)
                ((PreparedHandle)target).setAsciiStream(parameterIndex, x);
            else
                ((CursorHandle)target).setAsciiStream(parameterIndex, x);
        }
        catch(Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
   }

  /**
   * Sets an ascii value stream of the given length for the given parameter.
   */
   public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
   {
	   // Same instanceof dispatch as the one-argument form, forwarding the long length as well.
	   logger.println("\n" + this + 
               ".setAsciiStream(int parameterIndex, InputStream x)");
         logger.println("parameterIndex = " + parameterIndex);
         logger.println("x = " + x);
         logger.beginCall();
         try {
             // If target is null, instanceof is false and the cast to CursorHandle succeeds on
             // null, so the call throws NullPointerException, which the catch turns into the
             // logger's SQL exception.
             if(target instanceof PreparedHandle)
                 ((PreparedHandle)target).setAsciiStream(parameterIndex, x, length);
             else
             	((CursorHandle)target).setAsciiStream(parameterIndex, x, length);
         }
         catch(Throwable t) {
             logger.endCall();
             throw logger.sqlException(t);
         }
         logger.endCall();
         logger.println("OK");
   }

  /**
   * Sets a binary value stream for the given parameter.
   */
   public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
   {
	   // The stream is logged through its own toString and handed unwrapped to whichever of the
	   // two handle types the target is.
	   logger.println("\n" + this + 
               ".setBinaryStream(int parameterIndex, InputStream x)");
         logger.println("parameterIndex = " + parameterIndex);
         logger.println("x = " + x);
         logger.beginCall();
         try {
             if(target instanceof PreparedHandle)
                 ((PreparedHandle)target).setBinaryStream(parameterIndex, x);
             else
             	((CursorHandle)target).setBinaryStream(parameterIndex, x);
         }
         catch(Throwable t) {
             logger.endCall();
             throw logger.sqlException(t);
         }
         logger.endCall();
         logger.println("OK");
   }

   /**
   * Sets a binary value stream of the given length for the given parameter.
   */
   public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
   {
	   // The long length is logged and forwarded together with the stream.
	   logger.println("\n" + this + 
               ".setBinaryStream(int parameterIndex, InputStream x, long length)");
         logger.println("parameterIndex = " + parameterIndex);
         logger.println("x = " + x);
         logger.println("length = " + length);
         logger.beginCall();
         try {
             if(target instanceof PreparedHandle)
                 ((PreparedHandle)target).setBinaryStream(parameterIndex, x, length);
             else
            	 	((CursorHandle)target).setBinaryStream(parameterIndex, x, length);
         }
         catch(Throwable t) {
             logger.endCall();
             throw logger.sqlException(t);
         }
         logger.endCall();
         logger.println("OK");
   }

   /**
    * Sets the designated parameter to an InputStream object.
    * @param parameterIndex - the first parameter is 1, the second is 2, ...
    * @param inputStream - An object that contains the data to set the parameter value to.
    */
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
	{
   	   // The stream's toString is logged under the name inputStream, and the stream is passed on
   	   // unwrapped.
   	   logger.println("\n" + this + 
               ".setBlob(int parameterIndex, InputStream inputStream)");
         logger.println("parameterIndex = " + parameterIndex);
         logger.println("inputStream = " + inputStream);
         logger.beginCall();
         try {
             if(target instanceof PreparedHandle)
                 ((PreparedHandle)target).setBlob(parameterIndex, inputStream);
             else
            	 	((CursorHandle)target).setBlob(parameterIndex, inputStream);
         }
         catch(Throwable t) {
             logger.endCall();
             throw logger.sqlException(t);
         }
         logger.endCall();
         logger.println("OK");
   }

    /**
     * Sets the designated parameter to an InputStream object.
     * @param parameterIndex - the first parameter is 1, the second is 2, ...
     * @param inputStream - An object that contains the data to set the parameter value to.
     * @param length - the number of bytes in the stream
     */
	 public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
	 {
		 // Same dispatch as setBlob with a stream; the long length goes to the handle unchanged.
		 logger.println("\n" + this + 
	          ".setBlob(int parameterIndex, InputStream inputStream, long length)");
	    logger.println("parameterIndex = " + parameterIndex);
	    logger.println("inputStream = " + inputStream);
	    logger.println("length = " + length);
	    logger.beginCall();
	    try {
	        if(target instanceof PreparedHandle)
	            ((PreparedHandle)target).setBlob(parameterIndex, inputStream, length);
	        else
	       	 ((CursorHandle)target).setBlob(parameterIndex, inputStream, length);
	    }
	    catch(Throwable t) {
	        logger.endCall();
	        throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK");
	  }
   
	 /**
	  * This method allows you to set a Reader object to be sent to the database for this parameter
	  * @param parameterIndex - the parameter index to set this value
	  * @param reader
	  */
	 public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
	 {
		 // The reader is logged under the name value and passed on unwrapped, unlike the
		 // three-argument int overload, which wraps it.
		 logger.println("\n" + this + 
			".setCharacterStream(int parameterIndex, Reader value)");
	    logger.println("parameterIndex = " + parameterIndex);
	    logger.println("value = " + reader);
	    logger.beginCall();
	    try {
	        if(target instanceof PreparedHandle)
	            ((PreparedHandle)target).setCharacterStream(parameterIndex, reader);
	        else
	       	 ((CursorHandle)target).setCharacterStream(parameterIndex, reader);
	    }
	    catch(Throwable t) {
	        logger.endCall();
	        throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK");   
	 }


	 /**
	  * This method allows you to set a Reader object to be sent to the database for this parameter.
	  * @param parameterIndex - the parameter index to set this value
	  * @param reader
	  */
	 public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
	 {
		 // The long length is forwarded unchanged alongside the reader, through the same
		 // PreparedHandle or CursorHandle dispatch.
		 logger.println("\n" + this + 
		 ".setCharacterStream(int parameterIndex, Reader value, long length)");
	 logger.println("parameterIndex = " + parameterIndex);
	 logger.println("value = " + reader);
	 logger.println("length = " + length);
	 logger.beginCall();
	 try {
	     if(target instanceof PreparedHandle)
	         ((PreparedHandle)target).setCharacterStream(parameterIndex, reader, length);
	     else
	    	 ((CursorHandle)target).setCharacterStream(parameterIndex, reader, length);
	 }
	 catch(Throwable t) {
	     logger.endCall();
	     throw logger.sqlException(t);
	 }
	 logger.endCall();
	 logger.println("OK");
	 }

	/**
	 * Binds a Clob parameter from a reader through the same two-type dispatch; the reader is not
	 * wrapped.
	 */
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		logger.println("\n" + this + 
				".setClob(int parameterIndex, Reader reader)");
	   logger.println("parameterIndex = " + parameterIndex);
	   logger.println("reader = " + reader);
	   logger.beginCall();
	   try {
	       if(target instanceof PreparedHandle)
	           ((PreparedHandle)target).setClob(parameterIndex, reader);
	       else
	       	((CursorHandle)target).setClob(parameterIndex, reader);
	   }
	   catch(Throwable t) {
	       logger.endCall();
	       throw logger.sqlException(t);
	   }
	   logger.endCall();
	   logger.println("OK");
	}

	/**
	 * Same as the two-argument form, with the long length logged and forwarded.
	 */
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		logger.println("\n" + this + 
				".setClob(int parameterIndex, Reader reader, long length)");
	  logger.println("parameterIndex = " + parameterIndex);
	  logger.println("reader = " + reader);
	  logger.println("length = " + length);
	  logger.beginCall();
	  try {
	      if(target instanceof PreparedHandle)
	          ((PreparedHandle)target).setClob(parameterIndex, reader, length);
	      else
	    	  ((CursorHandle)target).setClob(parameterIndex, reader, length);
	  }
	  catch(Throwable t) {
	      logger.endCall();
	      throw logger.sqlException(t);
	  }
	  logger.endCall();
	  logger.println("OK");
	}

	/**
	 * National-character reader, logged under the name value and forwarded unwrapped through the
	 * handle dispatch.
	 */
	public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException
	{
		logger.println("\n" + this + 
				".setNCharacterStream(int parameterIndex, Reader value)");
	  logger.println("parameterIndex = " + parameterIndex);
	  logger.println("value = " + reader);
	  logger.beginCall();
	  try {
	      if(target instanceof PreparedHandle)
	          ((PreparedHandle)target).setNCharacterStream(parameterIndex, reader);
	      else
	      	((CursorHandle)target).setNCharacterStream(parameterIndex, reader);
	  }
	  catch(Throwable t) {
	      logger.endCall();
	      throw logger.sqlException(t);
	  }
	  logger.endCall();
	  logger.println("OK");	
	}

	/**
	 * Same dispatch as the two-argument form, with the long length logged and forwarded.
	 */
	public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
	{
		logger.println("\n" + this + 
				".setNCharacterStream(int parameterIndex, Reader value, long length)");
	  logger.println("parameterIndex = " + parameterIndex);
	  logger.println("value = " + reader);
	  logger.println("length = " + length);
	  logger.beginCall();
	  try {
	      if(target instanceof PreparedHandle)
	          ((PreparedHandle)target).setNCharacterStream(parameterIndex, reader, length);
	      else
	    	  ((CursorHandle)target).setNCharacterStream(parameterIndex, reader, length);
	  }
	  catch(Throwable t) {
	      logger.endCall();
	      throw logger.sqlException(t);
	  }
	  logger.endCall();
	  logger.println("OK");	
	}


	/**
	 * Binds an NClob parameter from a reader; the reader's toString is logged, not its contents.
	 */
	public void setNClob(int parameterIndex, Reader reader) throws SQLException
	{
		logger.println("\n" + this + 
				".setNClob(int parameterIndex, Reader reader)");
	    logger.println("parameterIndex = " + parameterIndex);
	    logger.println("reader = " + reader);
	    logger.beginCall();
	    try {
	        if(target instanceof PreparedHandle)
	            ((PreparedHandle)target).setNClob(parameterIndex, reader);
	        else
	        	((CursorHandle)target).setNClob(parameterIndex, reader);
	    }
	    catch(Throwable t) {
	        logger.endCall();
	        throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK");
	}

	/**
	 * Same as the two-argument setNClob, with the long length logged and forwarded.
	 */
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		logger.println("\n" + this + 
				".setNClob(int parameterIndex, Reader reader, long length)");
	    logger.println("parameterIndex = " + parameterIndex);
	    logger.println("reader = " + reader);
	    logger.println("length = " + length);
	    logger.beginCall();
	    try {
	        if(target instanceof PreparedHandle)
	            ((PreparedHandle)target).setNClob(parameterIndex, reader, length);
	        else
	        	((CursorHandle)target).setNClob(parameterIndex, reader, length);
	    }
	    catch(Throwable t) {
	        logger.endCall();
	        throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK");
	}

	/**
	 * Unlike setString, this reaches the target through the handle dispatch; the full value is
	 * still logged, and null prints as null.
	 */
	public void setNString(int parameterIndex, String value) throws SQLException
	{
		logger.println("\n" + this + 
				".setNString(int parameterIndex, String value)");
	    logger.println("parameterIndex = " + parameterIndex);
	    logger.println("value = " + value);
	    logger.beginCall();
	    try {
	        if(target instanceof PreparedHandle)
	            ((PreparedHandle)target).setNString(parameterIndex, value);
	        else
	        	((CursorHandle)target).setNString(parameterIndex, value);
	    }
	    catch(Throwable t) {
	        logger.endCall();
	        throw logger.sqlException(t);
	    }
	    logger.endCall();
	    logger.println("OK");
	}

}
