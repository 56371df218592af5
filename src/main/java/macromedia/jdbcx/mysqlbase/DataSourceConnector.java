package macromedia.jdbcx.mysqlbase;

import macromedia.jdbc.mysqlbase.BaseConnection;
import macromedia.jdbc.mysqlbase.DriverUtils;

/**
 * Joins a data source to its driver: the driver's short name comes from the data source's class
 * name (macromedia.jdbcx.mysql.MySQLDataSource gives "MySQL"), and connections are built the way
 * the driver builds them.
 */
public class DataSourceConnector {

    private static String footprint = "$Revision: #1 $";

    /**
     * Uses the runtime class, so a subclass is named by its own class name.
     */
    public static String getDriverName(BaseDataSource dataSource) {
        return DriverUtils.extractNameSegment(dataSource.getClass().getName(), "DataSource");
    }

    /**
     * Only the derived name reaches the driver; no data source property is passed.
     */
    public static BaseConnection createConnection(BaseDataSource dataSource) {
        return DriverUtils.createConnectionNamed(getDriverName(dataSource));
    }
}
