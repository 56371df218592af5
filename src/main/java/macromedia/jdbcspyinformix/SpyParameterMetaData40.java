/*
 * Adds the JDBC 4 wrapper methods to the logging ParameterMetaData wrapper, asking WrapperHelper
 * whether this object can stand for the requested type.
 */
package macromedia.jdbcspyinformix;

import java.sql.SQLException;

import macromedia.jdbc.informixbase.WrapperHelper;

public class SpyParameterMetaData40 extends SpyParameterMetaData
{
    private static String footprint = "$Revision: #1 $";

    @Override
    public boolean isWrapperFor(Class<?> iface)
    {
       return WrapperHelper.canCast(iface,this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object ret =  WrapperHelper.castOrNull(iface,this);
        // A null from castOrNull means no cast is possible, so unwrap fails with the class named.
        if (ret == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T)ret;
    }
}
