package macromedia.jdbcx.informix;

import macromedia.jdbcx.informixbase.BaseDataSource;

/**
 * The Informix data source: DataSource and ConnectionPoolDataSource of the
 * Informix driver. Its class name names the driver (BaseDataSource derives the driver from it);
 * all properties are those of BaseDataSource.
 */
public class InformixDataSource extends BaseDataSource {
    private static String footprint = "$Revision: #1 $";
    private static final long serialVersionUID = 0x1L;
}
