package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * TNS connect packet (type 1): protocol versions, session data unit, connect flags and the
 * connect descriptor. Connect data longer than 230 bytes follows in a data packet of its own.
 */
public class ConnectPacket
{
    private static String footprint = "$Revision: #1 $";

    static final int VERSION = 314;
    static final int LOWEST_VERSION = 300;
    static final int DATA_OFFSET = 58;
    static final int MAX_INLINE_DATA = 230;

    private NetSession session;
    private byte[] connectData;
    private int flags;

    /** Set for Kerberos logins; marks the second connect flags byte. */
    public boolean kerberos;

    public ConnectPacket(NetSession session, String connectDescriptor)
    {
        this.session = session;
        // A null descriptor fails here, and any character outside ASCII is sent as '?'.
        this.connectData = connectDescriptor.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * Sets the first connect flags byte (1 for an NTLM login).
     */
    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public void send() throws SQLException
    {
        PacketWriter writer = session.getWriter();
        // Decided once, so the descriptor goes either right after the header or in the following
        // type 6 packet, never both; a 231-byte descriptor goes separately.
        boolean inline = connectData.length <= MAX_INLINE_DATA;
        try
        {
            writer.startPacket(1);
            writer.writeBigEndianShort(VERSION);
            writer.writeBigEndianShort(LOWEST_VERSION);
            writer.writeBigEndianShort(0x0C41);              // global service options
            writer.writeBigEndianShort(session.sduSize);     // session data unit
            writer.writeBigEndianShort(0x7FFF);              // maximum transmission data unit
            writer.writeBigEndianShort(0x7F08);              // protocol characteristics
            writer.writeBigEndianShort(0);                   // line turnaround
            writer.writeBigEndianShort(1);                   // value of one
            // The length is sent even when the data itself follows in the separate packet.
            writer.writeBigEndianShort(connectData.length);
            writer.writeBigEndianShort(DATA_OFFSET);
            writer.writeBigEndianInt(0);                     // maximum receivable connect data
            // Only the low 8 bits of flags reach the wire.
            writer.writeByte((byte) flags);
            writer.writeByte((byte) (kerberos ? 1 : 0));
            // 58 - 34 = 24 bytes, so inline connect data starts exactly at DATA_OFFSET.
            writer.writePadding(DATA_OFFSET - 34);           // trace items and reserved bytes
            if (inline)
                writer.writeByteArray(connectData, 0, connectData.length);
            writer.endPacket();
            if (!inline)
            {
                writer.startPacket(6);
                // Two zero data-flag bytes come before the descriptor in the data packet.
                writer.writePadding(2);                      // data flags
                writer.writeByteArray(connectData, 0, connectData.length);
                writer.endPacket();
            }
        }
        catch (macromedia.oracleutil.CodecException e)
        {
            throw session.errorFactory.fromException(e);
        }
    }

    /**
     * Reads the listener's answer and returns its packet type: 2 accept, 4 refuse, 5 redirect,
     * 11 resend; the packet's body is then read by the matching packet class.
     */
    public int getResponseType() throws SQLException
    {
        PacketReader reader = session.getReader();
        try
        {
            // The reader is reset before the type is taken; the body stays unread for
            // AcceptPacket, RefusePacket or RedirectPacket.
            reader.reset();
        }
        catch (macromedia.oracleutil.CodecException e)
        {
            throw session.errorFactory.fromException(e);
        }
        return reader.getPacketType();
    }
}
