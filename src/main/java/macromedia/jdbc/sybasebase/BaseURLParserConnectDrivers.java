/*
 * Checks a URL against the jdbc:macromedia_direct:<driver>: prefix, ignoring case. It then splits
 * the remainder at its first ';' into a //host[:port] location and a run of name=value pairs.
 * Pairs are cut at ';' only outside parentheses, and their names and values are stored trimmed.
 * Server and port are stored after all pairs, as serverName and portNumber. With null properties
 * the same checks run, so the call only reports whether the URL fits.
 */
package macromedia.jdbc.sybasebase;

/**
 * The URL form of the drivers: jdbc:macromedia_direct:<driver>://host[:port][;name=value]...
 * (driver in lower case). A value in parentheses may hold ';' and keeps its parentheses.
 */
public class BaseURLParserConnectDrivers implements BaseURLParser
{
    private static String footprint = "$Revision: #1 $";

    public boolean parse(String driverName, String url, ConnectionProperties properties)
    {
        if (url == null)
            return false;
        String prefix = "jdbc:macromedia_direct:" + driverName.toLowerCase() + ":";
        // regionMatches with ignoreCase true, so "JDBC:MACROMEDIA_DIRECT:" followed by the driver
        // name in any case is accepted.
        if (!url.regionMatches(true, 0, prefix, 0, prefix.length()))
            return false;
        String rest = url.substring(prefix.length());
        int end = rest.indexOf(';');
        String location = (end < 0) ? rest : rest.substring(0, end);
        String pairs = (end < 0) ? "" : rest.substring(end + 1);

        String server = null;
        String port = null;
        // An empty location is allowed: "...:<driver>:;user=a" sets no server or port.
        if (location.length() > 0)
        {
            if (!location.startsWith("//"))
                return false;
            location = location.substring(2);
            // lastIndexOf splits "//db:5000" into server "db" and port "5000". "//db:" gives an
            // empty port, which passes the digit check but is never stored.
            int colon = location.lastIndexOf(':');
            server = (colon < 0) ? location : location.substring(0, colon);
            port = (colon < 0) ? null : location.substring(colon + 1);
            if (port != null)
            {
                for (int i = 0; i < port.length(); i++)
                    if (!Character.isDigit(port.charAt(i)))
                        return false;
            }
        }

        int depth = 0;
        int start = 0;
        for (int i = 0; i <= pairs.length(); i++)
        {
            // The virtual ';' after the last character flushes the final pair, so no trailing ';'
            // is needed.
            char c = (i < pairs.length()) ? pairs.charAt(i) : ';';
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == ';' && depth == 0)
            {
                String pair = pairs.substring(start, i).trim();
                start = i + 1;
                if (pair.length() == 0)
                    continue;
                int eq = pair.indexOf('=');
                // No '=' or an empty name rejects the URL, but pairs stored from earlier in the
                // string stay in properties.
                if (eq <= 0)
                    return false;
                if (properties != null)
                    properties.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        // Unbalanced parentheses, such as "a=(x;b=1", reject the URL after the scan.
        if (depth != 0)
            return false;

        if (properties != null)
        {
            if (server != null && server.length() > 0)
                properties.setProperty("serverName", server);
            if (port != null && port.length() > 0)
                properties.setProperty("portNumber", port);
        }
        return true;
    }
}
