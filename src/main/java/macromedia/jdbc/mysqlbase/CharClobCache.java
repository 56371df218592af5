package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.Assertions;

/**
 * Caches the characters read from the delegated Clob in memory.
 */
public class CharClobCache extends DelegatingClob
{
  /** Every class has a footprint */
  private static String footprint = "$Revision: #1 $";
  
  /**
   * 1-based index into the underlying data for the beginning of the cached data
   */
  private int cachedStart = -1;
  
  /**
   * 1-based index into the underlying data for the end of the cached data
   */
  private int cachedEnd = -1;
  
  /**
   * The buffer used to cache data in memory
   */
  private char[] cacheBuffer = null;
    
  /**
   * Constructor.
   * @param delegate the AbstractClob object to delegate to
   */
  public CharClobCache(AbstractClob delegate, ErrorFactory exceptionGenerator)
  {
    super(delegate, exceptionGenerator);
  }
  
  /**
   * Fill the passed character array with data from the Clob, reading in more data if necessary
   * @param source the character array that receives the data
   * @param sourceOffset the index within source to place the first character
   * @param targetOffset the 1-based index within the Clob to start reading from
   * @param requestedNumChars the number of characters to copy
   */
  public int writeChars(char[] source, int sourceOffset, long targetOffset, int requestedNumChars) 
    throws SQLException
  {
    // Fill the cache, make sure the amount of data left satisfies the size limitation
    fillCache(targetOffset, requestedNumChars);
    
    // Copy the relevant data from the cache buffer into the passed buffer
    int cachePos = (new Long(targetOffset)).intValue();

    // The copy starts at the Clob position itself as the buffer index, because the buffer is
    // indexed by position and sized length+1, so index 0 stays unused.
    System.arraycopy(cacheBuffer, cachePos, source, sourceOffset, requestedNumChars);
		
    // All of the data specified has to have been copied
    return requestedNumChars;
  }
  
  /**
   * Pass the characters on to the delegated Clob and invalidate the cache.
   * 
	 * @param startIndex the 1-based index within the Clob to start at
	 * @param chars the character array holding the characters
	 * @param charOffset the index within the character array of the first character
	 * @param requestedLength the number of characters to pass on
   */
  public int readChars(long startIndex, char[] chars, int charOffset, int requestedLength)
    throws SQLException
  {
    // Invalidate the cached data so a subsequent fill re-reads from the delegate
    this.cachedStart = -1;
    this.cachedEnd = -1;
    this.cacheBuffer = null;
		
    // Clearing both bounds makes the next fill take the empty-cache branch; dropping the buffer
    // sizes it again to the Clob's new length.
    return super.readChars(startIndex, chars, charOffset, requestedLength);
  }
  
  /**
   * Get the cache buffer (for subclasses)
   */
  protected char[] getCacheBuffer()
  {
    return this.cacheBuffer;
  }
  
  /**
   * Read the requested range of the Clob into the cache
   *
   * @param clobOffset the 1-based index within the Clob to start reading the data
   */
  protected void fillCache(long clobOffset, int numCharsToRead)
    throws SQLException
  {
		// Positions are 1-based, so 0 and negatives are rejected.
		Assertions.check("clobOffset must be positive",  clobOffset > 0);
		Assertions.check("numCharsToRead must be non-negative",  numCharsToRead >= 0);
    
    // Make sure the cache is allocated
    ensureBuffer();

		// Refuse ranges beyond Integer.MAX_VALUE / 2
		if (clobOffset + numCharsToRead > Integer.MAX_VALUE / 2)
		{
      throw this.exceptionFactory.createException(6066);
		}

		int startChar = (new Long(clobOffset)).intValue();
		// endChar is exclusive: offset 5 with 3 chars gives endChar 8 and caches positions 5..7.
		int endChar = (new Long(clobOffset + numCharsToRead)).intValue();
		
		// Cache is presumed to be consistent with all of the data from cachedStart up to and including cachedEnd
		int firstInCache = startChar;
		int lastInCache = endChar;
		// Both bounds set means positions cachedStart..cachedEnd inclusive are already in the
		// buffer; only the gaps on either side get read.
		if (this.cachedStart != -1 && this.cachedEnd != -1)
		{
			// If the requested start comes before the first character already in the cache, read all of it
			// up to the character before cachedStart
			if (firstInCache < this.cachedStart)
			{
				int numCached = this.cachedStart - firstInCache;
				if (numCached > 0)
				{
					// Reads the gap firstInCache..cachedStart-1, e.g. cached 10..20 with request
					// start 6 reads 4 chars at 6..9.
					super.writeChars(this.cacheBuffer, firstInCache, startChar, numCached);
					this.cachedStart = firstInCache;
				}
			}
			
			// If the requested end lies after the last cached character, read everything
			// from the character after cachedEnd up to the requested end
			if (lastInCache > this.cachedEnd)
			{
				// The tail read begins just after the last cached position; the buffer index and
				// Clob position match.
				int cacheEnd = this.cachedEnd + 1;
				int cacheOffset = cacheEnd;
				int cacheLen = lastInCache - cacheEnd;
				if (cacheLen > 0)
				{
					super.writeChars(this.cacheBuffer, cacheEnd, cacheOffset, cacheLen);
					// cachedEnd stays inclusive: with lastInCache exclusive at 30, it becomes 29.
					this.cachedEnd = lastInCache - 1;
				}
			}
		}
		else
		{
			// Exactly one bound set is an inconsistent cache state and fails this check.
			Assertions.check("Invalid Cache State",  this.cachedStart == -1 && this.cachedEnd == -1);
			
			// cache was empty, so fill it
			int firstInCache2 = startChar;
			int lastInCache2 = endChar;
			int numCached = lastInCache2 - firstInCache2;
			
			// A zero-length request reads nothing and leaves the cache empty.
			if (numCached > 0)
			{
				super.writeChars(this.cacheBuffer, firstInCache2, startChar, numCached);
				this.cachedStart = firstInCache2;
				this.cachedEnd = lastInCache2 - 1;
			}
		}
  }

  /**
   * Make sure that the cache buffer is not null
   */
  private final void ensureBuffer()
    throws SQLException
  {
    // Check if the buffer is not created, yet
    if (this.cacheBuffer == null)
    {
      // Size the cache buffer to the Clob length; an invalid length leads to an Exception
      int fullLength;
      try
      {
        // The buffer covers the whole Clob; a length that cannot be read, or the call failing, is
        // reported as error 6066.
        fullLength = (new Long(this.length())).intValue();
      }
      catch (Exception e)
      {
        throw this.exceptionFactory.createException(6066);
      }
      // One extra slot, because 1-based positions are used directly as indexes up to length.
      this.cacheBuffer = new char[fullLength + 1];
    }
  }
}
