package macromedia.jdbcx.mysqlbase;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

import macromedia.jdbc.mysqlbase.DriverUtils;

/**
 * The data source with XA connections: each getXAConnection opens a physical connection with the
 * data source's properties and hands it to an XA connection (CursorWrapper).
 */
public class ColumnList extends BaseDataSource implements XADataSource {

    private static String footprint = "$Revision: #1 $";

    private static final long serialVersionUID = 0x1L;

    public XAConnection getXAConnection() throws SQLException {
        return DriverUtils.classCreator.createColumnCursor(this, getBaseConnection());
    }

    public XAConnection getXAConnection(String user, String password) throws SQLException {
        return DriverUtils.classCreator.createColumnCursor(this, getBaseConnection(user, password));
    }
}
