package macromedia.sybaseutil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds the bytes of the packet being written so that earlier bytes (a header's length or
 * status) can be patched: setPosition moves the write position back, and a position past the
 * end moves it to the end. flush sends everything held and starts again at position 0.
 */
public class SeekableOutput extends OutputStream
{
	private static String footprint = "$Revision: #1 $";

	private OutputStream target;
	private byte[] buffer = new byte[1024];
	private int size;
	private int position;

	public SeekableOutput(OutputStream target)
	{
		this.target = target;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int newPosition)
	{
		// Clamped to 0..size, so a seek never leaves unwritten bytes behind it.
		position = (newPosition < 0) ? 0 : Math.min(newPosition, size);
	}

	public void write(int b)
	{
		// Position never passes size, so at capacity size equals the buffer length, and copying
		// size bytes keeps everything.
		if (position == buffer.length)
		{
			byte[] grown = new byte[buffer.length * 2];
			System.arraycopy(buffer, 0, grown, 0, size);
			buffer = grown;
		}
		buffer[position++] = (byte) b;
		// Overwriting inside the held bytes leaves size as it is.
		if (position > size)
			size = position;
	}

	public void write(byte[] b, int off, int len)
	{
		for (int ix = 0; ix < len; ix++)
			write(b[off + ix]);
	}

	public void flush() throws IOException
	{
		// Sends all held bytes, not only up to the position, since a patch may leave the position
		// before the end.
		target.write(buffer, 0, size);
		target.flush();
		size = 0;
		position = 0;
	}

	public void close() throws IOException
	{
		target.close();
	}
}
