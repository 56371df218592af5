package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.oracleutil.CodecException;

/**
 * Reset of the session's data stream: instead of a message, a marker packet (type 12) with the
 * reset marker 1, 0, 2 goes out, and a new data packet is started for the messages that follow.
 */
public class ResetRequest extends Net8Message {

    private static String footprint = "$Revision: #1 $";

    private NetSession session;

    public ResetRequest(NetSession session) {
        this.family = 12;
        this.session = session;
    }

    public void writeTo(PacketWriter wire) throws CodecException {
        // the family byte already written is dropped with the data packet it started
        wire.startPacket(12);
        wire.writeByte((byte) 1);
        wire.writeByte((byte) 0);
        wire.writeByte((byte) 2);
        wire.endPacket();
        session.setBufferSize(6);
        // These two zero bytes stand for the data flags of the data packet the following messages
        // go into, as ConnectPacket writes them.
        wire.writePadding(2);
    }

    /**
     * The marker gets no reply to read here.
     */
    public void readFrom(PacketReader wire) throws CodecException, SQLException {
    }
}
