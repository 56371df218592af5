/*
 * Wraps a ResultSetMetaData so that each metadata query is traced through a SpyLogger. Each method
 * logs the call and its column argument, brackets the delegated call with beginCall and endCall,
 * and turns any Throwable into the SQLException the logger builds. On success it logs the result
 * as "OK (value)" and returns it unchanged. The target and logger must be set, by the two-argument
 * constructor or by init, before any query runs. Until then logger is null and the first println
 * throws NullPointerException. A class-wide counter numbers the instances, and toString uses that
 * number to label every log line.
 */
package macromedia.jdbcspymysql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * <code>SpyResultSetMetaData</code> provides a simple way to spy on all
 * ResultSetMetaData methods.  It writes the method name and the arguments
 * to the log and then calls the ResultSetMetaData method through the
 * ResultSetMetaData interface object.
 */
public abstract class SpyResultSetMetaData implements ResultSetMetaData
{
   private static String footprint = "$Revision: #1 $";

   /**
    * The metadata object every query is forwarded to; it stays null until init runs.
    */
   private ResultSetMetaData target;
   /**
    * Writes every trace line and builds the SQLException thrown when the target fails.
    */
   private SpyLogger logger;
   /**
    * Label number shown by toString; it is 0 for an instance built with the no-argument
    * constructor and never passed to init.
    */
   private int instanceId;
   /**
    * Shared by all instances and bumped once per init call, so the first initialised instance gets
    * 1.
    */
   private static int instanceCount = 0;


   /**
    * Constructor - the target and logger are set later through init().
    */
   public SpyResultSetMetaData() {}


   /**
    * Same as using the no-argument constructor and then calling init, so this instance also
    * consumes a number from instanceCount.
    */
   public SpyResultSetMetaData(ResultSetMetaData target, SpyLogger logger)
   {
      init(target, logger);
   }


   /**
    * Calling init again on the same object rebinds target and logger and takes a fresh number. For
    * example, an instance first labelled 2 becomes 5 if three other inits happened in between, so
    * its later log lines carry a different label.
    */
   public void init(ResultSetMetaData target, SpyLogger logger)
   { 
      this.target = target;
      this.logger = logger;
      instanceId = ++instanceCount;
   }


   /**
    * All the query methods are final, so subclasses cannot skip or change the tracing. This one
    * takes no column, so only the call line is logged before delegating.
    */
   public final int getColumnCount()
      throws SQLException
   {
      int retVal;
      // The leading newline starts a new block in the log for each call. The concatenation calls
      // toString, so the line reads like "ResultSetMetaData[3].getColumnCount()".
      logger.println("\n" + this + ".getColumnCount()");

      // Only the target call sits between beginCall and endCall; the println calls before and
      // after fall outside that bracket.
      logger.beginCall();
      try {
         // retVal is assigned only on this path; the catch always throws, so the code after the
         // try block runs only when this call succeeds.
         retVal = target.getColumnCount();
      }
      catch(Throwable e) {
         // endCall must run before the throw so that every beginCall is matched by exactly one
         // endCall, even when the target fails.
         logger.endCall();
         throw logger.sqlException(e);
      }
      // On success endCall comes before the result is logged, which keeps the "OK" line outside
      // the bracket, as in the failure path.
      logger.endCall();

      // Reached only after a successful call, so a failed call leaves no "OK" line in the log. An
      // int result of 7 logs as "OK (7)".
      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final boolean isAutoIncrement(int column) 
      throws SQLException
   {
      boolean retVal;
      logger.println("\n" + this + ".isAutoIncrement(int column)");
      // The column index is logged as given, e.g. "column = 2". It is not range-checked here, so
      // an out-of-range index goes to the target, and any exception it throws leaves through the
      // catch below.
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.isAutoIncrement(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }
   

   public final boolean isCaseSensitive(int column) 
      throws SQLException
   {
      boolean retVal;
      logger.println("\n" + this + ".isCaseSensitive(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.isCaseSensitive(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final boolean isSearchable(int column) 
      throws SQLException
   {
      boolean retVal;
      logger.println("\n" + this + ".isSearchable(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.isSearchable(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final boolean isCurrency(int column) 
      throws SQLException
   {
      boolean retVal;
      logger.println("\n" + this + ".isCurrency(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.isCurrency(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final int isNullable(int column) 
      throws SQLException
   {
      int retVal;
      logger.println("\n" + this + ".isNullable(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         // The int nullability code comes back from the target as is and is logged as a bare
         // number.
         retVal = target.isNullable(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final boolean isSigned(int column) 
      throws SQLException
   {
      boolean retVal;
      logger.println("\n" + this + ".isSigned(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.isSigned(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final int getColumnDisplaySize(int column) 
      throws SQLException
   {
      int retVal;
      logger.println("\n" + this + ".getColumnDisplaySize(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.getColumnDisplaySize(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final String getColumnLabel(int column) 
      throws SQLException
   {
      String retVal;
      logger.println("\n" + this + ".getColumnLabel(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         // A null String result is logged as "OK (null)" by string concatenation, without an
         // exception, and null is returned to the caller.
         retVal = target.getColumnLabel(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final String getColumnName(int column) 
      throws SQLException
   {
      String retVal;
      logger.println("\n" + this + ".getColumnName(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.getColumnName(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final String getSchemaName(int column) 
      throws SQLException
   {
      String retVal;
      logger.println("\n" + this + ".getSchemaName(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.getSchemaName(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final int getPrecision(int column) 
      throws SQLException
   {
      int retVal;
      logger.println("\n" + this + ".getPrecision(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.getPrecision(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final int getScale(int column) 
      throws SQLException
   {
      int retVal;
      logger.println("\n" + this + ".getScale(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.getScale(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final String getTableName(int column) 
      throws SQLException
   {
      String retVal;
      logger.println("\n" + this + ".getTableName(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.getTableName(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final String getCatalogName(int column) 
      throws SQLException
   {
      String retVal;
      logger.println("\n" + this + ".getCatalogName(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.getCatalogName(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final int getColumnType(int column) 
      throws SQLException
   {
      int retVal;
      logger.println("\n" + this + ".getColumnType(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         // The type code is passed through and logged as a raw int, not translated into a type
         // name.
         retVal = target.getColumnType(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final String getColumnTypeName(int column) 
      throws SQLException
   {
      String retVal;
      logger.println("\n" + this + ".getColumnTypeName(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.getColumnTypeName(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final boolean isReadOnly(int column) 
      throws SQLException
   {
      boolean retVal;
      logger.println("\n" + this + ".isReadOnly(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.isReadOnly(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final boolean isWritable(int column) 
      throws SQLException
   {
      boolean retVal;
      logger.println("\n" + this + ".isWritable(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.isWritable(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final boolean isDefinitelyWritable(int column) 
      throws SQLException
   {
      boolean retVal;
      logger.println("\n" + this + ".isDefinitelyWritable(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.isDefinitelyWritable(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }


   public final String getColumnClassName(int column) 
      throws SQLException
   {
      String retVal;
      logger.println("\n" + this + ".getColumnClassName(int column)");
      logger.println("column = " + column);

      logger.beginCall();
      try {
         retVal = target.getColumnClassName(column);
      }
      catch(Throwable e) {
         logger.endCall();
         throw logger.sqlException(e);
      }
      logger.endCall();

      logger.println("OK (" + retVal + ")");
      return retVal;

   }

   
   /**
    * Every trace line is built from this method, and final keeps subclasses from changing that
    * label.
    */
   public final String toString()
   {
      // The number comes from init. For example, the third initialised instance prints
      // "ResultSetMetaData[3]".
      return "ResultSetMetaData[" +  instanceId + "]";
   }

}
