package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ResultData;
import macromedia.jdbc.db2base.TimestampBytesData;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Parameter for timestamp values of fixed length given by the column count.
 */
public class StringParameter extends BaseRequest {

    private static String footprint = "$Revision: #4 $";

    byte[] content;

    public StringParameter(DrdaStatement statement,
                            DrdaConnection connection,
                            boolean extended) {
        super(statement, connection, extended);

        if (extended) {
            sqlType = 37;
            codePoint = 393;
        } else {
            sqlType = 36;
            codePoint = 392;
        }

        dynamic = false;
    }

    public void writeValue(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        String str = null;
        if (statement.cursorRef.getType() == 10) {
            str = statement.cursorRef.getStringValue();
        } else {
            str = statement.cursorRef.getText(connection.warnings).toString();
        }
        // Precision is passed as the scale used to format the timestamp text.
        out.formatTimestamp(str, sqlType, statement.precision);
    }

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
        // The fixed length is the column count. The buffer is allocated once, so a later, longer
        // column count would overrun it.
        if (reply.input.limit - reply.input.position < statement.columnCount) {
            reply.readRows(statement.columnCount, warnings);
        }
        if (content == null) {
            content = new byte[statement.columnCount];
        }
        reply.input.readBytes(content, 0, statement.columnCount);
    }

    /**
     * A length of 19 has no fractional digits; otherwise scale is length minus 20, so 26 gives 6
     * digits, allowing for the decimal point.
     */
    public void setResult(int n, int datatype, int digits, long len) {
        statement.columnCount = n;

        statement.precision = statement.columnCount;
        statement.rowCount = 0;

        statement.fetchSize = statement.columnCount;

        if (statement.columnCount == 19)
            statement.scale = 0;
        else
            statement.scale = statement.columnCount - 20;
    }

    public void readIndicator(DrdaReplyReader source, WarningCollector warnings) throws CodecException, SQLException {
        statement.columnCount = source.input.readShort();
        statement.precision = statement.columnCount;
        statement.rowCount = 0;

        statement.fetchSize = statement.columnCount;

        if (statement.columnCount == 19)
            statement.scale = 0;
        else
            statement.scale = statement.columnCount - 20;
    }

    public ResultData createResultData(int forType, BlockingCursor xrs) throws CodecException, SQLException {
        TimestampBytesData result = (TimestampBytesData) connection.baseConnection.newTimestampData();

        if (isNull) {
            result.setNull();
        } else {
            // The statement converter is preferred, and the connection default is used when it is
            // absent.
            AbstractCodec converter = statement.statementHandle != null ? statement.statementHandle : connection.defaultConverter;
            result.setBytesValue(content, converter, statement.scale);
        }

        return result;
    }

    public void sendParameter() throws CodecException, SQLException {
        if (isNull) {
            statement.cursorRef.setValue(116);
        } else {
            AbstractCodec converter = statement.statementHandle != null ? statement.statementHandle : connection.defaultConverter;
            TimestampBytesData date = new TimestampBytesData();
            date.setBytesValue(content, converter, statement.scale);
            statement.cursorRef.setValue(date);
        }
    }

}
