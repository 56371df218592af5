package macromedia.jdbcspysybase;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
 * Wraps a pool's listener. Each event is logged and then re-sent with the spy pooled connection as
 * its source, so the delegate sees the wrapper and not the inner connection.
 */
public class SpyConnectionEventListener implements ConnectionEventListener {

    private static String footprint = "$Revision: #1 $";

    private ConnectionEventListener delegate;
    private SpyPooledConnection pooledConnection;
    private SpyLogger logger;
    private int id;
    private static int nextId = 0;

    public SpyConnectionEventListener(ConnectionEventListener connectioneventlistener, SpyPooledConnection spypooledconnection, SpyLogger spylogger) {
        delegate = connectioneventlistener;
        pooledConnection = spypooledconnection;
        logger = spylogger;
        // Ids start at 1 and increase with each listener created. They appear only in toString.
        id = ++nextId;
    }

    public final void connectionClosed(ConnectionEvent connectionevent) {
        logger.println(this + ".connectionClosed(ConnectionEvent connectionEvent)");
        ConnectionEvent spyconnectionevent = new ConnectionEvent(pooledConnection);
        delegate.connectionClosed(spyconnectionevent);
    }

    public final void connectionErrorOccurred(ConnectionEvent connectionevent) {
        logger.println(this + ".connectionErrorOccurred(ConnectionEvent connectionEvent)");
        logger.println("connectionEvent.getSQLException() = " + connectionevent.getSQLException());
        // The original SQLException is passed on unchanged in the new event.
        ConnectionEvent spyconnectionevent = new ConnectionEvent(pooledConnection, connectionevent.getSQLException());
        delegate.connectionErrorOccurred(spyconnectionevent);
    }

    public final String toString() {
        return "ConnectionEventListener[" + id + "]";
    }
}
