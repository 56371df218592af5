package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.SqlDiagnostics;

/**
 * Column value carried as a 2-byte length followed by raw bytes; it is decoded as text when the
 * connection has a charset name and handed out as a byte stream otherwise.
 */
public class StringValue extends BaseRequest
{
    private static String footprint = "$Revision: #3 $";
    byte[] data;
    int length;

    public StringValue (DrdaStatement statement,
                        DrdaConnection connection, boolean longForm)
    {
        super (statement, connection, longForm);
        if (longForm)
        {
            requestCode = 43;
            replyCode = 457;
        }
        else
        {
            requestCode = 42;
            replyCode = 456;
        }
        allowsNull = false;
    }

    public void writeData (DrdaPacketWriter output,
                           ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        // Passing -1 is taken to mean no fixed width, so the whole encoded value is written behind
        // its 2-byte length.
        byte[] data = statement.cursorRef.encodeBytes
                (-1, connection.bytesEncoder);
        output.writeShort (data.length);
        output.writeBytes (data);
    }

    public void readData (DrdaReplyHandler input,
                          SqlDiagnostics diagnostics)
            throws CodecException, java.sql.SQLException
    {
        // A nullable value starts with a 1-byte indicator, and any nonzero byte means SQL NULL
        // with no data after it.
        if (nullable)
        {
            if (input.buffer.limit - input.buffer.readPosition < 1)
                input.readRows (1, diagnostics);
            if (input.buffer.readByte() != 0)
            {
                isNull = true;
                return;
            }
        }
        isNull = false;
        // Each step refills the buffer only if fewer bytes than needed remain, so a value split
        // across blocks is read whole.
        if (input.buffer.limit - input.buffer.readPosition < 2)
            input.readRows (2, diagnostics);

        length = input.buffer.readShort();
        if (input.buffer.limit - input.buffer.readPosition < length)
            input.readRows (length, diagnostics);

        // The buffer is reused when it is large enough, so data can be longer than length and
        // every reader must bound itself by length, not data.length.
        if (data == null || data.length < length)
            data = new byte[length];
        input.buffer.readBytes (data, 0, length);
    }

    private final String readString()
            throws CodecException
    {
        return statement.statementHandle.decodeString (data, 0, length);
    }

    private final InputStream openDataStream()
    {
        return new ByteArrayInputStream (data, 0, length);
    }

    public void setRowSizes (int columnCount, int length, int paramCount,
                             long length2)
    {
        // Precision follows the column count, and fetchSize is twice that, for example 10 gives
        // 20.
        statement.columnCount = statement.precision = columnCount;
        statement.rowCount = 0;
        statement.scale = 0;
        statement.fetchSize = statement.columnCount << 1;
    }

    public void readRowCount (DrdaReplyHandler input,
                              SqlDiagnostics diagnostics)
            throws CodecException, java.sql.SQLException
    {
        statement.precision = statement.columnCount = input.buffer.readShort();
        statement.rowCount = 0;
        statement.scale = 0;
        statement.fetchSize = statement.columnCount << 1;
    }

    public ColumnValue getResult (int columnNumber,
                                  BlockingCursor cursor)
            throws CodecException, java.sql.SQLException
    {
        ColumnValue result;
        // The == "" check compares references, so an empty name that is a different String
        // instance falls through to the string branch.
        if (connection.charsetName == null || connection.charsetName == "")
        {
            result = connection.valueFactory.createBinaryStreamValue();
            if (isNull)
                result.setNull();
            else
                result.setStream (openDataStream());
        }
        else
        {
            result = connection.valueFactory.createStringValue();
            if (isNull)
                result.setNull();
            else
                result.setString (readString());
        }
        return result;
    }

    public void sendData()
            throws CodecException, java.sql.SQLException
    {
        if (connection.charsetName == null || connection.charsetName == "")
        {
            if (isNull)
                statement.cursorRef.setType (14);
            else
                statement.cursorRef.setValue (openDataStream());
        }
        else
        {
            if (isNull)
                statement.cursorRef.setType (10);
            else
                statement.cursorRef.setValue (readString());
        }
    }
}
