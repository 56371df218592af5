/*
 * A PrintWriter whose close does nothing, so closing the log never closes System.out beneath it.
 */
package macromedia.jdbcspysqlserver;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpyConsolePrintWriter extends PrintWriter
{
	private static String footprint = 
	   "$Revision: #1 $";


	public SpyConsolePrintWriter(OutputStream outputstream, boolean flush)
	{
		super(outputstream, flush);
	}

	public void close()
	{
	}
}
