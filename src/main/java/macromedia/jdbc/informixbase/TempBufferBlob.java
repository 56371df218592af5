package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.sql.SQLException;

import macromedia.informixutil.DriverException;
import macromedia.informixutil.TempFileBuffer;

/**
 * A class to represent a Blob by using a temp file as a backing store.  All I/O is
 * redirected to this temp file.
 * 
 */
public class TempBufferBlob extends BinaryLocator {
    
    /* (non-Javadoc)
     * Used by sourceControl
     */
    private static String footprint = "$Revision: #1 $";
    
    /** Where we actually write the bytes of the Blob to. */
    private TempFileBuffer source;
    
    /**
     * Allocates a new <code>TempBufferBlob</code> object.
     * 
     * @param errorGen an exception makerand fixer
     * @param sourceData the Blob source data
     * @throws SQLException if some problem occurs
     */
    public TempBufferBlob(ErrorBuilder errorGen, TempFileBuffer sourceData) throws SQLException {
        // The error builder goes to the superclass; the methods below report failures through the
        // inherited exceptionFactory.
        super(errorGen);
        
        // The buffer is held by reference, not copied, and close() closes it even though the
        // caller supplied it.
        source = sourceData;
    }
    
    /**
     * Allocates a new <code>TempBufferBlob</code> object.
     * 
     * @param errorGen an exception makerand fixer
     * @param sourceData the Blob source data
     * @throws SQLException if some problem occurs
     */
    public TempBufferBlob(ErrorBuilder errorGen, InputStream sourceData) throws SQLException {
        super(errorGen);
    
        try {
            // The whole stream is copied into a new temp buffer up front, so every later read,
            // write or search works on that buffer and never on the caller's stream.
            source = new TempFileBuffer(2048);
            byte[] data = new byte[1024];
            // Positions inside the buffer are 0-based here, unlike the 1-based public methods.
            // Only -1 ends the loop; a read of 0 bytes writes nothing and reads again.
            int numRead = sourceData.read(data);
            long offset = 0;
            while (numRead != -1) {
                source.writeBytes(offset, data, 0, numRead);
                // The offset advances by the bytes actually read, so short reads still land
                // contiguously: reads of 1024 then 300 put the second chunk at byte 1024.
                offset += numRead;
                numRead = sourceData.read(data);
            }            
        } catch (Exception e) {
            // Any failure, including I/O errors from the caller's stream, reaches the caller as an
            // SQLException.
            throw errorGen.translateException(e);   
        }
    }
    
    /**
     * Can this be randomly accessed?  
     * 
     * @return true if we have random access to our data, false if not
     */
    public boolean isRandomAccess() {
        // The temp file lets any offset be read or written directly.
        return true;
    }
    
    /**
     * Searches this Blob for the supplied bytes.
     * 
     * @param bytesToAppend the bytes to search for
     * @param length the 1-based position at which to start searching
     * @throws SQLException if an Exception occurs while reading the data of this Blob
     * @return the 1-based position of the match, -1 if end of data encountered
     */
    public long appendBytes(byte[] bytesToAppend, long length) throws SQLException {
        // This is a plain forward byte search despite the method name. b is the length in bytes;
        // reaching it before the whole pattern matches means no match.
        long b = getLength();
        
        // The 1-based start becomes a 0-based buffer position. search keeps the 0-based start of
        // the current candidate match.
        long currentPos = length - 1;
        int count = bytesToAppend.length;
        int i = 0;
        long search = currentPos;
        
        try {
            while (i < count) {
                // An empty pattern skips the loop and returns the start position unchanged, for
                // example 1 for start 1.
                if (currentPos == b) {
                    // We have not found it
                    return -1;
                } else if (bytesToAppend[i++] == this.source.readByte(currentPos++)) {
                    // We still haven't failed to match yet
                } else {
                    // Failed to match, so look for the first byte again after the last candidate
                    i = 0;
                    // The first byte of the pattern is consumed here, so after the scan below i is
                    // already 1 and matching resumes at the pattern's second byte.
                    byte first = bytesToAppend[i++];
                    // The restart is one byte past the last candidate, not past the mismatch.
                    // Searching "ab" in "aab" from 1 fails at byte 1, restarts at byte 1, finds
                    // 'a' and then 'b', and returns 2.
                    currentPos = search + 1;
                    do {
                        if (currentPos == b) {
                            return -1;
                        }
                    } while (first != this.source.readByte(currentPos++));
                    search = currentPos - 1;
                }
            }
        } catch (Exception e) {
            throw exceptionFactory.translateException(e);
        }
        
        // Adujst since we want the 1-based offset
        return search + 1;
    }

    /**
     * Reads the specified bytes starting from the supplied offset into the specified buffer, appending the actual
     * number read.  Assumes that the offset pointer is 1-based, not 0 based.  This condition might seems a little
     * confusing, but this is how IDS functions so to make the drivers consistent with what the server does, I have
     * followed suit in this regard.
     * 
     * Assumes that arrayIdx + length <= targetBuffer.length 
     * @param targetBuffer the byte array to store the results in
     * @param arrayIdx the place in the targetBuffer to begin storing data at 
     * @param length the number of bytes to actually retrieve from the blob
     * @param offset the offset in the Blob at which to start retrieving data (not yet zero-based!)
     * @throws SQLException if an Exception occurs while trying to read the data
     * @return the number of actual bytes retrieved (will be <= length)
     */
    public int readBytes(byte[] targetBuffer, int arrayIdx, long offset, int length) throws SQLException {
        try {
            // Public offsets are 1-based and the buffer is 0-based, so offset 1 reads buffer byte
            // 0. Near the end of the data, fewer than length bytes may come back.
            return source.readBytes(offset - 1, targetBuffer, arrayIdx, length);
        } catch (DriverException e) {
            throw exceptionFactory.translateException(e);
        }
    }

    /**
     * Writes the supplied bytes into this Blob.
     * 
     * @param buffer the data to append
     * @param arrayIdx the position to start at in the buffer
     * @param length the number of bytes to write
     * @param offset the offset in the Blob at which to start writing data (not yet zero-based!)
     * @throws SQLException if an Exception occurs while trying to write the data
     * @return the number of bytes written
     */
    public int writeBytes(long offset, byte[] buffer, int arrayIdx, int length) throws SQLException {
        try {
            // The same 1-based to 0-based shift as readBytes: offset 1 writes at buffer byte 0.
            return source.writeBytes(offset - 1, buffer, arrayIdx, length);
        } catch (DriverException e) {
            throw exceptionFactory.translateException(e);
        }       
    }

    /**
     * Resizes the blob for the specified totalSize
     * @param totalSize the new size for the Blob
     * @throws SQLException if an error occurs while truncating
     */
    public void truncate(long totalSize) throws SQLException {
        try {
            // totalSize is a byte count, so it gets no 1-based adjustment.
            source.setLength(totalSize);
        } catch (DriverException e) {
            throw exceptionFactory.translateException(e);
        }   
    }

    /**
     * Returns the size of the Blob.
     * 
     * @return the number of bytes in this Blob
     * @throws SQLException if some error occurs while determining the length
     */
    public long getLength() throws SQLException {
        return source.size();
    }
    
    /**
     * Closes the Blob
     * 
     * @throws SQLException if any I/O error occurs
     */
    public void close() throws SQLException {
        try {
            source.close(true);
        } catch (DriverException e) {
            throw exceptionFactory.translateException(e);
        }
    }
}
