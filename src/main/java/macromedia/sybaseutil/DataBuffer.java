package macromedia.sybaseutil;

import java.io.InputStream;
import java.io.IOException;

/**
 * A byte store that grows in pages as data is written at any position. Positions start at 0.
 */
public class DataBuffer
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Entry i holds the bytes from i * pageSize on; it stays null until a write touches that page.
	 * The whole table is null after release(true).
	 */
	private byte[][] pages = new byte[4][];
	private int pageSize;
	private long length;

	public DataBuffer(int pageSize)
	{
		// Zero or negative sizes fall back to 2048 bytes per page.
		this.pageSize = (pageSize > 0) ? pageSize : 2048;
	}

	/**
	 * Pages of unitSize * units bytes.
	 */
	public DataBuffer(int unitSize, int units)
	{
		this(unitSize * units);
	}

	private void checkOpen() throws UtilException
	{
		if (pages == null)
			throw UtilException.fromMessage("The buffer has been released.");
	}

	/**
	 * Returns null for a page never written when create is false. With create, the table at least
	 * doubles: 4 entries and index 9 give 10.
	 */
	private byte[] page(int index, boolean create)
	{
		if (index >= pages.length)
		{
			if (!create)
				return null;
			byte[][] grown = new byte[Math.max(index + 1, pages.length * 2)][];
			System.arraycopy(pages, 0, grown, 0, pages.length);
			pages = grown;
		}
		if (pages[index] == null && create)
			pages[index] = new byte[pageSize];
		return pages[index];
	}

	public long length()
	{
		return length;
	}

	/**
	 * Writes len bytes at position; the buffer grows as needed. Returns len.
	 */
	public int write(long position, byte[] source, int offset, int len) throws UtilException
	{
		checkOpen();
		int done = 0;
		while (done < len)
		{
			long at = position + done;
			// Each pass stays inside one page: with 2048-byte pages, position 2040 and len 20 copy
			// 8 bytes, then 12 into the next page.
			int inPage = (int) (at % pageSize);
			int amount = Math.min(len - done, pageSize - inPage);
			System.arraycopy(source, offset + done, page((int) (at / pageSize), true), inPage, amount);
			done += amount;
		}
		// A write inside the data never shortens it.
		if (position + len > length)
			length = position + len;
		return len;
	}

	/**
	 * Reads up to len bytes at position; returns the count read, -1 at or after the end.
	 */
	public int read(long position, byte[] target, int offset, int len) throws UtilException
	{
		checkOpen();
		if (position >= length)
			return -1;
		// Clipped to the data end, so the count returned can be below len.
		len = (int) Math.min(len, length - position);
		int done = 0;
		while (done < len)
		{
			long at = position + done;
			int inPage = (int) (at % pageSize);
			int amount = Math.min(len - done, pageSize - inPage);
			byte[] page = page((int) (at / pageSize), false);
			// A page never created, in a gap left by a write past the end, reads as zeros.
			if (page == null)
				java.util.Arrays.fill(target, offset + done, offset + done + amount, (byte) 0);
			else
				System.arraycopy(page, inPage, target, offset + done, amount);
			done += amount;
		}
		return len;
	}

	public byte byteAt(long position) throws UtilException
	{
		byte[] one = new byte[1];
		// Any position at or past the end is error 1002.
		if (read(position, one, 0, 1) != 1)
			throw new UtilException(1002);
		return one[0];
	}

	/**
	 * Cuts the data to newLength bytes.
	 */
	public void truncate(long newLength) throws UtilException
	{
		checkOpen();
		if (newLength >= length)
			return;
		length = newLength;
		// Keeps every page that still holds a byte: newLength 2049 with 2048-byte pages keeps 2
		// pages.
		int keep = (int) ((newLength + pageSize - 1) / pageSize);
		for (int ix = keep; ix < pages.length; ix++)
			pages[ix] = null;
	}

	/**
	 * Frees the data. With destroy, the buffer cannot be used again; otherwise it is empty.
	 */
	public void release(boolean destroy) throws UtilException
	{
		length = 0;
		pages = destroy ? null : new byte[4][];
	}

	/**
	 * A stream over the data from position 0.
	 */
	public InputStream getInputStream()
	{
		return new InputStream()
		{
			private long position;

			public int read() throws IOException
			{
				byte[] one = new byte[1];
				return (read(one, 0, 1) == -1) ? -1 : (one[0] & 0xFF);
			}

			public int read(byte[] target, int offset, int len) throws IOException
			{
				// A zero-length request gives 0, even at the end, as InputStream requires.
				if (len == 0)
					return 0;
				try
				{
					int got = DataBuffer.this.read(position, target, offset, len);
					// Only a positive count advances; -1 at the end leaves the position there.
					if (got > 0)
						position += got;
					return got;
				}
				catch (UtilException exc)
				{
					throw exc.toIOException();
				}
			}
		};
	}
}
