package macromedia.jdbc.mysqlbase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.BatchUpdateException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Arrays;

public class BulkLoader {

   private static String footprint = "$Revision: #6 $";
   static String lineTerminator = "\r\n";

   /**
   * Database connection where the bulk-load occurs.
   */
   protected BaseConnection connection;

   /**
   * Row data source.
   */
   protected ResultSetReader rowSource;

   /**
   * Table into which rows are bulk-loaded.
   */
   protected String tableName;

   /**
    * File from which the rows are read.
    */
   protected File inputFile;

   /**
    * Used to read the table's metadata
    */
   protected BaseStatement statement;
   protected ArrayResultSet resultSet;
   protected ColumnMetaData resultSetMetaData;

   /**
   * Maximum number of rows processed in a batch.
   */
   protected long batchSize;

   /**
   * Actual rows that were loaded into the database.
   */
   protected long rowsLoaded;

   protected long startTime;

   /**
   * Total rows read (loaded).
   */
   protected long rowsRead;

   /**
   *  Starting row number used in error message
   */
   protected long rowBase = 1;

   /**
    * Query timeout in seconds. A value of 0 sets no timeout.
    */
   protected long queryTimeout = 0;

   private boolean inQuotes = false;

   protected int serverType = 0;
   protected boolean singleRowMode = false;

   /**
   * End of data reached
   */
   protected boolean endOfData;

   int insertColumnCount = 0;

   /**
   * Log file name.
   */
   protected String logFileName;

   /**
   * Log file handle.
   */
   protected Writer logWriter;

   /**
   * Used as a header timer inside the log and error files.
   */
   protected Date loadStartDate;

   /**
   * Event listener
   */
   public BulkLoadListener listener;

   /**
   * List of row numbers that were not bulk-loaded.
   */
   protected macromedia.mysqlutil.ObjectList errorRowNumbers =
                    new macromedia.mysqlutil.ObjectList();

   private macromedia.mysqlutil.ObjectList batchRowNumbers =
                    new macromedia.mysqlutil.ObjectList();

   /**
    * File into which the rejected rows are written.
    */
   protected String errorFileName;

   /**
   * Rows that failed during the bulk-load operation are written here.
   */
   protected Writer errorWriter;

   /**
    * Maximum number of errors to tolerate
    */
   protected long maxErrors;

   /**
    * Maximum number of warnings to tolerate
    */
   protected long maxWarnings;


   /**
    * number of errors seen so far
    */
   protected long errorCount;

   /**
    * number of warnings seen so far
    */
   protected long warningCount;

   /**
    * flag to tell that we got a ParserError
    */
   protected boolean parseError;

   /**
    * Column count hint
    */
   protected int columnCountHint;

   /**
    * Bulk load options
    */
   protected String loadOptions;

   public BulkLoader() {
   }

    public BulkLoader(BaseConnection connection) {
	this.connection = connection;

	// Defaults
	maxErrors = -1;
	maxWarnings = -1;
	batchSize = 1024;
	startTime = LicenseChecker.getRowLimit();
    }

    public void setRowSource(ResultSetReader rowSource) {
	this.rowSource = rowSource;
    }

    public void setTableName(String tableName) {
	this.tableName = tableName;
    }

    public void setBatchSize(long batchSize) {
	this.batchSize = batchSize;
    }

    public void setColumnCountHint(int columnCountHint) {
	this.columnCountHint = columnCountHint;
    }

    public void setQueryTimeout(long queryTimeout) {
	this.queryTimeout = queryTimeout;
    }

    public void setInputFile(File inputFile) {
	this.inputFile = inputFile;
    }

    public void setRowBase(long rowBase) {
	this.rowBase = rowBase;
    }

    public void setLogFileName(String logFileName) {
	this.logFileName = logFileName;
    }

    public void setErrorFileName(String errorFileName) {
	this.errorFileName = errorFileName;
    }

    public void setMaxErrors(long maxErrors) {
	this.maxErrors = maxErrors;
    }

    public void setMaxWarnings(long maxWarnings) {
	this.maxWarnings = maxWarnings;
    }

    public void setListener(BulkLoadListener listener) {
	this.listener = listener;
    }

    public void setLoadOptions(String loadOptions) {
	this.loadOptions = loadOptions;
    }

    // Returns the table column index (1-based) of the i-th (0-based) insert column
    private final int tableColumnIndex(int i) throws SQLException {
	for (int c = 1; c <= resultSetMetaData.getColumnCount(); c++) {
	    if (!resultSetMetaData.isAutoIncrement(c) && i-- == 0) {
		return c;
	    }
	}
	return -1;
    }

    // Retrieve the metadata and build the insert
    private final String buildInsertSql() throws SQLException {
	// Get result set matadata
	String tmpSql = "SELECT" + " * FROM " + tableName + " WHERE 0=1";
	statement = (BaseStatement)connection.createStatement();
	resultSet = (ArrayResultSet)statement.executeQuery(tmpSql);
	resultSetMetaData = (ColumnMetaData)resultSet.getMetaData();

	// Check if auto increment column is present and build the insert prepared statement
	StringBuffer sb = new StringBuffer();

	sb.append("insert into " + tableName + " ( ");
	insertColumnCount = 0;
	// Auto-increment columns are left out so the server generates their values; the placeholders
	// match insertColumnCount.
	for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
	    if (!resultSetMetaData.isAutoIncrement(i)) {
		sb.append(resultSetMetaData.getColumnName(i) + ",");
		insertColumnCount++;
	    }
	}

	// Removes the trailing comma after the last column name.
	sb.deleteCharAt(sb.length() - 1);
	sb.append(") values (");

	for (int j = 0; j < insertColumnCount; j++) {
	    sb.append("?");
	    if (j != insertColumnCount - 1) {
		sb.append(", ");
	    }
	}

	sb.append(")");
	return sb.toString();
    }

    // Returns whether the line completes a row. A field enclosed in
    // double quotes may contain line breaks, so a row can span several
    // lines; the quote state is carried over in inQuotes.
    private final boolean isCompleteLine(String s) {
	// Special handling of comments
	if (s.startsWith("//")) {
	    // A line starting with // never completes a row, so it is not counted as a data row when
	    // locating rejected rows.
	    return false;
	}

	for (int i = 0; i < s.length(); i++) {
	    if (s.charAt(i) == '"') {
		// is an embedded " a quoted quote?
		if (inQuotes && i < s.length() - 1 && s.charAt(i + 1) == '"') {
		    i++;
		} else {
		    inQuotes = !inQuotes;
		}
	    }
	}
	// A line ends a row only when no quoted field is left open; for a line holding a"b, the row
	// stays open and the next line continues it.
	return !inQuotes;
    }

    /**
    **  Loads all rows of the row source into the table and writes
    	the log and the rejected rows...
    **/
    protected long load() throws SQLException {
	rowsLoaded = 0;
	rowsRead = 0;
	endOfData = false;
	errorCount = 0;
	warningCount = 0;
	parseError = false;
	errorRowNumbers.clear();

	// Open log if required
	loadStartDate = new Date(System.currentTimeMillis());
	if (logFileName != null) {
	    File logFile = new File(logFileName);

	    if (logFile.exists()) {
		if (!logFile.isFile()) {
		    throw new SQLException("Log File Name Used By Directory.");
		}
		if (!logFile.canWrite()) {
		    throw new SQLException(
			"Log File Write Protected.");
		}
	    }

	    try {
		// The log is opened in append mode, so each load adds a new section after a start header.
		logWriter = new BufferedWriter(new FileWriter(logFile, true));

		logWriter.write(lineTerminator + "/*----- Load Started: <");
		logWriter.write(
		    DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
		    DateFormat.LONG).format(loadStartDate));
		logWriter.write(">---------------------*/" + lineTerminator);
	    } catch (IOException e) {
		throw connection.getExceptions().translateException(e);
	    }
	}

	long insertCount = 0;
	try {
	    insertCount = loadRows();
	} finally {
	    // Runs in finally, so the totals are logged even when loading throws.
	    logMessage("Total number of rows read " + rowsRead + lineTerminator, null);
	    logMessage("Total number of rows successfully loaded " + rowsLoaded + lineTerminator, null);
	    logMessage(
		"Total number of rows that failed to load " + (rowsRead - rowsLoaded) + lineTerminator, null);

	    try {

		// write the rejected rows to the error file if specified
		if (errorFileName != null) {
		    // Rejected rows are copied from inputFile only when it is set; otherwise the error
		    // file gets only its header.
		    errorWriter = new BufferedWriter(new FileWriter(errorFileName, true));
		    errorWriter.write("//----- Load Started: <");
		    errorWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(loadStartDate));
		    errorWriter.write(">---------------------" + lineTerminator);

		    if (errorRowNumbers.size() != 0) {
			long rowNum = 1;

			if (inputFile != null) {
			    BufferedReader bcpReader;
			    String currentLine;
			    bcpReader = new BufferedReader(
				new FileReader(inputFile)
				);

			    // convert the error row number stored in the error vector/list to an array 
			    // and then sort it.
			    long totalErrors = errorRowNumbers.size();
			    long errorLine[] = new long[(int)totalErrors];
			    for (int i = 0; i < totalErrors; i++) {
				errorLine[i] = ((Long)errorRowNumbers.get(i)).longValue();
			    }
			    Arrays.sort(errorLine);

			    for (int i = 0; i < totalErrors; i++) {
				// The quote state is reset before each search so that a row left open earlier
				// cannot shift the count of the following rows.
				inQuotes = false;
				// Skips lines until the reader is on the first line of this error row; a row
				// spanning several lines advances rowNum only when its quotes close. Error numbers
				// are sorted, so the reader never moves backwards.
				while (errorLine[i] > rowNum) {
				// Take care of the embedded new line character
				    if ((currentLine = bcpReader.readLine())
					== null) {
					throw new SQLException("Can't find error row.");
				    }

				    if (this.isCompleteLine(currentLine)) {
					rowNum++;
				    }
				}

				// Copy the lines of the current row
				inQuotes = false;
				// Copies every physical line of the error row, including the continuation lines of
				// quoted fields, until the quote state closes and rowNum passes it.
				while (errorLine[i] == rowNum) {
				    // Take care of the embedded newline character
				    if ((currentLine = bcpReader.readLine())
					== null) {
					throw new SQLException("Can't write error row.");
				    }
				    errorWriter.write(currentLine + lineTerminator);
				    if (isCompleteLine(currentLine)) {
					rowNum++;
				    }
				}
			    }
			    bcpReader.close();
			}
		    }
		}
		errorRowNumbers.clear();
	    } catch (IOException e) {
		throw connection.getExceptions().translateException(e);
	    } finally {
		// Close logs
		try {
		    if (logWriter != null) {
			logWriter.close();
			logWriter = null;
		    }
		    if (errorWriter != null) {
			errorWriter.close();
			errorWriter = null;
		    }
		} catch (IOException e) {
		    // Ignore
		}
	    }

	    // Throw exception if no row was loaded and there were errors during the bulk-load.
	    if (rowsLoaded == 0 && errorCount > 0) {
		logMessage("Bulk load operation terminated with errors.\n", null);
		throw connection.getExceptions().createException(6175, "HY000");
	    }
	}

	return insertCount;
    }

    // Bind parameters and add the rows to the batch
    private final void bindAndBatch(QueryStatement serverBulkStatement) throws SQLException {
	int count = 0;
	int rowsProcessed = 0;

	if (rowSource == null || serverBulkStatement == null) {
	    return;
	}

	int numberOfColumns = insertColumnCount;
	int columnCount = rowSource.getColumnCount();

	if (columnCount < numberOfColumns) {
	    numberOfColumns = columnCount;
	}

	// Used to find bad rows in batches
	batchRowNumbers.clear();
	// Bind the parameters
	String currentValue;
	serverBulkStatement.clearParameters();
	String dbName = connection.getMetaData().getDatabaseProductName();
	boolean isDb2 = dbName.startsWith("DB2");

	// A batch holds at most batchSize rows, counting rejected rows; in single-row mode that is 1.
	while (rowsProcessed < batchSize) {
	    int rs_type;

	    // Get End of data first
	    try {
		// A true return here is taken to mean that more data exists; a false return marks end of
		// data and ends the batch early.
		if (!rowSource.wasNull()) {
		    endOfData = true;
		    return;
		}
	    } catch (SQLException s) {
		/* Special case of ParserError */
		SQLException se = s;
		String errorState = se.getSQLState();

		if (errorState != null
		    && errorState.equals("ParserError")) {
		    se = new SQLException(se.getMessage(), "HY000");
		}

		boolean rowHasErrors = true;
		parseError = true;
		// Row numbers are rowsRead plus rowBase; with rowBase 1, the first row read is reported as
		// row 1.
		long rowNum = rowsRead + rowBase;
		errorRowNumbers.add(new Long(rowNum));
		logMessage(
		    "Row " + rowNum + " Parser Error "
		    + lineTerminator, se);
		errorCount++;
		rowsRead++;
		// Both branches return, so a parse error always ends the batch; loadRows then stops the
		// load because parseError is set.
		if (maxErrors == -1 || errorCount <= maxErrors) {
		    return;
		} else {
		    // Don't add row to batch
		    return;
		}
	    }

	    boolean rowHasErrors = false;

	    for (int i = 0; i < numberOfColumns; i++) {
		// Columns beyond the table metadata take their type from the row source.
		if (i < insertColumnCount) {
		    rs_type = resultSetMetaData.getColumnType(tableColumnIndex(i));
		} else {
		    rs_type = rowSource.getUnsignedInt(i);
		}
		try {
		    if (rowSource.getFlag(i)) {
			serverBulkStatement.setNull(i + 1, rs_type);
		    } else {
			switch (rs_type) {
			    case Types.CHAR:
			    case Types.VARCHAR:
			    case Types.LONGVARCHAR:
			    case Types.NCHAR:
			    case Types.NVARCHAR:
			    case Types.LONGNVARCHAR:
			    case Types.CLOB:
			    case Types.SQLXML:
			    case Types.NCLOB:
				currentValue = rowSource.getTimeString(i);
				serverBulkStatement.setString(i + 1, currentValue);
				break;
			    case Types.BIT:
				serverBulkStatement.setBoolean(i + 1, rowSource.getBooleanValue(i));
				break;
			    case Types.BINARY:
			    case Types.VARBINARY:
			    case Types.LONGVARBINARY:
				serverBulkStatement.setBytes(i + 1, rowSource.getBytes(i));
				break;
			    case Types.DECIMAL:
			    case Types.NUMERIC:
				serverBulkStatement.setBigDecimal(i + 1, rowSource.getBigDecimal(i));
				break;
			    case Types.TINYINT:
				serverBulkStatement.setByte(i + 1, rowSource.getByte(i));
				break;
			    case Types.SMALLINT:
				serverBulkStatement.setShort(i + 1, rowSource.getShortValue(i));
				break;
			    case Types.INTEGER:
				serverBulkStatement.setInt(i + 1, rowSource.getIntValue(i));
				break;
			    case Types.BIGINT:
				serverBulkStatement.setLong(i + 1, rowSource.getLong(i));
				break;
			    case Types.REAL:
			    case Types.FLOAT:
				serverBulkStatement.setFloat(i + 1, rowSource.getFloat(i));
				break;
			    case Types.DOUBLE:
				serverBulkStatement.setDouble(i + 1, rowSource.getDouble(i));
				break;
			    case Types.BOOLEAN:
				serverBulkStatement.setBoolean(i + 1, rowSource.getBooleanValue(i));
				break;
			    case Types.TIMESTAMP:
				// DB2 timestamps are sent as strings
				if (isDb2) {
				    serverBulkStatement.setString(i + 1,
					rowSource.getTimeString(i));
				    break;
				}
				// fall through
			    case Types.DATE:
			    case Types.TIME:
				DateTimeValue sdtData = rowSource.getDateTime(i);
				if (sdtData != null) {
				    serverBulkStatement.setTimestamp(i + 1,
					sdtData.toTimestamp());
				} else {
				    serverBulkStatement.setTimestamp(i + 1, null);
				}
				break;
			    case Types.BLOB:
				byte[] bytes = rowSource.getBytes(i);
				serverBulkStatement.setBinaryStream(i + 1,
				    new ByteArrayInputStream(bytes), bytes.length);
				break;
			    default:
				serverBulkStatement.setString(i + 1, rowSource.getTimeString(i));
				break;
			}
		    }
		} catch (SQLException s) {
		    SQLException se = s;
		    String errorState = se.getSQLState();

		    if (errorState != null
			&& errorState.equals("ParserError")) {
			parseError = true;
			se = new SQLException(se.getMessage(), "HY000");
		    }
		    rowHasErrors = true;

		    long rowNum = rowsRead + rowBase;
		    logMessage(
			"Row " + rowNum + " Error at column ="
			+ (i + 1)
			+ lineTerminator, se);
		    errorRowNumbers.add(new Long(rowNum));
		    errorCount++;

		    // Once the error limit is passed, the row is left out and the batch ends without
		    // advancing rowsRead.
		    if (maxErrors != -1 && errorCount > maxErrors) {
			// Don't add row to batch
			return;
		    }
		    // Parse errors end the batch right away; other conversion errors only skip the
		    // remaining columns of this row.
		    if (parseError) {
			rowsRead++;
			return;
		    }
		    break;
		}
	    }

	    // Table columns that the row source does not supply are bound as NULL, so every
	    // placeholder has a value.
	    if (columnCount < insertColumnCount) {
		for (int i = columnCount; i < insertColumnCount; i++) {
		    serverBulkStatement.setNull(i + 1, java.sql.Types.VARCHAR);
		}
	    }

	    if (!rowHasErrors) {
		serverBulkStatement.addBatch();
		// Kept in the same order as addBatch so update counts can be mapped back to rows.
		batchRowNumbers.add(new Long(rowsRead));
		count++;
	    }

	    rowsProcessed++;
	    rowsRead++;
	}
    }

    protected long loadRows() throws SQLException {
	int[] batchResult;
	QueryStatement serverBulkStatement = null;
	try {
	    serverType = connection.getServerType();
	    // Server type 3 is loaded one row at a time with executeSingleRow instead of executeBatch.
	    if (serverType == 3) {
		singleRowMode = true;
		batchSize = 1;
	    }

	    // Build the statement which will do the inserts
	    String insertSQL = buildInsertSql();
	    serverBulkStatement = (QueryStatement)connection.prepareStatement(insertSQL);

	    // Must follow prepareStatement and come before the first bind.
	    serverBulkStatement.initBulkInsert();

	    if (queryTimeout > 0) {
		serverBulkStatement.setQueryTimeout((int)queryTimeout);
	    }

	    while (!endOfData) {
		// Check for error tolerance
		if (parseError) {
		    // Throw SQLException
		    throw connection.errorFactory.createException(6175, "HY000");
		}

		// The check uses >, so with maxErrors 5 the load stops once a sixth error occurs; -1 means
		// no limit.
		if (maxErrors != -1
		    && errorCount > maxErrors) {
		    logMessage("Error tolerance limit exceeded." + lineTerminator, null);
		    throw connection.errorFactory.createException(6175, "HY000");
		}

		// Check for warning tolerance
		warningCount += logWarnings(serverBulkStatement.getWarnings());
		if (maxWarnings != -1
		    && warningCount > maxWarnings) {
		    logMessage("Warning Error tolerance limit exceeded" + lineTerminator, null);
		    throw new SQLException(
			"Bulk load operation terminated with warnings.", "HY000");
		}

		// Bind parameters and add the rows to the batch
		bindAndBatch(serverBulkStatement);
		if (singleRowMode) {
		    try {
			batchResult = serverBulkStatement.executeSingleRow();
			if (batchResult != null
			    && batchResult.length == 1
			    && (batchResult[0] >= 0 || batchResult[0] == Statement.SUCCESS_NO_INFO)) {
			    // we count the number of satisfied assignments here
			    rowsLoaded++;
			}
		    } catch (BatchUpdateException b) {
			BatchUpdateException exception = b;
			String errorSQLState = exception.getSQLState();

			// A timeout (HYT00) ends the whole load instead of being counted as a row error.
			if (errorSQLState != null && errorSQLState.equals("HYT00")) {
			    throw connection.getExceptions().createException(6161);
			} else {
			    logMessage("Row " + rowsRead + " insertion fail." + lineTerminator, exception);
			    // Only one row is bound in single-row mode and rowsRead has already been advanced
			    // past it, so the failed row is rowsRead + rowBase - 1.
			    errorRowNumbers.add(new Long(rowsRead + rowBase - 1));
			    errorCount++;
			}
		    }
		} else {
		    try {
			batchResult = serverBulkStatement.executeBatch();
		    } catch (BatchUpdateException b) {
			BatchUpdateException exception = b;
			String errorSQLState = exception.getSQLState();
			if (errorSQLState != null
			    && errorSQLState.equals("HYT00")) {
			    throw connection.getExceptions().createException(6161);
			} else {
			    // On a batch failure the update counts that were returned are still used, so rows
			    // before the failure are counted as loaded and the rest are recorded as failed.
			    batchResult = b.getUpdateCounts();
			    logException(exception);
			}
		    }
		    // Get the results of the insert. Record error row numbers
		    for (int i = 0; i < batchResult.length; i++) {
			if (batchResult[i] >= 0 || batchResult[i] == Statement.SUCCESS_NO_INFO) {
			    rowsLoaded++;
			} else {
			    // batchRowNumbers holds the zero-based rowsRead value of each row in the batch, in
			    // batch order, so index i of the update counts maps to it; +1 gives the one-based
			    // row number used in the message.
			    logMessage("Row " + (((Long)batchRowNumbers.get(i)).longValue()
				+ 1)
				+ " insertion fail." + lineTerminator, null);
			    // Stored with rowBase added so that these numbers match the ones recorded during
			    // binding and the error-file pass can find the rows.
			    errorRowNumbers.add(new Long(((Long)batchRowNumbers.get(i)).longValue()
				+ rowBase));
			    errorCount++;
			}
		    }
		}
	    }
	} finally {
	    if (serverBulkStatement != null) {
		serverBulkStatement.close();
	    }
	    if (resultSet != null) {
		resultSet.close();
		resultSet = null;
	    }
	    if (statement != null) {
		statement.close();
		statement = null;
	    }
	}
	return rowsLoaded;
    }

    /* Write the exception to the log if there is a log */
    public void logException(Exception e) throws SQLException {
	if (logWriter == null) {
	    return;
	}
	if (e == null) {
	    return;
	}
	try {

	    // Exception is SQLException
	    if (e instanceof SQLException) {
		SQLException exception = (SQLException)e;

		while (exception != null) {
		    logWriter.write("Error code=" + exception.getErrorCode()
			+ lineTerminator);
		    logWriter.write("SQL state=" + exception.getSQLState()
			+ lineTerminator);
		    logWriter.write("Message=" + exception.getMessage()
			+ lineTerminator);
		    // Each chained exception writes the stack trace of the first exception, not its own.
		    e.printStackTrace(new PrintWriter(logWriter));

		    // Look for chained exception
		    exception = exception.getNextException();
		}
	    } // Exception is not SQLException
	    else {
		e.printStackTrace(new PrintWriter(logWriter));
	    }
	} catch (IOException ioe) {
	    throw connection.getExceptions().translateException(ioe);
	}
    }

    /* Write the message and the exception to the log if there is a log */
    public void logMessage(String message, Exception e) throws SQLException {
	if (logWriter == null) {
	    return;
	}
	try {
	    logWriter.write(message);
	} catch (IOException ioe) {
	    throw connection.getExceptions().translateException(ioe);
	}
	logException(e);
    }

    /* Write all warnings to the log if there is a log */
    public int logWarnings(SQLWarning warning) throws SQLException {
	int count = 0;

	if (logWriter == null) {
	    while (warning != null) {
		count++;
		warning = warning.getNextWarning();
	    }
	    return count;
	}

	if (warning == null) {
	    return 0;
	}

	try { // Exception is SQLWarning
	    while (warning != null) {
		count++;
		logWriter.write("Error code=" + warning.getErrorCode()
		    + lineTerminator);
		logWriter.write("SQL state=" + warning.getSQLState()
		    + lineTerminator);
		logWriter.write("Message=" + warning.getMessage()
		    + lineTerminator);
		warning = warning.getNextWarning();
	    }
	} catch (IOException ioe) {
	    throw connection.getExceptions().translateException(ioe);
	}
	return count;
    }

    public void reset() {
    }
}
