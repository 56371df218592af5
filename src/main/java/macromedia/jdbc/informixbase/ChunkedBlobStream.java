/*
 * Wraps another BinaryLocator and splits every read and write into chained calls of at most
 * chunkSize bytes. After each call it advances the buffer offset and the blob offset by the count
 * that call reports.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;

public class ChunkedBlobStream extends ChainedBlob
{
	private static String footprint = "$Revision: #1 $";
	private int chunkSize;

	public ChunkedBlobStream(int chunk, BinaryLocator blobStream, ErrorBuilder ex)
	{
		super(blobStream, ex);
		chunkSize = chunk;
	}
	
	/**
	 * Splits a read into calls of at most chunkSize bytes, e.g. 10000 with chunk 4096 gives 4096,
	 * 4096, 1808. Returns the count read.
	 */
	public int readBytes(byte[] outputBuffer, int offset, long blobOffset, int lenToRead)
    throws SQLException
	{
		int total = lenToRead;
		while (total > 0) {
			int blockSize = chunkSize;
			if (total < chunkSize)
				blockSize = total;
			int numRead = super.chained.readBytes(outputBuffer, offset, blobOffset, blockSize);
			// A zero or negative count from the chained read ends the loop, and the result then
			// covers only the bytes read up to that point.
			if (numRead <= 0)
				break;
			total -= numRead;
			offset += numRead;
			blobOffset += numRead;
		}
		
        return lenToRead - total;
	}
    
    public int writeBytes(long blobOffset,
                          byte[] inputBuffer,
                          int offset,
                          int len) throws SQLException {
        int total = len;
		while (total > 0) {
			int blockSize = chunkSize;
			if (total < chunkSize)
				blockSize = total;
			int numWritten = super.chained.writeBytes(blobOffset, inputBuffer, offset, blockSize);
			// The offsets advance by what the chained write reports, so a short write resumes from
			// where it stopped on the next pass.
			total -= numWritten;
			offset += numWritten;
			blobOffset += numWritten;
		}
		
        return len;
    }

    public long getLengthHint() {
        return 0;
    }
}
