package macromedia.jdbc.informixbase;

import java.sql.SQLException;

import macromedia.informixutil.DefaultSearchStrategy;
import macromedia.informixutil.DriverException;
import macromedia.informixutil.SingleElementSearchStrategy;
import macromedia.informixutil.UtilSearchStrategy;

/**
 * Adds searching business logic to the CachingClob.
 * 
 */
public class SearchableCachedClob extends CachedClob {

	/* (non-Javadoc)
     * Used by sourceControl
     */
    private static String footprint = "$Revision: #1 $";
    
    /** Saved the searcheer for easy use later. */
    private UtilSearchStrategy searcher;
	
    /**
     * Allocates a new <code>SearchableCachedClob</code> object.
     * 
     * @param chained the clob to add this functionality to
     * @param errGen performs all error handling work
     */
	public SearchableCachedClob(LobLocator chained, ErrorBuilder errGen) {
        super(chained, errGen);
		// This is the default strategy. search swaps in a single-element strategy per call for
		// one-character strings.
		searcher = new DefaultSearchStrategy();
	}
	
	/**
     * Attempts to search for the  specified String.
     * 
     * @param sendBack the characters to check for
     * @param fromIndex the location in the Clob to start searching from
     * @throws SQLException if an error occurs during the execution of this query
     * @return the location of sendBack in this Clob
     */
    public long search(String sendBack, long fromIndex) throws SQLException {
        UtilSearchStrategy s = searcher;
        
        // Can be a useful performance optimization for file algorithms
        if (sendBack.length() == 1) {
            // A fresh instance is used for this call only; the saved searcher is never replaced.
            s = new SingleElementSearchStrategy();
        }
        
        // Will not allow indexing beyond Integer.MAX_VALUE
        if (fromIndex > Integer.MAX_VALUE) {
            // The start is rejected here, before it is narrowed to int below.
            throw exceptions.newSqlException(6068);
        }
     
        // Everything from fromIndex to the end is cached first, because the strategy only sees the
        // cache. For a 100-character Clob searched from 10, this is 91 characters, positions 10 to
        // 100.
        ensureCached(fromIndex, 
                     (new Long(length() - (fromIndex-1))).intValue());
        
        int start = new Long(fromIndex).intValue();
        char[] buff = sendBack.toCharArray();
       
        try {
            // The cache is 1-based, so the 1-based fromIndex serves directly as the array index.
            return s.indexOf(getCache(), buff, start);
        } catch (DriverException e) {
            throw exceptions.translateException(e);
        }    		
    }

    /**
     * We are searchable since we search our own cache.
     * 
     * @return true
     */
    public boolean isSeekable() {
        // This is true regardless of the chained Clob, since searching runs on this object's own
        // cache.
        return true;
    }
    
}
