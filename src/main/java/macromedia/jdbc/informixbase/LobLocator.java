package macromedia.jdbc.informixbase;

import java.sql.SQLException;

import macromedia.informixutil.Assert;

/**
 * Handles the unpacking and packing of the Locator and write operations needed to 
 * marshall Blobs successfully and handle all functions we have promised to enable
 * including explicit flushing the data and seeking on a Blob.
 * 
 */
public abstract class LobLocator {
	
	/* (non-Javadoc)
     * Used by sourceControl
     */
    private static String footprint = "$Revision: #1 $";
		
	/* =============================== INSTANCE VARIABLES ================================ */	
		
	/**
	 * The exception factory to use to generate all Exceptions produced by this class.
	 */
	protected ErrorBuilder exceptions;
	
	/* ===================================== CONSTRUCTORS ==============================================*/	
	
	/**
	 * Clob constructor.
	 * 
	 * @param errorHandler used to handle all errors thrown by this Clob
	 */
	public LobLocator(ErrorBuilder errorHandler) {
	    // Subclasses use exceptions without null checks, so a missing error builder is rejected
	    // here once.
	    Assert.check("Must supply an exception generator", errorHandler != null);
	    exceptions = errorHandler;
	}
	
	/* ========================= PUBLIC ACCESSORS FOR BLOB ATTRIBUTES ======================================*/
	
	/**
	 * When searches and random access writes are turned on, then this driver can be relied on
	 * to provide such behavior to its user.  In all other cases, it is permissible for the
	 * driver to emulate these behaviors, though doing so may incur significant performance costs. 
	 * 
	 * @return true if this Lob can be seeked, false if only flat I/O is supported
	 */
	public boolean isSeekable() {
		// Callers can check this before calling search. ClobSource and SearchableCachedClob return
		// true and override search; ChainedClob reports its chain's value.
		return false;
	}
	
	/**
	 * Searches the Lob for sendBack.  This base implementation does not support searching.
	 * 
	 * @param sendBack the String to search for
	 * @param fromIndex non-negative start index (1-based) from which to start searching
	 * @return never returns normally in this implementation
	 * @exception SQLException always, since searching is not supported here
	 */
	public long search(String sendBack, long fromIndex) throws SQLException {
	    // Searching is not emulated in this base class; subclasses that support it must override
	    // this method.
	    throw exceptions.newSqlException(6003);
	}	
	
	/**
	 * Returns the offset used currently by this locator.
	 * 
	 * @return a non-negative offset
	 */
	public long getOffset() {
		// The base offset is 0. ChainedClob reports its chain's offset instead, and ChunkedClob
		// always reports 0.
		return 0;
	}
	
	/**
	 * Reads some data from the buffer.  Offsets are 1-Based ala JDBC.
	 * 
	 * @param targetBuffer the buffer to read data into
	 * @param arrayIdx the place in the targetBuffer to begin storing data at 
	 * @param length the number of chars to read
	 * @param offset the offset in the Clob at which to start retrieving data (not yet zero-based!)
	 * @throws SQLException if any I/O error occurs in trying to read characters
	 * @return the number of characters read
	 */
	public abstract int read(char[] targetBuffer, int arrayIdx, long offset, int length) throws SQLException;
	
	/**
	 * Writes to the buffered stream at the specified offset.
	 * 
	 * @param offset the offset at which to start writing
	 * @param targetBuffer the buffer contains the String which is to be written
	 * @param arrayIdx the position in the array to begin writing at
	 * @param length the number of chars to write
	 * @throws SQLException if any I/O error occurs in trying to write characters
	 * @return the number of characters written
	 */
	public abstract int write(long offset, char[] targetBuffer, int arrayIdx, int length) throws SQLException;

	/**
	 * Truncates the Clob.
	 * 
	 * @param totalSize the length of the new data stream
	 * @throws SQLException if any I/O error occurs in trying to truncate
	 */
	public abstract void truncate(long totalSize) throws SQLException;
	
	/**
	 * Returns the length of the data in the content.
	 * 
	 * @return the length of the locator
	 * @throws SQLException if any I/O error occurs in trying to read characters
	 */
	public abstract long length() throws SQLException;
	
	/**
	 * Closes the stream, such that the contents== what have been written.  Releases
	 * all locks and other associated resources.
	 * 
	 * @throws SQLException if any I/O error occurs in trying to close the blob
	 */
	public abstract void flush() throws SQLException;
}
