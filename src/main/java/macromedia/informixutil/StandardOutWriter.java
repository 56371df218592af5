package macromedia.informixutil;

import java.io.Writer;

/**
 * A Writer onto System.out that never closes it.
 */
public class StandardOutWriter extends Writer {
   private static String footprint = "$Revision: #1 $";

   public void write(char[] cbuf, int off, int len) {
      // Goes through print, so characters are encoded with System.out's charset.
      System.out.print(new String(cbuf, off, len));
   }

   public void flush() {
      System.out.flush();
   }

   public void close() {
      // Only flushes, so System.out stays open for the rest of the VM.
      flush();
   }
}
