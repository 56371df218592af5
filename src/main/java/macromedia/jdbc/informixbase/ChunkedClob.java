package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * A class to interpret Clob data in chunks.  This Clob subclass ensures all reads and writes
 * are performed in <em>chunkSize</em> character chunks.  Thus, in some cases, several reads or writes
 * might be done to transfer the requested data.
 * 
 */
public class ChunkedClob extends ChainedClob {
    
    /* (non-Javadoc)
     * Used by sourceControl
     */
    private static String footprint = "$Revision: #1 $";

    /** The number of characters to chunk into. */
    private int chunkSize;
    
    /**
     * Allocates a <code>ChunkedClob</code> object wrapping around the supplied Clob.
     * 
     * @param chunkLen the length of the chunk to send in
     * @param chained the Clob to use to perform reads and writes
     * @param errGen the exception facotyr to generate all Exceptions for this Clob
     */
    public ChunkedClob(int chunkLen, LobLocator chained, ErrorBuilder errGen) {
        super(chained, errGen);
        // chunkSize caps how many characters each call to the chained Clob may move.
        chunkSize = chunkLen;
    }

    /**
     * Reads some data from the buffer.  Offsets are 1-based ala JDBC.
     * 
     * @param targetBuffer the buffer to read data into
     * @param arrayIdx the place in the targetBuffer to begin storing data at 
     * @param numCharsToRead the number of characters to read
     * @param clobOffset the offset in the Clob at which to start retrieving data (not yet zero-based!)
     * @throws SQLException if any I/O error occurs in trying to read characters
     * @return the number of characters read
     */
    public int read(char[] targetBuffer, int arrayIdx, long clobOffset, int numCharsToRead) throws SQLException {
        int i = numCharsToRead;
        int chunk;
        int read;
        // The loop advances by the count actually returned, so a short read resumes where it
        // stopped. With 2500 characters and chunks of 1000, the calls are 1000, 1000 and 500 when
        // each returns in full.
        while (i > 0) {
            chunk = chunkSize;
            if (i < chunkSize) {
                chunk = i;
            }
            read = super.chained.read(targetBuffer, arrayIdx, clobOffset, chunk);
            if (read <= 0) {
                break;
            }
            // Keep book for which chars captured
            i -= read;
            arrayIdx += read;
            clobOffset += read;
        }
        
        // The sum of the individual reads is returned.
        return numCharsToRead - i;
    }
    
    /**
     * Writes data to this Clob.
     * 
     * @param startIdx the number of characters to write
     * @param cData the data to write
     * @param arrayIdx the place in cData to begin the write from
     * @param lobOffset the location in the Clob where the write should occur
     * @throws SQLException if an error occurs throwing data to the chained Clob
     * @return the number of characters transferred to the Clob
     */
    public int write(long lobOffset, char[] cData, int arrayIdx, int startIdx) throws SQLException {
        int i = startIdx;
        int chunk;
        int wrote = chunkSize;
        // Writes are split the same way as reads, and the loop advances by the count each chained
        // write reports.
        while (i > 0) {
            chunk = chunkSize;
            if (i < chunkSize) {
                chunk = i;
            }
            wrote = super.chained.write(lobOffset, cData, arrayIdx, chunk);
            // Book data
            i -= wrote;
            arrayIdx += wrote;
            lobOffset += wrote;
        }
        
        // The requested count is returned, not the total the chained Clob reported.
        return startIdx;
    }
    
    /**
     * This overrides ChainedClob, so it reports 0 instead of the chained Clob's offset.
     */
    public long getOffset() {
			return 0L;
		}
    
}
