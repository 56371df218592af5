package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/** A driver level Clob implementation that caches target's data
 */
public class CachedClob extends DelegatingClob
{
  static private String footprint =
      "$Revision: #1 $";

  /**
   * The cached range is [cacheStart, cacheEnd], both inclusive 1-based offsets, and stays one
   * contiguous block; -1 means empty.
   */
  private int cacheStart = -1;
  private int cacheEnd = -1;

  /**
   * Buffer slots are indexed directly by 1-based Clob offset, so slot 0 is never used.
   */
  private char[] buffer = null;

  public CachedClob( ClobValue clob, ErrorFactory conn )
  {
    super( clob, conn );
  }

  /**
   * Always returns numCharsToRead, because fillCache has loaded the whole range first.
   */
  public int readChars( char[] dest, int offset, long clobOffset, int numCharsToRead ) throws SQLException
  {
    fillCache( clobOffset, numCharsToRead );

    // The offset doubles as the buffer index; offset 5 with 3 chars copies slots 5 to 7.
    int bufferStartIndex = new Long(clobOffset).intValue(); 
    System.arraycopy( buffer, bufferStartIndex, dest, offset, numCharsToRead );

    return numCharsToRead;
  }

  public int writeChars( long clobOffset, char[] buf, int offset, int numCharsToWrite ) throws SQLException
  {
    //Invalidate cache & send it to the target; the buffer is dropped so the next read sizes
    //it to the new length
    cacheStart = -1;
    cacheEnd = -1;
    buffer = null;
    return delegate.writeChars( clobOffset, buf, offset, numCharsToWrite );
  }

  protected char[] getBuffer() { return buffer; }
    
  /**
   * Extends the cache so that it covers [clobOffset, clobOffset+numCharsToRead); only the missing
   * ends are read from the delegate.
   */
  protected void fillCache( long clobOffset, int numCharsToRead ) throws SQLException
  {
    macromedia.sqlserverutil.Preconditions.check( "clobOffset must be positive", clobOffset > 0 );
    macromedia.sqlserverutil.Preconditions.check( "numCharsToRead must be non-negative", numCharsToRead >= 0 );

    //Maintain a cache of the whole Clob
    allocateBuffer();

    //If cache doesn't contain [clobOffset, clobOffset+numCharsToRead)
    //read in the necessary data from the target

    if (clobOffset+numCharsToRead > Integer.MAX_VALUE>>1)
      throw connectionErrors.createError( 6066 );

    // The limit check above, Integer.MAX_VALUE>>1 (1,073,741,823), keeps these long-to-int
    // conversions from overflowing.
    int startIndex = new Long( clobOffset ).intValue();
    int endIndex = new Long( clobOffset+numCharsToRead ).intValue();
    
    int currFillStart = startIndex;
    int currFillEnd = endIndex;

    // Empty cache: load exactly the requested range; a zero-length request leaves the cache empty.
    if ((cacheStart == -1) || (cacheEnd == -1))
    {
      //Nothing is in the cache yet
      //Read in the requested range
      macromedia.sqlserverutil.Preconditions.check( "Invalid Cache State", (cacheStart == -1) && (cacheEnd == -1) );
      int charsToRead = endIndex-startIndex;
      if (charsToRead > 0)
      {
        delegate.readChars( buffer, currFillStart, startIndex, charsToRead  );
        cacheStart = currFillStart;
        cacheEnd = currFillEnd - 1;
      }
    }
    else
    {      
      // Reading from the request start up to cacheStart also fills any gap, so the cached block
      // stays contiguous.
      if (currFillStart < cacheStart)
      {
        //If the cache doesn't have the very first bit of data, read that in
        int charsToRead = cacheStart - currFillStart;
        if (charsToRead > 0)
        {
          delegate.readChars( buffer, currFillStart, startIndex, charsToRead );
          cacheStart = currFillStart;
        }
      }

      // Reading from cacheEnd+1 up to the request end keeps the block contiguous at the tail;
      // example: cache 1..10, request 5..19 reads 11..19.
      if (currFillEnd > cacheEnd)
      {
        //If there is more data to be read than has been cached, read it.
        currFillStart = cacheEnd + 1;
        int charsToRead = currFillEnd - currFillStart;        
        if (charsToRead > 0)
        {
          delegate.readChars( buffer, currFillStart, currFillStart, charsToRead );
          cacheEnd = currFillEnd - 1;
        }
      }
    }
  };

  /**
   * The buffer is sized from the Clob length at first use after creation or a write, and then reused.
   */
  final private void allocateBuffer() throws SQLException
  {
    if (buffer == null)
    {
      int bufferSize = 0;
      try
      {
        bufferSize = new Long( length() ).intValue();
      }
      catch( Exception e )
      {
        throw connectionErrors.createError( 6066 );
      }

      // One extra slot because indices are 1-based: a length of 100 needs slots 1 to 100.
      buffer = new char[bufferSize+1];
    }
  }
}
