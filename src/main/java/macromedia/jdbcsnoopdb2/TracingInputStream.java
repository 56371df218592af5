package macromedia.jdbcsnoopdb2;

import java.io.IOException;
import java.io.InputStream;

//
// TracingInputStream - Provides tracing of socket input data.
//

class TracingInputStream extends InputStream
{

    // RCS Identifiers
    private static String  footprint = "$Revision: #1 $";

    // Local state
    private TracingSocket socket;
    private int           position = 0;
    private byte[]        singleByte = new byte[1];

    // Construct a new tracing input stream...
    TracingInputStream(TracingSocket socket)
    {
	super();
	this.socket = socket;
    }

    // Get the next single byte from this stream...
    public int read() throws IOException
    {
	socket.resetState();
	// resetState runs before the blocking read, so a pending Send section is closed and its byte
	// total written before any received bytes appear.
	int result = socket.rawInput.read();
	// End of stream is passed through without tracing, so no empty Receive section is opened.
	if (result == -1)
	    return -1;
	// The shared one-byte array lets the single-byte read reuse the array tracing path without
	// allocating per byte.
	singleByte[0] = (byte)result;
	socket.traceBytes(TracingSocket.Receive, singleByte, 0, 1);
	return result;
    }

    // Get the next set of bytes as an array of bytes...
    public int read(byte b[], int offset, int len) throws IOException
    {
	socket.resetState();
	int result = socket.rawInput.read(b, offset, len);
	// Only the count actually read is traced, never len, so the trace shows exactly the bytes
	// handed to the caller.
	if (result == -1)
	    return -1;
	socket.traceBytes(TracingSocket.Receive, b, offset, result);
	return result;
    }

    // Get the next set of bytes as an array of bytes...
    public int read(byte b[]) throws IOException
    {
	return read(b, 0, b.length);
    }

    // Number of bytes that can be read without blocking...
    public int available() throws IOException
    {
	return socket.rawInput.available();
    }

    // Set a mark to reset later...
    public void mark(int readlimit)
    {
	socket.rawInput.mark(readlimit);
    }

    // Does this stream support a mark to reset to...
    public boolean markSupported()
    {
	return socket.rawInput.markSupported();
    }

    // Skip some number of bytes...
    public long skip(long n) throws IOException
    {
	// Skipped bytes bypass tracing entirely and never appear in the trace.
	return socket.rawInput.skip(n);
    }

    // Close this stream...
    public void close() throws IOException
    {
	socket.rawInput.close();
    }
}
