/*
 * Wraps a pool's ConnectionEventListener so events are logged and re-sourced. Each event is
 * logged, then a new ConnectionEvent whose source is the spy pooled connection goes to the
 * delegate, so the delegate sees the wrapper rather than the inner connection. Each instance takes
 * the next number from a static counter starting at 1, shown by toString.
 */
package macromedia.jdbcspysybase;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

public class SpyConnectionEventListener implements ConnectionEventListener {

    private static String footprint = "$Revision: #1 $";

    private ConnectionEventListener delegate;
    private SpyPooledConnection pooledConnection;
    private SpyLogger logger;
    private int id;
    private static int nextId = 0;

    public SpyConnectionEventListener(ConnectionEventListener connectionEventListener, SpyPooledConnection spyPooledConnection, SpyLogger spyLogger) {
        delegate = connectionEventListener;
        pooledConnection = spyPooledConnection;
        logger = spyLogger;
        id = ++nextId;
    }

    public final void connectionClosed(ConnectionEvent connectionEvent) {
        logger.println(this + ".connectionClosed(ConnectionEvent connectionEvent)");
        // Only the source changes; nothing else of the incoming event is copied.
        ConnectionEvent spyConnectionEvent = new ConnectionEvent(pooledConnection);
        delegate.connectionClosed(spyConnectionEvent);
    }

    public final void connectionErrorOccurred(ConnectionEvent connectionEvent) {
        logger.println(this + ".connectionErrorOccurred(ConnectionEvent connectionEvent)");
        logger.println("connectionEvent.getSQLException() = " + connectionEvent.getSQLException());
        // The SQLException is carried into the new event so the delegate still learns the cause.
        ConnectionEvent spyConnectionEvent = new ConnectionEvent(pooledConnection, connectionEvent.getSQLException());
        delegate.connectionErrorOccurred(spyConnectionEvent);
    }

    public final String toString() {
        return "ConnectionEventListener[" + id + "]";
    }
}
