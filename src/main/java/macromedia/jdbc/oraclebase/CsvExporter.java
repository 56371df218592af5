/*
 * Exports the rows of an AbstractRowSource to a new comma-separated file. Next to it, it writes an
 * XML file describing each column and, for values over a size threshold, separate .lob files.
 * exportCsv drives the run: it resets counters, opens an optional appending log, derives the
 * directory and base name from the CSV path, then calls loadColumns, writeConfigXml and, for each
 * column of each row, writeField. Column types come from mapJdbcType and are then adjusted for the
 * database kind chosen by setDatabaseType, so the setters must be called before exportCsv.
 * Counters, the column list, the writers and one byte buffer are instance fields shared by these
 * methods.
 */
package macromedia.jdbc.oraclebase;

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
import java.text.DateFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import macromedia.oracleutil.CharUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CsvExporter {
  /**
   * Database kinds stored in dbType; only dbOracle, dbDb2, dbMsSql and dbSqlServer make
   * loadColumns adjust the mapJdbcType result, while dbGeneric keeps it as is.
   */
  static int dbGeneric = 0;
  static int dbOracle = 1;
  static int dbDb2 = 2;
  static int dbMsSql = 3;
  static int dbSqlServer = 4;

  /**
   * The handler is consulted only when exportCsv reaches its maxCount limit, where handleError and
   * getLastError are called on it.
   */
  public void setErrorHandler(DataListener paramDataListener) {
    this.errorHandler = paramDataListener;
  }

  /**
   * Both tolerances start at -1, which disables them; the LOB thresholds keep their field default
   * of 0, so until set to -1 or a larger value every non-empty text or binary value goes to its
   * own .lob file.
   */
  public CsvExporter() {
    this.maxErrors = -1L;
    this.maxWarnings = -1L;

    this.dbType = dbGeneric;
  }

  /**
   * Writes each SQLException in the getNextException chain as three lines of error code, SQL state
   * and message, and any other exception as a stack trace; with no open log or a null exception
   * nothing happens, and write failures surface as SQLException.
   */
  public void logError(Exception e)
    throws SQLException
  {
    if ((this.logWriter == null) || (e == null)) return;
    try
    {
      if ((e instanceof SQLException)) {
        for (SQLException sqle = (SQLException)e; sqle != null; 
          sqle = sqle.getNextException()) {
          this.logWriter.write("Error code=" + sqle.getErrorCode() + 
            lineSeparator);
          this.logWriter.write("SQL state=" + sqle.getSQLState() + 
            lineSeparator);
          this.logWriter.write("Message=" + sqle.getMessage() + lineSeparator);
        }
      } else {
        // PrintWriter records IOExceptions internally instead of throwing, so a failed stack trace
        // write never reaches the catch below.
        PrintWriter pw = new PrintWriter(this.logWriter);
        e.printStackTrace(pw);
      }
    } catch (IOException ioe) {
      throw new SQLException(ioe.getMessage());
    }
  }

  /**
   * msg is written exactly as given with no separator added, so callers end it with lineSeparator
   * themselves; a null e is then ignored by logError.
   */
  public void logMessage(String msg, Exception e) throws SQLException {
    if (this.logWriter == null) return;
    try
    {
      this.logWriter.write(msg);
    } catch (IOException ioe) {
      throw new SQLException(ioe.getMessage());
    }
    logError(e);
  }

  /**
   * Oracle and both SQL Server spellings must match whole names ignoring case, but DB2 is a
   * case-sensitive prefix, so "DB2/LINUX" matches while "db2" does not; any other name leaves
   * dbType as it was, and a null name throws NullPointerException.
   */
  public void setDatabaseType(String dbTypeName) {
    if (dbTypeName.equalsIgnoreCase("Oracle"))
      this.dbType = dbOracle;
    else if (dbTypeName.startsWith("DB2"))
      this.dbType = dbDb2;
    else if (dbTypeName.equalsIgnoreCase("Microsoft SQL Server"))
      this.dbType = dbMsSql;
    else if (dbTypeName.equalsIgnoreCase("SQL Server"))
      this.dbType = dbSqlServer;
  }

  public void setLogFileName(String fileName) {
    this.logFileName = fileName;
  }

  /**
   * -1 disables the limit; exportCsv compares errorCount with it before each row and again after a
   * fatal error.
   */
  public void setMaxErrors(long tolerance) {
    this.maxErrors = tolerance;
  }

  public void setMaxWarnings(long tolerance)
  {
    this.maxWarnings = tolerance;
  }

  /**
   * Binary values longer than this many bytes go to a .lob file and the field holds a reference;
   * -1 keeps every binary value inline as hex.
   */
  public void setBinaryLobThreshold(long threshold)
  {
    this.binaryLobThreshold = threshold;
  }

  /**
   * Measured in characters after trailing pads are trimmed; -1 keeps every text value inline and
   * quoted.
   */
  public void setTextLobThreshold(long threshold)
  {
    this.textLobThreshold = threshold;
  }

  /**
   * Passed to EncodingUtil.toJavaEncoding for the CSV writer, written on the XML root, and used as
   * the encoding of character columns that declare none.
   */
  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  /**
   * Returns rowsExported, the number of rows whose fields were all written. A field failure counts
   * an error, logs it and moves to the next row; a failure in the row source itself, or reaching
   * maxCount, rethrows after logging. The finally block always logs totals and closes files, and
   * if nothing was exported but an error was counted it throws, replacing any exception already in
   * flight.
   */
  public long exportCsv(String fileName, AbstractRowSource rowSource, long maxCount)
    throws SQLException
  {
    String encodingName = null;
    FileOutputStream fos = null;
    try
    {
      // Counters are reset before any check so that the totals logged in finally describe only
      // this call.
      resetCounters();

      if (rowSource == null) {
        throw new SQLException(new IllegalArgumentException("reader")
          .getMessage());
      }

      Date date = new Date(System.currentTimeMillis());
      // The log is optional; an existing path must be a writable regular file, and it is opened
      // for appending so earlier runs stay in it.
      if (this.logFileName != null) {
        File logFile = new File(this.logFileName);
        if (logFile.exists()) {
          if (!logFile.isFile()) {
            throw new SQLException("Log File Name Used By Directory.");
          }
          if (!logFile.canWrite()) {
            throw new SQLException("Log File Write Protected.");
          }
        }

        try
        {
          this.logWriter = new BufferedWriter(new FileWriter(logFile, true));
          this.logWriter.write(lineSeparator + "/*----- Export Started: <");
          // Style 2 is DateFormat.MEDIUM for the date part and 1 is DateFormat.LONG for the time
          // part.
          this.logWriter.write(DateFormat.getDateTimeInstance(2, 1)
            .format(date));
          this.logWriter.write(">---------------------*/" + lineSeparator);
        } catch (IOException ioe) {
          throw new SQLException(ioe.getMessage());
        }
      }
  
      // Only a file name with no dot gets the extension, so report becomes report.csv. A dot in
      // the file name keeps the name as given.
      if (new File(fileName).getName().lastIndexOf('.') == -1) {
        fileName = fileName + ".csv";
      }
      this.csvFile = new File(fileName);
      // An existing CSV is never overwritten; the check comes before the XML or CSV file is
      // created.
      if (this.csvFile.exists()) {
        throw new SQLException("Csv File Already Exists." + fileName);
      }
      // csvDirectory keeps its trailing separator, so /data/out/report.csv gives /data/out/ here
      // and the base name report below.
      String filePath = this.csvFile.getAbsolutePath();
      this.csvDirectory = filePath.substring(0, filePath
        .lastIndexOf(File.separatorChar) + 1);
      fileName = this.csvFile.getName();
      // Only the last extension is dropped, so report.v2.csv gives the base name report.v2, used
      // for the XML and .lob names.
      this.baseFileName = fileName.substring(0, fileName.lastIndexOf('.'));

      // The row source must be stored before loadColumns reads its metadata, and the columns must
      // exist before writeConfigXml describes them; the XML is written before the CSV is opened,
      // so an existing XML ends the run with no CSV created.
      this.rowSource = rowSource;
      loadColumns();
      writeConfigXml();
      try {
        fos = new FileOutputStream(this.csvFile);
        // An unsupported encoding name raises UnsupportedEncodingException, an IOException, which
        // is reported as SQLException.
        encodingName = EncodingUtil.toJavaEncoding(this.encoding);
        this.csvWriter = new OutputStreamWriter(fos, encodingName);
      } catch (IOException ioe) {
        throw new SQLException(ioe.getMessage());
      }
      try {
        while (this.rowSource.next()) {
          // The check runs after next() found a row, so with maxCount 10 a source of exactly 10
          // rows finishes normally, while an eleventh row makes the export throw.
          if ((maxCount > 0L) && (this.rowsProcessed >= maxCount)) {
            BaseMessages baseMessage = new BaseMessages();
            String errmsg = baseMessage.getMessage(6173, null, false);
            SQLException e2 = new SQLException(errmsg);
            // A handler must have been set through setErrorHandler before a maxCount limit can be
            // reached, as it is called here directly.
            this.errorHandler.handleError(e2);
            System.out.println(this.errorHandler.getLastError().getMessage());
            System.err.println(this.errorHandler.getLastError().getMessage());
            throw e2;
          }
          // -1 disables either tolerance. The counts are checked before each row, so with
          // maxErrors 3 the loop stops at the row after the fourth failing one, and the export
          // still returns normally.
          if ((this.maxErrors != -1L) && (this.errorCount > this.maxErrors)) {
            logError(new SQLException("CSV Writer Error Tolerance Exceeded."));
            break;
          }
          if ((this.maxWarnings != -1L) && (this.warningCount > this.maxWarnings)) {
            logError(new SQLException("CSV Writer Error Tolerance Exceeded."));
            break;
          }
          // A row is counted as processed before its fields are written, so the row numbers in the
          // log start at 1.
          this.rowsProcessed += 1L;
          int count = this.columns.size();
          boolean rowFailed = false;
          // A failing field ends the row: fields already written stay in the file, a line
          // separator closes the partial line, and the row is not counted as exported.
          for (int i = 0; i < count; i++) {
            try {
              writeField(i);
            } catch (SQLException sqle) {
              this.errorCount += 1L;
              logMessage("Row " + this.rowsProcessed + "Error" + lineSeparator, sqle);
              writeNewline();
              rowFailed = true;
              break;
            }
          }
          if (!rowFailed) {
            writeNewline();
            this.rowsExported += 1L;
          }
        }
      } catch (SQLException sqle) {
        // Reached from next(), the maxCount throw or a logging failure; it counts one more error,
        // and the >= checks only add log lines, as the exception is always rethrown.
        this.errorCount += 1L;
        logMessage("Row " + this.rowsProcessed + " Error" + lineSeparator, sqle);
        if ((this.maxErrors != -1L) && (this.errorCount >= this.maxErrors)) {
          logError(new SQLException("CSV Writer Error Tolerance Exceeded."));
        }
        if ((this.maxWarnings != -1L) && (this.warningCount >= this.maxWarnings)) {
          logError(new SQLException("CSV Writer Warning Tolerance Exceeded."));
        }
        // Makes the failed-row total in finally log -1 instead of a difference of counts.
        this.failed = true;
        throw sqle;
      }

    }
    finally
    {
      // With no log file open these calls write nothing.
      logMessage("Total number of rows processed " + this.rowsProcessed + lineSeparator, 
        null);
      logMessage("Total number of rows successfully exported " + this.rowsExported + 
        lineSeparator, null);
      logMessage("Total number of rows that failed to export " + (this.failed ? -1L : 
        this.rowsProcessed - this.rowsExported) + lineSeparator, 
        null);
      // Close errors are ignored so each resource still gets its close attempt; closing csvWriter
      // also closes fos, and a second close of a FileOutputStream does nothing.
      try {
        if (this.csvWriter != null)
          this.csvWriter.close();
      }
      catch (IOException ioe) {
      }
      try {
        if (fos != null)
          fos.close();
      }
      catch (IOException ignored)
      {
      }
      try {
        // Nulling logWriter makes later logging calls return at once and lets the next export open
        // its own log.
        if (this.logWriter != null) {
          this.logWriter.close();
          this.logWriter = null;
        }
      }
      catch (IOException ignored)
      {
      }

      // A run that exported nothing but counted an error ends with SQLState HY000, while an empty
      // source with no errors simply returns 0.
      if ((this.rowsExported == 0L) && (this.errorCount > 0L)) {
        logMessage("Bulk load operation terminated with errors.\n", null);
        throw new SQLException("Bulk load operation terminated with errors.", "HY000");
      }

    }
    return this.rowsExported;
  }

  /**
   * Writes one field of the current row, preceded by fieldSeparator unless it is the first column;
   * a null value leaves the field empty between separators. The internal type stored by
   * loadColumns picks the format: quoted text, 0x hex for binary, plain text for numbers and
   * dates, or a LOBFILE reference for oversized values. IO failures become SQLException.
   */
  private final void writeField(int colIndex) throws SQLException {
    try {
      if (colIndex != 0)
        this.csvWriter.write(fieldSeparator);
      if (this.rowSource.wasNull(colIndex)) {
        return;
      }
      ColumnInfo col = (ColumnInfo)this.columns.get(colIndex);
      int sqlType = col.dataType;
      // Codes are the internal ones named by sqlTypeName; 0 CHAR, 1 VARCHAR, 2 LONGVARCHAR, 3
      // UNICODE_CHAR, 4 UNICODE_VARCHAR, 5 UNICODE_LONGVARCHAR and 41 XML_TEXT share the character
      // path.
      switch (sqlType) {
      case 1:
      case 2:
      case 0:
      case 3:
      case 4:
      case 5:
      case 41: {
        String data = this.rowSource.getText(colIndex);
        long len = data.length();
        // Only the fixed-width CHAR and UNICODE_CHAR lose trailing pads, so "ab  " becomes "ab"
        // with len 2 and an all-space value becomes empty.
        if ((sqlType == 0) || (sqlType == 3))
        {
          while ((len > 0L) && 
            (data.charAt((int)(len - 1L)) == padText.charAt(0)))
          {
            len -= 1L;
          }

          data = data.substring(0, (int)len);
        }
        // len is the trimmed length in chars, so "ab  " with threshold 2 stays inline; the LOB
        // file uses the column's encoding, else the exporter's.
        if ((this.textLobThreshold != -1L) && (len > this.textLobThreshold)) {
          String encodingName = ((ColumnInfo)this.columns.get(colIndex)).encoding;
          if (encodingName == null)
            encodingName = this.encoding;
          String fileName = writeLobFile(data, colIndex, len, encodingName);

          // The field then holds a reference such as {DD LOBFILE "report_1.lob"} naming the file
          // in the CSV directory.
          this.csvWriter.write("{DD LOBFILE " + quoteText + fileName + 
            closeQuote + "}");
        } else {
          this.csvWriter.write(quoteText);
          // pos is the index of the last character to write.
          int pos = (int)len - 1;
          if ((sqlType == 0) || (sqlType == 3)) {
            pos = (int)len - 1;
            while ((pos >= 0) && (data.charAt(pos) == padText.charAt(0)))
            {
              pos--;
            }
          }
          // a quote ends one chunk and starts the next, so it is written twice
          int fromIndex = 0;
          int count = 0;
          // For the value a"b, at i=1 the chunk a" is written and the next chunk starts at that
          // quote, so the tail write gives "b and the field reads "a""b".
          for (int i = 0; i < pos + 1; i++) {
            count++;
            if (data.charAt(i) == quoteText.charAt(0)) {
              this.csvWriter.write(data, fromIndex, count);
              fromIndex = i;
              count = 1;
            }
          }

          // count is 0 only for an empty value, which is written as "", unlike a null, which
          // leaves nothing between the separators.
          if (count > 0)
            this.csvWriter.write(data, fromIndex, count);
          this.csvWriter.write(closeQuote);
        }
        break;
      }
      case 6:
        // BigDecimal.toString may use exponent notation, such as 1E+10, for some unscaled values
        // and scales.
        this.csvWriter.write(this.rowSource.getBigDecimal(colIndex).toString());
        break;
      case 7:
        // BIT is written as 1 or 0 from trueText and falseText.
        this.csvWriter.write(this.rowSource.getBit(colIndex) ? trueText : falseText);
        break;
      case 8:
      // TINYINT and UNSIGNED_TINYINT are both read through getSmallInt.
      case 12:
        this.csvWriter.write(Short.toString(this.rowSource.getSmallInt(colIndex)));
        break;
      // The unsigned codes 13, 14 and 15 use the same getters as SMALLINT, INTEGER and BIGINT, and
      // all are written unquoted in decimal.
      case 9:
        this.csvWriter.write(String.valueOf(this.rowSource.getSmallInt(colIndex)));
        break;
      case 10:
        this.csvWriter
          .write(String.valueOf(this.rowSource.getIntValue(colIndex)));
        break;
      case 11:
        this.csvWriter.write(String.valueOf(this.rowSource.getLong(colIndex)));
        break;
      case 13:
        this.csvWriter.write(String.valueOf(this.rowSource.getSmallInt(colIndex)));
        break;
      case 14:
        this.csvWriter
          .write(String.valueOf(this.rowSource.getIntValue(colIndex)));
        break;
      case 15:
        this.csvWriter.write(String.valueOf(this.rowSource.getLong(colIndex)));
        break;
      case 18:
        this.csvWriter
          .write(String.valueOf(this.rowSource.getFloat(colIndex)));
        break;
      case 16:
      // DECFLOAT_16 and DECFLOAT_34 are written as the source's own text.
      case 17:
        this.csvWriter.write(this.rowSource.getText(colIndex));
        break;
      case 19:
        this.csvWriter
          .write(String.valueOf(this.rowSource.getDouble(colIndex)));
        break;
      case 20:
      case 21:
      case 22:
      case 42: {
        // With no buffer and a length of 0, the return value is taken as the value's total byte
        // length, which picks inline or LOB output before any data is copied.
        long len = this.rowSource.readBytes(colIndex, 0L, null, 0, 0);
        if ((this.binaryLobThreshold != -1L) && (len > this.binaryLobThreshold)) {
          String fileName = writeLobFile(null, colIndex, len, null);

          this.csvWriter.write("{DD LOBFILE " + quoteText + fileName + 
            closeQuote + "}");
        } else {
          // The buffer is shared with writeLobFile and only ever grows.
          if ((this.buffer == null) || (this.buffer.length < len)) {
            this.buffer = new byte[(int)len];
          }
          this.rowSource.readBytes(colIndex, 0L, this.buffer, 0, (int)len);
          int pos = (int)len - 1;
          // Only fixed-width BINARY drops trailing zero bytes, so 0A 00 00 passes a length of 1 to
          // bytesToHex.
          if (sqlType == 20) {
            pos = (int)len - 1;
            while ((pos >= 0) && (this.buffer[pos] == 0)) {
              pos--;
            }
          }
          this.csvWriter.write("0x" + 
            CharUtil.bytesToHex(this.buffer, pos + 1));
        }
        break;
      }
      case 23: {
        // java.sql.Date's constructor takes the year minus 1900; month and day are passed as
        // SqlDateTime returns them, and toString prints yyyy-mm-dd.
        SqlDateTime v = this.rowSource.getTimestamp(colIndex);
        Date date = new Date(v.getYear() - 1900, v.getMonth(), v
          .getDay());
        this.csvWriter.write(date.toString());
        break;
      }
      // TIME and DATETIME_WITH_TZ are written as the source's text.
      case 24:
        this.csvWriter.write(this.rowSource.getText(colIndex));
        break;
      case 26:
        this.csvWriter.write(this.rowSource.getText(colIndex));
        break;
      case 25: {
        // DATETIME with scale 0 to 9 goes through SqlDateTime.format with that scale; a larger
        // scale falls back to the source's text.
        int scale = ((ColumnInfo)this.columns.get(colIndex)).scale;
        if (scale <= 9) {
          SqlDateTime v = this.rowSource.getTimestamp(colIndex);
          this.csvWriter.write(v.format(scale));
        } else {
          this.csvWriter.write(this.rowSource.getText(colIndex));
        }
        break;
      }
      // GUID writes nothing, so its field looks the same as a null.
      case 40:
        break;
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      // The interval codes and any unlisted code print the value's timestamp toString.
      default:
        this.csvWriter.write(this.rowSource.getTimestamp(colIndex)
          .toString());
      }
    } catch (IOException ioe) {
      throw new SQLException(ioe.getMessage());
    }
  }

  /**
   * Writes one LOB value to <base>_<n>.lob in the CSV directory, overwriting any file of that
   * name, and returns the name for the field reference. Text goes through a writer in the given
   * encoding; otherwise bytes are copied from the row source in chunks through the shared buffer.
   * lobCounter rises in finally even on failure, so the first two LOBs of report.csv are
   * report_1.lob and report_2.lob.
   */
  private final String writeLobFile(String writeData, int colIndex, long lobLength, String encoding)
    throws SQLException
  {
    FileOutputStream fos = null;
    OutputStreamWriter osw = null;
    String fileName = this.baseFileName + 
      "_" + String.valueOf(this.lobCounter) + 
      ".lob";
    try {
      fos = new FileOutputStream(this.csvDirectory + File.separator + 
        fileName);
      // bufSize is the smaller of chunkSize and the whole length, so a short value is read in a
      // single call.
      int remainsToRead = (int)lobLength;
      int readOffset = 0;
      int bufSize = ((long)chunkSize < lobLength) ? chunkSize : (int)lobLength;
      // The text path needs both data and an encoding; the binary caller passes null for both.
      if ((encoding != null) && (writeData != null))
      {
        String encodingName = EncodingUtil.toJavaEncoding(encoding);
        osw = new OutputStreamWriter(fos, encodingName);
        osw.write(writeData);
      } else {
        if ((this.buffer == null) || (this.buffer.length < bufSize)) {
          this.buffer = new byte[bufSize];
        }

        // Only the bytes each read returns are written. For 70000 bytes with chunkSize 32768
        // the reads ask for 32768, 32768 and 4464.
        while (remainsToRead > 0) {
          int got = (int)this.rowSource.readBytes(colIndex, readOffset, this.buffer, 
            0, bufSize);
          // A read returning 0 or less ends the copy early, leaving a shorter file than lobLength.
          if (got <= 0)
            break;
          readOffset += got;
          remainsToRead = (int)lobLength - readOffset;
          fos.write(this.buffer, 0, got);
          // Shrinking bufSize keeps the last read from asking for more than remains.
          if (remainsToRead < bufSize)
            bufSize = remainsToRead;
        }
      }
    } catch (IOException ioe) {
      throw new SQLException(ioe.getMessage());
    }
    finally {
      this.lobCounter += 1;
      try {
        // Closing osw also closes fos, so only one of them is closed.
        if (osw != null)
          osw.close();
        else if (fos != null)
          fos.close(); 
      }
      catch (IOException ignored) {
      }
    }
    return fileName;
  }

  /**
   * Ends a record with CRLF, after both complete and failed rows.
   */
  private final void writeNewline()
    throws SQLException
  {
    try
    {
      this.csvWriter.write(lineSeparator);
    } catch (IOException ioe) {
      throw new SQLException(ioe.getMessage());
    }
  }

  /**
   * lobCounter restarts at 1, so LOB file names restart with each export.
   */
  private final void resetCounters()
  {
    this.lobCounter = 1;
    this.warningCount = 0L;
    this.errorCount = 0L;
    this.rowsExported = 0L;
    this.rowsProcessed = 0L;
  }

  /**
   * Builds one ColumnInfo per source column. The count comes from getRowCount. Precision, scale,
   * length, nullability and encoding come from getShortPrecision, getShortValue, getPrecision,
   * isNullable and getEncoding for that index.
   */
  private final void loadColumns()
    throws SQLException
  {
    this.columns = new ArrayList();
    int colCount = this.rowSource.getRowCount();
    for (int i = 0; i < colCount; i++) {
      ColumnInfo col = new ColumnInfo();
      col.nullable = this.rowSource.isNullable(i);
      col.jdbcType = this.rowSource.getColumnType(i);
      col.name = this.rowSource.getVarchar(i);
      col.precision = this.rowSource.getShortPrecision(i);

      // mapJdbcType gives the starting code; the blocks below adjust code, size and scale for
      // dbType, and only the final values are stored into col.
      int sqlType = mapJdbcType(this.rowSource.getColumnType(i));
      short dataSize = this.rowSource.getShortPrecision(i);
      int scale = this.rowSource.getShortValue(i);
      if (this.dbType == dbOracle) {
        if ((sqlType != 1) && (sqlType != 25))
        {
          // An Oracle DECIMAL reported with size 0 and scale 0 is recorded with precision 38 and
          // scale 127.
          if ((sqlType == 6) && (dataSize == 0) && (scale == 0))
          {
            dataSize = 38;
            scale = 127;
          }
          else if (sqlType == 19) {
            String databaseType = this.rowSource.getColumnTypeName(i);
            if ((databaseType != null) && 
              (databaseType.equalsIgnoreCase("float"))) {
              sqlType = 6;
            }
          }
        }
        else
        {
          // A VARCHAR or DATETIME column named timestamp with time zone becomes DATETIME_WITH_TZ
          // with scale 6.
          String databaseType = this.rowSource.getColumnTypeName(i);
          if ((databaseType != null) && 
            (databaseType.equalsIgnoreCase("timestamp with time zone"))) {
            sqlType = 26;
            scale = 6;
          }
        }
  
      }
      else if (this.dbType == dbSqlServer) {
        // TINYINT becomes UNSIGNED_TINYINT for SQL Server.
        if (sqlType == 8) {
          sqlType = 12;
        }
  
      }
      else if (this.dbType == dbMsSql) {
        // Fraction digits come from the display size: datetimeoffset has none at 26, else size
        // minus 27, so 34 gives 7; time has none at 8, else size minus 9, so 16 gives 7; datetime2
        // has none at 19, else size minus 20, so 27 gives 7.
        if ((sqlType == 1) || (sqlType == 24) || (sqlType == 25))
        {
          String databaseType = this.rowSource.getColumnTypeName(i);
          if (databaseType != null) {
            if (databaseType.equalsIgnoreCase("datetimeoffset")) {
              sqlType = 26;
              if (dataSize == 26)
                scale = 0;
              else {
                scale = dataSize - 27;
              }
            }
            else if (databaseType.equalsIgnoreCase("time")) {
              sqlType = 24;
              if (dataSize == 8)
                scale = 0;
              else {
                scale = dataSize - 9;
              }
            } else if (databaseType.equalsIgnoreCase("datetime2")) {
              if (dataSize == 19)
                scale = 0;
              else
                scale = dataSize - 20;
            }
          }
        }
      }
      else if (this.dbType == dbDb2) {
        // For DB2 the type name is checked for every column: TIMESTAMP has scale 0 at size 19,
        // else size minus 20, so 26 gives 6; with time zone it is 0 at 25, 12 at 38, else size
        // minus 26, so 32 gives 6.
        String databaseType = this.rowSource.getColumnTypeName(i);
        if (databaseType != null) {
          if (databaseType.equalsIgnoreCase("TIMESTAMP")) {
            sqlType = 25;
            if (dataSize == 19)
              scale = 0;
            else {
              scale = dataSize - 20;
            }
          }
          else if (databaseType
            .equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
            sqlType = 26;
            if (dataSize == 25)
              scale = 0;
            else if (dataSize == 38)
              scale = 12;
            else {
              scale = dataSize - 26;
            }
          }

        }

      }

      col.dataType = sqlType;
      col.precision = dataSize;
      col.scale = scale;
      // length comes from getPrecision while precision keeps the adjusted size; the XML uses
      // length for sized types and precision for DECIMAL.
      col.length = this.rowSource.getPrecision(i);

      // A null or empty source encoding leaves declaredEncoding null, so only an encoding the
      // source declared is written as the source-encoding attribute.
      String encodingName = this.rowSource.getEncoding(i);
      if ((encodingName != null) && (encodingName.length() > 0)) {
        col.encoding = encodingName;
        col.declaredEncoding = encodingName;
      } else {
        col.declaredEncoding = null;
        col.encoding = null;
      }
      if ((col.encoding == null) && (isCharType(col.dataType))) {
        col.encoding = this.encoding;
      }
      this.columns.add(col);
    }
  }

  /**
   * Writes <base>.xml beside the CSV: a root with the exporter encoding and schema attributes, and
   * one column element per ColumnInfo in source order, holding its name, a type attribute and only
   * the attributes that type uses. The whitespace text nodes give the indentation, as the default
   * transformer adds none. An existing file stops the export, and any failure, including parser or
   * transformer setup, becomes SQLException.
   */
  private final void writeConfigXml() throws SQLException
  {
    String filePath = this.csvDirectory + File.separator + this.baseFileName + 
      ".xml";
    File xmlFile = new File(filePath);
    if (xmlFile.exists()) {
      throw new SQLException("Config File Already Exists.");
    }
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(xmlFile);
      DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
        .newDocumentBuilder();
      Document doc = docBuilder.newDocument();
      Element rootElement = doc.createElement(XmlTags.rootTag);
      doc.appendChild(rootElement);

      Attr attr = doc.createAttribute(XmlTags.rootEncodingAttr);
      attr.setValue(this.encoding);
      rootElement.setAttributeNode(attr);

      // These are plain attributes, so the xsi prefix is declared by the xmlns:xsi attribute
      // written next to it.
      attr = doc.createAttribute("xsi:noNamespaceSchemaLocation");
      attr.setValue("http://bulkschema.example/ns/bulk/BulkData.xsd");
      rootElement.setAttributeNode(attr);

      attr = doc.createAttribute("xmlns:xsi");
      attr.setValue("http://www.w3.org/2001/XMLSchema-instance");
      rootElement.setAttributeNode(attr);

      Element columnsElement = doc.createElement(XmlTags.columnsTag);
      rootElement.appendChild(doc.createTextNode("\n  "));
      rootElement.appendChild(columnsElement);
      rootElement.appendChild(doc.createTextNode("\n"));
      for (int i = 0; i < this.columns.size(); i++) {
        ColumnInfo col = (ColumnInfo)this.columns.get(i);
        Element columnElement = doc.createElement(XmlTags.columnTag);
        columnsElement.appendChild(doc.createTextNode("\n    "));
        columnsElement.appendChild(columnElement);

        // A null name leaves the column element without text.
        if (col.name != null) {
          columnElement.appendChild(doc.createTextNode(col.name));
        }

        attr = doc.createAttribute(XmlTags.typeAttr);
        attr.setValue(sqlTypeName(col.dataType));
        columnElement.setAttributeNode(attr);

        if (isSizedType(col.dataType)) {
          attr = doc.createAttribute(XmlTags.lengthAttr);
          attr.setValue(String.valueOf(col.length));
          columnElement.setAttributeNode(attr);
        }

        if (isDecimalType(col.dataType)) {
          attr = doc.createAttribute(XmlTags.precisionAttr);
          attr.setValue(String.valueOf(col.precision));
          columnElement.setAttributeNode(attr);
        }

        if (hasScale(col.dataType)) {
          attr = doc.createAttribute(XmlTags.scaleAttr);
          attr.setValue(String.valueOf(col.scale));
          columnElement.setAttributeNode(attr);
        }

        if (isCharType(col.dataType)) {
          if (col.declaredEncoding != null) {
            attr = doc.createAttribute(XmlTags.sourceEncodingAttr);
            attr.setValue(col.declaredEncoding);
            columnElement.setAttributeNode(attr);
          }

          attr = doc.createAttribute(XmlTags.encodingAttr);
          attr.setValue(col.encoding);
          columnElement.setAttributeNode(attr);
        }

        attr = doc.createAttribute(XmlTags.nullableAttr);
        attr.setValue(col.nullable ? "true" : "false");
        columnElement.setAttributeNode(attr);
      }

      columnsElement.appendChild(doc.createTextNode("\n  "));
      Transformer transformer = TransformerFactory.newInstance()
        .newTransformer();
      DOMSource source = new DOMSource(doc);
      StreamResult result = new StreamResult(fos);
      // The XML is declared and written as UTF-8 whatever the CSV encoding.
      transformer.setOutputProperty("encoding", "utf-8");

      transformer.transform(source, result);
    } catch (Exception ioe) {
      throw new SQLException(ioe.getMessage());
    }
    finally {
      try {
        if (fos != null)
          fos.close();
      }
      catch (IOException ignored)
      {
      }
    }
  }

  /**
   * Gives the name written in the XML type attribute; any unlisted code is named VARCHAR, like
   * code 1.
   */
  final String sqlTypeName(int sqlType) {
    if (sqlType == 3)
      return "UNICODE_CHAR";
    if (sqlType == 5)
      return "UNICODE_LONGVARCHAR";
    if (sqlType == 4)
      return "UNICODE_VARCHAR";
    if (sqlType == 15)
      return "UNSIGNED_BIGINT";
    if (sqlType == 14)
      return "UNSIGNED_INTEGER";
    if (sqlType == 13)
      return "UNSIGNED_SMALLINT";
    if (sqlType == 12)
      return "UNSIGNED_TINYINT";
    if (sqlType == 16)
      return "DECFLOAT_16";
    if (sqlType == 17)
      return "DECFLOAT_34";
    if (sqlType == 19)
      return "DOUBLE_PRECISION";
    if (sqlType == 18)
      return "SINGLE_PRECISION";
    if (sqlType == 26) {
      return "DATETIME_WITH_TZ";
    }
    switch (sqlType)
    {
    case 30:
      return "INTERVAL_DAY";
    case 34:
      return "INTERVAL_DAY_TO_HOUR";
    case 35:
      return "INTERVAL_DAY_TO_MINUTE";
    case 36:
      return "INTERVAL_DAY_TO_SECOND";
    case 31:
      return "INTERVAL_HOUR";
    case 37:
      return "INTERVAL_HOUR_TO_MINUTE";
    case 38:
      return "INTERVAL_HOUR_TO_SECOND";
    case 32:
      return "INTERVAL_MINUTE";
    case 39:
      return "INTERVAL_MINUTE_TO_SECOND";
    case 27:
      return "INTERVAL_MONTH";
    case 33:
      return "INTERVAL_SECOND";
    case 28:
      return "INTERVAL_YEAR";
    case 29:
      return "INTERVAL_YEAR_TO_MONTH";
    }
    if (sqlType == 42)
      return "XML_BINARY";
    if (sqlType == 41)
      return "XML_TEXT";
    if (sqlType == 11)
      return "BIGINT";
    if (sqlType == 20)
      return "BINARY";
    if (sqlType == 7)
      return "BIT";
    if (sqlType == 0)
      return "CHAR";
    if (sqlType == 23)
      return "DATE";
    if (sqlType == 25)
      return "DATETIME";
    if (sqlType == 6)
      return "DECIMAL";
    if (sqlType == 40)
      return "GUID";
    if (sqlType == 10)
      return "INTEGER";
    if (sqlType == 22)
      return "LONGVARBINARY";
    if (sqlType == 2)
      return "LONGVARCHAR";
    if (sqlType == 9)
      return "SMALLINT";
    if (sqlType == 24)
      return "TIME";
    if (sqlType == 8)
      return "TINYINT";
    if (sqlType == 21)
      return "VARBINARY";
    if (sqlType == 1)
      return "VARCHAR";
    return "VARCHAR";
  }

  /**
   * DATETIME, DATETIME_WITH_TZ, DECIMAL and TIME get a scale attribute.
   */
  private final boolean hasScale(int sqlType) {
    if ((sqlType != 25) && (sqlType != 26) && (sqlType != 6) && (sqlType != 24))
      return false;
    return true;
  }

  /**
   * Only DECIMAL gets a precision attribute.
   */
  private final boolean isDecimalType(int sqlType) {
    if (sqlType == 6)
      return true;
    return false;
  }

  /**
   * Character codes get encoding attributes in the XML and the exporter encoding as a default in
   * loadColumns.
   */
  private final boolean isCharType(int sqlType) {
    if ((sqlType != 0) && (sqlType != 2) && (sqlType != 3) && (sqlType != 5) && (sqlType != 4) && (sqlType != 41) && (sqlType != 1))
    {
      return false;
    }
    return true;
  }

  /**
   * BINARY, CHAR, UNICODE_CHAR, UNICODE_VARCHAR, VARBINARY and VARCHAR get a length attribute,
   * while the long variants do not.
   */
  private final boolean isSizedType(int sqlType) {
    if ((sqlType != 20) && (sqlType != 0) && (sqlType != 3) && (sqlType != 4) && (sqlType != 21) && (sqlType != 1))
    {
      return false;
    }
    return true;
  }

  /**
   * Translates a java.sql.Types code into the internal code named by sqlTypeName, so Types.VARCHAR
   * (12) gives 1 and Types.BLOB (2004) gives 22; CLOB joins LONGVARCHAR, NUMERIC joins DECIMAL,
   * BOOLEAN joins BIT, and any unlisted code becomes VARCHAR.
   */
  final int mapJdbcType(int jdbcType) {
    int type;
    switch (jdbcType) {
    case 1:
      type = 0;
      break;
    case 12:
      type = 1;
      break;
    case -1:
    case 2005:
      type = 2;
      break;
    case 2:
    case 3:
      type = 6;
      break;
    case -2:
      type = 20;
      break;
    case -3:
      type = 21;
      break;
    case -4:
    case 2004:
      type = 22;
      break;
    case -5:
      type = 11;
      break;
    case -6:
      type = 8;
      break;
    case 5:
      type = 9;
      break;
    case 4:
      type = 10;
      break;
    case 91:
      type = 23;
      break;
    case 93:
      type = 25;
      break;
    case 92:
      type = 24;
      break;
    case 7:
      type = 18;
      break;
    case 6:
    case 8:
      type = 19;
      break;
    case -9:
      type = 4;
      break;
    case -15:
      type = 3;
      break;
    case -16:
      type = 5;
      break;
    case -7:
    case 16:
      type = 7;
      break;
    case 2009:
      type = 41;
      break;
    default:
      type = 1;
      break;
    }

    return type;
  }

  private static String footprint = "$Revision: #5 $";

  private int dbType;

  /**
   * These formatting strings are static, so changing one affects every exporter in the process.
   */
  static String fieldSeparator = ",";

  /**
   * Every record ends with CRLF whatever the platform.
   */
  static String lineSeparator = "\r\n";

  static String nullText = "<null>";

  static String trueText = "1";

  static String falseText = "0";

  static String quoteText = "\"";

  static String closeQuote = "\"";

  /**
   * writeField compares only the first character of padText and quoteText.
   */
  static String padText = " ";

  static String[] fractionSuffixes = { "", ".f", ".ff", ".fff", ".ffff", 
    ".fffff", ".ffffff", 
    ".fffffff" };

  /**
   * The largest single read writeLobFile asks the row source for.
   */
  static int chunkSize = 32768;

  static int defaultChunkSize = 32768;

  private long textLobThreshold;

  private long binaryLobThreshold;

  private long rowsExported;

  private long rowsProcessed;

  private long maxErrors;

  private long errorCount;

  private boolean failed = false;

  private long maxWarnings;

  private long warningCount;

  String logFileName;

  private Writer logWriter;

  /**
   * One ColumnInfo per source column, in the row source's column order, rebuilt by loadColumns for
   * each export.
   */
  private ArrayList columns;

  private OutputStreamWriter csvWriter;

  private AbstractRowSource rowSource;

  private String encoding = "utf-8";

  /**
   * Grows to fit the largest binary value or LOB chunk and is reused from then on.
   */
  private byte[] buffer;

  private File csvFile;

  /**
   * Ends with a separator, as derived in exportCsv.
   */
  private String csvDirectory;

  private String baseFileName;

  /**
   * Number used in the next LOB file name.
   */
  private int lobCounter = 1;

  private int lobStartIndex = -1;

  /**
   * Public, so callers may also assign it directly instead of using setErrorHandler.
   */
  public DataListener errorHandler;

  private int[] sqlTypeMapA = { 1, 11, 20, 22, 0, 2, 20, 23, 5, 6, 
    19, 3, 10, 22, 
    2, 5, 18, 20, 
    9, 24, 25, 21, 1, 4, 41, 17 };

  private int[] sqlTypeMapB = { 1, 22, 22, 12, 0, 2, 25, 19, 18, 
    9, 10, 11, 2, 22, 
    3, 5, 6, 4, 8, 
    21, 1, 25, 25, 26, 
    13, 14, 15, 1, 41, 
    1 }; 
  private int[] sqlTypeMapC = { 11, 20, 7, 
    0, 25, 6, 19, 
    22, 10, 6, 3, 
    5, 6, 4, 18, 
    25, 9, 6, 
    2, 25, 12, 
    40, 21, 1, 
    21, 2, 5, 22, 
    41 };

  private int[] sqlTypeMapD = { 20, 7, 0, 23, 
    25, 6, 19, 22, 10, 6, 
    6, 3, 4, 18, 25, 
    9, 6, 20, 2, 
    24, 25, 3, 4, 12, 
    21, 1, 5, 11, 
    13, 14, 15 }; 
}
