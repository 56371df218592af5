package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * Base class for messages written to and read from a session.
 */
public abstract class Net8Message {

    /**
     * Version number stuff
     */
    private static String footprint = "$Revision: #1 $";

    /** Family code written first for the message. */
    public int family;

    public abstract void writeTo(PacketWriter wire)
            throws macromedia.oracleutil.CodecException, SQLException;

    public abstract void readFrom(PacketReader wire)
            throws macromedia.oracleutil.CodecException, SQLException;

}
