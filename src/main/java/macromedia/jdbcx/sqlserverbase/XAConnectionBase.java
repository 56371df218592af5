package macromedia.jdbcx.sqlserverbase;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import macromedia.jdbc.sqlserverbase.BaseConnection;

/**
 * A pooled connection that takes part in distributed transactions: its XAResource comes from
 * the XA data source, over the same physical connection the logical handles use.
 */
public class XAConnectionBase extends BasePooledConnection implements XAConnection
{
    /**
     * Plain static string; nothing in this class reads it.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * Set only by init; a connection made with the no-argument constructor has no source until
     * init runs.
     */
    private XAConnectionSource source;
    private XAResource resource;

    /**
     * Leaves source unset, so init must run before getXAResource is called.
     */
    public XAConnectionBase()
    {
    }

    public XAConnectionBase(XAConnectionSource source, BaseConnection connection) throws SQLException
    {
        init(source, connection);
    }

    public void init(XAConnectionSource source, BaseConnection connection) throws SQLException
    {
        // The base class is set up over the connection before source is recorded.
        init(connection);
        this.source = source;
    }

    /**
     * Synchronized so that concurrent callers create at most one XAResource and all get that same
     * instance.
     */
    public synchronized XAResource getXAResource() throws SQLException
    {
        // With no physical connection there is nothing to run XA over, so this fails with message
        // 6009 and no resource is created.
        if (physical == null)
            throw messages.createError(6009);
        // Created lazily on first request and then reused for the life of this pooled connection.
        if (resource == null)
            resource = source.createXAResource((BaseConnection) physical);
        return resource;
    }
}
