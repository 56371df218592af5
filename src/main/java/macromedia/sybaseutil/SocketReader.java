package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The lowest input level: the socket's input stream. A read timeout becomes error 1029, any
 * other failure error 1046.
 */
public class SocketReader implements UtilDataProvider
{
	private static String footprint = "$Revision: #1 $";

	private Socket socket;
	private InputStream in;

	public SocketReader(Socket socket)
	{
		this.socket = socket;
	}

	public int read(byte[] buffer, int offset, int length) throws UtilException
	{
		try
		{
			// The stream is fetched on the first read, once the socket is connected.
			if (in == null)
				in = socket.getInputStream();
			// Returns -1 at the end of the stream rather than an error.
			return in.read(buffer, offset, length);
		}
		catch (SocketTimeoutException exc)
		{
			// Caught before IOException, its supertype; otherwise a timeout would be reported as
			// 1046.
			throw new UtilException(1029);
		}
		catch (IOException exc)
		{
			throw new UtilException(UtilException.CONNECTION_DROPPED);
		}
	}
}
