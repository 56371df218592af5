package macromedia.db2util;

class Block
{
	private static String footprint = "Contained By: UtilPagedTempBuffer";

	public byte[] data;
	public long offset;		/* offset of data block = key to hash table entry */
	public boolean inUse;

	Block( int blocksize)
	{
		data = new byte[blocksize];
		offset = -1;
		inUse = false;
	}

	/* Quickly init the object data */
	final void reset()
	{
		offset = -1;
		inUse = false;
	}
}
