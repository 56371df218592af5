package macromedia.jdbc.slbase;

import java.sql.SQLException;

/**
 * Parses URLs of the form jdbc:[subprotocol:]<driver>://host:port[;name=value]... where
 * <driver> is the driver name in lower case. Host and port go into the properties as serverName
 * and portNumber, each name=value pair under its name, and the URL itself as url.
 */
public class BaseURLParserConnectDrivers
{
	/**
	 * Returns whether the URL is one of the driver's; with properties given, stores its parts
	 * (a URL of the driver that is malformed throws).
	 */
	public boolean parse(String driverName, String url, BaseConnectionProperties properties)
		throws SQLException
	{
		if (url == null)
			return false;
		String lower = url.toLowerCase();
		String name = driverName.toLowerCase() + ":";
		if (!lower.startsWith("jdbc:"))
			return false;
		// Index just past "jdbc:".
		int start = 5;
		if (!lower.startsWith(name, start))
		{
			// With one subprotocol, the driver name must follow the first colon after "jdbc:";
			// only one subprotocol level is looked at.
			int colon = lower.indexOf(':', start);
			if (colon < 0 || !lower.startsWith(name, colon + 1))
				return false;
			start = colon + 1;
		}
		// The rest is taken from the URL as given, so host and property values keep their case.
		String rest = url.substring(start + name.length());
		if (!rest.startsWith("//"))
			throw new SQLException("[Macromedia][" + driverName + " JDBC Driver]Invalid URL: " + url, "08001", 6015);
		// Without properties only recognition is wanted; a missing "//" has already thrown.
		if (properties == null)
			return true;
		rest = rest.substring(2);
		int semi = rest.indexOf(';');
		String hostPort = (semi < 0) ? rest : rest.substring(0, semi);
		String pairs = (semi < 0) ? "" : rest.substring(semi + 1);
		int colon = hostPort.lastIndexOf(':');
		// The port follows the last colon only if that colon comes after any ']'. "[::1]:1433"
		// gives server "[::1]" and port 1433, while "[::1]" alone is all server name.
		if (colon >= 0 && hostPort.indexOf(']') < colon)
		{
			properties.put("serverName", hostPort.substring(0, colon));
			properties.put("portNumber", hostPort.substring(colon + 1));
		}
		else if (hostPort.length() > 0)
			properties.put("serverName", hostPort);
		while (pairs.length() > 0)
		{
			semi = pairs.indexOf(';');
			String pair = (semi < 0) ? pairs : pairs.substring(0, semi);
			pairs = (semi < 0) ? "" : pairs.substring(semi + 1);
			int eq = pair.indexOf('=');
			// A pair without '=' or with an empty name is skipped; the name is trimmed but the
			// value is not.
			if (eq > 0)
				properties.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
		}
		// Stored last, so a url=... pair in the URL is overwritten.
		properties.put("url", url);
		return true;
	}
}
