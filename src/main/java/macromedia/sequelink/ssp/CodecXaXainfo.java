package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;

/**
 * XA OPEN (21) / XA CLOSE (22): RefNum ref, String xa info, Int32 flags (0). Reply, also on
 * failure: Int32 XA return code.
 */
public class CodecXaXainfo extends CodecChainedPacket {

    /**
     * Never null: setXaInfo turns null into the empty string.
     */
    private String xaInfo = "";
    private int xaRetCode;

    CodecXaXainfo(int type, SspContext context) {
	super(type, context);
    }

    public void setXaInfo(String xaInfo) {
	this.xaInfo = (xaInfo == null) ? "" : xaInfo;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	sos.writeSSPString(xaInfo);
	// The flags field is always sent as 0.
	sos.writeSSPInt32(0);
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
