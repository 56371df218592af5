package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.BinaryData;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ResultData;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Parameter for date-time values whose column count encodes the type and scale.
 */
public class DateTimeParameter extends BaseRequest {

    private static String footprint = "$Revision: #3 $";
    byte[] content;
    boolean bigEndian = false;

    public DateTimeParameter(DrdaStatement statement,
                             DrdaConnection connection,
                             boolean extended) {
        super(statement, connection, extended);

        if (extended) {
            sqlType = 183;
            codePoint = 2449;
        } else {
            sqlType = 182;
            codePoint = 2448;
        }

        dynamic = false;
        bigEndian = connection.baseConnection.bigEndian;
    }

    /**
     * The header maps the column count to a short type code: 147 becomes 25, 160 becomes 38, and
     * any other value is reduced by 122, so 150 becomes 28.
     */
    public void writeHeader(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        out.writeByte(sqlType);
        int drdatype = statement.columnCount;
        if (drdatype == 147) {
            drdatype = 25;
        } else if (drdatype == 160) {
            drdatype = 38;
        } else {
            drdatype -= 122;
        }
        out.writeShort(drdatype);
    }

    /**
     * Precision 25 means scale 0; other precisions are reduced by 122, so 128 gives a scale of 6.
     */
    public void writeValue(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        String str = null;
        if (statement.cursorRef.getType() == 10) {
            str = statement.cursorRef.getStringValue();
        } else {
            str = statement.cursorRef.getText(connection.warnings).toString();
        }
        int scale = statement.precision;
        if (scale != 25) {
            // Precisions other than 25 are offset by 122 to give the scale.
            scale -= 122;
        } else {
            scale = 0;
        }
        out.formatTimestamp(str, sqlType, scale);
    }

    /**
     * After the optional null indicator comes a two byte length; a negative length is rejected and
     * the buffer is resized to match it exactly.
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
        int cplng = reply.input.readShort();
        if (cplng < 0) {
            throw new SQLException("Invalid length in server reply: " + cplng);
        }
        if (reply.input.limit - reply.input.position < cplng) {
            reply.readRows(cplng, warnings);
        }
        if (content == null || content.length != cplng) {
            content = new byte[cplng];
        }
        reply.input.readBytes(content, 0, cplng);
    }

    /**
     * A count of 147 means scale 0; otherwise scale is count minus 148, so 154 gives 6.
     */
    public void setResult(int n, int datatype, int digits, long len) {
        statement.columnCount = n;

        statement.precision = statement.columnCount;
        statement.rowCount = 0;

        statement.fetchSize = statement.columnCount;

        if (statement.columnCount == 147) {
            statement.scale = 0;
        } else {
            statement.scale = statement.columnCount - 121 - 27;
        }
    }

    public void readIndicator(DrdaReplyReader source, WarningCollector warnings) throws CodecException, SQLException {
        statement.columnCount = source.input.readShort();
        statement.precision = statement.columnCount;
        statement.rowCount = 0;

        statement.fetchSize = statement.columnCount;

        if (statement.columnCount == 147) {
            statement.scale = 0;
        } else {
            statement.scale = statement.columnCount - 121 - 27;
        }
    }

    /**
     * The connection byte order is passed with the data so the binary value is read in the server
     * layout.
     */
    public ResultData createResultData(int forType, BlockingCursor xrs) throws CodecException, SQLException {
        BinaryData result = (BinaryData) connection.baseConnection.newBinaryData();

        if (isNull) {
            result.setNull();
        } else {
            AbstractCodec converter = statement.statementHandle != null ? statement.statementHandle : connection.defaultConverter;
            result.setData(content, converter, statement.scale, connection.baseConnection.bigEndian);
        }

        return result;
    }

    public void sendParameter() throws CodecException, SQLException {
        if (isNull) {
            statement.cursorRef.setValue(116);
        } else {
            AbstractCodec converter = statement.statementHandle != null ? statement.statementHandle : connection.defaultConverter;
            BinaryData date = new BinaryData();
            date.setData(content, converter, statement.scale, connection.baseConnection.bigEndian);
            statement.cursorRef.setValue(date);
        }
    }
}
