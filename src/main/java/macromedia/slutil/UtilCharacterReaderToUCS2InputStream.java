/*
 * Turns the chars of a Reader into a byte stream, two bytes per char with the high byte first.
 * Each call to read splits one char, hands out the high byte and keeps the low byte in
 * pendingLowByte for the next call; the bulk read is built on read.
 */
package macromedia.slutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Byte stream of the characters of a Reader, two bytes per char, high byte first (UCS-2 BE).
 */
public class UtilCharacterReaderToUCS2InputStream extends InputStream
{
	private Reader reader;
	/**
	 * -1 means no low byte is waiting; otherwise it holds 0 to 255, the low half of the last char
	 * read.
	 */
	private int pendingLowByte = -1;

	public UtilCharacterReaderToUCS2InputStream(Reader reader)
	{
		this.reader = reader;
	}

	public int read() throws IOException
	{
		if (pendingLowByte != -1)
		{
			int b = pendingLowByte;
			pendingLowByte = -1;
			return b;
		}
		int c = reader.read();
		if (c == -1)
			return -1;
		// Example: char 0x20AC gives 0x20 now and 0xAC on the next call.
		pendingLowByte = c & 0xFF;
		return (c >> 8) & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0)
			return 0;
		int n = 0;
		while (n < len)
		{
			// After the first byte, the loop stops rather than block once no low byte is waiting
			// and the reader is not ready, so a bulk read may return fewer than len bytes.
			if (n > 0 && pendingLowByte == -1 && !reader.ready())
				break;
			int v = read();
			if (v == -1)
				break;
			b[off + n++] = (byte) v;
		}
		return (n == 0) ? -1 : n;
	}

	public void close() throws IOException
	{
		reader.close();
	}
}
