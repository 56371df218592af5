package macromedia.jdbc.sybasebase;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps the prepared statements that pooled handles (PooledStatement) give back on close, up to
 * capacity (the maxPooledStatements option). A statement is taken out again by a prepare with
 * the same SQL text, type and concurrency; when the pool is full the statement kept longest is
 * closed for real to make room.
 */
public class StatementPool
{
    private static String footprint = "$Revision: #1 $";

    /** Number of statements kept. */
    public int size;
    /** Largest number of statements kept. */
    public int capacity;

    /** Whether the statements' own poolable flag decides if they are kept. */
    private final boolean honorPoolable;
    /**
     * Kept in check-in order: the first entry is the eldest and is evicted first.
     */
    private final LinkedList statements = new LinkedList();

    public StatementPool(int capacity, boolean honorPoolable)
    {
        this.capacity = capacity;
        // Only reported through honorsPoolableHint; checkIn does not read it.
        this.honorPoolable = honorPoolable;
    }

    public boolean honorsPoolableHint()
    {
        return honorPoolable;
    }

    /** Keeps a statement given back by its handle; the eldest is closed when the pool is full. */
    public synchronized void checkIn(BaseStatement statement) throws SQLException
    {
        // A capacity of 0 or less turns pooling off: the statement is closed at once and never
        // kept.
        if (capacity <= 0)
        {
            statement.close();
            return;
        }
        if (statements.size() >= capacity)
        {
            // The eldest leaves the list and size before it is closed. If close throws, the
            // returned statement is not added.
            BaseStatement eldest = (BaseStatement) statements.removeFirst();
            size = statements.size();
            eldest.close();
        }
        // No duplicate check: checking in the same statement twice keeps it twice.
        statements.addLast(statement);
        size = statements.size();
    }

    /**
     * Takes out a kept statement prepared for the same SQL, type and concurrency (a callable one
     * when callable is set), or null.
     */
    public synchronized BaseStatement checkOut(String sql, int type, int concurrency, boolean callable) throws SQLException
    {
        for (Iterator i = statements.iterator(); i.hasNext(); )
        {
            BaseStatement s = (BaseStatement) i.next();
            // Eldest first, and the first match wins. A null SQL never matches, on either side.
            if ((s instanceof CallableStatementBase) == callable && s.sql != null && s.sql.equals(sql) && s.getResultSetType() == type && s.getResultSetConcurrency() == concurrency)
            {
                i.remove();
                size = statements.size();
                // Marked in use, with old parameter values cleared, before it is handed out again.
                s.inUse = true;
                s.clearParameters();
                return s;
            }
        }
        return null;
    }

    /** Closes every kept statement (the connection is closing). */
    public synchronized void closeAll() throws SQLException
    {
        while (!statements.isEmpty())
        {
            ((BaseStatement) statements.removeFirst()).close();
        }
        size = 0;
    }
}
