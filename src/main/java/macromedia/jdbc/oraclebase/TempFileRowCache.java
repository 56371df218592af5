package macromedia.jdbc.oraclebase;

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

import macromedia.oracleutil.CharsetConverter;

/**
 *  A row cache for scrolling or forward-only queries.
 *  This cache makes no assumptions about the sequencing of rows and thus
 *  can support random access if necessary.
 *  Currently we cache each row and spool streaming types to a temp file
 *  up front.
 */

final public class TempFileRowCache extends ForwardingData {

    private static String footprint = "$Revision: #3 $";

    // list of arrays of rows
    private ArrayList rowBatches = new ArrayList();

    // and parallel list of spool entries
    class SpoolEntry {
        public int rowIndex;
        public int columnIndex;
        public long offset;
        public long length;
        public int type;
    }


    // the current row
    private BaseData[] currentRow;

    // temp file info
    protected File tempFile;
    private RandomAccessFile tempAccess;
    private ArrayList entries;

    // status flags
    boolean open = false;     // temp file open?
    private int rowCount = 0; // number of rows found so far
    private boolean exhausted = false;

    private int fetchSize;
    private BaseConnection connection;

    /**
     * Flushing marks the temp file closed and then primes the cache by fetching row 1 plus one row
     * of lookahead.
     */
    public void flush() throws SQLException {
        open = false;
        super.flush();
        supports(1);
    }

    final void ignoreIndex(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    /**
     * Opens at most once. Every spooled column of every row is appended to this one
     * file.
     */
    final private void openTempFile() throws SQLException {
        if (open || tempAccess != null)
            return;

        try {
            tempFile = macromedia.oracleutil.TempFiles.createTempFile("scb_");  // cursor block
            try {
                // The file is opened inside a privileged block, so a security manager checks this
                // code's permissions rather than the caller's.
                tempAccess = (RandomAccessFile)AccessController.doPrivileged(
                    new PrivilegedExceptionAction() {
                        public Object run() throws IOException {
                        	// open the temp file
                        	return new RandomAccessFile(tempFile, "rw");
                        }
                    }
                );
            }
            catch (PrivilegedActionException e) {
            	throw (IOException) e.getException();
            }

            open = true;
            entries = new ArrayList();
        }
        catch (IOException e) {
            // The I/O error is wrapped first and then wrapped again with code 6038 and the
            // "TMPDIR" argument.
            SQLException temp = session.exceptions.wrap(e);
            throw session.exceptions.wrap( temp,  6038, "TMPDIR" );
        }
    }

    /**
     * Closes and deletes the temp file after the base commit. Any failure here, including a file
     * that was never opened, is swallowed.
     */
    public void commit() throws SQLException {
        super.commit();
        try {
            tempAccess.close();
            AccessController.doPrivileged(
                new PrivilegedAction()
                {
                    public Object run()
                    {
                        tempFile.delete();
                        return null;
                    }
                }
            );
            // helps GC
            rowBatches = null;
        }
        catch (Exception e) {
        }
    }

    public int getPosition() {
        return 1004;
    }

    /** The position is the cache's own; the cursor under it only ever reads forward. */
    public void seek(int position) {
        super.rowPosition = position;
    }

    public int getCount() {
        return 2;
    }

    // ---------------------- Cursor ----------------------

    /** support().
     *  Find out whether we can support the indicated index.
     *  We can if we know about it
     */

    public boolean supports(int index) throws SQLException {
        boolean result = true;

        if (index > rowCount) {
            // need more rows, fetch at least one
            result = fetchRows(index - rowCount);
        }

        if (result && index+1 > rowCount) {
            fetchRows(1); // also try to get next row
        }

        // the cached row becomes the current one (or the position after the last)
        super.rowPosition = result ? index : rowCount + 1;
        return result;
    }

    /**
     * Fetches up to count rows and stops at the first miss. Once exhausted, it never calls the
     * cursor again and returns false. Hitting the end records the final row count in totalRows.
     */
    final boolean fetchRows(int count) throws SQLException {
        boolean result = true;

        for (int i=0; result && i < count; i++) {
            if (exhausted)
                result = false;
            else
               result = super.cursor.fetchNext();   // pull the next row
            if (result) {
                // rowCount is bumped before buildRow, so spool entries record the 1-based row
                // number that getSubRange later compares with rowPosition.
                rowCount++;
                buildRow();
            }
            else {
                // cache at end, know total rows now
                exhausted = true;
                super.totalRows = rowCount;
            }
        }

        return result;
    }


    // Builds a new value array for the current row and caches it.
    // Stream, reader and lob columns are spooled to the temp file and
    // left null in the array.

    final void buildRow() throws SQLException {
        try {
            int columns = super.rowDescription.getColumnCount(0);
            currentRow = new BaseData[columns];
            for(int i = 0; i <columns; i++) {

                BaseData value = super.cursor.getSubRange(i+1, 0);

                // The connection is taken from the first column value seen and reused for every
                // later create call.
                if(connection == null)
				    connection = value.connection;

                // Object and collection values (22, 23, null or not) are decoded whole when read:
                // the row keeps them as they are.
                if(value.getType() == 22 || value.getType() == 23)
                    currentRow[i] = value;
                // Nulls and the values of the server's own forms (101-117) and of the text forms
                // (201-210) are copied whole: populate copies the fields each form keeps beside
                // its value (locator bytes, charset, decoder, precision).
                else if(value.isNull() || value.getType() > 100){
					currentRow[i] = BaseData.create(value.getType(), connection);
					currentRow[i].copyFrom(value);
                } else {
                    // Values read as InputStream (14, 15, 17), Reader (18), BlobValue (19) or
                    // ClobValue (20) are spooled and left null in the row. A null slot is how
                    // getSubRange knows to go to the spool. Any other type falls through and also
                    // stays null.
                    switch(value.getType()) {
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
						currentRow[i] = BaseData.create(value.getType(), value.getObject(), connection);
                        break;

                      case 14:
                      case 15:
                      case 17:
                        currentRow[i] = null;
                        writeStream(rowCount, i, value.getType(), (InputStream)value.getObject());
                        break;

                      case 18:
                        currentRow[i] = null;
                        writeReader(rowCount, i, 18, (Reader)value.getObject());
                        break;

                      case 19:
                        currentRow[i] = null;
                        writeBlob(rowCount, i, (BlobSource)value.getObject());
                        break;

                      case 20:
                        currentRow[i] = null;
                        writeClob(rowCount, i, (AbstractClob)value.getObject());
                        break;

                      default:
                        break;
                    } 
                }
            }

            // save the row
            rowBatches.add(currentRow);
        }
        catch (SQLException e) {
            throw e;
        }
        catch (IOException e) {
            // ie, temp file error
            SQLException temp = session.exceptions.wrap(e);
            throw session.exceptions.wrap( temp,  6039, "TMPDIR" );
        }

    }

    final private void writeStream(int rowIndex, int columnIndex, int columnType, InputStream in) throws IOException, SQLException {

        openTempFile();

        SpoolEntry entry = new SpoolEntry();
        entry.rowIndex = rowIndex;
        entry.columnIndex = columnIndex;
        // The entry starts at the current end of file, because every spool write appends.
        entry.offset = tempAccess.length();
    
        // The only way we can know the length of the spooled entry is
        // by counting at spool time, so use a long
        long size = 0;

        tempAccess.seek(tempAccess.length());  // append

        // If the fetchSize is set, then only read that amount from
        // the stream.
        int maxLength;
        if(columnType == 17){
            maxLength = (fetchSize != 0) ? (fetchSize<<1) : 2048;
        }
        else {
            maxLength = (fetchSize != 0) ? fetchSize : 1024;
        }

        byte[] buf = new byte[maxLength];

        int amount = in.read(buf, 0, maxLength);
        while(amount != -1) {
            tempAccess.write(buf, 0, amount);
            size += amount;
            // with a fetch size, stop once it has been reached
            if (fetchSize != 0) {
                if (amount >= maxLength) {
                    break;
                }
                maxLength = ((columnType == 17) ? (fetchSize<<1) : fetchSize) - (int)size;
            }
            amount = in.read(buf, 0, maxLength);
        }

        // done spooling entry, hook it in to cache
        entry.length = size;
        entry.type = columnType;
        entries.add(entry);
    }

    /**
     * Characters are written as 2-byte chars, so entry.length is in bytes and is twice the
     * character count.
     */
    final private void writeReader(int rowIndex, int columnIndex, int columnType,  Reader in) throws IOException, SQLException 
    {
        openTempFile();

        SpoolEntry entry = new SpoolEntry();
        entry.rowIndex = rowIndex;
        entry.columnIndex = columnIndex;
            
        /**
         * Set the temp access offset to the most recent entry
         */
        entry.offset = tempAccess.length();
        
        /**
         * The only way we can know the length of the spooled entry is
         * by counting at spool time, so use a long
         */
        long size = 0;

        tempAccess.seek(tempAccess.length());  // append end of temporary file data structure
        /**
         * If the fetchSize is set, then only read that amount from
         * the reader.
         */
        int maxLength = (fetchSize != 0) ? fetchSize : 1024;
        char[] buf = new char[maxLength];

        int read = in.read(buf, 0, maxLength);
        while(read != -1) {         // Some data to process
          for(int i = 0; i < read; ++i) {
              tempAccess.writeChar(buf[i]);
          }
          // Example: 50 chars read adds 100 to size. The remaining limit below divides by 2 to
          // count characters again, so fetchSize 100 leaves 50 more chars.
          size += (read << 1);
          // with a fetch size, stop once it has been reached
          if (fetchSize != 0) {
              if (read >= maxLength) {
                  break;
              }
              maxLength = fetchSize - (int)(size/2);
          }
          read = in.read(buf, 0, maxLength);
          
        }

        // done spooling entry, hook it in to cache
        entry.length = size;
        entry.type = 18;
        entries.add(entry);
    }

    /**
     * No length is recorded for blob entries. The reader seeks to the offset and relies on
     * unspoolBlob to know where the value ends.
     */
    final private void writeBlob(int rowIndex, int columnIndex, BlobSource blob) throws SQLException, IOException 
    {
        openTempFile();

        SpoolEntry entry = new SpoolEntry();
        entry.rowIndex = rowIndex;
        entry.columnIndex = columnIndex;
        entry.offset = tempAccess.length();  // starting offset

	entry.type = 19;

	tempAccess.seek(tempAccess.length());  // append end of temporary file data structure

	// write to the RandomAccessFile tempAccess
	tempAccess.seek(tempAccess.length());
	
	super.cursor.writeBlock(tempAccess, blob);

	// hook it in to cache
	entries.add(entry);
    }

    /**
     * As with blobs, only the starting offset is kept. unspoolClob must find the end itself.
     */
    final private void writeClob(int rowIndex, int columnIndex, AbstractClob clob) throws SQLException, IOException 
    {
        openTempFile();

        SpoolEntry entry = new SpoolEntry();
        entry.rowIndex = rowIndex;
        entry.columnIndex = columnIndex;
        entry.offset = tempAccess.length();  // starting offset

	entry.type = 20;

	tempAccess.seek(tempAccess.length());  // append end of temporary file data structure

	super.cursor.writeTrailer(tempAccess, clob);


	// hook it in to cache
	entries.add(entry);
    }

    /**
     * The returned stream reads only the region [offset, offset+length) of the shared temp file.
     */
    final private BaseData readStream(SpoolEntry entry) throws SQLException {     
        try {
            // create a decoder for the stream
            RandomAccessInputStream decode = new RandomAccessInputStream(tempAccess, entry.offset, entry.length);
                                      
                                    
            // wrap the stream in a BaseData
            return BaseData.create(entry.type, decode, connection);
        }
        catch (Exception e) {
            throw session.exceptions.wrap(e);
        }
    }

    final private BaseData readReader(SpoolEntry entry) throws SQLException {
        try {
            // wrap the reader in a BaseData
            return BaseData.create(18, new java.io.InputStreamReader(new RandomAccessInputStream(tempAccess, entry.offset, entry.length), "UTF-16BE"), connection);
        }
        catch (Exception e) {
            throw session.exceptions.wrap(e);
        }
    }

    final private BaseData readBlob(SpoolEntry entry) throws SQLException 
    {
        try {
	
			// tempAccess is shared by all entries, so each read must seek to its own offset first.
			tempAccess.seek(entry.offset);  // set the starting offset
		
            return BaseData.create(19, super.cursor.readHeader(tempAccess),connection);
        }
        catch (Exception e) {
            throw session.exceptions.wrap(e);
        }
    }

    final private BaseData readClob(SpoolEntry entry) throws SQLException 
    {
        try {
		
			tempAccess.seek(entry.offset);  // set the starting offset

			return BaseData.create(20, super.cursor.readTrailer(tempAccess),connection);
        }
        catch (Exception e) {
            throw session.exceptions.wrap(e);
        }
    }

    /**
     * Reads from the cached row at rowPosition (1-based). A null slot is resolved by scanning the
     * spool entries linearly for a matching row and column. If no entry matches, the scan runs off
     * the end of the list and ArrayList throws.
     */
    public BaseData getSubRange(int index, int field) throws SQLException {
        currentRow = (BaseData[]) rowBatches.get(super.rowPosition-1);
        BaseData value = currentRow[index-1];

        if (value == null) {
        // must go the spool to get it
            int offset = 0;
            SpoolEntry entry = null;
            while (entry == null) {
                entry = (SpoolEntry)entries.get(offset++);
                // rowIndex is 1-based like rowPosition, while columnIndex is 0-based, hence the +1
                // comparison.
                if (super.rowPosition != entry.rowIndex ||
                    index != entry.columnIndex+1)
                    entry = null;
            }

            switch (entry.type) {
              case 14:
              case 15:
              case 17:
                value = readStream(entry);
                break;

              case 18:
                value = readReader(entry);
                break;

	       case 19:
		value = readBlob(entry);
		break;

	       case 20:
		value = readClob(entry);
		break;
                    
              default:break;
            }
        }

        return value;
    }

    
    /**
     * Pulls every remaining row into the cache so totalRows becomes known. Integer.MAX_VALUE only
     * bounds the loop; fetchRows stops at the end.
     */
    protected boolean isValid(int index) throws SQLException {
        // force entire cursor into cache, 
        // use an unreasonably large Int to encourage entire loop
        fetchRows(Integer.MAX_VALUE);

        return true;
    }

}
