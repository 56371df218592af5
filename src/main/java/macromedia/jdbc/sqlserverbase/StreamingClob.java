/*
 * Adds in-memory search on top of the whole-Clob cache: position loads everything from the start
 * offset to the end into the cache, then runs a search strategy over the cached chars.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

import macromedia.sqlserverutil.UtilSearchStrategy;

public class StreamingClob extends CachedClob
{
  static private String footprint =
      "$Revision: #1 $";

  private UtilSearchStrategy searchStrategy = new macromedia.sqlserverutil.GeneralSearchStrategy();
  
  public StreamingClob( ClobValue clob, ErrorFactory conn )
  {
    super( clob, conn );
  }

  public long position( String pattern, long offset ) throws SQLException
  {
    UtilSearchStrategy strategy = searchStrategy;

    // A one-char pattern uses the single-char strategy; longer patterns use the shared general
    // one.
    if (pattern.length() == 1)
      strategy = new macromedia.sqlserverutil.SingleCharSearchStrategy();

    // An offset beyond int range gets error 6068 before it is narrowed to an int.
    if( offset > Integer.MAX_VALUE )
      throw connectionErrors.createError( 6068 );
      
    // Caches from offset to the end: with length 10 and offset 4, that is 10-(4-1) = 7 chars.
    fillCache( offset, new Long(length()-(offset-1)).intValue() );

    int bufferStartIndex = new Long(offset).intValue() ;
    char[] patternAsCharArray = pattern.toCharArray();

    try
    {
      return strategy.search( getBuffer(), patternAsCharArray, bufferStartIndex );
    }
    catch( macromedia.sqlserverutil.CodecException e )
    {
      throw connectionErrors.createError( e );
    }
  }

  /**
   * Returning true makes supportsPosition advertise this search.
   */
  public boolean isInMemory(){ return true; }

}
