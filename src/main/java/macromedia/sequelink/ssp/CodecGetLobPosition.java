package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;

/**
 * LOB POSITION (45): Binary pattern, long start position (1-based). Reply: long position of the
 * pattern, -1 when not found.
 */
public class CodecGetLobPosition extends CodecLob {

    private byte[] pattern;
    private long start;
    private long position;

    CodecGetLobPosition(SspContext context, SspLob lob, byte[] pattern, long start) {
	super(45, context, lob);
	this.pattern = pattern;
	this.start = start;
    }

    void encodeBody() throws IOException {
	super.encodeBody();
	sos.writeSSPBinaryType(pattern);
	writeLong(start);
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	// Not found comes back as -1: high word -1 and low word 0xFFFFFFFF combine to -1, because only
	// the low word is masked.
	position = readLong();
    }

    public long getPosition() {
	return position;
    }
}
