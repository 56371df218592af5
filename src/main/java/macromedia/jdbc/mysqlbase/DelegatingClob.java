package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.Assertions;

/**
 * Forwards every Clob call to the wrapped delegate; subclasses override the ones they change.
 */
public class DelegatingClob extends AbstractClob
{
  /** Every class has a footprint */
  private static String footprint = "$Revision: #1 $";
  
  /**
   * The delegate that this Clob refers to
   */
  protected AbstractClob delegate;
  
  /**
   * Constructor.
   */
  public DelegatingClob(AbstractClob delegate, ErrorFactory exceptionGenerator)
  {
  	super(exceptionGenerator);
  	
    // Every method forwards to the delegate, so null is rejected at construction.
    Assertions.check("Must supply the Clob to chain to",  delegate != null);
    
    this.delegate = delegate;
  }

	public int readChars(long startPos, char[] chars, int offset, int length) throws SQLException
	{
		return this.delegate.readChars(startPos, chars, offset, length);
	}
  
	public void truncate(long newLen) throws SQLException
	{
		this.delegate.truncate(newLen);
	}
  
	public long length()
							throws SQLException
	{
		return this.delegate.length();
	}
  
  public void free()
              throws SQLException
  {
    this.delegate.free();
  }

  public int writeChars(char[] source, int sourceOffset, long targetOffset, int requestedNumChars)
                         throws SQLException
  {
    return this.delegate.writeChars(source, sourceOffset, targetOffset, requestedNumChars);
  }
  
	public boolean isLazy()
	{
		// Make this part of the chained call, just in case the behavior needs to change somewhere down
		// the chain
		return this.delegate.isLazy();
	}

  public long indexOfString(String stringToFind, long startIndex)
                      throws SQLException
  {
    return this.delegate.indexOfString(stringToFind, startIndex);
  }
  
  public long getCacheSize()
  {
    return this.delegate.getCacheSize();
  }
}
