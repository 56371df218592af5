package macromedia.jdbcspysqlserver;

import java.io.IOException;
import java.io.Writer;

/**
 * Discards every write, so output sent to it goes nowhere.
 */
class SpyConnection$1$1 extends Writer
{

	private final SpyConnection$1 this$1;

	SpyConnection$1$1(SpyConnection$1 this$1)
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
