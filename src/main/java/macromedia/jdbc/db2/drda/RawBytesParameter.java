package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ResultData;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Parameter for raw byte values sent with a two byte length prefix.
 */
public class RawBytesParameter extends BaseRequest {

    private static String footprint = "$Revision: #4 $";

    /**
     * Storage for data from reply.
     */
    byte[] bytes;

    public RawBytesParameter(DrdaStatement statement,
                         DrdaConnection connection,
                         boolean extended) {
        super(statement, connection, extended);

        if (extended) {
            sqlType = 31;
            codePoint = 905;
        } else {
            sqlType = 30;
            codePoint = 904;
        }

        dynamic = false;
        elementSize = 1;
    }

    /**
     * The length is written as a short, so the value must fit in a signed 16 bit length for the
     * prefix to read back correctly.
     */
    public void writeValue(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        byte[] value = statement.cursorRef.getBytes(-1, connection.warnings);
        out.writeShort(value.length);
        out.writeBytes(value);
    }

    /**
     * The null indicator byte is read only when the column is nullable. A negative short length,
     * which a length of 32768 or more would read as, is rejected.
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
        // The buffer is reallocated unless its size matches exactly, because wrapBytes and
        // sendParameter use the whole array.
        if (bytes == null || bytes.length != length) {
            bytes = new byte[length];
        }
        reply.input.readBytes(bytes, 0, length);
    }

    /**
     * Fetch size is twice the column length, for example 100 for a column of 50.
     */
    public void setResult(int n, int datatype, int digits, long len) {
        statement.columnCount = n;
        statement.precision = n;
        statement.rowCount = 0;
        statement.scale = 0;
        statement.fetchSize = n << 1;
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
