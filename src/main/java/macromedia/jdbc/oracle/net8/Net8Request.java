package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * Message that carries a request code after its family.
 */
public abstract class Net8Request extends Net8Message {

    /**
     * Version number stuff
     */
    private static String footprint = "$Revision: #1 $";

    /** Identifies the request to be made */
    public int code;

    public abstract void writeTo(PacketWriter wire)
            throws macromedia.oracleutil.CodecException;

    public abstract void readFrom(PacketReader wire)
            throws macromedia.oracleutil.CodecException, SQLException;

}
