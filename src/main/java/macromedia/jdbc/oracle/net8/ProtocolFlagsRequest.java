package macromedia.jdbc.oracle.net8;

import macromedia.oracleutil.CodecException;

public class ProtocolFlagsRequest extends Net8Request {
    
	private static String footprint = "$Revision: #1 $";
    private short protocolFlags;
    
    public ProtocolFlagsRequest(short protocolFlags) {
        super();
        family = 3;
        code = 0x8;
        this.protocolFlags = protocolFlags;
    }
    
    /**
     * Sets the cursor the request closes.
     */
    public void setCursorId(short cursorId) {
        this.protocolFlags = cursorId;
    }
    
    /**
     * The body is just the flags value, and no reply body is read.
     */
    public void writeTo(PacketWriter out) throws CodecException {
        out.writeShort(protocolFlags);
    }
    
    public void readFrom(PacketReader unused) throws CodecException {
    }
    
}
