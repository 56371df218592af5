/*
 * Splits every read and write into delegate calls of at most chunkSize bytes, moving the buffer
 * index and the LOB position forward by the count each call reports. getAvailable always reports
 * zero.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * ChunkedLobStream reads and writes its delegate in chunks of at most
 * chunkSize bytes.
 */
public class ChunkedLobStream extends DelegatingBlob 
{
	/** Version footprint */
	private static String footprint = "$Revision: #1 $";

	/**
	 * Upper bound on the byte count passed to any one delegate call.
	 */
	private int chunkSize;
	
	//-------------------------------------------------------------------------
	public ChunkedLobStream(int chunk, LobStream lobStream, ErrorFactory exceptionGenerator)
	{
		super(lobStream,exceptionGenerator);
		this.chunkSize = chunk;
	}	
	
	//-------------------------------------------------------------------------
	public int readBytes(byte buf[], int off, long offset, int len)
		throws SQLException
		{
			int bytesToRead = len;
		    for (; bytesToRead > 0;)
			{	
				int numBytes = this.chunkSize;

				// The last chunk is shortened to what remains: len 10 with chunkSize 4 gives
				// delegate reads of 4, 4 and 2 bytes.
				if (bytesToRead < this.chunkSize)
					numBytes = bytesToRead;

				int bytesRead = super.delegate.readBytes(buf, off, offset, numBytes);
				// A zero or negative count ends the loop early, so the return value can be smaller
				// than len.
				if (bytesRead <= 0)
					break;
				bytesToRead -= bytesRead;
				off += bytesRead;
				offset += bytesRead;			
				                					
			}
				// Returns the sum of the counts the delegate returned.
				return len - bytesToRead;

	}
   //-------------------------------------------------------------------------
    public int writeBytes(long writeOffset, byte[] bytesToWrite, int offset, int numBytes)
   	throws SQLException
    { 
			int bytesToWrite1  = numBytes;
		    for (; bytesToWrite1 > 0;)
			{
				int numBytes1 = this.chunkSize;

				if (bytesToWrite1 < this.chunkSize)
					numBytes1 = bytesToWrite1;

				int bytesWritten = super.delegate.writeBytes(writeOffset, bytesToWrite, offset, numBytes1);
				// Each step advances by the count the delegate reports, which may be less than the
				// chunk asked for.
				bytesToWrite1 -= bytesWritten;
				offset += bytesWritten;
				writeOffset += bytesWritten;			
			}
            // Returns the requested count, not a sum of the delegate results.
            return numBytes;
    }
	//-------------------------------------------------------------------------
    public long getAvailable()
    {
	   // Always reports zero bytes ready, whatever the delegate holds.
	   return 0;
    }
    //-------------------------------------------------------------------------
}
