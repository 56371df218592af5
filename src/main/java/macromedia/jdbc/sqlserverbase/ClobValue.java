/*
 * Base for Clob back ends: subclasses supply char reads and writes, truncate, length and close,
 * and may override isInMemory, position and capacity. The final getChars, setChars, free,
 * getMaxLength and supportsPosition give callers fixed names that forward to those hooks.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

public abstract class ClobValue
{
  static private String footprint =
      "$Revision: #1 $";

  protected ErrorFactory connectionErrors;

  public ClobValue( ErrorFactory seg )
  {
    // Required because the default position, and the subclasses, raise their errors through it.
    macromedia.sqlserverutil.Preconditions.check( "Must supply an exception generator", seg != null );
    connectionErrors = seg;
  }

  public boolean isInMemory() { return false; }
  /**
   * Searching is unsupported unless a subclass overrides this; error 6003 is raised.
   */
  public long position(String pattern, long offset) throws SQLException { throw connectionErrors.createError(6003); }
  /**
   * Default 0; getMaxLength reports this value.
   */
  public long capacity() { return 0; }

  public abstract int readChars( char[] buf, int offset, long clobOffset, int numCharsToRead ) throws SQLException;
  public abstract int writeChars( long clobOffset, char[] buf, int offset, int numCharsToWrite ) throws SQLException;
  public abstract void truncate( long size ) throws SQLException;
  public abstract long length() throws SQLException;
  public abstract void close() throws SQLException;

  // The names the Clob and its streams call these by.
  public final int getChars( char[] buf, int offset, long clobOffset, int numCharsToRead ) throws SQLException { return readChars( buf, offset, clobOffset, numCharsToRead ); }
  public final int setChars( long clobOffset, char[] buf, int offset, int numCharsToWrite ) throws SQLException { return writeChars( clobOffset, buf, offset, numCharsToWrite ); }
  public final void free() throws SQLException { close(); }
  public final long getMaxLength() { return capacity(); }
  /**
   * Position support is tied to isInMemory, so a subclass that overrides position must also report
   * true there for the search to be advertised.
   */
  public final boolean supportsPosition() { return isInMemory(); }
}
