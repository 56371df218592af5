package macromedia.jdbc.oracle.net8;

import macromedia.oracleutil.CodecException;

/**
 * Family 3, code 8; the cursor id comes from the constructor or setCursorId and is written before
 * the call goes out.
 */
public class CloseCursorRequest extends Net8Request {
    
	private static String footprint = "$Revision: #1 $";
    private short cursorId;
    
    public CloseCursorRequest(short cursorId) {
        super();
        family = 3;
        code = 0x8;
        this.cursorId = cursorId;
    }
    
    /**
     * Sets the cursor the request closes.
     */
    public void setCursorId(short cursorId) {
        this.cursorId = cursorId;
    }
    
    /**
     * The body is just the cursor id, and no reply body is read.
     */
    public void writeTo(PacketWriter out) throws CodecException {
        out.writeShort(cursorId);
    }
    
    public void readFrom(PacketReader unused) throws CodecException {
    }
    
}
