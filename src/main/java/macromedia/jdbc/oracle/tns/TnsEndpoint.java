/*
 * Holds one connect target, a TnsProtocol address plus CONNECT_DATA values and an SDU size, and
 * turns it into connect descriptor text. Endpoints come from the package constructor when a
 * tnsnames entry is resolved, from the public constructor with separate connection properties, or
 * from the redirect constructor, which keeps connect data and SDU but swaps in the address a
 * listener returned.
 */
package macromedia.jdbc.oracle.tns;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.ErrorFactory;

/**
 * One place to connect to: a protocol address, the CONNECT_DATA that names the database there and
 * the session data unit size. Built from the connection properties or from a tnsnames entry.
 */
public class TnsEndpoint
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The CONNECT_DATA of an endpoint.
     */
    public static class ConnectData
    {
        /**
         * Null fields are left out by buildConnectString; failoverInfo is only filled by parse and
         * is never written into the descriptor.
         */
        String sid;
        String serviceName;
        String serverType;
        String ur;
        FailoverInfo failoverInfo;

        public String getSid()
        {
            return sid;
        }

        public String getServiceName()
        {
            return serviceName;
        }

        public FailoverInfo getFailoverInfo()
        {
            return failoverInfo;
        }

        /**
         * Reads the text inside CONNECT_DATA=( ... ).
         */
        static ConnectData parse(String value)
        {
            ConnectData data = new ConnectData();
            // The text is wrapped again as CONNECT_DATA=... so TnsParameter can split it into
            // items; when a name repeats, the last occurrence overwrites the earlier one.
            TnsParameter connectData = new TnsParameter("CONNECT_DATA=" + value);
            for (int i = 0; i < connectData.getValues().size(); i++)
            {
                String item = (String) connectData.getValues().get(i);
                if (item.indexOf('=') == -1)
                    continue;
                TnsParameter p = new TnsParameter(item);
                if (p.matchesName("SID"))
                    data.sid = p.getFirstValue();
                else if (p.matchesName("SERVICE_NAME"))
                    data.serviceName = p.getFirstValue();
                else if (p.matchesName("SERVER"))
                    data.serverType = p.getFirstValue();
                else if (p.matchesName("UR"))
                    data.ur = p.getFirstValue();
                else if (p.matchesName("FAILOVER_MODE"))
                    data.failoverInfo = new FailoverInfo(item.substring(item.indexOf('=') + 1).trim());
            }
            return data;
        }
    }

    private TnsProtocol address;
    private ConnectData connectData;
    private int sduSize;

    TnsEndpoint(TnsProtocol address, ConnectData connectData, int sduSize)
    {
        this.address = address;
        this.connectData = connectData;
        this.sduSize = sduSize;
    }

    /**
     * Endpoint from the connection properties; portNumber null means 1521.
     */
    public TnsEndpoint(String serverName, String portNumber, String serviceName, String sid,
                       String serverType, String ur, int sduSize, ErrorFactory errorFactory)
        throws SQLException
    {
        // Default listener port when portNumber is null; surrounding spaces are trimmed before
        // parsing.
        int port = 1521;
        if (portNumber != null)
        {
            try
            {
                port = Integer.parseInt(portNumber.trim());
            }
            catch (NumberFormatException e)
            {
                // A port text that is not an integer is reported as error 7012 with SQL state
                // 08001.
                throw errorFactory.createException(7012, "08001");
            }
        }
        // Properties always give a plain TCP address, and failoverInfo stays null on this path.
        address = new TnsProtocol(TnsProtocol.TCP, serverName, port);
        connectData = new ConnectData();
        connectData.sid = sid;
        connectData.serviceName = serviceName;
        connectData.serverType = serverType;
        connectData.ur = ur;
        this.sduSize = sduSize;
    }

    /**
     * The same endpoint at the address a listener redirected to; redirectAddress holds an
     * ADDRESS=(...) part, the first one found is used.
     */
    public TnsEndpoint(TnsEndpoint original, String redirectAddress)
    {
        connectData = original.connectData;
        sduSize = original.sduSize;
        // The original address is kept unless a complete ADDRESS clause is found below.
        address = original.address;
        // Searching the upper-cased copy finds ADDRESS in any case, while the substring is taken
        // from redirectAddress itself so host names keep their case.
        String upper = redirectAddress.toUpperCase();
        int start = upper.indexOf("(ADDRESS=");
        if (start != -1)
        {
            // Parentheses are counted from the clause's opening one; when the count returns to
            // zero, its closing paren is reached. Example: for (ADDRESS=(HOST=h)(PORT=1)) the
            // level goes 1, 2, 1, 2, 1, 0, and the text from start + 9 to that paren,
            // (HOST=h)(PORT=1), is parsed.
            int level = 0;
            for (int i = start; i < redirectAddress.length(); i++)
            {
                char c = redirectAddress.charAt(i);
                if (c == '(')
                    level++;
                else if (c == ')' && --level == 0)
                {
                    String part = redirectAddress.substring(start + 9, i);
                    // If the count never returns to zero, the loop ends without parsing and the
                    // original address remains.
                    address = TnsProtocol.parse(part);
                    break;
                }
            }
        }
    }

    public TnsProtocol getAddress()
    {
        return address;
    }

    public ConnectData getConnectData()
    {
        return connectData;
    }

    public int getSduSize()
    {
        return sduSize;
    }

    /**
     * Returns the connect descriptor sent in the TNS connect packet.
     */
    public String buildConnectString(ConnectDataBuilder builder)
    {
        // Example result:
        // (DESCRIPTION=(SDU=8192)(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=s)(CID=...))),
        // with the CID part supplied by the builder.
        StringBuffer buf = new StringBuffer("(DESCRIPTION=");
        buf.append("(SDU=").append(sduSize).append(")");
        buf.append(address.toString());
        buf.append("(CONNECT_DATA=");
        if (connectData.sid != null)
            buf.append("(SID=").append(connectData.sid).append(")");
        if (connectData.serviceName != null)
            buf.append("(SERVICE_NAME=").append(connectData.serviceName).append(")");
        if (connectData.serverType != null)
            buf.append("(SERVER=").append(connectData.serverType).append(")");
        if (connectData.ur != null)
            buf.append("(UR=").append(connectData.ur).append(")");
        buf.append(builder.buildClientId());
        buf.append("))");
        return buf.toString();
    }
}
