package macromedia.db2util;

/**
 * Reply bytes kept to be read again, first in first out, over a BlockFile: the rest of a saved
 * reply (from an offset of the file that witnessed it) or the DSS segments a reader buffers
 * ahead while it looks for the end of a chain.
 */
public class ReplayBuffer
{
	private static String footprint = "$Revision: #1 $";

	private BlockFile data;
	private long readPos;
	private long writePos;
	/** Whether the file is this buffer's own (not a saved reply it replays). */
	private boolean owned;

	/**
	 * The bytes of the witness file from offset start on, to be read again.
	 */
	public ReplayBuffer(BlockFile witness, int start)
	{
		// The witness file is shared, not copied, and nothing is ever written to it.
		data = witness;
		readPos = start;
		// The end is fixed at the file's current size; bytes the witness gains later are not seen.
		writePos = witness.size();
	}

	/**
	 * An empty buffer; the initial size is a hint (0 for the default).
	 */
	public ReplayBuffer(int initialSize)
	{
		data = (initialSize > 0) ? new BlockFile(initialSize) : new BlockFile();
		owned = true;
	}

	/** The number of bytes written and not read yet. */
	public int available()
	{
		long n = writePos - readPos;
		// Capped at Integer.MAX_VALUE; the rest stays for later reads.
		return (n > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) n;
	}

	/** Appends bytes; returns the number written. */
	public int write(byte[] buffer, int offset, int length) throws CodecException
	{
		if (length <= 0)
			return 0;
		if (!owned)
		{
			// Bytes added to a replayed reply go to a file of the buffer's own, after the rest.
			BlockFile own = new BlockFile();
			// Only the unread rest moves to the new file; bytes before readPos are left behind.
			int rest = available();
			if (rest > 0)
				own.writeBytes(0, data.readBytes(readPos, rest), 0, rest);
			data = own;
			readPos = 0;
			writePos = rest;
			owned = true;
		}
		data.writeBytes(writePos, buffer, offset, length);
		writePos += length;
		return length;
	}

	/** Reads up to length bytes in the order they were written; returns the number read (0 when empty). */
	public int read(byte[] buffer, int offset, int length) throws CodecException
	{
		int n = Math.min(length, available());
		if (n <= 0)
			return 0;
		n = data.readBytes(readPos, buffer, offset, n);
		readPos += n;
		// A drained owned file is reused from offset 0; a replayed witness keeps its positions.
		if (readPos == writePos && owned)
		{
			readPos = 0;
			writePos = 0;
		}
		return n;
	}

	/** Forgets the bytes not read yet. */
	public void reset()
	{
		// For a witness this only moves the read position, so its bytes stay in place for their
		// owner.
		readPos = writePos;
		if (owned)
		{
			readPos = 0;
			writePos = 0;
		}
	}

	/** Releases the file that holds the bytes; a saved reply stays with its owner. */
	public void close() throws CodecException
	{
		reset();
		// Only an owned file is marked; a witness is left as it is.
		if (owned)
			data.setReadOnly(true);
	}
}
