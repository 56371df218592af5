/*
 * Logs every call made through the bulk-load extension interface and forwards it to one delegate
 * created from an Oracle base connection. Each public method follows the same sequence: it prints
 * a header made of the instance label and the method signature, prints each argument as "name =
 * value", and brackets the delegate call with logger.beginCall and logger.endCall. On success it
 * prints "OK", followed by the returned value in parentheses for methods that return one. On
 * failure, endCall runs first and the caught Throwable is passed to logger.sqlException, whose
 * result is thrown.
 */
package macromedia.jdbcspyoracle;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.BaseBulkLoad;

/**
 * Adds no bulk-load behaviour of its own: every interface method forwards to the delegate, and
 * results and exceptions pass back to the caller as the delegate produced them.
 */
public class SpyBulkLoad
  implements DDBulkLoad
{
  private static String footprint = "$Revision: #1 $";
  /**
   * Label number printed by toString. It is fixed when the two-argument constructor runs and stays
   * 0 for objects built with the no-argument constructor.
   */
  private int instanceNumber;
  /**
   * Counter shared by all instances. Only the two-argument constructor advances it, and the
   * pre-increment means the first such instance gets 1, the second 2, and so on.
   */
  private static int instanceCount;
  /**
   * Target of every forwarded call. It is protected, so a subclass or caller in the package can
   * supply a different DDBulkLoad implementation.
   */
  protected DDBulkLoad delegate;
  /**
   * Receives every trace line, so it must be set before any interface method runs.
   */
  protected SpyLogger logger;
  
  /**
   * Leaves delegate and logger unassigned, so both protected fields must be set before any
   * interface method is called.
   */
  public SpyBulkLoad() {}
  
  public SpyBulkLoad(BaseConnection connection, SpyLogger spyLogger)
  {
    // The wrapped loader is built here from the connection, so the caller never passes a
    // DDBulkLoad of its own.
    delegate = new BaseBulkLoad(connection);
    logger = spyLogger;
    // Assigns the next instance number, so two loaders on one connection log as different labels,
    // e.g. "SpyBulkLoad[1]" and "SpyBulkLoad[2]".
    instanceNumber = (++instanceCount);
  }
  
  /**
   * Supplies the prefix of every header line through string concatenation, e.g.
   * "SpyBulkLoad[3].close()".
   */
  public final String toString()
  {
    return "SpyBulkLoad[" + instanceNumber + "]";
  }
  
  public final void close()
  {
    logger.println("\n" + this + ".close()");
    logger.beginCall();
    try
    {
      // Closing is the only operation whose failure does not propagate to the caller.
      delegate.close();
    }
    catch (Throwable e)
    {
      logger.endCall();
    }
    // Reached on both the success and the failure path, because the catch block does not rethrow,
    // so close always ends with "OK" in the log.
    logger.endCall();
    logger.println("OK");
  }
  
  public final long getTimeout()
    throws SQLException
  {
    logger.println("\n" + this + ".getTimeout()");
    logger.beginCall();
    // Declared outside the try block. The compiler accepts the later read because every path
    // through the catch block ends in a throw.
    long timeout;
    try
    {
      timeout = delegate.getTimeout();
    }
    catch (Throwable e)
    {
      // The call bracket is closed before the exception is handed to the logger, so the nesting
      // stays balanced on the error path as well.
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // The value is appended by string concatenation, so a timeout of 60 logs as "OK (60)".
    logger.println("OK (" + timeout + ")");
    return timeout;
  }
  
  public final void setTimeout(long timeout)
    throws SQLException
  {
    // For setTimeout(30), the trace reads "SpyBulkLoad[n].setTimeout(long timeout)", then "timeout
    // = 30", then "OK" once the delegate returns.
    logger.println("\n" + this + ".setTimeout(long timeout)");
    logger.println("timeout = " + timeout);
    logger.beginCall();
    try
    {
      delegate.setTimeout(timeout);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * A null name from the delegate is returned unchanged and logs as "OK (null)".
   */
  public final String getTableName()
    throws SQLException
  {
    logger.println("\n" + this + ".getTableName()");
    logger.beginCall();
    String tableName;
    try
    {
      tableName = delegate.getTableName();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + tableName + ")");
    return tableName;
  }
  
  public final void setTableName(String tableName)
    throws SQLException
  {
    logger.println("\n" + this + ".setTableName(String tableName)");
    // A null argument logs as "tableName = null" and is still passed to the delegate, which
    // decides whether to accept it.
    logger.println("tableName = " + tableName);
    logger.beginCall();
    try
    {
      delegate.setTableName(tableName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Returns the character threshold exactly as the delegate reports it; the wrapper performs no
   * range check.
   */
  public final long getCharacterThreshold()
    throws SQLException
  {
    logger.println("\n" + this + ".getCharacterThreshold()");
    logger.beginCall();
    long characterThreshold;
    try
    {
      characterThreshold = delegate.getCharacterThreshold();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + characterThreshold + ")");
    return characterThreshold;
  }
  
  public final void setCharacterThreshold(long bulkCharThreshold)
    throws SQLException
  {
    // The logged parameter name, bulkCharThreshold, differs from the getter's label, so a search
    // of the log must use both names.
    logger.println("\n" + this + ".setCharacterThreshold(long bulkCharThreshold)");
    logger.println("bulkCharThreshold = " + bulkCharThreshold);
    logger.beginCall();
    try
    {
      delegate.setCharacterThreshold(bulkCharThreshold);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Same read pattern as the character threshold, applied to the binary threshold.
   */
  public final long getBinaryThreshold()
    throws SQLException
  {
    logger.println("\n" + this + ".getBinaryThreshold()");
    logger.beginCall();
    long binaryThreshold;
    try
    {
      binaryThreshold = delegate.getBinaryThreshold();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + binaryThreshold + ")");
    return binaryThreshold;
  }
  
  /**
   * Any long value, including negatives and zero, is logged and forwarded without validation.
   */
  public final void setBinaryThreshold(long bulkBinaryThreshold)
    throws SQLException
  {
    logger.println("\n" + this + ".setBinaryThreshold(long bulkBinaryThreshold)");
    logger.println("bulkBinaryThreshold = " + bulkBinaryThreshold);
    logger.beginCall();
    try
    {
      delegate.setBinaryThreshold(bulkBinaryThreshold);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Reads the error tolerance from the delegate and logs it before returning it.
   */
  public final long getErrorTolerance()
    throws SQLException
  {
    logger.println("\n" + this + ".getErrorTolerance()");
    logger.beginCall();
    long errorTolerance;
    try
    {
      errorTolerance = delegate.getErrorTolerance();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + errorTolerance + ")");
    return errorTolerance;
  }
  
  /**
   * Every value reaches the delegate unchanged, so any limits are enforced there.
   */
  public final void setErrorTolerance(long errorTolerance)
    throws SQLException
  {
    logger.println("\n" + this + ".setErrorTolerance(long errorTolerance)");
    logger.println("errorTolerance = " + errorTolerance);
    logger.beginCall();
    try
    {
      delegate.setErrorTolerance(errorTolerance);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Reads the warning tolerance, with the same logging and error conversion as the other getters.
   */
  public final long getWarningTolerance()
    throws SQLException
  {
    logger.println("\n" + this + ".getWarningTolerance()");
    logger.beginCall();
    long warningTolerance;
    try
    {
      warningTolerance = delegate.getWarningTolerance();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + warningTolerance + ")");
    return warningTolerance;
  }
  
  /**
   * Logs the new warning tolerance before the delegate sees it, so the value appears in the trace
   * even if the delegate rejects it.
   */
  public final void setWarningTolerance(long warningTolerance)
    throws SQLException
  {
    logger.println("\n" + this + ".setWarningTolerance(long warningTolerance)");
    logger.println("warningTolerance = " + warningTolerance);
    logger.beginCall();
    try
    {
      delegate.setWarningTolerance(warningTolerance);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * The code page is handled as an opaque string and printed verbatim.
   */
  public final String getCodePage()
    throws SQLException
  {
    logger.println("\n" + this + ".getCodePage()");
    logger.beginCall();
    String codePage;
    try
    {
      codePage = delegate.getCodePage();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + codePage + ")");
    return codePage;
  }
  
  /**
   * Forwards the code page string without checking it.
   */
  public final void setCodePage(String codePage)
    throws SQLException
  {
    logger.println("\n" + this + ".setCodePage(String codePage)");
    logger.println("codePage = " + codePage);
    logger.beginCall();
    try
    {
      delegate.setCodePage(codePage);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Returns the delegate's read buffer size unchanged.
   */
  public final long getReadBufferSize()
    throws SQLException
  {
    logger.println("\n" + this + ".getReadBufferSize()");
    logger.beginCall();
    long readBufferSize;
    try
    {
      readBufferSize = delegate.getReadBufferSize();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + readBufferSize + ")");
    return readBufferSize;
  }
  
  /**
   * Zero and negative sizes are not filtered here.
   */
  public final void setReadBufferSize(long readBufferSize)
    throws SQLException
  {
    logger.println("\n" + this + ".setReadBufferSize(long readBufferSize)");
    logger.println("readBufferSize = " + readBufferSize);
    logger.beginCall();
    try
    {
      delegate.setReadBufferSize(readBufferSize);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Returns the batch size as the delegate reports it.
   */
  public final long getBatchSize()
    throws SQLException
  {
    logger.println("\n" + this + ".getBatchSize()");
    logger.beginCall();
    long batchSize;
    try
    {
      batchSize = delegate.getBatchSize();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + batchSize + ")");
    return batchSize;
  }
  
  /**
   * Forwards the batch size to the delegate without checking it.
   */
  public final void setBatchSize(long batchSize)
    throws SQLException
  {
    logger.println("\n" + this + ".setBatchSize(long batchSize)");
    logger.println("batchSize = " + batchSize);
    logger.beginCall();
    try
    {
      delegate.setBatchSize(batchSize);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Returns the delegate's start position.
   */
  public final long getStartPosition()
    throws SQLException
  {
    logger.println("\n" + this + ".getStartPosition()");
    logger.beginCall();
    long startPosition;
    try
    {
      startPosition = delegate.getStartPosition();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + startPosition + ")");
    return startPosition;
  }
  
  /**
   * Forwards the start position unchanged; any check of whether it is valid happens in the
   * delegate.
   */
  public final void setStartPosition(long startPosition)
    throws SQLException
  {
    logger.println("\n" + this + ".setStartPosition(long startPosition)");
    logger.println("startPosition = " + startPosition);
    logger.beginCall();
    try
    {
      delegate.setStartPosition(startPosition);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Returns the row count as the delegate reports it.
   */
  public final long getNumRows()
    throws SQLException
  {
    logger.println("\n" + this + ".getNumRows()");
    logger.beginCall();
    long numRows;
    try
    {
      numRows = delegate.getNumRows();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + numRows + ")");
    return numRows;
  }
  
  /**
   * Forwards the row count unchanged.
   */
  public final void setNumRows(long numRows)
    throws SQLException
  {
    logger.println("\n" + this + ".setNumRows(long numRows)");
    logger.println("numRows = " + numRows);
    logger.beginCall();
    try
    {
      delegate.setNumRows(numRows);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * The log file here is the bulk loader's own setting and is separate from the SpyLogger trace
   * output.
   */
  public final String getLogFile()
    throws SQLException
  {
    logger.println("\n" + this + ".getLogFile()");
    logger.beginCall();
    String logFile;
    try
    {
      logFile = delegate.getLogFile();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + logFile + ")");
    return logFile;
  }
  
  /**
   * Only the name string is traced; the wrapper never opens or checks the file.
   */
  public final void setLogFile(String logFileName)
    throws SQLException
  {
    logger.println("\n" + this + ".setLogFile(String logFileName)");
    logger.println("logFileName = " + logFileName);
    logger.beginCall();
    try
    {
      delegate.setLogFile(logFileName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Returns the discard file name from the delegate; null is shown as "OK (null)".
   */
  public final String getDiscardFile()
    throws SQLException
  {
    logger.println("\n" + this + ".getDiscardFile()");
    logger.beginCall();
    String discardFile;
    try
    {
      discardFile = delegate.getDiscardFile();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + discardFile + ")");
    return discardFile;
  }
  
  /**
   * Forwards the discard file name without touching the file system.
   */
  public final void setDiscardFile(String discardFileName)
    throws SQLException
  {
    logger.println("\n" + this + ".setDiscardFile(String discardFileName)");
    logger.println("discardFileName = " + discardFileName);
    logger.beginCall();
    try
    {
      delegate.setDiscardFile(discardFileName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Returns the configuration file name held by the delegate.
   */
  public final String getConfigFile()
    throws SQLException
  {
    logger.println("\n" + this + ".getConfigFile()");
    logger.beginCall();
    String configFile;
    try
    {
      configFile = delegate.getConfigFile();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + configFile + ")");
    return configFile;
  }
  
  /**
   * This is the only forwarding method not declared final, so subclasses can override it.
   */
  public void setConfigFile(String configFileName)
    throws SQLException
  {
    logger.println("\n" + this + ".setConfigFile(String configFileName)");
    logger.println("configFileName = " + configFileName);
    logger.beginCall();
    try
    {
      delegate.setConfigFile(configFileName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * The properties are printed through Properties.toString, giving a line such as "OK ({key=value,
   * other=x})". The same object is then returned to the caller.
   */
  public final Properties getProperties()
    throws SQLException
  {
    logger.println("\n" + this + ".getProperties()");
    logger.beginCall();
    Properties properties;
    try
    {
      properties = delegate.getProperties();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + properties + ")");
    return properties;
  }
  
  public final void setProperties(Properties props)
    throws SQLException
  {
    logger.println("\n" + this + ".setProperties(Properties props)");
    // A null argument prints "props = null" and is still forwarded.
    logger.println("props = " + props);
    logger.beginCall();
    try
    {
      delegate.setProperties(props);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
  
  /**
   * Returns whatever count the delegate's load reports; the wrapper does not read the file itself.
   */
  public final long load(File csvFile)
    throws SQLException
  {
    logger.println("\n" + this + ".load(File csvFile)");
    // File.toString prints the path as it was given, so a relative path appears relative in the
    // log.
    logger.println("csvFile = " + csvFile);
    logger.beginCall();
    long count;
    try
    {
      count = delegate.load(csvFile);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + count + ")");
    return count;
  }
  
  /**
   * Takes the file name as a string, so the delegate resolves the path.
   */
  public final long load(String csvFileName)
    throws SQLException
  {
    logger.println("\n" + this + ".load(String csvFileName)");
    logger.println("csvFileName = " + csvFileName);
    logger.beginCall();
    long count;
    try
    {
      count = delegate.load(csvFileName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + count + ")");
    return count;
  }
  
  public final long load(ResultSet sourceRS)
    throws SQLException
  {
    logger.println("\n" + this + ".load(ResultSet sourceRS)");
    // Logs the ResultSet through its own toString, so the line shows the object's identity, not
    // its rows.
    logger.println("sourceRS = " + sourceRS);
    logger.beginCall();
    long count;
    try
    {
      // The wrapper leaves the source ResultSet open and unchanged; reading from it is entirely up
      // to the delegate.
      count = delegate.load(sourceRS);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + count + ")");
    return count;
  }
  
  /**
   * Both arguments are logged before the call, so a failing export still records which source and
   * which target file were used.
   */
  public final long export(ResultSet sourceRS, File csvFile)
    throws SQLException
  {
    logger.println("\n" + this + ".export(ResultSet sourceRS, File csvFile)");
    logger.println("sourceRS = " + sourceRS);
    logger.println("csvFile = " + csvFile);
    logger.beginCall();
    long count;
    try
    {
      count = delegate.export(sourceRS, csvFile);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + count + ")");
    return count;
  }
  
  /**
   * This variant takes no ResultSet, so the data source is whatever the delegate already holds.
   */
  public final long export(File csvFile)
    throws SQLException
  {
    logger.println("\n" + this + ".export(File csvFile)");
    logger.println("csvFile = " + csvFile);
    logger.beginCall();
    long count;
    try
    {
      count = delegate.export(csvFile);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + count + ")");
    return count;
  }
  
  /**
   * The string overload passes the name through without turning it into a File.
   */
  public final long export(String csvFileName)
    throws SQLException
  {
    logger.println("\n" + this + ".export(String csvFileName)");
    logger.println("csvFileName = " + csvFileName);
    logger.beginCall();
    long count;
    try
    {
      count = delegate.export(csvFileName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + count + ")");
    return count;
  }
  
  /**
   * The delegate's validation result comes back as Properties and is logged in full before it is
   * returned.
   */
  public final Properties validateTableFromFile()
    throws SQLException
  {
    logger.println("\n" + this + ".validateTableFromFile()");
    logger.beginCall();
    Properties properties;
    try
    {
      properties = delegate.validateTableFromFile();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK (" + properties + ")");
    return properties;
  }
  
  public final SQLWarning getWarnings()
    throws SQLException
  {
    logger.println("\n" + this + ".getWarnings()");
    logger.beginCall();
    SQLWarning warnings;
    try
    {
      // As in every other method, a failure is converted by logger.sqlException and thrown.
      warnings = delegate.getWarnings();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    // Unlike the other getters, the result is handed to logger.logWarnings rather than placed in
    // the "OK" line, and this happens after endCall, outside the call bracket.
    logger.logWarnings(warnings);
    logger.println("OK");
    return warnings;
  }
  
  /**
   * Clears only the delegate's warnings; the wrapper holds no warning state of its own.
   */
  public final void clearWarnings()
    throws SQLException
  {
    logger.println("\n" + this + ".clearWarnings()");
    logger.beginCall();
    try
    {
      delegate.clearWarnings();
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();
    logger.println("OK");
  }
}
