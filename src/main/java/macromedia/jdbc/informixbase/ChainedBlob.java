package macromedia.jdbc.informixbase;

import java.sql.SQLException;

import macromedia.informixutil.Assert;

/**
 * Superclass for Blobs that want the entire contract of the Blob supplied by another
 * Blob.  This allows building in extension after the fact--through delegation instead
 * of inheritance.
 * 
 */

public class ChainedBlob extends BinaryLocator {
	
	/* (non-Javadoc)
     * Used by sourceControl
     */
    private static String footprint = "$Revision: #1 $";
    
	/**
	 * Alternative Blob instance to use as the real Blob to chain requests to
	 */
	protected BinaryLocator chained;
	
	/**
	 * Allocates a chained Blob which learns its data from another Blob.  This
	 * class is not abstract, so creating an instance will result in a Blob 
	 * with identical behavior to the Blob it is chained to.  Subclass and
	 * override the methods of interest to create some unique semantics.
	 * 
	 * @param alternative the Blob to chain requests to
	 * @param errGen the error generator to use to make SQLExceptions and handle warnings
	 */
	public ChainedBlob(BinaryLocator alternative, ErrorBuilder errGen) {
	    super(errGen);
	    
        // The null check happens once at construction, so every delegating method can call through
        // chained without checking.
        Assert.check("Must supply the Blob to chain to", alternative != null);		
        chained = alternative;	    
	}
	
    /**
     * The length of the Blob.
     * 
     * @return the length of the blob
     * @throws SQLException if any I/O erro occurs in retrieving the length of the Blob
     */
    public long getLength() throws SQLException {
        // The length is fetched from the chain on every call and never stored here.
        return chained.getLength();
    }
    
    /**
     * Reads some data from the buffer.
     * 
     * @param targetBuffer the buffer to read data into
     * @param arrayIdx the place in the targetBuffer to begin storing data at 
     * @param offset the offset in the Blob at which to start retrieving data (not yet zero-based!)
     * @param length the number of bytes to read
     * @throws SQLException if any I/O error occurs in trying to read bytes
     * @return the number of bytes read
     */
    public int readBytes(byte[] targetBuffer, int arrayIdx, long offset, int length) throws SQLException {
        // The offset is passed through unchanged and stays 1-based.
        return chained.readBytes(targetBuffer, arrayIdx, offset, length);
    }

    /**
     * Writes to the buffered stream at the specified offset.
     * 
     * @param offset the offset at which to start writing
     * @param targetBuffer the buffer contains the data which is to be written
     * @param arrayIdx the position in the array to begin writing at
     * @param length the number of bytes to write
     * @throws SQLException if any I/O error occurs in trying to write bytes
     * @return the number of bytes written
     */
    public int writeBytes(long offset, byte[] targetBuffer, int arrayIdx, int length) throws SQLException {
        return chained.writeBytes(offset, targetBuffer, arrayIdx, length);
    }

    /**
     * Truncates the Blob.
     * 
     * @param totalSize the length of the new data stream
     * @throws SQLException if any I/O error occurs in trying to truncate
     */
    public void truncate(long totalSize) throws SQLException {
        chained.truncate(totalSize);
    }

    /**
     * Closes the stream, such that the contents== what have been written.
     * 
     * @throws SQLException if any I/O error occurs in trying to close the blob
     */
    public void close() throws SQLException {
        // Closing the wrapper closes the chained Blob; no state of this class is released
        // separately.
        chained.close();
    }
    
    /**
     * Can this be randomly accessed?  If not, it is presumed to only be able to
     * extend itself.
     * 
     * @return true if we have random access to our data, false if not
     */
    public boolean isRandomAccess() {
        // Capabilities mirror the chain. A subclass that adds its own capability must override
        // this, as SearchableChainedBlob does.
        return chained.isRandomAccess();
    }
    
    /**
     * Searches the chained Blob for the supplied bytes.
     * 
     * @param bytesToAppend the bytes to search for
     * @param length the 1-based position at which to start searching
     * @throws SQLException if an error occurs while trying to retrieve the data for the chained Blob
     * @return the position reported by the chained Blob
     */
    public long appendBytes(byte[] bytesToAppend, long length) throws SQLException {
        // The search, despite the method name, is done entirely by the chained Blob.
        return chained.appendBytes(bytesToAppend, length);
    }    
    
    /**
     * Returns the length hint of the chained Blob.
     * 
     * @return the length hint of the chained Blob
     */
    public long getLengthHint() {
        return chained.getLengthHint();
    }
    
    /**
     * We can be treated like our chain if they want us to disregard the exception generator and treat our underlying
     * source as a writeable byte array. 
     * 
     * @return the blob we are using to actually talk to the server
     */
    final BinaryLocator getChain() {
        // Package-private and final, so only code in this package can unwrap and subclasses cannot
        // hand back a different chain. Only one level is removed; nested wrappers need repeated
        // calls.
        return chained;
    }
    
    /**
     * We are appendable if our chained blob is appendable.
     * 
     * @return true if we even have the ability to be grown, false if we require a fixed size
     */
    public boolean isAppendable() {
        // A wrapper can grow only if the Blob it wraps can grow.
        return chained.isAppendable();
    }
}
