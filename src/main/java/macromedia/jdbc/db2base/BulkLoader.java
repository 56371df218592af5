package macromedia.jdbc.db2base;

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

import macromedia.db2util.ObjectList;

/**
 * Loads rows from a ResultAccessor into a table through a prepared INSERT, sending them in JDBC
 * batches. Failed rows are numbered by their position in the data file, logged, and copied to an
 * optional reject file. Call load() to run it.
 */
public class BulkLoader {

    private static String footprint = "$Revision: #6 $";
    static String NEWLINE = "\r\n";

    /**
     * Database Connection
     */
    protected BaseConnection connection;

    /**
     * Source for incoming rows
     */
    protected ResultAccessor rowSource;

    /**
     * Name of table to be loaded
     */
    protected String tableName;

    /**
     * Data file
     */
    protected File dataFile;

    /**
     * Statement object for building metadata
     */
    protected QueryStatement statement;

    /**
     * ResultSet for building metadata
     */
    protected QueryResults resultSet;

    /**
     * Meta data for the columns of the table
     */
    protected ColumnMetadata metaData;

    /**
     * The size of each batch
     */
    protected long batchSize;

    /**
     * Number of rows that have been loaded
     */
    protected long loadedRows;

    /**
     * Load start time
     */
    protected long startTime;

    /**
     * Number of rows read
     */
    protected long totalRows;

    /**
     * First data row
     */
    protected long rowBase = 1;

    /**
     * Query timeout in seconds
     */
    protected long queryTimeout = 0;

    /**
     * Indicates if current line is inside a quote
     */
    private boolean inQuote = false;

    /**
     * Server type reported by the connection
     */
    protected int serverVersion = 0;

    /**
     * Indicates that rows are inserted one at a time
     */
    protected boolean singleRowMode = false;

    /**
     * Set once the row source reports no more rows. The batch loop in executeBatches() stops on
     * this flag.
     */
    protected boolean endOfData;

    // Number of columns in our prepared insert statement
    int insertColumnCount = 0;

    // name of the file where we are logging errors
    protected String logFileName;

    /**
     * Open only while load() runs. All logging methods do nothing while this is null.
     */
    protected Writer logWriter;

    // Date started
    protected Date loadDate;

    // listener
    public LoadListener listener;

    // array of rows where we have had a problem
    protected ObjectList errorRows = new ObjectList();

    // row numbers of the rows added to the current batch
    private ObjectList batchRows = new ObjectList();

    // name of the file receiving the rejected data rows
    protected String rejectFileName;

    /**
     * Opened in load()'s finally block only after loading ends, so rejected rows are written in
     * one pass over the data file.
     */
    protected Writer rejectWriter;

    // maximum number of errors we will tolerate
    protected long maxErrors;

    // maximum number of warnings we will tolerate
    protected long maxWarnings;

    // Number of errors we have seen
    protected long errorCount;

    // Number of warnings we have seen
    protected long warningCount;

    // flag indicating we saw a fatal error
    protected boolean fatalError;

    // commit interval
    protected int commitInterval;

    // data format
    protected String dataFormat;

    /**
     * default constructor
     */
    public BulkLoader() {
    } // end constructor

    /**
     * connection constructor
     */
    public BulkLoader(BaseConnection jConnection) {
        connection = jConnection;
        // -1 means no limit for both maxErrors and maxWarnings. Every limit check skips its test
        // when the value is -1.
        maxErrors = -1;
        maxWarnings = -1;
        batchSize = 1024;
        startTime = System.currentTimeMillis();
    } // end constructor

    /**
     * rowsource setter method
     */
    public void setRowSource(ResultAccessor jRowAccess) {
        rowSource = jRowAccess;
    } // end setRowSource

    /**
     * tableName setter method
     */
    public void setTableName(String string) {
        tableName = string;
    } // end setTableName

    /**
     * batchSize setter method
     */
    public void setBatchSize(long size) {
        batchSize = size;
    } // end setBatchSize

    /**
     * CommitInterval setter method
     */
    public void setCommitInterval(int size) {
        commitInterval = size;
    } // end setCommitInterval

    /**
     * QueryTimeout setter method
     */
    public void setQueryTimeout(long seconds) {
        queryTimeout = seconds;
    }

    /**
     * dataFile setter method
     */
    public void setDataFile(File string) {
        dataFile = string;
    } // end setDataFile

    /**
     * rowBase setter method
     */
    public void setRowBase(long base) {
        rowBase = base;
    } // end setRowBase

    /**
     * log setter method
     */
    public void setLogFileName(String logFile) {
        logFileName = logFile;
    } // end setLogFileName

    /**
     * Reject setter method.
     */
    public void setRejectFileName(String name) {
        rejectFileName = name;
    }

    /**
     * maxErrors setter method.
     */
    public void setMaxErrors(long max) {
        maxErrors = max;
    }

    /**
     * maxWarnings setter method.
     */
    public void setMaxWarnings(long max) {
        maxWarnings = max;
    }

    /**
     * listener setter method
     */
    public void setListener(LoadListener newListener) {
        listener = newListener;
    } // end setListener

    /**
     * dataFormat setter method
     */
    public void setDataFormat(String format) {
        dataFormat = format;
    } // end setDataFormat

    /**
     * utility method to build the prepared SQL
     */
    private final String buildInsertSql() throws SQLException {
        StringBuffer buffer;

        // The always-false predicate returns no rows. The query runs only to get the table's
        // column metadata.
        String queryString = "SELECT * FROM " + tableName + " WHERE 0=1";

        statement = (QueryStatement) connection.createStatement();
        resultSet = (QueryResults) statement.executeQuery(queryString);
        metaData = (ColumnMetadata) resultSet.getMetaData();

        buffer = new StringBuffer();
        buffer.append("insert into " + tableName + " ( ");
        insertColumnCount = 0;
        // Auto-increment columns are left out of the column list and get no placeholder. For
        // columns A, ID (auto), B this builds "insert into T ( A,B) values (?, ?)".
        for (int column = 1; column <= metaData.getColumnCount(); ++column)
            if (!metaData.isAutoIncrement(column)) {
                buffer.append(metaData.getColumnName(column) + ",");
                insertColumnCount++;
            } // endif
        // Removes the trailing comma after the last column name. If every column is
        // auto-increment, this removes the space after the opening parenthesis instead.
        buffer.deleteCharAt(buffer.length() - 1);
        buffer.append(") values (");
        for (int column = 0; column < insertColumnCount; ++column) {
            buffer.append("?");
            if (column != (insertColumnCount - 1)) {
                buffer.append(", ");
            } // endif
        } // next column
        buffer.append(")");

        return buffer.toString();
    } // end buildInsertSql

    /**
     * Returns the table column number bound to the given 0-based insert parameter
     */
    private final int insertColumnNumber(int insertColumn) throws SQLException {
        int found = 0;
        for (int column = 1; column <= metaData.getColumnCount(); ++column)
            if (!metaData.isAutoIncrement(column) && found++ == insertColumn)
                return column;
        return insertColumn + 1;
    } // end insertColumnNumber

    /**
     * Checks to see if the line is complete based on whether it ends inside a quoted string or
     * not.
     * 
     * @param currentLine
     *            Current line
     * @return Returns true if line is complete.
     */
    private final boolean isLineComplete(String currentLine) {
        // A line starting with "//" never completes a row. The reject file's header line starts
        // this way.
        if (currentLine.startsWith("//"))
            return false;

        // This is to check for problems if string is in multiple lines
        for (int currentCharCount = 0; currentCharCount < currentLine.length(); currentCharCount++) {
            if (currentLine.charAt(currentCharCount) == '\"') {
                // Inside a quoted value, a doubled quote is an escaped quote character and does
                // not close the value.
                if (inQuote
                    && currentCharCount < currentLine.length() - 1
                    && currentLine.charAt(currentCharCount + 1) == '\"') {
                    // This is not really inQuote, escape characters
                    currentCharCount++; // Move to next character as it will be '"'
                } else {
                    // Now it is in quotes
                    inQuote = !inQuote;
                }
            }
        }

        return !inQuote;
    }

    /**
     * primary load method
     */
    protected long load() throws SQLException {

        // All counters and error state are reset, so the same loader can run load() more than
        // once.
        loadedRows = 0;
        totalRows = 0;
        endOfData = false;
        errorCount = 0;
        warningCount = 0;
        fatalError = false;
        errorRows.clear();
        loadDate = new Date(System.currentTimeMillis());

        // The log file is opened in append mode. A path that names a directory or a read-only file
        // fails before any rows are read.
        if (logFileName != null) {
            File testFile = new File(logFileName);
            if (testFile.exists()) {
                if (!testFile.isFile())
                    throw new SQLException("Log File Name Used By Directory.");

                if (!testFile.canWrite())
                    throw new SQLException("Log File Write Protected.");

            } // endif

            try {
                logWriter = new BufferedWriter(new FileWriter(testFile, true));
                logWriter.write(NEWLINE + "/*----- Load Started: <");
                logWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG)
                    .format(loadDate));
                logWriter.write(">---------------------*/" + NEWLINE);
            } // end try
            catch (IOException ioe) {
                throw connection.getExceptions().fromException(ioe);
            } // end catch
        } // endif

        try {
            return executeBatches();

        } // end try
        finally {
            // Print the statistics load
            logMessage("Total number of rows read " + totalRows + NEWLINE, null);
            logMessage("Total number of rows successfully loaded " + loadedRows + NEWLINE,
                null);
            logMessage("Total number of rows that failed to load " + (totalRows - loadedRows)
                + NEWLINE, null);
            try {
                if (rejectFileName != null) {
                    rejectWriter = new BufferedWriter(new FileWriter(rejectFileName, true));

                    rejectWriter.write("//----- Load Started: <");
                    rejectWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                        DateFormat.LONG).format(loadDate));
                    rejectWriter.write(">---------------------" + NEWLINE);

                    if (errorRows.size() != 0) {
                        String currentLine;
                        // copy the data file rows indicated into the reject file
                        long currentRow = 1;

                        if (dataFile != null) {

                            BufferedReader dataReader = new BufferedReader(new FileReader(
                                dataFile));
                            long size = errorRows.size();
                            // Row numbers are copied out of the list and sorted, so the data file
                            // is read forward only once. Data file lines are read only for entries
                            // that exist in errorRows.
                            long errorRow[] = new long[(int) size];
                            for (int i = 0; i < size; i++) {
                                errorRow[i] = ((Long) errorRows.get(i)).longValue();
                            }
                            // Sort so that you can read from data file easily
                            Arrays.sort(errorRow);

                            for (int i = 0; i < size; i++) {
                                // The quote state restarts at each error row, so a row that was
                                // skipped does not leave the next row looking like it is inside a
                                // quote.
                                inQuote = false;
                                // Skips whole rows until the next error row. A multi-line quoted
                                // row advances currentRow only on its last line.
                                while (errorRow[i] > currentRow) {
                                    if ((currentLine = dataReader.readLine()) == null) {
                                        // We are here mean serious error in logic
                                        throw new SQLException("Can't find error row.");
                                    }

                                    if (isLineComplete(currentLine))
                                        currentRow++;
                                } // end while rows just read

                                // if we have a line that matches an error row, then write it
                                // out to the reject file
                                inQuote = false;
                                // Copies every physical line of the error row, including lines
                                // continued inside a quote, to the reject file.
                                while (errorRow[i] == currentRow) {
                                    if ((currentLine = dataReader.readLine()) == null) {
                                        // We are here mean serious error in logic
                                        throw new SQLException("Can't write error row.");
                                    }

                                    rejectWriter.write(currentLine + NEWLINE);
                                    if (isLineComplete(currentLine))
                                        currentRow++;
                                }
                            } // end for each error row
                            dataReader.close();
                        } // end if data file
                    } // end if reject rows
                } // end if reject file
                // Cleared only after the reject file has been written from it.
                errorRows.clear();
            } // end try
            catch (IOException e) {
                throw connection.getExceptions().fromException(e);
            } finally {
                // Both writers are closed and set to null whether or not the reject copy failed.
                // Errors from close are ignored.
                try {
                    if (logWriter != null) {
                        logWriter.close();
                        logWriter = null;
                    }

                    if (rejectWriter != null) {
                        rejectWriter.close();
                        rejectWriter = null;
                    }
                } catch (IOException e) {
                }
            }

            // Throw error conditions
            if (loadedRows == 0 && errorCount > 0) {
                logMessage("Bulk load operation terminated with errors.\n", null);
                throw connection.getExceptions().createErrorWithState(6175, "HY000");
            }
        }
    } // end primary load method

    /**
     * fill the next JDBC batch from the row source
     */
    private final void fillBatch(BaseStatement statement) throws SQLException {

        // Reads up to batchSize rows, binds them to the statement and adds them to its batch.
        // Returns early at end of data, after a read error, or when the error limit is passed.
        if (rowSource == null || statement == null)
            return;

        int size = this.rowSource.getColumnCount();
        int useColumns = 0;
        int actualInserted = 0;

        // Only columns present in both the source and the insert list are bound. Any insert
        // columns beyond the source's count are set to null further down.
        if (size < insertColumnCount)
            useColumns = size;
        else
            useColumns = insertColumnCount;

        batchRows.clear();
        statement.clearParameters();

        // Products whose name starts with "DB2" get TIMESTAMP values passed as strings. Other
        // products get them through setTimestamp.
        boolean ddmthdropSupported = connection.getMetaData().getDatabaseProductName()
            .startsWith("DB2");
        for (int rowCount = 0; rowCount < batchSize; ++rowCount) {
            boolean hadProblems = false;
            try {
                if (!rowSource.next()) {
                    endOfData = true;
                    return;
                }
            } catch (SQLException sqle) {
                String SQLState = sqle.getSQLState();
                // Report parser errors to the user with SQL state HY000.
                if (SQLState != null && SQLState.equals("ParserError")) {
                    sqle = new SQLException(sqle.getMessage(), "HY000");
                } // endif ParserError
                fatalError = true;

                /** set error flag */
                hadProblems = true;

                // The row number used in the log and reject file is the 0-based read count plus
                // rowBase. With rowBase 1, the fifth row read (totalRows 4) is row 5.
                long currentRow = this.totalRows + rowBase;
                errorRows.add(new Long(currentRow));
                logMessage("Row " + currentRow + " Parser Error " + NEWLINE, sqle);
                
                errorCount++;
                totalRows++;
                // Both branches return. A read failure always ends this batch, and fatalError
                // makes executeBatches stop the load.
                if (maxErrors != -1 && errorCount > maxErrors)
                    return;

                // A failure to read the next row stops reading; the fatal error flag
                // terminates the load.
                return;
            }

            int sqlType;

            for (int currentColumn = 0; currentColumn < useColumns; ++currentColumn) {
                // get the column type here so we can use it for if the column is not there
                if (currentColumn < metaData.getColumnCount())
                    sqlType = metaData.getColumnType(insertColumnNumber(currentColumn));
                else
                    sqlType = rowSource.getPrecision(currentColumn);
                
                try {
                    // A set bit marks a null value in this column, which is bound as SQL NULL of
                    // the column's type.
                    if (rowSource.getBit(currentColumn)) {
                        statement.setNull(currentColumn + 1, sqlType);
                    }
                    else {
                        switch (sqlType) {
                            case Types.BINARY:
                            case Types.VARBINARY:
                            case Types.LONGVARBINARY:
                                statement.setBytes(currentColumn + 1, rowSource
                                    .getBytes(currentColumn));

                                break;
                            case Types.TIMESTAMP:
                                if (ddmthdropSupported) {
                                    statement.setString(currentColumn + 1, rowSource
                                        .getDateTimeString(currentColumn));

                                    break;
                                }
                                // otherwise set it as a timestamp like DATE and TIME
                            case Types.TIME:
                            case Types.DATE:
                                {
                                    DateTimeValue sqlDateTime = rowSource.getDateTime(currentColumn);
                                    if (null != sqlDateTime) {
                                        statement.setTimestamp(currentColumn + 1, sqlDateTime.toTimestamp());
                                    }
                                    else {
                                        statement.setTimestamp(currentColumn + 1, null);
                                    }
                                    
                                    break;
                                }
                            case Types.DECIMAL:
                            case Types.NUMERIC:
                                    statement.setBigDecimal(currentColumn + 1, rowSource
                                            .getBigDecimal(currentColumn));
                                                                
                                    break;
                            case Types.CHAR:
                            case Types.VARCHAR:
                            case Types.LONGVARCHAR:
                            case Types.NCHAR:
                            case Types.NVARCHAR:
                            case Types.LONGNVARCHAR:
                            case Types.CLOB:
                            case Types.SQLXML:
                            case Types.NCLOB:
                                statement.setString(currentColumn + 1, rowSource
                                    .getDateTimeString(currentColumn));

                                break;
                            case Types.REAL:
                                statement.setFloat(currentColumn + 1, rowSource
                                    .getFloat(currentColumn));

                                break;
                            case Types.FLOAT:
                            case Types.DOUBLE:
                                statement.setDouble(currentColumn + 1, rowSource
                                    .getDouble(currentColumn));

                                break;
                            case Types.BIT:
                            case Types.BOOLEAN:
                                statement.setBoolean(currentColumn + 1, rowSource
                                    .getBooleanCheck(currentColumn));

                                break;
                            case Types.TINYINT:
                                statement.setByte(currentColumn + 1, rowSource
                                    .getByte(currentColumn));
                                break;
                            case Types.SMALLINT:
                                statement.setShort(currentColumn + 1, rowSource
                                    .getSmallIntValue(currentColumn));

                                break;
                            case Types.INTEGER:
                                statement.setInt(currentColumn + 1, rowSource
                                    .getIntValue(currentColumn));

                                break;
                            case Types.BIGINT:
                                statement.setLong(currentColumn + 1, rowSource
                                    .getLong(currentColumn));

                                break;

                            case Types.BLOB:
                                {
                                    byte[] inputStream = rowSource.getBytes(currentColumn);
                                    // Binds the bytes as a stream whose length equals the array
                                    // length.
                                    statement.setBinaryStream(currentColumn + 1,
                                        new ByteArrayInputStream(inputStream), inputStream.length);

                                    break;
                                }

                            default:
                                statement.setString(currentColumn + 1, rowSource
                                    .getDateTimeString(currentColumn));

                                break;
                        } // end switch
                    }
                } catch (SQLException sqle) {
                    String SQLState = sqle.getSQLState();
                    // Report parser errors to the user with SQL state HY000.
                    if (SQLState != null && SQLState.equals("ParserError")) {
                        // Only a parser error is fatal. Any other column error just drops this row
                        // and reading continues.
                        fatalError = true;
                        sqle = new SQLException(sqle.getMessage(), "HY000");
                    } // endif ParserError
                    long currentRow = this.totalRows + rowBase;
                    logMessage("Row " + currentRow + " Error at column ="
                        + (currentColumn + 1) + NEWLINE, sqle);

                    errorRows.add(new Long(currentRow));
                    errorCount++;

                    if (maxErrors != -1 && errorCount > maxErrors)
                        return;

                    // A fatal error counts the row as read here, because the loop's own increment
                    // is skipped by the return.
                    if (fatalError) {
                        totalRows++;
                        return;
                    } else {
                        hadProblems = true;
                        break; // don't process any more columns for this row
                    }
                }
            } // next column

            // if data doesn't cover all columns, then set remaining columns to null.
            if (size < insertColumnCount) {
                // Parameters for insert columns with no source value are bound as VARCHAR nulls,
                // so every placeholder has a value.
                for (int currentColumn = size; currentColumn < insertColumnCount; currentColumn++) {
                    statement.setNull(currentColumn + 1, Types.VARCHAR);
                }
            }

            // A row with a column error is not added to the batch, but it still counts toward
            // totalRows below.
            if (hadProblems == false) {
                statement.addBatch();

                // remember the row number so we can report the row if the batch execution fails
                batchRows.add(new Long(totalRows));
                actualInserted++;
            }
            totalRows++;
        } // next row
    } // end fillBatch

    /**
     * pump the rows through from the row source to the target table
     */
    protected long executeBatches() throws SQLException {
        BaseStatement preparedStatement = null;

        try {

            // Server type 3 inserts a single row at a time.
            this.serverVersion = connection.getServerType();

            // Server type 3 forces one-row batches and a separate execution path.
            if (this.serverVersion == 3) {
                singleRowMode = true;
                batchSize = 1;
            }

            String sql = buildInsertSql();
            preparedStatement = (BaseStatement) connection.prepareStatement(sql);
            preparedStatement.clearBatch();

            if (queryTimeout > 0)
                preparedStatement.setQueryTimeout((int) queryTimeout);

            // Now read rows from the row source
            while (!endOfData) {

                // The error and warning limits are checked before each batch, so a limit reached
                // in the last batch raises no exception here.
                if (fatalError)
                    throw connection.exceptions.createErrorWithState(6175, "HY000");

                // As in fillBatch, the load stops only once errorCount goes past maxErrors.
                if (maxErrors != -1 && errorCount > maxErrors) {
                    logMessage("Error tolerance limit exceeded." + NEWLINE, null);
                    throw connection.exceptions.createErrorWithState(6175, "HY000");
                }

                // Check for warnings on the statement
                warningCount += logWarnings(preparedStatement.getWarnings());
                if (maxWarnings != -1 && warningCount > maxWarnings) {
                    logMessage("Warning Error tolerance limit exceeded" + NEWLINE, null);
                    throw new SQLException("Bulk load operation terminated with warnings.",
                        "HY000");
                }

                fillBatch(preparedStatement);

                // In single row mode each row is executed on its own.
                if (singleRowMode) {
                    try {
                        int[] recordCounts = preparedStatement.executeBatch();
                        
                        // Only one row is inserted here
                        if (recordCounts != null && recordCounts.length == 1
                            && (recordCounts[0] >= 0 || recordCounts[0] == Statement.SUCCESS_NO_INFO)) {
                            loadedRows++;
                        } // endif
                    } catch (BatchUpdateException e) {
                        String SQLState = e.getSQLState();
                        // HYT00 is the query-timeout state. A timeout ends the load with error
                        // 6161 instead of being counted as a row error.
                        if (SQLState != null && SQLState.equals("HYT00"))
                            throw connection.getExceptions().createException(6161);

                        logMessage("Row " + totalRows + " insertion fail." + NEWLINE, e);

                        // fillBatch has already incremented totalRows, so subtracting 1 gives the
                        // number of the row just read.
                        errorRows.add(new Long(totalRows + rowBase - 1));
                        errorCount++;
                    }
                } else {
                    try {
                        int[] recordCounts = preparedStatement.executeBatch();
                        for (int i = 0; i < recordCounts.length; i++) {
                            // A negative count other than SUCCESS_NO_INFO marks that batch entry
                            // as failed. Any other value counts as loaded.
                            if (recordCounts[i] < 0
                                && recordCounts[i] != Statement.SUCCESS_NO_INFO) {
                                logMessage("Row " + (((Long) batchRows.get(i)).longValue() + 1)
                                    + " insertion fail." + NEWLINE, null);
                                errorRows.add(new Long(((Long) batchRows.get(i))
                                    .longValue()
                                    + rowBase));
                                errorCount++;
                            } else {
                                loadedRows++;
                            }
                         }
                    } catch (BatchUpdateException e) {
                        String SQLState = e.getSQLState();
                        if (SQLState != null && SQLState.equals("HYT00"))
                            throw connection.getExceptions().createException(6161);

                        // one or more rows failed to insert into database
                        // totalRows and statistics counts are already incremented
                        int[] recordCounts = e.getUpdateCounts();
                        logException(e);
                        for (int i = 0; i < recordCounts.length; i++) {
                            if (recordCounts[i] < 0
                                && recordCounts[i] != Statement.SUCCESS_NO_INFO) {
                                logMessage("Row " + (((Long) batchRows.get(i)).longValue() + 1)
                                    + " insertion fail." + NEWLINE, null);
                                errorRows.add(new Long(((Long) batchRows.get(i))
                                    .longValue()
                                    + rowBase));
                                errorCount++;
                            } else {
                                loadedRows++;
                            }
                        }
                        
                    }
                } // end if singleRowMode
            }// end while
        } // end try
        finally {
            // Closes the insert statement and the metadata query objects on every exit path.
            if (preparedStatement != null)
                preparedStatement.close();

            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }

            if (statement != null) {
                statement.close();
                statement = null;
            }
        } // end finally

        return loadedRows;
    } // execute batch

    public void close() {
    }

    /**
     * log SQLException
     */
    public void logException(Exception e) throws SQLException {

        // Writes each exception in a SQLException chain. Does nothing without a log file or an
        // exception.
        if (logWriter == null || e == null)
            return;

        try {
            if (e instanceof SQLException) {

                SQLException sqle = (SQLException) e;
                while (sqle != null) {
                    logWriter.write("Error code=" + sqle.getErrorCode() + NEWLINE);
                    logWriter.write("SQL state=" + sqle.getSQLState() + NEWLINE);
                    logWriter.write("Message=" + sqle.getMessage() + NEWLINE);
                    // Prints the stack trace of the first exception for every link in the chain.
                    e.printStackTrace(new PrintWriter(logWriter));
                    sqle = sqle.getNextException();
                } // end while not last exception
            } else {
                e.printStackTrace(new PrintWriter(logWriter));
            } // end if SQL Exception

            return;
        } // end try
        catch (IOException ioe) {
            throw connection.getExceptions().fromException(ioe);
        } // end catch
    } // end LogException

    /**
     * log message
     */
    public void logMessage(String message, Exception exception) throws SQLException {

        // Writes the message, then the exception, if one is given.
        if (logWriter == null)
            return;

        try {
            logWriter.write(message);
        } // end try
        catch (IOException ioe) {
            throw connection.getExceptions().fromException(ioe);
        } // end catch
        logException(exception);
    } // end log message

    /**
     * log the warning chain and return the number of warnings logged
     */
    public int logWarnings(SQLWarning childSqle) throws SQLException {

        if (logWriter == null)
            return 0;

        if (childSqle == null)
            return 0;

        try {
            SQLWarning sqle = childSqle;
            int count = 0;
            while (sqle != null) {
                ++count;
                logWriter.write("Error code=" + sqle.getErrorCode() + NEWLINE);
                logWriter.write("SQL state=" + sqle.getSQLState() + NEWLINE);
                logWriter.write("Message=" + sqle.getMessage() + NEWLINE);
                sqle = sqle.getNextWarning();
            } // end while not last warning

            return count;
        } // end try
        catch (IOException ioe) {
            throw connection.getExceptions().fromException(ioe);
        } // end catch
    } // end log warnings
}
