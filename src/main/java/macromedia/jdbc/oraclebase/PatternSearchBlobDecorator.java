package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

import macromedia.oracleutil.CodecException;
import macromedia.oracleutil.DefaultSearchStrategy;
import macromedia.oracleutil.SingleCharSearchStrategy;
import macromedia.oracleutil.UtilSearchStrategy;

/**
 * Provides pattern search functionality atop an underlying Blob by caching
 * the data to search and searching the cache. <p>
 * 
 */
public class PatternSearchBlobDecorator extends CachingBlobDecorator
{

    private static String footprint = "$Revision: #1 $";

    /**
     * Search strategy used for patterns longer than one byte
     */
    private UtilSearchStrategy searchStrategy = new DefaultSearchStrategy();

    /**
     * Constructs a pattern searching cache around a chained source.
     * 
     * @param chained
     * @param errorFactory
     */
    public PatternSearchBlobDecorator(BlobSource chained,
            ErrorFactory errorFactory)
    {
        super(chained, errorFactory);
    }

    /**
     * Searches the pattern starting at the given offset.
     * 
     * @param pattern
     *            pattern we are locating
     * @param startIndex
     *            offset in blob which marks beginning of search area
     * @throws SQLException
     */
    public long searchPattern(byte[] pattern, long startIndex)
            throws SQLException
    {
        UtilSearchStrategy iterator = this.searchStrategy;

        // A one-byte pattern uses a separate single-byte strategy; longer patterns use the shared
        // multi-byte one.
        if (pattern.length == 1)
        {
            iterator = new SingleCharSearchStrategy();
        }

        if (startIndex > Integer.MAX_VALUE)
        {
            throw exceptionGenerator.createErrorCode(6068);
        }

        // Cache from startIndex toward the end of the blob
        long blobOffsetEnd = length() - startIndex - 1;
        ensureCached(startIndex, new Long(blobOffsetEnd).intValue());

        try
        {
            // Searches the whole cache buffer, indexed by blob offset, starting at startIndex.
            return iterator.indexOf(this.getCacheBuffer(), pattern,
                    new Long(startIndex).intValue());
        } catch (CodecException e)
        {
            throw exceptionGenerator.fromException(e);
        }
    }

    /**
     * Indicates that we do support searching.
     */
    public boolean supportsSearch()
    {
        return true;
    }
}
