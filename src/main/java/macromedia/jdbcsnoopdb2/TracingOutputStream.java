package macromedia.jdbcsnoopdb2;

import java.io.IOException;
import java.io.OutputStream;

//
// TracingOutputStream - Provides tracing of socket output data.
//

class TracingOutputStream extends OutputStream
{

    // RCS Identifiers
    private static String  footprint = "$Revision: #1 $";

    // Local state
    private TracingSocket socket;
    private byte[]        singleByte = new byte[1];

    // Construct a new tracing output stream...
    TracingOutputStream(TracingSocket socket)
    {
	super();
	this.socket = socket;
    }

    // Write a single byte to the output stream...
    public void write(int b) throws IOException
    {
	// Bytes are traced before they are written, so an entry appears even if the write then throws.
	singleByte[0] = (byte)b;
	socket.traceBytes(TracingSocket.Send, singleByte, 0, 1);
	socket.rawOutput.write(b);
    }

    // Write array of bytes to trace file...
    public void write(byte b[], int offset, int len) throws IOException
    {
	// The whole requested range is traced up front; no section is closed here, because traceBytes
	// ends the previous section itself when the direction changes.
	socket.traceBytes(TracingSocket.Send, b, offset, len);
	socket.rawOutput.write(b, offset, len);
    }

    // Write array of bytes to trace file...
    public void write(byte b[]) throws IOException
    {
	write(b, 0, b.length);
    }

    // Flush the output stream...
    public void flush() throws IOException
    {
	// Flush and close reach only the raw stream; the trace file is finished by
	// TracingSocket.closeTrace.
	socket.rawOutput.flush();
    }

    // Close this stream...
    public void close() throws IOException
    {
	socket.rawOutput.close();
    }
}
