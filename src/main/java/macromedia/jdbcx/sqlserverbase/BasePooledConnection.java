/*
 * Wraps one physical connection for reuse by a pool and hands out at most one valid logical handle
 * at a time. getConnection invalidates the previous handle and resets the physical connection to
 * autocommit with no open transaction, and close ends the physical connection for good. The
 * package-private hooks handleClosed, handleError, statementClosed and statementError turn reports
 * into listener events. The handle and the physical connection are guarded by this object's lock.
 * Each listener list has its own lock, and events are sent from a copied array outside both locks.
 */
package macromedia.jdbcx.sqlserverbase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

import macromedia.jdbc.extensions.ExtConnection;
import macromedia.jdbc.extensions.ExtPooledConnection;
import macromedia.jdbc.sqlserverbase.ErrorFactory;

/**
 * A physical connection kept for a pool. getConnection hands out a logical ProtocolConnection
 * (closing an earlier one); closing the handle or an error that breaks the link is reported to
 * the listeners, while the physical connection stays open until close.
 */
public class BasePooledConnection implements PooledConnection, ExtPooledConnection
{
    private static String footprint = "$Revision: #1 $";

    protected Connection physical;
    protected ErrorFactory messages;
    /**
     * The one handle still valid. It is null before the first getConnection, after that handle's
     * close has been reported, and after close.
     */
    private ProtocolConnection current;
    /**
     * Each list is locked separately from this object, so adding a listener never waits on
     * getConnection or close.
     */
    private final ArrayList connectionListeners = new ArrayList();
    private final ArrayList statementListeners = new ArrayList();

    public BasePooledConnection(Connection physical)
    {
        init(physical);
    }

    /**
     * For the class creator, which makes the object first and then calls init.
     */
    public BasePooledConnection()
    {
    }

    public void init(Connection physical)
    {
        this.physical = physical;
        // A fresh ErrorFactory for this object's errors. The no-argument constructor leaves it
        // unset until init is called.
        this.messages = new ErrorFactory();
    }

    public Connection getPhysicalConnection()
    {
        return physical;
    }

    public synchronized Connection getConnection() throws SQLException
    {
        // After close the physical connection is gone, so a new handle is refused with error 6009.
        if (physical == null)
            throw messages.createError(6009);
        // The previous handle is invalidated first, so an application still holding it cannot act
        // on a connection the new handle now owns.
        if (current != null)
            current.invalidate();
        // Uncommitted work left on the physical connection is rolled back and autocommit is
        // restored, so each new handle starts with no open transaction.
        if (!physical.getAutoCommit())
        {
            physical.rollback();
            physical.setAutoCommit(true);
        }
        current = new ProtocolConnection(this, messages);
        return current;
    }

    public synchronized void close() throws SQLException
    {
        if (current != null)
            current.invalidate();
        current = null;
        if (physical != null)
        {
            Connection c = physical;
            // Cleared before closing, so a second close does nothing and getConnection reports
            // 6009, even when c.close() throws.
            physical = null;
            c.close();
        }
    }

    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        synchronized (connectionListeners)
        {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        synchronized (connectionListeners)
        {
            connectionListeners.remove(listener);
        }
    }

    public void addStatementEventListener(StatementEventListener listener)
    {
        synchronized (statementListeners)
        {
            statementListeners.add(listener);
        }
    }

    public void removeStatementEventListener(StatementEventListener listener)
    {
        synchronized (statementListeners)
        {
            statementListeners.remove(listener);
        }
    }

    private Object[] listeners(ArrayList list)
    {
        synchronized (list)
        {
            // Returns a copy, so listeners run without the list's lock and may add or remove
            // listeners during an event.
            return list.toArray();
        }
    }

    /**
     * The handle was closed by the application: the connection is free again.
     */
    void handleClosed(ProtocolConnection handle)
    {
        synchronized (this)
        {
            // A stale handle, one already replaced by a later getConnection, is ignored and fires
            // no event.
            if (handle != current)
                return;
            current = null;
        }
        // Listeners are called after leaving this object's lock.
        ConnectionEvent event = new ConnectionEvent(this);
        Object[] l = listeners(connectionListeners);
        for (int i = 0; i < l.length; i++)
            ((ConnectionEventListener) l[i]).connectionClosed(event);
    }

    /**
     * An error on the link (SQL state class 08) makes the connection unusable for the pool.
     */
    void handleError(SQLException e)
    {
        String state = e.getSQLState();
        // Only connection-class states fire an event: 08S01 or 08001 report an error, while 42000
        // or a null state do not.
        if (state == null || !state.startsWith("08"))
            return;
        ConnectionEvent event = new ConnectionEvent(this, e);
        Object[] l = listeners(connectionListeners);
        for (int i = 0; i < l.length; i++)
            ((ConnectionEventListener) l[i]).connectionErrorOccurred(event);
    }

    void statementClosed(PreparedStatement statement)
    {
        StatementEvent event = new StatementEvent(this, statement);
        Object[] l = listeners(statementListeners);
        for (int i = 0; i < l.length; i++)
            ((StatementEventListener) l[i]).statementClosed(event);
    }

    void statementError(PreparedStatement statement, SQLException e)
    {
        StatementEvent event = new StatementEvent(this, statement, e);
        Object[] l = listeners(statementListeners);
        for (int i = 0; i < l.length; i++)
            ((StatementEventListener) l[i]).statementErrorOccurred(event);
    }

    private ExtConnection ext() throws SQLException
    {
        if (physical instanceof ExtConnection)
            return (ExtConnection) physical;
        // This is also the result after close, because a null physical connection is not an
        // ExtConnection.
        throw messages.createError(6003, new String[] { "ExtConnection" });
    }

    public String getCurrentUser() throws SQLException
    {
        return ext().getCurrentUser();
    }

    public void setCurrentUser(String user) throws SQLException
    {
        ext().setCurrentUser(user);
    }
}
