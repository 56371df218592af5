package macromedia.jdbcx.sybasebase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

import macromedia.jdbc.extensions.ExtPooledConnection;
import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.DriverSupport;

/**
 * A physical connection kept by a connection pool (ConnectionPoolDataSource): getConnection
 * hands out one handle (LogicalConnection) at a time; closing the handle tells the listeners the
 * connection is free again, a lost link (ErrorFactory, through the connection's ConnectionLink)
 * that it can no longer be used, and closing a prepared statement of a handle that it is closed.
 */
public class PooledConnectionBase implements PooledConnection, ExtPooledConnection
{
    private static String footprint = "$Revision: #1 $";

    protected BaseConnection physicalConnection;
    /**
     * The last handle handed out, or null once it has closed. At most one handle is open at a
     * time.
     */
    protected LogicalConnection currentHandle;
    /**
     * Each listener list is guarded by its own monitor, not this object's. ArrayList allows
     * duplicates: a listener added twice is told twice, and one remove takes away one entry.
     */
    private final ArrayList listeners = new ArrayList();
    private final ArrayList statementListeners = new ArrayList();
    private boolean closed;

    public PooledConnectionBase()
    {
    }

    public PooledConnectionBase(BaseConnection connection)
    {
        init(connection);
    }

    public PooledConnectionBase(Connection connection) throws SQLException
    {
        init(connection);
    }

    public void init(BaseConnection connection)
    {
        this.physicalConnection = connection;
        // Registers with the connection's link, so a lost link can be reported here.
        connection.link.pooledConnection = this;
    }

    /** The physical connection given as a java.sql.Connection (a BaseConnection or a wrapper of one). */
    public void init(Connection connection) throws SQLException
    {
        // A plain BaseConnection is used as is; anything else must unwrap to one, or unwrap
        // throws.
        init(connection instanceof BaseConnection ? (BaseConnection) connection : connection.unwrap(BaseConnection.class));
    }

    /** A new handle; an open earlier handle is closed first (one handle at a time). */
    public synchronized Connection getConnection() throws SQLException
    {
        if (closed)
            throw physicalConnection.exceptions.createException(6009, "08003");
        // The earlier handle is closed by its flag alone, without its close, so no
        // connectionClosed event is sent for it.
        if (currentHandle != null && !currentHandle.closed)
        {
            currentHandle.closed = true;
            // A transaction left open by the earlier handle is rolled back, so the new handle
            // starts with auto-commit on, as a new connection does.
            if (!physicalConnection.getAutoCommit())
            {
                physicalConnection.rollback();
                physicalConnection.setAutoCommit(true);
            }
        }
        currentHandle = DriverSupport.classCreator.createLogicalConnection(this, physicalConnection.exceptions);
        return currentHandle;
    }

    /**
     * Called by a handle when the application closes it: the next handle starts as a new
     * connection does (auto-commit on); after a lost link there is nothing to roll back.
     */
    void logicalClosed(LogicalConnection handle) throws SQLException
    {
        // Nothing is sent to the physical connection once it is closed. If rollback or
        // setAutoCommit throws, currentHandle is not cleared and no listener is told.
        if (!physicalConnection.isClosed() && !physicalConnection.getAutoCommit())
        {
            physicalConnection.rollback();
            physicalConnection.setAutoCommit(true);
        }
        // Compared, so an older handle cannot clear the reference to a newer one.
        if (handle == currentHandle)
            currentHandle = null;
        ConnectionEvent event = new ConnectionEvent(this);
        Object[] copy;
        synchronized (listeners)
        {
            // The list is copied under the lock and the copy is called without the lock, so a
            // listener may add or remove listeners during the event.
            copy = listeners.toArray();
        }
        for (int i = 0; i < copy.length; i++)
            ((ConnectionEventListener) copy[i]).connectionClosed(event);
    }

    /** Tells the listeners the connection can no longer be used. */
    public void connectionErrorOccurred(SQLException e)
    {
        ConnectionEvent event = new ConnectionEvent(this, e);
        Object[] copy;
        synchronized (listeners)
        {
            copy = listeners.toArray();
        }
        for (int i = 0; i < copy.length; i++)
            ((ConnectionEventListener) copy[i]).connectionErrorOccurred(event);
    }

    /** Called by a prepared statement of a handle when the application closes it. */
    void statementClosed(PreparedStatement statement)
    {
        StatementEvent event = new StatementEvent(this, statement);
        Object[] copy;
        synchronized (statementListeners)
        {
            copy = statementListeners.toArray();
        }
        for (int i = 0; i < copy.length; i++)
            ((StatementEventListener) copy[i]).statementClosed(event);
    }

    public synchronized void close() throws SQLException
    {
        if (closed)
            return;
        closed = true;
        // Later calls on the handle fail its open check. Listeners get no event for this close.
        if (currentHandle != null)
            currentHandle.closed = true;
        physicalConnection.close();
    }

    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    }

    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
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

    public String getCurrentUser() throws SQLException
    {
        return physicalConnection.getCurrentUser();
    }

    public void setCurrentUser(String user) throws SQLException
    {
        physicalConnection.setCurrentUser(user);
    }
}
