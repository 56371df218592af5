/*
 * Its only method checks the runtime version before building a KerberosTransform for the server;
 * older runtimes get error 1036.
 */
package macromedia.db2util;

public class ConnectorFactory
{
	private static String footprint = "$Revision: #3 $";
	
	static Object lock = new Object();
	
	/// Creates a Connector; requires Java 1.4 or later.
    public static KerberosTransform create(String serverName)
	throws CodecException
	{
		if(JavaVersion.getVersion() < 1.4f)
			throw new CodecException(1036);

		return new KerberosTransform(serverName);
	}
}
