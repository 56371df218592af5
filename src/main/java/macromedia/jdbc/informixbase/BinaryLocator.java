package macromedia.jdbc.informixbase;

import java.sql.SQLException;

import macromedia.informixutil.Assert;

/**
 * The defaults describe a locator that is neither random-access nor appendable and has a length
 * hint of 0.
 */
public abstract class BinaryLocator
{
	private static String footprint = "$Revision: #1 $";
	protected ErrorBuilder exceptionFactory;

	public BinaryLocator(ErrorBuilder exFactory)
	{
		// Every subclass must pass a factory, because the default appendBytes throws through it.
		Assert.check("Must supply an exception generator", exFactory != null);
		exceptionFactory = exFactory;
	}

    /**
     * Returns true if the locator can be used to <U>modify</U> the contents
     * of the underlying field.
     */
    public boolean isRandomAccess() {
        return false;
    }
    
    /**
     * Appends bytes to the end of the contents represented by this
     * BinaryLocator. Not supported by default.
     */
    public long appendBytes(byte[] appendBytes, long numBytes) throws SQLException {
        // Throws 6003 unless a subclass overrides it.
        throw exceptionFactory.newSqlException(6003);
    }
    
    
    /**
	 * Hint about the length of this LOB; 0 by default.
	 */
    public long getLengthHint() {
        // 0 means no hint is given.
        return 0;
    }
	
	/**
	 * Reads bytes from the logical offset to the buffer.
	 * @return  number of bytes read
	 */
	public abstract int readBytes(byte[] outbuf,
                                  int offset,
                                  long blobOffset,
                                  int len) throws SQLException;

    
    /**
     * Writes len bytes from the buffer to blobOffset,
     * returns number of bytes written.
     */
    public abstract int writeBytes(long blobOffset,
                                   byte[] inbuf,
                                   int offset,
                                   int len) throws SQLException;

	public abstract long getLength() throws SQLException;
    
    public abstract void truncate(long newSize) throws SQLException;

    public boolean isAppendable() { return false; }
    
	public abstract void close() throws SQLException;

}
