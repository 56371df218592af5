package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;

/**
 * LOB GET DATA (43): long start position (1-based), FullInt32 length wanted. Reply: the bytes as
 * a LongVarBinary chunk (fewer at the end of the LOB).
 */
public class CodecGetLobData extends CodecLob {

    private byte[] buffer;
    private int offset;
    private long position;
    private int length;
    private int bytesRead;

    CodecGetLobData(SspContext context, SspLob lob, byte[] buffer, int offset, long position, int length) {
	super(43, context, lob);
	this.buffer = buffer;
	this.offset = offset;
	this.position = position;
	this.length = length;
    }

    void encodeBody() throws IOException {
	super.encodeBody();
	// Position is 1-based and goes as two FullInt32 words.
	writeLong(position);
	sos.writeSSPFullInt32(length);
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	// The count can be less than length near the end of the LOB. From offset, the buffer must have
	// room for length bytes.
	bytesRead = sis.readSSPLongVarBinary(buffer, offset, length);
    }

    public int getBytesRead() {
	return bytesRead;
    }
}
