/*
 * A Writer that drops everything written to it and whose flush and close do nothing. It is the
 * sink beneath the PrintWriter that SpyConnectionClosure.getWriter returns.
 */
package macromedia.jdbcspysqlserver;

import java.io.IOException;
import java.io.Writer;

class SpyNullWriter extends Writer
{

	private final SpyConnectionClosure this$1;

	SpyNullWriter(SpyConnectionClosure this$1)
	{
		super();
		this.this$1 = this$1;
	}

	public void write(char[] acters, int x, int y)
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
