package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

import macromedia.oracleutil.ConnectionSession;

/**
 * Provides a polymorphic interface for accessing data stored within a Blob
 * instance. Hiding the storage behaviour from the Blob instance simplifies its
 * logic, at the cost of pushing it down into this class's derived instances.
 * 
 * Features such as caching, chunking and pattern search are available if
 * ChainedBlob instances such as {@link CachingBlobDecorator} or
 * {@link PatternSearchBlobDecorator} are placed as decorators around any
 * BlobSource subclass. <p/> Documentation of the semantics of individual
 * operations interacting with this class are enumerated in java.sql.Blob. <p/>
 * 
 * @see java.sql.Blob
 */
public abstract class BlobSource
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Creates the exceptions thrown by this source.
     */
    protected ErrorFactory exceptionGenerator;

    /**
     * Constructs a BlobSource using the given ErrorFactory.
     *
     * @param errorFactory  An ErrorFactory instance used to create
     *                      exceptions; must not be null.
     */
    public BlobSource(ErrorFactory errorFactory)
    {
        // Rejects a null factory at construction so subclasses can throw without null checks.
        ConnectionSession.checkAssertion(
                "Must supply an exception generator", errorFactory != null);
        exceptionGenerator = errorFactory;
    }

    /**
     * Indicate whether underlying BlobSource implementation supports search
     * functionality. Default implementation returns false.
     * 
     * @return true if and only if searchPattern() will function.
     */
    public boolean supportsSearch()
    {
        return false;
    }

    /**
     * Default implementation throws a not supported Exception.
     * 
     * @param pattern
     * @param offset
     * @throws SQLException
     *             always; error 6003 from the exception factory
     */
    public long searchPattern(byte[] pattern, long offset)
            throws SQLException
    {
        // Subclasses that override supportsSearch() to return true must override this as well.
        throw exceptionGenerator.createErrorCode(6003);
    }

    /**
     * Default implementation returns 0. Unrelated to length().
     * 
     * @return 0
     */
    public long getLength()
    {
        return 0;
    }

    /**
     * Reads bytes starting at the given blob offset into the buffer.
     * 
     * @return number of bytes read
     */
    public abstract int readAt(byte[] buffer, int startIndex, long blobOffset,
        int numBytesToRead) throws SQLException;

    /**
     * Writes bytes from the buffer starting at the given blob offset.
     * 
     * @return number of bytes written
     */
    public abstract int writeAt(long blobOffset, byte[] buffer,
        int startIndex, int numBytesToWrite) throws SQLException;

    /**
     * @return the length of the data
     * @throws SQLException
     */
    public abstract long length() throws SQLException;
    
    /**
     * Sets the length of the data.
     * 
     * @throws SQLException 
     */
    public abstract void setLength(long length) throws SQLException;
    
    /**
     * Default implementation returns false.
     */
    public boolean isReadOnly(){
    	return false;
    }

    /**
     * Releases the underlying data.
     * 
     * @throws SQLException
     */
    public abstract void close() throws SQLException;
}
