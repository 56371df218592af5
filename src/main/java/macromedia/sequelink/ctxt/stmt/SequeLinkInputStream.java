/*
 * Streams a long column value by sending one PARTIAL FETCH request per piece through the statement
 * context, each reply filling the same buffer. The constructor fetches the first piece so the null
 * state is known at once. fill() fetches again only when the buffer is used up and the last reply
 * said more follows. The read methods then copy from buffer at position.
 */
package macromedia.sequelink.ctxt.stmt;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import macromedia.sequelink.ssp.CodecPartialFetch;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.variables.StreamVariable;

/**
 * The value of a long column of the current row, read piece by piece with PARTIAL FETCH. The
 * first piece is fetched at construction, so isNull() is known at once.
 */
public class SequeLinkInputStream extends InputStream {

    private static final int PIECE_SIZE = 8192;

    private StreamVariable streamVar;
    private StatementContext stmtCtxt;
    private DiagnosticList diagList;
    private byte[] buffer = new byte[PIECE_SIZE];
    private int position;
    private int length;
    private boolean more;
    private boolean isNull;

    public SequeLinkInputStream(StreamVariable streamVar, DiagnosticList diagList) throws SQLException {
	this.streamVar = streamVar;
	this.stmtCtxt = streamVar.getContext();
	this.diagList = diagList;
	fetch();
	// Only the first piece decides isNull; each later fetch overwrites lastNull.
	isNull = lastNull;
    }

    private boolean lastNull;

    private void fetch() throws SQLException {
	synchronized (stmtCtxt.getNetMutex()) {
	    CodecPartialFetch codec = stmtCtxt.getSsp().getCodecPartialFetch(streamVar, stmtCtxt);
	    codec.setBuffer(buffer, 0, buffer.length);
	    stmtCtxt.add(codec);
	    stmtCtxt.send(diagList);
	    lastNull = codec.isNull();
	    length = codec.getLength();
	    more = codec.hasMore() && !lastNull;
	    position = 0;
	}
    }

    public boolean isNull() {
	return isNull;
    }

    /**
     * Makes bytes available; false at the end of the value.
     */
    private boolean fill() throws IOException {
	// Loops so that a piece arriving empty while more is still set leads to another fetch instead
	// of an early end.
	while (position >= length) {
	    if (!more)
		return false;
	    try {
		fetch();
	    } catch (SQLException e) {
		IOException ioe = new IOException(e.getMessage());
		ioe.initCause(e);
		throw ioe;
	    }
	}
	return true;
    }

    public int read() throws IOException {
	if (!fill())
	    return -1;
	// The mask turns a byte such as -1 into 255, so -1 stays free to mark the end.
	return buffer[position++] & 0xFF;
    }

    public int read(byte[] b, int off, int len) throws IOException {
	if (len == 0)
	    return 0;
	if (!fill())
	    return -1;
	// Copies only from the current piece, so a read may return fewer than len bytes though more
	// pieces follow.
	int n = Math.min(len, length - position);
	System.arraycopy(buffer, position, b, off, n);
	position += n;
	return n;
    }

    public int available() {
	return length - position;
    }
}
