/*
 * Decodes a byte stream into 16-bit chars, building each char from two consecutive source bytes
 * with the high byte first. The bulk read fills the buffer through repeated single-char reads
 * until the buffer is full or the source ends.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class BigEndianCharReader extends Reader
{
    private static String footprint="$Revision: #1 $";

  public BigEndianCharReader(InputStream in)
  {
		source= in;
  }

  // Combines two bytes, high byte first, into one char.
  public int read()
     throws IOException
  {
    int high= -1;
    if ((high= source.read()) == -1)
      return -1;
    int low= -1;
    // If the stream holds an odd number of bytes, the last byte is discarded and end of stream is
    // reported.
    if ((low= source.read()) == -1)
      return -1;
    // Example: the bytes 0x12 and 0x34 give the char 0x1234.
    high= ((high & 255) << 8) | (low & 255);
    return high;
  }

  public int read(char[] buffer, int offset, int length)
     throws IOException
  {
    int value= -1;
    if (length <= 0)
    {
      return 0;
    }
    int count= 0;
    boolean done= false;
    do
    {
        if (done)
          break;
        value= read();
        if (value == -1)
        {
            done= true;
        }
        else
        {
          buffer[offset + count]= (char) value;
          if (++count == length)
              done= true;
          }
      }
      while (true);
    	// If end of stream came before any char was stored, this returns -1; if the buffer was
    	// only partly filled, it returns the count stored so far.
    	if (count == 0)
      {
    		return -1;
    	}
    	else
      {
			return count;
      }
   }

  public void close()
     throws IOException
  {
		source.close();
  }

  // Fields
  // ---------------------------------------------------------------------------------------------------------------
  InputStream source;
}
