/*
 * Wraps a driver PreparedStatement so that each call made on it is written to a SpyLogger before
 * and after it is forwarded. Each method prints a header built from toString and the method
 * signature, prints each argument, and brackets the forwarded call with logger.enterCall and
 * logger.exitCall. On success it prints OK, with the result where there is one. Any Throwable from
 * the delegate goes through logger.sqlException, and the exception that call returns is thrown
 * instead. Result sets and both kinds of metadata come back as spy wrappers built by
 * SpyClassUtility.classCreator or SpyLoader, and stream, LOB, Ref, Array and Object arguments of
 * the older setters go through logger.wrapObject first.
 */
package macromedia.jdbcspysybase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import macromedia.jdbc.sybasebase.BaseStatement;
import macromedia.jdbcx.sybasebase.PreparedStatementWrapper;

/**
 * A SpyPreparedStatement object is the JdbcSpy realization of a PreparedStatement.
 */
public abstract class SpyPreparedStatement extends SpyStatement implements PreparedStatement
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Set by initialize to the same object as the inherited statement field, kept with the
	 * PreparedStatement type so the prepared-statement calls below need no cast; it must be set,
	 * through a constructor or initialize, before any other method runs.
	 */
	protected PreparedStatement delegate;							// our associated PreparedStatement
	/**
	 * Assigned on each initialize call from instanceCount and shown by toString, so log lines from
	 * different statements can be told apart; for example the third statement to be initialized
	 * logs as PreparedStatement[3].
	 */
	private int instanceId;											// a human-readable id for ourselves
	/**
	 * Shared by every instance of this class and its subclasses; this class only ever
	 * pre-increments it and never resets or decrements it, so the ids handed out start at 1 and
	 * keep rising.
	 */
	private static int instanceCount = 0;							// used to generate instanceId


	/**
	 * Create a deferred-construction SpyPreparedStatement. The initialize method should
	 * be called immediately after this.
	 */
	public SpyPreparedStatement()
	{
	}


	/**
	 * Create a new SpyPreparedStatement wrapper.
	 * 
	 * @param statement		the PreparedStatement to be wrapped
	 * @param logger		logger to be used on log method calls
	 * @param connection	the connection on which this was issued
	 */
	public SpyPreparedStatement (PreparedStatement statement,
								 SpyLogger logger, SpyConnection connection)
	{
		// All set-up lives in initialize, so the no-argument constructor followed by initialize
		// leaves the object in the same state as this constructor does.
		initialize (statement, logger, connection);
	}


	/**
	 * Initialise a SpyPreparedStatement wrapper.
	 * 
	 * @param statement		the PreparedStatement to be wrapped
	 * @param logger		logger to be used on log method calls
	 * @param connection	the connection on which this was issued
	 */
	public void initialize (PreparedStatement statement, SpyLogger logger, SpyConnection connection)
	{
		// Both delegate and the inherited statement field point to one driver object, so calls
		// handled by SpyStatement and calls handled here reach the same underlying statement.
		delegate = statement;
		this.statement = statement;
		// logger receives every line printed below; connection is handed on to the spy result sets
		// that executeQuery creates.
		this.logger = logger;
		this.connection = connection;

		// Pre-increment means the first statement gets id 1, not 0; calling initialize a second
		// time on the same object gives it a new, higher id rather than keeping the old one.
		instanceId = ++instanceCount;
	}


	/**
	 * Logs the call, runs the query on the delegate and returns a spy result set in place of the
	 * driver's, so the caller never holds the unwrapped result set.
	 */
	public final ResultSet executeQuery () throws SQLException
	{
		ResultSet			resultSet;
		logger.println ("\n" + this + ".executeQuery()");
		// enterCall is matched by exactly one exitCall on each way out: the catch calls it before
		// rethrowing, and the normal path calls it right after the try, so a failing delegate call
		// does not leave the logger's call bracket open.
		logger.enterCall();

		try
		{
			resultSet = delegate.executeQuery ();
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			// Because the catch is on Throwable, runtime exceptions and errors from the delegate
			// are also passed to logger.sqlException, and the caller receives whatever that call
			// returns instead of the original; every method below ends its catch the same way.
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		// The driver result set is wrapped only after exitCall, so the wrapping sits outside the
		// bracketed delegate call; this statement, the logger and the connection are all passed to
		// the creator.
		SpyResultSet spyResultSet =
			SpyClassUtility.classCreator.createResultSet (this, resultSet, logger, connection);

		// Prints the spy wrapper's string form, not the driver result set's, followed by the
		// wrapper being returned.
		logger.println ("OK (" + spyResultSet + ")");
		return (spyResultSet);
	}

	/**
	 * Forwards to the delegate and logs the returned count; for example an update that changes
	 * three rows leaves OK (3) in the log after the header.
	 */
	public final int executeUpdate () throws SQLException
	{
		int				updateCount;
		logger.println ("\n" + this + ".executeUpdate()");
		logger.enterCall();

		try
		{
			updateCount = delegate.executeUpdate ();
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK (" + updateCount + ")");
		return (updateCount);
	}

	/**
	 * The delegate's boolean is logged as-is, e.g. OK (true) when the first result is a result
	 * set; no result set is fetched or wrapped here.
	 */
	public final boolean execute () throws SQLException
	{
		boolean				result;
		logger.println ("\n" + this + ".execute()");
		logger.enterCall();

		try
		{
			result = delegate.execute ();
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK (" + result + ")");
		return (result);
	}

	/**
	 * As in every setter here, the arguments are logged before enterCall and before the delegate
	 * is called, so a call that fails still shows its arguments in the log, just without the OK
	 * line.
	 */
	public final void setNull (int parameterIndex, int sqlType) throws SQLException
	{
		logger.println ("\n" + this + ".setNull(int parameterIndex, int sqlType)");
		logger.println ("parameterIndex = " + parameterIndex);
		// The type is printed as its raw int; for example parameterIndex 2 with
		// java.sql.Types.INTEGER logs parameterIndex = 2 and sqlType = 4.
		logger.println ("sqlType = " + sqlType);
		logger.enterCall();

		try
		{
			delegate.setNull (parameterIndex, sqlType);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setNull (int parameterIndex, int sqlType,
			String typeName) throws SQLException
	{
		logger.println ("\n" + this + ".setNull(int paramIndex, int sqlType, String typeName)");
		// In this overload the index is printed under the label paramIndex, while the header line
		// and the other setters use parameterIndex.
		logger.println ("paramIndex = " + parameterIndex);
		logger.println ("sqlType = " + sqlType);
		// String concatenation turns a null typeName into the text null, so the log line is still
		// written when no type name is given.
		logger.println ("typeName = " + typeName);
		logger.enterCall();

		try
		{
			delegate.setNull (parameterIndex, sqlType, typeName);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setBoolean (int parameterIndex, boolean x) throws SQLException
	{
		logger.println ("\n" + this + ".setBoolean(int parameterIndex, boolean x)");
		logger.println ("parameterIndex = " + parameterIndex);
		// Primitive values print through string concatenation, so a boolean shows as true or
		// false.
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setBoolean (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setByte (int parameterIndex, byte x) throws SQLException
	{
		logger.println ("\n" + this + ".setByte(int parameterIndex, byte x)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			// The byte is forwarded unchanged; negative values print with their sign, e.g.
			// (byte)0xFF logs as x = -1.
			delegate.setByte (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setShort (int parameterIndex, short x) throws SQLException
	{
		logger.println ("\n" + this + ".setShort(int parameterIndex, short x)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setShort (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setInt (int parameterIndex, int x) throws SQLException
	{
		logger.println ("\n" + this + ".setInt(int parameterIndex, int x)");
		logger.println ("parameterIndex = " + parameterIndex);
		// For example setInt(1, 42) logs the header, then parameterIndex = 1 and x = 42, then OK
		// once the delegate returns.
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setInt (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setLong (int parameterIndex, long x) throws SQLException
	{
		logger.println ("\n" + this + ".setLong(int parameterIndex, long x)");
		logger.println ("parameterIndex = " + parameterIndex);
		// A long prints in full decimal form, e.g. 9000000000 logs as x = 9000000000.
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setLong (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setFloat (int parameterIndex, float x) throws SQLException
	{
		logger.println ("\n" + this + ".setFloat(int parameterIndex, float x)");
		logger.println ("parameterIndex = " + parameterIndex);
		// Java's default float formatting is used, so 0.1f logs as x = 0.1 and very small or large
		// values switch to exponent form.
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setFloat (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setDouble (int parameterIndex, double x) throws SQLException
	{
		logger.println ("\n" + this + ".setDouble(int parameterIndex, double x)");
		logger.println ("parameterIndex = " + parameterIndex);
		// The double prints with Java's default formatting, so NaN and Infinity show as those
		// words.
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setDouble (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setBigDecimal (int parameterIndex, BigDecimal x) throws SQLException
	{
		logger.println ("\n" + this + ".setBigDecimal(int parameterIndex, BigDecimal x)");
		logger.println ("parameterIndex = " + parameterIndex);
		// BigDecimal.toString may use exponent notation, e.g. new BigDecimal("1E+3") logs as x =
		// 1E+3, and a null value logs as x = null.
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setBigDecimal (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setString (int parameterIndex, String x) throws SQLException
	{
		logger.println ("\n" + this + ".setString(int parameterIndex, String x)");
		logger.println ("parameterIndex = " + parameterIndex);
		// The string is printed unchanged and without quotes, so leading or trailing spaces in the
		// value are not visible in the log; null prints as null.
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setString (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setBytes (int parameterIndex, byte x[]) throws SQLException
	{
		logger.println ("\n" + this + ".setBytes(int parameterIndex, byte[] x)");
		logger.println ("parameterIndex = " + parameterIndex);
		// The array goes through logger.toHexString because plain concatenation would show only
		// the array's type and identity hash, not its contents.
		logger.println ("x = " + logger.toHexString(x));
		logger.enterCall();

		try
		{
			delegate.setBytes (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setDate (int parameterIndex, java.sql.Date x) throws SQLException
	{
		logger.println ("\n" + this + ".setDate(int parameterIndex, java.sql.Date x)");
		logger.println ("parameterIndex = " + parameterIndex);
		// java.sql.Date prints in its yyyy-mm-dd form, with no time part.
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setDate (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setTime (int parameterIndex, java.sql.Time x)	throws SQLException
	{
		logger.println ("\n" + this + ".setTime(int parameterIndex, java.sql.Time x)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setTime (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setTimestamp (int parameterIndex, java.sql.Timestamp x) throws SQLException
	{
		logger.println ("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
		logger.println ("parameterIndex = " + parameterIndex);
		// Timestamp.toString includes the fractional seconds, so the logged value keeps the
		// nanosecond part the driver receives.
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setTimestamp (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setAsciiStream (int parameterIndex, InputStream x, int length)
					throws SQLException
	{
		// The stream is wrapped before anything is logged, and the wrapper rather than x is both
		// printed and passed to the delegate, so the driver reads from the object that
		// logger.wrapObject returned.
		InputStream wrappedX = (InputStream) logger.wrapObject (x);

		logger.println ("\n" + this + ".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + wrappedX);
		logger.println ("length = " + length);
		logger.enterCall();

		try
		{
			delegate.setAsciiStream (parameterIndex, wrappedX, length);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	/**
	 * @deprecated 
	 */
	public final void setUnicodeStream (int parameterIndex, InputStream x, int length)
	  throws SQLException
	{
		// Deprecated in JDBC itself; it still receives the same wrapping and logging as
		// setAsciiStream.
		InputStream wrappedX = (InputStream) logger.wrapObject (x);

		logger.println ("\n" + this + ".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + wrappedX);
		logger.println ("length = " + length);
		logger.enterCall();

		try
		{
			delegate.setUnicodeStream (parameterIndex, wrappedX, length);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setBinaryStream (int parameterIndex, InputStream x, int length)
					throws SQLException
	{
		// The binary stream gets the same treatment as the ASCII one: the wrapped object is logged
		// and forwarded, and length is passed through as an int.
		InputStream wrappedX = (InputStream) logger.wrapObject (x);

		logger.println ("\n" + this + ".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + wrappedX);
		logger.println ("length = " + length);
		logger.enterCall();

		try
		{
			delegate.setBinaryStream (parameterIndex, wrappedX, length);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	/**
	 * Clears only the delegate's parameters; this wrapper holds no parameter values of its own, so
	 * nothing here needs resetting.
	 */
	public final void clearParameters() throws SQLException
	{
		logger.println ("\n" + this + ".clearParameters()");
		logger.enterCall();

		try
		{
			delegate.clearParameters ();
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setObject (int parameterIndex, Object x, int targetSqlType, int scale)
					throws SQLException
	{
		// Any object, whatever its type, goes through wrapObject, and the value that is logged is
		// the one the delegate receives; targetSqlType and scale are forwarded unchanged.
		Object wrappedX = logger.wrapObject (x);

		logger.println ("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + wrappedX);
		logger.println ("targetSqlType = " + targetSqlType);
		logger.println ("scale = " + scale);
		logger.enterCall();

		try
		{
			delegate.setObject (parameterIndex, wrappedX, targetSqlType, scale);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setObject (int parameterIndex, Object x, int targetSqlType)
					throws SQLException
	{
		// Same wrapping as the four-argument setObject, without the scale.
		Object wrappedX = logger.wrapObject (x);

		logger.println ("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + wrappedX);
		logger.println ("targetSqlType = " + targetSqlType);
		logger.enterCall();

		try
		{
			delegate.setObject (parameterIndex, wrappedX, targetSqlType);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setObject (int parameterIndex, Object x)	throws SQLException
	{
		// With no target type the delegate decides the SQL type from the wrapped object it
		// receives.
		Object wrappedX = logger.wrapObject (x);

		logger.println ("\n" + this + ".setObject(int parameterIndex, Object x)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + wrappedX);
		logger.enterCall();

		try
		{
			delegate.setObject (parameterIndex, wrappedX);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	/**
	 * Adds the parameters currently set on the delegate to its batch; nothing is recorded by the
	 * wrapper beyond the log lines.
	 */
	public final void addBatch() throws SQLException
	{
		logger.println ("\n" + this + ".addBatch()");
		logger.enterCall();

		try
		{
			delegate.addBatch ();
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setCharacterStream (int parameterIndex, Reader x,	int length)
					throws SQLException
	{
		// The Reader is wrapped and cast back to Reader, so the delegate reads characters through
		// the object that logger.wrapObject returned.
		Reader wrappedX = (Reader) logger.wrapObject (x);

		logger.println ("\n" + this + ".setCharacterStream(int parameterIndex, java.io.Reader x, int length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + wrappedX);
		logger.println ("length = " + length);
		logger.enterCall();

		try
		{
			delegate.setCharacterStream (parameterIndex, wrappedX, length);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setRef (int i, Ref x) throws SQLException
	{
		// The parameter is named i here but is logged under the parameterIndex label, as in the
		// other setters.
		Ref wrappedX = (Ref) logger.wrapObject (x);

		logger.println ("\n" + this + ".setRef(int parameterIndex, Ref x)");
		logger.println ("parameterIndex = " + i);
		logger.println ("x = " + wrappedX);
		logger.enterCall();

		try
		{
			delegate.setRef (i, wrappedX);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setBlob (int i, Blob x) throws SQLException
	{
		// The Blob is wrapped before being logged and forwarded, unlike the JDBC 4 setBlob
		// overload further down, which takes a stream and passes it through as given.
		Blob wrappedX = (Blob) logger.wrapObject (x);

		logger.println ("\n" + this + ".setBlob(int parameterIndex, Blob x)");
		logger.println ("parameterIndex = " + i);
		logger.println ("x = " + wrappedX);
		logger.enterCall();

		try
		{
			delegate.setBlob (i, wrappedX);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setClob (int i, Clob x) throws SQLException
	{
		// Same pattern as setBlob: the wrapped Clob is what the delegate receives.
		Clob wrappedX = (Clob) logger.wrapObject (x);

		logger.println ("\n" + this + ".setClob(int parameterIndex, Clob x)");
		logger.println ("parameterIndex = " + i);
		logger.println ("x = " + wrappedX);
		logger.enterCall();

		try
		{
			delegate.setClob (i, wrappedX);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setArray (int i, Array x) throws SQLException
	{
		// The Array is wrapped and forwarded the same way as the other JDBC object arguments.
		Array wrappedX = (Array) logger.wrapObject (x);

		logger.println ("\n" + this + ".setArray(int parameterIndex, Array x)");
		logger.println ("parameterIndex = " + i);
		logger.println ("x = " + wrappedX);
		logger.enterCall();

		try
		{
			delegate.setArray (i, wrappedX);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	/**
	 * JDBC lets the delegate return null here, for example when the result columns are not known
	 * before execution; null is then returned as-is and the log reads OK (null).
	 */
	public final ResultSetMetaData getMetaData() throws SQLException
	{
		logger.println ("\n" + this + ".getMetaData()");
		logger.enterCall();
		ResultSetMetaData metaData;

		try
		{
			metaData = delegate.getMetaData ();
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		SpyResultSetMetaData spyMetaData = null;

		// Only a non-null metadata object is wrapped, so the caller gets either null or a spy
		// metadata object, never the driver's own.
		if (metaData != null)
			spyMetaData =
				SpyClassUtility.classCreator.createResultSetMetaData (metaData, logger);

		logger.println ("OK (" + spyMetaData + ")");
		return (spyMetaData);
	}

	public final void setDate (int parameterIndex, java.sql.Date x, java.util.Calendar cal)
	  throws SQLException
	{
		logger.println ("\n" + this + ".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		// The calendar is printed with Calendar.toString, which lists all of its fields, so these
		// entries are much longer than those of the plain setDate.
		logger.println ("cal = " + cal);
		logger.enterCall();

		try
		{
			delegate.setDate (parameterIndex, x, cal);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setTime (int parameterIndex, java.sql.Time x,	java.util.Calendar cal)
	  	throws SQLException
	{
		logger.println ("\n" + this + ".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		logger.println ("cal = " + cal);
		logger.enterCall();

		try
		{
			// The calendar is forwarded unchanged; the delegate uses it to interpret the time
			// value.
			delegate.setTime (parameterIndex, x, cal);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setTimestamp (int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)
	  throws SQLException
	{
		logger.println ("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		logger.println ("cal = " + cal);
		logger.enterCall();

		try
		{
			// Same logging as setTimestamp(int, Timestamp), with the calendar appended.
			delegate.setTimestamp (parameterIndex, x, cal);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	public final void setURL (int parameterIndex, java.net.URL x) throws SQLException
	{
		// The URL is printed through its toString and forwarded without wrapping.
		logger.println ("\n" + this + ".setURL(int parameterIndex, java.net.URL x)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		logger.enterCall();

		try
		{
			delegate.setURL (parameterIndex, x);
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}

	/**
	 * The delegate's result goes straight to SpyLoader.wrapParameterMetaData after exitCall, and
	 * whatever that returns is both logged and returned.
	 */
	public final ParameterMetaData getParameterMetaData() throws SQLException
	{
		ParameterMetaData parameterMetaData;

		logger.println ("\n" + this + ".getParameterMetaData()");
		logger.enterCall();

		try
		{
			parameterMetaData = delegate.getParameterMetaData ();
		}
		catch (Throwable e)
		{
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		ParameterMetaData spyParameterMetaData =
			SpyLoader.wrapParameterMetaData (parameterMetaData, logger);

		logger.println ("OK (" + spyParameterMetaData + ")");
		return (spyParameterMetaData);
	}

	/**
	 * Supplies the prefix of every header line, e.g. PreparedStatement[5].execute(); before
	 * initialize has run, instanceId is still 0, so the string reads PreparedStatement[0].
	 */
	public String toString()
	{
		return ("PreparedStatement[" + instanceId + "]");
	}

	/**
	 * From here on the setters are the JDBC 4 additions: unlike the methods above they are not
	 * final, so subclasses may override them, and their arguments are logged and forwarded as
	 * given, without logger.wrapObject.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		logger.println ("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		logger.enterCall();

		try {
			// The JDBC 4 setters are reached by casting the delegate to a driver type. If the
			// delegate is an PreparedStatementWrapper, its method is used; otherwise it is cast
			// to BaseStatement. A delegate of neither type raises ClassCastException inside the
			// try. That exception is caught as a Throwable and handed to logger.sqlException like
			// any driver error.
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setAsciiStream(parameterIndex, x);
			}
			else {
				((BaseStatement)delegate).setAsciiStream(parameterIndex, x);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * Uses the same two-way dispatch as the one-argument setAsciiStream, with a long length that
	 * is logged and forwarded unchanged.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		logger.println ("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x, long length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		logger.println ("length = " + length);
		logger.enterCall();

		try {
			// PreparedStatementWrapper is tested first, so a delegate that is of both types takes
			// the wrapper's method.
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setAsciiStream(parameterIndex, x, length);
			}
			else {
				((BaseStatement)delegate).setAsciiStream(parameterIndex, x, length);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * The stream is not wrapped, so the log prints the caller's own stream object and the driver
	 * reads from it directly.
	 */
	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		logger.println ("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setBinaryStream(parameterIndex, x);
			}
			else {
				((BaseStatement)delegate).setBinaryStream(parameterIndex, x);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * The long length lets streams longer than Integer.MAX_VALUE be described, where the older int
	 * overload cannot.
	 */
	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		logger.println ("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x, long length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("x = " + x);
		logger.println ("length = " + length);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setBinaryStream(parameterIndex, x, length);
			}
			else {
				((BaseStatement)delegate).setBinaryStream(parameterIndex, x, length);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * Although the target is a Blob, this overload takes a raw stream that is logged under the
	 * inputStream label and passed on without wrapping.
	 */
	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		logger.println ("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("inputStream = " + inputStream);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setBlob(parameterIndex, inputStream);
			}
			else {
				((BaseStatement)delegate).setBlob(parameterIndex, inputStream);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * Same as the two-argument setBlob, with the length logged and forwarded.
	 */
	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		logger.println ("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream, long length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("inputStream = " + inputStream);
		logger.println ("length = " + length);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setBlob(parameterIndex, inputStream, length);
			}
			else {
				((BaseStatement)delegate).setBlob(parameterIndex, inputStream, length);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * The Reader is logged as value and handed to the driver as given.
	 */
	@Override
	public void setCharacterStream(int parameterIndex, Reader value) throws SQLException {
		logger.println ("\n" + this + ".setCharacterStream(int parameterIndex, Reader value)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("value = " + value);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setCharacterStream(parameterIndex, value);
			}
			else {
				((BaseStatement)delegate).setCharacterStream(parameterIndex, value);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * The long-length variant of setCharacterStream follows the same dispatch, with length passed
	 * through untouched.
	 */
	@Override
	public void setCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		logger.println ("\n" + this + ".setCharacterStream(int parameterIndex, Reader value, long length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("value = " + value);
		logger.println ("length = " + length);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setCharacterStream(parameterIndex, value, length);
			}
			else {
				((BaseStatement)delegate).setCharacterStream(parameterIndex, value, length);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * The Reader is forwarded without wrapping, unlike setClob(int, Clob), which wraps its
	 * argument.
	 */
	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		logger.println ("\n" + this + ".setClob(int parameterIndex, Reader reader)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("reader = " + reader);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setClob(parameterIndex, reader);
			}
			else {
				((BaseStatement)delegate).setClob(parameterIndex, reader);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * Adds a long length to setClob(int, Reader); the dispatch and logging are otherwise
	 * identical.
	 */
	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		logger.println ("\n" + this + ".setClob(int parameterIndex, Reader reader, long length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("reader = " + reader);
		logger.println ("length = " + length);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setClob(parameterIndex, reader, length);
			}
			else {
				((BaseStatement)delegate).setClob(parameterIndex, reader, length);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * National-character stream; logged and dispatched exactly like setCharacterStream.
	 */
	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		logger.println ("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("value = " + value);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setNCharacterStream(parameterIndex, value);
			}
			else {
				((BaseStatement)delegate).setNCharacterStream(parameterIndex, value);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * Same as the two-argument setNCharacterStream, with the length logged on its own line.
	 */
	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		logger.println ("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value, long length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("value = " + value);
		logger.println ("length = " + length);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setNCharacterStream(parameterIndex, value, length);
			}
			else {
				((BaseStatement)delegate).setNCharacterStream(parameterIndex, value, length);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * The Reader for the NClob goes to whichever driver type the delegate is, without wrapping.
	 */
	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		logger.println ("\n" + this + ".setNClob(int parameterIndex, Reader reader)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("reader = " + reader);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setNClob(parameterIndex, reader);
			}
			else {
				((BaseStatement)delegate).setNClob(parameterIndex, reader);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * Adds a long length to setNClob; the length is logged before enterCall like the other
	 * arguments.
	 */
	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		logger.println ("\n" + this + ".setNClob(int parameterIndex, Reader reader, long length)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("reader = " + reader);
		logger.println ("length = " + length);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setNClob(parameterIndex, reader, length);
			}
			else {
				((BaseStatement)delegate).setNClob(parameterIndex, reader, length);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
	
	/**
	 * The last JDBC 4 setter; the value is printed as plain text like setString and forwarded
	 * through the same two-way dispatch.
	 */
	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		logger.println ("\n" + this + ".setNString(int parameterIndex, String value)");
		logger.println ("parameterIndex = " + parameterIndex);
		logger.println ("value = " + value);
		logger.enterCall();

		try {
			if (delegate instanceof PreparedStatementWrapper) {
				((PreparedStatementWrapper)delegate).setNString(parameterIndex, value);
			}
			else {
				((BaseStatement)delegate).setNString(parameterIndex, value);
			}
		}
		catch (Throwable e) {
			logger.exitCall ();
			throw logger.sqlException(e);
		}

		logger.exitCall ();
		logger.println ("OK");
	}
}
