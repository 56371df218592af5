package macromedia.sequelink.ssp;

import java.io.IOException;

/**
 * Base of the LOB requests: RefNum ref and Binary locator, then the request's own fields. Longs
 * go as two FullInt32, high word first.
 */
public abstract class CodecLob extends CodecChainedPacket {

    protected SspLob lob;

    CodecLob(int type, SspContext context, SspLob lob) {
	super(type, context);
	this.lob = lob;
    }

    void encodeBody() throws IOException {
	sos.writeSSPRefNum(context.reference);
	sos.writeSSPBinaryType(lob.getLocator());
    }

    void writeLong(long value) throws IOException {
	// High word first, unsigned shift: 0x1_0000_0005 goes out as 1, then 5.
	sos.writeSSPFullInt32((int) (value >>> 32));
	sos.writeSSPFullInt32((int) value);
    }

    long readLong() throws IOException {
	long high = sis.readSSPFullInt32();
	// Masking stops sign extension. A low word of -1 with high 1 gives 0x1FFFFFFFF (8589934591),
	// not -1.
	long low = sis.readSSPFullInt32() & 0xFFFFFFFFL;
	return (high << 32) | low;
    }
}
