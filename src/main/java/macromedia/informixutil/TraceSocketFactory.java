package macromedia.informixutil;

import java.net.Socket;
import java.util.Properties;

/**
 * Utility class that wraps sockets in a macromedia.jdbcsnoopinformix.TracingSocket
 * so that protocol level tracing of connections can be performed at runtime.
 **/
public final class TraceSocketFactory
{
    private static java.lang.String footprint = "$Revision: #1 $";

    public static Socket wrapTrace(Socket socket, Properties props) throws DriverException
    {
		try
		{
		    return new macromedia.jdbcsnoopinformix.TracingSocket(socket, props);
		}
		catch (Throwable e)
		{
	    	throw new DriverException(1031, e.getMessage());
		}
    }

    /**
     * Forward the given values to a socket returned by wrapTrace.
     **/
    public static void configure(Socket socket, int none1, int none2, String none3)
    {
        ((macromedia.jdbcsnoopinformix.TracingSocket) socket).addMark(none1, none2, none3);
    }
}
