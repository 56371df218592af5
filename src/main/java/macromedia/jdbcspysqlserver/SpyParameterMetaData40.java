/*
 * Adds the JDBC 4 isWrapperFor and unwrap methods to the ParameterMetaData spy by passing both to
 * WrapperSupport with this wrapper as the subject.
 */
package macromedia.jdbcspysqlserver;

import java.sql.SQLException;

import macromedia.jdbc.sqlserverbase.WrapperSupport;

public class SpyParameterMetaData40 extends SpyParameterMetaData {
	private static String footprint = "$Revision: #1 $";
	
	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return WrapperSupport.isWrapperFor(iface, this); 
		}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// A null result from WrapperSupport is turned into a SQLException naming the requested
		// interface, so callers never receive null.
		Object value = WrapperSupport.unwrap(iface, this);
		if (value == null)
			throw new SQLException("Cannot unwrap object to class "+  iface.getCanonicalName());
		return (T) value;
		}

}
