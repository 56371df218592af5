package macromedia.jdbcx.informix;

import java.sql.SQLException;

import javax.transaction.xa.XAResource;

import macromedia.jdbc.informix.InformixXAResource;
import macromedia.jdbc.informixbase.BaseConnection;
import macromedia.jdbcx.informixbase.XADataSourceBase;

/**
 * The Informix data source: DataSource, ConnectionPoolDataSource and XADataSource of the
 * Informix driver. Its class name names the driver (BaseDataSource derives the driver from it);
 * all properties are those of BaseDataSource.
 */
public class InformixDataSource extends XADataSourceBase {
    private static String footprint = "$Revision: #1 $";
    private static final long serialVersionUID = 0x1L;

    /**
     * A new resource is made for every physical connection, so no two XA connections share one.
     */
    protected XAResource createXAResource(BaseConnection connection) throws SQLException {
        return new InformixXAResource(connection);
    }
}
