/*
 * Sits between a caller and a driver CallableStatement: each of its JDBC methods writes a header
 * line built from toString, plus one line per argument, to a SpyLogger, then forwards the call to
 * the wrapped statement. The forwarded call is bracketed by logger.beginCall and logger.endCall,
 * and a success line "OK", with the returned value where there is one, follows it. Any Throwable
 * from the driver is passed to logger.sqlException and the result is thrown. Results of getRef,
 * getBlob, getClob, getArray and the plain and Map getObject overloads, plus stream and object
 * arguments of the older setters, pass through the logger's wrap methods. The JDBC 4 calls pick
 * CallableHandle or AbstractCallableStatement by the runtime type of the shared target.
 */
package macromedia.jdbcspyoracle;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.oraclebase.AbstractCallableStatement;
import macromedia.jdbcx.oraclebase.CallableHandle;

/**
 * Abstract, so only a concrete subclass is created. Parameter-index methods and by-name setters
 * and getters inherited from SpyPreparedStatement are extended here with the out-parameter and
 * by-name forms, most of them final so subclasses cannot change the logging order.
 */
public abstract class SpyCallableStatement extends SpyPreparedStatement implements CallableStatement {
    private static String footprint = "$Revision: #1 $";
    /**
     * The wrapped driver statement that every forwarded call in this class goes to. It is typed as
     * CallableStatement so the JDBC 3 calls need no cast, while the JDBC 4 block casts it to a
     * driver class.
     */
    protected CallableStatement delegate;
    /**
     * Sequence number given to this wrapper by initialize; it is the only per-instance value
     * toString prints, so it is what tells statements apart in the log.
     */
    private int instanceNumber;
    /**
     * Shared by all instances and bumped by each initialize call. Every statement wrapper
     * therefore gets the next number in one sequence, starting at 1.
     */
    private static int instanceCount = 0;

    /**
     * Leaves delegate, logger and connection unset, so a subclass built this way must call
     * initialize before any other method. Until then the first logger.println call would hit a
     * null logger.
     */
    SpyCallableStatement() {
	super();
    }
    
    /**
     * Runs the SpyPreparedStatement no-arg constructor first, then does all setup through
     * initialize, so both ways of building a wrapper end in the same state.
     */
    public SpyCallableStatement(CallableStatement call, SpyLogger logger, SpyConnection connection) {
	initialize(call, logger, connection);
    }

    /**
     * Binds this wrapper to a driver statement, logger and connection and gives it a fresh number.
     * It is public and can run again on the same object; a second call rebinds all three
     * references and takes a new number, so the log name changes too.
     */
    public void initialize(CallableStatement call, SpyLogger logger, SpyConnection connection) {
	this.delegate = call;
	// The same object is stored in the inherited target and statement fields. The JDBC 4 methods
	// test target but cast delegate, and this line keeps the two equal so the test decides the
	// cast correctly.
	super.target = call;
	// Inherited statement-level methods read this field, so it must point at the same driver
	// object as delegate.
	statement = call;
	this.logger = logger;
	this.connection = connection;
	// Pre-increment makes the first wrapper number 1. With two earlier wrappers this one gets 3
	// and logs as CallableStatement[3].
	instanceNumber = ++instanceCount;
    }

    /**
     * Template for every forwarding method below. It logs the call name and each argument, calls
     * beginCall, forwards to delegate, calls endCall on both the normal and the failing path, then
     * prints OK. The header is written before the driver is touched, so a failing call still shows
     * what was attempted.
     */
    public final void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
	// The leading newline opens a blank-line-separated block in the log for each call. String
	// concatenation calls toString, giving a line such as
	// CallableStatement[3].registerOutParameter(int parameterIndex, int sqlType).
	logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.println("sqlType = " + sqlType);
	// Marks the start of the driver call. It is paired with exactly one endCall on each path
	// below, which keeps the logger's call bracketing balanced.
	logger.beginCall();
	try {
	    // Catching Throwable means runtime exceptions and errors from the driver are also routed
	    // through the logger, not only SQLException.
	    delegate.registerOutParameter(parameterIndex, sqlType);
	} catch (Throwable x) {
	    // endCall must run before the throw so the bracket opened by beginCall is closed even when
	    // the driver fails.
	    logger.endCall();
	    // The method can only declare SQLException, so whatever logger.sqlException builds from
	    // the caught Throwable is what the caller sees.
	    throw logger.sqlException(x);
	}
	// endCall sits after the try, not in a finally, so it runs before the OK line is printed; a
	// finally block would put it after the success output.
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Same logging and forwarding as the two-argument form, with scale logged on its own line
     * before the call.
     */
    public final void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
	logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, int scale)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.println("sqlType = " + sqlType);
	logger.println("scale = " + scale);
	logger.beginCall();
	try {
	    delegate.registerOutParameter(parameterIndex, sqlType, scale);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * The typeName argument is logged as given; a null typeName prints as "typeName = null".
     */
    public final void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
	logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, String typeName)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.println("sqlType = " + sqlType);
	logger.println("typeName = " + typeName);
	logger.beginCall();
	try {
	    delegate.registerOutParameter(parameterIndex, sqlType, typeName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Forwarded straight to delegate. Each getter here makes exactly one delegate get call, so a
     * wasNull made right after one of them reports on that getter's value.
     */
    public final boolean wasNull() throws SQLException {
	logger.println("\n" + this + ".wasNull()");
	logger.beginCall();
	boolean returnValue;
	try {
	    returnValue = delegate.wasNull();
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	// Success output carries the result in parentheses, for example OK (true) when the last value
	// read was SQL NULL.
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * By-index getter: logs the index, forwards, then logs the returned string. A null result
     * prints as OK (null).
     */
    public final String getString(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getString(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	String returnValue;
	try {
	    // The result is kept in a local so it can be both logged and returned after endCall has
	    // run.
	    returnValue = delegate.getString(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * For SQL NULL, JDBC getters of primitive type return false or zero, so the logged value
     * cannot tell NULL from a real false; the log shows a following wasNull call when the caller
     * checks.
     */
    public final boolean getBoolean(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getBoolean(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	boolean returnValue;
	try {
	    returnValue = delegate.getBoolean(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Same pattern as getBoolean; a byte result is logged in decimal, so 0x7F prints as OK (127).
     */
    public final byte getByte(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getByte(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	byte returnValue;
	try {
	    returnValue = delegate.getByte(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Logs the index, forwards to delegate.getShort, and prints the short result in decimal.
     */
    public final short getShort(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getShort(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	short returnValue;
	try {
	    returnValue = delegate.getShort(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Logs the index, forwards to delegate.getInt, and prints the int result in decimal.
     */
    public final int getInt(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getInt(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	int returnValue;
	try {
	    returnValue = delegate.getInt(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Same pattern for long results; the value is concatenated into the log line without any
     * formatting.
     */
    public final long getLong(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getLong(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	long returnValue;
	try {
	    returnValue = delegate.getLong(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Float results are printed with Java's default float-to-string conversion, so 1.5f logs as OK
     * (1.5).
     */
    public final float getFloat(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getFloat(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	float returnValue;
	try {
	    returnValue = delegate.getFloat(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Double results are printed with Java's default double-to-string conversion, including forms
     * such as NaN or Infinity.
     */
    public final double getDouble(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getDouble(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	double returnValue;
	try {
	    returnValue = delegate.getDouble(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * The two-argument form that takes a scale, which JDBC marks deprecated in favour of
     * getBigDecimal(int). Both arguments are logged and passed on unchanged.
     */
    public final BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
	logger.println("\n" + this + ".getBigDecimal(int parameterIndex, int scale)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.println("scale = " + scale);
	logger.beginCall();
	BigDecimal returnValue;
	try {
	    returnValue = delegate.getBigDecimal(parameterIndex, scale);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Byte-array results are returned to the caller untouched, while the log shows them through
     * logger.bytesToHex.
     */
    public final byte[] getBytes(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getBytes(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	byte[] returnValue;
	try {
	    returnValue = delegate.getBytes(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	// The hex form is only for the log line; the array returned below is the same reference the
	// driver gave back.
	logger.println("OK (" + logger.bytesToHex(returnValue) + ")");
	return returnValue;
    }

    /**
     * Logs the index and forwards; the Date is printed with its own toString.
     */
    public final java.sql.Date getDate(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getDate(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	java.sql.Date returnValue;
	try {
	    returnValue = delegate.getDate(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Same as getDate but for java.sql.Time results.
     */
    public final java.sql.Time getTime(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getTime(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	java.sql.Time returnValue;
	try {
	    returnValue = delegate.getTime(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Same pattern for java.sql.Timestamp results; the log shows the timestamp's own string form.
     */
    public final java.sql.Timestamp getTimestamp(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getTimestamp(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	java.sql.Timestamp returnValue;
	try {
	    returnValue = delegate.getTimestamp(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Unlike the scalar getters, the object result goes through logger.wrapObjectUnconditional
     * after endCall, and the caller receives that wrapped value rather than the raw driver object.
     */
    public final Object getObject(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getObject(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	Object returnValue;
	try {
	    returnValue = delegate.getObject(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	// Wrapping runs after endCall, so any work done inside wrapObjectUnconditional falls outside
	// the call bracket.
	Object wrapped = logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	// The value logged and the value returned are the same wrapped object, so log output matches
	// what the caller holds.
	return wrapped;
    }
	
    /**
     * Single-argument form without a scale; the BigDecimal is logged with its own toString.
     */
    public final BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getBigDecimal(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	BigDecimal returnValue;
	try {
	    returnValue = delegate.getBigDecimal(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * The header labels the first argument parameterIndex even though the variable is i, so log
     * lines match the other by-index calls. The type map is logged and passed through unchanged;
     * only the result is wrapped.
     */
    public final Object getObject(int i, Map map) throws SQLException {
	logger.println("\n" + this + ".getObject(int parameterIndex, java.util.Map map)");
	logger.println("parameterIndex = " + i);
	logger.println("map = " + map);
	logger.beginCall();
	Object returnValue;
	try {
	    returnValue = delegate.getObject(i, map);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	Object wrapped = logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    /**
     * The wrapped result is cast back to Ref, so the call succeeds only when
     * wrapObjectUnconditional returns something that implements Ref; otherwise a
     * ClassCastException is thrown after endCall, outside the try.
     */
    public final Ref getRef(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getRef(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	Ref returnValue;
	try {
	    returnValue = delegate.getRef(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	// The cast is outside the try, so a failed cast is not passed through logger.sqlException.
	Ref wrapped = (Ref)logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    /**
     * Same wrap-and-cast pattern as getRef, for Blob results.
     */
    public final Blob getBlob(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getBlob(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	Blob returnValue;
	try {
	    returnValue = delegate.getBlob(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	Blob wrapped = (Blob)logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    /**
     * Same wrap-and-cast pattern as getRef, for Clob results.
     */
    public final Clob getClob(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getClob(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	Clob returnValue;
	try {
	    returnValue = delegate.getClob(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	Clob wrapped = (Clob)logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    /**
     * Same wrap-and-cast pattern as getRef, for Array results.
     */
    public final Array getArray(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getArray(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	Array returnValue;
	try {
	    returnValue = delegate.getArray(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	Array wrapped = (Array)logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    /**
     * Calendar overloads log the Calendar with its own toString, which can be a long line, and
     * then forward both arguments.
     */
    public final java.sql.Date getDate(int parameterIndex, Calendar cal) throws SQLException {
	logger.println("\n" + this + ".getDate(int parameterIndex, java.util.Calendar cal)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.println("cal = " + cal);
	logger.beginCall();
	java.sql.Date returnValue;
	try {
	    returnValue = delegate.getDate(parameterIndex, cal);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Same as the Calendar form of getDate, for Time values.
     */
    public final java.sql.Time getTime(int parameterIndex, Calendar cal) throws SQLException {
	logger.println("\n" + this + ".getTime(int parameterIndex, java.util.Calendar cal)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.println("cal = " + cal);
	logger.beginCall();
	java.sql.Time returnValue;
	try {
	    returnValue = delegate.getTime(parameterIndex, cal);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Same as the Calendar form of getDate, for Timestamp values.
     */
    public final java.sql.Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
	logger.println("\n" + this + ".getTimestamp(int parameterIndex, java.util.Calendar cal)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.println("cal = " + cal);
	logger.beginCall();
	java.sql.Timestamp returnValue;
	try {
	    returnValue = delegate.getTimestamp(parameterIndex, cal);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * By-name out-parameter registration; the parameter name is logged as given and forwarded
     * unchanged.
     */
    public final void registerOutParameter(String parameterName, int sqlType) throws SQLException {
	logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType)");
	logger.println("parameterName = " + parameterName);
	logger.println("sqlType = " + sqlType);
	logger.beginCall();
	try {
	    delegate.registerOutParameter(parameterName, sqlType);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * By-name variant that also logs and forwards the scale.
     */
    public final void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
	logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType, int scale)");
	logger.println("parameterName = " + parameterName);
	logger.println("sqlType = " + sqlType);
	logger.println("scale = " + scale);
	logger.beginCall();
	try {
	    delegate.registerOutParameter(parameterName, sqlType, scale);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * By-name variant that also logs and forwards the SQL type name.
     */
    public final void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
	logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType, String typeName)");
	logger.println("parameterName = " + parameterName);
	logger.println("sqlType = " + sqlType);
	logger.println("typeName = " + typeName);
	logger.beginCall();
	try {
	    delegate.registerOutParameter(parameterName, sqlType, typeName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * URL results are logged with their own toString and returned as the driver gave them.
     */
    public final java.net.URL getURL(int parameterIndex) throws SQLException {
	logger.println("\n" + this + ".getURL(int parameterIndex)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.beginCall();
	java.net.URL returnValue;
	try {
	    returnValue = delegate.getURL(parameterIndex);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * By-name setters follow the same bracket as the getters but print a bare OK, since there is
     * no result to show.
     */
    public final void setURL(String parameterName, java.net.URL x) throws SQLException {
	logger.println("\n" + this + ".setURL(String parameterName, java.net.URL x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	// The catch variable is named x2 because x is already the parameter name, and Java does not
	// allow a catch parameter to reuse it.
	try {
	    delegate.setURL(parameterName, x);
	} catch (Throwable x2) {
	    logger.endCall();
	    throw logger.sqlException(x2);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Logs the name and SQL type code, then forwards to delegate.setNull.
     */
    public final void setNull(String parameterName, int sqlType) throws SQLException {
	logger.println("\n" + this + ".setNull(String parameterName, int sqlType)");
	logger.println("parameterName = " + parameterName);
	logger.println("sqlType = " + sqlType);
	logger.beginCall();
	try {
	    delegate.setNull(parameterName, sqlType);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Setters whose value parameter is x name their catch variable xx for the same reason setURL
     * uses x2.
     */
    public final void setBoolean(String parameterName, boolean x) throws SQLException {
	logger.println("\n" + this + ".setBoolean(String parameterName, boolean x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setBoolean(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    public final void setByte(String parameterName, byte x) throws SQLException {
	logger.println("\n" + this + ".setByte(String parameterName, byte x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setByte(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    public final void setShort(String parameterName, short x) throws SQLException {
	logger.println("\n" + this + ".setShort(String parameterName, short x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setShort(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Logs the name and the int value in decimal, then forwards to delegate.setInt.
     */
    public final void setInt(String parameterName, int x) throws SQLException {
	logger.println("\n" + this + ".setInt(String parameterName, int x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setInt(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    public final void setLong(String parameterName, long x) throws SQLException {
	logger.println("\n" + this + ".setLong(String parameterName, long x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setLong(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    public final void setFloat(String parameterName, float x) throws SQLException {
	logger.println("\n" + this + ".setFloat(String parameterName, float x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setFloat(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    public final void setDouble(String parameterName, double x) throws SQLException {
	logger.println("\n" + this + ".setDouble(String parameterName, double x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setDouble(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * A null BigDecimal logs as "x = null" and is forwarded as null; any null handling is left to
     * the driver.
     */
    public final void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
	logger.println("\n" + this + ".setBigDecimal(String parameterName, BigDecimal x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setBigDecimal(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * The string is logged in full before the call, so long values appear in the log at their full
     * length.
     */
    public final void setString(String parameterName, String x) throws SQLException {
	logger.println("\n" + this + ".setString(String parameterName, String x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setString(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Logs the array through bytesToHex, as getBytes does, and forwards the same array reference
     * to the driver.
     */
    public final void setBytes(String parameterName, byte[] x) throws SQLException {
	logger.println("\n" + this + ".setBytes(String parameterName, byte[] x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + logger.bytesToHex(x));
	logger.beginCall();
	try {
	    delegate.setBytes(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    public final void setDate(String parameterName, java.sql.Date x) throws SQLException {
	logger.println("\n" + this + ".setDate(String parameterName, java.sql.Date x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setDate(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    public final void setTime(String parameterName, java.sql.Time x) throws SQLException {
	logger.println("\n" + this + ".setTime(String parameterName, java.sql.Time x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setTime(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    public final void setTimestamp(String parameterName, java.sql.Timestamp x) throws SQLException {
	logger.println("\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setTimestamp(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * The stream is replaced by logger.wrapObject's result before logging, so both the log line
     * and the driver receive the wrapped stream instead of the caller's original reference.
     */
    public final void setAsciiStream(String parameterName, InputStream inputStream, int length) throws SQLException {
	inputStream = (InputStream)logger.wrapObject(inputStream);
	logger.println("\n" + this + ".setAsciiStream(String parameterName, java.io.InputStream x, int length)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + inputStream);
	logger.println("length = " + length);
	logger.beginCall();
	try {
	    // The length is forwarded as given; the wrapped stream is what the driver will read from.
	    delegate.setAsciiStream(parameterName, inputStream, length);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Same wrapping as setAsciiStream, for binary streams.
     */
    public final void setBinaryStream(String parameterName, InputStream inputStream, int length) throws SQLException {
	inputStream = (InputStream)logger.wrapObject(inputStream);
	logger.println("\n" + this + ".setBinaryStream(String parameterName, java.io.InputStream x, int length)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + inputStream);
	logger.println("length = " + length);
	logger.beginCall();
	try {
	    delegate.setBinaryStream(parameterName, inputStream, length);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * The value is wrapped first, so the log and the driver both see the wrapped form.
     * targetSqlType and scale are logged and passed through unchanged.
     */
    public final void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
	x = logger.wrapObject(x);
	logger.println("\n" + this + ".setObject(String parameterName, Object x, int targetSqlType, int scale)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.println("targetSqlType = " + targetSqlType);
	logger.println("scale = " + scale);
	logger.beginCall();
	try {
	    delegate.setObject(parameterName, x, targetSqlType, scale);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Same as the four-argument form, without a scale.
     */
    public final void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
	x = logger.wrapObject(x);
	logger.println("\n" + this + ".setObject(String parameterName, Object x, int targetSqlType)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.println("targetSqlType = " + targetSqlType);
	logger.beginCall();
	try {
	    delegate.setObject(parameterName, x, targetSqlType);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Wraps the value and forwards it without a target SQL type, so the driver chooses the
     * mapping.
     */
    public final void setObject(String parameterName, Object x) throws SQLException {
	x = logger.wrapObject(x);
	logger.println("\n" + this + ".setObject(String parameterName, Object x)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.beginCall();
	try {
	    delegate.setObject(parameterName, x);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * The Reader is wrapped before logging and forwarding, in the same way as the InputStream
     * setters.
     */
    public final void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
	reader = (Reader)logger.wrapObject(reader);
	logger.println("\n" + this + ".setCharacterStream(String parameterName, java.io.Reader x, int length)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + reader);
	logger.println("length = " + length);
	logger.beginCall();
	try {
	    delegate.setCharacterStream(parameterName, reader, length);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Logs the date and calendar separately, then forwards both arguments unchanged.
     */
    public final void setDate(String parameterName, java.sql.Date x, Calendar cal) throws SQLException {
	logger.println("\n" + this + ".setDate(String parameterName, java.sql.Date x, java.util.Calendar cal)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.println("cal = " + cal);
	logger.beginCall();
	try {
	    delegate.setDate(parameterName, x, cal);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    public final void setTime(String parameterName, java.sql.Time x, Calendar cal) throws SQLException {
	logger.println("\n" + this + ".setTime(String parameterName, java.sql.Time x, java.util.Calendar cal)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.println("cal = " + cal);
	logger.beginCall();
	try {
	    delegate.setTime(parameterName, x, cal);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    public final void setTimestamp(String parameterName, java.sql.Timestamp x, Calendar cal) throws SQLException {
	logger.println("\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x, java.util.Calendar cal)");
	logger.println("parameterName = " + parameterName);
	logger.println("x = " + x);
	logger.println("cal = " + cal);
	logger.beginCall();
	try {
	    delegate.setTimestamp(parameterName, x, cal);
	} catch (Throwable xx) {
	    logger.endCall();
	    throw logger.sqlException(xx);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * Three-argument setNull; typeName is logged and forwarded as given.
     */
    public final void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
	logger.println("\n" + this + ".setNull(String parameterName, int sqlType, String typeName)");
	logger.println("parameterName = " + parameterName);
	logger.println("sqlType = " + sqlType);
	logger.println("typeName = " + typeName);
	logger.beginCall();
	try {
	    delegate.setNull(parameterName, sqlType, typeName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK");
    }

    /**
     * By-name getters repeat the by-index pattern, logging parameterName instead of an index.
     */
    public final String getString(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getString(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	String returnValue;
	try {
	    returnValue = delegate.getString(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * A false result may be SQL NULL, as with the by-index form; wasNull tells them apart.
     */
    public final boolean getBoolean(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getBoolean(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	boolean returnValue;
	try {
	    returnValue = delegate.getBoolean(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    public final byte getByte(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getByte(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	byte returnValue;
	try {
	    returnValue = delegate.getByte(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    public final short getShort(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getShort(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	short returnValue;
	try {
	    returnValue = delegate.getShort(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Logs the name, forwards to delegate.getInt, and prints the int result in decimal.
     */
    public final int getInt(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getInt(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	int returnValue;
	try {
	    returnValue = delegate.getInt(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    public final long getLong(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getLong(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	long returnValue;
	try {
	    returnValue = delegate.getLong(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    public final float getFloat(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getFloat(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	float returnValue;
	try {
	    returnValue = delegate.getFloat(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }
	
    public final double getDouble(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getDouble(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	double returnValue;
	try {
	    returnValue = delegate.getDouble(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * As with the by-index form, the returned array is untouched and only its log line is hex.
     */
    public final byte[] getBytes(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getBytes(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	byte[] returnValue;
	try {
	    returnValue = delegate.getBytes(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + logger.bytesToHex(returnValue) + ")");
	return returnValue;
    }

    public final java.sql.Date getDate(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getDate(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	java.sql.Date returnValue;
	try {
	    returnValue = delegate.getDate(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    public final java.sql.Time getTime(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getTime(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	java.sql.Time returnValue;
	try {
	    returnValue = delegate.getTime(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    public final java.sql.Timestamp getTimestamp(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getTimestamp(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	java.sql.Timestamp returnValue;
	try {
	    returnValue = delegate.getTimestamp(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Wrapped with wrapObjectUnconditional like the by-index getObject; the caller receives the
     * wrapped value.
     */
    public final Object getObject(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getObject(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	Object returnValue;
	try {
	    returnValue = delegate.getObject(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	Object wrapped = logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    public final BigDecimal getBigDecimal(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getBigDecimal(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	BigDecimal returnValue;
	try {
	    returnValue = delegate.getBigDecimal(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * The map is logged and forwarded unchanged; only the result is wrapped.
     */
    public final Object getObject(String parameterName, Map map) throws SQLException {
	logger.println("\n" + this + ".getObject(String parameterName, java.util.Map map)");
	logger.println("parameterName = " + parameterName);
	logger.println("map = " + map);
	logger.beginCall();
	Object returnValue;
	try {
	    returnValue = delegate.getObject(parameterName, map);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	Object wrapped = logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    /**
     * As with the by-index getRef, the wrapped result must implement Ref or the cast outside the
     * try fails.
     */
    public final Ref getRef(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getRef(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	Ref returnValue;
	try {
	    returnValue = delegate.getRef(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	Ref wrapped = (Ref)logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    /**
     * By-name counterpart of getBlob, with the same wrap and cast outside the try.
     */
    public final Blob getBlob(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getBlob(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	Blob returnValue;
	try {
	    returnValue = delegate.getBlob(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	Blob wrapped = (Blob)logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    public final Clob getClob(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getClob(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	Clob returnValue;
	try {
	    returnValue = delegate.getClob(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	Clob wrapped = (Clob)logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    /**
     * By-name counterpart of getArray, with the same wrap and cast outside the try.
     */
    public final Array getArray(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getArray(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	Array returnValue;
	try {
	    returnValue = delegate.getArray(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	Array wrapped = (Array)logger.wrapObjectUnconditional(returnValue);
	logger.println("OK (" + wrapped + ")");
	return wrapped;
    }

    /**
     * By-name Calendar overloads log and forward both arguments exactly as the by-index forms do.
     */
    public final java.sql.Date getDate(String parameterName, Calendar cal) throws SQLException {
	logger.println("\n" + this + ".getDate(String parameterName, java.util.Calendar cal)");
	logger.println("parameterName = " + parameterName);
	logger.println("cal = " + cal);
	logger.beginCall();
	java.sql.Date returnValue;
	try {
	    returnValue = delegate.getDate(parameterName, cal);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    public final java.sql.Time getTime(String parameterName, Calendar cal) throws SQLException {
	logger.println("\n" + this + ".getTime(String parameterName, java.util.Calendar cal)");
	logger.println("parameterName = " + parameterName);
	logger.println("cal = " + cal);
	logger.beginCall();
	java.sql.Time returnValue;
	try {
	    returnValue = delegate.getTime(parameterName, cal);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    public final java.sql.Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
	logger.println("\n" + this + ".getTimestamp(String parameterName, java.util.Calendar cal)");
	logger.println("parameterName = " + parameterName);
	logger.println("cal = " + cal);
	logger.beginCall();
	java.sql.Timestamp returnValue;
	try {
	    returnValue = delegate.getTimestamp(parameterName, cal);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Logs the name, forwards, and prints the URL with its own toString.
     */
    public final java.net.URL getURL(String parameterName) throws SQLException {
	logger.println("\n" + this + ".getURL(String parameterName)");
	logger.println("parameterName = " + parameterName);
	logger.beginCall();
	java.net.URL returnValue;
	try {
	    returnValue = delegate.getURL(parameterName);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * Used in every log header through string concatenation with this; it depends only on
     * instanceNumber, so it is stable until initialize runs again.
     */
    public final String toString() {
	return "CallableStatement[" + instanceNumber + "]";
    }
    
    // The JDBC 4 calls below go through the concrete driver statement class.
    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        // These methods are not final and use the same bracket, but they forward through a cast
        // and log only a bare OK, so the returned Reader does not appear in the log.
        logger.println("\n" + this + ".getCharacterStream(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.beginCall();
		Reader reader = null;
		try {
			// Testing target while casting delegate works because initialize stores the same
			// object in both. If a subclass ever set them apart, the cast below could fail.
			if(super.target instanceof CallableHandle){
				reader = ((CallableHandle)delegate).getCharacterStream(parameterIndex);
			} else {
				// Any delegate that is not a CallableHandle is cast here. If it is not an
				// AbstractCallableStatement either, the ClassCastException is raised inside the
				// try and reaches the caller through logger.sqlException.
				reader = ((AbstractCallableStatement)delegate).getCharacterStream(parameterIndex);
			}
		} catch (Throwable e) {
			// Closes the call bracket whether the driver call or the cast failed.
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    // The Reader comes back unwrapped, unlike the getObject-style results earlier in the
	    // class.
	    logger.println("OK");
	    return reader;
    }
    
    /**
     * By-name form of the same dispatch; the choice of cast depends only on the runtime type of
     * target.
     */
    public Reader getCharacterStream(String parameterName) throws SQLException {
        logger.println("\n" + this + ".getCharacterStream(String parameterName)");
		logger.println("parameterName = " + parameterName);
		logger.beginCall();
		Reader reader = null;
		try {
			if(super.target instanceof CallableHandle){
				reader = ((CallableHandle)delegate).getCharacterStream(parameterName);
			} else {
				reader = ((AbstractCallableStatement)delegate).getCharacterStream(parameterName);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
	    return reader;
    }
    
    /**
     * National-character stream read, dispatched on the target's type as getCharacterStream is.
     */
    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        logger.println("\n" + this + ".getNCharacterStream(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.beginCall();
		Reader reader = null;
		try {
			if(super.target instanceof CallableHandle){
				reader = ((CallableHandle)delegate).getNCharacterStream(parameterIndex);
			} else {
				reader = ((AbstractCallableStatement)delegate).getNCharacterStream(parameterIndex);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
	    return reader;
    }
    
    /**
     * By-name national-character stream read with the same two-way dispatch.
     */
    public Reader getNCharacterStream(String parameterName) throws SQLException {
        logger.println("\n" + this + ".getNCharacterStream(String parameterName)");
		logger.println("parameterName = " + parameterName);
		logger.beginCall();
		Reader reader = null;
		try {
			if(super.target instanceof CallableHandle){
				reader = ((CallableHandle)delegate).getNCharacterStream(parameterName);
			} else {
				reader = ((AbstractCallableStatement)delegate).getNCharacterStream(parameterName);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
	    return reader;
    }
    
    /**
     * The returned string is not included in the OK line, so the log does not show the value read.
     */
    public String getNString(int parameterIndex) throws SQLException {
        logger.println("\n" + this + ".getNString(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.beginCall();
		String string = null;
		try {
			if(super.target instanceof CallableHandle){
				string = ((CallableHandle)delegate).getNString(parameterIndex);
			} else {
				string = ((AbstractCallableStatement)delegate).getNString(parameterIndex);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
	    return string;
    }
    
    /**
     * By-name form of getNString; like it, the value is returned but not logged.
     */
    public String getNString(String parameterName) throws SQLException {
        logger.println("\n" + this + ".getNString(String parameterName)");
		logger.println("parameterName = " + parameterName);
		logger.beginCall();
		String string = null;
		try {
			if(super.target instanceof CallableHandle){
				string = ((CallableHandle)delegate).getNString(parameterName);
			} else {
				string = ((AbstractCallableStatement)delegate).getNString(parameterName);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
	    return string;
    }
    
    /**
     * This newer stream setter logs and forwards the caller's own stream; unlike the int-length
     * setAsciiStream, it does not pass it through logger.wrapObject.
     */
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        logger.println("\n" + this + ".setAsciiStream(String parameterName, InputStream x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.beginCall();
		try {
			// The same target-type test as the JDBC 4 getters chooses which driver class handles
			// the forwarded call.
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setAsciiStream(parameterName, x);
			} else {
				((AbstractCallableStatement)delegate).setAsciiStream(parameterName, x);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * The length is a long here; it is logged and forwarded as given.
     */
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        logger.println("\n" + this + ".setAsciiStream(String parameterName, InputStream x, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setAsciiStream(parameterName, x, length);
			} else {
				((AbstractCallableStatement)delegate).setAsciiStream(parameterName, x, length);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * Binary-stream setter without a length; the stream is forwarded as received, without
     * wrapping.
     */
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        logger.println("\n" + this + ".setBinaryStream(String parameterName, InputStream x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setBinaryStream(parameterName, x);
			} else {
				((AbstractCallableStatement)delegate).setBinaryStream(parameterName, x);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * Long-length binary-stream setter, dispatched and logged like the other JDBC 4 setters.
     */
    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        logger.println("\n" + this + ".setBinaryStream(String parameterName, InputStream x, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setBinaryStream(parameterName, x, length);
			} else {
				((AbstractCallableStatement)delegate).setBinaryStream(parameterName, x, length);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * The Blob argument is logged with its own toString and forwarded without wrapping.
     */
    public void setBlob(String parameterName, Blob x) throws SQLException {
        logger.println("\n" + this + ".setBlob(String parameterName, Blob x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setBlob(parameterName, x);
			} else {
				((AbstractCallableStatement)delegate).setBlob(parameterName, x);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * Stream-based Blob setter; the stream is logged under the label inputStream and forwarded as
     * received.
     */
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
        logger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream)");
		logger.println("parameterName = " + parameterName);
		logger.println("inputStream = " + inputStream);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setBlob(parameterName, inputStream);
			} else {
				((AbstractCallableStatement)delegate).setBlob(parameterName, inputStream);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * Same as the stream Blob setter, with a long length logged and forwarded.
     */
    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
        logger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("inputStream = " + inputStream);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setBlob(parameterName, inputStream, length);
			} else {
				((AbstractCallableStatement)delegate).setBlob(parameterName, inputStream, length);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * The Reader is forwarded as received, without the wrapObject step the int-length
     * setCharacterStream uses.
     */
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        logger.println("\n" + this + ".setCharacterStream(String parameterName, Reader reader)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setCharacterStream(parameterName, reader);
			} else {
				((AbstractCallableStatement)delegate).setCharacterStream(parameterName, reader);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * Long-length Reader setter; the length is logged after the reader and forwarded unchanged.
     */
    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".setCharacterStream(String parameterName, Reader reader, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setCharacterStream(parameterName, reader, length);
			} else {
				((AbstractCallableStatement)delegate).setCharacterStream(parameterName, reader, length);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * The Clob is logged with its own toString and forwarded through the target-type dispatch.
     */
    public void setClob(String parameterName, Clob x) throws SQLException {
        logger.println("\n" + this + ".setClob(String parameterName, Clob x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setClob(parameterName, x);
			} else {
				((AbstractCallableStatement)delegate).setClob(parameterName, x);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * Reader-based Clob setter with no length, forwarded as received.
     */
    public void setClob(String parameterName, Reader reader) throws SQLException {
        logger.println("\n" + this + ".setClob(String parameterName, Reader reader)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setClob(parameterName, reader);
			} else {
				((AbstractCallableStatement)delegate).setClob(parameterName, reader);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * Reader-based Clob setter with a long length, logged and forwarded unchanged.
     */
    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".setClob(String parameterName, Reader reader, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setClob(parameterName, reader, length);
			} else {
				((AbstractCallableStatement)delegate).setClob(parameterName, reader, length);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * National-character stream setter; the reader is logged under the label value and forwarded
     * without wrapping.
     */
    public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
        logger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value)");
		logger.println("parameterName = " + parameterName);
		logger.println("value = " + value);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setNCharacterStream(parameterName, value);
			} else {
				((AbstractCallableStatement)delegate).setNCharacterStream(parameterName, value);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * Same as the two-argument form, plus a long length.
     */
    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
        logger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("value = " + value);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setNCharacterStream(parameterName, value, length);
			} else {
				((AbstractCallableStatement)delegate).setNCharacterStream(parameterName, value, length);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * Reader-based NClob setter with no length, using the same dispatch and logging as the other
     * setters.
     */
    public void setNClob(String parameterName, Reader reader) throws SQLException {
        logger.println("\n" + this + ".setNClob(String parameterName, Reader reader)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setNClob(parameterName, reader);
			} else {
				((AbstractCallableStatement)delegate).setNClob(parameterName, reader);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * Reader-based NClob setter with a long length, logged before the call.
     */
    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".setNClob(String parameterName, Reader reader, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setNClob(parameterName, reader, length);
			} else {
				((AbstractCallableStatement)delegate).setNClob(parameterName, reader, length);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
    
    /**
     * The national string is logged in full as value before being forwarded.
     */
    public void setNString(String parameterName, String value) throws SQLException {
        logger.println("\n" + this + ".setNString(String parameterName, String value)");
		logger.println("parameterName = " + parameterName);
		logger.println("value = " + value);
		logger.beginCall();
		try {
			if(super.target instanceof CallableHandle){
				((CallableHandle)delegate).setNString(parameterName, value);
			} else {
				((AbstractCallableStatement)delegate).setNString(parameterName, value);
			}
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
	    logger.println("OK");
    }
	

    /**
     * Typed getObject goes straight through delegate with no cast. Unlike the other getObject
     * overloads, its result is neither wrapped nor otherwise changed, so the caller gets the
     * driver's object of type T.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
	logger.println("\n" + this + ".getObject(int parameterIndex, Class<T> type)");
	logger.println("parameterIndex = " + parameterIndex);
	logger.println("type = " + type);
	logger.beginCall();
	T returnValue;
	try {
	    // The driver performs any conversion to the requested class; a conversion failure is
	    // caught below and thrown through logger.sqlException.
	    returnValue = delegate.getObject(parameterIndex, type);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	// The result is logged with its own toString; a null result prints as OK (null).
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }

    /**
     * By-name typed getObject, logging the name and requested class and returning the driver's
     * result unwrapped.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
	logger.println("\n" + this + ".getObject(String parameterName, Class<T> type)");
	logger.println("parameterName = " + parameterName);
	logger.println("type = " + type);
	logger.beginCall();
	T returnValue;
	try {
	    returnValue = delegate.getObject(parameterName, type);
	} catch (Throwable x) {
	    logger.endCall();
	    throw logger.sqlException(x);
	}
	logger.endCall();
	logger.println("OK (" + returnValue + ")");
	return returnValue;
    }
}
