package macromedia.jdbc.informix;

/**
 * What the escape translation needs to know of the session: the database the connection opened
 * ({fn database()} gives its name).
 */
public class SessionInfo
{
	private static String footprint = "$Revision: #1 $";

	String databaseName;

	/**
	 * Package-private, so only classes of this package create one.
	 */
	SessionInfo(String databaseName)
	{
		this.databaseName = databaseName;
	}
}
