package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.DebugCheck;

/**
 * An abstract class for reading and writing an array of bytes via random acces,
 * or more specifically at a particular position.
 */
public abstract class BlobSource {
	
    private static String footprint =
            "$Revision: #1 $";
	
	/**
	 * This is the generator used to create a SQLException in this BlobSource.
	 */
	protected ErrorFactory exceptionGenerator;
	
	/**
	 * Constructor for BlobSource.
	 */
	public BlobSource(ErrorFactory exceptionGenerator) {
		// Subclasses build their SQLExceptions from this generator, so it must be supplied.
		DebugCheck.check(
			"Must supply an exception generator",
			exceptionGenerator != null);
		this.exceptionGenerator = exceptionGenerator;
	}

	/**
	 * Returns <code>true</code> if the length of this BlobSource is known, <code>false</code> otherwise.
	 */
	public boolean isLengthKnown() {
		// Pairs with getLength. By default the length is unknown, and getLength's 0 then does not
		// mean empty.
		return false;
	}
	
	/**
	 * Writes <code>numBytesToWrite</code> bytes of the byte array. Not supported by default;
	 * this implementation always throws.
	 * 
	 * @param bytesToWrite			the byte array to be written
	 * @param numBytesToWrite		the number of bytes to write
	 * @return						the number of bytes written
	 * @throws SQLException			always, unless overridden.
	 */
	public long writeBytes(final byte[] bytesToWrite, final long numBytesToWrite) throws SQLException{
		
		// Error 6003 comes from the generator.
		throw exceptionGenerator.createException(6003);
	}

	/**
	 * If the length of this BlobSource is known then this function will return the number of bytes
	 * within this BlobSource, otherwise <code>0</code> is returned.
	 */
	public long getLength(){
		return 0L; //Length is not known
	}
	
	/**
	 * Reads <code>numBytesToRead</code> bytes from the <code>blob</code> into the provided byte array
	 * <code>storageBuffer</code> starting at the <code>bufferOffset</code> which is used as the
	 * offset into the array.
	 * 
	 * @param 	storageBuffer		the <code>byte[]</code> into which the bytes will be copied
	 * @param	bufferOffset		the index into storageBuffer
	 * @param 	blobOffset			the position within the BlobSource to read the bytes from
	 * @param 	numBytesToRead		the number of bytes to read
	 * @return						the actual number of bytes read
	 * @throws SQLException			If an error occurs
	 */
	public abstract int readAt(final byte[] storageBuffer, 
							   final int bufferOffset, 
							   final long blobOffset, 
							   final int numBytesToRead) 
	throws SQLException;
	
	/**
	 * Writes <code>numBytesToWrite</code> bytes from the specified <code>byteBuffer</code> starting at
	 * <code>bufferOffset</code> into this BlobSource at the specified <code>blobOffset</code>.
	 * 
	 * @param 	blobOffset 			the index into this BlobSource to start writing bytes
	 * @param 	byteBuffer			the byte[] from which the bytes are to be copied
	 * @param 	bufferOffset		the index into <code>byteBuffer</code> to begin reading bytes
	 * @param   numBytesToWrite		the number of bytes to write
	 * 
	 * @return						the actual number of bytes written
	 * 
	 * @throws SQLException			In the case the bytes cannot be written to the specified offset.
	 */
	public abstract int writeAt(
		final long blobOffset, 
		final byte[] byteBuffer, 
		final int bufferOffset, 
		final int numBytesToWrite)
	throws SQLException;
		
	/**
	 * Returns the size of this BlobSource.
	 */
	public abstract long getSize() throws SQLException;
	
	/**
	 * Truncates the BlobSource to the <code>blobLength</code>.
	 * 
	 * @param blobLength		 		Length to truncate to
	 * @throws SQLException				If there is an error doing the truncation
	 */
	public abstract void truncate(final long blobLength)
	throws SQLException;

	/**
	 * Returns <code>true</code> if this BlobSource can be modified, <code>false</code> otherwise.
	 */
	public boolean isMutable(){
		 // Read-only unless a subclass overrides this.
		 return false;
	}
	
	/**
	 * Closes this BlobSource.
	 * 
	 * @throws SQLException If an error occurs.
	 */
	public abstract void close() throws SQLException;
}
