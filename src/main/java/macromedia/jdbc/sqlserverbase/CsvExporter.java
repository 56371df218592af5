/*
 * Exports the rows of a RowReader to a delimited text file, with an XML file describing the
 * columns and, for large character or binary values, separate LOB files. exportToCsv drives the
 * job. It resets the counters, opens an optional append-mode log, derives the output directory and
 * base name from the target path, then calls buildColumnMetadata and writeXmlConfig before the CSV
 * file is opened. Each row is written one column at a time by writeColumn, which may hand long
 * values to writeLobFile. The column list, the reader, the output writers and the shared byte
 * buffer are instance state, so one exporter runs only one export at a time.
 */
package macromedia.jdbc.sqlserverbase;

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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import macromedia.sqlserverutil.StreamUtil;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CsvExporter 
{
    private static String footprint = "$Revision: #5 $";

    /**
     * Database kinds chosen by setDatabaseType; buildColumnMetadata uses them to adjust types,
     * precision and scale that a driver reports in non-standard ways.
     */
    static int DB_UNKNOWN = 0;
    static int DB_ORACLE = 1;
    static int DB_DB2 = 2;
    static int DB_MSSQL = 3;
    static int DB_SQL_SERVER = 4;

    /**
     * Text fragments used to build each CSV line; the quote characters also mark the start and end
     * of the LOB file reference written in place of a large value.
     */
    static String FIELD_SEPARATOR = ",";
    static String LINE_SEPARATOR = "\r\n" ;
    static String NULL_TEXT = "<null>";
    static String TRUE_TEXT = "1";
    static String FALSE_TEXT = "0";
    static String QUOTE_START = "\"";
    static String QUOTE_END = "\"";
    static String SPACE = " ";    
    static String[] FRACTION_SUFFIXES = {"", ".f", ".ff", ".fff", ".ffff", ".fffff", ".ffffff", ".fffffff" };


    /**
     * Largest number of bytes read from the reader per call when a binary value is copied to a LOB
     * file.
     */
    static int LOB_CHUNK_SIZE = 32768;
    static int DEFAULT_CHUNK_SIZE = 32768;

    /**
     * Values whose length (characters or bytes) is greater than the threshold go to a LOB file,
     * and -1 turns this off. The field starts at 0, so unless a setter is called, every non-empty
     * value is larger than the threshold.
     */
    private long charLobThreshold;
    private long binaryLobThreshold;
    
    /**
     * Reset by resetCounters at the start of each export; the summary written to the log in the
     * finally block of exportToCsv reports these counts.
     */
    private long successCount ; // tracking export rows: number of rows succeesfully written to 
                                  // csv file. 
    private long rowCount ;       // tracking export rows: total number of input rows processed
    
    /**
     * A tolerance of -1 (the constructor default) means no limit; otherwise the row loop stops
     * once the count exceeds the tolerance.
     */
    private long errorTolerance;
    private long errorCount;
    /**
     * Set only when a SQLException leaves the row loop; the summary then reports -1 failed rows
     * instead of a computed count.
     */
    private boolean hasFailed = false;     // any fatal error during process
    
    private long warningTolerance;
    private long warningCount;
    
    String logFileName ; 
    private Writer logWriter ;
    
    /**
     * Holds one ColumnInfo per reader column, in reader order, so index i here matches column
     * index i in rowSource.
     */
    private ArrayList columns; // list of ColumnInfo

    private OutputStreamWriter csvWriter;

    private RowReader rowSource;
    
    private int databaseType;

    private String encoding = "utf-8";

    /**
     * Scratch byte array shared by writeColumn and writeLobFile; it grows when a value needs more
     * room and is reused across rows.
     */
    private byte[] valueBuffer;

    private File csvFile;
    private String outputDirectory;
    private String baseName;

    /**
     * Numbers the LOB files of one export, starting at 1 after resetCounters; it rises even when
     * writing a LOB file fails.
     */
    private int lobFileCounter = 1;
    
    private int defaultLobIndex = -1;
    
    public WarningList messageLog;

    public void setMessageLog(WarningList messageLog)
    {
    	this.messageLog = messageLog;
    }

    /**
     * Both tolerances start at -1, so no limit applies until a setter is called, and the database
     * type stays unknown until setDatabaseType picks a branch.
     */
    public CsvExporter() 
    {        
        errorTolerance = -1;
        warningTolerance = -1;
        databaseType = DB_UNKNOWN;
    }

    /**
     * Returns quietly when no log is open or the exception is null, which lets callers pass null
     * to write only a message. SQLException chains are written one link per block; other
     * exceptions are written as a stack trace. Write failures come back as SQLException.
     */
    public void logException(Exception e) throws SQLException
    {
        // messages must be ready for terminal display i.e. LINE_SEPARATOR
        if ( logWriter == null || e == null ) 
              return;

        try {
              // check for multiple SqlException
              if ( e instanceof SQLException )
              {
                  // Follows getNextException so every chained database error gets its own code,
                  // state and message lines.
                  for ( SQLException ex = (SQLException)e;
                        ex != null;
                        ex = ex.getNextException() )
                  {
                      logWriter.write ("Error code=" + ex.getErrorCode() + LINE_SEPARATOR );
                      logWriter.write ("SQL state=" + ex.getSQLState() + LINE_SEPARATOR);
                      logWriter.write ("Message=" + ex.getMessage() + LINE_SEPARATOR);
                  }
              } else {                  
                  // The PrintWriter wraps the log writer and is never closed here, so closing the
                  // log later still works.
                  PrintWriter pw = new PrintWriter(logWriter) ;
                  e.printStackTrace(pw);                     
              }
        }
        catch (IOException exl) {
            throw new SQLException(exl.getMessage());
        }                
    }

    /**
     * Writes the message first and then the exception, if any. Passing null for the exception
     * makes this a plain log write.
     */
    public void logMessageAndException(String msg, Exception e ) throws SQLException
    {
        if ( logWriter == null ) 
            return;

        try {
              logWriter.write (msg);
        }
        catch (IOException exl) {
            throw new SQLException(exl.getMessage());
        }        

        logException( e );    
    }
    
    /**
     * Compares the product name in sequence and stops at the first match. The second name is
     * matched as a case-sensitive prefix and the others case-insensitively in full. A name
     * matching none leaves databaseType unchanged rather than resetting it.
     */
    public void setDatabaseType(String dbms)
    {
        if ( dbms.equalsIgnoreCase("Oracle"))
        {
            databaseType = DB_ORACLE;
        } else if ( dbms.startsWith("DB2"))
        {
            databaseType = DB_DB2;
        } else if ( dbms.equalsIgnoreCase("Microsoft SQL Server"))
        {
            databaseType = DB_MSSQL;
        } else if ( dbms.equalsIgnoreCase("SQL Server"))
            databaseType = DB_SQL_SERVER;
    }

    public void setLogFileName(String logFile)
    {
        logFileName = logFile ;
    }

    public void setErrorTolerance(long errorTolerance)
    {
        this.errorTolerance = errorTolerance;
    }

    public void setWarningTolerance(long warningTolerance) 
    {
        this.warningTolerance = warningTolerance;
    }

    /**
    * binary values longer than this are streamed to a LOB file; -1 disables it
    */
    public void setBinaryLobThreshold(long value) 
    {
        binaryLobThreshold = value;
    }

    /**
     * Compared with the character length after trailing-space trimming for fixed-width character
     * types; -1 disables LOB files for text.
     */
    public void setCharLobThreshold(long value) 
    {
        charLobThreshold = value;
    }
    
    /**
    * default UTF-8
    */
    public void setEncoding(String encoding) 
    {
        this.encoding = encoding;
    }           
    
    /**
    * Export rows from the input reader to the csvFilename.
    * @param csvFilename
    * @param reader
    * @param maxErrors
    * @return long of number of rows successfully exported
    * @throws SQLException
    */
    public long exportToCsv(String csvFilename, RowReader reader, long maxErrors) throws SQLException 
    {

        // Closed in the finally block only if it was opened; the result is the count of rows
        // written without a column error, and reaching the finally block with no successes and at
        // least one error turns the call into a failure.
        FileOutputStream csvOutputStream = null;
        try {
            // clean up from previous operation
            resetCounters();
            
            // The null reader check comes after the counters are reset, so the counts of an
            // earlier export are already cleared when this throws.
            if (reader == null)
            {
               throw new SQLException( new IllegalArgumentException("reader").getMessage());
            }

            // log
            Date startDate = new Date ( System.currentTimeMillis());            
            // The log is opened in append mode, so repeated exports add to the same file. An
            // existing path that is a directory or is write-protected is rejected before opening.
            if ( logFileName != null ) 
            {
                File logFile = new File ( logFileName);
                if ( logFile.exists() ) 
                {
                    if ( ! logFile.isFile())
                    {
                        throw new SQLException("Log File Name Used By Directory.");
                    } else if ( ! logFile.canWrite())
                    {
                        throw new SQLException ("Log File Write Protected.");
                    }
                }                
                try {
                    // Buffered, so log text reaches the file only when it is flushed or closed in
                    // the finally block.
                    logWriter = new BufferedWriter(new FileWriter(logFile, true ));

                    logWriter.write(LINE_SEPARATOR 
                                    + "/*----- Export Started: <");
                    logWriter.write(DateFormat.getDateTimeInstance(
                                        DateFormat.MEDIUM, DateFormat.LONG).format(startDate));
                    logWriter.write(">---------------------*/" +  LINE_SEPARATOR);                    
                } catch (IOException e)
                {                                      
                     throw new SQLException (e.getMessage());
                }                
            }

            // build full path to csvFile name
            if (new File(csvFilename).getName().lastIndexOf('.') == -1) 
            {
                // ".csv" is appended only when there is no dot in the file name.
                csvFilename = csvFilename + ".csv";
            }

            // An existing CSV file is never overwritten; the export stops before any XML or LOB
            // file is created.
            csvFile = new File(csvFilename);
            if (csvFile.exists())
            {
                throw new SQLException( "Csv File Already Exists." + csvFilename );  
            }
            
            // Keeps the trailing separator, so for a file name like /tmp/out.csv the directory is
            // /tmp/ and the base name below is out.
            String path = csvFile.getAbsolutePath();
            outputDirectory = path.substring(0, 
                                            path.lastIndexOf(File.separatorChar) + 1);

            // The name always contains a dot at this point, because one was appended above when
            // absent; for data.v1.csv the base name is data.v1.
            String name =csvFile.getName(); 
            baseName = name.substring(0, name.lastIndexOf('.'));

            // set up metadata. // this meta data is for the xml config file.
            rowSource = reader;
            // The metadata must be built before the XML config is written and before any column is
            // written, since both read the columns list.
            buildColumnMetadata();                        
            // The XML config is written before the CSV is opened, so an existing config file stops
            // the export with no CSV created.
            writeXmlConfig();

            // open csv file
            try {
                // The CSV encoding is translated by EncodingUtil before use; the XML file states
                // this same encoding in its root attribute.
                csvOutputStream = new FileOutputStream(csvFile);
                String javaEnc = EncodingUtil.toJavaEncoding(encoding); 
                csvWriter = new OutputStreamWriter(csvOutputStream, javaEnc);
            } catch (IOException ex)  {
                throw new SQLException(ex.getMessage());
            }
                   
            // process row: 
            try {
                // Each pass first checks the limits, then counts the row and writes its columns. A
                // break here happens after next() has advanced, so that row is neither counted nor
                // written.
                while ( rowSource.next() ) {                        

                        // Uses rowCount before it is incremented; with maxErrors 3, rows 1 to 3
                        // are written and the fourth call to next() that returns true throws. The
                        // warning goes through messageLog, so setMessageLog must be called first
                        // when maxErrors is positive.
                        if ( maxErrors > 0  && rowCount >= maxErrors ) 
                        {                        
                            String message = new BaseMessages().getMessage(6173, null, false);
                            SQLException limitException = new SQLException(message);
                            messageLog.addWarning(limitException);
                            // print and throw the last warning message
                            System.out.println(messageLog.getTailWarnings().getMessage());
                            System.err.println(messageLog.getTailWarnings().getMessage());
                            throw limitException;
                        } else if ( errorTolerance != -1 
                             && errorCount > errorTolerance )
                        {
                            // maximum number of error tolrance has been reached
                            logException(new SQLException ("CSV Writer Error Tolerance Exceeded."));

                            // Exceeding the error tolerance ends the loop normally: no exception,
                            // and the rows already written stay counted as successes.
                            break;
                        }
                        // warnings are never counted by this class
                        else if ( warningTolerance != -1 
                             && warningCount > warningTolerance )
                        {
                            // maximum number of warning tolerance has been reached
                            logException(new SQLException ("CSV Writer Error Tolerance Exceeded."));

                            break;
                        }
                        // Counted before the columns are written, so a row that fails part way
                        // still counts as processed.
                        rowCount++;
                        
                        final int size = columns.size();
                        // A column error ends the row but not the export. The fields already
                        // written stay in the file, followed by a line separator, and the row is
                        // not added to successCount.
                        boolean rowFailed = false;
                        for ( int i = 0 ; i < size; i++)
                        {
                            try {
                                writeColumn(i);
                            } catch ( SQLException e )
                            {
                                // Only this counter feeds the tolerance check at the top of the
                                // next pass, so a tolerance of 2 lets three rows fail before the
                                // loop stops.
                                errorCount++ ;
                                logMessageAndException("Row " + rowCount + "Error" + LINE_SEPARATOR,
                                                               e);                                
                                writeNewLine();                         
                                rowFailed = true;
                                // log and exit.
                                break ;  
                            }
                        }
                        // Only rows whose every column was written get the line ending here and
                        // count as exported.
                        if (!rowFailed) {
                            writeNewLine();
                            successCount ++ ;
                        }
                }                                        
            }catch ( SQLException ex ) {                    
                    // Reached when next(), a limit check or a log write throws. The error is
                    // counted and logged, tolerance messages are added when the limits are
                    // reached, and the exception is rethrown after hasFailed is set.
                    errorCount++ ;
                    logMessageAndException("Row " + rowCount + " Error" + LINE_SEPARATOR,
                                           ex);
                    
                    // count again if either from reader or writer whether 
                    // it's exceeded max allowed 
                    if ( errorTolerance != -1 && errorCount >= errorTolerance  )
                    {
                        logException(new SQLException ("CSV Writer Error Tolerance Exceeded."));
                    }
                    // warnings are never counted by this class
                    if (warningTolerance != -1 && warningCount >= warningTolerance) 
                    {
                        logException(new SQLException ("CSV Writer Warning Tolerance Exceeded."));
                    }

                    hasFailed = true; 
                                        
                    // throw exception
                    throw ex;
            }

        } finally {
           
            // summarize job
            logMessageAndException("Total number of rows processed " + rowCount 
                                   + LINE_SEPARATOR, null) ;
            
            logMessageAndException("Total number of rows successfully exported "
                                   + successCount + LINE_SEPARATOR, null);
            
            // When hasFailed is set, -1 is logged in place of the failed count; otherwise, for
            // example, 10 processed and 7 exported logs 3.
            logMessageAndException( "Total number of rows that failed to export "
                                    + ( hasFailed ? -1 :rowCount - successCount) //calculate it 
                                    + LINE_SEPARATOR, null);
                
            // Closing the CSV writer flushes it, so its failure is kept and thrown after the other
            // streams are closed. Failures closing the raw stream or the log are ignored.
            SQLException closeError = null;
            if ( csvWriter != null ) 
                try {
                    csvWriter.close();
                } catch (IOException ex) {
                    closeError = new SQLException(ex.getMessage());
                }
            
            if ( csvOutputStream != null ) 
                try {
                    csvOutputStream.close();
                } catch (IOException e) { }
            
            if ( logWriter != null )
                try {
                    logWriter.close();
                    logWriter = null;
                } catch (IOException e ) {}
            // An exception thrown from this finally block replaces any exception already leaving
            // the try block, including the one rethrown by the catch above.
            if ( closeError != null )
                throw closeError;
            // if everthing failed.
            if ( successCount == 0 && errorCount > 0 )
            {
                // The log writer was closed and set to null just above, so this call returns
                // without writing; only the exception with state HY000 carries the message.
                logMessageAndException("Bulk load operation terminated with errors.\n", null);
                throw new SQLException("Bulk load operation terminated with errors.", "HY000" );
            }
        }
        
        // return successful rows 
        return successCount;
    }

    /**
     * Writes one field of the current row to the CSV writer, choosing the format by the column's
     * internal type code. I/O errors become SQLException so the row loop can count them as column
     * errors.
     */
    private final void writeColumn(int index) throws SQLException {

        // print a comma
        try { 
            // The separator goes before every field except the first, so a null value still keeps
            // the following columns in place.
            if ( index != 0 )
                csvWriter.write(FIELD_SEPARATOR); 
            
            // A null value leaves the field empty between its separators.
            if (rowSource.isNull(index))
                return; 

            // The code comes from buildColumnMetadata, after any database-specific adjustment.
            final int type = ((ColumnInfo)columns.get(index)).internalType;

            // internal type codes, see sqlTypeName
            switch (type) {
            case 0 :  // CHAR
                case 1 :  // VARCHAR
                case 2 :  // LONGVARCHAR
                case 3 :  // UNICODE_CHAR
                case 4 :  // UNICODE_VARCHAR
                case 5 :  // UNICODE_LONGVARCHAR
                case 41 : // XML_TEXT
            {
                // Character values, including XML text, are quoted with embedded quotes doubled,
                // or replaced by a LOB file reference when too long.
                String value = rowSource.getString(index) ;
                long length = value.length();
                
                // Only fixed-width CHAR and UNICODE_CHAR lose trailing spaces; for "ab  " the
                // length falls from 4 to 2 and the threshold is compared with 2.
                if ( type == 0 || type == 3)
                {
                    // trim off trailing spaces
                    while(length > 0)
                    {
                        if ( value.charAt((int)length -1) != SPACE.charAt(0) )                                
                            break;
                        --length ;                                    
                    }   
                    value = value.substring(0, (int)length);
                } 
                
                // The value written to the LOB file is the trimmed one, and the CSV field becomes
                // {DD LOBFILE "name"} with the file name in quotes.
                if ((charLobThreshold != -1) && 
                     length > charLobThreshold) 
                {
                    // The column's own character set name wins over the export encoding when the
                    // reader reported one.
                    String clobEncoding = 
                        ((ColumnInfo)columns.get(index)).encoding;
                    
                    if ( clobEncoding == null )
                        clobEncoding = encoding;

                    String lobFileName = writeLobFile(value, index, length, clobEncoding);
                    
                    // write data 
                    csvWriter.write("{DD LOBFILE "+ QUOTE_START + lobFileName + QUOTE_END + "}"); 
                    
                } else {                 
                
                    // start quote
                    csvWriter.write(QUOTE_START);

                    // escape quote char if any and check space to trim if char
                    int offset = 0, size = 0; 
                    int asciiSpace = SPACE.charAt(0);
                    // For fixed-width types the loop below finds the last non-space character
                    // again, and only characters up to it are written.
                    int lastCharIndex = (int)length -1; 

                    if ( type == 0 || type == 3 )
                    {
                        for ( ; lastCharIndex >= 0; lastCharIndex--)
                        {
                            if (value.charAt(lastCharIndex) != asciiSpace)
                                break; 
                        }
                    }

                    // Quotes are doubled by writing in runs. For a"b, the run a" is written when
                    // the quote is met, the next run starts at that quote, and the final run
                    // writes "b, giving a""b.
                    int asciiQuote = QUOTE_START.charAt(0);
                    for ( int i = 0; i < lastCharIndex + 1; i++ )
                    {
                        size++;
                        if ( value.charAt(i) == asciiQuote )
                        {
                            csvWriter.write(value,  offset, size);  
                            offset = i;
                            size = 1;
                        }
                    }

                    // Flushes the last run; for an empty value size stays 0 and only the two quote
                    // characters are written.
                    if ( size > 0 ) 
                    {
                        csvWriter.write(value,  offset, size ) ;
                    }
                    
                    // write end quote
                    csvWriter.write(QUOTE_END); 
                }                            
                break;
            }
            
            case 6 :  // DECIMAL
                // Numeric types are written unquoted, using each Java type's decimal string form.
                csvWriter.write(rowSource.getBigDecimal(index).toString()); 
                break;

            case 7 :  // BIT
                // Booleans become the TRUE_TEXT and FALSE_TEXT digits rather than words.
                csvWriter.write(rowSource.getBoolean(index) ? TRUE_TEXT : FALSE_TEXT);
                break;

            case 8 :  // TINYINT
            case 12 : // UNSIGNED_TINYINT
                // Tiny integers, signed or unsigned, are read as short so that unsigned values up
                // to 255 fit.
                csvWriter.write(Short.toString(rowSource.getShort(index)));
                break;

            case 9 :  // SMALLINT
                csvWriter.write(String.valueOf(rowSource.getShort(index)));
                break;

            case 10 : // INTEGER
                csvWriter.write(String.valueOf(rowSource.getInt(index)));
                break;

            case 11 : // BIGINT
                csvWriter.write(String.valueOf(rowSource.getLong(index))); 
                break;

            case 13 : // UNSIGNED_SMALLINT
                csvWriter.write(String.valueOf(rowSource.getShort(index)));
                break;

            case 14 : // UNSIGNED_INTEGER
                csvWriter.write(String.valueOf(rowSource.getInt(index))); 
                break;

            case 15 : // UNSIGNED_BIGINT
                csvWriter.write(String.valueOf(rowSource.getLong(index))); 
                break;
            case 16 : // DECFLOAT_16
            case 17 : // DECFLOAT_34
                csvWriter.write(rowSource.getString(index));
                break;
            case 18 : // SINGLE_PRECISION
                csvWriter.write(String.valueOf(rowSource.getFloat(index))); 
                break; 
            case 19 : // DOUBLE_PRECISION
                csvWriter.write(String.valueOf(rowSource.getDouble(index))); 
                break;

            case 20 : // BINARY
            case 21 : // VARBINARY
            case 22 : // LONGVARBINARY
            case 42 : // XML_BINARY
            {                
                // With a null buffer and zero count, readBytes is used to get the total length of
                // the binary value.
                long length = rowSource.readBytes(index, 0, null, 0, 0);
                
                if ((binaryLobThreshold != -1) &&
                        length > binaryLobThreshold) {

                    String lobFileName = writeLobFile(null, index, length, null);
                    
                    // write data 
                    csvWriter.write("{DD LOBFILE "+ QUOTE_START + lobFileName + QUOTE_END + "}");
                    
                } else {

                    // The buffer grows to the value length when needed; a value longer than
                    // Integer.MAX_VALUE cannot fit, so such values depend on the LOB threshold.
                    if ((valueBuffer == null) ||
                        (valueBuffer.length < length)) {
                        valueBuffer = new byte[(int)length];
                    }
                    
                    // The whole value is read in one call when it is written inline.
                    rowSource.readBytes(index, 0, valueBuffer, 0, (int)length);

                    int last = (int)length - 1;
                    
                    // Only fixed-width BINARY drops trailing zero bytes; with bytes 01 02 00 00,
                    // last moves from 3 to 1 and 0x0102 is written.
                    if ( type == 20)
                    {
                        while ( last >= 0 && valueBuffer[last] == 0)
                            --last;
                    } 
                    
                    // Inline binary values are written as 0x followed by hex digits for the first
                    // last+1 bytes.
                    csvWriter.write("0x" 
                                    + StreamUtil.toHexString(valueBuffer, last+1));
                }
                break;

            }

            case 23 : // DATE
                // Only the year, month and day parts are used, and java.sql.Date prints them as
                // yyyy-mm-dd.
                SqlDateTime sysDateTime = rowSource.getTimestamp(index); 
                csvWriter.write( new Date( sysDateTime.getYear() -1900, 
                    sysDateTime.getMonth(), 
                    sysDateTime.getDay()).toString()
                );
                break;
            case 24 : { // TIME
                csvWriter.write(rowSource.getString(index));                                 
                break;
            }
            case 25 : { // DATETIME

                // The scale comes from the metadata, possibly derived from the reported precision;
                // scales up to 9 go through the timestamp's own formatting, larger ones use the
                // reader's string.
                int scale = ((ColumnInfo)columns.get(index)).scale;
                if (scale <= 9) {
                    SqlDateTime sysTime2 = rowSource.getTimestamp(index); 
                    csvWriter.write(sysTime2.format(scale));
                } else {
                    //write it as normally 
                    csvWriter.write(rowSource.getString(index));                    
                }
                break;
            }
            case 26 : // DATETIME_WITH_TZ
            {                
                csvWriter.write(rowSource.getString(index));                
                break;
            }
            // Columns of this code produce an empty field.
            case 40 : // GUID
                break;

                case 27 : // INTERVAL_MONTH
                case 28 : // INTERVAL_YEAR
                case 29 : // INTERVAL_YEAR_TO_MONTH
                case 30 : // INTERVAL_DAY
                case 31 : // INTERVAL_HOUR
                case 32 : // INTERVAL_MINUTE
                case 33 : // INTERVAL_SECOND
                case 34 : // INTERVAL_DAY_TO_HOUR
                case 35 : // INTERVAL_DAY_TO_MINUTE
                case 36 : // INTERVAL_DAY_TO_SECOND
                case 37 : // INTERVAL_HOUR_TO_MINUTE
                case 38 : // INTERVAL_HOUR_TO_SECOND
                case 39 : // INTERVAL_MINUTE_TO_SECOND
            // Interval codes and any code not listed above are written from the timestamp value's
            // string form.
            default: {
                    csvWriter.write(rowSource.getTimestamp(index).toString()); 
                    break; 
                }
            }
            
        } catch (IOException e )
        {
            throw new SQLException (e.getMessage());
        }

    }

    /**
     * Writes one value to a new file named base_N.lob in the output directory and returns that
     * name for the CSV reference. Text is written whole through an encoder. Binary data is
     * streamed from the reader in chunks through the shared buffer.
     */
    private final String writeLobFile(String value, int index, long length, String lobEncoding) throws SQLException {

        // create lob file
        String lobFileName = baseName + "_" + String.valueOf(lobFileCounter) + ".lob";
        FileOutputStream lobOutputStream = null;
        OutputStreamWriter 
        lobWriter = null;
        // chunk is the number of bytes requested per read: the LOB chunk size or the whole length
        // when that is smaller.
        int size = 0, readCount = 0, chunk = LOB_CHUNK_SIZE;

        try {
            lobOutputStream = new FileOutputStream(outputDirectory + File.separator + lobFileName);
            size = (int)length; 

            // For a length of 1000 the chunk becomes 1000, so one read takes the whole value.
            if ( LOB_CHUNK_SIZE < length )
                chunk = LOB_CHUNK_SIZE ;
            else chunk = (int)length;

            // use encoding
            if ( lobEncoding != null 
                 && value != null )
            { 
                // Text is encoded with the column encoding; a null value (the binary call) or null
                // encoding takes the raw byte path.
                String oemEncoding = EncodingUtil.toJavaEncoding(lobEncoding) ;
                lobWriter = new OutputStreamWriter(lobOutputStream, oemEncoding);

                lobWriter.write(value);
                
            } else {

                // raw binary
                if ((valueBuffer == null) ||
                        (valueBuffer.length < chunk)) {
                            valueBuffer = new byte[chunk];
                } 
                
                // readCount is both the running total and the source offset. For length 70000:
                // reads of 32768 and 32768 leave 4464, the chunk shrinks to 4464, and the last
                // read ends the loop. A read returning 0 or less stops early, leaving a shorter
                // file.
                while (size > 0) {
                    int read = (int)rowSource.readBytes(index, readCount, valueBuffer, 0, chunk);
                    if (read <= 0)
                        break;
                    readCount += read;
                    size = (int)length - readCount;
                    lobOutputStream.write(valueBuffer, 0, read );    
                    chunk = size < chunk ? size : chunk;
                }
            }
        } catch (IOException e)
        {  
            throw new SQLException (e.getMessage());
        }finally {
            
            // The counter rises in finally, so a failed write still uses up its number and the
            // next LOB file gets a new name.
            lobFileCounter++;
            try {
                // Closing the encoder also closes the stream under it, so the stream is closed
                // directly only on the binary path.
                if ( lobWriter != null )
                    lobWriter.close(); 
                else if ( lobOutputStream != null )
                    lobOutputStream.close();
                
            } catch (IOException e ) {}
        }
        return lobFileName;      
    }

    /**
     * Ends the current CSV line; used both after a complete row and after a row cut short by a
     * column error.
     */
    private final void writeNewLine() throws SQLException
    {        
        try {
            csvWriter.write(LINE_SEPARATOR);
        }catch (IOException e )
        {
            throw new SQLException (e.getMessage());
        }
    }
    
    /**
     * Clears the per-export counts so that one exporter can run several exports in sequence.
     * hasFailed is not among them.
     */
    private final void resetCounters()
    {
        lobFileCounter = 1;
        warningCount = 0;
        errorCount = 0;
        successCount = 0;
        rowCount = 0;
    }

    /**
     * Builds one ColumnInfo per reader column from the reader's metadata. It maps each JDBC type
     * to an internal code and then lets the database type adjust the code, precision and scale.
     * The results drive both the XML config and writeColumn.
     */
    private final void buildColumnMetadata() throws SQLException {

        columns = new ArrayList();

        // Reader column indexes run from 0 to count-1, the same indexes writeColumn later uses.
        int count = rowSource.getColumnCount();
        for (int i = 0; i < count; i++) {
            ColumnInfo col = new ColumnInfo();

            col.nullable = rowSource.isNullable(i);
            col.sqlType = rowSource.getColumnType(i);
            col.name = rowSource.getColumnName(i);    
            col.precision = rowSource.getShortPrecision(i);

            // convert jdbc type to its corresponding internal type
            int internalType = toInternalType( rowSource.getColumnType(i));
            
            // Local copies, so the database branches below can change them before they are stored
            // on the column.
            short precision = rowSource.getShortPrecision(i);
            int scale = rowSource.getShortScale(i);

            // adjust type according to database type
            // some jdbc driver may return non-standard sql types

            if ( databaseType == DB_ORACLE )
            {
                // Decimal columns reporting neither precision nor scale get precision 38 and scale
                // 127, the values the XML config then shows.
                if ( internalType == 6 )  // DECIMAL
                {
                    // no precision and scale reported: use precision 38 scale 127
                    if ( precision == 0 && scale == 0 )
                    { 
                        precision = 38;
                        scale = 127;
                    }
                } else if ( internalType == 1 ||   // VARCHAR
                            internalType == 25 )   // DATETIME
                {
                    String typeName = rowSource.getColumnTypeName(i);

                    // A column whose type name is timestamp with time zone is moved to
                    // DATETIME_WITH_TZ with a fixed scale of 6, whatever code the JDBC type gave.
                    if ( typeName != null && 
                         typeName.equalsIgnoreCase("timestamp with time zone") )
                    {
                        internalType = 26;  // DATETIME_WITH_TZ
                        // csv will produce with scale 6
                        scale = 6;
                    }                    
                } else if ( internalType == 19 )  // DOUBLE_PRECISION
                {
                    // A double column whose type name is float is written and described as DECIMAL
                    // instead.
                    String typeName = rowSource.getColumnTypeName(i);
                    // convert to decimal
                    if ( typeName != null &&
                         typeName.equalsIgnoreCase("float") )
                    {
                        internalType = 6;  // DECIMAL
                    }
                }
            } else if ( databaseType == DB_SQL_SERVER )
            {
                // Tiny integers are recorded as UNSIGNED_TINYINT for this database type, which
                // changes the type name in the XML only; writeColumn treats both codes alike.
                if ( internalType == 8 )  // TINYINT
                    internalType = 12;    // UNSIGNED_TINYINT
            } else if ( databaseType == DB_MSSQL )
            {
                // derive time types
                if ( internalType == 1       // VARCHAR
                     || internalType == 24 ||  // TIME
                     internalType == 25 )      // DATETIME
                {
                    // derive the scale from the reported length
                    String typeName = rowSource.getColumnTypeName(i);

                    if ( typeName != null ) 
                    {
                        // For this database type the fraction digits are derived from the reported
                        // display precision. For datetimeoffset, precision 26 gives scale 0 and
                        // precision 34 gives 34 - 27 = 7.
                        if ( typeName.equalsIgnoreCase("datetimeoffset") )
                        {
                            internalType = 26;  // DATETIME_WITH_TZ
                            if (precision == 26)
                            {
                                scale = 0;
                            } else {
                                scale = precision - 27;
                            }
                        } else if ( typeName.equalsIgnoreCase("time"))
                        {
                            internalType = 24;  // TIME
                            // A time column of precision 8 has no fraction; precision 16 gives 16
                            // - 9 = 7 digits.
                            if ( precision == 8 ) 
                            {
                                scale = 0;
                            } else scale = precision - 9;
                            
                        } else if ( typeName.equalsIgnoreCase("datetime2"))
                        {
                            // datetime2 of precision 19 gives scale 0 and precision 27 gives 27 -
                            // 20 = 7; its internal type is left as reported.
                            if ( precision == 19 ) 
                                scale = 0; 
                            else scale = precision - 20;                            
                        }
                    }
                }
            }else if ( databaseType == DB_DB2 )
            {
                // This branch checks the type name for every column, not just for a chosen set of
                // internal types.
                String typeName = rowSource.getColumnTypeName(i);                 
                if ( typeName != null ) 
                {
                    // TIMESTAMP precision 26 gives 26 - 20 = 6 fraction digits; precision 19 gives
                    // 0.
                    if ( typeName.equalsIgnoreCase("TIMESTAMP"))
                    {
                        // add fraction part
                        internalType = 25;  // DATETIME
                        if ( precision == 19 ) 
                            scale = 0; 
                        else scale = precision - 20;
                        
                    }else if ( typeName.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE"))
                    {
                        internalType = 26;  // DATETIME_WITH_TZ
                        // With time zone, precision 25 gives scale 0, 38 gives 12, and others
                        // subtract 26, so 32 gives 6.
                        if ( precision == 25 ) 
                        {
                            scale = 0; 
                        } else if ( precision == 38)
                        {
                            scale = 12;     // max allowed
                        } else 
                            scale = precision - 26;                        
                    }
                }
            }

            // The adjusted code, precision and scale are stored together; length takes the
            // reader's full precision rather than the short form.
            col.internalType = internalType;
            col.precision = precision;
            col.scale = scale;
            col.length = rowSource.getPrecision(i);

            // An empty character set name counts as none, so the column falls back to the export
            // encoding below.
            String cname = rowSource.getCharacterSetName(i);
            if ( cname != null && cname.length() > 0 ) // CharName's lenght >0                
            {
                col.charSetName = cname;
                col.encoding = cname;                
            } else{ 
                col.charSetName = null;
                col.encoding = null; // use encoding 
            }
            // Only character types get a default encoding, which is later written to the XML and
            // used for their LOB files.
            if ( col.encoding == null && isCharType(col.internalType) ) 
                col.encoding = encoding; // default 

            columns.add(col);
        }
    }
    
    
    /**
     * Writes base.xml next to the CSV, describing the export encoding and, for each column, its
     * name, type name, length, precision, scale, character set, encoding and nullability as the
     * type allows. Any failure, including XML parser or transformer errors, becomes a SQLException
     * carrying only the message.
     */
    private final void writeXmlConfig() throws SQLException {
        
        String xmlFilePath = outputDirectory + 
                        File.separator +
                        baseName + 
                        ".xml" ;
        
        File xmlFile  = new File(xmlFilePath);

        // An existing config file is never overwritten; this check runs before the CSV file
        // exists.
        if (xmlFile.exists())
        {
            throw new SQLException ("Config File Already Exists.");  
        }
        
        FileOutputStream xmlStream = null;
        try {
            xmlStream = new FileOutputStream(xmlFile);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder  docBuilder = dbf.newDocumentBuilder();
            Document dom = docBuilder.newDocument();
            Element column, root;
            Attr at;

            // The root records the export encoding and XML Schema instance attributes; the element
            // and attribute names come from XmlTags.
            root = dom.createElement(XmlTags.ROOT);
            dom.appendChild(root);

            at = dom.createAttribute(XmlTags.ROOT_ENCODING);
            at.setValue(encoding);
            root.setAttributeNode(at);

            at = dom.createAttribute("xsi:noNamespaceSchemaLocation");
            at.setValue("http://bulkdata.example/ns/bulk/BulkData.xsd");
            root.setAttributeNode(at);

            at = dom.createAttribute("xmlns:xsi");
            at.setValue("http://www.w3.org/2001/XMLSchema-instance");

            root.setAttributeNode(at);

            Element eColumns = dom.createElement(XmlTags.COLUMNS);

            // Whitespace text nodes are added by hand to indent the output, since the transformer
            // is not asked to indent.
            root.appendChild(dom.createTextNode("\n  "));
            root.appendChild(eColumns);
            root.appendChild(dom.createTextNode("\n"));


            // Columns are written in reader order, so the nth column element matches the nth CSV
            // field.
            for (int i = 0; i < columns.size(); i++) {

                ColumnInfo col = (ColumnInfo)columns.get(i);
                /* add column name element*/
                column = dom.createElement(XmlTags.COLUMN);
                eColumns.appendChild(dom.createTextNode("\n    "));
                eColumns.appendChild(column);

                // A null column name yields an element with attributes but no text.
                if (col.name != null)
                {
                    column.appendChild( dom.createTextNode(col.name) );
                }
                /* set column attributes*/   
                at = dom.createAttribute(XmlTags.DATA_TYPE);
                // convert sql type to its name
                at.setValue(sqlTypeName(col.internalType));                     
                column.setAttributeNode(at);

                // Only fixed and variable width character and binary types record a length; long
                // types and others do not.
                if (hasLength(col.internalType)) {
                    at = dom.createAttribute(XmlTags.LENGTH);
                    at.setValue(String.valueOf(col.length));
                    column.setAttributeNode(at);
                }
                
                if (isDecimalType(col.internalType)) {
                    at = dom.createAttribute(XmlTags.PRECISION);
                    at.setValue(String.valueOf(col.precision));
                    column.setAttributeNode(at);
                }

                if (hasScale(col.internalType)) {
                    at = dom.createAttribute(XmlTags.SCALE);
                    at.setValue(String.valueOf(col.scale));
                    column.setAttributeNode(at);
                }

                // The encoding attribute is written for every character type, since
                // buildColumnMetadata always gives those types an encoding.
                if (isCharType(col.internalType)) {
                    if ( col.charSetName != null ) 
                    {
                        at = dom.createAttribute(XmlTags.CHARACTER_SET);
                        at.setValue(col.charSetName);
                        column.setAttributeNode(at);
                    }
                    
                    at = dom.createAttribute(XmlTags.COLUMN_ENCODING);
                    at.setValue(col.encoding);
                    column.setAttributeNode(at);

                }

                // Every column element ends with a nullable attribute of true or false.
                at = dom.createAttribute(XmlTags.NULLABLE);
                at.setValue((col.nullable ? "true" : "false"));
                column.setAttributeNode(at);
            }
            
            // fix indentation 
            eColumns.appendChild(dom.createTextNode("\n  "));

            // write DOM to stream
            TransformerFactory t_factory = TransformerFactory.newInstance();
            Transformer transformer = t_factory.newTransformer();
            DOMSource source = new DOMSource(dom);
            StreamResult result = new StreamResult(xmlStream);
            // The XML bytes are always written in UTF-8, independent of the CSV encoding named in
            // the root attribute.
            transformer.setOutputProperty(OutputKeys.ENCODING,"utf-8");
            transformer.transform(source, result);
         
        }
        catch(Exception pce) {
             // Catching Exception here covers parser configuration, transformer and I/O failures
             // alike.
             throw new SQLException (pce.getMessage());
        }
        finally {
            try {
                    if ( xmlStream != null ) xmlStream.close();
            } catch (IOException e ) {}
        }
    }

    /**
    * convert internal type to its name
    * @param ssType internal type code
    * @return type name
    */
    final String sqlTypeName(int ssType)
    {
        // Maps an internal code to the type name written to the XML; each code checked here has
        // its own name.
        if ( ssType == 3 ) return "UNICODE_CHAR";
        if ( ssType == 5 ) return "UNICODE_LONGVARCHAR";  
        if ( ssType == 4 ) return "UNICODE_VARCHAR";  
        if ( ssType == 15 ) return "UNSIGNED_BIGINT";  
        if ( ssType == 14 ) return "UNSIGNED_INTEGER";  
        if ( ssType == 13 ) return "UNSIGNED_SMALLINT";   
        if ( ssType == 12 ) return "UNSIGNED_TINYINT";   
        
        if ( ssType == 16 )  return "DECFLOAT_16";  
        if ( ssType == 17 )  return "DECFLOAT_34"; 
        if ( ssType == 19 )  return "DOUBLE_PRECISION";           
        if ( ssType == 18 )   return "SINGLE_PRECISION"; 
        if ( ssType == 26 )   return "DATETIME_WITH_TZ"; 
        
        if ( ssType == 30 )  return "INTERVAL_DAY";      
        if ( ssType == 34 )   return "INTERVAL_DAY_TO_HOUR"; 
        if ( ssType == 35 )  return "INTERVAL_DAY_TO_MINUTE";      
        if ( ssType == 36 )   return "INTERVAL_DAY_TO_SECOND"; 
        if ( ssType == 31 )  return "INTERVAL_HOUR";      
        if ( ssType == 37 )   return "INTERVAL_HOUR_TO_MINUTE"; 
        if ( ssType == 38 )  return "INTERVAL_HOUR_TO_SECOND";      
        if ( ssType == 32 )   return "INTERVAL_MINUTE"; 
        if ( ssType == 39 )  return "INTERVAL_MINUTE_TO_SECOND";      
        if ( ssType == 27 )   return "INTERVAL_MONTH"; 
        if ( ssType == 33 )  return "INTERVAL_SECOND";      
        if ( ssType == 28 )   return "INTERVAL_YEAR"; 
        if ( ssType == 29 )  return "INTERVAL_YEAR_TO_MONTH";  
        
        if ( ssType == 42) return "XML_BINARY";  
        if ( ssType == 41) return "XML_TEXT";  
     
        /**************** origin internal type ***************/
        if ( ssType == 11) return "BIGINT";  
        if ( ssType == 20) return "BINARY";  
        if ( ssType == 7) return "BIT";  
        if ( ssType == 0) return "CHAR";  
        if ( ssType == 23) return "DATE";  
        if ( ssType == 25) return "DATETIME";  
        if ( ssType == 6) return "DECIMAL";  
        if ( ssType == 40) return "GUID";  
        if ( ssType == 10) return "INTEGER";  
        if ( ssType == 22) return "LONGVARBINARY";  
        if ( ssType == 2) return "LONGVARCHAR";  // origin
        if ( ssType == 9) return "SMALLINT";  
        if ( ssType == 24) return "TIME";  
        if ( ssType == 8) return "TINYINT";  
        if ( ssType == 21) return "VARBINARY";  
        if ( ssType == 1) return "VARCHAR";  
        
        // Any code not listed, including any added later, is described as VARCHAR.
        return "VARCHAR"; // default
    }
    
    /**
     * Types whose XML element gets a scale attribute: date-time with or without zone, decimal and
     * time.
     */
    private final boolean hasScale(int type) {
       if ( type == 25      // DATETIME
            || type == 26   // DATETIME_WITH_TZ
            || type == 6    // DECIMAL
            || type == 24 ) // TIME
        {
            return true; 
        }
        else
            return false;
    }

    private final boolean isDecimalType(int type) {
        if (type == 6) {
            return true;
        }
        return false;
    }

    /**
     * Character codes: fixed, variable and long text in both plain and Unicode forms, plus XML
     * text. These get character set and encoding attributes and a default encoding.
     */
    private final boolean isCharType(int type) {
        if (type == 0 ||
                type == 2 ||
                type == 3 ||
                type == 5 ||
                type == 4 ||
                type == 41 ||
                type == 1) {
            return true;
        }
        return false;
    }

    /**
     * Types whose XML element gets a length attribute taken from the column precision.
     */
    private final boolean hasLength(int type) {
        // uses the length from the column metadata
        if (type == 20 ||
                type == 0 ||
                type == 3 ||
                type == 4 ||
                type == 21 ||
                type == 1) {
            return true;
        }
        return false;
    }   
    
    /**
    * @param sm JDBC type from java.sql.Types
    * @return internal type code
    */
    final int toInternalType(int sm )
    {
        // Maps a java.sql.Types constant to an internal code. FLOAT and DOUBLE both become
        // DOUBLE_PRECISION, BLOB joins LONGVARBINARY and CLOB joins LONGVARCHAR.
        int t; 
        switch (sm)
        {
           case Types.LONGNVARCHAR :
            t = 5;
            break;
           case Types.NCHAR :
            t = 3;
            break; 
           case Types.NVARCHAR :
            t = 4;
            break;
           case Types.BIT :
           case Types.BOOLEAN:
            t = 7;
            break;           
           case Types.TINYINT :
            t = 8;
            break;
           case Types.BIGINT :
            t = 11;
            break;
           case Types.LONGVARBINARY :
           case Types.BLOB :
            t = 22;
            break;
           case Types.VARBINARY :
            t = 21;
            break;
           case Types.BINARY :
            t = 20;
            break;
           case Types.LONGVARCHAR :
           case Types.CLOB :
            t = 2;
            break;
           case Types.CHAR :
            t = 0;
            break;
           case Types.NUMERIC :
           case Types.DECIMAL :
            t = 6;
            break;
           case Types.INTEGER :
            t = 10;
            break;           
           case Types.SMALLINT :
            t = 9;
            break;           
           case Types.FLOAT :
            t = 19;
            break;
           case Types.REAL :
            t = 18;
            break;
           case Types.DOUBLE :
            t = 19;
            break;
           case Types.VARCHAR :
            t = 1;
            break;
           case Types.DATE :
            t = 23;
            break;
           case Types.TIME :
            t = 24;
            break;
           case Types.TIMESTAMP :
            t = 25;
            break;
           case Types.SQLXML :
            t = 41; 
            break;
           // Any JDBC type not listed, for example ARRAY or OTHER, is treated as VARCHAR and so
           // written as quoted text.
           default :
            t = 1; 
            break;
        }

        return t;
    }

}
