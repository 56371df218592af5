/*
 * Logs the calls of an XAConnection in the style of its parent SpyPooledConnection, and hands out
 * its XAResource wrapped in a SpyXAResource that shares the same logger. init must run before any
 * other method, because it sets the fields they read.
 */
package macromedia.jdbcspyoracle;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class SpyXAConnection extends SpyPooledConnection implements XAConnection {
    private static String footprint;
    private XAConnection xaConnection;
    // Number shown in toString(), assigned from the class-wide counter
    private int serialNumber;
    private static int instanceCount;
    
    static {
        SpyXAConnection.footprint = "$Revision: #1 $";
        SpyXAConnection.instanceCount = 0;
    }
    
    /**
     * Stores the same connection both as xaConnection and as the inherited realPooledConnection,
     * so the listener methods below reach it. Each call takes the next counter value, so the first
     * initialised instance prints as XAConnection[1].
     */
    public void init(final XAConnection xaConnection, final SpyLoggerForDataSource spyLogger) {
        this.xaConnection = xaConnection;
        this.realPooledConnection = xaConnection;
        this.spyLogger = spyLogger;
        this.hash = new Hashtable<>();
        this.serialNumber = ++SpyXAConnection.instanceCount;
    }
    
    public XAResource getXAResource() throws SQLException {
        this.spyLogger.println("\n" + this + ".getXAResource()");
        XAResource xaResource;
        try {
            // Unlike SpyStatement, this call is not bracketed by beginCall and endCall; a failure
            // goes straight through spyLogger.sqlException.
            xaResource = this.xaConnection.getXAResource();
        }
        catch (Throwable t) {
            throw this.spyLogger.sqlException(t);
        }
        final SpyXAResource spyXAResource = new SpyXAResource(xaResource, this.spyLogger);
        this.spyLogger.println("OK (" + spyXAResource + ")");
        return spyXAResource;
    }
    
    public final String toString() {
        return "XAConnection[" + this.serialNumber + "]";
    }

    /**
     * There is no try here, so any exception from the real connection propagates as is and OK is
     * not printed.
     */
    public void addStatementEventListener(javax.sql.StatementEventListener listener) {
        spyLogger.println("\n" + this + ".addStatementEventListener(StatementEventListener listener)");
        realPooledConnection.addStatementEventListener(listener);
        spyLogger.println("OK");
    }

    public void removeStatementEventListener(javax.sql.StatementEventListener listener) {
        spyLogger.println("\n" + this + ".removeStatementEventListener(StatementEventListener listener)");
        realPooledConnection.removeStatementEventListener(listener);
        spyLogger.println("OK");
    }
}
