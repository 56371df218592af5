package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * A wrapped BlobSource that limits the number of bytes
 * read or written in one call to the wrapped BlobSource.
 */
public class LimitedBlob extends BlobWrapper {
	
    private static String footprint =
            "$Revision: #1 $";
    
	/**
	 * Must be above zero for the loops below to advance.
	 */
	private int chunkSize;
	

	/**
	 * Creates a LimitedBlob that splits reads and writes into chunks
	 * of at most <code>chunkSize</code> bytes.
	 */
	public LimitedBlob(int chunkSize, BlobSource blobSource, ErrorFactory exceptionGenerator) {
		super(blobSource, exceptionGenerator);
		this.chunkSize = chunkSize;
	}

	public int readAt(byte[] storageBuffer, int bufferOffset, long blobOffset, int numBytesToRead) throws SQLException{
		int numBytesLeft = numBytesToRead;
		// Each pass asks for at most chunkSize bytes and advances by the count the wrapped source
		// reports. e.g. 10 bytes with chunkSize 4 become requests of 4, 4 and 2.
		while (numBytesLeft > 0) {
			// Calc number of bytes to read in this loop.
			// Is chunk size or number bytes left?
			int size = chunkSize;
			if (numBytesLeft < chunkSize) {
				size = numBytesLeft;
			}
			// Do the read.
			int numBytesRead = super.wrapped.readAt(
							             storageBuffer,
								         bufferOffset,
								         blobOffset,
								         size);
			if (numBytesRead <= 0) {
				break;
			}
			numBytesLeft -= numBytesRead;
			bufferOffset += numBytesRead;
			blobOffset += numBytesRead;
		}
		// The reported counts add up to the total returned here.
		return numBytesToRead - numBytesLeft;
	}
		
	public int writeAt(long blobOffset, byte[] bufferWithBytesToBeWritten, int bufferOffset, int numBytesToWrite) throws SQLException{
		int numBytesLeft = numBytesToWrite;
		while (numBytesLeft > 0) {
			// Calc number of bytes to write in this loop.
			// Is chunk size or number bytes left?
			int size = chunkSize;
			if (numBytesLeft < chunkSize) {
				size = numBytesLeft;
			}
			// Do the write.
			int numBytesWritten = super.wrapped.writeAt(
				         blobOffset,
				         bufferWithBytesToBeWritten,
				         bufferOffset,
				         size);
			numBytesLeft -= numBytesWritten;
			bufferOffset += numBytesWritten;
			blobOffset += numBytesWritten;
		}
		return numBytesToWrite;
	}
	
	/**
	 * Returns length zero, the length is not known.
	 */
	public long getLength() {
		// Zero is returned even when the wrapped source knows its length.
		return 0; //Length is not known
	}
}
