package macromedia.jdbc.sequelink;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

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
        // ca and dpis are set before the impl connection is made from this connection.
        ca = new ConnectAttributes();
        dpis = withNetworkAttributes(ca.getPropertyInfo());
        implCon = new SequeLinkImplConnection(this);
        return implCon;
    }

    // Connect attributes taken from the connect properties besides those getPropertyInfo lists:
    // the network, SSL, wire log and login timeout settings and the Oracle NUMBER mapping.
    private static final String[] MORE_ATTRIBUTES = {
        ConnectAttributes.CIPHERSUITES, ConnectAttributes.CERTIFICATECHECKER,
        ConnectAttributes.SEQUELINKLOGFILE, ConnectAttributes.ENCRYPTED,
        ConnectAttributes.ORANUMBER0ISNUMERIC, ConnectAttributes.LOGINTIMEOUT };

    private static DriverPropertyInfo[] withNetworkAttributes(DriverPropertyInfo[] listed)
    {
        // The listed attributes come first, then one valueless entry per extra attribute. For
        // example, 20 listed give 26 entries.
        DriverPropertyInfo[] all = new DriverPropertyInfo[listed.length + MORE_ATTRIBUTES.length];
        System.arraycopy(listed, 0, all, 0, listed.length);
        for (int i = 0; i < MORE_ATTRIBUTES.length; i++)
            all[listed.length + i] = new DriverPropertyInfo(MORE_ATTRIBUTES[i], null);
        return all;
    }

    protected BaseImplDatabaseMetaData getImplDatabaseMetaData() throws SQLException
    {
        // Made on first use and kept. implCon must already exist, so this can only follow
        // createImplConnection.
        if (implDmd == null)
            implDmd = implCon.createImplDatabaseMetaData();
        return implDmd;
    }

    /**
     * The connect attributes for the URL (jdbc:sequelink:[protocol:]//host:port;...) and
     * properties; none are listed once server and port are known.
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        // Uses fresh ConnectAttributes for the given URL and properties, not this connection's ca.
        return new ConnectAttributes(url, info).getPropertyInfo();
    }

    /**
     * Asks the server to unlock the connection for embedded use; true when it did.
     */
    public boolean unlock(String key) throws SQLException
    {
        // true is returned whenever doUnlock returns without throwing.
        implCon.doUnlock();
        return true;
    }
}
