package macromedia.jdbc.oracle;

import java.io.Reader;
import java.sql.SQLException;
import java.sql.Types;

import macromedia.jdbc.oracle.net8.PacketWriter;
import macromedia.jdbc.oraclebase.AbstractRowSource;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.jdbc.oraclebase.BaseColumn;
import macromedia.jdbc.oraclebase.SqlDateTime;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.CodecException;
import macromedia.oracleutil.ConnectionSession;
import macromedia.oracleutil.PagedTempBuffer;
import macromedia.oracleutil.Ucs2Converter;

/**
 * A RowBuffer object is an internal buffer for a number of result set rows,
 * encoded so they can be transferred to an outgoing packet.
 * <p>
 * The abstract base class supplies methods used in all cases,
 * including a factory, generic constructor, and methods used during transfer
 * to a outgoing packet. Subclasses cover different data sets.
 * 
 * @see FixedRowBuffer
 * @see macromedia.jdbc.oracle.OracleBufferedRowSet
 */

public abstract class RowBuffer
{
    private static String footprint = "$Revision: #5 $";

    //-------------------------------------------------------------------------
    // Static methods
    //-------------------------------------------------------------------------
    // Factory
    //--------
    /**
     * A generic factory that creates instances of RowBuffer subclasses. The
     * number of rows is derived from the connection's array send size and the
     * row size, or from the specified fetch size.
     * 
     * @return a RowBuffer instance.
     */
    public static RowBuffer create(OracleImplConnection connection,
                                 ColumnMetadata[]  columns,
                                 ErrorFactory bufferPool,
                                 AbstractRowSource rowData,
                                 int[] columnIndexes,
                                 int fetchSize,
                                 int protocol) throws SQLException
    {
        // Rows go to OracleBufferedRowSet when any column can exceed 4000 bytes; otherwise they go
        // to a FixedRowBuffer sized from the array send size.
        boolean useBufferedSet = false;
        RowBuffer rowBuffer;

        // We use a buffered row set if any column is larger than 4000 bytes. A CLOB or BLOB
        // column counts as larger whatever length its description gives: its accessor reads
        // only through readInto, which only OracleBufferedRowSet calls.
        for (int i = 0; i < columns.length; ++i)
        {
            if (((BaseColumn)columns[i]).length > 4000
                || columns[i].typeCode == 112 || columns[i].typeCode == 113)
            {
                useBufferedSet = true;
                break;
            }
        }
        
        // Check whether to use OracleBufferedRowSet or FixedRowBuffer
        if (useBufferedSet)
        {
            // Cap the number of rows at 8192, or the fetch size if smaller.
            int bufferedFetchSize = 8192;
            // A fetch size of 0 means no limit was asked for. For example, 500 stays 500, while 0
            // or 10000 becomes 8192.
            if (fetchSize != 0 && fetchSize < bufferedFetchSize)
                bufferedFetchSize = fetchSize;
            rowBuffer = new OracleBufferedRowSet(connection, columns, bufferPool, rowData, columnIndexes, bufferedFetchSize, protocol);
        }
        else
        {
            // The array send size is in kilobytes, and the shift converts it to bytes, so 64
            // becomes 65536.
            int arraySendBytes = connection.arraySendSize << 10;
            int bytesPerRow = OracleImplStatement.computeRowSize(columns, false);
    
            if (bytesPerRow == 0) // avoid divide-by-zero
                bytesPerRow = 1;
    
            // Worked example: 65536 bytes at 100 bytes per row fits 655 rows, which expands to 655
            // + 327 = 982. A fetch size of 0 or 1000 becomes 982, 800 stays 800, and 100 stays
            // 100. The row size is also passed to FixedRowBuffer as its per-row reserve.
            int maxFixedFetchSize = arraySendBytes / bytesPerRow;
            if (maxFixedFetchSize == 0) // we have to return at least one row
                maxFixedFetchSize = 1;
    
            // Unless the fetch size is smaller, allow up to 3/2 of the rows
            // that fit in the array send size.
            if (fetchSize == 0 || fetchSize >= maxFixedFetchSize)
            {
                int expandedFetchSize = maxFixedFetchSize + maxFixedFetchSize/2;
                if (fetchSize == 0 || fetchSize >= expandedFetchSize)
                    fetchSize = expandedFetchSize;
            }
    
            // Create a FixedRowBuffer.
            rowBuffer = new FixedRowBuffer(connection, columns, bufferPool, rowData, columnIndexes, fetchSize, bytesPerRow, protocol);
        }
        
        return rowBuffer;
    }

    // Maximum number of columns that can go in one chunk.
    static int maxChunkColumns = 255;

    // Protected data fields
    //----------------------

    protected ColumnMetadata[] columns;
    
    /**
     * Supplies the array send size, scratch buffers and timestamp conversions.
     */
    protected OracleImplConnection connection;
    
    /**
     * Builds every SQLException raised here, including error 6024 for unsupported types.
     */
    protected ErrorFactory bufferPool;

    /**
     * The source of the values; accessors read its current row.
     */
    protected AbstractRowSource rowData;

    /**
     * Maps each output column to its column in rowData. A source index past rowData's count gets a
     * NullAccessor.
     */
    protected int[] columnIndexes;

    // Number of rows buffer can hold
    protected int capacity;

    // Datatype specific accessor objects
    protected Accessor accessors[];

    // Byte length of each cell, indexed by column and row; -1 for null.
    protected int[][] cellLengths;

    // We keep the byte lengths of rows around so that they
    // don't need to be constantly recomputed.
    protected int[] rowLengths;

    // The flag byte written before each row.
    protected byte[] rowFlags;

    /**
     * Selects the cell encoding. With 300, a cell of up to 250 bytes takes a single length byte;
     * every other value uses 2-byte lengths.
     */
    protected int protocol;

    // Number of rows in the row buffer -- determines the indexes into
    // cellLengths, rowLengths and rowFlags.
    protected int rowCount;

    // -- totalBytes is the number of data bytes contained in the buffer.
    // -- totalLength is the encoded length of all rows, including the flag
    //    and length bytes written with each row.
    protected int totalBytes;

    /**
     * This is the sum of rowLengths[0..rowCount-1], and writeRows checks it against the bytes it
     * actually writes.
     */
    protected int totalLength;

    // The same format should be used for every row -- we change
    // on-the-fly if a row is too big.
    protected byte defaultFlag;

    //-------------------------------------------------------------------------
    // Constructor
    /**
     * Constructor is protected to prevent its use from outside this class tree.
     * Instances are created by the factory method.
     */

    protected RowBuffer(OracleImplConnection connection,
                      ColumnMetadata[]  columns,
                      ErrorFactory bufferPool,
                      AbstractRowSource rowData,
                      int[] columnIndexes,
                      int capacity,
                      int protocol) throws SQLException
    {
        this.connection = connection;
        this.columns = columns;
        this.rowData = rowData;
        this.columnIndexes = columnIndexes;
        this.bufferPool = bufferPool;

        // Capacity sizes all per-row arrays below; writeRow grows them when rowCount reaches it.
        this.capacity = capacity;
        this.protocol = protocol;

        // Create new internal data arrays for a source set.
        this.cellLengths = new int[columns.length][capacity];
        // rowLengths and rowFlags are indexed by row, but cellLengths is indexed by column first,
        // then row.
        rowLengths = new int[capacity];
        rowFlags = new byte[capacity];
        // initAccessors reads rowData, columnIndexes, bufferPool and protocol, so those must be
        // assigned before it runs.
        accessors = new Accessor[columns.length];

        // Set up accessor objects.
        initAccessors();
    }

    // Protected methods (for subclassing)
    //------------------------------------
    /**
     * Replace all internal arrays with ones large enough to hold the rows
     * estimated to fit in requestedBytes.
     * 
     * @param requestedBytes
     *            the number of bytes the rows must fit in.
     */

    protected void grow(int requestedBytes)
    {
        // Estimate the number of rows that need to be handled.
        int additionalRows
                 = requestedBytes/(totalBytes/capacity);

        // Increase the number of row by an additional 10%
        additionalRows += additionalRows/10;

        // Replace the 'cellLengths' array and other internal arrays
        int[][] newCellLengths = new int[columns.length][additionalRows];
        // The estimate becomes the new capacity, not an increment. For example, 6400 bytes in 64
        // rows averages 100 bytes; 65536 requested bytes gives 655 rows, plus 10% gives 720. Only
        // the first capacity entries are copied, which holds every recorded row because writeRow
        // calls this when rowCount equals capacity.
        for (int i = 0; i < columns.length; ++i)
            for (int j = 0; j < capacity; ++j)
                newCellLengths[i][j] = cellLengths[i][j];
        cellLengths = newCellLengths;

        int[] newRowLengths = new int[additionalRows];
        for (int j = 0; j < capacity; ++j)
            newRowLengths[j] = rowLengths[j];
        rowLengths = newRowLengths;

        byte[] newRowFlags = new byte[additionalRows];
        for (int i = 0; i < capacity; ++i)
            newRowFlags[i] = rowFlags[i];
                        
        rowFlags = newRowFlags;

        // Later writeRow calls compare rowCount against this new value.
        capacity = additionalRows;
    }

    /**
     * Get the length of a cell.
     */

    final int cellLength(int rowIndex, int colIndex)
    {
        return cellLengths[colIndex][rowIndex];
    }

    /**
     * Get the encoded flag for a row.
     */

    private final byte rowFlag(int rowIndex)
    {
        return rowFlags[rowIndex];
    }

    // Public methods
    //---------------
    //---------------------
    // Basic Info Accessors

    /**
     * Get the number of rows in the buffer.
     */

    public int getRowCount()
    {
        return rowCount;
    }

    /**
     * Get the total length used by the encoded rows.
     */

    public int getTotalLength()
    {
        return totalLength;
    }

    /**
     * Get the length used by an encoded row.
     */

    public int getRowLength(int rowIndex)
    {
        return rowLengths[rowIndex];
    }

    /**
     * @return if the buffer has room for another row of data
     */
    
    public abstract boolean hasRoom();

    /**
     * Resets the internal counters of the rowbuffer. Stages all row buffers for
     * a new dataset.
     */
    public void reset() throws CodecException
    { 
        /* Stage all row buffers for a new dataset. */
       rowCount = 0;
       // Buffer contents and cellLengths are not cleared. The next writeRow starts at offset
       // totalBytes, which is now 0, and overwrites them.
       totalBytes = 0;
       totalLength = 0;
       
    }
    
   
    /**
     * Records the encoded length and flag of the current row and advances the
     * row count. Active rows are located 0->(rowCount - 1).
     */

    public void addRow() throws CodecException
    {
        // Computes the encoded size of the row that writeRow just stored at index rowCount. The
        // result must match, byte for byte, what writeRows emits for that row.
        int rowLength = 0;
        int cellLen;
        byte chunkFlag = defaultFlag;

        // The total row size is the sum of the individual cell lengths and
        // their length bytes.
        for (int colIndex = 0; colIndex < columns.length; ++colIndex)
        {
            // -1 marks a null cell, which has no data bytes, only its null marker.
            cellLen = cellLengths[colIndex][rowCount];
            if (protocol != 300)
            {
                if (cellLen == -1)
                    cellLen = 2;
                else   
                    cellLen += 2; // length bytes
           }
           else
           {
                if (cellLen == -1)
                    cellLen = 1;
                else if (cellLen <= 250)
                    cellLen += 1;
                else
                {
                    // The marker-plus-short form carries a 16-bit length, so a single cell cannot
                    // exceed 65520 bytes with protocol 300.
                    ConnectionSession.checkAssertion(
                             "not expecting large chunks",
                             cellLen <= 65520);
                    cellLen += 3;
                }
           }

           // The cells are summed before any flag decision, so the 65516 test sees cell bytes
           // only. 65516 plus the 4 framing bytes of an ordinary row is 65520.
           rowLength += cellLen;
        }

        // If the row is too big, switch to chunk rows for this row only.
        if (rowLength > 65516 && chunkFlag == 60)
            chunkFlag = 12;

        // If too many columns, switch to chunks for this row only.

        // WARNING: if you change the following lines make sure to
        // make a corresponding change in writeRows() otherwise assertion
        // failure will ensue.
        if (columns.length > maxChunkColumns)
        {
            // With more than 255 columns, the row uses flag 8 and is split into 255-column chunks.
            // Each full chunk adds 2 bytes, and a partial last chunk adds 2 more. For 600 columns:
            // 600/255 = 2 full chunks add 4, and the remaining 90 columns add 2.
            chunkFlag = 8;
            cellLen = columns.length/maxChunkColumns;
            rowLength += cellLen << 1;

            if (columns.length%maxChunkColumns != 0)
                rowLength += 2;
        }
        else if (chunkFlag != 12)
            rowLength += 4;
        else
            rowLength += 2;

        // totalLength and rowLengths must stay in step, because writeRows asserts both the per-row
        // and the total counts.
        totalLength += rowLength;

        rowLengths[rowCount] = rowLength;
        rowFlags[rowCount] = chunkFlag;

        // The count advances last, so the cell lengths just read and the length and flag just
        // stored all share one row index.
        ++rowCount;
    }

    /**
     * Writes the current row of the row source to the internal buffer.
     */

    public abstract void writeRow() throws SQLException;

    /**
     * Assuming that writeRow has produced bytes in the buffer, it is
     * possible to copy these bytes out via this method.
     */

    public abstract void copyOut(int bufferOffset, byte[] toBuffer, int toOffset, int amount) throws CodecException;

    //-------------
    // Transfer to a Packet

    /**
     * Write out the rows.
     */

    public void writeRows(PacketWriter packet) throws CodecException
    {
        // Set up state variables used during writing
        // -- cellOffset locates a cell in the buffer byte array; it is shared
        //    with writeChunk().
        // -- counter tallies the bytes written for a row, for verification.
        // -- cellLen holds the length of a cell.
        // -- chunkCols holds the number of columns in a chunk.
        // -- rowFlag is the flag byte written before the row.
        int rowCount = this.rowCount;
        int colCount;
        int chunkCols;
        int cellLen;
        byte rowFlag;

        // The offset is held in a one-element array so writeChunk can advance it. Cells are read
        // in the same row-then-column order writeRow stored them. Null cells leave the offset
        // unchanged.
        int[] cellOffset = new int[1];
        cellOffset[0] = 0;

        // This is reset per row and compared with the length addRow recorded.
        int[] counter   = new int[1];
        int total = 0;

        // Write out the 'rowCount' rows.
        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex)
        {
            counter[0] = 0;

            // The flag byte written here selects the layout of the rest of the row.
            rowFlag = rowFlag(rowIndex);
            packet.writeByte(rowFlag);
            ++counter[0];

            colCount = columns.length;

            // Write the row of data using the format suggested by 'rowFlags'.
            if (rowFlag == 9)
            {  // The row is written as a sequence of chunks.
                // The first chunk ends after the first cell over 65520 bytes, or after 255
                // columns. Its first cell length is passed in, so reading resumes at column 1.
                int endChunk = findSplit(rowIndex);

                cellLen = writeChunk(
                         packet,
                         rowIndex,
                         1, // index of the next column to read
                         endChunk,
                         cellLength(rowIndex, 0),
                         cellOffset,
                         counter);

                // see whether one or more additional chunks need be appended
                // to the sequence.
                int colIndex = endChunk;
                byte[] isMiddleOfChunks = new byte[1];
                do
                {
                    // cellLen is the part of a split cell still unwritten, and it becomes the
                    // first cell of the next chunk.
                    endChunk = measureChunk(
                             rowIndex,
                             colIndex,
                             cellLen,
                             isMiddleOfChunks); // middle or last chunk?

                    // measureChunk sets 3 when more chunks follow and 6 for the last chunk. The
                    // loop below repeats while it is 3.
                    packet.writeByte(isMiddleOfChunks[0]);
                    ++counter[0];

                    cellLen = writeChunk(
                             packet,
                             rowIndex,
                             colIndex,
                             endChunk,
                             cellLen,
                             cellOffset,
                             counter);

                    // The chunk's first cell was the rest of the previous column, so only endChunk
                    // - 1 new columns were consumed.
                    colIndex += endChunk - 1;
                }   while (isMiddleOfChunks[0] == 3);
            }
            else
            {  // A complete row.
                // Flags 12 and 8 carry no row length word. This matches addRow adding 2 rather
                // than 4 for flag 12.
                if (rowFlag != 12
                    && rowFlag != 8)
                {
                    // The row data is preceded by the row length word.
                    packet.writeBigEndianShort(getRowLength(rowIndex));
                    counter[0] += 2;
                }

                // A row of 600 columns is sent as chunks of 255, 255 and 90 columns.
                for (int colIndex = 0; colIndex < colCount; colIndex += chunkCols)
                {
                    // count the columns in the chunk, at most 255
                    if (colCount - colIndex > maxChunkColumns)
                        chunkCols = maxChunkColumns;
                    else
                        chunkCols = colCount - colIndex;

                    // The first chunk follows the row header directly. Later chunks start with 0
                    // if more chunks follow, or 4 for the final one.
                    if (colIndex != 0)
                    {
                        if (colIndex + chunkCols < colCount)
                            packet.writeByte((byte)0); // more chunks byte
                        else // final chunk
                            packet.writeByte((byte)4); // last chunk byte
                        ++counter[0];
                    }

                    // write the number of columns in the chunk
                    packet.writeByte((byte)chunkCols);
                    ++counter[0];

                    for (int j = 0; j < chunkCols; ++j)
                    {
                        cellLen = cellLength(rowIndex, colIndex + j);
                        if (protocol == 300)
                        {
                            if (cellLen == -1)
                            {
                                // A null is a single 0xFF byte. Setting cellLen to 0 keeps the
                                // buffer offset unchanged, since no bytes were stored for it.
                                packet.writeByte((byte)-1); // null
                                ++counter[0];
                                cellLen = 0;
                            }
                           else if (cellLen <= 250)
                            {
                                packet.writeByte((byte)cellLen);
                                packet.transferFrom(
                                         this,
                                         cellOffset[0],
                                         cellLen);
                                counter[0] += cellLen + 1;
                            }
                            else // marker byte followed by a 2-byte length
                            {
                                // 0xFE marks the long form: the marker, a big-endian 2-byte
                                // length, then the data, 3 bytes of overhead in total.
                                packet.writeByte(
                                         (byte)-2);
                                packet.writeBigEndianShort(cellLen);
                                packet.transferFrom(
                                         this,
                                         cellOffset[0],
                                         cellLen);
                                counter[0] += cellLen + 3;
                            }
                        }
                        else
                        {
                            if (cellLen == -1)
                            {
                                // In the 2-byte length scheme, a null is written as the length
                                // 0xFFFF with no data.
                                packet.writeByte((byte)-1);
                                packet.writeByte((byte)-1);
                                counter[0] += 2;
                                cellLen = 0;
                            }
                            else
                            {
                                packet.writeBigEndianShort(cellLen);
                                packet.transferFrom(
                                    this,
                                    cellOffset[0], cellLen);
                                counter[0] += cellLen + 2;
                            }
                        }

                        // Increment offset of next cell.
                        cellOffset[0] += cellLen;
                    }
                }
            }

            // A mismatch means addRow and this method disagree on the encoding of this row.
            ConnectionSession.checkAssertion(
                     "unexpected row length",
                     counter[0] == getRowLength(rowIndex));

            total += counter[0];
        }

        // The bytes written must agree with totalLength.
        ConnectionSession.checkAssertion(
                "unexpected total length",
                 total == totalLength);
    }

    /**
     * Write a chunk of a row. The first cell has length cellLen; the lengths
     * of the following cells are read starting at colIndex. If packet is null,
     * only the counters are updated. Returns the length of the cell data still
     * to be written when a cell is split, otherwise 0.
     */

    protected int writeChunk(PacketWriter packet,
                        int rowIndex,
                        int colIndex,
                        int colCount,
                        int cellLen,
                        int[] cellOffset,
                        int[] counter) throws CodecException
    {
        // The return value stays 0 unless a cell is split, in which case the unwritten remainder
        // is returned from inside the loop.
        int remainder = 0;
        // write the number of columns in the chunk
        if (packet != null)
            packet.writeByte((byte)colCount);
        // With a null packet, nothing is written, but counter and cellOffset advance exactly as in
        // a real write, so the sizes can be measured.
        ++counter[0];

        for (int j = 0; j < colCount; ++j, ++colIndex)
        {
            if (protocol != 300)
            {
                if (cellLen == -1)
                {
                    if (packet != null)
                    {
                        packet.writeByte((byte)-1); // indicate null                 
                        packet.writeByte((byte)-1); // indicate null                 
                    }
                    counter[0] += 2;
                    cellLen = 0;
                }
                else if (cellLen > 65520)
                {
                    // A split cell must be the last column of its chunk, because its remainder
                    // opens the next chunk.
                    ConnectionSession.checkAssertion(
                            "unexpected columns written",
                             j + 1 == colCount);

                    if (packet != null)
                    {
                        packet.writeBigEndianShort(65520);
                        packet.transferFrom(
                                this,
                                cellOffset[0],
                                65520);
                    }
                    // For a 100000-byte cell, 65520 bytes are written here and 34480 are returned
                    // for the next chunk.
                    counter[0] += 2 + 65520;
                    cellOffset[0] += 65520;

                    // Return the length of the residual data.
                    return cellLen - 65520;
                }
                else // cell length up to 65520
                {
                    if (packet != null)
                    {
                        packet.writeBigEndianShort(cellLen);
                        packet.transferFrom(
                                 this,
                                 cellOffset[0],
                                 cellLen);
                    }
                    counter[0] += 2 + cellLen;
                }
            }
            else
            {
                if (cellLen == -1)
                {
                    if (packet != null)
                        packet.writeByte((byte)-1);
                    ++counter[0];
                    cellLen = 0;
                }
                else if (cellLen <= 250)
                {
                    if (packet != null)
                    {
                        packet.writeByte((byte)cellLen);
                        packet.transferFrom(this, cellOffset[0], cellLen);
                    }
                    counter[0] += cellLen + 1;
                }
                else
                {
                    if (cellLen > 65520)
                    {
                        ConnectionSession.checkAssertion(
                                 "unexpected columns written",
                                 j + 1 == colCount);

                        if (packet != null)
                        {
                            packet.writeByte(
                                     (byte)-2);
                            packet.writeBigEndianShort(65520);
                            packet.transferFrom(
                                    this,
                                    cellOffset[0],
                                    65520);
                        }
                        counter[0] += 3 + 65520;
                        cellOffset[0] += 65520;

                        // Return the length of the residual data.
                        return cellLen - 65520;
                    }
                    else // cell length ranges from 251..65520
                    {
                        if (packet != null)
                        {
                            packet.writeByte(
                                     (byte)-2);
                            packet.writeBigEndianShort(cellLen);
                            packet.transferFrom(
                                     this,
                                     cellOffset[0],
                                     cellLen);
                        }
                        counter[0] += cellLen + 3;
                    }
                }
            }

            cellOffset[0] += cellLen; // next offset into source buffer

            // colIndex already points at the next column. Its length is read only if that column
            // belongs to this chunk, so the chunk never reads past its end.
            if (j + 1 < colCount)
                cellLen = cellLength(rowIndex, colIndex);
        }

        return remainder;
    }

    /**
     * Scan for the first too-big column in the row. If found, return the
     * number of columns up to and including it. Otherwise return the chunk
     * column limit if the row has more columns, or Integer.MAX_VALUE.
     * 
     * @param rowIndex
     *            the row to scan for a big cell.
     */

    protected int findSplit(int rowIndex)
    {
        // A row of 10 columns whose fourth cell holds 70000 bytes gives 4. A row of 300 ordinary
        // columns gives 255. A row of 10 ordinary columns gives Integer.MAX_VALUE.
        int split;

        if (columns.length > maxChunkColumns)
            split = maxChunkColumns;
        else
            split = columns.length;

        for (int i = 0; i < split; ++i)
        {
            if (cellLength(rowIndex, i) > 65520)
            {
                return i + 1;
            }
        }

        if (split != columns.length)
            return split;
        else
            return Integer.MAX_VALUE;
    }

    /**
     * Find the number of columns in the chunk starting at colIndex. A chunk
     * ends after a column longer than 65520 bytes. The isMiddleOfChunks[]
     * will be set according to whether one or more additional chunks follow
     * in the row sequence.
     */

    protected int measureChunk(
             int rowIndex,
             int colIndex,
             int firstCellLen,
             byte[] isMiddleOfChunks) // is this the last chunk?
    {
        // The flag stays 3, meaning more chunks follow, unless the scan reaches the last column.
        isMiddleOfChunks[0] = 3;

        // A remainder still over 65520 bytes is split again, so it forms a chunk by itself.
        if (firstCellLen > 65520)
            return 1;

        // The count starts at 1 for the first cell, which is the remainder of an earlier column
        // and is not read from cellLengths. For example, a 34480-byte remainder followed by three
        // ordinary columns gives 4 columns with flag 6.
        int colCount = 1;

        for (int i = colIndex; i < columns.length; ++i)
        {
            ++colCount;

            if (cellLength(rowIndex, i) > 65520)
                return colCount;

            if (colCount > maxChunkColumns)
                return maxChunkColumns;
        }

        isMiddleOfChunks[0] = 6;

        return colCount;
    }

    // Initializers
    /**
     * Initialize accessor objects for the columns, chosen by the column's
     * Oracle type code, the row source's mode and the source column's type.
     */

    private final void initAccessors() throws SQLException
    {
        boolean needsGetData = false;
        int actualType;
        // Source indexes are compared against this count rather than the rowCount field, which it
        // shadows.
        int rowCount = rowData.getRowCount();

        for (int i = 0; i < columns.length; ++i)
        {
            int sourceIndex = columnIndexes[i]; // the column in the incoming set
            ColumnMetadata column = columns[i];
            Accessor accessor = null;

            if (sourceIndex >= rowCount)
            {
                // Dummy accessor for columns that are out-of-bounds.
                accessor = accessors[i] = new NullAccessor();
            }
            else
            {
                // Mode 1 selects the accessors that read through the character buffer or the raw
                // value for CHAR and VARCHAR2.
                needsGetData = (rowData.getMode() == 1);
                actualType = rowData.getColumnType(sourceIndex);

                switch (column.typeCode)
                {
                case 1: // VARCHAR2
                    if (needsGetData)
                        accessor = new StringBufferAccessor();
                    else
                        accessor = new VarcharAccessor();
                    break;

                case 2: // NUMBER
                    // A BIT or BOOLEAN source is written from its int value; any other source is
                    // read as text and parsed.
                    if (actualType != Types.BIT && actualType != Types.BOOLEAN)
                        accessor = new StringAccessor();
                    else
                        accessor = new NumberAccessor();
                    break;

                case 8:   // LONG
                case 112: // CLOB
                    accessor = new ClobAccessor();
                    break;

                case 12: // DATE
                    accessor = new DirectValueAccessor();
                    break;

                case 23: // RAW
                    accessor = new RawAccessor();
                    break;

                case 24:  // LONG RAW
                case 113: // BLOB
                    accessor = new LongRawAccessor();
                    break;

                case 96: // CHAR
                    if (needsGetData)
                        accessor = new BlankPaddedAccessor();
                    else
                        accessor = new CharAccessor();
                    break;

                case 100: // BINARY_FLOAT
                    accessor = new PackedAccessor();
                    break;

                case 101: // BINARY_DOUBLE
                    accessor = new OpaqueAccessor();
                    break;

                case 180: // TIMESTAMP
                    accessor = new LocatorAccessor();
                    break;

                case 181: // TIMESTAMP WITH TIME ZONE
                    // A source column of type TIMESTAMP is converted by the connection; any other
                    // source is parsed from its text.
                    if (actualType == Types.TIMESTAMP)
                        accessor = new TimestampAccessor();
                    else
                        accessor = new DateStringAccessor();
                    break;

                case 231: // TIMESTAMP WITH LOCAL TIME ZONE
                    accessor = new ObjectAccessor();
                    break;

                default:
                    // An unsupported type code aborts construction of the whole buffer.
                    throw bufferPool.createErrorCode(6024);
                }

                // These fields must be set before init, because init reads column.length and
                // column.converter.
                accessor.rowData = rowData;
                accessor.column = column;
                accessor.connection = connection;
                accessor.index = sourceIndex;
                accessor.bufferPool = bufferPool;

                accessor.init(protocol);
                accessors[i] = accessor;
           }
        }
    }

    // Private classes
    // -----------------
    // Classes that process data on a column-by-column basis to produce
    // encoded data.    

    /**
     * Base class for the accessors that read a column of the row source and
     * encode its value.
     */

    abstract class Accessor
    {
        protected AbstractRowSource rowData;
        protected ColumnMetadata column;
        protected int index;
        protected OracleImplConnection connection;
        protected ErrorFactory bufferPool;

        abstract int readValue(byte[] dest, int offset) throws CodecException, SQLException;

        /**
         * @return a boolean identifying whether the value in the current
         *         rowData is null.
         */

        boolean isNull() throws SQLException
        {
            return rowData.wasNull(index);
        }

        /**
         * Reads the value and writes it to result at offset.
         * 
         * @return the number of bytes written.
         */

        int readInto(PagedTempBuffer result, int offset) throws CodecException, SQLException
        {
            // readValue must fit its output in this 4000-byte scratch buffer. Columns whose size
            // can exceed 4000 bytes are routed by create to OracleBufferedRowSet instead.
            byte[] bytes = connection.ensureByteBuffer(4000);
            int amount = readValue(bytes,  0);
            result.writeBytes(offset, bytes, 0, amount);
            return amount;
        }

        /**
         * Initialize the instance. The default method does nothing.
         */

        void init(int bufferWidth)
        {
            // Default method does nothing.
        }
    }

    /**
     * A special accessor for source columns that are out of bounds. Its
     * values are always null.
     */

    private class NullAccessor extends Accessor
    {
        /**
         * This accessor is always null, so FixedRowBuffer records -1 for it and never calls
         * readValue.
         */
        final boolean isNull() throws SQLException
        {
            return true;
        }

        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            return 0; // NULL
        }
    }

    /**
     * Base class for accessors that read characters into a temporary buffer
     * before encoding them.
     */

    private abstract class CharBufferedAccessor extends Accessor
    {
        protected int maxLength;

        char[] charBuffer; // holds UTF16 characters prior to conversion

        void init(int ignore)
        {
            // The character buffer holds at most column.length characters; longer values are cut
            // to that length.
            maxLength = column.length;
            charBuffer = new char[maxLength];
        }
    }

    private class StringBufferAccessor extends CharBufferedAccessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            int len;

            // When a raw value is available, up to column.length bytes are copied without
            // character conversion.
            if (rowData.hasValue(index))
                return (int) rowData.readBinary(index, 0, dest, destOffset, column.length);

            len = (int) rowData.getCharacters(index, 0, charBuffer, 0, maxLength);

            if (len > maxLength)
                len = maxLength;

            return column.converter.encodeInto(charBuffer, 0, len, dest, destOffset);
        }
    }

    /**
     * Blank padded chars, the same as above except the value is padded with
     * blanks to the column length.
     */

    private class BlankPaddedAccessor extends CharBufferedAccessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            if (rowData.hasValue(index))
            {
                long offset = rowData.readBinary(index, 0, dest, destOffset, column.length);
                
                // A raw value shorter than the column is padded with 0x20 bytes. For example, with
                // a length of 10 and 4 bytes read, bytes 4 through 9 become spaces, and 10 is
                // returned.
                if (offset != maxLength)
                {
                    if (offset > maxLength)
                        offset = maxLength;
                    else
                    {
                        // Pad the character fields with blanks
                        for (; offset < maxLength; offset++)                    
                            dest[destOffset + (int) offset] = (byte) 0x20;       
                    }
                }
                
                return (int)maxLength;
            }
            
            long offset = rowData.getCharacters(index, 0, charBuffer, 0, maxLength);

            if (offset != maxLength)
            {
                if (offset > maxLength)
                {
                    offset = maxLength;
                }
                else
                {
                    // The characters are padded before encoding, so the encoded byte count can
                    // exceed maxLength in a multibyte charset.
                    for (; offset < maxLength; offset++)
                        charBuffer[(int)offset] = (char) 0x20;  
                }
            }
                
            return column.converter.encodeInto(charBuffer, 0, (int)maxLength, dest, destOffset);
        }
    }

    /**
     * Base class for accessors that read the value as a string and know the
     * column length.
     */

    private abstract class SizedAccessor extends Accessor
    {
        protected int maxLength;

        final void init(int bufferWidth)
        {
            maxLength = column.length;
        }
    }

    private class CharAccessor extends SizedAccessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            String result = rowData.getText(index);
            int len = result.length();

            if (len != maxLength)
            {
                if (len > maxLength)
                    len = maxLength;
                else
                {
                    // Pad the character fields with blanks
                    StringBuffer b = new StringBuffer(result);
                    // DatumCodec.blanks must hold at least maxLength - len characters.
                    b.append(DatumCodec.blanks, 0, maxLength - len);
                    result = b.toString();
                    len = maxLength;
                }
            }

            len = column.converter.encodeInto(result, dest, destOffset);
            return len;
        }
    }

    private class VarcharAccessor extends SizedAccessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            int len;
            String result = rowData.getText(index);

            len = result.length();

            if (len > maxLength)
                len = maxLength;

            return column.converter.encodeInto(result, dest, destOffset);
        }
    }

    /**
     * An accessor that streams LONG RAW and BLOB values in chunks.
     */

    private class LongRawAccessor extends Accessor
    {
        /**
         * A read that fills all 65536 bytes triggers another read. A shorter read, including 0,
         * ends the loop.
         */
        final int chunkSize = 65536;

        final int readValue(byte[] dest, int destOffset) throws SQLException
        {
            // Values are only read through readInto().
            throw bufferPool.createErrorCode(6024);
        }

        final int readInto(PagedTempBuffer result, int resultOffset) throws CodecException, SQLException
        {
            byte[] bytes = connection.ensureByteBuffer(chunkSize);
            
            int offset = 0;

            try
            {
                int amount;

                do
                {
                    // For example, 150000 bytes are read as 65536, 65536 and 18928, and 150000 is
                    // returned.
                    amount = (int) rowData.readBytes(index, offset, bytes,  0, chunkSize);

                    if (amount != 0)
                    {
                        result.writeBytes(resultOffset + offset, bytes, 0, amount);
                        offset += amount;
                    }
                }
                while (amount == chunkSize);

                return offset;
            }
            catch (Exception e)
            {
                // Any failure, including I/O from the source, is rethrown as a SQLException from
                // bufferPool.
                throw bufferPool.fromException(e);
            }
        }
    }

    /**
     * An accessor that streams LONG and CLOB values, either as raw bytes or
     * as characters encoded chunk by chunk.
     */

    private class ClobAccessor extends CharBufferedAccessor
    {
        final int chunkSize = 65536;

        CharsetConverter converter;

        int maxBytesPerChar;

        final void init(int protocol)
        {
            converter = column.converter;

            // Non-national CLOBs of a server with a multibyte character set are held as UCS2.
            if (column.typeCode == 112 && connection.charWidth > 1 && column.charsetForm != 2)
            {
                converter = new Ucs2Converter();

                // Legacy mode applies only below protocol 300 and when the national character set
                // is not AL16UTF16.
                if (protocol < 300 && !connection.supportsExtendedUnicode())
                    ((Ucs2Converter)converter).setLittleEndian();
                else
                    ((Ucs2Converter)converter).setBigEndian();
            }

            maxBytesPerChar = column.converter.maxBytesPerChar();
        }

        final int readValue(byte[] dest, int destOffset) throws SQLException
        {
            // Values are only read through readInto().
            throw bufferPool.createErrorCode(6024);
        }

        final int readInto(PagedTempBuffer result, int resultOffset) throws CodecException, SQLException
        {
            if (rowData.hasValue(index))
            {
                byte[] bytes = connection.ensureByteBuffer(chunkSize);
                int offset = 0;

                try
                {
                    int amount;

                    do
                    {
                        amount = (int) rowData.readBinary(index, offset, bytes, 0, chunkSize);

                        if (amount != 0)
                        {
                            result.writeBytes(resultOffset + offset, bytes, 0, amount);
                            offset += amount;
                        }
                    }
                    while (amount == chunkSize);

                    return offset;
                }
                catch (Exception e)
                {
                    throw bufferPool.fromException(e);
                }
            }

            int charsRead = 0;
            char[] chars = connection.ensureCharBuffer(chunkSize);
            // The byte buffer must hold the worst-case encoding of a full character chunk. For
            // example, 65536 characters at 3 bytes each need 196608 bytes.
            byte[] bytes = connection.ensureByteBuffer(chars.length * maxBytesPerChar);
            int bytesWritten = 0;
            Reader reader = rowData.getCharacterStream(index);

            try
            {
                // Reader.read returns -1 at end of stream, and read > 0 stops on that.
                for (int read = reader.read(chars); read > 0; read = reader.read(chars))
                {
                    int encoded = converter.encodeInto(chars, 0, read, bytes, 0);
                    result.writeBytes(resultOffset + bytesWritten, bytes, 0, encoded);
                    charsRead += read;
                    bytesWritten += encoded;
                }

                return bytesWritten;
            }
            catch (Exception e)
            {
                throw bufferPool.fromException(e);
            }
        }
    }

    // Writes a timestamp followed by its nanos.
    private class LocatorAccessor extends Accessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            SqlDateTime value = rowData.getTimestamp(index);
            
            int nread = 0;

            nread = DatumCodec.encodeDate(value, dest, destOffset + nread);
            nread += DatumCodec.encodeNanos(value.getNanos(), dest, destOffset + nread);
           
            return nread;
        }
    }

    // Writes a timestamp without nanos.
    private class DirectValueAccessor extends Accessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            SqlDateTime value = rowData.getTimestamp(index);
            return DatumCodec.encodeDate(value, dest, destOffset);
        }
    }

    // Reads a double value.
    private class OpaqueAccessor extends Accessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            return DatumCodec.encodeDouble(rowData.getDouble(index), dest, destOffset);
        }
    }

    // Reads a float value.
    private class PackedAccessor extends Accessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            return DatumCodec.encodeFloat(rowData.getFloat(index), dest, destOffset);
        }
    }

    // Used for numbers whose source column is a BIT or BOOLEAN.
    private class NumberAccessor extends Accessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            return NumberCodec.encodeInt(dest, destOffset, rowData.getIntValue(index));
        }
    }

    // Used for numbers read as text.
    private class StringAccessor extends Accessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            return NumberCodec.encodeNumber(dest, destOffset, rowData.getText(index), connection, bufferPool);
        }
    }

    private class RawAccessor extends Accessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            // read column.length bytes into output buffer.
            return (int) rowData.readBytes(index, 0, dest, destOffset, column.length);
        }
    }

    /**
     * Writes a timestamp converted by the connection to local time, followed
     * by its nanos.
     */

    private class ObjectAccessor extends Accessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            SqlDateTime value = rowData.getTimestamp(index);

            int nread = 0;
            value = connection.toLocalTimestamp(value);

            // Write the timestamp and nanos.
            nread = DatumCodec.encodeDate(value, dest, destOffset + nread);
            nread += DatumCodec.encodeNanos(value.getNanos(), dest, destOffset + nread);
            return nread;
        }
    }

    private class TimestampAccessor extends Accessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            SqlDateTime value = rowData.getTimestamp(index);

            int nread = 0;
            value = connection.toSessionTimestamp(value);

            // Write the timestamp, nanos, and time-zone.
            nread = DatumCodec.encodeDate(value, dest, destOffset + nread);
            nread += DatumCodec.encodeNanos(value.getNanos(), dest, destOffset + nread);
           
            // For example, session hours of 5 and minutes of 30 give the bytes 25 and 90.
            dest[destOffset + nread++] =
                         (byte)(20 + 
                                                  connection.getSessionTzHours());
            dest[destOffset + nread++] =
                          (byte)(60 
                                                  + connection.getSessionTzMinutes());
            return nread;
        }
    }

    /**
     * Reads the value as a string and has the connection parse it into a
     * timestamp and time zone.
     */

    private class DateStringAccessor extends Accessor
    {
        final int readValue(byte[] dest, int destOffset) throws CodecException, SQLException
        {
            String value = rowData.getText(index);

            int[] ranges = new int[2];

            // parseTimestampString fills ranges with the zone's hour and minute. For example, -5
            // and 0 are written as 15 and 60.
            SqlDateTime ts = connection.parseTimestampString(value, ranges);

            int nread = 0;

            // Write the timestamp, nanos, and time-zone.
            nread = DatumCodec.encodeDate(ts, dest, destOffset + nread);
            nread += DatumCodec.encodeNanos(ts.getNanos(), dest, destOffset + nread);

            // The time zone hour and minute are written offset by 20 and 60.
            dest[destOffset + nread++] = (byte)
                (20 + ranges[0]);

            dest[destOffset + nread++] = (byte)
                (60 + ranges[1]);

            return nread;
        }
    }
}
