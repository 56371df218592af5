package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * The prepared statement the connection's prepareStatement hands out (through the class
 * creator): a QueryStatement that may go back into the connection's statement pool and may be
 * closed with the transaction.
 */
public class PreparedStatementImpl extends QueryStatement
{
    private static String footprint = "$Revision: #1 $";

    /** Closed when the transaction ends (commit or rollback). */
    public boolean closeWithTransaction;

    /** The pool the statement returns to and its key there; null when not pooled. */
    public PoolableHelper poolableHelper;

    /**
     * The key columns the caller asked to get back (getGeneratedKeys), empty when it asked for the
     * generated keys without naming them; null when it did not ask.
     */
    public String[] parameterTypeNames;

    /**
     * Nothing is set up until initialize is called.
     */
    public PreparedStatementImpl()
    {
    }

    public PreparedStatementImpl(BaseConnection connection, String sql, int type, int concurrency,
            boolean closeWithTransaction, PoolableHelper poolableHelper, String[] parameterTypeNames)
            throws SQLException
    {
        initialize(connection, sql, type, concurrency, closeWithTransaction, poolableHelper, parameterTypeNames);
    }

    public void initialize(BaseConnection connection, String sql, int type, int concurrency,
            boolean closeWithTransaction, PoolableHelper poolableHelper, String[] parameterTypeNames)
            throws SQLException
    {
        this.closeWithTransaction = closeWithTransaction;
        this.poolableHelper = poolableHelper;
        this.parameterTypeNames = parameterTypeNames;
        // A pooled statement takes the pool key as its statementKey; an unpooled one keeps
        // whatever statementKey already holds.
        if (poolableHelper != null)
            statementKey = poolableHelper.key;
        // This class's fields are set before the base initialize runs, so the helper, key and
        // flags are in place by then.
        initialize(connection, sql, type, concurrency);
    }

    /** Each execution asks for its generated keys when the statement was prepared to return them. */
    protected boolean run(StatementRequest text, java.util.Vector parameterSets, boolean newText) throws SQLException
    {
        // Set again on every run: an empty array still asks for keys, and only null does not.
        keysRequested = (parameterTypeNames != null);
        return super.run(text, parameterSets, newText);
    }

    protected QueryResults createResultSet(ResultCursor rows) throws SQLException
    {
        // The class creator builds the result set so that the pool helper travels with it as its
        // handler.
        QueryResults rs = DriverSupport.classCreator.createResultSet(this, poolableHelper, rows);
        // When the statement supplies column names, its metadata replaces the cursor's; null keeps
        // the cursor's columns.
        ColumnMetadata named = implStatement.applyColumnNames(rs.columns);
        if (named != null)
        {
            rs.columns = named;
            // The replacement gets the statement's error factory, as QueryResults.initialize gave
            // the columns it replaced.
            named.exceptions = errorFactory;
        }
        return rs;
    }
}
