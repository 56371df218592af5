package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * This class decodes a UTF-16 Big Endian InputStream
 * into chars using a Reader wrapper.
 *
 * @version $Revision: #1 $
 */
public class BigEndianReader extends Reader
{
  private static String footprint = "$Revision: #1 $";


  InputStream source;


  /**
   * Creates the reader over a UTF-16 Big Endian InputStream.
   *
   * @param source
   *   the InputStream which is the source 
   */
  public BigEndianReader (InputStream source)
  {
    this.source = source;
  }


  /**
   * Reads a single two byte value. 
   */
  public int read () throws IOException
  {
    int byte1 = source.read();
    if (byte1 == -1)
      return -1;
    int byte2 = source.read();
    // An odd trailing byte is dropped as end of stream.
    if (byte2 == -1)
      return -1;
    // The first byte is the high byte, for example 0x00 and 0x41 give 0x0041.
    return (byte1 << 8) | byte2;
  }


  /**
   * Reads a block of data. 
   */
  public int read (char[] buffer, int offset, int length) throws IOException
  {
    if (length <= 0)
      return 0;

    // Reads one value at a time until the buffer is full
    // or the stream ends.
    boolean stop = false;
    int filledChars = 0;

    while (stop == false)
    {
      int result = read();
      if (result == -1)
        stop = true;
      else
      {
        buffer[offset+filledChars] = (char) result;
        filledChars++;
        if (filledChars == length)
          stop = true;
      }
    }

    // -1 signals end only when nothing was read, as Reader requires.
    if (filledChars == 0)
      return -1;

    return filledChars;
  }


  public void close () throws IOException
  {
    source.close();
  }
}
