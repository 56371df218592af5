package macromedia.jdbcspyoracle;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/** Class to implement ConnectionEventListener */
public class SpyConnectionEventListener
	implements javax.sql.ConnectionEventListener
{
	private static String footprint = "$Revision: #1 $";
	/**
	 * Constructor
	 *
	 * @param delegate ConnectionEventListener
	 * @param pooledConnection SpyPooledConnection
	 * @param logger SpyLogger
	 */
	public SpyConnectionEventListener(javax.sql.ConnectionEventListener delegate, 
		SpyPooledConnection pooledConnection, SpyLogger logger)
	{
		this.delegate = delegate;
		this._pooledConnection = pooledConnection;
		this.logger = logger;
	  // Ids start at 1 and go up by one per instance. They appear only in toString.
	  this._listenerId = ++_instanceCount;
	}

	/**
	 * Handle connectionClosed events
	 *
	 * @param connectionEvent ConnectionEvent
	 */
	public final void connectionClosed(javax.sql.ConnectionEvent connectionEvent)
	{
		// The call is logged before it is forwarded to the delegate.
		logger.println(this + ".connectionClosed(ConnectionEvent connectionEvent)");
		// The forwarded event names the spy pooled connection as its source, not the original
		// source, so the delegate only ever sees the wrapper.
		javax.sql.ConnectionEvent event = new ConnectionEvent(_pooledConnection);
		delegate.connectionClosed(event);
	}

	/**
	 * Handle connectionErrorOccurred events
	 *
	 * @param connectionEvent ConnectionEvent 
	 */
	public final void connectionErrorOccurred(javax.sql.ConnectionEvent connectionEvent)
	{
		logger.println(this + ".connectionErrorOccurred(ConnectionEvent connectionEvent)");
		logger.println("connectionEvent.getSQLException() = " + connectionEvent.getSQLException());
		// Same re-sourcing as connectionClosed, with the original SQLException carried into the
		// new event.
		javax.sql.ConnectionEvent event = new ConnectionEvent(_pooledConnection , connectionEvent.getSQLException());
		delegate.connectionErrorOccurred(event);
	}

	/**
	 * What is our real ConnectionEventListener?
	 */
	private javax.sql.ConnectionEventListener delegate;

	/** What pooled connection are we a listener on? */
	private SpyPooledConnection _pooledConnection;
	/** What logger do we use? */
	private SpyLogger logger;
	/**
	 * Our number, increases upward
	 */
	private int _listenerId;
	/**
	 * How many listeners have been created?
	 */
	private static int _instanceCount = 0;
	
	/**
	 * Describe objects
	 *
	 * @return string
	 */
	public final String toString()
	{ return "ConnectionEventListener[" + _listenerId + "]"; }
}

// End of file
