package macromedia.jdbc.mysqlbase;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Database metadata for a connection without ROWID support.
 */
public class RowIdUnsupportedMetaData extends BaseDatabaseMetaData {

	private static String footprint =
			"$Revision: #1 $";

	public RowIdUnsupportedMetaData() {
		super();
	}

	/**
	 * ROWID is not supported, so this method always throws.
	 *
	 * @return never returns normally
	 * @throws SQLException always
	 */
	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		String[] args = {"DatabaseMetaData.getRowIdLifetime()"};
		// Always throws error 6137 with the method name as its argument.
		throw errorFactory.createException(6137, args);
	}

	/**
	 * Returns whether this object can be unwrapped to iface.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return TypeChecks.isInstance(iface, this);
	}

	/**
	 * Returns this object as iface.
	 *
	 * @param iface A Class defining an interface that the result must implement.
	 * @return this as iface
	 * @throws SQLException if this object cannot be unwrapped to iface
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// A null result means this object does not implement iface.
		T result = TypeChecks.castOrNull(iface, this);
		if( result == null ) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return result;
	}
}
