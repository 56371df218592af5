package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;

/**
 *  TempBufferInputStream wraps an input stream around a temp buffer.
 **/

public class TempBufferInputStream extends InputStream {
  private static String footprint = "$Revision: #1 $";

  public TempBufferInputStream(UtilTempBuffer value)
  {
    buffer = value;
    position = 0;
    // Length is captured once here; data written later is unseen until reset() refreshes it.
    length = value.size();
  }

  /*************************************************************
   * Reads the next byte of data as an int in the range 0 to 255, or -1 at
   * the end of the buffer.
   ***********************/
  public int
  read() throws IOException
  {
    // Equality, not >=, ends the stream, so position must never pass length.
    if (position == length)
      return -1;

    try {
      byte readValue = buffer.readByte(position);
      position += 1;
      // create non-negative value from the signed byte
      if (readValue < 0)
        return readValue + 256;
      else
        return readValue;
    } catch (CodecException ce) {
      throw new IOException(ce.getMessage());
    } catch (NullPointerException npe) {
      throw new IOException(messageFor(1017));
    }
  }

  public int
  read(byte[] b) throws IOException
  {
    return read(b, 0, b.length);
  }

  /*************************************************************
   * Reads up to len bytes into b starting at off. Returns the number of
   * bytes read, or -1 at the end of the buffer.
   ***********************/
  public int
  read(byte[] b, int off, int len) throws IOException
  {

    int numRead = 0;

    // At the end, -1 is returned even when len is 0.
    if (position == length)
      return -1;

    try {
      numRead = buffer.readBytes(position, b, off, len);
      // Advances by what readBytes reports, which may be fewer than len.
      position += numRead;
    } catch (CodecException ce) {
      throw new IOException(ce.getMessage());
    } catch (NullPointerException npe) {
      throw new IOException(messageFor(1017));
    }
    return numRead;
  }

  /*************************************************************
   * Closes this input stream and drops the buffer.
   ***********************/
  public void close() throws IOException
  {
     buffer = null;
     // Position -1 never equals a length of 0, so reads after close reach the null buffer and fail
     // with message 1017 instead of returning -1.
     position = -1;
     length = 0;
  }

  /*************************************************************
   * Rewinds to the start of the buffer and refreshes its length.
   ***********************/
  public void reset()
  {
    position = 0;
    // Throws NullPointerException if called after close.
    length = buffer.size();
  }

  private final String
  messageFor(int reason)
  {
    CodecException ce = new CodecException(reason);
    return ce.getMessage();
  }

  private UtilTempBuffer buffer;
  /**
   * The int position is passed to readByte as a long; buffers beyond the int range cannot be read
   * through this stream.
   */
  private int position;
  private long length;
}
