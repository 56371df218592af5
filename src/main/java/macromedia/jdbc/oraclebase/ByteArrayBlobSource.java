/*
 * Stores blob bytes in a PagedTempBuffer, either handed in or filled from an InputStream. Callers
 * use 1-based blob offsets, and the buffer uses 0-based addresses, so each offset is reduced by
 * one before it reaches the buffer. Reads, writes, resizing and release go straight to the buffer,
 * and their codec failures become SQLExceptions through the shared error factory. Pattern search
 * is done here, byte by byte, over the buffer.
 */
package macromedia.jdbc.oraclebase;

import java.io.InputStream;
import java.sql.SQLException;

import macromedia.oracleutil.PagedTempBuffer;
import macromedia.oracleutil.CodecException;

/**
 * Provides access to a backing in-memory byte store. <p>
 * 
 */
public class ByteArrayBlobSource extends BlobSource
{
    private static String footprint = "$Revision: #1 $";

    /**
     * byte store backing this source
     */
    private PagedTempBuffer buffer;

    public ByteArrayBlobSource(ErrorFactory sharedErrorFactory,
            PagedTempBuffer internalBuffer) throws SQLException
    {
        super(sharedErrorFactory);
        buffer = internalBuffer;
    }
    
    public ByteArrayBlobSource(ErrorFactory sharedErrorFactory,
            InputStream inputStream) throws SQLException
    {
        super(sharedErrorFactory);
        try{
	        // Copies the stream in reads of up to 1024 bytes, appending each one at nextAddr until
	        // read returns -1; any failure, I/O included, is turned into an SQLException by the
	        // factory passed in.
	        buffer = new PagedTempBuffer(2048);
	        byte[] readBuffer = new byte[1024];
	        int numBytesRead = inputStream.read(readBuffer);
	        long nextAddr = 0;
	        while (numBytesRead != -1)
	        {
	            buffer.writeBytes(nextAddr, readBuffer, 0, numBytesRead);
	            nextAddr += numBytesRead;
	            numBytesRead = inputStream.read(readBuffer);
	        }
        } catch (Exception e)
        {
        	throw sharedErrorFactory.fromException(e);
        }
    }

    /**
     * Always return true
     */
    public boolean supportsSearch()
    {
        return true;
    }

    /**
     * Search the pattern within the internal buffer.
     * 
     * @param pattern
     * @param startIndex
     * @return 1-based position of the pattern, or -1 if not found
     * @throws SQLException
     */
    public long searchPattern(byte[] pattern, long startIndex)
            throws SQLException
    {
        long index = -1;
        long size = this.length();
        // startIndex is 1-based, so a search from position 1 starts at buffer address 0.
        long currentLocation = startIndex - 1;
        int firstChar = pattern.length;
        int secondChar = 0;

        // Holds the 0-based address where the current candidate match begins.
        long bufferPositionMarker = currentLocation;
        try
        {
            for (; secondChar < firstChar;)
            {
                if (currentLocation == size)
                    return -1;

                byte secem = pattern[secondChar++];

                // On a mismatch, scans forward from just after the previous candidate for the
                // pattern's first byte, returning -1 if the end is reached.
                if (secem != buffer.readByte(currentLocation++))
                {
                    // restart the match after the previous candidate position
                    secondChar = 0;
                    secem = pattern[secondChar++];
                    currentLocation = bufferPositionMarker + 1;
                    do
                    {
                        if (currentLocation == size)
                        {
                            return -1;
                        }
                    }
                    while (secem != buffer.readByte(currentLocation++));

                    // currentLocation is now one past the matched first byte, so this is the new
                    // candidate's address.
                    bufferPositionMarker = currentLocation - 1;
                }
            }
        } catch (Exception e)
        {
        	throw super.exceptionGenerator.fromException(e);
        }

        // Converts back to 1-based. For example, with buffer "abcab", pattern "ab" and startIndex
        // 2, the 'a' at address 3 matches and this returns 4. An empty pattern returns startIndex
        // itself.
        index = bufferPositionMarker + 1;
        return index;
    }

    /**
     * Read from backing buffer
     */
    public int readAt(byte[] buffer, int startIndex, long blobOffset,
            int numBytesToRead) throws SQLException
    {
    	try {
    		// Blob offset 1 maps to buffer address 0.
    		return this.buffer.readBytes(blobOffset - 1, buffer, startIndex, numBytesToRead);
    	}
    	catch (CodecException e) {
    		throw exceptionGenerator.fromException(e);
    	}
    }

    /**
     * Write to backing buffer
     */
    public int writeAt(long blobOffset, byte[] buffer, int startIndex,
            int numBytesToWrite) throws SQLException
    {
        try {
    		return this.buffer.writeBytes(blobOffset - 1, buffer, startIndex, numBytesToWrite);
    	}
    	catch (CodecException e) {
    		throw exceptionGenerator.fromException(e);
    	}
    }
    
    /**
     * Set length of backing buffer
     */
    
    public void setLength(long length) throws SQLException {
        try {
    	    this.buffer.setLength(length);
    	}
    	catch (CodecException e) {
    		throw exceptionGenerator.fromException(e);
    	}
    }

    /**
     * Return length of internal buffer.
     */
    public long length() throws SQLException
    {
        return buffer.length();
    }
    
    /**
     * Close backing buffer
     */
    public void close() throws SQLException {
    	try {
            // The buffer is released even when it was supplied by the caller.
            buffer.release(true);
        }
        catch (CodecException e) {
    		throw exceptionGenerator.fromException(e);
    	}
    }

    
}
