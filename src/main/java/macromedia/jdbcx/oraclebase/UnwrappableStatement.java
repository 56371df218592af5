/*
 * Statement wrapper whose isWrapperFor and unwrap use WrapperSupport directly. unwrap throws a
 * SQLException naming the requested type when it cannot unwrap; isWrapperFor here declares no
 * SQLException.
 */
package macromedia.jdbcx.oraclebase;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.WrapperSupport;

public class UnwrappableStatement extends StatementWrapper
{
	private static String footprint = "$Revision: #1 $";

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface, this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		Object wrappedObject = WrapperSupport.unwrap(iface, this);
		if (wrappedObject == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return (T) wrappedObject;
	}
}
