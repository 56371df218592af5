package macromedia.jdbc.informixbase;

import java.sql.SQLException;

import macromedia.informixutil.Assert;

/**
 * Performs the same job as a CachingBlobStream: to store the most recent chunk of data
 * returned by the server and use when possible.
 * 
 */
public class CachedClob extends ChainedClob {
    
    /* (non-Javadoc)
     * Used by sourceControl
     */
    private static String footprint = "$Revision: #1 $";
        
    /** The start of the cache. */
    private int cacheStart;
    
    /** The end of the cache. */
    private int cacheEnd;
    
    /** The data we store so as to reduce trips to the server. */
    private char[] cache;
    
    /**
     * Allocates a new <code>CachedClob</code> which is a wrapper around another Clob.  This class
     * can serve as a base class to create new Clob implementations which avoids going to
     * the server if possible.
     * 
     * @param chained the Clob to chain to
     * @param errGen the error generator to use to make SQLExceptions and handle warnings
     */
    public CachedClob(LobLocator chained, ErrorBuilder errGen) {
        super(chained, errGen);
        
        // A value of -1 in both bounds means nothing is cached yet. The array itself is allocated
        // lazily on the first ensureCached call.
        cacheStart = -1;
        cacheEnd = -1;
        cache = null;
    }

    /**
     * Reads some data from the buffer.  Offsets are 1-based ala JDBC.  Attempts to cache
     * data and avoid going to the server if possible.
     * 
     * @param targetBuffer the buffer to read data into
     * @param arrayIdx the place in the targetBuffer to begin storing data at 
     * @param numCharsToRead the number of characters to read
     * @param clobOffset the offset in the Clob at which to start retrieving data (not yet zero-based!)
     * @throws SQLException if any I/O error occurs in trying to read characters
     * @return the number of characters read
     */
    public int read(char[] targetBuffer, int arrayIdx, long clobOffset, int numCharsToRead) throws SQLException {
        // 1-based arguments
        ensureCached(clobOffset, numCharsToRead);
        
        // The cache is indexed by 1-based Clob offset, with slot 0 unused, so the offset serves
        // directly as the array index: offset 5 copies from cache[5]. The requested count is
        // always returned.
        int startCopy = new Long(clobOffset).intValue();
        System.arraycopy(cache, startCopy, targetBuffer, arrayIdx, numCharsToRead);
        return numCharsToRead;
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
        // Any writes invalidate our cache
        cacheStart = -1;
        cacheEnd = -1;
        // The write goes straight to the chained Clob; the cache array is dropped and sized again
        // from the new length on the next read.
        cache = null;
        return super.chained.write(lobOffset, cData, arrayIdx, startIdx);
    }
    
    /**
     * @return the cache
     */
    protected char[] getCache() {
        // This is the live array, not a copy. Slot 0 is unused, and only positions cacheStart
        // through cacheEnd hold fetched data.
        return cache;
    }
    
    /**
     * Makes sure the given range of the Clob is held in the cache, reading any missing part
     * from the chained Clob.
     * 
     * @param start the 1-based offset of the first character to cache
     * @param length the number of characters to cache
     * @throws SQLException if the range is too large or reading fails
     */
    protected void ensureCached(long start, int length) throws SQLException {
        Assert.check("clobOffset must be positive", start > 0);
        Assert.check("numCharsToRead must be non-negative", length >= 0);
        
        // Make sure we can at least handle the underlying source
        ensureBuffer();
        
        // Make sure we can contain this much; otherwise, we can't cache (Java String has significant
        // maximum size)
        if (start + length > Integer.MAX_VALUE / 2) {
            // Ranges ending past Integer.MAX_VALUE / 2 are refused before the long values are
            // narrowed to int below.
            throw exceptions.newSqlException(6066);
        }
        
        // Cache the necessary data into memory
        
        // This is how we will cache
        // First, see if there is any range to fill
        int readStartValue = new Long(start).intValue();
        // readEnd is exclusive: start 3 with length 4 covers positions 3 to 6, and readEnd is 7.
        int readEndValue = new Long(start + length).intValue();

        int readStart = readStartValue;
        int readEnd = readEndValue;
                        
        if ((cacheStart == -1) || (cacheEnd == -1)) {
            // No caching has taken place yet, ensure clean state
            Assert.check("Invalid Cache State", cacheStart == -1 && cacheEnd == -1);
            
            // Grab the whole range
            int cacheLength = readEndValue - readStartValue;
            // A zero-length request fetches nothing and leaves the cache marked empty.
            if (cacheLength > 0) {
                // We actually need something grabbed
                super.chained.read(cache, readStart, readStartValue, cacheLength);
                cacheStart = readStart;
                // cacheEnd is inclusive, hence the minus one.
                cacheEnd = readEnd - 1;
            }
        } else {
            // Scroll outward until things are filled
            if (readStart < cacheStart) {
                // This fills the part before the current cache. With 10..20 cached and a request
                // from 5, it reads 5 characters into positions 5 to 9. The array index and the
                // Clob offset are the same number.
                int cacheLength = cacheStart - readStart;
                if (cacheLength > 0) {
                    super.chained.read(cache, readStart, readStartValue, cacheLength);
                    cacheStart = readStart;
                }
            }
            if (readEnd > cacheEnd) {
                // This extends from cacheEnd + 1, so any gap is filled too and the cached range
                // stays contiguous. With 10..20 cached and a request for 30..35, it reads
                // positions 21 to 35.
                int cacheLength = readEnd - cacheEnd - 1;
                if (cacheLength > 0) {
                    super.chained.read(cache, cacheEnd + 1, cacheEnd + 1, cacheLength);
                    cacheEnd = readEnd - 1;
                }
            }
        }
    }
    
    /**
     * Ensures that the cache has been at least primed.
     * @throws SQLException if an error occurs in this method
     */
    private final void ensureBuffer() throws SQLException {
        // Must ensure we have the data cached
        if (cache == null) {
            // The array is sized from the Clob length at first use after creation or a write.
            int cacheSize = 0;
            // No cache has been retrieved from the server, pre-load the cache
            try {
                cacheSize = new Long(length()).intValue();
            } catch (Exception e) {
                // Any failure here is reported as the Clob being too large
                throw exceptions.newSqlException(6066);
            }
            
            // Cache is a new char[cacheSize+1] because cache index is 1-based
            cache = new char[cacheSize + 1];
        }
    }
}
