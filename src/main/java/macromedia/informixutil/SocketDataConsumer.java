package macromedia.informixutil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * SocketDataConsumer writes data to the output stream of a socket.
 **/
public class SocketDataConsumer implements UtilDataConsumer
{
    private static java.lang.String footprint = "$Revision: #1 $";

	private Socket socket;
	private OutputStream outputStream = null;
	
	/**
	 * Constructs a new SocketDataConsumer that is connected to the specified socket
	 * as a destination to which data can be written.
	 *
     * @param s The socket to write to.
	 **/
	public SocketDataConsumer(Socket s)
	{
		socket = s;
	}

	private final OutputStream getOutputStream() throws IOException
	{
        if (outputStream == null)
                outputStream = socket.getOutputStream();
        return outputStream;
	}

	/**
	 * Write the specified byte to the socket.
	 *
	 * @param data	The byte to be written.
     *
     * @throws DriverException if writing to the underlying socket fails or times out.
	 **/ 
	public void writeByte(byte data) throws DriverException 
	{
		try
		{
			getOutputStream().write(data);
		}
		catch (InterruptedIOException i)
		{
            String msg = DriverException.formatMessage(1033, (String) null);
			throw new DriverException(1018, msg);
		}
		catch (IOException e)
		{
			throw new DriverException(1018, e.getMessage());
		}
	}

	/**
	 * Write the specified number of bytes to the socket.
	 *
	 * @param data		The source byte data to be written.
	 * @param offset	The starting offset from the source byte array where the
	 *              data to be written begins.
	 * @param length	The number of bytes to be written starting from the
	 *              initial offset specified above.
     *
     * @throws DriverException if writing to the underlying socket fails or times out.
	 **/ 
	public void writeBytes(byte[] data, int offset, int length) throws DriverException 
	{
		if(length <= 0) return;
		
		try
		{
			getOutputStream().write(data, offset, length);
		}
		catch (InterruptedIOException i)
		{
            String msg = DriverException.formatMessage(1033, (String) null);
			throw new DriverException(1018, msg);
		}
		catch (IOException e)
		{
			throw new DriverException(1018, e.getMessage());
		}
	}

	/**
	 * Force any underlying bytes buffered to be written to the destination.
     *
     * @throws DriverException if flushing the underlying socket fails.
	 **/
	public void flush() throws DriverException
	{
		try
		{
			getOutputStream().flush();
		}
		catch (IOException e)
		{
			throw new DriverException(1018, e.getMessage());
		}
	}
}
