package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.auth.MGSSException;
import macromedia.sequelink.auth.MGSSHandle;
import macromedia.sequelink.auth.MGSSToken;
import macromedia.slutil.UtilException;

/**
 * AUTHENTICATE (35): one round of a security mechanism's token exchange: RefNum ref, Int32 data
 * (round number), String mechanism, the token (as the mechanism's context streams it). Reply:
 * Int8 done (1 when the server accepted the logon), else the server's token.
 */
public class CodecAuthenticate extends CodecChainedPacket {

    private MGSSHandle handle;
    private MGSSToken token;
    private int data;
    private boolean done;
    private MGSSToken replyToken;

    CodecAuthenticate(SspContext context, MGSSHandle handle, MGSSToken token, int data) {
	super(35, context);
	this.handle = handle;
	this.token = token;
	this.data = data;
    }

    /**
     * Field order is fixed: RefNum, round number, mechanism name, then the token as the
     * mechanism's context writes it.
     */
    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	sos.writeSSPInt32(data);
	sos.writeSSPString(handle.getMech());
	try {
	    handle.getContext().streamToken(sos, token);
	} catch (MGSSException e) {
	    // Only the message of the mechanism's error is kept; it surfaces to the caller as an I/O
	    // failure.
	    throw new IOException(e.getMessage());
	}
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	// Any nonzero byte counts as done. A done reply carries no token, so replyToken stays null in
	// that case.
	done = sis.readSSPInt8() != 0;
	if (!done) {
	    try {
		replyToken = handle.getContext().unstreamToken(sis);
	    } catch (MGSSException e) {
		// A token the mechanism cannot read turns into an AUTH_FAILED SQL error carrying the
		// mechanism's message.
		throw Message.Gen.getSqlException(Message.AUTH_FAILED, e.getMessage());
	    }
	}
    }

    public boolean isDone() {
	return done;
    }

    public MGSSToken getReplyToken() {
	return replyToken;
    }
}
