package macromedia.jdbcspydb2;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * Adds XAResource access to the pooled-connection spy; the XAResource it returns is also wrapped
 * so that its calls are logged too.
 */
public class SpyXAConnection extends SpyPooledConnection40 implements
        XAConnection {
    private static String footprint = "$Revision: #1 $";

    private XAConnection xaConnection;

    /**
     * Stores the wrapped XAConnection and the logging object and assigns
     * this connection its sequence number.
     * 
     * @param xaConnection
     *            the XAConnection to wrap
     * @param spyLogger
     *            the logger used for tracing
     */
    public void init(XAConnection xaConnection, SpyLoggerForDataSource spyLogger) {
        this.xaConnection = xaConnection;
        // The same object is stored twice: once in the inherited field used for the
        // pooled-connection calls, and once here with the XA type for getXAResource.
        realPooledConnection = xaConnection;
        this.spyLogger = spyLogger;
        // Each init starts with an empty table and a new sequence number, so re-initializing an
        // instance gives it a fresh identity in the log.
        hash = new Hashtable<>();
        connectionNumber = ++connectionCount;
    }

    /**
     * When calling this method, the inner XAConnection object gets actually
     * executed.
     * 
     * @return return a logging wrapper XAResource object refers to the return
     *         value of the XAConnection.getXAResource() method
     * @exception SQLException
     *                at any database error
     */
    public XAResource getXAResource() throws SQLException {
        // No enterCall or exitCall brackets this method, unlike the statement spy; only the
        // logger's println and sqlException are used.
        spyLogger.println("\n" + this + ".getXAResource()");

        XAResource res0;
        try {
            res0 = xaConnection.getXAResource();
        } catch (Throwable t) {
            throw spyLogger.sqlException(t);
        }
        // A new wrapper is created on every call, even if the underlying connection returns the
        // same XAResource.
        SpyXAResource res = new SpyXAResource(res0, spyLogger);
        spyLogger.println("OK (" + res + ")");

        return res;
    }

    /**
     * Get a short description of this connection
     * 
     * @return short description of connection
     */
    public final String toString() {
        return "XAConnection[" + connectionNumber + "]";
    }

    /** counter for generating unique connection numbers */
    private int connectionNumber;

    /**
     * A counter separate from any inherited one, so XA connections get their own numbering
     * starting at 1; it is not synchronized.
     */
    private static int connectionCount = 0;
}
