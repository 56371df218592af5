package macromedia.jdbcx.mysql;

import macromedia.jdbcx.mysqlbase.XADataSourceBase;

/**
 * The MySQL data source: DataSource, ConnectionPoolDataSource and XADataSource of the MySQL
 * driver. Its class name names the driver (see DataSourceConnector); all properties are those of
 * BaseDataSource.
 */
public class MySQLDataSource extends XADataSourceBase {

    /**
     * Identifies this file's revision only.
     */
    private static String footprint = "$Revision: #1 $";

    /**
     * Keep this value so serialized instances stay readable.
     */
    private static final long serialVersionUID = 0x1L;
}
