package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.Assertions;

/**
 * A Blob that implements the decorator pattern by chaining to another Blob.  This class contains the
 * delegating methods, to be extended by concrete subclasses.  Subclasses should call this delegate's
 * corresponding method and then _optionally_ do some pre- or post-processing as desired.
 */
public class DelegatingBlob extends LobStream
{
  /** Every class has a footprint */
  private static String footprint = "$Revision: #1 $";
  
  /**
   * The wrapped Blob implementation
   */
  protected LobStream delegate;
  
  /**
   * Create a new Blob that wraps the passed Blob
   * @param delegate the Blob implementation that this should wrap
   */
  public DelegatingBlob(LobStream delegate, ErrorFactory exceptionGenerator)
  {
  	// The base class receives the exception generator; the delegate is checked and stored
  	// afterwards.
  	super(exceptionGenerator);
    
    // Every method forwards to the delegate, so a null delegate is rejected here rather than on
    // first use.
    Assertions.check("Must supply the Blob to chain to",  delegate != null);
    
    this.delegate = delegate;
  }

  public long getLength() throws SQLException 
  {
    // Each call below forwards unchanged; subclasses override the ones they need to pre- or
    // post-process.
    return delegate.getLength();
  }

  public int readBytes(byte[] dataToGet, int offset, long pos, int forceReadLength) throws SQLException 
  {
    return delegate.readBytes(dataToGet, offset, pos, forceReadLength);
  }  
  
  public int writeBytes(long offset, byte[] source, int sourceOffset, int len) throws SQLException 
  {
    return delegate.writeBytes(offset, source, sourceOffset, len);
  }
  
  public void truncate(long numBytes) throws SQLException 
  {
    delegate.truncate(numBytes);
  }
  
  public void close() throws SQLException 
  {
    delegate.close();
  }
  
  /**
   * Check if this low-level stream supports seek operations
   */
  public boolean isSeekable()
  {
  	// Seekability is reported by the wrapped stream, not by this wrapper.
  	return delegate.isSeekable();
  }
  
  public long findPosition(byte[] pattern, long start) throws SQLException
  {
    return delegate.findPosition(pattern, start);
  }
  
  public long getAvailable()
  {
    return delegate.getAvailable();
  }

  /**
   * Obtain the delegate for this instance
   */
  final LobStream getDelegate()
  {
    // Package-private and final, so only code in this package can reach through the chain to the
    // wrapped stream.
    return delegate;
  }
  
  /**
   * Find if this Blob can be updated or not
   */
  public boolean isWritable()
  {
    // Whether the chain can be updated is decided by the innermost stream.
    return delegate.isWritable();
  }
}
