/*
 * Wraps a JDBC PreparedStatement so that every call is written to a SpyLogger and then passed on
 * to the wrapped statement. Each method follows one pattern. It prints a header naming this
 * statement and the call, prints each argument, and brackets the forwarded call with beginCall and
 * endCall. It turns any Throwable into the exception sqlException returns, and prints OK with any
 * result. Result sets and metadata come back wrapped, so their later use is logged as well.
 * initialize must run before any other method, because every method uses the logger and delegate
 * that it sets.
 */
package macromedia.jdbcspymysql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import macromedia.jdbc.mysqlbase.BaseStatement;
import macromedia.jdbcx.mysqlbase.PooledPreparedStatement;

/**
 * Abstract, so only subclasses are instantiated; spyLogger, spyConnection and realStatement are
 * inherited from SpyStatement and are filled in by initialize.
 */
public abstract class SpyPreparedStatement extends SpyStatement
		implements PreparedStatement {
	private static String footprint = "$Revision: #1 $";
	/**
	 * The statement every method here forwards to. It is the same object as the inherited
	 * realStatement, typed as PreparedStatement so the parameter setters and the no-argument
	 * execute methods can be called directly.
	 */
	protected PreparedStatement delegate;
	/**
	 * Sequence number taken in initialize and printed by toString, so log lines from different
	 * prepared statements can be told apart.
	 */
	private int preparedStatementId;
	/**
	 * Static, so the numbering runs across all instances of this class rather than per connection,
	 * and it is only ever incremented.
	 */
	private static int statementCount = 0;

	/**
	 * Leaves every field unset; initialize must be called before any other method, or the first
	 * logging call fails with a NullPointerException on spyLogger.
	 */
	public SpyPreparedStatement() {
	}

	/**
	 * Builds a ready-to-use wrapper in one step by handing everything to initialize.
	 */
	public SpyPreparedStatement(PreparedStatement s, SpyLogger l,
			SpyConnection conn) {
		initialize(s, l, conn);
	}

	/**
	 * Stores the statement in both delegate and realStatement, so the inherited Statement methods
	 * and the methods here act on the same driver object. Calling it again on one object assigns a
	 * new number, so that object's later log lines appear under a different name.
	 */
	public void initialize(PreparedStatement s, SpyLogger l, SpyConnection conn) {
		delegate = s;
		realStatement = s;
		spyLogger = l;
		spyConnection = conn;
		// Pre-increment, so numbers start at 1: the first statement initialized is
		// PreparedStatement[1] and the second is PreparedStatement[2].
		preparedStatementId = ++statementCount;
	}

	// PreparedStatement methods
	public final ResultSet executeQuery() throws SQLException {
		// The leading newline starts a new block in the log, and concatenating this calls
		// toString, giving a header such as PreparedStatement[3].executeQuery().
		spyLogger.println("\n" + this + ".executeQuery()");
		// beginCall and endCall stay paired on both paths. The catch calls endCall before
		// rethrowing and the normal path calls it after the driver returns, so a failing call does
		// not leave the logger inside a call.
		spyLogger.beginCall();
		ResultSet rs = null;
		try {
			rs = delegate.executeQuery();
		} catch (Throwable t) {
			spyLogger.endCall();
			// sqlException returns the exception rather than throwing it, so this throw ends the
			// method. Any Throwable from the driver, including runtime errors, leaves as whatever
			// sqlException builds from it.
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		// Wrapping happens after endCall, so the bracketed span covers only the driver call. The
		// wrapper is given this spy statement and the spy connection rather than the raw driver
		// objects.
		rs = SpyClassUtility.classCreator.createStatementResultSet(
				this, rs, spyLogger, spyConnection);
		// Logged after wrapping, so the line prints the wrapper object rather than the driver's
		// result set.
		spyLogger.println("OK (" + rs + ")");
		return rs;
	}

	public final int executeUpdate() throws SQLException {
		spyLogger.println("\n" + this + ".executeUpdate()");
		spyLogger.beginCall();
		int rc;
		try {
			// The driver's update count is logged as it is; a statement that changed two rows logs
			// OK (2).
			rc = delegate.executeUpdate();
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK (" + rc + ")");
		return rc;
	}

	public final boolean execute() throws SQLException {
		spyLogger.println("\n" + this + ".execute()");
		spyLogger.beginCall();
		boolean rc;
		try {
			// Under JDBC, true means the first result is a result set and false means an update
			// count or no result. Only the flag is logged and nothing is fetched here.
			rc = delegate.execute();
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK (" + rc + ")");
		return rc;
	}

	public final void setNull(int paramIndex, int sqlType) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setNull(int parameterIndex, int sqlType)");
		spyLogger.println("parameterIndex = " + paramIndex);
		// Only the numeric code is logged, not its name; for example, java.sql.Types.VARCHAR
		// appears as 12.
		spyLogger.println("sqlType = " + sqlType);
		spyLogger.beginCall();
		try {
			delegate.setNull(paramIndex, sqlType);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setNull(int paramIndex, int sqlType, String typeName)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setNull(int paramIndex, int sqlType, String typeName)");
		spyLogger.println("paramIndex = " + paramIndex);
		spyLogger.println("sqlType = " + sqlType);
		// Under JDBC, typeName names a user-defined or REF type; a null typeName is logged as the
		// text null and is still forwarded.
		spyLogger.println("typeName = " + typeName);
		spyLogger.beginCall();
		try {
			delegate.setNull(paramIndex, sqlType, typeName);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setBoolean(int parameterIndex, boolean x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBoolean(int parameterIndex, boolean x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setBoolean(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setByte(int parameterIndex, byte x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setByte(int parameterIndex, byte x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// A byte is logged as a signed decimal, so a bit pattern of 0xFF shows as -1.
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setByte(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setShort(int parameterIndex, short x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setShort(int parameterIndex, short x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setShort(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setInt(int parameterIndex, int x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setInt(int parameterIndex, int x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setInt(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setLong(int parameterIndex, long x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setLong(int parameterIndex, long x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setLong(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setFloat(int parameterIndex, float x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setFloat(int parameterIndex, float x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// Float concatenation prints the shortest decimal that identifies the float, so 0.1f logs
		// as 0.1 even though the bound value is not exactly one tenth.
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setFloat(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setDouble(int parameterIndex, double x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setDouble(int parameterIndex, double x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// Double concatenation switches to exponent form from ten million upward, so 10000000.0
		// logs as 1.0E7.
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setDouble(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBigDecimal(int parameterIndex, BigDecimal x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// BigDecimal concatenation uses its toString, which can choose exponent form; a value of
		// 1000 with scale -3 logs as 1E+3. A null x logs as null and is still forwarded.
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setBigDecimal(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setString(int parameterIndex, String x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setString(int parameterIndex, String x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// The whole string is logged without truncation, so long values produce equally long log
		// lines.
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setString(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setBytes(int parameterIndex, byte[] x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBytes(int parameterIndex, byte[] x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// bytesToHex is used because concatenating an array directly would print only its type and
		// identity hash, not its contents.
		spyLogger.println("x = " + spyLogger.bytesToHex(x));
		spyLogger.beginCall();
		try {
			delegate.setBytes(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setDate(int parameterIndex, java.sql.Date x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setDate(int parameterIndex, java.sql.Date x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// java.sql.Date prints as yyyy-mm-dd, so only the date part appears in the log.
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setDate(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setTime(int parameterIndex, java.sql.Time x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setTime(int parameterIndex, java.sql.Time x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// java.sql.Time prints as hh:mm:ss, so no fractional seconds appear in the log.
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setTime(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setTimestamp(int parameterIndex, java.sql.Timestamp x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// Timestamp prints in yyyy-mm-dd hh:mm:ss.fffffffff form, so the nanoseconds set on the
		// value are visible.
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setTimestamp(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setAsciiStream(int parameterIndex, InputStream x,
			int length) throws SQLException {
		// The result of wrapIfEnabled replaces x before logging, so the log line and the driver
		// both see the same object. It is cast back because the method returns a wider type than
		// InputStream.
		x = (InputStream) spyLogger.wrapIfEnabled(x);
		spyLogger
				.println("\n"
						+ this
						+ ".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		// The length is logged as passed; the stream's contents are not read here, so only the
		// stream object itself appears in the log.
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			delegate.setAsciiStream(parameterIndex, x, length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setUnicodeStream(int parameterIndex, InputStream x,
			int length) throws SQLException {
		// Wrapped the same way as setAsciiStream; under JDBC, this call's length counts bytes.
		x = (InputStream) spyLogger.wrapIfEnabled(x);
		spyLogger
				.println("\n"
						+ this
						+ ".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			delegate.setUnicodeStream(parameterIndex, x, length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setBinaryStream(int parameterIndex, InputStream x,
			int length) throws SQLException {
		// Same wrapping and logging as setAsciiStream; the driver receives whatever wrapIfEnabled
		// returned.
		x = (InputStream) spyLogger.wrapIfEnabled(x);
		spyLogger
				.println("\n"
						+ this
						+ ".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			delegate.setBinaryStream(parameterIndex, x, length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void clearParameters() throws SQLException {
		// Takes no arguments, so only the header and OK are logged. Set calls logged earlier no
		// longer describe what the statement will bind.
		spyLogger.println("\n" + this + ".clearParameters()");
		spyLogger.beginCall();
		try {
			delegate.clearParameters();
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setObject(int parameterIndex, Object x,
			int targetSqlType, int scale) throws SQLException {
		// Every setObject variant passes x through wrapIfEnabled, unlike the primitive setters.
		// Whatever that call returns is what gets logged and what the driver binds.
		x = spyLogger.wrapIfEnabled(x);
		spyLogger
				.println("\n"
						+ this
						+ ".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("targetSqlType = " + targetSqlType);
		// Under JDBC, scale matters for DECIMAL and NUMERIC targets; it is logged and forwarded
		// whatever the target type.
		spyLogger.println("scale = " + scale);
		spyLogger.beginCall();
		try {
			delegate.setObject(parameterIndex, x, targetSqlType, scale);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		// Same wrapping as the four-argument form; the driver chooses the scale because none is
		// given.
		x = spyLogger.wrapIfEnabled(x);
		spyLogger
				.println("\n"
						+ this
						+ ".setObject(int parameterIndex, Object x, int targetSqlType)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("targetSqlType = " + targetSqlType);
		spyLogger.beginCall();
		try {
			delegate.setObject(parameterIndex, x, targetSqlType);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setObject(int parameterIndex, Object x)
			throws SQLException {
		// With no target type, the driver maps the object from its Java class, and the wrapped
		// object is what it sees.
		x = spyLogger.wrapIfEnabled(x);
		spyLogger.println("\n" + this
				+ ".setObject(int parameterIndex, Object x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setObject(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void addBatch() throws SQLException {
		// The parameters added to the batch are not repeated here; they appear only as the set
		// calls logged since the last addBatch or clearParameters.
		spyLogger.println("\n" + this + ".addBatch()");
		spyLogger.beginCall();
		try {
			delegate.addBatch();
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setCharacterStream(int parameterIndex, Reader x, int length)
			throws SQLException {
		// Under JDBC, length counts characters for a Reader; the Reader is wrapped like the stream
		// setters before it is logged and forwarded.
		x = (Reader) spyLogger.wrapIfEnabled(x);
		spyLogger.println("\n" + this
				+ ".setCharacterStream(int parameterIndex, java.io.Reader x, int length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			delegate.setCharacterStream(parameterIndex, x, length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setRef(int parameterIndex, java.sql.Ref x)
			throws SQLException {
		// The Ref, Blob, Clob and Array setters wrap their value as setObject does and cast it
		// back to the parameter type before logging and forwarding.
		x = (Ref) spyLogger.wrapIfEnabled(x); 
		spyLogger.println("\n" + this
				+ ".setRef(int parameterIndex, Ref x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setRef(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setBlob(int parameterIndex, java.sql.Blob x)
			throws SQLException {
		// The wrapped Blob is what the driver binds, so any reads the driver makes from it go
		// through the wrapper.
		x = (Blob) spyLogger.wrapIfEnabled(x);
		spyLogger.println("\n" + this
				+ ".setBlob(int parameterIndex, Blob x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setBlob(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setClob(int parameterIndex, Clob x) throws SQLException {
		x = (Clob) spyLogger.wrapIfEnabled(x);
		spyLogger.println("\n" + this
				+ ".setClob(int parameterIndex, Clob x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setClob(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setArray(int parameterIndex, Array x) throws SQLException {
		// The wrapped Array is the one logged and forwarded.
		x = (Array) spyLogger.wrapIfEnabled(x);
		spyLogger.println("\n" + this
				+ ".setArray(int parameterIndex, Array x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setArray(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final ResultSetMetaData getMetaData() throws SQLException {
		spyLogger.println("\n" + this + ".getMetaData()");
		spyLogger.beginCall();
		ResultSetMetaData rc;
		try {
			rc = delegate.getMetaData();
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		// Under JDBC, the driver may return null when it cannot describe the result yet; wrapping
		// is then skipped and the log shows OK (null).
		if (rc != null)
			rc = SpyClassUtility.classCreator
					.createResultSetMetaData(rc, spyLogger);
		spyLogger.println("OK (" + rc + ")");
		return rc;
	}

	public final void setDate(int parameterIndex, java.sql.Date x,
			java.util.Calendar cal) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		// The Calendar supplies the time zone the driver uses for the value; its toString prints
		// every field, so this log line is long.
		spyLogger.println("cal = " + cal);
		spyLogger.beginCall();
		try {
			delegate.setDate(parameterIndex, x, cal);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setTime(int parameterIndex, java.sql.Time x,
			java.util.Calendar cal) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("cal = " + cal);
		spyLogger.beginCall();
		try {
			// Same as the plain setTime, but the Calendar is forwarded for the driver's time-zone
			// conversion.
			delegate.setTime(parameterIndex, x, cal);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setTimestamp(int parameterIndex, java.sql.Timestamp x,
			java.util.Calendar cal) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("cal = " + cal);
		spyLogger.beginCall();
		try {
			// The Timestamp is logged in its own form; any time-zone conversion by the driver
			// using cal is not reflected in the log.
			delegate.setTimestamp(parameterIndex, x, cal);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final void setURL(int parameterIndex, URL x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setURL(int parameterIndex, java.net.URL x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// URL concatenation prints the full address as it was given.
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			delegate.setURL(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public final ParameterMetaData getParameterMetaData() throws SQLException {
		spyLogger.println("\n" + this + ".getParameterMetaData()");
		spyLogger.beginCall();
		ParameterMetaData rc = null;
		try {
			rc = delegate.getParameterMetaData();
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		// The driver's result goes straight to SpyLoader.wrapParameterMetaData, and the value it
		// returns is both logged and returned.
		rc = SpyLoader.wrapParameterMetaData(rc, spyLogger);
		spyLogger.println("OK (" + rc + ")");
		return rc;
	}

	public String toString() {
		// Used as the prefix of every log header; the number is the one taken in initialize.
		return "PreparedStatement[" + preparedStatementId + "]";
	}

	/**
	 * This stream setter and the others after it are not final and do not pass their value through
	 * wrapIfEnabled, so the object logged and forwarded is the caller's own.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setAsciiStream(int parameterIndex, InputStream x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			// The call goes through a concrete class rather than the PreparedStatement reference:
			// PooledPreparedStatement when the delegate is one, otherwise BaseStatement. A
			// delegate of neither class fails the cast with ClassCastException inside the try, so
			// it reaches the caller through sqlException.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setAsciiStream(parameterIndex, x);
			else
				((BaseStatement) delegate).setAsciiStream(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setAsciiStream(int parameterIndex, InputStream x, long length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			// Same two-way routing; the length stays a long and is never narrowed to int.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setAsciiStream(parameterIndex, x,
						length);
			else
				((BaseStatement) delegate).setAsciiStream(parameterIndex, x,
						length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setBinaryStream(int parameterIndex, InputStream x)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBinaryStream(int parameterIndex, InputStream x)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.beginCall();
		try {
			// With no length, the driver reads the stream until it ends.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setBinaryStream(parameterIndex, x);
			else
				((BaseStatement) delegate).setBinaryStream(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBinaryStream(int parameterIndex, InputStream x, long length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("x = " + x);
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			// Routed the same way as the other stream setters; the long length is forwarded
			// unchanged.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setBinaryStream(parameterIndex, x, length);
			else
				((BaseStatement) delegate).setBinaryStream(parameterIndex, x,
						length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setBlob(int parameterIndex, InputStream inputStream)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// The stream is logged under the label inputStream; the driver builds the BLOB value from
		// the stream rather than from a Blob object.
		spyLogger.println("inputStream = " + x);
		spyLogger.beginCall();
		try {
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setBlob(parameterIndex, x);
			else
				((BaseStatement) delegate).setBlob(parameterIndex, x);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setBlob(int parameterIndex, InputStream x, long length)
			throws SQLException {
		spyLogger.println("\n"
				+ this
				+ ".setBlob(int parameterIndex, InputStream inputStream, long length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("inputStream = " + x);
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			// Under JDBC, length is the number of bytes the stream supplies for the BLOB.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setBlob(parameterIndex, x, length);
			else
				((BaseStatement) delegate).setBlob(parameterIndex, x, length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setCharacterStream(int parameterIndex, Reader reader)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setCharacterStream(int parameterIndex, Reader value)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("value = " + reader);
		spyLogger.beginCall();
		try {
			// With no length, the driver reads the Reader until it ends.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setCharacterStream(parameterIndex, reader);
			else
				((BaseStatement) delegate).setCharacterStream(parameterIndex,
						reader);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setCharacterStream(int parameterIndex, Reader reader,
			long length) throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".setCharacterStream(int parameterIndex, Reader value, long length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("value = " + reader);
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			// Same routing as the other stream setters; the long length is forwarded as given.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setCharacterStream(parameterIndex, reader,
						length);
			else
				((BaseStatement) delegate).setCharacterStream(parameterIndex,
						reader, length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setClob(int parameterIndex, Reader reader)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("reader = " + reader);
		spyLogger.beginCall();
		try {
			// Binds the CLOB from a Reader; unlike setClob with a Clob, the value is not wrapped.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setClob(parameterIndex, reader);
			else
				((BaseStatement) delegate).setClob(parameterIndex, reader);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setClob(int parameterIndex, Reader reader, long length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("reader = " + reader);
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			// Under JDBC, length counts characters from the Reader.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setClob(parameterIndex, reader, length);
			else
				((BaseStatement) delegate).setClob(parameterIndex, reader,
						length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setNCharacterStream(int parameterIndex, Reader value)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setNCharacterStream(int parameterIndex, Reader value)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("value = " + value);
		spyLogger.beginCall();
		try {
			// Same routing; the national-character setters follow the same two-way cast as the
			// other setters here.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setNCharacterStream(parameterIndex, value);
			else
				((BaseStatement) delegate).setNCharacterStream(parameterIndex,
						value);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setNCharacterStream(int parameterIndex, Reader value,
			long length) throws SQLException {
		spyLogger
				.println("\n"
						+ this
						+ ".setNCharacterStream(int parameterIndex, Reader value, long length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("value = " + value);
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			// The length is logged and forwarded as a long.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setNCharacterStream(parameterIndex, value,
						length);
			else
				((BaseStatement) delegate).setNCharacterStream(parameterIndex,
						value, length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		spyLogger.println("\n" + this
				+ ".setNClob(int parameterIndex, Reader reader)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("reader = " + reader);
		spyLogger.beginCall();
		try {
			// Builds the NCLOB from the Reader, with the same routing as setClob.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setNClob(parameterIndex, reader);
			else
				((BaseStatement) delegate).setNClob(parameterIndex, reader);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setNClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setNClob(int parameterIndex, Reader reader, long length)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("reader = " + reader);
		spyLogger.println("length = " + length);
		spyLogger.beginCall();
		try {
			// Under JDBC, length counts characters for the NCLOB.
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setNClob(parameterIndex, reader, length);
			else
				((BaseStatement) delegate).setNClob(parameterIndex, reader,
						length);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}

	public void setNString(int parameterIndex, String value)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".setNString(int parameterIndex, String value)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		// Logged in full, like setString, before it is forwarded through the concrete class.
		spyLogger.println("value = " + value);
		spyLogger.beginCall();
		try {
			if (delegate instanceof PooledPreparedStatement)
				((PooledPreparedStatement) delegate).setNString(parameterIndex, value);
			else
				((BaseStatement) delegate).setNString(parameterIndex, value);
		} catch (Throwable t) {
			spyLogger.endCall();
			throw spyLogger.sqlException(t);
		}
		spyLogger.endCall();
		spyLogger.println("OK");
	}
}
