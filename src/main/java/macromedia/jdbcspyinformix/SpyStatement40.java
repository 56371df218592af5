package macromedia.jdbcspyinformix;

import java.sql.SQLException;

import macromedia.jdbc.informixbase.WrapperHelper;

/**
 * This class is a Statement wrapper class for the JDBC spy class.  It
 * implements the statement interface, and also implements some JDBC 4.0
 * functionality.
 */
public class SpyStatement40 extends SpyStatement
{
	private static String footprint	= "$Revision: #1 $";
	
	/**
	 * Constructor.
	 */
	public SpyStatement40()
	{
		super();
	}

	/**
	 * Method isWrapperFor
	 *
	 * @return boolean
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface)
	{
		// The check runs against this spy object itself, not against the driver statement it
		// forwards to.
		return (WrapperHelper.canCast(iface, this));
	}

	/**
	 * Method unwrap
	 *
	 * @param iface Class
	 *
	 * @return T
	 *
	 * @throws SQLException if this object cannot be unwrapped to the class
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// A null from WrapperHelper means the object cannot be unwrapped to iface. The caller
		// receives an SQLException instead of null.
		T result = (T) WrapperHelper.castOrNull(iface, this);

		if (result == null)
		{
			throw new SQLException("Cannot unwrap object to class "
								   + iface.getCanonicalName());
		}
		return result;
	}
}
