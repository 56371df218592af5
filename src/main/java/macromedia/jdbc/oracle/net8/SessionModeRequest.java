/*
 * Sends a session mode value as a single short under family 3 and code 0x14; the reply body is not
 * read.
 */
package macromedia.jdbc.oracle.net8;

import macromedia.oracleutil.CodecException;

public class SessionModeRequest extends Net8Request {
    
	private static String footprint = "$Revision: #1 $";
    private short sessionMode;
    
    public SessionModeRequest(short sessionMode) {
        super();
        family = 3;
        code = 0x14;
        this.sessionMode = sessionMode;
    }
    
    /**
     * Also reassigns family and code, restoring them even if they were changed after construction.
     */
    public void setSessionMode(short sessionMode) {
        family = 3;
        code = 0x14;
        this.sessionMode = sessionMode;
    }
    
    public void writeTo(PacketWriter out)  throws CodecException {
        out.writeShort(sessionMode);
    }
    
    public void readFrom(PacketReader unused) throws CodecException {
    }
}
