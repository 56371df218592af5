package macromedia.db2util;

class Block
{
	private static String footprint = "Contained By: UtilPagedTempBuffer";

	public byte[] data;
	public long blockNumber;		/* number of the data block = key to hash table entry */
	public boolean dirty;

	Block( int blocksize)
	{
		data = new byte[blocksize];
		blockNumber = -1;
		dirty = false;
	}

	/* Quickly init the object data */
	final void reset()
	{
		blockNumber = -1;
		dirty = false;
	}
}
