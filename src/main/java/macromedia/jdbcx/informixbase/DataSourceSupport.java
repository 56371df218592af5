package macromedia.jdbcx.informixbase;

import macromedia.jdbc.informixbase.BaseConnection;
import macromedia.jdbc.informixbase.DriverFactory;

/**
 * Finds the driver a data source belongs to from its class name: the public data source classes
 * are named <code>&lt;Product&gt;DataSource</code>, as the drivers are named
 * <code>&lt;Product&gt;Driver</code>.
 */
class DataSourceSupport {

    private static String footprint = "$Revision: #1 $";

    /**
     * For example, macromedia.jdbcx.informix.InformixDataSource gives "Informix".
     */
    static String getDriverName(BaseDataSource dataSource) {
        return DriverFactory.extractClassSuffix(dataSource.getClass().getName(), "DataSource");
    }

    /**
     * A new, not yet opened connection with the driver's implementation connection.
     */
    static BaseConnection createConnection(BaseDataSource dataSource) {
        // The lookup uses the data source's runtime class, not BaseDataSource, so each product's
        // data source subclass resolves to its own driver's connection.
        return DriverFactory.connectionForName(getDriverName(dataSource));
    }
}
