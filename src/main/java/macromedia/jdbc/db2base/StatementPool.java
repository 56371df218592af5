package macromedia.jdbc.db2base;

import java.sql.SQLException;
import java.util.LinkedList;

/**
 * Keeps the prepared statements that pooled handles (PreparedStatementWrapper) give back on
 * close, up to maxSize. When the pool is full the statement kept longest is closed for real to
 * make room.
 */
public class StatementPool
{
    private static String footprint = "$Revision: #1 $";

    /** Number of statements kept. */
    public int size;
    /** Largest number of statements kept. */
    public int maxSize;

    /** Whether the statements' own poolable flag decides if they are kept. */
    private final boolean poolingEnabled;
    /**
     * Ordered oldest first: take searches from the front and returnStatement evicts from the
     * front.
     */
    private final LinkedList statements = new LinkedList();

    public StatementPool(int maxSize, boolean poolingEnabled)
    {
        this.maxSize = maxSize;
        this.poolingEnabled = poolingEnabled;
    }

    public boolean isPoolingEnabled()
    {
        return poolingEnabled;
    }

    /**
     * Takes out an idle statement kept under the key (the SQL and options it was prepared
     * with); null when none is kept.
     */
    public synchronized BaseStatement take(Object key)
    {
        for (java.util.Iterator i = statements.iterator(); i.hasNext();)
        {
            BaseStatement statement = (BaseStatement) i.next();
            // The first kept statement whose key equals the asked one wins; a null key throws
            // NullPointerException.
            if (key.equals(statement.statementKey))
            {
                i.remove();
                // size mirrors the list after every change, so readers see the current count.
                size = statements.size();
                return statement;
            }
        }
        return null;
    }

    /** Keeps a statement given back by its handle; the eldest is closed when the pool is full. */
    public synchronized void returnStatement(BaseStatement statement) throws SQLException
    {
        // A maxSize of zero or less keeps nothing: every statement given back is closed at once.
        if (maxSize <= 0)
        {
            statement.close();
            return;
        }
        // Eviction happens before adding, so the list never grows past maxSize.
        if (statements.size() >= maxSize)
        {
            BaseStatement eldest = (BaseStatement) statements.removeFirst();
            size = statements.size();
            // The eldest is already out of the list; if its close throws, the statement given back
            // is not added.
            eldest.close();
        }
        statements.addLast(statement);
        size = statements.size();
    }
}
