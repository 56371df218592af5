package macromedia.jdbc.db2base;

import java.sql.Connection;

import macromedia.jdbc.extensions.ExtStatementPoolMonitor;

/**
 * The statement-pool monitor of a connection (ExtConnection.getStatementPoolMonitor): it
 * reports on the pool of prepared statements the connection keeps.
 */
public class PooledConnectionHelper implements ExtStatementPoolMonitor
{
    private static String footprint = "$Revision: #1 $";

    /** The connection whose pool is monitored. */
    protected Connection connection;

    /**
     * connection stays null until initialize is called.
     */
    public PooledConnectionHelper()
    {
    }

    public PooledConnectionHelper(Connection connection)
    {
        initialize(connection);
    }

    /**
     * May be called again; it only replaces the connection the monitor reports on.
     */
    public void initialize(Connection connection)
    {
        this.connection = connection;
    }
}
