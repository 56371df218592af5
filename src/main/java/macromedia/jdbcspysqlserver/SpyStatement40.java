/*
 * Supplies SpyStatement's JDBC wrapper methods by handing this spy object to WrapperSupport,
 * without writing anything to the log.
 */
package macromedia.jdbcspysqlserver;

import java.sql.SQLException;

import macromedia.jdbc.sqlserverbase.WrapperSupport;

/*
 * Wraps a JDBC 40 Statement
 */
public class SpyStatement40 extends SpyStatement {
    private static String footprint = "$Revision: #1 $";

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object o = WrapperSupport.unwrap(iface, this);
        // A null answer from WrapperSupport becomes an SQLException that names the requested
        // interface.
        if (null == o) {
            throw new SQLException("Cannot unwrap object to class " +
                                   iface.getCanonicalName());
        } else {
            return (T)o;
        }
    }

}
