package macromedia.jdbcspyinformix;

import java.io.IOException;
import java.io.Writer;

// Writer that discards everything written to it.
class SpyConnectionNullWriter extends Writer
{

	private final SpyConnectionClosure owner;
	
	/**
	 * Keeps a reference to its owner but never uses it.
	 */
	SpyConnectionNullWriter(SpyConnectionClosure spy_connection_1)
	{
		super();
		owner = spy_connection_1;
	}

	public void write(char ac[], int i, int j)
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
