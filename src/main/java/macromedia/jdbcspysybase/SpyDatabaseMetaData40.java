/*
 * Adds the JDBC 4.0 metadata methods to the logging metadata wrapper. getRowIdLifetime logs the
 * call, forwards to the inherited delegate between enterCall and exitCall, then logs the result or
 * converts the failure through logger.sqlException.
 */
package macromedia.jdbcspysybase;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

import macromedia.jdbc.sybasebase.WrapperSupport;

public class SpyDatabaseMetaData40 extends SpyDatabaseMetaData {

    private static String footprint = "$Revision: #1 $";

    public SpyDatabaseMetaData40() {
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        logger.println("\n" + this + ".getRowIdLifetime()");
        logger.enterCall();
        Object result = null;
        try {
            result = delegate.getRowIdLifetime();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return (RowIdLifetime) result;
    }

    public boolean isWrapperFor(Class<?> iface) {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object result = WrapperSupport.unwrap(iface, this);
        // A null from WrapperSupport is reported as an SQLException naming the requested class.
        if (result == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        } else {
            return (T) result;
        }
    }
}
