package macromedia.sybaseutil;

/**
 * Reads a reply made of blocks, each with a header read by the subclass (readHeader sets
 * blockLength and offset, parseFlags sets atEnd on the last block). read returns the data of
 * the blocks in order and -1 after the last block.
 */
public abstract class BlockReader implements UtilDataProvider
{
	private static String footprint = "$Revision: #1 $";

	protected UtilDataProvider provider;
	/**
	 * Position within the current block, header included.
	 */
	protected int offset;
	protected int blockLength;
	protected boolean atEnd;
	private boolean started;

	public BlockReader(UtilDataProvider provider)
	{
		this.provider = provider;
	}

	protected abstract void readHeader() throws UtilException;

	protected void parseFlags() throws UtilException
	{
		atEnd = false;
	}

	protected void setBlockLength(int length)
	{
		blockLength = length;
	}

	/**
	 * Whether data of this reply may still arrive from the provider.
	 */
	public boolean canReadMore()
	{
		return !atEnd;
	}

	/**
	 * Starts on a new reply: the next read reads a block header first.
	 */
	public void reset()
	{
		started = false;
		atEnd = false;
		offset = 0;
		blockLength = 0;
	}

	public int read(byte[] buffer, int off, int length) throws UtilException
	{
		// Loops because a block may hold no data after its header; headers are read until one has
		// data.
		while (!started || offset >= blockLength)
		{
			// Returns -1 only once the last block is used up, and never before the first header.
			if (started && atEnd)
				return -1;
			readHeader();
			parseFlags();
			started = true;
		}
		// Never reads past the current block, so the next header stays in the provider.
		int amount = provider.read(buffer, off, Math.min(length, blockLength - offset));
		// A provider that ends inside a block means the connection dropped.
		if (amount < 0)
			throw new UtilException(UtilException.CONNECTION_DROPPED);
		offset += amount;
		return amount;
	}
}
