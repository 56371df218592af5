package macromedia.jdbc.oracle.tns;

/**
 * Builds the client identification (CID) part of the CONNECT_DATA of a connect descriptor.
 */
public class ConnectDataBuilder
{
    private static String footprint = "$Revision: #1 $";

    private String clientUser;

    /**
     * @param clientUser the user name reported to the listener; null reports the OS user
     */
    public ConnectDataBuilder(String clientUser)
    {
        this.clientUser = clientUser;
    }

    /**
     * Returns "(CID=(PROGRAM=..)(HOST=..)(USER=..))".
     */
    public String buildClientId()
    {
        String user = clientUser;
        if (user == null)
        {
            // A security manager may refuse the property. In that case user stays null and is then
            // sent as empty.
            try
            {
                user = System.getProperty("user.name");
            }
            catch (SecurityException e)
            {
            }
        }
        if (user == null)
            user = "";
        String host;
        try
        {
            // Any failure to find the local host name falls back to a fixed host value, so
            // building the CID never throws.
            host = java.net.InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e)
        {
            host = "__jdbc__";
        }
        // Host and user are inserted as they are, with no escaping of parentheses or '='.
        return "(CID=(PROGRAM=JDBC)(HOST=" + host + ")(USER=" + user + "))";
    }
}
