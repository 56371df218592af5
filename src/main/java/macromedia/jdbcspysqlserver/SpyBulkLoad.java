/*
 * Wraps a bulk-load object that is bound to a SQL Server connection and records every call on it
 * to a log. Each public method follows the same order: print the receiver and method signature,
 * print each argument, call enterCall, forward to the delegate, call exitCall, then print "OK"
 * with any result. A Throwable from the delegate makes the method call exitCall first and then
 * throw whatever logger.sqlException builds from it. The delegate and the logger are set once by
 * the two-argument constructor. An instance counter shared by all objects of the class gives each
 * one a number, which shows up in every log line.
 */
package macromedia.jdbcspysqlserver;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.sqlserverbase.BaseConnection;
import macromedia.jdbc.sqlserverbase.BaseBulkLoad;

/**
 * Every DDBulkLoad method is implemented by forwarding, so bulk-load behaviour, validation and
 * errors all come from the delegate; this class adds only the logging around each call.
 */
public class SpyBulkLoad
	implements DDBulkLoad
{
	private	static	String	footprint	= "$Revision: #1 $";
	/**
	 * Receives every forwarded call; the two-argument constructor sets it to a new BaseBulkLoad
	 * built on the given connection.
	 */
	protected	DDBulkLoad delegate;
	/**
	 * Written to before, during and after each forwarded call; also converts delegate failures
	 * into SQLException and prints warning chains.
	 */
	protected	SpyLogger logger;

	/* Instance Number */
	private	int	instanceNumber;
	/**
	 * Shared by every instance and raised only by the two-argument constructor, so numbering
	 * starts at 1 and increases by one per wrapper built that way.
	 */
	private	static	int	instanceCount	= 0;
	
	/**
	 * Leaves delegate, logger and instanceNumber unset; every method dereferences logger and
	 * delegate, so both protected fields must be assigned before any call.
	 */
	public SpyBulkLoad()
	{
	}

	/**
	 * Builds its own BaseBulkLoad from conn rather than accepting an existing one, so each wrapper
	 * owns a separate delegate.
	 */
	public SpyBulkLoad(BaseConnection conn, SpyLogger spyLogger)
	{
		delegate	= new BaseBulkLoad(conn);
		logger		= spyLogger;
		// Pre-increment means the first wrapper gets 1 and the third gets 3, not 0 and 2.
		instanceNumber = ++instanceCount;
	}
	
	/**
	 * Every log line starts by concatenating this object, so the third wrapper's calls appear as
	 * "SpyBulkLoad[3].close()" and similar.
	 */
	public	final	String	toString()
	{
		return "SpyBulkLoad["+ instanceNumber + "]";
	}
	
	/**
	 * Declares no checked exception: a Throwable from delegate.close() is caught and not rethrown,
	 * so the caller gets no failure from this method and "OK" is still printed.
	 */
	public	final	void	close()
	{
		logger.println("\n" + this + ".close()");
		logger.enterCall();

		try {
			delegate.close();
		} catch (Throwable t) {
			logger.exitCall();
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * Model for every getter below: it logs the call, forwards it, and prints the returned value
	 * on success, so a delegate result of 30 is logged as "OK (30)".
	 */
	public	final	long	getTimeout()
		throws SQLException
	{
		logger.println("\n" + this + ".getTimeout()");
		logger.enterCall();

		long r;
		// All Throwables are caught, including unchecked ones, so the caller sees only the
		// SQLException that logger.sqlException builds from the failure.
		try {
			r = delegate.getTimeout();
		} catch (Throwable t) {
			// Called before the throw so the enterCall at the top is closed on the failure path
			// too; the success path closes it a few lines below.
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Model for every setter below: the argument is printed on its own line before enterCall, so a
	 * call with 60 logs "timeout = 60" followed by "OK" once the delegate accepts it.
	 */
	public	final	void	setTimeout(long timeout)
		throws SQLException
	{
		logger.println("\n" + this + ".setTimeout(long timeout)");
		logger.println("timeout = " + timeout);
		logger.enterCall();

		try {
			// The value is forwarded unchanged; any range rule for the timeout is enforced by the
			// delegate, not here.
			delegate.setTimeout(timeout);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}
	
	/**
	 * String concatenation prints a null result as "OK (null)" instead of failing, and the value
	 * is returned as the delegate gave it.
	 */
	public	final	String	getTableName()
		throws SQLException
	{
		logger.println("\n" + this + ".getTableName()");
		logger.enterCall();

		String r;
		try {
			r = delegate.getTableName();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * A null tableName is logged as "tableName = null" and still forwarded; any rejection reaches
	 * the caller as the SQLException from logger.sqlException.
	 */
	public	final	void	setTableName(String tableName)
		throws SQLException
	{
		logger.println("\n" + this + ".setTableName(String tableName)");
		logger.println("tableName = " + tableName);
		logger.enterCall();

		try {
			delegate.setTableName(tableName);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * Returns the delegate's threshold unchanged; the value is only logged here.
	 */
	public	final	long	getCharacterThreshold()
		throws SQLException
	{
		logger.println("\n" + this + ".getCharacterThreshold()");
		logger.enterCall();

		long r;
		try {
			r = delegate.getCharacterThreshold();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Passes the threshold on without checking its sign or size.
	 */
	public	final	void	setCharacterThreshold(long bulkCharThreshold)
		throws SQLException
	{
		logger.println("\n" + this + ".setCharacterThreshold(long bulkCharThreshold)");
		logger.println("bulkCharThreshold = " + bulkCharThreshold);
		logger.enterCall();

		try {
			delegate.setCharacterThreshold(bulkCharThreshold);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * Same flow as the character threshold getter, reading the binary limit from the delegate.
	 */
	public	final	long	getBinaryThreshold()
		throws SQLException
	{
		logger.println("\n" + this + ".getBinaryThreshold()");
		logger.enterCall();

		long r;
		try {
			r = delegate.getBinaryThreshold();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Passes the binary threshold on unchanged; what counts as valid is decided by the delegate.
	 */
	public	final	void	setBinaryThreshold(long bulkBinaryThreshold)
		throws SQLException
	{
		logger.println("\n" + this + ".setBinaryThreshold(long bulkBinaryThreshold)");
		logger.println("bulkBinaryThreshold = " + bulkBinaryThreshold);
		logger.enterCall();

		try {
			delegate.setBinaryThreshold(bulkBinaryThreshold);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}
	
	/**
	 * Only the delegate defines what the returned tolerance means; this method logs it and returns
	 * it.
	 */
	public	final	long	getErrorTolerance()
		throws SQLException
	{
		logger.println("\n" + this + ".getErrorTolerance()");
		logger.enterCall();

		long r;
		try {
			r = delegate.getErrorTolerance();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Any check on errorTolerance is left to the delegate, and a rejection reaches the caller as
	 * an SQLException.
	 */
	public	final	void	setErrorTolerance(long errorTolerance)
		throws SQLException
	{
		logger.println("\n" + this + ".setErrorTolerance(long errorTolerance)");
		logger.println("errorTolerance = " + errorTolerance);
		logger.enterCall();

		try {
			delegate.setErrorTolerance(errorTolerance);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}
	
	/**
	 * Logs and returns the delegate's warning tolerance unchanged.
	 */
	public	final	long	getWarningTolerance()
		throws SQLException
	{
		logger.println("\n" + this + ".getWarningTolerance()");
		logger.enterCall();

		long r;
		try {
			r = delegate.getWarningTolerance();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Forwards the warning tolerance without checking it.
	 */
	public	final	void	setWarningTolerance(long warningTolerance)
		throws SQLException
	{
		logger.println("\n" + this + ".setWarningTolerance(long warningTolerance)");
		logger.println("warningTolerance = " + warningTolerance);
		logger.enterCall();

		try {
			delegate.setWarningTolerance(warningTolerance);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * The code page string is returned as stored by the delegate and may be logged as "OK (null)".
	 */
	public	final	String	getCodePage()
		throws SQLException
	{
		logger.println("\n" + this + ".getCodePage()");
		logger.enterCall();

		String r;
		try {
			r = delegate.getCodePage();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * The codePage text is forwarded as given, with no trimming or case change.
	 */
	public	final	void	setCodePage(String codePage)
		throws SQLException
	{
		logger.println("\n" + this + ".setCodePage(String codePage)");
		logger.println("codePage = " + codePage);
		logger.enterCall();

		try {
			delegate.setCodePage(codePage);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * Logs and returns the delegate's read buffer size.
	 */
	public	final	long	getReadBufferSize()
		throws SQLException
	{
		logger.println("\n" + this + ".getReadBufferSize()");
		logger.enterCall();

		long r;
		try {
			r = delegate.getReadBufferSize();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Forwards the buffer size unchanged; zero or negative values go to the delegate as given.
	 */
	public	final	void	setReadBufferSize(long readBufferSize)
		throws SQLException
	{
		logger.println("\n" + this + ".setReadBufferSize(long readBufferSize)");
		logger.println("readBufferSize = " + readBufferSize);
		logger.enterCall();

		try {
			delegate.setReadBufferSize(readBufferSize);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}
	
	/**
	 * Returns the delegate's batch size; the logged text is the plain long, for example "OK
	 * (1000)".
	 */
	public	final	long	getBatchSize()
		throws SQLException
	{
		logger.println("\n" + this + ".getBatchSize()");
		logger.enterCall();

		long r;
		try {
			r = delegate.getBatchSize();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Forwards batchSize unchanged; the delegate decides how it is used during load or export.
	 */
	public	final	void	setBatchSize(long batchSize)
		throws SQLException
	{
		logger.println("\n" + this + ".setBatchSize(long batchSize)");
		logger.println("batchSize = " + batchSize);
		logger.enterCall();

		try {
			delegate.setBatchSize(batchSize);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * Logs and returns the start position held by the delegate.
	 */
	public	final	long	getStartPosition()
		throws SQLException
	{
		logger.println("\n" + this + ".getStartPosition()");
		logger.enterCall();

		long r;
		try {
			r = delegate.getStartPosition();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * The position is forwarded as given; its base and valid range are set by the delegate.
	 */
	public	final	void	setStartPosition(long startPosition)
		throws SQLException
	{
		logger.println("\n" + this + ".setStartPosition(long startPosition)");
		logger.println("startPosition = " + startPosition);
		logger.enterCall();

		try {
			delegate.setStartPosition(startPosition);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * Returns the delegate's row count setting unchanged.
	 */
	public	final	long	getNumRows()
		throws SQLException
	{
		logger.println("\n" + this + ".getNumRows()");
		logger.enterCall();

		long r;
		try {
			r = delegate.getNumRows();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Forwards numRows without checking it.
	 */
	public	final	void	setNumRows(long numRows)
		throws SQLException
	{
		logger.println("\n" + this + ".setNumRows(long numRows)");
		logger.println("numRows = " + numRows);
		logger.enterCall();

		try {
			delegate.setNumRows(numRows);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * Returns the configured log file name, which may print as "OK (null)".
	 */
	public	final	String	getLogFile()
		throws SQLException
	{
		logger.println("\n" + this + ".getLogFile()");
		logger.enterCall();

		String r;
		try {
			r = delegate.getLogFile();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Only the name is forwarded; whether the file is opened or created here or later depends on
	 * the delegate.
	 */
	public	final	void	setLogFile(String logFileName)
		throws SQLException
	{
		logger.println("\n" + this + ".setLogFile(String logFileName)");
		logger.println("logFileName = " + logFileName);
		logger.enterCall();

		try {
			delegate.setLogFile(logFileName);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * Logs and returns the discard file name held by the delegate.
	 */
	public	final	String	getDiscardFile()
		throws SQLException
	{
		logger.println("\n" + this + ".getDiscardFile()");
		logger.enterCall();

		String r;
		try {
			r = delegate.getDiscardFile();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Forwards the discard file name unchanged.
	 */
	public	final	void	setDiscardFile(String discardFileName)
		throws SQLException
	{
		logger.println("\n" + this + ".setDiscardFile(String discardFileName)");
		logger.println("discardFileName = " + discardFileName);
		logger.enterCall();

		try {
			delegate.setDiscardFile(discardFileName);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * Logs and returns the configuration file name.
	 */
	public	final	String	getConfigFile()
		throws SQLException
	{
		logger.println("\n" + this + ".getConfigFile()");
		logger.enterCall();

		String r;
		try {
			r = delegate.getConfigFile();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * The only public method not declared final, so a subclass may override it while the others
	 * keep this logging flow.
	 */
	public	void	setConfigFile(String configFileName)
		throws SQLException
	{
		logger.println("\n" + this + ".setConfigFile(String configFileName)");
		logger.println("configFileName = " + configFileName);
		logger.enterCall();

		try {
			delegate.setConfigFile(configFileName);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * The Properties object is printed with its own toString, as in "OK ({a=1})", and the same
	 * reference is returned to the caller.
	 */
	public	final	Properties	getProperties()
		throws SQLException
	{
		logger.println("\n" + this + ".getProperties()");
		logger.enterCall();

		Properties r;
		try {
			r = delegate.getProperties();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * props is printed in full before forwarding, so every key and value passed in ends up in the
	 * log.
	 */
	public	final	void	setProperties(Properties props)
		throws SQLException
	{
		logger.println("\n" + this + ".setProperties(Properties props)");
		logger.println("props = " + props);
		logger.enterCall();

		try {
			delegate.setProperties(props);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}

	/**
	 * The long count from the delegate is logged and returned; a failure partway through reaches
	 * the caller only as an SQLException.
	 */
	public	final	long	load(File csvFile)
		throws SQLException
	{
		logger.println("\n" + this + ".load(File csvFile)");
		logger.println("csvFile = " + csvFile);
		logger.enterCall();

		long r;
		try {
			r = delegate.load(csvFile);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Same as the File overload, but the path is logged and forwarded as a plain string.
	 */
	public	final	long	load(String csvFileName)
		throws SQLException
	{
		logger.println("\n" + this + ".load(String csvFileName)");
		logger.println("csvFileName = " + csvFileName);
		logger.enterCall();

		long r;
		try {
			r = delegate.load(csvFileName);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * The source ResultSet is logged through its toString and passed to the delegate, which reads
	 * it.
	 */
	public	final	long	load(ResultSet sourceRS)
		throws SQLException
	{
		logger.println("\n" + this + ".load(ResultSet sourceRS)");
		logger.println("sourceRS = " + sourceRS);
		logger.enterCall();

		long r;
		try {
			r = delegate.load(sourceRS);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Both arguments are logged, each on its own line and in parameter order, before the delegate
	 * writes the rows to the file.
	 */
	public	final	long	export(ResultSet sourceRS, File csvFile)
		throws SQLException
	{
		logger.println("\n" + this + ".export(ResultSet sourceRS, File csvFile)");
		logger.println("sourceRS = " + sourceRS);
		logger.println("csvFile = " + csvFile);
		logger.enterCall();

		long r;
		try {
			r = delegate.export(sourceRS, csvFile);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Exports using only a target file; which rows are written depends on state held by the
	 * delegate.
	 */
	public	final	long	export(File csvFile)
		throws SQLException
	{
		logger.println("\n" + this + ".export(File csvFile)");
		logger.println("csvFile = " + csvFile);
		logger.enterCall();

		long r;
		try {
			r = delegate.export(csvFile);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Same as the File overload, with the target given as a path string.
	 */
	public	final	long	export(String csvFileName)
		throws SQLException
	{
		logger.println("\n" + this + ".export(String csvFileName)");
		logger.println("csvFileName = " + csvFileName);
		logger.enterCall();

		long r;
		try {
			r = delegate.export(csvFileName);
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * Returns the delegate's result unchanged; its Properties content is printed in the "OK" line.
	 */
	public	final	Properties	validateTableFromFile()
		throws SQLException
	{
		logger.println("\n" + this + ".validateTableFromFile()");
		logger.enterCall();

		Properties r;
		try {
			r = delegate.validateTableFromFile();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK (" + (r) + ")");
		return r;
	}

	/**
	 * The warning chain is printed through logger.logWarnings after exitCall and before "OK"; r
	 * may be null and is returned as received.
	 */
	public	final	SQLWarning	getWarnings()
		throws SQLException
	{
		logger.println("\n" + this + ".getWarnings()");
		logger.enterCall();

		SQLWarning r;
		try {
			r = delegate.getWarnings();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.logWarnings(r);
		logger.println("OK");		
		return r;
	}
	
	/**
	 * Clears warnings on the delegate, so a later getWarnings on this wrapper reflects only what
	 * the delegate reports afterwards.
	 */
	public	final	void	clearWarnings()
		throws SQLException
	{
		logger.println("\n" + this + ".clearWarnings()");
		logger.enterCall();

		try {
			delegate.clearWarnings();
		} catch (Throwable t) {
			logger.exitCall();
			throw logger.sqlException(t);
		}
		logger.exitCall();
		logger.println("OK");		
	}
}
