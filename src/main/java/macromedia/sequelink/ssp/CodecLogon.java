package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;

/**
 * This class encodes the 'logon' message of SSP.
 */

public class CodecLogon extends CodecChainedPacket {

    AttribList logonParameters;

    // This constructor for client
    CodecLogon(AttribList logonParameters, SspContext context) {
	super(12, context);
	this.logonParameters = logonParameters;
    }

    // Writes the stuff to the OutputStream
    void encodeBody() throws IOException, UtilException {
	logonParameters.encode(sos);
    }

    // Reads the results from the InputStream
    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	// The reference returned by the server is stored in the context, and later packets on this
	// context write it.
	context.reference = sis.readSSPRefNum();
    }

}
