/*
 * Exports the rows of a ResultAccessor into a CSV file, an XML descriptor of its columns, and
 * separate numbered .lob files for values longer than the size limits. exportCsv drives the work:
 * it resets the counters, opens the optional log, derives the output directory and base name from
 * the path, and builds the ColumnInfo list. It then writes the descriptor and, for each row, calls
 * writeColumnValue for each column followed by writeRowTerminator. The steps share instance state
 * (columns, rowReader, csvWriter, outputDirectory, fileBaseName, lobFileCounter, binaryBuffer and
 * the counters), so loadColumnMetadata must run before writeXmlConfig and before any column is
 * written. Column types go from java.sql.Types codes to internal integer codes, which
 * setDatabaseType's choice can then adjust.
 */
package macromedia.jdbc.db2base;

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

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import macromedia.db2util.StreamUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Bulk load CSV writer.<br>
 * Exports a JDBC result set into a CSV file, an XML descriptor file and LOB files.
 */
public class CsvWriter {

   /**
    * Revision marker.
    */
   private static String footprint = "$Revision: #5 $";

   /**
    * Database type: None, Oracle, DB2, Microsoft SQL Server, SQL Server.
    */
   static int DB_TYPE_NONE = 0;
   /**
    * These codes are compared only in setDatabaseType and loadColumnMetadata; DB_TYPE_NONE, the
    * constructor's default, leaves every column type as toInternalType produced it.
    */
   static int DB_TYPE_ORACLE = 1;
   static int DB_TYPE_DB2 = 2;
   static int DB_TYPE_MSSQL = 3;
   static int DB_TYPE_SQL_SERVER = 4;

   /** Field Separator Constant */
   static String FIELD_SEPARATOR = ",";
   /** Line Separator Constant */
   static String LINE_SEPARATOR = "\r\n";
   /** NULL Text Constant */
   static String NULL_TEXT = "<null>";
   /** TRUE Text Constant */
   static String TRUE_TEXT = "1";
   /** FALSE Text Constant */
   static String FALSE_TEXT = "0";

   /** Open Quote Constant */
   static String QUOTE_OPEN = "\"";
   /** Close Quote Constant */
   static String QUOTE_CLOSE = "\"";
   /** Space Constant */
   static String SPACE_TEXT = " ";

   /** Fractional Second Suffixes */
   static String[] FRACTION_SUFFIXES = { "", ".f", ".ff", ".fff", ".ffff", ".fffff", ".ffffff", ".fffffff" };

   /** LOB Chunk Size */
   static int LOB_CHUNK_SIZE = 1024 * 32;

   /** Default Buffer Size */
   static int BUFFER_SIZE = 1024 * 32;

   /** CSV File LONG threshold. */
   private long charLobThreshold;
   /** CSV File BINARY Threshold */
   private long binaryLobThreshold;
   /** Number of rows exported. */
   private long rowsExported;
   /** Number of rows processed. */
   private long rowsProcessed;

   /** Maximum Error Count */
   private long maxErrors;
   /** Current Error Counter */
   private long errorCount;

   /**
    * Set only when the row loop ends with an exception; the summary then logs -1 as the failed
    * count, and a CSV close failure is not rethrown.
    */
   private boolean hadErrors = false;

   /** Maximum Warning Count */
   private long maxWarnings;
   /** Current Warning Counter */
   private long warningCount;

   /** Log file name. */
   String logFile;
  
   /** Log writer. */
   private Writer logWriter;
   /** Export Columns List */
   private ArrayList columns;
   /** CSV File Writer */
   private OutputStreamWriter csvWriter;
   /** Reader Object */
   private ResultAccessor rowReader;
   /** Database Type */
   private int databaseType;

   /** Output Encoding */
   private String encoding = "utf-8";
   /** LOB Data Buffer */
   private byte binaryBuffer[];

   /** Csv File Object */
   private File csvFile;
   /** Output Directory */
   private String outputDirectory;
   /** File Base Name */
   private String fileBaseName;
   /** LOB File Counter */
   private int lobFileCounter = 1;
   /** Default LOB index */
   private int defaultLobIndex = -1;

   // Error handler that records the export errors.
   public WarningCollector errorHandler;

   private int typeLookupTableA[] = { 1, 11, 20, 22, 0, 2, 20, 23, 5, 6, 19, 3, 10, 22, 2, 5, 18, 20, 9, 24, 25, 21,
           1, 4, 41, 17 };

   private int typeLookupTableB[] = { 1, 22, 22, 12, 0, 2, 25, 19, 18, 9, 10, 11, 2, 22, 3, 5, 6, 4, 8, 21, 1, 25, 25,
           26, 13, 14, 15, 1, 41, 1 };

   private int typeLookupTableC[] = { 11, 20, 7, 0, 25, 6, 19, 22, 10, 6, 3, 5, 6, 4, 18, 25, 9, 6, 2, 25, 12, 40, 21,
           1, 21, 2, 5, 22, 41 };

   private int typeLookupTableD[] = { 20, 7, 0, 23, 25, 6, 19, 22, 10, 6, 6, 3, 4, 18, 25, 9, 6, 20, 2, 24, 25, 3, 4,
           12, 21, 1, 5, 11, 13, 14, 15 };

   /**
    * exportCsv calls addSqlException and getLastWarnings on this collector when a positive row
    * limit is exceeded, so it must be set before an export that uses a row limit.
    */
   public void setErrorHandler(WarningCollector newErrorHandler) {
      errorHandler = newErrorHandler;
   }

   /**
    * Create an instance of the CSV Writer.
    */
   public CsvWriter() {
      // A value of -1 turns off the error and warning tolerance checks in the row loop, so a fresh
      // writer has no limit until a setter is called.
      maxErrors = -1;
      maxWarnings = -1;
      databaseType = DB_TYPE_NONE;
   }

   /**
    * Writes one block per link of an SQLException chain (error code, SQL state, message),
    * following getNextException until null. Any other exception is logged as a stack trace. A
    * missing log or a null exception makes this a no-op, which lets callers log plain messages by
    * passing null.
    */
   public void logException(Exception e) throws SQLException {
      String crlf = LINE_SEPARATOR;

      if (logWriter == null || e == null) {
         return;
      }

      try {
         if (e instanceof SQLException) {
            SQLException nextException = (SQLException) e;
            while (nextException != null) {
               logWriter.write("Error code=" + nextException.getErrorCode() + crlf);
               logWriter.write("SQL state=" + nextException.getSQLState() + crlf);
               logWriter.write("Message=" + nextException.getMessage() + crlf);
               nextException = nextException.getNextException();
            }
         } else {
            e.printStackTrace(new PrintWriter(logWriter));
         }
      } catch (IOException logEx) {
         // Log write failures are reported as SQLException carrying only the IOException's
         // message, to match the method's signature.
         throw new SQLException(logEx.getMessage());
      }
   }

   /**
    * Writes the message first and then hands the exception to logException; the summary lines in
    * exportCsv pass null so that only the text is written.
    */
   public void logMessageAndException(String message, Exception e) throws SQLException {
      if (logWriter == null) {
         return; // No logging requested ...
      }
      try {
         logWriter.write(message);
      } catch (IOException logEx) {
         throw new SQLException(logEx.getMessage());
      }
      logException(e);
   }

   /**
    * Set database type
    */
   public void setDatabaseType(String newDR) {
      // DB_TYPE_DB2 is chosen by a case-sensitive prefix match, so any name starting with those
      // three letters qualifies; the other types need a case-insensitive exact match. An
      // unrecognised name leaves the previous type in place, and a null name throws
      // NullPointerException.
      if (newDR.equalsIgnoreCase("Oracle")) {
         databaseType = DB_TYPE_ORACLE;
      } else if (newDR.startsWith("DB2")) {
         databaseType = DB_TYPE_DB2;
      } else if (newDR.equalsIgnoreCase("Microsoft SQL Server")) {
         databaseType = DB_TYPE_MSSQL;
      } else if (newDR.equalsIgnoreCase("SQL Server")) {
         databaseType = DB_TYPE_SQL_SERVER;
      }
   }

   /**
    * Set log file
    */
   public void setLogFile(String newLF) {
      // A null path means no logging; otherwise the file is opened in append mode at the start of
      // each export and closed at its end.
      logFile = newLF;
   }

   /**
    * Set maximum error count.
    */
   public void setMaxErrors(long newMaxErrors) {
      maxErrors = newMaxErrors;
   }

   /**
    * Set maximum warning count.
    */
   public void setMaxWarnings(long newMaxWarnings) {
      maxWarnings = newMaxWarnings;
   }

   /**
    * Set BINARY data threshold.
    */
   public void setBinaryLobThreshold(long newThreshold) {
      // A value of -1 keeps every binary value inline; otherwise values longer than this many
      // bytes go to a .lob file. The field starts at 0, so unless it is set, any non-empty binary
      // value is written to a file.
      binaryLobThreshold = newThreshold;
   }

   /**
    * Set LONG data threshold.
    */
   public void setCharLobThreshold(long newThreshold) {
      // Compared with the character count after trailing blanks are trimmed; -1 keeps all text
      // inline, and the default of 0 sends any non-empty string to a .lob file.
      charLobThreshold = newThreshold;
   }

   /**
    * Set Character encoding
    */
   public void setEncoding(String newEncoding) {
      // The name passes through CsvCharsets.toJavaEncoding when writers are opened, is written as
      // the descriptor root's encoding attribute, and becomes the default for character columns,
      // so it must be set before exportCsv runs.
      encoding = newEncoding;
   }

   /**
    * Export method.
    * 
    * @param pathName
    *           Output file name.
    * @param rrs
    *           Input stream.
    * @param inMaxRowCount
    *           Maximum number of rows to export; 0 or less for no limit.
    * 
    * @return Number of rows exported.
    */
   public long exportCsv(String pathName, ResultAccessor rrs, long inMaxRowCount) throws SQLException {
      // Held outside the try so the finally block can close the raw stream even if wrapping it in
      // a writer failed.
      FileOutputStream fout = null;
      try {
         // Counters are reset before any validation, so the summary written in finally reflects
         // this run even when the export fails early.
         resetCounters();
         if (rrs == null){
            // The IllegalArgumentException is built only for its message text and is never thrown
            // itself.
            throw new SQLException(new IllegalArgumentException("reader").getMessage());
         }
           
         Date start = new Date(System.currentTimeMillis());

         if (logFile != null)
         {
            // An existing path must be a writable regular file; a missing file is created by
            // FileWriter, and append mode keeps the log lines of earlier exports.
            File logF = new File(logFile);
            if (logF.exists()) {
               if (!logF.isFile()) {
                  throw new SQLException("Log File Name Used By Directory.");
               }
               if (!logF.canWrite()) {
                  throw new SQLException("Log File Write Protected.");
               }
            }
            try {
               logWriter = new BufferedWriter(new FileWriter(logF, true));
               logWriter.write(LINE_SEPARATOR + "/*----- Export Started: <");
               logWriter.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format(start));
               logWriter.write(">---------------------*/" + LINE_SEPARATOR);
            } catch (IOException logEx) {
               throw new SQLException(logEx.getMessage());
            }
         }

         // Create output CSV File.
         // Make sure it does not already exist.
         if (new File(pathName).getName().lastIndexOf('.') == -1) {
            pathName += ".csv";
         }
         csvFile = new File(pathName);
         // An existing CSV file is never overwritten; the export stops before any output is
         // created.
         if (csvFile.exists()) {
            throw new SQLException("Csv File Already Exists." + pathName);
         }

         // Create output directory string.
         String absF = csvFile.getAbsolutePath();
         // The directory keeps its trailing separator: for "/tmp/x/out.csv" it is "/tmp/x/".
         outputDirectory = absF.substring(0, absF.lastIndexOf(File.separatorChar) + 1);

         // Figure out file base name.
         String fname = csvFile.getName();
         // The text before the last dot of the name, e.g. "out.part" for "out.part.csv"; the .xml
         // descriptor and the "_n.lob" files are named from it. A dot is always present here
         // because of the extension step above.
         fileBaseName = fname.substring(0, fname.lastIndexOf('.'));

         // Load environment.
         rowReader = rrs;
         // Must come before writeXmlConfig and the row loop, both of which read the columns list
         // built here.
         loadColumnMetadata();

         // Write XML Descriptor File.
         writeXmlConfig();

         // Open output files.
         try {

            // The CSV file is created only after the descriptor has been written, so a descriptor
            // failure leaves no CSV file behind.
            fout = new FileOutputStream(csvFile);
           
            // Resolve the Java encoding name.
            String tmpstr = CsvCharsets.toJavaEncoding(encoding);
            csvWriter = new OutputStreamWriter(fout, tmpstr);

         } catch (IOException iox) {
            throw new SQLException(iox.getMessage());
         }

         // Export rows.
         try {
            while (rowReader.next())
            {
               // The check runs after next() has already moved to a row. With a limit of 100, a
               // result of exactly 100 rows ends normally, while a 101st row throws here. The
               // exception is recorded in errorHandler and then caught by the outer catch, which
               // counts it and rethrows it.
               if (inMaxRowCount > 0 && rowsProcessed >= inMaxRowCount)
               {
                   // Row limit reached.
                   String msg = new BaseMessages().getMessage(
	                   		   6173
	                   		   , null
	                   		   , false);
	             SQLException sqlex = new SQLException(msg);
	             errorHandler.addSqlException(sqlex);
	             System.out.println(errorHandler.getLastWarnings().getMessage());
	             System.err.println(errorHandler.getLastWarnings().getMessage()); 
	             throw sqlex;
               }
            	
	         	    
               // A limit of -1 disables the check. The check runs before the row is counted, so
               // with maxErrors 3 the loop stops at the row after the fourth failed one and keeps
               // what was already written.
               if (maxErrors != -1 && errorCount > maxErrors) {
                  logException(new SQLException("CSV Writer Error Tolerance Exceeded."));
                  break;
               }
               // Uses the same rule as the error check above, applied to the warning counter.
               if (maxWarnings != -1 && warningCount > maxWarnings) {
                  logException(new SQLException("CSV Writer Error Tolerance Exceeded."));
                  break;
               }
               // The row is counted before its columns are written, so log messages carry a
               // 1-based row number.
               rowsProcessed++;
               int numCols = columns.size();
               boolean rowFailed = false;
               // The first failing column ends the row; the row terminator is still written so the
               // file keeps one line per row, and only rows with no failing column count as
               // exported.
               for (int ii = 0; ii < numCols; ++ii)
                  try {
                     writeColumnValue(ii);
                  } catch (SQLException sex) {
                     errorCount++;
                     logMessageAndException("Row " + rowsProcessed + "Error" + LINE_SEPARATOR, sex);
                     rowFailed = true;
                     break;
                  }
               writeRowTerminator();
               if (!rowFailed)
                  rowsExported++;
            }
         } catch (SQLException se) {
            // Reached by the row-limit exception and by failures from next() or
            // writeRowTerminator. The tolerance messages here only add lines to the log, because
            // the exception is always rethrown.
            errorCount++;
            logMessageAndException("Row " + rowsProcessed + " Error" + LINE_SEPARATOR, se);
            if (maxErrors != -1 && errorCount >= maxErrors) {
               logException(new SQLException("CSV Writer Error Tolerance Exceeded."));
            }
            if (maxWarnings != -1 && warningCount >= maxWarnings) {
               logException(new SQLException("CSV Writer Warning Tolerance Exceeded."));
            }

            hadErrors = true;
            throw se;
         }
      } finally
      {
         // These summary lines go through the logging methods, so they vanish silently when no log
         // file was set. The failed count is processed minus exported, or -1 after an exception.
         logMessageAndException("Total number of rows processed " + rowsProcessed + LINE_SEPARATOR, null);
         logMessageAndException("Total number of rows successfully exported " + rowsExported + LINE_SEPARATOR, null);
         logMessageAndException("Total number of rows that failed to export " + (hadErrors ? -1 : (rowsProcessed - rowsExported)) + LINE_SEPARATOR, null
                 );

         // A close failure on the CSV writer is kept rather than thrown at once, so the stream and
         // the log are still closed; it surfaces only if no earlier exception is propagating.
         IOException csvCloseError = null;
         try {
            if (csvWriter != null) {
               csvWriter.close();
            }
         } catch (IOException iox) {
            csvCloseError = iox;
         }
         try {
            if (fout != null) {
               fout.close();
            }
         } catch (IOException iox) {
         }
         try {
            if (logWriter != null) {
               // Cleared so that any logging call after this point returns at once rather than
               // writing to a closed writer.
               logWriter.close();
               logWriter = null;
            }
         } catch (IOException iox) {
         }

         if (csvCloseError != null && !hadErrors)
            throw new SQLException(csvCloseError.getMessage());

         // An export with errors and no exported row throws with SQL state HY000; thrown from
         // finally, this replaces any exception already propagating from the try.
         if (rowsExported == 0 && errorCount > 0) {
            logMessageAndException("Bulk load operation terminated with errors.\n", null);
            throw new SQLException("Bulk load operation terminated with errors.", "HY000");
         }

      }
      return rowsExported;
   }

   /**
    * Write column value to CSV file.
    * 
    * @param colIdx
    *           Column to write.
    */
   private final void writeColumnValue(int colIdx) throws SQLException {
      // The separator comes before every column except the first, so a null still takes up a
      // field: the row (1, null, 'a') becomes 1,,"a".
      try {
         // Write field separator.
         if (colIdx != 0) {
            csvWriter.write(FIELD_SEPARATOR);
         }

         // Output null.
         if (rowReader.getBit(colIdx)) {
            return;
         }

         // Generate column text output.
         int colType = ((ColumnInfo) columns.get(colIdx)).type;
         switch (colType) {
         case 0: // CHAR
         case 1: // VARCHAR
         case 2: // LONGVARCHAR
         case 3: // UNICODE_CHAR
         case 4: // UNICODE_VARCHAR
         case 5: // UNICODE_LONGVARCHAR
         case 41: // XML_TEXT
            // All of these types require string output.
            String str = rowReader.getDateTimeString(colIdx);
            long slen = str.length();
            // Only CHAR and UNICODE_CHAR are right-trimmed, so "ab  " becomes "ab"; the trimmed
            // length is what gets compared with charLobThreshold.
            if ((colType == 0) || (colType == 3)) {
               // Trim trailing blanks.
               while (slen > 0 && str.charAt((int) (slen - 1)) == SPACE_TEXT.charAt(0)) {
                  slen--;
               }
               str = str.substring(0, (int) slen);
            }

            if (charLobThreshold == -1 || slen <= charLobThreshold) {
               // Embed what ever is written w/in double quotes.
               csvWriter.write(QUOTE_OPEN);
               // The second trim finds the same end, because str was already trimmed above for
               // these types.
               int srcEnd = (int) slen - 1;
               if (colType == 0 || colType == 3) {
                  // Trim trailing blanks.
                  while (srcEnd >= 0 && str.charAt(srcEnd) == SPACE_TEXT.charAt(0)) {
                     srcEnd--;
                  }
               }
               // Quotes are doubled by ending each chunk on a quote and starting the next chunk at
               // that same quote. For a"b, write(str,0,2) emits a" and the final write(str,1,2)
               // emits "b, so the field is "a""b".
               int rptStart = 0;
               int rptLen = 0;
               // Repeat double quotes.
               for (int ii = 0; ii < srcEnd + 1; ++ii) {
                  rptLen++;
                  if (str.charAt(ii) == QUOTE_OPEN.charAt(0)) {
                     csvWriter.write(str, rptStart, rptLen);
                     rptStart = ii;
                     rptLen = 1;
                  }
               }
               if (rptLen > 0) {
                  csvWriter.write(str, rptStart, rptLen);
               }
               csvWriter.write(QUOTE_CLOSE);
            } else {
               // A per-column encoding from the metadata takes precedence; the writer-wide
               // encoding applies only when none was set. The field then holds a {DD LOBFILE
               // "name"} reference in place of the text.
               String encoding = ((ColumnInfo) columns.get(colIdx)).encoding;
               if (encoding == null) {
                  encoding = this.encoding;
               }
               String exfile = writeLobFile(str, colIdx, slen, encoding);
               csvWriter.write("{DD LOBFILE " + QUOTE_OPEN + exfile + QUOTE_CLOSE + "}");
            }
            break;

         case 6: // DECIMAL
            // BigDecimal.toString can use exponent notation, so a value with a negative scale may
            // appear as 1E+3 rather than 1000.
            csvWriter.write(rowReader.getBigDecimal(colIdx).toString());
            break;

         case 7: // BIT
            // Written as 1 or 0 using TRUE_TEXT and FALSE_TEXT.
            boolean bv = rowReader.getBooleanCheck(colIdx);
            csvWriter.write(bv ? TRUE_TEXT : FALSE_TEXT);
            break;

         case 8: // TINYINT
         case 12: // UNSIGNED_TINYINT
            csvWriter.write(Short.toString(rowReader.getSmallIntValue(colIdx)));
            break;

         case 9: // SMALLINT
            csvWriter.write(String.valueOf(rowReader.getSmallIntValue(colIdx)));
            break;

         case 10: // INTEGER
            csvWriter.write(String.valueOf(rowReader.getIntValue(colIdx)));
            break;

         case 11: // BIGINT
            csvWriter.write(String.valueOf(rowReader.getLong(colIdx)));
            break;

         case 13: // UNSIGNED_SMALLINT
            csvWriter.write(String.valueOf(rowReader.getSmallIntValue(colIdx)));
            break;

         case 14: // UNSIGNED_INTEGER
            csvWriter.write(String.valueOf(rowReader.getIntValue(colIdx)));
            break;

         case 15: // UNSIGNED_BIGINT
            csvWriter.write(String.valueOf(rowReader.getLong(colIdx)));
            break;

         case 16: // DECFLOAT_16
         // DECFLOAT values are written as text, without any numeric conversion.
         case 17: // DECFLOAT_34
            csvWriter.write(rowReader.getDateTimeString(colIdx));
            break;

         case 18: // SINGLE_PRECISION
            csvWriter.write(String.valueOf(rowReader.getFloat(colIdx)));
            break;

         case 19: // DOUBLE_PRECISION
            csvWriter.write(String.valueOf(rowReader.getDouble(colIdx)));
            break;

         case 20: // BINARY
         case 21: // VARBINARY
         case 22: // LONGVARBINARY
         case 42: // XML_BINARY
            // LOB Issue, need length before getBytes.
            long length = rowReader.readBytesAt(colIdx, 0L, null, 0, 0);
            if (binaryLobThreshold == -1 || length <= binaryLobThreshold) {
               // Get buffer if size is adequate.
               if (binaryBuffer == null || binaryBuffer.length < length) {
                  binaryBuffer = new byte[(int) length];
               }

               // Read column data into buffer.
               rowReader.readBytesAt(colIdx, 0L, binaryBuffer, 0, (int) length);

               // Write output.
               int srcEnd = (int) length - 1;
               // Only fixed-length BINARY loses its trailing zero bytes: 0A 00 00 leaves srcEnd at
               // 0, so one byte is passed to bytesToString after the 0x prefix.
               if (colType == 20) {
                  // Trim trailing binary zeros.
                  while (srcEnd >= 0 && binaryBuffer[srcEnd] == 0) {
                     srcEnd--;
                  }
               }

               csvWriter.write("0x" + StreamUtil.bytesToString(binaryBuffer, srcEnd + 1));
            } else {
               // A null string and encoding make writeLobFile take its binary path, reading the
               // column in chunks.
               String exfile = writeLobFile(null, colIdx, length, null);
               csvWriter.write("{DD LOBFILE " + QUOTE_OPEN + exfile + QUOTE_CLOSE + "}");
            }
            break;

         case 23: // DATE
            DateTimeValue dv = rowReader.getDateTime(colIdx);
            // The deprecated java.sql.Date constructor counts years from 1900, hence the
            // subtraction; toString gives the yyyy-mm-dd form.
            Date date = new Date(dv.getYear() - 1900, dv.getMonth(), dv.getDay());
            csvWriter.write(date.toString());
            break;

         case 24: // TIME
            csvWriter.write(rowReader.getDateTimeString(colIdx)); 
            break;

         case 25: // DATETIME
            // Handle timestamp with no fractional seconds fast.
            int colScale = ((ColumnInfo) columns.get(colIdx)).scale;
            // A scale of 9 or less is passed to toFormattedString as the number of fraction
            // digits; larger scales use the accessor's own string form.
            if (colScale <= 9) {
               DateTimeValue dtv = rowReader.getDateTime(colIdx);
               csvWriter.write(dtv.toFormattedString(colScale));
            } else {
               csvWriter.write(rowReader.getDateTimeString(colIdx));
            }
            break;

         case 26: // DATETIME_WITH_TZ
            csvWriter.write(rowReader.getDateTimeString(colIdx));
            break;

         case 40: // GUID
            break;

         default:
            // Any code without a case here, such as the interval codes that typeName knows, is
            // written as getDateTime(...).toString().
            csvWriter.write(rowReader.getDateTime(colIdx).toString());
            break;
         }
      } catch (IOException iox) {
         // Wrapped so that exportCsv's per-column catch counts the write failure as a row error.
         throw new SQLException(iox.getMessage());
      }

   }


   /**
    * Write out LOB data from a column.
    * 
    * @param cdata
    *           String data (if character type) else null.
    * @param colIdx
    *           Column index.
    * @param length
    *           Length of data.
    * @param encoding
    *           Character encoding, or null for binary data.
    * 
    * @return File Name to extract LOB from.
    */
   private final String writeLobFile(String cdata, int colIdx, long length, String encoding) throws SQLException {
      // Names follow base_counter.lob, e.g. out_1.lob then out_2.lob. The name is relative, and it
      // is both what the CSV field refers to and what this method returns.
      String exfilename = fileBaseName + "_" + String.valueOf(lobFileCounter) + ".lob";
      FileOutputStream out = null;
      OutputStreamWriter os = null;
      try {
         // Open file.
         String exFilePath = outputDirectory + File.separator + exfilename;
         out = new FileOutputStream(exFilePath);

         // Determine output size.
         int remaining = (int) length;
         int offset = 0;
         // The chunk size is the smaller of 32 KB and the length, so a 1000-byte value is read in
         // a single 1000-byte chunk.
         int offfence = LOB_CHUNK_SIZE < length ? LOB_CHUNK_SIZE : (int) length;

         // Write fragments of varing length.
         if (encoding != null && cdata != null) {
            // Character data is encoded and written in one call, with no chunking; length is not
            // used on this path.
            String tmpstr = CsvCharsets.toJavaEncoding(encoding);
            os = new OutputStreamWriter(out, tmpstr);
            os.write(cdata);
         } else {
            // Get buffer if size is adequate.
            if (binaryBuffer == null || binaryBuffer.length < offfence) {
               binaryBuffer = new byte[offfence];
            }

            // Read column data into buffer.
            while (remaining > 0) {
               offset += (int) rowReader.readBytesAt(colIdx, offset, binaryBuffer, 0, offfence);
               remaining = (int) length - offset;
               out.write(binaryBuffer, 0, offfence);
               // Shrink last LOB chunk only!
               if (remaining < offfence) {
                  offfence = remaining;
               }
            }
         }
      } catch (IOException iox) {
         throw new SQLException(iox.getMessage());
      } finally {
         // Incremented even when writing fails, so no file number is reused within one export.
         lobFileCounter++;
         try {
            // Closing the OutputStreamWriter also closes the FileOutputStream it wraps, so only
            // one of the two is closed.
            if (os != null) {
               os.close();
            } else
            if (out != null) {
               out.close();
            }
         } catch (IOException iox) {
         }
      }
      return exfilename;
   }

   /**
    * Write row terminator.
    */
   private final void writeRowTerminator() throws SQLException {
      try {
         // Written after every row, including rows that stopped at a failing column.
         csvWriter.write(LINE_SEPARATOR);
      } catch (IOException iox) {
         throw new SQLException(iox.getMessage());
      }
   }

   /**
    * Reset the LOB, error, warning and row counters.
    */
   private final void resetCounters() {
      // Reset LOB counters.
      lobFileCounter = 1;

      // Reset error & warning counters.
      warningCount = 0;
      // Both counters feed the tolerance checks in the row loop, so each export starts them from
      // zero.
      errorCount = 0;

      // Reset row counter.
      rowsExported = 0;
      rowsProcessed = 0;
   }

   /**
    * Loads the column metadata.
    */
   private final void loadColumnMetadata() throws SQLException {
      // A new list replaces any metadata left from an earlier export on the same instance.
      columns = new ArrayList();

      int numColumns = rowReader.getColumnCount();
      for (int ii = 0; ii < numColumns; ++ii) {
         ColumnInfo ddmcol = new ColumnInfo();

         // Accessor getters are used by position as they stand: getBoolean gives nullability,
         // getPrecision the JDBC type code, getVarchar the name, getShort the precision and
         // getSmallInt the scale.
         ddmcol.nullable = rowReader.getBoolean(ii);
         ddmcol.jdbcType = rowReader.getPrecision(ii);

         ddmcol.name = rowReader.getVarchar(ii);
         ddmcol.precision = rowReader.getShort(ii);
         // getPrecision is read a second time here so the JDBC code can be translated into an
         // internal type code.
         int newType = toInternalType(rowReader.getPrecision(ii));
                  
         short newPrecision = rowReader.getShort(ii);
         int newScale = rowReader.getSmallInt(ii); 
         
         // Detect Database type.
         if (databaseType == DB_TYPE_ORACLE) {
            // Check for special types.
            if (newType == 1 || newType == 25) {
               String colTypeName = rowReader.getString(ii);
               if (colTypeName != null && colTypeName.equalsIgnoreCase("timestamp with time zone")) {
                  newType = 26;
                  newScale = 6;
               }
            } else if (newType == 6 && newPrecision == 0 && newScale == 0) {
               newPrecision = 38;
               newScale = 127;
            } else if (newType == 19) {
               String colTypeName = rowReader.getString(ii);
               // A DOUBLE_PRECISION column whose type name is "float" is exported as DECIMAL.
               if (colTypeName != null && colTypeName.equalsIgnoreCase("float")) {
                  newType = 6;
               }
            }

         } else if (databaseType == DB_TYPE_SQL_SERVER) // SQL Server
         {
            // Map TINYINT to unsigned TINYINT.
            if (newType == 8) {
               // TINYINT is recoded as UNSIGNED_TINYINT; both are written the same way, and only
               // the descriptor type differs.
               newType = 12;
            }
         } else if (databaseType == DB_TYPE_MSSQL) // MS SQL Server
         {
            // Get type description for special type handling.
            if (newType == 1 || newType == 24 || newType == 25) {
               String colTypeName = rowReader.getString(ii);
               if (colTypeName != null) {
                  // The scale is derived from the display precision: datetimeoffset 26 gives 0 and
                  // 34 gives 7 (34-27); time 8 gives 0 and 16 gives 7; datetime2 19 gives 0 and 27
                  // gives 7.
                  if (colTypeName.equalsIgnoreCase("datetimeoffset")) {
                     newType = 26;
                     if (newPrecision == 26) {
                        newScale = 0;
                     } else {
                        newScale = newPrecision - 27;
                     }
                  } else if (colTypeName.equalsIgnoreCase("time")) {
                     newType = 24;
                     if (newPrecision == 8) {
                        newScale = 0;
                     } else {
                        newScale = newPrecision - 9;
                     }
                  } else if (colTypeName.equalsIgnoreCase("datetime2")) {
                     // datetime2 changes only the scale here and keeps the internal type it
                     // already had.
                     if (newPrecision == 19) {
                        newScale = 0;
                     } else {
                        newScale = newPrecision - 20;
                     }
                  }
               }
            }
         } else if (databaseType == DB_TYPE_DB2) {
            // Get type description for special type handling.
            String colTypeName = rowReader.getString(ii);
            if (colTypeName != null) {
               // TIMESTAMP becomes DATETIME, with precision 19 giving scale 0 and 26 giving 6
               // (26-20).
               if (colTypeName.equalsIgnoreCase("TIMESTAMP")) {
                  newType = 25;
                  if (newPrecision == 19) {
                     newScale = 0;
                  } else {
                     newScale = newPrecision - 20;
                  }
               } else if (colTypeName.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
                     newType = 26;
                  // With time zone, precision 25 gives scale 0 and 38 gives 12; any other value
                  // gives precision minus 26, e.g. 32 gives 6.
                  if (newPrecision == 25) {
                     newScale = 0;
                  } else if (newPrecision == 38) {
                     newScale = 12;
                  } else {
                     newScale = newPrecision - 26;
                  }
               }
            }
            // ENDIF - DB2 Specific.
         }

         // Write updated precision & scale.
         ddmcol.type = newType;
         // These overwrite the earlier precision assignment with the vendor-adjusted values, and
         // they are what the descriptor and the DATETIME scale check use.
         ddmcol.precision = newPrecision;
         ddmcol.scale = newScale;
         ddmcol.length = rowReader.getInt(ii);
         // A non-null, non-empty result from getFixedString is used as both the source and the
         // output encoding; otherwise the column has no encoding of its own.
         String ccsi = rowReader.getFixedString(ii);
         if (ccsi != null && ccsi.length() > 0) {
            ddmcol.sourceEncoding = ccsi;
            ddmcol.encoding = ccsi;
         } else {
            ddmcol.sourceEncoding = null;
            ddmcol.encoding = null;
         }

         // If no Encoding use the default
         if (ddmcol.encoding == null && isCharType(ddmcol.type)) {
            ddmcol.encoding = this.encoding;
         }

         columns.add(ddmcol);
      }
   }

   /**
    * Writes out XML descriptor for CSV file.
    */
   private final void writeXmlConfig() throws SQLException {
      // The descriptor is base.xml in the same directory as the CSV file, and an existing file is
      // never overwritten.
      String cfname = outputDirectory + File.separator + fileBaseName + ".xml";
      File cfgf = new File(cfname);
      if (cfgf.exists()) {
         throw new SQLException("Config File Already Exists.");
      }

      FileOutputStream out = null;
      try {
         // Create output file.
         out = new FileOutputStream(cfgf);

         // Create document builder.
         Document xmlFile = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

         Element documentRoot = xmlFile.createElement(XmlTagNames.ROOT);
         xmlFile.appendChild(documentRoot);

         Attr encodingAttr = xmlFile.createAttribute(XmlTagNames.ENCODING);
         encodingAttr.setValue(encoding);
         documentRoot.setAttributeNode(encodingAttr);

         // Both namespace-related attributes are created as plain named attributes, not through
         // the namespace-aware DOM calls.
         Attr schemaLocAttr = xmlFile.createAttribute("xsi:noNamespaceSchemaLocation");
         schemaLocAttr.setValue("http://www.datadirect.com/ns/bulk/BulkData.xsd");
         documentRoot.setAttributeNode(schemaLocAttr);

         Attr xmlnsAttr = xmlFile.createAttribute("xmlns:xsi");
         xmlnsAttr.setValue("http://www.w3.org/2001/XMLSchema-instance");
         documentRoot.setAttributeNode(xmlnsAttr);

         // Define columns element.
         Element columns = xmlFile.createElement(XmlTagNames.COLUMNS);
         // Whitespace text nodes are added by hand to indent the output, because the Transformer
         // is not asked to indent.
         documentRoot.appendChild(xmlFile.createTextNode("\n  "));
         documentRoot.appendChild(columns);
         documentRoot.appendChild(xmlFile.createTextNode("\n"));

         // Write information for each column.
         for (int ii = 0; ii < this.columns.size(); ++ii) {
            // Get column metadata.
            ColumnInfo ddmcol = (ColumnInfo) this.columns.get(ii);

            // Create column element.
            Element column = xmlFile.createElement(XmlTagNames.COLUMN);

            // Write column name.
            columns.appendChild(xmlFile.createTextNode("\n    "));
            columns.appendChild(column);
            // The column name becomes the element's text; a null name leaves the element without
            // text.
            if (ddmcol.name != null) {
               column.appendChild(xmlFile.createTextNode(ddmcol.name));
            }

            // Write column type.
            Attr colType = xmlFile.createAttribute(XmlTagNames.TYPE);
            colType.setValue(typeName(ddmcol.type));
            column.setAttributeNode(colType);

            // Write length.
            if (needsLength(ddmcol.type)) {
               Attr colLength = xmlFile.createAttribute(XmlTagNames.LENGTH);
               colLength.setValue(String.valueOf(ddmcol.length));
               column.setAttributeNode(colLength);
            }

            // Write precision.
            if (isDecimalType(ddmcol.type)) {
               Attr colPrecision = xmlFile.createAttribute(XmlTagNames.PRECISION);
               colPrecision.setValue(String.valueOf(ddmcol.precision));
               column.setAttributeNode(colPrecision);
            }

            // Write scale.
            if (needsScale(ddmcol.type)) {
               Attr colScale = xmlFile.createAttribute(XmlTagNames.SCALE);
               colScale.setValue(String.valueOf(ddmcol.scale));
               column.setAttributeNode(colScale);
            }

            if (isCharType(ddmcol.type)) {
               // The source encoding appears only when the metadata supplied one, while the
               // encoding attribute is always set for character columns.
               if (ddmcol.sourceEncoding != null) {
                  Attr colUd = xmlFile.createAttribute(XmlTagNames.COLUMN_SOURCE_ENCODING);
                  colUd.setValue(ddmcol.sourceEncoding);
                  column.setAttributeNode(colUd);
               }
               // If no encoding use the one set by the user.
               Attr colEncoding = xmlFile.createAttribute(XmlTagNames.COLUMN_ENCODING);
               colEncoding.setValue(ddmcol.encoding);
               column.setAttributeNode(colEncoding);
            }

            // Is column nullable?
            Attr colNull = xmlFile.createAttribute(XmlTagNames.NULLABLE);
            colNull.setValue((ddmcol.nullable ? "true" : "false"));
            column.setAttributeNode(colNull);
         }

         columns.appendChild(xmlFile.createTextNode("\n  "));

         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         DOMSource source = new DOMSource(xmlFile);
         StreamResult result = new StreamResult(out);
         // The descriptor itself is always written as UTF-8; the encoding given to setEncoding
         // appears only as an attribute value.
         transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
         transformer.transform(source, result);
      } catch (Exception e) {
         // Parser configuration, transform and IO failures all become SQLException carrying only
         // the original message.
         throw new SQLException(e.getMessage());
      } finally {
         try {
            if (out != null) {
               out.close();
            }
         } catch (IOException iox) {
         }
      }
   }

   /**
    * Returns the descriptor type name of an internal type.
    */
   private final String typeName(int typeId) {
      // Maps an internal code to its descriptor type name; any unlisted code, such as 99, falls
      // back to VARCHAR.
      if (typeId == 3) {
         return "UNICODE_CHAR";
      } else if (typeId == 5) {
         return "UNICODE_LONGVARCHAR";
      } else if (typeId == 4) {
         return "UNICODE_VARCHAR";
      } else if (typeId == 15) {
         return "UNSIGNED_BIGINT";
      } else if (typeId == 14) {
         return "UNSIGNED_INTEGER";
      } else if (typeId == 13) {
         return "UNSIGNED_SMALLINT";
      } else if (typeId == 12) {
         return "UNSIGNED_TINYINT";
      } else if (typeId == 16) {
         return "DECFLOAT_16";
      } else if (typeId == 17) {
         return "DECFLOAT_34";
      } else if (typeId == 19) {
         return "DOUBLE_PRECISION";
      } else if (typeId == 18) {
         return "SINGLE_PRECISION";
      } else if (typeId == 26) {
         return "DATETIME_WITH_TZ";
      } else if (typeId == 30) {
         return "INTERVAL_DAY";
      } else if (typeId == 34) {
         return "INTERVAL_DAY_TO_HOUR";
      } else if (typeId == 35) {
         return "INTERVAL_DAY_TO_MINUTE";
      } else if (typeId == 36) {
         return "INTERVAL_DAY_TO_SECOND";
      } else if (typeId == 31) {
         return "INTERVAL_HOUR";
      } else if (typeId == 37) {
         return "INTERVAL_HOUR_TO_MINUTE";
      } else if (typeId == 38) {
         return "INTERVAL_HOUR_TO_SECOND";
      } else if (typeId == 32) {
         return "INTERVAL_MINUTE";
      } else if (typeId == 39) {
         return "INTERVAL_MINUTE_TO_SECOND";
      } else if (typeId == 27) {
         return "INTERVAL_MONTH";
      } else if (typeId == 33) {
         return "INTERVAL_SECOND";
      } else if (typeId == 28) {
         return "INTERVAL_YEAR";
      } else if (typeId == 29) {
         return "INTERVAL_YEAR_TO_MONTH";
      } else if (typeId == 42) {
         return "XML_BINARY";
      } else if (typeId == 41) {
         return "XML_TEXT";
      } else if (typeId == 11) {
         return "BIGINT";
      } else if (typeId == 20) {
         return "BINARY";
      } else if (typeId == 7) {
         return "BIT";
      } else if (typeId == 0) {
         return "CHAR";
      } else if (typeId == 23) {
         return "DATE";
      } else if (typeId == 25) {
         return "DATETIME";
      } else if (typeId == 6) {
         return "DECIMAL";
      } else if (typeId == 40) {
         return "GUID";
      } else if (typeId == 10) {
         return "INTEGER";
      } else if (typeId == 22) {
         return "LONGVARBINARY";
      } else if (typeId == 2) {
         return "LONGVARCHAR";
      } else if (typeId == 9) {
         return "SMALLINT";
      } else if (typeId == 24) {
         return "TIME";
      } else if (typeId == 8) {
         return "TINYINT";
      } else if (typeId == 21) {
         return "VARBINARY";
      } else if (typeId == 1) {
         return "VARCHAR";
      }
      return "VARCHAR";
   }

   /**
    * True for DATETIME, DATETIME_WITH_TZ, DECIMAL and TIME.
    */
   private final boolean needsScale(int type) {
      // Decides which columns get a scale attribute in the descriptor.
      if (type == 25 || type == 26 || type == 6 || type == 24) {
         return true;
      }
      return false;
   }

   /**
    * True for DECIMAL.
    */
   private final boolean isDecimalType(int type) {
      if (type == 6) {
         return true;
      }
      return false;
   }

   /**
    * True for the character types.
    */
   private final boolean isCharType(int type) {
      // Must stay consistent with the string cases in writeColumnValue (0 to 5 and 41), since it
      // decides which columns get a default encoding and encoding attributes.
      if (type == 0 || type == 2 || type == 3 || type == 5 || type == 4 || type == 41 || type == 1) {
         return true;
      }
      return false;
   }

   /**
    * True for the types whose descriptor carries a length.
    */
   private final boolean needsLength(int type) {
      // Decides which columns get a length attribute in the descriptor.
      if (type == 20 || type == 0 || type == 3 || type == 4 || type == 21 || type == 1) {
         return true;
      }
      return false;
   }

   /**
    * Maps a java.sql.Types value to the internal type code.
    */
   private int toInternalType(int ooType) {
      int intType;

      switch (ooType) {
      // -16, -15 and -9 are the java.sql.Types codes LONGNVARCHAR, NCHAR and NVARCHAR.
      case -16:
         intType = 5; // UNICODE_LONGVARCHAR
         break;
      case -15:
         intType = 3; // UNICODE_CHAR
         break;
      case -9:
         intType = 4; // UNICODE_VARCHAR
         break;
      // Types.BIT (-7) and Types.BOOLEAN (16) both become BIT and are exported as 1 or 0.
      case -7:
      case 16:
         intType = 7; // BIT
         break;
      case -6:
         intType = 8; // TINYINT
         break;
      case -5:
         intType = 11; // BIGINT
         break;
      // Types.BLOB (2004) shares LONGVARBINARY with Types.LONGVARBINARY (-4).
      case -4:
      case 2004:
         intType = 22; // LONGVARBINARY
         break;
      case -3:
         intType = 21; // VARBINARY
         break;
      case -2:
         intType = 20; // BINARY
         break;
      // Types.CLOB (2005) shares LONGVARCHAR with Types.LONGVARCHAR (-1).
      case -1:
      case 2005:
         intType = 2; // LONGVARCHAR
         break;
      case 1:
         intType = 0; // CHAR
         break;
      // Types.NUMERIC (2) and Types.DECIMAL (3) both become DECIMAL.
      case 2:
      case 3:
         intType = 6; // DECIMAL
         break;
      case 4:
         intType = 10; // INTEGER
         break;
      case 5:
         intType = 9; // SMALLINT
         break;
      // Types.FLOAT (6) becomes DOUBLE_PRECISION like Types.DOUBLE (8), while Types.REAL (7)
      // becomes SINGLE_PRECISION.
      case 6:
         intType = 19; // DOUBLE_PRECISION
         break;
      case 7:
         intType = 18; // SINGLE_PRECISION
         break;
      case 8:
         intType = 19; // DOUBLE_PRECISION
         break;
      case 12:
         intType = 1; // VARCHAR
         break;
      case 91:
         intType = 23; // DATE
         break;
      case 92:
         intType = 24; // TIME
         break;
      // Types.TIMESTAMP (93) becomes DATETIME; the vendor branches may later change it to
      // DATETIME_WITH_TZ.
      case 93:
         intType = 25; // DATETIME
         break;
      // Types.SQLXML (2009) becomes XML_TEXT, which is exported as a quoted string.
      case 2009:
         intType = 41; // XML_TEXT
         break;
      // Any other code, e.g. Types.NCLOB (2011), becomes VARCHAR and is written as quoted text.
      default:
         intType = 1; // VARCHAR
         break;
      }
      return intType;
   }

}
