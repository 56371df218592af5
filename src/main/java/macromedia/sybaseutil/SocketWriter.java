/*
 * Sends bytes to the socket through an 8192-byte buffer that is opened on first use, so data
 * reaches the network only when the buffer fills or flush is called.
 */
package macromedia.sybaseutil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The lowest output level: the socket's output stream. A failing socket becomes error 1046.
 */
public class SocketWriter extends OutputStream
{
	private static String footprint = "$Revision: #1 $";

	private Socket socket;
	private OutputStream out;

	public SocketWriter(Socket socket)
	{
		this.socket = socket;
	}

	private OutputStream stream() throws IOException
	{
		// Opened lazily; every write and flush goes through this one buffered stream.
		if (out == null)
			out = new BufferedOutputStream(socket.getOutputStream(), 8192);
		return out;
	}

	public void write(int b) throws IOException
	{
		stream().write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		stream().write(b, off, len);
	}

	public void flush() throws IOException
	{
		stream().flush();
	}

	public void close() throws IOException
	{
		// Closing the socket closes its streams too; bytes still buffered are not flushed first.
		socket.close();
	}
}
