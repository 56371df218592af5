package macromedia.jdbc.db2base;

/**
 * A statement the driver runs itself (as opposed to the pooled handle PreparedStatementWrapper):
 * it belongs to a connection and is reached through the handle the caller got it from.
 */
public abstract class BaseStatementImpl extends BaseStatement
{
    private static String footprint = "$Revision: #1 $";

    /** The connection the statement runs on. */
    public BaseConnection connection;

    /** The handle the caller holds (the connection itself or its pooled wrapper); null once invalid. */
    public java.sql.Connection connectionHandle;

    /** Set by QueryTimeoutThread when it cancelled the statement because its timeout ran out. */
    public volatile boolean timedOut;

    protected void invalidate()
    {
        // Only the handle is cleared. The connection field stays set, so code that reaches the
        // connection directly is not stopped by this.
        connectionHandle = null;
    }
}
