package macromedia.jdbcspysqlserver;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A no op SpyLogger.
 */
class SpyConnection$1 extends SpyLogger
{
	private final SpyConnection connection;

	SpyConnection$1(SpyConnection connection)
	{
		super();
		this.connection = connection;
	}

	/**
	 * Empty, so calls made through this logger add no tracing.
	 */
	final void enterCall()
	{
	}

	final void exitCall()
	{
	}

	protected void applyConfig(SpyConfigInterface spyconfiginterface)
	{
    }

	/**
	 * Each call builds a new PrintWriter over a writer that discards all output.
	 */
	protected PrintWriter getWriter()
	{
	    Writer writer = new SpyConnection$1$1(this);
		return new PrintWriter(writer);
	}
}
