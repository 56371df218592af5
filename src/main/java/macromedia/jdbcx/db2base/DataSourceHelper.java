package macromedia.jdbcx.db2base;

import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbc.db2base.DriverSupport;

/**
 * Finds the driver a data source belongs to from its class name: the public data source classes
 * are named <code>&lt;Product&gt;DataSource</code>, as the drivers are named
 * <code>&lt;Product&gt;Driver</code>.
 */
class DataSourceHelper {

    private static String footprint = "$Revision: #1 $";

    /**
     * For example, macromedia.jdbcx.db2.DB2DataSource gives "DB2".
     */
    static String getProductName(BaseDataSource dataSource) {
        // Uses the runtime class, so a subclass of a public data source yields its own name rather
        // than its parent's.
        return DriverSupport.extractSuffix(dataSource.getClass().getName(), "DataSource");
    }

    /**
     * A new, not yet opened connection with the driver's implementation connection.
     */
    static BaseConnection createConnection(BaseDataSource dataSource) {
        // Builds a fresh connection on every call; nothing is cached here.
        return DriverSupport.createConnectionForName(getProductName(dataSource));
    }
}
