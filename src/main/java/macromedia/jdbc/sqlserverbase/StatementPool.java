package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.util.LinkedList;

/**
 * Keeps the prepared statements that pooled handles give back on close, up to maxSize. When the
 * pool is full the statement kept longest is closed for real to make room.
 */
public class StatementPool
{
    private static String footprint = "$Revision: #1 $";

    /** Number of statements kept. */
    public int size;
    /** Largest number of statements kept. */
    public int maxSize;

    /** Whether the statements' own poolable flag decides if they are kept. */
    private final boolean honourPoolable;
    private final LinkedList statements = new LinkedList();

    public StatementPool(int maxSize, boolean honourPoolable)
    {
        this.maxSize = maxSize;
        this.honourPoolable = honourPoolable;
    }

    public boolean usesStatementPoolable()
    {
        return honourPoolable;
    }

    /**
     * Returned statements are kept in arrival order: the head of the list is always the one
     * returned longest ago, and new ones join at the tail.
     */
    public synchronized void returnStatement(BaseStatement2 statement) throws SQLException
    {
        // A maxSize of zero or less turns pooling off, so each returned statement is closed at
        // once and nothing is kept.
        if (maxSize <= 0)
        {
            statement.close();
            return;
        }
        // Evicts before adding, so the kept count stays at maxSize once it is reached.
        if (statements.size() >= maxSize)
        {
            ((BaseStatement2) statements.removeFirst()).close();
        }
        statements.addLast(statement);
        // size mirrors the list length after each return.
        size = statements.size();
    }
}
