package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.SqlDiagnostics;

/**
 * Value whose wire length counts double-byte characters; the bytes are turned into characters
 * through the statement's decoder.
 */
public class BinaryValue extends BaseRequest
{
    private static String footprint = "$Revision: #3 $";
    byte[] data;
    int length;

    public BinaryValue (DrdaStatement statement,
                        DrdaConnection connection, boolean longForm)
    {
        super (statement, connection, longForm);
        if (longForm)
        {
            requestCode = 59;
            replyCode = 473;
        }
        else
        {
            requestCode = 58;
            replyCode = 472;
        }
        // Marked double-byte so the length prefix is read as a character count, not a byte count.
        isDoubleByte = true;
        isStreamed = true;
        allowsNull = false;
    }

    public void writeData (DrdaPacketWriter output,
                           ErrorFactory errors)
            throws CodecException, java.sql.SQLException
    {
        output.writeChars
                (statement.cursorRef.encodeString
                         (-1, connection.bytesEncoder),
                 connection.charConverter);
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
                this.isNull = true;
                return;
            }
        }
        this.isNull = false;
        if (input.buffer.limit - input.buffer.readPosition < 2)
            input.readRows (2, diagnostics);

        // the length is given in double-byte characters
        length = input.buffer.readShort() << 1;
        // For example, a prefix of 5 characters means 10 bytes are read.
        if (input.buffer.limit - input.buffer.readPosition < length)
            input.readRows (length, diagnostics);

        // Buffer is reused when large enough, so consumers must stop at length.
        if (data == null || data.length < length)
            data = new byte[length];
        input.buffer.readBytes (data, 0, length);
    }

    public ColumnValue getResult (int columnNumber,
                                  BlockingCursor cursor)
            throws CodecException, java.sql.SQLException
    {
        // The result is always a character stream, never a String, even for short values.
        ColumnValue result = connection.valueFactory.createStreamValue();
        if (isNull)
            result.setNull();
        else
            result.setReader
                    (statement.statementHandle.decodeStream
                            (new ByteArrayInputStream (data, 0, length)));
        return result;
    }

    public void sendData()
            throws CodecException, java.sql.SQLException
    {
        if (isNull)
            statement.cursorRef.setType (18);
        else
            statement.cursorRef.setValue
                    (statement.statementHandle.decodeStream
                            (new ByteArrayInputStream (data, 0, length)));
    }

}
