package macromedia.jdbcspymysql;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

import macromedia.jdbc.mysqlbase.TypeChecks;

/**
 *  The SpyDatabaseMetaData40 class intercepts JDBC 4.0 method calls that are passed
 *  to a DatabaseMetaData and logs them in a secondary stream.
 *
 */

public class SpyDatabaseMetaData40 extends SpyDatabaseMetaData
{
	private static String footprint="$Revision: #1 $"; //Inserted by versioning system


	public java.sql.RowIdLifetime getRowIdLifetime () throws java.sql.SQLException
	{
		logger.println ("\n" + this + ".getRowIdLifetime()");
		logger.beginCall();
		Throwable abnormal = null;

		java.sql.RowIdLifetime result = null;
		try
		{
			result = delegate.getRowIdLifetime();
			}
		catch (Throwable e)
		{
			abnormal = e;
			}

		logger.endCall();

		if (abnormal != null)
		{
			// Any Throwable from the metadata call is turned into the logger's SQLException after
			// endCall.
			throw logger.sqlException (abnormal);
			}

		logger.println ("OK (" + result + ")");
		return result;
		}
	

	/**
	 * The check is made against this wrapper object.
	 */
	public boolean isWrapperFor(Class<?> iface)
    {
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
