package macromedia.jdbc.mysqlbase;

import java.sql.Connection;

import macromedia.jdbcx.mysqlbase.ConnectionSupplier;

/**
 * The pooled connection over a physical connection given as a java.sql.Connection (the class
 * creators' createPooledConnection); the physical connection is the driver's BaseConnection.
 */
public class PooledConnectionWrapper extends ConnectionSupplier
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Leaves the wrapper without a connection until init is called.
     */
    public PooledConnectionWrapper()
    {
    }

    public PooledConnectionWrapper(Connection connection)
    {
        init(connection);
    }

    public void init(Connection connection)
    {
        // A Connection that is not a BaseConnection fails here with ClassCastException.
        init((BaseConnection) connection);
    }
}
