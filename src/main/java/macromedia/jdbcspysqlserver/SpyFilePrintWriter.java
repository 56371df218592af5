/*
 * A PrintWriter for log files whose close passes through to PrintWriter.close, so the file stream
 * is closed, unlike the console writer.
 */
package macromedia.jdbcspysqlserver;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpyFilePrintWriter extends PrintWriter
{
	private static String footprint = 
	   "$Revision: #1 $";

	public SpyFilePrintWriter(OutputStream out, boolean autoFlush)
	{
		super(out, autoFlush);
	}

	public void close()
	{
		super.close();
	}
}
