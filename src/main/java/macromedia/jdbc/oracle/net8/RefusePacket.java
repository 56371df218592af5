package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * TNS refuse packet (type 4): the refuse reasons and the listener's text, which usually holds
 * the TNS error number as (ERR=nnnnn).
 */
public class RefusePacket
{
    private static String footprint = "$Revision: #1 $";

    private NetSession session;

    public int reason;
    public int systemReason;
    public String text = "";

    public RefusePacket(NetSession session)
    {
        this.session = session;
    }

    public void read() throws SQLException
    {
        PacketReader reader = session.getReader();
        try
        {
            // Two one-byte reasons come before the unsigned 16-bit text length.
            reason = reader.readByte() & 0xFF;
            systemReason = reader.readByte() & 0xFF;
            int length = reader.readShortBE() & 0xFFFF;
            // With a length of 0, text stays empty rather than null.
            if (length > 0)
                text = reader.readString(length);
        }
        catch (macromedia.oracleutil.CodecException e)
        {
            throw session.errorFactory.fromException(e);
        }
    }
}
