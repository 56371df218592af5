package macromedia.jdbc.sybasebase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.text.DateFormat;
import java.util.Arrays;

public class BulkCopyLoader {

    private static String 
    footprint = "$Revision: #6 $";

    static String lineSeparator = "\r\n";

    /**
     * The database connection.
     */
    protected BaseConnection connection;
    /*
     * The ColumnAccessor object 
     */

    protected ColumnAccessor rowSource;
    /**
     * The name of the table to insert in to.
     */
    protected String 
    tableName;
    /**
     * The data file to read.
     */
    protected File 
    dataFile;
    /**
     * The statement object.
     */

    protected ConnectionStatement
    statement;
    /**
     * ResultSet Object
     */

    protected ArrayResultSet 
    resultSet;

    /**
     * Result MetaData Object
     */

    protected DriverResultSetMetaData 
    resultMetaData;
    /**
     * The number of rows per batch.
     */
    protected long 
    batchSize;
    /**
     * The number of rows loaded so far.
     */
    protected long 
    rowsLoaded;
    protected long
    startTime;
    /**
     * The number of rows read so far.
     */
    protected long 
    rowsRead;
    /**
     * The first row in the file to load. (default 1)
     */
    protected long 
    firstRow = 1;
    /**
     * Number of seconds the driver will wait for a statement 
     * to execute. (default = 0 for no timeout)
     */
    protected long 
    queryTimeout = 0;
    /** 
     * Flag to pass whether or not we are currently in a quoted string.
     */
    private boolean 
    inQuote = false;
    /**
     * database type integer
     */
    protected int
    databaseType = 0;
    /**
     * Is bulkcopy performed
     */
    protected boolean 
    bulkMode = false;
    /**
     * Flag to pass whether the load process is complete.
     */
    protected boolean 
    finished;
    /**
     * Number of columns in which to load.
     */
    int 
    columnCount = 0;
    /**
     * The log file name.
     */
    protected String 
    logFileName;
    /**
     * The log file object.
     */
    protected Writer 
    logWriter;
    /**
     * Load Date
     */
    protected Date 
    loadDate;
    /**
     * The bulk copy load listener.
     */
    public BulkLoadListener 
    loadListener;
    /**
     * The error rows in a batch.
     */
    protected macromedia.sybaseutil.ObjectList
    errorRows = new macromedia.sybaseutil.ObjectList();
    /**
     * The rows in a batch.
     */
    private macromedia.sybaseutil.ObjectList
    batchRows = new macromedia.sybaseutil.ObjectList();
    /**
     * The bad file name.
     */
    protected String 
    badFileName;
    /**
     * The bad file object.
     */
    protected Writer 
    badWriter;
    /**
     * The error limit. (default: -1 for no limit)
     */
    protected long 
    errorLimit;
    /**
     * The warning limit. (default: -1 for no limit)
     */
    protected long 
    warningLimit;
    /**
     * The number of errors to date.
     */
    protected long 
    errorCount;
    /**
     * The number of warnings to date.
     */
    protected long 
    warningCount;
    /**
     * Flag to pass whether the load process hit a fatal error.
     */
    protected boolean 
    fatalError;
    /**
     * The copy mode.
     */
    protected int 
    mode;
    /**
     * The field separator
     */
    protected String 
    separator;

    /**
     * Create a default BulkCopyLoader object.
     */
    public BulkCopyLoader() {
    }

    /**
     * Create a BulkCopyLoader object and initialize the defaults.
     * @param connection the database connection.
     */
    public BulkCopyLoader(BaseConnection connection) {
	this.connection = connection;
	// Default for error and warning limits is no limit.
	errorLimit = -1;
	warningLimit = -1;
	// Default for batchSize is 1024.
	batchSize = 1024;
	startTime = LicenseVerifier.getBulkLoadRowLimit();
    }

    /**
     * Set the ColumnAccessor Object
     * @param rowSource the ColumnAccessor object
     */
    public void setRowSource(ColumnAccessor rowSource) {
	this.rowSource = rowSource;
    }

    /**
     * Set the table name to insert in to.
     * @param tableName the name of the table.
     */
    public void setTableName(String tableName) {
	this.tableName = tableName;
    }

    /**
     * @see setTableName
     */
    public String getTableName() {
	return tableName;
    }

    /**
     * Set the number of rows to insert per batch.
     * @param batchSize the number of rows to insert per batch.
     */
    public void setBatchSize(long batchSize) {
	this.batchSize = batchSize; 
    }

    /**
     * Set the copy mode.
     * @param mode the copy mode.
     */
    public void setMode(int mode) {
	this.mode = mode;
    }

    /**
     * Set the query timeout.
     * @param queryTimeout the number of seconds the driver will wait for
     *                     a statement to execute before it times out.
     */
    public void setQueryTimeout(long queryTimeout) {
	this.queryTimeout = queryTimeout;
    }

    /**
     * Set the data file used for bcp in.
     * @param dataFile the data file
     */
    public void setDataFile(File dataFile) {
	this.dataFile = dataFile;
    }

    /**
     * Set the first row in the data file to use when loading.
     * @param firstRow the number of the first row in the data file
     */
    public void setFirstRow(long firstRow) {
	this.firstRow = firstRow;
    }


    /**
     * Set the log file name
     * @param logFileName the name of the log file
     */
    public void setLogFileName(String logFileName) {
	this.logFileName = logFileName;
    }
    /**
     * Set the bad file name.
     * @param badFileName the name of the bad file
     */
    public void setBadFileName(String badFileName) {
	this.badFileName = badFileName;
    }
    /**
     * Set the error limit
     * @param errorLimit Set the error limit.
     */
    public void setErrorLimit(long errorLimit) {
	this.errorLimit = errorLimit;
    }
    /**
     * Set the warning limit.
     * @param warningLimit Set the warning limit.
     */
    public void setWarningLimit(long warningLimit) {
	this.warningLimit = warningLimit;
    }
    /**
     * Set the load listener.
     * @param loadListener The bulk copy load listener.
     */
    public void setLoadListener(BulkLoadListener loadListener) {
	this.loadListener = loadListener;
    }
    /**
     * Set the field separator.
     * @param separator The field separator.
     */
    public void setSeparator(String separator) {
	this.separator = separator;
    }
    /**
     * Build the insertion SQL statement
     * @return the insertion SQL statement
     */
    private final String buildInsertSql() throws SQLException {
	// The WHERE 0=1 predicate matches no rows, so this query returns only the table's column
	// metadata, which the INSERT below is built from.
	String sql = new StringBuffer().append("SELECT * FROM ").append(tableName).append(" WHERE 0=1").toString();
	statement = (ConnectionStatement) connection.createStatement();
	resultSet = (ArrayResultSet) statement.executeQuery(sql);
	resultMetaData = (DriverResultSetMetaData) resultSet.getMetaData();
	StringBuffer modBuffer = new StringBuffer();	
	modBuffer.append(new StringBuffer().append("insert into ").append(tableName).append(" ( ").toString());
	this.columnCount = 0;
	// The loop variable shadows the field; the field this.columnCount ends up holding only the
	// non-auto-increment columns, which are the ones given placeholders.
	for (int columnCount = 1; columnCount <= resultMetaData.getColumnCount(); columnCount++) {
	    // Auto-increment columns are left out of the column list so the server generates their
	    // values.
	    if (!resultMetaData.isAutoIncrement(columnCount))	{
		modBuffer.append(new StringBuffer().append(resultMetaData.getColumnName(columnCount)).append(",").toString());
		this.columnCount++;
	    }
	}
	// Removes the trailing comma left by the column loop.
	modBuffer.deleteCharAt(modBuffer.length() - 1);
	modBuffer.append(") values (");
	// One placeholder per included column, e.g. three columns give "?, ?, ?", so parameter index
	// j+1 in fillBatch matches the j-th listed column.
	for (int valueCount = 0; valueCount < this.columnCount; valueCount++) {
	    modBuffer.append("?");
	    if (valueCount != (this.columnCount - 1)) {
		modBuffer.append(", ");
	    } 
	}
	modBuffer.append(")");
	return modBuffer.toString();
    }

    /**
     * Check for complete rows and properly terminated 
     * delimited fields (closed quotes).
     * Will not always work for all cases.
     * Lines starting with "//" are never complete.
     * @param line The line to be tested for completeness.
     * @return true if the row is complete, false if it is not.
     */
    private final boolean isRowComplete(String line) {
	String lineValue = line;
	// Lines starting with "//" never complete a row; the bad file's header lines start with "//".
	if (lineValue.startsWith("//")) {
            return false;
        }
	// inQuote is kept in a field, not a local, so a quoted field that spans physical lines keeps
	// the logical row open across calls. Callers must reset it to false before starting a new row.
	for (int queryCount = 0;
	     queryCount < lineValue.length(); queryCount++) {
	    if (lineValue.charAt(queryCount) == '"') {
		// Check for escaped quotes "".
		// Unfortunately, this is ambiguous, consider
		// the case where the last field ends with an 
		// escaped double quote and is the last field.
		// Field: "one quote"""
		// The ambiguity persists with a following field.
		// Field: "one quote""",
		// VS.
		// Field: "
		// Field: two",
		// If this is not an escaped quote, switch, escape, or close
		// and end of line occurs, then flag the row as incomplete.
		if (inQuote && queryCount < (lineValue.length() - 1)) {
		    if (lineValue.charAt(queryCount + 1) == '"') {
			// This is an escaped double quote, skip past it.
			queryCount++;
		    }
		    else {
			// Not an escaped quote, close off the quote.
			inQuote = !inQuote;
		    }
		}
		else {
		    // Open quotes or last character.
		    inQuote = !inQuote;
		}
	    }
	}
	// A row is complete only when every opened quote has been closed by the end of this line.
	return !inQuote;
    }

    /**
     * Load the rows into the table.
     * @return the number of rows loaded.
     */
    protected long load() throws SQLException {
	// All counters and error state are reset so the same loader can run load() again.
	rowsLoaded = 0;
	rowsRead = 0;
	finished = false;
	errorCount = 0;
	warningCount = 0;
	fatalError = false;
	errorRows.clear();
	loadDate = new Date(System.currentTimeMillis());
	// Log the bulk copy load start
	if (logFileName != null) {
	    // Check to see if the log file name is a valid file name.
	    File logFile = new File(logFileName);
            // The path is checked before opening so a directory or read-only file fails with a
            // clear message. A missing file is created by the FileWriter, which appends to
            // existing content.
            if (logFile.exists()) {
		if (!logFile.isFile()) {
		    throw new SQLException("Log File Name Used By Directory.");
		}
		if (!logFile.canWrite()) {
		    throw new SQLException("Log File Write Protected.");
		}
	    }
	    try {
		logWriter = new BufferedWriter(new FileWriter(logFile, true));
		logWriter.write(new StringBuffer().append(lineSeparator).append("/*----- Load Started: <").toString());
		logWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(loadDate));
		logWriter.write(new StringBuffer().append(">---------------------*/").append(lineSeparator).toString());
	    }
	    catch(IOException iox) {
		throw connection.getExceptions().translateException(iox);
	    }
	}
	long 
	rowsWritten = 0;
	// The finally block writes the totals and the bad file even when loadRows throws, so a failed
	// load still leaves its statistics and rejected rows behind.
	try {
	    return loadRows();
	}
	finally {
	    // Write stats to log
	    logMessage(new StringBuffer().append("Total number of rows read ").append(rowsRead).append(lineSeparator).toString(), null);
	    logMessage(new StringBuffer().append("Total number of rows successfully loaded ").append(rowsLoaded).append(lineSeparator).toString(), null);
	    // Failed rows are derived as read minus loaded, e.g. 100 read and 97 loaded logs 3.
	    logMessage(new StringBuffer().append("Total number of rows that failed to load ").append(rowsRead - rowsLoaded).append(lineSeparator).toString(), null);
	    // Transpose the bad rows
	    try {
		if (badFileName != null) { // Write the bad rows to the bad file
		    badWriter = new BufferedWriter(new FileWriter(badFileName, true));
		    badWriter.write("//----- Load Started: <");
		    badWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(loadDate));
		    badWriter.write(new StringBuffer().append(">---------------------").append(lineSeparator).toString());
		    if (errorRows.size() != 0) {
			long 
			rowNumber = 1;
			// Compute the offending rows from the data file.
			if (dataFile != null) {
			    BufferedReader 
			    dataReader = new BufferedReader(new FileReader(dataFile));
			    String 
			    row = null;
			    long 
			    toSkip = errorRows.size();
			    // errorRows may be unordered, because bulk mode and batch mode add entries at
			    // different points. Sorting lets the data file be scanned once, forward only.
			    long[]
			    toSkipArr = new long[(int)toSkip];
			    for (int count = 0; count < toSkip; count++) {
				toSkipArr[count] = ((Long)errorRows.get(count)).longValue();
			    }
			    Arrays.sort(toSkipArr);
			    for (int count = 0; count < toSkip; count++) {
				// Find start row in data file.
				inQuote = false;	
				// rowNumber counts logical rows from 1, advancing only on a complete row, so
				// multi-line quoted rows count once. The numbers in errorRows already include
				// firstRow, so they line up with this count.
				while (toSkipArr[count] > rowNumber) {
				    row = dataReader.readLine();
				    if (row == null) {
					//We fail to find the data row in the data file.
					throw new SQLException("Can't find error row.");
				    }
				    if (isRowComplete(row)) {
					rowNumber++;
				    }
				}		
				// Transpose the row.
				inQuote = false;
				// Copies every physical line of the bad row until it completes. A duplicate row
				// number is written only once, because rowNumber has already moved past it when
				// the duplicate comes up.
				while (toSkipArr[count] == rowNumber) {
				    row = dataReader.readLine();
				    if (row == null) {
					//We fail to find the data row in the data file.
					throw new SQLException("Can't write error row.");
				    }
				    badWriter.write(new StringBuffer().append(row).append(lineSeparator).toString());
				    if (isRowComplete(row)) {
					rowNumber++;
				    }
				}
			    }
			    dataReader.close();
			}
		    }
		}
		errorRows.clear();
	    }
	    catch (IOException iox) {
		throw connection.getExceptions().translateException(iox);
	    }
	    finally {
		try {
		    // Closing flushes the buffered writers; without it the tail of the log and bad file
		    // would be lost.
		    if (logWriter != null) {
			logWriter.close();
			logWriter = null;
		    }
		    if (badWriter != null) {
			badWriter.close();
			badWriter = null;
		    }
		}
		catch (IOException iox) {
		}
	    }
	    // Checking for whether all rows are being inserted or not 
	    if (rowsLoaded == 0 && errorCount > 0) { 
		logMessage("Bulk load operation terminated with errors.\n", null);
		throw connection.getExceptions().createException(6175, "HY000");
	    }
	}
    }

    /**
     * Fill one batch.
     * @param batch the batch object to fill.
     */
    private final void fillBatch(BaseStatement batch) throws SQLException {
	if ((rowSource == null) || (batch == null)) {
	    return;
	}
	int count = 0;
	int maxColumns = rowSource.rowCount();
	// Only columns present in both the source row and the insert list are bound. Missing trailing
	// columns are set to NULL after the loop.
	int actColumns = (maxColumns < columnCount) ? maxColumns : columnCount;
	int columnType = 2;
	BigDecimal  bigval;
	DateTimeValue timeval;
	long 
	rows = 0;
	batchRows.clear();
	batch.clearParameters();

	boolean isDB2Client;
        // The product name is looked up once per batch, not once per column.
        isDB2Client = connection.getMetaData().getDatabaseProductName().startsWith("DB2");
	while (rows < batchSize) { 
	    boolean
	    hitError = false;
            try {
                if (!rowSource.next()) {
                    finished = true;
                    return;
                }
            }
            catch (SQLException e) {
                // Parser errors are remapped to SQLState HY000 and marked fatal. The row is
                // counted as read and logged, and loadRows then throws on its next loop check.
                if ((e.getSQLState() != null) && (e.getSQLState().equals("ParserError")))
                    e = new SQLException(e.getMessage(), "HY000");
                fatalError = true;
                long
                rowNumber = (rowsRead + firstRow);
                errorRows.add(new Long(rowNumber));
                logMessage(new StringBuffer().append("Row ").append(rowNumber).append(" Parser Error ").append(lineSeparator).toString(), e);
                errorCount++;
                rowsRead++;
                if (errorLimit != -1 && errorCount > errorLimit) 
                    return;
                return;
            }
	    for (int j = 0; j < actColumns; j++) {
		if (j < resultMetaData.getColumnCount()) {
		    columnType = resultMetaData.getColumnType(metaColumn(j));
		}
		else {
		    // Columns beyond those reported by the metadata take their type from the row source.
		    columnType  = rowSource.getUnsignedInt(j);
		}
		try {
		    if (rowSource.isNull(j)) {
			batch.setNull(j+1, columnType);
                    } else {
			switch(columnType) { 
                            case java.sql.Types.BIT :
                            case java.sql.Types.BOOLEAN :
                                boolean boolval = rowSource.isSigned(j);
                                batch.setBoolean((j + 1), boolval);
                                break;
                            case java.sql.Types.DECIMAL:
                            case java.sql.Types.NUMERIC:
                                bigval = rowSource.getBigDecimal(j);
                                batch.setBigDecimal((j + 1), bigval);
                                break; 
                            case java.sql.Types.TINYINT:
                                byte byteval = rowSource.getByte(j);
                                batch.setByte((j + 1), byteval);
                                break;
                            case java.sql.Types.SMALLINT:
                                short shortval = rowSource.getSmallInt(j);
                                batch.setShort((j + 1), shortval);
                                break;
                            case java.sql.Types.INTEGER:
                                int intval = rowSource.getLength(j);
                                batch.setInt((j + 1), intval);
                                break;
                            case java.sql.Types.BIGINT:
                                long longval = rowSource.getLong(j);
                                batch.setLong((j + 1), longval);
                                break;
                            case java.sql.Types.FLOAT:
                            case java.sql.Types.REAL:
                                float floatval = rowSource.getFloat(j);
                                batch.setFloat((j + 1), floatval);
                                break;
                            case java.sql.Types.DOUBLE:
                                double doubleval = rowSource.getDouble(j);
                                batch.setDouble((j + 1), doubleval);
                                break;
                                // For DB2 clients, timestamps are sent as strings.
                            case java.sql.Types.TIMESTAMP:
                                if (isDB2Client) {
                                    String strval = rowSource.getText(j);
                                    batch.setString((j + 1), strval); 
                                    break;
                                }
                            case java.sql.Types.DATE:
                            case java.sql.Types.TIME:
                                timeval = rowSource.getDateTime(j);
                                if (timeval!=null)
                                    batch.setTimestamp((j + 1), timeval.toTimestamp());
                                else
                                    batch.setTimestamp((j + 1), null);
                                break;	
                            case java.sql.Types.BINARY:
                            case java.sql.Types.VARBINARY:
                            case java.sql.Types.LONGVARBINARY:	
                                byte[] bfieldData = rowSource.getBytes(j);
                                batch.setBytes((j + 1), bfieldData);
                                break;
                            case java.sql.Types.BLOB:
                                byte[] blobData = rowSource.getBytes(j);
                                // The stream length is taken from the byte array so the driver
                                // reads exactly the column's bytes.
                                batch.setBinaryStream((j + 1), new ByteArrayInputStream(blobData), blobData.length );
                                break;
                            default:
                                String strval = rowSource.getText(j);
                                batch.setString((j + 1), strval);
                        }
                    }
		}
		catch (SQLException e) {
		    // If we manage to get to here, then there is a format problem in one of
		    // the rows of the data file, or with the database.
		    if ((e.getSQLState() != null) && (e.getSQLState().equals("ParserError"))) {
			fatalError = true;
			e = new SQLException(e.getMessage(), "HY000");		    
		    }
		    long
		    rowNumber = (rowsRead + firstRow);
		    logMessage(new StringBuffer().append("Row ").append(rowNumber).append(" Error at column =").append(j + 1).append(lineSeparator).toString(), e);
		    errorRows.add(new Long(rowNumber));
		    errorCount++;
		    if (errorLimit != -1 && errorCount > errorLimit) 
			return;
		    else if (fatalError) {
			rowsRead++;
			return;
		    }
		    hitError = true;
		    // Setting j to actColumns ends the column loop. The row is not added to the batch, but
		    // it is still counted as read below.
		    j = actColumns;
		}
	    }
	    // Columns the source row lacks are bound as VARCHAR NULL so every placeholder has a value.
	    if (maxColumns < columnCount) {
		for (int j = maxColumns; j < columnCount; j++) {
		    batch.setNull(j+1, java.sql.Types.VARCHAR);
		}	
	    }
	    if (!hitError) {
		batch.addBatch();
		// batchRows records the zero-based read index of each row actually added. This lets update
		// count j in loadRows map back to its file row (index + firstRow), even when rows with
		// errors were skipped.
		batchRows.add(new Long(rowsRead));
		count++;
	    }
	    rows++;
	    rowsRead++;
	}
    }

    public void release() {
    }

    /**
     * Map a zero-based insert column index to its one-based metadata column,
     * skipping auto-increment columns.
     */
    private final int metaColumn(int j) throws SQLException {
	int col = 0;
	for (int i = 1; i <= resultMetaData.getColumnCount(); i++) {
	    if (!resultMetaData.isAutoIncrement(i) && col++ == j) {
		return i;
	    }
	}
	return j + 1;
    }

    /**
     * Load the rows into the table.
     * @return the number of rows loaded.
     */
    protected long loadRows() throws SQLException {
	BaseStatement
	batch = null;
	try { 
	    databaseType = connection.getDatabaseType();
	    // For database type 3 rows go through executeBulkInsert one at a time, so the batch size
	    // is forced to 1.
	    if (databaseType == 3) {
                bulkMode = true;
                batchSize = 1;
	    }
	    String sql = buildInsertSql();
	    batch = (BaseStatement) connection.prepareStatement(sql);
            batch.initializeBatch();
	    if (queryTimeout > 0) {
		batch.setQueryTimeout((int)queryTimeout);
	    }

	    while (!finished) { 
		// Check for fatal error
		if (fatalError) {
		    // A fatal error raised in fillBatch is thrown here, at the start of the next loop
		    // pass.
		    throw connection.exceptions.createException(6175, "HY000");
		}

		// Check error limit
		if (errorLimit != -1 && errorCount > errorLimit) {
		    logMessage(new StringBuffer().append("Error tolerance limit exceeded.").append(lineSeparator).toString(), null);
		    throw connection.exceptions.createException(6175, "HY000");
		}

		// Log any warnings
		warningCount += logWarnings(batch.getWarnings());

		// Check warning limit
		if (warningLimit != -1 && warningCount > warningLimit) {
		    logMessage(new StringBuffer().append("Warning Error tolerance limit exceeded").append(lineSeparator).toString(), null);
		    throw new SQLException("Bulk load operation terminated with warnings.", "HY000");
		}

		fillBatch(batch);
		if (bulkMode) {
		    try {
			int[] row = batch.executeBulkInsert();
			// The value -2 is Statement.SUCCESS_NO_INFO and is counted as loaded, just like a
			// non-negative count.
			if ((row != null) &&
			    (row.length == 1) &&
			    (row[0] >= 0 || row[0] == -2)) {
			    rowsLoaded++;
			}
		    }
		    catch (BatchUpdateException e) {
			if ((e.getSQLState() != null) && (e.getSQLState().equals("HYT00")))
			    throw connection.getExceptions().createException(6161);
			logMessage(new StringBuffer().append("Row ").append(rowsRead).append(" insertion fail.").append(lineSeparator).toString(), e);
			// rowsRead has already been advanced past this row by fillBatch, hence the -1: e.g.
			// rowsRead 5 with firstRow 1 gives file row 5.
			errorRows.add(new Long(rowsRead + firstRow - 1));
			errorCount++;
		    }
		}
		else {
		    int[] row = null;
		    // Catch any errors
		    try {
			row = batch.executeBatch();
		    }
		    catch (BatchUpdateException batchError) {
			if ((batchError.getSQLState() != null) && (batchError.getSQLState().equals("HYT00")))
			    throw connection.getExceptions().createException(6161);
			// On a partial batch failure the per-row counts come from the exception, so rows that
			// succeeded are still counted as loaded.
			row = batchError.getUpdateCounts();
			logException(batchError);
		    }
		    // Update count j corresponds to the j-th entry of batchRows, the order in which rows
		    // were added to the batch.
		    for (int j = 0; j < row.length; j++) {
			if ((row[j] >= 0) || (row[j] == -2)) {
			    rowsLoaded++;
			}
			else {
			    // The logged row number is the read index plus one, while errorRows stores the
			    // index plus firstRow so the bad-file pass can find the row.
			    logMessage(new StringBuffer().append("Row ").append(((Long)batchRows.get(j)).longValue() + 1).append(" insertion fail.").append(lineSeparator).toString(), null);
			    errorRows.add(new Long(((Long)batchRows.get(j)).longValue() + firstRow));
			    errorCount++;
			}
		    }
		}	
	    }
	}
	finally {
	    // The metadata statement and result set from buildInsertSql are closed here and set to
	    // null, so a later run creates fresh ones.
	    if (batch != null) {
		batch.close();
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

    /**
     * Log exceptions to the log file associated with this bulk copy operation.
     * @param exception the exception to log
     */
    public void logException(Exception exception)
	throws SQLException {
	if ((logWriter == null) || (exception == null)) {
	    return;
	}
	try {
	    if (exception instanceof SQLException) {
		SQLException sqlex = (SQLException) exception;
		while (sqlex != null) {
		    logWriter.write(new StringBuffer().append("Error code=").append(sqlex.getErrorCode()).append(lineSeparator).toString());
		    logWriter.write(new StringBuffer().append("SQL state=").append(sqlex.getSQLState()).append(lineSeparator).toString());
		    logWriter.write(new StringBuffer().append("Message=").append(sqlex.getMessage()).append(lineSeparator).toString());
		    exception.printStackTrace(new PrintWriter(logWriter));
		    sqlex = sqlex.getNextException();
		}
	    }
	    else {
		exception.printStackTrace(new PrintWriter(logWriter));
	    }
	}
	catch(IOException iox) {
	    throw connection.getExceptions().translateException(iox);
	}
    }

    /**
     * Log messages to the log file associated with this bulk copy operation.
     * Optionally log exceptions also.
     * @param message the message to log.
     * @param exception the exception to log if any.
     */
    public void logMessage(String message, Exception exception)
	throws SQLException {
	// Without a log file both the message and the exception are dropped.
	if (logWriter == null) {
	    return;
	}
	try {
	    logWriter.write(message);
	}
	catch(IOException iox) {
	    throw connection.getExceptions().translateException(iox);
	}
	// Log exceptions only if they occur.
	logException(exception);
    }

    /**
     * Log warnings to the log file associated with this bulk copy operation.
     * @param warning the warnings to log, if any.
     * @return the number of warnings logged.
     */
    public int logWarnings(SQLWarning warning) throws SQLException {
	if ((logWriter == null) || (warning == null)) {
	    int count = 0;
	    for (; warning != null; warning = warning.getNextWarning())
		count++;
	    return count;
	}
	try {
	    int count = 0;
	    while (warning != null) {
		// Every warning in the chain is counted and written out, following getNextWarning until
		// the chain ends.
		count++;
		logWriter.write(new StringBuffer().append("Error code=").append(warning.getErrorCode()).append(lineSeparator).toString());
		logWriter.write(new StringBuffer().append("SQL state=").append(warning.getSQLState()).append(lineSeparator).toString());
		logWriter.write(new StringBuffer().append("Message=").append(warning.getMessage()).append(lineSeparator).toString());
		warning = warning.getNextWarning();
	    }
	    return count;
	}
	catch(IOException iox) {
	    throw connection.getExceptions().translateException(iox);
	}
    }
}
