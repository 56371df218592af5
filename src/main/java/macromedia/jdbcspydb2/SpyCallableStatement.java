/*
 * Wraps a JDBC CallableStatement so that each call is written to a SpyLogger and then forwarded to
 * the wrapped statement. Each method logs its signature and arguments, brackets the delegate call
 * with logger.enterCall and logger.exitCall, passes any Throwable through logger.sqlException, and
 * on success logs "OK", usually followed by the result. LOB, Ref, Array and most generic-object
 * results go through logger.wrapObjectAlways, and several stream and object arguments go through
 * logger.wrapObject, so both the caller and the delegate may receive wrapper objects instead of
 * the originals. Every method dereferences delegate and logger, so initialize must run first,
 * either through the public constructor or right after the package-private one. Methods from later
 * JDBC versions reach the delegate through a cast to one of two concrete driver classes instead of
 * the CallableStatement interface.
 */
package macromedia.jdbcspydb2;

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
 * Declared abstract, so only subclasses are ever instantiated. The overrides with fixed JDBC
 * signatures are final, so a subclass cannot change how they log. The JDBC 4 stream,
 * national-character and typed getObject methods near the end are not final and may be overridden.
 */
public abstract class SpyCallableStatement extends SpyPreparedStatement implements CallableStatement
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Typed as CallableStatement so that OUT-parameter and named-parameter calls need no cast. It
	 * hides the superclass field of the same name, and initialize sets both fields to the same
	 * object.
	 */
	protected CallableStatement delegate;

	/**
	 * Per-instance number that toString prints, so it appears in the header of every log block
	 * this object writes. This is what separates interleaved output from several statements in one
	 * log.
	 */
	private int serialNumber;

	/**
	 * Shared by all instances and raised once per initialize call, so it counts initializations
	 * rather than live statements.
	 */
	private static int instanceCount = 0;

	/**
	 * Leaves every field unset. initialize has to be called before any other method, otherwise the
	 * first logger.println call throws a NullPointerException.
	 */
	SpyCallableStatement()
	{
	}

	/**
	 * Hands all setup to initialize, so both ways of constructing the object set their fields
	 * identically.
	 */
	public SpyCallableStatement(CallableStatement delegate, SpyLogger logger, SpyConnection connection)
	{
		initialize(delegate, logger, connection);
	}

	/**
	 * Stores the one delegate in three places: this.delegate, the superclass's delegate and the
	 * inherited statement field, so the forwarding code in every class layer targets the same
	 * object. The logger and connection fields are inherited and set here as well. Calling
	 * initialize a second time on the same object rebinds all of these and also draws a new serial
	 * number.
	 */
	public void initialize(CallableStatement delegate, SpyLogger logger, SpyConnection connection)
	{
		this.delegate = delegate;
		super.delegate = delegate;
		statement = delegate;
		this.logger = logger;
		this.connection = connection;
		// Pre-increment, so numbering starts at 1. The first initialization in the process gets 1,
		// the second gets 2, and so on, and toString then prints e.g. "CallableStatement[2]".
		this.serialNumber = ++instanceCount;
	}

	
	/**
	 * Forwards a positional OUT-parameter registration. Under JDBC this must come before execution
	 * for the parameter to be readable later with the getters in this class. Index and SQL type
	 * code are logged as plain integers, e.g. "sqlType = 4" for java.sql.Types.INTEGER.
	 */
	public final void registerOutParameter(int parameterIndex, int sqlType)
		throws SQLException
	{
		// The leading line break puts a blank line before each call's block in the log. The header
		// goes through toString, so it always names the statement's serial number.
		logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("sqlType = " + sqlType);

		// Each forwarded call sits between enterCall and exitCall. Each exit path below calls
		// exitCall exactly once: on failure inside the catch before rethrowing, and on success
		// right after the try.
		logger.enterCall();
		try
		{
			delegate.registerOutParameter(
				parameterIndex, 
				sqlType);
		}
		catch(Throwable t)
		{
			// exitCall runs before logger.sqlException, so the call is closed before the failure
			// is converted. Because Throwable is caught, runtime exceptions and errors from the
			// delegate also go through that conversion, and the caller receives whatever it
			// returns.
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		// Reached only when the delegate returns normally, so a failed call leaves its argument
		// lines in the log with no "OK" after them.
		logger.println("OK");

	}

	
	/**
	 * Scale variant, which JDBC uses for NUMERIC and DECIMAL OUT parameters. For example, scale 2
	 * asks for two fractional digits, as in 12.34. The scale is logged on its own line before the
	 * call is forwarded.
	 */
	public final void registerOutParameter(int parameterIndex, int sqlType, int scale)
		throws SQLException
	{
		logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, int scale)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("sqlType = " + sqlType);
		logger.println("scale = " + scale);

		logger.enterCall();
		try
		{
			delegate.registerOutParameter(
				parameterIndex, 
				sqlType, 
				scale);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * typeName variant, used under JDBC for user-defined and REF OUT parameters. A null typeName
	 * is logged as "typeName = null" and passed on unchanged.
	 */
	public final void registerOutParameter(int parameterIndex, int sqlType, String typeName)
		throws SQLException
	{
		logger.println("\n" + this + ".registerOutParameter(int parameterIndex, int sqlType, String typeName)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("sqlType = " + sqlType);
		logger.println("typeName = " + typeName);

		logger.enterCall();
		try
		{
			delegate.registerOutParameter(
				parameterIndex, 
				sqlType, 
				typeName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Reports on the last OUT parameter read through the delegate. Every getter here forwards
	 * straight to that same delegate, so the answer covers reads made through this wrapper.
	 * Example: getInt returning 0 and then wasNull returning true means the parameter was SQL
	 * NULL, not zero.
	 */
	public final boolean wasNull()
		throws SQLException
	{
		logger.println("\n" + this + ".wasNull()");

		boolean _result;
		logger.enterCall();
		try
		{
			_result = delegate.wasNull();
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		// The result is logged only after exitCall, e.g. "OK (true)". It is returned exactly as
		// the delegate gave it.
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Reads an OUT parameter by its 1-based position. The index is logged before the call and the
	 * value after it. A SQL NULL appears as "OK (null)", because string concatenation prints a
	 * null reference as the word null.
	 */
	public final String getString(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getString(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		String _result;
		logger.enterCall();
		try
		{
			_result = delegate.getString(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * For SQL NULL, JDBC returns false, so "OK (false)" in the log cannot tell NULL from a real
	 * false. Only a following wasNull call shows the difference.
	 */
	public final boolean getBoolean(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getBoolean(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		boolean _result;
		logger.enterCall();
		try
		{
			_result = delegate.getBoolean(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * The byte is logged as a signed decimal, so the bit pattern 0xFF appears as "OK (-1)". The
	 * returned value is the delegate's, untouched.
	 */
	public final byte getByte(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getByte(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		byte _result;
		logger.enterCall();
		try
		{
			_result = delegate.getByte(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * The primitive is turned into text only by the string concatenation in the log line. The
	 * caller receives exactly the short the delegate returned.
	 */
	public final short getShort(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getShort(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		short _result;
		logger.enterCall();
		try
		{
			_result = delegate.getShort(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Example log for index 2 on statement number 5, when the delegate returns 42: a blank line,
	 * then "CallableStatement[5].getInt(int parameterIndex)", "parameterIndex = 2" and "OK (42)".
	 * A NULL parameter would show "OK (0)".
	 */
	public final int getInt(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getInt(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		int _result;
		logger.enterCall();
		try
		{
			_result = delegate.getInt(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Same forwarding pattern for a 64-bit value. The full long is printed in decimal, e.g. "OK
	 * (9007199254740993)", with no loss in the log.
	 */
	public final long getLong(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getLong(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		long _result;
		logger.enterCall();
		try
		{
			_result = delegate.getLong(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * The float is logged through Java's float-to-string conversion, so 0.1f prints as "0.1",
	 * while very large values print in exponent form, e.g. "1.0E10".
	 */
	public final float getFloat(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getFloat(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		float _result;
		logger.enterCall();
		try
		{
			_result = delegate.getFloat(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Doubles log the same way as floats, through Java's conversion. NaN and the infinities print
	 * as "NaN" and "Infinity".
	 */
	public final double getDouble(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getDouble(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		double _result;
		logger.enterCall();
		try
		{
			_result = delegate.getDouble(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Overload deprecated in java.sql, in which the caller fixes the scale of the result. Both the
	 * index and the scale are logged before the call, and the BigDecimal comes back unwrapped.
	 */
	public final BigDecimal getBigDecimal(int parameterIndex, int scale)
		throws SQLException
	{
		logger.println("\n" + this + ".getBigDecimal(int parameterIndex, int scale)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("scale = " + scale);

		BigDecimal _result;
		logger.enterCall();
		try
		{
			_result = delegate.getBigDecimal(
				parameterIndex, 
				scale);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * The array is logged through logger.toHexString instead of string concatenation, which for an
	 * array would only print its type and identity hash. This puts the content of the bytes in the
	 * log.
	 */
	public final byte[] getBytes(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getBytes(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		byte[] _result;
		logger.enterCall();
		try
		{
			_result = delegate.getBytes(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + logger.toHexString(_result) + ")");
		return _result;
	}

	
	/**
	 * java.sql.Date prints in yyyy-mm-dd form, so the log shows only the date part of the returned
	 * value.
	 */
	public final Date getDate(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getDate(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		Date _result;
		logger.enterCall();
		try
		{
			_result = delegate.getDate(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * java.sql.Time prints as hh:mm:ss, so any milliseconds in the value do not appear in the log.
	 */
	public final Time getTime(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getTime(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		Time _result;
		logger.enterCall();
		try
		{
			_result = delegate.getTime(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Timestamp prints with its fractional seconds, so the log keeps nanosecond detail that Date
	 * and Time drop.
	 */
	public final Timestamp getTimestamp(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getTimestamp(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		Timestamp _result;
		logger.enterCall();
		try
		{
			_result = delegate.getTimestamp(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * After exitCall, the raw result goes through logger.wrapObjectAlways. The object that call
	 * returns is the one both logged and returned, so the caller may hold a wrapper rather than
	 * the delegate's object.
	 */
	public final Object getObject(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getObject(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		Object _result;
		logger.enterCall();
		try
		{
			_result = delegate.getObject(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Unlike getObject, the BigDecimal is neither wrapped nor cast, so the caller gets the
	 * delegate's instance.
	 */
	public final BigDecimal getBigDecimal(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getBigDecimal(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		BigDecimal _result;
		logger.enterCall();
		try
		{
			_result = delegate.getBigDecimal(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * The type map is passed to the delegate unchanged and logged through its own toString, e.g.
	 * "map = {}" for an empty HashMap. The result is wrapped exactly as in getObject(int).
	 */
	public final Object getObject(int parameterIndex, Map map)
		throws SQLException
	{
		logger.println("\n" + this + ".getObject(int parameterIndex, java.util.Map map)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("map = " + map);

		Object _result;
		logger.enterCall();
		try
		{
			_result = delegate.getObject(
				parameterIndex, 
				map);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * The cast after wrapObjectAlways requires its result to still implement Ref. If it does not,
	 * a ClassCastException is raised outside the try. That exception skips logger.sqlException,
	 * and exitCall has already run.
	 */
	public final Ref getRef(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getRef(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		Ref _result;
		logger.enterCall();
		try
		{
			_result = delegate.getRef(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = (Ref)logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Because the Blob comes back through wrapObjectAlways, any later reads on it go to the
	 * returned object rather than straight to the driver's Blob.
	 */
	public final Blob getBlob(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getBlob(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		Blob _result;
		logger.enterCall();
		try
		{
			_result = delegate.getBlob(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = (Blob)logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Same wrap-then-cast as getBlob. A null Clob from the delegate is passed to wrapObjectAlways
	 * as well, and it is logged as "OK (null)" if that call returns null.
	 */
	public final Clob getClob(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getClob(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		Clob _result;
		logger.enterCall();
		try
		{
			_result = delegate.getClob(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = (Clob)logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * The Array result is wrapped and cast to Array. Its log line uses the toString of whatever
	 * wrapObjectAlways returned.
	 */
	public final Array getArray(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getArray(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		Array _result;
		logger.enterCall();
		try
		{
			_result = delegate.getArray(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = (Array)logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Under JDBC the driver uses the Calendar's time zone to build the Date. cal is logged through
	 * Calendar.toString, which prints every field and makes this line much longer than the others.
	 */
	public final Date getDate(int parameterIndex, Calendar cal)
		throws SQLException
	{
		logger.println("\n" + this + ".getDate(int parameterIndex, java.util.Calendar cal)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("cal = " + cal);

		Date _result;
		logger.enterCall();
		try
		{
			_result = delegate.getDate(
				parameterIndex, 
				cal);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Calendar-aware Time read. The Calendar is only logged and forwarded; this class never reads
	 * or changes it.
	 */
	public final Time getTime(int parameterIndex, Calendar cal)
		throws SQLException
	{
		logger.println("\n" + this + ".getTime(int parameterIndex, java.util.Calendar cal)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("cal = " + cal);

		Time _result;
		logger.enterCall();
		try
		{
			_result = delegate.getTime(
				parameterIndex, 
				cal);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Calendar-aware Timestamp read. The log shows the value after the driver applied the
	 * Calendar's zone, not the stored raw value.
	 */
	public final Timestamp getTimestamp(int parameterIndex, Calendar cal)
		throws SQLException
	{
		logger.println("\n" + this + ".getTimestamp(int parameterIndex, java.util.Calendar cal)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("cal = " + cal);

		Timestamp _result;
		logger.enterCall();
		try
		{
			_result = delegate.getTimestamp(
				parameterIndex, 
				cal);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named-parameter registration. The name is forwarded exactly as given, so matching it to a
	 * procedure parameter and handling its case are left to the delegate.
	 */
	public final void registerOutParameter(String parameterName, int sqlType)
		throws SQLException
	{
		logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType)");
		logger.println("parameterName = " + parameterName);
		logger.println("sqlType = " + sqlType);

		logger.enterCall();
		try
		{
			delegate.registerOutParameter(
				parameterName, 
				sqlType);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named form of the scale registration, e.g. name "AMOUNT" with scale 2 logs three argument
	 * lines and then forwards all three values.
	 */
	public final void registerOutParameter(String parameterName, int sqlType, int scale)
		throws SQLException
	{
		logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType, int scale)");
		logger.println("parameterName = " + parameterName);
		logger.println("sqlType = " + sqlType);
		logger.println("scale = " + scale);

		logger.enterCall();
		try
		{
			delegate.registerOutParameter(
				parameterName, 
				sqlType, 
				scale);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named form of the typeName registration. Two of the logged lines are the strings passed in,
	 * printed without quoting, so an empty name shows as "parameterName = ".
	 */
	public final void registerOutParameter(String parameterName, int sqlType, String typeName)
		throws SQLException
	{
		logger.println("\n" + this + ".registerOutParameter(String parameterName, int sqlType, String typeName)");
		logger.println("parameterName = " + parameterName);
		logger.println("sqlType = " + sqlType);
		logger.println("typeName = " + typeName);

		logger.enterCall();
		try
		{
			delegate.registerOutParameter(
				parameterName, 
				sqlType, 
				typeName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * URL OUT parameter by position. The URL is logged through its toString and returned as
	 * received, without wrapping.
	 */
	public final URL getURL(int parameterIndex)
		throws SQLException
	{
		logger.println("\n" + this + ".getURL(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		URL _result;
		logger.enterCall();
		try
		{
			_result = delegate.getURL(
				parameterIndex);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named URL input. The URL is logged before forwarding, so a rejected value still appears in
	 * the log, with no "OK" after it.
	 */
	public final void setURL(String parameterName, URL x)
		throws SQLException
	{
		logger.println("\n" + this + ".setURL(String parameterName, java.net.URL x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setURL(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Sets a named parameter to SQL NULL. Only the type code is logged, e.g. "sqlType = 12" for
	 * java.sql.Types.VARCHAR.
	 */
	public final void setNull(String parameterName, int sqlType)
		throws SQLException
	{
		logger.println("\n" + this + ".setNull(String parameterName, int sqlType)");
		logger.println("parameterName = " + parameterName);
		logger.println("sqlType = " + sqlType);

		logger.enterCall();
		try
		{
			delegate.setNull(
				parameterName, 
				sqlType);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named boolean input. Arguments are logged before the delegate runs, so the log records what
	 * was attempted even when the call fails.
	 */
	public final void setBoolean(String parameterName, boolean x)
		throws SQLException
	{
		logger.println("\n" + this + ".setBoolean(String parameterName, boolean x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setBoolean(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named byte input, logged in signed decimal as in getByte.
	 */
	public final void setByte(String parameterName, byte x)
		throws SQLException
	{
		logger.println("\n" + this + ".setByte(String parameterName, byte x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setByte(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named short input. The value goes to the delegate as the primitive, with no conversion here.
	 */
	public final void setShort(String parameterName, short x)
		throws SQLException
	{
		logger.println("\n" + this + ".setShort(String parameterName, short x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setShort(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named int input, e.g. "x = -1" followed by "OK" when the delegate accepts it.
	 */
	public final void setInt(String parameterName, int x)
		throws SQLException
	{
		logger.println("\n" + this + ".setInt(String parameterName, int x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setInt(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named long input. The full 64-bit value appears in the log.
	 */
	public final void setLong(String parameterName, long x)
		throws SQLException
	{
		logger.println("\n" + this + ".setLong(String parameterName, long x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setLong(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named float input. The log shows Java's shortest decimal form, such as "x = 0.1", although
	 * the binary value differs slightly.
	 */
	public final void setFloat(String parameterName, float x)
		throws SQLException
	{
		logger.println("\n" + this + ".setFloat(String parameterName, float x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setFloat(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named double input, logged and forwarded in the same way as setFloat.
	 */
	public final void setDouble(String parameterName, double x)
		throws SQLException
	{
		logger.println("\n" + this + ".setDouble(String parameterName, double x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setDouble(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named BigDecimal input. It is logged through BigDecimal.toString, which may use exponent
	 * notation, e.g. "1E+3" for a value with scale -3.
	 */
	public final void setBigDecimal(String parameterName, BigDecimal x)
		throws SQLException
	{
		logger.println("\n" + this + ".setBigDecimal(String parameterName, BigDecimal x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setBigDecimal(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named string input. The whole string goes into the log, with no truncation, however long it
	 * is.
	 */
	public final void setString(String parameterName, String x)
		throws SQLException
	{
		logger.println("\n" + this + ".setString(String parameterName, String x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setString(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * The bytes are logged in hex through logger.toHexString, as in getBytes, then forwarded
	 * unchanged.
	 */
	public final void setBytes(String parameterName, byte[] x)
		throws SQLException
	{
		logger.println("\n" + this + ".setBytes(String parameterName, byte[] x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + logger.toHexString(x));

		logger.enterCall();
		try
		{
			delegate.setBytes(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named Date input, logged in yyyy-mm-dd form.
	 */
	public final void setDate(String parameterName, Date x)
		throws SQLException
	{
		logger.println("\n" + this + ".setDate(String parameterName, java.sql.Date x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setDate(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named Time input, logged as hh:mm:ss.
	 */
	public final void setTime(String parameterName, Time x)
		throws SQLException
	{
		logger.println("\n" + this + ".setTime(String parameterName, java.sql.Time x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setTime(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named Timestamp input, logged with fractional seconds.
	 */
	public final void setTimestamp(String parameterName, Timestamp x)
		throws SQLException
	{
		logger.println("\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setTimestamp(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * The stream is swapped for the result of logger.wrapObject before it is logged or forwarded.
	 * The delegate therefore reads the data through that wrapper, while the int length is passed
	 * unchanged.
	 */
	public final void setAsciiStream(String parameterName, InputStream x, int length)
		throws SQLException
	{
		// Because the parameter variable itself is reassigned, the "x = " line and the delegate
		// both see the wrapped stream rather than the caller's.
		x = (InputStream)logger.wrapObject(x);
		logger.println("\n" + this + ".setAsciiStream(String parameterName, java.io.InputStream x, int length)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("length = " + length);

		logger.enterCall();
		try
		{
			delegate.setAsciiStream(
				parameterName, 
				x, 
				length);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Binary counterpart of setAsciiStream(String, InputStream, int): the stream is wrapped first,
	 * and the wrapper is logged and forwarded with the unchanged length.
	 */
	public final void setBinaryStream(String parameterName, InputStream x, int length)
		throws SQLException
	{
		x = (InputStream)logger.wrapObject(x);
		logger.println("\n" + this + ".setBinaryStream(String parameterName, java.io.InputStream x, int length)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("length = " + length);

		logger.enterCall();
		try
		{
			delegate.setBinaryStream(
				parameterName, 
				x, 
				length);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * x goes through logger.wrapObject, not wrapObjectAlways, which the getters use for results.
	 * The wrapped value, the target SQL type code and the scale are all forwarded.
	 */
	public final void setObject(String parameterName, Object x, int targetSqlType, int scale)
		throws SQLException
	{
		x = logger.wrapObject(x);
		logger.println("\n" + this + ".setObject(String parameterName, Object x, int targetSqlType, int scale)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("targetSqlType = " + targetSqlType);
		logger.println("scale = " + scale);

		logger.enterCall();
		try
		{
			delegate.setObject(
				parameterName, 
				x, 
				targetSqlType, 
				scale);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Same wrapping as the four-argument setObject, without a scale. The targetSqlType code is
	 * logged as a bare integer.
	 */
	public final void setObject(String parameterName, Object x, int targetSqlType)
		throws SQLException
	{
		x = logger.wrapObject(x);
		logger.println("\n" + this + ".setObject(String parameterName, Object x, int targetSqlType)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("targetSqlType = " + targetSqlType);

		logger.enterCall();
		try
		{
			delegate.setObject(
				parameterName, 
				x, 
				targetSqlType);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * x is wrapped, logged and forwarded. Which SQL type to use is left to the delegate, since no
	 * type code is supplied.
	 */
	public final void setObject(String parameterName, Object x)
		throws SQLException
	{
		x = logger.wrapObject(x);
		logger.println("\n" + this + ".setObject(String parameterName, Object x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);

		logger.enterCall();
		try
		{
			delegate.setObject(
				parameterName, 
				x);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * The reader is wrapped before use. The log labels it "x = " even though the parameter is
	 * named reader, so searches in the log should look for x.
	 */
	public final void setCharacterStream(String parameterName, Reader reader, int length)
		throws SQLException
	{
		reader = (Reader)logger.wrapObject(reader);
		logger.println("\n" + this + ".setCharacterStream(String parameterName, java.io.Reader x, int length)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + reader);
		logger.println("length = " + length);

		logger.enterCall();
		try
		{
			delegate.setCharacterStream(
				parameterName, 
				reader, 
				length);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named Date input with a Calendar. Both objects are forwarded as given, and this class only
	 * logs them.
	 */
	public final void setDate(String parameterName, Date x, Calendar cal)
		throws SQLException
	{
		logger.println("\n" + this + ".setDate(String parameterName, java.sql.Date x, java.util.Calendar cal)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("cal = " + cal);

		logger.enterCall();
		try
		{
			delegate.setDate(
				parameterName, 
				x, 
				cal);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named Time input with a Calendar. As with the other Calendar overloads, the Calendar's long
	 * toString output dominates the log block.
	 */
	public final void setTime(String parameterName, Time x, Calendar cal)
		throws SQLException
	{
		logger.println("\n" + this + ".setTime(String parameterName, java.sql.Time x, java.util.Calendar cal)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("cal = " + cal);

		logger.enterCall();
		try
		{
			delegate.setTime(
				parameterName, 
				x, 
				cal);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named Timestamp input with a Calendar, logged and forwarded in the same way as setDate and
	 * setTime.
	 */
	public final void setTimestamp(String parameterName, Timestamp x, Calendar cal)
		throws SQLException
	{
		logger.println("\n" + this + ".setTimestamp(String parameterName, java.sql.Timestamp x, java.util.Calendar cal)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("cal = " + cal);

		logger.enterCall();
		try
		{
			delegate.setTimestamp(
				parameterName, 
				x, 
				cal);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named NULL with a type name, which JDBC uses for user-defined and REF types. All three
	 * arguments are logged, then forwarded.
	 */
	public final void setNull(String parameterName, int sqlType, String typeName)
		throws SQLException
	{
		logger.println("\n" + this + ".setNull(String parameterName, int sqlType, String typeName)");
		logger.println("parameterName = " + parameterName);
		logger.println("sqlType = " + sqlType);
		logger.println("typeName = " + typeName);

		logger.enterCall();
		try
		{
			delegate.setNull(
				parameterName, 
				sqlType, 
				typeName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");

	}

	
	/**
	 * Named String OUT parameter. It is read and logged the same way as the positional getString.
	 */
	public final String getString(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getString(String parameterName)");
		logger.println("parameterName = " + parameterName);

		String _result;
		logger.enterCall();
		try
		{
			_result = delegate.getString(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named boolean read. As with the positional form, false may mean SQL NULL, and wasNull tells
	 * which.
	 */
	public final boolean getBoolean(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getBoolean(String parameterName)");
		logger.println("parameterName = " + parameterName);

		boolean _result;
		logger.enterCall();
		try
		{
			_result = delegate.getBoolean(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named byte read, logged in signed decimal.
	 */
	public final byte getByte(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getByte(String parameterName)");
		logger.println("parameterName = " + parameterName);

		byte _result;
		logger.enterCall();
		try
		{
			_result = delegate.getByte(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named short read. The result is not transformed on the way back.
	 */
	public final short getShort(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getShort(String parameterName)");
		logger.println("parameterName = " + parameterName);

		short _result;
		logger.enterCall();
		try
		{
			_result = delegate.getShort(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named int read. A NULL parameter shows as "OK (0)" under the JDBC convention for primitives.
	 */
	public final int getInt(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getInt(String parameterName)");
		logger.println("parameterName = " + parameterName);

		int _result;
		logger.enterCall();
		try
		{
			_result = delegate.getInt(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named long read, forwarded and logged unchanged.
	 */
	public final long getLong(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getLong(String parameterName)");
		logger.println("parameterName = " + parameterName);

		long _result;
		logger.enterCall();
		try
		{
			_result = delegate.getLong(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named float read. The text form follows Java's float conversion.
	 */
	public final float getFloat(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getFloat(String parameterName)");
		logger.println("parameterName = " + parameterName);

		float _result;
		logger.enterCall();
		try
		{
			_result = delegate.getFloat(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named double read, with NaN and the infinities printed by name.
	 */
	public final double getDouble(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getDouble(String parameterName)");
		logger.println("parameterName = " + parameterName);

		double _result;
		logger.enterCall();
		try
		{
			_result = delegate.getDouble(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named byte-array read. The content is logged in hex, and a null result is handed to
	 * logger.toHexString as well.
	 */
	public final byte[] getBytes(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getBytes(String parameterName)");
		logger.println("parameterName = " + parameterName);

		byte[] _result;
		logger.enterCall();
		try
		{
			_result = delegate.getBytes(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + logger.toHexString(_result) + ")");
		return _result;
	}

	
	/**
	 * Named Date read, in yyyy-mm-dd form in the log.
	 */
	public final Date getDate(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getDate(String parameterName)");
		logger.println("parameterName = " + parameterName);

		Date _result;
		logger.enterCall();
		try
		{
			_result = delegate.getDate(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named Time read. The log shows hh:mm:ss only.
	 */
	public final Time getTime(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getTime(String parameterName)");
		logger.println("parameterName = " + parameterName);

		Time _result;
		logger.enterCall();
		try
		{
			_result = delegate.getTime(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named Timestamp read, with fractional seconds kept in the log.
	 */
	public final Timestamp getTimestamp(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getTimestamp(String parameterName)");
		logger.println("parameterName = " + parameterName);

		Timestamp _result;
		logger.enterCall();
		try
		{
			_result = delegate.getTimestamp(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * As with getObject(int), the result is replaced by what logger.wrapObjectAlways returns
	 * before it is logged and returned.
	 */
	public final Object getObject(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getObject(String parameterName)");
		logger.println("parameterName = " + parameterName);

		Object _result;
		logger.enterCall();
		try
		{
			_result = delegate.getObject(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named BigDecimal read, returned unwrapped.
	 */
	public final BigDecimal getBigDecimal(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getBigDecimal(String parameterName)");
		logger.println("parameterName = " + parameterName);

		BigDecimal _result;
		logger.enterCall();
		try
		{
			_result = delegate.getBigDecimal(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named getObject with a type map. The map is forwarded unchanged, and the result is wrapped
	 * as in the other map overload.
	 */
	public final Object getObject(String parameterName, Map map)
		throws SQLException
	{
		logger.println("\n" + this + ".getObject(String parameterName, java.util.Map map)");
		logger.println("parameterName = " + parameterName);
		logger.println("map = " + map);

		Object _result;
		logger.enterCall();
		try
		{
			_result = delegate.getObject(
				parameterName, 
				map);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named Ref read, wrapped and then cast. The cast fails outside the try if the wrapper is not
	 * a Ref.
	 */
	public final Ref getRef(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getRef(String parameterName)");
		logger.println("parameterName = " + parameterName);

		Ref _result;
		logger.enterCall();
		try
		{
			_result = delegate.getRef(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = (Ref)logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named Blob read. The returned object is the wrapper from wrapObjectAlways, so later reads on
	 * it pass through that wrapper.
	 */
	public final Blob getBlob(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getBlob(String parameterName)");
		logger.println("parameterName = " + parameterName);

		Blob _result;
		logger.enterCall();
		try
		{
			_result = delegate.getBlob(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = (Blob)logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named Clob read, wrapped and cast exactly as in the positional form.
	 */
	public final Clob getClob(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getClob(String parameterName)");
		logger.println("parameterName = " + parameterName);

		Clob _result;
		logger.enterCall();
		try
		{
			_result = delegate.getClob(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = (Clob)logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named Array read, wrapped and cast to Array.
	 */
	public final Array getArray(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getArray(String parameterName)");
		logger.println("parameterName = " + parameterName);

		Array _result;
		logger.enterCall();
		try
		{
			_result = delegate.getArray(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		_result = (Array)logger.wrapObjectAlways(_result);
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named Date read with a Calendar whose time zone the driver uses, per JDBC.
	 */
	public final Date getDate(String parameterName, Calendar cal)
		throws SQLException
	{
		logger.println("\n" + this + ".getDate(String parameterName, java.util.Calendar cal)");
		logger.println("parameterName = " + parameterName);
		logger.println("cal = " + cal);

		Date _result;
		logger.enterCall();
		try
		{
			_result = delegate.getDate(
				parameterName, 
				cal);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named Time read with a Calendar, logged and forwarded like the positional form.
	 */
	public final Time getTime(String parameterName, Calendar cal)
		throws SQLException
	{
		logger.println("\n" + this + ".getTime(String parameterName, java.util.Calendar cal)");
		logger.println("parameterName = " + parameterName);
		logger.println("cal = " + cal);

		Time _result;
		logger.enterCall();
		try
		{
			_result = delegate.getTime(
				parameterName, 
				cal);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named Timestamp read with a Calendar. The result is logged after the driver applied the
	 * zone.
	 */
	public final Timestamp getTimestamp(String parameterName, Calendar cal)
		throws SQLException
	{
		logger.println("\n" + this + ".getTimestamp(String parameterName, java.util.Calendar cal)");
		logger.println("parameterName = " + parameterName);
		logger.println("cal = " + cal);

		Timestamp _result;
		logger.enterCall();
		try
		{
			_result = delegate.getTimestamp(
				parameterName, 
				cal);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	
	/**
	 * Named URL read, returned without wrapping.
	 */
	public final URL getURL(String parameterName)
		throws SQLException
	{
		logger.println("\n" + this + ".getURL(String parameterName)");
		logger.println("parameterName = " + parameterName);

		URL _result;
		logger.enterCall();
		try
		{
			_result = delegate.getURL(
				parameterName);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}


	/**
	 * Used in the header of every log block, e.g. serial 7 gives "CallableStatement[7].getInt(int
	 * parameterIndex)". It holds only the serial number, not the SQL text. Because it is final,
	 * subclasses cannot change how log headers identify the statement.
	 */
	public final String toString()
	{
		return "CallableStatement[" + serialNumber + "]";
	}


	// getCharacterStream(parameterIndex)
	public Reader getCharacterStream(int parameterIndex) throws SQLException
	{
        // JDBC 4 method that is not called through the CallableStatement field type. Instead, the
        // delegate is cast to one of two concrete driver classes, and the method is called there.
        // Only "OK" is logged afterwards, not the returned reader, and the reader is not passed
        // through wrapObjectAlways.
        logger.println("\n" + this + ".getCharacterStream(int parameterIndex)");
        logger.println("parameterIndex = " + parameterIndex);

        Reader _result = null;
        logger.enterCall();
        try
        {
            // The test reads super.delegate while the cast uses this.delegate; initialize sets
            // both to the same object, so they agree. If the delegate is of neither class, the
            // cast in the else branch throws ClassCastException, which the catch converts through
            // logger.sqlException like any driver failure.
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	_result = ((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).getCharacterStream(parameterIndex);
            }
            else
            {
            	_result = ((macromedia.jdbc.db2base.CallableStatementBase)delegate).getCharacterStream(parameterIndex);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return _result;
	}
	

	// getCharacterStream(parameterName)
    public Reader getCharacterStream(String parameterName) throws SQLException
    {
        // Named form of getCharacterStream, using the same two-way class dispatch. The caller gets
        // the driver's reader directly, and the log records neither its contents nor its identity.
        logger.println("\n" + this + ".getCharacterStream(String parameterName)");
        logger.println("parameterName = " + parameterName);

        Reader _result = null;
        logger.enterCall();
        try
        {
            // A delegate that is a CallableStatementWrapper uses the first branch. Every other
            // delegate is assumed to be a CallableStatementBase.
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	_result = ((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).getCharacterStream(parameterName);
            }
            else
            {
            	_result = ((macromedia.jdbc.db2base.CallableStatementBase)delegate).getCharacterStream(parameterName); 
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return _result;
        
    }
	

	// getNCharacterStream(parameterIndex)
	public Reader getNCharacterStream(int parameterIndex) throws SQLException
	{
		// National-character stream by position. The dispatch and the bare "OK" log line match
		// getCharacterStream.
		logger.println("\n" + this + ".getNCharacterStream(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);

		Reader _result = null;
		logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	_result = ((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).getNCharacterStream(parameterIndex);
            }
            else
            {
            	_result = ((macromedia.jdbc.db2base.CallableStatementBase)delegate).getNCharacterStream(parameterIndex);
            }
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");
		return _result;
	}

		
	// getNCharacterStream(parameterName)
    public Reader getNCharacterStream(String parameterName) throws SQLException
    {
        // National-character stream by name. If the driver returns null, the caller gets null,
        // with only "OK" in the log.
        logger.println("\n" + this + ".getNCharacterStream(String parameterName)");
        logger.println("parameterName = " + parameterName);

        Reader _result = null;
        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	_result = ((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).getNCharacterStream(parameterName);
            }
            else
            {
            	_result = ((macromedia.jdbc.db2base.CallableStatementBase)delegate).getNCharacterStream(parameterName);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return _result;
    }

    // getNString(parameterIndex)
    public String getNString(int parameterIndex) throws SQLException
    {
        // Unlike getString, the returned national string is not printed, so its value never
        // reaches the log; only the index and "OK" do.
        logger.println("\n" + this + ".getNString(int parameterIndex)");
        logger.println("parameterIndex = " + parameterIndex);

        String _result = null;
        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	_result = ((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).getNString(parameterIndex);
            }
            else
            {
            	_result = ((macromedia.jdbc.db2base.CallableStatementBase)delegate).getNString(parameterIndex); 
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return  _result;
    }

    // getNString(parameterName)
    public String getNString(String parameterName) throws SQLException
    {
        // Named national-string read. As with the positional form, the value itself is kept out of
        // the log.
        logger.println("\n" + this + ".getNString(String parameterName)");
        logger.println("parameterName = " + parameterName);

        String _result = null;
        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	_result = ((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).getNString(parameterName);
            }
            else
            {
            	_result = ((macromedia.jdbc.db2base.CallableStatementBase)delegate).getNString(parameterName);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        return _result;
    }

    // setAsciiStream(parameterName, x)
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException
    {
        // Unlike the int-length overload, this one does not wrap the stream with
        // logger.wrapObject. The caller's stream is logged and passed directly to the driver class
        // chosen by the dispatch.
        logger.println("\n" + this + ".setAsciiStream(String parameterName, InputStream x)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setAsciiStream(parameterName, x);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setAsciiStream(parameterName, x); 
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");

    }

    // setAsciiStream(parameterName, x, length)
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
    {
        // Takes a long length, which is forwarded unchanged, so a length such as 5000000000L
        // beyond the int range reaches the driver as is. The stream is not wrapped.
        logger.println("\n" + this + ".setAsciiStream(String parameterName, InputStream x, long length)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);
        logger.println("length = " + length);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setAsciiStream(parameterName, x, length);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setAsciiStream(parameterName, x, length);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");

    }

    // setBinaryStream(parameterName, x)
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException
    {
        // Binary stream without a length. The caller's stream object goes to the driver without
        // the wrapObject step that the int-length overload applies.
        logger.println("\n" + this + ".setBinaryStream(String parameterName, InputStream x)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setBinaryStream(parameterName, x);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setBinaryStream(parameterName, x); 
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");

    }

    // setBinaryStream(parameterName, x, length)
    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
    {
        // Binary stream with a long length. Stream and length are logged, then forwarded through
        // the class dispatch unchanged.
        logger.println("\n" + this + ".setBinaryStream(String parameterName, InputStream x, long length)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);
        logger.println("length = " + length);
    	
        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setBinaryStream(parameterName, x, length);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setBinaryStream(parameterName, x, length);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setBlob(parameterName, x)
    public void setBlob(String parameterName, Blob x) throws SQLException
    {
        // Named Blob input. The Blob is logged through its toString and forwarded without
        // wrapping.
        logger.println("\n" + this + ".setBlob(String parameterName, Blob x)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setBlob(parameterName, x);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setBlob(parameterName, x); 
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setBlob(parameterName, inputStream)
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException
    {
        // Blob built from a stream without a length. How much is read is left to the driver, and
        // the stream is logged as an object, not as content.
        logger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream)");
        logger.println("parameterName = " + parameterName);
        logger.println("inputStream = " + inputStream);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setBlob(parameterName, inputStream);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setBlob(parameterName, inputStream);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setBlob(parameterName, inputStream, length)
    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
    {
        // Blob from a stream with a long length. All three values go to the driver as passed.
        logger.println("\n" + this + ".setBlob(String parameterName, InputStream inputStream, long length)");
        logger.println("parameterName = " + parameterName);
        logger.println("inputStream = " + inputStream);
        logger.println("length = " + length);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setBlob(parameterName, inputStream, length);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setBlob(parameterName, inputStream, length);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setCharacterStream(parameterName, reader)
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException
    {
        // Character stream without a length, forwarded unwrapped. The log line is labelled "reader
        // = ", unlike the int-length overload, which prints "x = ".
        logger.println("\n" + this + ".setCharacterStream(String parameterName, Reader reader)");
        logger.println("parameterName = " + parameterName);
        logger.println("reader = " + reader);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setCharacterStream(parameterName, reader);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setCharacterStream(parameterName, reader);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setCharacterStream(parameterName, reader, length)
    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
    {
        // Character stream with a long length, forwarded through the class dispatch with no
        // wrapping.
        logger.println("\n" + this + ".setCharacterStream(String parameterName, Reader reader, long length)");
        logger.println("parameterName = " + parameterName);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
    	
        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setCharacterStream(parameterName, reader, length);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setCharacterStream(parameterName, reader, length);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setClob(parameterName, x)
    public void setClob(String parameterName, Clob x) throws SQLException
    {
        // Named Clob input, logged through its toString and forwarded as given.
        logger.println("\n" + this + ".setClob(String parameterName, Clob x)");
        logger.println("parameterName = " + parameterName);
        logger.println("x = " + x);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setClob(parameterName, x);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setClob(parameterName, x); 
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setClob(parameterName, reader)
    public void setClob(String parameterName, Reader reader) throws SQLException
    {
        // Clob built from a reader without a length. The reader object, not its text, appears in
        // the log.
        logger.println("\n" + this + ".setClob(String parameterName, Reader reader)");
        logger.println("parameterName = " + parameterName);
        logger.println("reader = " + reader);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setClob(parameterName, reader);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setClob(parameterName, reader);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setClob(parameterName, reader, length)
    public void setClob(String parameterName, Reader reader, long length) throws SQLException
    {
        // Clob from a reader with a long length. Reader and length go to the driver unchanged.
        logger.println("\n" + this + ".setClob(String parameterName, Reader reader, long length)");
        logger.println("parameterName = " + parameterName);
        logger.println("reader = " + reader);
        logger.println("length = " + length);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setClob(parameterName, reader, length);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setClob(parameterName, reader, length);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setNCharacterStream(parameterName, value)
    public void setNCharacterStream(String parameterName, Reader value) throws SQLException
    {
        // National-character stream without a length. It is logged as "value = " and forwarded
        // unwrapped.
        logger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value)");
        logger.println("parameterName = " + parameterName);
        logger.println("value = " + value);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setNCharacterStream(parameterName, value);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setNCharacterStream(parameterName, value);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setNCharacterStream(parameterName, value, length)
    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
    {
        // National-character stream with a long length, forwarded through the class dispatch.
        logger.println("\n" + this + ".setNCharacterStream(String parameterName, Reader value, long length)");
        logger.println("parameterName = " + parameterName);
        logger.println("value = " + value);
        logger.println("length = " + length);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setNCharacterStream(parameterName, value, length);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setNCharacterStream(parameterName, value, length);
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    	
    }

    // setNClob(parameterName, reader)
    public void setNClob(String parameterName, Reader reader) throws SQLException
    {
        // National-character Clob from a reader without a length, with no wrapping of the reader.
        logger.println("\n" + this + ".setNClob(String parameterName, Reader reader)");
        logger.println("parameterName = " + parameterName);
        logger.println("reader = " + reader);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setNClob(parameterName, reader);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setNClob(parameterName, reader); 
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setNClob(parameterName, reader, length)
    public void setNClob(String parameterName, Reader reader, long length) throws SQLException
    {
        // National-character Clob from a reader with a long length. The length is logged and
        // forwarded as given.
        logger.println("\n" + this + ".setNClob(String parameterName, Reader reader, long length)");
        logger.println("parameterName = " + parameterName);
        logger.println("reader = " + reader);
        logger.println("length = " + length);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setNClob(parameterName, reader, length);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setNClob(parameterName, reader, length); 
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }

    // setNString(parameterName, value)
    public void setNString(String parameterName, String value) throws SQLException
    {
        // National string input. Unlike getNString, the full value is written to the log before
        // forwarding.
        logger.println("\n" + this + ".setNString(String parameterName, String value)");
        logger.println("parameterName = " + parameterName);
        logger.println("value = " + value);

        logger.enterCall();
        try
        {
            if (super.delegate instanceof macromedia.jdbcx.db2base.CallableStatementWrapper)
            {
            	((macromedia.jdbcx.db2base.CallableStatementWrapper)this.delegate).setNString(parameterName, value);
            }
            else
            {
            	((macromedia.jdbc.db2base.CallableStatementBase)delegate).setNString(parameterName, value); 
            }
        }
        catch(Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
    }
    

	/**
	 * Generic read that converts to the requested class. Unlike the other getObject overloads, the
	 * result is not passed through wrapObjectAlways, so the caller gets the delegate's object,
	 * already typed as T with no cast here. The class is logged through Class.toString, e.g. "type
	 * = class java.lang.String".
	 */
	public <T> T getObject(int parameterIndex, Class<T> type)
		throws SQLException
	{
		logger.println("\n" + this + ".getObject(int parameterIndex, Class type)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("type = " + type);

		T _result;
		logger.enterCall();
		try
		{
			_result = delegate.getObject(parameterIndex, type);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}

	/**
	 * Named form of the typed read. It calls the delegate directly through CallableStatement with
	 * no class dispatch, and the result is logged and returned unwrapped.
	 */
	public <T> T getObject(String parameterName, Class<T> type)
		throws SQLException
	{
		logger.println("\n" + this + ".getObject(String parameterName, Class type)");
		logger.println("parameterName = " + parameterName);
		logger.println("type = " + type);

		T _result;
		logger.enterCall();
		try
		{
			_result = delegate.getObject(parameterName, type);
		}
		catch(Throwable t)
		{
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + _result + ")");
		return _result;
	}
}
