package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Breaks reads and writes into calls of at most chunkSize characters to the delegate.
 */
public class ChunkedClob extends DelegatingClob
{
  /** Every class has a footprint */
  private static String footprint = "$Revision: #1 $";
  
  /**
   * The size of the chunks passed to the delegated Clob
   */
  private int chunkSize;
  
  
  /**
   * Constructor.
   * @param chunkSize the size of the blocks to break up the calls into
   * @param initialValue the Clob to delegate to
   */
  public ChunkedClob(int chunkSize, AbstractClob initialValue, ErrorFactory exceptionGenerator)
  {
    super(initialValue, exceptionGenerator);
    
    this.chunkSize = chunkSize;
  }
  
  /**
   * Read the data of the passed length from the Clob into source, chunk by chunk
   */
  public int writeChars(char[] source, int sourceOffset, long targetOffset, int requestedNumChars) 
    throws SQLException
  {
    // Cycle through the source array in chunkSize blocks and fill them from the delegate
    int remainder = requestedNumChars;
    // The loop advances by the count the delegate reports and stops when a call returns 0 or less.
    while (remainder > 0)
    {
      // Only pass ChunkSize characters at a time to the delegated call
      int sizeToPass = this.chunkSize;
      if (remainder < this.chunkSize)
      {
        sizeToPass = remainder;
      }

      // Array and Clob positions move together by what was actually transferred, not by
      // sizeToPass.
      int numAdded = super.writeChars(source, sourceOffset, targetOffset, sizeToPass);
      if (numAdded <= 0)
        break;
      
      // Reduce the amount remaining
      remainder -= numAdded;
      
      // Increment the position within the array
      sourceOffset += numAdded;
      
      // Increment the position within the Clob
      targetOffset += numAdded;
    }
    
    // Reports the sum the delegate returned.
    return requestedNumChars - remainder;
  }
  
  /**
   * Pass the characters of the given array to the delegate, chunk by chunk
   */
  public int readChars(long startIndex, char[] chars, int charOffset, int requestedLength) 
    throws SQLException
  {
    // Cycle through the array in chunkSize blocks and pass them to the delegate
    int remainder = requestedLength;
    // A chunkSize of zero or less passes a non-positive size to every call.
    int blockSize = this.chunkSize;
    while (remainder > 0)
    {
      // Only pass ChunkSize characters at a time to the delegated call
      int sizeToRead = blockSize;
      if (remainder < blockSize)
      {
        sizeToRead = remainder;
      }

      int numRead = super.readChars(startIndex, chars, charOffset, sizeToRead);
      
      // Reduce the amount remaining
      remainder -= numRead;
      
      // Increment the position within the array
      charOffset += numRead;
      
      // Increment the position within the Clob
      startIndex += numRead;
    }
    
    // The full requested length is returned once the loop finishes.
    return requestedLength;
  }
  
  /**
   * Chunked Clobs do not cache any data, so return 0
   */
  public long getCacheSize()
  {
    return 0;
  }
}
