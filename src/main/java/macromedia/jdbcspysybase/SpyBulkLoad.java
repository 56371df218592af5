/*
 * Wraps a bulk-load object so that every call made on it is traced to a SpyLogger. The
 * two-argument constructor builds a BaseBulkLoad from a BaseConnection and keeps it as the
 * delegate. Every public method then follows one pattern: print the call and its arguments,
 * bracket the forwarded call with enterCall and exitCall, and print OK with any result. A failure
 * from the delegate is caught as any Throwable, exitCall is still made, and the caller receives
 * whatever logger.sqlException builds from it; close is the exception and swallows failures.
 * Instances are numbered from a static counter so trace lines from several loaders can be told
 * apart.
 */
package macromedia.jdbcspysybase;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.BaseBulkLoad;

public class SpyBulkLoad implements DDBulkLoad {
	
	private static String footprint = "$Revision: #1 $";
	/**
	 * Object that does the real work; each method forwards to it once. The no-argument constructor
	 * leaves it null, so it must be assigned before any method is called.
	 */
	protected DDBulkLoad delegate;

	/**
	 * Destination of all trace output. It is null after the no-argument constructor, and every
	 * method dereferences it before doing anything else.
	 */
	protected SpyLogger logger;

	/**
	 * Number shown by toString. The first instance built with a connection gets 1, the next gets
	 * 2, and so on; the no-argument constructor leaves it at 0.
	 */
	private int instanceId;
	/**
	 * Shared by all instances and advanced only by the connection constructor.
	 */
	private static int instanceCount = 0;


	/**
	 * Builds an unwired instance in which delegate, logger and instanceId keep their defaults. Any
	 * method would fail on the null logger until those fields are assigned.
	 */
	public SpyBulkLoad() {
	}


	/**
	 * Creates the real loader for the given connection, stores the logger as given, and takes the
	 * next instance number.
	 */
	public SpyBulkLoad(
		BaseConnection connection,
		SpyLogger logger) {

		this.delegate = new BaseBulkLoad(connection);

		this.logger = logger;
		
		// Pre-increment, so numbering starts at 1 rather than 0.
		instanceId = ++instanceCount;
	}


	/**
	 * Prefixes every trace line of this object; for example, the third instance traces
	 * SpyBulkLoad[3].getTimeout().
	 */
	public final String toString() {
		return "SpyBulkLoad[" + instanceId + "]";
	}
	
	
	/**
	 * Unlike every other method, close never reports a delegate failure to the caller. The
	 * Throwable is dropped, and the trace still ends with OK.
	 */
	public final void close() {

		logger.println("\n" + this + ".close()");
		// Entered only after the call line is printed, so the header sits outside the bracketed
		// call.
		logger.enterCall();

		try {
			delegate.close();

		} catch (Throwable sqle) {

			// errors from close are not reported to the caller
			logger.exitCall();
		}

		logger.exitCall();

		logger.println("OK");
	}


	/**
	 * Getter pattern: the result is captured inside the try, and only after a successful call is
	 * it written to the trace as OK (value) and returned.
	 */
	public final long getTimeout()
		throws SQLException {

		logger.println("\n" + this + ".getTimeout()");
		logger.enterCall();

		long result = 0;

		try {
			result = delegate.getTimeout();

		} catch (Throwable sqle) {

			// exitCall must come before the throw so that the logger's enter and exit calls stay
			// paired when the delegate fails; skipping it would break that pairing for every later
			// traced call.
			logger.exitCall();
			// Any Throwable, runtime errors included, is handed to the logger, and whatever it
			// returns is thrown in its place.
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setTimeout(long timeout) throws SQLException {

		// Setter pattern: the call line is followed by one line per argument, and both are printed
		// before enterCall. The delegate is then called, and OK is printed with no value.
		logger.println("\n" + this + ".setTimeout(long timeout)");
		logger.println("timeout = " + timeout);

		logger.enterCall();

		try {
			delegate.setTimeout(timeout);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	/**
	 * String results are concatenated into the trace, so a null table name prints as OK (null) and
	 * is still returned as null.
	 */
	public final String getTableName() throws SQLException {

		logger.println("\n" + this + ".getTableName()");
		logger.enterCall();

		String result = null;

		try {
			result = delegate.getTableName();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setTableName(String tableName) throws SQLException {

		logger.println("\n" + this + ".setTableName(String tableName)");
		logger.println("tableName = " + tableName);

		logger.enterCall();

		try {
			delegate.setTableName(tableName);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	public final long getCharacterThreshold()
		throws SQLException {

		logger.println("\n" + this + ".getCharacterThreshold()");
		logger.enterCall();

		long result = 0;

		try {
			// Whatever long the delegate returns is passed through unchanged; no default or
			// clamping is applied here.
			result = delegate.getCharacterThreshold();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setCharacterThreshold(long bulkCharThreshold)
		throws SQLException {

		logger.println("\n" + this + ".setCharacterThreshold(long bulkCharThreshold)");
		logger.println("bulkCharThreshold = " + bulkCharThreshold);

		logger.enterCall();

		try {
			// No range check is made here, so a zero or negative threshold reaches the delegate as
			// given, and any rejection surfaces as the exception built by the logger.
			delegate.setCharacterThreshold(bulkCharThreshold);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	public final long getBinaryThreshold()
		throws SQLException {

		logger.println("\n" + this + ".getBinaryThreshold()");
		logger.enterCall();

		long result = 0;

		try {
			result = delegate.getBinaryThreshold();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setBinaryThreshold(long bulkBinaryThreshold)
		throws SQLException {

		logger.println("\n" + this + ".setBinaryThreshold(long bulkBinaryThreshold)");
		logger.println("bulkBinaryThreshold = " + bulkBinaryThreshold);

		logger.enterCall();

		try {
			delegate.setBinaryThreshold(bulkBinaryThreshold);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	/**
	 * Tolerance getters and setters pass values straight through, and a failure in the getter
	 * leaves the OK line unprinted.
	 */
	public final long getErrorTolerance()
		throws SQLException {

		logger.println("\n" + this + ".getErrorTolerance()");
		logger.enterCall();

		long result = 0;

		try {
			result = delegate.getErrorTolerance();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setErrorTolerance(long errorTolerance)
		throws SQLException {

		logger.println("\n" + this + ".setErrorTolerance(long errorTolerance)");
		logger.println("errorTolerance = " + errorTolerance);

		logger.enterCall();

		try {
			// Whether the value is accepted is decided by the delegate alone; this wrapper only
			// records the value in the trace before forwarding it.
			delegate.setErrorTolerance(errorTolerance);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	public final long getWarningTolerance()
		throws SQLException {

		logger.println("\n" + this + ".getWarningTolerance()");
		logger.enterCall();

		long result = 0;

		try {
			result = delegate.getWarningTolerance();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setWarningTolerance(long warningTolerance)
		throws SQLException {

		logger.println("\n" + this + ".setWarningTolerance(long warningTolerance)");
		logger.println("warningTolerance = " + warningTolerance);

		logger.enterCall();

		try {
			delegate.setWarningTolerance(warningTolerance);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	public final String getCodePage() throws SQLException {

		logger.println("\n" + this + ".getCodePage()");
		logger.enterCall();

		String result = null;

		try {
			result = delegate.getCodePage();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	/**
	 * The code page name is logged exactly as passed, including null, before it is forwarded.
	 */
	public final void setCodePage(String codePage) throws SQLException {

		logger.println("\n" + this + ".setCodePage(String codePage)");
		logger.println("codePage = " + codePage);

		logger.enterCall();

		try {
			delegate.setCodePage(codePage);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	public final long getReadBufferSize()
		throws SQLException {

		logger.println("\n" + this + ".getReadBufferSize()");
		logger.enterCall();

		long result = 0;

		try {
			result = delegate.getReadBufferSize();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setReadBufferSize(long readBufferSize)
		throws SQLException {

		logger.println("\n" + this + ".setReadBufferSize(long readBufferSize)");
		logger.println("readBufferSize = " + readBufferSize);

		logger.enterCall();

		try {
			// Forwards the size unchanged; a value the delegate refuses comes back through the
			// logger's exception, and no OK is printed.
			delegate.setReadBufferSize(readBufferSize);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	public final long getBatchSize()
		throws SQLException {

		logger.println("\n" + this + ".getBatchSize()");
		logger.enterCall();

		long result = 0;

		try {
			result = delegate.getBatchSize();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setBatchSize(long batchSize)
		throws SQLException {

		logger.println("\n" + this + ".setBatchSize(long batchSize)");
		logger.println("batchSize = " + batchSize);

		logger.enterCall();

		try {
			// Batch size is forwarded unchanged, with no check against the row count or start
			// position set through the other setters.
			delegate.setBatchSize(batchSize);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	public final long getStartPosition()
		throws SQLException {

		logger.println("\n" + this + ".getStartPosition()");
		logger.enterCall();

		long result = 0;

		try {
			result = delegate.getStartPosition();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setStartPosition(long startPosition)
		throws SQLException {

		logger.println("\n" + this + ".setStartPosition(long startPosition)");
		logger.println("startPosition = " + startPosition);

		logger.enterCall();

		try {
			// Start position and row count are separate settings here; nothing in this wrapper
			// relates one to the other.
			delegate.setStartPosition(startPosition);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	public final long getNumRows()
		throws SQLException {

		logger.println("\n" + this + ".getNumRows()");
		logger.enterCall();

		long result = 0;

		try {
			result = delegate.getNumRows();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setNumRows(long numRows)
		throws SQLException {

		logger.println("\n" + this + ".setNumRows(long numRows)");
		logger.println("numRows = " + numRows);

		logger.enterCall();

		try {
			delegate.setNumRows(numRows);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	/**
	 * File name getters and setters trace the name as a plain string; this wrapper never opens or
	 * checks the file.
	 */
	public final String getLogFile() throws SQLException {

		logger.println("\n" + this + ".getLogFile()");
		logger.enterCall();

		String result = null;

		try {
			result = delegate.getLogFile();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setLogFile(String logFileName) throws SQLException {

		logger.println("\n" + this + ".setLogFile(String logFileName)");
		logger.println("logFileName = " + logFileName);

		logger.enterCall();

		try {
			delegate.setLogFile(logFileName);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	public final String getDiscardFile() throws SQLException {

		logger.println("\n" + this + ".getDiscardFile()");
		logger.enterCall();

		String result = null;

		try {
			result = delegate.getDiscardFile();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setDiscardFile(String discardFileName) throws SQLException {

		logger.println("\n" + this + ".setDiscardFile(String discardFileName)");
		logger.println("discardFileName = " + discardFileName);

		logger.enterCall();

		try {
			delegate.setDiscardFile(discardFileName);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	public final String getConfigFile() throws SQLException {

		logger.println("\n" + this + ".getConfigFile()");
		logger.enterCall();

		String result = null;

		try {
			result = delegate.getConfigFile();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	/**
	 * This is the only public method not declared final, so a subclass may override how the
	 * configuration file name is forwarded.
	 */
	public void setConfigFile(String configFileName) throws SQLException {

		logger.println("\n" + this + ".setConfigFile(String configFileName)");
		logger.println("configFileName = " + configFileName);

		logger.enterCall();

		try {
			delegate.setConfigFile(configFileName);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	/**
	 * The Properties object is printed through its toString in the OK line and returned as the
	 * same reference the delegate gave.
	 */
	public final Properties getProperties()
		throws SQLException {

		logger.println("\n" + this + ".getProperties()");
		logger.enterCall();

		Properties result = null;

		try {
			result = delegate.getProperties();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final void setProperties(Properties properties)
		throws SQLException {

		// The trace labels the argument props, even though the parameter is named properties.
		logger.println("\n" + this + ".setProperties(Properties props)");
		logger.println("props = " + properties);

		logger.enterCall();

		try {
			delegate.setProperties(properties);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}


	/**
	 * The three load overloads differ only in their source: a File, a file name or a ResultSet.
	 * Each returns the delegate's long result and prints it as OK (value).
	 */
	public final long load(File file) throws SQLException {

		// The log label calls the argument csvFile; nothing here checks that the file exists.
		logger.println("\n" + this + ".load(File csvFile)");
		logger.println("csvFile = " + file);

		logger.enterCall();

		long result = 0;

		try {
			result = delegate.load(file);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final long load(String csvFileName) throws SQLException {

		logger.println("\n" + this + ".load(String csvFileName)");
		logger.println("csvFileName = " + csvFileName);

		logger.enterCall();

		long result = 0;

		try {
			result = delegate.load(csvFileName);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	/**
	 * The ResultSet is logged only through its toString; it is passed on without being read or
	 * moved here.
	 */
	public final long load(ResultSet resultSet) throws SQLException {

		logger.println("\n" + this + ".load(ResultSet sourceRS)");
		logger.println("sourceRS = " + resultSet);

		logger.enterCall();

		long result = 0;

		try {
			result = delegate.load(resultSet);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	/**
	 * The two-argument export logs both arguments, source first, before entering the call.
	 */
	public final long export(ResultSet resultSet, File file) throws SQLException {

		logger.println("\n" + this + ".export(ResultSet sourceRS, File csvFile)");
		logger.println("sourceRS = " + resultSet);
		logger.println("csvFile = " + file);

		logger.enterCall();

		long result = 0;

		try {
			result = delegate.export(resultSet, file);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	/**
	 * Same wrapping as the other exports, with only the target file traced.
	 */
	public final long export(File file) throws SQLException {

		logger.println("\n" + this + ".export(File csvFile)");
		logger.println("csvFile = " + file);

		logger.enterCall();

		long result = 0;

		try {
			result = delegate.export(file);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final long export(String csvFileName) throws SQLException {

		logger.println("\n" + this + ".export(String csvFileName)");
		logger.println("csvFileName = " + csvFileName);

		logger.enterCall();

		long result = 0;

		try {
			result = delegate.export(csvFileName);

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	/**
	 * Takes no arguments, so only the delegate's own state decides the returned Properties, which
	 * are printed in the OK line.
	 */
	public final Properties validateTableFromFile()
		throws SQLException {

		logger.println("\n" + this + ".validateTableFromFile()");
		logger.enterCall();

		Properties result = null;

		try {
			result = delegate.validateTableFromFile();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK (" + result + ")");

		return result;
	}


	public final SQLWarning getWarnings() throws SQLException {

		logger.println("\n" + this + ".getWarnings()");
		logger.enterCall();

		SQLWarning result = null;

		try {
			result = delegate.getWarnings();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		// Warnings are written through logWarnings rather than inline in the OK line, and only
		// after exitCall. A null result is also handed to logWarnings.
		logger.logWarnings(result);
		
		logger.println("OK");

		return result;
	}


	public final void clearWarnings() throws SQLException {

		logger.println("\n" + this + ".clearWarnings()");

		logger.enterCall();

		try {
			// The wrapper keeps no warnings of its own, so clearing the delegate is all that is
			// needed for a later getWarnings to see an empty chain.
			delegate.clearWarnings();

		} catch (Throwable sqle) {

			logger.exitCall();
			throw logger.sqlException(sqle);
		}

		logger.exitCall();

		logger.println("OK");

	}

}
