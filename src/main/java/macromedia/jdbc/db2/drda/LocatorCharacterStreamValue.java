/*
 * Maps a character column between the DRDA wire and the JDBC value layer. writeFields encodes the
 * bound value with the single-byte converter, and readFields stores one row's bytes in data and
 * length. createSection and execute then give output parameters the raw bytes, and other values a
 * reader decoded by the descriptor's codec. Both rely on readFields having run for the current
 * row.
 */
package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import macromedia.jdbc.db2base.BaseData;
import java.io.Reader;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class LocatorCharacterStreamValue extends DrdaDataType
{
    private static String footprint = "$Revision: #3 $";
    /**
     * Holds exactly length bytes after each non-null read, because readFields replaces the array
     * whenever the sizes differ.
     */
    byte[] data;
    int length;

    public LocatorCharacterStreamValue (DrdaDescriptor statement,
                                        DrdaConnection connection,
                                        boolean longForm)
    {
        super (statement, connection, longForm);
        if (longForm)
        {
            drdaType = 53;
            sqlType = 457;
        }
        else
        {
            drdaType = 52;
            sqlType = 456;
        }
        isStreamed = true;
        allowsNull = false;
    }

    public void writeFields (DrdaPacketWriter output,
                           ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        // The bound value is read at descriptor.columnCount and encoded with sbcsConverter, where
        // BinaryValue passes -1 and uses the double-byte converter.
        output.writeCharsWithConverter
                (descriptor.value.getStringAt
                         (descriptor.columnCount, errors),
                 context.sbcsConverter);
    }

    public void readFields (DrdaReplyHandler input,
                          WarningCollector diagnostics)
            throws CodecException, java.sql.SQLException
    {
        if (nullable)
        {
            // One byte of null indicator must be in the chunk before it is read; a nonzero byte
            // marks the row NULL and returns before the length is read.
            if (input.input.chunkLength - input.input.chunkPos < 1)
                input.readRows (1, diagnostics);
            if (input.input.readByte() != 0)
            {
                isNull = true;
                return;
            }
        }
        isNull = false;
        if (input.input.chunkLength - input.input.chunkPos < 2)
            input.readRows (2, diagnostics);

        // The 2-byte prefix is a byte count and is used as sent, not doubled.
        length = input.input.readShort();
        if (input.input.chunkLength - input.input.chunkPos < length)
            input.readRows (length, diagnostics);

        // Replacing the array on any size change, rather than only when it grows, lets execute
        // hand out data without trimming it.
        if (data == null || data.length != length)
            data = new byte[length];
        input.input.readBytes (data, 0, length);
    }

    /**
     * Copies the valid bytes first, so the reader stays intact when a later readFields writes into
     * data.
     */
    private final Reader openReader()
            throws CodecException
    {
        return descriptor.codec.wrapReader
                (new ByteArrayInputStream (java.util.Arrays.copyOf (data, length)));
    }

    public macromedia.jdbc.db2base.BaseData createSection (int columnNumber,
                                  BlockingCursor cursor)
            throws CodecException, java.sql.SQLException
    {
        BaseData result;
        // Output parameters receive a byte copy with type 2; other values get a decoded character
        // stream with type 18.
        if (descriptor.isOutputParam)
        {
            result = BaseData.create(2, context.connection.baseConnection);
            if (isNull)
                result.setNull();
            else
                result.setBytes(copyBytes(data));
        }
        else
        {
            result = BaseData.create(18, context.connection.baseConnection);
            if (isNull)
                result.setNull();
            else
                result.setCharacterStream(openReader());
        }
        return result;
    }

    public void execute()
            throws CodecException, java.sql.SQLException
    {
        // For output parameters the data array itself is stored, so a later read of the same
        // length overwrites the bytes that value refers to.
        if (descriptor.isOutputParam)
        {
            if (isNull)
                descriptor.value.setNullOfType(2);
            else
                descriptor.value.setObjectValue(data);
        }
        else
        {
            if (isNull)
                descriptor.value.setNullOfType(18);
            else
                descriptor.value.setObjectValue(openReader());
        }
    }

}
