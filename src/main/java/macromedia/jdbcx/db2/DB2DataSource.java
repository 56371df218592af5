package macromedia.jdbcx.db2;

import java.sql.SQLException;

import javax.transaction.xa.XAResource;

import macromedia.jdbc.db2.DB2ImplConnection;
import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbcx.db2base.XAConnectionSource;

/**
 * The DB2 data source: DataSource, ConnectionPoolDataSource and XADataSource of the
 * DB2 driver. Its class name names the driver (BaseDataSource derives the driver from it);
 * all properties are those of BaseDataSource.
 */
public class DB2DataSource extends XAConnectionSource {
    private static String footprint = "$Revision: #1 $";
    /**
     * Fixed explicitly, so the serialized form does not rely on a computed id.
     */
    private static final long serialVersionUID = 0x1L;

    /** The XA requests (SYNCCTL) go over the DRDA session of the physical connection. */
    protected XAResource createXAResource(BaseConnection connection) throws SQLException {
        // Throws ClassCastException if the holder is not a DB2ImplConnection. The resource works
        // over that connection's own reader and writer.
        return new DB2XAResource((DB2ImplConnection) connection.holder);
    }
}
