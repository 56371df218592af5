package macromedia.jdbcspymysql;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
 *  The SpyConnectionEventListener class intercepts method calls that are passed
 *  to a ConnectionEventListener and logs them in a secondary stream.
 */
public class SpyConnectionEventListener implements ConnectionEventListener
{
	private static String footprint="$Revision: #1 $"; //Inserted by versioning system
	private ConnectionEventListener delegate;
	private SpyPooledConnection pooledConnection;
	private SpyLogger logger;
	private int listenerId;
	private static int instanceCount = 0;
		
		/**
	 *  Constructor.
	 *
	 *@param  delegate   The connection event listener to intercept
	 *@param		pooledConnection	A spy pooled connection
	 *@param		logger	A spy logger
	 */
	public SpyConnectionEventListener (ConnectionEventListener delegate, SpyPooledConnection pooledConnection, SpyLogger logger)
	{
		this.delegate = delegate;
		this.pooledConnection = pooledConnection;
		this.logger = logger;
		// The counter is static and not synchronized, so ids are only meant to tell listeners
		// apart in the log.
		this.listenerId = ++instanceCount;
		}
	
	public final void connectionClosed (ConnectionEvent connectionEvent) 
	{
		logger.println (toString() + ".connectionClosed(ConnectionEvent connectionEvent)");
		// A new event carrying the spy pooled connection is sent, so the listener sees the wrapper
		// and not the underlying connection.
		ConnectionEvent event = new ConnectionEvent (pooledConnection);
		delegate.connectionClosed (event);
		}
		
	public final void connectionErrorOccurred (ConnectionEvent connectionEvent) 
	{
		logger.println (toString() + ".connectionErrorOccurred(ConnectionEvent connectionEvent)");
		logger.println ("connectionEvent.getSQLException() = " + connectionEvent.getSQLException());
		// The SQLException from the original event is carried into the new one.
		ConnectionEvent event = new ConnectionEvent (pooledConnection, connectionEvent.getSQLException());
		delegate.connectionErrorOccurred (event);
		}
	
	
	public final String toString()
	{
		return ("ConnectionEventListener[" + listenerId + "]");
		}
	
	}
