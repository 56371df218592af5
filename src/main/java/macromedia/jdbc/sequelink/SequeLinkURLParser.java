/*
 * Rewrites SequeLink URLs into the long jdbc:datadirect:sequelink: form and moves any protocol
 * named before "://" into a NETWORKPROTOCOL user property. It then leaves the rest of the parsing
 * to the base parser.
 */
package macromedia.jdbc.sequelink;

import java.sql.SQLException;
import java.util.Properties;

import macromedia.jdbc.slbase.BaseConnectionProperties;
import macromedia.jdbc.slbase.BaseURLParserConnectDrivers;

public class SequeLinkURLParser extends BaseURLParserConnectDrivers
{
    public boolean parse(String driverName, String url, BaseConnectionProperties properties)
            throws SQLException
    {
        String shortPrefix = "jdbc:sequelink:";
        String vendor = "datadirect:";

        int shortPrefixLength = shortPrefix.length();

        if (url.startsWith(shortPrefix)) {
            url = "jdbc:" + vendor + "sequelink:" + url.substring(shortPrefixLength);
        }

        if (url.startsWith("jdbc:" + vendor + "sequelink:")) {
            int separatorIndex = url.indexOf("://");
            int vendorLength = vendor.length();

            // text between the subprotocol and "://" names the network protocol
            String protocol = "";
            if (separatorIndex > shortPrefixLength + vendorLength - 1)
            {
                protocol = url.substring(shortPrefixLength + vendorLength, separatorIndex);
                String rest = url.substring(separatorIndex + 1);
                url = "jdbc:" + vendor + "sequelink:" + rest;
            }
            if ((properties != null) && (protocol.length() > 0)) {
                Properties protocolProperties = new Properties();
                protocolProperties.put("NETWORKPROTOCOL", protocol);
                properties.putUserSpecifed(protocolProperties);
            }

        }

        boolean parsed = super.parse(driverName, url, properties);

        return parsed;
    }
}
