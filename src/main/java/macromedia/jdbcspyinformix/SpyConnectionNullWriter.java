/*
 * Used as the sink under SpyConnectionClosure's PrintWriter; write, flush and close all return at
 * once and never throw, so writing after close is harmless.
 */
package macromedia.jdbcspyinformix;

import java.io.IOException;
import java.io.Writer;

// Writer that discards everything written to it.
class SpyConnectionNullWriter extends Writer
{

	private final SpyConnectionClosure owner;
	
	SpyConnectionNullWriter(SpyConnectionClosure connection)
	{
		super();
		owner = connection;
	}

	public void write(char cbuf[], int off, int len)
		throws IOException
	{
	}

	public void flush()
		throws IOException
	{
	}

	public void close()
		throws IOException
	{
	}

}
