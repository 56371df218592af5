/*
 * Adds the JDBC 4 Wrapper methods to the parameter metadata spy, delegating both to WrapperSupport
 * with this object as the wrapper.
 */
package macromedia.jdbcspysybase;

import java.sql.SQLException;

import macromedia.jdbc.sybasebase.WrapperSupport;

public class SpyParameterMetaData40 extends SpyParameterMetaData {

	private static String footprint = "$Revision: #1 $";

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface, this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {

		Object result = WrapperSupport.unwrap(iface, this);
		// A null from WrapperSupport means no match, and it becomes a SQLException naming the
		// requested class.
		if (result == null) {
			throw new SQLException("Cannot unwrap object to class "
					+ iface.getCanonicalName());
		}
		return (T) result;
	}

}
