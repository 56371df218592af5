package macromedia.jdbcx.oraclebase;

import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.ConnectionFactory;

/**
 * Finds the driver a data source belongs to from its class name, as ConnectionFactory does for
 * a driver: the public data source classes are named <code>&lt;Vendor&gt;DataSource</code>.
 */
class DataSourceHelper
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * For example, macromedia.jdbcx.oracle.OracleDataSource gives "Oracle".
	 */
	static String getDriverType(BaseDataSource dataSource)
	{
		// The type is derived from the runtime class, so a subclass with another class name
		// selects a different driver type.
		return ConnectionFactory.extractClassSuffix(dataSource.getClass().getName(), "DataSource");
	}

	/**
	 * A new, not yet opened connection with the driver's implementation connection.
	 */
	static BaseConnection createConnection(BaseDataSource dataSource)
	{
		return ConnectionFactory.newConnection(getDriverType(dataSource));
	}
}
