/*
 * A SpyLogger that discards everything: enterCall and exitCall do nothing, applyConfig ignores the
 * config, and getWriter returns a PrintWriter over a SpyNullWriter.
 */
package macromedia.jdbcspysqlserver;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A no op SpyLogger.
 */
class SpyConnectionClosure extends SpyLogger
{
	private final SpyConnection connection;

	SpyConnectionClosure(SpyConnection connection)
	{
		super();
		this.connection = connection;
	}

	final void enterCall()
	{
	}

	final void exitCall()
	{
	}

	protected void applyConfig(SpyConfigInterface spyconfiginterface)
	{
    }

	protected PrintWriter getWriter()
	{
	    Writer writer = new SpyNullWriter(this);
		return new PrintWriter(writer);
	}
}
