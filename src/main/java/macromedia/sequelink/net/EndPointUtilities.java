package macromedia.sequelink.net;

/**
 * Names of the network protocols the driver can open.
 */
public class EndPointUtilities {

    public static final String SOCKET = "socket";
    public static final String SSL = "SSL";

    /**
     * Matching ignores case, so "ssl" and "SOCKET" are accepted too.
     */
    public static boolean IsNetworkName(String name) {
	return SOCKET.equalsIgnoreCase(name) || SSL.equalsIgnoreCase(name);
    }

    public static boolean IsSSL(String name) {
	return SSL.equalsIgnoreCase(name);
    }
}
