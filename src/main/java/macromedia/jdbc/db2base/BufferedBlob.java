package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.BoyerMooreSearch;
import macromedia.db2util.CodecException;
import macromedia.db2util.NaiveSearch;
import macromedia.db2util.UtilSearchStrategy;

/**
 * A cached Blob that searches its cached contents.
 */
public class BufferedBlob extends CachedBlob {

    /**
     * A Perforce Revision string, containing version and checkin information.
     */
    private static String footprint = "$Revision: #1 $";
    /**
     * Boyer-Moore is the default strategy. A one-byte pattern switches to NaiveSearch for that
     * call only.
     */
    private UtilSearchStrategy searchStrategy = new BoyerMooreSearch();

    public BufferedBlob(BlobSource blob, ErrorFactory codes) {
        super(blob, codes);
    }

    /**
     * Searches the blob for the given bytes.
     * 
     * @param b
     *            the bytes to search for
     * @param pos
     *            the position in the blob at which to start searching
     * 
     * @return the result of the search strategy
     */
    public long writeBytes(byte[] b, long pos) throws SQLException {
        UtilSearchStrategy strategy = searchStrategy;

        // if only searching for one byte, just
        // use the naive search
        if (b.length == 1)
            strategy = new NaiveSearch();

        // The cache and the search start index are ints, so a position beyond Integer.MAX_VALUE is
        // rejected with error 6068.
        if (pos > Integer.MAX_VALUE) {
            throw exceptionGenerator.createException(6068);
        }

        // populate the cache from pos through the last byte
        Long orig_temp = new Long(getSize() - (pos - 1));
        int temp2 = orig_temp.intValue();
        fillCache(pos, temp2);

        try {
            // search for the bytes and return
            Long temp1 = new Long(pos);
            // The whole cache array is searched from index pos. A CodecException from the strategy
            // becomes an SQLException.
            return strategy.search(getCache(), b, temp1.intValue());
        } catch (CodecException e) {
            throw exceptionGenerator.fromException(e);
        }
    }

    /**
     * The length of this Blob is always known.
     * 
     * @return true always
     */
    public boolean isLengthKnown() {
        return true;
    }

}
