/*
 * Adds the JDBC 4.0 getRowIdLifetime call to SpyDatabaseMetaData, using the same pattern: log the
 * call, enterCall, delegate, exitCall, then log the result. Failures are turned into what
 * logger.sqlException returns. Wrapper queries go to WrapperSupport, and a null unwrap result
 * becomes an SQLException.
 */
package macromedia.jdbcspysqlserver;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

import macromedia.jdbc.sqlserverbase.WrapperSupport;

public class SpyDatabaseMetaData40 extends SpyDatabaseMetaData
{
	private static String footprint = 
	   "$Revision: #1 $";


	public RowIdLifetime getRowIdLifetime()
		throws SQLException
	{
		logger.println("\n" + this + ".getRowIdLifetime()");
		logger.enterCall();
		RowIdLifetime rowIdLifetime = null;
		try
		{
			rowIdLifetime = delegate.getRowIdLifetime();
		}
		catch (Throwable e)
		{
			// Leaving the call before the rethrow keeps enterCall and exitCall paired when the
			// delegate fails.
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + rowIdLifetime + ")");
		return rowIdLifetime;
	}

	@SuppressWarnings("unchecked")
	public boolean isWrapperFor(Class<?> iface)
	{
		return WrapperSupport.isWrapperFor(iface, this);
	}

	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface)
		throws SQLException
	{
		T object = (T) WrapperSupport.unwrap(iface, this);
		
		if (object == null)
		{
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		else
		{
			return object;
		}
	}
}
