package macromedia.resource.jdbcsqlserver.spi;

import java.io.Serializable;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * Connection manager for use outside a container: every request gets a new managed connection,
 * which is destroyed when the application closes its connection.
 */
public class JCADefaultConnectionManager implements ConnectionManager, Serializable
{
    private static String footprint = "$Revision: #1 $";

    private static final long serialVersionUID = 1L;

    public Object allocateConnection(ManagedConnectionFactory factory, ConnectionRequestInfo info) throws ResourceException
    {
        final ManagedConnection mc = factory.createManagedConnection(null, info);
        mc.addConnectionEventListener(new ConnectionEventListener()
        {
            public void connectionClosed(ConnectionEvent event)
            {
                try
                {
                    mc.destroy();
                }
                catch (ResourceException e)
                {
                }
            }
            public void connectionErrorOccurred(ConnectionEvent event) {}
            public void localTransactionStarted(ConnectionEvent event) {}
            public void localTransactionCommitted(ConnectionEvent event) {}
            public void localTransactionRolledback(ConnectionEvent event) {}
        });
        return mc.getConnection(null, info);
    }
}
