package macromedia.jdbc.informixbase;

import java.sql.SQLException;

import macromedia.informixutil.DefaultSearchStrategy;
import macromedia.informixutil.DriverException;
import macromedia.informixutil.SingleElementSearchStrategy;
import macromedia.informixutil.UtilSearchStrategy;

/**
 * Searchable wrapper around another Blob.  Searches within the Blob for the supplied pattern.
 * 
 */
public class SearchableChainedBlob extends CachingBlobStream {
    
    /* (non-Javadoc)
     * Used by sourceControl
     */
    private static String footprint = "$Revision: #1 $";
    
    /** Saved the searcheer for easy use later. */
    private UtilSearchStrategy searcher;
        
	/**
	 * Creates a searchable facade over top an existing Blob to search through.
	 * 
	 * @param chained the Blob to search through
	 * @param errGen the exception maker and fixer which allow graceful cleanup
	 */
	public SearchableChainedBlob(BinaryLocator chained, ErrorBuilder errGen) {
		super(chained, errGen);
		// This is the default strategy. appendBytes swaps in a single-element strategy per call
		// for one-byte patterns.
		searcher = new DefaultSearchStrategy();
	}	
	
    /**
     * Searches this Blob for the supplied bytes.
     * 
     * @param bytesToAppend the bytes to search for
     * @param length the 1-based position at which to start searching
     * @throws SQLException if an Exception occurs while trying to retrieve additional data for the chained Blob
     * @return the position of the match as reported by the search strategy
     */
    public long appendBytes(byte[] bytesToAppend, long length) throws SQLException {
        UtilSearchStrategy s = searcher;
        
        // Can be a useful performance optimization for file algorithms
        if (bytesToAppend.length == 1) {
            // A fresh instance is used for this call only; the saved searcher is never replaced.
            s = new SingleElementSearchStrategy();
        }
        
        // Will not allow indexing beyond Integer.MAX_VALUE
        if (length > Integer.MAX_VALUE) {
            // The start position is rejected here, before it is narrowed to int further down.
            throw exceptionFactory.newSqlException(6068);
        }
        
        // The strategy only sees the in-memory cache, so the range from the start position onward
        // must be loaded first. For a 100-byte Blob searched from 10, this asks for 91 bytes.
        ensureCached(length, 
                     (new Long(getLength() - length + 1)).intValue());
        
        try {
            // The 1-based start goes to the strategy unchanged, and its result is returned as is.
            return s.indexOf(getCache(), bytesToAppend, (new Long(length)).intValue());
        } catch (DriverException e) {
            throw exceptionFactory.translateException(e);
        }    		
    }

    /**
     * Can this be randomly accessed?
     * 
     * @return true if we have random access to our data, false if not
     */
    public boolean isRandomAccess() {
        return true;
    }
}
