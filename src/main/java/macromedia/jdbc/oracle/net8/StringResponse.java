/*
 * Reads a big-endian short length followed by a string of that length from the session reader and
 * stores it in name; codec failures are rethrown as SQLExceptions built by the session's error
 * factory.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * Reads a length-prefixed string from the session.
 */
public class StringResponse {

    /**
     * Version number stuff
     */
    private static String footprint = "$Revision: #1 $";

    private NetSession session;
    private PacketReader reader;
    private PacketWriter writer;

    public String name;

    public StringResponse(NetSession session) {
        this.session = session;
        reader = session.getReader();
        writer = session.getWriter();
    }

    public void read() throws SQLException {
        try {
            short len = reader.readShortBE();
            name = reader.readString(len);
        } catch (macromedia.oracleutil.CodecException ex) {
            throw session.errorFactory.fromException(ex);
        }
    }

}
