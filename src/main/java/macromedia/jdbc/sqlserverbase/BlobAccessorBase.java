/*
 * Wraps another BlobAccessor and forwards each read, write, truncate, close, search and capability
 * query to it unchanged, so a subclass can override only the operations it changes and inherit the
 * rest.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

public class BlobAccessorBase extends BlobAccessor
{
  static private String footprint =
      "$Revision: #1 $";

  /**
   * Both fields point to the same wrapped accessor after construction, and every forwarding method
   * here goes through target.
   */
  protected BlobAccessor target;
  protected BlobAccessor delegate;

  public BlobAccessorBase( BlobAccessor blob, ErrorFactory seg )
  {
    super( seg );
    // A null accessor fails here, at construction, rather than on the first forwarded call.
    macromedia.sqlserverutil.Preconditions.check( "Must supply the Blob to chain to", blob != null );
    target = blob;
    delegate = blob;
  }

  public long length() throws SQLException { return target.length(); }
  public int readAt( byte[] buf, int offset, long startOffset, int numBytesToRead ) throws SQLException { return target.readAt( buf, offset, startOffset, numBytesToRead ); }
  public int writeAt( long startOffset, byte[] buf, int offset, int numBytesToRead ) throws SQLException { return target.writeAt( startOffset, buf, offset, numBytesToRead ); }
  public void truncate( long size ) throws SQLException { target.truncate( size ); }
  public void close() throws SQLException { target.close(); }

  public boolean isSearchable() { return target.isSearchable(); }
  public long searchBytes(byte[] pattern, long fromOffset) throws SQLException { return target.searchBytes( pattern, fromOffset ); }
  public long getStartOffset() { return target.getStartOffset(); }
  /**
   * Returns the wrapped accessor itself, which gives callers the next link in a chain of
   * accessors.
   */
  public BlobAccessor getDelegate() { return target; }
  public boolean isUpdatable() { return target.isUpdatable(); }

  final BlobAccessor getTarget() { return target; }
}
