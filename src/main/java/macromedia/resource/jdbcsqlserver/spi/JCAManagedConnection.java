package macromedia.resource.jdbcsqlserver.spi;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.security.auth.Subject;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * A container-managed connection: one pooled connection of the data source. The application gets
 * its logical connection; closing it, or an error that breaks the link, is passed on to the
 * container's listeners. Local transactions run on the connection itself.
 */
public class JCAManagedConnection implements ManagedConnection
{
    private static String footprint = "$Revision: #1 $";

    final JCAManagedConnectionFactoryCommon factory;
    final String user;
    private final PooledConnection pooled;
    private final JCALogger logger = new JCALogger();
    private final ArrayList listeners = new ArrayList();
    private Connection handle;

    JCAManagedConnection(JCAManagedConnectionFactoryCommon factory, PooledConnection pooled, String user)
    {
        this.factory = factory;
        this.pooled = pooled;
        this.user = user;
        pooled.addConnectionEventListener(new javax.sql.ConnectionEventListener()
        {
            public void connectionClosed(javax.sql.ConnectionEvent event)
            {
                Connection h = handle;
                handle = null;
                fire(ConnectionEvent.CONNECTION_CLOSED, h, null);
            }

            public void connectionErrorOccurred(javax.sql.ConnectionEvent event)
            {
                fire(ConnectionEvent.CONNECTION_ERROR_OCCURRED, handle, event.getSQLException());
            }
        });
    }

    void fire(int type, Object connectionHandle, Exception e)
    {
        ConnectionEvent event = (e == null) ? new ConnectionEvent(this, type) : new ConnectionEvent(this, type, e);
        if (connectionHandle != null)
            event.setConnectionHandle(connectionHandle);
        Object[] l;
        synchronized (listeners)
        {
            l = listeners.toArray();
        }
        for (int i = 0; i < l.length; i++)
        {
            ConnectionEventListener c = (ConnectionEventListener) l[i];
            switch (type)
            {
                case ConnectionEvent.CONNECTION_CLOSED: c.connectionClosed(event); break;
                case ConnectionEvent.CONNECTION_ERROR_OCCURRED: c.connectionErrorOccurred(event); break;
                case ConnectionEvent.LOCAL_TRANSACTION_STARTED: c.localTransactionStarted(event); break;
                case ConnectionEvent.LOCAL_TRANSACTION_COMMITTED: c.localTransactionCommitted(event); break;
                case ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK: c.localTransactionRolledback(event); break;
            }
        }
    }

    static ResourceException toResourceException(SQLException e)
    {
        ResourceException re = new ResourceException(e.getMessage(), e.getSQLState());
        re.initCause(e);
        return re;
    }

    /**
     * The physical connection's handle for local transactions: the current logical one.
     */
    Connection currentConnection() throws ResourceException
    {
        if (handle == null)
            getConnection(null, null);
        return handle;
    }

    public Object getConnection(Subject subject, ConnectionRequestInfo info) throws ResourceException
    {
        try
        {
            handle = pooled.getConnection();
            return handle;
        }
        catch (SQLException e)
        {
            throw toResourceException(e);
        }
    }

    /**
     * A logical connection belongs to the managed connection that made it; moving it to another
     * is not possible with pooled connections.
     */
    public void associateConnection(Object connection) throws ResourceException
    {
        if (connection != handle)
            throw new NotSupportedException("associateConnection");
    }

    public void cleanup() throws ResourceException
    {
        Connection h = handle;
        handle = null;
        if (h != null)
        {
            try
            {
                if (!h.isClosed())
                {
                    if (!h.getAutoCommit())
                        h.rollback();
                    h.setAutoCommit(true);
                }
            }
            catch (SQLException e)
            {
                throw toResourceException(e);
            }
        }
    }

    public void destroy() throws ResourceException
    {
        handle = null;
        try
        {
            pooled.close();
        }
        catch (SQLException e)
        {
            throw toResourceException(e);
        }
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

    public XAResource getXAResource() throws ResourceException
    {
        if (pooled instanceof XAConnection)
        {
            try
            {
                return ((XAConnection) pooled).getXAResource();
            }
            catch (SQLException e)
            {
                throw toResourceException(e);
            }
        }
        throw new NotSupportedException("getXAResource");
    }

    public LocalTransaction getLocalTransaction() throws ResourceException
    {
        return new JCALocalTransaction(this);
    }

    public ManagedConnectionMetaData getMetaData() throws ResourceException
    {
        try
        {
            final DatabaseMetaData md = currentConnection().getMetaData();
            final String product = md.getDatabaseProductName();
            final String version = md.getDatabaseProductVersion();
            final int max = md.getMaxConnections();
            final String userName = md.getUserName();
            return new ManagedConnectionMetaData()
            {
                public String getEISProductName() { return product; }
                public String getEISProductVersion() { return version; }
                public int getMaxConnections() { return max; }
                public String getUserName() { return userName; }
            };
        }
        catch (SQLException e)
        {
            throw toResourceException(e);
        }
    }

    public void setLogWriter(PrintWriter out) throws ResourceException
    {
        logger.setLogWriter(out);
    }

    public PrintWriter getLogWriter() throws ResourceException
    {
        return logger.getLogWriter();
    }
}
