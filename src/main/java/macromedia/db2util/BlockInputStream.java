/*
 * Streams the bytes of a UtilTempBuffer from offset 0, keeping a read cursor and a byte count
 * taken when the stream is built or reset; buffer failures surface as IOException.
 */
package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;

public class BlockInputStream extends InputStream
{
	private static String footprint = "$Revision: #1 $";
    private UtilTempBuffer buffer;
	private int position;
	private long length;

	public BlockInputStream( UtilTempBuffer buffer ) {
		this.buffer = buffer;
		position = 0;
		length = buffer.size();
    }

    public int read() throws IOException
	{
		// The count is taken at construction or reset, so bytes added to the buffer later stay
		// unseen until reset.
		if (position == length) {
			return -1;
		}

		try
		{
			byte b = buffer.readByte(position);
			position++;
			// Masking maps the signed byte to 0..255, e.g. byte -1 becomes 255, so -1 stays free
			// to mean end of stream.
			return b & 0xFF;
		} catch (CodecException e)
		{
			throw new IOException( e.getMessage());
		} catch (NullPointerException npe) {
			throw new IOException(getErrorMessage(1017));
		}
    }

    public int read( byte[] b ) throws IOException
	{
		return read(b, 0, b.length);
    }

    public int read( byte[] b, int off, int len) throws IOException
	{
		if (position == length) {
			return -1;
		}

		try
		{
			int bytesRead = buffer.readBytes(position, b, off, len);
			position += bytesRead;
			return bytesRead;
		} catch (CodecException e)
		{
			throw new IOException( e.getMessage());
		} catch (NullPointerException e) {
			throw new IOException(getErrorMessage(1017));
		}
    }

	public void close() throws IOException
	{
		buffer = null;
		position = -1;
		length = 0;
	}

	/**
	 * Reset to offset 0
	 */
	public void reset()
	{
		position = 0;
		length = buffer.size();
	}

    private final String getErrorMessage( int errorCode)
	{
		CodecException ex = new CodecException( errorCode);
		return ex.getMessage();
	}

}
