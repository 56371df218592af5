package macromedia.jdbcx.db2base;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import macromedia.jdbc.db2base.BaseConnection;

/**
 * A pooled connection that can join distributed transactions: its XAResource, made once by the
 * data source it came from, runs the transaction branches on the same physical connection the
 * handles use.
 */
public class BaseXAConnection extends BasePooledConnection implements XAConnection {

    private static String footprint = "$Revision: #1 $";

    private XAConnectionSource source;
    private XAResource resource;

    public BaseXAConnection() {
    }

    public BaseXAConnection(XAConnectionSource source, BaseConnection connection) throws SQLException {
        init(source, connection);
    }

    /**
     * The superclass setup runs first; if it throws, no source is recorded.
     */
    public void init(XAConnectionSource source, BaseConnection connection) throws SQLException {
        init(connection);
        this.source = source;
    }

    /**
     * Synchronized, so concurrent callers share one XAResource built on the first call. A null
     * connection fails with 6009 even after a resource exists.
     */
    public synchronized XAResource getXAResource() throws SQLException {
        if (connection == null)
            throw errors.createException(6009);
        if (resource == null)
            resource = source.createXAResource(connection);
        return resource;
    }
}
