package macromedia.jdbcspymysql;

import java.io.IOException;
import java.io.Writer;

// Writer that discards all output; created by SpyConnectionClosure.getWriter()
class SpyNullWriter extends Writer
{

	/**
	 * All output is dropped, so nothing written through this writer reaches a stream.
	 */
	public void write(char[] cbuf, int off, int len) throws IOException
	{
	}
	public void flush() throws IOException
	{
	}
	public void close() throws IOException
	{
		}
	final private SpyConnectionClosure outer;

	// Create local instance 
	SpyNullWriter (SpyConnectionClosure outer)
	{
		super ();
		this.outer= outer;
		}
}
