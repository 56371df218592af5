/*
 * Maps a variable-length string column between the DRDA wire and the JDBC value layer. writeFields
 * sends the bound value's bytes behind a 2-byte length, and readHeader or reset set columnCount,
 * precision and fetchSize. readFields fills data and length for one row. createSection and execute
 * then deliver those bytes as a binary stream when the connection has no charSetFor65535, and as a
 * decoded String when it has one.
 */
package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import macromedia.jdbc.db2base.BaseData;
import java.io.InputStream;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class StringValue extends DrdaDataType
{
    private static String footprint = "$Revision: #3 $";
    /**
     * Buffer for the last row; it only grows, so bytes past length may be left over from a longer
     * earlier row.
     */
    byte[] data;
    int length;

    public StringValue (DrdaDescriptor statement,
                        DrdaConnection connection, boolean longForm)
    {
        super (statement, connection, longForm);
        if (longForm)
        {
            drdaType = 43;
            sqlType = 457;
        }
        else
        {
            drdaType = 42;
            sqlType = 456;
        }
        allowsNull = false;
    }

    public void writeFields (DrdaPacketWriter output,
                           ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        byte[] data = descriptor.value.getBytesAt
                (-1, errors);
        // The prefix is the byte count of the encoded value, not its character count.
        output.writeShort (data.length);
        output.writeBytes (data);
    }

    public void readFields (DrdaReplyHandler input,
                          WarningCollector diagnostics)
            throws CodecException, java.sql.SQLException
    {
        // With a nullable column, a nonzero indicator byte marks the row NULL and returns before
        // any length or data is read.
        if (nullable)
        {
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

        length = input.input.readShort();
        if (input.input.chunkLength - input.input.chunkPos < length)
            input.readRows (length, diagnostics);

        // Because the array is only grown, readString and openDataStream both stop at length
        // rather than data.length.
        if (data == null || data.length < length)
            data = new byte[length];
        input.input.readBytes (data, 0, length);
    }

    private final String readString()
            throws CodecException
    {
        // Decodes with the descriptor's codec, falling back to the connection's default converter
        // when the descriptor has none.
        return (descriptor.codec != null ? descriptor.codec : context.defaultConverter).decode (data, 0, length);
    }

    private final InputStream openDataStream()
    {
        // Copies only the valid prefix, so the stream is unaffected by later reads into data.
        return new ByteArrayInputStream (java.util.Arrays.copyOf (data, length));
    }

    public void reset (int columnCount, int length, int paramCount,
                             long length2)
    {
        // The first argument sets both columnCount and precision, and fetchSize is twice it; for
        // example, 100 gives a fetchSize of 200.
        descriptor.columnCount = descriptor.precision = columnCount;
        descriptor.rowCount = 0;
        descriptor.scale = 0;
        descriptor.fetchSize = descriptor.columnCount << 1;
    }

    public void readHeader (DrdaReplyHandler input,
                              WarningCollector diagnostics)
            throws CodecException, java.sql.SQLException
    {
        // Same derivation as reset, taken from the 2-byte header value in the reply.
        descriptor.precision = descriptor.columnCount = input.input.readShort();
        descriptor.rowCount = 0;
        descriptor.scale = 0;
        descriptor.fetchSize = descriptor.columnCount << 1;
    }

    public macromedia.jdbc.db2base.BaseData createSection (int columnNumber,
                                  BlockingCursor cursor)
            throws CodecException, java.sql.SQLException
    {
        BaseData result;
        // When charSetFor65535 is null or empty, the bytes are passed on undecoded as a binary
        // stream; otherwise they are decoded to a String.
        if (context.connection.charSetFor65535 == null || context.connection.charSetFor65535 == "")
        {
            result = BaseData.create(15, context.connection.baseConnection);
            if (isNull)
                result.setNull();
            else
                result.setBinaryStream(openDataStream());
        }
        else
        {
            result = BaseData.create(10, context.connection.baseConnection);
            if (isNull)
                result.setNull();
            else
                result.setString (readString());
        }
        return result;
    }

    public void execute()
            throws CodecException, java.sql.SQLException
    {
        // execute makes the same choice as createSection, using type 14 for a null stream where
        // createSection builds type 15.
        if (context.connection.charSetFor65535 == null || context.connection.charSetFor65535 == "")
        {
            if (isNull)
                descriptor.value.setNullOfType(14);
            else
                descriptor.value.setObjectValue(openDataStream());
        }
        else
        {
            if (isNull)
                descriptor.value.setNullOfType(10);
            else
                descriptor.value.setObjectValue(readString());
        }
    }
}
