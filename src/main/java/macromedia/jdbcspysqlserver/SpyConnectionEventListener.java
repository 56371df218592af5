/*
 * Sits between a pooled connection's event source and the caller's listener. It logs each event,
 * then sends out a new event whose source is the SpyPooledConnection, so the outer listener sees
 * the wrapper instead of the inner connection. Error events keep their SQLException.
 */
package macromedia.jdbcspysqlserver;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

public class SpyConnectionEventListener implements ConnectionEventListener
{
	private static String footprint = 
	   "$Revision: #1 $";

	private ConnectionEventListener listener;
	private SpyPooledConnection pooledConnection;
	private SpyLogger logger;
	private int id;

	public SpyConnectionEventListener(ConnectionEventListener connectioneventlistener, SpyPooledConnection pooledConnection, SpyLogger logger)
	{
		this.listener = connectioneventlistener;
		this.pooledConnection = pooledConnection;
		this.logger = logger;
		// Instances are numbered 1, 2, 3 and so on from a static counter, in order of
		// construction; the number appears in toString and so in each log line.
		this.id = ++instanceCount;
	}

	public final void connectionClosed(ConnectionEvent event)
	{
		logger.println(this + ".connectionClosed(ConnectionEvent connectionEvent)");
		// The incoming event is replaced rather than passed on, so that the outer listener gets
		// the wrapper as the event source.
		event = new ConnectionEvent(pooledConnection);
		listener.connectionClosed(event);
	}

	public final void connectionErrorOccurred(ConnectionEvent event)
	{
		logger.println(this + ".connectionErrorOccurred(ConnectionEvent connectionEvent)");
		logger.println("connectionEvent.getSQLException() = " + event.getSQLException());
		event = new ConnectionEvent(pooledConnection, event.getSQLException());
		listener.connectionErrorOccurred(event);
	}

	public final String toString()
	{
		return "ConnectionEventListener[" + id + "]";
	}

	private static int instanceCount = 0;

}
