package macromedia.jdbcspydb2;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbc.db2base.BaseBulkLoad;
import macromedia.jdbc.extensions.DDBulkLoad;

/**
 * A <CODE>SpyBulkLoad</CODE> is built around {@link BaseBulkLoad}
 * to provide DB2 specific functionality.
 * Every DB2 specific function is simply the Spy version,
 * calling the equivalent BaseBulkLoad function.
 * <p>
 * Every exception thrown by the delegate, except in close, is wrapped in a SQLException and rethrown.
 * <p>
 */
public class SpyBulkLoad implements DDBulkLoad
{
	/**
	 * The revision of this module.
	 */
	private static String
	footprint = "$Revision: #1 $";

	/**
	 * The bulk-load.
	 */
	protected DDBulkLoad
	delegate;

	/**
	 * The logging interface.
	 */
	protected SpyLogger
	logger;

	/**
	 * The identification number for this instance of SpyBulkLoad.
	 */
	private int
	instanceId;

	/**
	 * The total number of SpyBulkLoad instances created.
	 */
	private static int
	instanceCount = 0;

	/**
	 * Creates a SpyBulkLoad without a delegate or logger.
	 */
	public SpyBulkLoad()
	{
		// NOOP
		return;
	}


	/**
	 * Creates a SpyBulkLoad that logs the calls made to a new bulk-load
	 * on the given connection.
	 * <p>
	 * @param sqlConnection the connection the bulk-load operates on.
	 * @param logger the logger to log messages to.
	 */
	public SpyBulkLoad(BaseConnection sqlConnection,
	                   SpyLogger logger) 
	{
		// set the underlying bulk-load to delegate functionality to
		this.delegate = new BaseBulkLoad(sqlConnection);

		// Every method writes through this logger before touching the delegate. The no-argument
		// constructor leaves both fields null, and they are protected so a subclass can assign
		// them. Until both are set, any call fails with a NullPointerException at its first
		// logging line.
		this.logger = logger;
		// Pre-increment numbers instances from 1, so the third instance built with this
		// constructor gets id 3 and prints as "SpyBulkLoad[3]". An instance from the no-argument
		// constructor never touches the counter and keeps id 0.
		this.instanceId = ++instanceCount;
		return;
	}


	/**
	 * Returns a String representation of this object.
	 * <p>
	 * @return the String representation for this object.
	 */
	final public String toString()
	{
		// Every log line in this class starts with this text, so calls from different instances in
		// one log can be told apart by the instance id.
		return new StringBuffer().append("SpyBulkLoad[").append(this.instanceId).append("]").toString();
	}


	/**
	 * Closes the underlying bulk-load. Failures are not reported to the caller.
	 */
	final public void close() 
	{
		// The call is logged before entering the driver, so the log shows the attempt even when
		// the delegate fails.
		this.logger.println("\n" + this + ".close()");

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		// Unlike every other method here, close never throws. Any Throwable from the delegate,
		// including runtime exceptions and errors, is caught and not passed to the caller.
		try
		{
			delegate.close();
		}
		catch (Throwable exception)
		{
			// failures on close are swallowed
			this.logger.exitCall();
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
		// "OK" is printed on both paths, because nothing is rethrown from the catch block above.
		return;
	}

	/**
	 * Same shape as the other wrappers. Log the call, enter the driver, call the delegate, then on
	 * failure leave the driver and rethrow, or on success leave the driver and log the result.
	 */
	final public long getTimeout() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getTimeout()");

		// the timeout returned by the Driver
		long timeout;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		// Catching Throwable means runtime exceptions and errors from the delegate reach the
		// caller as the SQLException built by the logger. That matches the class contract that
		// everything except close is wrapped.
		try
		{
			timeout = delegate.getTimeout();
		}
		catch (Throwable exception)
		{
			// exitCall must run before the throw so each enterCall is matched on the failure path
			// too. Otherwise the logger's record of being inside the driver would stay open after
			// the exception leaves this method.
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + timeout + ")");

		// return the Driver's return value
		return timeout;
	}


	/**
	 * Sets the timeout in seconds (long).  This timeout setting specifies the time limit for
	 * the bulk-load operation.
	 * <p>
	 * @param timeout long value containing the timeout (in seconds).
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setTimeout(long timeout) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setTimeout(" + "long timeout)");

		// Arguments are logged before enterCall, so the value that caused a driver failure is
		// still in the log.
		this.logger.println("timeout = " + timeout);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// The value is passed through unchanged. Any range checking is left to the delegate,
			// and a rejected value comes back as the wrapped SQLException.
			delegate.setTimeout(timeout);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Gets the name of the table where data is loaded.
	 * <p>
	 * @return String containing the name of the table where data is loaded.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public String getTableName() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getTableName()");

		// the name of the table to load data into
		String tableName;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// A null table name from the delegate is returned as is and printed as "null" by the
			// string concatenation below.
			tableName = delegate.getTableName();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + tableName + ")");

		// return the Driver's return value
		return tableName;
	}


	/**
	 * Sets the name of the table where data is to be loaded.
	 * <p>
	 * @param tableName String containing the name of the table where data is to be loaded.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setTableName(String tableName) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setTableName(" + "String tableName)");

		// A null name is logged as "null" and still handed to the delegate.
		this.logger.println("tableName = " + tableName);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setTableName(tableName);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Gets the current size of the part of the buffer for characters.
	 * <p>
	 * @return long containing the current size (in bytes) of the chunk of buffer allocated for
	 *         characters during the bulk-load operation.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long getCharacterThreshold() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getCharacterThreshold()");

		// the character threshold returned by the Driver
		long characterThreshold;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// The threshold is in bytes, per the interface description, and is returned unchanged.
			characterThreshold = delegate.getCharacterThreshold();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + characterThreshold + ")");

		// return the Driver's return value
		return characterThreshold;
	}



	/**
	 * Sets the current size of the part of the buffer for characters.
	 * <p>
	 * @param bulkCharThreshold long value containing the size of the characters part of
	 *        the allocated extra memory for the bulk-load operation. This number is stated
	 *        in bytes.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setCharacterThreshold(long bulkCharThreshold) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setCharacterThreshold(" + "long bulkCharThreshold)");

		// The threshold is logged and forwarded without any conversion of units.
		this.logger.println("bulkCharThreshold = " + bulkCharThreshold);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setCharacterThreshold(bulkCharThreshold);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Gets the current size of the part of the buffer for binary data.
	 * <p>
	 * @return long containing the current size (in bytes) of the chunk of buffer allocated for
	 *         binary data during the bulk-load operation.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long getBinaryThreshold() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getBinaryThreshold()");

		// the binary threshold returned by the Driver
		long binaryThreshold;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			binaryThreshold = delegate.getBinaryThreshold();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + binaryThreshold + ")");

		// return the Driver's return value
		return binaryThreshold;
	}



	/**
	 * Sets the current size of the part of the buffer for binary data.
	 * <p>
	 * @param bulkBinaryThreshold long value containing the size of the binary data part of
	 *        the allocated extra memory for the bulk-load operation. This number is stated
	 *        in bytes.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setBinaryThreshold(long bulkBinaryThreshold) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setBinaryThreshold(" + "long bulkBinaryThreshold)");

		// The threshold is logged and forwarded without any conversion of units.
		this.logger.println("bulkBinaryThreshold = " + bulkBinaryThreshold);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setBinaryThreshold(bulkBinaryThreshold);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Gets the current error tolerance.  This parameter sets a limit on the total number of errors
	 * acceptable during the bulk-load operation.
	 * <p>
	 * @return long containing the current error tolerance for load operation.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long getErrorTolerance() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getErrorTolerance()");

		// Assigned only inside the try block. Definite assignment holds because the catch block
		// always throws.
		long errorTolerance;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// On failure the value is never logged; only the wrapped exception leaves the method.
			errorTolerance = delegate.getErrorTolerance();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + errorTolerance + ")");

		// return the Driver's return value
		return errorTolerance;
	}


	/**
	 * Sets the limit on the number of errors that can occur during the bulk-load process.
	 * <p>
	 * @param errorTolerance long value containing the maximum number of errors to ignore during
	 *        the bulk-load operation.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setErrorTolerance(long errorTolerance) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setErrorTolerance(" + "long errorTolerance)");

		// Negative or zero values are not filtered here. Their meaning is up to the delegate.
		this.logger.println("errorTolerance = " + errorTolerance);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setErrorTolerance(errorTolerance);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Gets the current warning tolerance for bulk-load operations.
	 * <p>
	 * @return long containing the current warning limit.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long getWarningTolerance() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getWarningTolerance()");

		long warningTolerance;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			warningTolerance = delegate.getWarningTolerance();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + warningTolerance + ")");

		// return the Driver's return value
		return warningTolerance;
	}


	/**
	 * Sets the warning tolerance for bulk-load operations.
	 * <p>
	 * @param warningTolerance long value containing the maximum number of warnings to receive during the
	 *        bulk-load operation.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setWarningTolerance(long warningTolerance) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setWarningTolerance(" + "long warningTolerance)");

		// Negative or zero values are not filtered here. Their meaning is up to the delegate.
		this.logger.println("warningTolerance = " + warningTolerance);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setWarningTolerance(warningTolerance);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Gets the current code page setting.
	 * <p>
	 * @return String containing the current code page setting.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public String getCodePage() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getCodePage()");

		String codePage;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// A null code page from the delegate is returned as is.
			codePage = delegate.getCodePage();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + codePage + ")");

		// return the Driver's return value
		return codePage;
	}


	/**
	 * Sets the code page for bulk-load operations.
	 * <p>
	 * @param codePage String containing the code page.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setCodePage(String codePage) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setCodePage(" + "String codePage)");

		// The code page string is forwarded exactly as given, with no trimming or validation.
		this.logger.println("codePage = " + codePage);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setCodePage(codePage);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Gets the current size of the read buffer.
	 * <p>
	 * @return long value containing the read buffer size.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long getReadBufferSize() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getReadBufferSize()");

		long readBufferSize;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			readBufferSize = delegate.getReadBufferSize();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + readBufferSize + ")");

		// return the Driver's return value
		return readBufferSize;
	}


	/**
	 * Sets the read buffer size.
	 * <p>
	 * @param readBufferSize value containing the read buffer size.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setReadBufferSize(long readBufferSize) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setReadBufferSize(" + "long readBufferSize)");

		// Forwarded unchanged. The wrapper imposes no limits on the size.
		this.logger.println("readBufferSize = " + readBufferSize);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setReadBufferSize(readBufferSize);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Returns the batch size, the number of rows loaded into a batch.
	 * <p>
	 * @return long value containing the batch size.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long getBatchSize() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getBatchSize()");

		long batchSize;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// On failure the value is never logged; only the wrapped exception leaves the method.
			batchSize = delegate.getBatchSize();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + batchSize + ")");

		// return the Driver's return value
		return batchSize;
	}


	/**
	 * Sets the value of batch size, the number of rows loaded into a batch.
	 * <p>
	 * @param batchSize long value containing the batch size value.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setBatchSize(long batchSize) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setBatchSize(" + "long batchSize)");

		// Forwarded unchanged. Zero or negative sizes are left to the delegate.
		this.logger.println("batchSize = " + batchSize);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setBatchSize(batchSize);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Accesses current position in input stream where bulk-load will start.
	 * <p>
	 * @return long value pointing to current start position for bulk-load operation.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long getStartPosition() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getStartPosition()");

		long startPosition;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			startPosition = delegate.getStartPosition();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + startPosition + ")");

		// return the Driver's return value
		return startPosition;
	}


	/**
	 * Sets the position in the input stream where data will be loaded from.
	 * <p>
	 * @param startPosition long value indicating the point from where data should be loaded
	 *        into the table.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setStartPosition(long startPosition) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setStartPosition(" + "long startPosition)");

		// Forwarded unchanged. Negative positions are left to the delegate.
		this.logger.println("startPosition = " + startPosition);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setStartPosition(startPosition);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Returns the number of rows to be loaded.
	 * <p>
	 * @return long value containing the number of rows to be loaded.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long getNumRows() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getNumRows()");

		long numRows;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			numRows = delegate.getNumRows();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + numRows + ")");

		// return the Driver's return value
		return numRows;
	}


	/**
	 * Sets the number of rows to be loaded.
	 * <p>
	 * @param numRows long value containing the number of rows to load.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setNumRows(long numRows) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setNumRows(" + "long numRows)");

		// Forwarded unchanged. Zero or negative counts are left to the delegate.
		this.logger.println("numRows = " + numRows);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setNumRows(numRows);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Gets the name of the log file.
	 * <p>
	 * @return String containing the name of the log file of the bulk-load operation.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public String getLogFile() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getLogFile()");

		String logFile;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			logFile = delegate.getLogFile();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + logFile + ")");

		// return the Driver's return value
		return logFile;
	}


	/**
	 * Sets the name of the log file of the bulk-load operation.
	 * <p>
	 * @param logFileName String with the log file name.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setLogFile(String logFileName) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setLogFile(" + "String logFileName)");

		// The file name is only recorded here. Opening or creating the file is up to the delegate.
		this.logger.println("logFileName = " + logFileName);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setLogFile(logFileName);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Returns the name of the discard file.
	 * <p>
	 * @return String containing the name of the discard file of the bulk-load operation.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public String getDiscardFile() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getDiscardFile()");

		String discardFile;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			discardFile = delegate.getDiscardFile();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + discardFile + ")");

		// return the Driver's return value
		return discardFile;
	}


	/**
	 * Sets the name of the discard file of the bulk-load operation.
	 * <p>
	 * @param discardFileName String with discard file name.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setDiscardFile(String discardFileName) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setDiscardFile(" + "String discardFileName)");

		// The file name is only recorded here. Opening or creating the file is up to the delegate.
		this.logger.println("discardFileName = " + discardFileName);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setDiscardFile(discardFileName);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Gets the name of the configuration file.
	 * <p>
	 * @return String containing the name of the configuration file.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public String getConfigFile() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getConfigFile()");

		String configFile;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			configFile = delegate.getConfigFile();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + configFile + ")");

		// return the Driver's return value
		return configFile;
	}


	/**
	 * Sets the name of the configuration file.
	 * <p>
	 * @param configFileName String with name of the configuration file
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	public void setConfigFile(String configFileName) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setConfigFile(" + "String configFileName)");

		// This method is not final, unlike the other wrappers, so a subclass may override how the
		// configuration file is set.
		this.logger.println("configFileName = " + configFileName);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			delegate.setConfigFile(configFileName);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Gets the extra properties specific to data load or export.
	 * <p>
	 * @return Properties including extra properties for data load or export.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public Properties getProperties() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getProperties()");

		Properties properties;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// The same Properties object the delegate returns is handed back, so changes the
			// caller makes to it go wherever that object is shared.
			properties = delegate.getProperties();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + properties + ")");

		// return the Driver's return value
		return properties;
	}


	/**
	 * Specifies the extra properties for data load or export.
	 * <p>
	 * @param props Properties containing the extra properties for data load or export.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void setProperties(Properties props) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".setProperties(" + "Properties props)");

		// The whole Properties object, all of its entries, is written to the log before being
		// forwarded.
		this.logger.println("props = " + props);

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// The caller's Properties object itself is passed on, not a copy made here.
			delegate.setProperties(props);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK");
	}


	/**
	 * Loads data from a File object into a table.
	 * <p>
	 * @param csvFile File containing the data to load.
	 * <p>
	 * @return long containing the number of loaded rows.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long load(File csvFile) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".load(File csvFile)");

		// The File is logged through its toString, which gives its path.
		this.logger.println("csvFile = " + csvFile);

		long load;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// The returned count of loaded rows is logged below on success, and never on failure.
			load = delegate.load(csvFile);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + load + ")");

		// return the Driver's return value
		return load;
	}


	/**
	 * Loads data from a file name into a table.
	 * <p>
	 * @param csvFileName String containing the name of the file to load.
	 * <p>
	 * @return long containing the number of loaded rows.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long load(String csvFileName) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".load(String csvFileName)");

		// A null file name is logged as "null" and still handed to the delegate.
		this.logger.println("csvFileName = " + csvFileName);

		long load;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			load = delegate.load(csvFileName);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + load + ")");

		// return the Driver's return value
		return load;
	}


	/**
	 * Loads the rows of a ResultSet into a table.
	 * <p>
	 * @param sourceRS ResultSet object holding the rows to load.
	 * <p>
	 * @return long value containing the number of rows loaded.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long load(ResultSet sourceRS) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".load(ResultSet sourceRS)");

		// The ResultSet is logged through its own toString only. No rows are read here, so logging
		// does not move its cursor.
		this.logger.println("sourceRS = " + sourceRS);

		long load;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// The ResultSet is passed straight through. Reading its rows and leaving the cursor
			// wherever it ends is up to the delegate.
			load = delegate.load(sourceRS);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + load + ")");

		// return the Driver's return value
		return load;
	}


	/**
	 * Exports the rows of a ResultSet into a File object.
	 * <p>
	 * @param sourceRS ResultSet object holding the rows to export.
	 * @param csvFile File the data is exported to.
	 * <p>
	 * @return long value containing the number of exported rows.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long export(ResultSet sourceRS, File csvFile) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".export(ResultSet sourceRS, File csvFile)");

		// Both arguments are logged before the driver is entered, so a failing export still shows
		// its source and target.
		this.logger.println("sourceRS = " + sourceRS);
		this.logger.println("csvFile = " + csvFile);

		long export;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// The return value is the number of exported rows, which is logged below only on
			// success.
			export = delegate.export(sourceRS, csvFile);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + export + ")");

		// return the Driver's return value
		return export;
	}


	/**
	 * Extracts data from a table into a File object.
	 * <p>
	 * @param csvFile File where data will be extracted to.
	 * <p>
	 * @return long containing the number of extracted rows.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long export(File csvFile) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".export(File csvFile)");

		this.logger.println("csvFile = " + csvFile);

		long export;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// Export without a ResultSet reads from the table set earlier through setTableName.
			// What happens when none was set is up to the delegate.
			export = delegate.export(csvFile);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + export + ")");

		// return the Driver's return value
		return export;
	}


	/**
	 * Extracts a table into the named file.
	 * <p>
	 * @param csvFileName String with the file name
	 * <p>
	 * @return long containing the number of extracted rows.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public long export(String csvFileName) throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".export(String csvFileName)");

		this.logger.println("csvFileName = " + csvFileName);

		long export;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// Export without a ResultSet reads from the table set earlier through setTableName.
			// What happens when none was set is up to the delegate.
			export = delegate.export(csvFileName);
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + export + ")");

		// return the Driver's return value
		return export;
	}


	/**
	 * Validates the input file against the table definition.
	 * <p>
	 * @return Properties returned by the validation.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public Properties validateTableFromFile() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".validateTableFromFile()");

		Properties validateTableFromFile;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// The Properties returned by validation are logged in full below through their
			// toString.
			validateTableFromFile = delegate.validateTableFromFile();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();
		// log that we successfully called the Driver
		this.logger.println("OK (" + validateTableFromFile + ")");

		// return the Driver's return value
		return validateTableFromFile;
	}


	/**
	 * Obtains warnings that occured as a result of bulk-load operations.
	 * <p>
	 * @return SQLWarning containing the first of 0 or more chained SQLWarnings for this object.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public SQLWarning getWarnings() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".getWarnings()");

		// the warnings reported by the driver
		SQLWarning warning;

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// The warnings are logged through logWarning rather than printed in the "OK" line,
			// since a chain of warnings can hold several entries.
			warning = delegate.getWarnings();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();

		// log the warnings reported by the Driver
		this.logger.logWarning(warning);

		// The warning chain was already written by logWarning, so it is not repeated here.
		this.logger.println("OK");
		// The same chain the delegate returned is handed back. It may be null when there are no
		// warnings.
		return warning;
	}


	/**
	 * Clears all warnings reported for this object.
	 * <p>
	 * @exception SQLException Driver throws an exception.
	 */
	final public void clearWarnings() throws SQLException
	{
		// log that this function was called
		this.logger.println("\n" + this + ".clearWarnings()");

		// log that we are about to enter a Driver function
		this.logger.enterCall();

		try
		{
			// Clearing happens in the delegate only; nothing is cached here, so a later
			// getWarnings reflects the cleared state.
			delegate.clearWarnings();
		}
		catch (Throwable exception)
		{
			this.logger.exitCall();

			// wrap and rethrow the Driver's exception
			throw this.logger.sqlException(exception);
		}

		// log that we exited the Driver
		this.logger.exitCall();

		// log that we successfully called the Driver
		this.logger.println("OK");
		return;
	}

} // SpyBulkLoad


// EOF
