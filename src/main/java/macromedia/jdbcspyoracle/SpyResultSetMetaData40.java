package macromedia.jdbcspyoracle;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.WrapperSupport;

/**
 * SpyResultSetMetaData40 is used by the JDBC Spy framework to wrap
 * ResultSetMetaData's. This version adds the wrapper methods.
 */

public class SpyResultSetMetaData40 extends SpyResultSetMetaData {
	private static String footprint = "$Revision: #1 $";
	
	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface, this);
	}
	
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// WrapperSupport returns null when this wrapper cannot be viewed as iface, and that case
		// becomes an SQLException.
		Object result = WrapperSupport.unwrap(iface, this);
		
		if (result == null ) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		// The cast is unchecked; it relies on WrapperSupport returning an instance of iface
		// whenever the result is non-null.
		return (T)result;
	}
}
