/*
 * Decodes a reply made of two single bytes, stored as sessionId and serialNumber, and then a
 * big-endian short length followed by a string of that length, stored in banner. Codec failures
 * are rethrown as SQLExceptions built by the session's error factory.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * Reads two byte values followed by a length-prefixed string.
 */
public class InfoResponse {

    /**
     * Version number stuff
     */
    private static String footprint = "$Revision: #1 $";

    private NetSession session;
    private PacketReader reader;
    private PacketWriter writer;

    public int sessionId;
    public int serialNumber;
    public String banner;

    public InfoResponse(NetSession session) {
        this.session = session;
        reader = session.getReader();
        writer = session.getWriter();
    }

    public void read() throws SQLException {
        try {
            sessionId = reader.readByte();
            serialNumber = reader.readByte();
            // The length is held in a short, so a value of 0x8000 or more reaches readString as
            // negative.
            short len = reader.readShortBE();
            banner = reader.readString(len);
        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        }
    }

}
