package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import java.io.Reader;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.SqlDiagnostics;

/**
 * Same read path as the character stream type, but writes through the short converter with the
 * column count as width.
 */
public class LocatorCharacterStreamValue extends BaseRequest
{
    private static String footprint = "$Revision: #3 $";
    byte[] data;
    int length;

    public LocatorCharacterStreamValue (DrdaStatement statement,
                                        DrdaConnection connection,
                                        boolean longForm)
    {
        super (statement, connection, longForm);
        if (longForm)
        {
            requestCode = 53;
            replyCode = 457;
        }
        else
        {
            requestCode = 52;
            replyCode = 456;
        }
        isStreamed = true;
        allowsNull = false;
    }

    public void writeData (DrdaPacketWriter output,
                           ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        // Column count is passed as the width so the encoded value fits the described column.
        output.writeCharsWithConverter
                (statement.cursorRef.encodeString
                         (statement.columnCount, connection.bytesEncoder),
                 connection.shortCharConverter);
    }

    public void readData (DrdaReplyHandler input,
                          SqlDiagnostics diagnostics)
            throws CodecException, java.sql.SQLException
    {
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
        if (input.buffer.limit - input.buffer.readPosition < 2)
            input.readRows (2, diagnostics);

        length = input.buffer.readShort();
        if (input.buffer.limit - input.buffer.readPosition < length)
            input.readRows (length, diagnostics);

        // Exact-size reallocation keeps data.length equal to length, which convertBytes(data)
        // depends on.
        if (data == null || data.length != length)
            data = new byte[length];
        input.buffer.readBytes (data, 0, length);
    }

    private final Reader openReader()
            throws CodecException
    {
        return statement.statementHandle.decodeStream
                (new ByteArrayInputStream (data, 0, length));
    }

    public ColumnValue getResult (int columnNumber,
                                  BlockingCursor cursor)
            throws CodecException, java.sql.SQLException
    {
        ColumnValue result;
        // Output parameters get bytes rather than a decoded reader.
        if (statement.isOutputParam)
        {
            result = connection.valueFactory.createBinaryValue();
            if (isNull)
                result.setNull();
            else
                result.setValue (convertBytes (data));
        }
        else
        {
            result = connection.valueFactory.createStreamValue();
            if (isNull)
                result.setNull();
            else
                result.setReader (openReader());
        }
        return result;
    }

    public void sendData()
            throws CodecException, java.sql.SQLException
    {
        if (statement.isOutputParam)
        {
            if (isNull)
                statement.cursorRef.setType (2);
            else
                statement.cursorRef.setValue (data);
        }
        else
        {
            if (isNull)
                statement.cursorRef.setType (18);
            else
                statement.cursorRef.setValue (openReader());
        }
    }

}
