/*
 * Loads rows from an AbstractRowSource into a database table through a batched, parameterized
 * insert, logging progress and failures, and copies failed records from a data file into a
 * bad-rows file. A caller sets options through the setters and then calls loadData, which opens
 * the log, runs executeLoad and, in its finally block, writes totals and the bad-rows file.
 * executeLoad builds the insert from the table's metadata through buildInsertSql. It then
 * repeatedly calls bindRows to fill one batch and executes that batch, mapping each row's result
 * back to a source row number. Error and warning counts, rows read and loaded, and the failed row
 * numbers are instance fields that loadData resets and these methods share.
 */
package macromedia.jdbc.oraclebase;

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

import macromedia.oracleutil.ObjectList;

public class BulkLoader {
    private static String footprint = "$Revision: #6 $";

    /**
     * Line terminator for both the log and the bad-rows file; each copied bad-row line is
     * rewritten with it, whatever its ending was in the data file.
     */
    static String newline = "\r\n";

    protected BaseConnection connection;

    protected AbstractRowSource source;

    protected String tableName;

    protected File dataFile;

    protected ResultSetSource statement;

    protected EmptyResultSet resultSet;

    protected LoadResultSetMetaData metaData;

    protected long batchSize;

    /**
     * Rows the database reported as inserted in the current load; executeLoad returns this value.
     */
    protected long rowsLoaded;

    protected long startTime;

    /**
     * Source rows consumed so far, including rows that failed to parse or bind; it is the 0-based
     * index of the next row, so rowsRead + rowBase is the reported number of the current row.
     */
    protected long rowsRead;

    /**
     * Number given to the first source row in logs and in errorRows; with the default 1, the third
     * row read is reported as row 3.
     */
    protected long rowBase = 1;

    /**
     * Seconds passed to setQueryTimeout on the insert; 0 or less leaves the driver default.
     */
    protected long queryTimeout = 0;

    /**
     * Carries an open double-quoted field from one data-file line to the next inside
     * isCompleteRecord; loadData resets it before each skip pass and each copy pass.
     */
    private boolean inQuotes = false;

    /**
     * Set from the connection at the start of executeLoad; the value 3 switches on singleRowMode.
     */
    protected int connectionType = 0;

    protected boolean singleRowMode = false;

    /**
     * Set by bindRows when the source has no more rows; ends the executeLoad loop after that
     * final, possibly partial, batch has run.
     */
    protected boolean endOfData;

    /**
     * Number of non-auto-increment columns in the insert, and so its parameter count; set by
     * buildInsertSql.
     */
    int insertColumnCount = 0;

    protected String logFileName;

    protected Writer logWriter;

    protected Date loadStartDate;

    public DataListener errorHandler;

    /**
     * Row numbers (rowsRead + rowBase) of failed rows, stored as Long; the list may hold
     * duplicates in any order, because loadData sorts them before copying.
     */
    protected ObjectList errorRows = new ObjectList();

    /**
     * The 0-based rowsRead values of the rows added to the current batch, in batch order, so
     * update count k maps to entry k.
     */
    private ObjectList batchRows = new ObjectList();

    protected String badRowsFileName;

    protected Writer badRowsWriter;

    /**
     * Errors allowed before the load aborts; -1 means no limit. The check is errorCount >
     * errorTolerance, so 0 aborts after the first error.
     */
    protected long errorTolerance;

    protected long warningTolerance;

    protected long errorCount;

    protected long warningCount;

    /**
     * Set when the source reports a parse failure; executeLoad throws at the top of its next loop
     * pass.
     */
    protected boolean hasParserError;

    protected int commitInterval;

    protected String loadComment;

    public BulkLoader() {
    }

    public BulkLoader(BaseConnection con) {
        this.connection = con;
        // -1 disables both tolerance checks.
        this.errorTolerance = -1;
        this.warningTolerance = -1;
        // Rows bound per executeBatch call, unless connection type 3 forces it to 1.
        this.batchSize = 1024;

        this.startTime = ConnectionLicenseChecker.getBulkLoadRowLimit();
    }

    public void setSource(AbstractRowSource source) {
        this.source = source;
    }

    public AbstractRowSource getSource() {
        return source;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setBatchSize(long batchSize) {
        this.batchSize = batchSize;
    }

    public long getBatchSize() {
        return batchSize;
    }

    public void setCommitInterval(int commitInterval) {
        this.commitInterval = commitInterval;
    }

    public void setQueryTimeout(long queryTimeout) {
        this.queryTimeout = queryTimeout;
    }

    public void setDataFile(File dataFile) {
        this.dataFile = dataFile;
    }

    public void setRowBase(long rowBase) {
        this.rowBase = rowBase;
    }

    public void setLogFileName(String fn) {
        this.logFileName = fn;
    }

    public void setBadRowsFileName(String fn) {
        this.badRowsFileName = fn;
    }

    public void setErrorTolerance(long number) {
        this.errorTolerance = number;
    }

    public void setWarningTolerance(long number) {
        this.warningTolerance = number;
    }

    public void setErrorHandler(DataListener eh) {
        errorHandler = eh;
    }

    public void setLoadComment(String comment) {
        loadComment = comment;
    }

    /**
     * Builds the parameterized insert from the table's metadata, which it reads with a query whose
     * WHERE 0=1 returns no rows. Auto-increment columns are left out: for columns ID
     * (auto-increment), NAME and AGE the result is insert into T ( NAME,AGE) values (?, ?). The
     * statement, result set and metadata stay in fields; bindRows reads metaData, and executeLoad
     * closes the other two.
     */
    private final String buildInsertSql() throws SQLException {
        String sql = "SELECT * FROM " + tableName + " WHERE 0=1";
        statement = (ResultSetSource) connection.createStatement();
        resultSet = (EmptyResultSet) statement.executeQuery(sql);
        metaData = (LoadResultSetMetaData) resultSet.getMetaData();

        StringBuffer buf = new StringBuffer();
        buf.append("insert into " + tableName + " ( ");
        insertColumnCount = 0;
        for (int i = 1; i <= metaData.getColumnCount(); i++) {

            if (!metaData.isAutoIncrement(i)) {
                buf.append(metaData.getColumnName(i) + ",");
                insertColumnCount++;
            }
        }

        // Drops the comma after the last column name.
        buf.deleteCharAt(buf.length() - 1);
        buf.append(") values (");

        for (int i = 0; i < insertColumnCount; i++) {
            buf.append("?");
            if (i != insertColumnCount - 1)
                buf.append(", ");
        }
        buf.append(")");
        return buf.toString();
    }

    /**
     * Returns the table column number bound to the given 0-based insert parameter.
     */
    private final int insertColumnNumber(int insertColumn) throws SQLException {
        // Counts non-auto-increment columns until it reaches the requested one. The post-increment
        // compares before counting, so with column 1 auto-increment, parameter 0 maps to column 2
        // and parameter 1 maps to column 3.
        int found = 0;
        for (int column = 1; column <= metaData.getColumnCount(); column++)
            if (!metaData.isAutoIncrement(column) && found++ == insertColumn)
                return column;
        // If there are fewer insertable columns than requested, it falls back to treating the
        // parameter as if no auto-increment column came before it.
        return insertColumn + 1;
    }

    /**
     * Tells whether a data-file line ends a record, tracking quotes across lines in inQuotes.
     * Lines starting with // never end a record and leave inQuotes untouched. A doubled quote
     * inside a quoted field is skipped as escaped: a,"x""y",b opens at the first quote, skips the
     * pair, closes at the last and returns true, while a,"multi leaves inQuotes set and returns
     * false.
     */
    private final boolean isCompleteRecord(String s) {
        if (s.startsWith("//"))
            return false;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\"')
                if (inQuotes && i < s.length() - 1 && s.charAt(i + 1) == '\"')
                    i++;
                else
                    inQuotes = !inQuotes;
        }
        return !inQuotes;
    }

    /**
     * Runs one load: resets the counters, opens the log in append mode, then delegates to
     * executeLoad. Its finally block runs on success or failure; it writes totals, copies failed
     * records to the bad-rows file and closes both writers. An exception thrown from that block
     * replaces any exception still propagating from executeLoad.
     */
    protected long loadData() throws SQLException {
        rowsLoaded = 0;
        rowsRead = 0;
        endOfData = false;
        errorCount = 0;
        warningCount = 0;
        hasParserError = false;
        errorRows.clear();
        loadStartDate = new Date(System.currentTimeMillis());

        if (logFileName != null) {
            File file = new File(logFileName);
            // An existing path must be a writable regular file; FileWriter creates a missing one.
            if (file.exists()) {
                if (!file.isFile())
                    throw new SQLException("Log File Name Used By Directory.");
                if (!file.canWrite())
                    throw new SQLException("Log File Write Protected.");
            }
            try {
                logWriter = new BufferedWriter(new FileWriter(file, true));
                logWriter.write(newline + "/*----- Load Started: <");
                logWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(loadStartDate));
                logWriter.write(">---------------------*/" + newline);
            } catch (IOException e) {
                throw connection.getExceptions().fromException(e);
            }
        }

        long rowsToLoad = 0;

        try {
            return executeLoad();
        } finally {
            logMessage("Total number of rows read " + rowsRead + newline, null);
            logMessage("Total number of rows successfully loaded " + rowsLoaded + newline, null);
            // rowsRead - rowsLoaded counts every row read but not inserted, including parse and
            // bind failures.
            logMessage("Total number of rows that failed to load " + (rowsRead - rowsLoaded) + newline, null);

            try {
                if (badRowsFileName != null) {
                    badRowsWriter = new BufferedWriter(new FileWriter(badRowsFileName, true));
                    badRowsWriter.write("//----- Load Started: <");
                    badRowsWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(loadStartDate));
                    badRowsWriter.write(">---------------------" + newline);
                    if (errorRows.size() != 0) {
                        // totalRows counts data-file records from 1 and is compared directly with
                        // the stored row numbers.
                        long totalRows = 1;
                        // Copying needs dataFile; without it only the header line is written.
                        if (dataFile != null) {
                            BufferedReader reader = new BufferedReader(new FileReader(dataFile));
                            long length = errorRows.size();
                            long[] rows = new long[(int) length];
                            for (int i = 0; i < length; i++)
                                rows[i] = ((Long) (errorRows.get(i))).longValue();
                            // Sorting lets one forward pass of the reader serve all the failed
                            // rows.
                            Arrays.sort(rows);

                            for (int i = 0; i < length; i++) {
                                inQuotes = false;
                                // Skips whole records before the target; a record that spans
                                // several lines advances totalRows only on its closing line.
                                while (rows[i] > totalRows) {
                                    String data;
                                    if ((data = reader.readLine()) == null)
                                        throw new SQLException("Can't find error row.");
                                    if (isCompleteRecord(data))
                                        totalRows++;
                                }
                                inQuotes = false;
                                // Copies every line of the target record, including // lines,
                                // which don't advance totalRows. Example: errors {3, 1} sort to
                                // {1, 3}, so record 1 is copied, record 2 skipped and record 3
                                // copied. A duplicate number finds totalRows already past it, so
                                // both loops are skipped and the record is written only once.
                                while (rows[i] == totalRows) {
                                    String data;
                                    if ((data = reader.readLine()) == null)
                                        throw new SQLException("Can't write error row.");
                                    badRowsWriter.write(data + newline);
                                    if (isCompleteRecord(data))
                                        totalRows++;
                                }
                            }
                            reader.close();
                        }
                    }
                }
                errorRows.clear();
            } catch (IOException e) {
                throw connection.getExceptions().fromException(e);
            } finally {
                // Close failures are swallowed; the writers are nulled so that later logMessage
                // calls become no-ops.
                try {
                    if (logWriter != null) {
                        logWriter.close();
                        logWriter = null;
                    }
                    if (badRowsWriter != null) {
                        badRowsWriter.close();
                        badRowsWriter = null;
                    }
                } catch (IOException e) {
                }
            }
            // A load with errors and no inserted rows ends with error 6175, even if executeLoad
            // returned normally.
            if (rowsLoaded == 0 && errorCount > 0) {
                logMessage("Bulk load operation terminated with errors.\n", null);
                throw connection.getExceptions().createException(6175, "HY000");
            }
        }
    }

    /**
     * Fills one batch of up to batchSize source rows on the prepared insert. Each row's columns
     * are bound by the table column's JDBC type, the row is added to the batch and its 0-based
     * index is stored in batchRows. A row that fails to bind is logged, added to errorRows and
     * left out of the batch, but rowsRead still advances, so numbering stays aligned with the
     * source.
     */
    private final void bindRows(CursorHandle pstmt) throws SQLException {
        if (source == null || pstmt == null)
            return;

        int errorColumn = 0;
        int sourceColumnCount = source.getColumnCount();
        // Binds only the columns present in both the source and the insert; with 5 source columns
        // and 3 insert parameters, source columns 3 and 4 are ignored.
        int numberOfColumns = sourceColumnCount < insertColumnCount ? sourceColumnCount : insertColumnCount;

        int rowIndex = 0;
        int sqlColumnIndex = 0;
        int batchIndex = 0;
        batchRows.clear();
        // Parameters are cleared once per batch; each bound row overwrites them.
        pstmt.clearParameters();

        // DB2 receives TIMESTAMP values as strings; see the TIMESTAMP case.
        boolean isDB2 = connection.getMetaData().getDatabaseProductName().startsWith("DB2");

        for (rowIndex = 0; rowIndex < batchSize; rowIndex++) {
            boolean rowBindingError = false;
            try {
                if (source.next()) {

                } else {
                    // The rows already batched are still executed by executeLoad, which then
                    // stops.
                    endOfData = true;
                    return;
                }
            } catch (SQLException e) {
                // A failure reading the next row counts that row as read and ends the batch. A
                // ParserError state is logged as HY000, and hasParserError makes executeLoad stop
                // after running what was batched.
                errorColumn = 1;
                SQLException exception = e;
                if (e.getSQLState() != null && e.getSQLState().equals("ParserError"))
                    exception = new SQLException(e.getMessage(), "HY000");
                hasParserError = true;
                long rowNumber = rowsRead + rowBase;
                errorRows.add(new Long(rowNumber));
                logMessage("Row " + rowNumber + " Parser Error " + newline, exception);
                errorCount++;
                rowsRead++;
                if (errorTolerance != -1 && errorCount > errorTolerance)
                    return;
                else
                    return;
            }

            // sqlColumnIndex is 0-based in the source; the JDBC parameter index is sqlColumnIndex
            // + 1.
            for (sqlColumnIndex = 0; sqlColumnIndex < numberOfColumns; sqlColumnIndex++) {
                int columnType;
                // The type comes from the mapped table column, not from the source, so the value
                // is read from the source in the form the table expects.
                if (sqlColumnIndex < metaData.getColumnCount())
                    columnType = metaData.getColumnType(insertColumnNumber(sqlColumnIndex));
                else
                    columnType = source.getColumnType(sqlColumnIndex);

                try {
                    if (source.isNull(sqlColumnIndex)) {
                        pstmt.setNull(sqlColumnIndex + 1, columnType);
                    } else {
                        switch (columnType) {
                        case Types.LONGNVARCHAR:
                        case Types.NCHAR:
                        case Types.NVARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.CLOB:
                        case Types.SQLXML:
                        case Types.NCLOB:
                            pstmt.setString(sqlColumnIndex + 1, source.getString(sqlColumnIndex));
                            break;
                        case Types.BIT:
                        case Types.BOOLEAN:
                            pstmt.setBoolean(sqlColumnIndex + 1, source.getBoolean(sqlColumnIndex));
                            break;
                        case Types.TINYINT:
                            pstmt.setByte(sqlColumnIndex + 1, source.getByte(sqlColumnIndex));
                            break;
                        case Types.BIGINT:
                            pstmt.setLong(sqlColumnIndex + 1, source.getLong(sqlColumnIndex));
                            break;
                        case Types.LONGVARBINARY:
                        case Types.VARBINARY:
                        case Types.BINARY:
                            pstmt.setBytes(sqlColumnIndex + 1, source.getByteArray(sqlColumnIndex));
                            break;
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                            pstmt.setBigDecimal(sqlColumnIndex + 1, source.getBigDecimal(sqlColumnIndex));
                            break;
                        case Types.INTEGER:
                            pstmt.setInt(sqlColumnIndex + 1, source.getInt(sqlColumnIndex));
                            break;
                        case Types.SMALLINT:
                            pstmt.setShort(sqlColumnIndex + 1, source.getShort(sqlColumnIndex));
                            break;
                        case Types.REAL:
                            pstmt.setFloat(sqlColumnIndex + 1, source.getFloat(sqlColumnIndex));
                            break;
                        case Types.FLOAT:
                        case Types.DOUBLE:
                            pstmt.setDouble(sqlColumnIndex + 1, source.getDouble(sqlColumnIndex));
                            break;
                        case Types.TIMESTAMP:
                            // On DB2, TIMESTAMP is passed as the source string; otherwise control
                            // falls through to the DATE/TIME binding.
                            if (isDB2) {
                                pstmt.setString(sqlColumnIndex + 1, source.getString(sqlColumnIndex));
                                break;
                            }
                            // otherwise bound as a timestamp like DATE and TIME
                        case Types.DATE:
                        case Types.TIME:
                            // DATE, TIME and non-DB2 TIMESTAMP values are all sent as
                            // java.sql.Timestamp.
                            SqlDateTime dateValue = source.getDateTime(sqlColumnIndex);
                            if (dateValue != null) {
                                pstmt.setTimestamp(sqlColumnIndex + 1, dateValue.toTimestamp());
                            } else
                                pstmt.setTimestamp(sqlColumnIndex + 1, null);
                            break;
                        case Types.BLOB: {
                            // BLOBs are streamed from the byte array with its exact length.
                            byte[] bytes = source.getByteArray(sqlColumnIndex);
                            pstmt.setBinaryStream(sqlColumnIndex + 1, new ByteArrayInputStream(bytes), bytes.length);
                            break;
                        }
                        default:
                            // Other types are sent as strings, and the driver converts them.
                            pstmt.setString(sqlColumnIndex + 1, source.getString(sqlColumnIndex));
                        }
                    }
                } catch (SQLException e) {
                    SQLException exception = e;
                    if (e.getSQLState() != null && e.getSQLState().equals("ParserError")) {
                        hasParserError = true;
                        exception = new SQLException(e.getMessage(), "HY000");
                    }
                    long rowNumber = rowsRead + rowBase;
                    logMessage("Row " + rowNumber + " Error at column =" + (sqlColumnIndex + 1) + newline, exception);
                    errorRows.add(new Long(rowNumber));
                    errorCount++;

                    // Past the error tolerance, the batch stops here and executeLoad throws at its
                    // next check. A parser error also stops the batch, counting this row as read;
                    // any other bind error drops only this row.
                    if (errorTolerance != -1 && errorCount > errorTolerance)
                        return;
                    else if (hasParserError) {
                        rowsRead++;
                        return;
                    }
                    rowBindingError = true;
                    break;
                }
            }

            // Insert parameters that have no source column are bound as NULL VARCHAR.
            if (numberOfColumns < insertColumnCount) {
                for (int i = numberOfColumns; i < insertColumnCount; i++)
                    pstmt.setNull(i + 1, Types.VARCHAR);
            }
            if (!rowBindingError) {
                pstmt.addBatch();
                // Stores the index before rowsRead advances, so update counts map back to source
                // rows.
                batchRows.add(new Long(rowsRead));
                batchIndex++;
            }
            rowsRead++;
        }
    }

    /**
     * Prepares the insert and loops batch by batch until bindRows reports end of data, checking
     * parser error, error tolerance and warning tolerance before each batch. Each batch's update
     * counts decide which rows count as loaded and which go to errorRows. The finally block closes
     * the insert and the metadata statement and result set, even when a limit check throws.
     */
    protected long executeLoad() throws SQLException {
        CursorHandle pstmt = null;

        try {
            connectionType = connection.getConnectionType();
            // connection type 3 inserts one row per batch
            if (connectionType == 3) {
                singleRowMode = true;
                batchSize = 1;
            }
            String insertSql = buildInsertSql();

            pstmt = (CursorHandle) connection.prepareStatement(insertSql);
            pstmt.prepareForBatch();
            if (queryTimeout > 0) {
                pstmt.setQueryTimeout((int) queryTimeout);
            }

            // The checks run before binding, so once endOfData is set the loop ends and the load
            // returns without checking the last batch's errors here.
            while (!endOfData) {
                if (hasParserError)
                    throw connection.exceptions.createException(6175, "HY000");

                // Tolerance 2 allows two errors; the third makes errorCount 3 > 2 and aborts with
                // 6175.
                if (errorTolerance != -1L && errorCount > errorTolerance) {
                    logMessage("Error tolerance limit exceeded." + newline, null);
                    throw connection.exceptions.createException(6175, "HY000");
                }
                // logWarnings counts warnings whether or not a log file is open.
                warningCount += logWarnings(pstmt.getWarnings());
                // -1 disables this check; otherwise the first pass where the running count exceeds
                // the limit aborts the load.
                if (warningTolerance != -1L && warningCount > warningTolerance) {
                    logMessage("Warning Error tolerance limit exceeded" + newline, null);
                    throw new SQLException("Bulk load operation terminated with warnings.", "HY000");
                }
                bindRows(pstmt);
                int[] rowsLoaded_;
                // In single-row mode a batch holds at most one row; a count of 0 or more, or
                // SUCCESS_NO_INFO, counts it as loaded.
                if (singleRowMode) {
                    try {
                        rowsLoaded_ = pstmt.executeSingleRowBatch();
                        if (rowsLoaded_ != null && rowsLoaded_.length == 1 && (rowsLoaded_[0] >= 0 || rowsLoaded_[0] == Statement.SUCCESS_NO_INFO))
                            rowsLoaded++;
                    } catch (BatchUpdateException e) {
                        // A timeout state of HYT00 aborts the load with 6161 instead of counting a
                        // row error.
                        if (e.getSQLState() != null && e.getSQLState().equals("HYT00"))
                            throw connection.getExceptions().createException(6161);
                        logMessage("Row " + rowsRead + " insertion fail." + newline, e);
                        // rowsRead has already advanced past this row, so rowsRead + rowBase - 1
                        // is its number; the first row with rowBase 1 gives 1 + 1 - 1 = 1.
                        errorRows.add(new Long(rowsRead + rowBase - 1));
                        errorCount++;
                    }
                } else {
                    try {
                        rowsLoaded_ = pstmt.executeBatch();
                    } catch (BatchUpdateException e) {
                        if (e.getSQLState() != null && e.getSQLState().equals("HYT00")) {
                            throw connection.getExceptions().createException(6161);
                        }
                        // A failed batch still yields per-row counts; entries below 0 other than
                        // SUCCESS_NO_INFO mark failed rows.
                        rowsLoaded_ = e.getUpdateCounts();
                        logException(e);
                    }
                    for (int loop = 0; loop < rowsLoaded_.length; loop++) {
                        if (rowsLoaded_[loop] < 0 && rowsLoaded_[loop] != Statement.SUCCESS_NO_INFO) {
                            // batchRows maps each count position to a source index. The log shows
                            // index + 1 and errorRows stores index + rowBase, so index 4 with
                            // rowBase 1 gives row 5 in both.
                            logMessage("Row " + (((Long) (batchRows.get(loop))).longValue() + 1) + " insertion fail." + newline, null);
                            errorRows.add(new Long(((Long) (batchRows.get(loop))).longValue() + rowBase));
                            errorCount++;
                        } else
                            rowsLoaded++;
                    }
                }
            }

        } finally {
            if (pstmt != null) {
                pstmt.close();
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
     * Writes the error code, SQL state and message for each SQLException in the getNextException
     * chain, each followed by a stack trace; any other exception gets only a stack trace. Without
     * an open log, or with a null exception, it does nothing, which lets logMessage pass null.
     */
    public void logException(Exception e) throws SQLException {
        if (logWriter == null || e == null)
            return;
        try {
            if (e instanceof SQLException)
                for (SQLException exception = (SQLException) e; exception != null; exception = exception.getNextException()) {
                    logWriter.write("Error code=" + exception.getErrorCode() + newline);
                    logWriter.write("SQL state=" + exception.getSQLState() + newline);
                    logWriter.write("Message=" + exception.getMessage() + newline);
                    e.printStackTrace(new PrintWriter(logWriter));
                }
            else
                e.printStackTrace(new PrintWriter(logWriter));
        } catch (IOException ex) {
            throw connection.getExceptions().fromException(ex);
        }
    }

    /**
     * Writes the message, then the details of e if there is one; it does nothing when no log file
     * is open, so callers need not check.
     */
    public void logMessage(String m, Exception e) throws SQLException {
        if (logWriter == null)
            return;
        try {
            logWriter.write(m);
        } catch (IOException ex) {
            throw connection.getExceptions().fromException(ex);
        }
        logException(e);
    }

    /**
     * Returns the length of the warning chain: 0 for null, 3 for three chained warnings. Details
     * are written only when a log is open, but the count is the same either way, so warning
     * tolerance works without a log file.
     */
    public int logWarnings(SQLWarning w) throws SQLException {
        if (w == null)
            return 0;
        int ret = 0;
        if (logWriter == null) {
            while (w != null) {
                ret++;
                w = w.getNextWarning();
            }
            return ret;
        }
        try {
            while (w != null) {
                ret++;
                logWriter.write("Error code=" + w.getErrorCode() + newline);
                logWriter.write("SQL state=" + w.getSQLState() + newline);
                logWriter.write("Message=" + w.getMessage() + newline);
                w = w.getNextWarning();
            }

        } catch (IOException e) {
            throw connection.getExceptions().fromException(e);
        }
        return ret;
    }

    public void reset() {
    }
}
