package macromedia.jdbcx.sybase;

import macromedia.jdbcx.sybasebase.XADataSourceBase;

/**
 * The Sybase data source: DataSource, ConnectionPoolDataSource and XADataSource of the
 * Sybase driver. Its class name names the driver (BaseDataSource derives the driver from it);
 * all properties are those of BaseDataSource.
 */
public class SybaseDataSource extends XADataSourceBase {
    private static String footprint = "$Revision: #1 $";
    /**
     * Fixed explicitly, so the serialized form does not depend on a computed class hash.
     */
    private static final long serialVersionUID = 0x1L;
}
