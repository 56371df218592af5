package macromedia.oracleutil;

/**
 * Creates channel objects, using a natively defined channel class when one
 * can be defined and a plain implementation otherwise.
 */
public class ConnectionFactory
{
    private static String footprint = "$Revision: #3 $";

    static Object lock=new Object();
    static Class channelClass = null;

  	public static SecurityTokenProvider createChannel(
						String serverName, int port, String tcpWrapperName)
	throws CodecException
	{
		synchronized(lock)
		{
			if (channelClass == null)
			{
				NativeInterfaceDefiner nid =  new NativeInterfaceDefiner();
				channelClass = nid.defineNativeInterface();
			}
		}

		if (channelClass == null)
			return new NativeChannel(serverName, port, tcpWrapperName);
		else
			return new ReflectiveChannel(channelClass, serverName, port, tcpWrapperName);
	}
	         
    /**
     * Create and return an Extended Channel object.
     * <p>
     * @param connectOption the connect option passed to the channel
     * @return ExtendedChannel the new channel.
     * @throws CodecException if the Java version is below 1.4.
     */
    public static ExtendedChannel createExtendedChannel(String connectOption) throws CodecException
    {
    	if (JavaVersion.getSpecVersion() < 1.4f)
    		throw new CodecException(1036);
    		
    	return new ExtendedChannel(connectOption);
    }
}
