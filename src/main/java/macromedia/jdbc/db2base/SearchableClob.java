package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.BoyerMooreSearch;
import macromedia.db2util.CodecException;
import macromedia.db2util.NaiveSearch;
import macromedia.db2util.UtilSearchStrategy;

/**
 * A caching Clob that answers search from its cache. It always reports wide characters, whatever
 * the wrapped Clob says.
 */
public class SearchableClob extends CachingClob {

    /**
     * A Perforce Revision string, containing version and checkin information.
     */
    private static String footprint = "$Revision: #1 $";
    private UtilSearchStrategy searchStrategy = new BoyerMooreSearch();

    public SearchableClob(ClobSource searchableClob, ErrorFactory codes) {
        super(searchableClob, codes);
    }

    /**
     * Searches for the specified string pattern, starting at the specified
     * offset. The Clob is read into the cache from the offset to its end and
     * the cache is searched.
     * 
     * @param pattern
     *            &nbsp;the character pattern to search for
     * @param offset
     *            &nbsp;the position at which you want to start the search. The
     *            first position is 1.
     */
    public long search(String pattern, long offset) throws SQLException {
        UtilSearchStrategy strategy = searchStrategy;
        // if only searching for one character, just
        // use the naive search
        if (pattern.length() == 1)
            strategy = new NaiveSearch();

        // The cache and search start are int-indexed, so an offset beyond Integer.MAX_VALUE fails
        // with 6068.
        if (offset > Integer.MAX_VALUE) {
            throw exceptionGenerator
            .createException(6068);
        }

        // populate the cache
        Long orig_temp = new Long(length() - (offset - 1));
        // This counts the characters from offset to the end. With length 100 and offset 10 it
        // gives 91, filling positions 10 to 100.
        int temp2 = orig_temp.intValue();
        fillCache(offset, temp2);

        // The cache holds position p at index p, so the 1-based offset is the search start index.
        int start = (new Long(offset)).intValue();
        char[] toSearch = pattern.toCharArray();

        try {

            // search for the characters and return
            return strategy.search(getCache(), toSearch, start);

        } catch (CodecException e) {
            throw exceptionGenerator.fromException(e);
        }
    }

    /**
     * This Clob consists of 2-byte unicode characters and therefore this 
     * property returns <b>true</b>.
     *  
     * @return <b>true</b>&nbsp; 
     */ 
    public boolean isWide() {
        return true;
    }

}
