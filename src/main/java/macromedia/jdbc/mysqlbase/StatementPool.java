package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import macromedia.jdbc.extensions.ExtStatementPoolMonitor;

/**
 * The prepared statements a connection keeps for reuse (connection property maxPooledStatements
 * greater than 0). Closing the statement handed out (WrappedStatement) checks the prepared
 * statement in while it is poolable and the pool holds fewer than maxSize; preparing the same SQL
 * with the same type and concurrency takes it out again. Statements are poolable unless
 * setPoolable(false) was called.
 */
public class StatementPool implements ExtStatementPoolMonitor
{
    private static String footprint = "$Revision: #1 $";

    /** Statements held (checked in and not taken out). */
    int size;
    /** The most statements held. */
    int maxSize;
    /**
     * Held statements in check-in order; checkOut takes the first match, so the oldest one is
     * handed out first.
     */
    private final List idle = new ArrayList();

    public StatementPool(int maxSize)
    {
        this.maxSize = maxSize;
    }

    /** Whether Statement.setPoolable decides if a statement is kept. */
    boolean honorsPoolableFlag()
    {
        // Always true here: a statement set not poolable is not kept.
        return true;
    }

    /** Keeps the statement for the next prepare of its SQL. */
    synchronized void checkIn(BaseStatement statement)
    {
        // Marks the statement as held by the pool; maxSize is not compared here.
        statement.cached = true;
        idle.add(statement);
        // size mirrors idle.size() after every change.
        size = idle.size();
    }

    /**
     * A kept statement of this SQL, type and concurrency, started afresh; null when there is none.
     */
    synchronized BaseStatement checkOut(String sql, int resultSetType, int resultSetConcurrency)
    {
        for (int i = 0; i < idle.size(); i++)
        {
            BaseStatement s = (BaseStatement) idle.get(i);
            // The SQL must match exactly, case and blanks included, and so must the type and the
            // concurrency.
            if (s.sql.equals(sql) && s.resultSetType == resultSetType && s.resultSetConcurrency == resultSetConcurrency)
            {
                idle.remove(i);
                size = idle.size();
                // Started afresh, so no state of its last use carries over.
                s.resetDelegate();
                return s;
            }
        }
        return null;
    }

    /** Hands out statement (taken from the pool or new) wrapped, so that its close checks it in. */
    WrappedStatement wrap(BaseStatement statement)
    {
        // Marks the statement as handed out through the pool.
        statement.poolFlag = true;
        Jdbc4WrappedStatement handle = new Jdbc4WrappedStatement();
        handle.attach(statement, this);
        return handle;
    }

    /** Closes the statements held (the connection closes). */
    synchronized void close() throws SQLException
    {
        // Runs under the pool lock, so checkOut cannot hand out a statement while it is being
        // closed.
        for (int i = 0; i < idle.size(); i++)
            ((BaseStatement) idle.get(i)).close();
        idle.clear();
        size = 0;
    }
}
