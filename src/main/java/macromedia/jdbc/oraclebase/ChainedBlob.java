package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

import macromedia.oracleutil.ConnectionSession;

/**
 * Wraps another BlobSource and forwards every call to it unchanged, so subclasses can override
 * only the operations they change.
 */
public class ChainedBlob extends BlobSource {
	
	private static String footprint = "$Revision: #1 $";
    
    protected BlobSource chained;
    
    public ChainedBlob(BlobSource chained, ErrorFactory errorFactory) {
        super(errorFactory);
        
        // The wrapped Blob must be non-null; every method dereferences it without further checks.
        ConnectionSession.checkAssertion("Must supply the Blob to chain to",
                chained != null);
        
        this.chained = chained;
    }
    
    
    /**
     * @return the number of bytes in the chained Blob
     */    
    public long length() throws SQLException {
        return chained.length();
    }
    
    /**
     * Reads bytes from the chained Blob.
     * @return the number of bytes read by the chained Blob.
     */
    public int readAt(byte[] destBytes, int destOffset,
		long blobOffset, int bytesToCopy) throws SQLException {
        return chained.readAt(destBytes, destOffset, blobOffset, bytesToCopy);
    }
    
    /**
     * Writes bytes to the chained Blob.
     * @return the number of bytes written by the chained Blob.
     */
    public int writeAt(long blobOffset, byte[] sourceBytes,
		int offset, int count) throws SQLException {
        return chained.writeAt(blobOffset, sourceBytes, offset, count);
    }
    
    public void setLength(long byteCount) throws SQLException {
        chained.setLength(byteCount);
    }
    
    public void close() throws SQLException {
        chained.close();
	}
    
    public boolean supportsSearch() {
        return chained.supportsSearch();
    }
    
    public long searchPattern(byte[] pattern, long start)
		throws SQLException {
        return chained.searchPattern(pattern, start);
    };
    
    public long getLength() {
        return chained.getLength();
    }
    /**
	 * Returns true if the underlying BlobSource is readOnly,
	 * otherwise false.
	 */
	public boolean isReadOnly() {
		return chained.isReadOnly();
	}
    
    /**
     * Package-private so code in this package can reach the wrapped Blob beneath the wrapper.
     */
    final BlobSource getChained() {
        return chained;
    }
}
