/*
 * Wraps another ClobValue and passes every operation straight to it, including isInMemory,
 * position and capacity, so the chunking and caching subclasses override only the calls they
 * change.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

public class DelegatingClob extends ClobValue
{
  static private String footprint =
      "$Revision: #1 $";

  /**
   * Next ClobValue in the chain; subclasses call it directly to reach the wrapped data without
   * going through their own overrides.
   */
  protected ClobValue delegate;

  public DelegatingClob( ClobValue clob, ErrorFactory seg )
  {
    super( seg );
    // A null Clob is rejected at construction, not on first use.
    macromedia.sqlserverutil.Preconditions.check( "Must supply the Clob to chain to", clob != null );
    delegate = clob;
  }

  public int writeChars( long clobOffset, char[] buf, int offset, int numCharsToWrite ) throws SQLException
  {
    return delegate.writeChars( clobOffset, buf, offset, numCharsToWrite );
  }

  public void truncate( long size ) throws SQLException { delegate.truncate( size ); }
  public long length() throws SQLException{ return delegate.length(); };
  public void close() throws SQLException{ delegate.close(); };
  public int readChars( char[] buf, int offset, long clobOffset, int numCharsToRead ) throws SQLException
  {
    return delegate.readChars( buf, offset, clobOffset, numCharsToRead );
  }

  public boolean isInMemory() { return delegate.isInMemory(); }
  public long position( String pattern, long offset ) throws SQLException { return delegate.position( pattern, offset ); }
  public long capacity() { return delegate.capacity(); }

}
