/*
 * Writes length bytes of buffer, from offset, into the LOB at a 1-based position, after the
 * reference and locator, and keeps the count the server reports written.
 */
package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.slutil.UtilException;

/**
 * LOB SET DATA (44): long start position (1-based), the bytes as a LongVarBinary chunk. Reply:
 * FullInt32 bytes written.
 */
public class CodecSetLobData extends CodecLob {

    private byte[] buffer;
    private int offset;
    private long position;
    private int length;
    private int bytesWritten;

    CodecSetLobData(SspContext context, SspLob lob, byte[] buffer, int offset, long position, int length) {
	super(44, context, lob);
	this.buffer = buffer;
	this.offset = offset;
	this.position = position;
	this.length = length;
    }

    void encodeBody() throws IOException {
	super.encodeBody();
	// The position goes as two FullInt32, high word first; position 1 is words 0 and 1.
	writeLong(position);
	sos.writeSSPLongVarBinary(buffer, offset, length);
    }

    /**
     * Runs only on success, so after a failure bytesWritten stays 0.
     */
    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	bytesWritten = sis.readSSPFullInt32();
    }

    public int getBytesWritten() {
	return bytesWritten;
    }
}
