package macromedia.sequelink.ctxt.stmt;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

import macromedia.sequelink.ssp.CodecPartialBind;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.variables.StreamVariable;

/**
 * Sends the value of a long parameter piece by piece with PARTIAL BIND. The value's length is the
 * parameter's total length: the piece that completes it goes out marked as the last one. A NULL
 * or empty value is sent at construction as a single empty last piece.
 */
public class SequeLinkOutputStream extends OutputStream {

    private static final int PIECE_SIZE = 32768;

    private StreamVariable streamVar;
    private StatementContext stmtCtxt;
    private DiagnosticList diagList;
    private byte[] buffer;
    private int count;
    private int remaining;
    private boolean finished;

    public SequeLinkOutputStream(StreamVariable streamVar, DiagnosticList diagList) throws SQLException {
	this.streamVar = streamVar;
	this.stmtCtxt = streamVar.getContext();
	this.diagList = diagList;
	// A NULL value counts as length 0, so it goes out here as one empty last piece and every later
	// write fails.
	remaining = streamVar.isNull() ? 0 : streamVar.getTotalLength();
	if (remaining <= 0) {
	    sendPiece(true);
	} else {
	    // The buffer holds at most one piece. For a total of 40000 it is 32768 bytes, and the
	    // pieces sent are 32768 and 7232.
	    buffer = new byte[Math.min(PIECE_SIZE, remaining)];
	}
    }

    private void sendPiece(boolean last) throws SQLException {
	synchronized (stmtCtxt.getNetMutex()) {
	    CodecPartialBind codec = stmtCtxt.getSsp().getCodecPartialBind(streamVar, stmtCtxt);
	    codec.setData(buffer, 0, count, last);
	    stmtCtxt.add(codec);
	    stmtCtxt.send(diagList);
	}
	count = 0;
	// Once the last piece is out, write() refuses more data and close() sends nothing.
	finished = last;
    }

    private void flushPiece() throws IOException {
	try {
	    sendPiece(remaining == 0);
	} catch (SQLException e) {
	    IOException ioe = new IOException(e.getMessage());
	    ioe.initCause(e);
	    throw ioe;
	}
    }

    public void write(int b) throws IOException {
	write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
	while (len > 0) {
	    // For a NULL or empty value finished is already true here, so the null buffer is never
	    // reached.
	    if (finished || remaining == 0)
		throw new IOException("more data than the parameter's length");
	    // A chunk is capped by the input left, the free buffer space and the parameter's remaining
	    // length, so the piece that completes the length is always flushed as the last one.
	    int n = Math.min(len, Math.min(buffer.length - count, remaining));
	    System.arraycopy(b, off, buffer, count, n);
	    count += n;
	    remaining -= n;
	    off += n;
	    len -= n;
	    if (count == buffer.length || remaining == 0)
		flushPiece();
	}
    }

    /**
     * Sends what is buffered as the last piece, when the value ended short of its length.
     */
    public void close() throws IOException {
	if (!finished) {
	    // Zero remaining makes flushPiece mark this piece, possibly empty, as the last.
	    remaining = 0;
	    flushPiece();
	}
    }
}
