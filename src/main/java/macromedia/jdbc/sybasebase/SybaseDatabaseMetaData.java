/*
 * Sybase-specific metadata: getRowIdLifetime always fails with message 6137, which names the
 * method. unwrap turns a failed WrapperSupport lookup into an SQLException.
 */
package macromedia.jdbc.sybasebase;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

public class SybaseDatabaseMetaData extends BaseDatabaseMetaData
{
	
    private static String footprint = "$Revision: #1 $";

    @Override
	public RowIdLifetime getRowIdLifetime()throws SQLException
	{
    	// Sybase doesn't support this functionality.
		String args[] = { "DatabaseMetaData.getRowIdLifetime()" };
		throw errorFactory.createException( 6137, args);
	}
	
    @Override
    public boolean isWrapperFor(Class<?> iface){
    	return WrapperSupport.isWrapperFor(iface, this);
    }
	
    @Override
	public <T> T unwrap(Class<T> iface) throws SQLException{
		Object val = WrapperSupport.unwrap(iface, this);
		// A null from WrapperSupport becomes an exception, so callers never receive null.
		if(val == null){
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		
		return (T) val;
	}
}
