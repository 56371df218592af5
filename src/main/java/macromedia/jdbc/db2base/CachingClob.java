package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.DebugCheck;

/**
 * This is an internal class to be used as a wrapper to a Clob in cases when we 
 * expect to query the database for many characters. Characters read are kept
 * in a cache holding the whole Clob.
 */
public class CachingClob extends ClobDelegate {

    /**
     * A Perforce Revision string, containing version and checkin information.
     */
	private static String footprint = "$Revision: #1 $";

	/** a 0 based index that declares the starting point of the cache. */
	private int cacheStart = -1;

	/** a 0 based index that declares the ending point of the cache. */
	private int cacheEnd = -1;

	/** the cache that contains length of the Clob. */
	private char[] cache = null;

	/**
	 * The cache is indexed by the 1-based Clob position itself, so slot 0 is never filled.
	 * cacheStart and cacheEnd are inclusive positions, and -1 means empty.
	 */
	public CachingClob(ClobSource clob, ErrorFactory codes) {
		super(clob, codes);
	}

	/**
	 * Returns a copy of the data from the Clob object. Start at position and
	 * proceed to position + length.
	 * 
	 * @param b
	 *            the buffer to write into
	 * @param offset
	 *            the offset within the buffer we start writing at.
	 * @param clobOffset
	 *            the position within the Clob to start reading from, The first
	 *            position is 1.
	 * @param numCharsToRead
	 *            the maximum number of characters to read
	 * @return number of characters read.
	 * @throws SQLException
	 */
	public int getChars(char[] b, int offset, long clobOffset,
			int numCharsToRead) throws SQLException {
		// limit the request to the characters that remain in the Clob
		ensureCache();
		if (clobOffset + numCharsToRead > cache.length) {
			numCharsToRead = (int) Math.max(cache.length - clobOffset, 0);
		}

		// call fill cache to ensure that the cache has the data
		fillCache(clobOffset, numCharsToRead);

		// Position p is stored at cache[p], so the Clob offset is the array index with no shift.
		Long clongOffset = new Long(clobOffset);
		int iOffset = clongOffset.intValue();

		// copy the data into the buffer
		System.arraycopy(cache, iOffset, b, offset, numCharsToRead);
		// Reports the requested count, limited to the remaining characters, not a count returned by the wrapped Clob.
		return numCharsToRead;
	}

	/**
	 * Sets data in the clob.
	 * 
	 * @param clobOffset
	 *            the index to start writing to
	 * @param b
	 *            the charArray to be written to the db2 server
	 * @return number of characters written to the clob
	 * @throws SQLException
	 */
	public int setChars(long clobOffset, char[] b, int offset, int len)
			throws SQLException {

		// simply invalidate the cache and
		// let fillCache do the work later
		cacheStart = -1;
		cacheEnd = -1;
		cache = null;
		// The write goes straight to the wrapped Clob and the cached characters are not updated,
		// so the cache is marked empty for the next fillCache.
		return super.clob.setChars(clobOffset, b, offset, len);

	}

	/**
	 * Accessor function to return the contents of this CachingClob's cache.
	 * 
	 * @return an array of characters containing the contents of the cache
	 */
	protected char[] getCache() {
		return cache;
	}

	/**
	 * Fill the CachingClob's cache with data from the Clob. This is a protected
	 * method to allow subclasses to fill the cache and perform tasks based on
	 * the contents of the cache.
	 * 
	 * @param clobOffset
	 *            the index of the Clob from which to begin reading
	 * @param numCharsToRead
	 *            the maximum number of characters to read
	 * @throws SQLException
	 */
	protected void fillCache(long clobOffset, int numCharsToRead)
			throws SQLException {

		// there should never be a point where clobOffset ever goes to 0
		DebugCheck.check("clobOffset must be positive", clobOffset > 0);
		DebugCheck.check("numCharsToRead must be non-negative",
				numCharsToRead >= 0);

		// check the cache
		ensureCache();

		// the requested range must fit in the cache
		if (clobOffset + numCharsToRead > Integer.MAX_VALUE / 2) {
			// Requests ending past Integer.MAX_VALUE / 2 fail with 6066 before the long values are
			// narrowed to int below.
			throw exceptionGenerator.createException(6066);
		}

		// get the ints; the cache is indexed by the 1 based Clob position
		Long clongStart = new Long(clobOffset);
		Long temp2 = new Long(clobOffset + numCharsToRead);
		int start = clongStart.intValue();
		// end is exclusive. An offset of 3 with 4 characters gives start 3 and end 7, which fills
		// positions 3 to 6 and sets cacheEnd to 6.
		int end = temp2.intValue();

		// set the new cacheStart and cacheEnd's
		int newStart = start;
		int lengthForStart = 0;
		int newEnd = end;
		int lengthForEnd = 0;

		if ((cacheStart == -1) || (cacheEnd == -1)) {
			DebugCheck.check("Invalid Cache State", (cacheStart == -1)
					&& (cacheEnd == -1));

			lengthForEnd = end - start;

			// only fill if the amount to read is >0
			if (lengthForEnd > 0) {
				int localOffset = newStart;
				// The target index equals the Clob position, matching the 1-based cache layout.
				super.clob.getChars(cache, localOffset, start, lengthForEnd);

				// set the new cacheStart to the new Start and the cacheEnd to
				// the end
				cacheStart = newStart;
				cacheEnd = newEnd - 1;
			}
			// the cache is already filled up but it might not encompass
		} else {
			// adjust for the new start
			if (newStart < cacheStart) {
				// the number of characters before the cached range
				lengthForStart = cacheStart - newStart;
				// Reads positions newStart to cacheStart - 1, so the cached range stays contiguous
				// even if the request ends earlier. With 10 to 20 cached and a request for 5 to 7,
				// positions 5 to 9 are fetched.
				if (lengthForStart > 0) {
					int localOffset = newStart;
					super.clob.getChars(cache, localOffset, start,
							lengthForStart);

					// set the new cacheStart
					cacheStart = newStart;
				}
			}

			// adjust for the new end
			if (newEnd > cacheEnd) {
				// the number of characters after the cached range
				int localOffset = cacheEnd + 1;
				int temp = localOffset;

				// Only the part after cacheEnd is read. With 10 to 20 cached and end 26, this
				// reads 5 characters, positions 21 to 25.
				lengthForEnd = newEnd - localOffset;
				if (lengthForEnd > 0) {
					super.clob.getChars(cache, localOffset, temp, lengthForEnd);

					// set the new cacheEnd
					cacheEnd = newEnd - 1;
				}
			}
		}

	}

	/**
	 * Allocate the cache to hold all contents of the current Clob.
	 * 
	 */
	private final void ensureCache() throws SQLException {

		// The cache is allocated once, sized from the length at first use. Later fills never
		// resize it.
		if (cache == null) {

			Long clongLength;
			int clength;
			try {
				clongLength = new Long(length());
				clength = clongLength.intValue();
			} catch (Exception e1) {
				// A failure to get or narrow the length is reported with 6066, the same code as an
				// over-range request.
				throw exceptionGenerator.createException(6066);
			}

			// The Clob functions are index based starting at position 1. To
			// emulate this
			// even though the cache is 0 based we copy the Clob values with an
			// offset of 1.
			// This allows us to not worry about off by one errors. However,
			// we need to create our cache with an additional space.
			// This is additional space will always be 0.
			cache = new char[clength + 1];
		}

	}

}
