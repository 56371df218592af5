/*
 * Hands out XA connections: each getXAConnection call sets up logging, opens a base connection
 * (with the data source's own credentials or with the ones passed in) and has
 * DriverUtils.classCreator build the XAConnection over it. When a spy logger exists, the call and
 * its result are logged and the connection is wrapped in the spy.
 */
package macromedia.jdbcx.mysqlbase;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

import macromedia.jdbc.mysqlbase.DriverUtils;

/**
 * The data source with XA connections: each getXAConnection opens a physical connection with the
 * data source's properties and hands it to an XA connection (CursorWrapper), logged by the spy
 * as getPooledConnection does when SpyAttributes are set.
 */
public class XADataSourceBase extends BaseDataSource implements XADataSource {

    private static String footprint = "$Revision: #1 $";

    /**
     * Kept fixed so that serialized data sources stay readable while the class changes compatibly.
     */
    private static final long serialVersionUID = 0x1L;

    public XAConnection getXAConnection() throws SQLException {
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getXAConnection()");
        }
        XAConnection xaConn;
        try {
            xaConn = DriverUtils.classCreator.createXAConnection(this, getBaseConnection());
        }
        catch (SQLException e) {
            if (spyLogger != null) {
                // With a spy logger the failure is logged and the exception BaseLog returns is the
                // one thrown; without one, the original goes out unchanged.
                throw BaseLog.GetSqlException(spyLogger, e);
            }
            throw e;
        }
        return spyXAConnection(xaConn);
    }

    public XAConnection getXAConnection(String user, String password) throws SQLException {
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getXAConnection(String user, String password)");
            BaseLog.Println(spyLogger, "user = " + user);
            // The password is masked so it never reaches the log.
            BaseLog.Println(spyLogger, "password = ********");
        }
        XAConnection xaConn;
        try {
            xaConn = DriverUtils.classCreator.createXAConnection(this, getBaseConnection(user, password));
        }
        catch (SQLException e) {
            if (spyLogger != null) {
                throw BaseLog.GetSqlException(spyLogger, e);
            }
            throw e;
        }
        return spyXAConnection(xaConn);
    }

    private XAConnection spyXAConnection(XAConnection xaConn) {
        if (spyLogger == null) {
            return xaConn;
        }
        // The cast holds only while GetSpyPooledConnection returns an XAConnection for an
        // XAConnection argument.
        XAConnection spyXAConn = (XAConnection) BaseLog.GetSpyPooledConnection(xaConn, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + spyXAConn + ")");
        return spyXAConn;
    }
}
