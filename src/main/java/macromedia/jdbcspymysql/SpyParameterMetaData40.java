/*
 * Variant that adds JDBC wrapper support, answering isWrapperFor and unwrap from this spy object
 * through TypeChecks rather than from the delegate; unwrap throws an SQLException naming the class
 * when castOrNull returns null.
 */
package macromedia.jdbcspymysql;

import java.sql.SQLException;

import macromedia.jdbc.mysqlbase.TypeChecks;

public class SpyParameterMetaData40 extends SpyParameterMetaData
{
    private static String footprint = "$Revision: #1 $";
    
    @Override
    public boolean isWrapperFor(final Class<?> iface) {
        return TypeChecks.isInstance(iface, this);
    }
    
    @Override
    public <T> T unwrap(final Class<T> iface) throws SQLException {
        final Object ret = TypeChecks.castOrNull(iface, this);
        if (ret == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return (T) ret;
    }
}
