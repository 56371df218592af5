package macromedia.sqlserverutil;

import java.net.Socket;
import java.util.Properties;

// Wraps a connected Socket in a TraceSocket that provides the same
// functionality and records the protocol traffic.


public final class TraceSocketFactory
{
	private static String footprint = "$Revision: #1 $";


	// wrap the connected Socket with a tracing socket.
	public static Socket wrapSocket(Socket sock, Properties props) throws CodecException
	{
		try
		{
			return new macromedia.jdbcsnoopsqlserver.TraceSocket(sock, props);
		}
		catch (Throwable t)
		{
			throw new CodecException(1031, t.getMessage());
		}

	}

	// hands a pending trace mark to a socket created by wrapSocket().
	public static void setTraceOptions(Socket sock, int connId, String tempFileName, boolean traceRequested)
	{
		((macromedia.jdbcsnoopsqlserver.TraceSocket) sock).addPendingMark(connId, tempFileName, traceRequested);
	}
}
