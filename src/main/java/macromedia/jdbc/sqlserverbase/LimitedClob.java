/*
 * Splits each read and write into calls of at most chunkSize chars on the wrapped Clob, advancing
 * both the buffer offset and the Clob position by what each call reports.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/** A driver level Clob implementation that limits the size of each data transfer
 * from and to target
 */
public class LimitedClob extends DelegatingClob
{
  static private String footprint =
      "$Revision: #1 $";

  private int chunkSize;

  public LimitedClob( int chunkSize, ClobValue clob, ErrorFactory conn )
  {
    super( clob, conn );
    this.chunkSize = chunkSize;
  }

  public int readChars( char[] dest, int offset, long clobOffset, int numCharsToRead ) throws SQLException
  {
    int charsToRead = numCharsToRead;
    // With chunkSize 100 and 250 chars requested, the delegate is asked for 100, then 100, then
    // 50.
    while (charsToRead > 0)
    {
      int numCharsPerRead = chunkSize;
      if (charsToRead < chunkSize)
        numCharsPerRead = charsToRead;
      
      int charsRead = delegate.readChars( dest, offset, clobOffset, numCharsPerRead );
      // A zero or negative return, for example at the end of the Clob, stops further requests.
      if (charsRead <= 0)
        break;
      charsToRead -= charsRead;
      offset += charsRead;
      clobOffset += charsRead;
    };

    // Reports the sum of the delegate's returns.
    return numCharsToRead - charsToRead;
  }

  public int writeChars( long clobOffset, char[] buf, int offset, int numCharsToWrite ) throws SQLException
  {
    int charsRemaining = numCharsToWrite;
    // Set once, and only lowered for the final partial chunk.
    int numCharsPerWrite = chunkSize;
    while (charsRemaining > 0)
    {
      if (charsRemaining < chunkSize)
        numCharsPerWrite = charsRemaining;

      int charsWritten = delegate.writeChars( clobOffset, buf, offset, numCharsPerWrite );
      charsRemaining -= charsWritten;
      offset += charsWritten;
      clobOffset += charsWritten;
    }
    // Reports the requested count, not the sum of the delegate's returns.
    return numCharsToWrite;
  }

  /**
   * Reports 0 whatever the wrapped Clob's capacity is.
   */
  public long capacity() { return 0; }
}
