/*
 * Reads pairs of bytes from the stream and joins each pair into one char, high byte first; an odd
 * byte at the end raises an IOException. Example: bytes 0x00 0x41 give 'A'.
 */
package macromedia.slutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reader over a UCS-2 BE byte stream (two bytes per char, high byte first).
 */
public class UtilUCS2InputStreamToCharacterReader extends Reader
{
	private InputStream in;

	public UtilUCS2InputStreamToCharacterReader(InputStream in)
	{
		this.in = in;
	}

	public int read(char[] cbuf, int off, int len) throws IOException
	{
		if (len == 0)
			return 0;
		int n = 0;
		while (n < len)
		{
			int high = in.read();
			if (high == -1)
				break;
			int low = in.read();
			if (low == -1)
				throw new IOException("odd number of bytes in UCS-2 stream");
			cbuf[off + n++] = (char) ((high << 8) | low);
			// Stops after any char once the stream reports nothing available, so a call may return
			// fewer than len chars. It returns -1 only when the stream ends before the first char.
			if (in.available() == 0)
				break;
		}
		return (n == 0) ? -1 : n;
	}

	public void close() throws IOException
	{
		in.close();
	}
}
