package macromedia.jdbcx.db2base;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbc.db2base.DriverSupport;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.extensions.ExtPooledConnection;

/**
 * A physical connection kept by a connection pool. It hands out one handle (ConnectionWrapper)
 * at a time; a new getConnection ends the previous handle. Closing a handle tells the connection
 * event listeners, closing a prepared statement of a handle tells the statement event listeners;
 * an error of class 08 on the physical connection tells the connection event listeners too.
 */
public class BasePooledConnection implements PooledConnection, ExtPooledConnection {

    private static String footprint = "$Revision: #1 $";

    /** The physical connection; null once this pooled connection is closed. */
    BaseConnection connection;
    /** The physical connection's error factory, kept for the errors after close. */
    ErrorFactory errors;
    /**
     * At most one live handle. Null when none is handed out or after close.
     */
    private ConnectionWrapper handle;
    /**
     * Each listener list has its own lock, not this, so adding or removing a listener never waits
     * on getConnection or close.
     */
    private final ArrayList listeners = new ArrayList();
    private final ArrayList statementListeners = new ArrayList();

    /**
     * Until init runs, connection and errors are both null.
     */
    public BasePooledConnection() {
    }

    public BasePooledConnection(BaseConnection connection) {
        init(connection);
    }

    public void init(BaseConnection connection) {
        this.connection = connection;
        this.errors = connection.getExceptions();
        connection.pooledConnection = this;
    }

    public synchronized Connection getConnection() throws SQLException {
        // After close, the error factory kept in errors builds the exception.
        if (connection == null)
            throw errors.createException(6009);
        // The old handle is invalidated, so only the newest one works. A later close of the old
        // handle fires no event, because handleClosed ignores it.
        if (handle != null)
            handle.invalidate();
        handle = DriverSupport.classCreator.createConnectionWrapper(this, errors);
        return handle;
    }

    /** The handle was closed by the application: the listeners may reuse this connection. */
    void handleClosed(ConnectionWrapper closed) {
        synchronized (this) {
            // Stale or repeated closes are ignored, so listeners get at most one event per handle.
            if (closed != handle)
                return;
            handle = null;
        }
        // Listeners run after the lock on this is released, so a listener may call getConnection
        // or close.
        ConnectionEvent event = new ConnectionEvent(this);
        Object[] copy;
        synchronized (listeners) {
            // The listeners are called from a snapshot, so they may add or remove listeners during
            // the event without hitting a ConcurrentModificationException.
            copy = listeners.toArray();
        }
        for (int i = 0; i < copy.length; i++)
            ((ConnectionEventListener) copy[i]).connectionClosed(event);
    }

    /** A prepared statement of a handle was closed. */
    void statementClosed(PreparedStatement statement) {
        StatementEvent event = new StatementEvent(this, statement);
        Object[] copy;
        synchronized (statementListeners) {
            copy = statementListeners.toArray();
        }
        for (int i = 0; i < copy.length; i++)
            ((StatementEventListener) copy[i]).statementClosed(event);
    }

    /** An error of class 08 on the physical connection: the listeners can no longer use it. */
    public void connectionErrorOccurred(SQLException e) {
        ConnectionEvent event = new ConnectionEvent(this, e);
        Object[] copy;
        synchronized (listeners) {
            copy = listeners.toArray();
        }
        for (int i = 0; i < copy.length; i++)
            ((ConnectionEventListener) copy[i]).connectionErrorOccurred(event);
    }

    public synchronized void close() throws SQLException {
        // A second close does nothing.
        if (connection == null)
            return;
        if (handle != null) {
            // The open handle is invalidated without sending a connectionClosed event.
            handle.invalidate();
            handle = null;
        }
        BaseConnection physical = connection;
        // Cleared before the physical close, so even if that close throws, this object stays
        // closed and later calls report 6009.
        connection = null;
        physical.close();
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first equal entry. A listener added twice is notified twice until it is
     * removed twice.
     */
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void addStatementEventListener(StatementEventListener listener) {
        synchronized (statementListeners) {
            statementListeners.add(listener);
        }
    }

    public void removeStatementEventListener(StatementEventListener listener) {
        synchronized (statementListeners) {
            statementListeners.remove(listener);
        }
    }

    /**
     * Works on the physical connection directly, with or without a live handle.
     */
    public String getCurrentUser() throws SQLException {
        return physical().getCurrentUser();
    }

    public void setCurrentUser(String user) throws SQLException {
        physical().setCurrentUser(user);
    }

    private BaseConnection physical() throws SQLException {
        // The field is read once into a local, because a concurrent close could null it between
        // the check and the use.
        BaseConnection physical = connection;
        if (physical == null)
            throw errors.createException(6009);
        return physical;
    }
}
