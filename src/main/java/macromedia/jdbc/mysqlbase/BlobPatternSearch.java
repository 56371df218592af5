package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.DefaultSearchStrategy;
import macromedia.mysqlutil.SingleElementSearchStrategy;
import macromedia.mysqlutil.UtilSearchStrategy;

/**
 * Pattern search over Blob data
 */
public class BlobPatternSearch extends CachingLobStream
{
	/** Every class has a footprint */
	private static String footprint = "$Revision: #1 $";

	/**
	 * The strategy for performing the search
	 */
	private UtilSearchStrategy searchStrategy;

	/**
	 * Constructor
	 *
	 * @param delegate the Blob that this instance should wrap
	 * @param exceptionGenerator the object to use to generate exceptions
	 */
	public BlobPatternSearch(LobStream delegate, ErrorFactory exceptionGenerator)
	{
		super(delegate, exceptionGenerator);
		this.searchStrategy = new DefaultSearchStrategy();
	}

	/**
	 * Find the first occurrence of the given pattern starting at a given position
	 *
	 * @param pattern the pattern to be searched for
	 * @param startPos the stream offset into the data where the search should start
	 */
	public long findPosition(byte[] pattern, long startPos)
							 throws SQLException
	{
		// Use a separate search strategy if there is only 1 element in the pattern
		UtilSearchStrategy strategy = searchStrategy;
		// A one-element pattern gets a fresh single-element strategy per call; longer patterns
		// reuse the shared default strategy.
		if (pattern.length == 1)
		{
			strategy = new SingleElementSearchStrategy();
		}

		// Better not search to large a size
		if (startPos > Integer.MAX_VALUE)
		{
			// The cache and search strategy index with int, so a start offset past
			// Integer.MAX_VALUE is refused before any data is read.
			throw exceptionGenerator.createException(6068);
		}

		// Make sure that data is read in for the search, from startPos through the last byte
		fillCache(startPos, new Long(getLength() - (startPos - 1)).intValue());

		// Let the search strategy do all the work
		try
		{
			// The search runs over the whole cache buffer, with the start offset narrowed to int;
			// the check above keeps that narrowing from wrapping.
			return strategy.search(getCache(), pattern, new Long(startPos).intValue());
		}
		catch (macromedia.mysqlutil.ErrorCodeException ece)
		{
			// Utility-layer error codes are turned into SQLExceptions through this stream's
			// factory.
			throw exceptionGenerator.translateException(ece);
		}
	}
	
	/**
	 * Find out if this stream supports operations where arbitrary positions can be seeked within the stream
	 */
	public boolean isSeekable()
	{
		// Searching for an arbitrary position requires seek
		return true;
	}
}
