/*
 * Adds pattern search to the caching accessor: it fills the cache from the start offset to the
 * last byte and then runs a search strategy over the cache array.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

import macromedia.sqlserverutil.CodecException;
import macromedia.sqlserverutil.UtilMultiByteSearchStrategy;
import macromedia.sqlserverutil.UtilSearchStrategy;
import macromedia.sqlserverutil.UtilSingleByteSearchStrategy;

public class SearchableCachingBlobAccessor extends CachingBlobAccessor {

	private static String footprint = "$Revision: #1 $";
	private UtilSearchStrategy searchStrategy = new UtilMultiByteSearchStrategy();
	
	public SearchableCachingBlobAccessor(BlobAccessor delegate, ErrorFactory exceptionGenerator) {
		super(delegate, exceptionGenerator);
	}

	public long searchBytes(byte[] pattern, long blobOffset) throws SQLException
	{
		UtilSearchStrategy strategy = searchStrategy;
		// One-byte patterns get a new single-byte strategy; longer patterns share the multi-byte
		// strategy created with the instance.
		if (pattern.length == 1)
			strategy = new UtilSingleByteSearchStrategy();
		if (blobOffset > Integer.MAX_VALUE) throw exceptionGenerator.createError(6068);
		// Fills the cache from blobOffset to the last byte, length minus blobOffset plus 1 bytes,
		// before searching it.
		fillCache(blobOffset, new Long(length() - blobOffset + 1).intValue());
		try {
			// The cache is indexed by the 1-based offset, so blobOffset serves directly as the
			// start index; for a 10-byte blob and offset 4, bytes 4 to 10 are cached before the
			// search.
			return strategy.search(getCache(), pattern, new Long(blobOffset).intValue());
		} catch (CodecException e) {
			throw exceptionGenerator.createError(e);
		}

	}

	public boolean isSearchable() {
		return true;
	}
}
