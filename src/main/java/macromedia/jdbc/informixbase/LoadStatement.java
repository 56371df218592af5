package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * The statement the driver hands out. This first version keeps what the connection and the
 * LOB objects share with it: the owning connection and its error builder, the closed and
 * poolable state, and cancel (which a query timeout also uses).
 */
public class LoadStatement {

    private static String footprint = "$Revision: #1 $";

    /** The connection that created the statement. */
    public BaseConnection connection;

    /** The error builder of that connection. */
    public ErrorBuilder exceptions;

    /** Set by the query-timeout thread before it cancels the statement. */
    public boolean timedOut;

    protected boolean closed;
    protected boolean poolable;
    protected boolean cancelled;

    protected int resultSetType;
    protected int resultSetConcurrency;

    public LoadStatement() {
    }

    /**
     * Ties the statement to its connection with the given result-set type and concurrency.
     */
    public void init(BaseConnection connection, int type, int concurrency, boolean poolable) throws SQLException {
        this.connection = connection;
        this.exceptions = connection.exceptions;
        this.resultSetType = type;
        this.resultSetConcurrency = concurrency;
        this.poolable = poolable;
        closed = false;
    }

    /**
     * Asks the running execution to stop. When this statement holds the connection's wire, the
     * connection drops it, so a streaming LOB stops as well.
     */
    public void cancel() throws SQLException {
        if (closed)
            throw exceptions.newSqlException(6009);
        cancelled = true;
        if (connection != null && connection.getActiveStatement() == this)
            connection.setActiveStatement(null);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void close() throws SQLException {
        if (closed)
            return;
        closed = true;
        if (connection != null && connection.getActiveStatement() == this)
            connection.setActiveStatement(null);
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public boolean isPoolable() throws SQLException {
        if (closed)
            throw exceptions.newSqlException(6009);
        return poolable;
    }

    public void setPoolable(boolean poolable) throws SQLException {
        if (closed)
            throw exceptions.newSqlException(6009);
        this.poolable = poolable;
    }
}
