/*
 * Wraps a real JDBC statement and writes a trace line for every call before passing the call on.
 * Each method follows one pattern: log the method name prefixed by toString, log each argument,
 * call logger.enterCall, invoke the same method on the wrapped statement, then call
 * logger.exitCall on both the normal and the failing path. A failure of any kind is turned into an
 * exception by logger.sqlException and rethrown, while a success logs OK, usually with the result.
 * Result sets returned by the real statement are replaced by spy result sets built through
 * SpyClassUtility, so later calls on them are traced too.
 */
package macromedia.jdbcspysybase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import macromedia.jdbc.extensions.ExtStatement;
import macromedia.jdbc.sybasebase.BaseStatement;
import macromedia.jdbc.sybasebase.PooledStatement;

/**
 * Declared abstract because the JDBC Wrapper methods isWrapperFor and unwrap are not defined here;
 * SpyStatement40 supplies them.
 */
public abstract class SpyStatement
  implements Statement, ExtStatement
{
  private static String footprint = "$Revision: #1 $";
  /**
   * The real driver statement that every traced call is forwarded to; it is null until initialize
   * runs.
   */
  protected Statement statement;
  /**
   * Shared trace sink: it receives every log line and converts caught failures into the exception
   * that is rethrown.
   */
  protected SpyLogger logger;
  /**
   * Spy connection returned by getConnection and passed to each spy result set this statement
   * creates.
   */
  protected SpyConnection connection;
  /**
   * Per-instance number shown by toString and so in every trace line, letting interleaved calls
   * from several statements be told apart.
   */
  private int statementId;
  /**
   * Shared by all SpyStatement instances, including subclasses; each initialize call raises it by
   * one.
   */
  private static int instanceCount = 0;

  /**
   * Leaves every field null, so initialize must be called before any other method; otherwise the
   * first logger call throws NullPointerException.
   */
  public SpyStatement()
  {
  }

  /**
   * Same as the no-argument constructor followed by initialize.
   */
  public SpyStatement(Statement realStatement, SpyLogger dslog, SpyConnection spyConnection)
  {
    initialize(realStatement, dslog, spyConnection);
  }

  /**
   * Binds the real statement, logger and spy connection and assigns the next statement number.
   * Calling it again on the same object rebinds all three and gives the object a fresh number.
   */
  public void initialize(Statement realStatement, SpyLogger dslog, SpyConnection spyConnection)
  {
    statement = realStatement;
    logger = dslog;
    connection = spyConnection;
    // Pre-increment means numbering starts at 1: the first statement initialized is Statement[1],
    // the next is Statement[2].
    statementId = (++instanceCount);
  }

  /**
   * Returns a spy result set rather than the driver's one, so reads of the rows are traced as
   * well.
   */
  public final ResultSet executeQuery(String sql) throws SQLException
  {
    logger.println("\n" + this + ".executeQuery(String sql)");
    logger.println("sql = " + sql);
    Object result = null;
    // Every path out of the try reaches exactly one exitCall, which keeps each enterCall paired
    // with an exitCall.
    logger.enterCall();
    try
    {
      result = statement.executeQuery(sql);
    }
    catch (Throwable t)
    {
      // exitCall must run before the throw, because the throw leaves the method and the
      // normal-path exitCall below would be skipped.
      logger.exitCall();
      // Catching Throwable means runtime exceptions and errors from the driver also leave this
      // method as the exception built by logger.sqlException.
      throw logger.sqlException(t);
    }
    logger.exitCall();
    // The wrapping happens after exitCall and outside the try, so a failure here is not passed
    // through sqlException.
    SpyResultSet spyRS = SpyClassUtility.classCreator.createResultSet(this, (ResultSet)result, logger, connection);
    logger.println("OK (" + spyRS + ")");
    return spyRS;
  }

  /**
   * Logs the SQL text and the row count the driver returns; for example, OK (3) after three rows
   * change.
   */
  public final int executeUpdate(String sql) throws SQLException
  {
    logger.println("\n" + this + ".executeUpdate(String sql)");
    logger.println("sql = " + sql);
    int temp = 0;
    logger.enterCall();
    try
    {
      temp = statement.executeUpdate(sql);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + temp + ")");
    return temp;
  }

  /**
   * A true result means the first result is a result set, which the caller fetches through
   * getResultSet and receives wrapped; false means an update count or no result.
   */
  public final boolean execute(String sql) throws SQLException
  {
    logger.println("\n" + this + ".execute(String sql)");
    logger.println("sql = " + sql);
    boolean temp = false;
    logger.enterCall();
    try
    {
      temp = statement.execute(sql);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + temp + ")");
    return temp;
  }

  /**
   * Only the real statement is closed; the spy keeps its references, so later calls still log and
   * then reach the closed driver statement.
   */
  public final void close() throws SQLException
  {
    logger.println("\n" + this + ".close()");
    logger.enterCall();
    try
    {
      statement.close();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Getters like this one log the driver's value; for example, OK (0) when the driver reports no
   * size limit.
   */
  public final int getMaxFieldSize() throws SQLException
  {
    logger.println("\n" + this + ".getMaxFieldSize()");
    int result = 0;
    logger.enterCall();
    try
    {
      result = statement.getMaxFieldSize();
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

  /**
   * Setters log the argument before the call, so the attempted value is recorded even when the
   * driver rejects it.
   */
  public final void setMaxFieldSize(int max) throws SQLException
  {
    logger.println("\n" + this + ".setMaxFieldSize(int max)");
    logger.println("max = " + max);
    logger.enterCall();
    try
    {
      statement.setMaxFieldSize(max);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  public final int getMaxRows() throws SQLException
  {
    logger.println("\n" + this + ".getMaxRows()");
    int result = 0;
    logger.enterCall();
    try
    {
      result = statement.getMaxRows();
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

  /**
   * Per JDBC, 0 means no row limit; the value is forwarded unchanged.
   */
  public final void setMaxRows(int max) throws SQLException
  {
    logger.println("\n" + this + ".setMaxRows(int max)");
    logger.println("max = " + max);
    logger.enterCall();
    try
    {
      statement.setMaxRows(max);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  public final void setEscapeProcessing(boolean enable) throws SQLException
  {
    logger.println("\n" + this + ".setEscapeProcessing(boolean enable)");
    logger.println("enable = " + enable);
    logger.enterCall();
    try
    {
      statement.setEscapeProcessing(enable);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  public final int getQueryTimeout() throws SQLException
  {
    logger.println("\n" + this + ".getQueryTimeout()");
    int result = 0;
    logger.enterCall();
    try
    {
      result = statement.getQueryTimeout();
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

  public final void setQueryTimeout(int seconds) throws SQLException
  {
    logger.println("\n" + this + ".setQueryTimeout(int seconds)");
    logger.println("seconds = " + seconds);
    logger.enterCall();
    try
    {
      statement.setQueryTimeout(seconds);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * This method takes no lock of its own, so a cancel issued from another thread during a running
   * execute goes straight to the driver.
   */
  public final void cancel() throws SQLException
  {
    logger.println("\n" + this + ".cancel()");
    logger.enterCall();
    try
    {
      statement.cancel();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * The driver's warning chain goes to logWarnings and is then returned as it came, without a spy
   * wrapper.
   */
  public final SQLWarning getWarnings() throws SQLException
  {
    logger.println("\n" + this + ".getWarnings()");
    Object result = null;
    logger.enterCall();
    try
    {
      result = statement.getWarnings();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.logWarnings((SQLWarning)result);
    logger.println("OK");
    return (SQLWarning)result;
  }

  public final void clearWarnings() throws SQLException
  {
    logger.println("\n" + this + ".clearWarnings()");
    logger.enterCall();
    try
    {
      statement.clearWarnings();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  public final void setCursorName(String name) throws SQLException
  {
    logger.println("\n" + this + ".setCursorName(String name)");
    logger.println("name = " + name);
    logger.enterCall();
    try
    {
      statement.setCursorName(name);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * The driver returns null when the current result is an update count or there are no more
   * results. The check keeps null unwrapped, so the trace shows OK (null).
   */
  public final ResultSet getResultSet() throws SQLException
  {
    logger.println("\n" + this + ".getResultSet()");
    Object result = null;
    logger.enterCall();
    try
    {
      result = statement.getResultSet();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    SpyResultSet spyRS = null;
    if (result != null)
      spyRS = SpyClassUtility.classCreator.createResultSet(this, (ResultSet)result, logger, connection);
    logger.println("OK (" + spyRS + ")");
    return spyRS;
  }

  /**
   * Per JDBC, -1 means the current result is a result set or there are no more results; the value
   * is passed through untouched.
   */
  public final int getUpdateCount() throws SQLException
  {
    logger.println("\n" + this + ".getUpdateCount()");
    int result = 0;
    logger.enterCall();
    try
    {
      result = statement.getUpdateCount();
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

  /**
   * True means the next result is a result set, which getResultSet then returns wrapped.
   */
  public final boolean getMoreResults() throws SQLException
  {
    logger.println("\n" + this + ".getMoreResults()");
    boolean result = false;
    logger.enterCall();
    try
    {
      result = statement.getMoreResults();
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

  /**
   * direction is one of the ResultSet FETCH_ constants and appears in the trace as its int value.
   */
  public final void setFetchDirection(int direction) throws SQLException
  {
    logger.println("\n" + this + ".setFetchDirection(int direction)");
    logger.println("direction = " + direction);
    logger.enterCall();
    try
    {
      statement.setFetchDirection(direction);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  public final int getFetchDirection() throws SQLException
  {
    logger.println("\n" + this + ".getFetchDirection()");
    int result = 0;
    logger.enterCall();
    try
    {
      result = statement.getFetchDirection();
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

  public final void setFetchSize(int rows) throws SQLException
  {
    logger.println("\n" + this + ".setFetchSize(int rows)");
    logger.println("rows = " + rows);
    logger.enterCall();
    try
    {
      statement.setFetchSize(rows);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  public final int getFetchSize() throws SQLException
  {
    logger.println("\n" + this + ".getFetchSize()");
    int result = 0;
    logger.enterCall();
    try
    {
      result = statement.getFetchSize();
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

  /**
   * The concurrency and type getters report ResultSet constants as bare ints in the trace.
   */
  public final int getResultSetConcurrency() throws SQLException
  {
    logger.println("\n" + this + ".getResultSetConcurrency()");
    int result = 0;
    logger.enterCall();
    try
    {
      result = statement.getResultSetConcurrency();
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

  public final int getResultSetType() throws SQLException
  {
    logger.println("\n" + this + ".getResultSetType()");
    int result = 0;
    logger.enterCall();
    try
    {
      result = statement.getResultSetType();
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

  /**
   * The SQL is queued only in the driver; the spy keeps no copy, so the trace is its only record
   * here.
   */
  public final void addBatch(String sql) throws SQLException
  {
    logger.println("\n" + this + ".addBatch(String sql)");
    logger.println("sql = " + sql);
    logger.enterCall();
    try
    {
      statement.addBatch(sql);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  public final void clearBatch() throws SQLException
  {
    logger.println("\n" + this + ".clearBatch()");
    logger.enterCall();
    try
    {
      statement.clearBatch();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * The update-count array is logged through logger.arrayToString and returned as received from
   * the driver.
   */
  public final int[] executeBatch() throws SQLException
  {
    logger.println("\n" + this + ".executeBatch()");
    int[] result = null;
    logger.enterCall();
    try
    {
      result = statement.executeBatch();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + logger.arrayToString(result) + ")");
    return result;
  }

  /**
   * Answers from the stored spy connection without calling the driver, so no enterCall or exitCall
   * happens and the driver's own connection is never handed out.
   */
  public final Connection getConnection() throws SQLException
  {
    logger.println("\n" + this + ".getConnection()");
    logger.println("OK (" + connection + ")");
    return connection;
  }

  /**
   * current is one of the Statement constants that tells the driver what to do with open result
   * sets; it is logged as a raw int.
   */
  public final boolean getMoreResults(int current) throws SQLException
  {
    logger.println("\n" + this + ".getMoreResults(int current)");
    logger.println("current = " + current);
    boolean result = false;
    logger.enterCall();
    try
    {
      result = statement.getMoreResults(current);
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

  /**
   * Generated keys come back as a spy result set, or as an unwrapped null when the driver gives
   * none.
   */
  public final ResultSet getGeneratedKeys() throws SQLException
  {
    logger.println("\n" + this + ".getGeneratedKeys()");
    Object result = null;
    logger.enterCall();
    try
    {
      result = statement.getGeneratedKeys();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    SpyResultSet spyRS = null;
    if (result != null)
      spyRS = SpyClassUtility.classCreator.createResultSet(this, (ResultSet)result, logger, connection);
    logger.println("OK (" + spyRS + ")");
    return spyRS;
  }

  public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
  {
    logger.println("\n" + this + ".executeUpdate(String sql, int autoGeneratedKeys)");
    logger.println("sql = " + sql);
    logger.println("autoGeneratedKeys = " + autoGeneratedKeys);
    int temp = 0;
    logger.enterCall();
    try
    {
      temp = statement.executeUpdate(sql, autoGeneratedKeys);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + temp + ")");
    return temp;
  }

  /**
   * Array arguments go through logger.arrayToString before logging instead of plain string
   * concatenation.
   */
  public final int executeUpdate(String sql, int[] columnIndexes) throws SQLException
  {
    logger.println("\n" + this + ".executeUpdate(String sql, int[] columnIndexes)");
    logger.println("sql = " + sql);
    logger.println("columnIndexes = " + logger.arrayToString(columnIndexes));
    int temp = 0;
    logger.enterCall();
    try
    {
      temp = statement.executeUpdate(sql, columnIndexes);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + temp + ")");
    return temp;
  }

  public final int executeUpdate(String sql, String[] columnNames) throws SQLException
  {
    logger.println("\n" + this + ".executeUpdate(String sql, String[] columnNames)");
    logger.println("sql = " + sql);
    logger.println("columnNames = " + logger.arrayToString(columnNames));
    int temp = 0;
    logger.enterCall();
    try
    {
      temp = statement.executeUpdate(sql, columnNames);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + temp + ")");
    return temp;
  }

  public final boolean execute(String sql, int autoGeneratedKeys) throws SQLException
  {
    logger.println("\n" + this + ".execute(String sql, int autoGeneratedKeys)");
    logger.println("sql = " + sql);
    logger.println("autoGeneratedKeys = " + autoGeneratedKeys);
    boolean temp = false;
    logger.enterCall();
    try
    {
      temp = statement.execute(sql, autoGeneratedKeys);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + temp + ")");
    return temp;
  }

  public final boolean execute(String sql, int[] columnIndexes) throws SQLException
  {
    logger.println("\n" + this + ".execute(String sql, int[] columnIndexes)");
    logger.println("sql = " + sql);
    logger.println("columnIndexes = " + logger.arrayToString(columnIndexes));
    boolean temp = false;
    logger.enterCall();
    try
    {
      temp = statement.execute(sql, columnIndexes);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + temp + ")");
    return temp;
  }

  public final boolean execute(String sql, String[] columnNames) throws SQLException
  {
    logger.println("\n" + this + ".execute(String sql, String[] columnNames)");
    logger.println("sql = " + sql);
    logger.println("columnNames = " + logger.arrayToString(columnNames));
    boolean temp = false;
    logger.enterCall();
    try
    {
      temp = statement.execute(sql, columnNames);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK (" + temp + ")");
    return temp;
  }

  public final int getResultSetHoldability() throws SQLException
  {
    logger.println("\n" + this + ".getResultSetHoldability()");
    int result = 0;
    logger.enterCall();
    try
    {
      result = statement.getResultSetHoldability();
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

  /**
   * The vendor extension is reached by casting the real statement to ExtStatement. If the
   * statement does not implement that interface, the ClassCastException is caught and converted
   * like any driver failure.
   */
  public final int getLongDataCacheSize() throws SQLException
  {
    logger.println("\n" + this + ".getLongDataCacheSize()");
    int result = 0;
    logger.enterCall();
    try
    {
      result = ((ExtStatement)statement).getLongDataCacheSize();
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

  /**
   * Uses the same cast-and-convert handling as getLongDataCacheSize.
   */
  public final void setLongDataCacheSize(int cacheSize) throws SQLException
  {
    logger.println("\n" + this + ".setLongDataCacheSize(int cacheSize)");
    logger.println("cacheSize = " + cacheSize);
    logger.enterCall();
    try
    {
      ((ExtStatement)statement).setLongDataCacheSize(cacheSize);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Every trace line starts with this text; for example, Statement[4].executeQuery(String sql).
   */
  public String toString()
  {
    return "Statement[" + statementId + "]";
  }

  /**
   * Logs only OK, without the returned flag, unlike the numeric getters.
   */
  public boolean isClosed() throws SQLException
  {
    logger.println("\n" + this + ".isClosed()");
    boolean result = false;
    logger.enterCall();
    try
    {
      // any statement that is not a pooled one is treated as a base driver statement
      if (statement instanceof PooledStatement)
        result = ((PooledStatement)statement).isClosed();
      else
        result = statement.isClosed();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
    return result;
  }

  /**
   * Same dispatch as isClosed: anything that is not a PooledStatement goes to the java.sql.Statement method; a failing
   * call surfaces as SQLException.
   */
  public void setPoolable(boolean poolable) throws SQLException
  {
    logger.println("\n" + this + ".setPoolable(boolean poolable)");
    logger.println("poolable = " + poolable);
    logger.enterCall();
    try
    {
      if (statement instanceof PooledStatement)
        ((PooledStatement)statement).setPoolable(poolable);
      else
        statement.setPoolable(poolable);
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * Dispatched like isClosed and setPoolable; as in isClosed, the value is not written to the
   * trace.
   */
  public boolean isPoolable() throws SQLException
  {
    logger.println("\n" + this + ".isPoolable()");
    boolean result = false;
    logger.enterCall();
    try
    {
      if (statement instanceof PooledStatement)
        result = ((PooledStatement)statement).isPoolable();
      else
        result = statement.isPoolable();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
    return result;
  }

  /**
   * After this call the driver may close the statement itself once its result sets are closed. The
   * spy is not told, which is why isClosed always asks the driver.
   */
  public void closeOnCompletion() throws SQLException
  {
    logger.println("\n" + this + ".closeOnCompletion()");
    logger.enterCall();
    try
    {
      statement.closeOnCompletion();
    }
    catch (Throwable t)
    {
      logger.exitCall();
      throw logger.sqlException(t);
    }
    logger.exitCall();
    logger.println("OK");
  }

  /**
   * result needs no default: the catch always throws, so the return is reached only after the
   * driver call has assigned it.
   */
  public boolean isCloseOnCompletion() throws SQLException
  {
    logger.println("\n" + this + ".isCloseOnCompletion()");
    logger.enterCall();
    boolean result;
    try
    {
      result = statement.isCloseOnCompletion();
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
