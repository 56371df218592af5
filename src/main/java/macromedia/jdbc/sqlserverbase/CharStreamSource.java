/*
 * Holds Clob text in an IndexStore as big-endian two-byte chars, so a 1-based char position p maps
 * to byte offset (p-1)*2. The store is either supplied as is or filled by draining a Reader in
 * 1024-char blocks. Reads, writes, truncate and length do the same char/byte conversion on that
 * store, and position scans the stored chars directly. It reports itself as in memory, which is
 * what makes supportsPosition return true.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.Reader;
import java.sql.SQLException;

public class CharStreamSource extends ClobValue
{
  static private String footprint =
      "$Revision: #1 $";

  /**
   * Shared by every method; its byte offsets are char offsets times two.
   */
  private macromedia.sqlserverutil.IndexStore storage;

  public CharStreamSource( ErrorFactory connectionErrors, macromedia.sqlserverutil.IndexStore storage ) throws SQLException
  {
    super( connectionErrors );
    this.storage = storage;
  }

  public CharStreamSource( ErrorFactory connectionErrors, Reader stream ) throws SQLException
  {
    super( connectionErrors );
    try
    {
      storage = new macromedia.sqlserverutil.IndexStore( 2, 0x10 );
      int blockSize = 1024;

      char[] charBuffer = new char[blockSize];
      // Twice the char block, so one full block of chars fits after encoding.
      byte[] byteBuffer = new byte[blockSize<<1];
      int numCharsRead = stream.read( charBuffer );
      long nextOffset = 0;
      // The loop ends only when read returns -1; a 0 return stores nothing and reads again.
      while (numCharsRead != -1)
      {
        /* Store as big endian, 2 bytes per char.
         */
        int currByteBuffIndex=0;
        for ( int currCharBuffIndex=0; currCharBuffIndex < numCharsRead; currCharBuffIndex++ )
        {
          // High byte first, so 'A' (0x0041) is stored as 0x00 and then 0x41.
          byteBuffer[currByteBuffIndex++] = (byte)((charBuffer[currCharBuffIndex] >>> 8) & 0xff);
          byteBuffer[currByteBuffIndex++] = (byte)(charBuffer[currCharBuffIndex] & 0xff);
        }

        // Writes only this block's bytes (2 per char read) at the running offset, so the blocks
        // land back to back.
        storage.write( nextOffset, byteBuffer, 0, currByteBuffIndex );

        nextOffset += currByteBuffIndex;
        numCharsRead = stream.read( charBuffer );
      }
    }
    catch( Exception e )
    {
      // Any failure, including an I/O error from the Reader, comes out as the connection's
      // SQLException.
      throw connectionErrors.createError( e );
    }
  }

  public boolean isInMemory(){ return true; }

  public long position( String pattern, long offset ) throws SQLException
  {
    long clobLengthInBytes = length() * (long)2;
    // offset is 1-based: offset 3 starts at byte (3-1)*2 = 4.
    long startOffsetInBytes = (offset-1)*(long)2;
    long patLen = pattern.length();
    long p=0;
    long q=0;
    byte[] bytesRead = new byte[2];
    q = startOffsetInBytes;

    try
    {
      // p counts the pattern chars matched so far, and q holds the byte offset where the current
      // candidate match begins.
      while( p < patLen )
      {
        if ((startOffsetInBytes != clobLengthInBytes))
        {
          char currPatternChar = pattern.charAt( (int)p++ );
          storage.read( startOffsetInBytes, bytesRead, 0, 2 );
          startOffsetInBytes += 2;

          //On a mismatch, search for the first pattern char again, starting
          //at the char after the current candidate start q, and continue
          //matching the rest of the pattern from there.
          if (currPatternChar != (char)(((bytesRead[0] & 0xff) << 8) + (bytesRead[1] & 0xff)))
          {
            p=0;
            currPatternChar = pattern.charAt( (int)p++ );
            // The scan for the first pattern char resumes one char after the current candidate
            // start.
            startOffsetInBytes = q+2;
            while( true )
            {
              if( startOffsetInBytes >= clobLengthInBytes )
                return -1;
              
              storage.read( startOffsetInBytes, bytesRead, 0, 2 );
              startOffsetInBytes+=2;
              
              if (currPatternChar == (char)(((bytesRead[0] & 0xff) << 8) + (bytesRead[1] & 0xff)))
                break;
            }
            // The char just found becomes the new candidate start, and matching continues from the
            // second pattern char.
            q = startOffsetInBytes-2;
          }
        }
        else
          return -1;
      }
    }
    catch( Exception e )
    {
      throw super.connectionErrors.createError( e );
    }

    // Turns the byte offset back into a 1-based char position: q = 4 gives 3.
    return (q/(long)2)+1;
  }

  public int readChars( char[] buf, int offset, long clobOffset, int numCharsToRead ) throws SQLException
  {
    try
    {
      /*To convert chars correctly, request double the number of bytes you need.
       * (2 bytes per char to be read).
       */
      int numBytesToRead = numCharsToRead << 1;
      byte[] byteBuff = new byte[numBytesToRead];
      // Asks for two bytes per requested char; near the end the store can return fewer, and only
      // those bytes are decoded.
      int numBytesRead = storage.read( (clobOffset - 1)*2, byteBuff, 0, numBytesToRead );

      //Combine each big endian byte pair into a char.
      for( int byteArrayIndex = 0; byteArrayIndex < numBytesRead; byteArrayIndex+=2 )
        buf[offset++] = (char)((byteBuff[byteArrayIndex] & 0xff) << 8 | (byteBuff[byteArrayIndex+1] & 0xff));

      // The number of whole chars decoded, which can be less than numCharsToRead.
      return (numBytesRead/2);
    }
    catch( Exception e )
    {
      throw super.connectionErrors.createError( e );
    }
  }

  public int writeChars( long clobOffset, char[] buf, int offset, int numCharsToWrite ) throws SQLException
  {

    try{
      byte[] bytes = macromedia.sqlserverutil.StreamUtil.toBytes(buf, offset, numCharsToWrite);
      // The byte count written is halved to report chars.
      int charsWritten = storage.write( (clobOffset-1)*2, bytes, 0, bytes.length);
      return charsWritten/2;
    } catch (macromedia.sqlserverutil.CodecException e){
      throw super.connectionErrors.createError( e );
    }
  }

  public void truncate( long size ) throws SQLException
  {
    try
    {
      // The new length is given in chars, so it is doubled into bytes.
      storage.truncate( size*2 );
    }
    catch( macromedia.sqlserverutil.CodecException e )
    {
      throw super.connectionErrors.createError( e );
    }
  };
  
  /**
   * Byte size halved into chars.
   */
  public long length() throws SQLException{ return storage.size()/2; };
  public void close() throws SQLException
  {
    try
    {
      storage.close( true );
    }
    catch( macromedia.sqlserverutil.CodecException e )
    {
      throw super.connectionErrors.createError( e );
    }
  };
}
