package macromedia.jdbcspymysql;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * <code>SpySocketPrintWriter</code> is a PrintWriter over an OutputStream.
 */
public class SpySocketPrintWriter extends PrintWriter
{
   private static String footprint = "$Revision: #1 $";

   /**
    * The writer does not flush automatically, so output may stay buffered until flush() or
    * close().
    */
   public SpySocketPrintWriter(OutputStream out)
   {
      super(out);
   }

   /**
    * Close the stream and any underlying streams.
    */
   public void close()
   {
      super.close();
   }

}
