package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * TNS accept packet (type 2), read after ConnectPacket.getResponseType returned 2: the agreed
 * version, service options, session data unit and connect flags.
 */
public class AcceptPacket
{
    private static String footprint = "$Revision: #1 $";

    private NetSession session;

    public int version;
    public int serviceOptions;
    public int sduSize;
    public int tduSize;
    /** The first connect flags byte of the answer. */
    public int options;

    public AcceptPacket(NetSession session)
    {
        this.session = session;
    }

    public void read() throws SQLException
    {
        PacketReader reader = session.getReader();
        try
        {
            // Each field is an unsigned 16-bit big-endian value; the mask keeps values of 0x8000
            // and above positive.
            version = reader.readShortBE() & 0xFFFF;
            serviceOptions = reader.readShortBE() & 0xFFFF;
            sduSize = reader.readShortBE() & 0xFFFF;
            tduSize = reader.readShortBE() & 0xFFFF;
            // These three shorts are read and dropped only to reach the flags byte that follows
            // them.
            reader.readShortBE();                      // value of one
            reader.readShortBE();                      // data length
            reader.readShortBE();                      // data offset
            options = reader.readByte() & 0xFF;
        }
        catch (macromedia.oracleutil.CodecException e)
        {
            throw session.errorFactory.fromException(e);
        }
        // A zero or larger SDU falls back to the client's size, so 32767 offered against 8192
        // gives 8192.
        if (sduSize == 0 || sduSize > session.sduSize)
            sduSize = session.sduSize;
    }
}
