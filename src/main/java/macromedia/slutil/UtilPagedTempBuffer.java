package macromedia.slutil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Temporary buffer held in memory pages of a fixed size.
 */
public class UtilPagedTempBuffer implements UtilTempBuffer
{
	private static final int DEFAULT_PAGE_SIZE = 8192;

	private int pageSize;
	private ArrayList pages = new ArrayList();
	private long size;

	public UtilPagedTempBuffer()
	{
		this(DEFAULT_PAGE_SIZE);
	}

	public UtilPagedTempBuffer(int pageSize)
	{
		// A page size of zero or below falls back to 8192, because positions are divided by the
		// page size.
		this.pageSize = (pageSize > 0) ? pageSize : DEFAULT_PAGE_SIZE;
	}

	/**
	 * Writes length bytes at the given position; a gap before the position reads as zeros.
	 */
	public void write(long position, byte[] data, int offset, int length) throws UtilException
	{
		if (position < 0 || offset < 0 || length < 0 || offset + length > data.length)
			throw new UtilException(1002);
		while (length > 0)
		{
			// For example, with 8192-byte pages position 10000 is page 1, offset 1808.
			int pageIndex = (int) (position / pageSize);
			int pageOffset = (int) (position % pageSize);
			// All pages up to the target are created zero-filled, which is why a gap reads as
			// zeros.
			while (pages.size() <= pageIndex)
				pages.add(new byte[pageSize]);
			// A single copy never crosses the end of a page.
			int n = Math.min(length, pageSize - pageOffset);
			System.arraycopy(data, offset, (byte[]) pages.get(pageIndex), pageOffset, n);
			position += n;
			offset += n;
			length -= n;
			// size only grows; overwriting bytes inside the buffer leaves it unchanged.
			if (position > size)
				size = position;
		}
	}

	/**
	 * Appends at the current end of the buffer.
	 */
	public OutputStream getOutputStream()
	{
		return new OutputStream()
		{
			public void write(int b) throws java.io.IOException
			{
				// This resolves to the stream's own three-argument write, not to the buffer's.
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws java.io.IOException
			{
				try
				{
					// The qualifier is needed because the stream's write methods hide the
					// buffer's. size is read again on every call, so each write appends.
					UtilPagedTempBuffer.this.write(size, b, off, len);
				}
				catch (UtilException e)
				{
					throw new java.io.IOException(e.getMessage());
				}
			}
		};
	}

	/**
	 * Reads the buffer from its start to its current end.
	 */
	public InputStream getInputStream()
	{
		return new InputStream()
		{
			private long position;

			public int read()
			{
				byte[] one = new byte[1];
				return (read(one, 0, 1) == -1) ? -1 : (one[0] & 0xFF);
			}

			public int read(byte[] b, int off, int len)
			{
				if (len == 0)
					return 0;
				if (position >= size)
					return -1;
				// The read stops at size as it is at the moment of the call; bytes appended later
				// are seen by later reads.
				int n = (int) Math.min(len, size - position);
				int done = 0;
				while (done < n)
				{
					int pageOffset = (int) (position % pageSize);
					int chunk = Math.min(n - done, pageSize - pageOffset);
					System.arraycopy((byte[]) pages.get((int) (position / pageSize)), pageOffset, b, off + done, chunk);
					done += chunk;
					position += chunk;
				}
				return n;
			}

			public int available()
			{
				return (int) Math.min(Integer.MAX_VALUE, size - position);
			}
		};
	}

	public long getSize()
	{
		return size;
	}

	/**
	 * Empties the buffer and keeps its pages for reuse.
	 */
	public void truncate() throws UtilException
	{
		truncate(false);
	}

	/**
	 * Empties the buffer; with release the pages are given up too.
	 */
	public void truncate(boolean release) throws UtilException
	{
		// Reused pages are zeroed so that gaps left by later writes still read as zeros.
		size = 0;
		if (release)
			pages.clear();
		else
			for (int i = 0; i < pages.size(); i++)
				java.util.Arrays.fill((byte[]) pages.get(i), (byte) 0);
	}
}
