/*
 * Yields every second byte of the wrapped stream: each single-byte read consumes a pair of bytes
 * and keeps the later one. The bulk read fills a buffer with such reads until the buffer is full
 * or the source ends.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;

public class PairSkippingInputStream extends InputStream
{
    private static String footprint="$Revision: #1 $";

  public PairSkippingInputStream(InputStream in)
  {
		source= in;
  }

  // Reads two bytes and returns the second one.
  public int read()
     throws IOException
  {
    int b= -1;
    if ((b= source.read()) == -1)
      return -1;
    // Example: the source bytes 0x41 0x00 0x42 yield 0x00, then -1, because the byte 0x42 has no
    // second byte to pair with.
    if ((b= source.read()) == -1)
      return -1;
    return b;
  }

  public int read(byte[] buffer, int offset, int length)
     throws IOException
  {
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
        int value= read();
        if (value == -1)
        {
            done= true;
        }
        else
        {
            buffer[offset + count]= (byte) value;
            if (++count == length)
              done= true;
          }
    }
		while (true);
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
