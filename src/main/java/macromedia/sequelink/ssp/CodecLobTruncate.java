/*
 * Asks the server to cut the LOB to a new length.
 */
package macromedia.sequelink.ssp;

import java.io.IOException;

/**
 * LOB TRUNCATE (46): long new length.
 */
public class CodecLobTruncate extends CodecLob {

    private long length;

    CodecLobTruncate(SspContext context, SspLob lob, long length) {
	super(46, context, lob);
	this.length = length;
    }

    void encodeBody() throws IOException {
	super.encodeBody();
	// For example, 5000000000 goes as high word 1, low word 705032704.
	writeLong(length);
    }
}
