package macromedia.jdbcx.sqlserverbase;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAResource;

import macromedia.jdbc.sqlserverbase.BaseConnection;
import macromedia.jdbc.sqlserverbase.DriverFactory;

/**
 * A data source that also gives XA connections: the class creator builds each one
 * (createXAConnection) over a new physical connection, and the data source supplies the
 * XAResource that speaks the server's XA protocol on that connection.
 */
public abstract class XAConnectionSource extends BaseDataSource implements XADataSource
{
    private static String footprint = "$Revision: #1 $";
    /**
     * Fixed explicitly, so the serialized form does not depend on a computed class hash.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both names go straight to BaseDataSource; subclasses give the names of their own driver.
     */
    protected XAConnectionSource(String driverName, String driverClassName)
    {
        super(driverName, driverClassName);
    }

    /** The XA resource of the driver over the physical connection. */
    protected abstract XAResource createXAResource(BaseConnection connection) throws SQLException;

    /**
     * Uses the user and password properties set on this data source.
     */
    public XAConnection getXAConnection() throws SQLException
    {
        return getXAConnection(getUser(), getPassword());
    }

    /**
     * Each call connects anew, so the XA connection gets its own physical connection. The cast is
     * needed because the class creator and createXAResource take a BaseConnection. The result
     * passes through spy, so the caller gets whatever spy returns, cast back to XAConnection.
     */
    public XAConnection getXAConnection(String user, String password) throws SQLException
    {
        return (XAConnection) spy(DriverFactory.classCreator.createXAConnection(this, (BaseConnection) connect(user, password)));
    }
}
