package macromedia.jdbc.oraclebase;

import java.util.ArrayList;

/**
 * The statement pool of a pooled connection: prepared statements the application closed are
 * kept, up to {@link #maxCached}, instead of being closed. While the pool is on, the
 * connection's statements record their attribute calls for replay.
 */
public class ParameterSet
{
    private static String footprint = "$Revision: #1 $";

    /** Most statements kept; 0 turns statement pooling off. */
    public int maxCached;
    /** Statements kept now. */
    public int cachedCount;

    private final ArrayList cached = new ArrayList();

    public ParameterSet(BaseConnection connection, int maxCached)
    {
        this.maxCached = maxCached;
        // Recording is switched on once, here, and only when pooling is on. A later change to
        // maxCached leaves recordMode as it is.
        if (maxCached > 0)
            connection.recordMode = 1;
    }

    public boolean isStatementPooling()
    {
        return maxCached > 0;
    }

    /** Keeps a statement the application closed, to be handed out again. */
    public synchronized void returnStatement(CursorHandle statement)
    {
        // A statement returned twice is kept once. contains compares entries with equals.
        if (cached.contains(statement))
            return;
        cached.add(statement);
        // cachedCount is updated inside the same lock as the list, so the two match after each
        // call.
        cachedCount = cached.size();
    }
}
