/*
 * Adapts the driver's BaseImplBlob to the JDBC Blob interface using JDBC's 1-based positions. Each
 * method that reaches check() first makes sure the Blob was not freed, then forwards to the impl.
 * Reads are gathered into one byte array, and the input stream is built over that array. The
 * output stream turns each write into an impl.setBytes call at a running position, so the impl
 * remains the only store. After free() drops the impl, methods reaching check() throw with
 * SQLState HY000.
 */
package macromedia.jdbc.slbase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * java.sql.Blob over the driver's BaseImplBlob.
 */
public class BaseBlob implements Blob
{
	private BaseImplBlob impl;
	private BaseConnection connection;

	public BaseBlob(BaseImplBlob impl, BaseConnection connection)
	{
		this.impl = impl;
		this.connection = connection;
	}

	public BaseImplBlob getNativeImplBlob()
	{
		return impl;
	}

	/**
	 * The impl reference is the only freed marker, so every forwarding method calls this first.
	 */
	private void check() throws SQLException
	{
		if (impl == null)
			throw new SQLException("The Blob was freed.", "HY000");
	}

	public long length() throws SQLException
	{
		check();
		return impl.length();
	}

	public byte[] getBytes(long pos, int length) throws SQLException
	{
		check();
		// This is the number of bytes from pos to the end: for a 10-byte value and pos 4, left is
		// 7.
		long left = impl.length() - (pos - 1);
		if (pos < 1 || length < 0)
			throw new SQLException("Invalid position or length.", "HY024");
		// The array is sized to the smaller of the request and what remains, and never below 0;
		// asking for 20 bytes at pos 4 of a 10-byte Blob gives 7.
		byte[] b = new byte[(int) Math.max(0, Math.min(length, left))];
		int done = 0;
		// impl.getBytes may return fewer bytes than asked, so reading continues at pos + done; a
		// result of 0 or less stops the loop and leaves the rest of the array zero.
		while (done < b.length)
		{
			int n = impl.getBytes(pos + done, b, done, b.length - done);
			if (n <= 0)
				break;
			done += n;
		}
		return b;
	}

	public InputStream getBinaryStream() throws SQLException
	{
		return getBinaryStream(1, length());
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException
	{
		return new ByteArrayInputStream(getBytes(pos, (int) length));
	}

	public long position(byte[] pattern, long start) throws SQLException
	{
		check();
		return impl.position(pattern, start);
	}

	public long position(Blob pattern, long start) throws SQLException
	{
		return position(pattern.getBytes(1, (int) pattern.length()), start);
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException
	{
		return setBytes(pos, bytes, 0, bytes.length);
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException
	{
		check();
		return impl.setBytes(pos, bytes, offset, len);
	}

	public OutputStream setBinaryStream(final long pos) throws SQLException
	{
		check();
		return new OutputStream()
		{
			// This is the position of the next write; it grows by the count setBytes reports, so
			// successive writes append.
			private long next = pos;

			public void write(int b) throws IOException
			{
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException
			{
				try
				{
					next += impl.setBytes(next, b, off, len);
				}
				catch (SQLException e)
				{
					// OutputStream may only throw IOException, so only the SQLException's message
					// is carried over.
					throw new IOException(e.getMessage());
				}
			}
		};
	}

	public void truncate(long len) throws SQLException
	{
		check();
		impl.truncate(len);
	}

	public void free() throws SQLException
	{
		// Every later call that reaches check() fails; calling free again only clears the
		// reference once more.
		impl = null;
	}
}
