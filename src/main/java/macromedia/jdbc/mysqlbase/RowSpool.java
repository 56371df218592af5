/*
 * Buffers the rows of a delegate so they can be revisited by position. Each fetched row becomes an
 * array of BaseData copies in blocks. Stream, reader, BLOB and CLOB columns are instead appended
 * to a temp file created on first need, leaving a null slot plus a SpoolEntry that records row,
 * column, offset and length. getValue returns the stored copy for the current position or rebuilds
 * a spooled value from the temp file. open() fetches all rows at once, so rowCount is final
 * afterwards.
 */
package macromedia.jdbc.mysqlbase;

import java.io.RandomAccessFile;

public final class RowSpool extends DelegatingRowCursor
{

    private static String footprint = "$Revision: #3 $";
    /**
     * One BaseData array per fetched row; index position - 1 gives that row.
     */
    private java.util.ArrayList blocks;
    private macromedia.jdbc.mysqlbase.BaseData currentRow[];
    protected java.io.File tempFile;
    private java.io.RandomAccessFile tempStore;
    /**
     * SpoolEntry records of spooled columns in fetch order; replaced by a new list whenever a temp
     * file is created.
     */
    private java.util.ArrayList entries;
    /**
     * True once the temp file exists, so later spooled columns append to the same file.
     */
    boolean tempOpen = false;
    /**
     * Rows taken from the delegate so far; because it is incremented before readRow, it is also
     * the 1-based number of the row being stored.
     */
    private int fetchedCount = 0;
    /**
     * Once the delegate has run out of rows, it is not asked again.
     */
    private boolean exhausted = false;
    /**
     * Limit for each spooled stream: bytes for binary streams (doubled for type 17), chars for
     * readers; 0 means the whole stream is copied.
     */
    private int blockSize;
    /**
     * Taken from the first fetched value and used to create every copied or rebuilt holder.
     */
    private macromedia.jdbc.mysqlbase.BaseConnection connection;

    public RowSpool()
    {
        blocks = new java.util.ArrayList();
    }


    public void open()
        throws java.sql.SQLException
    {

        // The flag is cleared before super.open(), so a later spool write creates a new temp file
        // instead of reusing the old handle.
        tempOpen = false;
        super.open();
        // Reads every row, so rowCount is known to the result set's moves (last, absolute(-n)).
        hasFlag(0);
    }


    protected boolean next()
        throws java.sql.SQLException
    {

        // Steps over the spooled rows; the delegate's next would read on from the server.
        return absolute(super.currentRow + 1);
    }


    /**
     * Only rows fetched after this call are affected; because open() fetches every row, it has to
     * be called before open() to reach them.
     */
    final void resetCursor(int i)
    {

        blockSize = i;
    }


    private final void createTempFile()
        throws java.sql.SQLException
    {

        // Returns at once when the file is already open, so all spooled columns of one open() go
        // into one file.
        if(tempOpen)
        {
            return;
        }
        try
        {
            tempFile = macromedia.mysqlutil.TempFiles.createTempFile("scb_");
            try
            {
                tempStore = (java.io.RandomAccessFile)java.security.AccessController.doPrivileged(new java.security.PrivilegedExceptionAction() {

                    public Object run()
                        throws java.io.IOException
                    {

                        return new RandomAccessFile(tempFile, "rw");
                    }
                });
            }
            catch(java.security.PrivilegedActionException privilegedactionexception)
            {
                // Unwraps the IOException thrown inside run() so the catch below translates it
                // like any other I/O failure.
                throw (java.io.IOException)privilegedactionexception.getException();
            }
            tempOpen = true;
            // Offsets in entries only make sense for this file, so the list starts empty with it.
            entries = new java.util.ArrayList();
        }
        catch(java.io.IOException ioexception)
        {
            // Becomes an SQLException tagged with code 6038 and TMPDIR.
            java.sql.SQLException sqlexception = ((macromedia.jdbc.mysqlbase.AbstractStatement)owner).connection.exceptionFactory.translateException(ioexception);
            throw ((macromedia.jdbc.mysqlbase.AbstractStatement)owner).connection.exceptionFactory.withCode(sqlexception, 6038, "TMPDIR");
        }
    }


    public void close()
        throws java.sql.SQLException
    {

        super.close();
        try
        {
            // Closing and deleting the temp file throws away all spooled data. Any failure here is
            // ignored so close() still completes.
            tempStore.close();
            java.security.AccessController.doPrivileged(new java.security.PrivilegedAction() {

                public Object run()
                {

                    tempFile.delete();
                    return null;
                }
            });
            blocks = null;
        }
        catch(Exception exception) { }
    }


    public int getSize()
    {

        return 1004;
    }


    public int getFlags()
    {

        return 2;
    }


    /**
     * Makes sure rows up to i are buffered, plus one extra row so the end of the data is known
     * early. For example, with 3 rows already fetched and i = 5, it fetches 2 rows and then 1
     * more. It returns false only if row i itself could not be fetched; else getValue reads row i.
     */
    public boolean supportsOption(int i)
        throws java.sql.SQLException
    {

        boolean fetched;
        fetched = true;
        if(i > fetchedCount)
            fetched = fetchRows(i - fetchedCount);
        if(fetched && i + 1 > fetchedCount)
            fetchRows(1);
        if(fetched)
            super.position = i;
        return fetched;
    }


    final boolean fetchRows(int i)
        throws java.sql.SQLException
    {

        boolean fetched = true;
        // Stops at the first failed fetch; with i = 0 nothing is fetched and true is returned.
        for(int j = 0; fetched && j < i; j++)
        {
            if(exhausted)
                fetched = false;
            else
                fetched = super.delegate.fetchNext();
            if(fetched)
            {
                fetchedCount++;
                readRow();
            } else
            {
                exhausted = true;
                // rowCount becomes known only here, when the delegate runs out.
                super.rowCount = fetchedCount;
            }
        }

        // Reflects only the last attempt, so false means fewer than i further rows were available.
        return fetched;
    }


    final void readRow()
        throws java.sql.SQLException
    {

        try
        {
            int columnCount = super.owner.getColumnCount(0);
            // A new array per row, so rows already in blocks are not overwritten.
            currentRow = new macromedia.jdbc.mysqlbase.BaseData[columnCount];
            for(int j = 0; j < columnCount; j++)
            {
                macromedia.jdbc.mysqlbase.ColumnDescription columninfo = super.owner.getColumnInfo(j + 1);
                macromedia.jdbc.mysqlbase.BaseData columnvalue = super.delegate.getValue(j + 1, columninfo.dataCode);
                if(connection == null)
                    connection = columnvalue.connection;
                // SQL NULLs are kept as holders, not as empty slots, so null slots are left for
                // spooled columns.
                if(columnvalue.isNull())
                {
                    currentRow[j] = macromedia.jdbc.mysqlbase.BaseData.create(columnvalue.getType(), columnvalue.getObject(), connection);
                    continue;
                }
                // Values of codes above 100 (held as bytes, or as text above 200) are copied whole:
                // populate copies what each holder keeps beside its value (offset, length, codec,
                // fraction digits). This family has no holder for 110 and 117.
                if(columnvalue.getType() > 100)
                {
                    currentRow[j] = macromedia.jdbc.mysqlbase.BaseData.createOfType(columnvalue.getType(), connection);
                    currentRow[j].populate(columnvalue);
                } else
                    switch(columnvalue.getType())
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
                        // Rebuilt from getObject() as standalone holders that stay usable after
                        // the delegate moves on.
                        currentRow[j] = macromedia.jdbc.mysqlbase.BaseData.create(columnvalue.getType(), columnvalue.getObject(), connection);
                        break;

                    case 14:
                    case 15:
                    case 17:
                        currentRow[j] = null;
                        // fetchCurrent here is fetchedCount, already incremented, so it matches
                        // the 1-based position getValue later looks up.
                        writeBinaryStream(fetchedCount, j, columnvalue.getType(), (java.io.InputStream)columnvalue.getObject());
                        break;

                    case 18:
                        currentRow[j] = null;
                        writeCharStream(fetchedCount, j, 18, (java.io.Reader)columnvalue.getObject());
                        break;

                    case 19:
                        currentRow[j] = null;
                        writeBlobRef(fetchedCount, j, (macromedia.jdbc.mysqlbase.LobStream)columnvalue.getObject());
                        break;

                    case 20:
                        currentRow[j] = null;
                        writeClobRef(fetchedCount, j, (macromedia.jdbc.mysqlbase.AbstractClob)columnvalue.getObject());
                        break;
                    }
            }

            // Lands at index fetchedCount - 1, which matches the position - 1 lookup in getValue.
            blocks.add(currentRow);
        }
        catch(java.sql.SQLException sqlexception)
        {
            throw sqlexception;
        }
        catch(java.io.IOException ioexception)
        {
            java.sql.SQLException sqlexception = ((macromedia.jdbc.mysqlbase.AbstractStatement)owner).connection.exceptionFactory.translateException(ioexception);
            // I/O errors while spooling are tagged with code 6039 and TMPDIR.
            throw ((macromedia.jdbc.mysqlbase.AbstractStatement)owner).connection.exceptionFactory.withCode(sqlexception, 6039, "TMPDIR");
        }
    }


    private final void writeBinaryStream(int row, int column, int type, java.io.InputStream inputstream)
        throws java.io.IOException, java.sql.SQLException
    {

        createTempFile();
        SpoolEntry spoolentry = new SpoolEntry();
        spoolentry.row = row;
        spoolentry.column = column;
        // Each value is appended at the file's current end, so it occupies offset through offset +
        // length.
        spoolentry.offset = tempStore.length();
        long total = 0L;
        tempStore.seek(tempStore.length());
        int chunk;
        if(type == 17)
            chunk = blockSize != 0 ? blockSize << 1 : 2048;
        else
            chunk = blockSize != 0 ? blockSize : 1024;
        byte buffer[] = new byte[chunk];
        int cap = chunk;
        for(int read = inputstream.read(buffer, 0, chunk); read != -1; read = inputstream.read(buffer, 0, chunk))
        {
            tempStore.write(buffer, 0, read);
            total += read;
            // With a limit, reading stops once cap bytes are spooled. With blockSize 100 and type
            // 14, a read of 60 leaves chunk 40, and the next read of up to 40 reaches the cap and
            // ends the loop; without a limit the whole stream is copied.
            if(blockSize != 0)
            {
                if(read >= chunk)
                    break;
                chunk = cap - (int)total;
            }
        }

        spoolentry.length = total;
        spoolentry.type = type;
        entries.add(spoolentry);
    }


    private final void writeCharStream(int row, int column, int type, java.io.Reader reader)
        throws java.io.IOException, java.sql.SQLException
    {

        createTempFile();
        SpoolEntry spoolentry = new SpoolEntry();
        spoolentry.row = row;
        spoolentry.column = column;
        spoolentry.offset = tempStore.length();
        long total = 0L;
        tempStore.seek(tempStore.length());
        int chunk = blockSize != 0 ? blockSize : 1024;
        char chars[] = new char[chunk];
        for(int read = reader.read(chars, 0, chunk); read != -1; read = reader.read(chars, 0, chunk))
        {
            for(int k = 0; k < read; k++)
                tempStore.writeChar(chars[k]);

            // length is kept in bytes while the limit counts chars: with blockSize 100 and a first
            // read of 30 chars, total is 60 and the next chunk is 70.
            total += read << 1;
            if(blockSize != 0)
            {
                if(read >= chunk)
                    break;
                chunk = blockSize - (int)(total / 2L);
            }
        }

        spoolentry.length = total;
        spoolentry.type = 18;
        entries.add(spoolentry);
    }


    private final void writeBlobRef(int row, int column, macromedia.jdbc.mysqlbase.LobStream lobstream)
        throws java.sql.SQLException, java.io.IOException
    {

        createTempFile();
        SpoolEntry spoolentry = new SpoolEntry();
        spoolentry.row = row;
        spoolentry.column = column;
        spoolentry.offset = tempStore.length();
        spoolentry.type = 19;
        tempStore.seek(tempStore.length());
        tempStore.seek(tempStore.length());
        // The delegate writes the LOB in its own format; length stays unset because readBlobValue
        // reads the value back through the delegate starting at offset.
        super.delegate.write(tempStore, lobstream);
        entries.add(spoolentry);
    }


    private final void writeClobRef(int row, int column, macromedia.jdbc.mysqlbase.AbstractClob abstractclob)
        throws java.sql.SQLException, java.io.IOException
    {

        createTempFile();
        SpoolEntry spoolentry = new SpoolEntry();
        spoolentry.row = row;
        spoolentry.column = column;
        spoolentry.offset = tempStore.length();
        spoolentry.type = 20;
        tempStore.seek(tempStore.length());
        // As with BLOBs, the record's extent is known only to the delegate's readRecord.
        super.delegate.writeRecord(tempStore, abstractclob);
        entries.add(spoolentry);
    }


    private final macromedia.jdbc.mysqlbase.BaseData readStreamValue(SpoolEntry spoolentry)
        throws java.sql.SQLException
    {

        try
        {
            // The stream covers only this value's bytes within the shared temp file.
            macromedia.jdbc.mysqlbase.RandomAccessFileInputStream randomaccessfileinputstream = new macromedia.jdbc.mysqlbase.RandomAccessFileInputStream(tempStore, spoolentry.offset, spoolentry.length);
            return macromedia.jdbc.mysqlbase.BaseData.create(spoolentry.type, randomaccessfileinputstream, connection);
        }
        catch(Exception exception)
        {
            throw super.exceptionFactory.translateException(exception);
        }
    }


    private final macromedia.jdbc.mysqlbase.BaseData readReaderValue(SpoolEntry spoolentry)
        throws java.sql.SQLException
    {

        try
        {
            return macromedia.jdbc.mysqlbase.BaseData.create(18, new macromedia.mysqlutil.BigEndianCharReader(new macromedia.jdbc.mysqlbase.RandomAccessFileInputStream(tempStore, spoolentry.offset, spoolentry.length)), connection);
        }
        catch(Exception exception)
        {
            throw super.exceptionFactory.translateException(exception);
        }
    }


    private final macromedia.jdbc.mysqlbase.BaseData readBlobValue(SpoolEntry spoolentry)
        throws java.sql.SQLException
    {

        try
        {
            // Positions the shared file at the value's start before the delegate reads from it.
            tempStore.seek(spoolentry.offset);
            return macromedia.jdbc.mysqlbase.BaseData.create(19, super.delegate.read(tempStore), connection);
        }
        catch(Exception exception)
        {
            throw super.exceptionFactory.translateException(exception);
        }
    }


    private final macromedia.jdbc.mysqlbase.BaseData readClobValue(SpoolEntry spoolentry)
        throws java.sql.SQLException
    {

        try
        {
            tempStore.seek(spoolentry.offset);
            return macromedia.jdbc.mysqlbase.BaseData.create(20, super.delegate.readRecord(tempStore), connection);
        }
        catch(Exception exception)
        {
            throw super.exceptionFactory.translateException(exception);
        }
    }


    public macromedia.jdbc.mysqlbase.BaseData getValue(int i, int j)
        throws java.sql.SQLException
    {

        // position was set by supportsOption, and blocks holds the rows in fetch order.
        currentRow = (macromedia.jdbc.mysqlbase.BaseData[])blocks.get(super.position - 1);
        macromedia.jdbc.mysqlbase.BaseData columnvalue = currentRow[i - 1];
        if(columnvalue == null)
        {
            // Spooled column: find its entry in the temp file index
            SpoolEntry spoolentry = null;
            // Scans the spooled values in fetch order; an entry matches on the 1-based row and on
            // the 0-based column stored at spool time.
            for(int k = 0; spoolentry == null; k++)
            {
                spoolentry = (SpoolEntry)entries.get(k);
                if(super.position != spoolentry.row || i != spoolentry.column + 1)
                    spoolentry = null;
            }

            switch(spoolentry.type)
            {
            case 14:
            case 15:
            case 17:
                columnvalue = readStreamValue(spoolentry);
                break;

            case 18:
                columnvalue = readReaderValue(spoolentry);
                break;

            case 19:
                columnvalue = readBlobValue(spoolentry);
                break;

            case 20:
                columnvalue = readClobValue(spoolentry);
                break;
            }
        }
        return columnvalue;
    }


    protected boolean hasFlag(int i)
        throws java.sql.SQLException
    {

        // The argument is ignored; this fetches until the delegate runs out and then returns true.
        fetchRows(0x7fffffff);
        return true;
    }

    // Inner Classes
    class SpoolEntry
    {

        /**
         * 1-based row number, taken from fetchedCount at spool time.
         */
        public int row;
        /**
         * 0-based column index.
         */
        public int column;
        /**
         * Byte offset in the temp file where the value starts.
         */
        public long offset;
        /**
         * Bytes written; left 0 for BLOB and CLOB entries.
         */
        public long length;
        /**
         * Type code that picks which read method rebuilds the value in getValue.
         */
        public int type;
        private final macromedia.jdbc.mysqlbase.RowSpool owner;

        SpoolEntry()
        {

            owner = macromedia.jdbc.mysqlbase.RowSpool.this;
        }
    }

}
