/*
 * Sits between a pooled connection's events and a caller's listener. Each callback is logged, then
 * the delegate gets a new ConnectionEvent whose source is the SpyPooledConnection given at
 * construction rather than the incoming event's source. Error events carry the original
 * SQLException along and log it first. Each instance takes a sequential id from a static counter,
 * shown in toString so log lines can be told apart.
 */
package macromedia.jdbcspyinformix;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

public class SpyConnectionEventListener implements ConnectionEventListener
{
    
    private static String footprint = "$Revision: #1 $";
    private ConnectionEventListener delegate;
    private SpyPooledConnection pooledConnection;
    private SpyLogger logger;
    private int id;
    /**
     * Shared by all instances; starting at 0 with a pre-increment makes the first id 1.
     */
    private static int counter = 0;

    public SpyConnectionEventListener(ConnectionEventListener listener, SpyPooledConnection spyConnection, SpyLogger spyLogger)
    {
        delegate = listener;
        pooledConnection = spyConnection;
        logger = spyLogger;
        id = ++counter;
    }

    public final void connectionClosed(ConnectionEvent event)
    {
        logger.println((new StringBuilder()).append(this).append(".connectionClosed(ConnectionEvent connectionEvent)").toString());
        // Rebuilt with the spy as source so the delegate sees the wrapper.
        ConnectionEvent rebuiltEvent = new ConnectionEvent(pooledConnection);
        delegate.connectionClosed(rebuiltEvent);
    }

    public final void connectionErrorOccurred(ConnectionEvent event)
    {
        logger.println((new StringBuilder()).append(this).append(".connectionErrorOccurred(ConnectionEvent connectionEvent)").toString());
        logger.println((new StringBuilder()).append("connectionEvent.getSQLException() = ").append(event.getSQLException()).toString());
        ConnectionEvent rebuiltEvent = new ConnectionEvent(pooledConnection, event.getSQLException());
        delegate.connectionErrorOccurred(rebuiltEvent);
    }

    public final String toString()
    {
        return (new StringBuilder()).append("ConnectionEventListener[").append(id).append("]").toString();
    }

}
