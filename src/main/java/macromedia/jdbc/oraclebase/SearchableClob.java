/*
 * Runs search over cached chars: it loads the clob from the start position to its end into the
 * inherited cache, then hands that array to a search strategy.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

import macromedia.oracleutil.SingleCharSearchStrategy;
import macromedia.oracleutil.UtilSearchStrategy;

public class SearchableClob extends CachingClob {

    private static String footprint = "$Revision: #1 $";

    private UtilSearchStrategy strategy =
            new macromedia.oracleutil.DefaultSearchStrategy();

    public SearchableClob(AbstractClob chained, ErrorFactory errorFactory) {
        super(chained, errorFactory);
    }

    public long search(String pattern, long start) throws SQLException {

        UtilSearchStrategy searcher = strategy;
        if (pattern.length() == 1) {
            searcher = new SingleCharSearchStrategy();
        }

        if (start > Integer.MAX_VALUE) {
            throw exceptions.createErrorCode(6068);
        }

        // Loads positions start through length; for a 10-char clob and start 4 that is 7 chars, 4
        // to 10. Cache indices equal 1-based positions, so start is also the array offset.
        fillCache(start, new Long(length() - (start - 1)).intValue());

        int offset = new Long(start).intValue();
        char[] chars = pattern.toCharArray();
        try {
            return searcher.indexOf(getCache(), chars, offset);
        } catch (macromedia.oracleutil.CodecException cause) {
            throw exceptions.fromException(cause);
        }
    }

    public boolean supportsSearch() {
        return true;
    }
}
