/*
 * Maps a double-byte character column between the DRDA wire and the JDBC value layer. The
 * constructor picks the type codes from longForm, and writeFields sends the bound value's string
 * through the connection's double-byte converter. readFields fills data and length from the reply
 * for one row, reusing the buffer. createSection and execute then read those two fields, so they
 * rely on readFields having run for the current row, and both wrap the bytes in a reader from the
 * descriptor's codec.
 */
package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import macromedia.jdbc.db2base.BaseData;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class BinaryValue extends DrdaDataType
{
    private static String footprint = "$Revision: #3 $";
    /**
     * Buffer for the last row's bytes; it can be longer than length when an earlier row was
     * longer, so only the first length bytes are valid.
     */
    byte[] data;
    /**
     * Count of valid bytes in data, already doubled from the character count sent on the wire.
     */
    int length;

    public BinaryValue (DrdaDescriptor statement,
                        DrdaConnection connection, boolean longForm)
    {
        super (statement, connection, longForm);
        if (longForm)
        {
            drdaType = 59;
            sqlType = 473;
        }
        else
        {
            drdaType = 58;
            sqlType = 472;
        }
        isDoubleByte = true;
        isStreamed = true;
        allowsNull = false;
    }

    public void writeFields (DrdaPacketWriter output,
                           ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        // getStringAt is called with -1, and the string is encoded with dbcsConverter rather than
        // the single-byte converter.
        output.writeCharsWithConverter
                (descriptor.value.getStringAt
                         (-1, errors),
                 context.dbcsConverter);
    }

    public void readFields (DrdaReplyHandler input,
                          WarningCollector diagnostics)
            throws CodecException, java.sql.SQLException
    {
        if (nullable)
        {
            // Each readRows call makes sure the needed bytes are in the current chunk before
            // reading. Here that is one byte for the null indicator, where any nonzero value means
            // SQL NULL and the read stops.
            if (input.input.chunkLength - input.input.chunkPos < 1)
                input.readRows (1, diagnostics);
            if (input.input.readByte() != 0)
            {
                this.isNull = true;
                return;
            }
        }
        this.isNull = false;
        if (input.input.chunkLength - input.input.chunkPos < 2)
            input.readRows (2, diagnostics);

        // the length is given in double-byte characters
        length = input.input.readShort() << 1;
        if (input.input.chunkLength - input.input.chunkPos < length)
            input.readRows (length, diagnostics);

        // The buffer only grows. After a 20-byte row, a 6-byte row reuses the 20-byte array and
        // length says 6.
        if (data == null || data.length < length)
            data = new byte[length];
        input.input.readBytes (data, 0, length);
    }

    public macromedia.jdbc.db2base.BaseData createSection (int columnNumber,
                                  BlockingCursor cursor)
            throws CodecException, java.sql.SQLException
    {
        BaseData result = BaseData.create(18, context.connection.baseConnection);
        // The reader gets a copy of the valid prefix, so it keeps its own bytes even when the next
        // readFields overwrites data.
        if (isNull)
            result.setNull();
        else
            result.setCharacterStream(descriptor.codec.wrapReader
                            (new ByteArrayInputStream (java.util.Arrays.copyOf (data, length))));
        return result;
    }

    public void execute()
            throws CodecException, java.sql.SQLException
    {
        // Unlike createSection, the stream here reads data in place with an offset and length, so
        // the value shares the buffer that the next readFields reuses.
        if (isNull)
            descriptor.value.setNullOfType(18);
        else
            descriptor.value.setObjectValue(descriptor.codec.wrapReader
                            (new ByteArrayInputStream (data, 0, length)));
    }

}
