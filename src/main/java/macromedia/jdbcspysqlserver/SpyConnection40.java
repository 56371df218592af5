/*
 * Adds JDBC 4.0 connection methods on top of SpyConnection, using its inherited delegate and
 * logger. createNClob and createSQLXML log the call, bracket the delegate call with enterCall and
 * exitCall, log the result, and turn failures into whatever logger.sqlException returns. The
 * client-info setters narrow any SQLException to SQLClientInfoException, the only checked type
 * their signature allows. Wrapper queries go to WrapperSupport.
 */
package macromedia.jdbcspysqlserver;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

import macromedia.jdbc.sqlserverbase.WrapperSupport;

public class SpyConnection40 extends SpyConnection
{
	private static String footprint = 
	   "$Revision: #1 $";


	public void setClientInfo(Properties properties)
		throws SQLClientInfoException
	{
		try
		{
			super.setClientInfo(properties);
		}
		catch (SQLException e)
		{
			// A new, empty SQLClientInfoException is thrown; it carries neither the message nor
			// the cause of the caught exception.
			throw new SQLClientInfoException();
		}
	}

	public void setClientInfo(String property, String value)
		throws SQLClientInfoException
	{
		try
		{
			super.setClientInfo(property, value);
		}
		catch (SQLException e)
		{
			throw new SQLClientInfoException();
		}
	}

	public NClob createNClob()
		throws SQLException
	{
		logger.println("\n" + this + ".createNClob()");
		logger.enterCall();
		NClob nclob = null;
		try
		{
			nclob = delegate.createNClob();
		}
		catch (Throwable e)
		{
			// exitCall runs before the rethrow so that enter and exit stay paired on the failure
			// path too.
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + nclob + ")");
		return nclob;
	}

	public SQLXML createSQLXML()
		throws SQLException
	{
		logger.println("\n" + this + ".createSQLXML()");
		logger.enterCall();
		SQLXML sqlxml = null;
		try
		{
			sqlxml = delegate.createSQLXML();
		}
		catch (Throwable e)
		{
			logger.exitCall();
			throw logger.sqlException(e);
		}
		logger.exitCall();
		logger.println("OK (" + sqlxml + ")");
		return sqlxml;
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
		// WrapperSupport gives null when no unwrapping fits, and that case becomes an
		// SQLException.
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
