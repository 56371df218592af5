package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * What a statement made by the connection's prepareStatement carries along: whether it may go
 * back into the connection's statement pool (and under which key), and, for the alternate
 * statements and result sets (implementationMode other than 0), which failures the connection
 * can recover from by reopening its session, and the recovery itself.
 */
public class PoolableHelper
{
    private static String footprint = "$Revision: #1 $";

    /** The pool the statement returns to; null when statements are not pooled. */
    public StatementPool pool;

    /** The key the statement is kept under in the pool (the SQL and its options). */
    public Object key;

    public PoolableHelper(StatementPool pool, Object key)
    {
        this.pool = pool;
        this.key = key;
    }

    /**
     * A failure the connection recovers from: the session with the server is lost (SQL state
     * class 08) while the connection itself is still open.
     */
    public boolean isRecoverable(SQLException e)
    {
        // getSQLState may return null; an exception without a state is never recoverable.
        String state = e.getSQLState();
        // Only the class prefix counts: for example, 08006 and 08S01 both match.
        return state != null && state.startsWith("08");
    }

    /**
     * Opens a new session for the connection with the properties it was opened with.
     */
    public void recover(BaseConnection connection) throws SQLException
    {
        // The lost session is marked closed before connect runs; if connect fails, its
        // SQLException propagates with the holder already marked closed.
        connection.holder.markClosed();
        connection.holder.connect();
    }
}
