/*
 * A PrintWriter over a raw OutputStream whose close only calls PrintWriter.close, which flushes
 * and closes that stream.
 */
package macromedia.jdbcspyoracle;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpySocketPrintWriter extends PrintWriter
{
  private static String footprint = "$Revision: #1 $";

  public SpySocketPrintWriter(OutputStream out)
  { 
    super(out); 
  }

  public void close()
  { 
    super.close();
  }
}  // end class SpySocketPrintWriter
