/*
 * Sends a control request with family 3 and code 130. After a leading 1 it carries a byte argument
 * and a short argument set beforehand, then three zero bytes and a final 1. The reply body is a
 * single byte that readFrom consumes and discards.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * A Net8 request for control, sent with request code 130.
 */
public class ControlRequest extends Net8Request {

    /** Version number stuff */
    static private String footprint = "$Revision: #1 $";

    short shortArg;
    byte byteArg;

    public ControlRequest() {
        family = 3;
        code = 130;
    }

    public void setByteArg(byte arg) {
        this.byteArg = arg;
    }

    public void setShortArg(short arg) {
        this.shortArg = arg;
    }

    public void writeTo(PacketWriter wire)
            throws macromedia.oracleutil.CodecException {
        wire.writeByte((byte) 1);
        wire.writeByte(byteArg);
        wire.writeShort(shortArg);
        wire.writeByte((byte) 0);
        wire.writeByte((byte) 0);
        wire.writeByte((byte) 0);
        wire.writeByte((byte) 1);
    }

    public void readFrom(PacketReader wire)
            throws macromedia.oracleutil.CodecException, SQLException {
        wire.readByte();
    }
}
