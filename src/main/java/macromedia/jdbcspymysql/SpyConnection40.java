/*
 * Adds the JDBC 4.0 connection methods to the logging connection: each create call is logged,
 * forwarded to the wrapped connection, and its result or failure is logged, while the client-info
 * setters turn any failure into SQLClientInfoException.
 */
package macromedia.jdbcspymysql;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

import macromedia.jdbc.mysqlbase.TypeChecks;

public class SpyConnection40 extends SpyConnection
{
	private static String footprint = "$Revision: #1 $";

	
	
    public void setClientInfo (Properties properties) throws SQLClientInfoException
    {
		try
		{
			super.setClientInfo (properties);
			}
		catch (SQLException sql)
		{
			// A SQLException from the inherited setter is replaced by a new
			// SQLClientInfoException, the only checked type this override declares; the message
			// and cause are not carried over.
			throw new SQLClientInfoException ();
			}
	}			

	
	
    public void setClientInfo (String name, String value) throws SQLClientInfoException
	{
		try
		{
			
			super.setClientInfo (name, value);
			}
		catch (SQLException sql)
		{
			throw new SQLClientInfoException ();
			}
	}			

	
		public java.sql.NClob createNClob () throws java.sql.SQLException
	{
		logger.println ("\n" + this + ".createNClob()");
		logger.beginCall();
		Throwable abnormal = null;
	
		java.sql.NClob result = null;
		try
		{
			result = connection.createNClob();
			}
		catch (Throwable e)
		{
			// The failure is held rather than thrown so endCall runs first; logger.sqlException
			// then logs it and supplies the SQLException that is thrown.
			abnormal = e;
			}

		logger.endCall();
	
		if (abnormal != null)
		{
			throw logger.sqlException (abnormal);
			}
	
		logger.println ("OK (" + result + ")");
		return result;
		}

	public java.sql.SQLXML createSQLXML () throws java.sql.SQLException
	{
		logger.println ("\n" + this + ".createSQLXML()");
		logger.beginCall();
		Throwable abnormal = null;
	
		java.sql.SQLXML result = null;
		try
		{
			result = connection.createSQLXML();
			}
		catch (Throwable e)
		{
			abnormal = e;
			}

		logger.endCall();
	
		if (abnormal != null)
		{
			throw logger.sqlException (abnormal);
			}
	
		logger.println ("OK (" + result + ")");
		return result;
		}

	
	
	public boolean isWrapperFor(Class<?> iface)
    {
		// Checks the spy object itself, not the wrapped connection, so only types this wrapper
		// implements are reported.
		return TypeChecks.isInstance (iface, this);
		}

	public <T> T unwrap(Class<T> iface) throws SQLException
    {
		T result = TypeChecks.castOrNull (iface, this);
		if (result == null)
			throw new SQLException ("Cannot unwrap object to class " + iface.getCanonicalName());
		return result;
		}

	
}
