/*
 * Logs every JDBC ResultSet call before and after forwarding it to the wrapped result set held in
 * target. Each method prints its name and arguments, brackets the forwarded call with enterCall
 * and exitCall, and prints OK with the result on success. On any Throwable it closes the bracket
 * and rethrows what logger.sqlException builds. Some returned objects (streams, LOBs, metadata,
 * the statement) and some passed-in ones are first replaced through logger.forceWrap,
 * SpyInputStream, SpyClassUtility.classCreator or logger.wrapObject. Nothing works until init or
 * initForStatement has set target and logger.
 */
package macromedia.jdbcspysybase;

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

import macromedia.jdbc.sybasebase.ArrayResultSet;
import macromedia.jdbcx.sybasebase.ResultSetWrapper;

/**
 * Declared abstract, so callers receive instances of concrete subclasses. Every method from next
 * through toString is final, so subclasses cannot alter that logging and forwarding. The later
 * methods that cast target to driver classes, and the generic getObject pair, stay overridable.
 */
public abstract class SpyResultSet implements ResultSet {
  private static String footprint = "$Revision: #1 $";

  /**
   * The result set every call is forwarded to, set only by init. Being public and non-final, it
   * can be read or reassigned from outside this class. Its runtime class decides which branch the
   * ResultSetWrapper/ArrayResultSet dispatch methods take.
   */
  public ResultSet target;
  /**
   * Receives every log line and every enterCall/exitCall bracket. It is protected so subclasses
   * can log through the same instance. It is null until init runs, and each method here
   * dereferences it in its first statement.
   */
  protected SpyLogger logger;
  /**
   * Handed to createStatement when getStatement has to build a statement wrapper on demand;
   * nothing else in this class reads it.
   */
  private SpyConnection connection;
  /**
   * The statement wrapper that getStatement returns. It is set directly by initForStatement or
   * built on the first getStatement call, and it stays null when the wrapped result set reports no
   * statement.
   */
  private SpyStatement statement;
  /**
   * Becomes true once statement holds its final value, so getStatement asks the target at most
   * once per wrapper. initForStatement sets it at construction; otherwise getStatement sets it
   * even when the target answered null.
   */
  private boolean statementResolved;
  /**
   * Number printed by toString and so in every log line, letting a reader tell concurrent wrappers
   * apart; it is taken from instanceCounter by init.
   */
  private int serial;
  /**
   * Shared by all wrappers and pre-incremented in init. The first initialised wrapper therefore
   * gets serial 1 and the second gets 2. Closing a wrapper never lowers it, so serials are not
   * reused within one class loading.
   */
  private static int instanceCounter = 0;

  /**
   * Leaves target, logger and connection null. Callers must run init, or initForStatement from
   * this package, before any other method, because each of them writes to logger first.
   */
  public SpyResultSet() {}

  /**
   * Runs init at once. The statement is left unresolved, so the first getStatement call will ask
   * the wrapped result set for it.
   */
  public SpyResultSet(ResultSet resultSet, SpyLogger logger,
      SpyConnection connection) throws SQLException {
    init(resultSet, logger, connection);
  }

  /**
   * Stores the wrapped result set, the connection and the logger, then takes the next serial.
   * Calling it again on the same object rebinds the wrapper and takes a fresh serial: if the
   * counter stood at 6, the second init gives serial 7.
   */
  public void init(ResultSet resultSet, SpyLogger logger,
      SpyConnection connection) throws SQLException {

    target = resultSet;
    this.connection = connection;
    this.logger = logger;
    // Pre-increment makes serials start at 1, not 0, and gives each init call a value one higher
    // than the last one handed out.
    serial = ++instanceCounter;
  }

  /**
   * Package-private constructor for wrappers whose creating statement is already known, so
   * getStatement can answer without querying the target.
   */
  SpyResultSet(SpyStatement statement, ResultSet resultSet, SpyLogger logger,
      SpyConnection connection) throws SQLException {
    initForStatement(statement, resultSet, logger, connection);
  }

  /**
   * Calls init, then records the given statement and marks it resolved. getStatement then returns
   * exactly this value, even null, and never asks the target. Being final stops subclasses from
   * skipping either step.
   */
  final void initForStatement(SpyStatement statement, ResultSet resultSet,
      SpyLogger logger, SpyConnection connection) throws SQLException {
    init(resultSet, logger, connection);
    this.statement = statement;
    statementResolved = true;
  }

  /**
   * Pattern for the plain forwarding methods below. The call name is printed first, after a
   * newline so each call opens a fresh log entry: serial 3 gives ResultSet[3].next(). The result
   * prints as OK (true) or OK (false), and under JDBC false means the cursor has passed the last
   * row.
   */
  public final boolean next() throws SQLException {
    logger.println("\n" + this + ".next()");
    boolean ret;
    // The enterCall/exitCall bracket covers only the forwarded call. Each path reaches exactly one
    // exitCall, which is why the call appears both in the catch and after the try.
    logger.enterCall();
    try {
      ret = target.next();
    } catch (Throwable t) {
      logger.exitCall();
      // Catching Throwable means runtime exceptions and errors from the driver also leave through
      // logger.sqlException. Whatever that returns is what the caller sees, and no OK line is
      // printed.
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Only the wrapped result set is closed. The logger and any cached statement wrapper are kept,
   * so later calls on this wrapper still log and then succeed or fail as the target decides.
   */
  public final void close() throws SQLException {
    logger.println("\n" + this + ".close()");
    logger.enterCall();
    try {
      target.close();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Reports on the last column read through the target. Every getter here forwards to that same
   * target, so the answer refers to the latest getter called through this wrapper. For example,
   * getInt logging OK (0) followed by wasNull logging OK (true) means the column held SQL NULL.
   */
  public final boolean wasNull() throws SQLException {
    logger.println("\n" + this + ".wasNull()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.wasNull();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Column indexes pass through unchanged, so they are 1-based as JDBC defines. The string is
   * printed verbatim by concatenation, so a SQL NULL shows as OK (null).
   */
  public final String getString(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getString(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    String ret;
    logger.enterCall();
    try {
      ret = target.getString(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * A primitive result cannot be null. For SQL NULL the target returns 0 and the log shows OK (0),
   * which matches a real zero unless a wasNull call follows.
   */
  public final int getInt(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getInt(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    int ret;
    logger.enterCall();
    try {
      ret = target.getInt(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Printed with Java's double formatting, so 1.5 logs as OK (1.5), while 1e10 logs as OK (1.0E10)
   * because values from ten million up switch to exponent form.
   */
  public final double getDouble(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getDouble(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    double ret;
    logger.enterCall();
    try {
      ret = target.getDouble(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The array is logged through logger.toHexString, because concatenating a Java array directly
   * shows only its type and identity hash, not its contents.
   */
  public final byte[] getBytes(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getBytes(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    byte[] ret;
    logger.enterCall();
    try {
      ret = target.getBytes(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + logger.toHexString(ret) + ")");
    return ret;
  }

  /**
   * Forwarded unchanged. Under JDBC a SQL NULL also comes back as false, so OK (false) alone does
   * not say whether the column was null.
   */
  public final boolean getBoolean(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getBoolean(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    boolean ret;
    logger.enterCall();
    try {
      ret = target.getBoolean(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The byte is widened to int for printing, so a stored -1 logs as OK (-1), not as a hex pattern.
   */
  public final byte getByte(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getByte(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    byte ret;
    logger.enterCall();
    try {
      ret = target.getByte(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The short is printed in decimal. Any exception the target raises, for example when a value
   * does not fit a short, leaves through logger.sqlException after the bracket is closed.
   */
  public final short getShort(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getShort(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    short ret;
    logger.enterCall();
    try {
      ret = target.getShort(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Concatenating a long prints all its digits, so Long.MAX_VALUE logs as OK (9223372036854775807)
   * with no truncation.
   */
  public final long getLong(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getLong(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    long ret;
    logger.enterCall();
    try {
      ret = target.getLong(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Float formatting applies, so a column read as 0.1f logs as OK (0.1), even though the same
   * value widened to double would print more digits.
   */
  public final float getFloat(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getFloat(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    float ret;
    logger.enterCall();
    try {
      ret = target.getFloat(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Scale form of getBigDecimal. Both arguments are logged on their own lines before the call, and
   * the scale is passed to the target without any check here.
   */
  public final BigDecimal getBigDecimal(int columnIndex, int scale)
      throws SQLException {
    logger.println("\n" + this + ".getBigDecimal(int columnIndex, int scale)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("scale = " + scale);
    BigDecimal ret;
    logger.enterCall();
    try {
      ret = target.getBigDecimal(columnIndex, scale);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * java.sql.Date prints in yyyy-mm-dd form, so the OK line shows only the date part, with no time
   * of day.
   */
  public final Date getDate(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getDate(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    Date ret;
    logger.enterCall();
    try {
      ret = target.getDate(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * java.sql.Time prints as hh:mm:ss, so fractions of a second never appear in this OK line even
   * if the target keeps them.
   */
  public final Time getTime(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getTime(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    Time ret;
    logger.enterCall();
    try {
      ret = target.getTime(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Timestamp's toString includes the fractional seconds, so this OK line carries more precision
   * than the getDate and getTime lines.
   */
  public final Timestamp getTimestamp(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getTimestamp(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    Timestamp ret;
    logger.enterCall();
    try {
      ret = target.getTimestamp(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The target's stream is replaced by whatever logger.forceWrap returns. This happens after
   * exitCall and outside the try, so a failure there bypasses logger.sqlException. The OK line
   * prints, and the caller receives, the replaced object.
   */
  public final InputStream getAsciiStream(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getAsciiStream(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    InputStream ret;
    logger.enterCall();
    try {
      ret = target.getAsciiStream(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    // The cast is needed because forceWrap is used with values of any type here; it restores the
    // declared InputStream type.
    ret = (InputStream) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Unlike the other stream getters, wrapping here happens inside the try and only on a condition.
   * A SpyInputStream is built only when logger.spyStreams is set and the target returned a stream.
   * A null result is passed back as null, and a failure while wrapping goes through
   * logger.sqlException.
   */
  public final InputStream getUnicodeStream(int columnIndex)
      throws SQLException {
    logger.println("\n" + this + ".getUnicodeStream(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    InputStream ret;
    logger.enterCall();
    try {
      ret = target.getUnicodeStream(columnIndex);
      if (logger.spyStreams && ret != null)
        ret = new SpyInputStream(ret, logger);

    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Same wrapping path as getAsciiStream(int): the target's stream passes through logger.forceWrap
   * once the bracket is closed, and the cast restores InputStream.
   */
  public final InputStream getBinaryStream(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getBinaryStream(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    InputStream ret;
    logger.enterCall();
    try {
      ret = target.getBinaryStream(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (InputStream) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The value can be of any type, so forceWrap decides whether it is replaced. The OK line prints
   * the object handed to the caller, which need not be the one the target returned.
   */
  public final Object getObject(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getObject(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    Object ret;
    logger.enterCall();
    try {
      ret = target.getObject(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    // No cast is needed since the declared result is Object; whatever forceWrap returns goes back
    // as is.
    ret = logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Lookup by name is left entirely to the target, including how it treats letter case and
   * duplicate labels. The wrapper only logs the name exactly as given.
   */
  public final String getString(String columnName) throws SQLException {
    logger.println("\n" + this + ".getString(String columnName)");
    logger.println("columnName = " + columnName);
    String ret;
    logger.enterCall();
    try {
      ret = target.getString(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label twin of getBoolean(int). The label is logged on its own columnName = line, so a log
   * reader can tell the two overloads apart by that line as well as by the signature text.
   */
  public final boolean getBoolean(String columnName) throws SQLException {
    logger.println("\n" + this + ".getBoolean(String columnName)");
    logger.println("columnName = " + columnName);
    boolean ret;
    logger.enterCall();
    try {
      ret = target.getBoolean(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * An unknown column name surfaces as whatever the target throws, converted by
   * logger.sqlException after exitCall has closed the bracket.
   */
  public final byte getByte(String columnName) throws SQLException {
    logger.println("\n" + this + ".getByte(String columnName)");
    logger.println("columnName = " + columnName);
    byte ret;
    logger.enterCall();
    try {
      ret = target.getByte(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The label is forwarded unchanged. A null label is logged as columnName = null and handed on
   * for the target to accept or reject.
   */
  public final short getShort(String columnName) throws SQLException {
    logger.println("\n" + this + ".getShort(String columnName)");
    logger.println("columnName = " + columnName);
    short ret;
    logger.enterCall();
    try {
      ret = target.getShort(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * As with getInt(int), SQL NULL comes back as 0. Only a following wasNull call separates the two
   * cases in the log.
   */
  public final int getInt(String columnName) throws SQLException {
    logger.println("\n" + this + ".getInt(String columnName)");
    logger.println("columnName = " + columnName);
    int ret;
    logger.enterCall();
    try {
      ret = target.getInt(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * No conversion or range check happens in the wrapper, so the logged value is exactly what the
   * driver produced for this label.
   */
  public final long getLong(String columnName) throws SQLException {
    logger.println("\n" + this + ".getLong(String columnName)");
    logger.println("columnName = " + columnName);
    long ret;
    logger.enterCall();
    try {
      ret = target.getLong(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Printed with float formatting. Special values appear as NaN, Infinity or -Infinity in the OK
   * line.
   */
  public final float getFloat(String columnName) throws SQLException {
    logger.println("\n" + this + ".getFloat(String columnName)");
    logger.println("columnName = " + columnName);
    float ret;
    logger.enterCall();
    try {
      ret = target.getFloat(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Same logging as getDouble(int), apart from the lookup by label, which the target performs.
   */
  public final double getDouble(String columnName) throws SQLException {
    logger.println("\n" + this + ".getDouble(String columnName)");
    logger.println("columnName = " + columnName);
    double ret;
    logger.enterCall();
    try {
      ret = target.getDouble(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of the scale variant. BigDecimal's toString builds the OK line and can switch to
   * exponent notation: unscaled 1 with scale -3 prints as 1E+3.
   */
  public final BigDecimal getBigDecimal(String columnName, int scale)
      throws SQLException {
    logger
        .println("\n" + this + ".getBigDecimal(String columnName, int scale)");
    logger.println("columnName = " + columnName);
    logger.println("scale = " + scale);
    BigDecimal ret;
    logger.enterCall();
    try {
      ret = target.getBigDecimal(columnName, scale);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Hex formatting as in getBytes(int). A null array is passed to toHexString as it is, so how it
   * prints depends on that method.
   */
  public final byte[] getBytes(String columnName) throws SQLException {
    logger.println("\n" + this + ".getBytes(String columnName)");
    logger.println("columnName = " + columnName);
    byte[] ret;
    logger.enterCall();
    try {
      ret = target.getBytes(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + logger.toHexString(ret) + ")");
    return ret;
  }

  /**
   * No Calendar is supplied, so the target applies its own default time zone handling when
   * building the date.
   */
  public final Date getDate(String columnName) throws SQLException {
    logger.println("\n" + this + ".getDate(String columnName)");
    logger.println("columnName = " + columnName);
    Date ret;
    logger.enterCall();
    try {
      ret = target.getDate(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of getTime. The time prints as hh:mm:ss.
   */
  public final Time getTime(String columnName) throws SQLException {
    logger.println("\n" + this + ".getTime(String columnName)");
    logger.println("columnName = " + columnName);
    Time ret;
    logger.enterCall();
    try {
      ret = target.getTime(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of getTimestamp. The OK line includes fractional seconds.
   */
  public final Timestamp getTimestamp(String columnName) throws SQLException {
    logger.println("\n" + this + ".getTimestamp(String columnName)");
    logger.println("columnName = " + columnName);
    Timestamp ret;
    logger.enterCall();
    try {
      ret = target.getTimestamp(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label twin of getAsciiStream(int). The same forceWrap replacement happens after the bracket
   * closes.
   */
  public final InputStream getAsciiStream(String columnName)
      throws SQLException {
    logger.println("\n" + this + ".getAsciiStream(int columnName)");
    logger.println("columnName = " + columnName);
    InputStream ret;
    logger.enterCall();
    try {
      ret = target.getAsciiStream(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (InputStream) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label twin of getUnicodeStream(int). The SpyInputStream is built inside the try and only when
   * logger.spyStreams is set and the stream is non-null.
   */
  public final InputStream getUnicodeStream(String columnName)
      throws SQLException {
    logger.println("\n" + this + ".getUnicodeStream(int columnName)");
    logger.println("columnName = " + columnName);
    InputStream ret;
    logger.enterCall();
    try {
      ret = target.getUnicodeStream(columnName);
      if (logger.spyStreams && ret != null)
        ret = new SpyInputStream(ret, logger);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label twin of getBinaryStream(int). The stream is replaced through forceWrap, and the cast
   * restores InputStream.
   */
  public final InputStream getBinaryStream(String columnName)
      throws SQLException {
    logger.println("\n" + this + ".getBinaryStream(int columnName)");
    logger.println("columnName = " + columnName);
    InputStream ret;
    logger.enterCall();
    try {
      ret = target.getBinaryStream(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (InputStream) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Instead of printing the warning in the OK line, the returned chain (possibly null) is handed
   * to logger.logWarnings. The OK line carries no value, and the same warning object is returned
   * unchanged.
   */
  public final SQLWarning getWarnings() throws SQLException {
    logger.println("\n" + this + ".getWarnings()");
    SQLWarning ret;
    logger.enterCall();
    try {
      ret = target.getWarnings();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.logWarnings(ret);
    logger.println("OK");
    return ret;
  }

  /**
   * On a JDBC-compliant target, getWarnings returns null after this until new warnings arise.
   * Those then reach logWarnings on the next getWarnings call.
   */
  public final void clearWarnings() throws SQLException {
    logger.println("\n" + this + ".clearWarnings()");
    logger.enterCall();
    try {
      target.clearWarnings();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Forwarded and logged verbatim. Under JDBC the target throws when positioned updates are not
   * supported, and the catch converts that.
   */
  public final String getCursorName() throws SQLException {
    logger.println("\n" + this + ".getCursorName()");
    String ret;
    logger.enterCall();
    try {
      ret = target.getCursorName();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The target's metadata is replaced by the object SpyClassUtility.classCreator creates with this
   * logger, and that object is what the caller gets. The creation runs after exitCall and outside
   * the try, so its exceptions bypass logger.sqlException.
   */
  public final ResultSetMetaData getMetaData() throws SQLException {
    logger.println("\n" + this + ".getMetaData()");
    ResultSetMetaData ret;
    logger.enterCall();
    try {
      ret = target.getMetaData();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    ret = SpyClassUtility.classCreator.createResultSetMetaData(ret, logger);
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label twin of getObject(int). The value passes through forceWrap, so the returned object can
   * differ from the target's.
   */
  public final Object getObject(String columnName) throws SQLException {
    logger.println("\n" + this + ".getObject(String columnName)");
    logger.println("columnName = " + columnName);
    Object ret;
    logger.enterCall();
    try {
      ret = target.getObject(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Returns the 1-based index under JDBC, so the second column logs as OK (2). A label that does
   * not exist makes the target throw, and the catch converts that.
   */
  public final int findColumn(String columnName) throws SQLException {
    logger.println("\n" + this + ".findColumn(String columnName)");
    logger.println("columnName = " + columnName);
    int ret;
    logger.enterCall();
    try {
      ret = target.findColumn(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The Reader goes through forceWrap once the bracket is closed, and the cast restores the Reader
   * type. Unlike getUnicodeStream, no logger.spyStreams check decides whether to wrap.
   */
  public final Reader getCharacterStream(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getCharacterStream(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    Reader ret;
    logger.enterCall();
    try {
      ret = target.getCharacterStream(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (Reader) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label twin of getCharacterStream(int), with the same unconditional forceWrap step after the
   * call.
   */
  public final Reader getCharacterStream(String columnName)
      throws SQLException {
    logger.println("\n" + this + ".getCharacterStream(String columnName)");
    logger.println("columnName = " + columnName);
    Reader ret;
    logger.enterCall();
    try {
      ret = target.getCharacterStream(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (Reader) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Form without a scale argument, so the precision of the result is whatever the target provides.
   * The OK line uses BigDecimal's toString.
   */
  public final BigDecimal getBigDecimal(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getBigDecimal(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    BigDecimal ret;
    logger.enterCall();
    try {
      ret = target.getBigDecimal(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of the scale-free getBigDecimal. The value is returned exactly as the target gave
   * it.
   */
  public final BigDecimal getBigDecimal(String columnName) throws SQLException {
    logger.println("\n" + this + ".getBigDecimal(String columnName)");
    logger.println("columnName = " + columnName);
    BigDecimal ret;
    logger.enterCall();
    try {
      ret = target.getBigDecimal(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The cursor methods from here to previous only forward and log. The wrapper keeps no cursor
   * state of its own, so every answer comes from the target at the moment of the call.
   */
  public final boolean isBeforeFirst() throws SQLException {
    logger.println("\n" + this + ".isBeforeFirst()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.isBeforeFirst();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Under JDBC a result set with no rows reports false here and also from isBeforeFirst, so OK
   * (false) does not show that rows exist.
   */
  public final boolean isAfterLast() throws SQLException {
    logger.println("\n" + this + ".isAfterLast()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.isAfterLast();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Forwarded as is. On the insert row or before the first row, JDBC expects false.
   */
  public final boolean isFirst() throws SQLException {
    logger.println("\n" + this + ".isFirst()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.isFirst();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Forwarded and logged like isFirst. Any fetching the driver needs to answer happens inside the
   * bracket.
   */
  public final boolean isLast() throws SQLException {
    logger.println("\n" + this + ".isLast()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.isLast();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Returns nothing, so only OK is logged. On a forward-only target the driver throws, and the
   * catch converts that.
   */
  public final void beforeFirst() throws SQLException {
    logger.println("\n" + this + ".beforeFirst()");
    logger.enterCall();
    try {
      target.beforeFirst();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Same shape as beforeFirst. Moving past the last row leaves no current row, so a getter call
   * afterwards is expected to fail at the target.
   */
  public final void afterLast() throws SQLException {
    logger.println("\n" + this + ".afterLast()");
    logger.enterCall();
    try {
      target.afterLast();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Returns false when there are no rows, logged as OK (false). The cursor is then on no valid
   * row.
   */
  public final boolean first() throws SQLException {
    logger.println("\n" + this + ".first()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.first();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Counterpart of first. OK (false) again means an empty result set under JDBC.
   */
  public final boolean last() throws SQLException {
    logger.println("\n" + this + ".last()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.last();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * JDBC row numbers start at 1, and 0 means no current row. OK (0) after afterLast, or on the
   * insert row, is therefore expected, not an error.
   */
  public final int getRow() throws SQLException {
    logger.println("\n" + this + ".getRow()");
    int ret;
    logger.enterCall();
    try {
      ret = target.getRow();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The row is forwarded as given. Under JDBC a negative value counts from the end, so
   * absolute(-1) moves to the last row; the row = line shows the raw argument.
   */
  public final boolean absolute(int row) throws SQLException {
    logger.println("\n" + this + ".absolute(int row)");
    logger.println("row = " + row);
    boolean ret;
    logger.enterCall();
    try {
      ret = target.absolute(row);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Moves by a signed offset from the current row, and relative(0) keeps the cursor in place. The
   * offset is logged before the call, so a failed move still leaves the requested value in the
   * log.
   */
  public final boolean relative(int rows) throws SQLException {
    logger.println("\n" + this + ".relative(int rows)");
    logger.println("rows = " + rows);
    boolean ret;
    logger.enterCall();
    try {
      ret = target.relative(rows);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Backward counterpart of next. OK (false) means the cursor is now before the first row.
   */
  public final boolean previous() throws SQLException {
    logger.println("\n" + this + ".previous()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.previous();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The direction is the raw int constant and no mapping to names happens here, so
   * ResultSet.FETCH_FORWARD appears as direction = 1000.
   */
  public final void setFetchDirection(int direction) throws SQLException {
    logger.println("\n" + this + ".setFetchDirection(int direction)");
    logger.println("direction = " + direction);
    logger.enterCall();
    try {
      target.setFetchDirection(direction);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Logged as the raw constant: 1000, 1001 or 1002 for forward, reverse or unknown.
   */
  public final int getFetchDirection() throws SQLException {
    logger.println("\n" + this + ".getFetchDirection()");
    int ret;
    logger.enterCall();
    try {
      ret = target.getFetchDirection();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * A sizing hint only. Under JDBC, 0 lets the driver choose, and a negative value is left to the
   * target to reject.
   */
  public final void setFetchSize(int rows) throws SQLException {
    logger.println("\n" + this + ".setFetchSize(int rows)");
    logger.println("rows = " + rows);
    logger.enterCall();
    try {
      target.setFetchSize(rows);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Returns the target's current hint. It may differ from the last value passed to setFetchSize if
   * the driver adjusted it.
   */
  public final int getFetchSize() throws SQLException {
    logger.println("\n" + this + ".getFetchSize()");
    int ret;
    logger.enterCall();
    try {
      ret = target.getFetchSize();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Logged as the raw int: 1003 is TYPE_FORWARD_ONLY, 1004 scroll-insensitive, 1005
   * scroll-sensitive.
   */
  public final int getType() throws SQLException {
    logger.println("\n" + this + ".getType()");
    int ret;
    logger.enterCall();
    try {
      ret = target.getType();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Logged as the raw int: 1007 is CONCUR_READ_ONLY and 1008 is CONCUR_UPDATABLE.
   */
  public final int getConcurrency() throws SQLException {
    logger.println("\n" + this + ".getConcurrency()");
    int ret;
    logger.enterCall();
    try {
      ret = target.getConcurrency();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Forwarded as is. Whether the target can detect updates at all decides whether this can ever
   * return true.
   */
  public final boolean rowUpdated() throws SQLException {
    logger.println("\n" + this + ".rowUpdated()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.rowUpdated();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Forwarded as is. Same dependence on the target's ability to detect changes as rowUpdated.
   */
  public final boolean rowInserted() throws SQLException {
    logger.println("\n" + this + ".rowInserted()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.rowInserted();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Forwarded as is. After deleteRow, a target that leaves a visible hole reports true here.
   */
  public final boolean rowDeleted() throws SQLException {
    logger.println("\n" + this + ".rowDeleted()");
    boolean ret;
    logger.enterCall();
    try {
      ret = target.rowDeleted();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The update methods log every argument before the call and print only OK afterwards, since they
   * return nothing. Under JDBC the change is staged on the target until updateRow or insertRow.
   */
  public final void updateNull(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".updateNull(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    logger.enterCall();
    try {
      target.updateNull(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Boolean update by index. The value is logged as x = true or x = false before forwarding.
   */
  public final void updateBoolean(int columnIndex, boolean x)
      throws SQLException {
    logger.println("\n" + this + ".updateBoolean(int columnIndex, boolean x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateBoolean(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Byte update. The value prints in signed decimal, so x = -1 means all bits set.
   */
  public final void updateByte(int columnIndex, byte x) throws SQLException {
    logger.println("\n" + this + ".updateByte(int columnIndex, byte x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateByte(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Short update, forwarded unchanged. Range checks against the column type are the target's
   * concern.
   */
  public final void updateShort(int columnIndex, short x) throws SQLException {
    logger.println("\n" + this + ".updateShort(int columnIndex, short x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateShort(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Int update by index. The logged x is the exact value the target receives, since nothing is
   * wrapped.
   */
  public final void updateInt(int columnIndex, int x) throws SQLException {
    logger.println("\n" + this + ".updateInt(int columnIndex, int x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateInt(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Long update. Concatenation prints every digit of the value.
   */
  public final void updateLong(int columnIndex, long x) throws SQLException {
    logger.println("\n" + this + ".updateLong(int columnIndex, long x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateLong(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Float update. x is printed with float formatting before the call.
   */
  public final void updateFloat(int columnIndex, float x) throws SQLException {
    logger.println("\n" + this + ".updateFloat(int columnIndex, float x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateFloat(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Double update. Large or small magnitudes print in exponent form, such as x = 1.0E-5.
   */
  public final void updateDouble(int columnIndex, double x) throws SQLException {
    logger.println("\n" + this + ".updateDouble(int columnIndex, double x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateDouble(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * BigDecimal update. A null x is logged as x = null and forwarded, which under JDBC sets the
   * column to SQL NULL.
   */
  public final void updateBigDecimal(int columnIndex, BigDecimal x)
      throws SQLException {
    logger.println("\n" + this
        + ".updateBigDecimal(int columnIndex, BigDecimal x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateBigDecimal(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * String update. The string is printed in full, so long values produce long log lines.
   */
  public final void updateString(int columnIndex, String x) throws SQLException {
    logger.println("\n" + this + ".updateString(int columnIndex, String x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateString(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * The byte array is logged through toHexString before the call, so the staged content can be
   * read from the log.
   */
  public final void updateBytes(int columnIndex, byte[] x) throws SQLException {
    logger.println("\n" + this + ".updateBytes(int columnIndex, byte[] x");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + logger.toHexString(x));
    logger.enterCall();
    try {
      target.updateBytes(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Date update by index. The date prints in yyyy-mm-dd form.
   */
  public final void updateDate(int columnIndex, Date x) throws SQLException {
    logger.println("\n" + this + ".updateDate(int columnIndex, java.sql.Date x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateDate(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Time update by index. The time prints as hh:mm:ss.
   */
  public final void updateTime(int columnIndex, Time x) throws SQLException {
    logger.println("\n" + this + ".updateTime(int columnIndex, java.sql.Time x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateTime(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Timestamp update by index. The logged value includes fractional seconds.
   */
  public final void updateTimestamp(int columnIndex, Timestamp x)
      throws SQLException {
    logger.println("\n" + this
        + ".updateTimestamp(int columnIndex, java.sql.Timestamp x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateTimestamp(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * The argument is replaced before anything is logged. The stream from logger.wrapObject is both
   * what gets printed and what the target receives. The int length is forwarded unchanged.
   */
  public final void updateAsciiStream(int columnIndex,
      InputStream x, int length) throws SQLException {
    x = (InputStream) logger.wrapObject(x);

    logger.println("\n" + this
        + ".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      target.updateAsciiStream(columnIndex, x, length);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Same order as updateAsciiStream: wrap first, then log the wrapped stream, then forward it with
   * the int length.
   */
  public final void updateBinaryStream(int columnIndex,
      InputStream x, int length) throws SQLException {
    x = (InputStream) logger.wrapObject(x);

    logger.println("\n" + this
        + ".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      target.updateBinaryStream(columnIndex, x, length);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * The Reader is replaced through wrapObject before logging and forwarding, and the cast restores
   * the Reader type.
   */
  public final void updateCharacterStream(int columnIndex, Reader x, int length)
      throws SQLException {
    x = (Reader) logger.wrapObject(x);

    logger.println("\n" + this
        + ".updateCharacterStream(int columnIndex, java.io.Reader x, int length)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      target.updateCharacterStream(columnIndex, x, length);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Under JDBC the scale applies to DECIMAL and NUMERIC values. The object is wrapped first, like
   * the stream arguments, so the target receives the wrapped value.
   */
  public final void updateObject(int columnIndex, Object x, int scale)
      throws SQLException {
    x = logger.wrapObject(x);

    logger.println("\n" + this
        + ".updateObject(int columnIndex, Object x, int scale)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.println("scale = " + scale);
    logger.enterCall();
    try {
      target.updateObject(columnIndex, x, scale);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Like the scale overload, x is replaced through wrapObject before it is logged and forwarded.
   */
  public final void updateObject(int columnIndex, Object x) throws SQLException {
    x = logger.wrapObject(x);

    logger.println("\n" + this + ".updateObject(int columnIndex, Object x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateObject(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Name-based twin of updateNull(int). The label is logged before the call.
   */
  public final void updateNull(String columnName) throws SQLException {
    logger.println("\n" + this + ".updateNull(String columnName)");
    logger.println("columnName = " + columnName);
    logger.enterCall();
    try {
      target.updateNull(columnName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Boolean update by label, with the same log shape as updateBoolean(int).
   */
  public final void updateBoolean(String columnName, boolean x)
      throws SQLException {
    logger
        .println("\n" + this + ".updateBoolean(String columnName, boolean x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateBoolean(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Byte update by label, printed in signed decimal.
   */
  public final void updateByte(String columnName, byte x) throws SQLException {
    logger.println("\n" + this + ".updateByte(String columnName, byte x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateByte(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Short update by label. The value is forwarded unchanged.
   */
  public final void updateShort(String columnName, short x) throws SQLException {
    logger.println("\n" + this + ".updateShort(String columnName, short x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateShort(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Int update by label. The label and value are logged on separate lines.
   */
  public final void updateInt(String columnName, int x) throws SQLException {
    logger.println("\n" + this + ".updateInt(String columnName, int x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateInt(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Long update by label.
   */
  public final void updateLong(String columnName, long x) throws SQLException {
    logger.println("\n" + this + ".updateLong(String columnName, long x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateLong(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Float update by label, with float formatting in the log.
   */
  public final void updateFloat(String columnName, float x) throws SQLException {
    logger.println("\n" + this + ".updateFloat(String columnName, float x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateFloat(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Double update by label.
   */
  public final void updateDouble(String columnName, double x)
      throws SQLException {
    logger.println("\n" + this + ".updateDouble(String columnName, double x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateDouble(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * BigDecimal update by label. A null x logs as x = null and is forwarded.
   */
  public final void updateBigDecimal(String columnName, BigDecimal x)
      throws SQLException {
    logger.println("\n" + this
        + ".updateBigDecimal(String columnName, BigDecimal x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateBigDecimal(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * String update by label. The string is printed in full.
   */
  public final void updateString(String columnName, String x)
      throws SQLException {
    logger.println("\n" + this + ".updateString(String columnName, String x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateString(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Byte array update by label. The hex form is logged before the call.
   */
  public final void updateBytes(String columnName, byte[] x)
      throws SQLException {
    logger.println("\n" + this + ".updateBytes(String columnName, byte[] x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + logger.toHexString(x));
    logger.enterCall();
    try {
      target.updateBytes(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Date update by label.
   */
  public final void updateDate(String columnName, Date x) throws SQLException {
    logger.println("\n" + this + ".updateDate(String columnName, java.sql.Date x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateDate(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Time update by label.
   */
  public final void updateTime(String columnName, Time x) throws SQLException {
    logger.println("\n" + this + ".updateTime(String columnName, java.sql.Time x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateTime(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Timestamp update by label. Fractional seconds appear in the log.
   */
  public final void updateTimestamp(String columnName, Timestamp x)
      throws SQLException {
    logger.println("\n" + this
        + ".updateTimestamp(String columnName, java.sql.Timestamp x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateTimestamp(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Label twin of updateAsciiStream(int, InputStream, int). The stream is replaced through
   * wrapObject before logging.
   */
  public final void updateAsciiStream(String columnName,
      InputStream x, int length) throws SQLException {
    x = (InputStream) logger.wrapObject(x);

    logger.println("\n" + this
        + ".updateAsciiStream(String columnName, java.io.InputStream x, int length)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      target.updateAsciiStream(columnName, x, length);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Label twin of the int-length binary stream update, with the same wrap-then-log order.
   */
  public final void updateBinaryStream(String columnName,
      InputStream x, int length) throws SQLException {
    x = (InputStream) logger.wrapObject(x);

    logger.println("\n" + this
        + ".updateBinaryStream(String columnName, java.io.InputStream x, int length)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      target.updateBinaryStream(columnName, x, length);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Label twin of the int-length character stream update. The wrapped Reader is what the target
   * reads.
   */
  public final void updateCharacterStream(String columnName, Reader x,
      int length) throws SQLException {
    x = (Reader) logger.wrapObject(x);

    logger.println("\n" + this
        + ".updateCharacterStream(String columnName, java.io.Reader x, int length)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      target.updateCharacterStream(columnName, x, length);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Label form of updateObject with scale. x is wrapped before logging and forwarding.
   */
  public final void updateObject(String columnName, Object x, int scale)
      throws SQLException {
    x = logger.wrapObject(x);

    logger.println("\n" + this
        + ".updateObject(String columnName, Object x, int scale)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.println("scale = " + scale);
    logger.enterCall();
    try {
      target.updateObject(columnName, x, scale);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Label form of updateObject. The wrapped value is logged and forwarded.
   */
  public final void updateObject(String columnName, Object x)
      throws SQLException {
    x = logger.wrapObject(x);

    logger.println("\n" + this + ".updateObject(String columnName, Object x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateObject(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Under JDBC this is valid only while the cursor is on the insert row, that is after
   * moveToInsertRow and the update calls for that row. Otherwise the target throws.
   */
  public final void insertRow() throws SQLException {
    logger.println("\n" + this + ".insertRow()");
    logger.enterCall();
    try {
      target.insertRow();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Writes the staged updates of the current row. Under JDBC it fails on the insert row, and the
   * catch converts that.
   */
  public final void updateRow() throws SQLException {
    logger.println("\n" + this + ".updateRow()");
    logger.enterCall();
    try {
      target.updateRow();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Deletes the current row at the target. The wrapper keeps nothing to undo.
   */
  public final void deleteRow() throws SQLException {
    logger.println("\n" + this + ".deleteRow()");
    logger.enterCall();
    try {
      target.deleteRow();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Rereads the current row. Under JDBC any staged updates not yet written are lost.
   */
  public final void refreshRow() throws SQLException {
    logger.println("\n" + this + ".refreshRow()");
    logger.enterCall();
    try {
      target.refreshRow();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Discards staged updates made since the last updateRow. Under JDBC it has no effect once
   * updateRow has run.
   */
  public final void cancelRowUpdates() throws SQLException {
    logger.println("\n" + this + ".cancelRowUpdates()");
    logger.enterCall();
    try {
      target.cancelRowUpdates();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Moves to the target's insert row, where the update methods stage a new row for insertRow.
   */
  public final void moveToInsertRow() throws SQLException {
    logger.println("\n" + this + ".moveToInsertRow()");
    logger.enterCall();
    try {
      target.moveToInsertRow();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Returns from the insert row to the row that was current before moveToInsertRow.
   */
  public final void moveToCurrentRow() throws SQLException {
    logger.println("\n" + this + ".moveToCurrentRow()");
    logger.enterCall();
    try {
      target.moveToCurrentRow();
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Builds the statement wrapper lazily and caches it. Unlike the other methods, it has no
   * enterCall/exitCall bracket and no catch, so an exception from target.getStatement or
   * createStatement reaches the caller directly.
   */
  public final Statement getStatement() throws SQLException {
    logger.println("\n" + this + ".getStatement()");
    if (!statementResolved) {
      Statement ret = target.getStatement();
      // A null answer is kept as null, and statementResolved still becomes true below, so a later
      // call neither asks the target again nor creates a wrapper.
      if (ret != null) {
        statement = SpyClassUtility.classCreator.createStatement(ret, logger,
            connection);
      }
      // Set after the attempt so the target is asked once. If the attempt throws, this line is
      // skipped and the next call tries again.
      statementResolved = true;
    }
    logger.println("OK (" + statement + ")");
    return statement;
  }

  /**
   * The type map is logged through its toString and passed on unchanged. The result goes through
   * forceWrap like the other getObject overloads.
   */
  public final Object getObject(int columnIndex, Map map) throws SQLException {
    logger.println("\n" + this + ".getObject(int columnIndex, java.util.Map map)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("map = " + map);

    Object ret;
    logger.enterCall();
    try {
      ret = target.getObject(columnIndex, map);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The Ref is replaced through forceWrap after the bracket closes, and the cast restores Ref.
   */
  public final Ref getRef(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getRef(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);

    Ref ret;
    logger.enterCall();
    try {
      ret = target.getRef(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (Ref) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The Blob goes through forceWrap, so reads made through the returned object use whatever
   * forceWrap supplied.
   */
  public final Blob getBlob(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getBlob(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);

    Blob ret;
    logger.enterCall();
    try {
      ret = target.getBlob(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (Blob) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The Clob goes through forceWrap after exitCall, and the cast restores Clob.
   */
  public final Clob getClob(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getClob(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);

    Clob ret;
    logger.enterCall();
    try {
      ret = target.getClob(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (Clob) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The Array goes through forceWrap. The OK line prints the replaced object.
   */
  public final Array getArray(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getArray(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);

    Array ret;
    logger.enterCall();
    try {
      ret = target.getArray(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (Array) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of the type-map getObject. The map is logged and the result is forceWrapped.
   */
  public final Object getObject(String colName, Map map) throws SQLException {
    logger.println("\n" + this + ".getObject(String columnName, java.util.Map map)");
    logger.println("columnName = " + colName);
    logger.println("map = " + map);

    Object ret;
    logger.enterCall();
    try {
      ret = target.getObject(colName, map);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of getRef, with the same forceWrap replacement.
   */
  public final Ref getRef(String colName) throws SQLException {
    logger.println("\n" + this + ".getRef(String columnName)");
    logger.println("columnName = " + colName);

    Ref ret;
    logger.enterCall();
    try {
      ret = target.getRef(colName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (Ref) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of getBlob, with the same forceWrap replacement.
   */
  public final Blob getBlob(String colName) throws SQLException {
    logger.println("\n" + this + ".getBlob(String columnName)");
    logger.println("columnName = " + colName);

    Blob ret;
    logger.enterCall();
    try {
      ret = target.getBlob(colName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (Blob) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of getClob, with the same forceWrap replacement.
   */
  public final Clob getClob(String colName) throws SQLException {
    logger.println("\n" + this + ".getClob(String columnName)");
    logger.println("columnName = " + colName);

    Clob ret;
    logger.enterCall();
    try {
      ret = target.getClob(colName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (Clob) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of getArray, with the same forceWrap replacement.
   */
  public final Array getArray(String colName) throws SQLException {
    logger.println("\n" + this + ".getArray(String columnName)");
    logger.println("columnName = " + colName);

    Array ret;
    logger.enterCall();
    try {
      ret = target.getArray(colName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    ret = (Array) logger.forceWrap(ret);

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The Calendar is logged through its toString, which is long. Unlike the LOB getters, the
   * returned date is not passed to forceWrap.
   */
  public final Date getDate(int columnIndex, Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getDate(int columnIndex, java.util.Calendar cal)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("cal = " + cal);

    Date ret;
    logger.enterCall();
    try {
      ret = target.getDate(columnIndex, cal);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of the Calendar date getter. The date is returned exactly as the target built it.
   */
  public final Date getDate(String colName, Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getDate(String columnName, java.util.Calendar cal)");
    logger.println("columnName = " + colName);
    logger.println("cal = " + cal);

    Date ret;
    logger.enterCall();
    try {
      ret = target.getDate(colName, cal);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The Calendar tells the target which time zone to use when building the time. The wrapper only
   * logs it and forwards it.
   */
  public final Time getTime(int columnIndex, Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getTime(int columnIndex, java.util.Calendar cal)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("cal = " + cal);

    Time ret;
    logger.enterCall();
    try {
      ret = target.getTime(columnIndex, cal);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of the Calendar time getter.
   */
  public final Time getTime(String colName, Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getTime(String columnName, java.util.Calendar cal)");
    logger.println("columnName = " + colName);
    logger.println("cal = " + cal);

    Time ret;
    logger.enterCall();
    try {
      ret = target.getTime(colName, cal);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Calendar form of getTimestamp by index. Fractional seconds appear in the OK line.
   */
  public final Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
    logger.println("\n" + this + ".getTimestamp(int columnIndex, java.util.Calendar cal)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("cal = " + cal);

    Timestamp ret;
    logger.enterCall();
    try {
      ret = target.getTimestamp(columnIndex, cal);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of the Calendar timestamp getter.
   */
  public final Timestamp getTimestamp(String colName, Calendar cal)
      throws SQLException {
    logger.println("\n" + this + ".getTimestamp(String columnName, java.util.Calendar cal)");
    logger.println("columnName = " + colName);
    logger.println("cal = " + cal);

    Timestamp ret;
    logger.enterCall();
    try {
      ret = target.getTimestamp(colName, cal);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The URL is printed through its toString and returned without wrapping. A malformed value makes
   * the target throw, and the catch converts that.
   */
  public final URL getURL(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getURL(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);

    URL ret;
    logger.enterCall();
    try {
      ret = target.getURL(columnIndex);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * Label form of getURL.
   */
  public final URL getURL(String colName) throws SQLException {
    logger.println("\n" + this + ".getURL(String columnName)");
    logger.println("columnName = " + colName);

    URL ret;
    logger.enterCall();
    try {
      ret = target.getURL(colName);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }

  /**
   * The Ref is replaced through wrapObject before it is logged and forwarded, and the cast
   * restores Ref.
   */
  public final void updateRef(int columnIndex, Ref x) throws SQLException {
    x = (Ref) logger.wrapObject(x);

    logger.println("\n" + this + ".updateRef(int columnIndex, java.sql.Ref x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateRef(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Label form of updateRef, with the same wrap-first order.
   */
  public final void updateRef(String columnName, Ref x) throws SQLException {
    x = (Ref) logger.wrapObject(x);

    logger.println("\n" + this + ".updateRef(String columnName, java.sql.Ref x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateRef(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * The Blob is replaced through wrapObject before logging, so the target receives the wrapped
   * value.
   */
  public final void updateBlob(int columnIndex, Blob x) throws SQLException {
    x = (Blob) logger.wrapObject(x);

    logger.println("\n" + this + ".updateBlob(int columnIndex, java.sql.Blob x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateBlob(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Label form of updateBlob with a Blob argument.
   */
  public final void updateBlob(String columnName, Blob x) throws SQLException {
    x = (Blob) logger.wrapObject(x);

    logger.println("\n" + this + ".updateBlob(String columnName, java.sql.Blob x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateBlob(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * The Clob is replaced through wrapObject before it is logged and forwarded.
   */
  public final void updateClob(int columnIndex, Clob x) throws SQLException {
    x = (Clob) logger.wrapObject(x);

    logger.println("\n" + this + ".updateClob(int columnIndex, java.sql.Clob x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateClob(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Label form of updateClob with a Clob argument.
   */
  public final void updateClob(String columnName, Clob x) throws SQLException {
    x = (Clob) logger.wrapObject(x);

    logger.println("\n" + this + ".updateClob(String columnName, java.sql.Clob x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateClob(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * The Array is replaced through wrapObject before it is logged and forwarded.
   */
  public final void updateArray(int columnIndex, Array x) throws SQLException {
    x = (Array) logger.wrapObject(x);

    logger.println("\n" + this + ".updateArray(int columnIndex, java.sql.Array x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateArray(columnIndex, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Label form of updateArray.
   */
  public final void updateArray(String columnName, Array x) throws SQLException {
    x = (Array) logger.wrapObject(x);

    logger.println("\n" + this + ".updateArray(String columnName, java.sql.Array x)");
    logger.println("columnName = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      target.updateArray(columnName, x);
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Used in every log line through string concatenation of this. It makes no call to the target,
   * so building a log line never forwards anything; serial 12 gives ResultSet[12].
   */
  public final String toString() {
    return "ResultSet[" + serial + "]";
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will determine the holdability for this result set.
   *
   * @return the holdability reported by the wrapped result set.
   */
  public int getHoldability() throws SQLException {
    logger.println("\n" + this + ".getHoldability()");
    // The initial 0 only satisfies definite assignment. Any path that reaches the return has
    // overwritten it, since the catch always throws.
    int ret = 0;
    logger.enterCall();
    try {
        // The wrapped result set is treated as an ResultSetWrapper if it is one, else as an ArrayResultSet.
        if (target instanceof ResultSetWrapper) {
            ret = ((ResultSetWrapper) target).getHoldability();
        } else {
            // A target that is neither type fails this cast. The ClassCastException is caught
            // below and converted by logger.sqlException like any driver failure.
            ret = ((ArrayResultSet) target).getHoldability();
        }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    // Only OK is printed, so the holdability value does not appear in the log.
    logger.println("OK");
    return ret;
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will return a Reader instance tied to the specified column index.
   *
   * @param columnIndex the column index to be read from
   * @return the Reader instance associated with the specified column index
   */
  public Reader getNCharacterStream(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getNCharacterStream(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    // Unlike getCharacterStream, the Reader is returned exactly as the target gives it, with no
    // forceWrap, and the OK line does not show it.
    Reader ret = null;
    logger.enterCall();
    try {
      // Same dispatch as getHoldability. A target of neither type ends in a converted
      // ClassCastException.
      if (target instanceof ResultSetWrapper) {
        ret = ((ResultSetWrapper) target).getNCharacterStream(columnIndex);
      } else {
        ret = ((ArrayResultSet) target).getNCharacterStream(columnIndex);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
    return ret;
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will return a Reader instance tied to the specified column label.
   *
   * @param columnName the column label to be read from
   * @return the Reader instance associated with the specified column label
   */
  public Reader getNCharacterStream(String columnName) throws SQLException {
    logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
    // This variant logs the label as columnLabel, while the older label methods log columnName.
    logger.println("columnLabel = " + columnName);
    Reader ret = null;
    logger.enterCall();
    try {
      // The same ResultSetWrapper-first dispatch applies. The returned Reader is not wrapped.
      if (target instanceof ResultSetWrapper) {
        ret = ((ResultSetWrapper) target).getNCharacterStream(columnName);
      } else {
        ret = ((ArrayResultSet) target).getNCharacterStream(columnName);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
    return ret;
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will return a String representation of the accessed data.
   *
   * @param columnIndex the column index to be read from
   * @return String representation of the accessed data.
   */
  public String getNString(int columnIndex) throws SQLException {
    logger.println("\n" + this + ".getNString(int columnIndex)");
    logger.println("columnIndex = " + columnIndex);
    // The value read is returned but not printed, since only OK follows the call.
    String ret = null;
    logger.enterCall();
    try {
      // Dispatches as in the methods above. A SQL NULL comes back as null.
      if (target instanceof ResultSetWrapper) {
        ret = ((ResultSetWrapper) target).getNString(columnIndex);
      } else {
        ret = ((ArrayResultSet) target).getNString(columnIndex);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
    return ret;
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will return a String representation of the accessed data.
   *
   * @param columnName String the column label to be read from
   * @return String representation of the accessed data.
   */
  public String getNString(String columnName) throws SQLException {
    logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
    logger.println("columnLabel = " + columnName);
    // The string read is returned unchanged and not shown in the OK line.
    String ret = null;
    logger.enterCall();
    try {
      // Same dispatch by runtime class as getNString(int).
      if (target instanceof ResultSetWrapper) {
        ret = ((ResultSetWrapper) target).getNString(columnName);
      } else {
        ret = ((ArrayResultSet) target).getNString(columnName);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
    return ret;
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column number with an ascii stream value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param x the ascii value to be inserted into the database associated with the column.
   */
  public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
    // Unlike the int-length overloads, the stream is not passed through wrapObject. It is logged
    // via its toString and forwarded as given.
    logger.println("\n" + this + ".updateAsciiStream(int columnIndex, InputStream x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      // Same dispatch as the other driver-typed methods: ResultSetWrapper is tried first, and
      // anything else is cast to ArrayResultSet.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateAsciiStream(columnIndex,x);
      } else {
        ((ArrayResultSet) target).updateAsciiStream(columnIndex,x);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with an ascii stream value.
   *
   * @param columnName the column label associated with the specified column.
   * @param x the ascii value to be inserted into the database associated with the column.
   */
  public void updateAsciiStream(String columnName, InputStream x) throws SQLException {
    // Label form without a length. The stream is forwarded without wrapping.
    logger.println("\n" + this + ".updateAsciiStream(String columnLabel, InputStream x)");
    logger.println("columnLabel = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      // Same dispatch as the index form. Only the column is given by label.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateAsciiStream(columnName,x);
      } else {
        ((ArrayResultSet) target).updateAsciiStream(columnName,x);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column number with an ascii stream value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param x the ascii value to be inserted into the database associated with the column.
   * @param length the length of the ascii value.
   */
  public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
    // The length is a long here, so a value such as 3000000000, beyond Integer.MAX_VALUE, reaches
    // the target without narrowing.
    logger.println("\n" + this + ".updateAsciiStream(int columnIndex, InputStream x, long length)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Dispatch by runtime class. No wrapObject step comes first, unlike updateAsciiStream(int,
      // InputStream, int).
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateAsciiStream(columnIndex,x,length);
      } else {
        ((ArrayResultSet) target).updateAsciiStream(columnIndex,x,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with an ascii stream value.
   *
   * @param columnName the column label associated with the specified column.
   * @param x the ascii value to be inserted into the database associated with the column.
   * @param length the length of the ascii value.
   */
  public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException {
    // Label form with a long length. The stream and length are logged and forwarded unchanged.
    logger.println("\n" + this + ".updateAsciiStream(String columnLabel, InputStream x, long length)");
    logger.println("columnLabel = " + columnName);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Same dispatch. Failures of either cast or call are converted in the catch.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateAsciiStream(columnName,x,length);
      } else {
        ((ArrayResultSet) target).updateAsciiStream(columnName,x,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column number with a binary stream value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param x the binary value to be inserted into the database associated with the column.
   */
  public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
    // Binary stream without a length. Under JDBC the target reads until the end of the stream.
    logger.println("\n" + this + ".updateBinaryStream(int columnIndex, InputStream x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      // Dispatch by runtime class. The stream is not wrapped.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateBinaryStream(columnIndex,x);
      } else {
        ((ArrayResultSet) target).updateBinaryStream(columnIndex,x);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a binary stream value.
   *
   * @param columnName the column label associated with the specified column.
   * @param x the binary value to be inserted into the database associated with the column.
   */
  public void updateBinaryStream(String columnName, InputStream x) throws SQLException {
    // Label form of the length-less binary stream update.
    logger.println("\n" + this + ".updateBinaryStream(String columnLabel, InputStream x)");
    logger.println("columnLabel = " + columnName);
    logger.println("x = " + x);
    logger.enterCall();
    try {
      // Same dispatch as the index form.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateBinaryStream(columnName,x);
      } else {
        ((ArrayResultSet) target).updateBinaryStream(columnName,x);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column number with a binary stream value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param x the binary value to be inserted into the database associated with the column.
   * @param length the length of the binary value.
   */
  public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
    // The long length is forwarded without narrowing. The stream is logged as given.
    logger.println("\n" + this + ".updateBinaryStream(int columnIndex, InputStream x, long length)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Dispatch by runtime class, with no wrapObject step.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateBinaryStream(columnIndex,x,length);
      } else {
        ((ArrayResultSet) target).updateBinaryStream(columnIndex,x,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a binary stream value.
   *
   * @param columnName the column label associated with the specified column.
   * @param x the binary value to be inserted into the database associated with the column.
   * @param length the length of the binary value.
   */
  public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException {
    // Label form with a long length.
    logger.println("\n" + this + ".updateBinaryStream(String columnLabel, InputStream x, long length)");
    logger.println("columnLabel = " + columnName);
    logger.println("x = " + x);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Same dispatch. A ClassCastException from the fallback cast is converted like driver
      // errors.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateBinaryStream(columnName,x,length);
      } else {
        ((ArrayResultSet) target).updateBinaryStream(columnName,x,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index with a Blob value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param inputStream the binary value to be inserted into the database associated with the column.
   */
  public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
    // Stream-based Blob update. Unlike updateBlob(int, Blob), the argument is not passed through
    // wrapObject.
    logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("inputStream = " + inputStream);
    logger.enterCall();
    try {
      // Dispatch by runtime class. The stream goes to the target unchanged.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateBlob(columnIndex,inputStream);
      } else {
        ((ArrayResultSet) target).updateBlob(columnIndex,inputStream);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a Blob value.
   *
   * @param columnName the column label associated with the specified column.
   * @param inputStream the binary value to be inserted into the database associated with the column.
   */
  public void updateBlob(String columnName, InputStream inputStream) throws SQLException {
    // Label form of the stream-based Blob update.
    logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream)");
    logger.println("columnLabel = " + columnName);
    logger.println("inputStream = " + inputStream);
    logger.enterCall();
    try {
      // Same dispatch as the index form.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateBlob(columnName,inputStream);
      } else {
        ((ArrayResultSet) target).updateBlob(columnName,inputStream);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index with a Blob value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param inputStream the binary value to be inserted into the database associated with the column.
   * @param length the length of the binary value.
   */
  public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
    // The long length is logged and forwarded. Under JDBC the target reads that many bytes from
    // the stream.
    logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream, long length)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("inputStream = " + inputStream);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Dispatch by runtime class.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateBlob(columnIndex,inputStream,length);
      } else {
        ((ArrayResultSet) target).updateBlob(columnIndex,inputStream,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a Blob value.
   *
   * @param columnName the column label associated with the specified column.
   * @param inputStream the binary value to be inserted into the database associated with the column.
   * @param length the length of the binary value.
   */
  public void updateBlob(String columnName, InputStream inputStream, long length) throws SQLException {
    // Label form with a long length.
    logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream, long length)");
    logger.println("columnLabel = " + columnName);
    logger.println("inputStream = " + inputStream);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Same dispatch. The inputStream argument is forwarded as given.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateBlob(columnName,inputStream,length);
      } else {
        ((ArrayResultSet) target).updateBlob(columnName,inputStream,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index with a character stream value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   */
  public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
    // Length-less character stream update. The Reader is logged through its toString and not
    // wrapped.
    logger.println("\n" + this + ".updateCharacterStream(int columnIndex, Reader x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + reader);
    logger.enterCall();
    try {
      // Dispatch by runtime class, with no wrapObject step.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateCharacterStream(columnIndex,reader);
      } else {
        ((ArrayResultSet) target).updateCharacterStream(columnIndex,reader);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a character stream value.
   *
   * @param columnName the column label associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   */
  public void updateCharacterStream(String columnName, Reader reader) throws SQLException {
    // Label form of the length-less character stream update.
    logger.println("\n" + this + ".updateCharacterStream(String columnLabel, Reader reader)");
    logger.println("columnLabel = " + columnName);
    logger.println("reader = " + reader);
    logger.enterCall();
    try {
      // Same dispatch as the index form.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateCharacterStream(columnName,reader);
      } else {
        ((ArrayResultSet) target).updateCharacterStream(columnName,reader);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index with a character stream value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   * @param length the length of the character value.
   */
  public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
    // The long length is forwarded without narrowing. The Reader is not wrapped.
    logger.println("\n" + this + ".updateCharacterStream(int columnIndex, Reader x, long length)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + reader);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Dispatch by runtime class.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateCharacterStream(columnIndex,reader,length);
      } else {
        ((ArrayResultSet) target).updateCharacterStream(columnIndex,reader,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a character stream value.
   *
   * @param columnName the column label associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   * @param length the length of the character value.
   */
  public void updateCharacterStream(String columnName, Reader reader, long length) throws SQLException {
    // Label form with a long length.
    logger.println("\n" + this + ".updateCharacterStream(String columnLabel, Reader reader, long length)");
    logger.println("columnLabel = " + columnName);
    logger.println("reader = " + reader);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Same dispatch. Exceptions from either branch are converted in the catch.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateCharacterStream(columnName,reader,length);
      } else {
        ((ArrayResultSet) target).updateCharacterStream(columnName,reader,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index with a Clob value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   */
  public void updateClob(int columnIndex, Reader reader) throws SQLException {
    // Reader-based Clob update. Unlike updateClob(int, Clob), nothing is passed through
    // wrapObject.
    logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("reader = " + reader);
    logger.enterCall();
    try {
      // Dispatch by runtime class.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateClob(columnIndex,reader);
      } else {
        ((ArrayResultSet) target).updateClob(columnIndex,reader);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a Clob value.
   *
   * @param columnName the column label associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   */
  public void updateClob(String columnName,  Reader reader) throws SQLException {
    // Label form of the Reader-based Clob update.
    logger.println("\n" + this + ".updateClob(String columnLabel,  Reader reader)");
    logger.println("columnLabel = " + columnName);
    logger.println("reader = " + reader);
    logger.enterCall();
    try {
      // Same dispatch as the index form.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateClob(columnName,reader);
      } else {
        ((ArrayResultSet) target).updateClob(columnName,reader);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index with a Clob value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   * @param length the length of the character value.
   */
  public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
    // The long length is logged and forwarded. Under JDBC the target reads that many characters.
    logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader, long length)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("reader = " + reader);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Dispatch by runtime class.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateClob(columnIndex,reader,length);
      } else {
        ((ArrayResultSet) target).updateClob(columnIndex,reader,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a Clob value.
   *
   * @param columnName the column label associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   * @param length the length of the character value.
   */
  public void updateClob(String columnName,  Reader reader, long length) throws SQLException {
    // Label form with a long length.
    logger.println("\n" + this + ".updateClob(String columnLabel, Reader reader, long length)");
    logger.println("columnLabel = " + columnName);
    logger.println("reader = " + reader);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Same dispatch. The Reader is forwarded unchanged.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateClob(columnName,reader,length);
      } else {
        ((ArrayResultSet) target).updateClob(columnName,reader,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index with a character stream value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   */
  public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
    // National character stream update without a length. The Reader is logged and forwarded
    // unwrapped.
    logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, Reader x)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("reader = " + reader);
    logger.enterCall();
    try {
      // Dispatch by runtime class.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateNCharacterStream(columnIndex,reader);
      } else {
        ((ArrayResultSet) target).updateNCharacterStream(columnIndex,reader);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a character stream value.
   *
   * @param columnName the column label associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   */
  public void updateNCharacterStream(String columnName, Reader reader) throws SQLException {
    // Label form of the length-less national character stream update.
    logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader)");
    logger.println("columnLabel = " + columnName);
    logger.println("reader = " + reader);
    logger.enterCall();
    try {
      // Same dispatch as the index form.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateNCharacterStream(columnName,reader);
      } else {
        ((ArrayResultSet) target).updateNCharacterStream(columnName,reader);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index with a character stream value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   * @param length the length of the character value.
   */
  public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
    // The long length is forwarded without narrowing.
    logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, Reader x, long length)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("x = " + reader);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Dispatch by runtime class.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateNCharacterStream(columnIndex,reader,length);
      } else {
        ((ArrayResultSet) target).updateNCharacterStream(columnIndex,reader,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a character stream value.
   *
   * @param columnName the column label associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   * @param length the length of the character value.
   */
  public void updateNCharacterStream(String columnName, Reader reader, long length) throws SQLException {
    // Label form with a long length.
    logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader, long length)");
    logger.println("columnLabel = " + columnName);
    logger.println("reader = " + reader);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Same dispatch. Failures in either branch leave through logger.sqlException.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateNCharacterStream(columnName,reader,length);
      } else {
        ((ArrayResultSet) target).updateNCharacterStream(columnName,reader,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index with a NClob value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   */
  public void updateNClob(int columnIndex, Reader reader) throws SQLException {
    // Reader-based NClob update by index. The Reader is logged through its toString.
    logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("reader = " + reader);
    logger.enterCall();
    try {
      // NClob updates take a Reader here. The same ResultSetWrapper or ArrayResultSet dispatch
      // applies.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateNClob(columnIndex,reader);
      } else {
        ((ArrayResultSet) target).updateNClob(columnIndex,reader);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a NClob value.
   *
   * @param columnName the column label associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   */
  public void updateNClob(String columnName,  Reader reader) throws SQLException {
    // Label form of the Reader-based NClob update.
    logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader)");
    logger.println("columnLabel = " + columnName);
    logger.println("reader = " + reader);
    logger.enterCall();
    try {
      // Same dispatch as the index form.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateNClob(columnName,reader);
      } else {
        ((ArrayResultSet) target).updateNClob(columnName,reader);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }


  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index with a NClob value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   * @param length the length of the character value.
   */
  public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
    // The long length is logged and forwarded unchanged.
    logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader, long length)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("reader = " + reader);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Dispatch by runtime class.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateNClob(columnIndex,reader,length);
      } else {
        ((ArrayResultSet) target).updateNClob(columnIndex,reader,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a NClob value.
   *
   * @param columnName the column label associated with the specified column.
   * @param reader the character value to be inserted into the database associated with the column.
   * @param length the length of the character value.
   */
  public void updateNClob(String columnName,  Reader reader, long length) throws SQLException {
    // Label form with a long length.
    logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader, long length)");
    logger.println("columnLabel = " + columnName);
    logger.println("reader = " + reader);
    logger.println("length = " + length);
    logger.enterCall();
    try {
      // Same dispatch. The Reader reaches the target unwrapped.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateNClob(columnName,reader,length);
      } else {
        ((ArrayResultSet) target).updateNClob(columnName,reader,length);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column index
   * with a String value.
   *
   * @param columnIndex the column index associated with the specified column.
   * @param nString the String value to be inserted into the database associated with the column.
   */
  public void updateNString(int columnIndex, String nString) throws SQLException {
    // National string update by index. The string is printed in full as nString = before
    // forwarding.
    logger.println("\n" + this + ".updateNString(int columnIndex, String nString)");
    logger.println("columnIndex = " + columnIndex);
    logger.println("nString = " + nString);
    logger.enterCall();
    try {
      // Dispatch by runtime class. A null nString is forwarded as null.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateNString(columnIndex,nString);
      } else {
        ((ArrayResultSet) target).updateNString(columnIndex,nString);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will update the column associated with a given column label with a
   * NString value.
   *
   * @param columnName the column label associated with the specified column.
   * @param nString the String value to be inserted into the database associated with the column.
   */
  public void updateNString(String columnName,  String nString) throws SQLException {
    // Label form of updateNString.
    logger.println("\n" + this + ".updateNString(String columnLabel, String nString)");
    logger.println("columnLabel = " + columnName);
    logger.println("nString = " + nString);
    logger.enterCall();
    try {
      // Same dispatch as the index form.
      if (target instanceof ResultSetWrapper) {
        ((ResultSetWrapper) target).updateNString(columnName,nString);
      } else {
        ((ArrayResultSet) target).updateNString(columnName,nString);
      }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method overrides the method in java.sql.ResultSet and will determine if this result set is closed.
   *
   * @return true if the wrapped result set reports that it is closed.
   */
  public boolean isClosed() throws SQLException {
    // Under JDBC this answers true after close without failing, so it is the one check expected to
    // work on a closed wrapper. Only OK is logged, not the answer.
    logger.println("\n" + this + ".isClosed()");
    logger.enterCall();
    boolean ret = false;
    try {
        // Same ResultSetWrapper-first dispatch. A target of neither type ends in a converted
        // ClassCastException.
        if (target instanceof ResultSetWrapper) {
            ret = ((ResultSetWrapper) target).isClosed();
        } else {
            ret = ((ArrayResultSet) target).isClosed();
        }
    } catch (Throwable t) {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
    return ret;
  }

    /**
     * Goes straight through the ResultSet interface, not the driver-class dispatch, and the result
     * is neither forceWrapped nor cast. T follows from type, so getObject(1, Integer.class)
     * returns an Integer, or null for SQL NULL under JDBC.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        logger.println("\n" + this + ".getObject(int columnIndex, Class<T> type)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("type = " + type);
        logger.enterCall();
        T result;
        try
        {
            // The conversion to the requested class happens entirely in the target. If the target
            // cannot convert, the exception is converted in the catch below.
            result = target.getObject(columnIndex, type);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // Unlike the N-methods above, the converted value is printed in the OK line.
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * Label twin of the typed getObject. It takes the same direct path through the ResultSet
     * interface with no wrapping step.
     */
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
    {
        logger.println("\n" + this + ".getObject(String columnLabel, Class<T> type)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("type = " + type);
        logger.enterCall();
        T result;
        try
        {
            // The label and the target class are forwarded unchanged, and the target resolves
            // both.
            result = target.getObject(columnLabel, type);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
}
