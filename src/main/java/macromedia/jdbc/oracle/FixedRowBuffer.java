package macromedia.jdbc.oracle;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.AbstractRowSource;
import macromedia.jdbc.oraclebase.ErrorFactory;

/**
 * A RowBuffer that encodes all rows into a single byte array.
 */

class FixedRowBuffer extends RowBuffer
{

    int reserve; // room kept free in the buffer for one row

    private byte[] buffer; // where all rows are stored

    int    limit; // the buffer has room while totalBytes does not exceed this

    //-------------------------------------------------------------------------
    // Constructor, initialization
    //----------------------------
    /**
     * Initialize a FixedRowBuffer. The reserve value is the number of bytes
     * kept free in the buffer for the next row.
     */
    FixedRowBuffer(OracleImplConnection connection,
                  ColumnMetadata[]  columns,
                  ErrorFactory bufferPool,
                  AbstractRowSource rowData,
                  int[] columnIndexes,
                  int capacity,
                  int reserve,
                  int protocol) throws SQLException
    {
        // The super constructor runs before defaultFlag is set; addRow reads defaultFlag only
        // later, when rows are added. Protocols other than 100, 200 and 300 leave it 0.
        super(connection, columns, bufferPool, rowData, columnIndexes, capacity, protocol);

        // Set default flag
        switch (this.protocol)
        {
        case 100:
            defaultFlag = 12;
            break;

        case 200:
            defaultFlag = 28;
            break;

        case 300:
            defaultFlag = 60;
            break;

        default:
            break;
        }

        this.reserve = reserve;

        // Size the buffer for all rows, capped at the array send size but
        // never smaller than one row.
        int maxLength = connection.arraySendSize * 1024;
        // For example, 982 rows with a 100-byte reserve need 98200 bytes, which is capped at 65536
        // for a 64 KB array send size. The limit is then 65436.
        int targetLength = capacity * this.reserve;

        if (targetLength > maxLength)
            targetLength = maxLength;

        // A single row larger than the array send size still gets a buffer big enough for it.
        if (this.reserve > targetLength) // protect against singular cases
            targetLength = this.reserve;

        // Allocate and set internal pointers.
        buffer = new byte[targetLength];
        limit = targetLength - this.reserve;
    }

    // Public methods
    //---------------
    public boolean hasRoom()
    {
        // This holds while at least reserve bytes remain free for the next row.
        return (this.totalBytes <= limit);
    }

    /**
     * Encode all columns in the current row into the buffer and record the
     * cell lengths, growing the internal arrays if the row count reached the
     * capacity.
     */
    public void writeRow() throws SQLException
    {
        // Rows are appended at offset totalBytes, so earlier rows in the buffer stay in place.
        if (rowCount == capacity)
            grow(buffer.length);

        int length; // new input length
        int     offset = totalBytes; // field offset

        try
        {
            for (int i = 0; i < accessors.length; ++i)
            {
                Accessor accessor = accessors[i];

                if (accessor.isNull())
                {
                    // A null cell stores -1 and writes no bytes, so the next cell starts at the
                    // same offset.
                    cellLengths[i][rowCount] = -1;
                }
                else
                {
                    length = accessor.readValue(buffer, offset);
                    cellLengths[i][rowCount] = length;
                    offset += length;
                }
            }
        }
        catch (Exception e)
        {
            throw bufferPool.fromException(e);
        }

        // totalBytes moves only after every column has been read. If a read fails, the partial
        // row's bytes are overwritten by the next writeRow.
        totalBytes = offset;
    }

    /**
     * Assuming that writeRow has produced bytes in the internal buffer, it
     * is possible to copy these bytes out a specified buffer.
     */

    public void copyOut(int bufferOffset, byte[] toBuffer, int toOffset, int amount)
    {
        // bufferOffset and amount must lie within the bytes written since the last reset.
        System.arraycopy(buffer, bufferOffset, toBuffer, toOffset, amount);
    }
}
