package macromedia.jdbc.slbase;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;

/**
 * A character stream set by the application, with its length in characters when known (-1 when
 * not). determineLength reads a stream of unknown length into memory to count it.
 */
public class BaseCharacterStreamWrapper extends Reader
{
	private Reader in;
	private long length;

	public BaseCharacterStreamWrapper(Reader in, long length)
	{
		this.in = in;
		this.length = length;
	}

	/**
	 * A known length is returned without reading anything. Otherwise the whole stream is buffered
	 * in memory and counted, and reading afterwards starts from the buffered copy.
	 */
	public long determineLength() throws java.sql.SQLException
	{
		if (length < 0)
		{
			try
			{
				CharArrayWriter w = new CharArrayWriter();
				char[] c = new char[4096];
				int n;
				while ((n = in.read(c)) != -1)
					w.write(c, 0, n);
				// After this the length is known, so later calls return it directly.
				length = w.size();
				in = new CharArrayReader(w.toCharArray());
			}
			catch (IOException e)
			{
				// The IOException's text is carried over with state HY000.
				throw new java.sql.SQLException(e.toString(), "HY000");
			}
		}
		return length;
	}

	public int read(char[] cbuf, int off, int len) throws IOException
	{
		return in.read(cbuf, off, len);
	}

	public void close() throws IOException
	{
		in.close();
	}
}
