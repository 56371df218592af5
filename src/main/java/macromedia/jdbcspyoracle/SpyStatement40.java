/*
 * Completes SpyStatement with the JDBC wrapper methods, both handed to WrapperSupport with this
 * spy as the object to inspect.
 */
package macromedia.jdbcspyoracle;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.WrapperSupport;

public class SpyStatement40 extends SpyStatement
{
    private static String footprint;
    
    static {
        SpyStatement40.footprint = "$Revision: #1 $";
    }
    
    @Override
    public boolean isWrapperFor(final Class<?> clazz) {
        return WrapperSupport.isWrapperFor(clazz, this);
    }
    
    @Override
    public <T> T unwrap(final Class<T> clazz) throws SQLException {
        final Object unwrapped = WrapperSupport.unwrap(clazz, this);
        // WrapperSupport.unwrap reports no match as null, which becomes an SQLException naming the
        // requested class.
        if (unwrapped == null) {
            throw new SQLException("Cannot unwrap object to class " + clazz.getCanonicalName());
        }
        return (T) unwrapped;
    }
}
