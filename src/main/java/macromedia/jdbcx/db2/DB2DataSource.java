package macromedia.jdbcx.db2;

import macromedia.jdbcx.db2base.BaseDataSource;

/**
 * The DB2 data source: DataSource and ConnectionPoolDataSource of the
 * DB2 driver. Its class name names the driver (BaseDataSource derives the driver from it);
 * all properties are those of BaseDataSource.
 */
public class DB2DataSource extends BaseDataSource {
    private static String footprint = "$Revision: #1 $";
    private static final long serialVersionUID = 0x1L;
}
