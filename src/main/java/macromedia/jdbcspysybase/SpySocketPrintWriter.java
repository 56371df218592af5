/*
 * A PrintWriter over an OutputStream whose close only calls the inherited close, so it writes and
 * closes exactly as a plain PrintWriter does.
 */
package macromedia.jdbcspysybase;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpySocketPrintWriter extends PrintWriter
{
    private static String footprint = "$Revision: #1 $";

    /*
     * Instance Methods
     *********************************************************************************************
     */

    public SpySocketPrintWriter(OutputStream out)
    {
        super(out);
    }

    public void close()
    {
        super.close();
    }
}
