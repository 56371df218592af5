/*
 * Adapts the driver's BaseImplClob to both Clob and NClob, so one object serves both interfaces,
 * with JDBC's 1-based positions. The whole-value reader and the ASCII stream fetch the text once
 * through getSubString and wrap it. The ASCII and character writers instead call impl.setString
 * for each write at a running position. Once free() drops the impl, methods reaching check() throw
 * with SQLState HY000.
 */
package macromedia.jdbc.slbase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;

/**
 * java.sql.Clob (and NClob) over the driver's BaseImplClob.
 */
public class BaseClob implements NClob
{
	private BaseImplClob impl;
	private BaseConnection connection;

	public BaseClob(BaseImplClob impl, BaseConnection connection)
	{
		this.impl = impl;
		this.connection = connection;
	}

	public BaseImplClob getNativeImplClob()
	{
		return impl;
	}

	/**
	 * The impl reference is the only freed marker, so every forwarding method calls this first.
	 */
	private void check() throws SQLException
	{
		if (impl == null)
			throw new SQLException("The Clob was freed.", "HY000");
	}

	public long length() throws SQLException
	{
		check();
		return impl.length();
	}

	public String getSubString(long pos, int length) throws SQLException
	{
		check();
		// Positions below 1 and negative lengths are rejected with SQLState HY024 before the impl
		// is reached; a length of 0 is passed on.
		if (pos < 1 || length < 0)
			throw new SQLException("Invalid position or length.", "HY024");
		return impl.getSubString(pos, length);
	}

	public Reader getCharacterStream() throws SQLException
	{
		// The whole text is fetched in one call and held in memory behind the reader.
		return new StringReader(getSubString(1, (int) length()));
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException
	{
		return new StringReader(getSubString(pos, (int) length));
	}

	public InputStream getAsciiStream() throws SQLException
	{
		// Characters outside ASCII become the charset's replacement byte, '?'.
		return new ByteArrayInputStream(getSubString(1, (int) length()).getBytes(StandardCharsets.US_ASCII));
	}

	public long position(String searchstr, long start) throws SQLException
	{
		check();
		return impl.position(searchstr, start);
	}

	public long position(Clob searchstr, long start) throws SQLException
	{
		// A Clob pattern is read whole into a String and then searched like a string.
		return position(searchstr.getSubString(1, (int) searchstr.length()), start);
	}

	public int setString(long pos, String str) throws SQLException
	{
		check();
		return impl.setString(pos, str);
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException
	{
		// offset and len select characters of str, not Clob positions: offset 2 and len 3 of
		// "abcdef" write "cde" at pos.
		return setString(pos, str.substring(offset, offset + len));
	}

	public OutputStream setAsciiStream(final long pos) throws SQLException
	{
		check();
		return new OutputStream()
		{
			// This is the position of the next write; it grows by the count setString returns, so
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
					// Each chunk of bytes is decoded as ASCII and written as text.
					next += impl.setString(next, new String(b, off, len, StandardCharsets.US_ASCII));
				}
				catch (SQLException e)
				{
					throw new IOException(e.getMessage());
				}
			}
		};
	}

	public Writer setCharacterStream(final long pos) throws SQLException
	{
		check();
		return new Writer()
		{
			private long next = pos;

			public void write(char[] c, int off, int len) throws IOException
			{
				try
				{
					// Each write call becomes one setString call with exactly the chars given.
					next += impl.setString(next, new String(c, off, len));
				}
				catch (SQLException e)
				{
					throw new IOException(e.getMessage());
				}
			}

			// flush and close do nothing, since every write has already gone to the impl.
			public void flush()
			{
			}

			public void close()
			{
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
		impl = null;
	}
}
