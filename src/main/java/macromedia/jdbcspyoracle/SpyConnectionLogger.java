package macromedia.jdbcspyoracle;

import java.io.PrintWriter;

/**
 * Logger for a connection whose writer discards all output.
 *
 */
class SpyConnectionLogger extends SpyLogger
{
	/**
	 * Constructs a SpyConnectionLogger for the specified connection.
	 *
	 * @param newConnection connection object to be set
	 */
	SpyConnectionLogger(SpyConnection newConnection)
    {
        super();
        
		// beginCall and endCall are empty, so this logger adds no work around calls to the driver.
		connection = newConnection;
	}

	/**
	 * Called before calls to the real Driver; does nothing here.
	 */
	final void beginCall()
    {
    }

	/**
	 * Called after calls to the real Driver; does nothing here.
	 */
	final void endCall()
    {
	}

	/**
	 * What database connection is being spied on?
	 */
	private final SpyConnection connection;

    /**
     * This method is left empty; no configuration is applied.
     *
     * @param config - configuration object to be applied.
     */
    protected void applyConfig(SpyConfigInterface config)
    {
    }
    
    /**
     * Create the PrintWriter log object.
     *
     * @return PrintWriter object
     */
    protected PrintWriter getWriter()
    {
        /*
         * return a PrintWriter that discards everything written to it
         */
        SpyConnectionLoggerWriter writer = new SpyConnectionLoggerWriter(this);
        // Each call builds a new PrintWriter over a writer that drops all output, so nothing
        // logged through it is kept.
        return new PrintWriter(writer);
        
    }

}

// End of file
