/*
 * Concrete statement spy that adds the wrapper checks: isWrapperFor and unwrap both test this spy
 * object through WrapperUtil, and unwrap throws SQLException naming the class when the cast fails.
 */
package macromedia.jdbcspydb2;

import java.sql.SQLException;

import macromedia.jdbc.db2base.WrapperUtil;

public class SpyStatement40 extends SpyStatement {

    private static String footprint = "$Revision: #1 $";

    @Override
    public boolean isWrapperFor(Class<?> iType)
    {
    	return WrapperUtil.isCastable(iType, this);
    }

    @Override
    public <T> T unwrap(Class<T> iType) throws SQLException
    {
    	Object result = WrapperUtil.castOrNull(iType, this);
    	if (null == result)
    	{
    		throw new SQLException("Cannot unwrap object to class "
    				+ iType.getCanonicalName());
    	}

    	return (T) result;
    }

}
