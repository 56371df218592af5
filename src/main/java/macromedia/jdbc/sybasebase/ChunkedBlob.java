/*
 * Splits each read or write into calls of at most chunkSize bytes on the wrapped blob. Each call
 * advances the buffer offset and the blob offset by the count the inner call reports. Reading 10
 * bytes with a chunk size of 4 makes inner calls of 4, 4 and 2.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

public class ChunkedBlob extends ChainedBlob
{
    private static String footprint = "$Revision: #1 $";
   
    private int chunkSize;
   
    public ChunkedBlob(int aChunkSize, BlobBase aBlob, ErrorFactory eg)
    {
        super(aBlob, eg);
        chunkSize = aChunkSize;
    }

    public int readAt(byte[] your_buffer, int loadOffset, long yourOffset, int numBytesToRead) throws SQLException
    {
        int numBytes   = numBytesToRead;
        int sourceOff  = loadOffset;
	long blobOff   = yourOffset; 

        // A short count from the inner call just leads to another iteration for the remainder.
        while ( numBytes > 0 )
        {
            int amtToRead = chunkSize;
            if ( numBytes < chunkSize ) amtToRead = numBytes;
            int amtRead   = super.inner.readAt(your_buffer, sourceOff, blobOff, amtToRead);
            numBytes     -= amtRead;
            sourceOff   += amtRead;
            blobOff        += amtRead;
        }
        // Returns the requested count, not a sum of the counts that came back.
        return numBytesToRead;
    }
   
   public int writeAt(long yourOffset, byte[] your_buffer, int sourceOffset, int numBytesToWrite) throws SQLException
   {
        int numBytes   = numBytesToWrite;
        int sourceOff  = sourceOffset;
	long blobOff   = yourOffset; 

        while ( numBytes > 0 )
        {
            int amtToWrite = chunkSize;
            if ( numBytes < chunkSize ) amtToWrite = numBytes;
            int amtWritten  = super.inner.writeAt(blobOff, your_buffer, sourceOff, amtToWrite);
            numBytes     -= amtWritten;
            sourceOff   += amtWritten;
            blobOff        += amtWritten;
        }
        return numBytesToWrite;
    }
    
    /**
     * Returns 0 instead of forwarding to the inner blob.
     */
    public long getBaseOffset() { return 0; }   
}
