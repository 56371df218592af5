/*
 * Adds XA tracing on top of the pooled-connection spy. init points both the inherited
 * pooled-connection reference and this class's XAConnection field at the same driver object.
 * getXAResource wraps the driver's resource in a SpyXAResource so that XA calls are traced too.
 */
package macromedia.jdbcspysqlserver;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class SpyXAConnection extends SpyPooledConnection implements XAConnection {

    private static String footprint = "$Revision: #1 $";

    private XAConnection xaConnection;

    private int instanceNumber;

    private static int instanceCount = 0;

    /**
     * Sets fields inherited from SpyPooledConnection as well as its own, starts an empty Hashtable
     * in hash and takes the next XAConnection number. It must run before any other method.
     */
    public void init(XAConnection xaconnection, SpyLoggerForDataSource spylogger) {
        this.xaConnection = xaconnection;
        this.realPooledConnection = xaconnection;
        this.spyLogger = spylogger;
        this.hash = new Hashtable<>();
        this.instanceNumber = ++instanceCount;
    }

    @Override
    public XAResource getXAResource() throws SQLException {
        spyLogger.println("\n" + this + ".getXAResource()");
        XAResource xar;
        try {
            xar = xaConnection.getXAResource();
        } catch (Throwable e) {
            // There is no enterCall/exitCall bracket here. Any failure is converted by
            // spyLogger.sqlException, and no OK line is written.
            throw spyLogger.sqlException(e);
        }
        SpyXAResource sxar = new SpyXAResource(xar, spyLogger);
        spyLogger.println("OK (" + sxar + ")");
        return sxar;
    }

    public void addStatementEventListener(javax.sql.StatementEventListener listener) {
        spyLogger.println("\n" + this + ".addStatementEventListener(StatementEventListener listener)");
        // This call sits outside any try block, so an exception from the driver skips both the
        // conversion and the OK line.
        xaConnection.addStatementEventListener(listener);
        spyLogger.println("OK");
    }

    public void removeStatementEventListener(javax.sql.StatementEventListener listener) {
        spyLogger.println("\n" + this + ".removeStatementEventListener(StatementEventListener listener)");
        xaConnection.removeStatementEventListener(listener);
        spyLogger.println("OK");
    }

    public final String toString() {
        return "XAConnection[" + instanceNumber + "]";
    }

}
