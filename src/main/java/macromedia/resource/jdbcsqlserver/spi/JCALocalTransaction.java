package macromedia.resource.jdbcsqlserver.spi;

import java.sql.Connection;
import java.sql.SQLException;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.LocalTransaction;

/**
 * A local transaction on a managed connection: autocommit off from begin to commit or rollback;
 * each step is reported to the container's listeners.
 */
public class JCALocalTransaction implements LocalTransaction
{
    private static String footprint = "$Revision: #1 $";

    private final JCAManagedConnection managed;

    JCALocalTransaction(JCAManagedConnection managed)
    {
        this.managed = managed;
    }

    public void begin() throws ResourceException
    {
        try
        {
            managed.currentConnection().setAutoCommit(false);
        }
        catch (SQLException e)
        {
            throw JCAManagedConnection.toResourceException(e);
        }
        managed.fire(ConnectionEvent.LOCAL_TRANSACTION_STARTED, null, null);
    }

    public void commit() throws ResourceException
    {
        try
        {
            Connection c = managed.currentConnection();
            c.commit();
            c.setAutoCommit(true);
        }
        catch (SQLException e)
        {
            throw JCAManagedConnection.toResourceException(e);
        }
        managed.fire(ConnectionEvent.LOCAL_TRANSACTION_COMMITTED, null, null);
    }

    public void rollback() throws ResourceException
    {
        try
        {
            Connection c = managed.currentConnection();
            c.rollback();
            c.setAutoCommit(true);
        }
        catch (SQLException e)
        {
            throw JCAManagedConnection.toResourceException(e);
        }
        managed.fire(ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK, null, null);
    }
}
