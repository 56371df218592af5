/*
 * Reads rows from the delegate ahead of the caller and keeps every fetched row so any of them can
 * be revisited. Plain values are copied into per-row arrays in rows; stream, reader and
 * large-object values are appended to a temporary file instead, their slot left null and a
 * SpoolEntry recording row, column and offset. getColumnValue returns copied values directly and
 * rebuilds spooled ones over their file segment on each call. The file is created by the first
 * spooled value and deleted by flush and close, and isSupported also reads one row beyond the
 * requested one when needed so the end of data is found early.
 */
package macromedia.jdbc.sybasebase;

import macromedia.sybaseutil.CharsetConverter;
import macromedia.sybaseutil.TempFileUtil;

public final class SpoolCursor extends DelegatingResultStream
{
    private static String footprint = "$Revision: #3 $";

    /**
     * One BaseData[] per fetched row at index row-1; null entries mark spooled columns.
     */
    private java.util.ArrayList rows = new java.util.ArrayList();

    /**
     * Array built by loadCurrentRow, later the array of the row last read by getColumnValue.
     */
    private BaseData[] currentRow;

    /**
     * Holds spooled values back to back; opened tells whether it and tempFileAccess exist.
     */
    protected java.io.File tempFile;
    private java.io.RandomAccessFile tempFileAccess;

    /**
     * One entry per spooled value, in spooling order; created together with the file.
     */
    private java.util.ArrayList spoolEntries;

    boolean opened = false;

    /**
     * Delegate rows fetched so far, which is also the 1-based number of the row loadCurrentRow is
     * storing.
     */
    private int rowCount = 0;
    /**
     * Once set, fetchRows makes no further advance calls on the delegate.
     */
    private boolean exhausted = false;
    /**
     * Limit applied while spooling, in bytes for streams and characters for readers; 0 means each
     * value is read to its end.
     */
    private int blockSize;

    /**
     * Taken from the first fetched value and used to create every copy.
     */
    private BaseConnection connection;

    public void flush() throws java.sql.SQLException
    {
        if (opened)
        {
            try
            {
                // An IOException while deleting the old file is ignored; a new file is made for
                // the next spooled value.
                deleteTempFile();
            }
            catch (java.io.IOException exception)
            {
            }
        }

        opened = false;
        super.flush();
        // Prefetches row 1 and, through isSupported, row 2.
        isSupported(1);
    }

    final void notifyPosition(int position)
    {
        blockSize = position;
    }

    private final void ensureTempFile() throws java.sql.SQLException
    {
        if (opened) return;

        try {
            tempFile = TempFileUtil.createTempFile("scb_");

            try {
                // The file is opened read-write in a privileged block; a PrivilegedActionException
                // is unwrapped to the IOException it carries.
                tempFileAccess = (java.io.RandomAccessFile) java.security.AccessController.doPrivileged(new java.security.PrivilegedExceptionAction()
                {
                    public Object run() throws java.io.IOException
                    {
                        return new java.io.RandomAccessFile(tempFile, "rw");
                    }
                });
            }
            catch (java.security.PrivilegedActionException exception)
            {
                throw (java.io.IOException) exception.getException();
            }

            // Set only after the file opens, so after a failure the next spooled value tries
            // again.
            opened = true;

            spoolEntries = new java.util.ArrayList();
        }
        catch (java.io.IOException exception)
        {
            // I/O failures creating the file are wrapped with code 6038 and TMPDIR.
            java.sql.SQLException error = parentStatement.connection.exceptionFactory.translateException(exception);
            error = parentStatement.connection.exceptionFactory.wrapException(error, 6038, "TMPDIR");
            throw error;
        }
    }

    public void close() throws java.sql.SQLException
    {
        super.close();

        // Cleanup errors are discarded so close still completes.
        try
        {
            deleteTempFile();

            rows = null;
        }
        catch (Exception exception)
        {
        }
    }

    private void deleteTempFile() throws java.io.IOException
    {
        tempFileAccess.close();

        // Deletion runs in a privileged block, like the file's creation, after the handle is
        // closed.
        java.security.AccessController.doPrivileged(new java.security.PrivilegedAction()
        {
            public Object run()
            {
                tempFile.delete();
                return null;
            }
        });
    }

    public int getFlags()
    {
        return 1004;
    }

    public int getState()
    {
        return 2;
    }

    /**
     * Fetches up to row (1-based) and the one after it. Example: with 2 rows fetched,
     * isSupported(5) fetches 3 more, then, as 6 exceeds rowCount, tries one more; false means row
     * 5 does not exist.
     */
    public boolean isSupported(int row) throws java.sql.SQLException
    {
        boolean result = true;

        if (row > rowCount) {
            result = fetchRows(row - rowCount);
        }

        if (result)
        {
            // The extra fetch's result is not returned; it lets fetchRows detect the end and set
            // knownRowCount while row is the last one.
            if ((row + 1) > rowCount) {
                fetchRows(1);
            }
        }

        return result;
    }

    /**
     * Advances the delegate one row at a time up to howMany times, copying each row, and returns
     * false at the first failed advance, which also records the final count in knownRowCount.
     */
    final boolean fetchRows(int howMany) throws java.sql.SQLException
    {
        boolean result = true;

        for (int count = 0; result && count < howMany; count++)
        {
            if (exhausted)
            {
                result = false;
            }
            else
            {
                result = super.delegate.advance(1);
            }

            if (result)
            {
                rowCount++;
                loadCurrentRow();
            }
            else
            {
                exhausted = true;
                super.knownRowCount = rowCount;
            }
        }

        return result;
    }

    final void loadCurrentRow() throws java.sql.SQLException
    {
        try {
            // A new array per row is needed because rows keeps a reference to it.
            int columnCount = super.handle.getColumnCount(0);
            currentRow = new BaseData[columnCount];

            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++)
            {
                ColumnInfo column = super.handle.getColumn(columnIndex + 1);

                BaseData value = super.delegate.getColumnValue(columnIndex + 1, column.dataType);

                if (connection == null) connection = value.connection;

                // Nulls of every type are copied by type and object before any type-specific
                // handling.
                if (value.isNull())
                    currentRow[columnIndex] = BaseData.create(value.getType(), value.getObject(), connection);
                else if (value.getType() > 100 && value.getType() < 200)
                {
                    currentRow[columnIndex] = BaseData.create(value.getType(), value.getRawValue(), connection);
                    if (value.getType() == 110)
                    {
                        currentRow[columnIndex].setPrecision(value.getPrecision());
                        currentRow[columnIndex].setScale(value.getScale());
                    }
                    else if (value.getType() == 111)
                    {
                        currentRow[columnIndex].setLength(value.getLength());
                        currentRow[columnIndex].setMaxLength(value.getMaxLength());
                    }
                    else if (value.getType() == 112 || value.getType() == 113 || value.getType() == 114 || value.getType() == 115)
                    {
                        currentRow[columnIndex].setTimeInfo(value.getCalendar());
                        currentRow[columnIndex].setScale(value.getTimeScale());
                        currentRow[columnIndex].setTimeInfo(value.getTimeZone());
                    }
                    else if (value.getType() == 116)
                    {
                        // Types 116 and 117 get the column's converter for the connection's
                        // converter context plus the source's version fields.
                        CharsetConverter converter = column.getConverter(connection.getConverterContext());
                        ((BinaryDateData) (currentRow[columnIndex])).converter = converter;
                        ((BinaryDateData) currentRow[columnIndex]).version = ((BinaryDateData) value).version;
                    }
                    else if (value.getType() == 117)
                    {
                        CharsetConverter converter = column.getConverter(connection.getConverterContext());
                        ((BinaryDateTimeData) (currentRow[columnIndex])).converter = converter;
                        ((BinaryDateTimeData) currentRow[columnIndex]).version = ((BinaryDateTimeData) value).version;
                        ((BinaryDateTimeData) currentRow[columnIndex]).legacyFormat = ((BinaryDateTimeData) value).legacyFormat;
                    }
                }
                else if (value.getType() > 200)
                {
                    // Types above 200 are copied through the extended value.
                    currentRow[columnIndex] = BaseData.create(value.getType(), value.getExtendedValue(), connection);
                }
                else
                {
                    // stream-like values are spooled to the temporary file and read back on demand
                    switch (value.getType())
                    {
                        // These types are copied by object and kept in memory.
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
                            currentRow[columnIndex] = BaseData.create(value.getType(), value.getObject(), connection);
                            break;

                        case 14:
                        case 15:
                        case 17:
                            // The null slot tells getColumnValue to look in spoolEntries, matched
                            // by rowCount and the 0-based columnIndex.
                            currentRow[columnIndex] = null;
                            spoolStream(rowCount,
                                        columnIndex,
                                        value.getType(),
                                        (java.io.InputStream) value.getObject());
                            break;

                        case 19:
                            currentRow[columnIndex] = null;
                            // BlobBase values of type 19 go to spoolClob and ClobBase values of
                            // type 20 to spoolBlob; both are written in the delegate's own format.
                            spoolClob(rowCount,
                                      columnIndex,
                                      (BlobBase) value.getObject());
                            break;

                        case 20:
                            currentRow[columnIndex] = null;
                            spoolBlob(rowCount,
                                      columnIndex,
                                      (ClobBase) value.getObject());
                            break;

                        case 18:
                            currentRow[columnIndex] = null;
                            spoolReader(rowCount,
                                        columnIndex,
                                        18,
                                        (java.io.Reader) value.getObject());
                            break;
                    }
                }
            }

            // The row is stored only after each of its columns has been handled.
            rows.add(currentRow);
        } catch (java.sql.SQLException exception) {
            throw exception;
        } catch (java.io.IOException exception) {
            // I/O failures while spooling are wrapped with code 6039 and TMPDIR; SQL errors pass
            // through unchanged.
            java.sql.SQLException error = parentStatement.connection.exceptionFactory.translateException(exception);
            error = parentStatement.connection.exceptionFactory.wrapException(error, 6039, "TMPDIR");
            throw error;
        }
    }

    private final void spoolStream(int row, int column, int streamType, java.io.InputStream value)
    throws java.io.IOException, java.sql.SQLException
    {
        ensureTempFile();

        SpoolEntry spoolEntry = new SpoolEntry();

        spoolEntry.rowNumber = row;
        spoolEntry.columnIndex = column;
        // Values are appended, so the offset is the file length before writing.
        spoolEntry.offset = tempFileAccess.length();

        long bytesRead = 0L;

        // Seeking to the end is needed because reads through the same handle may have moved its
        // pointer.
        tempFileAccess.seek(tempFileAccess.length());

        int allocationSize;

        // Example with blockSize 100 and type 14: the buffer is 100; a read of 60 leaves 40 to
        // request, and a read of 40 brings the total to 100 and stops. For type 17 the buffer is
        // 200, so one full read stores 200 bytes, and any total of 100 or more also stops.
        if (streamType == 17)
        {
            allocationSize = blockSize != 0 ? blockSize << 1 : 2048;
        }
        else
        {
            allocationSize = blockSize != 0 ? blockSize : 1024;
        }
        byte[] streamBuffer = new byte[allocationSize];

        int readCount = value.read(streamBuffer, 0, allocationSize);

        while (readCount != -1)
        {
            tempFileAccess.write(streamBuffer, 0, readCount);

            bytesRead += readCount;

            if (blockSize != 0)
            {
                // a full buffer ends the block; otherwise read what is left of it
                if (readCount >= allocationSize || bytesRead >= blockSize)
                    break;

                allocationSize = blockSize - (int) bytesRead;
            }

            readCount = value.read(streamBuffer, 0, allocationSize);
        }

        // length counts the bytes written; readBinaryValue bounds the segment with it.
        spoolEntry.length = bytesRead;
        spoolEntry.type = streamType;

        spoolEntries.add(spoolEntry);
    }

    /**
     * Character version of spoolStream; writeChar stores two bytes per character, so length is in
     * bytes. Example with blockSize 50: a read of 30 characters stores 60 bytes and asks for 20
     * more; a read of 20 fills the buffer and stops, 100 bytes in all. Here only a full buffer
     * ends the loop early.
     */
    private final void spoolReader(int row, int column, int streamType, java.io.Reader value)
       throws java.io.IOException, java.sql.SQLException
    {
        ensureTempFile();

        SpoolEntry spoolEntry = new SpoolEntry();
        spoolEntry.rowNumber = row;
        spoolEntry.columnIndex = column;
        spoolEntry.offset = tempFileAccess.length();

        long bytesRead = 0L;

        tempFileAccess.seek(tempFileAccess.length());

        int allocationSize = blockSize != 0 ? blockSize : 1024;

        char[] streamBuffer = new char[allocationSize];

        int readCount = value.read(streamBuffer, 0, allocationSize);

        while (readCount != -1)
        {
            for (int i=0; i<readCount; i++)
                tempFileAccess.writeChar(streamBuffer[i]);

            // writeChar stores two bytes per character
            bytesRead += (readCount <<1);

            if (blockSize != 0)
            {
                if (readCount >= allocationSize)
                    break;

                allocationSize = blockSize - (int)(bytesRead/2);
            }

            readCount = value.read(streamBuffer, 0, allocationSize);
        }

        spoolEntry.length = bytesRead;
        spoolEntry.type = 18;

        spoolEntries.add(spoolEntry);
    }


    /**
     * No length is stored; readClobValue lets the delegate's readBlob parse the value from the
     * recorded offset.
     */
    private final void spoolClob(int row, int column, BlobBase value)
    throws java.sql.SQLException, java.io.IOException
    {
        ensureTempFile();

        SpoolEntry spoolEntry = new SpoolEntry();

        spoolEntry.rowNumber = row;
        spoolEntry.columnIndex = column;
        spoolEntry.offset = tempFileAccess.length();
        spoolEntry.type = 19;

        tempFileAccess.seek(tempFileAccess.length());
        tempFileAccess.seek(tempFileAccess.length());

        super.delegate.writeBlob(tempFileAccess, value);

        spoolEntries.add(spoolEntry);
    }

    /**
     * Mirrors spoolClob for type 20, using the delegate's writeClob and, on reading, readClob.
     */
    private final void spoolBlob(int row, int column, ClobBase value)
    throws java.sql.SQLException, java.io.IOException
    {
        ensureTempFile();

        SpoolEntry spoolEntry = new SpoolEntry();

        spoolEntry.rowNumber = row;
        spoolEntry.columnIndex = column;
        spoolEntry.offset = tempFileAccess.length();
        spoolEntry.type = 20;

        tempFileAccess.seek(tempFileAccess.length());

        super.delegate.writeClob(tempFileAccess, value);

        spoolEntries.add(spoolEntry);
    }

    /**
     * Wraps a stream bounded by the recorded offset and length and keeps the spooled type; each
     * call gives a new stream starting at the value's first byte.
     */
    private final BaseData readBinaryValue(SpoolEntry spoolEntry)
    throws java.sql.SQLException
    {
        try {
            RandomAccessFileStream result = new RandomAccessFileStream(tempFileAccess,
                                                                       spoolEntry.offset,
                                                                       spoolEntry.length);
            return BaseData.create(spoolEntry.type, result, connection);
        } catch (Exception exception) {
            throw super.exceptions.translateException(exception);
        }
    }

    /**
     * Character values come back as type 18 through a reader over the same byte range.
     */
    private final BaseData readCharValue(SpoolEntry spoolEntry)
    throws java.sql.SQLException
    {
        try {
            return BaseData.create(18, new FileSegmentReader(tempFileAccess,
                                                              spoolEntry.offset,
                                                              spoolEntry.length), connection);
        } catch (Exception exception) {
            throw super.exceptions.translateException(exception);
        }
    }

    private final BaseData readClobValue(SpoolEntry spoolEntry)
    throws java.sql.SQLException
    {
        try {
            // The seek comes first because the delegate reads from the handle's current position.
            tempFileAccess.seek(spoolEntry.offset);

            BaseData result = BaseData.create(19,
                                                super.delegate.readBlob(tempFileAccess), connection);
            return result;
        } catch (Exception exception) {
            throw super.exceptions.translateException(exception);
        }
    }

    private final BaseData readBlobValue(SpoolEntry spoolEntry)
    throws java.sql.SQLException
    {
        try {
            tempFileAccess.seek(spoolEntry.offset);

            BaseData result = BaseData.create(20,
                                                super.delegate.readClob(tempFileAccess), connection);
            return result;
        } catch (Exception exception) {
            throw super.exceptions.translateException(exception);
        }
    }

    /**
     * Reads from the array of the row at rowPosition (1-based); requestedType is ignored and
     * currentRow is replaced as a side effect.
     */
    public BaseData getColumnValue(int columnIndex, int requestedType)
    throws java.sql.SQLException
    {
        currentRow = (BaseData[]) rows.get(super.rowPosition - 1);

        BaseData value = currentRow[columnIndex - 1];

        if (value == null)
        {
            // Linear scan for the entry with this row and column; entries hold 0-based columns, so
            // column 3 of row 2 matches rowNumber 2 and columnIndex 2.
            SpoolEntry spoolEntry = null;
            int nextSpoolEntry = 0;
            while (spoolEntry == null)
            {
                spoolEntry = (SpoolEntry) spoolEntries.get(nextSpoolEntry++);
                if ((super.rowPosition != spoolEntry.rowNumber) || (columnIndex != (spoolEntry.columnIndex + 1)))
                    spoolEntry = null;
            }

            // Spooled values are rebuilt on each call, so every read starts at the value's
            // beginning.
            switch (spoolEntry.type)
            {
                case 14:
                case 15:
                case 17:
                    value = readBinaryValue(spoolEntry);
                    break;

                case 19:
                    value = readClobValue(spoolEntry);
                    break;

                case 20:
                    value = readBlobValue(spoolEntry);
                    break;

                case 18:
                    value = readCharValue(spoolEntry);
                    break;

                default:
                    break;
            }
        }

        return value;
    }

    protected boolean isEnabled(int flag) throws java.sql.SQLException
    {
        // Reading all remaining rows sets knownRowCount to the total; the answer is always true.
        fetchRows(Integer.MAX_VALUE);
        return true;
    }

    /**
     * Where one spooled value lives: 1-based row, 0-based column, byte offset in the temp file,
     * byte length (set only for streams and readers) and value type.
     */
    class SpoolEntry
    {
        public int rowNumber;
        public int columnIndex;
        public long offset;
        public long length;
        public int type;
    }
}
