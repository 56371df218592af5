package macromedia.jdbcx.informixbase;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import macromedia.jdbc.informixbase.BaseConnection;

/**
 * A pooled connection that can join distributed transactions: its XAResource, made once by the
 * data source it came from, runs the transaction branches on the same physical connection the
 * handles use.
 */
public class ResultRowAccessorImpl extends PooledConnection implements XAConnection {

    private static String footprint = "$Revision: #1 $";

    private XADataSourceBase source;
    private XAResource resource;

    public ResultRowAccessorImpl() {
    }

    public ResultRowAccessorImpl(XADataSourceBase source, BaseConnection connection) throws SQLException {
        init(source, connection);
    }

    public void init(XADataSourceBase source, BaseConnection connection) throws SQLException {
        init(connection);
        this.source = source;
    }

    public synchronized XAResource getXAResource() throws SQLException {
        if (connection == null)
            throw errors.createException(6009);
        if (resource == null)
            resource = source.createXAResource(connection);
        return resource;
    }
}
