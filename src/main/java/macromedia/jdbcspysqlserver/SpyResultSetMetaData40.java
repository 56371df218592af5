/*
 * Adds JDBC wrapper lookup to the logging result-set metadata spy, handing both checks to
 * WrapperSupport with this spy as the object inspected.
 */
package macromedia.jdbcspysqlserver;

import java.sql.SQLException;

import macromedia.jdbc.sqlserverbase.WrapperSupport;

// SpyResultSetMetaData40
public class SpyResultSetMetaData40 extends SpyResultSetMetaData
{
	private static String footprint = "$Revision: #1 $";

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface, this);
	}
	
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		T object = (T) WrapperSupport.unwrap(iface, this);
		// A null result means no match, so unwrap throws instead of returning null.
		if (object == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return object;
	}
}
