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
    private static int counter = 0;

    public SpyConnectionEventListener(ConnectionEventListener connectioneventlistener, SpyPooledConnection spypooledconnection, SpyLogger spylogger)
    {
        delegate = connectioneventlistener;
        pooledConnection = spypooledconnection;
        logger = spylogger;
        // The counter is static and not synchronized, so concurrent construction can give
        // duplicate ids.
        id = ++counter;
    }

    public final void connectionClosed(ConnectionEvent connectionevent)
    {
        logger.println((new StringBuilder()).append(this).append(".connectionClosed(ConnectionEvent connectionEvent)").toString());
        // The event is rebuilt with the spy pooled connection as its source, so the delegate sees
        // the wrapper rather than the underlying connection.
        ConnectionEvent connectionevent1 = new ConnectionEvent(pooledConnection);
        delegate.connectionClosed(connectionevent1);
    }

    public final void connectionErrorOccurred(ConnectionEvent connectionevent)
    {
        logger.println((new StringBuilder()).append(this).append(".connectionErrorOccurred(ConnectionEvent connectionEvent)").toString());
        logger.println((new StringBuilder()).append("connectionEvent.getSQLException() = ").append(connectionevent.getSQLException()).toString());
        // Passes on the original SQLException along with the rebuilt source.
        ConnectionEvent connectionevent1 = new ConnectionEvent(pooledConnection, connectionevent.getSQLException());
        delegate.connectionErrorOccurred(connectionevent1);
    }

    public final String toString()
    {
        return (new StringBuilder()).append("ConnectionEventListener[").append(id).append("]").toString();
    }

}
