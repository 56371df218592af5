/*
 * Wraps a ResultSetMetaData and logs every call made through it: each method writes a header
 * naming this wrapper and the method, logs the column argument where there is one, forwards the
 * call to the wrapped object, then logs "OK (result)" or turns the failure into a SQLException
 * through the logger. Nothing works until initialize has set the wrapped object and the logger. A
 * static counter gives each wrapper a sequential id, which toString puts into every log header.
 * The class is abstract because it leaves the JDBC 4 wrapper methods isWrapperFor and unwrap to
 * subclasses.
 */
package macromedia.jdbcspyoracle;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * SpyResultSetMetaData is used by the JDBC Spy framework
 * to wrap ResultSetMetaData's.
 */
public abstract class SpyResultSetMetaData implements ResultSetMetaData {
	private static String footprint = "$Revision: #1 $";
	/**
	 * Leaves the wrapped object and the logger null, so initialize must be called before any other
	 * method; otherwise the first logger.println throws NullPointerException.
	 */
	public SpyResultSetMetaData() {}
	/**
	 * Create a new wrapper.
	 * @param m  A ResultSetMetaData whose method calls should be logged.
	 * @param logger The logging stream.
	 */
	public SpyResultSetMetaData(ResultSetMetaData m, SpyLogger logger) {
		super();
		// The constructor routes through initialize so that both construction paths give the same
		// setup and the same id numbering.
		initialize(m, logger);
	}
	/**
	 * Receives every call unchanged; its results and exceptions are what get logged.
	 */
	private ResultSetMetaData delegate; // wrapped instance.
	private SpyLogger logger;
	/**
	 * Set once per initialize call and read only by toString, so it tags every log line this
	 * wrapper writes.
	 */
	private int instanceId;
	/**
	 * Shared by all wrappers and starts at 0, so the first id handed out is 1.
	 */
	static private int instanceCount = 0;
	/**
	 * Used by constructor to set initial instance properties.
	 */
	public void initialize(ResultSetMetaData meta, SpyLogger lgger) {
		delegate = meta;
		logger = lgger;
		// Pre-increment: the first wrapper gets id 1 and the second gets id 2. Calling initialize
		// again on the same object gives it a new id.
		instanceId = ++instanceCount;
	}
	final public int getColumnCount() throws SQLException {
		// The leading newline separates calls in the log; for the wrapper with id 3 the header
		// reads "ResultSetMetaData[3].getColumnCount()".
		logger.println("\n" + this + ".getColumnCount()");
		// beginCall and endCall enclose only the delegate call, and endCall runs on both the
		// success path and the failure path so the two always stay paired.
		logger.beginCall();
		int result;
		try {
			result = delegate.getColumnCount();
		} catch (Throwable tx) {
			// endCall has to come before the throw, because after the throw no later line in the
			// method runs.
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		// Reached only on success; for example, five columns log "OK (5)".
		logger.println("OK (" + result + ")");
		return (result);
	}
	/**
	 * Follows the same steps as getColumnCount but first logs the column argument, for example
	 * "column = 2"; every per-column method below uses this pattern.
	 */
	final public boolean isAutoIncrement(int column) throws SQLException {
		logger.println("\n" + this + ".isAutoIncrement(int column)");
		logger.println("column = " + column);
		// The column index goes to the delegate unchecked, so an out-of-range index fails there
		// and comes back through the catch below.
		logger.beginCall();
		boolean result;
		try {
			result = delegate.isAutoIncrement(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public boolean isCaseSensitive(int column) throws SQLException {
		logger.println("\n" + this + ".isCaseSensitive(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.isCaseSensitive(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public boolean isSearchable(int column) throws SQLException {
		logger.println("\n" + this + ".isSearchable(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.isSearchable(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public boolean isCurrency(int column) throws SQLException {
		logger.println("\n" + this + ".isCurrency(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.isCurrency(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	/**
	 * The nullability result is an int code and is logged as the raw number, not as a name.
	 */
	final public int isNullable(int column) throws SQLException {
		logger.println("\n" + this + ".isNullable(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		int result;
		try {
			result = delegate.isNullable(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public boolean isSigned(int column) throws SQLException {
		logger.println("\n" + this + ".isSigned(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.isSigned(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public int getColumnDisplaySize(int column) throws SQLException {
		logger.println("\n" + this + ".getColumnDisplaySize(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		int result;
		try {
			result = delegate.getColumnDisplaySize(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	/**
	 * String results are concatenated directly, so a null label is logged as "OK (null)" and
	 * returned unchanged.
	 */
	final public String getColumnLabel(int column) throws SQLException {
		logger.println("\n" + this + ".getColumnLabel(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		String result;
		try {
			result = delegate.getColumnLabel(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public String getColumnName(int column) throws SQLException {
		logger.println("\n" + this + ".getColumnName(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		String result;
		try {
			result = delegate.getColumnName(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public String getSchemaName(int column) throws SQLException {
		logger.println("\n" + this + ".getSchemaName(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		String result;
		try {
			result = delegate.getSchemaName(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	/**
	 * Precision and scale (next method) are logged as plain ints exactly as the delegate returns
	 * them.
	 */
	final public int getPrecision(int column) throws SQLException {
		logger.println("\n" + this + ".getPrecision(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		int result;
		try {
			result = delegate.getPrecision(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public int getScale(int column) throws SQLException {
		logger.println("\n" + this + ".getScale(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		int result;
		try {
			result = delegate.getScale(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public String getTableName(int column) throws SQLException {
		logger.println("\n" + this + ".getTableName(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		String result;
		try {
			result = delegate.getTableName(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public String getCatalogName(int column) throws SQLException {
		logger.println("\n" + this + ".getCatalogName(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		String result;
		try {
			result = delegate.getCatalogName(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	/**
	 * The type code is logged as its raw int; getColumnTypeName below logs the name the driver
	 * gives instead.
	 */
	final public int getColumnType(int column) throws SQLException {
		logger.println("\n" + this + ".getColumnType(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		int result;
		try {
			result = delegate.getColumnType(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public String getColumnTypeName(int column) throws SQLException {
		logger.println("\n" + this + ".getColumnTypeName(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		String result;
		try {
			result = delegate.getColumnTypeName(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	/**
	 * isReadOnly, isWritable and isDefinitelyWritable are each forwarded separately; the wrapper
	 * does not check whether their answers agree.
	 */
	final public boolean isReadOnly(int column) throws SQLException {
		logger.println("\n" + this + ".isReadOnly(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.isReadOnly(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public boolean isWritable(int column) throws SQLException {
		logger.println("\n" + this + ".isWritable(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.isWritable(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	final public boolean isDefinitelyWritable(int column) throws SQLException {
		logger.println("\n" + this + ".isDefinitelyWritable(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.isDefinitelyWritable(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	/**
	 * The last per-column method; it uses the same log, call and endCall sequence as the others.
	 */
	final public String getColumnClassName(int column) throws SQLException {
		logger.println("\n" + this + ".getColumnClassName(int column)");
		logger.println("column = " + column);
		logger.beginCall();
		String result;
		try {
			result = delegate.getColumnClassName(column);
		} catch (Throwable tx) {
			logger.endCall();
			throw (logger.sqlException(tx));
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return (result);
	}
	/**
	 * Declared final so every log header uses the same label; for example, the wrapper with id 3
	 * prints as "ResultSetMetaData[3]".
	 */
	final public String toString() {
		return "ResultSetMetaData[" + instanceId + "]";
	}
}
