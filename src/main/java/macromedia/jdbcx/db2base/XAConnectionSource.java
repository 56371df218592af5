/*
 * Hands out XA connections: each getXAConnection overload opens a physical connection through the
 * base data source and gives it, with this source, to the class creator, which builds the XA
 * connection. The result then passes through logged. When spy logging is on, the call, the user
 * name and the outcome are written to the logger, and the caller gets a logging wrapper. Failures
 * are routed through the logger before being thrown. Subclasses supply the XA resource for a
 * physical connection.
 */
package macromedia.jdbcx.db2base;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAResource;

import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbc.db2base.DriverSupport;

/**
 * A data source that also gives XA connections: the class creator builds each one (createXAConnection)
 * over a new physical connection, and the driver's data source supplies the XAResource that
 * speaks the server's XA protocol on that connection.
 */
public abstract class XAConnectionSource extends BaseDataSource implements XADataSource {

    private static String footprint = "$Revision: #1 $";
    private static final long serialVersionUID = 0x1L;

    /**
     * The XA resource of the driver over the physical connection.
     */
    protected abstract XAResource createXAResource(BaseConnection connection) throws SQLException;

    public final XAConnection getXAConnection() throws SQLException {
        // Runs first so that spyLogger has been set up before any of the tests below read it.
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getXAConnection()");
        }
        BaseXAConnection xaConnection;
        try {
            xaConnection = DriverSupport.classCreator.createXAConnection(this, getBaseConnection());
        }
        catch (SQLException ex) {
            if (spyLogger != null) {
                // The logger records the failure and hands back the exception to throw; with no
                // logger the original exception is rethrown unchanged.
                throw(BaseLog.GetSqlException(spyLogger, ex));
            }
            throw(ex);
        }
        return logged(xaConnection);
    }

    public final XAConnection getXAConnection(String user, String password) throws SQLException {
        initializeLogging();
        if (spyLogger != null) {
            BaseLog.Println(spyLogger, "\nDataSource.getXAConnection(String user, String password)");
            BaseLog.Println(spyLogger, "user = " + user);
            // Only a mask is written, never the password itself.
            BaseLog.Println(spyLogger, "password = ********");
        }
        BaseXAConnection xaConnection;
        try {
            xaConnection = DriverSupport.classCreator.createXAConnection(this, getBaseConnection(user, password));
        }
        catch (SQLException ex) {
            if (spyLogger != null) {
                throw(BaseLog.GetSqlException(spyLogger, ex));
            }
            throw(ex);
        }
        return logged(xaConnection);
    }

    private XAConnection logged(BaseXAConnection xaConnection) {
        if (spyLogger == null) {
            return xaConnection;
        }
        // The cast relies on the spy wrapper for an XA connection being an XAConnection itself.
        XAConnection spyConnection = (XAConnection) BaseLog.GetSpyPooledConnection(xaConnection, spyLogger);
        BaseLog.Println(spyLogger, "OK (" + spyConnection + ")");
        return spyConnection;
    }
}
