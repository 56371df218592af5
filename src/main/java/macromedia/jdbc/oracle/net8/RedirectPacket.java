/*
 * Reads a redirect packet's body from the session's reader into the public address field, turning
 * codec failures into SQLExceptions through the session's error factory.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * TNS redirect packet (type 5): the address the listener sends the client on to.
 */
public class RedirectPacket
{
    private static String footprint = "$Revision: #1 $";

    private NetSession session;

    public String address = "";

    public RedirectPacket(NetSession session)
    {
        this.session = session;
    }

    public void read() throws SQLException
    {
        PacketReader reader = session.getReader();
        try
        {
            // The mask reads the big-endian length as unsigned, 0 to 65535; a zero length reads
            // nothing and leaves address as the empty string.
            int length = reader.readShortBE() & 0xFFFF;
            if (length > 0)
                address = reader.readString(length);
        }
        catch (macromedia.oracleutil.CodecException e)
        {
            throw session.errorFactory.fromException(e);
        }
    }
}
