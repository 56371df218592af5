package macromedia.jdbc.db2base;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.ArrayList;

// This is a result set table cache object. It's purpose is to fully cache
// the underlying jdbc result set. Stream, reader and lob values are kept
// in a temp file, all other values in memory.
//
public final class TempFileResultSet extends ResultSetBase
{
    private static String footprint = "$Revision: #3 $";

    // A list of cached rows. Each row is a BaseData[].
    // Nulls in a row represent values stored in the temp file
    private ArrayList cachedRows = new ArrayList();

    // The current row
    private BaseData[] currentRow;

    // The temp file is created when the first value is written to it
    protected File tempFile;

    // Used for random access to the temp file
    private RandomAccessFile tempAccess;

    // Store information relating to where the field data is stored in the file
    private ArrayList lobEntries;

    // Whether the temp file has been opened
    boolean open = false;

    // Number of rows cached so far
    private int rowCount = 0;

    // Flag indicating whether or not all rows have been cached
    private boolean endOfData = false;

    // The most rows read (the statement's maxRows; 0 reads all)
    int maxRows;

    // The buffer size
    private int bufferSize;

    // The connection
    private BaseConnection connection;

    // Location of a value stored in the temp file
    class LobEntry
    {
        public int rowIndex;
        public int columnIndex;
        public long offset;
        public long length;
        public int type;

        LobEntry(){};
    }

    /**
     * Caches up to two rows: the first row, plus one row of lookahead so that a one-row result
     * already knows its end. Clearing open makes the next stream or lob value start a new temp
     * file.
     */
    public void flush() throws SQLException
    {
        // Reset the open flag
        open = false;

        // Perform standard flush
        super.flush();

        // Cache the first row
        isAvailable(1);
    }

    /**
     * Zero selects the default buffers of 1024 bytes or chars (2048 bytes for type 17). Any other
     * value is also the most each stream or reader value copies to the temp file.
     */
    final void setMode(int value)
    {
        bufferSize = value;
    }

    // Open the temp file. It stays open until close() is called.
    private final void openTempFile() throws SQLException
    {
        // All temp values of this result set go to one file, each appended at its end.
        if (open)
        {
            return;
        }

	    // create the temp file
        try
        {	
            // A file left from before a flush() is closed and deleted before a new one is started.
            if (tempAccess != null)
                deleteTempFile();
            tempFile  = macromedia.db2util.TempFileFactory.createFile("scb_");
            try
            {
                // Runs under the driver's own permissions, so that a security manager does not
                // check the caller's code for the temp file access.
                tempAccess = (RandomAccessFile)AccessController.doPrivileged(new PrivilegedExceptionAction()
                {
                    public Object run() throws IOException
                    {
                        return new RandomAccessFile(tempFile, "rw");
                    }
                });
            }
            catch (PrivilegedActionException e)
            {
                // Unwrapped so the outer catch turns it into error 6038.
                throw (IOException)e.getException();
            }
            // Set only after the file is open, so a failed open is tried again by the next write.
            open = true;
            lobEntries = new ArrayList();
        }
        catch (IOException e)
        {
            // Create the SQL exception object.
	        SQLException exception = connectionHolder.exceptions.fromException(e);

            // Pass along the exception message.
            throw connectionHolder.exceptions.chainWithCode(exception, 6038);
        }
    }

    private final void deleteTempFile() throws IOException
    {
        tempAccess.close();
        AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run() {
                tempFile.delete();
                return null;
            }
        });
    }

    /**
     * Errors while closing or deleting the temp file are ignored, so close() never fails on
     * cleanup.
     */
    public void close() throws SQLException
    {
        super.close();

        // Close the temp file.
        try
        {
            // Close and delete the temporary file
            deleteTempFile();
            cachedRows = null;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 1004 is ResultSet.TYPE_SCROLL_INSENSITIVE; all rows are served from this cache.
     */
    public int getType()
    {
        return 1004;
    }

    public int getCacheLevel()
    {
        return 2;
    }

    /**
     * index is 1-based. Example: with 3 rows cached, isAvailable(5) fetches rows 4 and 5, then
     * tries row 6 so that totalRows is set as soon as row 5 is the last. Returns true when the
     * requested row is cached; the lookahead result is ignored.
     */
    public boolean isAvailable(int index) throws SQLException
    {
        boolean rc = true;

        // The row requested hasn't been read yet
        if (index > rowCount)
        {
            // Fetch the missing rows into the cache
            rc = fetchRows(index - rowCount);
        }
        
        // If we didn't encounter end of data on the fetch above so far,
        // try to move ahead one more row. If we can't, the flag indicating
        // that we've cached all rows gets set.
        if (rc && (index + 1) > rowCount)
        {
            fetchRows(1);
        }
        
        return rc;
    }

    /**
     * Stops at the first row that cannot be fetched and returns false if fewer rows were read than
     * requested. Once endOfData is set, the delegate is never asked again.
     */
    final boolean fetchRows(int requestedRowCount) throws SQLException
    {
        boolean status = true;
        for(int rowIndex = 0; status && rowIndex < requestedRowCount; rowIndex++)
        {
            // Move the underlying result set to the next row
            if (endOfData || (maxRows > 0 && rowCount == maxRows))
            {
                status = false;
            }
            else
            {
                status = super.delegate.advance(0);
            }
            
            if (status)
            {
                // Update row counter and read row
                rowCount++;
                // rowCount is already this row's 1-based number, and readRow() keys its temp file
                // entries by it.
                readRow();
            }
            else
            {
                // Update row counter and set flag
                endOfData = true;
                super.totalRows = rowCount;
            }
        }
        
        return status;
    }

    /**
     * Null values, types 1-13 and 21, types 101-199 and types above 200 are kept in memory. Types
     * 14, 15, 17, 18, 19 and 20 go to the temp file and leave a null slot in the row.
     */
    final void readRow() throws SQLException
    {
        try
        {
            // How many columns are there
            int columnCount = super.auxiliary.getColumnCount(0);
            
            // Create an array to hold the row.
            currentRow = new BaseData[columnCount];
            
            // Get the un-converted values.
            for (int index = 0; index < columnCount; index++)
            {
                // Get the metadata
                ResultColumn metadata = super.auxiliary.getColumn(index + 1);
                
                // Raw copy of the column from the result set
                BaseData column = super.delegate.getValueAt(index + 1, SqlType.toValueType(metadata.sqlType));
                
                // Taken from the first column read and then used for every value this result set
                // creates.
                if (connection == null)
                {
                    connection = column.context;
                }
                
                // The field value is null.
                if (column.isNull())
                {
                    // Checked before the type, so a null stream or lob gets an in-memory slot and
                    // no temp file entry.
                    currentRow[index] = BaseData.create(column.getType(), column.getObject(), connection);
                }

                // These types are *not* cached in a lob file
                else if ((column.getType() > 100) && (column.getType() < 200))
                {
                    // Only the raw value is passed to create(); the type-specific attributes below
                    // are copied one by one.
                    currentRow[index] = BaseData.create(column.getType(),  column.getRawValue(), connection);

                    if (column.getType() == 110)
                    {
                        currentRow[index].setPrecision(column.getPrecision());
                        currentRow[index].setScale(column.getScale());
                    }

                    else if (column.getType() == 111)
                    {
                        currentRow[index].setSignFlag(column.getSignFlag());
                        currentRow[index].setLength(column.getLength());
                    }
                    
                    else if ((column.getType() == 112)       ||
                        (column.getType() == 113)      ||
			    (column.getType() == 114)      ||
			    (column.getType() == 115)) 
			    {
                    	currentRow[index].setNumericPart(column.getMantissa());
                        currentRow[index].setScale(column.getNumericScale());
                        currentRow[index].setNumericPart(column.getExponent());
                    }
      
                    else if (column.getType() == 116)
                    {
                        // Copy the character converter from the metadata.
                        macromedia.db2util.AbstractCodec charset = metadata.getConverter(connection.getCodecOptions());
                        ((TimestampBytesData)currentRow[index]).charset = charset;
                        ((TimestampBytesData)currentRow[index]).precision = ((TimestampBytesData)column).precision;
                    }

                    else if (column.getType() == 117)
                    {
                        // The converter comes from the column metadata, chosen by the connection's
                        // charset info.
                        macromedia.db2util.AbstractCodec charset = metadata.getConverter(connection.getCodecOptions());
            	        // Copy the character converter from the metadata.
            	        ((BinaryData)currentRow[index]).converter = charset;
            	        ((BinaryData)currentRow[index]).scale = ((BinaryData)column).scale;
            	        ((BinaryData)currentRow[index]).isDateTime = ((BinaryData)column).isDateTime;
                    } 
                }

                // These types are *not* cached in a lob file either
                else if (column.getType() > 200)
                {
                    currentRow[index] = BaseData.create(column.getType(), column.getExtendedValue(), connection);
                }
                else
                    // Streams, readers and lobs are cached in the temp file
                    switch (column.getType())
                    {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 21:
				  currentRow[index] = BaseData.create(column.getType(), column.getObject(), connection);
			         break;

				case 14:
				case 15:
				case 17:
				  // A null slot tells getValueAt() to look the value up among the temp file
				  // entries.
				  currentRow[index] = null;                
				  // The row number is 1-based and the column index 0-based; getValueAt() matches
				  // both that way.
				  writeStream(rowCount, index, column.getType(), (InputStream)column.getObject());
				  break;
		                   
				  case 18:
				    currentRow[index] = null;
				    writeReader(rowCount, index, 18, (Reader)column.getObject());
				    break;
				case 19:
				    currentRow[index] = null;                
				    writeBinary(rowCount, index,  (BlobSource)column.getObject());
				    break;
				case 20:
				    currentRow[index] = null;                
				    writeOther(rowCount, index, (ClobSource)column.getObject());
			   break;
				default:
				   break;
                    }
            }

            // Insert the row
            cachedRows.add(currentRow);
        }
        catch (SQLException e)
        {
            // An exception was thrown from the input stream
            throw e;
        }
        catch (IOException e)
        {
            // Create the SQL exception object.
	        SQLException exception = connectionHolder.exceptions.fromException(e);

            // Pass along the exception message.
            throw connectionHolder.exceptions.chainWithCode(exception, 6039);
        }
    }


    // Store stream lobs to disk.
    private final void writeStream(int rowIndex,
                                   int columnIndex,
                                   int type,
                                   java.io.InputStream stream)
	throws IOException, SQLException
    {
        // Open the temp file
        openTempFile();

        // Build the lob file entry and store it in our lobEntries vector
        LobEntry lobEntry = new LobEntry();
        lobEntry.rowIndex = rowIndex;
        lobEntry.columnIndex = columnIndex;
        // The value goes at the current end of the file, so it occupies the bytes from offset to
        // offset + length.
        lobEntry.offset = tempAccess.length();
        
        // Count the number of bytes
        long byteCount = 0;
        
        // Seek end of the file
        tempAccess.seek(tempAccess.length());
            // Allocate the byte buffer, type 17 uses a buffer of double size
        int mode;
        
        if (type == 17)
        {
                // Type 17 gets twice the buffer: 2048 bytes by default, otherwise 2 * bufferSize.
                mode = (bufferSize != 0) ? (bufferSize<<1) : 2048;
        }
        else
        {
                mode = (bufferSize != 0) ? bufferSize : 1024;
        }

        byte mybyte[] = new byte[mode];
            // Now read this stream data and write it into a temporary file
            int intByteCount = stream.read(mybyte, 0, mode);
            while( intByteCount != -1 )
            {
                // Write to the temporary file
                tempAccess.write(mybyte, 0, intByteCount);
                byteCount+=intByteCount;
                // With bufferSize set, the copy stops after bufferSize bytes in total. Example:
                // bufferSize 100, a first read of 60 bytes asks next for 40, and a read of 40 ends
                // the loop with 100 bytes stored.
                if(bufferSize != 0)
                {
                    if(intByteCount >= mode) // the requested amount has been read
                        break;
                    else
                        mode = bufferSize - (int)byteCount;
                }
                //Read the stream data; with bufferSize set, only the remaining amount is requested
                intByteCount = stream.read(mybyte, 0, mode);
            }
        // Update the lob file entry
        lobEntry.length = byteCount;
        lobEntry.type = type;
        
        // Add the entry to the list of lobEntries
        lobEntries.add(lobEntry);
    }

    // Store reader data to the lob cache file
    private final void writeReader(int rowIndex,
                                   int columnIndex,
                                   int type,
                                   java.io.Reader reader)
	throws IOException, SQLException
    {
        char mychar[];

        // Open the temp file
        openTempFile();

        // Build the lob file entry and store it in our lobEntries vector
        LobEntry lobEntry = new LobEntry();
        lobEntry.rowIndex = rowIndex;
        lobEntry.columnIndex = columnIndex;
        // Offset in bytes at the file end before this value is appended.
        lobEntry.offset = tempAccess.length();
        
        // Count the number of bytes written
        long charCount = 0;
        
        // Seek end of the file
        tempAccess.seek(tempAccess.length());

	    // Allocate the char buffer
        int mode = (bufferSize != 0) ? bufferSize : 1024;
        mychar = new char[mode];

        // Now read this stream data and write it into a temporary file
        int intCharCount = reader.read(mychar, 0, mode);
        while( intCharCount != -1 )
        {
            // writeChar stores each char as two bytes, high byte first.
            for (int index = 0; index < intCharCount; index ++)
            {
                // Write to the temporary file
                tempAccess.writeChar(mychar[index]);
            }
            // length is a byte count. Example: 500 chars are recorded as 1000 bytes.
            charCount+=(long)(intCharCount<<1);
            if(bufferSize != 0)
                {
            	if(intCharCount >= mode) // the requested amount has been read
                        break;
            	else
        			mode = bufferSize - (int)(charCount/2);
                }
        
	        // Read another block of data
            intCharCount = reader.read(mychar, 0, mode);

        }

        // Update the lob file entry
        lobEntry.length =  charCount;
        lobEntry.type = 18;

	    // Add the entry to the list of lobEntries
        lobEntries.add(lobEntry);
    }

    /**
     * The delegate writes the lob in its own format. length is never set here; readBinary() uses
     * only the offset.
     */
    private final void writeBinary(int rowIndex,
                                   int columnIndex,
                                   BlobSource source)
	throws SQLException, IOException
    {
	    // Create the entry that describes this blob
	    openTempFile();
        LobEntry lobEntry = new LobEntry();
        lobEntry.rowIndex = rowIndex;
        lobEntry.columnIndex = columnIndex;
        lobEntry.offset = tempAccess.length();
	    lobEntry.type = 19;

	    // Seek the end of the file and write out the value.
        tempAccess.seek(tempAccess.length());
		tempAccess.seek(tempAccess.length());
	    super.delegate.writeLob(tempAccess, source);

	    // Save the blob entry
	    lobEntries.add(lobEntry);
    }

    // Store ref lobs to disk.
    private final void writeOther(int rowIndex, 
                                  int columnIndex,
                                  ClobSource source)
	throws SQLException, IOException
    {
        // Open the temp file
        openTempFile();

        // Build the lob file entry and store it in our lobEntries vector
        LobEntry lobEntry = new LobEntry();
        // length is never set here; readOther() seeks to the offset and lets the delegate read the
        // value back.
        lobEntry.rowIndex = rowIndex;
        lobEntry.columnIndex = columnIndex;
        lobEntry.offset = tempAccess.length();
	    lobEntry.type = 20;

	    // Seek end of the file
        tempAccess.seek(tempAccess.length());

	    // Now write this stream data and write it into a temporary file
        super.delegate.writeRef(tempAccess, source);

	    lobEntries.add(lobEntry);
    }

    // Read data out of the stream file
    private final BaseData readStream(LobEntry lobEntry) throws SQLException
    {
        // Each call builds a new stream over the same byte range, so a value can be read more than
        // once.
        try
        {
            // Create the stream
            RandomAccessFileStream stream = new RandomAccessFileStream(tempAccess, lobEntry.offset, lobEntry.length);
            
            // Create and return the stream object
            return BaseData.create(lobEntry.type, stream, connection);
        }
        catch (Exception e)
        {
            throw super.exceptions.fromException(e);
        }
    }

    // Read data out of the reader file
    private final BaseData readReader(LobEntry lobEntry) throws SQLException
    {
        try
        {
            // Create and return the reader object
            return BaseData.create(18, new TempReader(tempAccess, lobEntry.offset, lobEntry.length), connection);
        }
        catch (Exception e)
        {
            throw super.exceptions.fromException(e);
        }
    }

    private final BaseData readBinary(LobEntry lobEntry) throws SQLException
    {
        // Create the stream
        try
        {
            // The seek is needed because the file position is shared and stays wherever the last
            // read or write ended.
            tempAccess.seek(lobEntry.offset);
            return BaseData.create(19,
                          super.delegate.readLob(tempAccess),
                          connection);
        }
        catch (Exception e)
        {
            throw super.exceptions.fromException(e);
        }
    }

    private final BaseData readOther(LobEntry lobEntry) throws SQLException
    {
        // Create the stream
        try
        {
            tempAccess.seek(lobEntry.offset);
            return BaseData.create(20,
                          super.delegate.readRef(tempAccess),
                          connection);
        }
        catch (Exception e)
        {
            throw super.exceptions.fromException(e);
        }
    }

    /**
     * The first argument is the 1-based column within the row at super.position; colIndex is not
     * used. Values in the temp file are rebuilt on every call.
     */
    public BaseData getValueAt(int rowIndex, int colIndex) throws SQLException
    {
        // Load the current row.
        currentRow = (BaseData[])cachedRows.get(super.position - 1);
        
        // The requested column.
        BaseData column = currentRow[rowIndex - 1];
        
        // Is this column in the cache file or not
        if(column == null)
        {
            LobEntry lobEntry = null;
            int index = 0;
        
            // Search for the entry
            while (lobEntry == null)
            {
                // Linear search. Entries hold the 1-based row number and the 0-based column, hence
                // the + 1 in the comparison.
                lobEntry = (LobEntry)lobEntries.get(index++);

                if ((super.position != lobEntry.rowIndex) ||
                    (rowIndex != (lobEntry.columnIndex + 1)))
                {
                    lobEntry = null;
                }
            }

            // Retrieve the object
            switch(lobEntry.type) 
            {
            case 14:
            case 15:
            case 17:
                column = readStream(lobEntry);
                break;
            case 18:
                column = readReader(lobEntry);
                break;
            case 19:
		        column = readBinary(lobEntry);
                break;
            case 20:
                column = readOther(lobEntry);
                break;
            default:
                break;
            }
        }        

        return column;
    }

    protected boolean checkFlag(int i) throws SQLException 
    { 
        // Reads every remaining row so that totalRows is final; always reports true.
        fetchRows(Integer.MAX_VALUE);
        return true;
    }
}
