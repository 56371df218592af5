package macromedia.jdbcspymysql;

import java.io.PrintWriter;

// Logger for a SpyConnection that writes nothing
class SpyConnectionClosure extends SpyLogger
{
	final void beginCall()
	{
	}

	final void endCall()
	{
	}

	/**
	 * The configuration is ignored, because this logger never produces output.
	 */
	protected void applyConfig (SpyConfigInterface config)
	{	// do nothing
		}

	/**
	 * Every call returns a new writer that discards everything.
	 */
	protected PrintWriter getWriter()
	{
		SpyNullWriter w;
	
		w = new SpyNullWriter (this);
		return new PrintWriter (w);
	}

	final private SpyConnection connection;

	// Create local instance 
	SpyConnectionClosure (SpyConnection conn)
	{
		super();
		this.connection= conn;
		}
}
