package macromedia.sybaseutil;

/**
 * Buffers the data of a reply, bufferSize bytes at a time.
 */
public class BufferedReplyStream implements UtilDataProvider
{
	private static String footprint = "$Revision: #1 $";

	private UtilDataProvider source;
	private byte[] buffer;
	private int start;
	private int end;
	private boolean ended;

	public BufferedReplyStream(UtilDataProvider source, int bufferSize)
	{
		this.source = source;
		// A size of zero or less gives 4096.
		this.buffer = new byte[bufferSize > 0 ? bufferSize : 4096];
	}

	/**
	 * Drops what is left of the current reply's buffer and starts on the next reply.
	 */
	public void reset()
	{
		start = 0;
		end = 0;
		ended = false;
		// The block reader must also start on a fresh header.
		if (source instanceof BlockReader)
			((BlockReader) source).reset();
	}

	/**
	 * Whether the reply still has data, waiting for it if needed.
	 */
	public boolean hasMore() throws UtilException
	{
		return fill();
	}

	private boolean fill() throws UtilException
	{
		if (start < end)
			return true;
		if (ended)
			return false;
		int got = source.read(buffer, 0, buffer.length);
		if (got < 0)
		{
			ended = true;
			return false;
		}
		start = 0;
		end = got;
		return true;
	}

	/**
	 * Reads the rest of the reply into the buffer: the connection is free for another request while
	 * this reply is still read from here.
	 */
	public void cacheRest() throws UtilException
	{
		while (!ended)
		{
			// When the buffer is full, move the unread bytes to the front of one twice their size,
			// but never smaller than before: start 0 and end 4096 give 8192.
			if (end == buffer.length)
			{
				byte[] larger = new byte[Math.max(buffer.length, (end - start) * 2)];
				System.arraycopy(buffer, start, larger, 0, end - start);
				end -= start;
				start = 0;
				buffer = larger;
			}
			// Reads until the source reports the end of the reply with -1.
			int got = source.read(buffer, end, buffer.length - end);
			if (got < 0)
				ended = true;
			else
				end += got;
		}
	}

	public int read(byte[] target, int offset, int length) throws UtilException
	{
		// A length of 0 returns 0 without waiting for data.
		if (length == 0)
			return 0;
		if (!fill())
			return -1;
		int amount = Math.min(length, end - start);
		System.arraycopy(buffer, start, target, offset, amount);
		start += amount;
		return amount;
	}
}
