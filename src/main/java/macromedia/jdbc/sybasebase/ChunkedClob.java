/*
 * Issues reads and writes to the wrapped clob in pieces of at most chunkSize chars. Each loop
 * advances both the array offset and the clob offset by what the inner call reports.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

public class ChunkedClob extends ChainedClob
{
    private static String footprint = "$Revision: #1 $";

    private int chunkSize;

    public ChunkedClob(int aChunkSize, ClobBase a, ErrorFactory eg)
    {
        super(a, eg);
        chunkSize = aChunkSize;
    }

    public int readAt(char[] your_buffer, int loadOffset, long yourOffset, int numCharsToRead) throws SQLException
    {
        // numBytes counts chars remaining; for 9 chars with a chunk size of 4 it goes 9, 5, 1, 0.
        int numBytes    = numCharsToRead;
        int sourceOff   = loadOffset;
        long clobOff    = yourOffset; 

        while ( numBytes > 0 )
        {
            int amtToRead = chunkSize;
            if ( numBytes < chunkSize ) amtToRead = numBytes;
            int amtRead   = super.inner.readAt(your_buffer, sourceOff, clobOff, amtToRead);
            numBytes     -= amtRead;
            sourceOff   += amtRead;
            clobOff     += amtRead;
        }
        // Returns the requested count once the loop ends.
        return numCharsToRead;
    }
   
   public int writeAt(long yourOffset, char[] your_buffer, int sourceOffset, int numCharsToWrite) throws SQLException
   {
       int numBytes    = numCharsToWrite;
       int sourceOff   = sourceOffset;
       long clobOff    = yourOffset; 

       while ( numBytes > 0 )
       {
           int amtToWrite = chunkSize;
           if ( numBytes < chunkSize ) amtToWrite = numBytes;
           int amtWritten  = super.inner.writeAt(clobOff, your_buffer, sourceOff, amtToWrite);
           numBytes    -= amtWritten;
           sourceOff   += amtWritten;
           clobOff     += amtWritten;
       }
       return numCharsToWrite;
    }
    
    /**
     * Reports 0 rather than the wrapped clob's base offset.
     */
    public long getBaseOffset() 
    { 
        return 0;   
    }
}
