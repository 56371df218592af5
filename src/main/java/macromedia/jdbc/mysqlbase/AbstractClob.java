package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

import macromedia.mysqlutil.Assertions;

/**
 * Base class for the Clob storage implementations.
 */
public abstract class AbstractClob
{
  /** Every class has a footprint */
  private static String footprint = "$Revision: #1 $";
  
  /** 
   * The mechanism used to generate exceptions
   */
  protected ErrorFactory exceptionFactory;
  
  /**
   * Create a new instance.
   * @param exceptionGenerator the factory for Exceptions
   */
  public AbstractClob(ErrorFactory exceptionGenerator)
  {
  	// Subclasses and the default indexOfString rely on the factory, so it must not be null.
  	Assertions.check("Must supply an exception generator", exceptionGenerator != null);
  	this.exceptionFactory = exceptionGenerator;
  }
  
  /**
   * Is this a lazy Clob?
   * @return true if this is a lazy clob
   */
  public boolean isLazy()
  {
    // The default is not lazy; lazy implementations override this.
    return false;
  }

  /**
   * Get the 1-based index of the first matching string, starting from the given startIndex
   * @param stringToFind the prefix to search for 
   * @param startIndex the 1-based index to start the search on
   * @return the index that the search string was found
   */
  public long indexOfString(String stringToFind, long startIndex) throws SQLException
  {
    // By default, searching is not supported and always raises error 6003; searching
    // implementations override this.
    throw this.exceptionFactory.createException(6003);
  }
  
  /**
   * Get the current size of the Clob's cache.
   */
  public long getCacheSize()
  {
    // No cache is held by default, so the reported cache size is 0.
    return 0;
  }
  
  /**
   * Read characters out of this Clob into the given character array
   * @param source the character array that receives the characters
   * @param sourceOffset the index within source to place the first character read
   * @param targetOffset the 1-based index within the Clob to start reading from
   * @param requestedNumChars the number of characters to read
   * @return the number of characters actually read
   */
  public abstract int writeChars(char[] source, int sourceOffset, long targetOffset, int requestedNumChars) 
    throws SQLException;

  /**
   * Write the characters of the given character array into this Clob
   * @param startPos the 1-based index within the Clob to start writing at
   * @param target the character array holding the characters to write
   * @param targetOffset the index within the character array of the first character to write
   * @param requestedNumChars the number of characters to write into the Clob
   * @return the number of characters actually written
   */
  public abstract int readChars(long startPos, char[] target, int targetOffset, int requestedNumChars) 
    throws SQLException;
  
  
  /**
   * Truncate the underlying storage.
   *
   * @param newLength the new length of the underlying storage
   */
  public abstract void truncate(long newLength) throws SQLException;
  
  /**
   * Get the number of characters in this Clob
   */
  public abstract long length()
                         throws SQLException;

  /**
   * Clean up and release resources held by this Lob.
   */
  public abstract void free() throws SQLException;
}
