/*
 * Builds a request of family 3 and code 129 whose body is a fixed header followed by the rows of a
 * RowBuffer. setSessionInfo must be called before writeTo, because writeTo takes both the total
 * length and the rows from that buffer. The reply is consumed as a single byte.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * A Net8 request with code 129 that carries session properties.
 */
public class SessionPropertiesRequest extends Net8Request {

    /** Version number stuff */
    static private String footprint = "$Revision: #1 $";

    private short clientId;
    private short packetSize;
    private macromedia.jdbc.oracle.RowBuffer sessionInfo;

    public SessionPropertiesRequest() {
        family = 3;
        code = 129;
        // The packet size stays 300 unless setPacketSize replaces it before writeTo.
        packetSize = 300;
    }

    public void setSessionInfo(macromedia.jdbc.oracle.RowBuffer info) {
        this.sessionInfo = info;
    }

    public void setPacketSize(short size) {
        this.packetSize = size;
    }

    public void setClientId(short id) {
        this.clientId = id;
    }

    public void writeTo(PacketWriter wire)
            throws macromedia.oracleutil.CodecException {
        wire.writeShort(clientId);
        wire.writeBoolean(true);
        // The buffer's total length goes ahead of the packet size, the three zeros and the 1, and
        // the rows themselves follow last.
        wire.writeInt(sessionInfo.getTotalLength());
        wire.writeShort(packetSize);
        wire.writeZero();
        wire.writeZero();
        wire.writeZero();
        wire.writeByte((byte) 1);
        sessionInfo.writeRows(wire);
    }

    public void readFrom(PacketReader wire)
            throws macromedia.oracleutil.CodecException, SQLException {
        wire.readByte();
    }
}
