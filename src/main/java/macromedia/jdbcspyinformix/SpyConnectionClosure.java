/*
 * A SpyLogger tied to one SpyConnection whose call bracketing and config hooks do nothing and
 * whose writer wraps a SpyConnectionNullWriter, so printed text is dropped.
 */
package macromedia.jdbcspyinformix;

import java.io.PrintWriter;
import java.io.Writer;

class SpyConnectionClosure extends SpyLogger
{

	private final SpyConnection connection;
	
	SpyConnectionClosure(SpyConnection spyConnection)
	{
		super();
		connection = spyConnection;
	}

	final void beginCall()
	{
	}

	final void endCall()
	{
	}

	protected void applyConfig(SpyConfigInterface config)
	{
	}
	
	protected PrintWriter getWriter()
	{
		Writer writer = new SpyConnectionNullWriter(this);
		return new PrintWriter(writer);
	}

}
