package macromedia.jdbc.db2base;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import macromedia.db2util.ObjectList;
import macromedia.jdbc.extensions.ExtStatement;

/**
 * What every statement of the driver shares, the pooled handle (PreparedStatementWrapper)
 * included: the error factory, the statement-pool state (poolable, standalone, owner, inUse, the
 * key the connection keeps it under) and the calls recorded for replay.
 */
public abstract class BaseStatement implements PreparedStatement, ExtStatement
{
    private static String footprint = "$Revision: #1 $";

    /** Builds every SQLException raised for this statement. */
    public ErrorFactory errorFactory;

    /** Statement pool state: the caller's hint, whether it lives outside a pool handle, its user. */
    public boolean poolable = true;
    /**
     * Starts true for every statement; nothing in this class changes it.
     */
    public boolean standalone = true;
    public Object owner;
    public boolean inUse;
    /** The key the connection keeps this statement under (BaseConnection.statementMap). */
    public Object statementKey;

    /** Statements the driver runs for itself (KeyedResultSet's re-selects). */
    public boolean internal;

    /** Calls recorded while the connection records ({method name, arguments...}), and replay state. */
    public ObjectList recordedCalls = new ObjectList();
    /**
     * Only declared here; the shown code never reads or sets it.
     */
    public boolean replaying;

    /** Makes the statement unusable: every later call raises the closed-statement error. */
    protected abstract void invalidate();

    /** Set by closeOnCompletion: the statement closes once its last result set is closed. */
    public boolean closeOnCompletion;

    public void closeOnCompletion() throws SQLException
    {
        // Both closeOnCompletion and isCloseOnCompletion raise 6009 once the statement is closed,
        // so the flag cannot change after close.
        if (isClosed())
            throw errorFactory.createException(6009);
        // Calling it again has no further effect, because the flag just stays true.
        closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        if (isClosed())
            throw errorFactory.createException(6009);
        return closeOnCompletion;
    }

    public boolean isPoolable() throws SQLException
    {
        // There is no closed check here, unlike the two methods above, so the hint can be read
        // after close.
        return poolable;
    }

    public void setPoolable(boolean poolable) throws SQLException
    {
        // Only records the hint; nothing in this class acts on it.
        this.poolable = poolable;
    }
}
