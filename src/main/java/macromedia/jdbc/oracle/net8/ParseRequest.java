/*
 * Sends a SQL string in a type-1 packet in one of two fixed layouts, chosen through useLongForm
 * before send is called. Both layouts announce the SQL length as its character count, not its
 * encoded size. The session's SDU size is copied at construction, so a later setSduSize does not
 * change what this request sends.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * A Net8 client request to parse a SQL string.
 */
public class ParseRequest {

    /**
     * Version number stuff
     */
    private static String footprint = "$Revision: #1 $";

    NetSession session;
    String sql;
    PacketReader reader;
    PacketWriter writer;
    int sduSize;
    int maxBytes;
    /**
     * Written twice near the end of the short layout; it is 4 unless setCursorFlag changes it.
     */
    int cursorFlag;

    public boolean useLongForm = false;

    public ParseRequest(NetSession ns, String sql) {
        this.session = ns;
        this.sql = sql;
        this.sduSize = session.sduSize;
        this.maxBytes = 32767;
        cursorFlag = 4;
        reader = session.getReader();
        writer = session.getWriter();
    }

    public void setCursorFlag(int flag) {
        this.cursorFlag = flag;
    }

    public void send() throws SQLException {
        try {

            session.setBufferSize(1);
            if (useLongForm) {
                writer.writeByte((byte) 1);
                writer.writeByte((byte) 57);
                writer.writeByte((byte) 1);
                writer.writeByte((byte) 44);
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 15);
                // (240 - 256) is -16, whose low byte is 240; the same pattern writes 255 and 198
                // below.
                writer.writeByte((byte) (240 - 256));
                writer.writeByte((byte) 127);
                writer.writeByte((byte) (255 - 256));
                writer.writeByte((byte) (198 - 256));
                writer.writeByte((byte) 14);
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 1);
                writer.writeByte((byte) 0);
                writer.writeBigEndianShort(sql.length());
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 58);
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 2);
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 97);
                writer.writeByte((byte) 97);
                // The long layout always keeps the SQL in the first packet, after 24 padding
                // bytes.
                writer.writePadding(24);
                writer.writeString(sql);
            } else {
                int size = sql.length();
                writer.writeByte((byte) 1);
                writer.writeByte((byte) 52);
                writer.writeByte((byte) 1);
                writer.writeByte((byte) 44);
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 0);
                // sduSize and maxBytes (32767) go out big-endian in the header.
                writer.writeBigEndianShort(sduSize);
                writer.writeBigEndianShort(maxBytes);
                writer.writeByte((byte) 79);
                writer.writeByte((byte) (152 - 256));
                writer.writeBigEndianShort(0);
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 1);
                writer.writeBigEndianShort(size);
                writer.writeByte((byte) 0);
                writer.writeByte((byte) 34);
                writer.writeBigEndianInt(0);
                writer.writeByte((byte) cursorFlag);
                writer.writeByte((byte) cursorFlag);
                // Up to 229 characters the SQL follows the header. Longer text ends this packet
                // with the header alone and sends the SQL in a new type-6 packet after a false
                // byte, so 230 characters take the second path.
                if (size <= 229) {
                    writer.writeString(sql);
                } else {
                    // Long statements continue in a new packet
                    writer.endPacket();
                    writer.startPacket(6);
                    writer.writeBoolean(false);
                    writer.writeString(sql);
                }
            }
            writer.endPacket();
            reader.reset();
        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        }
    }

    public int readCursorId() throws SQLException {
        return reader.getPacketType();
    }

}
