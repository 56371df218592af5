/*
 * Wraps a byte stream as a Reader, widening each byte to a char from 0 to 255.
 */
package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads an ASCII stream as chars, one char per byte.
 */
public class AsciiInputStreamReader extends Reader
{
	private static String footprint = "$Revision: #1 $";

	private InputStream source;
	private byte[] bytes = new byte[1024];

	public AsciiInputStreamReader(InputStream source)
	{
		this.source = source;
	}

	public int read(char[] target, int offset, int length) throws IOException
	{
		if (length == 0)
			return 0;
		// Reads at most 1024 bytes per call. A -1 at end of stream passes straight through, since
		// the copy loop does not run.
		int got = source.read(bytes, 0, Math.min(length, bytes.length));
		for (int ix = 0; ix < got; ix++)
			target[offset + ix] = (char) (bytes[ix] & 0xFF);
		return got;
	}

	public void close() throws IOException
	{
		source.close();
	}
}
