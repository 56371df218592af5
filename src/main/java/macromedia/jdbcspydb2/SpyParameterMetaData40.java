/*
 * Adds the JDBC 4 wrapper methods, both answered by WrapperUtil against this wrapper; unwrap
 * reports a null cast result as an SQLException naming the class that was asked for.
 */
package macromedia.jdbcspydb2;

import java.sql.SQLException;

import macromedia.jdbc.db2base.WrapperUtil;

/**
 * Spy extensions for JDBC 4.
 */
public class SpyParameterMetaData40
    extends SpyParameterMetaData
{
    private static String footprint = "$Revision: #1 $";

    public boolean isWrapperFor(Class<?> iface) {
        return WrapperUtil.isCastable(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object res = WrapperUtil.castOrNull(iface, this);
        if (res == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) res;
    }
}
