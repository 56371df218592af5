/*
 * Parses a fixed response header of seven big-endian shorts and two bytes from the session reader,
 * then skips skipLength further bytes so the reader ends up past the header. Codec errors become
 * SQLExceptions through the session's error factory.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * Reads the fixed header fields of a response and skips any extra bytes.
 */
public class ResponseHeader {

    /**
     * Version number stuff
     */
    private static String footprint = "$Revision: #1 $";

    private NetSession session;
    private PacketReader reader;

    public short type;
    public short flags;
    public int length;
    public int sequence;
    public int checksum;
    public int skipLength;
    public int extra;
    public byte flag1;
    public byte flag2;

    public ResponseHeader(NetSession ns) {
        session = ns;
        reader = session.getReader();
    }

    public void read() throws SQLException {
        try {
            type = reader.readShortBE();
            flags = reader.readShortBE();
            length = reader.readShortBE();
            sequence = reader.readShortBE();
            checksum = reader.readShortBE();
            skipLength = reader.readShortBE();
            extra = reader.readShortBE();
            flag1 = reader.readByte();
            flag2 = reader.readByte();

            // The shorts are sign-extended into ints, so a skip length of 0x8000 or more reads as
            // negative and nothing is skipped.
            if (skipLength > 0) {
                reader.skipBytes(skipLength);
            }
        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        }
    }

}
