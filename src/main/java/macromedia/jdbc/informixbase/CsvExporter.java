/*
 * Exports every row of a ResultAccessor to a new CSV file and writes an XML file beside it that
 * describes each column's bulk data type, length, precision, scale, code pages and nullability.
 * exportToCsv drives the work: it resets the counters, opens the optional append-mode log, derives
 * the output directory and base name, builds the column list with loadColumnMetadata, writes the
 * XML with writeConfigFile, and then formats each row field by field through writeColumn.
 * Character or binary values longer than their threshold go to numbered side files from
 * writeLobFile, and the CSV field holds a reference to that file. The setters, including
 * setDatabaseType, which changes how column types are mapped, must be called before exportToCsv.
 * The export shares its state through fields: columns, rowSource, csvWriter, the reusable byte
 * buffer, baseName, outputDirectory and lobFileCounter.
 */
package macromedia.jdbc.informixbase;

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

import macromedia.informixutil.StreamFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CsvExporter
{
   private static String footprint = "$Revision: #5 $";
   
   /**
    * Values chosen by setDatabaseType; loadColumnMetadata compares dbType against them to choose
    * the per-database type and scale adjustments, and DB_UNKNOWN leaves the mapped types
    * unchanged.
    */
   static int DB_UNKNOWN = 0;
   static int DB_ORACLE = 1;
   static int DB_DB2 = 2;
   static int DB_MSSQL = 3;
   static int DB_SQL_SERVER = 4;

   static String FIELD_SEPARATOR = ",";
   /**
    * Ends each CSV row and each log line as a carriage return plus line feed.
    */
   static String ROW_SEPARATOR = "\r\n";
   static String NULL_TEXT = "<null>";
   static String TRUE_TEXT = "1";
   static String FALSE_TEXT = "0";
   static String QUOTE_OPEN = "\"";
   static String QUOTE_CLOSE = "\"";
   static String SPACE = " ";
   static String[] SCALE_SUFFIXES = {"",".f",".ff",".fff",".ffff",".fffff",".ffffff",".fffffff"};
   /**
    * Upper bound on the chunk size used when writeLobFile copies a binary value to its side file.
    */
   static int LOB_BUFFER_SIZE = 32768;

   static int DEFAULT_LOB_BUFFER_SIZE = 32768;

   /**
    * Compared with the character count of a string value after trailing-space trimming; -1 turns
    * spilling off, while the initial 0 sends every non-empty value to a side file unless the
    * setter is called.
    */
   private long charLobThreshold;
   /**
    * Compared with the byte length of a binary value; -1 turns spilling off, and the initial 0
    * sends every non-empty value to a side file.
    */
   private long binaryLobThreshold;

   /**
    * Counts only rows whose every field was written; rowCount below counts every row fetched,
    * including rows that failed part way through.
    */
   private long rowsExported;
   private long rowCount;
   /**
    * -1 means no limit; otherwise the row loop stops once errorCount rises above this value.
    */
   private long errorTolerance;
   private long errorCount;
   /**
    * Set only when an exception leaves the row loop, which makes the summary report -1 failed
    * rows.
    */
   private boolean failed = false;
   private long warningTolerance;
   private long warningCount; 
   
   String logFile;
   /**
    * Open only for the duration of exportToCsv; while it is null, writeError and writeErrorMessage
    * return without doing anything.
    */
   private Writer logWriter;

   /**
    * Holds one BulkColumnInfo per result column, in result order; writeColumn indexes it by
    * ordinal and writeConfigFile walks it in the same order, so XML columns match CSV fields.
    */
   private ArrayList columns;
   private OutputStreamWriter csvWriter;
   private ResultAccessor rowSource;
   private int dbType;
   private String encoding = "utf-8";
   
   /**
    * Shared by writeColumn and writeLobFile and only ever replaced by a larger array, so one
    * allocation serves many values.
    */
   private byte[] buffer;
   private File csvFile;
   private String outputDirectory;
   private String baseName;
   /**
    * Numbers the side files baseName_1.lob, baseName_2.lob and so on; it restarts at 1 for each
    * export.
    */
   private int lobFileCounter = 1;
   private int columnIndex = -1;
   
   /**
    * Used only when a result holds more rows than maxrows; in that case it must be set, because it
    * is dereferenced without a null check.
    */
   public ExceptionCollector errorSink;

   private int jdbcTypeMapA[] = {1, 11, 20, 22, 0, 2, 20, 23, 5, 6, 19, 3, 10, 22, 2, 5, 18, 20, 9, 24, 25, 21, 1, 4, 41, 17};

   private int jdbcTypeMapB[] = {1, 22, 22, 12, 0, 2, 25, 19, 18, 9, 10, 11, 2, 22, 3, 5, 6, 4, 8, 21, 1, 25, 25, 26, 13, 14, 15,
                                 1, 41, 1};

   private int jdbcTypeMapC[] = {11, 20, 7, 0, 25, 6, 19, 22, 10, 6, 3, 5, 6, 4, 18, 25, 9, 6, 2, 25, 12, 40, 21, 1, 21, 2, 5,
                                 22, 41};

   private int jdbcTypeMapD[] = {20, 7, 0, 23, 25, 6, 19, 22, 10, 6, 6, 3, 4, 18, 25, 9, 6, 20, 2, 24, 25, 3, 4, 12, 21, 1, 5,
                                 11, 13, 14, 15};
 
   public void setErrorSink(ExceptionCollector value)
   {
      errorSink = value;
   }

   /**
    * Both tolerances start at -1, which means unlimited, and DB_UNKNOWN means loadColumnMetadata
    * applies no database-specific adjustments.
    */
   public CsvExporter()
   {
      errorTolerance = -1;
      warningTolerance = -1;
      dbType = DB_UNKNOWN;
   }

   public void writeError(Exception se) throws SQLException
   {
      // Logging is optional, and a null exception lets writeErrorMessage log only its message
      // text.
      if(null == logWriter || null == se)
         return;

      try
      {
         if(se instanceof SQLException)
         {
            SQLException sex = (SQLException)se;
            // Walks the whole getNextException chain and writes error code, SQL state and message
            // for each link, so chained driver errors all reach the log.
            while(null != sex)
            {
               logWriter.write("Error code=" + sex.getErrorCode() + ROW_SEPARATOR);
               logWriter.write("SQL state=" + sex.getSQLState() + ROW_SEPARATOR);
               logWriter.write("Message=" + sex.getMessage() + ROW_SEPARATOR);
               sex = sex.getNextException();
            }
         }
         else
         {
            // Exceptions that are not SQL errors are logged as a full stack trace instead.
            se.printStackTrace(new PrintWriter(logWriter));
         }
      }
      catch (IOException e)
      {
         // Log write failures surface as SQLException so that callers only deal with one exception
         // type.
         throw new SQLException(e.getMessage());
      }
   }

   public void writeErrorMessage(String message, Exception se) throws SQLException
   {
      if(null == logWriter)
         return;

      try
      {
         // The message is written first and the exception details follow it; passing null for se
         // writes the message alone, as the summary lines do.
         logWriter.write(message);
      }
      catch (IOException e)
      {
         throw new SQLException(e.getMessage());
      }
      writeError (se);
   }

   public void setDatabaseType(String value)
   {
      // "Oracle", "Microsoft SQL Server" and "SQL Server" match regardless of case, while DB2 is
      // matched as a case-sensitive prefix, so "DB2/LINUX" selects DB_DB2; an unrecognised value
      // keeps the previous setting, and a null value throws NullPointerException.
      if (value.equalsIgnoreCase("Oracle"))
         dbType = DB_ORACLE;
      else if(value.startsWith("DB2"))
         dbType = DB_DB2;
      else if (value.equalsIgnoreCase("Microsoft SQL Server"))
         dbType = DB_MSSQL;
      else if (value.equalsIgnoreCase("SQL Server"))
         dbType = DB_SQL_SERVER;
   }

   public void setLogFile(String value)
   {
      logFile = value;
   }

   public void setErrorTolerance(long value)
   {
      errorTolerance = value;
   }

   public void setWarningTolerance(long value)
   {
      warningTolerance = value;
   }

   public void setBinaryLobThreshold(long value)
   {
      binaryLobThreshold = value;
   }

   public void setCharLobThreshold(long value)
   {
      charLobThreshold = value;
   }

   public void setEncoding(String value)
   {
      // The name is translated through NativeCursor.javaEncodingName when the CSV is opened,
      // written as the XML code page, and used as the default charset for character columns and
      // their side files.
      encoding = value;
   }

   public long exportToCsv (String uri, ResultAccessor ra, long maxrows) throws SQLException
   {
     FileOutputStream fos = null;

     try
     {
       // Counters are reset on every call so the same exporter can run more than one export.
       resetCounters ();

       if(null == ra)
          throw new SQLException(new IllegalArgumentException("reader").getMessage());

       Date now = new Date (System.currentTimeMillis());

       if(null != logFile)
       {
          File lf = new File(logFile);
          // An existing path must be a regular, writable file; the log is then opened in append
          // mode so earlier runs are kept, and each run begins with a dated header line.
          if (lf.exists ())
          {
             if(!lf.isFile())
                throw new SQLException("Log File Name Used By Directory.");
             if(!lf.canWrite())
                throw new SQLException("Log File Write Protected.");
          }
          try
          {
             logWriter = new BufferedWriter(new FileWriter(lf, true));
             logWriter.write(ROW_SEPARATOR + "/*----- Export Started: <");
             logWriter.write (DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG).format (now));
             logWriter.write (">---------------------*/" + ROW_SEPARATOR);
          }
          catch (IOException e)
          {
             throw new SQLException(e.getMessage());
          }
       }

      // Only a file name with no '.' gets the suffix, e.g. "out" becomes "out.csv".
      if (-1 == new File(uri).getName().lastIndexOf ('.'))
         uri =  uri + ".csv";
      // Because a missing extension was added above, the name always contains a dot, so the
      // baseName substring below never gets -1 as its end.
      csvFile = new File(uri);

      // Existing CSV files are never overwritten; the export stops before anything is written to
      // the CSV.
      if(csvFile.exists())
        throw new SQLException("Csv File Already Exists." + uri);

      String csvURI = csvFile.getAbsolutePath();
      // The directory keeps its trailing separator; for example "/tmp/data.v1.csv" gives
      // outputDirectory "/tmp/" and baseName "data.v1", cutting at the last dot only.
      outputDirectory = csvURI.substring(0, csvURI.lastIndexOf(File.separatorChar) + 1);
      String fileName = csvFile.getName();
      baseName = fileName.substring(0, fileName.lastIndexOf ('.'));

      rowSource = ra;
      // The column list must exist before writeConfigFile runs, since that method reads it, and
      // the XML is written before the CSV is created, so an existing XML file stops the export
      // before any CSV file exists.
      loadColumnMetadata();

      writeConfigFile();
      
      try
      {
         fos = new FileOutputStream(csvFile);
         String enc = NativeCursor.javaEncodingName(encoding);
         csvWriter = new OutputStreamWriter(fos, enc);
      }
      catch (IOException e)
      {
         throw new SQLException(e.getMessage());
      }

      try
      {
         while (rowSource.next())
         {
            // Hitting the limit raises an error instead of ending quietly: with maxrows 10, an
            // 11th row makes next() return true while rowCount is 10, and the SQLException is
            // caught below, counted and rethrown; 0 or a negative value means no limit.
            if (maxrows > 0 && rowCount >= maxrows)
            {
                String text = (new BaseMessages()).getMessage(6173, null, false);
                SQLException se = new SQLException(text);
 
                errorSink.add(se);
 
                System.out.println(errorSink.getException().getMessage());
                System.err.println(errorSink.getException().getMessage());
 
               throw se;
            }
            
            // Checked before the row is written, so tolerance 3 stops after the fourth failed row
            // and tolerance 0 after the first. Stopping here ends the loop without an
            // exception and keeps the rows already written.
            if (-1 != errorTolerance && errorCount > errorTolerance)
            {
              writeError (new SQLException("CSV Writer Error Tolerance Exceeded."));
              break;
            }

            // Works the same way as the error check above, against warningCount.
            if (-1 != warningTolerance && warningCount > warningTolerance)
            {
              writeError (new SQLException("CSV Writer Error Tolerance Exceeded."));
              break;
            }

            // Counted before the fields are written, so a row that fails still counts as
            // processed, and its number appears in the log message.
            rowCount++;
            boolean rowFailed = false;
            int numCols = columns.size();
            for (int i = 0; i < numCols; i++)
            {
               try
               {
                  // A failing column stops the row, but the fields already written stay in the
                  // file; ending the row with a separator makes sure the next row starts on its
                  // own line.
                  writeColumn(i);
               }
               catch (SQLException e)
               {
                  errorCount++;
                  writeErrorMessage("Row " + rowCount + "Error" + ROW_SEPARATOR, e);
                  writeRowEnd();
                  rowFailed = true;
                  // If there's any problem when composing column, bail out from composing the whole row.
                  break;
               }
            }
            // Only rows with every field written count as exported, so rowCount minus rowsExported
            // is the number of failed rows in the summary.
            if (!rowFailed)
            {
               writeRowEnd();
               rowsExported++;
            }
         }
      }
      catch (SQLException e)
      {
         errorCount++;
         writeErrorMessage("Row " + rowCount + " Error" + ROW_SEPARATOR, e);

         if (-1 != errorTolerance && errorCount >= errorTolerance)
            writeError (new SQLException("CSV Writer Error Tolerance Exceeded."));

         if (-1 != warningTolerance && warningCount >= warningTolerance)
            writeError (new SQLException("CSV Writer Warning Tolerance Exceeded."));
         
         failed = true;
         throw e;
      }
   }
   finally
   {
      // Summary lines are logged whether the export finished or failed.
      writeErrorMessage("Total number of rows processed " + rowCount + ROW_SEPARATOR, null);
      writeErrorMessage("Total number of rows successfully exported " + rowsExported + ROW_SEPARATOR, null);
      writeErrorMessage("Total number of rows that failed to export " + (failed ? -1L : (rowCount - rowsExported)) + ROW_SEPARATOR, null);

      // A failure while closing the CSV writer is kept and reported only if the export did not
      // already fail, so it does not replace the first error.
      IOException csvCloseError = null;
      try
      {
         if(null != csvWriter)
            csvWriter.close();
      }
      catch (IOException ex)
      {
         csvCloseError = ex;
      }

      try
      {
         // The stream is closed separately too, which covers the case where the writer was never
         // created because its encoding was rejected.
         if(null != fos)
            fos.close();
      }
      catch (IOException ex)
      {
      }

      try
      {
         if(null != logWriter)
         {
            logWriter.close();
            // Cleared so that logging calls made after the export has finished do nothing.
            logWriter = null;
         }
      }
      catch (IOException ex)
      {
      }

      if (csvCloseError != null && !failed)
         throw new SQLException(csvCloseError.getMessage());
      
      // Throw an exception if there have been errors and no rows have been written
      if (rowsExported == 0 && errorCount > 0)
      {
          writeErrorMessage("Bulk load operation terminated with errors.\n", null);
          throw new SQLException("Bulk load operation terminated with errors.", "HY000");
      }
   }
   return rowsExported;
  }

  private final void writeColumn(int ord) throws SQLException
  {
     try
     {
        // A separator goes before every field except the first, so a null value still takes its
        // place as an empty field between separators.
        if(0 != ord)
          csvWriter.write(FIELD_SEPARATOR);

        if(rowSource.wasNull(ord))
           return;

        int jdbcType = ((BulkColumnInfo)columns.get(ord)).dataType;
        switch (jdbcType)
        {
           case 0:    // CHAR
           case 1:    // VARCHAR
           case 2:    // LONGVARCHAR
           case 3:    // UNICODE_CHAR
           case 4:    // UNICODE_VARCHAR
           case 5:    // UNICODE_LONGVARCHAR
           case 41:   // XML_TEXT
              {
                 // String types are always quoted, so an empty string appears as a pair of quotes
                 // and can be told apart from a null field, which stays empty.
                 String value = rowSource.getString(ord);
                 long len = value.length();

                 // Trim any trailing spaces only if CHAR type
                 // SQL_VARCHAR data might contain trailing spaces.
                 if (jdbcType == 0 || jdbcType == 3)
                 {
                    // CHAR and UNICODE_CHAR lose their trailing padding, so "ab  " becomes "ab",
                    // and the trimmed length is what is compared with the threshold.
                    while (len > 0 && value.charAt ((int)(len - 1)) == SPACE.charAt (0))
                      len--;
                    value = value.substring (0, (int)len);
                 }
                 if(-1 != charLobThreshold && len > charLobThreshold)
                 {
                    // A column without its own charset falls back to the export encoding when its
                    // side file is written.
                    String charset = ((BulkColumnInfo)columns.get(ord)).charset;
                    if(null == charset)
                       charset = encoding;
                    String fileName = writeLobFile(value, ord, len, charset);
                    // The field holds a reference to the side file in place of the value itself.
                    csvWriter.write ("{DD LOBFILE " + QUOTE_OPEN + fileName + QUOTE_CLOSE + "}");
                 }
                 else
                 {
                    csvWriter.write(QUOTE_OPEN);
                    int lastChar = (int)len - 1;

                    // Trim any trailing spaces only if CHAR type
                    // SQL_VARCHAR data might contain trailing spaces.
                    if (jdbcType == 0 || jdbcType == 3)
                    {
                       for(lastChar = (int)len - 1; lastChar >= 0 && value.charAt (lastChar) == SPACE.charAt (0); lastChar--); 
                    }

                    // An embedded quote ends one chunk and starts the next, so it is written twice.
                    int queueOffset = 0;
                    int queueLength = 0;
                      
                    // Tracing a"b: at the quote the chunk a" is written and a new chunk starts at
                    // the quote, then "b is written at the end, so the output is a""b.
                    for(int charOffset = 0; charOffset < lastChar + 1; charOffset++)
                    {
                       queueLength++;
                        
                       if(value.charAt(charOffset) == QUOTE_OPEN.charAt(0))
                       {
                          csvWriter.write (value, queueOffset, queueLength);
                          queueOffset = charOffset;
                          queueLength = 1;
                       }
                    }
                    if (queueLength > 0)
                       csvWriter.write (value, queueOffset, queueLength);
                    csvWriter.write(QUOTE_CLOSE);
                 }
              }
           break;
          case 6:    // DECIMAL
             // BigDecimal.toString can use exponent notation, such as 1E+3, when the scale is
             // negative.
             csvWriter.write(rowSource.getBigDecimal(ord).toString());
             break;
          case 7:    // BIT
             boolean isTrue = rowSource.isNullable(ord);
             csvWriter.write(isTrue ? TRUE_TEXT : FALSE_TEXT);
             break;
          case 8:    // TINYINT
          case 12:   // UNSIGNED_TINYINT
             // TINYINT and UNSIGNED_TINYINT are both read as a short, so their value is written in
             // decimal.
             csvWriter.write(Short.toString(rowSource.getSmallInt(ord)));
             break;
          case 9:    // SMALLINT
             csvWriter.write(String.valueOf(rowSource.getSmallInt(ord)));
             break;
          case 10:   // INTEGER
             csvWriter.write(String.valueOf(rowSource.getInt(ord)));
             break;
          case 11:   // BIGINT
             csvWriter.write(String.valueOf(rowSource.getLong(ord)));
             break;
          case 13:   // UNSIGNED_SMALLINT
             csvWriter.write(String.valueOf(rowSource.getSmallInt(ord)));
             break;
          case 14:   // UNSIGNED_INTEGER
             csvWriter.write(String.valueOf(rowSource.getInt(ord)));
             break;
          case 15:   // UNSIGNED_BIGINT
             csvWriter.write(String.valueOf(rowSource.getLong(ord)));
             break;
          case 16:   // DECFLOAT_16
          case 17:   // DECFLOAT_34
             csvWriter.write(rowSource.getString(ord));
             break;
          case 18:   // SINGLE_PRECISION
             csvWriter.write(String.valueOf(rowSource.getFloat(ord)));
             break;
          case 19:   // DOUBLE_PRECISION
             csvWriter.write(String.valueOf(rowSource.getDouble(ord)));
             break;
           case 20:   // BINARY
           case 21:   // VARBINARY
           case 22:   // LONGVARBINARY
           case 42:   // XML_BINARY
              {
                 // This call passes a null buffer and zero length and is used only for its return
                 // value, the total byte length, which picks between a side file and inline hex.
                 long len = rowSource.readBytes(ord, 0L, null, 0, 0);
                 
                 if(-1 != binaryLobThreshold && len > binaryLobThreshold)
                 {
                    String fileName = writeLobFile(null, ord, len, null);
                    csvWriter.write ("{DD LOBFILE " + QUOTE_OPEN + fileName + QUOTE_CLOSE + "}");
                 }
                 else
                 {
                    // The shared buffer is enlarged only when it is too small, so its length may
                    // exceed len; only len bytes are read into it.
                    if(null == buffer || buffer.length < len)
                       buffer = new byte[(int)len];

                    rowSource.readBytes(ord, 0L, buffer, 0, (int)len);
                    int lastByte = (int)len - 1;

                    // Trim any trailing 0x00 bytes only if BINARY type
                    // SQL_VARBINARY data might contain trailing 0x00 bytes.
                    if (jdbcType == 20)
                    {
                       // Only BINARY drops trailing zero bytes; bytes 01 02 00 00 leave lastByte
                       // at 1, so two bytes are passed to the hex conversion.
                       for(lastByte = (int)len - 1; lastByte >= 0 && buffer[lastByte] == 0; lastByte--);
                    }
                    csvWriter.write("0x" + StreamFactory.toHexString(buffer, lastByte + 1));
                 }
              }
           break;
          case 23:   // DATE
             DateTimeValue dt = rowSource.getDateTime(ord);
             // The year is given less 1900 because this java.sql.Date constructor counts years
             // from 1900; toString yields the yyyy-mm-dd form.
             csvWriter.write(new Date(dt.getYear() - 1900, dt.getMonth(), dt.getDay()).toString());
             break;
          case 24:   // TIME
             csvWriter.write(rowSource.getString(ord));
             break;
          case 25:   // DATETIME
             {
               int scl = ((BulkColumnInfo)columns.get(ord)).scale;
               // Scales up to 9 are formatted by DateTimeValue with exactly that many fractional
               // digits; larger scales are written from the string value.
               if (scl <= 9)
               {
                  DateTimeValue dte = rowSource.getDateTime(ord);
                  csvWriter.write(dte.formatWithScale (scl));
               }
               else
                  csvWriter.write(rowSource.getString(ord));
             }
             break;
          case 26:   // DATETIME_WITH_TZ
             csvWriter.write(rowSource.getString(ord));
             break;
          // GUID columns write nothing, so their field is empty.
          case 40:   // GUID
             break;
          default:
             csvWriter.write(rowSource.getDateTime(ord).toString());
      }
    }
    catch (IOException e)
    {
       // Turning I/O errors into SQLException lets exportToCsv count them as a failed row and
       // continue with the next one.
       throw new SQLException(e.getMessage());
    } 
  }

  private final String writeLobFile(String charValue, int ord, long numberBytes, String charset) throws SQLException
  {
     // Side files sit beside the CSV and share its base name, for example data_3.lob for the third
     // large value in an export of data.csv.
     String fileName = baseName + "_" + String.valueOf(lobFileCounter) + ".lob";

     FileOutputStream fos = null;
     OutputStreamWriter osw = null;

     try
     {
        fos = new FileOutputStream (outputDirectory + File.separator + fileName);

        int bytesToBeRead = (int)numberBytes;
        int totalRead = 0;

        // The chunk never exceeds the value's size, so a 100-byte value uses a 100-byte chunk.
        int bufferSize = LOB_BUFFER_SIZE < numberBytes ? LOB_BUFFER_SIZE : (int)numberBytes;

        // Character values are written whole in the given charset and numberBytes plays no part;
        // writeColumn calls this path with a non-null charset, while binary values come with both
        // arguments null.
        if(null != charset && null != charValue)
        {
           String enc = NativeCursor.javaEncodingName(charset);
           osw = new OutputStreamWriter (fos, enc);
           osw.write(charValue);
        } 
        else
        {
           if(null == buffer || buffer.length < bufferSize)
             buffer = new byte[bufferSize];

           // Copies in chunks read at increasing offsets: 70000 bytes go as 32768, 32768, then
           // 4464, because the last chunk shrinks to what remains; a read returning 0 or less ends
           // the copy early.
           while (bytesToBeRead > 0)
           {
              long readSoFar = rowSource.readBytes(ord, totalRead, buffer, 0, bufferSize);
              if (readSoFar <= 0)
                 break;
              totalRead += (int)readSoFar;
              bytesToBeRead = (int) numberBytes - totalRead;
              fos.write(buffer, 0, (int)readSoFar);

              if(bytesToBeRead < bufferSize) 
                 bufferSize = bytesToBeRead;
           } 
        }
     }
     catch (IOException e)
     {
        throw new SQLException(e.getMessage());
     }
     finally
     {
        // The counter advances even when writing fails, so a later side file never reuses a
        // number.
        lobFileCounter++;
        try
        {
           // Closing the writer also closes the file stream beneath it, so the stream is closed
           // directly only when no writer was created.
           if(null != osw)
             osw.close();
           else if(null != fos)
             fos.close();
        }
        catch (IOException ex)
        {
        }
     }
     return fileName;
  }
  
  private final void writeRowEnd() throws SQLException
  {
     try
     {
        csvWriter.write(ROW_SEPARATOR);
     }
     catch (IOException e)
     {
        throw new SQLException(e.getMessage());
     }
  }

  private final void resetCounters()
  {
     // Side file numbering restarts with each export, along with the row, error and warning
     // counts.
     lobFileCounter = 1;
     warningCount = 0L;
     errorCount = 0L;
     rowsExported = 0L;
     rowCount = 0L;
  }

  private final void loadColumnMetadata() throws SQLException
  {
    columns = new ArrayList();
    
    int numberColumns = rowSource.getColumnCount();
    // Column ordinals are 0-based here, as in writeColumn.
    for (int i = 0; i < numberColumns; i++)
    {
      BulkColumnInfo column = new BulkColumnInfo();
      column.nullable = rowSource.getBoolean(i);

      column.sqlType = rowSource.getDisplaySize(i);
      column.label = rowSource.getLabel(i);
      column.precision = rowSource.getPrecision(i);

      // The code returned by getDisplaySize is treated as a java.sql.Types code and turned into a
      // bulk type code, which the per-database adjustments below may then change.
      int sqlType = toBulkType(rowSource.getDisplaySize(i));
      short lengthOrPrecision = rowSource.getShort(i);
      int offsetOrScale = rowSource.getScale(i);

      if(dbType == DB_ORACLE)
      {
         if(sqlType == 1 || sqlType == 25)
         {
            String tpn = rowSource.getName(i);
            // Oracle reports timestamps with time zone under a general type, so the type name is
            // checked and the column becomes DATETIME_WITH_TZ with scale 6.
            if(null != tpn && tpn.equalsIgnoreCase("timestamp with time zone"))
            {
               sqlType = 26;
               offsetOrScale = 6;
            }
         }
         else if(sqlType == 6)
         {
            // A DECIMAL with neither precision nor scale is given precision 38 and scale 127.
            if(lengthOrPrecision == 0 && offsetOrScale == 0)
            {
              lengthOrPrecision = 38;
              offsetOrScale = 127;  
            }
         }
         else if(sqlType == 19)
         {
            String tpn = rowSource.getName(i);
            if(null != tpn && tpn.equalsIgnoreCase("float"))
            {
               sqlType = 6;
            } 
         }
      }
      else if(dbType == DB_SQL_SERVER)
      {
         // On SQL Server, TINYINT is exported as UNSIGNED_TINYINT.
         if(sqlType == 8)
            sqlType = 12;
      }
      else if(dbType == DB_MSSQL)
      {
         if(sqlType == 1 || sqlType == 24 || sqlType == 25)
         {
            String tpn = rowSource.getName(i);
            if(null != tpn)
            {
               // The scale comes from the display length: a datetimeoffset of length 26 has no
               // fraction, and length 34 gives 34 - 27 = 7 digits, since the decimal point takes
               // one character.
               if(tpn.equalsIgnoreCase("datetimeoffset"))
               {
                  sqlType = 26;
                  if(lengthOrPrecision == 26)
                     offsetOrScale = 0;
                  else
                     offsetOrScale = lengthOrPrecision - 27;
               }
               else if(tpn.equalsIgnoreCase("time"))
               {
                  // A time of length 8 has scale 0, and length 16 gives 16 - 9 = 7.
                  sqlType = 24;
                  if(lengthOrPrecision == 8)
                     offsetOrScale = 0;
                  else
                     offsetOrScale = lengthOrPrecision - 9;
               }
               else if(tpn.equalsIgnoreCase("datetime2"))
               {
                  // A datetime2 of length 19 has scale 0, and length 27 gives 27 - 20 = 7.
                  if(lengthOrPrecision == 19)
                     offsetOrScale = 0;
                  else
                     offsetOrScale = lengthOrPrecision - 20;
               }
            }
         }
         
      }
      else if(dbType == DB_DB2)
      {
         String tpn = rowSource.getName(i);
         if(null != tpn)
         {
            if(tpn.equalsIgnoreCase("TIMESTAMP"))
            {
               sqlType = 25;
               // A DB2 TIMESTAMP of length 19 has scale 0, and length 26 gives 26 - 20 = 6.
               if(lengthOrPrecision == 19)
                  offsetOrScale = 0;
               else
                  offsetOrScale = lengthOrPrecision - 20;
            }
            else if(tpn.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE"))
            {
               sqlType = 26;

               // Length 25 gives scale 0 and 38 is mapped to 12 directly; any other length, such
               // as 32, gives 32 - 26 = 6.
               if(lengthOrPrecision == 25)
                  offsetOrScale = 0;
               else if(lengthOrPrecision == 38)
                  offsetOrScale = 12;
               else
                  offsetOrScale = lengthOrPrecision - 26;
            }
         }
      }

      column.dataType = sqlType;
      // This overwrites the precision stored from getPrecision above with the possibly adjusted
      // value, and the XML output reads it from here.
      column.precision = lengthOrPrecision;
      column.scale = offsetOrScale;

      column.length = rowSource.getPrecision(i);

      String charsetName = rowSource.getTypeName(i);
      // An empty type name counts as no charset, so the XML then has no source code page for the
      // column.
      if(null == charsetName || charsetName.length() <= 0)
      {
         column.sourceCharset = null;
         column.charset = null;
      }
      else
      {
         column.sourceCharset = charsetName;
         column.charset = charsetName;
      }
      // Character columns always receive an output charset, which writeConfigFile writes as their
      // external file code page.
      if(null == column.charset && isCharType(column.dataType))
         column.charset = encoding;

      columns.add(column);
    }
  }
  
  private final void writeConfigFile() throws SQLException
  {
     String xmlUri = outputDirectory + File.separator + baseName + ".xml";
     File schemaFile = new File(xmlUri);
     // The XML file is never overwritten, and an existing one stops the export before the CSV is
     // created.
     if(schemaFile.exists())
        throw new SQLException("Config File Already Exists.");

     FileOutputStream fos = null;
     try
     {
        fos = new FileOutputStream (schemaFile);
        DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
        Document document = documentBuilder.newDocument();
           
        // The root carries the export encoding as its code page plus the schema location
        // attributes; the row element below holds one column element per column.
        Element root = document.createElement(MetadataTags.TABLE);
        document.appendChild(root);
        Attr encAttr = document.createAttribute(MetadataTags.CODEPAGE); 
        encAttr.setValue(encoding);
        root.setAttributeNode(encAttr);
        Attr schemaAttr = document.createAttribute("xsi:noNamespaceSchemaLocation"); 
        schemaAttr.setValue("http://www.datadirect.com/ns/bulk/BulkData.xsd");
        root.setAttributeNode(schemaAttr);
        Attr schemaAttr2 = document.createAttribute("xmlns:xsi"); 
        schemaAttr2.setValue("http://www.w3.org/2001/XMLSchema-instance");          
        root.setAttributeNode(schemaAttr2);
           
        Element rowElement = document.createElement(MetadataTags.ROW);
        // The whitespace text nodes are added by hand to indent the XML, since the transformer is
        // not asked to indent.
        root.appendChild(document.createTextNode("\n  "));
        root.appendChild(rowElement);
        root.appendChild(document.createTextNode("\n"));

        for(int i=0; i < columns.size(); i++)
        {
           BulkColumnInfo column = (BulkColumnInfo)columns.get(i);
           Element colElement = document.createElement(MetadataTags.COLUMN);
           rowElement.appendChild(document.createTextNode("\n    "));
           rowElement.appendChild(colElement);
           // The column label is the element's text; a null label leaves the element empty.
           if(null != column.label)
              colElement.appendChild(document.createTextNode(column.label));
                  
           Attr dataAttr = document.createAttribute(MetadataTags.DATATYPE); 
           dataAttr.setValue(sqlTypeName(column.dataType));
           colElement.setAttributeNode(dataAttr);

           //Put length only for data types for which it exists
           if(hasLength(column.dataType))
           {
              Attr lenAttr = document.createAttribute(MetadataTags.LENGTH); 
              lenAttr.setValue(String.valueOf(column.length));
              colElement.setAttributeNode(lenAttr);
           }
           //Precision
           if(isDecimal(column.dataType))
           {
              Attr precAttr = document.createAttribute(MetadataTags.PRECISION); 
              precAttr.setValue(String.valueOf(column.precision));
              colElement.setAttributeNode(precAttr);
           }
           //Scale
           if(hasScale(column.dataType))
           {
              Attr scaleAttr = document.createAttribute(MetadataTags.SCALE);
              scaleAttr.setValue(String.valueOf(column.scale));
              colElement.setAttributeNode(scaleAttr);
           }
           //Source charset
           if(isCharType(column.dataType))
           {
              if(null != column.sourceCharset)
              {
                 Attr scrAttr = document.createAttribute(MetadataTags.SOURCE_CODEPAGE); 
                 scrAttr.setValue(column.sourceCharset);
                 colElement.setAttributeNode(scrAttr);
              }
              Attr extAttr = document.createAttribute(MetadataTags.EXTERNAL_FILE_CODEPAGE); 
              extAttr.setValue(column.charset);
              colElement.setAttributeNode(extAttr);
           }
           //Nullable
           Attr nullAttr = document.createAttribute(MetadataTags.NULLABLE); 
           nullAttr.setValue(( column.nullable ? "true" : "false" ));
           colElement.setAttributeNode(nullAttr);
        }
        rowElement.appendChild(document.createTextNode("\n  "));
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(document);
        StreamResult result = new StreamResult(fos);
        // The XML is always written as UTF-8, regardless of the CSV encoding recorded in its code
        // page attribute.
        transformer.setOutputProperty ("encoding", "utf-8");
        transformer.transform(source, result);          
     }
     catch (Exception xf)
     {
        // Parser, transformer and I/O failures all come out as SQLException carrying only the
        // original message.
        throw new SQLException(xf.getMessage());
     }
     finally
     {
        try
        {
           if(null != fos)
             fos.close();
        }
        catch (IOException ex)
        {
        }
     }
  }

  final String sqlTypeName (int aType) 
  {
     // These names match the codes used in writeColumn and toBulkType; any code not listed falls
     // back to "VARCHAR".
     if (3 == aType)
        return "UNICODE_CHAR";
     if (5 == aType)
        return "UNICODE_LONGVARCHAR";          
     if (4 == aType)
        return "UNICODE_VARCHAR";
     if (15 == aType)
        return "UNSIGNED_BIGINT";
     if (14 == aType)
        return "UNSIGNED_INTEGER";
     if (13 == aType)
        return "UNSIGNED_SMALLINT";
     if (12 == aType)
        return "UNSIGNED_TINYINT";
     if (16 == aType)
        return "DECFLOAT_16";
     if (17 == aType)
        return "DECFLOAT_34";
     if (19 == aType)
        return "DOUBLE_PRECISION";
     if (18 == aType)
        return "SINGLE_PRECISION";
     if (26 == aType)
        return "DATETIME_WITH_TZ";
     if (30 == aType)
        return "INTERVAL_DAY";
     if (34 == aType)
        return "INTERVAL_DAY_TO_HOUR";
     if (35 == aType)
        return "INTERVAL_DAY_TO_MINUTE";
     if (36 == aType)
        return "INTERVAL_DAY_TO_SECOND";
     if (31 == aType)
        return "INTERVAL_HOUR";
     if (37 == aType)
        return "INTERVAL_HOUR_TO_MINUTE";
     if (38 == aType)
        return "INTERVAL_HOUR_TO_SECOND";
     if (32 == aType)
        return "INTERVAL_MINUTE";
     if (39 == aType)
        return "INTERVAL_MINUTE_TO_SECOND";
     if (27 == aType)
        return "INTERVAL_MONTH";
     if (33 == aType)
        return "INTERVAL_SECOND";
     if (28 == aType)
        return "INTERVAL_YEAR";
     if (29 == aType)
        return "INTERVAL_YEAR_TO_MONTH";
     if (42 == aType)
        return "XML_BINARY";
     if (41 == aType)
        return "XML_TEXT";
     if (11 ==  aType)
        return "BIGINT";
     if (20 ==  aType)
        return "BINARY";
     if (7 ==  aType)
        return "BIT";
     if (0 ==  aType)
        return "CHAR";
     if (23 ==  aType)
        return "DATE";
     if (25 ==  aType)
        return "DATETIME";
     if (6 ==  aType)
        return "DECIMAL";
     if (40 ==  aType)
        return "GUID";
     if (10 ==  aType)
        return "INTEGER";
     if (22 ==  aType)
        return "LONGVARBINARY";
     if (2 ==  aType)
        return "LONGVARCHAR";
     if (9 ==  aType)
        return "SMALLINT";
     if (24 ==  aType)
        return "TIME";
     if (8 ==  aType)
        return "TINYINT";
     if (21 ==  aType)
        return "VARBINARY";
     if (1 ==  aType)
        return "VARCHAR";
     return "VARCHAR";          
  }
  
  private final boolean hasScale (int dataType) 
  {
     // DATETIME, DATETIME_WITH_TZ, DECIMAL and TIME get a scale attribute in the XML.
     if (25 ==  dataType ||
         26 ==  dataType ||
         6 ==  dataType ||
         24 ==  dataType )
        return true;
     return false;
  }

  private final boolean isDecimal (int dataType) 
  {
     if(6 ==  dataType)
         return true;
     return false;
  }
  
  private final boolean isCharType (int dataType) 
  {
     // Covers the same codes as the quoted string branch of writeColumn; these columns get code
     // page attributes and a default charset.
     if (0 ==  dataType ||
         2 ==  dataType ||
         3 ==  dataType ||
         5 ==  dataType ||
         4 ==  dataType ||
         41 ==  dataType ||
         1 ==  dataType )
     return true;
   return false;
  }
  
  private final boolean hasLength (int dataType) 
  {
     if (20 ==  dataType ||
         0 ==  dataType ||
         3 ==  dataType ||
         4 ==  dataType ||
         21 ==  dataType ||
         1 ==  dataType )
         return true;
      return false;
  }
  
  // Maps a java.sql.Types code to the bulk data type code used by this exporter.
  final int toBulkType (int type) 
  {
     // For example NCHAR (-15) becomes UNICODE_CHAR, BIT (-7) and BOOLEAN (16) both become BIT,
     // BLOB (2004) becomes LONGVARBINARY, CLOB (2005) becomes LONGVARCHAR, FLOAT and DOUBLE become
     // DOUBLE_PRECISION, REAL becomes SINGLE_PRECISION, and any unlisted code, such as NCLOB
     // (2011), becomes VARCHAR.
     switch(type)
     {
        case -16:
           return 5;
        case -15:
           return 3;
        case -9:
           return 4;
        case -7:
        case 16:
           return 7;
        case -6:
           return 8;
        case -5:
           return 11;
        case -4:
        case 2004:
           return 22;
        case -3:
           return 21;
        case -2:
           return 20;
        case -1:
        case 2005:
           return 2;
        case 1:
           return 0;
        case 2:
        case 3:
           return 6;
        case 4:
           return 10;
        case 5:
           return 9;
        case 6:
           return 19;
        case 7:
           return 18;
        case 8:
           return 19;
        case 12:
           return 1;
        case 91:
           return 23;
        case 92:
           return 24;
        case 93:
           return 25;
        case 2009:
           return 41;
        default:
           return 1;
     } 
  }
}
