package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ResultData;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Parameter for time values held as eight encoded characters.
 */
public class TimeParameter extends BaseRequest {


    private static String footprint = "$Revision: #3 $";

    byte[] stamp;

    public TimeParameter(DrdaStatement statement,
                         DrdaConnection connection,
                         boolean extended) {
        super(statement, connection, extended);

        if (extended) {
            sqlType = 35;
            codePoint = 389;
        } else {
            sqlType = 34;
            codePoint = 388;
        }

        dynamic = false;
    }

    /**
     * The third and sixth characters become periods before sending, so "12:30:45" is sent as
     * "12.30.45".
     */
    public void writeValue(DrdaPacketWriter out, ErrorFactory factory) throws CodecException, SQLException {
        StringBuffer sb = new StringBuffer(statement.cursorRef.getTextAt(statement.cursorRef.index, connection.warnings).toString());
        sb.setCharAt(2, '.');
        sb.setCharAt(5, '.');
        out.writeStringWithConverter(sb.toString(), connection.converter);
    }

    /**
     * After the optional null indicator, exactly eight bytes are read into a reused buffer.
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
        if (reply.input.limit - reply.input.position < 8) {
            reply.readRows(8, warnings);
        }
        if (stamp == null) {
            stamp = new byte[8];
        }
        reply.input.readBytes(stamp, 0, 8);
    }

    /**
     * Convert the eight bytes from the input stream to text for the result set,
     * using colons as the separators.
     */
    private final String readTimeText() throws CodecException {
        // When the statement converter yields something other than a period or colon at the third
        // character, or throws, the bytes are decoded again with code page 500. Either way the
        // separators are forced to colons.
        String timeString;
        StringBuffer sb = null;
        if (statement.statementHandle != null) {
            try {
                /* Decode the bytes */
                String s = statement.statementHandle.decode(stamp, 0, 8);
                sb = new StringBuffer(s);
                    /* If the third character is neither a period nor a colon,
                     * decode with code page 500 instead.
                     */
                if (sb.charAt(2) != '.' && sb.charAt(2) != ':') {
                    s = connection.converterFactory.encode("500").decode(stamp, 0, 8);
                    sb = new StringBuffer(s);
                }
                sb.setCharAt(2, ':');
                sb.setCharAt(5, ':');
                timeString = sb.toString();
            } catch (Exception e) {
                /* If there is an exception, use code page 500. */
                String s = connection.converterFactory.encode("500").decode(stamp, 0, 8);
                sb = new StringBuffer(s);
                sb.setCharAt(2, ':');
                sb.setCharAt(5, ':');
                timeString = sb.toString();
            }
        } else {
            // Without a statement converter the connection default converter is used.
            String s = connection.defaultConverter.decode(stamp, 0, 8);
            sb = new StringBuffer(s);
            /* Set the separators and return the string. */
            sb.setCharAt(2, ':');
            sb.setCharAt(5, ':');
            timeString = sb.toString();
        }

        return (timeString);
    }

    public void setResult(int n, int datatype, int digits, long len) {
        statement.columnCount = n;
        statement.precision = n;
        statement.rowCount = 0;
        statement.scale = 0;
        statement.fetchSize = n;
    }

    public void readIndicator(DrdaReplyReader reply, WarningCollector warnings) throws CodecException, SQLException {
        statement.columnCount = reply.input.readShort();
        statement.precision = statement.columnCount;
        statement.rowCount = 0;
        statement.scale = 0;
        statement.fetchSize = statement.columnCount;
    }

    /**
     * Results and parameter values both carry type 202 text.
     */
    public ResultData createResultData(int forType, BlockingCursor xrs) throws CodecException, SQLException {
        ResultData result = connection.baseConnection.newTextResult();
        if (isNull) {
            result.setNull();
        } else {
            result.setObject(readTimeText(), 202);
        }
        return result;
    }

    public void sendParameter() throws CodecException, SQLException {
        if (isNull) {
            statement.cursorRef.setValue(202);
        } else {
            statement.cursorRef.setValue(readTimeText(), 202);
        }
    }

}
