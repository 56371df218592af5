package macromedia.jdbcspymysql;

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

import macromedia.jdbc.mysqlbase.ArrayResultSet;
import macromedia.jdbcx.mysqlbase.ResultSetWrapper;

/**
 * Abstract, so instances come only from subclasses. The ResultSet methods from next through
 * updateArray, and toString, are final, so a subclass cannot change how those calls are traced.
 * attach and the JDBC 4 methods after toString are not final and can be overridden.
 */
public abstract class SpyResultSet implements ResultSet
{

	// SCCS identification
	private static String footprint = "$Revision: #1 $";

	// inner ResultSet
	public ResultSet resultSet;
	
	// standard logger
	protected SpyLogger logger;
	
	// connection
	private SpyConnection connection;
	
	// the outer statement
	private SpyStatement statement;
	
	// true if the statement attribute is loaded
	private boolean statementLoaded;

	// the instance identifier
	private int instanceId;

	// instance count
	private static int instanceCount = 0;

	/**
	 * Leaves every field at its default. attach or attachToStatement must run before any traced
	 * method; otherwise the first dereference of logger or resultSet throws NullPointerException.
	 */
	public SpyResultSet() {
	}

	/**
	 * Attaches at once without recording an owning statement, so statementLoaded stays false and
	 * the first getStatement call asks the inner result set for its statement.
	 */
	public SpyResultSet(ResultSet resultSet, SpyLogger logger, SpyConnection connection) throws SQLException {
		attach(resultSet, logger, connection);
	}

	/**
	 * Binds this wrapper to an inner result set, a logger and a connection, and assigns a fresh id
	 * from the static counter shared by all instances of the class. It does not touch statement or
	 * statementLoaded, so calling attach again keeps any statement already loaded and only changes
	 * the id and the targets.
	 */
	public void attach(ResultSet resultSet, SpyLogger logger, SpyConnection connection) throws SQLException {
		this.resultSet = resultSet;
		this.connection = connection;
		this.logger = logger;
		// Pre-increment, so the first wrapper attached gets id 1 and the third attach overall
		// gives ResultSet[3]. Reattaching the same object gives it a new, higher id rather than
		// reusing the old one.
		instanceId = ++instanceCount;
	}
	
	/**
	 * Package-private constructor for the case where the owning SpyStatement is already known. It
	 * goes through attachToStatement, so getStatement later returns that statement directly.
	 */
	SpyResultSet(SpyStatement statement, ResultSet resultSet, SpyLogger logger, SpyConnection connection) throws SQLException {
		attachToStatement(statement, resultSet, logger, connection);		
	}
	
	/**
	 * Runs attach first, so the id and the targets are set, then records the supplied statement
	 * and marks it loaded. After this, getStatement returns this statement as given and never
	 * calls the inner getStatement, even when the statement passed here is null.
	 */
	final void attachToStatement(SpyStatement statement, ResultSet resultSet, SpyLogger logger, SpyConnection connection) throws SQLException {
		attach(resultSet, logger, connection);
		this.statement = statement;
		this.statementLoaded = true;
	}

	/**
	 * Advances the inner cursor and returns its answer. The header starts with a newline so each
	 * call opens its own block in the log. The Throwable catch means runtime errors from the
	 * driver are also routed through logger.sqlException, not only SQLException.
	 */
	public final boolean next() throws SQLException {
		logger.println("\n" + this + ".next()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.next();
		} catch (Throwable x) {
			// endCall runs before the throw as well as after success, so each beginCall is matched
			// by one endCall whichever way the inner call ends.
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		// The result is logged after endCall, so reaching the end of the rows shows up as OK
		// (false) in the log.
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Closes only the inner result set. The statement and connection fields are left as they are,
	 * and toString still works afterwards because it reads only instanceId.
	 */
	public final void close() throws SQLException {
		logger.println("\n" + this + ".close()");
		logger.beginCall();
		try {
			resultSet.close();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * None of the traced getters makes any call on the inner result set other than its own get, so
	 * the inner wasNull still refers to the column the caller read last.
	 */
	public final boolean wasNull() throws SQLException {
		logger.println("\n" + this + ".wasNull()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.wasNull();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The string is logged by concatenation, so a SQL NULL column appears as OK (null) and is
	 * returned as null.
	 */
	public final String getString(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getString(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		String result;
		try {
			result = resultSet.getString(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A SQL NULL reaches the caller as whatever the driver returns for it (0 under JDBC), and it
	 * is logged the same way. Only wasNull tells the two cases apart.
	 */
	public final int getInt(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getInt(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		int result;
		try {
			result = resultSet.getInt(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Primitive result with no wrapping step. The double is boxed only for the log line, so NaN or
	 * infinity is printed as Java formats them.
	 */
	public final double getDouble(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getDouble(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		double result;
		try {
			result = resultSet.getDouble(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logs the array through logger.bytesToHex instead of concatenation, because concatenating a
	 * byte[] prints only its type and identity hash. The same array reference the driver returned
	 * is handed to the caller.
	 */
	public final byte[] getBytes(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getBytes(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		byte result[];
		try {
			result = resultSet.getBytes(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + logger.bytesToHex(result) + ")");
		return result;
	}

	/**
	 * The boolean is logged as true or false. The conversion from the column's SQL type is done
	 * entirely by the inner driver.
	 */
	public final boolean getBoolean(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getBoolean(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.getBoolean(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Primitive pass-through. Narrowing or range errors for values outside -128..127 come from the
	 * inner driver and are converted like any other failure.
	 */
	public final byte getByte(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getByte(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		byte result;
		try {
			result = resultSet.getByte(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same pattern as getInt with a short result. Range checks for values outside -32768..32767
	 * belong to the inner driver.
	 */
	public final short getShort(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getShort(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		short result;
		try {
			result = resultSet.getShort(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The long is passed back unchanged. Its decimal form appears in the log, e.g. OK
	 * (9000000000).
	 */
	public final long getLong(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getLong(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		long result;
		try {
			result = resultSet.getLong(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The float is logged with Java's float formatting, so 0.1f prints as 0.1 even though its
	 * double widening would not.
	 */
	public final float getFloat(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getFloat(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		float result;
		try {
			result = resultSet.getFloat(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Two-argument form deprecated in JDBC. The scale is logged on its own line and passed through
	 * unchanged, so any rounding is whatever the inner driver applies.
	 */
	public final BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		logger.println("\n" + this + ".getBigDecimal(int columnIndex, int scale)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("scale = " + scale);
		logger.beginCall();
		BigDecimal result;
		try {
			result = resultSet.getBigDecimal(columnIndex, scale);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The date is logged through its toString, e.g. OK (2001-02-03), or OK (null) for a SQL NULL.
	 */
	public final Date getDate(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getDate(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		Date result;
		try {
			result = resultSet.getDate(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same pattern as getDate. The Time is printed in its hh:mm:ss form by concatenation.
	 */
	public final Time getTime(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getTime(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		Time result;
		try {
			result = resultSet.getTime(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The Timestamp's toString keeps fractional seconds, so the log shows them, e.g. 12:00:00.5.
	 */
	public final Timestamp getTimestamp(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getTimestamp(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		Timestamp result;
		try {
			result = resultSet.getTimestamp(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * After endCall, the stream is replaced by whatever logger.wrapAlways returns and cast back to
	 * InputStream. That step is outside the try, so an exception from it is not converted by
	 * logger.sqlException.
	 */
	public final InputStream getAsciiStream(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getAsciiStream(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		InputStream result;
		try {
			result = resultSet.getAsciiStream(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		// The cast needs wrapAlways to give back an InputStream for an InputStream argument;
		// otherwise a ClassCastException reaches the caller as is.
		result = (InputStream) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Wrapping is decided inline here rather than through wrapAlways. The stream is replaced by a
	 * new SpyInputStream only when logger.wrapStreams is set and the driver returned a stream.
	 * This happens inside the try, so a failure while wrapping is converted by logger.sqlException
	 * like a driver failure.
	 */
	public final InputStream getUnicodeStream(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getUnicodeStream(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		InputStream result;
		try {
			result = resultSet.getUnicodeStream(columnIndex);
			// The null check lets a SQL NULL column come back as null instead of a SpyInputStream
			// built on a null stream.
			if ((logger.wrapStreams) && (result != null)) {
				result = new SpyInputStream(result, logger);
			}
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same post-call wrapping as getAsciiStream. The log shows the returned object, not the
	 * driver's stream.
	 */
	public final InputStream getBinaryStream(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getBinaryStream(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		InputStream result;
		try {
			result = resultSet.getBinaryStream(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (InputStream) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Any type may come back, so the value goes to wrapAlways without a cast. Both the caller and
	 * the log see the object wrapAlways returns.
	 */
	public final Object getObject(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getObject(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		Object result;
		try {
			result = resultSet.getObject(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The name-based overloads mirror the index-based ones. The name is logged as given, and
	 * lookup, including any case rules, is left to the inner result set.
	 */
	public final String getString(String columnName) throws SQLException {
		logger.println("\n" + this + ".getString(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		String result;
		try {
			result = resultSet.getString(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getBoolean(int), with the same null and conversion behaviour taken from
	 * the driver.
	 */
	public final boolean getBoolean(String columnName) throws SQLException {
		logger.println("\n" + this + ".getBoolean(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.getBoolean(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getByte(int). An unknown name fails in the inner call and is converted by
	 * logger.sqlException.
	 */
	public final byte getByte(String columnName) throws SQLException {
		logger.println("\n" + this + ".getByte(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		byte result;
		try {
			result = resultSet.getByte(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getShort(int), with no extra handling here.
	 */
	public final short getShort(String columnName) throws SQLException {
		logger.println("\n" + this + ".getShort(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		short result;
		try {
			result = resultSet.getShort(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getInt(int). A SQL NULL still returns the driver's default, so wasNull is
	 * needed.
	 */
	public final int getInt(String columnName) throws SQLException {
		logger.println("\n" + this + ".getInt(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		int result;
		try {
			result = resultSet.getInt(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getLong(int).
	 */
	public final long getLong(String columnName) throws SQLException {
		logger.println("\n" + this + ".getLong(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		long result;
		try {
			result = resultSet.getLong(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getFloat(int).
	 */
	public final float getFloat(String columnName) throws SQLException {
		logger.println("\n" + this + ".getFloat(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		float result;
		try {
			result = resultSet.getFloat(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getDouble(int).
	 */
	public final double getDouble(String columnName) throws SQLException {
		logger.println("\n" + this + ".getDouble(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		double result;
		try {
			result = resultSet.getDouble(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Deprecated name-based form taking a scale. Both the name and the scale are logged before the
	 * call.
	 */
	public final BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
		logger.println("\n" + this + ".getBigDecimal(String columnName, int scale)");
		logger.println("columnName = " + columnName);
		logger.println("scale = " + scale);
		logger.beginCall();
		BigDecimal result;
		try {
			result = resultSet.getBigDecimal(columnName, scale);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getBytes(int), also logged through bytesToHex.
	 */
	public final byte[] getBytes(String columnName) throws SQLException {
		logger.println("\n" + this + ".getBytes(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		byte result[];
		try {
			result = resultSet.getBytes(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + logger.bytesToHex(result) + ")");
		return result;
	}

	/**
	 * Name-based twin of getDate(int).
	 */
	public final Date getDate(String columnName) throws SQLException {
		logger.println("\n" + this + ".getDate(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		Date result;
		try {
			result = resultSet.getDate(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getTime(int).
	 */
	public final Time getTime(String columnName) throws SQLException {
		logger.println("\n" + this + ".getTime(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		Time result;
		try {
			result = resultSet.getTime(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getTimestamp(int).
	 */
	public final Timestamp getTimestamp(String columnName) throws SQLException {
		logger.println("\n" + this + ".getTimestamp(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		Timestamp result;
		try {
			result = resultSet.getTimestamp(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Like the index form, the stream passes through wrapAlways outside the try, after endCall.
	 */
	public final InputStream getAsciiStream(String columnName) throws SQLException {
		logger.println("\n" + this + ".getAsciiStream(int columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		InputStream result;
		try {
			result = resultSet.getAsciiStream(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (InputStream) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same inline SpyInputStream wrapping as the index form, controlled by logger.wrapStreams and
	 * skipped for a null stream.
	 */
	public final InputStream getUnicodeStream(String columnName) throws SQLException {
		logger.println("\n" + this + ".getUnicodeStream(int columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		InputStream result;
		try {
			result = resultSet.getUnicodeStream(columnName);
			if ((logger.wrapStreams) && (result != null)) {
				result = new SpyInputStream(result, logger);
			}
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getBinaryStream(int), with the same wrapAlways step and cast.
	 */
	public final InputStream getBinaryStream(String columnName) throws SQLException {
		logger.println("\n" + this + ".getBinaryStream(int columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		InputStream result;
		try {
			result = resultSet.getBinaryStream(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (InputStream) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The chain is handed to logger.logWarnings after endCall, and OK is printed without a value.
	 * The same SQLWarning reference the driver returned is returned, or null when there are none.
	 */
	public final SQLWarning getWarnings() throws SQLException {
		logger.println("\n" + this + ".getWarnings()");
		logger.beginCall();
		SQLWarning result;
		try {
			result = resultSet.getWarnings();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.logWarnings(result);
		logger.println("OK");
		return result;
	}

	/**
	 * Clears the warnings on the inner result set only. Nothing is cached in this wrapper, so a
	 * later getWarnings asks the driver again.
	 */
	public final void clearWarnings() throws SQLException {
		logger.println("\n" + this + ".clearWarnings()");
		logger.beginCall();
		try {
			resultSet.clearWarnings();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Returns the inner cursor name unchanged, including null if the driver has none.
	 */
	public final String getCursorName() throws SQLException {
		logger.println("\n" + this + ".getCursorName()");
		logger.beginCall();
		String result;
		try {
			result = resultSet.getCursorName();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The driver's metadata is replaced by the object that
	 * SpyClassUtility.classCreator.createResultSetMetaData builds with this logger, so later calls
	 * on the metadata go to that object. The factory call runs after endCall, outside the try.
	 */
	public final ResultSetMetaData getMetaData() throws SQLException {
		logger.println("\n" + this + ".getMetaData()");
		logger.beginCall();
		ResultSetMetaData result;
		try {
			result = resultSet.getMetaData();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = SpyClassUtility.classCreator.createResultSetMetaData(result, logger);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getObject(int). The value also goes through wrapAlways before it is
	 * logged and returned.
	 */
	public final Object getObject(String columnName) throws SQLException {
		logger.println("\n" + this + ".getObject(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		Object result;
		try {
			result = resultSet.getObject(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Returns the inner result set's one-based index unchanged, e.g. 1 for the first column. A
	 * name that does not match surfaces as the inner exception, converted by logger.sqlException.
	 */
	public final int findColumn(String columnName) throws SQLException {
		logger.println("\n" + this + ".findColumn(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		int result;
		try {
			result = resultSet.findColumn(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The reader is passed through wrapAlways and cast to Reader after endCall. A failure in that
	 * step is not converted by logger.sqlException.
	 */
	public final Reader getCharacterStream(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getCharacterStream(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		Reader result;
		try {
			result = resultSet.getCharacterStream(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (Reader) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getCharacterStream(int), with the same wrapAlways step.
	 */
	public final Reader getCharacterStream(String columnName) throws SQLException {
		logger.println("\n" + this + ".getCharacterStream(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		Reader result;
		try {
			result = resultSet.getCharacterStream(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (Reader) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The single-argument form keeps the scale the driver chooses. The value is logged by its
	 * toString, e.g. OK (12.50).
	 */
	public final BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getBigDecimal(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		BigDecimal result;
		try {
			result = resultSet.getBigDecimal(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getBigDecimal(int).
	 */
	public final BigDecimal getBigDecimal(String columnName) throws SQLException {
		logger.println("\n" + this + ".getBigDecimal(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		BigDecimal result;
		try {
			result = resultSet.getBigDecimal(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * This and the three position checks that follow only query the inner cursor. None of them
	 * moves it, so calling them between reads does not change which row the getters see.
	 */
	public final boolean isBeforeFirst() throws SQLException {
		logger.println("\n" + this + ".isBeforeFirst()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.isBeforeFirst();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logs true only once the inner cursor has moved past the last row.
	 */
	public final boolean isAfterLast() throws SQLException {
		logger.println("\n" + this + ".isAfterLast()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.isAfterLast();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Position query answered entirely by the inner result set.
	 */
	public final boolean isFirst() throws SQLException {
		logger.println("\n" + this + ".isFirst()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.isFirst();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Position query, logged like the others. The inner driver may need to look ahead to answer
	 * it.
	 */
	public final boolean isLast() throws SQLException {
		logger.println("\n" + this + ".isLast()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.isLast();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Moves the inner cursor. This void method logs a bare OK because it has no result to show.
	 */
	public final void beforeFirst() throws SQLException {
		logger.println("\n" + this + ".beforeFirst()");
		logger.beginCall();
		try {
			resultSet.beforeFirst();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Counterpart of beforeFirst, placing the inner cursor after the last row.
	 */
	public final void afterLast() throws SQLException {
		logger.println("\n" + this + ".afterLast()");
		logger.beginCall();
		try {
			resultSet.afterLast();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The boolean reports whether a first row exists. For an empty result it is logged as OK
	 * (false).
	 */
	public final boolean first() throws SQLException {
		logger.println("\n" + this + ".first()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.first();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same pattern as first, moving to the final row.
	 */
	public final boolean last() throws SQLException {
		logger.println("\n" + this + ".last()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.last();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logs the inner row number; under JDBC, 0 means there is no current row.
	 */
	public final int getRow() throws SQLException {
		logger.println("\n" + this + ".getRow()");
		logger.beginCall();
		int result;
		try {
			result = resultSet.getRow();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * row is passed through unchecked. Under JDBC, negative values count from the end, e.g. -1 is
	 * the last row, and the inner call's success flag is what gets logged.
	 */
	public final boolean absolute(int row) throws SQLException {
		logger.println("\n" + this + ".absolute(int row)");
		logger.println("row = " + row);
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.absolute(row);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The relative move is passed unchanged, e.g. -2 moves two rows back. A zero move is left to
	 * the driver.
	 */
	public final boolean relative(int rows) throws SQLException {
		logger.println("\n" + this + ".relative(int rows)");
		logger.println("rows = " + rows);
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.relative(rows);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Backward move with the same logging as next.
	 */
	public final boolean previous() throws SQLException {
		logger.println("\n" + this + ".previous()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.previous();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The direction constant is logged as its raw int, e.g. ResultSet.FETCH_FORWARD prints as
	 * 1000, not by name.
	 */
	public final void setFetchDirection(int direction) throws SQLException {
		logger.println("\n" + this + ".setFetchDirection(int direction)");
		logger.println("direction = " + direction);
		logger.beginCall();
		try {
			resultSet.setFetchDirection(direction);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Returns the inner direction. As with the setter, the log shows the number only.
	 */
	public final int getFetchDirection() throws SQLException {
		logger.println("\n" + this + ".getFetchDirection()");
		logger.beginCall();
		int result;
		try {
			result = resultSet.getFetchDirection();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The hint is passed unchanged. Validation of negative values is left to the inner driver.
	 */
	public final void setFetchSize(int rows) throws SQLException {
		logger.println("\n" + this + ".setFetchSize(int rows)");
		logger.println("rows = " + rows);
		logger.beginCall();
		try {
			resultSet.setFetchSize(rows);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Reports the inner fetch size, which may differ from what was set if the driver adjusts it.
	 */
	public final int getFetchSize() throws SQLException {
		logger.println("\n" + this + ".getFetchSize()");
		logger.beginCall();
		int result;
		try {
			result = resultSet.getFetchSize();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logged as the raw constant, e.g. 1003 for TYPE_FORWARD_ONLY.
	 */
	public final int getType() throws SQLException {
		logger.println("\n" + this + ".getType()");
		logger.beginCall();
		int result;
		try {
			result = resultSet.getType();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logged as the raw constant, e.g. 1007 for CONCUR_READ_ONLY.
	 */
	public final int getConcurrency() throws SQLException {
		logger.println("\n" + this + ".getConcurrency()");
		logger.beginCall();
		int result;
		try {
			result = resultSet.getConcurrency();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * This and the next two row-state checks come straight from the inner driver. The wrapper
	 * keeps no record of its own updates.
	 */
	public final boolean rowUpdated() throws SQLException {
		logger.println("\n" + this + ".rowUpdated()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.rowUpdated();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Row-state query forwarded unchanged.
	 */
	public final boolean rowInserted() throws SQLException {
		logger.println("\n" + this + ".rowInserted()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.rowInserted();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Row-state query forwarded unchanged.
	 */
	public final boolean rowDeleted() throws SQLException {
		logger.println("\n" + this + ".rowDeleted()");
		logger.beginCall();
		boolean result;
		try {
			result = resultSet.rowDeleted();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Marks the column null in the inner row buffer. Nothing is written to the database until
	 * updateRow or insertRow.
	 */
	public final void updateNull(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".updateNull(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		try {
			resultSet.updateNull(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The log labels the value x, like the header. The Java parameter is named value, which leaves
	 * x free for the caught Throwable.
	 */
	public final void updateBoolean(int columnIndex, boolean value) throws SQLException {
		logger.println("\n" + this + ".updateBoolean(int columnIndex, boolean x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateBoolean(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Primitive update. The value is logged in decimal before the call, so a failing update still
	 * shows what was attempted.
	 */
	public final void updateByte(int columnIndex, byte value) throws SQLException {
		logger.println("\n" + this + ".updateByte(int columnIndex, byte x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateByte(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Same as updateByte for a short value.
	 */
	public final void updateShort(int columnIndex, short value) throws SQLException {
		logger.println("\n" + this + ".updateShort(int columnIndex, short x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateShort(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The argument lines are printed before beginCall, so they belong to this call's block even if
	 * the inner update fails.
	 */
	public final void updateInt(int columnIndex, int value) throws SQLException {
		logger.println("\n" + this + ".updateInt(int columnIndex, int x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateInt(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Primitive update forwarded unchanged.
	 */
	public final void updateLong(int columnIndex, long value) throws SQLException {
		logger.println("\n" + this + ".updateLong(int columnIndex, long x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateLong(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Primitive update forwarded unchanged.
	 */
	public final void updateFloat(int columnIndex, float value) throws SQLException {
		logger.println("\n" + this + ".updateFloat(int columnIndex, float x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateFloat(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Primitive update forwarded unchanged.
	 */
	public final void updateDouble(int columnIndex, double value) throws SQLException {
		logger.println("\n" + this + ".updateDouble(int columnIndex, double x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateDouble(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The BigDecimal is logged by its toString and passed by reference to the driver.
	 */
	public final void updateBigDecimal(int columnIndex, BigDecimal value) throws SQLException {
		logger.println("\n" + this + ".updateBigDecimal(int columnIndex, BigDecimal x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateBigDecimal(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The string is logged by concatenation, so a null value prints as x = null and is forwarded
	 * as null.
	 */
	public final void updateString(int columnIndex, String value) throws SQLException {
		logger.println("\n" + this + ".updateString(int columnIndex, String x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateString(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Logs the bytes through bytesToHex before forwarding. The array itself is passed on
	 * unchanged.
	 */
	public final void updateBytes(int columnIndex, byte[] value) throws SQLException {
		logger.println("\n" + this + ".updateBytes(int columnIndex, byte[] x");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + logger.bytesToHex(value));
		logger.beginCall();
		try {
			resultSet.updateBytes(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Date update. The value's toString appears in the log line.
	 */
	public final void updateDate(int columnIndex, Date value) throws SQLException {
		logger.println("\n" + this + ".updateDate(int columnIndex, java.sql.Date x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateDate(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Time update forwarded unchanged.
	 */
	public final void updateTime(int columnIndex, Time value) throws SQLException {
		logger.println("\n" + this + ".updateTime(int columnIndex, java.sql.Time x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateTime(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Timestamp update forwarded unchanged.
	 */
	public final void updateTimestamp(int columnIndex, Timestamp value) throws SQLException {
		logger.println("\n" + this + ".updateTimestamp(int columnIndex, java.sql.Timestamp x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateTimestamp(columnIndex, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * wrapIfEnabled runs first, outside the try and before the header. Its result, not the
	 * caller's stream, is both logged and handed to the driver, so the driver reads through
	 * whatever wrapIfEnabled returns. length stays an int in this older overload.
	 */
	public final void updateAsciiStream(int columnIndex, InputStream value, int length) throws SQLException {
		InputStream wrappedInputStream = (InputStream) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + wrappedInputStream);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			resultSet.updateAsciiStream(columnIndex, wrappedInputStream, length);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Same wrapping order as updateAsciiStream: wrapIfEnabled first, then the log, then the inner
	 * call with the wrapped stream.
	 */
	public final void updateBinaryStream(int columnIndex, InputStream value, int length) throws SQLException {
		InputStream wrappedInputStream = (InputStream) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + wrappedInputStream);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			resultSet.updateBinaryStream(columnIndex, wrappedInputStream, length);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The Reader is run through wrapIfEnabled and cast back to Reader. An exception there escapes
	 * before any log line is written.
	 */
	public final void updateCharacterStream(int columnIndex, Reader value, int length) throws SQLException {
		Reader wrappedReader = (Reader) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x, int length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + wrappedReader);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			resultSet.updateCharacterStream(columnIndex, wrappedReader, length);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The object goes through wrapIfEnabled uncast, so any type the helper returns is forwarded.
	 * The scale is logged and passed unchanged.
	 */
	public final void updateObject(int columnIndex, Object value, int scale) throws SQLException {
		Object wrappedObject = logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateObject(int columnIndex, Object x, int scale)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + wrappedObject);
		logger.println("scale = " + scale);
		logger.beginCall();
		try {
			resultSet.updateObject(columnIndex, wrappedObject, scale);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Two-argument form with the same wrapIfEnabled step and no scale.
	 */
	public final void updateObject(int columnIndex, Object value) throws SQLException {
		Object wrappedObject = logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateObject(int columnIndex, Object x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + wrappedObject);
		logger.beginCall();
		try {
			resultSet.updateObject(columnIndex, wrappedObject);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The name-based update methods mirror the index-based ones and resolve the name in the inner
	 * result set.
	 */
	public final void updateNull(String columnName) throws SQLException {
		logger.println("\n" + this + ".updateNull(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		try {
			resultSet.updateNull(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateBoolean(int, boolean).
	 */
	public final void updateBoolean(String columnName, boolean value) throws SQLException {
		logger.println("\n" + this + ".updateBoolean(String columnName, boolean x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateBoolean(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateByte(int, byte).
	 */
	public final void updateByte(String columnName, byte value) throws SQLException {
		logger.println("\n" + this + ".updateByte(String columnName, byte x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateByte(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateShort(int, short).
	 */
	public final void updateShort(String columnName, short value) throws SQLException {
		logger.println("\n" + this + ".updateShort(String columnName, short x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateShort(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateInt(int, int).
	 */
	public final void updateInt(String columnName, int value) throws SQLException {
		logger.println("\n" + this + ".updateInt(String columnName, int x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateInt(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateLong(int, long).
	 */
	public final void updateLong(String columnName, long value) throws SQLException {
		logger.println("\n" + this + ".updateLong(String columnName, long x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateLong(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateFloat(int, float).
	 */
	public final void updateFloat(String columnName, float value) throws SQLException {
		logger.println("\n" + this + ".updateFloat(String columnName, float x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateFloat(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateDouble(int, double).
	 */
	public final void updateDouble(String columnName, double value) throws SQLException {
		logger.println("\n" + this + ".updateDouble(String columnName, double x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateDouble(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateBigDecimal(int, BigDecimal).
	 */
	public final void updateBigDecimal(String columnName, BigDecimal value) throws SQLException {
		logger.println("\n" + this + ".updateBigDecimal(String columnName, BigDecimal x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateBigDecimal(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateString(int, String).
	 */
	public final void updateString(String columnName, String value) throws SQLException {
		logger.println("\n" + this + ".updateString(String columnName, String x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateString(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateBytes, also logging through bytesToHex.
	 */
	public final void updateBytes(String columnName, byte[] value) throws SQLException {
		logger.println("\n" + this + ".updateBytes(String columnName, byte[] x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + logger.bytesToHex(value));
		logger.beginCall();
		try {
			resultSet.updateBytes(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateDate(int, Date).
	 */
	public final void updateDate(String columnName, Date value) throws SQLException {
		logger.println("\n" + this + ".updateDate(String columnName, java.sql.Date x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateDate(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateTime(int, Time).
	 */
	public final void updateTime(String columnName, Time value) throws SQLException {
		logger.println("\n" + this + ".updateTime(String columnName, java.sql.Time x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateTime(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateTimestamp(int, Timestamp).
	 */
	public final void updateTimestamp(String columnName, Timestamp value) throws SQLException {
		logger.println("\n" + this + ".updateTimestamp(String columnName, java.sql.Timestamp x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + value);
		logger.beginCall();
		try {
			resultSet.updateTimestamp(columnName, value);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin with the same wrapIfEnabled-first ordering as the index form.
	 */
	public final void updateAsciiStream(String columnName, InputStream value, int length) throws SQLException {
		InputStream wrappedInputStream = (InputStream) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateAsciiStream(String columnName, java.io.InputStream x, int length)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + wrappedInputStream);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			resultSet.updateAsciiStream(columnName, wrappedInputStream, length);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateBinaryStream with an int length.
	 */
	public final void updateBinaryStream(String columnName, InputStream value, int length) throws SQLException {
		InputStream wrappedInputStream = (InputStream) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateBinaryStream(String columnName, java.io.InputStream x, int length)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + wrappedInputStream);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			resultSet.updateBinaryStream(columnName, wrappedInputStream, length);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateCharacterStream with an int length, forwarding the wrapped Reader.
	 */
	public final void updateCharacterStream(String columnName, Reader value, int length) throws SQLException {
		Reader wrappedReader = (Reader) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateCharacterStream(String columnName, java.io.Reader x, int length)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + wrappedReader);
		logger.println("length = " + length);
		logger.beginCall();
		try {
			resultSet.updateCharacterStream(columnName, wrappedReader, length);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateObject with scale, using the same wrapIfEnabled step.
	 */
	public final void updateObject(String columnName, Object value, int scale) throws SQLException {
		Object wrappedObject = logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateObject(String columnName, Object x, int scale)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + wrappedObject);
		logger.println("scale = " + scale);
		logger.beginCall();
		try {
			resultSet.updateObject(columnName, wrappedObject, scale);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateObject without scale.
	 */
	public final void updateObject(String columnName, Object value) throws SQLException {
		Object wrappedObject = logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateObject(String columnName, Object x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + wrappedObject);
		logger.beginCall();
		try {
			resultSet.updateObject(columnName, wrappedObject);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Sends the pending insert row to the inner result set. The column values must already have
	 * been set through the update methods after moveToInsertRow.
	 */
	public final void insertRow() throws SQLException {
		logger.println("\n" + this + ".insertRow()");
		logger.beginCall();
		try {
			resultSet.insertRow();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Writes the current row's pending updates through the inner result set.
	 */
	public final void updateRow() throws SQLException {
		logger.println("\n" + this + ".updateRow()");
		logger.beginCall();
		try {
			resultSet.updateRow();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Deletes the current row through the inner result set.
	 */
	public final void deleteRow() throws SQLException {
		logger.println("\n" + this + ".deleteRow()");
		logger.beginCall();
		try {
			resultSet.deleteRow();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Re-reads the current row in the driver, discarding nothing here because the wrapper holds no
	 * row data.
	 */
	public final void refreshRow() throws SQLException {
		logger.println("\n" + this + ".refreshRow()");
		logger.beginCall();
		try {
			resultSet.refreshRow();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Drops the pending updates kept by the inner result set.
	 */
	public final void cancelRowUpdates() throws SQLException {
		logger.println("\n" + this + ".cancelRowUpdates()");
		logger.beginCall();
		try {
			resultSet.cancelRowUpdates();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Moves the inner cursor to the insert row; update calls made afterwards fill that row.
	 */
	public final void moveToInsertRow() throws SQLException {
		logger.println("\n" + this + ".moveToInsertRow()");
		logger.beginCall();
		try {
			resultSet.moveToInsertRow();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Returns the inner cursor from the insert row to the row it was on before.
	 */
	public final void moveToCurrentRow() throws SQLException {
		logger.println("\n" + this + ".moveToCurrentRow()");
		logger.beginCall();
		try {
			resultSet.moveToCurrentRow();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Resolves the owning statement lazily. It does not use beginCall or endCall, and an exception
	 * from the inner getStatement or from the factory is not converted by logger.sqlException.
	 */
	public final Statement getStatement() throws SQLException {
		logger.println("\n" + this + ".getStatement()");
		// Skipped when attachToStatement supplied the statement, or after the first lookup.
		if (!statementLoaded) {
			Statement innerStatement = resultSet.getStatement();
			// A null inner statement leaves statement null, and null is returned.
			if (innerStatement != null) {
				// The inner statement is given its own traced wrapper built with this logger and
				// connection, so calls on it are logged too.
				statement = SpyClassUtility.classCreator.createStatement(innerStatement, logger, connection);
			}
			// Set even when the inner statement was null, so later calls return the cached value
			// without asking the driver again.
			statementLoaded = true;
		}
		logger.println("OK (" + statement + ")");
		return statement;
	}

	/**
	 * The type map is logged through its toString, so its entries appear in the log. The result
	 * goes through wrapAlways like the other getObject forms.
	 */
	public final Object getObject(int columnIndex, Map map) throws SQLException {
		logger.println("\n" + this + ".getObject(int columnIndex, java.util.Map map)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("map = " + map);
		logger.beginCall();
		Object result;
		try {
			result = resultSet.getObject(columnIndex, map);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The Ref is replaced by what wrapAlways returns and cast back to Ref, outside the try.
	 */
	public final Ref getRef(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getRef(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		Ref result;
		try {
			result = resultSet.getRef(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (Ref) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The Blob is replaced by what wrapAlways returns and cast back to Blob, outside the try.
	 */
	public final Blob getBlob(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getBlob(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		Blob result;
		try {
			result = resultSet.getBlob(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (Blob) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The Clob is replaced by what wrapAlways returns and cast back to Clob, outside the try.
	 */
	public final Clob getClob(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getClob(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		Clob result;
		try {
			result = resultSet.getClob(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (Clob) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The Array is replaced by what wrapAlways returns and cast back to Array, outside the try.
	 */
	public final Array getArray(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getArray(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		Array result;
		try {
			result = resultSet.getArray(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (Array) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getObject with a type map.
	 */
	public final Object getObject(String columnName, Map map) throws SQLException {
		logger.println("\n" + this + ".getObject(String columnName, java.util.Map map)");
		logger.println("columnName = " + columnName);
		logger.println("map = " + map);
		logger.beginCall();
		Object result;
		try {
			result = resultSet.getObject(columnName, map);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getRef(int).
	 */
	public final Ref getRef(String columnName) throws SQLException {
		logger.println("\n" + this + ".getRef(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		Ref result;
		try {
			result = resultSet.getRef(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (Ref) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getBlob(int).
	 */
	public final Blob getBlob(String columnName) throws SQLException {
		logger.println("\n" + this + ".getBlob(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		Blob result;
		try {
			result = resultSet.getBlob(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (Blob) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getClob(int).
	 */
	public final Clob getClob(String columnName) throws SQLException {
		logger.println("\n" + this + ".getClob(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		Clob result;
		try {
			result = resultSet.getClob(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (Clob) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getArray(int).
	 */
	public final Array getArray(String columnName) throws SQLException {
		logger.println("\n" + this + ".getArray(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		Array result;
		try {
			result = resultSet.getArray(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		result = (Array) logger.wrapAlways(result);
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The Calendar is logged through its toString, which lists its fields, and passed to the
	 * driver unchanged for the time zone conversion.
	 */
	public final Date getDate(int columnIndex, Calendar cal) throws SQLException {
		logger.println("\n" + this + ".getDate(int columnIndex, java.util.Calendar cal)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("cal = " + cal);
		logger.beginCall();
		Date result;
		try {
			result = resultSet.getDate(columnIndex, cal);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getDate with a Calendar.
	 */
	public final Date getDate(String columnName, Calendar cal) throws SQLException {
		logger.println("\n" + this + ".getDate(String columnName, java.util.Calendar cal)");
		logger.println("columnName = " + columnName);
		logger.println("cal = " + cal);
		logger.beginCall();
		Date result;
		try {
			result = resultSet.getDate(columnName, cal);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Time read using the caller's Calendar. The conversion happens in the driver, not here.
	 */
	public final Time getTime(int columnIndex, Calendar cal) throws SQLException {
		logger.println("\n" + this + ".getTime(int columnIndex, java.util.Calendar cal)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("cal = " + cal);
		logger.beginCall();
		Time result;
		try {
			result = resultSet.getTime(columnIndex, cal);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getTime with a Calendar.
	 */
	public final Time getTime(String columnName, Calendar cal) throws SQLException {
		logger.println("\n" + this + ".getTime(String columnName, java.util.Calendar cal)");
		logger.println("columnName = " + columnName);
		logger.println("cal = " + cal);
		logger.beginCall();
		Time result;
		try {
			result = resultSet.getTime(columnName, cal);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Timestamp read using the caller's Calendar, forwarded unchanged.
	 */
	public final Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		logger.println("\n" + this + ".getTimestamp(int columnIndex, java.util.Calendar cal)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("cal = " + cal);
		logger.beginCall();
		Timestamp result;
		try {
			result = resultSet.getTimestamp(columnIndex, cal);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getTimestamp with a Calendar.
	 */
	public final Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
		logger.println("\n" + this + ".getTimestamp(String columnName, java.util.Calendar cal)");
		logger.println("columnName = " + columnName);
		logger.println("cal = " + cal);
		logger.beginCall();
		Timestamp result;
		try {
			result = resultSet.getTimestamp(columnName, cal);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The URL is returned as the driver built it, with no wrapping step. A column that is not a
	 * valid URL fails inside the driver.
	 */
	public final URL getURL(int columnIndex) throws SQLException {
		logger.println("\n" + this + ".getURL(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		logger.beginCall();
		URL result;
		try {
			result = resultSet.getURL(columnIndex);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Name-based twin of getURL(int).
	 */
	public final URL getURL(String columnName) throws SQLException {
		logger.println("\n" + this + ".getURL(String columnName)");
		logger.println("columnName = " + columnName);
		logger.beginCall();
		URL result;
		try {
			result = resultSet.getURL(columnName);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The Ref goes through wrapIfEnabled before the header, and that result is both logged and
	 * forwarded.
	 */
	public final void updateRef(int columnIndex, Ref value) throws SQLException {
		Ref wrappedRef = (Ref) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateRef(int columnIndex, java.sql.Ref x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + wrappedRef);
		logger.beginCall();
		try {
			resultSet.updateRef(columnIndex, wrappedRef);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateRef(int, Ref).
	 */
	public final void updateRef(String columnName, Ref value) throws SQLException {
		Ref wrappedRef = (Ref) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateRef(String columnName, java.sql.Ref x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + wrappedRef);
		logger.beginCall();
		try {
			resultSet.updateRef(columnName, wrappedRef);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The Blob goes through wrapIfEnabled first; the driver receives the helper's result.
	 */
	public final void updateBlob(int columnIndex, Blob value) throws SQLException {
		Blob wrappedBlob = (Blob) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateBlob(int columnIndex, java.sql.Blob x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + wrappedBlob);
		logger.beginCall();
		try {
			resultSet.updateBlob(columnIndex, wrappedBlob);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateBlob(int, Blob).
	 */
	public final void updateBlob(String columnName, Blob value) throws SQLException {
		Blob wrappedBlob = (Blob) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateBlob(String columnName, java.sql.Blob x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + wrappedBlob);
		logger.beginCall();
		try {
			resultSet.updateBlob(columnName, wrappedBlob);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The Clob goes through wrapIfEnabled first; the driver receives the helper's result.
	 */
	public final void updateClob(int columnIndex, Clob value) throws SQLException {
		Clob wrappedClob = (Clob) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateClob(int columnIndex, java.sql.Clob x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + wrappedClob);
		logger.beginCall();
		try {
			resultSet.updateClob(columnIndex, wrappedClob);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateClob(int, Clob).
	 */
	public final void updateClob(String columnName, Clob value) throws SQLException {
		Clob wrappedClob = (Clob) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateClob(String columnName, java.sql.Clob x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + wrappedClob);
		logger.beginCall();
		try {
			resultSet.updateClob(columnName, wrappedClob);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The Array goes through wrapIfEnabled first; the driver receives the helper's result.
	 */
	public final void updateArray(int columnIndex, Array value) throws SQLException {
		Array wrappedArray = (Array) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateArray(int columnIndex, java.sql.Array x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + wrappedArray);
		logger.beginCall();
		try {
			resultSet.updateArray(columnIndex, wrappedArray);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Name-based twin of updateArray(int, Array).
	 */
	public final void updateArray(String columnName, Array value) throws SQLException {
		Array wrappedArray = (Array) logger.wrapIfEnabled(value);
		logger.println("\n" + this + ".updateArray(String columnName, java.sql.Array x)");
		logger.println("columnName = " + columnName);
		logger.println("x = " + wrappedArray);
		logger.beginCall();
		try {
			resultSet.updateArray(columnName, wrappedArray);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Used in every log header, so a trace line reads like ResultSet[4].next(). It reads only
	 * instanceId, so it works before attach, when it shows ResultSet[0].
	 */
	public final String toString() {
		return "ResultSet[" + instanceId + "]";
	}

	/**
	 * Holdability is read through the concrete inner type, and OK is logged without the value.
	 */
	public int getHoldability() throws SQLException {
		logger.println("\n" + this + ".getHoldability()");
		logger.beginCall();
		int result = 0;
		try
		{
		    // Dispatch: the inner object is called as a ResultSetWrapper when it is one; anything
		    // else is cast to ArrayResultSet. If it is neither, the ClassCastException is caught
		    // below and converted by logger.sqlException.
		    if (resultSet instanceof ResultSetWrapper) {
		    	result = ((ResultSetWrapper)resultSet).getHoldability();
		    } else {
		    	result = ((ArrayResultSet)resultSet).getHoldability();
		    }
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);	
		}
		logger.endCall();
		logger.println("OK");	
		return result;
	}

	/**
	 * Uses the same two-way dispatch as getHoldability. Unlike getCharacterStream, the reader is
	 * returned without wrapAlways, and only OK is logged, not the reader.
	 */
	public Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getNCharacterStream(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);

		logger.beginCall();
		Reader reader = null;
		try
		{
		    // Routes the read to whichever of the two concrete inner types the result set is.
		    if (resultSet instanceof ResultSetWrapper) {
		    	reader = ((ResultSetWrapper)resultSet).getNCharacterStream(columnIndex);
		    } else {
		    	reader = ((ArrayResultSet)resultSet).getNCharacterStream(columnIndex);		    	
		    }

		    
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);	
		}
		logger.endCall();
		logger.println("OK");
		return reader;
	}

	/**
	 * Label-based twin of the index form. The label is logged under the name columnLabel.
	 */
	public Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		
		logger.beginCall();
		Reader reader = null;
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	reader = ((ResultSetWrapper)resultSet).getNCharacterStream(columnLabel);
		    } else {
		    	reader = ((ArrayResultSet)resultSet).getNCharacterStream(columnLabel);		    	
		    }
		
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);	
		}
		logger.endCall();
		logger.println("OK");
		return reader;		
	}

	/**
	 * Returns the national-character string from the concrete inner type. The value itself is not
	 * shown in the log, only OK.
	 */
	public String getNString(int columnIndex) throws SQLException
	{
		logger.println("\n" + this + ".getNString(int columnIndex)");
		logger.println("columnIndex = " + columnIndex);
		
		logger.beginCall();
		String str = null;
		try
		{
		    // Same ResultSetWrapper-or-ArrayResultSet dispatch as the other JDBC 4 methods.
		    if (resultSet instanceof ResultSetWrapper) {
		    	str = ((ResultSetWrapper)resultSet).getNString(columnIndex);
		    } else {
		    	str = ((ArrayResultSet)resultSet).getNString(columnIndex);		    	
		    }
		
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);	
		}
		logger.endCall();
		logger.println("OK");
		return str;		
	}

	/**
	 * Label-based twin of getNString(int), using the same dispatch.
	 */
	public String getNString(String columnLabel) throws SQLException
	{
		logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
		logger.println("columnLabel = " + columnLabel);
		
		logger.beginCall();
		String str = null;
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	str = ((ResultSetWrapper)resultSet).getNString(columnLabel);
		    } else {
		    	str = ((ArrayResultSet)resultSet).getNString(columnLabel);		    	
		    }
		
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);	
		}
		logger.endCall();
		logger.println("OK");
		return str;		
	}
	

	/**
	 * The stream is logged and forwarded exactly as the caller gave it, without the wrapIfEnabled
	 * step of the int-length overload. The catch variable is x2 because x names the stream.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
	{
		logger.println("\n" + this + ".updateAsciiStream(int columnIndex, InputStream x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
					
		logger.beginCall();
		try
		{
		    // The length-less update goes to the concrete inner type, cast from resultSet.
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateAsciiStream(columnIndex, x);
		    } else {
		    	((ArrayResultSet)resultSet).updateAsciiStream(columnIndex, x);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the length-less index form, with the stream forwarded unwrapped.
	 */
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
	{

		logger.println("\n" + this + ".updateAsciiStream(String columnLabel, InputStream x)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateAsciiStream(columnLabel, x);
		    } else {
		    	((ArrayResultSet)resultSet).updateAsciiStream(columnLabel, x);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
		
	}

	/**
	 * long-length variant. length is logged and passed as a long, so values above
	 * Integer.MAX_VALUE reach the driver intact.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		logger.println("\n" + this + ".updateAsciiStream(int columnIndex, InputStream x, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);

		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateAsciiStream(columnIndex, x, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateAsciiStream(columnIndex, x, length);		    	
		    }
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the long-length ASCII update.
	 */
	public void updateAsciiStream(String columnLabel, InputStream x,
			long length) throws SQLException {
		logger.println("\n" + this + ".updateAsciiStream(String columnLabel, InputStream x, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		logger.println("length = " + length);

		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateAsciiStream(columnLabel, x, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateAsciiStream(columnLabel, x, length);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Length-less binary update, forwarded unwrapped through the concrete inner type.
	 */
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
	{
		logger.println("\n" + this + ".updateBinaryStream(int columnIndex, InputStream x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
					
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateBinaryStream(columnIndex, x);
		    } else {
		    	((ArrayResultSet)resultSet).updateBinaryStream(columnIndex, x);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the length-less binary update.
	 */
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
	{

		logger.println("\n" + this + ".updateBinaryStream(String columnLabel, InputStream x)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateBinaryStream(columnLabel, x);
		    } else {
		    	((ArrayResultSet)resultSet).updateBinaryStream(columnLabel, x);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
		
	}

	/**
	 * long-length binary update, passed through without narrowing to int.
	 */
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		logger.println("\n" + this + ".updateBinaryStream(int columnIndex, InputStream x, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);

		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateBinaryStream(columnIndex, x, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateBinaryStream(columnIndex, x, length);		    	
		    }
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the long-length binary update.
	 */
	public void updateBinaryStream(String columnLabel, InputStream x,
			long length) throws SQLException {
		logger.println("\n" + this + ".updateBinaryStream(String columnLabel, InputStream x, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("x = " + x);
		logger.println("length = " + length);

		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateBinaryStream(columnLabel, x, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateBinaryStream(columnLabel, x, length);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Sets a Blob column from a stream. The stream is logged through its toString, and the driver
	 * reads it as given.
	 */
	public void updateBlob(int columnIndex, InputStream inputStream)
			throws SQLException {
		logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("inputStream = " + inputStream);

		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateBlob(columnIndex, inputStream);
		    } else {
		    	((ArrayResultSet)resultSet).updateBlob(columnIndex, inputStream);		    	
		    }
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of updateBlob from a stream.
	 */
	public void updateBlob(String columnLabel, InputStream inputStream)
			throws SQLException {

		logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("inputStream = " + inputStream);
		
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateBlob(columnLabel, inputStream);
		    } else {
		    	((ArrayResultSet)resultSet).updateBlob(columnLabel, inputStream);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");

	}
	

	/**
	 * Stream-fed Blob update with a long length, forwarded unchanged to the concrete inner type.
	 */
	public void updateBlob(int columnIndex, InputStream inputStream, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("inputStream = " + inputStream);
		logger.println("length = " + length);

		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateBlob(columnIndex, inputStream, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateBlob(columnIndex, inputStream, length);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the long-length Blob stream update.
	 */
	public void updateBlob(String columnLabel, InputStream inputStream,
			long length) throws SQLException {

		logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("inputStream = " + inputStream);
		logger.println("length = " + length);
		
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateBlob(columnLabel, inputStream, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateBlob(columnLabel, inputStream, length);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
	}
	
	/**
	 * Length-less character update. The Reader is forwarded without wrapIfEnabled, unlike the
	 * int-length form.
	 */
	public void updateCharacterStream(int columnIndex, Reader x)
			throws SQLException {

		logger.println("\n" + this + ".updateCharacterStream(int columnIndex, Reader x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
					
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateCharacterStream(columnIndex, x);
		    } else {
		    	((ArrayResultSet)resultSet).updateCharacterStream(columnIndex, x);		    	
		    }
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the length-less character update, logging the argument as reader.
	 */
	public void updateCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		logger.println("\n" + this + ".updateCharacterStream(String columnLabel, Reader reader)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateCharacterStream(columnLabel, reader);
		    } else {
		    	((ArrayResultSet)resultSet).updateCharacterStream(columnLabel, reader);		    	
		    }	
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");

	}

	/**
	 * long-length character update forwarded to the concrete inner type.
	 */
	public void updateCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateCharacterStream(int columnIndex, Reader x, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);
	
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateCharacterStream(columnIndex, x, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateCharacterStream(columnIndex, x, length);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the long-length character update.
	 */
	public void updateCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		logger.println("\n" + this + ".updateCharacterStream(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateCharacterStream(columnLabel, reader, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateCharacterStream(columnLabel, reader, length);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Sets a Clob column from a Reader read by the driver. The Reader is logged through its
	 * toString only.
	 */
	public void updateClob(int columnIndex, Reader reader) throws SQLException
	{
		logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("reader = " + reader);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateClob(columnIndex, reader);
		    } else {
		    	((ArrayResultSet)resultSet).updateClob(columnIndex, reader);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of updateClob from a Reader.
	 */
	public void updateClob(String columnLabel, Reader reader)
			throws SQLException {

		logger.println("\n" + this + ".updateClob(String columnLabel,  Reader reader)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateClob(columnLabel, reader);
		    } else {
		    	((ArrayResultSet)resultSet).updateClob(columnLabel, reader);		    	
		    }
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Reader-fed Clob update with a long length.
	 */
	public void updateClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateClob(columnIndex, reader, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateClob(columnIndex, reader, length);		    	
		    }
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the long-length Clob Reader update.
	 */
	public void updateClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		
		logger.println("\n" + this + ".updateClob(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateClob(columnLabel, reader, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateClob(columnLabel, reader, length);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * National-character stream update. The argument x is logged under the label reader.
	 */
	public void updateNCharacterStream(int columnIndex, Reader x)
			throws SQLException {

		logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, Reader x)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("reader = " + x);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateNCharacterStream(columnIndex, x);
		    } else {
		    	((ArrayResultSet)resultSet).updateNCharacterStream(columnIndex, x);		    	
		    }
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the length-less national-character update.
	 */
	public void updateNCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateNCharacterStream(columnLabel, reader);
		    } else {
		    	((ArrayResultSet)resultSet).updateNCharacterStream(columnLabel, reader);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * long-length national-character update forwarded unchanged.
	 */
	public void updateNCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, Reader x, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("x = " + x);
		logger.println("length = " + length);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateNCharacterStream(columnIndex, x, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateNCharacterStream(columnIndex, x, length);		    	
		    }
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the long-length national-character update.
	 */
	public void updateNCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {

		logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateNCharacterStream(columnLabel, reader, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateNCharacterStream(columnLabel, reader, length);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");

	}

	/**
	 * Sets an NClob column from a Reader through the concrete inner type.
	 */
	public void updateNClob(int columnIndex, Reader reader) throws SQLException
	{
		logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("reader = " + reader);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateNClob(columnIndex, reader);
		    } else {
		    	((ArrayResultSet)resultSet).updateNClob(columnIndex, reader);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of updateNClob from a Reader.
	 */
	public void updateNClob(String columnLabel, Reader reader)
			throws SQLException {

		logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateNClob(columnLabel, reader);
		    } else {
		    	((ArrayResultSet)resultSet).updateNClob(columnLabel, reader);		    	
		    }	
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");

	}

	/**
	 * long-length NClob update from a Reader.
	 */
	public void updateNClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader, long length)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateNClob(columnIndex, reader, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateNClob(columnIndex, reader, length);		    	
		    }
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of the long-length NClob update.
	 */
	public void updateNClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		
		logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader, long length)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateNClob(columnLabel, reader, length);
		    } else {
		    	((ArrayResultSet)resultSet).updateNClob(columnLabel, reader, length);		    	
		    }
		
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}		
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * The national string is logged in full by concatenation before it is forwarded.
	 */
	public void updateNString(int columnIndex, String nString)
			throws SQLException {

		logger.println("\n" + this + ".updateNString(int columnIndex, String nString)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("nString = " + nString);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateNString(columnIndex, nString);
		    } else {
		    	((ArrayResultSet)resultSet).updateNString(columnIndex, nString);		    	
		    }	
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Label-based twin of updateNString(int, String).
	 */
	public void updateNString(String columnLabel, String nString)
			throws SQLException {

		logger.println("\n" + this + ".updateNString(String columnLabel, String nString)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("nString = " + nString);
		logger.beginCall();
		try
		{
		    if (resultSet instanceof ResultSetWrapper) {
		    	((ResultSetWrapper)resultSet).updateNString(columnLabel, nString);
		    } else {
		    	((ArrayResultSet)resultSet).updateNString(columnLabel, nString);		    	
		    }	
	
		} catch (Throwable x2) {
			logger.endCall();
			throw logger.sqlException(x2);	
		}
		logger.endCall();
		logger.println("OK");

	}

	/**
	 * Asks the concrete inner type whether it is closed. The wrapper keeps no flag of its own, so
	 * this reflects close calls made directly on the inner result set too.
	 */
	public boolean isClosed() throws SQLException
	{
		logger.println("\n" + this + ".isClosed()");
		logger.beginCall();
		boolean closed = false;
		try
		{
		    // Same two-way dispatch as the other JDBC 4 methods; an inner object of neither type
		    // ends in a converted ClassCastException.
		    if (resultSet instanceof ResultSetWrapper) {
		    	closed = ((ResultSetWrapper)resultSet).isClosed();
		    } else {
		    	closed = ((ArrayResultSet)resultSet).isClosed();		    	
		    }
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);	
		}
		logger.endCall();
		logger.println("OK");
		return closed;		
	}

	// JDBC 4.1 methods.

	public <T> T getObject(int columnIndex, Class<T> type) throws java.sql.SQLException {
		// Calls the inner result set through the ResultSet interface directly, with no
		// ResultSetWrapper or ArrayResultSet dispatch and no wrapAlways step. The typed value is
		// logged and returned exactly as the driver produced it.
		logger.println("\n" + this + ".getObject(int columnIndex, Class<T> type)");
		logger.println("columnIndex = " + columnIndex);
		logger.println("type = " + type);
		logger.beginCall();
		T result;
		try {
			result = resultSet.getObject(columnIndex, type);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Label-based twin of the typed getObject, also without dispatch or wrapping. A type the
	 * driver cannot convert fails inside the inner call.
	 */
	public <T> T getObject(String columnLabel, Class<T> type) throws java.sql.SQLException {
		logger.println("\n" + this + ".getObject(String columnLabel, Class<T> type)");
		logger.println("columnLabel = " + columnLabel);
		logger.println("type = " + type);
		logger.beginCall();
		T result;
		try {
			result = resultSet.getObject(columnLabel, type);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
}
