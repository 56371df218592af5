/*
 * Wraps a driver CallableStatement so that each call made through it is written to a SpyLogger,
 * both before the call reaches the driver and after it returns. Each wrapped method logs a header
 * made of this object's toString text and the method signature, then logs each argument on its own
 * line. It brackets the driver call with enterCall and exitCall, then logs OK with the result, or
 * passes any Throwable through logger.sqlException and throws what that returns. initialize must
 * run before any other method, because it sets the wrapped statement, the inherited delegate and
 * SpyStatement fields, the logger and the connection, and takes a serial number from a static
 * counter shared by all instances. Some results and arguments are passed through logger.forceWrap
 * or logger.wrapObject, and the stream, NString and N-character methods near the end cast the
 * wrapped statement to one of two driver classes.
 */
package macromedia.jdbcspysybase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Abstract, so only subclasses are created. It inherits prepared-statement spying from
 * SpyPreparedStatement and adds the CallableStatement members. The members up to toString are
 * final, so subclasses cannot change their logging; the stream, NString and getObject(Class)
 * methods after toString are not final.
 */
public abstract class SpyCallableStatement extends SpyPreparedStatement implements CallableStatement {
   /** Source control revision marker. */
   private static String footprint = "$Revision: #1 $";

   /** Statement we are wrapping. */
   protected CallableStatement statement;

   /** Serial number of this instance. */
   private int serialNumber;

   /** JDBC SPY static 'instance count'. */
   private static int instanceCount = 0;

   /**
    * Constructor
    */
   SpyCallableStatement() {
   }

   /**
    * Constructor
    * @param statement Real statement we are wrapping
    * @param logger Logger to use
    */
   public SpyCallableStatement(CallableStatement statement, SpyLogger logger, SpyConnection connection) {
      // Both construction paths meet in initialize. The no-arg constructor leaves every field
      // unset, so logger stays null and any wrapped method fails at its first println until
      // initialize has been called.
      initialize(statement, logger, connection);
   }

   /**
    * Sets the wrapped statement, logger and connection and assigns a new serial number.
    */
   public void initialize (CallableStatement statement, SpyLogger logger, SpyConnection connection) {
      // This class's own statement field, typed as CallableStatement, is the object every wrapped
      // method calls into.
      this.statement = statement;
      // The stream and NString methods test the runtime type of delegate but cast statement, so
      // both fields must hold the same object for that test to pick the right cast. The following
      // assignment goes through a SpyStatement cast because this class's statement field hides the
      // field of the same name in SpyStatement; without the cast only this class's field would be
      // set, and code in SpyStatement would not see the driver statement.
      this.delegate = statement;
      ((SpyStatement) this).statement = statement;
      // Every wrapped method writes through this logger, and the enterCall and exitCall calls
      // bracket the nested driver call on it.
      this.logger = logger;
      // No method in this file reads connection after this point; it is only kept in the field.
      this.connection = connection;
      // Pre-increment, so the first instance initialized gets 1, the second gets 2, and so on. The
      // counter is static and shared by every instance, so if initialize runs again on the same
      // object, that object gets a new, higher number. toString shows this value, which is how
      // separate statements are told apart in the log.
      serialNumber = ++instanceCount;
   }
 
   // ** JAVADOC INHERITED **
   public final void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
      // The header starts with a newline so each call begins a new block in the log. String
      // concatenation calls toString on this, so for serial number 3 the header reads
      // CallableStatement[3].registerOutParameter(int parameterIndex, int sqlType).
      logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.println("sqlType = " + sqlType);
      // enterCall comes after the argument lines, so those lines stay attached to this header
      // rather than to whatever the driver call logs.
      logger.enterCall();
      try {
         // The driver receives the arguments unchanged; the spy only logs them and adds nothing to
         // the call.
         statement.registerOutParameter(parameterIndex, sqlType);
      } catch (Throwable e) {
         // exitCall runs on the failure path as well as the success path, so every enterCall is
         // matched. Without it the logger would stay inside this call after an exception.
         logger.exitCall();
         // Throwable is caught, so runtime exceptions and Errors from the driver also go through
         // sqlException. The caller gets the value sqlException returns for e, not e itself.
         throw logger.sqlException(e);
      }
      // On success, exitCall comes before the OK line, so OK is logged at the same level as the
      // header and not as part of the nested call.
      logger.exitCall();
      // The method returns void, so OK carries no value. Getters instead log the value in
      // parentheses.
      logger.println("OK");
   }

   // ** JAVADOC INHERITED **
   public final void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
      // Same flow as the two-argument form. Scale is logged on its own line after sqlType and is
      // passed to the driver's three-argument overload.
      logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, int scale)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.println("sqlType = " + sqlType);
      logger.println("scale = " + scale);
      logger.enterCall();
      try {
         statement.registerOutParameter(parameterIndex, sqlType, scale);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }

   // ** JAVADOC INHERITED **
   public final void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
      // This overload logs typeName as given. A null typeName shows as "typeName = null", because
      // string concatenation renders null references that way.
      logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, String typeName)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.println("sqlType = " + sqlType);
      logger.println("typeName = " + typeName);
      logger.enterCall();
      try {
         statement.registerOutParameter(parameterIndex, sqlType, typeName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }

   // ** JAVADOC INHERITED **
   public final boolean wasNull() throws SQLException {
      // wasNull takes no arguments, so enterCall follows the header directly with no argument
      // lines in between.
      logger.println("\n" + this + ".wasNull()");
      logger.enterCall();
      boolean rc;
      try {
         // wasNull reports on the last OUT parameter read on the driver. Each spy getter reads the
         // driver exactly once and the logging steps do not touch the statement, so the answer
         // matches the last value the caller fetched through this spy.
         rc = statement.wasNull();
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // The boolean result is logged in parentheses, for example "OK (true)", and then returned
      // unchanged.
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final String getString(int parameterIndex) throws SQLException {
      // Getter pattern: rc is declared outside the try so it is still in scope after the call. The
      // catch always throws, so rc is read only after a successful driver call.
      logger.println("\n" + this + ".getString(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      String rc;
      try {
         // A SQL NULL OUT value comes back as a null String, which the OK line renders as "OK
         // (null)".
         rc = statement.getString(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // The string result goes into the log in full, however long it is.
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final boolean getBoolean(int parameterIndex) throws SQLException {
      // Same getter flow as getString, for a boolean OUT parameter read by index.
      logger.println("\n" + this + ".getBoolean(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      boolean rc;
      try {
         // A false here may also come from a SQL NULL; only wasNull tells the two apart.
         rc = statement.getBoolean(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final byte getByte(int parameterIndex) throws SQLException {
      // Same getter flow, for a byte OUT parameter. A byte result is logged as its signed decimal
      // value, so 0xFF appears as -1.
      logger.println("\n" + this + ".getByte(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      byte rc;
      try {
         rc = statement.getByte(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final short getShort(int parameterIndex) throws SQLException {
      // Same getter flow, for a short OUT parameter. The primitive result is logged in decimal.
      logger.println("\n" + this + ".getShort(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      short rc;
      try {
         rc = statement.getShort(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final int getInt(int parameterIndex) throws SQLException {
      // Same getter flow, for an int OUT parameter. The primitive result is logged in decimal.
      logger.println("\n" + this + ".getInt(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      int rc;
      try {
         rc = statement.getInt(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final long getLong(int parameterIndex) throws SQLException {
      // Same getter flow, for a long OUT parameter.
      logger.println("\n" + this + ".getLong(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      long rc;
      try {
         rc = statement.getLong(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final float getFloat(int parameterIndex) throws SQLException {
      // Same getter flow, for a float OUT parameter. Float.toString formatting applies, so 1.5f is
      // logged as 1.5.
      logger.println("\n" + this + ".getFloat(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      float rc;
      try {
         rc = statement.getFloat(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final double getDouble(int parameterIndex) throws SQLException {
      // Same getter flow, for a double OUT parameter.
      logger.println("\n" + this + ".getDouble(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      double rc;
      try {
         rc = statement.getDouble(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
      // This overload takes a scale and passes it to the driver's two-argument getBigDecimal. The
      // scale is logged on its own line before enterCall.
      logger.println("\n" + this + ".getBigDecimal(int parameterIndex, int scale)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.println("scale = " + scale);
      logger.enterCall();
      BigDecimal rc;
      try {
         rc = statement.getBigDecimal(parameterIndex, scale);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // BigDecimal.toString may use exponent notation, so small values can appear as 1E-10 in the
      // log.
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final byte[] getBytes(int parameterIndex) throws SQLException {
      // Same getter flow, for a byte array OUT parameter.
      logger.println("\n" + this + ".getBytes(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      byte[] rc;
      try {
         rc = statement.getBytes(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // The bytes are logged through logger.toHexString, not by concatenating the array, which
      // would only print the array's type and identity hash.
      logger.println("OK (" + logger.toHexString(rc) + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final Date getDate(int parameterIndex) throws SQLException {
      // Same getter flow, for a java.sql.Date OUT parameter. It is logged through Date.toString.
      logger.println("\n" + this + ".getDate(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      Date rc;
      try {
         rc = statement.getDate(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final Time getTime(int parameterIndex) throws SQLException {
      // Same getter flow, for a java.sql.Time OUT parameter.
      logger.println("\n" + this + ".getTime(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      Time rc;
      try {
         rc = statement.getTime(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final Timestamp getTimestamp(int parameterIndex) throws SQLException {
      // Same getter flow, for a java.sql.Timestamp OUT parameter.
      logger.println("\n" + this + ".getTimestamp(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      Timestamp rc;
      try {
         rc = statement.getTimestamp(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final Object getObject(int parameterIndex) throws SQLException {
      // Same getter flow, except that the result is passed through logger.forceWrap before being
      // logged and returned.
      logger.println("\n" + this + ".getObject(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      Object rc;
      try {
         rc = statement.getObject(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // rc is replaced after exitCall and before the OK line, so the log line and the caller both
      // see forceWrap's result rather than the object the driver returned.
      rc = logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
      // The no-scale getBigDecimal overload. It takes the same path as getBigDecimal with a scale,
      // with one argument line fewer.
      logger.println("\n" + this + ".getBigDecimal(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      BigDecimal rc;
      try {
         rc = statement.getBigDecimal(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Object getObject(int parameterIndex, Map map) throws SQLException {
      // The type map is logged through Map.toString and then passed to the driver as given. The
      // result is passed through forceWrap, as in getObject(int).
      logger.println("\n" + this + ".getObject(int parameterIndex, java.util.Map map)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.println("map = " + map);
      logger.enterCall();
      Object rc;
      try {
         // The driver applies the map; the spy does not inspect or change it.
         rc = statement.getObject(parameterIndex, map);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      rc = logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Ref getRef(int parameterIndex) throws SQLException {
      // rc starts as null here, unlike most getters. Either way it is only used after a successful
      // driver call.
      logger.println("\n" + this + ".getRef(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      Ref rc = null;
      try {
         rc = statement.getRef(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // forceWrap returns Object, so its result is cast back to Ref. The cast only succeeds if
      // forceWrap returns a Ref for a Ref input, and null passes the cast unchanged.
      rc = (Ref)logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Blob getBlob(int parameterIndex) throws SQLException {
      // Same flow as getRef, for a Blob OUT parameter.
      logger.println("\n" + this + ".getBlob(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      Blob rc;
      try {
         rc = statement.getBlob(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // The Blob cast depends on forceWrap returning a Blob for a Blob input, as for getRef.
      rc = (Blob)logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Clob getClob(int parameterIndex) throws SQLException {
      // Same flow as getBlob, for a Clob, with the forceWrap result cast back to Clob.
      logger.println("\n" + this + ".getClob(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      Clob rc;
      try {
         rc = statement.getClob(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      rc = (Clob)logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }

   // ** JAVADOC INHERITED **
   public final Array getArray(int parameterIndex) throws SQLException {
      // Same flow as getBlob, for an Array, with the forceWrap result cast back to Array.
      logger.println("\n" + this + ".getArray(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      Array rc;
      try {
         rc = statement.getArray(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      rc = (Array)logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Date getDate(int parameterIndex, Calendar cal) throws SQLException {
      // The calendar is logged through Calendar.toString before the call, and then handed to the
      // driver's two-argument getDate.
      logger.println("\n" + this + ".getDate(int parameterIndex, java.util.Calendar cal)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.println("cal = " + cal);
      logger.enterCall();
      Date rc;
      try {
         rc = statement.getDate(parameterIndex, cal);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Time getTime(int parameterIndex, Calendar cal) throws SQLException {
      // Same flow as getDate with a calendar, for a Time OUT parameter.
      logger.println("\n" + this + ".getTime(int parameterIndex, java.util.Calendar cal)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.println("cal = " + cal);
      logger.enterCall();
      Time rc;
      try {
         rc = statement.getTime(parameterIndex, cal);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
      // Same flow as getDate with a calendar, for a Timestamp OUT parameter.
      logger.println("\n" + this + ".getTimestamp(int parameterIndex, java.util.Calendar cal)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.println("cal = " + cal);
      logger.enterCall();
      Timestamp rc;
      try {
         rc = statement.getTimestamp(parameterIndex, cal);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final void registerOutParameter(String parameterName, int sqlType) throws SQLException {
      // Registration by parameter name instead of position. The name is logged and forwarded
      // exactly as given, with no lookup or checking in the spy.
      logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType)");
      logger.println("parameterName = " + parameterName);
      logger.println("sqlType = " + sqlType);
      logger.enterCall();
      try {
         statement.registerOutParameter(parameterName, sqlType);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
      // Named form with a scale; otherwise the same flow as the positional three-argument
      // registerOutParameter.
      logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType, int scale)");
      logger.println("parameterName = " + parameterName);
      logger.println("sqlType = " + sqlType);
      logger.println("scale = " + scale);
      logger.enterCall();
      try {
         statement.registerOutParameter(parameterName, sqlType, scale);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void registerOutParameter (String parameterName, int sqlType, String typeName) throws SQLException {
      // Named form with a type name, matching the positional overload that takes typeName.
      logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType, String typeName)");
      logger.println("parameterName = " + parameterName);
      logger.println("sqlType = " + sqlType);
      logger.println("typeName = " + typeName);
      logger.enterCall();
      try {
         statement.registerOutParameter(parameterName, sqlType, typeName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final URL getURL(int parameterIndex) throws SQLException {
      // Same getter flow, for a java.net.URL OUT parameter. It is logged through URL.toString.
      logger.println("\n" + this + ".getURL(int parameterIndex)");
      logger.println("parameterIndex = " + parameterIndex);
      logger.enterCall();
      URL rc;
      try {
         rc = statement.getURL(parameterIndex);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final void setURL(String parameterName, URL x) throws SQLException {
      // Setter pattern for named parameters: the name and value are logged, then passed unchanged
      // to the driver, and OK is logged without a value.
      logger.println("\n" + this + ".setURL(String parameterName, java.net.URL x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setURL(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setNull(String parameterName, int sqlType) throws SQLException {
      // The SQL type code is logged as its raw int value, not as a type name.
      logger.println("\n" + this + ".setNull(String parameterName, int sqlType)");
      logger.println("parameterName = " + parameterName);
      logger.println("sqlType = " + sqlType);
      logger.enterCall();
      try {
         statement.setNull(parameterName, sqlType);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setBoolean(String parameterName, boolean x) throws SQLException {
      // Same setter flow, for a boolean value.
      logger.println("\n" + this + ".setBoolean(String parameterName, boolean x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setBoolean(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setByte(String parameterName, byte x) throws SQLException {
      // Same setter flow, for a byte value. It is logged in signed decimal.
      logger.println("\n" + this + ".setByte(String parameterName, byte x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setByte(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setShort(String parameterName, short x) throws SQLException {
      // Same setter flow, for a short value.
      logger.println("\n" + this + ".setShort(String parameterName, short x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setShort(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setInt(String parameterName, int x) throws SQLException {
      // Same setter flow, for an int value.
      logger.println("\n" + this + ".setInt(String parameterName, int x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setInt(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setLong(String parameterName, long x) throws SQLException {
      // Same setter flow, for a long value.
      logger.println("\n" + this + ".setLong(String parameterName, long x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setLong(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setFloat(String parameterName, float x) throws SQLException {
      // Same setter flow, for a float value.
      logger.println("\n" + this + ".setFloat(String parameterName, float x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setFloat(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setDouble(String parameterName, double x) throws SQLException {
      // Same setter flow, for a double value.
      logger.println("\n" + this + ".setDouble(String parameterName, double x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setDouble(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
      // Same setter flow, for a BigDecimal. A null value logs as "x = null" and is forwarded as
      // null.
      logger.println("\n" + this + ".setBigDecimal(String parameterName, BigDecimal x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setBigDecimal(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setString(String parameterName, String x) throws SQLException {
      // Same setter flow, for a String. The full text of the value is written to the log.
      logger.println("\n" + this + ".setString(String parameterName, String x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setString(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setBytes(String parameterName, byte[] x) throws SQLException {
      logger.println("\n" + this + ".setBytes(String parameterName, byte[] x)");
      logger.println("parameterName = " + parameterName);
      // Byte arrays are logged through toHexString, matching getBytes, so the log shows the
      // contents rather than the array's identity.
      logger.println("x = " + logger.toHexString(x));
      logger.enterCall();
      try {
         statement.setBytes(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setDate(String parameterName, java.sql.Date x) throws SQLException {
      // Same setter flow, for a java.sql.Date.
      logger.println("\n" + this + ".setDate(String parameterName, java.sql.Date x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setDate(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setTime(String parameterName, java.sql.Time x) throws SQLException {
      // Same setter flow, for a java.sql.Time.
      logger.println("\n" + this + ".setTime(String parameterName, java.sql.Time x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setTime(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setTimestamp(String parameterName, java.sql.Timestamp x) throws SQLException {
      // Same setter flow, for a java.sql.Timestamp.
      logger.println("\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setTimestamp(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
      // The stream is wrapped before anything is logged, and the parameter x is reassigned. Both
      // the "x =" line and the driver therefore get the object wrapObject returned, and the cast
      // needs that object to still be an InputStream.
      x = (InputStream)logger.wrapObject(x);
      logger.println("\n" + this + ".setAsciiStream(String parameterName, java.io.InputStream x, int length)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.println("length = " + length);
      logger.enterCall();
      try {
         // The int length is forwarded as given; the spy does not check it against the stream's
         // actual size.
         statement.setAsciiStream(parameterName, x, length);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
      // Same wrapping as setAsciiStream: the stream wrapObject returns is the one that is logged
      // and then handed to the driver.
      x = (InputStream)logger.wrapObject(x);
      logger.println("\n" + this + ".setBinaryStream(String parameterName, java.io.InputStream x, int length)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.println("length = " + length);
      logger.enterCall();
      try {
         statement.setBinaryStream(parameterName, x, length);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
      // Any object value passes through wrapObject before it is logged and forwarded. No cast is
      // needed here, because the parameter type is Object.
      x = logger.wrapObject(x);
      logger.println("\n" + this + ".setObject(String parameterName, Object x, int targetSqlType, int scale)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.println("targetSqlType = " + targetSqlType);
      logger.println("scale = " + scale);
      logger.enterCall();
      try {
         // The target SQL type and scale are passed through; conversion is left to the driver.
         statement.setObject(parameterName, x, targetSqlType, scale);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
      // Same flow as the four-argument setObject, without a scale.
      x = logger.wrapObject(x);
      logger.println("\n" + this + ".setObject(String parameterName, Object x, int targetSqlType)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.println("targetSqlType = " + targetSqlType);
      logger.enterCall();
      try {
         statement.setObject(parameterName, x, targetSqlType);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setObject(String parameterName, Object x) throws SQLException {
      // Same flow as the other setObject overloads. The driver infers the SQL type from the
      // wrapped object.
      x = logger.wrapObject(x);
      logger.println("\n" + this + ".setObject(String parameterName, Object x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setObject(parameterName, x);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setCharacterStream(String parameterName, java.io.Reader x, int length) throws SQLException {
      // The Reader is wrapped like the input streams above, and the result is cast back to
      // java.io.Reader before logging and forwarding.
      x = (java.io.Reader)logger.wrapObject(x);
      logger.println("\n" + this + ".setCharacterStream(String parameterName, java.io.Reader x, int length)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.println("length = " + length);
      logger.enterCall();
      try {
         statement.setCharacterStream(parameterName, x, length);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setDate(String parameterName, java.sql.Date x, Calendar cal) throws SQLException {
      // Same flow as the two-argument setDate; cal is forwarded to the driver's three-argument
      // overload.
      logger.println("\n" + this + ".setDate(String parameterName, java.sql.Date x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setDate(parameterName, x, cal);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setTime(String parameterName, java.sql.Time x, Calendar cal) throws SQLException {
      // Same flow as the two-argument setTime; cal is forwarded to the driver's three-argument
      // overload.
      logger.println("\n" + this + ".setTime(String parameterName, java.sql.Time x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setTime(parameterName, x, cal);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setTimestamp(String parameterName, java.sql.Timestamp x, Calendar cal) throws SQLException {
      // Same flow as the two-argument setTimestamp; cal is forwarded to the driver's
      // three-argument overload.
      logger.println("\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x)");
      logger.println("parameterName = " + parameterName);
      logger.println("x = " + x);
      logger.enterCall();
      try {
         statement.setTimestamp(parameterName, x, cal);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
      // Named setNull with a type name. All three arguments are logged and forwarded as given.
      logger.println("\n" + this + ".setNull(String parameterName, int sqlType, String typeName)");
      logger.println("parameterName = " + parameterName);
      logger.println("sqlType = " + sqlType);
      logger.println("typeName = " + typeName);
      logger.enterCall();
      try {
         statement.setNull(parameterName, sqlType, typeName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK");
   }
   
   // ** JAVADOC INHERITED **
   public final String getString(String parameterName) throws SQLException {
      // Named-parameter getters mirror the positional ones above, with the name logged in place of
      // the index.
      logger.println("\n" + this + ".getString(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      String rc;
      try {
         rc = statement.getString(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final boolean getBoolean(String parameterName) throws SQLException {
      // Same flow as getBoolean(int), for a named parameter.
      logger.println("\n" + this + ".getBoolean(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      boolean rc;
      try {
         rc = statement.getBoolean(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final byte getByte(String parameterName) throws SQLException {
      // Same flow as getByte(int), for a named parameter.
      logger.println("\n" + this + ".getByte(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      byte rc;
      try {
         rc = statement.getByte(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final short getShort(String parameterName) throws SQLException {
      // Same flow as getShort(int), for a named parameter.
      logger.println("\n" + this + ".getShort(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      short rc;
      try {
         rc = statement.getShort(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final int getInt(String parameterName) throws SQLException {
      // Same flow as getInt(int), for a named parameter.
      logger.println("\n" + this + ".getInt(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      int rc;
      try {
         rc = statement.getInt(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final long getLong(String parameterName) throws SQLException {
      // Same flow as getLong(int), for a named parameter.
      logger.println("\n" + this + ".getLong(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      long rc;
      try {
         rc = statement.getLong(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final float getFloat(String parameterName) throws SQLException {
      // Same flow as getFloat(int), for a named parameter.
      logger.println("\n" + this + ".getFloat(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      float rc;
      try {
         rc = statement.getFloat(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final double getDouble(String parameterName) throws SQLException {
      // Same flow as getDouble(int), for a named parameter.
      logger.println("\n" + this + ".getDouble(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      double rc;
      try {
         rc = statement.getDouble(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final byte[] getBytes(String parameterName) throws SQLException {
      logger.println("\n" + this + ".getBytes(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      byte[] rc;
      try {
         rc = statement.getBytes(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // As in getBytes(int), the array is rendered through toHexString for the OK line and
      // returned unchanged.
      logger.println("OK (" + logger.toHexString(rc) + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Date getDate(String parameterName) throws SQLException {
      // Same flow as getDate(int), for a named parameter.
      logger.println("\n" + this + ".getDate(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      Date rc;
      try {
         rc = statement.getDate(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Time getTime(String parameterName) throws SQLException {
      // Same flow as getTime(int), for a named parameter.
      logger.println("\n" + this + ".getTime(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      Time rc;
      try {
         rc = statement.getTime(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Timestamp getTimestamp(String parameterName) throws SQLException {
      // Same flow as getTimestamp(int), for a named parameter.
      logger.println("\n" + this + ".getTimestamp(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      Timestamp rc;
      try {
         rc = statement.getTimestamp(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Object getObject(String parameterName) throws SQLException {
      logger.println("\n" + this + ".getObject(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      Object rc;
      try {
         rc = statement.getObject(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // As in getObject(int), the caller gets forceWrap's result, and that same result is what the
      // OK line shows.
      rc = logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final BigDecimal getBigDecimal(String parameterName) throws SQLException {
      // Same flow as getBigDecimal(int), for a named parameter.
      logger.println("\n" + this + ".getBigDecimal(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      BigDecimal rc;
      try {
         rc = statement.getBigDecimal(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Object getObject(String parameterName, Map map) throws SQLException {
      logger.println("\n" + this + ".getObject(String parameterName, java.util.Map map)");
      logger.println("parameterName = " + parameterName);
      logger.println("map = " + map);
      logger.enterCall();
      Object rc;
      try {
         rc = statement.getObject(parameterName, map);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // The map-taking named getObject also passes its result through forceWrap after exitCall.
      rc = logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Ref getRef(String parameterName) throws SQLException {
      logger.println("\n" + this + ".getRef(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      Ref rc = null;
      try {
         rc = statement.getRef(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // The forceWrap result is cast back to Ref, as in getRef(int).
      rc = (Ref)logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Blob getBlob(String parameterName) throws SQLException {
      logger.println("\n" + this + ".getBlob(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      Blob rc;
      try {
         rc = statement.getBlob(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // The forceWrap result is cast back to Blob, as in getBlob(int).
      rc = (Blob)logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Clob getClob(String parameterName) throws SQLException {
      logger.println("\n" + this + ".getClob(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      Clob rc;
      try {
         rc = statement.getClob(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // The forceWrap result is cast back to Clob, as in getClob(int).
      rc = (Clob)logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Array getArray(String parameterName) throws SQLException {
      logger.println("\n" + this + ".getArray(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      Array rc;
      try {
         rc = statement.getArray(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      // The forceWrap result is cast back to Array, as in getArray(int).
      rc = (Array)logger.forceWrap(rc);
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Date getDate(String parameterName, Calendar cal) throws SQLException {
      // Named getDate with a calendar. The calendar is logged and then forwarded.
      logger.println("\n" + this + ".getDate(String parameterName, java.util.Calendar cal)");
      logger.println("parameterName = " + parameterName);
      logger.println("cal = " + cal);
      logger.enterCall();
      Date rc;
      try {
         rc = statement.getDate(parameterName, cal);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Time getTime(String parameterName, Calendar cal) throws SQLException {
      // Named getTime with a calendar, with the same flow as the positional form.
      logger.println("\n" + this + ".getTime(String parameterName, java.util.Calendar cal)");
      logger.println("parameterName = " + parameterName);
      logger.println("cal = " + cal);
      logger.enterCall();
      Time rc;
      try {
         rc = statement.getTime(parameterName, cal);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
      // Named getTimestamp with a calendar, with the same flow as the positional form.
      logger.println("\n" + this + ".getTimestamp(String parameterName, java.util.Calendar cal)");
      logger.println("parameterName = " + parameterName);
      logger.println("cal = " + cal);
      logger.enterCall();
      Timestamp rc;
      try {
         rc = statement.getTimestamp(parameterName, cal);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final URL getURL(String parameterName) throws SQLException {
      // Same flow as getURL(int), for a named parameter.
      logger.println("\n" + this + ".getURL(String parameterName)");
      logger.println("parameterName = " + parameterName);
      logger.enterCall();
      URL rc;
      try {
         rc = statement.getURL(parameterName);
      } catch (Throwable e) {
         logger.exitCall();
         throw logger.sqlException(e);
      }
      logger.exitCall();
      logger.println("OK (" + rc + ")");
      return rc;
   }
   
   // ** JAVADOC INHERITED **
   public final String toString() {
      // Every log header concatenates this object, so this string prefixes each call. For serial
      // number 7 the text is CallableStatement[7], and it stays CallableStatement[0] until
      // initialize has run.
      return "CallableStatement[" + serialNumber + "]";
   }


   /**
    * @see java.sql.CallableStatement#getCharacterStream(int)
    */
    public Reader getCharacterStream(int parameterIndex)
	    throws SQLException
    {
       // Unlike the final getters above, this method is not final, and its OK line omits the
       // result, so the Reader itself never appears in the log.
       logger.println("\n" + this + ".getCharacterStream(int parameterIndex)");
       logger.println("parameterIndex = " + parameterIndex);
       logger.enterCall();
       Reader rc = null;
       try {
	 // The test uses delegate, but the cast is applied to statement; initialize sets both to the
	 // same object. If that object is a CallableStatementWrapper, its method is used; otherwise
	 // the code casts to CallableStatementBase. A statement of neither type raises
	 // ClassCastException, which the catch turns into the exception sqlException returns.
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    rc = ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).getCharacterStream(parameterIndex);
	 else
	    rc = ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).getCharacterStream(parameterIndex);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       // Plain OK with no value, unlike getString and the other final getters.
       logger.println("OK");
       return rc;
    }


   /**
    * @see java.sql.CallableStatement#getCharacterStream(String)
    */
    public Reader getCharacterStream(String parameterName)
	    throws SQLException
    {
       // Named form of getCharacterStream, with the same two-way cast on the wrapped statement.
       logger.println("\n" + this + ".getCharacterStream(String parameterName)");
       logger.println("parameterName = " + parameterName);
       logger.enterCall();
       Reader rc = null;
       try {
	 // Same dispatch rule: CallableStatementWrapper first, otherwise CallableStatementBase.
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    rc = ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).getCharacterStream(parameterName);
	 else
	    rc = ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).getCharacterStream(parameterName);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
       return rc;
    }


   /**
    * @see java.sql.CallableStatement#getNCharacterStream(int)
    */
    public Reader getNCharacterStream(int parameterIndex)
	    throws SQLException
    {
       // Same flow as getCharacterStream(int), calling getNCharacterStream on whichever driver
       // class the statement is.
       logger.println("\n" + this + ".getNCharacterStream(int parameterIndex)");
       logger.println("parameterIndex = " + parameterIndex);
       logger.enterCall();
       Reader rc = null;
       try {
	 // The cast is chosen by the runtime type of delegate, as in the other methods of this group.
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    rc = ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).getNCharacterStream(parameterIndex);
	 else
	    rc = ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).getNCharacterStream(parameterIndex);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
       return rc;
    }


   /**
    * @see java.sql.CallableStatement#getNCharacterStream(String)
    */
    public Reader getNCharacterStream(String parameterName)
	    throws SQLException
    {
       // Named form of getNCharacterStream, with the same cast dispatch.
       logger.println("\n" + this + ".getNCharacterStream(String parameterName)");
       logger.println("parameterName = " + parameterName);
       logger.enterCall();
       Reader rc = null;
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    rc = ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).getNCharacterStream(parameterName);
	 else
	    rc = ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).getNCharacterStream(parameterName);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
       return rc;
    }


   /**
    * @see java.sql.CallableStatement#getNString(int)
    */
    public String getNString(int parameterIndex)
	    throws SQLException
    {
       // The NString result is not logged: the OK line carries no value, unlike getString, which
       // logs its result.
       logger.println("\n" + this + ".getNString(int parameterIndex)");
       logger.println("parameterIndex = " + parameterIndex);
       logger.enterCall();
       String rc = null;
       try {
	 // Same two-way cast as the stream getters.
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    rc = ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).getNString(parameterIndex);
	 else
	    rc = ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).getNString(parameterIndex);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
       return rc;
    }


   /**
    * @see java.sql.CallableStatement#getNString(String)
    */
    public String getNString(String parameterName)
	    throws SQLException
    {
       // Named getNString. The result is returned but not logged.
       logger.println("\n" + this + ".getNString(String parameterName)");
       logger.println("parameterName = " + parameterName);
       logger.enterCall();
       String rc = null;
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    rc = ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).getNString(parameterName);
	 else
	    rc = ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).getNString(parameterName);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
       return rc;
    }


   /**
    * @see java.sql.CallableStatement#setAsciiStream(String, InputStream)
    */
    public void setAsciiStream(String parameterName, InputStream x)
	    throws SQLException
    {
       // Unlike the int-length stream setters above, this one does not pass x through wrapObject;
       // the stream is logged and forwarded exactly as the caller supplied it.
       logger.println("\n" + this + ".setAsciiStream(String parameterName, InputStream x)");
       logger.println("parameterName = " + parameterName);
       logger.println("x = " + x);
       logger.enterCall();
       try {
	 // The call reaches the driver through one of the two driver classes, chosen by the runtime
	 // type of delegate.
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setAsciiStream(parameterName, x);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setAsciiStream(parameterName, x);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setAsciiStream(String, InputStream, long)
    */
    public void setAsciiStream(String parameterName, InputStream x, long length)
	    throws SQLException
    {
       // Long-length form. The length is logged and forwarded without a wrapObject step or any
       // range check.
       logger.println("\n" + this + ".setAsciiStream(String parameterName, InputStream x, long length)");
       logger.println("parameterName = " + parameterName);
       logger.println("x = " + x);
       logger.println("length = " + length);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setAsciiStream(parameterName, x, length);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setAsciiStream(parameterName, x, length);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setBinaryStream(String, InputStream)
    */
    public void setBinaryStream(String parameterName, InputStream x)
	    throws SQLException
    {
       // Same flow as the two-argument setAsciiStream, for binary data. The stream is not wrapped.
       logger.println("\n" + this + ".setBinaryStream(String parameterName, InputStream x)");
       logger.println("parameterName = " + parameterName);
       logger.println("x = " + x);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setBinaryStream(parameterName, x);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setBinaryStream(parameterName, x);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setBinaryStream(String, InputStream, long)
    */
    public void setBinaryStream(String parameterName, InputStream x, long length)
	    throws SQLException
    {
       // Long-length binary stream setter. It has the same cast dispatch and no wrapping.
       logger.println("\n" + this + ".setBinaryStream(String parameterName, InputStream x, long length)");
       logger.println("parameterName = " + parameterName);
       logger.println("x = " + x);
       logger.println("length = " + length);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setBinaryStream(parameterName, x, length);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setBinaryStream(parameterName, x, length);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setBlob(String, Blob)
    */
    public void setBlob(String parameterName, Blob x)
	    throws SQLException
    {
       // The Blob is logged through its toString and forwarded without wrapping.
       logger.println("\n" + this + ".setBlob(String parameterName, Blob x)");
       logger.println("parameterName = " + parameterName);
       logger.println("x = " + x);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setBlob(parameterName, x);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setBlob(parameterName, x);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setBlob(String, InputStream)
    */
    public void setBlob(String parameterName, InputStream inputStream)
	    throws SQLException
    {
       // This Blob overload takes an InputStream; the stream is logged and forwarded as given.
       logger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream)");
       logger.println("parameterName = " + parameterName);
       logger.println("inputStream = " + inputStream);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setBlob(parameterName, inputStream);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setBlob(parameterName, inputStream);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setBlob(String, InputStream, long)
    */
    public void setBlob(String parameterName, InputStream inputStream, long length)
	    throws SQLException
    {
       // Stream-based Blob with a length. All three arguments are logged before the call.
       logger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream, long length)");
       logger.println("parameterName = " + parameterName);
       logger.println("inputStream = " + inputStream);
       logger.println("length = " + length);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setBlob(parameterName, inputStream, length);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setBlob(parameterName, inputStream, length);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setCharacterStream(String, Reader)
    */
    public void setCharacterStream(String parameterName, Reader reader)
	    throws SQLException
    {
       // Reader-based setter, without the wrapObject step that setCharacterStream with an int
       // length uses.
       logger.println("\n" + this + ".setCharacterStream(String parameterName, Reader reader)");
       logger.println("parameterName = " + parameterName);
       logger.println("reader = " + reader);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setCharacterStream(parameterName, reader);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setCharacterStream(parameterName, reader);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setCharacterStream(String, Reader, long)
    */
    public void setCharacterStream(String parameterName, Reader reader, long length)
	    throws SQLException
    {
       // Long-length character stream. The reader is forwarded as given.
       logger.println("\n" + this + ".setCharacterStream(String parameterName, Reader reader, long length)");
       logger.println("parameterName = " + parameterName);
       logger.println("reader = " + reader);
       logger.println("length = " + length);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setCharacterStream(parameterName, reader, length);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setCharacterStream(parameterName, reader, length);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setClob(String, Clob)
    */
    public void setClob(String parameterName, Clob x)
	    throws SQLException
    {
       // The Clob is logged through its toString and forwarded without wrapping.
       logger.println("\n" + this + ".setClob(String parameterName, Clob x)");
       logger.println("parameterName = " + parameterName);
       logger.println("x = " + x);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setClob(parameterName, x);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setClob(parameterName, x);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setClob(String, Reader)
    */
    public void setClob(String parameterName, Reader reader)
	    throws SQLException
    {
       // Reader-based Clob setter, using the same cast dispatch as the other setters in this
       // group.
       logger.println("\n" + this + ".setClob(String parameterName, Reader reader)");
       logger.println("parameterName = " + parameterName);
       logger.println("reader = " + reader);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setClob(parameterName, reader);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setClob(parameterName, reader);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setClob(String, Reader, long)
    */
    public void setClob(String parameterName, Reader reader, long length)
	    throws SQLException
    {
       // Reader-based Clob with a length. All arguments are logged before enterCall.
       logger.println("\n" + this + ".setClob(String parameterName, Reader reader, long length)");
       logger.println("parameterName = " + parameterName);
       logger.println("reader = " + reader);
       logger.println("length = " + length);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setClob(parameterName, reader, length);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setClob(parameterName, reader, length);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setNCharacterStream(String, Reader)
    */
    public void setNCharacterStream(String parameterName, Reader value)
	    throws SQLException
    {
       // National-character stream setter. It uses the same flow and dispatch as
       // setCharacterStream without a length.
       logger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value)");
       logger.println("parameterName = " + parameterName);
       logger.println("value = " + value);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setNCharacterStream(parameterName, value);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setNCharacterStream(parameterName, value);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setNCharacterStream(String, Reader, long)
    */
    public void setNCharacterStream(String parameterName, Reader value, long length)
	    throws SQLException
    {
       // National-character stream with a length.
       logger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value, long length)");
       logger.println("parameterName = " + parameterName);
       logger.println("value = " + value);
       logger.println("length = " + length);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setNCharacterStream(parameterName, value, length);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setNCharacterStream(parameterName, value, length);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setNClob(String, Reader)
    */
    public void setNClob(String parameterName, Reader reader)
	    throws SQLException
    {
       // Reader-based NClob setter. The reader is logged and forwarded without wrapping.
       logger.println("\n" + this + ".setNClob(String parameterName, Reader reader)");
       logger.println("parameterName = " + parameterName);
       logger.println("reader = " + reader);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setNClob(parameterName, reader);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setNClob(parameterName, reader);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setNClob(String, Reader, long)
    */
    public void setNClob(String parameterName, Reader reader, long length)
	    throws SQLException
    {
       // Reader-based NClob with a length.
       logger.println("\n" + this + ".setNClob(String parameterName, Reader reader, long length)");
       logger.println("parameterName = " + parameterName);
       logger.println("reader = " + reader);
       logger.println("length = " + length);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setNClob(parameterName, reader, length);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setNClob(parameterName, reader, length);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }


   /**
    * @see java.sql.CallableStatement#setNString(String, String)
    */
    public void setNString(String parameterName, String value)
	    throws SQLException
    {
       // The NString value is written to the log in full before the call.
       logger.println("\n" + this + ".setNString(String parameterName, String value)");
       logger.println("parameterName = " + parameterName);
       logger.println("value = " + value);
       logger.enterCall();
       try {
	 if( delegate instanceof macromedia.jdbcx.sybasebase.CallableStatementWrapper )
	    ((macromedia.jdbcx.sybasebase.CallableStatementWrapper)statement).setNString(parameterName, value);
	 else
	    ((macromedia.jdbc.sybasebase.CallableStatementBase)statement).setNString(parameterName, value);
       } catch (Throwable e) {
	 logger.exitCall();
	 throw logger.sqlException(e);
       }
       logger.exitCall();
       logger.println("OK");
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
    {
        // The typed getObject calls the CallableStatement interface directly, with no cast to a
        // driver class, and does not pass its result through forceWrap, unlike the untyped
        // getObject overloads.
        logger.println("\n" + this + ".getObject(int parameterIndex, Class<T> type)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("type = " + type);
        logger.enterCall();
        T result;
        try
        {
            // The driver converts the value to type; the spy only logs the Class and the result.
            result = statement.getObject(parameterIndex, type);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            // The failure path keeps the same enterCall and exitCall pairing as every other
            // wrapped method.
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // The result is logged in parentheses, for example "OK (42)" for an Integer, and returned
        // as the driver produced it.
        logger.println("OK (" + result + ")");
        return result;
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException
    {
        // Named form of the typed getObject, with the same direct interface call and no forceWrap.
        logger.println("\n" + this + ".getObject(String parameterName, Class<T> type)");
        logger.println("parameterName = " + parameterName);
        logger.println("type = " + type);
        logger.enterCall();
        T result;
        try
        {
            // The driver performs the conversion to type for the named parameter.
            result = statement.getObject(parameterName, type);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // The typed result is logged and returned exactly as the driver returned it.
        logger.println("OK (" + result + ")");
        return result;
    }
}
