/*
 * Wraps a bulk-load object that moves rows between database tables, CSV files and result sets, and
 * writes a trace of every call through a shared SpyLogger. Each public method follows one
 * sequence: print the call name and arguments, call beginCall, forward to the delegate, call
 * endCall, then print "OK" with any result. A Throwable from the delegate is passed to
 * logger.sqlException and the SQLException it returns is rethrown, except in close, which does not
 * propagate it. The two-argument constructor creates the delegate from a connection; the
 * no-argument one leaves delegate and logger unassigned, so both protected fields must be set
 * before any method runs.
 */
package macromedia.jdbcspyinformix;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

public class SpyBulkLoad implements macromedia.jdbc.extensions.DDBulkLoad {
   // The class footprint.
   private static String footprint = "$Revision: #1 $";
   /**
    * Target of every forwarded call; the two-argument constructor sets it to a BulkLoadImpl built
    * on the given connection, and each method reads it without any null check.
    */
   protected macromedia.jdbc.extensions.DDBulkLoad delegate;
   /**
    * Sink for the whole trace; beginCall and endCall bracket each delegate call so the logger can
    * tell the spy's own output apart from work done inside the delegate.
    */
   protected SpyLogger logger;

   // our instance number
   private int instanceNumber;
   /**
    * Shared across all instances and pre-incremented in the constructor, so the first instance
    * gets number 1, the second 2, and so on; instances made with the no-argument constructor keep
    * number 0.
    */
   private static int instanceCount = 0;


   // Constructors
   public SpyBulkLoad() {}

   /**
    * Builds the delegate before the logger and instance number are assigned, so if BulkLoadImpl's
    * constructor throws, no instance number is consumed.
    */
   public SpyBulkLoad(macromedia.jdbc.informixbase.BaseConnection connection, SpyLogger spy_logger) {
         // The delegate is owned by this wrapper and is created here, not supplied by the caller,
         // so every bulk-load call made through this object reaches this one implementation.
         delegate = new macromedia.jdbc.informixbase.BulkLoadImpl(connection);
      
      
         logger = spy_logger;

         // Indicate a new instance created
         instanceNumber = ++instanceCount;
      ;
   }

   /**
    * Used as the prefix of every call line, so a third instance logs entries such as
    * "SpyBulkLoad[3].close()", which lets interleaved traces from several loaders be told apart.
    */
   public final String toString() {
      return "SpyBulkLoad[" + instanceNumber + "]";
   }


   /**
    * Unlike the other methods, close declares no SQLException; any Throwable from the delegate is
    * caught and not rethrown.
    */
   public final void close() {
      // The leading newline puts a blank line before each call entry, so every call starts its own
      // block in the log.
      logger.println("\n" + this + ".close()");

      logger.beginCall();
      try {
         delegate.close();
      } catch (Throwable t) {
         // failures while closing are not propagated
         logger.endCall();
      }
      
      // The catch block does not return, so this line and the "OK" below also run when
      // delegate.close threw.
      logger.endCall();
      logger.println("OK");
   }

   /**
    * Pattern for each getter: the value is captured in ans so it can be printed inside "OK (...)"
    * after endCall and then returned unchanged.
    */
   public final long getTimeout() throws SQLException { 
      long ans;

      logger.println("\n" + this + ".getTimeout()");

      logger.beginCall();
      try {
         ans = delegate.getTimeout();
      } catch (Throwable t) {
         logger.endCall();
         // sqlException turns any Throwable, including runtime errors, into the SQLException this
         // method declares, so callers only ever see SQLException from the delegate call.
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * Pattern for each setter: the argument is printed before the delegate runs, so the trace keeps
    * the attempted value even when the call fails.
    */
   public final void setTimeout(long timeout) throws SQLException { 
      logger.println("\n" + this + ".setTimeout(long timeout)");
      logger.println("timeout = " + timeout);

      logger.beginCall();
      try {
         delegate.setTimeout(timeout);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   /**
    * Returns whatever the delegate holds; a null table name is printed as "OK (null)" by string
    * concatenation.
    */
   public final String getTableName() throws SQLException { 
      String ans;

      logger.println("\n" + this + ".getTableName()");

      logger.beginCall();
      try {
         ans = delegate.getTableName();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * The name is printed through string concatenation, so a null argument shows as "tableName =
    * null" and is still passed through to the delegate.
    */
   public final void setTableName(String tableName) throws SQLException { 
      logger.println("\n" + this + ".setTableName(String tableName)");
      logger.println("tableName = " + tableName);

      logger.beginCall();
      try {
         delegate.setTableName(tableName);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   /**
    * Numeric getters such as this one print the long value directly, for example "OK (4096)" for a
    * threshold of 4096.
    */
   public final long getCharacterThreshold() throws SQLException { 
      long ans;

      logger.println("\n" + this + ".getCharacterThreshold()");

      logger.beginCall();
      try {
         ans = delegate.getCharacterThreshold();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * The parameter is logged under its own name, bulkCharThreshold, not the property name used by
    * the getter.
    */
   public final void setCharacterThreshold(long bulkCharThreshold) throws SQLException { 
      logger.println("\n" + this + ".setCharacterThreshold(long bulkCharThreshold)");
      logger.println("bulkCharThreshold = " + bulkCharThreshold);

      logger.beginCall();
      try {
         delegate.setCharacterThreshold(bulkCharThreshold);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   public final long getBinaryThreshold() throws SQLException { 
      long ans;

      logger.println("\n" + this + ".getBinaryThreshold()");

      logger.beginCall();
      try {
         ans = delegate.getBinaryThreshold();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * No range check is made here; any long, including zero or a negative value, reaches the
    * delegate as given.
    */
   public final void setBinaryThreshold(long bulkBinaryThreshold) throws SQLException { 
      logger.println("\n" + this + ".setBinaryThreshold(long bulkBinaryThreshold)");
      logger.println("bulkBinaryThreshold = " + bulkBinaryThreshold);

      logger.beginCall();
      try {
         delegate.setBinaryThreshold(bulkBinaryThreshold);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   public final long getErrorTolerance() throws SQLException { 
      long ans;

      logger.println("\n" + this + ".getErrorTolerance()");

      logger.beginCall();
      try {
         ans = delegate.getErrorTolerance();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * Like every setter, the value reaches the log only through the two println calls, because
    * nothing is printed after the delegate call except "OK".
    */
   public final void setErrorTolerance(long errorTolerance) throws SQLException { 
      logger.println("\n" + this + ".setErrorTolerance(long errorTolerance)");
      logger.println("errorTolerance = " + errorTolerance);

      logger.beginCall();
      try {
         delegate.setErrorTolerance(errorTolerance);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   public final long getWarningTolerance() throws SQLException { 
      long ans;

      logger.println("\n" + this + ".getWarningTolerance()");

      logger.beginCall();
      try {
         ans = delegate.getWarningTolerance();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * Logs the requested tolerance before the delegate sees it, so a rejected value still shows in
    * the trace just above the failure.
    */
   public final void setWarningTolerance(long warningTolerance) throws SQLException { 
      logger.println("\n" + this + ".setWarningTolerance(long warningTolerance)");
      logger.println("warningTolerance = " + warningTolerance);

      logger.beginCall();
      try {
         delegate.setWarningTolerance(warningTolerance);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   /**
    * The code page is a String, so the trace shows it exactly as the delegate returns it inside
    * "OK (...)".
    */
   public final String getCodePage() throws SQLException { 
      String ans;

      logger.println("\n" + this + ".getCodePage()");

      logger.beginCall();
      try {
         ans = delegate.getCodePage();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * The argument is forwarded without change, so any checking of the code page name is left to
    * the delegate.
    */
   public final void setCodePage(String codePage) throws SQLException { 
      logger.println("\n" + this + ".setCodePage(String codePage)");
      logger.println("codePage = " + codePage);

      logger.beginCall();
      try {
         delegate.setCodePage(codePage);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   public final long getReadBufferSize() throws SQLException { 
      long ans;

      logger.println("\n" + this + ".getReadBufferSize()");

      logger.beginCall();
      try {
         ans = delegate.getReadBufferSize();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * The buffer size is passed through as a long with no conversion or bounds check in this
    * wrapper.
    */
   public final void setReadBufferSize(long readBufferSize) throws SQLException { 
      logger.println("\n" + this + ".setReadBufferSize(long readBufferSize)");
      logger.println("readBufferSize = " + readBufferSize);

      logger.beginCall();
      try {
         delegate.setReadBufferSize(readBufferSize);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   public final long getBatchSize() throws SQLException { 
      long ans;

      logger.println("\n" + this + ".getBatchSize()");

      logger.beginCall();
      try {
         ans = delegate.getBatchSize();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * Same forwarding sequence as the other setters; a failed call leaves no "OK" line in the
    * trace.
    */
   public final void setBatchSize(long batchSize) throws SQLException { 
      logger.println("\n" + this + ".setBatchSize(long batchSize)");
      logger.println("batchSize = " + batchSize);

      logger.beginCall();
      try {
         delegate.setBatchSize(batchSize);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   public final long getStartPosition() throws SQLException { 
      long ans;

      logger.println("\n" + this + ".getStartPosition()");

      logger.beginCall();
      try {
         ans = delegate.getStartPosition();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * The start position is logged and forwarded as given; how it is counted is up to the delegate.
    */
   public final void setStartPosition(long startPosition) throws SQLException { 
      logger.println("\n" + this + ".setStartPosition(long startPosition)");
      logger.println("startPosition = " + startPosition);

      logger.beginCall();
      try {
         delegate.setStartPosition(startPosition);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   public final long getNumRows() throws SQLException { 
      long ans;

      logger.println("\n" + this + ".getNumRows()");

      logger.beginCall();
      try {
         ans = delegate.getNumRows();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * A numRows value is passed straight to the delegate; this wrapper gives no special meaning to
    * zero or negative values.
    */
   public final void setNumRows(long numRows) throws SQLException { 
      logger.println("\n" + this + ".setNumRows(long numRows)");
      logger.println("numRows = " + numRows);

      logger.beginCall();
      try {
         delegate.setNumRows(numRows);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   public final String getLogFile() throws SQLException { 
      String ans;

      logger.println("\n" + this + ".getLogFile()");

      logger.beginCall();
      try {
         ans = delegate.getLogFile();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * Only the file name string is traced; the file itself is not opened or checked here.
    */
   public final void setLogFile(String logFileName) throws SQLException { 
      logger.println("\n" + this + ".setLogFile(String logFileName)");
      logger.println("logFileName = " + logFileName);

      logger.beginCall();
      try {
         delegate.setLogFile(logFileName);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   public final String getDiscardFile() throws SQLException { 
      String ans;

      logger.println("\n" + this + ".getDiscardFile()");

      logger.beginCall();
      try {
         ans = delegate.getDiscardFile();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * As with the log file, the discard file name is forwarded unchanged and printed through
    * concatenation, so null shows as "null".
    */
   public final void setDiscardFile(String discardFileName) throws SQLException { 
      logger.println("\n" + this + ".setDiscardFile(String discardFileName)");
      logger.println("discardFileName = " + discardFileName);

      logger.beginCall();
      try {
         delegate.setDiscardFile(discardFileName);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   public final String getConfigFile() throws SQLException { 
      String ans;

      logger.println("\n" + this + ".getConfigFile()");

      logger.beginCall();
      try {
         ans = delegate.getConfigFile();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");
      return ans;
   }
   /**
    * Unlike the other delegating methods, this one is not final, so a subclass may override it.
    */
   public void setConfigFile(String configFileName) throws SQLException { 
      logger.println("\n" + this + ".setConfigFile(String configFileName)");
      logger.println("configFileName = " + configFileName);

      logger.beginCall();
      try {
         delegate.setConfigFile(configFileName);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");
   }

   /**
    * The returned Properties is printed through its toString inside "OK (...)", then the same
    * object is returned to the caller.
    */
   public final Properties getProperties() throws SQLException { 
      Properties ans;

      logger.println("\n" + this + ".getProperties()");

      logger.beginCall();
      try {
         ans = delegate.getProperties();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");   
      return ans;
   }
   /**
    * The parameter is named key in the code but labelled "props" in the trace, so log readers see
    * "props = ..." for this argument.
    */
   public final void setProperties(Properties key) throws SQLException { 
      logger.println("\n" + this + ".setProperties(Properties props)");
      logger.println("props = " + key);

      logger.beginCall();
      try {
         delegate.setProperties(key);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");   
   }

   /**
    * The long result from the delegate is both printed and returned, so the trace shows the same
    * count the caller receives.
    */
   public final long load(File csvFile) throws SQLException { 
      long ans;

      logger.println("\n" + this + ".load(File csvFile)");
      logger.println("csvFile = " + csvFile);

      logger.beginCall();
      try {
         ans = delegate.load(csvFile);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");   
      return ans;
   }
   /**
    * Same trace as the File overload except that the argument line is labelled csvFileName, which
    * lets the log show which overload was used.
    */
   public final long load(String csvFileName) throws SQLException { 
      long ans;

      logger.println("\n" + this + ".load(String csvFileName)");
      logger.println("csvFileName = " + csvFileName);

      logger.beginCall();
      try {
         ans = delegate.load(csvFileName);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");   
      return ans;
   }
   /**
    * The result set is printed through its own toString, so the trace shows only what that object
    * reports about itself.
    */
   public final long load(ResultSet sourceRS) throws SQLException { 
      long ans;

      logger.println("\n" + this + ".load(ResultSet sourceRS)");
      logger.println("sourceRS = " + sourceRS);

      logger.beginCall();
      try {
         ans = delegate.load(sourceRS);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");   
      return ans;
   }

   /**
    * Both arguments are printed on separate lines in parameter order before the delegate is
    * called.
    */
   public final long export(ResultSet sourceRS, File csvFile) throws SQLException { 
      long ans;

      logger.println("\n" + this + ".export(ResultSet sourceRS, File csvFile)");
      logger.println("sourceRS = " + sourceRS);
      logger.println("csvFile = " + csvFile);

      logger.beginCall();
      try {
         ans = delegate.export(sourceRS, csvFile);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");   
      return ans;
   }
   /**
    * Each of the three export overloads prints its own method signature, so the trace records
    * which one was called.
    */
   public final long export(File csvFile) throws SQLException { 
      long ans;

      logger.println("\n" + this + ".export(File csvFile)");
      logger.println("csvFile = " + csvFile);

      logger.beginCall();
      try {
         ans = delegate.export(csvFile);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");   
      return ans;
   }
   /**
    * The file name string is forwarded as given; the long result is printed and returned
    * unchanged.
    */
   public final long export(String csvFileName) throws SQLException { 
      long ans;

      logger.println("\n" + this + ".export(String csvFileName)");
      logger.println("csvFileName = " + csvFileName);

      logger.beginCall();
      try {
         ans = delegate.export(csvFileName);
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");   
      return ans;
   }

   /**
    * Takes no arguments, so the trace holds only the call line and the returned Properties printed
    * inside "OK (...)".
    */
   public final Properties validateTableFromFile() throws SQLException { 
      Properties ans;

      logger.println("\n" + this + ".validateTableFromFile()");

      logger.beginCall();
      try {
         ans = delegate.validateTableFromFile();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK (" + ans + ")");   
      return ans;
   }

   /**
    * Unlike the getters above, the result is not printed inside "OK (...)"; the warning chain goes
    * to logWarnings after endCall, so it is traced outside the call bracket.
    */
   public final SQLWarning getWarnings() throws SQLException { 
      SQLWarning ans;
      logger.println("\n" + this + ".getWarnings()");

      logger.beginCall();
      try {
         ans = delegate.getWarnings();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      // Runs only on success, because the failure path rethrows before reaching it; a null chain
      // is passed to logWarnings as is.
      logger.logWarnings(ans);
      logger.println("OK");   
      return ans;
   }
   /**
    * Forwards with no arguments, and "OK" is printed only if the delegate returns normally.
    */
   public final void clearWarnings() throws SQLException {
      logger.println("\n" + this + ".clearWarnings()");

      logger.beginCall();
      try {
         delegate.clearWarnings();
      } catch (Throwable t) {
         logger.endCall();
         throw logger.sqlException(t);
      }
      
      logger.endCall();
      logger.println("OK");   
   }

}
