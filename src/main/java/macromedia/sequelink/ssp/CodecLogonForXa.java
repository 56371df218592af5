package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;

/**
 * LOGON FOR XA (37): the logon of a connection that takes part in distributed transactions; body
 * and reply as LOGON.
 */
public class CodecLogonForXa extends CodecChainedPacket {

    AttribList logonParameters;

    CodecLogonForXa(AttribList logonParameters, SspContext context) {
	super(37, context);
	this.logonParameters = logonParameters;
    }

    void encodeBody() throws IOException, UtilException {
	// No RefNum precedes the body. The whole body is the attribute list.
	logonParameters.encode(sos);
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	// On success the server's reference replaces the context's, and later requests address that
	// reference.
	context.reference = sis.readSSPRefNum();
    }
}
