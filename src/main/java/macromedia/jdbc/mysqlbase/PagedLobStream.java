/*
 * Serves a LOB from a PagedTempBuffer, taking LOB positions that start at 1 and subtracting 1 to
 * get buffer offsets. One constructor wraps an existing buffer; the other copies an entire
 * InputStream into a new buffer. findPosition searches the buffer a byte at a time. Buffer errors
 * are passed through the error factory as SQLException.
 */
package macromedia.jdbc.mysqlbase;

import java.io.InputStream;
import java.sql.SQLException;
import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.PagedTempBuffer;

public class PagedLobStream extends LobStream 
{
    /** Version footprint */
    private static String footprint = "$Revision: #1 $";

    /**
     * Owned by this stream once handed over: close destroys it.
     */
    private PagedTempBuffer buffer;

    public PagedLobStream(ErrorFactory exceptionGenerator, PagedTempBuffer buf) 
        throws SQLException
    {
        super(exceptionGenerator);

        this.buffer = buf;
    }

    //-------------------------------------------------------------------------
    public PagedLobStream(ErrorFactory exceptionGenerator, InputStream is)
        throws SQLException
    {
        super(exceptionGenerator);

        try {
            // Reads in 1024-byte blocks and appends each block at the running offset until read
            // returns -1, so the whole stream is consumed here.
            buffer = new PagedTempBuffer(2048);
            byte buf[] = new byte[1024];

            int bytes = is.read(buf);
            long bytesWritten = 0;

            while (bytes != -1) {
                buffer.writeBytes(bytesWritten, buf, 0, bytes);
                bytesWritten += bytes;
                bytes = is.read(buf);
            }
        }
        catch (Exception e) {
            // Any failure, including an IOException from the input stream, is translated into an
            // SQLException.
            throw(exceptionGenerator.translateException(e));
        }
    }
    
    //-------------------------------------------------------------------------
    public boolean isSeekable() {
        return(true);
    }

    //-------------------------------------------------------------------------
    public long findPosition(byte[] matchBytes, long startingPosition)
           throws SQLException
    {
        // startingPosition and the result start at 1; -1 means no match before the end. Example:
        // buffer "aab", pattern "ab", start 1: the second byte mismatches, so the scan resumes at
        // offset 1, finds 'a', matches 'b' at offset 2 and returns 2.
        long end = getLength();
        long offset = startingPosition - 1;
        int n = matchBytes.length;
        int i = 0;
        long startOffset = offset;

        try {
            while (i < n) {
                if (offset == end) {
                    return(-1);
                }
                // On a mismatch, the scan goes back to one past the last candidate start and looks
                // for the next byte equal to the pattern's first byte, which becomes the new
                // candidate.
                if (matchBytes[i++] != buffer.readByte(offset++)) {
                    // Restart the match at the next position holding the first byte.
                    i = 0;
                    byte first = matchBytes[i++];
                    offset = startOffset + 1;
                    do {
                        if (offset == end) {
                            return(-1);
                        }
                    } while (first != buffer.readByte(offset++));
                    startOffset = offset - 1;
                }
            }
	}
        catch (Exception e) {
            throw(exceptionGenerator.translateException(e));
        }
        // Converts the 0-based start of the match back to a position that starts at 1.
        return(startOffset + 1);
    }

    //-------------------------------------------------------------------------
    public int readBytes(byte buf[], int offset, long position, int len)
        throws SQLException
    {
        try {
            // Position 1 maps to buffer offset 0.
            return(buffer.readBytes(position - 1, buf, offset, len));
        }
        catch (ErrorCodeException ece) {
            throw(exceptionGenerator.translateException(ece));
        }
    }
    
    //-------------------------------------------------------------------------
    public int writeBytes(long position, byte[] bytesToWrite, int offset, int numBytes)
        throws SQLException
    {
        try {
            return(buffer.writeBytes(position - 1, bytesToWrite, offset, numBytes));
        }
        catch (ErrorCodeException ece) {
            throw(exceptionGenerator.translateException(ece));
        }
    }
    
    //-------------------------------------------------------------------------
    public void truncate(long bytePos) throws SQLException
    {
        try {
            // bytePos is used as the new length without the 1-based shift used for reads and
            // writes.
            buffer.setLength(bytePos);
        }
        catch (ErrorCodeException ece) { 
            throw(exceptionGenerator.translateException(ece));
        }
    }
    
    public long getLength() throws SQLException
    {
        return(buffer.getLength());
    }
    
    public void close() throws SQLException
    {
        try {
            // Destroys the buffer; the stream should not be used after this.
            buffer.destroy(true);
        }
        catch (ErrorCodeException ece) {
            throw(exceptionGenerator.translateException(ece));
        }
    }
    
}
