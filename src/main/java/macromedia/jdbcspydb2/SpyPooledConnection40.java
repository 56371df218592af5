/*
 * Adds the JDBC 4 statement-listener and wrapper methods to the pooled-connection wrapper.
 */
package macromedia.jdbcspydb2;

import java.sql.SQLException;

import javax.sql.StatementEventListener;

import macromedia.jdbc.db2base.WrapperUtil;

/**
 * Spy extensions for JDBC 4.
 */
public class SpyPooledConnection40
    extends SpyPooledConnection
{
    private static String footprint = "$Revision: #1 $";

    public SpyPooledConnection40()
    {
        super();
    }

    /**
     * Statement listeners are logged and handed to the delegate unwrapped, outside the
     * trackListeners map used for connection listeners, so removing one needs the same object that
     * was added.
     */
    public void addStatementEventListener(StatementEventListener listener) {
        spyLogger.println("\n" + this + ".addStatementEventListener(StatementEventListener listener)");
        realPooledConnection.addStatementEventListener(listener);
        spyLogger.println("OK");
    }
    public void removeStatementEventListener(StatementEventListener listener) {
        spyLogger.println("\n" + this + ".removeStatementEventListener(StatementEventListener listener)");
        realPooledConnection.removeStatementEventListener(listener);
        spyLogger.println("OK");
    }

    public boolean isWrapperFor(Class<?> iface) {
        return WrapperUtil.isCastable(iface, this);
    }

    /**
     * WrapperUtil checks against this wrapper; a null result is reported as an SQLException naming
     * the class that was asked for.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object res = WrapperUtil.castOrNull(iface, this);
        if (res == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) res;
    }
}
