/*
 * Reads through one byte array sized to the delegate's length plus one and indexed directly by the
 * 1-based blob offset, so slot 0 stays unused. cachedStart and cachedEnd bound the filled bytes.
 * Each read widens that range by fetching only the bytes outside it, and any write drops both the
 * array and the range.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

import macromedia.sqlserverutil.Preconditions;

public class CachingBlobAccessor extends BlobAccessorBase {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Inclusive bounds of the filled part of cache; both are -1 while nothing is cached.
	 */
	private int cachedStart = -1;
	private int cachedEnd = -1;
	private byte[] cache = null;

	public CachingBlobAccessor(BlobAccessor delegate, ErrorFactory exceptionGenerator) {
		super(delegate, exceptionGenerator);
	}

	public int readAt(byte[] buffer, int off, long blobOffset, int numBytesToRead) throws SQLException {
		fillCache(blobOffset, numBytesToRead);
		int bufOff = new Long(blobOffset).intValue();
		System.arraycopy(cache, bufOff, buffer, off, numBytesToRead);
		return numBytesToRead;
	}

	public int writeAt(long blobOffset, byte[] buffer, int off, int numBytesToWrite) throws SQLException {
		// Invalidate the cache; the array is dropped so the next read sizes it to the new length
		cachedStart = -1;
		cachedEnd = -1;
		cache = null;
		return super.delegate.writeAt(blobOffset, buffer, off, numBytesToWrite);
	}

	protected byte[] getCache() {
		return cache;
	}

	protected void fillCache(long blobOffset, int numBytesToRead) throws SQLException {
		Preconditions.check("blobOffset must be positive", blobOffset > 0);
		Preconditions.check("numBytesToRead must be non-negative", numBytesToRead >= 0);
		ensureCache();
		if (blobOffset + numBytesToRead > Integer.MAX_VALUE) {
			throw exceptionGenerator.createError(6066); 
		}
		int start = new Long(blobOffset).intValue();
		// end is exclusive: offset 5 with 3 bytes gives start 5 and end 8, which fills slots 5 to
		// 7 and leaves cachedEnd at 7.
		int end = new Long(blobOffset + numBytesToRead).intValue();

		if (cachedStart != -1 && cachedEnd != -1) {
			// Which items are missing from the cache
			if (start < cachedStart) {
				// With slots 10 to 19 cached, a read of 3 bytes at 5 fetches the 5 bytes from 5 to
				// 9, so the cached range stays one unbroken run.
				int numBytes = cachedStart - start;
				if (numBytes > 0) {
					super.delegate.readAt(cache, start, start, numBytes);
					cachedStart = start;
				}
			}
			// With slots 10 to 19 cached, a read of 5 bytes at 18 fetches slots 20 to 22 and sets
			// cachedEnd to 22.
			if (end > cachedEnd) {
				int blobOffsetTemp = cachedEnd + 1;
				int numBytes = end - blobOffsetTemp;
				if (numBytes > 0) {
					super.delegate.readAt(cache, blobOffsetTemp, blobOffsetTemp, numBytes);
					cachedEnd = end - 1;
				}
			}
		} else {
			Preconditions.check("Invalid Cache State", cachedStart == -1 && cachedEnd == -1);

			int numBytesTemp = end - start;
			if (numBytesTemp > 0) {
				super.delegate.readAt(cache, start, start, numBytesTemp);
				cachedStart = start;
				cachedEnd = end - 1;
			}
		}
	}

	private final void ensureCache() throws SQLException {
		if (cache == null) {
			int blobLength;
			try {
				blobLength = new Long(super.delegate.length()).intValue();
			} catch (Exception e) {
				throw exceptionGenerator.createError(6066);  
			}
			cache = new byte[blobLength + 1];
		}
	}
}
