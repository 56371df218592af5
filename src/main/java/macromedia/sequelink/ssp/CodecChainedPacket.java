package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;

/**
 * One request of a chain and its reply. The request is written as Enum type followed by the
 * body (encodeBody; by default the RefNum of the context, which is all the simple commands such
 * as CLOSE, COMMIT or LOGOFF carry). The reply starts with FullInt32 status (0 success, else
 * failure) and Int32 n followed by n diagnostics (see Diagnostic); then comes the part every
 * reply carries (decodeBodyMinus) and, only on success, the rest (decodeBodyPlus).
 */
public class CodecChainedPacket {

    protected int type;
    protected SspContext context;
    protected SspOutputStream sos;
    protected SspInputStream sis;
    private boolean successfullyProcessed;
    private boolean decoded;

    public CodecChainedPacket(int type, SspContext context) {
	this.type = type;
	this.context = context;
	Ssp ssp = context.getSsp();
	sos = ssp.getSspOutputStream();
	sis = ssp.getSspInputStream();
    }

    public int getType() {
	return type;
    }

    public SspContext getContext() {
	return context;
    }

    void encode() throws IOException, UtilException {
	sos.writeSSPEnum(type);
	encodeBody();
    }

    /**
     * Default body for commands that carry only the context's reference; subclasses with more
     * fields override it.
     */
    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
    }

    /**
     * Reads this request's reply; server messages go to the list. Returns whether the request
     * succeeded.
     */
    boolean decode(DiagnosticList diagList) throws IOException, SQLException, UtilException {
	// Read order must match the reply exactly: status, diagnostic count, each diagnostic, the
	// always-present part, then the success part.
	int status = sis.readSSPFullInt32();
	int count = sis.readSSPInt32();
	for (int i = 0; i < count; i++)
	    diagList.add(Diagnostic.readFrom(sis));
	// Runs whatever the status, so replies that carry data on failure (update counts, XA codes)
	// are still read fully and the stream stays in step.
	decodeBodyMinus();
	if (status == 0)
	    decodeBodyPlus();
	// Set even when the status reports failure; it stays false only if reading the reply threw
	// before this point.
	decoded = true;
	successfullyProcessed = (status == 0);
	return successfullyProcessed;
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
    }

    void decodeBodyMinus() throws IOException, SQLException {
    }

    /**
     * True once the reply was read and told success.
     */
    public boolean isSuccessfullyProcessed() {
	return successfullyProcessed;
    }

    boolean isDecoded() {
	return decoded;
    }
}
