/*
 * Builds XA connections for this data source. Each request sets up logging, prints the call when a
 * spy logger exists, opens a physical connection and wraps it as an XAConnectionBase. With a spy
 * logger, the connection comes back in a logging wrapper and failures are rethrown through that
 * logger.
 */
package macromedia.jdbcx.sybasebase;

import java.sql.SQLException;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.DriverSupport;

/**
 * A data source that also gives XA connections (XAConnectionBase over a new physical
 * connection), logged through the spy when spyAttributes asks for it.
 */
public class XADataSourceBase extends BaseDataSource implements XADataSource
{
    private static String footprint = "$Revision: #1 $";
    private static final long serialVersionUID = 0x1L;

    public XAConnection getXAConnection() throws SQLException
    {
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getXAConnection()");
        }
        // The false flag makes xaConnection use the no-argument getBaseConnection and ignore the
        // null user and password.
        return xaConnection(null, null, false);
    }

    public XAConnection getXAConnection(String user, String password) throws SQLException
    {
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getXAConnection(String user, String password)");
            BaseLog.Println(spyLogger, "user = " + user);
            // The password itself is never written to the log, only a mask.
            BaseLog.Println(spyLogger, "password = ********");
        }
        return xaConnection(user, password, true);
    }

    private XAConnection xaConnection(String user, String password, boolean withUser) throws SQLException
    {
        XAConnectionBase result;
        try {
            BaseConnection c = withUser ? getBaseConnection(user, password) : getBaseConnection();
            result = DriverSupport.classCreator.createXAConnection(this, c);
        }
        catch (SQLException se) {
            if (spyLogger != null) {
                // With a spy logger, the exception the spy returns is thrown in place of the
                // original.
                throw BaseLog.GetSqlException(spyLogger, se);
            }
            throw se;
        }
        if (spyLogger == null) {
            return result;
        }
        PooledConnection p = BaseLog.GetSpyPooledConnection(result, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + p + ")");
        // The spy's PooledConnection is cast back, which requires it to also be an XAConnection.
        return (XAConnection) p;
    }
}
