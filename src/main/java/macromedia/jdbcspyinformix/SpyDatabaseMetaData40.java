/*
 * Adds JDBC 4.0 methods to SpyDatabaseMetaData. getRowIdLifetime is logged around a call to the
 * inherited target with beginCall and endCall, and failures are turned into the exception that
 * logger.sqlException returns. isWrapperFor and unwrap test this spy object through WrapperHelper.
 * The no-argument constructor sets nothing, so target and logger come from inherited code.
 */
package macromedia.jdbcspyinformix;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

import macromedia.jdbc.informixbase.WrapperHelper;

public class SpyDatabaseMetaData40 extends SpyDatabaseMetaData
{
	private static String footprint = "$Revision: #1 $";
	
	public SpyDatabaseMetaData40()
	{
	}
	
	    @Override
	    public RowIdLifetime getRowIdLifetime()
	        throws SQLException
	    {
	        logger.println((new StringBuilder()).append("\n").append(this).append(".getRowIdLifetime()").toString());
	        logger.beginCall();
	        RowIdLifetime lifetime;
	        try
	        {
	            lifetime = target.getRowIdLifetime();
	        }
	        catch (Throwable throwable)
	        {
	            // endCall precedes the throw so the call bracket always closes.
	            logger.endCall();
	            throw logger.sqlException(throwable);
	        }
	        logger.endCall();
	        logger.println((new StringBuilder()).append("OK (").append(lifetime).append(")").toString());
	        return lifetime;
	    }

	    @Override
	    public boolean isWrapperFor(Class<?> c)
	    {
	        return WrapperHelper.canCast(c, this);
	    }

	    @Override
	    public <T> T unwrap(Class<T> c)
	        throws SQLException
	    {
	        // A null result means no match and leads to an SQLException naming the class.
	        Object result = WrapperHelper.castOrNull(c, this);
	        if(result != null)
	        {
	            return (T) result;
	        } else
	        {
	            throw new SQLException((new StringBuilder()).append("Cannot unwrap object to class ").append(c.getCanonicalName()).toString());
	        }
	    }

}
