/*
 * Commit request under family 3 and code 0x0E that writes no body and reads no reply body.
 */
package macromedia.jdbc.oracle.net8;

import macromedia.oracleutil.CodecException;

public class CommitRequest extends Net8Request {
    
	private static String footprint = "$Revision: #1 $";
    
    public CommitRequest() {
        super();
        family = 3;
        code = 0x0E;
    }
    
    public void writeTo(PacketWriter unused) throws CodecException {
    }
    
    public void readFrom(PacketReader unused) throws CodecException {
    }
}
