package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.DefaultSearchStrategy;
import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.SingleElementSearchStrategy;
import macromedia.mysqlutil.UtilSearchStrategy;

/**
 * Pattern search over Clob data
 */
public class ClobPatternSearch extends CharClobCache
{
	/** Every class has a footprint */
	private static String footprint = "$Revision: #1 $";
	
	/**
	 * The search strategy to use to find the position of the pattern in the string
	 */
	private UtilSearchStrategy searchStrategy;

  /**
   * Constructor
   *
   * @param delegate the Clob that this instance should wrap
   * @param exceptionGenerator the object to use to generate exceptions
   */
  public ClobPatternSearch(AbstractClob delegate, ErrorFactory exceptionGenerator)
  {
    // A default strategy is shared for multi-character patterns.
    super(delegate, exceptionGenerator);
    this.searchStrategy = new DefaultSearchStrategy();
  }
  
	/**
	 * Get the 1-based index of the first matching string, searching from the given startIndex
	 * @param stringToFind the prefix to search for 
	 * @param startIndex the 1-based index to start the search on
	 * @return the index that the search string was found
	 */
	public long indexOfString(String stringToFind, long startIndex)
												throws SQLException
	{
		// Use a separate search strategy if there is only 1 element in the pattern
		UtilSearchStrategy strategy = searchStrategy;
		if (stringToFind.length() == 1)
		{
			strategy = new SingleElementSearchStrategy();
		}

		// Better not search to large a size
		if (startIndex > Integer.MAX_VALUE)
		{
			// Cache indexes are int, so larger starts are refused.
			throw super.exceptionFactory.createException(6068);
		}

		// Make sure that data is read in for the search.
		// Need to make sure the size of the cached data is not too large
		fillCache(startIndex, 
              (new Long(length() - (startIndex - 1))).intValue());

		// Let the search strategy do all the work
		int startPos = (new Long(startIndex)).intValue();
		
		char[] stringToFindArray = stringToFind.toCharArray();
		
		try
		{
			// The buffer is indexed by 1-based position, so startPos lines up with it directly.
			return strategy.search(super.getCacheBuffer(), stringToFindArray,
																 startPos);
		}
		catch (ErrorCodeException ece)
		{
			throw super.exceptionFactory.translateException(ece);
		}
	}
  
  /**
   * This Clob is lazy.
   * @return true
   */
  public boolean isLazy()
  {
      // The pattern-search layer always reports itself lazy, whatever the delegate reports.
      return true;
  }
}
