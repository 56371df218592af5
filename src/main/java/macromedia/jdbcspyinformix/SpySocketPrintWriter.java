/*
 * A PrintWriter over a raw OutputStream that adds no behaviour of its own: the constructor hands
 * the stream to PrintWriter, and close only calls the inherited close.
 */
package macromedia.jdbcspyinformix;

import java.io.OutputStream;
import java.io.PrintWriter;

//****************************************************************************************************************************
public class SpySocketPrintWriter extends PrintWriter
{
   private static String footprint = "$Revision: #1 $";

//----------------------------------------------------------------------------------------------------------------------------
   public
   SpySocketPrintWriter(OutputStream out)
   {
      super(out);
   }

//----------------------------------------------------------------------------------------------------------------------------
   public void
   close()
   {
      // Calling super keeps the inherited close behaviour unchanged.
      super.close();
   }
}
//****************************************************************************************************************************
