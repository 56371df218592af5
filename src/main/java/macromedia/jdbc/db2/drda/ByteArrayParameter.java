package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ResultData;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Parameter for byte array values sent with a two byte length prefix.
 */
public class ByteArrayParameter extends BaseRequest {

    private static String footprint = "$Revision: #3 $";

    /**
     * Storage for data from reply.
     */
    byte[] bytes;

    public ByteArrayParameter(DrdaStatement statement,
                         DrdaConnection connection,
                         boolean extended) {
        super(statement, connection, extended);

        if (extended) {
            sqlType = 41;
            codePoint = 449;
        } else {
            sqlType = 40;
            codePoint = 448;
        }

        dynamic = false;
    }

    /**
     * The prefix is a short, so lengths must stay below 32768 to read back as non-negative.
     */
    public void writeValue(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        byte[] value = statement.cursorRef.getBytes(-1, connection.warnings);
        out.writeShort(value.length);
        out.writeBytes(value);
    }

    /**
     * Any nonzero indicator byte means null. A negative length is rejected before it is used to
     * size the buffer.
     */
    public void readValue(DrdaReplyReader reply, WarningCollector warnings) throws CodecException, SQLException {
        if (nullable) {
            if (reply.input.limit - reply.input.position < 1) {
                reply.readRows(1, warnings);
            }
            if (reply.input.readByte() != 0) {
                isNull = true;
                return;
            }
        }
        isNull = false;
        if (reply.input.limit - reply.input.position < 2) {
            reply.readRows(2, warnings);
        }
        int length = reply.input.readShort();
        if (length < 0) {
            throw new SQLException("Invalid length in server reply: " + length);
        }
        if (reply.input.limit - reply.input.position < length) {
            reply.readRows(length, warnings);
        }
        // The buffer must match the length exactly because the whole array is wrapped or passed
        // on.
        if (bytes == null || bytes.length != length) {
            bytes = new byte[length];
        }
        reply.input.readBytes(bytes, 0, length);
    }

    /**
     * Fetch size is twice the column length, for example 40 for 20.
     */
    public void setResult(int n, int datatype, int digits, long len) {
        statement.columnCount = n;
        statement.precision = statement.columnCount;
        statement.rowCount = 0;
        statement.scale = 0;
        statement.fetchSize = statement.columnCount << 1;
    }

    public void readIndicator(DrdaReplyReader source, WarningCollector warnings) throws CodecException, SQLException {
        statement.columnCount = source.input.readShort();
        statement.precision = statement.columnCount;
        statement.rowCount = 0;
        statement.scale = 0;
        statement.fetchSize = statement.columnCount << 1;
    }

    public ResultData createResultData(int forType, BlockingCursor xrs) throws CodecException, SQLException {
        ResultData result = connection.baseConnection.newBytesResult();
        if (isNull) {
            result.setNull();
        } else {
            result.setObject(wrapBytes(bytes));
        }
        return result;
    }

    public void sendParameter() throws CodecException, SQLException {
        if (isNull) {
            statement.cursorRef.setValue(2);
        } else {
            statement.cursorRef.setValue(bytes);
        }
    }

}
