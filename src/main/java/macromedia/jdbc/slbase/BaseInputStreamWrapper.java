package macromedia.jdbc.slbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A byte stream set by the application, with its length when known (-1 when not).
 * determineLength reads a stream of unknown length into memory to count it; reading then
 * continues from the copy.
 */
public class BaseInputStreamWrapper extends InputStream
{
	private InputStream in;
	private long length;

	public BaseInputStreamWrapper(InputStream in, long length)
	{
		this.in = in;
		this.length = length;
	}

	/**
	 * Counting reads the whole stream into heap memory, so a large stream of unknown length costs
	 * its full size. A known length, or one counted before, is returned without reading.
	 */
	public long determineLength() throws java.sql.SQLException
	{
		if (length < 0)
		{
			try
			{
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1)
					bo.write(b, 0, n);
				length = bo.size();
				in = new ByteArrayInputStream(bo.toByteArray());
			}
			catch (IOException e)
			{
				// An I/O failure while counting is reported with SQL state HY000, general error.
				throw new java.sql.SQLException(e.toString(), "HY000");
			}
		}
		return length;
	}

	public int read() throws IOException
	{
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		return in.read(b, off, len);
	}

	public int available() throws IOException
	{
		return in.available();
	}

	public void close() throws IOException
	{
		in.close();
	}
}
