package macromedia.jdbcx.sybasebase;

import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.DriverSupport;

/**
 * Finds the driver of a data source from its class name: macromedia.jdbcx.sybase.SybaseDataSource
 * belongs to the driver "Sybase".
 */
public class DataSourceSupport
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The driver name, the simple class name before "DataSource".
     */
    public static String getDatabaseType(BaseDataSource dataSource)
    {
        // getClass() gives the runtime class, so a subclass of BaseDataSource is looked up under
        // its own class name, never under BaseDataSource.
        return DriverSupport.extractSegment(dataSource.getClass().getName(), "DataSource");
    }

    /**
     * A new, not yet opened connection of the data source's driver.
     */
    public static BaseConnection createBaseConnection(BaseDataSource dataSource)
    {
        return DriverSupport.createConnection(getDatabaseType(dataSource));
    }
}
