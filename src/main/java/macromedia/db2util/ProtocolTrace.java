package macromedia.db2util;

import java.net.Socket;
import java.util.Properties;

/**
 * Trace Data protocol traffic
 */
public final class ProtocolTrace
{
	private static String footprint = "$Revision: #1 $";

	/** Create a Traced Socket
	 * 
	 * @param socket_opened the base socket
	 * @param conn_props the connection properties
	 * @return the traced socket
	 * @exception CodecException if the traced socket cannot be created
	 */
	public static Socket createTracedSocket( Socket socket_opened, Properties conn_props) throws CodecException
	{
		try
		{
			return new macromedia.jdbcsnoopdb2.TracingSocket( socket_opened, conn_props);
		} catch (Throwable t)
		{
			throw new CodecException(1031, t.getMessage());
		}
	}

	/**
	 * Add a text marker for a packet to the trace of a traced socket
	 * @param socket
	 * @param packet_num
	 * @param packet_type
	 * @param is_trigger
	 */
	public static void traceSend(Socket socket, int packet_num,
								 String packet_type, boolean is_trigger)
	{
		((macromedia.jdbcsnoopdb2.TracingSocket)socket).addTextMarker(packet_num, packet_type, is_trigger);
	}
/**
 * Add a marker for a reply packet to the trace of a traced socket
 *  
 * @param socket
 * @param packet_num
 * @param reply_type
 * @param packet_type
 */
	public static void traceReply(Socket socket, int packet_num,
								 int reply_type, String packet_type)
	{
		((macromedia.jdbcsnoopdb2.TracingSocket)socket).addSkipMarker(packet_num,
								reply_type, packet_type);
	}

}
