/*
 * Concrete metadata wrapper that adds the JDBC 4.0 Wrapper methods, answering them for this spy
 * object itself through WrapperUtil rather than for the delegate.
 */
package macromedia.jdbcspydb2;

import java.sql.SQLException;

import macromedia.jdbc.db2base.WrapperUtil;

public class SpyResultSetMetaData40 extends SpyResultSetMetaData {

    @Override
    public boolean isWrapperFor(Class<?> iface) {
            return WrapperUtil.isCastable(iface, this);
        }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
            {
            Object result = WrapperUtil.castOrNull(iface, this);
            // A null cast result becomes an SQLException naming the requested class.
            if (result == null)
                throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
            return (T)result;
    }

        }


    private static String footprint = "$Revision: #1 $";

    public SpyResultSetMetaData40() {

    }
}
