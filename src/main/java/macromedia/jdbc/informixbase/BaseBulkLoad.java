package macromedia.jdbc.informixbase;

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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Arrays;

/**
 * Class <code>BaseBulkLoad</code> is the base <code>BulkLoad</code>
 * implementation class.
 */
public class BaseBulkLoad
{
    private static String footprint = "$Revision: #6 $";
    static String lineSeparator = "\r\n";

    protected BaseConnection connection;
    protected RowSource rowSource;
    protected String tableName;

	/**
	 * Input data file.
	 */
	protected File dataFile;

    protected LoadStatement statement;
    protected ExtendedResultSet resultSet;
    protected ResultSetMetaData metaData;

    /**
     * The batching size, the number of rows queued for batch insertion.
     * It is set to 1 when rows are inserted one at a time.
     */
    protected long batchSize;

	/**
	 * The number of rows that were actually copied. This number does not
	 * include rows that could not be copied due to errors.
	 */
    protected long rowsLoaded;
	
	/**
     * Time stamp taken when the object was created.
     */
    protected long createdTime;
    protected long rowsRead;

	/**
	 * The number of the row after which the source rows must be copied to
	 * the Data Source. Default value is 1.
	 */
    protected long rowOffset = 1;

    /**
     * Stores the limit for the number of seconds to wait for the statement 
     * to execute before throwing an SQLException.
     */
    protected long queryTimeout = 0;

    /**
     * Whether a quote is in this row.
     */
    private boolean inQuote = false;

    /**
     * The type of the Data Source to which the rows are being loaded.
     */
    protected int serverType = 0;

    /**
     * Whether on not to perform a row by row insert.
     */
    protected boolean rowByRow = false;

	/**
	 * Whether the end of data has been reached.
	 */
	protected boolean endOfData;

	/**
	 * Insert column count.
	 */
	int insertColumnCount = 0;

    /**
     * Absolute or relative path name of the log file to which the messages 
     * about the execution of the bulk load operation are written.
     */
    protected String logFileName;

    /**
     * Write to the log file.
     */
    protected Writer logWriter;

	/*
	 * Date/time when the bulk load operation was started.
	 */
	protected java.sql.Date loadStartDate;

	/**
	 * A optional listener for error events.
	 */
	public BulkLoadListener listener;

	/**
	 * An optional repository for tracking rows that could not be copied.
	 */
	protected macromedia.informixutil.ObjectList failedRows = new macromedia.informixutil.ObjectList();

    /**
     * Batches the updates.  The 'batchRowNumbers' array
     * maps the batch update column number to the real row
     * number being inserted.  This is needed to update 
     * 'failedRows'.
     */
    private macromedia.informixutil.ObjectList batchRowNumbers = new macromedia.informixutil.ObjectList();

    /**
     * Absolute or relative path name of the file to which the unparsed
     * rows that caused an exception to be thrown are to be written.
     */
    protected String badFileName;
	protected Writer badFileWriter;

    /**
     * An upper limit on the number of rows that may be rejected due to errors
     * before throwing an SQLException and aborting the copy operation.
     * This field should be initialized to -1.
     */
    protected long errorLimit;

    /**
     * An upper limit on the number of rows that may return a warning before
     * throwing an SQLException and aborting the copy operation.
     * This field should be initialized to -1.
     */
    protected long warningLimit;

	/**
	* The number of errors encountered during the bulk load operation is
	* known. This is reset before every call to load(); 
	*/
	protected long errorCount;

	/**
	* The number of warnings encountered during the bulk load operation is
	* known. This is reset before every call to load(); 
	*/
    protected long warningCount;

	/**
	 * True if a CSV parsing error has been encountered.  Continuing
	 * from that point is difficult.
	 */
	protected boolean parserErrorSeen;

    /**
     * The commit size set by the caller.
     */
    protected int commitSize;

    /**
     * An optional rowSource option.
     */
    protected String dataFormat;

    public BaseBulkLoad() {}

    public BaseBulkLoad(BaseConnection connection)
    {
	this.connection = connection;
	// A limit of -1 means unlimited, for both errors and warnings.
	errorLimit = -1;
	warningLimit = -1;
	batchSize = 1024;
	createdTime = System.currentTimeMillis();
    }

    /**
     * Set the source from which the rows are to be loaded.
     * @param rowSource the <code>RowSource</code> from which the rows
     * are to be loaded.
     */
    public void setRowSource(RowSource rowSource) 
    {
        this.rowSource = rowSource;
    }

    /**
     * Set the table name for the operation.
     * @param tableName the target table name, as a <code>String</code>.
     */
    public void setTableName(String tableName) 
    {
        this.tableName = tableName;
    }

    /**
     * Set the batch size. We don't check, if the batch size exceeds the 
	 * number of rows in the data source.
     * @param batchSize the size of the batch to be created during a 
	 * bulk load operation.
     */
    public void setBatchSize(long batchSize) 
    {
        this.batchSize = batchSize;
    }

    public void setCommitSize(int commitSize)
    {
	this.commitSize = commitSize;
    }

    /**
     * Set the timeout for the bulk load operation. If the timeout
	 * is exceeded, the copy operation is terminated.
     * @param queryTimeout the query timeout value to set.
     */
    public void setQueryTimeout(long queryTimeout) 
    {
        this.queryTimeout = queryTimeout;
    }

	/**
	 * Set the data file. Rows that failed to load are read back from
	 * this file and copied to the bad file.
	 */
	public void setDataFile(File dataFile)
	{
		this.dataFile = dataFile;
	}

	/**
	 * Set the initial offset. This is 1-based.
	 */
	public void setRowOffset(long rowOffset)
	{
		this.rowOffset = rowOffset;
	}

	/**
	 * Set the log file name.
	 * @param logFileName the name of the file to use for log messages.
	 */
	public void setLogFileName(String logFileName)
	{
		this.logFileName = logFileName;
	}

	/**
	 * Set the bad file name.
	 * @param badFileName the name of the file to use for writing 
	 * unparsed rows that cause exceptions to be thrown.
	 */
	public void setBadFileName(String badFileName)
	{
		this.badFileName = badFileName;
	}

	/**
	 * Set the error limit.
	 * @param errorLimit the maximum number of errors that may be 
	 * encountered in rows that are to be loaded.
	 */
	public void setErrorLimit(long errorLimit)
	{
		this.errorLimit = errorLimit;
	}

	/**
	 * Set the warning limit.
	 * @param warningLimit the maximum number of warnings that may be 
	 * encountered during the load.
	 */
	public void setWarningLimit(long warningLimit)
	{
		this.warningLimit = warningLimit;
	}

	/**
	 * Set the error listener.
	 *
	 * @param listener an asynchronous listener for error events that
	 * occur during the copy operation. 
	 */
	public void setListener(BulkLoadListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Set the data format.
	 *
	 * @param dataFormat the data format option.
	 */
	public void setDataFormat(String dataFormat)
	{
		this.dataFormat = dataFormat;
	}

	/**
	 * Generate an INSERT statement.
	 */
	private final String buildInsertStatement() throws SQLException {
		// The WHERE 0=1 condition returns no rows, so the query yields only the column metadata
		// used to build the insert.
		String selectSQL = "SELECT * FROM " + tableName + " WHERE 0=1";
		statement = (LoadStatement)connection.createStatement();
		resultSet = (ExtendedResultSet)statement.executeQuery(selectSQL);
		metaData = resultSet.getMetaData();
		StringBuffer insertSQL = new StringBuffer();
		insertSQL.append("insert into " + tableName + " ( ");
		insertColumnCount = 0;
		for (int i=1; i<=metaData.getColumnCount(); i++) {
			// Auto-increment columns are left out, so source columns map in order onto the
			// remaining columns. If every column is auto-increment, the statement produced is
			// malformed.
			if (!metaData.isAutoIncrement(i)) {
				insertSQL.append(metaData.getColumnName(i) + ",");
				insertColumnCount++;
			}
		}
		// This removes the trailing comma after the last column name.
		insertSQL.deleteCharAt(insertSQL.length() - 1);
		insertSQL.append(") values (");
		for (int i=0; i<insertColumnCount; i++) {
			insertSQL.append("?");
			if (i != insertColumnCount-1) {
				insertSQL.append(", ");
			}
		}
		insertSQL.append(")");
		return insertSQL.toString();
	}

	/**
	 * inQuote carries over between calls, so a record split across lines is complete only when the
	 * line that closes its quote is seen. Callers reset inQuote before scanning each new record.
	 */
	private final boolean isLineComplete(String line) 
	{
		// Lines starting with "//" never complete a record, so comment lines such as the bad
		// file's own header are not counted as rows.
		if (line.startsWith("//")) 
			return false;
		for (int i=0; i<line.length(); i++) {
			if (line.charAt(i) == '"') {
				// A doubled quote inside a quoted field is an escaped quote and does not end the
				// field; the second quote is skipped so inQuote stays set. For example, "a""b"
				// toggles in and out once, while "a"b toggles twice.
				if (inQuote && i < line.length() - 1 && line.charAt(i+1) == '"') {
					i++;
				} else {
					inQuote = !inQuote;
				}
			}
		}
		return (!inQuote);
	}

    /**
     * Create a <code>PreparedStatement</code> with the
     * target table definition and perform continuous
     * inserts from the source.
	 *
	 * @return the number of rows loaded.
	 */
	protected long load() throws SQLException {
		// All counters and the failed-row list are reset at the start of each call, so values from
		// an earlier load do not carry over.
		rowsLoaded = 0;
		rowsRead = 0;
		endOfData = false;
		errorCount = 0;
		warningCount = 0;
		parserErrorSeen = false;
		failedRows.clear();

		loadStartDate = new java.sql.Date(System.currentTimeMillis());

		// Open the status log file if one is provided.
		if (logFileName != null) {
			File f = new File(logFileName);
			if (f.exists()) {
				if (! f.isFile())
					throw new SQLException("Log File Name Used By Directory.");
				else if (!f.canWrite())
					throw new SQLException("Log File Write Protected.");
			}
			try {
				// The log file is opened for append, so every load adds a new section headed by
				// its start time.
				logWriter = new BufferedWriter(new FileWriter(f, true));
				logWriter.write(lineSeparator + "/*----- Load Started: <");
				logWriter.write(java.text.DateFormat.getDateTimeInstance(
						java.text.DateFormat.MEDIUM, java.text.DateFormat.LONG).format(loadStartDate));
				logWriter.write(">---------------------*/" + lineSeparator);
			} catch (IOException e) { throw connection.getExceptions().translateException(e); }
		}

		try {
			return executeLoad();
		} finally {
			logMessage("Total number of rows read " + rowsRead + lineSeparator, null);
			logMessage("Total number of rows successfully loaded " + rowsLoaded + lineSeparator, null);
			logMessage("Total number of rows that failed to load " + (rowsRead - rowsLoaded) + lineSeparator, null);

			try {
				// The bad file is written only once the load has finished, by reading the failed
				// rows back from dataFile. Without a dataFile, only the header is written.
				if (badFileName != null) {
					badFileWriter = new BufferedWriter(new FileWriter(badFileName, true));
					badFileWriter.write("//----- Load Started: <");
					badFileWriter.write(java.text.DateFormat.getDateTimeInstance(
						java.text.DateFormat.MEDIUM, java.text.DateFormat.LONG).format(loadStartDate));
					badFileWriter.write(">---------------------" + lineSeparator);
					if (failedRows.size() != 0) {
						long l = 1;
						if (dataFile != null) {
							BufferedReader reader = new BufferedReader(new FileReader(dataFile));
							long s = failedRows.size();
							long []a = new long[(int)s];
							for (int i=0; i<s; i++) 
								a[i] = ((Long)failedRows.get(i)).longValue();
							// Sorting lets a single forward pass over the data file reach every
							// failed row, because failedRows is filled in the order errors occur,
							// which need not be ascending.
							java.util.Arrays.sort(a);
							for (int i=0; i<s; i++) {
								String line;
								// Failed row numbers are 1-based positions among complete records
								// in the data file; l counts records, not physical lines. Records
								// before a[i] are skipped, reading line by line until a line ends
								// outside a quoted field, so a quoted value spanning several lines
								// counts as one record.
								for (inQuote = false; a[i]>l; ) {
									if ((line = reader.readLine()) == null) 
										throw new SQLException("Can't find error row.");
									if (isLineComplete(line))
										l++;
								}
								inQuote = false;
								// Every physical line of record a[i] is copied to the bad file, so
								// a multi-line quoted record is written whole. If the same row
								// number appears twice in failedRows, the second pass finds l
								// already past it and writes nothing more.
								while (a[i]==l) {
									if ((line = reader.readLine()) == null) 
										throw new SQLException("Can't write error row.");
									badFileWriter.write(line + lineSeparator);
									if (isLineComplete(line))
										l++;
								}
							}
							reader.close();
						}
					}
				}
                                failedRows.clear();
			} catch (IOException e) { throw connection.getExceptions().translateException(e); 
			} finally {
				try {
					if (logWriter != null) {logWriter.close(); logWriter = null;}
					if (badFileWriter != null) {badFileWriter.close(); badFileWriter = null;}
				} catch (IOException e) {}
			}
			// A load that fails on every row is reported as an error here, even if executeLoad
			// returned normally.
			if (rowsLoaded == 0 && errorCount > 0) {
				logMessage("Bulk load operation terminated with errors."+"\n", null);
				throw connection.getExceptions().newSqlException(6175, "HY000");
			}
		}
	}

    /**
     * Binds up to batchSize rows from the row source and adds them
     * to the batch.
	 */
	private final void bindAndBatch(BasePreparedStatement batchPS)
	throws SQLException
	{
		if (rowSource == null || batchPS == null)
			return;
		
		int rowSourceColumnCount = rowSource.getColumnCount();
		int paramColumnCount = 
			((rowSourceColumnCount < insertColumnCount) ? 
			rowSourceColumnCount : insertColumnCount);
		int batchCount = 0;
		// Each call starts a new batch, so batchRowNumbers indexes match the positions in the
		// update-count array.
		batchRowNumbers.clear();
		batchPS.clearParameters();
		boolean db2 = false;
		db2 = connection.getMetaData().getDatabaseProductName().startsWith("DB2");

		for (int i=0; i<batchSize; i++) {
			int colType;
			boolean skipRow = false;
			try {
				if (!rowSource.next()) {
					endOfData = true;
					return;
				}
			} catch (SQLException e) {
				String state = e.getSQLState();
				if (state != null && state.equals("ParserError")) {
					e = new SQLException(e.getMessage(), "HY000");
				}
				parserErrorSeen = true;
				// Row numbers reported and stored are rowsRead plus rowOffset. With the default
				// offset of 1, the first row read is row 1.
				long row = rowsRead + rowOffset;
				failedRows.add(new Long(row));
				logMessage("Row " + row + " Parser Error " + lineSeparator, e);
				errorCount++;
				rowsRead++;
				// A parser error always ends this batch, whether or not the error limit is
				// reached. Rows already added stay queued, and parserErrorSeen makes executeLoad
				// throw on its next pass.
				if (errorLimit != -1 && errorCount > errorLimit) return;
				// Skip the row.
				return;
			}

			for (int j=0; j<paramColumnCount; j++) {
				// The column type is looked up in the full table metadata at the position of the
				// insert column bound at j+1, skipping auto-increment columns.
				if (j < insertColumnCount)
					colType = metaData.getColumnType(insertColumnIndex(j));
				else
					colType = rowSource.getColumnType(j);

				try {
					if (rowSource.isNull(j))
						batchPS.setNull(j+1, colType);
					else switch (colType) {
						case Types.BIT:
						case Types.BOOLEAN:
							batchPS.setBoolean(j+1, rowSource.getBoolean(j));
                            break;
                        case Types.TINYINT:
                            batchPS.setByte(j+1, rowSource.getByte(j));
                            break;
                        case Types.SMALLINT:
                            batchPS.setShort(j+1, rowSource.getShort(j));
                            break;
                        case Types.INTEGER:
                            batchPS.setInt(j+1, rowSource.getInt(j));
                            break;
                        case Types.BIGINT:
                            batchPS.setLong(j+1, rowSource.getLong(j));
                            break;
                        case Types.FLOAT:
                        case Types.REAL:
                            batchPS.setFloat(j+1, rowSource.getFloat(j));
                            break;
                        case Types.DOUBLE:
                            batchPS.setDouble(j+1, rowSource.getDouble(j));
                            break;
                        case Types.DECIMAL:
                        case Types.NUMERIC:
                            batchPS.setBigDecimal(j+1, 
                                rowSource.getBigDecimal(j));
                            break;
                        case Types.CHAR:
                        case Types.NCHAR:
                        case Types.CLOB:
                        case Types.NCLOB:
						case Types.VARCHAR:
						case Types.NVARCHAR:
						case Types.LONGVARCHAR:
						case Types.LONGNVARCHAR:
						case Types.SQLXML:
							batchPS.setString(j+1, rowSource.getString(j));
						break;
						case Types.BINARY:
						case Types.VARBINARY:
						case Types.LONGVARBINARY:
							batchPS.setBytes(j+1, rowSource.getBytes(j));
						break;
						case Types.BLOB:
							byte[] inputBytes = rowSource.getBytes(j);
							// A null BLOB value would already have been handled by isNull above,
							// so inputBytes is expected to be non-null here.
							batchPS.setBinaryStream(j+1, new java.io.ByteArrayInputStream(inputBytes), inputBytes.length);
						break;
						case Types.DATE: 
						case Types.TIME: {
							DateTimeValue tsBuf = rowSource.getTimestampValue(j);
							if (tsBuf != null)
								batchPS.setTimestamp(j+1, tsBuf.toTimestamp());
							else
								batchPS.setTimestamp(j+1, null);
						}
						break;
						case Types.TIMESTAMP: 
                            if (db2) { 
                                // For DB2, timestamps are bound as strings.
                                batchPS.setString(j+1, rowSource.getString(j));
                            } else {
                                DateTimeValue tsBuf = rowSource.getTimestampValue(j);
                                if (tsBuf != null) {
                                    java.sql.Timestamp tsVal = tsBuf.toTimestamp();
                                    batchPS.setTimestamp(j+1, tsVal);
                                } else {
                                    batchPS.setTimestamp(j+1, null);
                                }
                            }
							break;
						default:
							batchPS.setString(j+1, rowSource.getString(j));
							break;
					}
				} catch (SQLException e) {
					String state = e.getSQLState();
					if (state != null && state.equals("ParserError")) {
						parserErrorSeen = true;
						e = new SQLException(e.getMessage(), "HY000");
					}
					long row = rowsRead+rowOffset;
					logMessage("Row " + row + " Error at column =" + (j+1) + lineSeparator, e);
					failedRows.add(new Long(row));
                    errorCount++;
                    // Returning here leaves the failed row uncounted in rowsRead, while any
                    // earlier rows already added to the batch are still executed.
                    if (errorLimit != -1 && errorCount > errorLimit) return;
					// After a parser error the source position is unreliable, so the batch ends
					// here. rowsRead is advanced because the normal increment at the end of the
					// loop is not reached.
					if (parserErrorSeen) {
						rowsRead++;
						return;
					}
					// Skip the row.
					skipRow = true;
					break;
				}
			}

			// Fill in rest, if data is short.
			if (rowSourceColumnCount < insertColumnCount) {
				for (int t=rowSourceColumnCount; t<insertColumnCount; t++)
					batchPS.setNull(t+1, Types.VARCHAR);
			}

			// If no (parser) error, batch and try again.
			if (!skipRow) {
				batchPS.addBatch();
				// The 0-based read index is stored so that each update count from executeBatch can
				// be traced back to its source row.
				batchRowNumbers.add(new Long(rowsRead));
				batchCount++;
			}
			rowsRead++;
		} // For batchSize
	} // bindAndBatch()

	/**
	 * Returns the 1-based metadata index of the j-th (0-based) insert column.
	 */
	private final int insertColumnIndex(int j) throws SQLException
	{
		for (int i=1; i<=metaData.getColumnCount(); i++) {
			if (!metaData.isAutoIncrement(i) && j-- == 0)
				return i;
		}
		return -1;
	}
    
    /**
     * Executes the actual query.
	 */
	protected long executeLoad() throws SQLException {
		BasePreparedStatement batchPS = null;
		try {
			serverType = connection.getServerType();
			// Server type 3 inserts one row at a time.
			if (serverType == 3) {
				rowByRow = true;
				batchSize = 1;
			}
			String sql = buildInsertStatement();

			batchPS = (BasePreparedStatement)connection.prepareStatement(sql);
			batchPS.enableBulkLoad();

                        // Set the query timeout value. Any value larger than 0 
                        // means to set the timeout.
			if (queryTimeout > 0) {
                            batchPS.setQueryTimeout((int)queryTimeout);
			}

			// Consume all input rows, until we've had a parse 
			// error or the limit is reached.
			while (true) {
				if (endOfData) {
					break;
				}
				// A parser error ends the load after its batch has been executed.
				if (parserErrorSeen) {
					throw connection.exceptions.newSqlException(6175, "HY000");
				}
				// This check runs before each batch, using the same > test as inside
				// bindAndBatch. A batch in progress can therefore push errorCount
				// past errorLimit before the load stops.
				if (errorLimit != -1 && errorCount > errorLimit) {
					logMessage("Error tolerance limit exceeded."+lineSeparator, null);
					throw connection.exceptions.newSqlException(6175, "HY000");
				}
				warningCount += logWarnings(batchPS.getWarnings());
				if (warningLimit != -1 && warningCount > warningLimit) {
					logMessage("Warning Error tolerance limit exceeded"+lineSeparator, null);
					throw new SQLException("Bulk load operation terminated with warnings.", "HY000");
				}

				bindAndBatch(batchPS);

				if (rowByRow) {
					int []a;
					try {
						a = batchPS.executeRowBatch();
						if (a != null && a.length==1 && 
							(a[0]>=0 || a[0]==Statement.SUCCESS_NO_INFO))
							rowsLoaded++;
					} catch (BatchUpdateException e) {
						String s = e.getSQLState();
						// HYT00 is the SQL state for a timeout. A timeout aborts the whole load
						// instead of being counted as a row error.
						if (s != null && s.equals("HYT00"))
							throw connection.getExceptions().createException(6161);
						logMessage("Row " + rowsRead + " insertion fail." + lineSeparator, e);
						// In row-by-row mode the single row was just read, so its number is
						// rowsRead-1 plus rowOffset.
						failedRows.add(new Long(rowsRead+rowOffset-1));
						errorCount++;
					}
				} else {
					int[] a;
					try {
						a = batchPS.executeBatch();
					} catch (BatchUpdateException e) {
						String s = e.getSQLState();
						if (s != null && s.equals("HYT00"))
							throw connection.getExceptions().createException(6161);
						// The update counts reported by the driver on failure are used to pick out
						// which rows failed. A count of SUCCESS_NO_INFO is treated as loaded.
						a = e.getUpdateCounts();
						logException(e);
					}
					// Each of the results need to be verified.
					for (int i=0; i<a.length; i++) {
						// A negative count other than SUCCESS_NO_INFO, such as EXECUTE_FAILED,
						// marks that row as failed.
						if (a[i]<0 && a[i]!=Statement.SUCCESS_NO_INFO) {
                            // The logged row is the 0-based index plus 1, but the stored row adds
                            // rowOffset; the two agree only when rowOffset is 1.
                            logMessage("Row " + (((Long)batchRowNumbers.get(i)).longValue()+1) + " insertion fail." + lineSeparator, null);
                            failedRows.add(new Long(((Long)batchRowNumbers.get(i)).longValue()+rowOffset));
							errorCount++;
						} else {
							rowsLoaded++;
						}
					}
				}
			} // While(true)
		} finally {
			if (batchPS != null) {
				batchPS.close();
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
     * Log the information in an exception.
     * @param e an exception
     */
    public void logException(Exception e) throws SQLException
    {
		if (logWriter != null) {
			if (e == null) {
				return;
			}
			try {
				if (e instanceof SQLException) {
					SQLException ex = (SQLException)e;
					while (ex != null) {
						logWriter.write("Error code=" + ex.getErrorCode() + lineSeparator);
						logWriter.write("SQL state=" + ex.getSQLState() + lineSeparator);
						logWriter.write("Message=" + ex.getMessage() + lineSeparator);
						// The trace printed is always the outer exception's, once for each chained
						// exception in the loop.
						e.printStackTrace(new PrintWriter(logWriter));
						ex = ex.getNextException();
					}
				} else {
					e.printStackTrace(new PrintWriter(logWriter));
				}
			} catch (IOException ex) { throw connection.getExceptions().translateException(ex); }
	    }
	}

    /**
     * Log the given message. This allows subclasses to add specific messages
     * and inserts to the log. The message is written before the information
     * in the exception.
     * @param msg the message to be written to the log as a <code>String</code>.
     * @param e the exception that caused a message to be logged.
     */
    public void logMessage(String msg, Exception e) throws SQLException
    {
		if (logWriter == null) return;

		try {
			logWriter.write(msg);
		} catch (IOException ex) { throw connection.getExceptions().translateException(ex); }
		logException(e);
	}

    /**
     * Log warnings. 
     */
    public int logWarnings(SQLWarning w) throws SQLException
    {
		SQLWarning warning;
		int warningCount = 0;
		// Without a log writer, warnings are not counted, so warningLimit has no effect unless a
		// log file is set.
		if (logWriter == null || w == null) return 0;

		try {
			warning = w;
			while (warning != null) {
				warningCount++;
				// Write out warning to the log writer.
				logWriter.write("Error code=" + warning.getErrorCode() + lineSeparator);
				logWriter.write("SQL state=" + warning.getSQLState() + lineSeparator);
				logWriter.write("Message=" + warning.getMessage() + lineSeparator);
				warning = warning.getNextWarning();
			}
			return warningCount;
		} catch (IOException ex) { throw connection.getExceptions().translateException(ex); }
	}

    /**
     * Does nothing in this class.
     */
    public void close()
    {
    }
}
