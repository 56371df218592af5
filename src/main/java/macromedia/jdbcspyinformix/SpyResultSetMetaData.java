/*
 * Wraps a ResultSetMetaData so that each metadata method it implements is written to a SpyLogger
 * and then passed on to the wrapped object, and the result or failure is written too. When
 * initialize runs, the instance takes a number from a shared static counter, and toString puts
 * that number into each log line so traces from different wrappers can be told apart. Each traced
 * method follows the same steps: print the call and its column argument, beginCall, delegate,
 * endCall, then print the result. If the wrapped object throws, endCall still runs before the
 * logger turns the throwable into the exception that is thrown.
 */
package macromedia.jdbcspyinformix;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

//****************************************************************************************************************************
public abstract class SpyResultSetMetaData implements ResultSetMetaData
{
   private static String footprint = "$Revision: #1 $";

   /**
    * The object every traced call is delegated to; it stays null until initialize runs.
    */
   private ResultSetMetaData metaData;
   /**
    * Receives the trace text and brackets each delegated call with beginCall and endCall.
    */
   private SpyLogger         logger;
   /**
    * Number that toString shows; it is assigned in initialize, so an object never initialized
    * reports 0, as in "ResultSetMetaData[0]".
    */
   private int               instanceId;

//----------------------------------------------------------------------------------------------------------------------------
   private static int instanceCount = 0;

   /**
    * Leaves every field unset, so initialize must be called before any traced method; until then
    * logger is null and the first logger.println would fail.
    */
   public
   SpyResultSetMetaData()
   {
   }

//----------------------------------------------------------------------------------------------------------------------------
   public
   SpyResultSetMetaData(ResultSetMetaData metaData, SpyLogger logger)
   {
      // Same setup as calling the no-argument constructor and then initialize.
      initialize(metaData, logger);
   }

//----------------------------------------------------------------------------------------------------------------------------
   public void
   initialize(ResultSetMetaData metaData, SpyLogger logger)
   {
      // Calling initialize again on the same object replaces both references and also takes a
      // fresh id.
      this.metaData = metaData;
      this.logger   = logger;

      // The pre-increment makes ids start at 1: the first object initialized gets 1 and the third
      // gets 3. The counter is static, so every instance, subclass objects included, draws from
      // the same sequence.
      instanceId = ++instanceCount;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final int
   getColumnCount()
   throws SQLException
   {
      // The leading newline separates this call's trace from the previous one; the concatenation
      // calls toString, giving a line such as "ResultSetMetaData[3].getColumnCount()".
      logger.println("\n" + this + ".getColumnCount()");
      // Opens the delegated call; both the success path and the failure path below reach endCall
      // once, which keeps each begin matched by an end.
      logger.beginCall();
      
      int result;
      try
      {
         // The count comes straight from the wrapped object, and the value is not cached, so each
         // call reaches the wrapped object again.
         result = metaData.getColumnCount();
      }
      catch (Throwable t)
      {
         // endCall runs before the throw so the call is closed even on failure. Catching Throwable
         // routes runtime errors from the wrapped object through the logger as well.
         logger.endCall();
         // Whatever was caught is handed to the logger, and the exception it returns is what the
         // caller receives.
         throw logger.sqlException(t);
      }

      logger.endCall();
      // The result is logged only after endCall; for a count of 5 the line reads "OK (5)".
      logger.println("OK (" + result + ")");
      return result;
   }
   
//----------------------------------------------------------------------------------------------------------------------------
   public final boolean
   isAutoIncrement(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".isAutoIncrement(int column)");
      // The argument gets its own log line before the call, so a bad column index still shows in
      // the trace when the call fails.
      logger.println("column = " + column);
      logger.beginCall();
      
      boolean result;
      try
      {
         // The column index is passed through unchanged, so any range check is left to the wrapped
         // object.
         result = metaData.isAutoIncrement(column);
      }
      catch (Throwable t)
      {
         // Same failure path as getColumnCount: close the call, then throw what the logger builds.
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final boolean
   isCaseSensitive(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".isCaseSensitive(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      boolean result;
      try
      {
         // Only the delegated line differs from isAutoIncrement; the logging around it is the
         // same.
         result = metaData.isCaseSensitive(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final boolean
   isSearchable(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".isSearchable(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      boolean result;
      try
      {
         // A true or false result is logged as "OK (true)" or "OK (false)" through string
         // concatenation.
         result = metaData.isSearchable(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final boolean
   isCurrency(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".isCurrency(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      boolean result;
      try
      {
         // The boolean from the wrapped object is returned as is, with nothing adjusted.
         result = metaData.isCurrency(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final int
   isNullable(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".isNullable(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      int result;
      try
      {
         // The int code from the wrapped object is returned and logged as a bare number, for
         // example "OK (1)", with no translation to a name.
         result = metaData.isNullable(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final boolean
   isSigned(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".isSigned(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      boolean result;
      try
      {
         // Passes the column index unchanged; a failure here follows the same endCall-then-throw
         // path.
         result = metaData.isSigned(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final int
   getColumnDisplaySize(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getColumnDisplaySize(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      int result;
      try
      {
         // The display size is logged as a plain number, for example "OK (20)".
         result = metaData.getColumnDisplaySize(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final String
   getColumnLabel(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getColumnLabel(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      String result;
      try
      {
         // A null label is returned as null and logged as "OK (null)", because string
         // concatenation prints null references that way.
         result = metaData.getColumnLabel(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final String
   getColumnName(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getColumnName(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      String result;
      try
      {
         // The name is returned exactly as the wrapped object gives it; an empty string is logged
         // as "OK ()".
         result = metaData.getColumnName(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final String
   getSchemaName(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getSchemaName(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      String result;
      try
      {
         // As with the other String results, a null schema name is passed back and logged as "OK
         // (null)".
         result = metaData.getSchemaName(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final int
   getPrecision(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getPrecision(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      int result;
      try
      {
         // Precision is passed through unchanged; this wrapper computes nothing itself.
         result = metaData.getPrecision(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final int
   getScale(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getScale(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      int result;
      try
      {
         // Scale is passed through unchanged; the logging around the call is the same as for
         // getPrecision.
         result = metaData.getScale(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final String
   getTableName(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getTableName(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      String result;
      try
      {
         // The table name comes from the wrapped object; a null is logged as "OK (null)".
         result = metaData.getTableName(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final String
   getCatalogName(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getCatalogName(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      String result;
      try
      {
         // Same delegation and logging as getTableName, for the catalog name.
         result = metaData.getCatalogName(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final int
   getColumnType(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getColumnType(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      int result;
      try
      {
         // The type code is logged as its int value, not a type name.
         result = metaData.getColumnType(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final String
   getColumnTypeName(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getColumnTypeName(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      String result;
      try
      {
         // The type name is returned exactly as the wrapped object reports it.
         result = metaData.getColumnTypeName(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final boolean
   isReadOnly(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".isReadOnly(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      boolean result;
      try
      {
         // Each of isReadOnly, isWritable and isDefinitelyWritable asks the wrapped object
         // separately; this wrapper does not derive one answer from another.
         result = metaData.isReadOnly(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final boolean
   isWritable(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".isWritable(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      boolean result;
      try
      {
         // Delegates directly; nothing here checks the result against isReadOnly.
         result = metaData.isWritable(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final boolean
   isDefinitelyWritable(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".isDefinitelyWritable(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      boolean result;
      try
      {
         // Same begin, delegate and end sequence as isWritable.
         result = metaData.isDefinitelyWritable(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final String
   getColumnClassName(int column)
   throws SQLException
   {
      logger.println("\n" + this + ".getColumnClassName(int column)");
      logger.println("column = " + column);
      logger.beginCall();
      
      String result;
      try
      {
         // The class name string is passed through; this wrapper does not load or check the named
         // class.
         result = metaData.getColumnClassName(column);
      }
      catch (Throwable t)
      {
         logger.endCall();
         throw logger.sqlException(t);
      }

      logger.endCall();
      logger.println("OK (" + result + ")");
      return result;
   }

//----------------------------------------------------------------------------------------------------------------------------
   public final String
   toString()
   {
      // Depends only on instanceId, so it never touches the wrapped object or the logger and works
      // even before initialize.
      return ("ResultSetMetaData[" + instanceId + "]");
   }
}
//****************************************************************************************************************************
