/*
 * Adapts a byte InputStream into a Reader by turning each byte into one char with no charset
 * decoding; read() returns the stream's byte value or -1 unchanged.
 */
package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class ByteStreamReader extends Reader {
   private static String footprint = "$Revision: #1 $";


   InputStream stream;

   public ByteStreamReader(InputStream stream) {
      this.stream= stream;
   }

   public int read() throws IOException {
      return stream.read();
   }

   public int read(char[] cbuf, int cof, int cn) throws IOException {
      if (cn<=0) {
         return 0;
      }
      // Reads one byte at a time until cn chars are filled or the stream ends, and returns -1 only
      // when nothing was read.
      int size=0;
      boolean finished=false;
      do {
         int i=read();
         if (i==-1) {
            finished = true;
         } else {
            cbuf[cof+size]=(char)i;
            if (++size==cn) {
               finished = true;
            }
         }
      } while (!finished);
      if (size==0) {
         return -1;
      }
      return size;
   }

   public void close() throws IOException {
      stream.close();
   }
}
