package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class reads an InputStream of two byte values and
 * returns the second (low) byte of each pair.
 *
 * @version $Revision: #1 $
 */
public class PairInputStream extends InputStream
{
  private static String footprint = "$Revision: #1 $";


  InputStream source;


  /**
   * Creates the stream over an InputStream of paired bytes.
   *
   * @param source
   *   the InputStream which is the source 
   */
  public PairInputStream (InputStream source)
  {
    this.source = source;
  }


  /**
   * Reads a two byte value and returns its second byte. 
   */
  public int read () throws IOException
  {
    int byte1 = source.read();
    if (byte1 == -1)
      return -1;
    int byte2 = source.read();
    // A lone trailing byte is dropped as end of stream.
    if (byte2 == -1)
      return -1;
    // The first byte of each pair is read and discarded.
    return (byte2);
  }


  /**
   * Reads a block of data. 
   */
  public int read (byte[] buffer, int offset, int length) throws IOException
  {
    if (length <= 0)
      return 0;

    // Reads one value at a time until the buffer is full
    // or the stream ends.
    boolean stop = false;
    int filledBytes = 0;

    while (stop == false)
    {
      int result = read();
      if (result == -1)
        stop = true;
      else
      {
        buffer[offset+filledBytes] = (byte) result;
        filledBytes++;
        if (filledBytes == length)
          stop = true;
      }
    }

    // -1 is returned only when no byte was read, as InputStream requires.
    if (filledBytes == 0)
      return -1;

    return filledBytes;
  }


  public void close () throws IOException
  {
    source.close();
  }
}
