/*
 * Adapts an InputStream to a Reader by turning each byte value straight into the char with the
 * same number, so byte 65 becomes 'A'; no charset decoding is done.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/********************************************************************
 * The StreamReader class makes it easy to convert an input stream into a 
 * reader.
 ********************************************************************/
public class StreamReader extends Reader {
  private static String footprint = "$Revision: #1 $";

  InputStream stream;

  public 
  StreamReader(InputStream stream)
  {
    this.stream = stream;
  }

  public int
  read()
    throws IOException
  {
    return(stream.read());
  }

  public int
  read(char[] cbuf,
       int    off,
       int    len)
    throws IOException
  {
    int ch;
    int count = 0;
    boolean done = false;

    if (len <= 0) {
      return 0;
    }

    // Pulls one byte at a time through read() until len chars are stored or the stream ends; e.g.
    // len 4 with 2 bytes left stores 2 and returns 2.
    while (!done) {
      ch = this.read();

      if (ch == -1) {
        done = true;
      } else {
        cbuf[off+count] = (char)ch;

        if (++count == len) {
          done = true;
        }
      }
    }

    // -1 only when the end came before any char was stored.
    if (count == 0) {
      return -1;
    }
    else {
      return count;
    }
  }

  public void
  close()
    throws IOException
  {
    stream.close();
  }
}
