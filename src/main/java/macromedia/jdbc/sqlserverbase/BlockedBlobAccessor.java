/*
 * Splits each read or write into pieces of at most blockSize bytes and passes them in turn to the
 * wrapped accessor, moving the buffer and blob offsets forward by the count that accessor reports.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

public class BlockedBlobAccessor extends BlobAccessorBase {

	private static String footprint = "$Revision: #1 $";
	private int blockSize;
	
	public BlockedBlobAccessor(int blockSize, BlobAccessor delegate, ErrorFactory exceptionGenerator) {
		super(delegate, exceptionGenerator);
		this.blockSize = blockSize;
	}

	public int readAt(byte[] buffer, int off, long blobOffset, int numBytesToRead) throws SQLException {
		int bytesLeft = numBytesToRead;
		// With blockSize 100 and 250 bytes requested, the delegate sees pieces of 100, 100 and 50.
		// The loop ends only once the reported counts add up to the request, and the requested
		// count is what gets returned.
		while (bytesLeft > 0) {
			int numBytesTemp = blockSize;
			if (bytesLeft < blockSize)
				numBytesTemp = bytesLeft;
			int numRead = super.delegate.readAt(buffer, off, blobOffset,
					numBytesTemp);
			bytesLeft -= numRead;
			off += numRead;
			blobOffset += numRead;
		}
		return numBytesToRead;
	}

	public int writeAt(long blobOffset, byte[] buffer, int off, int numBytesToWrite) throws SQLException {
		int bytesLeft = numBytesToWrite;
		while (bytesLeft > 0) {
			int numBytesTemp = blockSize;
			if (bytesLeft < blockSize)
				numBytesTemp = bytesLeft;
			int numWritten = super.delegate.writeAt(blobOffset, buffer, off,
					numBytesTemp);
			bytesLeft -= numWritten;
			off += numWritten;
			blobOffset += numWritten;
		}
		return numBytesToWrite;
	}
	
	public long getStartOffset()
	{
		return 0;
	}

}
