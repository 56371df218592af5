/*
 * Completes SpyResultSetMetaData by supplying the Wrapper methods, both delegating to
 * WrapperSupport with this wrapper as the object to test or unwrap.
 */
package macromedia.jdbcspysybase;

import java.sql.SQLException;

import macromedia.jdbc.sybasebase.WrapperSupport;

/**
 * A SpyResultSetMetaData with wrapper support.
 */
public class SpyResultSetMetaData40 extends SpyResultSetMetaData
{
    private static String footprint = "$Revision: #1 $";

    /*
     * Instance methods
     *********************************************************************************************
     */

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object itf = WrapperSupport.unwrap(iface, this);
        // A null from WrapperSupport means no match, so it becomes a SQLException naming the
        // requested class.
        if (itf == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return (T) itf;
    }
}
