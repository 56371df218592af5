package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

import macromedia.oracleutil.ConnectionSession;

/**
 * Keeps one char array sized to the whole Clob, indexed by Clob position (1-based), and reads from
 * the wrapped Clob only the ranges not yet held.
 */
public class CachingClob extends DelegatingClob {

    private static String footprint = "$Revision: #1 $";

    private int cacheStart = -1;
    private int cacheEnd = -1;
    private char[] cache = null;

    public CachingClob(AbstractClob chained, ErrorFactory errorFactory) {
        super(chained, errorFactory);
    }

    public int getChars(char[] destChars, int destOffset, long clobOffset,
            int numCharsToRead) throws SQLException {
        fillCache(clobOffset, numCharsToRead);
        // The cache is indexed by Clob position, so the 1-based offset is used directly as the
        // array index.
        int startIdx = new Long(clobOffset).intValue();
        System.arraycopy(cache, startIdx, destChars, destOffset,
                 numCharsToRead);
        return numCharsToRead;
    }

    public int setChars(long clobOffset, char[] sourceChars, int offset,
            int numCharsToWrite) throws SQLException {
        // Any write invalidates the cache; both markers are reset and the array is dropped so the
        // next read reallocates it at the current length.
        cacheStart = -1;
        cacheEnd = -1;
        cache = null;
        return chained.setChars(clobOffset,
                sourceChars, offset, numCharsToWrite);
    }

    protected char[] getCache() {
        return cache;
    }

    /**
     * Fills the cache for the given range; clobOffsets start with index value 1
     */
    protected void fillCache(long clobOffset, int numCharsToRead)
         throws SQLException {

        ConnectionSession.checkAssertion("clobOffset must be positive", clobOffset > 0);
        ConnectionSession.checkAssertion("numCharsToRead must be non-negative",
                numCharsToRead >= 0);

        allocateCache();

        // Make sure it won't exceed the buffer size limit
        if (clobOffset + numCharsToRead > 1073741823L) {

            throw exceptions.createErrorCode(6066);
        }

        // Convert long idx to integer
        int startIdx = new Long(clobOffset).intValue();
        // endIdx is exclusive while cacheEnd is inclusive, hence the "to - 1" assignments below.
        int endIdx = new Long(clobOffset + numCharsToRead).intValue();

        int from = startIdx;
        int to = endIdx;

        // Inquiry data already in cache fully or partially
        if (cacheStart == -1 || cacheEnd == -1) {
            // Both markers must be -1 together; any other mix means the cache state is
            // inconsistent.
            ConnectionSession.checkAssertion("Invalid Cache State",
                    cacheStart == -1 && cacheEnd == -1);
            int len = endIdx - startIdx;
            if (len > 0) {
                // Read the data from the chained clob
                chained.getChars(cache, from, startIdx, len);
                // Update the cache indicators
                cacheStart = from;
                cacheEnd = to - 1;
            }
        } else {
            // Need to fill the left side
            if (from < cacheStart) {
                // Only the part before cacheStart is read; the existing cached range is left
                // untouched.
                int prefix = cacheStart-from;
                if(prefix > 0) {
                    // Read the data from the chained clob
                    chained.getChars(cache, from, startIdx, prefix);
                    // Update the cache indicators
                     cacheStart = from;
                }
            }
            // Need to fill the right side
            if (to > cacheEnd) {
                // Reading resumes just after the last cached char, so no char is fetched twice.
                int gapStart = cacheEnd + 1;
                int gapPos = gapStart;
                int gapLen = to - gapStart;
                if (gapLen > 0) {
                    // Read the data from the chained clob
                    chained.getChars(cache, gapStart, gapPos, gapLen);
                    // Update the cache indicators
                    cacheEnd = to - 1;
                }
            }
        }
    }

    /**
     * Allocates once, sized from the current length; the extra slot lets index = Clob position
     * reach the last char.
     */
    private final void allocateCache() throws SQLException {
        if (cache == null) {
              int size = 0;
              try {
                  size = new Long(length()).intValue();
              } catch (Exception e) {
                  // Any failure reading the length is reported with the same error as an oversized
                  // request.
                  throw exceptions.createErrorCode(6066);
              }
              cache = new char[size + 1];
        }
    }
}
