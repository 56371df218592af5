package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;

/**
 * LOB LENGTH (42): reply holds the length (long); it is stored on the LOB.
 */
public class CodecGetLobLength extends CodecLob {

    private long length;

    CodecGetLobLength(SspContext context, SspLob lob) {
	super(42, context, lob);
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	length = readLong();
	// The length is also stored on the LOB itself, so it is kept beyond this request.
	lob.setLength(length);
    }

    public long getLength() {
	return length;
    }
}
