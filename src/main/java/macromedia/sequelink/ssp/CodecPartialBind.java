package macromedia.sequelink.ssp;

import java.io.IOException;

import macromedia.sequelink.variables.StreamVariable;
import macromedia.slutil.UtilException;

/**
 * PARTIAL BIND (33): one piece of a long parameter, sent before the EXEC that uses it:
 * RefNum ref, the partial header (StreamVariable.writePartialObjectOn), Indicator (-1 NULL, else
 * 0), Int8 last (1 for the final piece), then, unless NULL, the piece (LongVarBinary or
 * LongVarChar chunk).
 */
public class CodecPartialBind extends CodecChainedPacket {

    private StreamVariable streamVar;
    private byte[] buffer;
    private int offset;
    private int length;
    private boolean last;

    CodecPartialBind(StreamVariable streamVar, SspContext context) {
	super(33, context);
	this.streamVar = streamVar;
    }

    public void setData(byte[] buffer, int offset, int length, boolean last) {
	this.buffer = buffer;
	this.offset = offset;
	this.length = length;
	this.last = last;
    }

    void encodeBody() throws IOException, UtilException {
	sos.writeSSPRefNum(context.reference);
	// The partial header is written even for a NULL value. It carries the piece length and the
	// total length.
	streamVar.writePartialObjectOn(sos, length, streamVar.getTotalLength(), null);
	boolean isNull = streamVar.isNull();
	sos.writeSSPIndicator(isNull ? -1 : 0);
	// 1 marks the final piece of the value.
	sos.writeSSPInt8(last ? 1 : 0);
	if (!isNull)
	    streamVar.writeLongData(sos, (buffer == null) ? new byte[0] : buffer, offset, length);
    }
}
