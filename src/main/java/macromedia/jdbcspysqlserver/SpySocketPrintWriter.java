/*
 * A PrintWriter over a given output stream whose close just defers to PrintWriter, which also
 * closes that stream.
 */
package macromedia.jdbcspysqlserver;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpySocketPrintWriter extends PrintWriter
{
	private static String footprint 	= "$Revision: #1 $";
	
	public SpySocketPrintWriter(OutputStream out)
	{
		super(out);
	}
	
	public void close()
	{
		super.close();
	}
}
