package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Puts an accessor whose positions start at startOffset behind positions that start at 0: every
 * position is moved by startOffset on the way in (and back on the way out of a search); lengths
 * stay as they are. It reports a start offset of 0 itself, so it is not wrapped twice.
 */
public class BlockBlobAccessor extends BlobAccessorBase {

	private static String footprint = "$Revision: #1 $";
	private long startOffset;

	public BlockBlobAccessor(long startOffset, BlobAccessor delegate, ErrorFactory exceptionGenerator) {
		super(delegate, exceptionGenerator);
		this.startOffset = startOffset;
	}

	public int readAt(byte[] buffer, int off, long blobOffset, int numBytesToRead) throws SQLException {
		// With startOffset 100, blob offset 1 is read at delegate offset 101.
		return super.readAt(buffer, off, blobOffset + startOffset, numBytesToRead);
	}

	public int writeAt(long blobOffset, byte[] buffer, int off, int numBytesToWrite) throws SQLException {
		// Writes are moved by the same amount as reads, so a byte written at an offset reads back
		// at that offset.
		return super.writeAt(blobOffset + startOffset, buffer, off, numBytesToWrite);
	}

	public long searchBytes(byte[] pattern, long fromOffset) throws SQLException {
		long found = super.searchBytes(pattern, fromOffset + startOffset);
		// A negative result means not found and passes through unmoved. A hit at delegate offset
		// 105 with startOffset 100 comes back as 5.
		return (found < 0) ? found : found - startOffset;
	}

	public long getStartOffset() {
		return 0;
	}
}
