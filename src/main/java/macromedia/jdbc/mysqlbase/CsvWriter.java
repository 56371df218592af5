/*
 * Exports the rows of a ResultSetReader to a delimited text file, writing beside it an XML file
 * that describes each column and separate .lob files for values above a size threshold. exportCsv
 * drives the run. It resets the counters, opens an optional append-mode log, fixes the output
 * directory and base name, builds the column list with loadColumns and writes the XML through
 * writeConfigFile. It then opens the CSV and loops over rows, calling writeColumn for each column.
 * The setters must be called before exportCsv, because every stage reads the thresholds,
 * tolerances, encoding and database type from shared fields.
 */
package macromedia.jdbc.mysqlbase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CsvWriter {
	private static String footprint = "$Revision: #5 $";

	// Routine to write the error log message if needed
	public void logException(Exception e) throws SQLException {
		// Writes nothing unless a log is open and an exception is given, so callers may pass null
		// freely.
		if (logWriter != null && e != null) {
			try {
				if (e instanceof SQLException) {
					SQLException se = (SQLException) e;

					// Walks the whole getNextException chain and writes an error code, SQL state
					// and message line for each linked exception.
					while (se != null) {
						logWriter.write("Error code=" + se.getErrorCode() + lineTerminator);
						logWriter.write("SQL state=" + se.getSQLState() + lineTerminator);
						logWriter.write("Message=" + se.getMessage() + lineTerminator);
						se = se.getNextException();
					}
				} else {
					// Any exception that is not an SQLException goes to the log as a full stack
					// trace, through a PrintWriter wrapped around the same log writer.
					PrintWriter pw = new PrintWriter(logWriter);
					e.printStackTrace(pw);
				}
			} catch (IOException e1) {
				// Only the message of the IOException survives the conversion, so callers see
				// every logging failure as a plain SQLException.
				throw new SQLException(e1.getMessage());
			}

		}
	}

	public void logMessage(String msgString, Exception e) throws SQLException {
		// Without an open log the exception is dropped as well, because logException is never
		// reached.
		if (logWriter == null)
			return;
		try {
			logWriter.write(msgString);
		} catch (IOException e1) {
			throw new SQLException(e1.getMessage());
		}
		// When e is null, only msgString is written.
		this.logException(e);
	}

	// target db for the csv output
	static int DB_GENERIC = 0;
	/**
	 * setDatabaseType stores one of these codes in databaseType, and loadColumns compares against
	 * them to choose its per-database type adjustments.
	 */
	static int DB_ORACLE = 1;
	static int DB_DB2 = 2;
	static int DB_MSSQL = 3;
	static int DB_SQLSERVER = 4;

	/**
	 * These formatting settings are static and not final, so a change to one affects every
	 * CsvWriter instance.
	 */
	static String fieldDelimiter = ",";
	static String lineTerminator = "\r\n";
	static String nullMarker = "<null>";
	/**
	 * Used for BIT columns, so a true value is written as 1 and false as 0, with no quotes.
	 */
	static String trueText = "1";
	static String falseText = "0";
	static String quoteStart = "\"";
	static String quoteEnd = "\"";
	static String spaceChar = " ";

	static String[] fractionSuffixes = { "", ".f", ".ff", ".fff", ".ffff", ".fffff", ".ffffff", ".fffffff", // 0-7

	};

	/**
	 * Size of each read-and-write step when a binary value is copied into a .lob file.
	 */
	static int lobChunkSize = 32768;
	static int defaultBufferSize = 32768;

	/**
	 * errorHandler is dereferenced when maxRows is reached, so it must be set before any export
	 * that can hit that limit.
	 */
	public void setErrorHandler(WarningCollector theErrorHandler) {
		errorHandler = theErrorHandler;
	}

	// instance data
	private long charLobThreshold;
	/**
	 * A threshold of -1 turns off .lob output for that kind of data. The default of 0 sends every
	 * value longer than zero to a .lob file.
	 */
	private long binaryLobThreshold;
	/**
	 * rowsProcessed counts every row started, while rowsExported counts only rows whose columns
	 * were all written without error.
	 */
	private long rowsExported;
	private long rowsProcessed;
	/**
	 * -1 means no limit. Otherwise the export stops once errorCount exceeds this value.
	 */
	private long errorTolerance;
	private long errorCount;
	/**
	 * Once set, the failed-row total in the summary is logged as -1 and any failure to close the
	 * CSV is not rethrown.
	 */
	private boolean hadRowError = false;
	private long warningTolerance;
	private long warningCount;
	String logFileName;
	/**
	 * Open only during exportCsv, and only when logFileName was set; otherwise it is null and all
	 * logging is skipped.
	 */
	private Writer logWriter;

	/**
	 * Holds one BaseCsvColumn per result column, in the same order and index as the reader's
	 * columns.
	 */
	private ArrayList columns;
	private OutputStreamWriter output;
	private ResultSetReader source;
	private int databaseType;
	private String encoding = "utf-8"; // default
	/**
	 * Shared by the binary branch of writeColumn and by writeLobFile. It is grown when too small
	 * and never shrunk, so its length can exceed the data in it.
	 */
	private byte[] buffer;
	private File csvFile;
	private String outputDirectory;
	private String baseName;
	/**
	 * Numbers the .lob files of one export starting from 1. Each call to writeLobFile takes the
	 * next number.
	 */
	private int lobFileCounter = 1;
	private int noValue = -1;
	public WarningCollector errorHandler;

	private int[] typeCodeMapA = { 1, 11, 20, 22, 0, 2, 20, 23, 5, 6, 19, 3, 10, 22, 2, 5, 18, 20, 9, 24, 25, 21, 1,
			4, 41, 17 };

	private int[] typeCodeMapB = { 1, 22, 22, 12, 0, 2, 25, 19, 18, 9, 10, 11, 2, 22, 3, 5, 6, 4, 8, 21, 1, 25, 25,
			26, 13, 14, 15, 1, 41, 1 };

	private int[] typeCodeMapC = { 11, 20, 7, 0, 25, 6, 19, 22, 10, 6, 3, 5, 6, 4, 18, 25, 9, 6, 2, 25, 12, 40, 21, 1,
			21, 2, 5, 22, 41 };

	private int[] typeCodeMapD = { 20, 7, 0, 23, 25, 6, 19, 22, 10, 6, 6, 3, 4, 18, 25, 9, 6, 20, 2, 24, 25, 3, 4, 12, 21,
			1, 5, 11, 13, 14, 15,

	};

	// lifecycle
	public CsvWriter() {
		// Both tolerances start at -1, so an export has no error or warning limit unless a setter
		// is called.
		errorTolerance = -1;
		warningTolerance = -1;
		databaseType = DB_GENERIC;
	}

	public void setDatabaseType(String rawName) {
		// Oracle and the two SQL Server names match without regard to case, but DB2 must be an
		// exact-case prefix, such as "DB2/LINUXX8664". A name that matches none of them leaves
		// databaseType as it was. A null name throws a NullPointerException.
		if (rawName.equalsIgnoreCase("Oracle"))
			databaseType = DB_ORACLE;
		else if (rawName.startsWith("DB2"))
			databaseType = DB_DB2;
		else if (rawName.equalsIgnoreCase("Microsoft SQL Server"))
			databaseType = DB_MSSQL;
		else if (rawName.equalsIgnoreCase("SQL Server"))
			databaseType = DB_SQLSERVER;
	}

	public void setLogFileName(String logName) {
		logFileName = logName;
	}

	public void setErrorTolerance(long tolerance) {
		errorTolerance = tolerance;
	}

	public void setWarningTolerance(long tolerance) {
		warningTolerance = tolerance;
	}

	public void setBinaryLobThreshold(long threshold) {
		binaryLobThreshold = threshold;
	}

	public void setCharLobThreshold(long threshold) {
		charLobThreshold = threshold;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Returns the number of rows fully written. The CSV file must not exist yet, and neither may
	 * the XML file with the same base name.
	 */
	public long exportCsv(String csvFileName, ResultSetReader source, long maxRows) throws SQLException {
		String newString;
		FileOutputStream os = null;
		try {
			// Counters start at zero on every call, so one instance can run several exports in
			// turn.
			resetCounters();
			if (source == null)
				throw new SQLException(new IllegalArgumentException("reader").getMessage());
			java.sql.Date theDate = new java.sql.Date(System.currentTimeMillis());

			// A log path that names a directory or a write-protected file fails before anything is
			// created. A path that does not exist yet is created by the FileWriter.
			if (logFileName != null) {
				File f = new File(logFileName);
				if (f.exists()) {
					if (!f.isFile()) {
						throw new SQLException("Log File Name Used By Directory.");
					} else if (!f.canWrite()) {
						throw new SQLException("Log File Write Protected.");
					}
				}
				try {
					// Opened in append mode, so each export adds a dated header and its messages
					// after the earlier runs.
					logWriter = new BufferedWriter(new FileWriter(f, true));
					logWriter.write(lineTerminator + "/*----- Export Started: <");
					logWriter
							.write(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.LONG)
									.format(theDate));
					logWriter.write(">---------------------*/" + lineTerminator);
				} catch (IOException e1) {
					throw new SQLException(e1.getMessage());
				}
			}
			// The .csv extension is added only when the file name contains no dot at all.
			if (new File(csvFileName).getName().lastIndexOf('.') == -1)
				csvFileName += ".csv";

			// An existing CSV is never overwritten. The check runs after the extension is added,
			// so "out/data" is checked as "out/data.csv".
			csvFile = new File(csvFileName);
			if (csvFile.exists()) {
				throw new SQLException("Csv File Already Exists." + csvFileName);
			}
			newString = csvFile.getAbsolutePath();
			// Keeps the separator, so "/tmp/out/data.csv" gives "/tmp/out/".
			outputDirectory = newString.substring(0, newString.lastIndexOf(File.separatorChar) + 1);
			newString = csvFile.getName();
			// Everything before the last dot becomes the base name, so "data.csv" gives "data",
			// the name used for "data.xml" and "data_1.lob".
			baseName = newString.substring(0, newString.lastIndexOf('.'));
			// Must be set before loadColumns and writeConfigFile, which read column metadata
			// through this field.
			this.source = source;
			loadColumns();
			// The XML is written before the CSV stream is opened, so an existing XML file aborts
			// the run before any CSV file is created.
			writeConfigFile();
			try {
				os = new FileOutputStream(csvFile);
				// map the configured encoding name to a Java charset name
				String encoding_Unicode = Charsets.toJavaCharset(this.encoding);
				output = new OutputStreamWriter(os, encoding_Unicode);
			} catch (IOException e1) {
				throw new SQLException(e1.getMessage());
			}

			try {
				// Each pass of the loop handles one row and continues while source.wasNull()
				// returns true.
				while (source.wasNull()) {
					// The limit is checked before a row is counted. With maxRows 100, the check
					// fires at the start of row 101, after 100 rows have been processed. A maxRows
					// of 0 or less means no limit.
					if (maxRows > 0 && rowsProcessed >= maxRows) {
						BaseMessages baseMessages = new BaseMessages();
						String sqlMessage = baseMessages.getMessage(6173, null, false);
						SQLException e = new SQLException(sqlMessage);
						// The warning is recorded in the handler and printed to both standard
						// streams before the exception is thrown. The catch block below then
						// counts it as one more error.
						errorHandler.addSqlException(e);

						System.out.println(errorHandler.getLastWarnings().getMessage());
						System.err.println(errorHandler.getLastWarnings().getMessage());

						throw e;
					}

					// The tolerances are checked before each row, and -1 means no limit. The loop
					// therefore ends at the start of the row after the error that exceeds the
					// tolerance.
					if (errorTolerance != -1 && errorCount > errorTolerance) {
						logException(new SQLException("CSV Writer Error Tolerance Exceeded."));
						break;
					} else if (warningTolerance != -1 && warningCount > warningTolerance) {
						logException(new SQLException("CSV Writer Error Tolerance Exceeded."));
						break;
					}
					// Counted before the columns are written, so a row that fails partway still
					// counts as processed.
					rowsProcessed += 1;
					int colCount = columns.size();
					boolean rowFailed = false;
					for (int column = 0; column < colCount; column++) {
						try {
							writeColumn(column);
						} catch (SQLException e) {
							// The first failing column ends the row. Columns already written stay
							// in the file, and the line terminator below closes the partial line
							// so the next row starts cleanly.
							errorCount += 1;
							logMessage("Row " + rowsProcessed + "Error" + lineTerminator, e);
							writeRowEnd();
							rowFailed = true;
							break;
						}
					}
					if (!rowFailed) {
						writeRowEnd();
						rowsExported += 1;
					}
				}
			} catch (SQLException e1) {
				// Reached by a failure outside the column loop, such as the maxRows exception or a
				// failed row end. These tolerance checks use >=, while the per-row checks above
				// use >, and the exception is rethrown after logging.
				errorCount += 1;
				logMessage("Row " + rowsProcessed + " Error" + lineTerminator, e1);
				if (errorTolerance != -1 && errorCount >= errorTolerance) {
					logException(new SQLException("CSV Writer Error Tolerance Exceeded."));
				}
				if (warningTolerance != -1 && warningCount >= warningTolerance) {
					logException(new SQLException("CSV Writer Warning Tolerance Exceeded."));
				}
				// Marks the run as ended by an exception, which changes how the finally block
				// reports the totals and handles close errors.
				hadRowError = true;
				throw e1;
			}
		} finally {
			logMessage("Total number of rows processed " + rowsProcessed + lineTerminator, null);
			logMessage("Total number of rows successfully exported " + rowsExported + lineTerminator, null);
			// With 10 rows processed and 8 exported, the failed-row total is 2, unless hadRowError
			// is set, in which case it is -1.
			logMessage("Total number of rows that failed to export " + (hadRowError ? -1 : (rowsProcessed - rowsExported))
					+ lineTerminator, null);
			// The CSV writer is closed before its FileOutputStream so that buffered characters are
			// flushed first. A close error is held back until the log is closed.
			IOException csvCloseError = null;
			try {
				if (output != null)
					output.close();
			} catch (IOException e1) {
				csvCloseError = e1;
			}
			try {
				if (os != null)
					os.close();
			} catch (IOException e1) {
			}

			try {
				if (logWriter != null) {
					logWriter.close();
					// Clearing the field makes any later logMessage or logException call return
					// without writing.
					logWriter = null;
				}
			} catch (IOException e1) {
			}

			if (csvCloseError != null && !hadRowError)
				throw new SQLException(csvCloseError.getMessage());

			// A run that exported no rows but counted errors always ends with SQL state HY000.
			// Because this is thrown from finally, it replaces any exception already propagating.
			if (rowsExported == 0 && errorCount > 0) {

				logMessage("Bulk load operation terminated with errors.\n", null);

				throw new SQLException("Bulk load operation terminated with errors.", "HY000");
			}
		}
		// Rows that failed are not included, so with 10 processed and 2 failed this returns 8.
		return rowsExported;
	}

	// column writer
	private final void writeColumn(int index) throws SQLException {
		// Writes one value of the current row, choosing a format from the internal type code
		// stored in rowCount by loadColumns. An IOException is rethrown as an SQLException, which
		// exportCsv counts as a row error.
		try {
			// The delimiter is written before the getFlag check, so a column skipped by that check
			// still keeps its position as an empty field.
			if (index != 0)
				output.write(fieldDelimiter);

			// When getFlag returns true for this column, nothing follows the delimiter.
			if (source.getFlag(index))
				return;

			int rowCount = ((BaseCsvColumn) columns.get(index)).rowCount;

			switch (rowCount) {

			case 11: // BIGINT
				output.write(String.valueOf(source.getLong(index)));
				break;
			case 9: // SMALLINT
				output.write(String.valueOf(source.getShortValue(index)));
				break;
			case 10: // INTEGER
				output.write(String.valueOf(source.getIntValue(index)));
				break;
			case 7: // BIT
				output.write(source.getBooleanValue(index) ? trueText : falseText);
				break;

			case 15: // UNSIGNED_BIGINT
				output.write(String.valueOf(source.getLong(index)));
				break;
			case 14: // UNSIGNED_INTEGER
				output.write(String.valueOf(source.getIntValue(index)));
				break;
			case 13: // UNSIGNED_SMALLINT
				output.write(String.valueOf(source.getShortValue(index)));
				break;

			case 12: // UNSIGNED_TINYINT
				output.write(java.lang.Short.toString(source.getShortValue(index)));
				break;

			case 8: // TINYINT
				output.write(java.lang.Short.toString(source.getShortValue(index)));
				break;

			case 6: // DECIMAL
				output.write(source.getBigDecimal(index).toString());
				break;

			case 18: // SINGLE_PRECISION
				output.write(String.valueOf(source.getFloat(index)));
				break;

			case 19: // DOUBLE_PRECISION
				output.write(String.valueOf(source.getDouble(index)));
				break;

			// Both DECFLOAT codes are written through source.getTimeString without quoting.
			case 16: // DECFLOAT_16
			case 17: // DECFLOAT_34
				output.write(source.getTimeString(index));
				break;

			case 0: // CHAR
			case 1: // VARCHAR
			case 2: // LONGVARCHAR
			case 3: // UNICODE_CHAR
			case 4: // UNICODE_VARCHAR
			case 5: // UNICODE_LONGVARCHAR
			case 41: { // XML_TEXT
				// see if it's a possible lob
				String theString = source.getTimeString(index);
				long rawLength = theString.length();
				// Only CHAR (0) and UNICODE_CHAR (3) lose their trailing blanks. "ab  " becomes
				// "ab" with rawLength 2, and the LOB threshold then applies to the trimmed length.
				if (rowCount == 0 || rowCount == 3) // trim trailing blanks for char types
				{
					while (rawLength > 0 && theString.charAt((int) rawLength - 1) == spaceChar.charAt(0)) {
						--rawLength;
					}
					theString = theString.substring(0, (int) rawLength);
				}
				// The value goes to its own .lob file, and the CSV field holds only a {DD LOBFILE
				// "name"} reference.
				if (charLobThreshold != -1 && rawLength > charLobThreshold) {
					// write a lob file
					String encodingName = ((BaseCsvColumn) columns.get(index)).encodingName;
					if (encodingName == null) {
						encodingName = this.encoding;
					}
					String lobFileName = writeLobFile(theString, index, rawLength, encodingName);
					output.write("{DD LOBFILE " + quoteStart + lobFileName + quoteEnd + "}");
				} else {
					output.write(quoteStart);
					int end = (int) rawLength - 1;
					if (rowCount == 0 || rowCount == 3) // trim trailing blanks for char types
					{
						// The string has already been trimmed above, so this loop finds no further
						// blanks and end stays at rawLength - 1.
						for (end = (int) rawLength - 1; end >= 0 && theString.charAt(end) == spaceChar.charAt(0); --end) {
						}
					}

					// Doubles each quote character. A run is written up to and including the
					// quote, and the next run starts at that same quote, so it is written twice.
					// For a"b this writes a" and then "b, giving a""b inside the outer quotes.
					int chunkStart = 0;
					int runLength = 0;
					for (int i = 0; i < end + 1; i++) // walking raw chunks,
														// double up quotes
					{
						++runLength;
						if (theString.charAt(i) == quoteStart.charAt(0)) {
							output.write(theString, chunkStart, runLength);
							chunkStart = i;
							runLength = 1;
						}
					}
					if (runLength > 0)
						output.write(theString, chunkStart, runLength);

					output.write(quoteEnd);
				}
				break;
			}
			case 20: // BINARY
			case 21: // VARBINARY
			case 22: // LONGVARBINARY
			case 42: { // XML_BINARY
				// see if it's a possible lob
				// get the size using the reader method
				long rawSize = source.readBytes(index, 0, null, 0, 0);
				// The first readBytes call, with a null buffer and zero length, supplies the size
				// of the value before any bytes are read.
				if (binaryLobThreshold != -1 && rawSize > binaryLobThreshold) {
					// write a lob file
					String lobFileName = writeLobFile(null, index, rawSize, null);
					output.write("{DD LOBFILE " + quoteStart + lobFileName + quoteEnd + "}");
				} else {
					// bit pattern mode
					if (buffer == null || buffer.length < rawSize)
						buffer = new byte[(int) rawSize];

					source.readBytes(index, 0, buffer, 0, (int) rawSize);
					int limit = (int) rawSize - 1;

					// drop trailing zero bytes for fixed-length binary
					if (rowCount == 20) {
						for (limit = (int) rawSize - 1; limit >= 0 && buffer[limit] == 0; --limit) {
						}
					}
					// write the bytes
					output.write("0x" + macromedia.mysqlutil.StreamHelper.toHexString(buffer, limit + 1));
				}
				break;
			}
			// A GUID column gets only its delimiter and no value.
			case 40: // GUID
				break;

			case 23: { // DATE
				DateTimeValue t = source.getDateTime(index);
				// The date is rebuilt from its year, month and day fields. java.sql.Date.toString
				// then gives the yyyy-mm-dd form.
				java.sql.Date theDate = new java.sql.Date(t.getYear() - 1900, t.getMonth(), t.getDay());
				output.write(theDate.toString());
				break;
			}
			case 24: { // TIME
				output.write(source.getTimeString(index));
				break;
			}

			case 25: // DATETIME
				// The index field holds the scale that loadColumns computed, used here as the
				// number of fraction digits. Above 9, the reader's own string form is written
				// instead.
				int fractionLength = ((BaseCsvColumn) columns.get(index)).index;
				if (fractionLength <= 9) {
					DateTimeValue t = source.getDateTime(index);
					output.write(t.formatWithScale(fractionLength));
				} else
					output.write(source.getTimeString(index));
				break;

			case 26: // DATETIME_WITH_TZ
				output.write(source.getTimeString(index));
				break;

			// Any code without its own case, such as the interval codes named in sqlTypeName, is
			// written through the DateTimeValue's toString.
			default:
				output.write(source.getDateTime(index).toString());
			}
		} catch (IOException e1) {
			throw new SQLException(e1.getMessage());
		}
	}

	/**
	 * Returns only the file name, not its path, and the CSV stores that name in its {DD LOBFILE}
	 * reference. A non-null string with a non-null encoding is written as text; anything else is
	 * copied as bytes from the reader.
	 */
	private final String writeLobFile(String theString, int index, long rawLength, String encoding_Java)
			throws SQLException {
		OutputStreamWriter outputStreamWriter = null;
		// With base name "data" and counter 3, this gives "data_3.lob", placed in the CSV's
		// directory.
		String lobFileName = baseName + "_" + String.valueOf(lobFileCounter) + ".lob";
		FileOutputStream fo = null;

		try {
			fo = new FileOutputStream(outputDirectory + File.separator + lobFileName);
			int bytesToXfer = (int) rawLength;
			int totalRead = 0;
			// The step is the smaller of lobChunkSize and the value length. A 1000-byte value is
			// copied in a single 1000-byte step.
			int chunkSize = (lobChunkSize < rawLength) ? lobChunkSize : (int) rawLength;

			// Character data is written all at once in the column's encoding, without chunking.
			if (encoding_Java != null && theString != null) {
				// map the encoding name to a Java charset name
				String encoding_Unicode = Charsets.toJavaCharset(encoding_Java);
				outputStreamWriter = new OutputStreamWriter(fo, encoding_Unicode);
				outputStreamWriter.write(theString);
			} else {
				if (buffer == null || buffer.length < chunkSize)
					buffer = new byte[chunkSize];

				// For 70000 bytes and a 32768-byte step, reads start at offsets 0 and 32768. The
				// remaining 4464 bytes then shrink the step, so the last read starts at 65536 and
				// the loop ends when nothing remains.
				while (bytesToXfer > 0) {
					int n = (int) source.readBytes(index, totalRead, buffer, 0, chunkSize);
					totalRead += n;
					bytesToXfer = (int) rawLength - totalRead;
					fo.write(buffer, 0, chunkSize);
					if (bytesToXfer < chunkSize) {
						chunkSize = bytesToXfer;
					}
				}
			}
		} catch (IOException e1) {
			throw new SQLException(e1.getMessage());
		} finally {
			// Incremented even when writing fails, so a failed .lob file still uses up its number.
			++lobFileCounter;
			try {
				// Closing the OutputStreamWriter also closes the FileOutputStream under it, so
				// only one of the two needs closing.
				if (outputStreamWriter != null)
					outputStreamWriter.close();
				else if (fo != null)
					fo.close();
			} catch (IOException e1) {
			}
		}
		return lobFileName;
	}

	private final void writeRowEnd() throws SQLException {
		try {
			output.write(lineTerminator);
		} catch (IOException e1) {
			throw new SQLException(e1.getMessage());
		}
	}

	// helper routines
	private final void resetCounters() {
		// Resets the counters and restarts .lob numbering at 1 for each export.
		lobFileCounter = 1;
		warningCount = 0;
		errorCount = 0;
		rowsExported = 0;
		rowsProcessed = 0;
	}

	// column loader
	private final void loadColumns() throws SQLException {
		// Rebuilds the column list from the reader's metadata, mapping each SQL type to an
		// internal code. It then adjusts the type code, scale and fraction index for the selected
		// database type.
		columns = new ArrayList();
		int columnCount = source.getColumnCount();
		int typeCode;

		// In BaseCsvColumn, rowCount receives the internal type code, scale goes out as the PRECISION
		// attribute and index as the SCALE attribute.
		for (int column = 0; column < columnCount; column++) {
			BaseCsvColumn theColumn = new BaseCsvColumn();

			// The reader's getters fill the fields in this order: the nullable flag, the
			// java.sql.Types value, the label and the scale.
			theColumn.wasNull = source.getBoolean(column);
			theColumn.sqlType = source.getUnsignedInt(column);
			theColumn.label = source.getAsciiString(column);
			theColumn.scale = source.getShort(column);

			typeCode = mapSqlType(source.getUnsignedInt(column));
			// Working copies of the scale and the index. The database branches below may rewrite
			// them before they are stored in the column.
			short scale = source.getShort(column);
			int ind = source.getSmallInt(column);
			if (databaseType == DB_ORACLE) {
				// An Oracle VARCHAR or DATETIME whose type name is "timestamp with time zone"
				// becomes DATETIME_WITH_TZ (26) with index 6.
				if (typeCode == 1 || typeCode == 25) { // VARCHAR or DATETIME
					String typeName = source.getString(column);
					if (typeName != null && typeName.equalsIgnoreCase("timestamp with time zone")) {
						typeCode = 26;
						ind = 6;
					}
				} else if (typeCode == 6 && scale == 0 && ind == 0) {

					// Only a DECIMAL with both scale and index at 0 is changed, to scale 38 and
					// index 127.
					scale = 38;
					ind = 127;
				} else if (typeCode == 19) {
					String typeName = source.getString(column);
					if (typeName != null && typeName.equalsIgnoreCase("float")) {
						typeCode = 6;
					}
				}
			} else if (databaseType == DB_SQLSERVER) {
				// For this database type, every TINYINT becomes UNSIGNED_TINYINT, which changes
				// the type name written to the XML.
				if (typeCode == 8) { // TINYINT is unsigned here
					typeCode = 12;
				}
			} else if (databaseType == DB_MSSQL) {
				// The index is derived from the scale for each type name. A datetimeoffset with
				// scale 34 gets index 7 (34 - 27), a time with scale 16 gets 7 (16 - 9), and a
				// datetime2 with scale 27 gets 7 (27 - 20).
				if (typeCode == 1 || typeCode == 24 || typeCode == 25) {
					String typeName = source.getString(column);
					if (typeName != null) {
						if (typeName.equalsIgnoreCase("datetimeoffset")) {
							typeCode = 26;
							if (scale == 26) {
								ind = 0;
							} else {
								ind = scale - (20 + 7);
							}
						} else if (typeName.equalsIgnoreCase("time")) {
							typeCode = 24;
							if (scale == 8) {
								ind = 0;
							} else {
								ind = scale - (9);
							}
						} else if (typeName.equalsIgnoreCase("datetime2")) {
							if (scale == 19) {
								ind = 0;
							} else {
								ind = scale - 20;
							}
						}
					}
				}
			} else if (databaseType == DB_DB2) {
				// DB2 checks the type name for every column. A TIMESTAMP with scale 26 gets index
				// 6 (26 - 20), and a TIMESTAMP WITH TIME ZONE with scale 32 gets index 6 (32 -
				// 26).
				String typeName = source.getString(column);
				if (typeName != null) {
					if (typeName.equalsIgnoreCase("TIMESTAMP")) {
						typeCode = 25;
						if (scale == 19) {
							ind = 0;
						} else {
							ind = scale - (20);
						}
					} else if (typeName.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
						typeCode = 26;
						if (scale == 25) {
							ind = 0;
						} else if (scale == 38) {
							ind = 12;
						} else {
							ind = scale - (26);
						}
					}
				}
			}
			// Stores the adjusted values. This overwrites the unadjusted scale stored earlier, so
			// the XML and writeColumn see only the adjusted one.
			theColumn.rowCount = typeCode;
			theColumn.scale = scale;
			theColumn.index = ind;
			theColumn.precision = source.getInt(column);
			// A non-empty string from the reader fills both defaultValue and encodingName. An
			// empty or null string leaves both null.
			String defaultValue = source.getUnicodeString(column);
			if (defaultValue != null && defaultValue.length() > 0) {
				theColumn.defaultValue = defaultValue;
				theColumn.encodingName = defaultValue;
			} else {
				theColumn.defaultValue = null;
				theColumn.encodingName = null;
			}
			// A character column without that string takes the writer encoding, so its encoding
			// attribute in the XML is filled.
			if (theColumn.encodingName == null && isCharacterType(theColumn.rowCount))
				theColumn.encodingName = encoding;
			columns.add(theColumn);
		}
	}

	// config file writer
	private final void writeConfigFile() throws SQLException {

		// The XML goes beside the CSV under the same base name, so "data.csv" pairs with
		// "data.xml". An existing file stops the export.
		String fileName = outputDirectory + File.separator + baseName + ".xml";
		File theFile = new File(fileName);
		if (theFile.exists())
			throw new SQLException("Config File Already Exists.");
		FileOutputStream fos = null;

		try {

			// Needs the column list from loadColumns, because it writes one column element per
			// entry.
			fos = new FileOutputStream(theFile);
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement(XmlTags.ROOT);
			doc.appendChild(rootElement);

			Attr attr = doc.createAttribute(XmlTags.ENCODING);
			attr.setValue(this.encoding);
			rootElement.setAttributeNode(attr);

			Attr attr1 = doc.createAttribute("xsi:noNamespaceSchemaLocation");
			attr1.setValue("http://schemas.example/ns/bulk/BulkData.xsd");
			rootElement.setAttributeNode(attr1);

			Attr attr2 = doc.createAttribute("xmlns:xsi");
			attr2.setValue("http://www.w3.org/2001/XMLSchema-instance");
			rootElement.setAttributeNode(attr2);

			Element columnsElement = doc.createElement(XmlTags.COLUMNS);

			// The text nodes between elements only indent the output: two spaces before the
			// columns element and four before each column.
			rootElement.appendChild(doc.createTextNode("\n  "));
			rootElement.appendChild(columnsElement);
			rootElement.appendChild(doc.createTextNode("\n"));

			for (int i = 0; i < columns.size(); i++) {
				BaseCsvColumn theColumn = (BaseCsvColumn) columns.get(i);

				Element columnElement = doc.createElement(XmlTags.COLUMN);
				columnsElement.appendChild(doc.createTextNode("\n    "));
				columnsElement.appendChild(columnElement);
				// The column label becomes the element's text, and its details go into attributes.
				if (theColumn.label != null)
					columnElement.appendChild(doc.createTextNode(theColumn.label));

				Attr sqlType = doc.createAttribute(XmlTags.SQL_TYPE);
				sqlType.setValue(sqlTypeName(theColumn.rowCount));
				columnElement.setAttributeNode(sqlType);

				// Each attribute appears only for the types that need it: the size for the types
				// hasLength accepts, the precision for DECIMAL, and the scale for DECIMAL, TIME,
				// DATETIME and DATETIME_WITH_TZ.
				if (hasLength(theColumn.rowCount)) {
					Attr columnSize = doc.createAttribute(XmlTags.COLUMN_SIZE);
					columnSize.setValue(String.valueOf(theColumn.precision));
					columnElement.setAttributeNode(columnSize);
				}

				if (hasPrecision(theColumn.rowCount)) {
					Attr precision = doc.createAttribute(XmlTags.PRECISION);
					precision.setValue(String.valueOf(theColumn.scale));
					columnElement.setAttributeNode(precision);
				}

				if (hasScale(theColumn.rowCount)) {
					Attr scale = doc.createAttribute(XmlTags.SCALE);
					scale.setValue(String.valueOf(theColumn.index));
					columnElement.setAttributeNode(scale);
				}

				if (isCharacterType(theColumn.rowCount)) {
					if (theColumn.defaultValue != null) {
						Attr defaultValue = doc.createAttribute(XmlTags.DEFAULT_VALUE);
						defaultValue.setValue(theColumn.defaultValue);
						columnElement.setAttributeNode(defaultValue);
					}
					Attr encoding = doc.createAttribute(XmlTags.COLUMN_ENCODING);
					encoding.setValue(theColumn.encodingName);
					columnElement.setAttributeNode(encoding);
				}

				Attr columnNullable = doc.createAttribute(XmlTags.NULLABLE);
				// The nullable attribute is written for every column, whatever its type.
				columnNullable.setValue(theColumn.wasNull ? "true" : "false");
				columnElement.setAttributeNode(columnNullable);
			}

			columnsElement.appendChild(doc.createTextNode("\n  "));

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(fos);
			// The XML file itself is always encoded in UTF-8. The encoding attribute on the root
			// only records the encoding of the data.
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");

			transformer.transform(source, result);

		} catch (Exception e) {
			// Any parser, transformer or I/O failure reaches the caller as an SQLException
			// carrying just its message.
			throw new SQLException(e.getMessage());
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * Returns the type name written to the XML for an internal code. For example, 26 gives
	 * DATETIME_WITH_TZ.
	 */
	final String sqlTypeName(int internalTypeCode) {

		if (internalTypeCode == 3)
			return "UNICODE_CHAR";
		if (internalTypeCode == 5)
			return "UNICODE_LONGVARCHAR";
		if (internalTypeCode == 4)
			return "UNICODE_VARCHAR";

		if (internalTypeCode == 15)
			return "UNSIGNED_BIGINT";
		if (internalTypeCode == 14)
			return "UNSIGNED_INTEGER";
		if (internalTypeCode == 13)
			return "UNSIGNED_SMALLINT";
		if (internalTypeCode == 12)
			return "UNSIGNED_TINYINT";
		if (internalTypeCode == 16)
			return "DECFLOAT_16";
		if (internalTypeCode == 17)
			return "DECFLOAT_34";
		if (internalTypeCode == 19)
			return "DOUBLE_PRECISION";
		if (internalTypeCode == 18)
			return "SINGLE_PRECISION";
		if (internalTypeCode == 26)
			return "DATETIME_WITH_TZ";
		if (internalTypeCode == 30)
			return "INTERVAL_DAY";
		if (internalTypeCode == 34)
			return "INTERVAL_DAY_TO_HOUR";
		if (internalTypeCode == 35)
			return "INTERVAL_DAY_TO_MINUTE";
		if (internalTypeCode == 36)
			return "INTERVAL_DAY_TO_SECOND";
		if (internalTypeCode == 31)
			return "INTERVAL_HOUR";
		if (internalTypeCode == 37)
			return "INTERVAL_HOUR_TO_MINUTE";
		if (internalTypeCode == 38)
			return "INTERVAL_HOUR_TO_SECOND";
		if (internalTypeCode == 32)
			return "INTERVAL_MINUTE";
		if (internalTypeCode == 39)
			return "INTERVAL_MINUTE_TO_SECOND";
		if (internalTypeCode == 27)
			return "INTERVAL_MONTH";
		if (internalTypeCode == 33)
			return "INTERVAL_SECOND";
		if (internalTypeCode == 28)
			return "INTERVAL_YEAR";
		if (internalTypeCode == 29)
			return "INTERVAL_YEAR_TO_MONTH";
		if (internalTypeCode == 42)
			return "XML_BINARY";
		if (internalTypeCode == 41)
			return "XML_TEXT";

		if (internalTypeCode == 11)
			return "BIGINT";
		if (internalTypeCode == 20)
			return "BINARY";
		if (internalTypeCode == 7)
			return "BIT";
		if (internalTypeCode == 0)
			return "CHAR";
		if (internalTypeCode == 23)
			return "DATE";
		if (internalTypeCode == 25)
			return "DATETIME";
		if (internalTypeCode == 6)
			return "DECIMAL";
		if (internalTypeCode == 40)
			return "GUID";
		if (internalTypeCode == 10)
			return "INTEGER";
		if (internalTypeCode == 22)
			return "LONGVARBINARY";
		if (internalTypeCode == 2)
			return "LONGVARCHAR";
		if (internalTypeCode == 9)
			return "SMALLINT";
		if (internalTypeCode == 24)
			return "TIME";
		if (internalTypeCode == 8)
			return "TINYINT";
		if (internalTypeCode == 21)
			return "VARBINARY";
		if (internalTypeCode == 1)
			return "VARCHAR";

		// Any code not listed, such as a negative number, is named VARCHAR.
		return "VARCHAR";
	}

	// DATETIME, DATETIME_WITH_TZ, DECIMAL, TIME
	private final boolean hasScale(int internalTypeCode) {
		if (internalTypeCode == 25 ||
				internalTypeCode == 26 ||
				internalTypeCode == 6 ||
				internalTypeCode == 24)
			return true;
		return false;
	}

	// DECIMAL
	private final boolean hasPrecision(int internalTypeCode) {
		if (internalTypeCode == 6)
			return true;
		return false;
	}

	// CHAR, LONGVARCHAR, UNICODE_CHAR, UNICODE_LONGVARCHAR, UNICODE_VARCHAR, XML_TEXT, VARCHAR
	private final boolean isCharacterType(int internalTypeCode) {
		// Both loadColumns and writeConfigFile use this test, which decides which columns get
		// encoding and default-value attributes.
		if (internalTypeCode == 0 ||
				internalTypeCode == 2 ||
				internalTypeCode == 3 ||
				internalTypeCode == 5 ||
				internalTypeCode == 4 ||
				internalTypeCode == 41 ||
				internalTypeCode == 1)
			return true;
		return false;
	}

	// BINARY, CHAR, UNICODE_CHAR, UNICODE_VARCHAR, VARBINARY, VARCHAR
	private final boolean hasLength(int internalTypeCode) {
		if (internalTypeCode == 20
				|| internalTypeCode == 0 ||
				internalTypeCode == 3 ||
				internalTypeCode == 4 ||
				internalTypeCode == 21 ||
				internalTypeCode == 1)
			return true;
		return false;
	}

	// maps a java.sql.Types value to the internal type code
	final int mapSqlType(int inputValue) {
		// The only codes returned are those listed below plus VARCHAR (1) for any other type.
		// Codes such as UNSIGNED_TINYINT and DATETIME_WITH_TZ are set only later, by loadColumns.
		int returnValue;
		switch (inputValue) {
			case Types.LONGNVARCHAR:
			returnValue = 5;
			break;

			case Types.NCHAR:
			returnValue = 3;
			break;

			case Types.NVARCHAR:
			returnValue = 4;
			break;

			case Types.BIT:
			case Types.BOOLEAN:
			returnValue = 7;
			break;

			case Types.TINYINT:
			returnValue = 8;
			break;

			case Types.BIGINT:
			returnValue = 11;
			break;

			case Types.LONGVARBINARY:
			case Types.BLOB:
			returnValue = 22;
			break;

			case Types.VARBINARY:
			returnValue = 21;
			break;

			case Types.BINARY:
			returnValue = 20;
			break;

			case Types.LONGVARCHAR:
			case Types.CLOB:
			returnValue = 2;
			break;

			case Types.CHAR:
			returnValue = 0;
			break;

			case Types.NUMERIC:
			case Types.DECIMAL:
			returnValue = 6;
			break;

			case Types.INTEGER:
			returnValue = 10;
			break;

			case Types.SMALLINT:
			returnValue = 9;
			break;

			// FLOAT and DOUBLE both map to 19, so both are written through getDouble.
			case Types.FLOAT:
			returnValue = 19;
			break;

			case Types.REAL:
			returnValue = 18;
			break;

			case Types.DOUBLE:
			returnValue = 19;
			break;

			case Types.VARCHAR:
			returnValue = 1;
			break;

			case Types.DATE:
			returnValue = 23;
			break;

			case Types.TIME:
			returnValue = 24;
			break;

			case Types.TIMESTAMP:
			returnValue = 25;
			break;

			case Types.SQLXML:
			returnValue = 41;
			break;

			// Any type not listed, including OTHER or ARRAY, falls back to VARCHAR and is exported
			// as quoted text.
			default:
				returnValue = 1;
		}
		return returnValue;
	}

}
