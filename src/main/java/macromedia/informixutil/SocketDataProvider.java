package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;

/**
 * SocketDataProvider reads data from the input stream of a socket.
 **/
public class SocketDataProvider implements UtilDataProvider
{
    private static java.lang.String footprint = "$Revision: #1 $";

	private Socket socket;
    int bytesRead = 1024;
	private InputStream inputStream = null;
	
	private int pending;
	
	/**
	 * Constructor of SocketDataProvider.
	 *
	 * @param s The socket to read from.
	 **/
	public SocketDataProvider(Socket s)
	{
		socket = s;
		pending = 0;
	}

	private final InputStream getInputStream() throws IOException
	{
        if (inputStream == null)
                inputStream = socket.getInputStream();
        return inputStream;
	}

	/**
	 * Read a single byte from the socket.
	 *
     * @throws DriverException if the end of the stream is reached, the read times out or
     * 			   an unexpected error occurs.
	 **/
	public byte readByte() throws DriverException
	{
		byte read;
		int i;
		try
		{
			i = getInputStream().read();
			
			if(i == -1)
			{
				throw new DriverException(1018,
					DriverException.formatMessage(1002, ""));
			}
			read = (byte)i;
		}
		catch (InterruptedIOException e)
		{
			throw new DriverException(1029);
		}
		
		catch (IOException e)
		{
			throw new DriverException(1018, e.getMessage());
		}
		
		return read;
	}

	/**
	 * Read up to the given number of bytes from the socket.
	 *
	 * @param data		The target byte array.
	 * @param offset	The starting offset in the target byte array where the copy
	                    of the source bytes begins.
	 * @param length	The maximum number of bytes to be read.
	 *
	 * @return the number of bytes read.
     * @throws DriverException if the end of the stream is reached, the read times out or
     * 			   an unexpected error occurs.
	 **/
	public int readBytes(byte[] data, int offset, int length) throws DriverException
	{
		if(length <= 0) return 0;
	
		try
		{
			bytesRead = getInputStream().read(data, offset, length);
			if(bytesRead == -1)
			{
				throw new DriverException(1018,
					DriverException.formatMessage(1002, ""));
			}
		}
		catch (InterruptedIOException i)
		{
			throw new DriverException(1029);
		}
		
		catch (IOException e)
		{
			throw new DriverException(1018, e.getMessage());
		}
		
		return bytesRead;
	}
}
