/*
 * Exports rows from a ColumnAccessor to a CSV file and writes an XML file beside it that describes
 * each column; text and binary values above a size threshold can go to numbered side files
 * instead. Callers set options through the setters and then call exportCsv. It resets the
 * counters, opens an optional append-mode log, and takes the output directory and base name from
 * the CSV path. It then builds column metadata in loadColumns, writes the XML description, and
 * streams each row through writeColumn. The column list, CSV writer, row source, byte buffer and
 * LOB counter are fields that exportCsv sets up, so the private writers work only during an
 * export. Failed rows are counted against optional limits and summed up in the log at the end.
 */
package macromedia.jdbc.sybasebase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import macromedia.sybaseutil.DataUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Each export replaces the column list, writers, paths and counters held in fields, so one
 * instance runs one export at a time.
 */
public class CsvExporter
{
    private static String footprint = "$Revision: #5 $";

    /**
     * loadColumns uses the kind chosen by setDatabaseType to adjust type codes and scales;
     * DB_UNKNOWN leaves columns as the row source describes them.
     */
    static int DB_UNKNOWN = 0;
    static int DB_ORACLE = 1;
    static int DB_DB2 = 2;
    static int DB_MSSQL = 3;
    static int DB_SQLSERVER = 4;

    /**
     * Every field except the first is preceded by FIELD_SEPARATOR, and every row, including a
     * failed one, ends with LINE_SEPARATOR.
     */
    static String FIELD_SEPARATOR = ",";
    static String LINE_SEPARATOR = "\r\n";
    static String NULL_TEXT = "<null>";
    /**
     * A BIT column is written as TRUE_TEXT or FALSE_TEXT.
     */
    static String TRUE_TEXT = "1";
    static String FALSE_TEXT = "0";
    /**
     * Text values and LOB file names are wrapped in these quotes, and a QUOTE_START character
     * inside text is written twice.
     */
    static String QUOTE_START = "\"";
    static String QUOTE_END = "\"";
    /**
     * Trailing PAD_CHAR characters are stripped from CHAR and UNICODE_CHAR values before they are
     * written.
     */
    static String PAD_CHAR = " ";
    static String FORMAT_SUFFIXES[] = {"", ".f", ".ff", ".fff", ".ffff",
				       ".fffff", ".ffffff", ".fffffff"};
    /**
     * A LOB file receives binary data in pieces of at most 32768 bytes, one getBinaryChunk call
     * per piece.
     */
    static int LOB_CHUNK_SIZE = 32*1024;
    static int DEFAULT_BUFFER_SIZE = 32*1024;

    /**
     * -1 turns spilling off; otherwise a value longer than the threshold goes to a LOB file. The
     * clob threshold counts characters and the blob threshold counts bytes. Both start at 0, so
     * until a setter is called every non-empty value is spilled.
     */
    private long clobFileThreshold;
    private long blobFileThreshold;
    /**
     * rowsProcessed counts every row taken from the source, while rowsExported counts only rows
     * whose columns were all written.
     */
    private long rowsExported;
    private long rowsProcessed;
    /**
     * -1, set by the constructor, means no limit; the limits are compared with errorCount and
     * warningCount at each row.
     */
    private long maxErrors;
    private long errorCount;
    /**
     * Set only by the outer catch in exportCsv. It makes the summary report -1 failed rows and
     * stops a CSV close error from being thrown.
     */
    private boolean failed = false; //Track if an error was thrown during 
				    //processing

    private long maxWarnings;
    private long warningCount;
    String logPath;
    /**
     * Null when no log path is set, which makes logError and logMessageError do nothing; exportCsv
     * closes it and sets it back to null at the end.
     */
    private Writer logWriter;

    /**
     * ColumnInfo entries indexed by column number, built by loadColumns before any row is written.
     */
    private ArrayList columns;
    private OutputStreamWriter csvWriter;
    private ColumnAccessor rowSource;

    private int databaseType;
    /**
     * Used for the CSV writer, the XML root attribute, the default encoding of character columns
     * and the fallback for text LOB files.
     */
    private String encoding = "utf-8";
    /**
     * Shared by binary columns and LOB writing; it is replaced only when a larger size is needed.
     */
    private byte[] buffer;
    private File csvFile;
    /**
     * outputDir keeps its trailing separator; baseName is the CSV file name up to its last dot.
     * Both are used to name the XML and LOB files.
     */
    private String outputDir;
    private String baseName;
    /**
     * Numbers the LOB files of one export, starting at 1.
     */
    private int lobCounter = 1;
    private int lastRowIndex = -1;
    /**
     * exportCsv uses it only when the row limit is reached, so it must be set before an export
     * with a positive numRows.
     */
    public ExceptionHolder logger;
    public void setLogger(ExceptionHolder logger) {
        this.logger = logger;
    }
    
    
    /**
     * Both limits start at -1 (no limit) and the database kind starts unknown, so no vendor
     * adjustments are made until setDatabaseType is called.
     */
    public CsvExporter()
    {
        maxErrors = -1;
        maxWarnings = -1;
        databaseType = DB_UNKNOWN;
    }

    /**
     * For a SQLException it walks the whole getNextException chain, writing code, state and
     * message for each link; other exceptions are written as a stack trace. Write failures are
     * rethrown as SQLException.
     */
    public void logError(Exception e) throws SQLException
    {
        if (logWriter == null || e == null) return;

        try {
            if (e instanceof SQLException) {
                SQLException ex = (SQLException)e;
                while (ex != null) {
                    logWriter.write("Error code" + "=" +
                        ex.getErrorCode() + LINE_SEPARATOR);
                    logWriter.write("SQL state" + "=" +
                        ex.getSQLState() + LINE_SEPARATOR);
                    logWriter.write("Message" + "=" +
                        ex.getMessage() + LINE_SEPARATOR);
                    ex = ex.getNextException();
                }
            }
            else { //print stack trace
                PrintWriter pw = new PrintWriter(logWriter);
                e.printStackTrace(pw);
            }
        }
        catch (IOException ex) { throw new SQLException(ex.getMessage()); }

    }

    /**
     * Writes the message as given, so callers add LINE_SEPARATOR themselves; a null exception
     * writes only the message.
     */
    public void logMessageError(String message, Exception e)
	throws SQLException
    {
        if (logWriter == null)
            return;
        try {
            logWriter.write(message);
        }
        catch (IOException ex) { throw new SQLException(ex.getMessage()); }

        logError(e);
    }

    /**
     * Oracle and both SQL Server names must match whole, in any case, while DB2 matches as a
     * case-sensitive prefix. An unmatched name leaves the previous kind in place.
     */
    public void setDatabaseType(String dbmsInfo)
    {
        if (dbmsInfo.equalsIgnoreCase("Oracle"))
            databaseType = DB_ORACLE;
        else if (dbmsInfo.startsWith("DB2"))
            databaseType = DB_DB2;
        else if (dbmsInfo.equalsIgnoreCase("Microsoft SQL Server"))
            databaseType = DB_MSSQL;
        else if (dbmsInfo.equalsIgnoreCase("SQL Server"))
            databaseType = DB_SQLSERVER;
    }

    public void setLogPath(String logPath)
    {
        this.logPath = logPath;
    }

    public void setMaxErrors(long maxErrors)
    {
        this.maxErrors = maxErrors;
    }

    public void setMaxWarnings(long max)
    {
        this.maxWarnings = max;
    }

    /**
     * Compared with the length returned by the size query in writeColumn.
     */
    public void setBlobFileThreshold(long blobFileThreshold)
    {
        this.blobFileThreshold = blobFileThreshold;
    }

    public void setClobFileThreshold(long clobFileThreshold)
    {
        this.clobFileThreshold = clobFileThreshold;
    }

    /**
     * The name is converted by EncodingUtil.toJavaEncoding only when a writer is opened, but it is
     * written as given into the XML.
     */
    public void setEncoding(String enc)
    {
        encoding = enc;
    }

    /**
     * Returns the number of rows fully written. numRows of zero or less means no limit. The CSV
     * and XML files must not already exist.
     */
    public long exportCsv(String path, ColumnAccessor cols, long numRows)
	throws SQLException
    {
        Date logCreateDate;
        FileOutputStream fileOut = null;
        SQLException exceptionToThrow = null;
        IOException csvCloseError = null;

        try {
            // Reset first so counts and LOB numbering from a previous export on this instance
            // don't carry over.
            resetCounters();

            if (cols == null) {
                exceptionToThrow =
                    new SQLException(
                        (new IllegalArgumentException("reader")).getMessage());
                throw exceptionToThrow;
            }

            /*
             * Create the log file if the caller requested it.
             * Handle error condition.
             */
            logCreateDate = new Date(System.currentTimeMillis());
            if (logPath != null)    {
                File logFile = new File(logPath);

                // A path that exists must be a writable file; a missing path is created by the
                // FileWriter below.
                if (logFile.exists()) {
                    if (!logFile.isFile()) {
                        exceptionToThrow =
                            new SQLException("Log File Name Used By " +
                                "Directory.");
                        throw exceptionToThrow;
                    } else if (!logFile.canWrite()) {
                        exceptionToThrow =
                            new SQLException("Log File Write Protected.");
                        throw exceptionToThrow;
                    }
                }

                try {
                    // Opened in append mode, so every export adds a dated header block after
                    // earlier runs.
                    logWriter = new BufferedWriter(new FileWriter(logFile,
                        true));
                    logWriter.write(LINE_SEPARATOR + "/*----- Export " +
                        "Started: <");
                    logWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                        DateFormat.LONG).format(logCreateDate));
                    logWriter.write(">---------------------*/" + LINE_SEPARATOR);
                } catch (IOException ioe) {
                    exceptionToThrow = new SQLException(ioe.getMessage());
                    throw exceptionToThrow;
                }
            }

            /*
             * Verify the target CSV file exists.  Throw an exception if
             * it does to prevent overwriting the file.
             */
            if (new File(path).getName().lastIndexOf('.') == -1)
                path += ".csv";
            // ".csv" is added only when the file name has no dot; dots in directory names don't
            // count.
            csvFile = new File(path);
    
            if (csvFile.exists()) {
                exceptionToThrow =
                    new SQLException("Csv File Already " +
                        "Exists." + path);
                throw exceptionToThrow;
            }
    
            // For "/data/out.csv", outputDir is "/data/" and baseName is "out"; for "a.b.csv" the
            // base name is "a.b".
            String fullPath = csvFile.getAbsolutePath();
    
            outputDir = fullPath.substring(0,
                (fullPath.lastIndexOf(File.separatorChar) + 1));
            String fileName = csvFile.getName();
            baseName = fileName.substring(0, (fileName.lastIndexOf('.')));
    
            rowSource = cols;
            // loadColumns needs rowSource, and writeConfigXml needs columns, outputDir and
            // baseName. The XML is written before the CSV is opened, so an existing XML file stops
            // the export before any CSV is created.
            loadColumns();
            writeConfigXml();
    
            try {
                fileOut = new FileOutputStream(csvFile);
		String jpEnc = EncodingUtil.toJavaEncoding(encoding);
                csvWriter = new OutputStreamWriter(fileOut, jpEnc);
            } catch (IOException ioe) {
                exceptionToThrow = new SQLException(ioe.getMessage());
                throw exceptionToThrow;
            }
    
            try {
                // Once the loop has started, a SQLException from next() or from the limit check
                // goes to the outer catch.
                while (rowSource.next()) {
                    // The check runs only when another row exists. With numRows 10 and 11 rows,
                    // the 11th next() finds rowsProcessed equal to 10 and throws. The catch counts
                    // this as one error and rethrows, and 10 rows are still reported as exported.
                    if (numRows > 0 && rowsProcessed >= numRows) {
			String mes = new BaseMessages().getMessage(6173, null, false);
			exceptionToThrow = new SQLException(mes);
                        logger.setException(exceptionToThrow);
                        System.out.println(logger.getException().getMessage());
                        System.err.println(logger.getException().getMessage());

			throw exceptionToThrow;
                    }
    
                    // This check uses greater-than and ends the loop without throwing: with
                    // maxErrors 2, the row after the third failure stops the export, and the
                    // method logs and returns normally.
                    if (maxErrors != -1 && errorCount > maxErrors)    {
			exceptionToThrow = new SQLException(
                            "CSV Writer Error Tolerance Exceeded.");
                        logError(exceptionToThrow);
                        break;
                    }
    
                    if (maxWarnings != -1 && warningCount > maxWarnings) {
			exceptionToThrow = new SQLException(
                            "CSV Writer Warning Tolerance Exceeded.");
                        logError(exceptionToThrow);
                        break;
                    }
    
                    // Counted before the columns are written, so log messages number rows from 1.
                    rowsProcessed++;
                    boolean rowFailed = false;
                    int numColumns = columns.size();

                    // When a column fails, the columns already written for that row stay in the
                    // file, the line is ended, and the row is not counted as exported.
                    for (int i = 0; i < numColumns; i++) {
                        try {
                            writeColumn(i);
                        } catch (SQLException se) {
                            errorCount++;
                           logMessageError("Row " + rowsProcessed + "Error" +
			       LINE_SEPARATOR, se);
                            writeNewline();
                            rowFailed = true;
                            break;
                        }
                    }
    
                    if (!rowFailed) {
                        writeNewline();
                        rowsExported++;
                    }
                }

            } catch (SQLException se) {
                // Reached when next(), the row limit or logging throws. Unlike the loop check, the
                // limits here are compared with greater-or-equal, and they are only logged before
                // the original exception is rethrown.
                errorCount++;
                    logMessageError("Row " + rowsProcessed + " Error" +
                        LINE_SEPARATOR, se);
    
                if (maxErrors != -1 && errorCount >= maxErrors)    {
                    exceptionToThrow = new SQLException(
			"CSV Writer Error Tolerance Exceeded.");
                    logError(exceptionToThrow);                }
    
                if (maxWarnings != -1 && warningCount >= maxWarnings) {
                    exceptionToThrow = new SQLException(
			"CSV Writer Warning Tolerance Exceeded.");
                    logError(exceptionToThrow);
                }
                failed = true;
                throw se;
            }
        } finally {
            // The summary runs on every exit path but is written only when a log is open.
            logMessageError("Total number of rows processed " + rowsProcessed + LINE_SEPARATOR, null);
            logMessageError("Total number of rows successfully exported " + rowsExported + LINE_SEPARATOR, null);
            logMessageError("Total number of rows that failed to export " + (failed ? -1 : (rowsProcessed - rowsExported)) + LINE_SEPARATOR, null);

	    try {
		// Closing the writer flushes buffered CSV text. A failure here is kept and reported only
		// when no earlier error has already failed the export.
		if (csvWriter != null)
		    csvWriter.close();
	    }
	    catch(IOException e) { csvCloseError = e; }

            try {
                if (fileOut != null)
                    fileOut.close();
            }
            catch(IOException e) {}

	    try {
		if (logWriter != null) {
		    logWriter.close();
		    logWriter = null;
		}
	    }
	    catch(IOException e) {}

	    if (csvCloseError != null && !failed)
		throw new SQLException(csvCloseError.getMessage());

	    /*
	     * Nothing was exported but errors occurred: report the whole
	     * operation as failed
	     */  
	    if (rowsExported == 0 && errorCount > 0)    {
                logMessageError("Bulk load operation terminated with errors.\n", null);
		// Thrown from finally, this replaces any exception already propagating, such as the
		// row-limit exception when no row was exported.
		exceptionToThrow = new SQLException(
		    "Bulk load operation terminated with errors.", "HY000");
		throw exceptionToThrow;
            }

        }

        // The tolerance break reaches this point too, so a stopped export still returns the
        // partial count.
        return rowsExported;
    }

    /**
     * Writes one field of the current row, choosing how to render it by the mapped type code in
     * columns. IOExceptions are rethrown as SQLException so that exportCsv counts them as column
     * failures.
     */
    private final void writeColumn(int colNum) throws SQLException
    {
        try {
            // The separator is written before the null check, so a null value leaves an empty
            // field and keeps later columns in place.
            if (colNum != 0)
                csvWriter.write(FIELD_SEPARATOR); //add col sep char

            if (rowSource.isNull(colNum))
                return;

            int jdbcType = ((ColumnInfo)columns.get(colNum)).dataType;

            switch(jdbcType) {
                case 0:  // CHAR
                case 1:  // VARCHAR
                case 2:  // LONGVARCHAR
                case 3:  // UNICODE_CHAR
                case 4:  // UNICODE_VARCHAR
                case 5:  // UNICODE_LONGVARCHAR
		case 41: { // XML_TEXT
                    String s = rowSource.getText(colNum);
                    long length = s.length();

                    //Trim spaces on non-varying length tyes
                    if (jdbcType == 0 || jdbcType == 3) {
                        // For "ab  " the loop stops at length 2, and both the LOB test and the
                        // quoted write use the trimmed text.
                        for (; (length > 0 &&
				s.charAt((int)(length-1)) ==
                                PAD_CHAR.charAt(0)); length--);
                        s = s.substring(0, (int)length);
                    }

                    // The trimmed length is compared, so padding alone never pushes a CHAR value
                    // into a LOB file.
                    if (clobFileThreshold != -1 && length > clobFileThreshold) {
                        //save clob file and set reference in csv
                        String clobEnc =
                            ((ColumnInfo)columns.get(colNum)).encoding;
                        // A column without its own encoding is written in the export encoding.
                        if (clobEnc == null)
                            clobEnc = encoding;

                        // The CSV gets only a reference; the LOB file name is quoted inside
                        // braces.
                        String lobRef = writeLobFile(s, colNum,
                            length, clobEnc); //pattern for lob lobFileRefs
                        csvWriter.write("{DD LOBFILE " + 
			    QUOTE_START + lobRef + QUOTE_END + "}");
                    }
                    else {
			// The value was already trimmed above, so the loop below finds the same end again for
			// fixed-length types.
			int endCol = (int)length-1; //Assume no trim occured
			if (jdbcType == 0 || jdbcType == 3)
			{
			    for (endCol = (int)length-1; (endCol >= 0 && 
				(s.charAt(endCol) == PAD_CHAR.charAt(0))); endCol--);
			}

			int startCol=0;
			int colSepNum=0;
			/*a quote char ends the current chunk and starts the
			 *next one, so it is written twice
			 */

			csvWriter.write(QUOTE_START);

			// Each quote ends the current chunk and begins the next one, so it is written twice:
			// for a"b the writes are a" and then "b, giving "a""b" once the field is wrapped in
			// quotes.
			for(int x=0; x < endCol+1; x++)	{
			    colSepNum++;    //always increase length to write

			    //this char needs escaped
			    if(s.charAt(x) == QUOTE_START.charAt(0)) {
				csvWriter.write(s, startCol, colSepNum);
				startCol=x; 
				colSepNum=1; 	//restart at this char
			    }
			}

			// Writes the text after the last quote, or the whole value when it has no quote; an
			// empty value writes nothing between the quotes.
			if (colSepNum > 0)
			    csvWriter.write(s, startCol, colSepNum);

			csvWriter.write(QUOTE_END);
                    }
                    break;

		}

                case 6:  // DECIMAL
                    // Written with BigDecimal.toString, which can use exponent notation for some
                    // scales.
                    csvWriter.write(rowSource.getBigDecimal(colNum).toString());
                    break;

                case 7:  // BIT
                    // BIT values come from isSigned and are rendered as 1 or 0.
                    csvWriter.write(rowSource.isSigned(colNum)?TRUE_TEXT:FALSE_TEXT);
                    break;

                case 8:  // TINYINT
                case 12: // UNSIGNED_TINYINT
                    csvWriter.write(Short.toString(rowSource.getSmallInt(colNum)));
                    break;

                case 9:  // SMALLINT
                    csvWriter.write(String.valueOf(rowSource.getSmallInt(colNum)));
                    break;

                case 10: // INTEGER
                    csvWriter.write(String.valueOf(rowSource.getLength(colNum)));
                    break;

                case 11: // BIGINT
                    csvWriter.write(String.valueOf(rowSource.getLong(colNum)));
                    break;

                case 13: // UNSIGNED_SMALLINT
                    csvWriter.write(String.valueOf(rowSource.getSmallInt(colNum)));
                    break;

                case 14: // UNSIGNED_INTEGER
                    csvWriter.write(String.valueOf(rowSource.getLength(colNum)));
                    break;

                case 15: // UNSIGNED_BIGINT
                    csvWriter.write(String.valueOf(rowSource.getLong(colNum)));
                    break;

                case 16: // DECFLOAT_16
                case 17: // DECFLOAT_34
                    // DECFLOAT values are written as the source's text, without quotes.
                    csvWriter.write(rowSource.getText(colNum));
                    break;
    
                case 18: // SINGLE_PRECISION
                    csvWriter.write(String.valueOf(rowSource.getFloat(colNum)));
                    break;
    
                case 19: // DOUBLE_PRECISION
                    csvWriter.write(String.valueOf(rowSource.getDouble(colNum)));
                    break;
    
                case 20: // BINARY
                case 21: // VARBINARY
                case 22: // LONGVARBINARY
		case 42: { // XML_BINARY
                    // A call with no buffer and a zero count is used only to learn the value's
                    // full length in bytes.
                    long length = rowSource.getBinaryChunk(colNum, 0, null, 0, 0);

                    // With threshold 0, any non-empty binary value goes to a LOB file.
                    if (blobFileThreshold != -1 && length > blobFileThreshold) {
                        //save blob file and set reference in csv
                        String lobRef = writeLobFile(null, colNum,
                            length, null); //pattern for lob lobFileRefs
                        csvWriter.write("{DD LOBFILE " +
			    QUOTE_START + lobRef + QUOTE_END + "}");
                    }
                    else {
                        // The buffer grows to the value's length, which is cast to int, so values
                        // must fit in an int.
                        if (buffer == null || buffer.length < length)
                            buffer = new byte[(int)length];

                        rowSource.getBinaryChunk(colNum, 0, buffer, 0, (int)length);
                        int endCol = (int)length-1; //Assume no trim occured
                        // Only BINARY drops trailing zero bytes: bytes 01 02 00 00 give endCol 1,
                        // so two bytes are written.
                        if (jdbcType == 20) {
                            for (endCol = (int)length-1; (endCol >= 0 && 
                                (buffer[endCol] == 0x0)); endCol--);
                        }
                        // Binary values are written unquoted, prefixed with 0x, using endCol+1
                        // bytes of the buffer.
                        csvWriter.write("0x" + DataUtils.bytesToString(buffer,
		            (endCol+1)));
                    }
                    break;
		}
    
                case 23: { // DATE
                    DateTimeValue dt = rowSource.getDateTime(colNum);
                    // java.sql.Date.toString renders the value as yyyy-mm-dd.
                    csvWriter.write((new Date(dt.getYear()-1900, dt.getMonth(), dt.getDay())).toString());
                    break;
		}

                case 24: // TIME
                    csvWriter.write(rowSource.getText(colNum));
                    break;
    
                case 25: { // DATETIME
                    // Scale holds the fractional-second digits, which loadColumns adjusts per
                    // database; a scale above 9 falls back to the source's text.
                    int dtPrecision = ((ColumnInfo)columns.get(colNum)).scale;

                    if (dtPrecision <= 9) {
                        csvWriter.write(rowSource.getDateTime(colNum).
                            format(dtPrecision));
                    } else
                        csvWriter.write(rowSource.getText(colNum));
                    break;
		}
    
                case 26: // DATETIME_WITH_TZ
                    csvWriter.write(rowSource.getText(colNum));
                    break;

                // GUID values write nothing, leaving an empty field.
                case 40: // GUID
                    break;

                default:
                    // Any other code, including the interval codes, is written from the
                    // DateTimeValue's toString.
                    csvWriter.write(rowSource.getDateTime(colNum).toString());
                    break;
            }
        }
        catch(IOException e) { throw new SQLException(e.getMessage()); }
    }

    /**
     * Writes one value to outputDir/baseName_N.lob and returns that bare file name for the CSV
     * reference. Text is written whole through an encoding writer; binary is copied in pieces
     * through the shared buffer.
     */
    private final String writeLobFile(String data, int colNum,
        long length, String lobEncoding) throws SQLException
    {
        // The first LOB of an export for base name "out" is out_1.lob.
        String currentLobFile = baseName + "_" +
            String.valueOf(lobCounter) + ".lob";
        FileOutputStream lobFileOut = null;
        OutputStreamWriter clobWriter=null;

        try {
            lobFileOut = new FileOutputStream(outputDir +
                File.separator + currentLobFile);
            // Binary lengths are cast to int, so a value must be under 2 GB.
            int bytesLeft = (int)length;
            int offset = 0;
            int bytesToWrite = (LOB_CHUNK_SIZE < length)?LOB_CHUNK_SIZE:
                (int)length;

            // Text columns always arrive with an encoding and data; binary calls pass null for
            // both and take the chunked path.
            if (lobEncoding != null && data != null) {
		String lJPEnc = EncodingUtil.toJavaEncoding(lobEncoding);
                clobWriter = new OutputStreamWriter(lobFileOut, lJPEnc);
                clobWriter.write(data);
            }
            else {
                if (buffer == null || buffer.length < bytesToWrite)
                    buffer = new byte[bytesToWrite];

                // For 70000 bytes the reads are 32768, 32768 and then 4464, because bytesToWrite
                // shrinks once fewer than a full chunk remain.
                while (bytesLeft > 0) {
                    int read = (int)rowSource.getBinaryChunk(colNum, offset, buffer, 0,
                        bytesToWrite);
                    // A read of zero or less ends the copy, even if fewer bytes than the reported
                    // length were written.
                    if (read <= 0)
                        break;
                    offset += read;
                    bytesLeft = (int)length-offset;
                    lobFileOut.write(buffer, 0, read);

                    if (bytesLeft < bytesToWrite)
                        bytesToWrite = bytesLeft;
                }
            }

        } catch (IOException ie) {
            throw new SQLException(ie.getMessage());
        } finally {
            // Incremented even when writing fails, so the file numbers of one export stay unique.
            lobCounter++;

    	    try {
		// Closing the encoding writer flushes its buffered text and closes the stream beneath it;
		// only without a writer is the stream closed directly.
		if (clobWriter != null)
		    clobWriter.close();
		else if (lobFileOut != null)
		    lobFileOut.close();
            }
	    catch(IOException e) {}
        }

        return currentLobFile;
    }

    /**
     * Ends the current CSV row; used for both finished and failed rows.
     */
    private final void writeNewline() throws SQLException
    {
        try {
            csvWriter.write(LINE_SEPARATOR);
        } catch(IOException e) { throw new SQLException(e.getMessage()); }
    }

    /**
     * failed is not reset here.
     */
    private final void resetCounters()
    {
        lobCounter = 1;
        warningCount=errorCount=rowsExported=rowsProcessed=0;
    }

    /**
     * Builds one ColumnInfo per column from the row source's description, before any row is read,
     * and applies the database-specific type and scale adjustments.
     */
    private final void loadColumns() throws SQLException
    {
        columns = new ArrayList();
        int totalCols = rowSource.rowCount();

        for (int i = 0; i < totalCols; i++) {
        
            ColumnInfo col = new ColumnInfo();
            col.nullable = rowSource.getBoolean(i);
            col.sqlType = rowSource.getUnsignedInt(i);
            col.name = rowSource.getDateString(i);
            col.precision = rowSource.getInt(i);
            // Turns the java.sql.Types code into this file's type code; sqlType keeps the code as
            // reported.
            int dt = mapSqlType(rowSource.getUnsignedInt(i));

            //database specific type names adjust the type and scale
            short colLength = rowSource.getShort(i);
            int colScale = rowSource.getUnsignedShort(i);

            if (databaseType == DB_ORACLE) {
                // Oracle can report a timestamp with time zone as VARCHAR or DATETIME; the type
                // name selects DATETIME_WITH_TZ with a fixed scale of 6.
                if (dt == 1 || dt == 25) { // VARCHAR or DATETIME
                    String oracleName = rowSource.getString(i);
		    if (oracleName != null) {
			if(oracleName.equalsIgnoreCase("timestamp with time zone")) {
			    dt = 26; // DATETIME_WITH_TZ
			    colScale = 6;
			}
		    }
                }
                else if (dt == 6 && colLength == 0 &&
                    colScale == 0) {
                    // A NUMBER with no length and no scale gets length 38 and scale 127.
                    colLength = 38;
                    colScale = 127;
                }
		else if (dt == 19) { // DOUBLE_PRECISION
                    String oracleName = rowSource.getString(i);
		    if (oracleName != null) {
			// An Oracle FLOAT reported as DOUBLE_PRECISION is exported as DECIMAL.
			if(oracleName.equalsIgnoreCase("float"))
			    dt = 6; // DECIMAL
		    }
		}
            } else if (databaseType == DB_SQLSERVER) {
                // For this kind every TINYINT is treated as unsigned.
                if (dt == 8)
                    dt = 12; //map TINYINT to UNSIGNED_TINYINT
            } else if (databaseType == DB_MSSQL) {
                if (dt == 1 || dt == 24 ||
                    dt == 25) { //look up type name for precision
                    String sType = rowSource.getString(i);

                    if (sType != null) {
                        if (sType.equalsIgnoreCase("datetimeoffset")) {
                            dt = 26;

                            // The scale is taken from the display length: datetimeoffset length 34
                            // gives scale 7, and length 26 means no fraction.
                            if (colLength == 26)
                                colScale = 0;
                            else
                                colScale = colLength - 27;
                        }
                        else if (sType.equalsIgnoreCase("time")) {
                            dt = 24;

                            // time of length 16 gives scale 7; length 8 means no fraction.
                            if (colLength == 8)
                                colScale = 0;
                            else
                                colScale = colLength - 9;
                        }
                        else if (sType.equalsIgnoreCase("datetime2")) {
                            // datetime2 of length 27 gives scale 7 and keeps the DATETIME code.
                            if (colLength == 19)
                                colScale = 0;
                            else
                                colScale = colLength - 20; //scale preceded by '.'
                        }
                    }
                }
            } else if (databaseType == DB_DB2) {
                String db2Name = rowSource.getString(i);

                if (db2Name != null) {
                    if (db2Name.equalsIgnoreCase("TIMESTAMP")) {
                        dt = 25;

                        // A DB2 TIMESTAMP of length 26 gives scale 6.
                        if (colLength == 19)
                            colScale = 0;
                        else
                            colScale = colLength - 20; //scale preceded by '.'
                    }
                    else if (db2Name.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
                        dt = 26;

                        // Length 38 is pinned to scale 12; otherwise a length of 32 gives scale 6.
                        if (colLength == 25)
                            colScale = 0;
                        else if (colLength == 38)	//scale of 12
                            colScale = 12;
                        else
                            colScale = colLength - 26;
                    }
                }
            }

            col.dataType = dt;
            // The adjusted length replaces the precision read above, and it is this value that the
            // XML writes for DECIMAL columns.
            col.precision = colLength;
            col.scale = colScale;
            // Described before any row is read: the length is the column's precision.
            col.length = rowSource.getInt(i);
            String typeName = rowSource.getTypeName(i);

            // A non-empty name becomes both the declared and the effective encoding; otherwise
            // both stay null until character columns take the export encoding below.
            if (typeName != null && typeName.length() > 0) {
                col.declaredEncoding = typeName;
                col.encoding = typeName;
            }
            else {
                col.declaredEncoding = null;
                col.encoding = null;
            }

            //Character columns default to the export encoding
            if (col.encoding == null && isCharType(col.dataType))
                col.encoding = encoding;

            columns.add(col);
        }
    }

    /**
     * Writes baseName.xml next to the CSV. It has one column element per entry in columns, in
     * column order, each carrying the name as text and attributes for type, length, precision,
     * scale, encodings and nullability as the type code calls for. An existing file, or any build,
     * write or transform error, becomes a SQLException.
     */
    private final void writeConfigXml() throws SQLException
    {
        String configFileName = outputDir + File.separator +
            baseName + ".xml";
        File configFile = new File(configFileName);
        FileOutputStream fileOut=null;

        // Checked before opening so an existing description is never overwritten.
        if (configFile.exists())
            throw new SQLException("Config File Already Exists.");

        try {
            fileOut = new FileOutputStream(configFile);

            Document doc = 
                DocumentBuilderFactory.newInstance().newDocumentBuilder().
                    newDocument();
            Element root = doc.createElement(XmlSchemaNames.ROOT_ELEMENT);
            doc.appendChild(root);

            // The root records the export encoding as set, which the CSV writer also uses after
            // conversion.
            Attr encoding = doc.createAttribute(XmlSchemaNames.ROOT_ENCODING_ATTR);
            encoding.setValue(this.encoding);
            root.setAttributeNode(encoding);

            Attr schemaLocation = doc.createAttribute("xsi:noNamespaceSchemaLocation");
            schemaLocation.setValue("http://www.bulkschema.example/ns/bulk/BulkData.xsd");
            root.setAttributeNode(schemaLocation);

            Attr namespace = doc.createAttribute("xmlns:xsi");
            namespace.setValue("http://www.w3.org/2001/XMLSchema-instance");
            root.setAttributeNode(namespace);


            Element datafileElement = doc.createElement(XmlSchemaNames.DATA_FILE_ELEMENT);
            // Whitespace text nodes are added by hand to indent the output; the transformer is not
            // asked to indent.
            root.appendChild(doc.createTextNode("\n  ")); // add indenting
            root.appendChild(datafileElement);
            root.appendChild(doc.createTextNode("\n")); // add indenting

            //Loop and write each column
            for (int cols=0; cols<columns.size(); cols++) {
                // The column elements follow the order of the CSV fields.
                ColumnInfo col = (ColumnInfo)columns.get(cols);
                Element columnElement = doc.createElement(XmlSchemaNames.COLUMN_ELEMENT);
                datafileElement.appendChild(doc.createTextNode("\n    ")); // add indenting
                datafileElement.appendChild(columnElement);

                //set column name
                if (col.name != null)
                    columnElement.appendChild(doc.createTextNode(col.name));

                //set column type
                Attr columnAttr = doc.createAttribute(XmlSchemaNames.TYPE_ATTR);
                // Unknown codes are named VARCHAR.
                columnAttr.setValue(getDataTypeName(col.dataType));
                columnElement.setAttributeNode(columnAttr);

                //set column lenth
                if (usesLength(col.dataType)) {
                    // Length is written only for fixed-size and varying types, not for the LONG,
                    // XML or numeric types.
                    Attr lengthAttr = doc.createAttribute(XmlSchemaNames.LENGTH_ATTR);
                    lengthAttr.setValue(String.valueOf(col.length));
                    columnElement.setAttributeNode(lengthAttr);
                }

                //set column precision
                if (isDecimal(col.dataType)) {
                    // Precision holds the adjusted length from loadColumns.
                    Attr precisionAttr = doc.createAttribute(XmlSchemaNames.PRECISION_ATTR);
                    precisionAttr.setValue(String.valueOf(col.precision));
                    columnElement.setAttributeNode(precisionAttr);
                }

                //set column scale
                if (usesScale(col.dataType)) {
                    Attr scaleAttr = doc.createAttribute(XmlSchemaNames.SCALE_ATTR);
                    scaleAttr.setValue(String.valueOf(col.scale));
                    columnElement.setAttributeNode(scaleAttr);
                }

                // Only character types carry encodings; declared encoding is omitted when the
                // column named none, while the effective encoding is always present for them.
                if (isCharType(col.dataType)) {
                    if (col.declaredEncoding != null) {
                        //set declared column encoding
                        Attr nameAttr = doc.createAttribute(XmlSchemaNames.DECLARED_ENCODING_ATTR);
                        nameAttr.setValue(col.declaredEncoding);
                        columnElement.setAttributeNode(nameAttr);
                    }
                    //set column encoding
                    Attr encodingAttr = doc.createAttribute(XmlSchemaNames.ENCODING_ATTR);
                    encodingAttr.setValue(col.encoding);
                    columnElement.setAttributeNode(encodingAttr);
                }

                Attr nullableAttr = doc.createAttribute(XmlSchemaNames.NULLABLE_ATTR);
                nullableAttr.setValue(col.nullable?"true":"false");
                columnElement.setAttributeNode(nullableAttr);
            }

            datafileElement.appendChild(doc.createTextNode("\n  ")); // add indenting
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(fileOut);
            // The XML file itself is always serialized as utf-8, whatever the export encoding is.
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.transform(source, result);

        } catch(Exception e) { throw new SQLException(e.getMessage()); }
        finally {
            try {
                if (fileOut != null) fileOut.close();
            }
            catch(IOException ie) {}
        }
    }

    /**
     * Gives the type name written in the XML for each type code; any code not listed is reported
     * as VARCHAR.
     */
    private final String getDataTypeName(int dt)
    {
        if (dt == 3)
            return "UNICODE_CHAR";
        else if (dt == 5)
            return "UNICODE_LONGVARCHAR";
        else if (dt == 4)
            return "UNICODE_VARCHAR";

	else if (dt == 15)
            return "UNSIGNED_BIGINT";
	else if (dt == 14)
            return "UNSIGNED_INTEGER";
	else if (dt == 13)
            return "UNSIGNED_SMALLINT";
	else if (dt == 12)
            return "UNSIGNED_TINYINT";

	else if (dt == 16)
            return "DECFLOAT_16";
 	else if (dt == 17)
            return "DECFLOAT_34";

        else if (dt == 19)
            return "DOUBLE_PRECISION";
        else if (dt == 18)
            return "SINGLE_PRECISION";

        else if (dt == 26)
            return "DATETIME_WITH_TZ";

	else if (dt == 30)
            return "INTERVAL_DAY";
	else if (dt == 34)
            return "INTERVAL_DAY_TO_HOUR";
	else if (dt == 35)
            return "INTERVAL_DAY_TO_MINUTE";
	else if (dt == 36)
            return "INTERVAL_DAY_TO_SECOND";
	else if (dt == 31)
            return "INTERVAL_HOUR";
	else if (dt == 37)
            return "INTERVAL_HOUR_TO_MINUTE";
	else if (dt == 38)
            return "INTERVAL_HOUR_TO_SECOND";
	else if (dt == 32)
            return "INTERVAL_MINUTE";
	else if (dt == 39)
            return "INTERVAL_MINUTE_TO_SECOND";
	else if (dt == 27)
            return "INTERVAL_MONTH";
	else if (dt == 33)
            return "INTERVAL_SECOND";
	else if (dt == 28)
            return "INTERVAL_YEAR";
	else if (dt == 29)
            return "INTERVAL_YEAR_TO_MONTH";

        else if (dt == 42)
            return "XML_BINARY";
        else if (dt == 41)
            return "XML_TEXT";

        else if (dt == 11)
            return "BIGINT";
        else if (dt == 20)
            return "BINARY";
        else if (dt == 7)
            return "BIT";
        else if (dt == 0)
            return "CHAR";
        else if (dt == 23)
            return "DATE";
        else if (dt == 25)
            return "DATETIME";
        else if (dt == 6)
            return "DECIMAL";
        else if (dt == 40)
            return "GUID";
        else if (dt == 10)
            return "INTEGER";
        else if (dt == 22)
            return "LONGVARBINARY";
        else if (dt == 2)
            return "LONGVARCHAR";
        else if (dt == 9)
            return "SMALLINT";
        else if (dt == 24)
            return "TIME";
        else if (dt == 8)
            return "TINYINT";
        else if (dt == 21)
            return "VARBINARY";
        else if (dt == 1)
            return "VARCHAR";
        else  //Unknown type
            return "VARCHAR";
    }

    /**
     * Types whose XML entry carries a scale: DATETIME, DATETIME_WITH_TZ, DECIMAL and TIME.
     */
    private final boolean usesScale(int jdbcType)
    {
        if ((jdbcType == 25 ||
            jdbcType == 26 ||
            jdbcType == 6 ||
            jdbcType == 24))
            return true;
        return false;
    }

    /**
     * Only DECIMAL carries a precision attribute.
     */
    private final boolean isDecimal(int jdbcType)
    {
        if (jdbcType == 6)
            return true;
        return false;
    }

    /**
     * Character types get encodings in loadColumns and writeConfigXml; this set matches the text
     * branch of writeColumn.
     */
    private final boolean isCharType(int jdbcType)
    {
        return (
                jdbcType == 0 ||
                jdbcType == 2 ||
		jdbcType == 3 ||
		jdbcType == 5 ||
		jdbcType == 4 ||
                jdbcType == 41 ||
                jdbcType == 1);
    }

    /**
     * Types whose XML entry carries a length: CHAR, VARCHAR, UNICODE_CHAR, UNICODE_VARCHAR, BINARY
     * and VARBINARY.
     */
    private final boolean usesLength(int jdbcType)
    {
        return (
                jdbcType == 20 ||
                jdbcType == 0 ||
		jdbcType == 3 ||
		jdbcType == 4 ||
                jdbcType == 21 ||
                jdbcType == 1);
    }

    /*
     * Maps a java.sql.Types code to the bulk data type code used in the
     * CSV and its configuration file.
     */
    private final int mapSqlType(int sqlType)
    {
        int mappedSqlType;

        switch (sqlType) {
            case Types.LONGNVARCHAR:
                mappedSqlType = 5;
                break;
            case Types.NCHAR:
                mappedSqlType = 3;
                break;
            case Types.NVARCHAR:
                mappedSqlType = 4;
                break;
            case Types.BIT:
            case Types.BOOLEAN:
                mappedSqlType = 7;
                break;
            case Types.TINYINT:
                mappedSqlType = 8;
                break;
            case Types.BIGINT:
                mappedSqlType = 11;
                break;
	    case Types.LONGVARBINARY:
	    case Types.BLOB:
		mappedSqlType = 22;
		break;
	    case Types.VARBINARY:
		mappedSqlType = 21;
		break;
	    case Types.BINARY:
		mappedSqlType = 20;
		break;
	    case Types.LONGVARCHAR:
	    case Types.CLOB:
		mappedSqlType = 2;
		break;
            case Types.CHAR:
                mappedSqlType = 0;
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                mappedSqlType = 6;
                break;
            case Types.INTEGER:
                mappedSqlType = 10;
                break;
            case Types.SMALLINT:
                mappedSqlType = 9;
                break;
            // FLOAT and DOUBLE both become DOUBLE_PRECISION; loadColumns later turns an Oracle
            // float into DECIMAL.
            case Types.FLOAT:
                mappedSqlType = 19;
                break;
            case Types.REAL:
                mappedSqlType = 18;
                break;
            case Types.DOUBLE:
                mappedSqlType = 19;
                break;
            case Types.VARCHAR:
                mappedSqlType = 1;
                break;
            case Types.DATE:
                mappedSqlType = 23;
                break;
            case Types.TIME:
                mappedSqlType = 24;
                break;
            case Types.TIMESTAMP:
                mappedSqlType = 25;
                break;
	    case Types.SQLXML:
		mappedSqlType = 41;
		break;

            // Any code not listed, such as NCLOB or ARRAY, is exported as VARCHAR text.
            default:
                mappedSqlType = 1;
                break;
        }

        return mappedSqlType;
    }
}
