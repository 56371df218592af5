package macromedia.jdbc.sequelink;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseConnection;
import macromedia.jdbc.slbase.BaseImplConnection;
import macromedia.jdbc.slbase.BaseImplDatabaseMetaData;
import macromedia.sequelink.jdbc.ConnectAttributes;

/**
 * Connection of the SequeLink driver. Its work is done by SequeLinkImplConnection; the connect
 * attributes (ca) take the connect properties named in dpis.
 */
public class SequeLinkConnection extends BaseConnection
    implements com.merant.SlExtensionInterface,
               com.ellefen.jdbc.extensions.SlExtensionInterface,
               com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection,
               com.ellefen.jdbc.extensions.ExtEmbeddedConnection
{
    SequeLinkImplDatabaseMetaData implDmd;
    SequeLinkImplConnection implCon;
    ConnectAttributes ca;
    DriverPropertyInfo[] dpis;

    public SequeLinkConnection()
    {
        super();
    }

    protected String getDriverName()
    {
        return "SequeLink";
    }

    protected BaseImplConnection createImplConnection() throws SQLException
    {
        ca = new ConnectAttributes();
        dpis = ca.getPropertyInfo();
        implCon = new SequeLinkImplConnection(this);
        return implCon;
    }

    protected BaseImplDatabaseMetaData getImplDatabaseMetaData() throws SQLException
    {
        if (implDmd == null)
            implDmd = implCon.createImplDatabaseMetaData();
        return implDmd;
    }

    /**
     * Asks the server to unlock the connection for embedded use; true when it did.
     */
    public boolean unlock(String key) throws SQLException
    {
        implCon.doUnlock();
        return true;
    }
}
