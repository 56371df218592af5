/*
 * An OutputStream that logs each write as DIR_OUT through TraceSocket.traceData before passing the
 * same bytes to the raw socket stream, so the bytes appear in the trace even when the raw write
 * then fails.
 */
package macromedia.jdbcsnooporacle;

import java.io.IOException;
import java.io.OutputStream;

class TraceOutputStream extends OutputStream {

	// RCS Footprint
	private static String footprint = "$Revision: #1 $";
	
	private TraceSocket trace;
	private byte[] singleByte = new byte[1];

	TraceOutputStream(TraceSocket trace) {
		this.trace = trace;
	}

	public void write(int b) throws IOException {
		singleByte[0] = (byte) b;
		trace.traceData(TraceSocket.DIR_OUT, singleByte, 0, 1);
		trace.rawOut.write(b);
	}

	public void write(byte b[], int off, int len) throws IOException {
		trace.traceData(TraceSocket.DIR_OUT, b, off, len);
		trace.rawOut.write(b, off, len);
	}

	public void write(byte b[]) throws IOException {
		write(b, 0, b.length);
	}

	public void flush() throws IOException { trace.rawOut.flush(); }

	public void close() throws IOException { trace.rawOut.close(); }

}
