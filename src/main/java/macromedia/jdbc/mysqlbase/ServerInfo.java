package macromedia.jdbc.mysqlbase;

/**
 * What the server told the connection when it opened: its version text and its major and minor
 * version, as DatabaseMetaData reports them.
 */
public class ServerInfo
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * The major and minor version are kept as given; nothing here derives them from
	 * productVersion.
	 */
	public String productVersion;
	public int majorVersion;
	public int minorVersion;

	public ServerInfo(String productVersion, int majorVersion, int minorVersion)
	{
		this.productVersion = productVersion;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}
}
