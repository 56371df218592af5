package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * A decorator which breaks down large requests into smaller sub-requests when
 * propagating to its chained BlobSource.
 * 
 */
public class ChunkingBlobDecorator extends ChainedBlob
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The size of each chunk into which full requests are broken down.
     */
    private int chunkSize;

    /**
     * Creates a new chunking stream.
     * 
     * @param extChunkSize the quantity of bytes into which all read and
     *     write requests should be divided.
     * @param chained delegate which does actual work of providing data
     *     for this stream.
     * @param errorFactory An error processing instance for transforming
     *     exceptions. 
     */
    public ChunkingBlobDecorator(int extChunkSize, BlobSource chained,
            ErrorFactory errorFactory)
    {
        super(chained, errorFactory);
        // A chunk size of 0 or less makes the loops below never shrink the remaining count.
        chunkSize = extChunkSize;
    }

    /**
     * Breaks the request down into several chunkSize-sized reads on the
     * chained source.
     */
    public int readAt(byte[] buffer, int startIndex, long blobOffset,
            int numBytesToRead) throws SQLException
    {
        int remainingBytes = numBytesToRead;
        int currentIndex = startIndex;
        long currentBlobOffset = blobOffset;

        while (remainingBytes > 0)
        {
            int currentRequestSize = chunkSize;

            if (remainingBytes < chunkSize)
            {
                currentRequestSize = remainingBytes;
            }

            // Process as much as possible
            int numBytesRead = chained.readAt(buffer, currentIndex,
                    currentBlobOffset, currentRequestSize);
            // Advances by the bytes actually read; a source that returns 0 makes this loop spin
            // forever.
            remainingBytes -= numBytesRead;
            currentIndex += numBytesRead;
            currentBlobOffset += numBytesRead;
        }

        return numBytesToRead;
    }

    /**
     * Breaks the request down into several chunkSize-sized writes on the
     * chained source.
     */
    public int writeAt(long blobOffset, byte[] buffer, int startIndex,
            int numBytesToWrite) throws SQLException
    {
        int remainingBytes = numBytesToWrite;
        int currentIndex = startIndex;
        long currentBlobOffset = blobOffset;

        while (remainingBytes > 0)
        {
            int currentRequestSize = chunkSize;

            if (remainingBytes < chunkSize)
            {
                currentRequestSize = remainingBytes;
            }

            // Process as much as possible
            int numBytesWritten = chained.writeAt(currentBlobOffset,
                    buffer, currentIndex, currentRequestSize);
            remainingBytes -= numBytesWritten;
            currentIndex += numBytesWritten;
            currentBlobOffset += numBytesWritten;
        }

        // Reports the full requested count, matching readAt.
        return numBytesToWrite;
    }

    /**
     * @return 0
    */
    public long getLength()
    {
        return 0;
    }
}
