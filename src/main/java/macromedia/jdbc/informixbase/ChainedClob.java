package macromedia.jdbc.informixbase;

import java.sql.SQLException;

import macromedia.informixutil.Assert;

/**
 * Superclass for Clobs that want the entire contract of the Clob supplied by another
 * Clob.  This allows building in extension after the fact--through delegation instead
 * of inheritance.  Note that this follows the Decorator pattern already ably captured
 * in Java in other areas.
 * 
 */
public class ChainedClob extends LobLocator {
	
	/* (non-Javadoc)
     * Used by sourceControl
     */
    private static String footprint = "$Revision: #1 $";
    
	/**
	 * Alternative Clob to use as the real Clob to chain requests to.
	 */
	protected LobLocator chained;
	
	/**
	 * Allocates a new Clob that delegates requests to the supplied Clob.
	 * 
	 * @param alternative the Clob to interact with to get data
	 * @param errGen handles all error generation and preservation
	 */
	public ChainedClob(LobLocator alternative, ErrorBuilder errGen) {
	    super(errGen);	    
	    // The null check runs after super, which already rejects a missing error builder.
	    Assert.check("Must supply the Clob to chain to", alternative != null);		    
		chained = alternative;
	}
	
	/**
	 * Writes data to this Lob.
	 * 
	 * @param startIdx the number of characters to write
	 * @param cData the data to write
	 * @param arrayIdx the place in cData to begin the write from
	 * @param lobOffset the location in the Clob where the write should occur
	 * @throws SQLException if the chained Clob fails to write
	 * @return the number of characters written
	 */
	public int write(long lobOffset, char[] cData, int arrayIdx, int startIdx) throws SQLException {
	    // startIdx is the number of characters to write; it is passed through unchanged.
	    return chained.write(lobOffset, cData, arrayIdx, startIdx);
	}
	
	/**
	 * Truncates this Clob to the specified length.
	 * 
	 * @param length the new length of the Clob
	 * @throws SQLException if the chained Clob fails to truncate
	 */
	public void truncate(long length) throws SQLException {
	    chained.truncate(length);
	}
	
	/**
	 * Freshly calculates the length of this Clob.
	 * 
	 * @throws SQLException if the chained Clob fails to report its length
	 * @return the length of the chained Clob
	 */
	public long length() throws SQLException {
	    // The length is fetched from the chain on every call and never stored here.
	    return chained.length();
	}
	
	/**
	 * Closes the Clob down.
	 * 
	 * @throws SQLException if an Exception occurs while trying to flush the Clob
	 */
	public void flush() throws SQLException {
	    // Flushing the wrapper flushes and closes the chained Clob.
	    chained.flush();
	}
	
	/**
	 * Reads some data from the chained Clob.
	 * 
	 * @param targetBuffer the buffer to read data into
	 * @param arrayIdx the place in the targetBuffer to begin storing data at
	 * @param offset the offset in the Clob at which to start reading (1-based)
	 * @param length the number of characters to read
	 * @throws SQLException if the chained Clob fails to read
	 * @return the number of characters read
	 */
	public int read(char[] targetBuffer, int arrayIdx, long offset, int length) throws SQLException {
	    return chained.read(targetBuffer, arrayIdx, offset, length);
	}

	/**
	 * We implement the same metric if the chained Clob is using it to implement random
	 * access.
	 * 
	 * @return whether the chained Clob is seekable
	 */
	public boolean isSeekable() {
		// Seekability mirrors the chain unless a subclass overrides it, as SearchableCachedClob
		// does.
		return chained.isSeekable();
	}
	
	/**
	 * Searches forward through the Clob to find the specified sequence of characters
	 * that match the search pattern.
	 * 
	 * @param sendBack the pattern to search for
	 * @param offset the offset at which to begin the search
	 * @throws SQLException if an error occurs
	 * @return the result of calling "search" on the inherited field.
	 */
	public long search(String sendBack, long offset) throws SQLException {
	    // If the chain is the LobLocator base implementation, this call throws.
	    return chained.search(sendBack, offset);
	}
	
	/**
	 * Returns the position of the underlying buffer this Locator wraps.  Use this
	 * in Locator implementations which chain other locators.
	 * 
	 * @return the offset of the chained Clob
	 */
	public long getOffset() {
		// Subclasses may override this; ChunkedClob always reports 0.
		return chained.getOffset();
	}
	
	/**
	 * Returns the underlying chained source.
	 *
	 * @return the Clob being delegated to
	 */
	final LobLocator getChain() {
		// Package-private and final, so only code in this package can unwrap. Only one level is
		// removed; nested wrappers need repeated calls.
		return chained;
	}
	
}
