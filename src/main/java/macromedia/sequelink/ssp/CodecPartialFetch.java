package macromedia.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.sequelink.variables.StreamVariable;
import macromedia.slutil.UtilException;

/**
 * PARTIAL FETCH (32): the next piece of a long column of the current row: RefNum ref,
 * Int32 column position, Int32 most bytes wanted. Reply: Indicator (-1 NULL, else the data
 * follows), Int8 more (1 when further pieces follow), then the piece (LongVarBinary or
 * LongVarChar chunk, as the column reads it).
 */
public class CodecPartialFetch extends CodecChainedPacket {

    private StreamVariable streamVar;
    private byte[] buffer;
    private int offset;
    private int maxLength;
    private boolean isNull;
    private boolean more;
    private int length;

    CodecPartialFetch(StreamVariable streamVar, SspContext context) {
	super(32, context);
	this.streamVar = streamVar;
    }

    /**
     * The array the piece is read into.
     */
    public void setBuffer(byte[] buffer, int offset, int maxLength) {
	this.buffer = buffer;
	this.offset = offset;
	this.maxLength = maxLength;
    }

    void encodeBody() throws IOException {
	sos.writeSSPRefNum(context.reference);
	// The column is named by its position from the stream variable, followed by the most bytes to
	// send.
	sos.writeSSPInt32(streamVar.getPosition());
	sos.writeSSPInt32(maxLength);
    }

    void decodeBodyPlus() throws IOException, SQLException, UtilException {
	int indicator = sis.readSSPIndicator();
	more = sis.readSSPInt8() != 0;
	// -1 and lower mean NULL, except -2, which counts as not NULL so its data is read.
	isNull = indicator <= -1 && indicator != -2;
	// A NULL piece has length 0 and reads no bytes. The buffer from setBuffer must have room for
	// maxLength bytes from offset.
	length = isNull ? 0 : streamVar.readLongData(sis, buffer, offset, maxLength);
    }

    public boolean isNull() {
	return isNull;
    }

    public boolean hasMore() {
	return more;
    }

    public int getLength() {
	return length;
    }
}
