package macromedia.jdbc.informixbase;

import java.sql.SQLException;

import macromedia.informixutil.Assert;

/**
 * Caches the blob in one array indexed by blob offset. cacheStart..cacheEnd is the inclusive
 * filled range, and -1 marks it empty.
 */
public class CachingBlobStream extends ChainedBlob
{
	private static String footprint = "$Revision: #1 $";
	private int cacheStart = -1;
	private int cacheEnd = -1;
	private byte[] cache = null;

	public CachingBlobStream(BinaryLocator chained, ErrorBuilder exceptionFactory)
	{
		super(chained, exceptionFactory);
	}
	
	public int readBytes(byte[] outputBuffer,
                         int offset,
                         long blobOffset,
                         int len) throws SQLException
	{
		// The copy reads the cache at the blob offset itself, so the array spans every offset up
		// to the length.
		ensureCached(blobOffset, len);
		int intBlobOffset = new Long(blobOffset).intValue();
		System.arraycopy(getCache(), intBlobOffset, outputBuffer, offset, len);
        return len;
	}

    public int writeBytes(long blobOffset,
                          byte[] inbuf,
                          int offset,
                          int len) throws SQLException {
                              // Marks the cached range stale before forwarding the write.
                              cacheStart = -1;
                              cacheEnd = -1;
                              cache = null;
                              return super.chained.writeBytes(blobOffset, inbuf, offset, len);
                          }    
                              
	
	protected byte[] getCache()
	{
		return cache;
	}

	protected void ensureCached(long blobOffset, int numBytesToRead) throws SQLException
	{
		// Do the following logically:
		// 1. Allocate the cache if needed
		// 2. Read the parts of the requested range outside cacheStart and cacheEnd
		Assert.check("blobOffset must be positive", blobOffset > 0);
		Assert.check("numBytesToRead must be non-negative", numBytesToRead >= 0);

		allocateCache();

        // Ensure blobOffset + numBytesToRead <= Integer.MAX_VALUE
        if ((blobOffset + numBytesToRead) > Integer.MAX_VALUE) {
            // Checked before narrowing to int. For example, offset 2147483000 plus 1000 bytes
            // throws 6066.
            throw exceptionFactory.newSqlException(6066);
        }

        // We can only cast blobOffset to an int if it's within range.
		int intBlobOffset = new Long(blobOffset).intValue();
        int intBlobEnd = new Long(blobOffset + numBytesToRead).intValue();
		if ((cacheStart == -1) || (cacheEnd == -1))
		{
			// No cache set yet
			Assert.check("Invalid Cache State", (cacheStart == -1) && (cacheEnd == -1));
			int lenToRead = intBlobEnd - intBlobOffset;

			if (lenToRead > 0)
			{
				super.chained.readBytes(getCache(), intBlobOffset, intBlobOffset, lenToRead);
				cacheStart = intBlobOffset;
				// cacheEnd is inclusive: 10 bytes at offset 5 give cacheStart 5 and cacheEnd 14.
				cacheEnd = intBlobEnd - 1;
			}
		}
		else
		{
			// Cache is already set, fill in chunks as needed
			if (intBlobOffset < cacheStart)
			{
				// Fill in the bottom part of the blob
				int lenToRead = cacheStart - intBlobOffset;
				if (lenToRead > 0)
				{
					super.chained.readBytes(getCache(), intBlobOffset, intBlobOffset, lenToRead);
					cacheStart = intBlobOffset;
				}
			}
			if (intBlobEnd > cacheEnd)
			{
				// Fill in the top part of the blob
				int fromOffset = cacheEnd + 1;
				// Reading resumes just past the inclusive end.
				int lenToRead = intBlobEnd - fromOffset;
				if (lenToRead > 0)
				{
					super.chained.readBytes(getCache(), fromOffset, fromOffset, lenToRead);
					cacheEnd = intBlobEnd - 1;
				}
			}
		}
	}

	private final void allocateCache() throws SQLException
	{
		if (getCache() == null)
		{
			// NEED TO ALLOCATE CACHE
			int length;
			try {
				length = new Long(super.chained.getLength()).intValue();
			}
			catch (Exception e) {
				// Any failure while getting the length is reported as 6066.
				throw exceptionFactory.newSqlException(6066);
			}
			// One extra slot lets index equal the length. For example, length 100 gives 101 bytes,
			// indices 0 to 100.
			cache = new byte[length + 1];
		}
	}
}
