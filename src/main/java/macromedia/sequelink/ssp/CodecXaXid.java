package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

/**
 * XA START (23), PREPARE (24), COMMIT (25), ROLLBACK (26), END (27), FORGET (29): RefNum ref, the
 * Xid, Int32 flags. Reply, also on failure: Int32 XA return code.
 */
public class CodecXaXid extends CodecChainedPacket {

    private SlXid xid;
    private int flags;
    private int xaRetCode;

    CodecXaXid(int type, SspContext context, SlXid xid, int flags) {
	super(type, context);
	this.xid = xid;
	this.flags = flags;
    }

    void encodeBody() throws IOException {
	sos.writeSSPRefNum(context.reference);
	sos.writeXid(xid);
	// Flags follow the Xid; the server reads the fields in this order.
	sos.writeSSPInt32(flags);
    }

    /**
     * Read on failure too, so the XA return code is available whatever the status.
     */
    void decodeBodyMinus() throws IOException, SQLException {
	xaRetCode = sis.readSSPInt32();
    }

    public int getXaRetCode() {
	return xaRetCode;
    }
}
