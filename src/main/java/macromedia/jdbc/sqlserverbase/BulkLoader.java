package macromedia.jdbc.sqlserverbase;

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
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Arrays;

/**
 * Implements a way of data loading for a particular JDBC driver.
 * The data loaded comes from a row source that categorizes data into rows and columns.
 * In addition to the data loading functionality, a BulkLoader object can write
 * loading results to a log file, and rows that have
 * errors to another file.
 * <P>
 * To speed up data loading, the BulkLoader reads a fixed number of rows
 * (1024 by default) in one batch, and loads these rows to the destination table.
 * The BulkLoader does this repeatedly until all the rows of loading data have
 * been read.
 */

public class BulkLoader {

	public BulkLoader() {

	}

	/** Initialize BulkLoader with a connection */
	public BulkLoader(final BaseConnection con) {
		connection = con;
		// -1 means no error or warning limit.
		errorLimit = -1;
		warningLimit = -1;
		batchSize = 1024;
		startTime = Clock.getBulkLoadRowLimit();
	}

	/**
	 * Set the row source for loading.  RowReader has information about the
	 * data values.
	 * @param source content of the data.
	 */
	public void setRowSource(final RowReader source) {
		rowSource = source;
	}

	/**
	 * Set destination table name.
	 * @param name Table name for data loading.
	 */
	public void setTableName(final String name) {
		tableName = name;
	}

	/**
	 * Set the batch size (in units of rows).
	 * @param size Batch size (in units of rows).
	 */
	public void setBatchSize(final long size) {
		batchSize = size;
	}

	/**
	 * Set the row mode.
	 * @param mode Row mode
	 */
	public void setRowMode(final int mode) {
		rowMode = mode;
	}

	/**
	 * Set query timeout.
	 * @param timeout Timeout value (in seconds)
	 */
	public void setQueryTimeout(final long timeout) {
		queryTimeout = timeout;
	}

	/**
     * Set loading data file.
	 * @param file Data file
	 */
	public void setDataFile(final File file) {
		dataFile = file;
	}

	/**
	 * Indicate the first row offset number in terms of importing file lines.
	 * The default is 1.
	 * @param offset Row offset from the first row of data file.
	 */
	public void setRowOffset(final long offset) {
		rowOffset = offset;
	}

	/**
	 * Set destination file for log file.
	 * @param path Path name of log file.
	 */
	public void setLogFile(final String path) {
		logFile = path;
	}

	/**
	 * Set destination file for error file.
	 * @param path The path name of error file.
	 */
	public void setErrorFile(final String path) {
		errorFile = path;
	}

	/**
	 * Set maximum allowed error count.
	 * @param max The maximum number of error allowed in loading process.
	 */
	public void setErrorLimit(final long max) {
		errorLimit = max;
	}

	/**
	 * Set maximum allowed warning count.
	 * @param max The maximum number of warning allowed in loading process.
	 */
	public void setWarningLimit(final long max) {
		warningLimit = max;
	}

	/**
	 * Set error handler.
	 * @param handler error handler object.
	 */
	public void setErrorHandler(final BulkLoadErrorHandler handler) {
		errorHandler = handler;
	}

	/**
	 * Set character set for loading.
	 */
	public void setCharset(final String charset) {
		this.charset = charset;
	}

	/**
	 * Prepare insert SQL statement.  The sql is so prepared
	 * and parameter holders are bound after it so that the sql could be efficiently executed
	 * many times.
	 * @return Insert sql statement with parameters holders.
	 */
	private final String buildInsertSql() throws SQLException {
		// check destination table
		String sql = new StringBuffer().append("SELECT * FROM ").append(tableName).append(" WHERE 0=1").toString();
		statement = (DriverStatement)connection.createStatement();
		resultSet = (ArrayResultSet)statement.executeQuery(sql);
		resultSetMetaData = (BaseResultSetMetaData)resultSet.getMetaData();

		// Prepare statement
		StringBuffer sqlbuf = new StringBuffer();

		sqlbuf.append(new StringBuffer().append("insert into ").append(tableName).append(" ( ").toString());
		insertColumnCount = 0;
		for (int j = 1; j <= resultSetMetaData.getColumnCount(); j++) {
			// Auto-increment columns are left out of the insert list and do not count toward
			// insertColumnCount.
			if (!resultSetMetaData.isAutoIncrement(j)) {
				sqlbuf.append(new StringBuffer().append(resultSetMetaData.getColumnName(j)).append(",").toString());
				insertColumnCount++;
			}
		}

		// remove last ',' char
		sqlbuf.deleteCharAt(sqlbuf.length() - 1);
		sqlbuf.append(") values (");

		for (int j = 0; j < insertColumnCount; j++) {
			sqlbuf.append("?");
			if (j != insertColumnCount - 1) {
				sqlbuf.append(", ");
			}
		}
		sqlbuf.append(")");

		return sqlbuf.toString();
	}

	/**
	 * Return the table type of the insert column at the given zero-based position,
	 * skipping auto-increment columns that are left out of the insert list.
	 */
	private final int getInsertColumnType(final int col) throws SQLException {
		int pos = -1;
		for (int j = 1; j <= resultSetMetaData.getColumnCount(); j++) {
			if (!resultSetMetaData.isAutoIncrement(j) && ++pos == col) {
				return resultSetMetaData.getColumnType(j);
			}
		}
		return rowSource.getColumnType(col);
	}

	/**
	 * Determine if a line completes a row by tracking whether it ends inside quotes.
	 * Lines starting with "//" never complete a row.
	 */
	private final boolean isCompleteLine(final String line) {
		int i;

		// A line starting with "//" is never treated as the end of a row, so a row that reaches
		// such a line keeps growing into the following lines.
		if (line.startsWith("//")) {
			return false;
		}

		for (i = 0; i < line.length(); ++i) {
			if (line.charAt(i) == '"') {
				//If the next character is also a quote, skip processing the
				//quotes and count that as one instance of quotes.
				if (inQuotes && i < line.length() - 1 && line.charAt(i + 1) == '"') {
					i++;
				} else {
					inQuotes = !inQuotes;
				}
			}
		}

		return !inQuotes;
	}

	/**
	 * Load all the data.
	 * @return total rows of data loading successfully.
	 */
	protected long load() throws SQLException {
		// Counters and error rows are reset so the same BulkLoader can be run again.
		loadedRowCount = 0;
		rowsRead = 0;
		endOfData = false;
		errorCount = 0;
		warningCount = 0;
		fatalError = false;
		errorRowNumbers.clear();

		loadDate = new Date(System.currentTimeMillis());

		// Create log writer
		if (logFile != null) {
			File file = new File(logFile);
			if (file.exists()) {
				if (!file.isFile()) {
					throw new SQLException("Log File Name Used By Directory.");
				} else if (!file.canWrite()) {
					throw new SQLException("Log File Write Protected.");
				}
			}

			try {
				// The log is opened in append mode, so each run adds its own header to the
				// existing file.
				logWriter = new BufferedWriter(new FileWriter(file, true));

				logWriter.write(new StringBuffer().append(lineSeparator).append("/*----- Load Started: <").toString());
				logWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(loadDate));
				logWriter.write(new StringBuffer().append(">---------------------*/").append(lineSeparator).toString());
			} catch (final IOException ie) {
				throw connection.getExceptions().wrap(ie);
			}
		}

		long rowCount = 0;
		try {
			// The summary, the error file and closing the writers in the finally block run whether
			// loadRows returns or throws.
			return loadRows();
		} finally {
			logMessage(new StringBuffer().append("Total number of rows read ").append(rowsRead).append(lineSeparator).toString(), null);
			logMessage(new StringBuffer().append("Total number of rows successfully loaded ").append(loadedRowCount).append(lineSeparator).toString(),
					   null);
			// Rows read but not loaded include parser, conversion and insert failures.
			logMessage(new StringBuffer().append("Total number of rows that failed to load ").append(rowsRead - loadedRowCount).append(lineSeparator)
					   .toString(), null);

			try {
				// Create error file
				if (errorFile != null) {
					// Do not delete the original file
					errorFileWriter = new BufferedWriter(new FileWriter(errorFile, true));

					errorFileWriter.write((new StringBuffer().append("//----- Load Started: <")).toString());
					errorFileWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(loadDate));
					errorFileWriter.write(new StringBuffer().append(">---------------------").append(lineSeparator).toString());

					// Write dropped rows to the error file
					if (errorRowNumbers.size() != 0) {
						long currentRow = 1;

						// Read the original file trying to find lines which correspond
						// to the rows of data that have errors
						if (dataFile != null) {
							final BufferedReader br = new BufferedReader(new FileReader(dataFile));
							String str;
							long errorRowCount = errorRowNumbers.size();
							long[] errorRows = new long[(int)errorRowCount];
							int i;
							for (i = 0; i < errorRowCount; i++) {
								errorRows[i] = ((Long)errorRowNumbers.get(i)).longValue();
							}
							// errorRowNumbers is filled in discovery order, which can differ from
							// file order (parser, column and batch errors are added at different
							// times); the single forward pass over the data file needs ascending
							// order.
							Arrays.sort(errorRows);

							for (i = 0; i < errorRowCount; i++) {
								// Quote state is cleared before each scan, so each row is assumed
								// to begin outside quotes; a quote left open by a malformed row
								// does not carry into the next search.
								inQuotes = false;
								// Rows are 1-based and a row may span several physical lines, so
								// skip lines until the next error row starts; isCompleteLine only
								// advances currentRow once any open quote has closed.
								while (errorRows[i] > currentRow) {
									if ((str = br.readLine()) == null) {
										throw new SQLException("Can't find error row.");
									} else if (isCompleteLine(str)) {
										currentRow++;
									}
								}

								inQuotes = false;
								// Every physical line of an error row is copied to the error file,
								// including continuation lines of a quoted field that spans line
								// breaks.
								while (errorRows[i] == currentRow) {
									if ((str = br.readLine()) == null) {
										throw new SQLException("Can't write error row.");
									} else {
										errorFileWriter.write(new StringBuffer().append(str).append(lineSeparator).toString());
										if (isCompleteLine(str)) {
											currentRow++;
										}
									}
								}
							}
							br.close();
						}
					}
				}

				errorRowNumbers.clear();
			} catch (final IOException ie) {
				throw connection.getExceptions().wrap(ie);
			} finally {
				try {
					// close log and error file if necessary
					if (logWriter != null) {
						logWriter.close();
						logWriter = null;
					}
					if (errorFileWriter != null) {
						errorFileWriter.close();
						errorFileWriter = null;
					}
				} catch (IOException e) {
				}
			}
			// A run that loaded nothing but had errors is reported as a failure, even if loadRows
			// returned normally. This exception replaces any exception already propagating.
			if ((loadedRowCount == 0) && (errorCount > 0)) {
				logMessage("Bulk load operation terminated with errors.\n", null);
				throw connection.getExceptions().createException(6175, "HY000");
			}
		}
	}

	/**
	 * Read and bind rows of data to execute data loading in batch or one row at a time.
	 */
	private final void addRowsToBatch(final BaseStatement2 statement) throws SQLException {
		if (rowSource == null || statement == null) {
			return;
		}

		int rowsValid;
		int rowsConverted;
		boolean skipRow;
		int currentDbCol;

		int rowSrcCols = rowSource.getColumnCount();
		// Only the first min(source columns, insert columns) values are bound. Extra source
		// columns are ignored, and missing trailing columns are set to NULL below.
		int colLimit = (rowSrcCols < insertColumnCount) ? rowSrcCols : insertColumnCount;
		rowsValid = 0;
		rowsConverted = 0;
		skipRow = false;
		batchRowNumbers.clear();
		// Parameters left over from the previous batch are cleared so that the null-padding and
		// column counts start fresh.
		statement.clearParameters();

		// Detect if checking for DB2 database
		boolean DB2 = false;
		DatabaseMetaData databaseMetaData = connection.getMetaData();
		DB2 = databaseMetaData.getDatabaseProductName().startsWith("DB2");

		while (rowsValid < batchSize) {
			// Advance to the next row; stop at the end of data
			try {
				if (!rowSource.next()) {
					endOfData = true;
					return;
				}
			} catch (final SQLException e) {
				// Record the row that could not be parsed
				String sqlState = e.getSQLState();
				SQLException newExcep = e;
				if (sqlState != null && sqlState.equals("ParserError") == true) {
					newExcep = new SQLException(e.getMessage(), "HY000");
				}
				currentDbCol = 1;

				// Indicate that we have a fatal error...
				fatalError = true;
				// rowsRead counts rows consumed, starting at zero, so the failing row's file
				// number is rowsRead plus rowOffset.
				long actualRowNum = rowsRead + rowOffset;
				errorRowNumbers.add(new Long(actualRowNum));
				logMessage(new StringBuffer().append("Row ").append(actualRowNum).append(" Parser Error ").append(lineSeparator).toString(),
						   newExcep);
				errorCount++;
				rowsRead++;

				if (errorLimit != -1) {
					if (errorCount > errorLimit) {
						return;
					}
				}

				// A parser error ends this batch
				return;
			}
			skipRow = false;
			for (int col = 0; col < colLimit; col++) {
				int colType;
				// Types come from the table metadata by insert-list position, skipping
				// auto-increment columns that the insert leaves out.
				if (col < resultSetMetaData.getColumnCount()) {
					colType = getInsertColumnType(col);
				} else {
					colType = rowSource.getColumnType(col);
				}

				try {
					if (rowSource.isNull(col)) {
						statement.setNull(col + 1, colType);
					} else {
						switch (colType) {
							case Types.BIT:
							case Types.BOOLEAN:
								statement.setBoolean(col + 1, rowSource.getBoolean(col));
								break;
							case Types.TINYINT:
								statement.setByte(col + 1, rowSource.getByte(col));
								break;
							case Types.BIGINT:
								statement.setLong(col + 1, rowSource.getLong(col));
								break;
							case Types.LONGVARBINARY:
							case Types.VARBINARY:
							case Types.BINARY:
								statement.setBytes(col + 1, rowSource.getBytes(col));
								break;
							case Types.DATE:
							case Types.TIME:
								SqlDateTime dateTime;
								dateTime = rowSource.getTimestamp(col);
								if (dateTime != null) {
									statement.setTimestamp(col + 1, dateTime.toTimestamp());
								} else {
									statement.setTimestamp(col + 1, (Timestamp)null);
								}
								break;
							case Types.TIMESTAMP:
								// For DB2 the timestamp is passed as the source string rather than
								// converted.
								if (DB2 == false) {
									SqlDateTime timestamp = rowSource.getTimestamp(col);
									if (timestamp != null) {
										statement.setTimestamp(col + 1, timestamp.toTimestamp());
									} else {
										statement.setTimestamp(col + 1, (Timestamp)null);
									}
								} else {
									statement.setString(col + 1, rowSource.getString(col));
								}
								break;
							case Types.FLOAT:
							case Types.REAL:
								statement.setFloat(col + 1, rowSource.getFloat(col));
								break;
							case Types.DOUBLE:
								statement.setDouble(col + 1, rowSource.getDouble(col));
								break;
							case Types.DECIMAL:
							case Types.NUMERIC:
								statement.setBigDecimal(col + 1, rowSource.getBigDecimal(col));
								break;
							case Types.INTEGER:
								statement.setInt(col + 1, rowSource.getInt(col));
								break;
							case Types.SMALLINT:
								statement.setShort(col + 1, rowSource.getShort(col));
								break;
							case Types.BLOB: {
								byte[] bytes = rowSource.getBytes(col);
								// A null value is handled above by isNull, so bytes is expected to
								// be non-null here.
								statement.setBinaryStream(col + 1, new ByteArrayInputStream(bytes), bytes.length);
								break;
							}
							case Types.LONGNVARCHAR:
							case Types.NCHAR:
							case Types.NVARCHAR:
							case Types.LONGVARCHAR:
							case Types.CHAR:
							case Types.VARCHAR:
							case Types.CLOB:
							case Types.SQLXML:
							case Types.NCLOB:
							default:
								statement.setString(col + 1, rowSource.getString(col));
								break;
						}
					}
				} catch (SQLException e) {
					SQLException newExcep = e;
					String sqlState = e.getSQLState();
					// A ParserError state during a column read is treated as fatal: the row is
					// counted as read and the batch ends.
					if (sqlState != null && sqlState.equals("ParserError") == true) {
						fatalError = true;
						newExcep = new SQLException(e.getMessage(), "HY000");
					}
					long actualRowNum = rowsRead + rowOffset;
					logMessage(new StringBuffer().append("Row ").append(actualRowNum).append(" Error at column =").append(col + 1).append(lineSeparator)
						 .toString(), newExcep);
					errorRowNumbers.add(new Long(actualRowNum));
					errorCount++;

					if (errorLimit != -1) {
						if (errorCount > errorLimit) {
							return;
						}
					}
					if (fatalError == true) {
						rowsRead++;
						return;
					}
					// A conversion error drops only this row. It still counts toward rowsValid and
					// rowsRead, so row numbering stays aligned with the source.
					skipRow = true;
					break;
				}
			}

			// If number of columns of the incoming row is less than what's needed
			// for the insert statement, then set remaining values of this row to NULL.
			if (rowSrcCols < insertColumnCount) {
				for (int col = rowSrcCols; col < insertColumnCount; col++) {
					statement.setNull(col + 1, Types.VARCHAR);
				}
			}

			if (skipRow == false) {
				statement.addBatch();
				// The zero-based rowsRead is recorded for each batched row so that failed update
				// counts can be mapped back to source rows.
				batchRowNumbers.add(new Long(rowsRead));
				rowsConverted++;
			}
			rowsValid++;
			rowsRead++;
		}
	}

	/**
	 * Load rows by batch.
	 * @return Number of rows loaded.
	 */
	protected long loadRows() throws SQLException {
		BaseStatement2 ps = null;
		try {
			serverMode = connection.getServerMode();
			// Server mode 3 forces one row per execution, so batchSize is overridden here even if
			// setBatchSize was called.
			if (serverMode == 3) {
				rowByRow = true;
				batchSize = 1;
			}
			String insertSqlTxt = buildInsertSql();
			ps = (BaseStatement2)connection.prepareStatement(insertSqlTxt);
			ps.prepareBulkLoad();
			if (queryTimeout > 0) {
				ps.setQueryTimeout((int)queryTimeout);
			}

			while (endOfData == false) {
				// A parser error sets fatalError and ends the batch early. The rows bound so far
				// are still executed below, and the next loop pass aborts here.
				if (fatalError == true) {
					throw connection.exceptions.createException(6175, "HY000");
				}

				if (errorLimit != -1) {
					// This check runs before each batch and, like addRowsToBatch, stops only once
					// the count goes past the limit, which ends the load with error 6175.
					if (errorCount > errorLimit) {
						logMessage(new StringBuffer().append("Error tolerance limit exceeded.").append(lineSeparator).toString(), null);
						throw connection.exceptions.createException(6175, "HY000");
					}
				}
				warningCount = warningCount + logWarnings(ps.getWarnings());
				if (warningLimit != -1) {
					// warningCount is updated only when a log file is open, because logWarnings
					// returns 0 without a writer. Without a log file the warning limit can never
					// be reached.
					if (warningCount > warningLimit) {
						logMessage(new StringBuffer().append("Warning Error tolerance limit exceeded").append(lineSeparator).toString(), null);
						throw new SQLException("Bulk load operation terminated with warnings.", "HY000");
					}
				}

				// Add rows from the incoming raw data to a batch
				addRowsToBatch(ps);

				// Execute batch
				// If executed row by row, no need to batch data
				if (rowByRow == true) {
					try {
						int[] updateCount;
						updateCount = ps.executeSingleRow();
						if (updateCount != null && updateCount.length == 1 && (updateCount[0] >= 0 || updateCount[0] == Statement.SUCCESS_NO_INFO)) {
							loadedRowCount++;
						}
					} catch (BatchUpdateException be) {
						String sqlState = be.getSQLState();
						// A timeout (HYT00) aborts the whole load instead of being counted as a
						// row error.
						if (sqlState != null && sqlState.equals("HYT00") == true) {
							throw connection.getExceptions().createException(6161);
						} else {
							logMessage(new StringBuffer().append("Row ").append(rowsRead).append(" insertion fail.").append(lineSeparator).toString(),
								   be);
							// rowsRead was already incremented after this single row was bound, so
							// one is subtracted to record the row's own offset-based number. The
							// log message above prints rowsRead without that adjustment.
							errorRowNumbers.add(new Long(rowsRead + rowOffset - 1));
							errorCount++;
						}
					}
				} else {
					// Execute row (batch)
					int[] updateCount;
					try {
						updateCount = ps.executeBatch();
					} catch (BatchUpdateException be) {
						String sqlState = be.getSQLState();
						if (sqlState != null && sqlState.equals("HYT00") == true) {
							throw connection.getExceptions().createException(6161);
						} else {
							// After a partial batch failure, the counts from the exception decide
							// which rows loaded. The loop below reads updateCount, so the batch
							// must not be re-executed.
							updateCount = be.getUpdateCounts();
							logException(be);
						}
					}

					// updateCount entries line up with batchRowNumbers because only rows that were
					// actually added to the batch were recorded there. Rows skipped for conversion
					// errors are already counted as errors.
					for (int row = 0; row < updateCount.length; row++) {
						// Count the number of rows successfully loaded
						if (updateCount[row] < 0 && updateCount[row] != Statement.SUCCESS_NO_INFO) {
							logMessage(new StringBuffer().append("Row ").append(((Long)batchRowNumbers.get(row)).longValue() + 1).append(" insertion fail.")
									   .append(lineSeparator).toString(), null);
							// batchRowNumbers stores zero-based rowsRead values, so adding
							// rowOffset (default 1) gives the file row number. For example, index
							// 4 with offset 1 records row 5, the same numbering as the
							// parser-error path.
							errorRowNumbers.add(new Long(((Long)batchRowNumbers.get(row)).longValue() + rowOffset));
							errorCount++;
						} else {
							loadedRowCount++;
						}
					}
				}
			}
		} finally {
			// Cleanup
			if (ps != null) {
				ps.close();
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
		return loadedRowCount;
	}

	/**
	 * Log statement execution exception.
	 */
	public void logException(Exception exception) throws SQLException {
		if (errorHandler != null && exception != null) {
			errorHandler.handleError(exception);
		}
		if (logWriter != null && exception != null) {
			try {
				if (exception instanceof SQLException) {
					SQLException se = (SQLException)exception;

					while ((se) != null) {
						logWriter.write(new StringBuffer().append("Error code=").append(se.getErrorCode()).append(lineSeparator).toString());
						logWriter.write(new StringBuffer().append("SQL state=").append(se.getSQLState()).append(lineSeparator).toString());
						logWriter.write(new StringBuffer().append("Message=").append(se.getMessage()).append(lineSeparator).toString());
						// The trace printed is from the outer exception on every pass, not from
						// each chained exception.
						exception.printStackTrace(new PrintWriter(logWriter));
						se = se.getNextException();
					}
				} else {
					exception.printStackTrace(new PrintWriter(logWriter));
				}
			} catch (IOException e) {
				throw connection.getExceptions().wrap(e);
			}
		}
	}

	public void logMessage(String message, Exception exception) throws SQLException {
		if (logWriter == null) {
			logException(exception);
			return;
		}

		try {
			logWriter.write(message);
		} catch (IOException e) {
			throw connection.getExceptions().wrap(e);
		}

		logException(exception);
	}

	/**
	 * Write loading problem warnings
	 */
	public int logWarnings(SQLWarning warning) throws SQLException {
		if (logWriter == null || warning == null) {
			return 0;
		}

		int warningCount = 0;
		try {
			while ((warning) != null) {
				warningCount++;
				logWriter.write(new StringBuffer().append("Error code=").append(warning.getErrorCode()).append(lineSeparator).toString());
				logWriter.write(new StringBuffer().append("SQL state=").append(warning.getSQLState()).append(lineSeparator).toString());
				logWriter.write(new StringBuffer().append("Message=").append(warning.getMessage()).append(lineSeparator).toString());
				warning = warning.getNextWarning();
			}
		} catch (IOException e) {
			throw connection.getExceptions().wrap(e);
		}

		return warningCount;
	}

    public void reset() {

    }

	protected BaseConnection connection;

	/** The row source providing the data values to be loaded */
	protected RowReader rowSource;

	/** The name of the table to be loaded */
	protected String tableName;

	/** Path name of loading data file */
	protected File dataFile;

	/** Statement object for loading */
	protected DriverStatement statement;

	/** Result set for getting table and columns information from database */
	protected ArrayResultSet resultSet;
	/** Meta data of loading table */
	protected BaseResultSetMetaData resultSetMetaData;

	/** Data batch size. */
	protected long batchSize;

	/** The total number of rows loaded to the destination table */
	protected long loadedRowCount;

	/** Loading started time */
	protected long startTime;

	/** Rows of data that have read from file.*/
	protected long rowsRead;

	/** Offset of a row in file */
	protected long rowOffset = 1;
	/** Maximum time to wait for a query to return */
	protected long queryTimeout = 0;

	private boolean inQuotes = false;

	/** Server mode; mode 3 forces row by row loading */
	protected int serverMode = 0;

	/** Row mode or batch mode */
	protected boolean rowByRow = false;

	/** Indicator of the end of data */
	protected boolean endOfData = false;

	/** Number of columns in the insert statement */
	int insertColumnCount = 0;

	/** Log file name */
	protected String logFile;

	/** Log writer */
	protected Writer logWriter;

	/** Date and time to start importing data */
	protected Date loadDate;

	/** Error receiver or handler */
	public BulkLoadErrorHandler errorHandler;

	/** A list of rows that have errors when load to the table */
	protected macromedia.sqlserverutil.ObjectList errorRowNumbers = new macromedia.sqlserverutil.ObjectList();

	/** Rows in the batch */
	private macromedia.sqlserverutil.ObjectList batchRowNumbers = new macromedia.sqlserverutil.ObjectList();

	/** Error file path */
	protected String errorFile;

	/** Error File Writer */
	protected Writer errorFileWriter;

	/** Error Limit */
	protected long errorLimit;

	/** Warning Limit */
	protected long warningLimit;

	/** Error Count */
	protected long errorCount;

	/** Warning Count */
	protected long warningCount;

	/** Fatal Error */
	protected boolean fatalError;

	/** Row Mode */
	protected int rowMode;

	/** Charset for loading */
	protected String charset;

	/** lineSeparator */
	static String lineSeparator = "\r\n";

	/** Footprint*/
	private static String footprint = "$Revision: #6 $";
}
