package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

import macromedia.oracleutil.ConnectionSession;

/**
 * Caches data from the underlying source when read- or search-oriented
 * operations are performed. This is most useful when a
 * PatternSearchBlobDecorator instance is chained onto this instance.
 * 
 */
public class CachingBlobDecorator extends ChainedBlob
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The first index within cacheBuffer which holds valid data, or -1
     */
    private int cacheStart = -1;

    /**
     * The last index within cacheBuffer which represents valid data, or -1
     */
    private int cacheEnd = -1;

    /**
     * Buffer indexed by blob offset, filled from chained in the
     * ensureCached method.
     */
    private byte cacheBuffer[] = null;

    /**
     * Creates a cache-decorated bytestream.
     * 
     * @param chained
     *            the source that fetches the underlying data.
     * @param errorFactory
     *            An error processing instance for transforming exceptions
     */
    public CachingBlobDecorator(BlobSource chained, ErrorFactory errorFactory)
    {
        super(chained, errorFactory);
    }

    /**
     * Ensure that all blob data required by a particular operation is cached
     * locally.
     * 
     * @param blobOffset
     *            offset into blob marking beginning of data in which we are
     *            interested.
     * @param numBytesToRead
     *            quantity of data in which we are interested, starting at
     *            offset into blob.
     */
    protected void ensureCached(long blobOffset, int numBytesToRead)
            throws SQLException
    {
        // Offsets are 1-based and the cache buffer is indexed directly by them, so index 0 is
        // never filled.
        ConnectionSession.checkAssertion("blobOffset must be positive", blobOffset > 0);
        ConnectionSession.checkAssertion(
                "numBytesToRead must be non-negative", numBytesToRead >= 0);

        allocateCache();

        // Example: offset 2147483600 plus 100 bytes exceeds Integer.MAX_VALUE and fails with error
        // 6066.
        if (blobOffset + numBytesToRead > Integer.MAX_VALUE)
        {
            // Offsets beyond the int range cannot be cached
            throw exceptionGenerator.createErrorCode(
                    6066);

        }

        int localizedOffset = new Long(blobOffset).intValue();
        // Despite the name, this is the exclusive end offset (offset + count), not a count.
        int localizedNumBytesToRead =
                new Long(blobOffset + numBytesToRead).intValue();

        if (cacheStart == -1 || cacheEnd == -1)
        {
            // cache buffer is empty
            ConnectionSession.checkAssertion("Invalid Cache State", cacheStart == -1
                    && cacheEnd == -1);

            // An empty cache is filled with exactly the requested range; cacheEnd is inclusive, so
            // offset 5 with 10 bytes gives 5..14.
            int numBytesToFetch = localizedNumBytesToRead - localizedOffset;

            if (numBytesToFetch > 0)
            {
                chained.readAt(cacheBuffer, localizedOffset, localizedOffset,
                        numBytesToFetch);

                cacheStart = localizedOffset;
                cacheEnd = localizedNumBytesToRead - 1;
            }

            return;

        }
        else
        {
            // cache buffer contains some data
            if (localizedOffset < cacheStart)
            {
                // Fetch the data between the requested offset and cacheStart
                int numExtraCharsRequired = cacheStart - localizedOffset;

                // Only the gap before cacheStart is fetched; bytes already cached are not read
                // again.
                if (numExtraCharsRequired > 0)
                {
                    chained.readAt(cacheBuffer, localizedOffset,
                            localizedOffset, numExtraCharsRequired);

                    cacheStart = localizedOffset;
                }
            }

            // cacheEnd is inclusive, so the gap starts at cacheEnd + 1 and runs up to the
            // exclusive end.
            if (localizedNumBytesToRead > cacheEnd)
            {
                int currentOffset = cacheEnd + 1;
                int numExtraCharsRequired =
                        localizedNumBytesToRead - currentOffset;

                if (numExtraCharsRequired > 0)
                {
                    chained.readAt(cacheBuffer, currentOffset, currentOffset,
                            numExtraCharsRequired);

                    cacheEnd = localizedNumBytesToRead - 1;
                }
            }
        }
    }

    /**
     * Allocates the cache buffer, sized to the length of the chained source.
     */
    private final void allocateCache() throws SQLException
    {
        if (cacheBuffer == null)
        {
            int localizeInt;

            try
            {
                localizeInt = new Long(chained.length()).intValue();
            } 
            catch (Exception e)
            {
                throw exceptionGenerator
                        .createErrorCode(6066);
            }

            // One extra byte so 1-based offsets up to length() fit in the array. The length is
            // read again whenever a write has discarded the buffer.
            cacheBuffer = new byte[localizeInt + 1];
        }
    }

    /**
     * Invalidates the cache and delegates the write to the chained source.
     */
    public int writeAt(long offset, byte[] buffer, int start,
            int numBytesToWrite) throws SQLException
    {
        // Ensure that cached data is decached
        cacheStart = -1;
        // Any write invalidates the whole cache; the buffer is reallocated on the next read.
        cacheEnd = -1;
        cacheBuffer = null;

        return chained.writeAt(offset, buffer, start, numBytesToWrite);
    }

    /**
     * Ensures that cacheBuffer has the data requested, fetching only what
     * is missing, and copies it into the buffer.
     */
    public int readAt(byte[] buffer, int startIndex, long blobOffset,
            int numBytesToRead) throws SQLException
    {
        ensureCached(blobOffset, numBytesToRead);

        int localBlobOffset = new Long(blobOffset).intValue();

        // Copies straight from the blob-offset index, which relies on ensureCached having filled
        // that whole range.
        System.arraycopy(cacheBuffer, localBlobOffset, buffer, startIndex,
                numBytesToRead);

        // Always reports the full requested count, even if the source returned fewer bytes.
        return numBytesToRead;
    }

    /**
     * @return the cache buffer, indexed by blob offset
     */
    protected byte[] getCacheBuffer()
    {
        return cacheBuffer;
    }
}
