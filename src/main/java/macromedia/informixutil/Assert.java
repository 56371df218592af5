package macromedia.informixutil;

import java.io.IOException;
import java.io.Writer;

/**
 * Internal consistency checks, and the driver's trace logger: an instance writes its messages to
 * the writer it was given, or nowhere when it has none.
 */
public class Assert {
   private static String footprint = "$Revision: #1 $";

   private Writer writer;

   /**
    * Fails with an IllegalStateException carrying the message when the condition does not hold.
    */
   public static void check(String message, boolean condition) {
      // The condition is evaluated by the caller even when it holds, so keep it cheap.
      if (!condition)
         throw new IllegalStateException(message);
   }

   public void setWriter(Writer writer) {
      this.writer = writer;
   }

   public Writer getWriter() {
      return writer;
   }

   public boolean isEnabled() {
      return writer != null;
   }

   /**
    * Writes one line to the writer; a failing writer is dropped.
    */
   public synchronized void println(String message) {
      // With no writer, every message is dropped.
      if (writer == null)
         return;
      try {
         writer.write(message);
         // Falls back to "\n" when the property is unset.
         writer.write(System.getProperty("line.separator", "\n"));
         writer.flush();
      } catch (IOException e) {
         // Once a write fails, isEnabled() is false and every later message is dropped.
         writer = null;
      }
   }
}
