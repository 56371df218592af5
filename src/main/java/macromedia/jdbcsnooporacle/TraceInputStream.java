/*
 * An InputStream over the TraceSocket's raw input that logs every received byte in the DIR_IN
 * direction. Each read first calls endTransfer to close any open send block, then passes the bytes
 * it got to traceData. skip, mark, available and close go straight to the raw stream and are not
 * traced.
 */
package macromedia.jdbcsnooporacle;

import java.io.IOException;
import java.io.InputStream;

//-----------------------------------------------------------------------------
//
//   Module:  TraceInputStream
//
//   Description:
//      This class implements an input stream that writes a trace of the byte 
//   stream to a data trace file.
//
//-----------------------------------------------------------------------------

class TraceInputStream extends InputStream {

	// RCS Footprint
	private static String footprint = "$Revision: #1 $";

	private TraceSocket trace;
	private int offset = 0;
	private byte[] singleByte = new byte[1];

	TraceInputStream(TraceSocket trace) {
		this.trace = trace;
	}

	public int read() throws IOException {
		trace.endTransfer();
		int data = trace.rawIn.read();
		// End of stream returns -1 with nothing traced.
		if (data == -1)
			return -1;
		singleByte[0] = (byte) data;
		trace.traceData(TraceSocket.DIR_IN, singleByte, 0, 1);
		return data;
	}

	public int read(byte b[], int off, int len) throws IOException {
		trace.endTransfer();
		int count = trace.rawIn.read(b, off, len);
		if (count == -1)
			return -1;
		// Only the count actually read is traced, not len.
		trace.traceData(TraceSocket.DIR_IN, b, off, count);
		return count;
	}

	public int read(byte b[]) throws IOException { return read(b, 0, b.length); }

	public int available() throws IOException { return trace.rawIn.available(); }

	public void mark(int readLimit) { trace.rawIn.mark(readLimit); }

	public boolean markSupported() { return trace.rawIn.markSupported(); }

	public long skip(long n) throws IOException { return trace.rawIn.skip(n); }

	public void close() throws IOException { trace.rawIn.close(); }

}
